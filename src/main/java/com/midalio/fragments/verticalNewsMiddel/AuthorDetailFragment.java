/*
 * Shows an author's profile page and that author's post list. onCreate reads the post model passed
 * under "MODEL" and the stored language number, and the view setup fills in the author's name,
 * description, photo and fonts from that model. onResume either reattaches the posts already
 * parsed or sends a Volley request for them. The language number picks which site's endpoint is
 * queried. Each returned post becomes a RelativePostModel with a relative age label in
 * CommunityVerticalList, which the ListView adapter is built on.
 */
package com.midalio.fragments.verticalNewsMiddel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.midalio.R;
import com.midalio.activity.AppController;
import com.midalio.activity.MainActivity;
import com.midalio.adapter.CommunityListAdapter;
import com.midalio.adapter.RelativeNewsAdapter;
import com.midalio.models.CommunityVerticalPostMosel;
import com.midalio.models.RelativePostModel;
import com.midalio.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorDetailFragment extends Fragment {

    /**
     * Source of the author ID, name, image and description; setUpAuthorViews and setDataonAuthor
     * read it, so the "MODEL" argument must be present before the view is created.
     */
    CommunityVerticalPostMosel mLatestPostModel;
    ArrayList<RelativePostModel> LatestDataList = new ArrayList<>();
    ProgressBar pbLoadMore;
    TextView  authName, authorDesciption;
    String url;
    ListView recyclerViewRV;
    RelativeNewsAdapter communityListAdapter;
    public String value;
    /**
     * Parsed posts backing the ListView; kept on the instance, so they outlive a recreated view.
     */
    ArrayList<RelativePostModel> CommunityVerticalList = new ArrayList<>();
    private String TAG;
    /**
     * The pattern has no zone field, so post dates are read in the device's default time zone.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    CommunityListAdapter mLatestPostsAdapter;

    ActionBar actionbar;
    int createViewCount = 1;
    public ImageView imageAuthor;
    /**
     * Preferences file and key holding the language number as a string.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String LangKey = "latKey";
    SharedPreferences sharedpreferences;
    public String Language;
    /**
     * 1 selects the main site's endpoint and 2 the Hindi one; any other value leaves url unchanged
     * in getAuthPosts.
     */
    int Lang;

    public AuthorDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            mLatestPostModel = (CommunityVerticalPostMosel) getArguments().getSerializable("MODEL");
            String Description = mLatestPostModel.getDescription();
            Log.e(TAG, "" + Description);
        }
        // On first run no language is stored, so 1 is written with commit, which saves
        // synchronously before the method goes on.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        Language = sharedpreferences.getString(LangKey, null);

        if(Language == null) {

            Lang = 1;

            //save lang 1 key in shared.
            SharedPreferences.Editor editor = sharedpreferences.edit();

            editor.putString(LangKey, String.valueOf(Lang));

            editor.commit();
        }
        else {

            // A stored value that isn't a number makes parseInt throw NumberFormatException here.
            Lang = Integer.parseInt(Language);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.fragment_author_detail, container, false);
        setUpAuthorViews(view);
        return view;
    }

    private void setUpAuthorViews(View view) {
        authName = (TextView) view.findViewById(R.id.authorName);
        authorDesciption = (TextView) view.findViewById(R.id.authorDesciption);
        imageAuthor = (ImageView) view.findViewById(R.id.AuthImage);
        recyclerViewRV = (ListView) view.findViewById(R.id.recyclerViewRV);
        recyclerViewRV.setFocusable(false);
        // Requires the host activity to be a MainActivity with a support action bar; the up arrow
        // is turned on for this page.
        actionbar = ((MainActivity) getActivity()).getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        // createViewCount starts at 1 for each new fragment instance. This fragment's own list is
        // therefore cleared only on this instance's first view creation. When the view is
        // recreated later, the list survives and onResume reuses it without refetching.
        if (createViewCount == 1) {
            CommunityVerticalList.clear();
            createViewCount++;
        }

        // The author ID becomes the author query parameter of the posts request.
        value = mLatestPostModel.getAuthorID();

        setDataonAuthor();
    }


    /**
     * Builds the URL from Lang and queues an asynchronous GET. A success goes to parseResponse; an
     * error is only logged, so the list stays empty and the next onResume sends the request again.
     */
    private void getAuthPosts() {
        if(Lang == 1)
        {
            url = "https://newsportal.example/wp-json/wp/v2/posts?author="+value;
        }

        if (Lang == 2){

            url = "http://hindi.newsportal.example/wp-json/wp/v2/posts?author="+value;
        }


        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, "****RESPONSE***" + response.toString());
                // Parsing json
                parseResponse(response);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "****ERROR***" + error.toString());

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req, "json_obj_req");
    }


    private void parseResponse(JSONArray response) {
        // Each answer holds all of the author's posts, so it replaces an earlier answer's.
        CommunityVerticalList.clear();
        for (int i = 0; i < response.length(); i++) {
            try {
                // Each item has its own try block, so an item with a missing field or an
                // unparsable date is skipped and the rest still load.
                JSONObject object = response.getJSONObject(i);
                RelativePostModel relativePostModel = new RelativePostModel();

                relativePostModel.setId(object.getString("id"));
                // Stores the request URL used for the whole list, not the post's own link, which
                // goes to setShareUrl.
                relativePostModel.setURL(url);

                String dtStart = object.getString("date");

                Date date = format.parse(dtStart);
                long diffInMs = (new Date()).getTime() - date.getTime();
                // toDays truncates: a post 3 days and 5 hours old gives 3 and shows "3 day ago".
                long diffInDays = TimeUnit.MILLISECONDS.toDays(diffInMs);

                if (diffInDays > 0) {
                    // Day buckets: 1–7 shows the day count, 8–15 is 1 week, 16–23 is 2 weeks,
                    // 24–30 is 3 weeks, 31–60 is 1 month, 61–364 is the whole months, and anything
                    // later the whole years. Because branches are checked in order, day 364 lands
                    // in the month bucket.
                    if (diffInDays >= 1 && diffInDays <= 7) {
                        relativePostModel.setDate(diffInDays + " day ago");
                    } else if (diffInDays >= 8 && diffInDays <= 15) {
                        relativePostModel.setDate("1 week ago");
                    } else if (diffInDays >= 16 && diffInDays <= 23) {
                        relativePostModel.setDate("2 week ago");
                    } else if (diffInDays >= 24 && diffInDays <= 30) {
                        relativePostModel.setDate("3 week ago");
                    } else if (diffInDays >= 31 && diffInDays <= 60) {
                        relativePostModel.setDate("1 month ago");
                    } else if (diffInDays >= 61 && diffInDays <= 364) {
                        // Whole months use 30-day blocks: 95 days gives 95 / 30 = 3, "3 month
                        // ago", and 364 gives "12 month ago".
                        relativePostModel.setDate(diffInDays / 30 + " month ago");
                    } else if (diffInDays >= 364) {
                        // 400 days gives 400 / 365 = 1, "1 year ago".
                        relativePostModel.setDate(diffInDays / 365 + " year ago");
                    }
                } else {

                    // Under a day, anything over 60 minutes shows truncated hours, so 150 minutes
                    // gives "2 hours ago", while exactly 60 stays "60 minutes ago".
                    long diffInMin = TimeUnit.MILLISECONDS.toMinutes(diffInMs);
                    if (diffInMin > 60) {
                        long HourDiff = TimeUnit.MILLISECONDS.toHours(diffInMs);
                        relativePostModel.setDate(HourDiff + " hours ago");
                    } else {
                        relativePostModel.setDate(diffInMin + " minutes ago");
                    }
                }
                JSONObject title = object.getJSONObject("title");
                // Html.fromHtml turns the rendered title's HTML and entities into plain text.
                relativePostModel.setTitle(String.valueOf(Html.fromHtml(title.getString("rendered"))));
                relativePostModel.setShareUrl(object.getString("link"));

                relativePostModel.setAuthor(object.getString("author"));

                JSONObject content = object.getJSONObject("content");
                relativePostModel.setDescription(content.getString("rendered"));
                // isNull is true both for an absent key and a JSON null, and either way no
                // thumbnail is set.
                if (!object.isNull("better_featured_image")) {
                    JSONObject featuredImgObj = object.getJSONObject("better_featured_image");
                    String imageUrl = featuredImgObj.getString("source_url");
                    relativePostModel.setThumbnail(imageUrl);
                }
                CommunityVerticalList.add(relativePostModel);
                setAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * An empty list leaves whatever adapter is already on the ListView in place; otherwise a new
     * adapter is built on the same list object, and the Utilities helper is then run on the
     * ListView.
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

        // A list that survived from an earlier view is shown again without a network call; only an
        // empty one triggers getAuthPosts.
        if (CommunityVerticalList.size() > 0) {
            setAdapter();
        } else {
            getAuthPosts();
        }

    }
    private void setDataonAuthor() {

        // Picasso loads the author's image asynchronously and sets it on imageAuthor when it
        // arrives.
        Picasso.with(getActivity()).load(mLatestPostModel.getAuthorImage()).into(imageAuthor);

        authName.setText(mLatestPostModel.getAuthorName());
        authorDesciption.setText(mLatestPostModel.getAuthorDescription());

        // Both Oswald typefaces are read from the app's assets each time the author views are set
        // up.
        Typeface title = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Light.ttf");
        Typeface Authtitle = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Medium.ttf");
        authorDesciption.setTypeface(title);
        authName.setTypeface(Authtitle);
    }

}
