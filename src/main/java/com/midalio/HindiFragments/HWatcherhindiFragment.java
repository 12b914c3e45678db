/*
 * Shows a news feed screen with four parts: one header post, a top list of the next five posts, a
 * bottom list that grows page by page as the user scrolls, and a horizontal strip of videos.
 * onCreateView binds the four model lists from singletons and finds the views. onResume then
 * either rebuilds the views from those lists or starts the first post and video requests on the
 * app's Volley queue. Each response is parsed into models that are appended to the lists, and the
 * matching adapter is rebuilt after every append. The post requests share the loading flag and the
 * page counter, so a new post request starts only when no other is out.
 */
package com.midalio.HindiFragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.midalio.R;
import com.midalio.activity.AppController;
import com.midalio.activity.MainActivity;
import com.midalio.adapter.CommunityListAdapter;
import com.midalio.adapter.CommunityListLoadingAdapter;
import com.midalio.adapter.communityAdapter;
import com.midalio.adapter.communityHorizontalAdapter;
import com.midalio.adapter.communityVerticalAdapter;
import com.midalio.fragments.SinglePostTop.SingleDetailFragment;
import com.midalio.models.CommunityHorizontalPostModel;
import com.midalio.models.CommunityPostModel;
import com.midalio.models.CommunityVerticalLoadingModel;
import com.midalio.models.CommunityVerticalPostMosel;
import com.midalio.singleton.HWHorizontalSingleton;
import com.midalio.singleton.HWSingleton;
import com.midalio.singleton.HWVerticalLoadingSingleton;
import com.midalio.singleton.HWVerticalSingleton;
import com.midalio.utils.Utilities;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose view state lives partly in shared singleton lists, so its data can outlast both
 * the view and the fragment instance.
 */
public class HWatcherhindiFragment extends Fragment
{

    /**
     * Back-stack tag passed to MainActivity.switchFragment when the header is clicked.
     */
    public static String strTAG = "DetailsFragment";

    String TAG;
    communityVerticalAdapter CommunityVerticalAdapter;
    communityHorizontalAdapter CommunityHorizontalAdapter;
    TextView CommunityTitle;
    ImageView CommunityImage;
    RecyclerView communityVertical, communityHorizontal;
    /**
     * Copied into every top-list model by parseResponseTopList.
     */
    String url;
    /**
     * some integer variable *
     */
    int page = 1;
    /**
     * True while a page request is out; reaching the bottom then asks for nothing more.
     */
    boolean loading;
    /**
     * Header list. parseResponse adds only element 0 of page 1, and setTopHeader shows its first
     * entry.
     */
    ArrayList<CommunityPostModel> CommunityList;
    /**
     * Top list. It holds posts 1 to 5 of page 1, added by parseResponseTopList.
     */
    ArrayList<CommunityVerticalPostMosel> CommunityVerticalList;
    /**
     * Bottom list. It holds posts from index 6 of page 1 plus every post of the later pages.
     */
    ArrayList<CommunityVerticalLoadingModel> CommunityVerticalListLoading;
    /**
     * Video strip list. parseResponseVideos clears it and refills it from each answer.
     */
    ArrayList<CommunityHorizontalPostModel> CommunityHorizontalList;
    /**
     * Holds a single post while parseResponseLatestLoading appends it to the bottom list.
     */
    ArrayList<CommunityVerticalLoadingModel> LatestDataListLoading = new ArrayList<>();
    int createViewCount = 1;
    /**
     * ListView  *
     */
    ListView mComunityListView, mComunityBottomListView;
    CommunityListLoadingAdapter communityListLoadingAdapter;
    CommunityListAdapter communityListAdapter;
    communityAdapter communityPostAdpter;
    ActionBar actionbar;
    LinearLayout LatestClick;
    NestedScrollView activity_main_scroll;
    Handler handler = new Handler();
    private AVLoadingIndicatorView avi;
    LinearLayout communityLatestNews;
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            actionbar.show();
        }
    };
    private Runnable runnableCode1 = new Runnable() {
        @Override
        public void run() {
            actionbar.hide();
        }
    };
    /**
     * Parses the feed's local timestamps, which carry no zone, so they are read in the device's
     * default time zone. All four parsers share this one instance, and they run in Volley response
     * callbacks on the main thread.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_hwatcherhindi, container, false);

        // The lists must be bound before setUpLatestViews, which clears them on the first view of
        // this instance.
        CommunityList = HWSingleton.getInstance().getmLatestPostsArrayList();
        CommunityVerticalList = HWVerticalSingleton.getInstance().getmLatestPostsArrayList();
        CommunityHorizontalList = HWHorizontalSingleton.getInstance().getmLatestPostsArrayList();
        CommunityVerticalListLoading = HWVerticalLoadingSingleton.getInstance().getmLatestPostsArrayList();

        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        actionbar = ((MainActivity) getActivity()).getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);

        // setUpLatestViews must run first, because the scroll listener is attached to
        // activity_main_scroll, which that method looks up.
        setUpLatestViews(view);
        setUpCommunityListner();
        return view;
    }

    private void setUpLatestViews(View v) {
        CommunityImage = (ImageView) v.findViewById(R.id.CommunityImage);
        CommunityTitle = (TextView) v.findViewById(R.id.CommunityTitle);
        mComunityListView = (ListView) v.findViewById(R.id.mComunityListView);
        mComunityBottomListView = (ListView) v.findViewById(R.id.mComunityBottomListView);
        mComunityListView.setFocusable(false);
        mComunityBottomListView.setFocusable(false);
        communityHorizontal = (RecyclerView) v.findViewById(R.id.communityHorizontal);
        communityLatestNews = (LinearLayout) v.findViewById(R.id.communityLatestNews);
        activity_main_scroll = (NestedScrollView) v.findViewById(R.id.activity_main_scroll);
        avi = (AVLoadingIndicatorView) v.findViewById(R.id.avi);
        LatestClick = (LinearLayout) v.findViewById(R.id.LatestClick);

        // createViewCount starts at 1 for each new fragment instance, so the shared singleton lists
        // are cleared once per instance. When the view of the same instance is recreated, for
        // example on return from the back stack, the counter is already 2 and the kept data is
        // reused by onResume.
        if (createViewCount == 1) {
            CommunityList.clear();
            CommunityVerticalList.clear();
            CommunityHorizontalList.clear();
            CommunityVerticalListLoading.clear();
            createViewCount++;
        }


        // Opens SingleDetailFragment and passes the header list as a Serializable under the key
        // "MODEL".
        LatestClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingleDetailFragment singleDetailFragment = new SingleDetailFragment();
                Bundle args = new Bundle();
                args.putSerializable("MODEL", CommunityList);
                MainActivity.switchFragment((MainActivity) getActivity(), singleDetailFragment, strTAG, true, args);
            }
        });
    }

    /**
     * Scroll listener: loads the next page when the bottom is reached
     */
    public void setUpCommunityListner() {

        if (activity_main_scroll != null) {
            // Called on every change of scroll position. Only the bottom-edge case below does any
            // work; the other branches just log.
            activity_main_scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY > oldScrollY) {
                        Log.i(TAG, "Scroll DOWN");
                    }
                    if (scrollY < oldScrollY) {
                        Log.i(TAG, "Scroll UP");
                    }
                    if (scrollY == 0) {
                        Log.i(TAG, "TOP SCROLL");
                    }
                    // This is true only when the content's bottom edge meets the viewport's bottom
                    // edge. For example, a 3000 px child in a 1000 px viewport triggers at scrollY
                    // 2000. page is raised before the request, so the request asks for the next
                    // page. While a page request is out, the bottom asks for nothing more.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !loading) {
                        Log.i(TAG, "BOTTOM SCROLL");
                        page = page + 1;
                        getLoadingLatestNews();
                    }
                }
            });
        }
    }



    private void getLoadingLatestNews() {

        String URL = "http://hindi.news-portal.example/wp-json/wp/v2/posts?&page=" + page;
        Log.e(TAG, "******URL******" + URL);
        // The flag is set before the request is queued. That way a second scroll event arriving
        // before the answer sees loading and sends nothing.
        loading = true;
        // Each bottom-of-scroll event with no request out sends a new request under the same tag.
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(Request.Method.GET, URL, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // The flag is cleared before parsing, so a scroll during the row-by-row rebuild
                // can already ask for the page after this one.
                loading = false;
                Log.d(TAG, "****RESPONSE***" + response.toString());
                parseResponseLatestLoading(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "****ERROR***" + error.toString());
                loading = false;
                page--;
                // A failed page request is treated as the end of the feed. The toast appears and
                // the loading indicator is hidden. page goes back by one, so the next scroll to
                // the bottom asks for the failed page again.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No More Data Found", Toast.LENGTH_SHORT).show();
                }
                avi.hide();
            }
        });

        // Volley calls both listeners on the main thread, which is why the parsers may change
        // views directly.
        AppController.getInstance().addToRequestQueue(jsObjRequest, "json_obj_req");
    }

    /**
     * Parses one later page and appends its posts to the bottom list. Unlike the page-1 parsers,
     * it takes every index of the array.
     */
    private void parseResponseLatestLoading(JSONArray response) {
        // An exception skips the failing post and is logged; the posts after it are still read.
        for (int i = 0; i < response.length(); i++) {

            try {
                JSONObject jsonObject = response.getJSONObject(i);
                CommunityVerticalLoadingModel model = new CommunityVerticalLoadingModel();
                // JSONObject.getString also turns a numeric id into its text form.
                model.setId(jsonObject.getString("id"));

                // isNull is true both when the key is missing and when it holds JSON null. A post
                // without a featured image keeps the model's default image fields.
                if (!jsonObject.isNull("better_featured_image")) {
                    // The thumbnail and the medium image both take the thumbnail-size URL.
                    model.setThumbnail(jsonObject.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url"));
                    model.setMediumImage(jsonObject.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url"));
                }
                model.setShareUrl(jsonObject.getString("link"));
                // Html.fromHtml decodes the entities and tags in the rendered title, and
                // String.valueOf turns the result into plain text.
                model.setTitle(String.valueOf(Html.fromHtml(jsonObject.getJSONObject("title").getString("rendered"))));

                String mytime = jsonObject.getString("date");


                // A date that does not match the pattern throws ParseException. The loop's catch
                // then skips this post.
                java.util.Date Mydate = format.parse(mytime);
                java.util.Date date = new java.util.Date();
                // A post dated later than the device clock gives a negative diff. days is then
                // zero or below, and the minutes branch shows a count of zero or less.
                long diff = date.getTime() - Mydate.getTime();

                long days = TimeUnit.MILLISECONDS.toDays(diff);

                // The day buckets map as follows: 1 to 7 days shows the count, 8 to 15 shows "1
                // week ago", 16 to 23 "2 week ago", 24 to 30 "3 week ago", 31 to 60 "1 month ago",
                // and 61 to 364 the whole months. Because 364 is taken by the earlier branch, the
                // years are reached only from 365 days. For example, 10 days shows "1 week ago" and
                // 90 days shows "3 month ago".
                if (days > 0) {
                    if (days >= 1 && days <= 7) {
                        model.setDate(days + " day ago");
                    } else if (days >= 8 && days <= 15) {
                        model.setDate("1 week ago");
                    } else if (days >= 16 && days <= 23) {
                        model.setDate("2 week ago");
                    } else if (days >= 24 && days <= 30) {
                        model.setDate("3 week ago");
                    } else if (days >= 31 && days <= 60) {
                        model.setDate("1 month ago");
                    } else if (days >= 61 && days <= 364) {
                        model.setDate(days / 30 + " month ago");
                    } else if (days >= 364) {
                        model.setDate(days / 365 + " year ago");
                    }
                } else {
                    // Under one day the time is shown in hours or minutes. For example, 5 h 30 min
                    // gives minutes 330, which is more than 60, so hours is 5 and the text is "5
                    // hours ago". A diff of exactly 60 minutes stays "60 minutes ago".
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                    if (minutes > 60) {
                        long hours = TimeUnit.MILLISECONDS.toHours(diff);
                        model.setDate(hours + " hours ago");
                    } else {
                        model.setDate(minutes + " minutes ago");
                    }
                }

                model.setAuthor(jsonObject.getString("author"));
                model.setDescription(jsonObject.getJSONObject("content").getString("rendered"));

                // Page 1 is already split across header, top list and bottom list by
                // getLatestPosts, so only later pages are appended here.
                // LatestDataListLoading is cleared before each add, so every loop pass appends
                // exactly one post.
                if (page > 1) {
                    LatestDataListLoading.clear();
                    LatestDataListLoading.add(model);
                    CommunityVerticalListLoading.addAll(LatestDataListLoading);
                }
                // The bottom adapter is rebuilt after each post, so the list grows one row at a
                // time and its height is recomputed on every pass.
                setBottomListView();

            } catch (Exception e) {
                Log.e(TAG, "****ERROR***" + e);
            }
        }

    }

    /**
     * Asks the YouTube Data API search endpoint for a channel's six newest items, ordered by date.
     * The answer replaces the whole video strip.
     */
    private void getLatestVideos() {
        String URL = "https://www.googleapis.com/youtube/v3/search?key=YOUR_API_KEY&channelId=YOUR_CHANNEL_ID&part=snippet,id&order=date&maxResults=6";
        // The regular expression replaces the key value, up to the next ampersand, with asterisks
        // before the URL is logged.
        Log.e(TAG, "******URL******" + URL.replaceAll("key=[^&]*", "key=***"));
        /****** JSONObjectRequest *******/
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "****RESPONSE***" + response.toString());
                        parseResponseVideos(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure is only logged. The strip list stays empty, so the next
                        // onResume sends the request again.
                        Log.d(TAG, "****ERROR***" + error.toString());
                    }
                });

        AppController.getInstance().addToRequestQueue(jsObjRequest, "json_obj_req");
    }

    private void parseResponseVideos(JSONObject response) {
        // Each answer holds the whole strip, so it replaces what an earlier answer added.
        CommunityHorizontalList.clear();
        try {

            // If the answer has no "items" array, getJSONArray throws. The outer catch then leaves
            // the strip list empty, as cleared above.
            JSONArray items = response.getJSONArray("items");

            for(int i = 0; i < items.length(); i++){
                try {
                    JSONObject jsonObject = items.getJSONObject(i);

                    CommunityHorizontalPostModel communityHorizontalPostModel = new CommunityHorizontalPostModel();


                    // The thumbnail is read only when snippet is present. The title and description
                    // below read snippet unconditionally, so an item without it throws and is
                    // skipped.
                    if(!jsonObject.isNull("snippet")){
                        communityHorizontalPostModel.setThumbnail(jsonObject.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                    }

                    // Search results that are channels or playlists have no id.videoId. They throw
                    // here and are skipped by the inner catch.
                    communityHorizontalPostModel.setYoutubeid(jsonObject.getJSONObject("id").getString("videoId"));

                    JSONObject snippet = jsonObject.getJSONObject("snippet");
                    communityHorizontalPostModel.setTitle(snippet.getString("description"));
                    communityHorizontalPostModel.setDescription(snippet.getString("description"));

                    CommunityHorizontalList.add(communityHorizontalPostModel);
                    // The horizontal adapter and layout manager are rebuilt after each video, so
                    // the strip fills in one item at a time.
                    setHorizonalAdapter();
                } catch (Exception e) {
                    Log.e(TAG, "****ERROR***" + e);
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Builds the top list from page 1. Only indices 1 to 5 are taken, so the list gets at most
     * five posts per call. Index 0 belongs to the header and indices 6 and up to the bottom list.
     */
    private void parseResponseTopList(JSONArray response) {
        for (int i = 0; i < response.length(); i++) {

            try {
                // Other indices still run the loop but do nothing, so a short array of, say, three
                // posts gives top-list entries only for indices 1 and 2.
                if (i > 0 && i < 6) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    CommunityVerticalPostMosel model = new CommunityVerticalPostMosel();
                    model.setId(jsonObject.getString("id"));

                    if (!jsonObject.isNull("better_featured_image")) {
                        model.setThumbnail(jsonObject.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url"));
                        model.setMediumImage(jsonObject.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url"));
                    }
                    model.setShareUrl(jsonObject.getString("link"));
                    model.setTitle(String.valueOf(Html.fromHtml(jsonObject.getJSONObject("title").getString("rendered"))));
                    // Each model gets the current value of the url field.
                    model.setURL(url);

                    String mytime = jsonObject.getString("date");


                    java.util.Date Mydate = format.parse(mytime);


                    java.util.Date date = new java.util.Date();
                    long diff = date.getTime() - Mydate.getTime();


                    long days = TimeUnit.MILLISECONDS.toDays(diff);
                    if (days > 0) {
                        if (days >= 1 && days <= 7) {
                            model.setDate(days + " day ago");
                        } else if (days >= 8 && days <= 15) {
                            model.setDate("1 week ago");
                        } else if (days >= 16 && days <= 23) {
                            model.setDate("2 week ago");
                        } else if (days >= 24 && days <= 30) {
                            model.setDate("3 week ago");
                        } else if (days >= 31 && days <= 60) {
                            model.setDate("1 month ago");
                        } else if (days >= 61 && days <= 364) {
                            model.setDate(days / 30 + " month ago");
                        } else if (days >= 364) {
                            model.setDate(days / 365 + " year ago");
                        }
                    } else {
                        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                        if (minutes > 60) {
                            long hours = TimeUnit.MILLISECONDS.toHours(diff);
                            model.setDate(hours + " hours ago");
                        } else {
                            model.setDate(minutes + " minutes ago");
                        }
                    }

                    model.setAuthor(jsonObject.getString("author"));
                    model.setDescription(jsonObject.getJSONObject("content").getString("rendered"));
                    // The whole top list is rebuilt after each post, so the last call shows every
                    // post added so far.
                    CommunityVerticalList.add(model);
                    setTopHeaderListView();
                }
            } catch (Exception e) {
                Log.e(TAG, "****ERROR***" + e);
            }
        }
    }

    /**
     * Appends page-1 posts from index 6 onward to the bottom list. With the WordPress REST API's
     * default of ten posts per page, that is indices 6 to 9.
     */
    private void parseResponseBottomList(JSONArray response) {
        for (int i = 0; i < response.length(); i++) {

            try {
                if (i >= 6) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    CommunityVerticalLoadingModel model = new CommunityVerticalLoadingModel();
                    model.setId(jsonObject.getString("id"));

                    if (!jsonObject.isNull("better_featured_image")) {
                        model.setThumbnail(jsonObject.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url"));
                        model.setMediumImage(jsonObject.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url"));
                    }
                    model.setTitle(String.valueOf(Html.fromHtml(jsonObject.getJSONObject("title").getString("rendered"))));

                    String mytime = jsonObject.getString("date");
                    // As in the other parsers, a malformed date throws and skips only this post in
                    // this section.
                    java.util.Date Mydate = format.parse(mytime);

                    java.util.Date date = new java.util.Date();
                    model.setShareUrl(jsonObject.getString("link"));

                    long diff = date.getTime() - Mydate.getTime();
                    long days = TimeUnit.MILLISECONDS.toDays(diff);
                    if (days > 0) {
                        if (days >= 1 && days <= 7) {
                            model.setDate(days + " day ago");
                        } else if (days >= 8 && days <= 15) {
                            model.setDate("1 week ago");
                        } else if (days >= 16 && days <= 23) {
                            model.setDate("2 week ago");
                        } else if (days >= 24 && days <= 30) {
                            model.setDate("3 week ago");
                        } else if (days >= 31 && days <= 60) {
                            model.setDate("1 month ago");
                        } else if (days >= 61 && days <= 364) {
                            model.setDate(days / 30 + " month ago");
                        } else if (days >= 364) {
                            model.setDate(days / 365 + " year ago");
                        }
                    } else {
                        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                        if (minutes > 60) {
                            long hours = TimeUnit.MILLISECONDS.toHours(diff);
                            model.setDate(hours + " hours ago");
                        } else {
                            model.setDate(minutes + " minutes ago");
                        }
                    }

                    model.setAuthor(jsonObject.getString("author"));
                    model.setDescription(jsonObject.getJSONObject("content").getString("rendered"));
                    // The list is appended to, not cleared, so any later pages already loaded stay
                    // after these rows.
                    CommunityVerticalListLoading.add(model);
                    setBottomListView();
                }
            } catch (Exception e) {
                Log.e(TAG, "****ERROR***" + e);
            }
        }
    }

    /**
     * Requests the first post page. onResume calls it only when the header list is empty and no
     * post request is out.
     */
    private void getLatestPosts() {

        String URL = "http://hindi.news-portal.example/wp-json/wp/v2/posts?page=" + page;
        Log.e(TAG, "******URL******" + URL);
        // Setting the flag here also blocks the scroll listener's page requests until this answer
        // or error arrives.
        loading = true;
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(Request.Method.GET, URL, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                loading = false;
                Log.d(TAG, "****RESPONSE***" + response.toString());
                // The same array is read in three separate passes split by index: 0 for the
                // header, 1 to 5 for the top list, and 6 onward for the bottom list. A post that
                // throws in one pass is missing only from that section.
                parseResponse(response);
                parseResponseTopList(response);
                parseResponseBottomList(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure nothing is shown. The header list stays empty, so the next onResume
                // asks for the posts again.
                loading = false;
                Log.d(TAG, "****ERROR***" + error.toString());
            }
        });


        AppController.getInstance().addToRequestQueue(jsObjRequest, "json_obj_req");

    }

    /**
     * Builds the header model from element 0 only. Every other index is passed over.
     */
    private void parseResponse(JSONArray response) {
        for (int i = 0; i < response.length(); i++) {
            try {
                if (i == 0) {
                    JSONObject jsonObject = response.getJSONObject(i);

                    CommunityPostModel model = new CommunityPostModel();
                    model.setId(jsonObject.getString("id"));
                    if (!jsonObject.isNull("better_featured_image")) {
                        // The header thumbnail comes from the featured image's own source_url,
                        // while the medium image uses the thumbnail-size URL, as the lists do.
                        model.setThumbnail(jsonObject.getJSONObject("better_featured_image").getString("source_url"));
                        model.setMediumImage(jsonObject.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url"));
                    }
                    model.setTitle(String.valueOf(Html.fromHtml(jsonObject.getJSONObject("title").getString("rendered"))));
                    //change time formate
                    String mytime = jsonObject.getString("date");
                    java.util.Date Mydate = format.parse(mytime);
                    java.util.Date date = new java.util.Date();
                    model.setShareUrl(jsonObject.getString("link"));
                    long diff = date.getTime() - Mydate.getTime();
                    long days = TimeUnit.MILLISECONDS.toDays(diff);
                    if (days > 0) {
                        if (days >= 1 && days <= 7) {
                            model.setDate(days + " day ago");
                        } else if (days >= 8 && days <= 15) {
                            model.setDate("1 week ago");
                        } else if (days >= 16 && days <= 23) {
                            model.setDate("2 week ago");
                        } else if (days >= 24 && days <= 30) {
                            model.setDate("3 week ago");
                        } else if (days >= 31 && days <= 60) {
                            model.setDate("1 month ago");
                        } else if (days >= 61 && days <= 364) {
                            model.setDate(days / 30 + " month ago");
                        } else if (days >= 364) {
                            model.setDate(days / 365 + " year ago");
                        }
                    } else {
                        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                        if (minutes > 60) {
                            long hours = TimeUnit.MILLISECONDS.toHours(diff);
                            model.setDate(hours + " hours ago");
                        } else {
                            model.setDate(minutes + " minutes ago");
                        }
                    }
                    model.setDescription(jsonObject.getJSONObject("content").getString("rendered"));
                    model.setAuthor(jsonObject.getString("author"));
                    // After the add, setTopHeader shows element 0 of the list. That is this post
                    // when the list was empty, as onCreateView leaves it on first use.
                    CommunityList.add(model);
                    setTopHeader();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * Top Header Set Up
     */
    private void setTopHeader() {
        // Nothing is shown while the list is empty. The header section becomes visible only once a
        // post is present.
        if (CommunityList.size() > 0) {
            CommunityTitle.setText(CommunityList.get(0).getTitle());

            if (CommunityList.get(0).getThumbnail().length() > 0) {
                // Picasso loads the image in the background and sets it on CommunityImage when it
                // arrives.
                Picasso.with(getActivity()).load(CommunityList.get(0).getThumbnail()).into(CommunityImage);
            }
            communityLatestNews.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Top Listview setup
     */

    private void setTopHeaderListView() {
        // A new adapter is made over the whole top list each time and is set before its height is
        // adjusted.
        if (CommunityVerticalList.size() > 0) {
            communityListAdapter = new CommunityListAdapter(getActivity(), CommunityVerticalList);
            mComunityListView.setAdapter(communityListAdapter);
            Utilities.justifyListViewHeightBasedOnChildren(mComunityListView);
            // The video strip is also made visible here, so it appears only once the top list has
            // at least one post.
            communityHorizontal.setVisibility(View.VISIBLE);
            communityLatestNews.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Horizontal Adapter
     */
    private void setHorizonalAdapter() {

        // Nested scrolling is turned off so that vertical drags on the strip are left to the outer
        // NestedScrollView, while the strip itself scrolls sideways.
        communityHorizontal.setNestedScrollingEnabled(false);
        CommunityHorizontalAdapter = new communityHorizontalAdapter(getActivity(), CommunityHorizontalList);
        // The horizontal layout keeps normal order: false means no reversed layout, so the first
        // video is at the start.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        communityHorizontal.setLayoutManager(horizontalLayoutManager);
        communityHorizontal.setItemAnimator(new DefaultItemAnimator());
        communityHorizontal.setAdapter(CommunityHorizontalAdapter);

    }

    /**
     * Bottom Listview setup
     */

    private void setBottomListView() {

        // Every call replaces the adapter with one over the full bottom list, including the page-1
        // rows and all later pages.
        communityListLoadingAdapter = new CommunityListLoadingAdapter(getActivity(), CommunityVerticalListLoading);
        mComunityBottomListView.setAdapter(communityListLoadingAdapter);
        Utilities.justifyListViewHeightBasedOnChildren(mComunityBottomListView);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The four lists come from singletons and outlive this fragment's view, so a non-empty
        // header list means an earlier post load finished. In that case the adapters and header
        // are rebuilt from the kept data without any network call. Otherwise, with no post
        // request out, the post feed is requested again. The video feed decides the same way on
        // its own.
        if (CommunityList.size() > 0) {
            // All three post sections are rebuilt from the kept lists, so returning to this screen
            // shows the earlier feed with no request.
            setBottomListView();
            setTopHeaderListView();
            setTopHeader();

        } else if (!loading) {
            getLatestPosts();
        }
        if (CommunityHorizontalList.size() > 0) {
            setHorizonalAdapter();
        } else {
            // The video strip has its own check, so it is fetched again whenever its list is
            // empty, even when the post lists were kept.
            getLatestVideos();
        }
    }
}
