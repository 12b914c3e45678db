package com.midalio.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.midalio.AppTestSupport;
import com.midalio.R;
import com.midalio.activity.AppController;
import com.midalio.activity.MainActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SectionsTest extends AppTestSupport {

    /** Each section's menu item and category: the English sections, then the Hindi ones. */
    private static final int[] SECTIONS = {R.id.menu_politics, 12154, R.id.menu_environment, 343,
            R.id.menu_city_lifestyle, 2903, R.id.menu_public_opinion, 12, R.id.menu_community, 340,
            R.id.menu_hindi_education, 2226, R.id.menu_hindi_hindi, 1, R.id.menu_hindi_art, 2243,
            R.id.menu_hindi_campus, 2884, R.id.menu_hindi_district, 2230, R.id.menu_hindi_environment, 8,
            R.id.menu_hindi_health, 3405, R.id.menu_hindi_national, 2242, R.id.menu_hindi_other, 71,
            R.id.menu_hindi_politics, 2227, R.id.menu_hindi_sports, 2228};

    /**
     * Ages are in minutes, so one day is 1440.
     */
    private static final long DAY = 1440;

    /**
     * Each section lists its own category; a post whose image has no sizes is left out while the
     * rest of the page stays; a post 200 days old reads "6 month ago"; and Back to an earlier
     * section shows that section's posts again.
     */
    @Test
    public void eachSectionListsItsOwnCategoryAndShowsItAgainOnBack() throws Exception {
        JSONArray posts = posts(8, 999);
        for (int i = 1; i < SECTIONS.length; i += 2) {
            int c = SECTIONS[i];
            // The offsets keep the three posts' ids apart, as every category is below 100000.
            posts.put(post(100000 + c, "Section " + c, 200 * DAY, 1, c));
            // An empty sizes array drops this post, so each section lists only "Section" and
            // "Older".
            posts.put(post(200000 + c, "Tiny " + c, 201 * DAY, 1, c).put("sizes", new JSONArray()));
            posts.put(post(300000 + c, "Older " + c, 202 * DAY, 1, c));
        }
        MainActivity activity = start(posts);
        for (int i = 0; i < SECTIONS.length; i += 2) {
            ListView list = open(activity, SECTIONS[i]);
            showsSection(list, SECTIONS[i + 1]);
            row(list, 0).findViewById(R.id.clickToNext).performClick();
            waitFor("the post page", () -> text(activity, R.id.newsDetailtiming) != null);
            assertEquals("6 month ago", text(activity, R.id.newsDetailtiming));
            activity.onBackPressed();
        }
        // After the forward loop the last section is shown, so Back starts from the one before it,
        // at index length - 4.
        for (int i = SECTIONS.length - 4; i >= 0; i -= 2) {
            activity.onBackPressed();
            showsSection(find(shown(activity).getView(), ListView.class), SECTIONS[i + 1]);
        }
    }

    /**
     * A scroll short of the bottom loads nothing; the bottom asks for one page at a time; and a
     * page that fails (here the one past the last) is asked for again, not skipped.
     */
    @Test
    public void theBottomAsksForOnePageAtATimeAndAFailedPageAgain() throws Exception {
        JSONArray posts = posts(8, 999);
        for (int i = 1; i < SECTIONS.length; i += 2) {
            for (int n = 0; n < 10; n++) {
                // Ten posts per category fill page 1 exactly, so page 2 is past the last and
                // fails; 100 * c + n keeps the ids distinct.
                posts.put(post(100 * SECTIONS[i] + n, "Section " + SECTIONS[i], 5 + n, 1, SECTIONS[i]));
            }
        }
        MainActivity activity = start(posts);
        for (int i = 0; i < SECTIONS.length; i += 2) {
            String pages = "categories=" + SECTIONS[i + 1] + "&page=";
            ListView list = open(activity, SECTIONS[i]);
            waitFor("page 1 of " + pages, () -> rowCount(list) == 10);
            settle();
            NestedScrollView scroll = find(shown(activity).getView(), NestedScrollView.class);
            View avi = find(shown(activity).getView(), AVLoadingIndicatorView.class);
            int loading = avi == null ? View.GONE : avi.getVisibility(); // Environment has no indicator
            // The largest scroll offset: content height minus the visible height.
            int bottom = scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight();
            scroll.scrollTo(0, bottom / 2);
            // Half way down, the indicator must be as it was before the scroll.
            assertEquals(pages, loading, avi == null ? View.GONE : avi.getVisibility());

            scroll.scrollTo(0, bottom);
            waitFor(pages + "2 twice", () -> {
                // Scrolling to the same position reports no change, so stepping off the bottom and
                // back makes each round a new bottom scroll.
                scroll.scrollTo(0, bottom - 1);
                scroll.scrollTo(0, bottom);
                // Two asks for page 2 and none for page 3 means the failed page was asked for
                // again, not skipped.
                return askedFor(pages + "2") == 2;
            });
            assertEquals(pages, 0, askedFor(pages + "3"));
        }
    }

    /** Leaving a section, the search or the home before its failing request answers shows nothing. */
    @Test
    public void leavingAScreenBeforeItsFailingRequestAnswersShowsNothing() throws Exception {
        MainActivity activity = start(posts(13));
        server.stop();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The held queue lets each screen be left before its request answers; the stopped server
        // then makes all of them fail.
        queue.stop();
        // Scrolling the home to its bottom queues one more home request to fail.
        HomeFeedTest.scrollToBottom(activity.findViewById(R.id.activity_main_scroll));
        clickMenu(activity, R.id.menu_language_hindi);
        for (int i = 0; i < SECTIONS.length; i += 2) {
            clickMenu(activity, SECTIONS[i]);
            activity.onBackPressed();
            shown(activity);
        }
        SearchTest.search(activity, "Post");
        activity.onBackPressed();
        shown(activity);

        queue.start();
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
        // One request per section, since each section was opened once.
        assertEquals(SECTIONS.length / 2, askedFor("categories="));
    }

    /** Home filler (category 999) plus the given posts, with the home feed loaded. */
    private MainActivity start(JSONArray posts) throws Exception {
        serve(data(posts));
        MainActivity activity = launch();
        waitFor("the home feed", () -> rowCount(activity.findViewById(R.id.mComunityBottomListView)) > 0);
        return activity;
    }

    private static ListView open(MainActivity activity, int menu) {
        clickMenu(activity, menu);
        return find(shown(activity).getView(), ListView.class);
    }

    private static void showsSection(ListView list, int category) throws InterruptedException {
        waitFor("section " + category, () -> titles(list).equals(
                Arrays.asList("Section " + category, "Older " + category)));
    }
}
