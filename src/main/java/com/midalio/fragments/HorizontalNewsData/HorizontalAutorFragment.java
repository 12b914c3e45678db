/*
 * Shows an author taken from the serialized "MODEL" argument and lists that author's posts,
 * fetched as JSON by Volley from a /wp-json/wp/v2/posts endpoint. onCreate reads the argument and
 * the saved language code. onCreateView binds the header and takes the author ID. onResume then
 * either rebinds the kept post list or, when it is empty, sends the request. The response callback
 * turns each JSON post into a RelativePostModel with a relative age label and rebinds the adapter;
 * since these steps share the list and language fields, the lifecycle order of onCreate,
 * onCreateView, onResume matters.
 */
package com.midalio.fragments.HorizontalNewsData;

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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.midalio.R;
import com.midalio.activity.AppController;
import com.midalio.activity.MainActivity;
import com.midalio.adapter.RelativeNewsAdapter;
import com.midalio.models.CommunityHorizontalPostModel;
import com.midalio.models.RelativePostModel;
import com.midalio.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one author's header (image, name, description) from the "MODEL" argument and lists that
 * author's posts below it, filling this fragment's own list.
 */
public class HorizontalAutorFragment extends Fragment {
    /**
     * Author data from the "MODEL" argument; stays null when the fragment has no arguments, and
     * setUpAuthorViews and setDataonAuthor read it without a check.
     */
    CommunityHorizontalPostModel mLatestPostModel;
    TextView authName;
    public ImageView imageAuthor;
    TextView authorDesciption;
    ListView recyclerViewRV;
    /**
     * Posts shown in the list; it outlives view recreation, so onResume can rebind it without a
     * new request.
     */
    ArrayList<RelativePostModel> CommunityVerticalList = new ArrayList<>();
    RelativeNewsAdapter communityListAdapter;
    /**
     * Starts at 1 so that only the first setUpAuthorViews call clears the list.
     */
    int createViewCount=1;
    /**
     * Last request URL; parseResponse copies it into every parsed post.
     */
    String url;
    public String value;
    private String TAG;
     ActionBar actionbar;
    /**
     * No time zone is set, so post dates are read in the device's default zone; being static, one
     * instance is shared by every fragment of this class.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String LangKey = "latKey";
    SharedPreferences sharedpreferences;
    public String Language;
    /**
     * Numeric language code from preferences; codes 1 and 2 pick the request host in getAuthPosts.
     */
    int Lang;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast expects a CommunityHorizontalPostModel and throws ClassCastException for
            // anything else.
            mLatestPostModel = (CommunityHorizontalPostModel) getArguments().getSerializable("MODEL");
            String des =mLatestPostModel.getDescription();
            // Appending "" turns a null description into the text "null" before it is logged.
            Log.e(TAG, des + "");

        }
        // Get saved language from shared preferences
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        Language = sharedpreferences.getString(LangKey, null);
        // On a first run no value is stored, so code 1 is used and written back for later reads;
        // commit writes it synchronously.
        if (Language == null) {
            Lang = 1;
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(LangKey, String.valueOf(Lang));
            editor.commit();
        } else {
            // A stored value that is not a number makes parseInt throw NumberFormatException.
            Lang = Integer.parseInt(Language);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_horizontal_autor, container, false);
        setUpAuthorViews(view);

        return view;
    }

    /**
     * The list is this fragment's own, so a clear here empties it for this screen only.
     */
    private void setUpAuthorViews(View view) {
        authName=(TextView) view.findViewById(R.id.authorName);
        authorDesciption=(TextView)  view.findViewById(R.id.authorDesciption);
        imageAuthor=(ImageView)  view.findViewById(R.id.AuthImage);
        recyclerViewRV=(ListView)  view.findViewById(R.id.recyclerViewRV);
        recyclerViewRV.setFocusable(false);
        // Later view creations, such as a rebuild when returning to this fragment, skip the clear
        // so onResume finds the posts already loaded.
        if(createViewCount==1)
        {
            CommunityVerticalList.clear();
            createViewCount++;
        }
        // The host activity must be MainActivity, or this cast throws.
        actionbar = ((MainActivity)getActivity()).getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        // Set here, before onResume runs, because getAuthPosts builds the request URL from this
        // author ID.
        value=mLatestPostModel.getAuthorID();
        setDataonAuthor();

    }

    private void getAuthPosts() {
        // Code 1 picks the first host and code 2 the hindi host; url is assigned only for these
        // two codes.
        if (Lang == 1) {
            url = "https://news.example/wp-json/wp/v2/posts?author=" + value;
        }
        if (Lang == 2) {
            url = "http://hindi.news.example/wp-json/wp/v2/posts?author=" + value;
        }
        // Volley runs the GET in the background and hands the parsed array to the listener. On
        // failure only a log line is written, so the list stays empty and the next onResume asks
        // again.
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url, null,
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
        AppController.getInstance().addToRequestQueue(req, "json_obj_req");
    }
    /**
     * Each post becomes a RelativePostModel in the list; a second response replaces the list
     * rather than adding duplicates.
     */
    private void parseResponse(JSONArray response) {
        // Each answer holds all of the author's posts, so it replaces an earlier answer's.
        CommunityVerticalList.clear();

        for (int i = 0; i < response.length(); i++) {
            try {

                JSONObject jsonObject = response.getJSONObject(i);
                RelativePostModel model = new RelativePostModel();
                model.setId(jsonObject.getString("id"));
                model.setURL(url);
                String dataDate = jsonObject.getString("date");
                // A date that doesn't match the pattern throws ParseException, which skips this
                // post only.
                Date date = format.parse(dataDate);
                Date currentTimeStamp = new Date();

                // Age in milliseconds; toDays truncates, so 47 hours gives a diff of 1.
                long diffInMs = currentTimeStamp.getTime() - date.getTime();
                long diff = TimeUnit.MILLISECONDS.toDays(diffInMs);
                // For example, 10 days gives "1 week ago" and 45 days gives "1 month ago", and
                // every age from 61 to 364 days reads the whole months, e.g. 200 days "6 month
                // ago".
                if (diff > 0) {
                    if (diff >= 1 && diff <= 7) {
                        model.setDate(diff + " day ago");
                    } else if (diff >= 8 && diff <= 15) {
                        model.setDate("1 week ago");
                    } else if (diff >= 16 && diff <= 23) {
                        model.setDate("2 week ago");
                    } else if (diff >= 24 && diff <= 30) {
                        model.setDate("3 week ago");
                    } else if (diff >= 31 && diff <= 60) {
                        model.setDate("1 month ago");
                    } else if (diff >= 61 && diff <= 364) {
                        model.setDate(diff / 30 + " month ago");
                    } else if (diff >= 364) {
                        model.setDate(diff / 365 + " year ago");
                    }
                } else {
                    // Under one whole day, up to 60 minutes shows minutes and more shows truncated
                    // hours. For example, 90 minutes gives "1 hours ago".
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diffInMs);
                    if (minutes > 60) {
                        long hours = TimeUnit.MILLISECONDS.toHours(diffInMs);
                        model.setDate(hours + " hours ago");
                    } else {
                        model.setDate(minutes + " minutes ago");
                    }
                }
                // Html.fromHtml decodes the rendered title's markup and entities, and
                // String.valueOf keeps only the plain text.
                model.setTitle(String.valueOf(Html.fromHtml(jsonObject.getJSONObject("title").getString("rendered"))));
                model.setShareUrl(jsonObject.getString("link"));
                model.setAuthor(jsonObject.getString("author"));
                model.setDescription(jsonObject.getJSONObject("content").getString("rendered"));
                // isNull is true both for a missing key and for a JSON null, so such posts are
                // added with no thumbnail.
                if (!jsonObject.isNull("better_featured_image")) {
                    model.setThumbnail(jsonObject.getJSONObject("better_featured_image").getString("source_url"));
                }
                CommunityVerticalList.add(model);
                // Runs after each added post, so the list shows the posts parsed so far, and the
                // last pass covers them all.
                setAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void setAdapter() {
        // Skipped while the list is empty, so an answer with no usable posts leaves the bound
        // adapter as it was.
        if (CommunityVerticalList.size()>0) {
            communityListAdapter = new RelativeNewsAdapter(getActivity(), CommunityVerticalList);
            recyclerViewRV.setAdapter(communityListAdapter);
            // Called after the new adapter is bound, so it works on the current rows.
            Utilities.justifyListViewHeightBasedOnChildren(recyclerViewRV);
        }

    }

    /**
     * Runs after onCreateView, so the views and the author ID already exist. A kept list is
     * rebound; an empty one triggers a fetch.
     */
    public void onResume() {
        super.onResume();
        if (CommunityVerticalList.size()>0) {
            setAdapter();
        } else {
            getAuthPosts();
        }
    }
    private void setDataonAuthor() {

        // Picasso loads the image asynchronously and sets it into the view when it arrives.
        Picasso.with(getActivity()).load(mLatestPostModel.getAuthorImage()).into(imageAuthor);
        authName.setText(mLatestPostModel.getAuthorName());
        authorDesciption.setText(mLatestPostModel.getAuthorDescription());
        // Both typefaces are read from the app's assets again on every call.
        Typeface face_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Light.ttf");
        Typeface face_medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Medium.ttf");
        authorDesciption.setTypeface(face_light);
        authName.setTypeface(face_medium);
    }


}
