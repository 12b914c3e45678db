/*
 * Saves bookmarks from the two kinds of post page and checks that the bookmark list shows them
 * with every stored field in the right place. The first test bookmarks the header post, opened
 * through SingleDetailFragment, and the first bottom-list post, opened through
 * DetailLoadingFragment; the helper bookmark records what each page showed, and the list's rows
 * and models are then compared with those records in saving order. The second test checks the
 * empty state with nothing saved.
 */
package com.midalio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midalio.AppTestSupport;
import com.midalio.R;
import com.midalio.activity.MainActivity;
import com.midalio.database.LatestPostModel;
import com.midalio.fragments.AllListData.DetailLoadingFragment;
import com.midalio.fragments.SinglePostTop.SingleDetailFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BookmarkTest extends AppTestSupport {

    /** Bookmarks the header post and a bottom-list post, then lists them; each keeps every field in its place. */
    @Test
    public void bookmarkedPostsOfBothPagesAreListedWithEveryFieldInItsPlace() throws Exception {
        // With ten posts the home shows Post 1 as the header and Posts 7 to 10 in the bottom list,
        // so four bottom rows mean the first page has been laid out.
        serve(data(posts(10)));
        MainActivity activity = launch();
        ListView bottom = activity.findViewById(R.id.mComunityBottomListView);
        waitFor("the feed", () -> rowCount(bottom) == 4);
        List<String[]> saved = new ArrayList<>();

        activity.findViewById(R.id.LatestClick).performClick();
        assertTrue(shown(activity) instanceof SingleDetailFragment);
        // The author name arrives after the page opens, so the test waits for it; bookmarking
        // earlier would save and record an empty author.
        waitFor("the header's author", () -> "Asha Verma".equals(text(activity, R.id.tv_editor)));
        saved.add(bookmark(activity, "1"));

        activity.onBackPressed();
        assertTrue(shown(activity) instanceof midaLioFragment);
        // After going back home, the first bottom row is Post 7.
        row(bottom, 0).findViewById(R.id.clickToNext).performClick();
        waitFor("the bottom post's page", () -> shown(activity) instanceof DetailLoadingFragment);
        saved.add(bookmark(activity, "7"));

        clickMenu(activity, R.id.menu_bookmarks);
        bookmarkFragment bookmarks = (bookmarkFragment) shown(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerViewRV);
        waitFor("the bookmark rows", () -> list.getChildCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.emptyElement).getVisibility());
        // The post data names the image "red", and the server serves it as a PNG under /images at
        // the address it returned on start, so every bookmark expects that thumbnail.
        String image = System.getProperty("midalio.server") + "/images/red.png";
        for (int i = 0; i < 2; i++) {
            String[] post = saved.get(i);
            View row = list.getChildAt(i);
            assertEquals(post[1], ((TextView) row.findViewById(R.id.latestTitle)).getText().toString());
            assertEquals(post[4], ((TextView) row.findViewById(R.id.latestDate)).getText().toString());
            // The model's author, id, description and share URL have no getters here, so field
            // reads them by reflection.
            LatestPostModel model = bookmarks.LatestDataList.get(i);
            assertEquals(post[0], field(model, "Author"));
            assertEquals(post[1], model.getTitle());
            assertEquals(post[2], field(model, "id"));
            assertEquals("<p>Body of " + post[1] + "</p>", field(model, "Description"));
            assertEquals(post[3], field(model, "ShareUrl"));
            assertEquals(post[4], model.getDate());
            assertEquals(image, model.getThumbnail());
        }
    }

    @Test
    public void withNoBookmarksTheListSaysSo() throws Exception {
        serve(data(posts(10)));
        MainActivity activity = launch();
        clickMenu(activity, R.id.menu_bookmarks);

        assertTrue(shown(activity) instanceof bookmarkFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyElement).getVisibility());
        // No wait is needed: the assertions run as soon as clickMenu has idled the main looper.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerViewRV)).getAdapter().getItemCount());
    }

    /** Presses the page's bookmark button; returns author, title, id, share link and date as the page shows them. */
    private static String[] bookmark(MainActivity activity, String id) throws Exception {
        // Asserts the title and author before clicking, so the returned array is known to hold the
        // page's real values. The entries are author, title, id, share link and date; the share
        // link is built from the slug pattern, not read from the page.
        String title = text(activity, R.id.newsDetailheading);
        assertEquals("Post " + id, title);
        assertEquals("Asha Verma", text(activity, R.id.tv_editor));
        activity.findViewById(R.id.bookmark).performClick();
        assertEquals("Bookmark saved", ShadowToast.getTextOfLatestToast());
        return new String[] {text(activity, R.id.tv_editor), title, id,
                "https://news-portal.example/post-" + id + "/", text(activity, R.id.newsDetailtiming)};
    }

    /**
     * getDeclaredField sees only fields declared on LatestPostModel itself and throws
     * NoSuchFieldException if one is renamed; setAccessible lets private fields be read.
     */
    private static Object field(Object model, String name) throws Exception {
        Field f = LatestPostModel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(model);
    }
}
