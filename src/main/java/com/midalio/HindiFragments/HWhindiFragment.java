/*
 * Loads posts of one category page by page from a WordPress REST posts endpoint and shows them in
 * a ListView inside a NestedScrollView. onCreateView binds the views and sets a scroll listener.
 * onResume re-binds existing data or starts the first fetch. A scroll to the exact bottom
 * increments page and fetches the next page. Each response is read post by post, turning fields
 * into CommunityVerticalLoadingModel objects with a relative age label, appending them and
 * rebinding the list. The loading flag gates every fetch path, and page is rolled back on failure.
 */
package com.midalio.HindiFragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.midalio.R;
import com.midalio.activity.AppController;
import com.midalio.adapter.CommunityListLoadingAdapter;
import com.midalio.models.CommunityVerticalLoadingModel;
import com.midalio.utils.Utilities;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class HWhindiFragment extends Fragment {
    String TAG;
    NestedScrollView HWCommunityScrollView;
    ListView hwComunityListView;
    /**
     * Only the first onCreateView on this instance clears its list. Later recreations of
     * the view keep what was already loaded.
     */
    int createViewCount = 1;
    private AVLoadingIndicatorView avi;
    /**
     * A new adapter is assigned to this field on every rebind, and the old one is dropped.
     */
    CommunityListLoadingAdapter communityListAdapter;
    /**
     * Assigned in onCreateView to the very object in CommunityVerticalListLoading, so both fields
     * always see the same posts.
     */
    ArrayList<CommunityVerticalLoadingModel> HWCommunityVerticalList;
    ArrayList<CommunityVerticalLoadingModel> CommunityVerticalListLoading = new ArrayList<>();
    /**
     * Increases by one on each bottom-of-scroll event and goes back by one when that page fails.
     */
    int page = 1;
    /**
     * True while a page request is out; reaching the bottom then asks for nothing more.
     */
    boolean loading;
    /**
     * Pattern for the posts' date field with no zone part, read in the device's default time zone.
     * The instance is static and so is shared by every instance of this class.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public HWhindiFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_hwhindi, container, false);
        // Must run first, because the listener setup and any rebind in onResume use the fields it
        // fills.
        setUpLatestViews(rootView);
        // Both fields point at this fragment's own list.
        HWCommunityVerticalList = CommunityVerticalListLoading;
        if (createViewCount==1){
            HWCommunityVerticalList.clear();
        }
        createViewCount++;
        // Each new view gets its own listener, which reads this instance's page and loading
        // fields.
        setUpCommunityListner();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Existing data is only re-bound. An empty list with no request out fetches the current
        // page.
        if (HWCommunityVerticalList.size() > 0) {
            setCommunityListView();
        } else if (!loading) {
            getHWCommunityPost();
        }
    }

    /**
     * Fills the view fields from the inflated layout. Only the scroll view is null-checked later.
     */
    private void setUpLatestViews(View view) {
        HWCommunityScrollView = (NestedScrollView) view.findViewById(R.id.HWCommunityScrollView);
        hwComunityListView = (ListView) view.findViewById(R.id.hwComunityListView);
        avi = (AVLoadingIndicatorView)view.findViewById(R.id.avi);

    }

    private void setUpCommunityListner() {
        // Without a scroll view, paging never happens and only the page fetched from onResume is
        // shown.
        if (HWCommunityScrollView != null) {
            HWCommunityScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // These three checks only write to the log.
                    if (scrollY > oldScrollY) {
                        Log.i(TAG, "Scroll DOWN");
                    }
                    if (scrollY < oldScrollY) {
                        Log.i(TAG, "Scroll UP");
                    }

                    if (scrollY == 0) {
                        Log.i(TAG, "TOP SCROLL");
                    }

                    // Exact equality with the scroll range. For example, a 2500 px child in an
                    // 1000 px viewport fires at scrollY 1500. Each hit with no request out
                    // advances the page and fetches.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !loading) {
                        Log.i(TAG, "BOTTOM SCROLL");
                        // Incremented before fetching, so the request URL carries the next page
                        // number, for example 4 after page 3.
                        page++;
                        getHWCommunityPost();
                    }
                }
            });
        }
    }

    /**
     * Appends page to a fixed category query, so page 5 requests page=5. It then sets loading and
     * adds a GET to the app's shared Volley queue, whose listener and error listener both reset
     * loading.
     */
    private void getHWCommunityPost() {

        String url = "https://hindi.newsportal.example/wp-json/wp/v2/posts?categories=1&page="+page;
        Log.e(TAG,"******URL******"+url);
        // Marked before the request is queued so that a scroll or resume in the meantime does not
        // start a second request.
        loading = true;
        JsonArrayRequest postRequest = new JsonArrayRequest(Request.Method.GET, url,null,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Reset before parsing. With an empty array the loop never runs and
                        // nothing is added.
                        loading = false;
                        Log.d(TAG, "****RESPONSE***" + response.toString());



                        parseResponse(response);


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                // Undoes the increment from the bottom scroll so the failed page is requested
                // again next time. If page 2 fails, page returns to 1. A failure on page 1 leaves
                // it at 1.
                if (page > 1) {
                    page--;
                }
                Log.d(TAG, "****ERROR***" + error.toString());
                // Shown only while attached, since a detached fragment has no activity for the
                // toast.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"No More Data Found",Toast.LENGTH_SHORT).show();
                }
                avi.hide();
            }
        }
        );
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(postRequest,"json_obj_req");

    }

    /**
     * A post is appended only after all its setters succeed. Any missing key or bad date throws,
     * is caught and drops just that post.
     */
    private void parseResponse(JSONArray responseJsonArray) {
        Date d;
        for (int i = 0; i < responseJsonArray.length(); i++) {
            try {

                JSONObject JItemObject = responseJsonArray.getJSONObject(i);
                CommunityVerticalLoadingModel modelLoading = new CommunityVerticalLoadingModel();
                modelLoading.setId(JItemObject.getString("id"));
                // Only a non-null featured image is parsed. A partial image object throws, and
                // that post is skipped.
                if (!JItemObject.isNull("better_featured_image")) {
                    JSONObject better_image_object = JItemObject.getJSONObject("better_featured_image");

                    JSONObject JMediaDetailsofThumbnailObject = better_image_object.getJSONObject("media_details");
                    JSONObject MediaThumbnailObject = JMediaDetailsofThumbnailObject.getJSONObject("sizes");
                    JSONObject ThumbnailObject = MediaThumbnailObject.getJSONObject("thumbnail");
                    modelLoading.setThumbnail(ThumbnailObject.getString("source_url"));
                    modelLoading.setMediumImage(ThumbnailObject.getString("source_url"));
                }
                JSONObject title_obj = JItemObject.getJSONObject("title");
                // The rendered title may hold HTML, and Html.fromHtml plus String.valueOf reduce
                // it to plain characters.
                modelLoading.setTitle(String.valueOf(Html.fromHtml(title_obj.getString("rendered"))));

                String date = JItemObject.getString("date");

                // A string not matching the pattern throws a ParseException and skips this post.
                d = format.parse(date);
                long diff = new Date().getTime() - d.getTime();
                // Truncating conversion: 30 hours gives 1 day, and 20 hours gives 0, which selects
                // the minutes or hours branch.
                long days = TimeUnit.MILLISECONDS.toDays(diff);

                // Example labels: 3 days gives "3 day ago", 20 gives "2 week ago" and 28 gives "3
                // week ago". 200 gives 200/30 = "6 month ago". 364 stays in the month branch as
                // "12 month ago", and 1000 gives 1000/365 = "2 year ago".
                if (days>0){
                    if (days>=1&&days<=7){
                        modelLoading.setDate(days+" day ago");
                    }else if (days>=8&&days<=15){
                        modelLoading.setDate("1 week ago");
                    }else if (days>=16&&days<=23){
                        modelLoading.setDate("2 week ago");
                    }else if (days>=24&&days<=30){
                        modelLoading.setDate("3 week ago");
                    }else if (days>=31&&days<=60){
                        modelLoading.setDate("1 month ago");
                    }else if (days>=61&&days<=364){
                        modelLoading.setDate(days / 30 + " month ago");
                    }else if (days>=364){
                        modelLoading.setDate(days / 365 + " year ago");
                    }

                }else{
                    long minute = TimeUnit.MILLISECONDS.toMinutes(diff);

                    // Over 60 minutes switches to truncated hours, so 150 minutes gives "2 hours
                    // ago". Exactly 60 still shows "60 minutes ago".
                    if (minute>60){
                        long hours = TimeUnit.MILLISECONDS.toHours(diff);
                        modelLoading.setDate(hours+" hours ago");
                    }else {
                        modelLoading.setDate(minute+" minutes ago");
                    }

                }


                // Read after the date, so a post missing any of these keys is skipped like one
                // with a bad date.
                modelLoading.setShareUrl(JItemObject.getString("link"));
                modelLoading.setAuthor(JItemObject.getString("author"));
                JSONObject CObject = JItemObject.getJSONObject("content");
                modelLoading.setDescription(CObject.getString("rendered"));


                // The adapter is rebuilt after every item. A post that throws is logged and
                // skipped, and the rest of the page is still read.
                CommunityVerticalListLoading.add(modelLoading);
                setCommunityListView();

            } catch (Exception e) {
                Log.e(TAG, "****ERROR***" + e);
            }
        }
    }

    /**
     * Creates a fresh adapter over the whole list with getActivity() as its context. It runs from
     * onResume and after every parsed post.
     */
    private void setCommunityListView() {
        communityListAdapter = new CommunityListLoadingAdapter(getActivity(), HWCommunityVerticalList);
        hwComunityListView.setAdapter(communityListAdapter);
        Utilities.justifyListViewHeightBasedOnChildren(hwComunityListView);
    }

    /**
     * Pass-through to the superclass with no added state.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
