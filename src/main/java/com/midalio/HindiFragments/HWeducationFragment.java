/*
 * Shows a paged list of posts fetched as JSON from a WordPress REST posts endpoint that is
 * filtered to one category, inside a NestedScrollView. onCreateView binds the views and installs a
 * scroll listener. onResume either re-binds the list already loaded or, when it is empty and
 * nothing is pending, requests the current page. Reaching the bottom of the scroll view advances
 * page and requests again. Each response is parsed item by item into CommunityVerticalLoadingModel
 * objects that are appended to the fragment's list, and the adapter is rebuilt after each append.
 * The page and loading fields are the shared state that keeps requests from overlapping and rolls
 * the page back when one fails.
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

public class HWeducationFragment extends Fragment {
    String TAG;
    NestedScrollView HWCommunityScrollView;
    ListView hwComunityListView;
    /**
     * Counts onCreateView calls on this instance. Only the first call, while the value is still 1,
     * clears the list, and every call increments it, so later recreations of the view keep the
     * posts already loaded.
     */
    int createViewCount = 1;
    private AVLoadingIndicatorView avi;

    /**
     * Replaced by a new instance on every setCommunityListView call and never reused.
     */
    CommunityListLoadingAdapter communityListAdapter;
    /**
     * Set in onCreateView to the same object as CommunityVerticalListLoading. parseResponse
     * appends through that field, while the adapter and onResume read through this one.
     */
    ArrayList<CommunityVerticalLoadingModel> HWCommunityVerticalList;
    ArrayList<CommunityVerticalLoadingModel> CommunityVerticalListLoading = new ArrayList<>();
    /**
     * Page number sent to the server. It increases once for each bottom-of-scroll event and goes
     * back by one when that page fails.
     */
    int page = 1;
    /**
     * True while a page request is out; reaching the bottom then asks for nothing more.
     */
    boolean loading;
    /**
     * Parses each post's date string in the device's default time zone. It is static, so one
     * instance is shared by every fragment of this class.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public HWeducationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_hweducation, container, false);
        // The views must be bound first, because setUpCommunityListner needs the scroll view and
        // setCommunityListView, called from onResume, needs the list view.
        setUpLatestViews(rootView);
        // Both references point at this fragment's own list.
        HWCommunityVerticalList = CommunityVerticalListLoading;
        if (createViewCount==1){
            HWCommunityVerticalList.clear();
        }
        createViewCount++;
        // Registers a fresh listener on the newly inflated scroll view each time a view is
        // created.
        setUpCommunityListner();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty list is only re-bound to a fresh adapter. Only an empty list with no request
        // out triggers a network fetch, using the current page.
        if (HWCommunityVerticalList.size() > 0) {
            setCommunityListView();
        } else if (!loading) {
            getHWCommunityPost();
        }
    }

    /**
     * Looks up the scroll view, the list and the loading indicator in the inflated layout. Only
     * the scroll view is null-checked by the later methods.
     */
    private void setUpLatestViews(View view) {
        HWCommunityScrollView = (NestedScrollView) view.findViewById(R.id.HWCommunityScrollView);
        hwComunityListView = (ListView) view.findViewById(R.id.hwComunityListView);
        avi = (AVLoadingIndicatorView)view.findViewById(R.id.avi);

    }

    private void setUpCommunityListner() {
        // With no scroll view in the layout, no listener is set, so only onResume's fetch runs and
        // no further pages load.
        if (HWCommunityScrollView != null) {
            HWCommunityScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The up, down and top checks only log and change no state.
                    if (scrollY > oldScrollY) {
                        Log.i(TAG, "Scroll DOWN");
                    }
                    if (scrollY < oldScrollY) {
                        Log.i(TAG, "Scroll UP");
                    }

                    if (scrollY == 0) {
                        Log.i(TAG, "TOP SCROLL");
                    }

                    // Fires only when scrollY is exactly the scrollable range. For example, a
                    // child 3000 px tall in a 1200 px viewport fires at scrollY 1800. Each such
                    // event requests the next page, unless an earlier request is still pending.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !loading) {
                        Log.i(TAG, "BOTTOM SCROLL");
                        // page is advanced before the request so that the URL built in
                        // getHWCommunityPost uses the new value; from page 1 it asks for page 2.
                        page++;
                        getHWCommunityPost();
                    }
                }
            });
        }
    }

    /**
     * Builds the URL from the current page, so page 2 ends the query with page=2. It then marks
     * loading and queues a GET whose two callbacks both clear loading again.
     */
    private void getHWCommunityPost() {

        String url = "https://hindi.newsportal.example/wp-json/wp/v2/posts?categories=2226&page="+page;
        Log.e(TAG,"******URL******"+url);
        // Set before queueing so that any scroll or resume that runs before a callback sees the
        // request as pending.
        loading = true;
        JsonArrayRequest postRequest = new JsonArrayRequest(Request.Method.GET, url,null,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Cleared before parsing. An empty array adds nothing and leaves the list
                        // as it was.
                        loading = false;
                        Log.d(TAG, "****RESPONSE***" + response.toString());



                        parseResponse(response);


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                // Rolls back the scroll increment so the next bottom hit asks for the same page. A
                // failed page 3 resets page to 2, and the next hit requests 3 again. The guard
                // keeps page at 1 when the first page fails.
                if (page > 1) {
                    page--;
                }
                Log.d(TAG, "****ERROR***" + error.toString());
                // The toast needs a context, so it is shown only while the fragment is attached.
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
     * Every setter runs before the add, so a post enters the list only if its id, title, date,
     * link, author and content all parse.
     */
    private void parseResponse(JSONArray responseJsonArray) {
        Date d;
        for (int i = 0; i < responseJsonArray.length(); i++) {
            try {

                JSONObject JItemObject = responseJsonArray.getJSONObject(i);
                CommunityVerticalLoadingModel modelLoading = new CommunityVerticalLoadingModel();
                modelLoading.setId(JItemObject.getString("id"));
                // Posts with a null or missing featured image get no thumbnail. Any deeper missing
                // key throws, and the post is skipped.
                if (!JItemObject.isNull("better_featured_image")) {
                    JSONObject better_image_object = JItemObject.getJSONObject("better_featured_image");

                    JSONObject JMediaDetailsofThumbnailObject = better_image_object.getJSONObject("media_details");
                    JSONObject MediaThumbnailObject = JMediaDetailsofThumbnailObject.getJSONObject("sizes");
                    JSONObject ThumbnailObject = MediaThumbnailObject.getJSONObject("thumbnail");
                    modelLoading.setThumbnail(ThumbnailObject.getString("source_url"));
                    modelLoading.setMediumImage(ThumbnailObject.getString("source_url"));
                }
                JSONObject title_obj = JItemObject.getJSONObject("title");
                // Html.fromHtml turns tags and entities in the rendered title into styled text,
                // and String.valueOf keeps only its characters.
                modelLoading.setTitle(String.valueOf(Html.fromHtml(title_obj.getString("rendered"))));

                String date = JItemObject.getString("date");

                // A date that does not match format throws a ParseException, which is caught
                // below, so the post is dropped.
                d = format.parse(date);
                long diff = new Date().getTime() - d.getTime();
                // toDays truncates, so 47 hours gives 1 day and anything under 24 hours gives 0,
                // which takes the minutes or hours branch.
                long days = TimeUnit.MILLISECONDS.toDays(diff);

                // Worked cases: 5 days gives "5 day ago", 10 gives "1 week ago" and 45 gives "1
                // month ago". 100 gives 100/30 = "3 month ago", and 364 is caught by the earlier
                // branch as "12 month ago". 800 gives 800/365 = "2 year ago".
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

                    // Hours are used only when minutes are strictly over 60. 60 minutes shows "60
                    // minutes ago", and 90 minutes shows "1 hours ago" because toHours truncates.
                    if (minute>60){
                        long hours = TimeUnit.MILLISECONDS.toHours(diff);
                        modelLoading.setDate(hours+" hours ago");
                    }else {
                        modelLoading.setDate(minute+" minutes ago");
                    }

                }


                // These keys are read after the date, so a missing link, author or content also
                // skips the whole post.
                modelLoading.setShareUrl(JItemObject.getString("link"));
                modelLoading.setAuthor(JItemObject.getString("author"));
                JSONObject CObject = JItemObject.getJSONObject("content");
                modelLoading.setDescription(CObject.getString("rendered"));


                // Each item is appended and then the adapter is rebuilt, so a page of n posts
                // rebuilds n times. Any exception skips that item only.
                CommunityVerticalListLoading.add(modelLoading);
                setCommunityListView();

            } catch (Exception e) {
                Log.e(TAG, "****ERROR***" + e);
            }
        }
    }

    /**
     * Builds a new adapter over the shared list each time, with getActivity() as its context. It
     * is called from onResume and once for each parsed post.
     */
    private void setCommunityListView() {
        communityListAdapter = new CommunityListLoadingAdapter(getActivity(), HWCommunityVerticalList);
        hwComunityListView.setAdapter(communityListAdapter);
        Utilities.justifyListViewHeightBasedOnChildren(hwComunityListView);
    }

    /**
     * Only delegates to the superclass; nothing is stored or released here.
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
