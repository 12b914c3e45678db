/*
 * Shows a news screen built from a paged JSON post feed and a video search. The first post of page
 * 1 fills a header with its title and image, posts 1 to 5 fill an upper list, posts from index 6
 * fill a bottom list, and up to six video results fill a horizontal strip. onCreateView takes four
 * lists from the singletons and empties them on the first build; it also wires a header click that
 * opens SingleDetailFragment and attaches a scroll listener. onResume then either rebinds the
 * adapters from lists already filled or starts the requests. Each Volley response is parsed post
 * by post into models whose relative dates come from the same bucket ladder, and each parsed post
 * rebinds its list. Reaching the bottom of the scroll view raises page and appends that page's
 * posts to the bottom list, and the loading flag keeps one post request out at a time.
 */
package com.midalio.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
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
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class midaLioFragment extends Fragment {

    /**
     * Passed as the tag to MainActivity.switchFragment when the header is clicked.
     */
    public static String  strTAG ="DetailsFragment";
    ImageView CommunityImage;
    TextView CommunityTitle;

    communityAdapter communityPostAdpter;
    ListView mComunityListView;
    RecyclerView communityHorizontal;
    RecyclerView communityVertical;
    communityHorizontalAdapter CommunityHorizontalAdapter;
    LinearLayout communityLatestNews,LatestClick;
    String url;
    /**
     * CommunityList holds the header post, CommunityVerticalList posts 1 to 5,
     * CommunityHorizontalList the videos, and CommunityVerticalListLoading the bottom list, which
     * grows with each page.
     */
    ArrayList<CommunityPostModel>CommunityList;
    ArrayList<CommunityVerticalPostMosel>CommunityVerticalList;
    ArrayList<CommunityHorizontalPostModel>CommunityHorizontalList;
    ArrayList<CommunityVerticalLoadingModel>CommunityVerticalListLoading;
    communityVerticalAdapter CommunityVerticalAdapter;
    String TAG;
    ListView mComunityBottomListView;
    CommunityListAdapter communityListAdapter;
    CommunityListLoadingAdapter communityListLoadingAdapter;
    NestedScrollView activity_main_scroll;
    ActionBar actionbar;
    /**
     * Page number used in both post URLs. The first load reads page 1, each bottom-of-scroll hit
     * raises it by one, and a failed page request lowers it back.
     */
    int page=1;
    /**
     * True from the moment a post request is queued until its response or error arrives. The
     * scroll listener and onResume start no post request while it is set, and video requests do
     * not touch it.
     */
    boolean loading;
    /**
     * The post date carries no zone marker, so SimpleDateFormat reads it in the device's default
     * time zone, and ages are counted from that instant.
     */
    private static SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private AVLoadingIndicatorView avi;
    /**
     * Scratch list that carries one model at a time into CommunityVerticalListLoading during
     * paging.
     */
    ArrayList<CommunityVerticalLoadingModel>LatestDataListLoading =new ArrayList<>();

    /**
     * Counts view builds of this fragment instance. setUpLatestViews clears the lists while it is
     * 1 and raises it to 2, so a rebuilt view of the same instance keeps the lists.
     */
    int createViewCount =1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_himachal_watcher, container, false);
        // The four lists come from the singleton getters, and the fragment fills and reads
        // whatever list objects they hand out.
        CommunityList=  HWSingleton.getInstance().getmLatestPostsArrayList();
        CommunityVerticalList=  HWVerticalSingleton.getInstance().getmLatestPostsArrayList();
        CommunityHorizontalList= HWHorizontalSingleton.getInstance().getmLatestPostsArrayList();
        CommunityVerticalListLoading= HWVerticalLoadingSingleton.getInstance().getmLatestPostsArrayList();
        // The cast assumes the host is MainActivity, and any other activity throws
        // ClassCastException here.
        actionbar = ((MainActivity) getActivity()).getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);

        // Views must be looked up before the scroll listener is attached, since
        // setUpCommunityListner reads activity_main_scroll.
        setUpLatestViews(rootView);
        setUpCommunityListner();
        return rootView;
    }


    private void setUpLatestViews(View rootView) {
        CommunityImage=rootView.findViewById(R.id.CommunityImage);
        CommunityTitle=rootView.findViewById(R.id.CommunityTitle);
        mComunityListView=rootView.findViewById(R.id.mComunityListView);
        mComunityBottomListView=rootView.findViewById(R.id.mComunityBottomListView);
        mComunityListView.setFocusable(false);
        mComunityBottomListView.setFocusable(false);
        communityHorizontal=rootView.findViewById(R.id.communityHorizontal);
        communityLatestNews=rootView.findViewById(R.id.communityLatestNews);
        activity_main_scroll=rootView.findViewById(R.id.activity_main_scroll);
        avi =rootView.findViewById(R.id.avi);
        LatestClick=rootView.findViewById(R.id.LatestClick);

        // The shared lists are emptied only the first time this fragment builds its views
        if (createViewCount ==1){
            CommunityList.clear();
            CommunityVerticalList.clear();
            CommunityHorizontalList.clear();
            CommunityVerticalListLoading.clear();
            createViewCount=createViewCount+1;

        }


        // Opens the detail screen with the whole header list as the MODEL argument. Before the
        // first response arrives, this list is empty.
        LatestClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingleDetailFragment fragment = new SingleDetailFragment();
                Bundle args = new Bundle();
                args.putSerializable("MODEL", CommunityList);
                MainActivity.switchFragment((MainActivity) getActivity(), fragment, strTAG, true, args);
            }
        });


    }

    public void setUpCommunityListner(){

        // The field stays null when the layout has no view with that id, and paging by scroll is
        // then never set up.
        if (activity_main_scroll!=null){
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

                    // Reaching the bottom loads the next page of posts
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !loading) {
                        // The match is exact: the child's height minus the viewport height is the
                        // largest scroll offset. For example, a 3000 px child in a 1200 px view
                        // matches only at scrollY 1800.
                        Log.i(TAG, "BOTTOM SCROLL");
                        // page starts at 1, which the first load uses. The first bottom hit
                        // therefore asks for page 2. While a page request is out, the bottom asks
                        // for nothing more.
                        page=page+1;
                        getLoadingLatestNews();



                    }
                }
            });
        }
    }

    /**
     * Queues a GET for the current page and sets loading. On success the posts are appended to the
     * bottom list; on failure the page counter is stepped back and a toast is shown if the
     * fragment is still attached.
     */
    private void getLoadingLatestNews() {
        // Kept in the url field, which parseResponseTopList copies into its models.
        url= "https://news-portal.example/wp-json/wp/v2/posts?&page=" + page;
        Log.e(TAG, "******URL******" + url);
        loading = true;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Cleared as soon as any answer arrives, whether or not its posts parse.
                loading = false;
                Log.d(TAG, "****RESPONSE***" + response.toString());
                parseResponseLatestLoading(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "****ERROR***" + error.toString());
                loading = false;
                // The failed page is asked for again at the next bottom hit.
                page--;
                // getActivity is null once the fragment is detached, and the toast is then
                // skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No More Data Found", Toast.LENGTH_SHORT).show();
                }
                // Hides the loading indicator found in setUpLatestViews.
                avi.hide();


            }
        });
        AppController.getInstance().addToRequestQueue(request, "json_obj_req");
    }

    /**
     * Turns one page of posts into loading models and appends them to the bottom list. Each post
     * is parsed in its own try, so a post missing a field is logged and skipped while the rest
     * still load.
     */
    private void parseResponseLatestLoading(JSONArray response) {

        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject post = response.getJSONObject(i);

                
                    CommunityVerticalLoadingModel model =new CommunityVerticalLoadingModel();
                    model.setId(post.getString("id"));
                    // Posts without a featured image leave the thumbnail and medium image unset.
                    if (!post.isNull("better_featured_image")) {
                        model.setThumbnail(post.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").
                                getJSONObject("thumbnail").getString("source_url"));
                        model.setMediumImage(post.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").
                                getJSONObject("medium").getString("source_url"));

                    }

                    model.setShareUrl(post.getString("link"));
                    // Html.fromHtml turns the rendered title's entities and tags into plain text,
                    // e.g. &amp; into &.
                    model.setTitle(String.valueOf(Html.fromHtml(post.getJSONObject("title").getString("rendered"))));
                    String dateString = post.getString("date");
                    // A date string that does not match the pattern throws ParseException, and the
                    // post is skipped.
                    Date timeStamp = format.parse(dateString);
                    Date date = new Date();
                    // Milliseconds between now and the post. A post dated ahead of the device
                    // clock gives a negative difference and falls to the minutes branch below.
                    long dateDiff = date.getTime() - timeStamp.getTime();
                    // toDays truncates. Posts aged 10 days give "1 week ago", 45 days give "1
                    // month ago", and 200 days give "6 month ago".
                    long daysBetween = TimeUnit.MILLISECONDS.toDays(dateDiff);
                    if (daysBetween > 0) {
                        if (daysBetween >= 1 && daysBetween <= 7) {
                            model.setDate(daysBetween + " day ago");
                        } else if (daysBetween >= 8 && daysBetween <= 15) {
                            model.setDate("1 week ago");
                        } else if (daysBetween >= 16 && daysBetween <= 23) {
                            model.setDate("2 week ago");
                        } else if (daysBetween >= 24 && daysBetween <= 30) {
                            model.setDate("3 week ago");
                        } else if (daysBetween >= 31 && daysBetween <= 60) {
                            model.setDate("1 month ago");
                        } else if (daysBetween >= 61 && daysBetween <= 364) {
                            model.setDate(daysBetween / 30 + " month ago");
                        } else if (daysBetween >= 364) {
                            // 364 days is caught by the month branch above as 12 month ago, so
                            // this branch starts at 365; 800 days gives 2 year ago.
                            model.setDate(daysBetween / 365 + " year ago");
                        }
                    } else {
                        // Less than a full day old: 45 minutes gives 45 minutes ago, exactly 60
                        // gives 60 minutes ago, and 150 minutes gives 2 hours ago because toHours
                        // truncates.
                        long min = TimeUnit.MILLISECONDS.toMinutes(dateDiff);
                        if (min > 60) {
                            model.setDate(TimeUnit.MILLISECONDS.toHours(dateDiff) + " hours ago");
                        } else {
                            model.setDate(min + " minutes ago");
                        }
                    }
                    model.setAuthor(post.getString("author"));
                    model.setDescription(post.getJSONObject("content").getString("rendered"));

                // Requests from the scroll listener carry page 2 or higher, so each post is
                // appended one at a time through the scratch list.
                if (page > 1) {
                    LatestDataListLoading.clear();
                    LatestDataListLoading.add(model);
                    CommunityVerticalListLoading.addAll(LatestDataListLoading);
                }
                // Rebinds the bottom list after each post, even when the page test above added
                // nothing.
                setBottomListView();
            } catch (Exception e) {
                Log.e(TAG, "****ERROR***" + e);
            }

        }

    }

    /**
     * Asks the video search for up to six of the channel's newest results, ordered by date, and
     * hands the JSON to parseResponseVideos. Errors are only logged, and the loading flag is not
     * touched.
     */
    private void getLatestVideos() {
        String youtubeKey = "YOUR_YOUTUBE_API_KEY";
        String requestUrl = "https://www.googleapis.com/youtube/v3/search?key=" + youtubeKey
                + "&channelId=YOUR_CHANNEL_ID&part=snippet,id&order=date&maxResults=6";

        // The API key is masked in the log
        Log.e(TAG, "******URL******" + requestUrl.replace(youtubeKey, "***"));

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                requestUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "****RESPONSE***" + response.toString());
                parseResponseVideos(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "****ERROR***" + error.toString());
            }
        });
        AppController.getInstance().addToRequestQueue(request, "json_obj_req");
    }

    private void parseResponseVideos(JSONObject response) {
        // Each answer holds the whole strip, so it replaces what an earlier answer added.
        CommunityHorizontalList.clear();
        try {
            // A response without items throws here and falls to the outer catch, which leaves the
            // strip list empty.
            JSONArray Item = response.getJSONArray("items");



            for (int i = 0; i < Item.length(); i++) {
                try {
                    JSONObject post = Item.getJSONObject(Integer.parseInt(String.valueOf(i)));

                    CommunityHorizontalPostModel model = new CommunityHorizontalPostModel();

                    // The thumbnail is guarded by the snippet check, but the title and description
                    // below read snippet unconditionally. An item without one throws and is
                    // skipped.
                    if (!post.isNull("snippet")) {
                        model.setThumbnail(post.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));

                    }

                    // An item without id.videoId, such as a channel or playlist result, throws here
                    // and is skipped; the items after it are still read.
                    model.setYoutubeid(post.getJSONObject("id").getString("videoId"));
                    JSONObject snippetObject = post.getJSONObject("snippet");
                    // Title and description both take the snippet's description field.
                    model.setTitle(snippetObject.getString("description"));
                    model.setDescription(snippetObject.getString("description"));
                    CommunityHorizontalList.add(model);
                    // Rebuilds the strip's adapter after each added video.
                    setHorizonalAdapter();


                } catch (Exception e) {
                    Log.e(TAG, "****ERROR***" + e);
                }
            }

        } catch (Exception ignored) {


        }
    }

    /**
     * Builds models for indexes 1 to 5 of the first page and rebinds the upper list after each
     * one. With fewer than six posts in the answer, this list is shorter.
     */
    private void parseResponseTopList(JSONArray response) {

        for (int i = 0; i < response.length(); i++) {
            try {
                // Posts 1 to 5 fill the list under the top header
                if (i > 0 && i < 6) {
                    JSONObject post = response.getJSONObject(i);
                    CommunityVerticalPostMosel model = new CommunityVerticalPostMosel();
                    model.setId(post.getString("id"));
                    if (!post.isNull("better_featured_image")) {
                        model.setThumbnail(post.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").
                                getJSONObject("thumbnail").getString("source_url"));

                        // This list takes the medium_large size for its larger image, while the
                        // paging parser takes medium.
                        model.setMediumImage(post.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").
                                getJSONObject("medium_large").getString("source_url"));
                    }


                    model.setShareUrl(post.getString("link"));
                    model.setTitle(String.valueOf(Html.fromHtml(post.getJSONObject("title").getString("rendered"))));
                    // url holds whatever getLoadingLatestNews last stored, or null if no
                    // bottom-of-scroll request has run yet.
                    model.setURL(url);
                    String dateString = post.getString("date");
                    Date timeStamp = format.parse(dateString);
                    Date date = new Date();
                    long dateDiff = date.getTime() - timeStamp.getTime();
                    long daysBetween = TimeUnit.MILLISECONDS.toDays(dateDiff);
                    if (daysBetween > 0) {
                        if (daysBetween >= 1 && daysBetween <= 7) {
                            model.setDate(daysBetween + " day ago");
                        } else if (daysBetween >= 8 && daysBetween <= 15) {
                            model.setDate("1 week ago");
                        } else if (daysBetween >= 16 && daysBetween <= 23) {
                            model.setDate("2 week ago");
                        } else if (daysBetween >= 24 && daysBetween <= 30) {
                            model.setDate("3 week ago");
                        } else if (daysBetween >= 31 && daysBetween <= 60) {
                            model.setDate("1 month ago");
                        } else if (daysBetween >= 61 && daysBetween <= 364) {
                            model.setDate(daysBetween / 30 + " month ago");
                        } else if (daysBetween >= 364) {
                            model.setDate(daysBetween / 365 + " year ago");
                        }
                    } else {
                        long min = TimeUnit.MILLISECONDS.toMinutes(dateDiff);
                        if (min > 60) {
                            model.setDate(TimeUnit.MILLISECONDS.toHours(dateDiff) + " hours ago");
                        } else {
                            model.setDate(min + " minutes ago");
                        }
                    }
                    model.setAuthor(post.getString("author"));
                    model.setDescription(post.getJSONObject("content").getString("rendered"));
                    // The model is added only after every field read has succeeded, so a post that
                    // throws leaves no partial entry.
                    CommunityVerticalList.add(model);
                    setTopHeaderListView();
                }


            } catch (Exception e) {
                Log.e(TAG, "****ERROR***" + e);
            }


        }

    }
    /**
     * Appends posts from index 6 on to the same list the paging parser extends, rebinding after
     * each one.
     */
    private void parseResponseBottomList(JSONArray response) {

        for (int i = 0; i < response.length(); i++) {
            try {
                // Posts from index 6 on fill the bottom list
                if (i>=6){
                    JSONObject post = response.getJSONObject(i);
                    CommunityVerticalLoadingModel model =new CommunityVerticalLoadingModel();

                    model.setId(post.getString("id"));
                    if (!post.isNull("better_featured_image")) {
                        model.setThumbnail(post.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").
                                getJSONObject("thumbnail").getString("source_url"));

                        model.setMediumImage(post.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").
                                getJSONObject("medium_large").getString("source_url"));
                    }


                    model.setTitle(String.valueOf(Html.fromHtml(post.getJSONObject("title").getString("rendered"))));
                    String dateString = post.getString("date");
                    Date timeStamp = format.parse(dateString);
                    Date date = new Date();
                    model.setShareUrl(post.getString("link"));

                    long dateDiff = date.getTime() - timeStamp.getTime();
                    long daysBetween = TimeUnit.MILLISECONDS.toDays(dateDiff);
                    if (daysBetween > 0) {
                        if (daysBetween >= 1 && daysBetween <= 7) {
                            model.setDate(daysBetween + " day ago");
                        } else if (daysBetween >= 8 && daysBetween <= 15) {
                            model.setDate("1 week ago");
                        } else if (daysBetween >= 16 && daysBetween <= 23) {
                            model.setDate("2 week ago");
                        } else if (daysBetween >= 24 && daysBetween <= 30) {
                            model.setDate("3 week ago");
                        } else if (daysBetween >= 31 && daysBetween <= 60) {
                            model.setDate("1 month ago");
                        } else if (daysBetween >= 61 && daysBetween <= 364) {
                            model.setDate(daysBetween / 30 + " month ago");
                        } else if (daysBetween >= 364) {
                            model.setDate(daysBetween / 365 + " year ago");
                        }
                    } else {
                        long min = TimeUnit.MILLISECONDS.toMinutes(dateDiff);
                        if (min > 60) {
                            model.setDate(TimeUnit.MILLISECONDS.toHours(dateDiff) + " hours ago");
                        } else {
                            model.setDate(min + " minutes ago");
                        }
                    }
                    model.setAuthor(post.getString("author"));
                    model.setDescription(post.getJSONObject("content").getString("rendered"));
                    CommunityVerticalListLoading.add(model);

                    setBottomListView();


                }


            } catch (Exception e) {
                Log.e(TAG, "****ERROR***" + e);
            }


        }

    }
    /**
     * Fetches the current page and feeds the one array to three parsers in order: index 0 to the
     * header, 1 to 5 to the upper list, and 6 on to the bottom list.
     */
    private void getLatestPosts() {
        String baseUrl = "https://news-portal.example/wp-json/wp/v2/posts?page=" + page;


        Log.e(TAG, "******URL******" + baseUrl);
        loading = true;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                baseUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                loading = false;
                Log.d(TAG, "****RESPONSE***" + response.toString());
                parseResponse(response);
                parseResponseTopList(response);
                parseResponseBottomList(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared so that a later onResume with an empty header list can request the posts
                // again.
                loading = false;
                Log.d(TAG, "****ERROR***" + error.toString());
            }
        });
        AppController.getInstance().addToRequestQueue(request, "json_obj_req");
    }
    /**
     * Reads only index 0 into the header model. It takes the featured image's top-level source_url
     * rather than a sized variant, and prints stack traces instead of logging.
     */
    private void parseResponse(JSONArray response) {

        for (int i = 0; i < response.length(); i++) {
            try {
                // Only the first post becomes the top header
                if (i==0)
                {
                    JSONObject post = response.getJSONObject(i);
                    CommunityPostModel model =new CommunityPostModel();
                    model.setId(post.getString("id"));
                    if (!post.isNull("better_featured_image")) {
                        model.setThumbnail(post.getJSONObject("better_featured_image").getString("source_url"));

                    }

                    model.setTitle(String.valueOf(Html.fromHtml(post.getJSONObject("title").getString("rendered"))));
                    String dateString = post.getString("date");
                    Date timeStamp = format.parse(dateString);
                    Date date = new Date();
                    model.setShareUrl(post.getString("link"));

                    long dateDiff = date.getTime() - timeStamp.getTime();
                    long daysBetween = TimeUnit.MILLISECONDS.toDays(dateDiff);
                    if (daysBetween > 0) {
                        if (daysBetween >= 1 && daysBetween <= 7) {
                            model.setDate(daysBetween + " day ago");
                        } else if (daysBetween >= 8 && daysBetween <= 15) {
                            model.setDate("1 week ago");
                        } else if (daysBetween >= 16 && daysBetween <= 23) {
                            model.setDate("2 week ago");
                        } else if (daysBetween >= 24 && daysBetween <= 30) {
                            model.setDate("3 week ago");
                        } else if (daysBetween >= 31 && daysBetween <= 60) {
                            model.setDate("1 month ago");
                        } else if (daysBetween >= 61 && daysBetween <= 364) {
                            model.setDate(daysBetween / 30 + " month ago");
                        } else if (daysBetween >= 364) {
                            model.setDate(daysBetween / 365 + " year ago");
                        }
                    } else {
                        long min = TimeUnit.MILLISECONDS.toMinutes(dateDiff);
                        if (min > 60) {
                            model.setDate(TimeUnit.MILLISECONDS.toHours(dateDiff) + " hours ago");
                        } else {
                            model.setDate(min + " minutes ago");
                        }
                    }
                    model.setDescription(post.getJSONObject("content").getString("rendered"));
                    model.setAuthor(post.getString("author"));

                    CommunityList.add(model);

                    setTopHeader();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Shows the first header post's title in the Oswald font and loads its thumbnail with Picasso
     * when that thumbnail is non-empty, then reveals the header block. With an empty list it
     * changes nothing.
     */
    private void setTopHeader() {
        if (CommunityList.size()>0){
            CommunityTitle.setText(CommunityList.get(0).getTitle());
            // The font is read from assets on every call, and a detached fragment would make
            // getActivity null here.
            Typeface titleFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Oswald-Medium.ttf");
            CommunityTitle.setTypeface(titleFace);
            if (CommunityList.get(0).getThumbnail().length()>0){
                Picasso.with(getActivity()).load(CommunityList.get(0).getThumbnail()).into(CommunityImage);
            }
            communityLatestNews.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Builds a fresh adapter over the whole upper list on each call and sets the list height
     * through Utilities. It also reveals the video strip and the header block, so both show once
     * the first upper post is parsed.
     */
    private void setTopHeaderListView() {
        if (CommunityVerticalList.size()>0){
            communityListAdapter = new CommunityListAdapter(getActivity(), CommunityVerticalList);
            mComunityListView.setAdapter(communityListAdapter);
            Utilities.justifyListViewHeightBasedOnChildren(mComunityListView);
            communityHorizontal.setVisibility(View.VISIBLE);
            communityLatestNews.setVisibility(View.VISIBLE);


        }
    }


    private void setHorizonalAdapter()
    {
        // Stops the strip from dispatching nested scroll events to a nested-scrolling parent.
        communityHorizontal.setNestedScrollingEnabled(false);

        // A new adapter and a horizontal LinearLayoutManager are made on every call, and
        // parseResponseVideos calls this once per video.
        CommunityHorizontalAdapter= new communityHorizontalAdapter(getActivity(), CommunityHorizontalList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        communityHorizontal.setLayoutManager(linearLayoutManager);
        communityHorizontal.setItemAnimator(new DefaultItemAnimator());
        communityHorizontal.setAdapter(CommunityHorizontalAdapter);

    }
    /**
     * Binds a fresh adapter over the entire bottom list, so every appended page shows together.
     * Callers invoke it after each added post.
     */
    private void setBottomListView() {
        communityListLoadingAdapter = new CommunityListLoadingAdapter(getActivity(),CommunityVerticalListLoading);
        mComunityBottomListView.setAdapter(communityListLoadingAdapter);
        Utilities.justifyListViewHeightBasedOnChildren(mComunityBottomListView);




    }
    @Override
    public void onResume() {
        super.onResume();
        // The posts and the videos each decide between reusing data and refetching, so a failed
        // video request does not load the posts again.
        if(CommunityList.size()>0)
        {
            // A header post being present means the first page was parsed, so all three post views
            // are rebound from the lists without a request.
            setBottomListView();

            setTopHeaderListView();
            setTopHeader();

        }else if (!loading) {

            // No header post is loaded and no post request is out.
            getLatestPosts();

        }
        if (CommunityHorizontalList.size()>0) {
            setHorizonalAdapter();
        } else {
            // An empty strip, including after a failed or empty video answer, requests the videos
            // again on every resume.
            getLatestVideos();
        }

    }


}
