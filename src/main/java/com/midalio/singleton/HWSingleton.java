/*
 * Shares one list of CommunityPostModel objects across the process through a single eagerly
 * created instance. Its getter returns the list itself, so callers change shared state.
 */
package com.midalio.singleton;

import com.midalio.models.CommunityPostModel;

import java.util.ArrayList;

public class HWSingleton {
    private static final HWSingleton ourInstance = new HWSingleton();
    ArrayList<CommunityPostModel> mLatestPostsArrayList = new ArrayList<CommunityPostModel>();

    private HWSingleton() {
    }

    public static HWSingleton getInstance() {
        return ourInstance;
    }

    public  ArrayList<CommunityPostModel> getmLatestPostsArrayList() {
        return mLatestPostsArrayList;
    }
}
