package com.midalio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midalio.activity.MainActivity;
import com.midalio.stub.StubServer;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the app's host here. Starts the stand-in server of stubs/ with its
 * shipped data, points the app at it (midalio.server), launches MainActivity, waits for the home
 * feed, prints the texts it shows and saves a screenshot to target/start.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Uses the shipped site.json rather than test-built data, with pictures from the shared
        // images folder.
        StubServer server = new StubServer(StubServer.readData(Paths.get("stubs/data/site.json")),
                Paths.get("stubs/data/images"));
        // Set before the activity is built, since the first feed request goes out during setup.
        System.setProperty("midalio.server", server.start());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView bottom = activity.findViewById(R.id.mComunityBottomListView);
            RecyclerView videos = activity.findViewById(R.id.communityHorizontal);
            // Both adapters are set only once the feed and video answers have arrived.
            AppTestSupport.waitFor("the home feed", () -> bottom.getAdapter() != null && videos.getAdapter() != null);
            // Picasso hands its pictures over in batches on a delayed message
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // The real sleep gives the server and loader threads time to post their results to
                // the looper.
                Thread.sleep(10);
            }
            printTexts(activity.getWindow().getDecorView());
            View root = activity.getWindow().getDecorView();
            // The qualifiers give a 411x891 dp screen at xhdpi, twice the pixels: up to 822x1782.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start.png");
        } finally {
            // Runs even when a wait times out, so the server is always stopped.
            server.stop();
        }
    }

    /**
     * Depth-first; a view that is not VISIBLE hides its whole subtree, and empty texts are
     * skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
