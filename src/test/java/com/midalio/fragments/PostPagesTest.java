package com.midalio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.midalio.AppTestSupport;
import com.midalio.R;
import com.midalio.activity.AppController;
import com.midalio.activity.FbCommentsActivity;
import com.midalio.activity.MainActivity;
import com.midalio.activity.YOutube;
import com.midalio.fragments.AllListData.DetailLoadingFragment;
import com.midalio.fragments.AllListData.LoadingAuthorDetailFragment;
import com.midalio.fragments.SinglePostTop.SingleDetailFragment;
import com.midalio.fragments.SinglePostTop.SingleNewsAuthorFragment;
import com.midalio.fragments.verticalNewsMiddel.AuthorDetailFragment;
import com.midalio.fragments.verticalNewsMiddel.DetailFragment;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Post pages and author pages reached from the home feed, share and comments, and the video strip.
 * The data mixes two authors: odd posts by Ravi Thakur (2), even posts by Asha Verma (1), so the
 * header (Post 1) and the first bottom row (Post 7) are Ravi's and the first top row (Post 2) Asha's.
 */
public class PostPagesTest extends AppTestSupport {

    /**
     * In home() odd post numbers carry author 2, so these are the lists each author page must
     * show, in feed order.
     */
    private static final List<String> RAVIS = Arrays.asList("Post 1", "Post 3", "Post 5", "Post 7", "Post 9");
    private static final List<String> ASHAS = Arrays.asList("Post 2", "Post 4", "Post 6", "Post 8", "Post 10");

    @Test
    public void headerOpensItsPostItsAuthorsPostsAndTheTappedOne() throws Exception {
        MainActivity activity = home();
        activity.findViewById(R.id.LatestClick).performClick();
        // The author's name fills in after the post itself, so the test waits for it before
        // asserting.
        waitFor("the header's author", () -> "Ravi Thakur".equals(text(activity, R.id.tv_editor)));
        assertTrue(shown(activity) instanceof SingleDetailFragment);
        assertEquals("Post 1", text(activity, R.id.newsDetailheading));
        // Post 1 is 90 minutes old, and 90 / 60 gives "1 hours ago".
        assertEquals("1 hours ago", text(activity, R.id.newsDetailtiming));
        WebView content = activity.findViewById(R.id.newsDetaildescription);
        String page = shadowOf(content).getLastLoadDataWithBaseURL().data;
        // The post body must come first, with a style block appended after it.
        assertTrue(page, page.startsWith("<p>Body of Post 1</p><style>") && page.endsWith("</style>"));

        ListView posts = authorPage(activity, SingleNewsAuthorFragment.class);
        assertEquals("Ravi Thakur", text(activity, R.id.authorName));
        assertEquals(RAVIS, titles(posts));

        opensLastRowDatedInMonths(activity, posts, "Post 9");
        assertEquals("Ravi Thakur", text(activity, R.id.tv_editor));
    }

    @Test
    public void topListRowOpensItsPostWithItsAuthorAndTheAuthorsPosts() throws Exception {
        MainActivity activity = home();
        openTopRow(activity);
        assertEquals("Post 2", text(activity, R.id.newsDetailheading));
        // Post 2 is 180 minutes old, which reads "3 hours ago".
        assertEquals("3 hours ago", text(activity, R.id.newsDetailtiming));
        assertEquals("Asha Verma", text(activity, R.id.tv_editor));

        ListView posts = authorPage(activity, AuthorDetailFragment.class);
        assertEquals("Asha Verma", text(activity, R.id.authorName));
        assertEquals(ASHAS, titles(posts));
        opensLastRowDatedInMonths(activity, posts, "Post 10");
    }

    /** Regression: the author page used to request the posts twice and list each post twice. */
    @Test
    public void bottomListAuthorPageListsEachPostOnceFromOneRequest() throws Exception {
        MainActivity activity = home();
        ListView bottom = activity.findViewById(R.id.mComunityBottomListView);
        row(bottom, 0).findViewById(R.id.clickToNext).performClick();
        waitFor("the bottom row's post", () -> shown(activity) instanceof DetailLoadingFragment);
        assertEquals("Post 7", text(activity, R.id.newsDetailheading));
        assertEquals("Ravi Thakur", text(activity, R.id.tv_editor));

        ListView posts = authorPage(activity, LoadingAuthorDetailFragment.class);
        // Lets any second request answer before counting, so a doubled fetch would show.
        settle();
        assertEquals(RAVIS, titles(posts));
        assertEquals(1, requested.stream()
                .filter("https://newsportal.example/wp-json/wp/v2/posts?author=2"::equals).count());
        opensLastRowDatedInMonths(activity, posts, "Post 9");
    }

    /** An author page shows its own posts again after another author's page was opened over it. */
    @Test
    public void authorPageShowsItsOwnPostsAgainAfterAnotherAuthorsPage() throws Exception {
        MainActivity activity = home();
        activity.findViewById(R.id.LatestClick).performClick();
        waitFor("the header's author", () -> "Ravi Thakur".equals(text(activity, R.id.tv_editor)));
        authorPage(activity, SingleNewsAuthorFragment.class);
        // "Post 2" is Asha's, so her page opens over Ravi's; three Backs then return to Ravi's
        // page.
        otherAuthorsPageAndBack(activity, "Post 2", ASHAS);
        assertEquals(RAVIS, titles(activity.findViewById(R.id.recyclerViewRV)));
        // Two Home presses leave the author page and then the post page, back to the home feed.
        clickMenu(activity, android.R.id.home);
        clickMenu(activity, android.R.id.home);

        openTopRow(activity);
        authorPage(activity, AuthorDetailFragment.class);
        // "Post 3" is Ravi's, so this time his page opens over Asha's.
        otherAuthorsPageAndBack(activity, "Post 3", RAVIS);
        assertEquals(ASHAS, titles(activity.findViewById(R.id.recyclerViewRV)));
    }

    /** An author page paused and resumed before its posts arrive still lists each post once. */
    @Test
    public void authorPagePausedBeforeItsPostsArriveListsEachPostOnce() throws Exception {
        MainActivity activity = home();
        activity.findViewById(R.id.LatestClick).performClick();
        waitFor("the header's author", () -> "Ravi Thakur".equals(text(activity, R.id.tv_editor)));
        assertEquals(RAVIS, pausedAuthorPage(activity, SingleNewsAuthorFragment.class));
        clickMenu(activity, android.R.id.home);
        clickMenu(activity, android.R.id.home);

        openTopRow(activity);
        assertEquals(ASHAS, pausedAuthorPage(activity, AuthorDetailFragment.class));
        clickMenu(activity, android.R.id.home);
        clickMenu(activity, android.R.id.home);

        ListView bottom = activity.findViewById(R.id.mComunityBottomListView);
        row(bottom, 0).findViewById(R.id.clickToNext).performClick();
        waitFor("the bottom row's author", () -> "Ravi Thakur".equals(text(activity, R.id.tv_editor)));
        assertEquals(RAVIS, pausedAuthorPage(activity, LoadingAuthorDetailFragment.class));
    }

    /** The author pages share one list: a second author's page must not show the first's posts. */
    @Test
    public void secondAuthorPageShowsOnlyItsOwnAuthorsPosts() throws Exception {
        MainActivity activity = home();
        activity.findViewById(R.id.LatestClick).performClick();
        waitFor("the header's author", () -> "Ravi Thakur".equals(text(activity, R.id.tv_editor)));
        assertEquals(RAVIS, titles(authorPage(activity, SingleNewsAuthorFragment.class)));
        clickMenu(activity, android.R.id.home);
        clickMenu(activity, android.R.id.home);

        openTopRow(activity);
        assertEquals(ASHAS, titles(authorPage(activity, AuthorDetailFragment.class)));
    }

    @Test
    public void postPageSharesTheLinkAndOpensItsComments() throws Exception {
        MainActivity activity = home();
        activity.findViewById(R.id.LatestClick).performClick();
        assertTrue(shown(activity) instanceof SingleDetailFragment);
        // The link that both the share text and the comments page must carry for Post 1.
        String link = "https://news-portal.example/post-1/";

        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.fab1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.fab2).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(FbCommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(link, comments.getStringExtra("url"));
        Activity page = Robolectric.buildActivity(FbCommentsActivity.class, comments).setup().get();
        WebView web = page.findViewById(R.id.commentsWebView);
        // The comments page loads an address with the link URL-encoded inside it, not the link
        // itself.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(Uri.encode(link)));
    }

    @Test
    public void videoStripItemPlaysThatVideoWithItsTitle() throws Exception {
        MainActivity activity = home();
        RecyclerView videos = activity.findViewById(R.id.communityHorizontal);
        // The adapter may still be null before the videos answer arrives.
        waitFor("the videos", () -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 2);
        // A RecyclerView lays out its rows after the adapter is set, so the first holder can be
        // missing at first.
        waitFor("the first video laid out", () -> videos.findViewHolderForAdapterPosition(0) != null);
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clickToNext).performClick();

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(YOutube.class.getName(), play.getComponent().getClassName());
        assertTrue(play.hasExtra("MODEL"));
        Activity player = Robolectric.buildActivity(YOutube.class, play).setup().get();
        WebView web = player.findViewById(R.id.youtubeWebView);
        assertEquals("https://www.youtube.com/embed/vidA", shadowOf(web).getLastLoadedUrl());
        assertEquals("River rafting", text(player, R.id.videoTitle));
        assertEquals("River rafting", player.getTitle().toString());
    }

    // ---- steps ----

    /**
     * The home feed on ten posts, Post i {@code i * 90} minutes old but Posts 9 and 10 200 days,
     * odd ones by author 2.
     */
    private MainActivity home() throws Exception {
        JSONArray posts = new JSONArray();
        for (int i = 1; i <= 10; i++) {
            // Post 1 is 90 minutes old and Post 2 180; Posts 9 and 10 are 200 * 1440 minutes, 200
            // days, which pages show as "6 month ago".
            posts.put(post(i, "Post " + i, i < 9 ? i * 90L : 200 * 1440L, i % 2 == 1 ? 2 : 1));
        }
        serve(data(posts));
        MainActivity activity = launch();
        ListView bottom = activity.findViewById(R.id.mComunityBottomListView);
        // Ten posts fill the header (Post 1), five top rows (Posts 2 to 6) and four bottom rows
        // (Posts 7 to 10).
        waitFor("the feed", () -> rowCount(bottom) == 4 && rowCount(activity.findViewById(R.id.mComunityListView)) == 5);
        return activity;
    }

    /** Waits for the home's top list, taps its first row and waits for that post's page. */
    static void openTopRow(MainActivity activity) throws InterruptedException {
        ListView top = activity.findViewById(R.id.mComunityListView);
        // Waited for again because LanguageTest calls this after waiting only for the bottom list.
        waitFor("the home's top list", () -> rowCount(top) == 5);
        row(top, 0).findViewById(R.id.clickToNext).performClick();
        waitFor("the top row's post", () -> shown(activity) instanceof DetailFragment);
    }

    /** Taps the author on a post page and waits for the author page's five posts. */
    /** Taps the author page's last row, {@code title}, and checks that its page dates it in months. */
    private static void opensLastRowDatedInMonths(MainActivity activity, ListView posts, String title)
            throws InterruptedException {
        // The last row is the oldest of the author's five posts, the 200-day one.
        row(posts, rowCount(posts) - 1).findViewById(R.id.clickToNext).performClick();
        waitFor("the author's post", () -> shown(activity) instanceof AuthorNewsSingleFragment);
        assertEquals(title, text(activity, R.id.newsDetailheading));
        assertEquals("6 month ago", text(activity, R.id.newsDetailtiming));
    }

    /** Searches {@code title}, opens its author's page, checks that author's posts, and goes back three times. */
    private static void otherAuthorsPageAndBack(MainActivity activity, String title, List<String> posts)
            throws InterruptedException {
        SearchTest.search(activity, title);
        ListView results = activity.findViewById(R.id.hwComunityListView);
        waitFor("the result", () -> rowCount(results) == 1);
        row(results, 0).findViewById(R.id.clickToNext).performClick();
        waitFor("the result's post", () -> shown(activity) instanceof DetailLoadingFragment);
        // Opening the result's author page makes a third screen over the first author's page,
        // hence three Backs below.
        assertEquals(posts, titles(authorPage(activity, LoadingAuthorDetailFragment.class)));
        for (int i = 0; i < 3; i++) {
            activity.onBackPressed();
        }
        shown(activity);
    }

    /** Taps the author with the request queue held, pauses and resumes, then lets both fetches answer. */
    private List<String> pausedAuthorPage(MainActivity activity, Class<? extends Fragment> page)
            throws InterruptedException {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Stopping the queue holds every request, so the pause and resume below happen before any
        // post arrives.
        queue.stop();
        activity.findViewById(R.id.tv_editor).performClick();
        assertTrue(page.isInstance(shown(activity)));
        // A resume can fetch the posts a second time; both answers then land once the queue
        // restarts.
        controller.pause().resume();
        queue.start();
        ListView posts = activity.findViewById(R.id.recyclerViewRV);
        // At least five, not exactly: a doubled list still ends this wait and then fails the
        // caller's equality check.
        waitFor("the author's posts", () -> rowCount(posts) >= 5);
        // Lets the second answer land before the titles are read.
        settle();
        return titles(posts);
    }

    private static ListView authorPage(MainActivity activity, Class<? extends Fragment> page)
            throws InterruptedException {
        activity.findViewById(R.id.tv_editor).performClick();
        assertTrue(page.isInstance(shown(activity)));
        ListView posts = activity.findViewById(R.id.recyclerViewRV);
        // At least five, so a list doubled by a second fetch still ends the wait and shows up in
        // the titles check.
        waitFor("the author's posts", () -> rowCount(posts) >= 5);
        return posts;
    }
}
