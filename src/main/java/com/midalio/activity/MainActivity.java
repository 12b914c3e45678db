/*
 * Hosts every screen in one fragment container and picks the start feed from the stored language.
 * Menu picks and search submits each build a fragment and pass it to switchFragment, the one route
 * every screen change here takes. It is static so fragments can call it with their host activity.
 * The language and text-size items write MyPrefs through setPreference. A language change clears
 * the back stack and reloads home. This class only stores fontSize; nothing in it reads the value
 * back.
 */
package com.midalio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.midalio.HindiFragments.HWatcherhindiFragment;
import com.midalio.HindiFragments.HWeducationFragment;
import com.midalio.HindiFragments.HWhindiFragment;
import com.midalio.HindiFragments.artHindiFragment;
import com.midalio.HindiFragments.campushindiFragment;
import com.midalio.HindiFragments.disttHindiFragment;
import com.midalio.HindiFragments.enviornmentHindiFragment;
import com.midalio.HindiFragments.healthHindiFragment;
import com.midalio.HindiFragments.nationalHindiFragment;
import com.midalio.HindiFragments.otherHindiFragment;
import com.midalio.HindiFragments.piliticsHindiFragment;
import com.midalio.HindiFragments.sportsHindiFragment;
import com.midalio.R;
import com.midalio.fragments.CityLifestyleFragment;
import com.midalio.fragments.EnvironmentFragment;
import com.midalio.fragments.HwCommunityFragment;
import com.midalio.fragments.PoliticsFragment;
import com.midalio.fragments.SearchFragment;
import com.midalio.fragments.bookmarkFragment;
import com.midalio.fragments.midaLioFragment;
import com.midalio.fragments.publicOpinionFragment;

/**
 * The start: hosts every fragment in one container under the window's action bar. The options
 * menu opens the sections, bookmarks, the donor finder and search, and sets the language
 * ("latKey": "1" English, "2" Hindi) and the text size ("fontSize") in MyPrefs.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Every transaction in this class uses this one tag, so all fragments and back-stack entries
     * it creates share the name "DetailsFragment". DetailLoadingFragment declares the same value.
     */
    public static String strTAG = "DetailsFragment";
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String LangKey = "latKey";
    public static final String fontsize = "fontSize";
    /**
     * Assigned in onCreate. showHome and setPreference both dereference it, so neither may run
     * before onCreate.
     */
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // On rotation or process restore, savedInstanceState is non-null and the fragment manager
        // puts back the container's fragment and back stack itself. Calling showHome then would
        // replace that fragment and wipe the stack.
        if (savedInstanceState == null) {
            showHome();
        }
    }

    /**
     * Replaces whatever R.id.container holds. The arguments are attached before the transaction so
     * the new fragment can read them in its own lifecycle. With addToBackStack false the replaced
     * fragment is dropped, and Back will not return to it. commit() schedules the change rather
     * than running it at once, and it fails if called after the activity has saved its state.
     */
    public static void switchFragment(MainActivity activity, Fragment fragment, String tag, boolean addToBackStack, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Shows the home feed of the stored language: "2" is Hindi, anything else English.
     */
    private void showHome() {
        // POP_BACK_STACK_INCLUSIVE with a null name removes every entry, so after a language
        // switch Back does not walk through old-language screens. Home is then added without a
        // back-stack entry, so Back from home leaves the activity.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The value may be "1", "2" or null on first run. Writing the constant first makes the
        // null case fall to English without a check: null → midaLioFragment, "1" →
        // midaLioFragment, "2" → HWatcherhindiFragment.
        if ("2".equals(sharedpreferences.getString(LangKey, null))) {
            switchFragment(this, new HWatcherhindiFragment(), strTAG, false, null);
        } else {
            switchFragment(this, new midaLioFragment(), strTAG, false, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query travels to SearchFragment under "QueryString". The switch goes on the
                // back stack, so Back returns to the screen the search started from.
                Bundle args = new Bundle();
                args.putString("QueryString", query);
                switchFragment(MainActivity.this, new SearchFragment(), strTAG, true, args);
                searchView.clearFocus();
                // Returning true tells the SearchView the submit was handled, so it performs no
                // default action of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // False leaves text changes to the SearchView's default handling. Typing starts no
                // search until submit.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays null for items that act directly and return. Only section and bookmark items set
        // it, and those fall through to the shared switch below.
        Fragment fragment = null;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_politics:
                fragment = new PoliticsFragment();
                break;
            case R.id.menu_environment:
                fragment = new EnvironmentFragment();
                break;
            case R.id.menu_city_lifestyle:
                fragment = new CityLifestyleFragment();
                break;
            case R.id.menu_public_opinion:
                fragment = new publicOpinionFragment();
                break;
            case R.id.menu_community:
                fragment = new HwCommunityFragment();
                break;
            case R.id.menu_hindi_education:
                fragment = new HWeducationFragment();
                break;
            case R.id.menu_hindi_hindi:
                fragment = new HWhindiFragment();
                break;
            case R.id.menu_hindi_art:
                fragment = new artHindiFragment();
                break;
            case R.id.menu_hindi_campus:
                fragment = new campushindiFragment();
                break;
            case R.id.menu_hindi_district:
                fragment = new disttHindiFragment();
                break;
            case R.id.menu_hindi_environment:
                fragment = new enviornmentHindiFragment();
                break;
            case R.id.menu_hindi_health:
                fragment = new healthHindiFragment();
                break;
            case R.id.menu_hindi_national:
                fragment = new nationalHindiFragment();
                break;
            case R.id.menu_hindi_other:
                fragment = new otherHindiFragment();
                break;
            case R.id.menu_hindi_politics:
                fragment = new piliticsHindiFragment();
                break;
            case R.id.menu_hindi_sports:
                fragment = new sportsHindiFragment();
                break;
            case R.id.menu_bookmarks:
                fragment = new bookmarkFragment();
                break;
            case R.id.menu_blood_donor:
                startActivity(new Intent(this, bloodDonorActivity.class));
                return true;
            case R.id.menu_language_english:
                // The preference must be written before showHome, which reads it. commit() updates
                // the in-memory preferences before returning, so showHome sees "1" or "2" at once.
                setPreference(LangKey, "1");
                showHome();
                return true;
            case R.id.menu_language_hindi:
                setPreference(LangKey, "2");
                showHome();
                return true;
            case R.id.menu_text_small:
                // Sizes are stored as strings ("12", "15", "20"). Nothing on screen is redrawn
                // here; whatever reads fontSize picks up the new value the next time it reads.
                setPreference(fontsize, "12");
                return true;
            case R.id.menu_text_medium:
                setPreference(fontsize, "15");
                return true;
            case R.id.menu_text_large:
                setPreference(fontsize, "20");
                return true;
        }
        // Ids that match no case leave fragment null and go to the superclass, which returns false
        // for items it does not know.
        if (fragment != null) {
            switchFragment(this, fragment, strTAG, true, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * commit() writes to disk before returning, on the calling (UI) thread. Its boolean success
     * result is not checked.
     */
    private void setPreference(String key, String value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
