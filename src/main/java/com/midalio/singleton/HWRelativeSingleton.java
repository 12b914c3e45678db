/*
 * Holds a single list of RelativePostModel objects for the whole process. The private constructor
 * keeps the eagerly built instance unique, and the getter returns the live list, not a copy.
 */
package com.midalio.singleton;

import com.midalio.models.RelativePostModel;

import java.util.ArrayList;

public class HWRelativeSingleton {
    private static final HWRelativeSingleton ourInstance = new HWRelativeSingleton();
   ArrayList<RelativePostModel> mLatestPostsArrayList = new ArrayList<RelativePostModel>();

    private HWRelativeSingleton() {
    }

    public static HWRelativeSingleton getInstance() {
        return ourInstance;
    }

    public ArrayList<RelativePostModel> getmLatestPostsArrayList() {
        return mLatestPostsArrayList;
    }
}
