package com.midalio.fragments;

import android.widget.ListView;

import com.midalio.AppTestSupport;
import com.midalio.R;
import com.midalio.activity.MainActivity;

import org.json.JSONArray;
import org.junit.Test;

public class SectionsTest extends AppTestSupport {

    private static final int[] ENGLISH = {R.id.menu_politics, 12154, R.id.hwPoliticsListView,
            R.id.menu_environment, 343, R.id.hwEnvironmentListView, R.id.menu_city_lifestyle, 2903, R.id.hwCityListView,
            R.id.menu_public_opinion, 12, R.id.hwPubOpinionListView, R.id.menu_community, 340, R.id.hwComunityListView};

    private static final int[] HINDI = {R.id.menu_hindi_education, 2226, R.id.menu_hindi_hindi, 1,
            R.id.menu_hindi_art, 2243, R.id.menu_hindi_campus, 2884, R.id.menu_hindi_district, 2230,
            R.id.menu_hindi_environment, 8, R.id.menu_hindi_health, 3405, R.id.menu_hindi_national, 2242,
            R.id.menu_hindi_other, 71, R.id.menu_hindi_politics, 2227, R.id.menu_hindi_sports, 2228};

    @Test
    public void eachEnglishSectionListsItsOwnCategory() throws Exception {
        MainActivity activity = start(12154, 343, 2903, 12, 340);
        for (int i = 0; i < ENGLISH.length; i += 3) {
            opensSectionOf(activity, ENGLISH[i], ENGLISH[i + 1], ENGLISH[i + 2]);
        }
    }

    @Test
    public void eachHindiSectionListsItsOwnCategory() throws Exception {
        MainActivity activity = start(2226, 1, 2243, 2884, 2230, 8, 3405, 2242, 71, 2227, 2228);
        for (int i = 0; i < HINDI.length; i += 2) {
            opensSectionOf(activity, HINDI[i], HINDI[i + 1], R.id.hwComunityListView);
        }
    }

    /** Home filler (category 999) plus one post "Section N" in each category N. */
    private MainActivity start(int... categories) throws Exception {
        JSONArray posts = posts(8, 999);
        for (int c : categories) {
            posts.put(post(100000 + c, "Section " + c, 5, 1, c));
        }
        serve(data(posts));
        MainActivity activity = launch();
        waitFor("the home feed", () -> rowCount(activity.findViewById(R.id.mComunityBottomListView)) > 0);
        return activity;
    }

    private static void opensSectionOf(MainActivity activity, int menu, int category, int listId) throws Exception {
        clickMenu(activity, menu);
        ListView list = shown(activity).getView().findViewById(listId);
        waitFor("section " + category, () -> rowCount(list) == 1
                && ("Section " + category).equals(HomeFeedTest.title(row(list, 0))));
    }
}
