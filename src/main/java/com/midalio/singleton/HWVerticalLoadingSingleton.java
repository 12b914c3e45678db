/*
 * Holds the one list of CommunityVerticalLoadingModel objects used across the process. The
 * instance is built at class load, the constructor is private, and the getter exposes the live
 * list rather than a copy.
 */
package com.midalio.singleton;

import com.midalio.models.CommunityVerticalLoadingModel;

import java.util.ArrayList;

public class HWVerticalLoadingSingleton {
    private static final HWVerticalLoadingSingleton ourInstance = new HWVerticalLoadingSingleton();
    ArrayList<CommunityVerticalLoadingModel> mLatestPostsArrayList = new ArrayList<CommunityVerticalLoadingModel>();

    private HWVerticalLoadingSingleton() {
    }

    public static HWVerticalLoadingSingleton getInstance() {
        return ourInstance;
    }

    public  ArrayList<CommunityVerticalLoadingModel> getmLatestPostsArrayList() {
        return mLatestPostsArrayList;
    }
}
