/*
 * Holds one shared list of donorPostModel objects in an eagerly created instance. The getter
 * returns that list directly, so every caller works on the same contents.
 */
package com.midalio.singleton;

import com.midalio.models.donorPostModel;

import java.util.ArrayList;

public class donorSinglton {
    private static final donorSinglton ourInstance = new donorSinglton();
    ArrayList<donorPostModel> mLatestPostsArrayList = new ArrayList<donorPostModel>();

    private donorSinglton() {
    }

    public static donorSinglton getInstance() {
        return ourInstance;
    }

    public  ArrayList<donorPostModel> getmLatestPostsArrayList() {
        return mLatestPostsArrayList;
    }
}
