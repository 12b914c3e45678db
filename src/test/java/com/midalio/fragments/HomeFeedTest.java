/*
 * Checks the home feed and the Politics feed against posts served by a stub server. The home feed
 * splits its first page into a header, a top list and a bottom list, and shows videos in a
 * horizontal strip; scrolling to the bottom fetches the next page until none is left. Post dates
 * are checked as the relative wording the feed parses them into, returning home after the Politics
 * feed must neither duplicate posts nor repeat the first-page request, and posts whose image has
 * no sizes are dropped. scrollToBottom is shared as a package-level helper.
 */
package com.midalio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.midalio.AppTestSupport;
import com.midalio.R;
import com.midalio.activity.MainActivity;
import com.midalio.models.CommunityVerticalLoadingModel;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeFeedTest extends AppTestSupport {

    @Test
    public void homeFeedSplitsFirstPageIntoHeaderTopListBottomListAndVideoStrip() throws Exception {
        // Ten posts split as Post 1 in the header, Posts 2 to 6 in the top list and Posts 7 to 10
        // in the bottom list; data() also supplies the two videos.
        serve(data(posts(10)));
        MainActivity activity = launch();
        ListView top = activity.findViewById(R.id.mComunityListView);
        ListView bottom = activity.findViewById(R.id.mComunityBottomListView);
        RecyclerView videos = activity.findViewById(R.id.communityHorizontal);
        waitFor("the feed", () -> rowCount(bottom) == 4 && videos.getAdapter() != null
                && videos.getAdapter().getItemCount() == 2);

        assertTrue(shown(activity) instanceof midaLioFragment);
        assertEquals("Post 1", ((TextView) activity.findViewById(R.id.CommunityTitle)).getText().toString());
        assertEquals(5, rowCount(top));
        for (int i = 0; i < 5; i++) {
            assertEquals("Post " + (i + 2), title(row(top, i)));
        }
        for (int i = 0; i < 4; i++) {
            assertEquals("Post " + (i + 7), title(row(bottom, i)));
        }
        assertTrue(requested.get(0).startsWith("https://news-portal.example/wp-json/wp/v2/posts?page=1"));
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPageAndPastTheLastSaysNoMoreData() throws Exception {
        // Thirteen posts: page 1 carries the first ten, page 2 adds Posts 11 to 13 to the bottom
        // list, which then holds seven rows with Post 13 at index 6.
        serve(data(posts(13)));
        MainActivity activity = launch();
        ListView bottom = activity.findViewById(R.id.mComunityBottomListView);
        waitFor("page 1", () -> rowCount(bottom) == 4);

        scrollToBottom(activity.findViewById(R.id.activity_main_scroll));
        waitFor("page 2", () -> rowCount(bottom) == 7);
        assertEquals("Post 13", title(row(bottom, 6)));
        // The page 2 address is matched exactly as the app writes it, with "?&".
        assertTrue(requested.contains("https://news-portal.example/wp-json/wp/v2/posts?&page=2"));

        // A third scroll returns no posts, so the end-of-data toast appears and the bottom list
        // keeps its seven rows.
        scrollToBottom(activity.findViewById(R.id.activity_main_scroll));
        waitFor("the end of the feed", () -> "No More Data Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7, rowCount(bottom));
    }

    /** The "ago" wording at the edges of each range, as a feed parses the post dates. */
    @Test
    public void postDatesReadAsMinutesHoursDaysWeeksMonthsAndYears() throws Exception {
        // Ages are in minutes, and most have 30 added so the age falls inside a minute rather than
        // on it; 60 exactly still reads "60 minutes ago", while 91 reads "1 hours ago" and 1470
        // reads "1 day ago".
        long[] ages = {30, 60, 61 + 30, 23 * 60 + 30, 24 * 60 + 30, 7 * 1440 + 30, 8 * 1440 + 30, 15 * 1440 + 30,
                16 * 1440 + 30, 23 * 1440 + 30, 24 * 1440 + 30, 30 * 1440 + 30, 31 * 1440 + 30, 60 * 1440 + 30,
                61 * 1440 + 30, 200 * 1440 + 30, 364 * 1440 + 30, 365 * 1440 + 30, 800 * 1440 + 30};
        // Days count up to 7; from 8 days the wording turns to weeks (8 and 15 days give 1 week,
        // 16 and 23 give 2), from 31 days to months, and from 365 days to years.
        String[] expected = {"30 minutes ago", "60 minutes ago", "1 hours ago", "23 hours ago", "1 day ago",
                "7 day ago", "1 week ago", "1 week ago", "2 week ago", "2 week ago", "3 week ago", "3 week ago",
                "1 month ago", "1 month ago", "2 month ago", "6 month ago", "12 month ago", "1 year ago", "2 year ago"};
        JSONArray posts = new JSONArray();
        for (int i = 0; i < ages.length; i++) {
            // Every post is given category 12154, and the test expects the Politics feed to list
            // all 19 of them.
            posts.put(post(i + 1, "Aged " + i, ages[i], 1, 12154));
        }
        serve(data(posts));
        MainActivity activity = launch();
        clickMenu(activity, R.id.menu_politics);
        // The fragment's parsed list is read directly, so the dates are checked as parsed strings;
        // page 1 brings 10 posts and a scroll brings the other 9.
        List<CommunityVerticalLoadingModel> parsed = ((PoliticsFragment) shown(activity)).PoliticsVerticalList;
        waitFor("page 1 of Politics", () -> parsed.size() == 10);
        scrollToBottom(activity.findViewById(R.id.HWPoliticsScrollView));
        waitFor("page 2 of Politics", () -> parsed.size() == ages.length);

        for (int i = 0; i < ages.length; i++) {
            assertEquals("Aged " + i, parsed.get(i).getTitle());
            assertEquals("age " + ages[i] + " min", expected[i], parsed.get(i).getDate());
        }
    }

    /** Coming back to a home whose video strip stayed empty shows its posts once, from one request. */
    @Test
    public void backToAHomeWithoutVideosKeepsEachPostOnce() throws Exception {
        // The videos are emptied so that the strip stays empty.
        serve(data(posts(10)).put("videos", new JSONArray()));
        MainActivity activity = launch();
        String[] firstPages = {"https://news-portal.example/wp-json/wp/v2/posts?page=1",
                "http://hindi.news-portal.example/wp-json/wp/v2/posts?page=1"};
        for (String firstPage : firstPages) {
            // The same check runs on the English home, then on the Hindi home after switching
            // language.
            if (firstPage.contains("hindi")) {
                clickMenu(activity, R.id.menu_language_hindi);
            }
            ListView bottom = activity.findViewById(R.id.mComunityBottomListView);
            waitFor("the feed", () -> rowCount(bottom) == 4);
            clickMenu(activity, R.id.menu_politics);
            activity.onBackPressed();
            shown(activity);
            // settle gives any repeated request time to be queued before the rows and the
            // first-page requests are counted.
            settle();
            assertEquals(5, rowCount(activity.findViewById(R.id.mComunityListView)));
            assertEquals(4, rowCount(activity.findViewById(R.id.mComunityBottomListView)));
            assertEquals(1, requested.stream().filter(firstPage::equals).count());
        }
    }

    /** A post whose image has no sizes is left out of the feed; the posts after it on its page stay. */
    @Test
    public void aPostWithoutImageSizesIsLeftOutAndThePostsAfterItStay() throws Exception {
        // Indexes 2, 7 and 11 are Posts 3, 8 and 12. On page 1 each post keeps its slot, so Post 3
        // leaves the top list with 4 rows and Post 8 leaves the bottom list with 3; page 2 then
        // adds Posts 11, 13, 14 and 15.
        JSONArray posts = posts(15);
        for (int i : new int[] {2, 7, 11}) {
            posts.getJSONObject(i).put("sizes", new JSONArray());
        }
        serve(data(posts));
        MainActivity activity = launch();
        ListView top = activity.findViewById(R.id.mComunityListView);
        ListView bottom = activity.findViewById(R.id.mComunityBottomListView);
        waitFor("page 1", () -> rowCount(bottom) == 3);
        assertEquals(Arrays.asList("Post 2", "Post 4", "Post 5", "Post 6"), titles(top));
        assertEquals(Arrays.asList("Post 7", "Post 9", "Post 10"), titles(bottom));

        scrollToBottom(activity.findViewById(R.id.activity_main_scroll));
        waitFor("page 2", () -> rowCount(bottom) == 7);
        assertEquals(Arrays.asList("Post 7", "Post 9", "Post 10", "Post 11", "Post 13", "Post 14", "Post 15"),
                titles(bottom));
    }

    /**
     * settle first lets the feed be laid out and measured; scrolling to the child's height minus
     * the view's height puts the bottom of the content at the bottom of the view.
     */
    static void scrollToBottom(NestedScrollView scroll) throws InterruptedException {
        settle();
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }
}
