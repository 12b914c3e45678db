package com.midalio.activity;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue every screen sends its requests through. When the
 * system property midalio.server is set (e.g. http://127.0.0.1:8080), the scheme and host of every
 * request URL are replaced with it, so the app talks to that server instead of the sites it names.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    public static final String SERVER_PROPERTY = "midalio.server";

    private RequestQueue mRequestQueue;

    private static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs, so the queue is reachable only after the
        // application is created.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The property is read once, when the queue is first built; setting it later leaves
            // the existing queue unchanged.
            final String server = System.getProperty(SERVER_PROPERTY);
            HurlStack stack;
            if (TextUtils.isEmpty(server)) {
                stack = new HurlStack();
            } else {
                stack = new HurlStack(new HurlStack.UrlRewriter() {
                    @Override
                    public String rewriteUrl(String originalUrl) {
                        return originalUrl.replaceFirst("^[a-zA-Z]+://[^/?#]+", server);
                    }
                });
            }
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), stack);
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so every queued request carries a tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
