/*
 * Drives the blood donor finder, opened from MainActivity's menu, against a stub server whose data
 * holds the given donors, and checks what a search shows. Each test opens the finder through open,
 * picks group, district and city through choose, presses find, and then polls the main looper
 * until donor rows, the no-result view or an error toast appear. The three cases are a search with
 * matching donors, a search that matches none (with the sent form body checked), and a search sent
 * after the server has stopped.
 */
package com.midalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.midalio.AppTestSupport;
import com.midalio.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BloodDonorTest extends AppTestSupport {

    @Test
    public void districtFillsCitiesAndFindListsTheDonorsOfGroupDistrictAndMainCity() throws Exception {
        // Of the four donors, only the first and the fourth are B+ in Kangra with city Kangra, so
        // the search is expected to show exactly two rows, in that order.
        bloodDonorActivity activity = open(new JSONArray().put(donor("B+", "Kangra", "Kangra", "9811111111"))
                .put(donor("B+", "Kangra", "Palampur", "9822222222")).put(donor("A+", "Kangra", "Kangra", "9833333333"))
                .put(donor("B+", "Kangra", "Kangra", "9844444444")));
        Spinner cities = choose(activity, "B+", "Kangra");
        // Choosing Kangra fills the city spinner with 14 entries, with Palampur at position 12,
        // and choose has already selected "Kangra Main".
        assertEquals(14, cities.getCount());
        assertEquals("Palampur", cities.getItemAtPosition(12));
        assertEquals("Kangra Main", cities.getSelectedItem());

        activity.findViewById(R.id.find).performClick();
        RecyclerView list = activity.findViewById(R.id.communityHorizontal);
        // The rows appear only after the response is back, so this polls until the list is visible
        // and holds exactly two children.
        waitFor("the donors", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        String[] mobiles = {"9811111111", "9844444444"};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals("B+", text(row, R.id.donorBloodGroup));
            assertEquals("Kangra", text(row, R.id.donorDistrict));
            // The row shows the donor's stored city, "Kangra", even though the spinner showed
            // "Kangra Main".
            assertEquals("Kangra", text(row, R.id.donorCity));
            assertEquals(mobiles[i], text(row, R.id.donorMobile));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.noResult).getVisibility());
    }

    /** The "Blood Group" prompt left chosen goes out as the group, and no donor matches it. */
    @Test
    public void searchMatchingNoDonorShowsNoResultUnderTheHeader() throws Exception {
        // The only donor is B+, so a search sent with the prompt as its group finds nobody.
        bloodDonorActivity activity = open(new JSONArray().put(donor("B+", "Kangra", "Kangra", "9811111111")));
        List<String> bodies = new CopyOnWriteArrayList<>();
        // getBody can throw, so the listener wraps any failure in an AssertionError to fail the
        // test instead of dropping the body silently; bodies are decoded as UTF-8.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            try {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getBody() != null) {
                    bodies.add(new String(request.getBody(), "UTF-8"));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // indexOf finds the prompt "Blood Group" like any other item, so the prompt itself goes
        // out as the group.
        choose(activity, "Blood Group", "Kangra");
        activity.findViewById(R.id.find).performClick();
        waitFor("no result", () -> activity.findViewById(R.id.noResult).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.head).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.table_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.communityHorizontal).getVisibility());
        // Only the search request has a body. Splitting it on "&" makes the check independent of
        // field order; the space in the prompt arrives form-encoded as "+", and the city goes out
        // as "Kangra".
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0), Arrays.asList(bodies.get(0).split("&"))
                .containsAll(Arrays.asList("q=Blood+Group", "d=Kangra", "c=Kangra", "action=query")));
    }

    @Test
    public void failedSearchShowsTheErrorInAToast() throws Exception {
        bloodDonorActivity activity = open(new JSONArray());
        choose(activity, "O+", "Kangra");
        // Stopping the server first makes the search request fail, so the app's error path is
        // exercised.
        server.stop();
        activity.findViewById(R.id.find).performClick();
        waitFor("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);

        // The toast text is expected to begin with the Volley package name, which is how a Volley
        // error's class name starts.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("com.android.volley."));
        assertEquals(View.GONE, activity.findViewById(R.id.noResult).getVisibility());
    }

    /** Opens the donor finder from MainActivity's menu against a stand-in holding {@code donors}. */
    private bloodDonorActivity open(JSONArray donors) throws Exception {
        // Ten posts give MainActivity's home feed something to load; the donors replace the empty
        // donor array that data() sets.
        serve(data(posts(10)).put("donors", donors));
        MainActivity main = launch();
        clickMenu(main, R.id.menu_blood_donor);
        // Robolectric records the intent rather than starting the activity; its target is checked,
        // and the finder is then built from that same intent so that it gets whatever extras
        // MainActivity added.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(bloodDonorActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(bloodDonorActivity.class, intent).setup().get();
    }

    /** Picks the group and the district, waits for the district's cities and picks "<district> Main". */
    private static Spinner choose(bloodDonorActivity activity, String group, String district) throws Exception {
        Spinner groups = activity.findViewById(R.id.spinner2);
        Spinner districts = activity.findViewById(R.id.spinner1);
        Spinner cities = activity.findViewById(R.id.spinner3);
        groups.setSelection(indexOf(groups, group));
        districts.setSelection(indexOf(districts, district));
        // The district choice is what loads its cities, so this polls until the city spinner holds
        // more than one entry before picking from it.
        waitFor("the cities of " + district, () -> cities.getCount() > 1);
        cities.setSelection(indexOf(cities, district + " Main"));
        return cities;
    }

    /**
     * A linear search by equals over the spinner's items; a missing label fails at once with an
     * AssertionError that names it.
     */
    private static int indexOf(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError(item + " not in the spinner");
    }

    /**
     * Builds a donor with the field names the server's donor records use.
     */
    private static JSONObject donor(String group, String district, String city, String mobile) throws Exception {
        return new JSONObject().put("bloodGroup", group).put("district", district).put("city", city).put("mobile", mobile);
    }

    /**
     * Unlike the inherited text(Activity, int), this looks inside one row; a missing view fails
     * with a NullPointerException rather than returning null.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
