package com.midalio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.midalio.AppTestSupport;
import com.midalio.R;
import com.midalio.activity.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestSupport {

    @Test
    public void searchBoxOpensSearchWithTheMatchingPosts() throws Exception {
        MainActivity activity = start();
        search(activity, "apple");

        assertTrue(shown(activity) instanceof SearchFragment);
        ListView list = activity.findViewById(R.id.hwComunityListView);
        waitFor("the results", () -> rowCount(list) == 2);
        assertEquals("Apple harvest begins", HomeFeedTest.title(row(list, 0)));
        assertEquals("Apple prices fall", HomeFeedTest.title(row(list, 1)));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyElement).getVisibility());
    }

    @Test
    public void noResultShowsTheEmptyElementAndAFailingServerSaysNoMoreData() throws Exception {
        MainActivity activity = start();
        search(activity, "zebra");
        View empty = shown(activity).getView().findViewById(R.id.emptyElement);
        waitFor("the no-result text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ShadowToast.shownToastCount());
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof midaLioFragment);

        server.stop();
        search(activity, "apple");
        waitFor("the error toast", () -> "No More Data Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Home data (ten posts, two about apples) with the home feed loaded. */
    private MainActivity start() throws Exception {
        JSONArray posts = posts(8);
        posts.put(post(20, "Apple harvest begins", 10, 1)).put(post(21, "Apple prices fall", 20, 2));
        serve(data(posts));
        MainActivity activity = launch();
        waitFor("the home feed", () -> rowCount(activity.findViewById(R.id.mComunityBottomListView)) == 4);
        settle();
        return activity;
    }

    /** Types {@code text} into the action bar's search box and submits it. */
    static void search(MainActivity activity, String text) {
        SearchView box = find(activity.getWindow().getDecorView(), SearchView.class);
        box.setIconified(false);
        box.setQuery(text, true);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
