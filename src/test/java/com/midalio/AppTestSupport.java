package com.midalio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.midalio.activity.AppController;
import com.midalio.activity.MainActivity;
import com.midalio.stub.StubServer;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared steps of the tests: the stand-in server with the test's own data, the app pointed at it,
 * the URLs the app asks for, and waiting on the main looper until the app has answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected StubServer server;
    /** Every URL the app queued, as the code wrote it (before the host is rewritten). */
    protected final List<String> requested = new CopyOnWriteArrayList<>();
    /** The launched MainActivity's lifecycle, to pause and resume it. */
    protected ActivityController<MainActivity> controller;

    /** Starts the server on {@code data} and points the app's request queue at it. */
    protected void serve(JSONObject data) throws Exception {
        // The test's own data as JSON text, with pictures from the shared images folder.
        server = new StubServer(data.toString(), Paths.get("stubs/data/images"));
        // Must run before launch(), since this property tells the app where its requests go.
        System.setProperty("midalio.server", server.start());
        AppController.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    // Only the queued event is kept so each request counts once; later events of
                    // the same request would add it again.
                    requested.add(request.getUrl());
                }
            }
        });
    }

    @After
    public void stopServer() {
        // Cleared first so no later test reaches a server that has stopped.
        System.clearProperty("midalio.server");
        if (server != null) {
            server.stop();
        }
    }

    protected MainActivity launch() {
        // setup() runs create, start and resume; the controller is kept for a later pause and
        // resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Polls for up to 15 s of wall time; the condition is read once more at the end, so one met
     * right at the deadline still passes.
     */
    protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each turn moves the looper clock 20 ms so delayed messages run; the sleep lets other
            // threads deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** Lets the queued requests answer and the main looper run dry. */
    protected static void settle() throws InterruptedException {
        // 40 turns advance the looper by 800 ms, with at least 200 ms of real sleep.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    protected static Fragment shown(MainActivity activity) {
        // Idling first commits pending fragment transactions, so a just-requested change is seen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected static void clickMenu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        // Idle so the fragment change or activity start the item triggers has happened before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of view {@code id}, or null when the activity has no such view. */
    protected static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Depth-first; returns root itself when it matches, null when nothing does.
     */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Row {@code index} of a list, as laid out on screen. */
    protected static View row(ListView list, int index) {
        // Laid-out children match adapter positions only while the first visible row is position
        // 0.
        return list.getChildAt(index);
    }

    protected static int rowCount(ListView list) {
        // 0 before the adapter is set, so waits can poll it right from launch.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The post title a list row shows. */
    protected static String title(View row) {
        return ((TextView) row.findViewById(R.id.verticalCommunityTitle)).getText().toString();
    }

    /** The post titles a list shows, row by row. */
    protected static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rowCount(list); i++) {
            out.add(title(row(list, i)));
        }
        return out;
    }

    /** How many of the URLs the app queued contain {@code part}. */
    protected long askedFor(String part) {
        // Substring match: one part can count several different URLs, and each repeat of a URL
        // counts.
        return requested.stream().filter(url -> url.contains(part)).count();
    }

    // ---- test data ----

    /** A post as the stand-in's data file holds it, {@code ageMinutes} old by the device clock. */
    protected static JSONObject post(int id, String title, long ageMinutes, int author, int... categories)
            throws Exception {
        JSONArray cats = new JSONArray();
        for (int c : categories) {
            cats.put(c);
        }
        // The image "red" names a picture in the images folder; the slug is "post-" plus the id.
        return new JSONObject().put("id", id).put("date", date(ageMinutes)).put("slug", "post-" + id)
                .put("title", title).put("content", "<p>Body of " + title + "</p>").put("author", author)
                .put("categories", cats).put("image", "red");
    }

    protected static String date(long ageMinutes) {
        // Local time with no zone: an age of 90 minutes is 5,400,000 ms before now.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - ageMinutes * 60000));
    }

    /** Posts "Post 1".."Post n", newest first, author 1, in {@code categories}. */
    protected static JSONArray posts(int n, int... categories) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 1; i <= n; i++) {
            // Post i is i hours old, so Post 1 is the newest.
            out.put(post(i, "Post " + i, i * 60L, 1, categories));
        }
        return out;
    }

    protected static JSONObject user(int id, String name) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("description", "About " + name)
                .put("avatar", "blue");
    }

    protected static JSONObject video(String id, String description, int ageDays) throws Exception {
        return new JSONObject().put("videoId", id).put("description", description)
                .put("publishedAt", date(ageDays * 1440L) + "Z").put("thumbnail", "green");
    }

    protected static JSONObject data(JSONArray posts) throws Exception {
        // Two users, two videos, no donors; callers replace a key with put().
        return new JSONObject().put("posts", posts)
                .put("users", new JSONArray().put(user(1, "Asha Verma")).put(user(2, "Ravi Thakur")))
                .put("videos", new JSONArray().put(video("vidA", "River rafting", 1)).put(video("vidB", "Apple harvest", 2)))
                .put("donors", new JSONArray());
    }
}
