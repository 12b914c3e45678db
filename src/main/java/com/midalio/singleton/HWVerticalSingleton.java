/*
 * Keeps one process-wide list of CommunityVerticalPostMosel objects in an instance built at class
 * load. getInstance returns that instance each time, and the getter returns the list itself for
 * callers to fill or read.
 */
package com.midalio.singleton;

import com.midalio.models.CommunityVerticalPostMosel;

import java.util.ArrayList;

public class HWVerticalSingleton {
    private static final HWVerticalSingleton ourInstance = new HWVerticalSingleton();
    ArrayList<CommunityVerticalPostMosel> mLatestPostsArrayList = new ArrayList<CommunityVerticalPostMosel>();

    private HWVerticalSingleton() {
    }

    public static HWVerticalSingleton getInstance() {
        return ourInstance;
    }

    public  ArrayList<CommunityVerticalPostMosel> getmLatestPostsArrayList() {
        return mLatestPostsArrayList;
    }
}
