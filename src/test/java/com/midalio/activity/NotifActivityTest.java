/*
 * Opens the notification post screen directly with a slug in the "url" extra, checks that the post
 * fetched by that slug fills the title and the web view, and checks that both use the text size
 * chosen from MainActivity's menu, with 15 dp when no choice was made.
 */
package com.midalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.midalio.AppTestSupport;
import com.midalio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotifActivityTest extends AppTestSupport {

    @Test
    public void notificationSlugOpensThatPostInTheDefaultTextSize() throws Exception {
        serve(data(posts(10)));
        // post() gives id 3 the slug "post-3", so this should open "Post 3".
        notifActivity activity = open("post-3");
        TextView title = activity.findViewById(R.id.CommunityTitle);
        WebView content = activity.findViewById(R.id.newsDetaildescription);
        waitFor("the post", () -> title.getVisibility() == View.VISIBLE);

        assertEquals("Post 3", title.getText().toString());
        assertEquals(View.VISIBLE, content.getVisibility());
        // The content reaches the web view through loadDataWithBaseURL as the post's HTML with a
        // style block appended.
        String page = shadowOf(content).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.startsWith("<p>Body of Post 3</p><style>") && page.endsWith("</style>"));
        assertTrue(requested.contains("https://news-portal.example/wp-json/wp/v2/posts?slug=post-3"));
        assertSize(activity, 15);
    }

    /** The text size choice of MainActivity's menu sets the title and the page text of the next post opened. */
    @Test
    public void menuTextSizeChoiceSetsTheSizeOfTitleAndContent() throws Exception {
        serve(data(posts(10)));
        clickMenu(launch(), R.id.menu_text_large);
        // The size picked on one activity has to carry over to a notifActivity built separately
        // afterwards.
        assertSize(open("post-1"), 20);
    }

    private static notifActivity open(String slug) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), notifActivity.class).putExtra("url", slug);
        return Robolectric.buildActivity(notifActivity.class, intent).setup().get();
    }

    /**
     * The title's size is in pixels, so the expected dp value is converted with the display
     * metrics (at density 2, 20 dp is 40 px); the web view's default font size is compared in dp
     * directly.
     */
    private static void assertSize(notifActivity activity, int dp) {
        TextView title = activity.findViewById(R.id.CommunityTitle);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
        assertEquals(px, title.getTextSize(), 0.01f);
        assertEquals(dp, ((WebView) activity.findViewById(R.id.newsDetaildescription)).getSettings().getDefaultFontSize());
    }
}
