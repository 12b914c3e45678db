/*
 * Shows the author of a post, taken from the first entry of a serialized post list in the "MODEL"
 * argument, and lists that author's posts fetched as JSON by Volley. onCreateView reads the saved
 * language code, fills the header from that first entry and keeps its author ID. onResume then
 * either rebinds the kept post list or, when it is empty, sends the request. The response callback
 * turns each JSON post into a RelativePostModel with a relative age label and rebinds the adapter.
 * These steps share the list and language fields, and the lifecycle puts onCreateView before
 * onResume.
 */
package com.midalio.fragments.SinglePostTop;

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
import com.midalio.models.CommunityPostModel;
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

public class SingleNewsAuthorFragment extends Fragment {
    /**
     * Posts from the "MODEL" argument; only the first entry is read, for the author's ID, name,
     * image and description.
     */
    ArrayList<CommunityPostModel> CommunityList;
    CommunityVerticalPostMosel mLatestPostModel;
    TextView authName;
    public ImageView imageAuthor;
    TextView authorDesciption;
    ListView recyclerViewRV;
    ProgressBar pbLoadMore;
    ArrayList<RelativePostModel> LatestDataList = new ArrayList<>();
    /**
     * Posts shown in the list; kept across view recreation so onResume can rebind them without a
     * new request.
     */
    ArrayList<RelativePostModel> CommunityVerticalList = new ArrayList<>();
    RelativeNewsAdapter communityListAdapter;
    CommunityListAdapter mLatestPostsAdapter;
    /**
     * Starts at 1 so that only the first setUpDetailViews call clears the list.
     */
    int createViewCount = 1;
    /**
     * Last request URL; parseResponse copies it into every parsed post.
     */
    String url;
    ActionBar actionbar;
    public String value;
    private String TAG;
    /**
     * No time zone is set, so post dates are read in the device's default zone; the static
     * instance is shared by every fragment of this class.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String LangKey = "latKey";
    SharedPreferences sharedpreferences;
    public String Language;
    /**
     * Numeric language code from preferences; codes 1 and 2 pick the request host.
     */
    int Lang;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_news_author, container, false);
        // Get saved language from shared preferences
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        Language = sharedpreferences.getString(LangKey, null);
        // With no stored value, code 1 is used and saved. Later reads, including by the other
        // author screen that uses the same file and key, then find it.
        if (Language == null) {
            Lang = 1;
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(LangKey, String.valueOf(Lang));
            editor.commit();
        } else {
            // A stored value that is not a number makes parseInt throw NumberFormatException.
            Lang = Integer.parseInt(Language);
        }

        setUpDetailViews(view);
        return view;
    }

    private void setUpDetailViews(View view) {
        authName = (TextView) view.findViewById(R.id.authorName);
        authorDesciption = (TextView) view.findViewById(R.id.authorDesciption);
        imageAuthor = (ImageView) view.findViewById(R.id.AuthImage);
        recyclerViewRV = (ListView) view.findViewById(R.id.recyclerViewRV);
        recyclerViewRV.setFocusable(false);
        // The host activity must be MainActivity, or this cast throws.
        actionbar = ((MainActivity) getActivity()).getSupportActionBar();
        // Later view creations skip the clear, so a list loaded earlier survives for onResume to
        // rebind.
        if (createViewCount == 1) {
            CommunityVerticalList.clear();
            createViewCount++;
        }
        actionbar.setDisplayHomeAsUpEnabled(true);
        // The fragment must have arguments, and the unchecked cast expects an ArrayList of
        // CommunityPostModel under "MODEL".
        CommunityList = (ArrayList<CommunityPostModel>) getArguments().getSerializable("MODEL");

        // With an empty list, value stays unset and the header keeps what the layout shows.
        if (CommunityList.size() > 0) {
            // Set here, before onResume, because getAuthPosts builds the request URL from this
            // author ID.
            value = CommunityList.get(0).getAuthorID();
            setDataonAuthor();
        }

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
        // Volley runs the GET in the background and passes the parsed array to the listener. A
        // failure is only logged, leaving the list empty, so the next onResume sends the request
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
     * The answer replaces the list's posts, and a parse error skips only the failing post.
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
                // A date that doesn't fit the pattern throws ParseException, and the catch below
                // skips just this post.
                Date date = format.parse(dataDate);
                Date currentTimeStamp = new Date();

                long diffInMs = currentTimeStamp.getTime() - date.getTime();
                // toDays truncates, so an age of 47 hours gives a diff of 1.
                long diff = TimeUnit.MILLISECONDS.toDays(diffInMs);
                // Whole-day ages get coarse labels. For example, 3 days gives "3 day ago", 20 days
                // "2 week ago", 90 days "3 month ago" and 730 days "2 year ago".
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
                    // Under one whole day, more than 60 minutes shows truncated hours, so 150
                    // minutes gives "2 hours ago"; otherwise it shows minutes.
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
                // isNull is true for a missing key and for a JSON null alike, so such posts are
                // added without a thumbnail.
                if (!jsonObject.isNull("better_featured_image")) {
                    model.setThumbnail(jsonObject.getJSONObject("better_featured_image").getString("source_url"));
                }
                CommunityVerticalList.add(model);
                // Runs after each added post, so the list grows as parsing goes on, and the last
                // pass shows every parsed post.
                setAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setAdapter() {
        // Skipped while the list is empty, so an answer with no usable posts leaves the bound
        // adapter in place.
        if (CommunityVerticalList.size() > 0) {
            communityListAdapter = new RelativeNewsAdapter(getActivity(), CommunityVerticalList);
            recyclerViewRV.setAdapter(communityListAdapter);
            // Called after the new adapter is bound, so it works on the current rows.
            Utilities.justifyListViewHeightBasedOnChildren(recyclerViewRV);
        }

    }

    /**
     * The list is refetched only when it is empty, meaning the first visit or an earlier fetch that
     * brought no posts.
     */
    public void onResume() {
        super.onResume();
        if (CommunityVerticalList.size() > 0) {
            setAdapter();
        } else {
            getAuthPosts();
        }
    }

    private void setDataonAuthor() {

        // Reads from the first entry only, which setUpDetailViews checked exists; Picasso fills
        // the image asynchronously.
        Picasso.with(getActivity()).load(CommunityList.get(0).getAuthorImage()).into(imageAuthor);
        authName.setText(CommunityList.get(0).getAuthorName());
        authorDesciption.setText(CommunityList.get(0).getAuthorDescription());
        // Both typefaces are read from the app's assets again on every call.
        Typeface face_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Light.ttf");
        Typeface face_medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Medium.ttf");
        authorDesciption.setTypeface(face_light);
        authName.setTypeface(face_medium);


    }

}
