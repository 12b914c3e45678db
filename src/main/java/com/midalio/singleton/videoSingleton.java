/*
 * Holds its own shared list of CommunityHorizontalPostModel objects, separate from the list in
 * HWHorizontalSingleton even though both store the same type, so filling one leaves the other
 * unchanged.
 */
package com.midalio.singleton;

import com.midalio.models.CommunityHorizontalPostModel;

import java.util.ArrayList;

public class videoSingleton {
    private static final videoSingleton ourInstance = new videoSingleton();
     ArrayList<CommunityHorizontalPostModel> mLatestPostsArrayList = new ArrayList<CommunityHorizontalPostModel>();

    private videoSingleton() {
    }

    public static videoSingleton getInstance() {
        return ourInstance;
    }

    public  ArrayList<CommunityHorizontalPostModel> getmLatestPostsArrayList() {
        return mLatestPostsArrayList;
    }
}
