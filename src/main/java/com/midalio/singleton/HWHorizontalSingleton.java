/*
 * Holds one shared list of CommunityHorizontalPostModel objects, created when the class loads.
 * getInstance always returns that instance, and its getter returns the list itself, so additions
 * by one caller are seen by all.
 */
package com.midalio.singleton;

import com.midalio.models.CommunityHorizontalPostModel;

import java.util.ArrayList;

public class HWHorizontalSingleton {
    private static final HWHorizontalSingleton ourInstance = new HWHorizontalSingleton();
     ArrayList<CommunityHorizontalPostModel> mLatestPostsArrayList = new ArrayList<CommunityHorizontalPostModel>();

    private HWHorizontalSingleton() {
    }

    public static HWHorizontalSingleton getInstance() {
        return ourInstance;
    }

    public  ArrayList<CommunityHorizontalPostModel> getmLatestPostsArrayList() {
        return mLatestPostsArrayList;
    }
}
