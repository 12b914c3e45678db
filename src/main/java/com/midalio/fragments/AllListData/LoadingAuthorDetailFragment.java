/*
 * Shows an author's profile header and a list of that author's posts. The author arrives as a
 * serialized model under "MODEL" in the arguments, and onCreate also reads the language setting,
 * which selects the site the posts come from. Each view setup fills the header from the model and
 * sets the author ID. onResume then either rebinds posts already held or sends a Volley GET, whose
 * JSON array answer parseResponse turns into post models for a ListView. The post list is a field
 * of the fragment, so it outlives the fragment's views.
 */
package com.midalio.fragments.AllListData;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.midalio.R;
import com.midalio.activity.AppController;
import com.midalio.activity.MainActivity;
import com.midalio.adapter.RelativeNewsAdapter;
import com.midalio.models.CommunityVerticalLoadingModel;
import com.midalio.models.RelativePostModel;
import com.midalio.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadingAuthorDetailFragment extends Fragment {
    /**
     * Preference file and key that hold the language code as a string; "1" is written as the
     * default when the key is missing.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String LangKey = "latKey";
    /**
     * Shared parser for post dates; the pattern carries no zone, so dates are read in the device's
     * default time zone.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private String TAG;
    CommunityVerticalLoadingModel mLatestPostModel;
    ArrayList<RelativePostModel> CommunityVerticalList = new ArrayList<>();
    /**
     * Starts at 1 so the post list is cleared only on the first view setup of this
     * instance. Later setups, such as returning from the back stack, keep the posts already
     * loaded.
     */
    int createViewCount = 1;
    String url;
    public String value;
    ActionBar actionbar;
    SharedPreferences sharedpreferences;
    /**
     * Language code from preferences; in getAuthPosts, 1 and 2 each select one site host.
     */
    int Lang;
    public String Language;


    public ImageView imageAuthor;
    TextView authName, authorDesciption;
    ListView recyclerViewRV;
    RelativeNewsAdapter communityListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The model supplies the author ID, name, image and description used by the header and
            // the post query, and setUpAuthorViews reads it unconditionally.
            mLatestPostModel = (CommunityVerticalLoadingModel) getArguments().getSerializable("MODEL");

            String des = mLatestPostModel.getDescription();
            Log.e(TAG, "" + des);

        }
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        Language = sharedpreferences.getString(LangKey, null);
        // On first run no language is stored, so code 1 is saved and used; commit writes it
        // synchronously before onCreate continues.
        if (Language == null) {
            Lang = 1;
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(LangKey, String.valueOf(Lang));
            editor.commit();
        } else {
            // A stored value must be a decimal integer string, otherwise parseInt throws
            // NumberFormatException here.
            Lang = Integer.parseInt(Language);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading_author_detail, container, false);
        setUpAuthorViews(view);
        return view;
    }

    private void setUpAuthorViews(View view) {
        authName = (TextView) view.findViewById(R.id.authorName);
        authorDesciption = (TextView) view.findViewById(R.id.authorDesciption);
        imageAuthor = (ImageView) view.findViewById(R.id.AuthImage);

        recyclerViewRV = (ListView) view.findViewById(R.id.recyclerViewRV);
        recyclerViewRV.setFocusable(false);
        if (createViewCount == 1) {
            CommunityVerticalList.clear();
            createViewCount++;
        }

        // The host activity must be MainActivity, or this cast fails.
        actionbar = ((MainActivity) getActivity()).getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        // Set here because onResume runs after view setup and builds the query from this value.
        value = mLatestPostModel.getAuthorID();
        setDataonAuthor();

    }

    private void getAuthPosts() {


        if (Lang == 1) {
            // Asks for posts by this author, so an author ID of 12 ends the URL with author=12.
            url = "https://newsportal.example/wp-json/wp/v2/posts?author=" + value;


        }
        if (Lang == 2) {

            url = "https://hindi.newsportal.example/wp-json/wp/v2/posts?author=" + value;

        }
        // Asynchronous GET expecting a JSON array; success hands the array to parseResponse, while
        // a failure is only logged and leaves the list as it was.
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d(TAG, "****RESPONSE***" + response.toString());
                        parseResponse(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                Log.d(TAG, "****ERROR***" + error.toString());

            }
        });


        //Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }


    private void parseResponse(JSONArray response) {
        // Each answer holds all of the author's posts, so it replaces an earlier answer's.
        CommunityVerticalList.clear();


        // Each array element becomes one post; an element that fails to parse (missing field, bad
        // date) throws into the catch below, is skipped, and the loop continues with the next one.
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                RelativePostModel model = new RelativePostModel();
                model.setId(jsonObject.getString("id"));
                // Every post stores the query URL rather than its own address; the post's own link
                // goes into the share URL below.
                model.setURL(url);
                String date = jsonObject.getString("date");
                Date mDate = format.parse(date);
                Date crtDate = new Date();
                // Age of the post in milliseconds, measured from its publication time to now.
                long diff = crtDate.getTime() - mDate.getTime();

                long diffInDays = TimeUnit.MILLISECONDS.toDays(diff);
                long diffInMins;
                // Ages of a day or more fall into coarse buckets, e.g. 10 days gives "1 week ago",
                // 45 gives "1 month ago", 100 gives 100/30 = "3 month ago" and 400 gives 400/365 =
                // "1 year ago", with integer division dropping the remainder.
                if (diffInDays > 0) {
                    if (diffInDays >= 1 && diffInDays <= 7) {
                        model.setDate(diffInDays + " day ago");
                    } else if (diffInDays >= 8 && diffInDays <= 15) {
                        model.setDate("1 week ago");
                    } else if (diffInDays >= 16 && diffInDays <= 23) {
                        model.setDate("2 week ago");
                    } else if (diffInDays >= 24 && diffInDays <= 30) {
                        model.setDate("3 week ago");
                    } else if (diffInDays >= 31 && diffInDays <= 60) {
                        model.setDate("1 month ago");
                    } else if (diffInDays >= 61 && diffInDays <= 364) {
                        model.setDate(diffInDays / 30 + " month ago");
                    } else if (diffInDays >= 364) {
                        model.setDate(diffInDays / 365 + " year ago");
                    }

                } else {
                    // Under a day, anything over 60 minutes is shown in whole hours, so 150
                    // minutes gives "2 hours ago"; 60 minutes or less is shown in minutes.
                    diffInMins = TimeUnit.MILLISECONDS.toMinutes(diff);
                    if (diffInMins > 60) {
                        long diffInHrs = TimeUnit.MILLISECONDS.toHours(diff);
                        model.setDate(diffInHrs + " hours ago");
                    } else {
                        model.setDate(diffInMins + " minutes ago");
                    }
                }


                String title = jsonObject.getJSONObject("title").getString("rendered");
                // The rendered title is HTML, so it is converted to plain text before storing.
                Spanned sp = Html.fromHtml(title);
                model.setTitle(String.valueOf(sp));

                model.setShareUrl(jsonObject.getString("link"));

                String authorId = jsonObject.getString("author");
                model.setAuthor(authorId);

                // The content is stored as raw rendered HTML, not converted like the title.
                model.setDescription(jsonObject.getJSONObject("content").getString("rendered"));


                // Posts without a featured image keep the model's default thumbnail.
                if (!jsonObject.isNull("better_featured_image")) {
                    String imageUrl = jsonObject.getJSONObject("better_featured_image")
                            .getString("source_url");
                    model.setThumbnail(imageUrl);
                }

                // adding post to the list
                CommunityVerticalList.add(model);
                // Called after each added post, so the list is rebound once per post while the
                // answer is parsed.
                setAdapter();


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Builds a fresh adapter over the list each time, attaches it, then calls the Utilities height
     * helper on the ListView; an empty list leaves the ListView untouched.
     */
    private void setAdapter() {

        if (CommunityVerticalList.size() > 0) {
            communityListAdapter = new RelativeNewsAdapter(getActivity(), CommunityVerticalList);
            recyclerViewRV.setAdapter(communityListAdapter);
            Utilities.justifyListViewHeightBasedOnChildren(recyclerViewRV);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty list is reused. An empty one triggers the only fetch for the current
        // author ID.
        if (CommunityVerticalList.size() > 0) {
            setAdapter();
        } else {
            getAuthPosts();
        }

    }

    private void setDataonAuthor() {
        // Picasso loads the author image asynchronously into the header ImageView.
        Picasso.with(getActivity())
                .load(mLatestPostModel.getAuthorImage())
                .into(imageAuthor);

        authName.setText(mLatestPostModel.getAuthorName());
        authorDesciption.setText(mLatestPostModel.getAuthorDescription());


        // Both typefaces are loaded from app assets on every view setup: light for the
        // description, medium for the name.
        Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Light.ttf");
        Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Medium.ttf");

        authorDesciption.setTypeface(font1);
        authName.setTypeface(font2);


    }
}
