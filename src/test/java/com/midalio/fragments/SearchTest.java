package com.midalio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.midalio.AppTestSupport;
import com.midalio.R;
import com.midalio.activity.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestSupport {

    /**
     * The results leave out a post whose image has no sizes, date older posts in months and years,
     * and leave the home's list as it was.
     */
    @Test
    public void searchBoxOpensSearchWithTheMatchingPosts() throws Exception {
        MainActivity activity = start();
        List<String> home = titles(activity.findViewById(R.id.mComunityBottomListView));
        search(activity, "apple");

        assertTrue(shown(activity) instanceof SearchFragment);
        ListView list = activity.findViewById(R.id.hwComunityListView);
        // Four posts mention apples, but "Apple cider pressed" has an empty sizes array, so there
        // are three rows.
        waitFor("the results", () -> rowCount(list) == 3);
        assertEquals(Arrays.asList("Apple harvest begins", "Apple prices fall", "Apple orchards planted"), titles(list));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyElement).getVisibility());
        // Row 0 is ten minutes old; row 1 is 200 days old, read as 6 months, and row 2 is 800 days
        // old, read as 2 years.
        String[] dates = {"6 month ago", "2 year ago"};
        for (int i = 0; i < 2; i++) {
            row(list, i + 1).findViewById(R.id.clickToNext).performClick();
            waitFor("the post page", () -> text(activity, R.id.newsDetailtiming) != null);
            assertEquals(dates[i], text(activity, R.id.newsDetailtiming));
            activity.onBackPressed();
            shown(activity);
        }

        activity.onBackPressed();
        assertTrue(shown(activity) instanceof midaLioFragment);
        assertEquals(home, titles(activity.findViewById(R.id.mComunityBottomListView)));
    }

    /** Scrolling the results short of their bottom shows no loading indicator. */
    @Test
    public void scrollingResultsShortOfTheBottomShowsNoLoading() throws Exception {
        MainActivity activity = start();
        search(activity, "post");
        ListView list = activity.findViewById(R.id.hwComunityListView);
        waitFor("the results", () -> rowCount(list) == 8);
        settle();
        NestedScrollView scroll = find(shown(activity).getView(), NestedScrollView.class);
        // One pixel down is far short of the bottom of eight rows.
        scroll.scrollTo(0, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.avi).getVisibility());
    }

    @Test
    public void noResultShowsTheEmptyElementAndAFailingServerSaysNoMoreData() throws Exception {
        MainActivity activity = start();
        search(activity, "zebra");
        View empty = shown(activity).getView().findViewById(R.id.emptyElement);
        waitFor("the no-result text", () -> empty.getVisibility() == View.VISIBLE);
        // An empty answer shows the empty text, not the error toast.
        assertEquals(0, ShadowToast.shownToastCount());
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof midaLioFragment);

        // With the server stopped, the search request itself fails.
        server.stop();
        search(activity, "apple");
        waitFor("the error toast", () -> "No More Data Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Home data (twelve posts, four about apples) with the home feed loaded. */
    private MainActivity start() throws Exception {
        JSONArray posts = posts(8);
        // Ages are in minutes: ten minutes, then 200, 100 and 800 days.
        posts.put(post(20, "Apple harvest begins", 10, 1)).put(post(21, "Apple prices fall", 200 * 1440, 2))
                .put(post(22, "Apple cider pressed", 100 * 1440, 1).put("sizes", new JSONArray()))
                .put(post(23, "Apple orchards planted", 800 * 1440, 1));
        serve(data(posts));
        MainActivity activity = launch();
        waitFor("the home feed", () -> rowCount(activity.findViewById(R.id.mComunityBottomListView)) == 3);
        settle();
        return activity;
    }

    /** Types {@code text} into the action bar's search box and submits it. */
    static void search(MainActivity activity, String text) {
        SearchView box = find(activity.getWindow().getDecorView(), SearchView.class);
        // The box must be expanded before a query can be set; true as the second argument submits
        // it.
        box.setIconified(false);
        box.setQuery(text, true);
        // Runs the posted submit work, so the search screen is already shown when the caller
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
