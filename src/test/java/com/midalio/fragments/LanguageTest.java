/*
 * Checks that switching language through MainActivity's menu stores the choice under "latKey" in
 * "MyPrefs", shows that language's home, and sends later requests to that language's servers.
 * After a switch, each test opens a post from the top list, taps its author and runs a search,
 * waiting until each expected address has been queued. The Hindi test switches from an open post
 * page and also checks that only the Hindi home is left, with an empty back stack.
 */
package com.midalio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.midalio.AppTestSupport;
import com.midalio.HindiFragments.HWatcherhindiFragment;
import com.midalio.R;
import com.midalio.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LanguageTest extends AppTestSupport {

    /**
     * Mode 0 is MODE_PRIVATE; the tests expect "latKey" to read "1" for English and "2" for Hindi.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);

    @Test
    public void choosingHindiFromAPostPageShowsTheHindiHomeAloneAndSendsAuthorAndSearchToTheHindiSites()
            throws Exception {
        MainActivity activity = start();
        PostPagesTest.openTopRow(activity);
        clickMenu(activity, R.id.menu_language_hindi);

        assertEquals("2", prefs.getString("latKey", null));
        assertTrue(shown(activity) instanceof HWatcherhindiFragment);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // The author's posts are requested from a host spelled differently from the host of the
        // user request, so each address is matched exactly as the app writes it.
        authorPageAndSearchAsk(activity, "http://hindi.news-portal.example/wp-json/wp/v2/users/1",
                "http://hindi.newsportal.example/wp-json/wp/v2/posts?author=1",
                "https://hindi.news-portal.example/wp-json/wp/v2/posts?search=Post&page=1");
    }

    @Test
    public void choosingEnglishAfterHindiShowsTheEnglishHomeAndSendsAuthorAndSearchToTheEnglishSites()
            throws Exception {
        // commit writes synchronously, so MainActivity already starts in Hindi.
        prefs.edit().putString("latKey", "2").commit();
        MainActivity activity = start();
        clickMenu(activity, R.id.menu_language_english);

        assertEquals("1", prefs.getString("latKey", null));
        assertTrue(shown(activity) instanceof midaLioFragment);
        authorPageAndSearchAsk(activity, "https://news-portal.example/wp-json/wp/v2/users/1",
                "https://newsportal.example/wp-json/wp/v2/posts?author=1",
                "https://news-portal.example/wp-json/wp/v2/posts?search=Post&page=1");
    }

    private MainActivity start() throws Exception {
        serve(data(posts(8)));
        MainActivity activity = launch();
        // With eight posts the bottom list gets two rows, Posts 7 and 8, once the first page is
        // laid out.
        waitFor("the first home feed", () -> rowCount(activity.findViewById(R.id.mComunityBottomListView)) == 2);
        settle();
        return activity;
    }

    /** Taps the top list's first row, then its author, then searches "Post"; waits for each address. */
    private void authorPageAndSearchAsk(MainActivity activity, String users, String authorPosts, String search)
            throws Exception {
        // openTopRow and search are helpers from other test classes in this package.
        PostPagesTest.openTopRow(activity);
        waitFor(users, () -> requested.contains(users));

        activity.findViewById(R.id.tv_editor).performClick();
        waitFor(authorPosts, () -> requested.contains(authorPosts));
        SearchTest.search(activity, "Post");
        waitFor(search, () -> requested.contains(search));
    }
}
