/*
 * Shows a list of posts for one category, fetched with Volley as JSON arrays page by page and
 * extended when the user scrolls to the bottom of a NestedScrollView. Fields hold the page number,
 * a loading flag and the parsed list, and they outlive the fragment's view. onResume rebinds or
 * fetches. The scroll listener fetches the next page. The Volley listeners reset the flag and
 * either parse the posts or step the page back. parseResponse appends a
 * CommunityVerticalLoadingModel per post, with an age label worked out from the post date, and
 * rebinds the ListView.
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

public class enviornmentHindiFragment extends Fragment {

    ArrayList<CommunityVerticalLoadingModel> HWCommunityVerticalList;
    String TAG;
    CommunityListLoadingAdapter communityListAdapter;
    NestedScrollView HWCommunityScrollView;
    ListView hwComunityListView;
    /**
     * Page number sent in the URL. It moves up on each bottom scroll and back down after a failed
     * request, never below 1.
     */
    int page = 1;
    boolean loading;
    /**
     * Compared with 1 in onCreateView, so the list is cleared only on the first view creation of
     * this object.
     */
    int createViewCount = 1;
    private static SimpleDateFormat format =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Posts collected across all pages. onCreateView makes HWCommunityVerticalList refer to this
     * same object.
     */
    ArrayList<CommunityVerticalLoadingModel> CommunityVerticalListLoading =
            new ArrayList<CommunityVerticalLoadingModel>();
    private AVLoadingIndicatorView avi;

    public enviornmentHindiFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enviornment_hindi, container, false);
        setUpLatestViews(view);
        HWCommunityVerticalList = CommunityVerticalListLoading;
        // Clearing only the first time keeps earlier pages when the view is destroyed and
        // recreated on the same fragment object.
        if(createViewCount == 1){
            HWCommunityVerticalList.clear();
        }
        createViewCount++;
        setUpCommunityListner();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // With posts held, the new ListView is bound without a request. Otherwise the current page
        // is fetched, unless a request is still pending.
        if(HWCommunityVerticalList.size() > 0){
            setCommunityListView();
        } else if (!loading) {
            getHWCommunityPost();
        }

    }

    private void setUpLatestViews(View view){
        HWCommunityScrollView = (NestedScrollView)view.findViewById(R.id.HWCommunityScrollView);
        hwComunityListView = (ListView)view.findViewById(R.id.hwComunityListView);
        avi = (AVLoadingIndicatorView)view.findViewById(R.id.avi);

    }

    private void setUpCommunityListner(){
        if (HWCommunityScrollView != null) {
            HWCommunityScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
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

                    // reached the bottom: load the next page
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !loading) {
                        // Runs only at the exact bottom offset, when scrollY equals the content
                        // height minus the viewport height, for example 1800 - 900 = 900, and only
                        // while no request is pending.
                        Log.i(TAG, "BOTTOM SCROLL");
                        page++;
                        getHWCommunityPost();

                    }
                }
            });
        }
    }

    private void getHWCommunityPost(){
        final String url = "http://hindi.news-site.example/wp-json/wp/v2/posts?categories=8&page="+ page;
        Log.e(TAG,"******URL******" + url);
        // Raised before the request is queued, so scrolls that arrive before the reply start no
        // second request.
        loading = true;
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(com.android.volley.Request.Method.GET, url,
                null, new com.android.volley.Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                loading = false;
                Log.d(TAG, "****RESPONSE***" + response.toString());

                parseResponse(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                // Returns page to the one that failed, so scrolling to the bottom again retries
                // it. For example, page 2 fails, becomes 1, and the next scroll asks for 2 again.
                if (page > 1) {
                    page--;
                }
                Log.d(TAG, "****ERROR***" + error.toString());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"No More Data Found",Toast.LENGTH_SHORT).show();
                }
                avi.hide();
            }
        });
        // Queuing returns at once. Results come back later through the two listeners above.
        AppController.getInstance().addToRequestQueue(jsonObjReq,"json_obj_req");
    }
    private void parseResponse(JSONArray response){
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                CommunityVerticalLoadingModel model = new CommunityVerticalLoadingModel();
                model.setId(jsonObject.getString("id"));
                // isNull covers both an absent key and a JSON null. Either way the images stay
                // unset. A partial image object throws and drops the post.
                if(!jsonObject.isNull("better_featured_image")) {
                    model.setThumbnail(jsonObject.getJSONObject("better_featured_image")
                            .getJSONObject("media_details").getJSONObject("sizes")
                            .getJSONObject("thumbnail").getString("source_url"));

                    // Reads the same thumbnail source_url as the line above, so both image fields
                    // get one URL.
                    model.setMediumImage(jsonObject.getJSONObject("better_featured_image")
                            .getJSONObject("media_details").getJSONObject("sizes")
                            .getJSONObject("thumbnail").getString("source_url"));
                }
                String rawtitle = String.valueOf(Html.fromHtml(jsonObject
                        .getJSONObject("title").getString("rendered")));

                model.setTitle(rawtitle);

                String dateString = jsonObject.getString("date");
                // A non-matching date string throws ParseException, and the catch skips this post.
                Date date1 = format.parse(dateString);
                Date date2 = new Date();
                long differenceDates = date2.getTime() - date1.getTime();
                long days = TimeUnit.MILLISECONDS.toDays(differenceDates);
                // Whole days choose the label: 3 gives "3 day ago", 12 gives "1 week ago", 28
                // gives "3 week ago", 200 gives 200 / 30 = "6 month ago", and 1000 gives 1000 /
                // 365 = "2 year ago".
                if (days > 0) {
                    if (days >= 1 && days <= 7) {
                        // 1-7
                        model.setDate(days + " day ago");
                    } else if (days >= 8 && days <= 15) {
                        //8-15
                        model.setDate("1 week ago");
                    } else if (days >= 16 && days <= 23) {
                        //16-23
                        model.setDate("2 week ago");
                    } else if (days >= 24 && days <= 30) {
                        //24-30
                        model.setDate("3 week ago");
                    } else if (days >= 31 && days <= 60) {
                        //31-60
                        model.setDate("1 month ago");
                    } else if (days >= 61 && days <= 364) {
                        //61- 364
                        model.setDate(days / 30 + " month ago");
                    } else if (days >= 364) {
                        //>364
                        model.setDate(days / 365 + " year ago");
                    }
                } else {
                    // Less than a day old: up to 60 minutes is shown in minutes, and above that in
                    // whole hours, so 61 minutes gives "1 hours ago".
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(differenceDates);
                    //including hours here
                    if (minutes > 60) {
                        long hours = TimeUnit.MILLISECONDS.toHours(differenceDates);
                        model.setDate(hours + " hours ago");
                    } else {
                        model.setDate(minutes + " minutes ago");
                    }
                }
                // Each of these keys must exist. A missing one throws before the model is added,
                // so that post is skipped while the loop continues.
                model.setShareUrl(jsonObject.getString("link"));
                model.setAuthor(jsonObject.getString("author"));
                model.setDescription(jsonObject.getJSONObject("content").getString("rendered"));
                // Rebinding after each post makes posts appear one at a time, and those already
                // added stay even if a later post fails.
                CommunityVerticalListLoading.add(model);
                setCommunityListView();
            } catch (Exception ex) {
                Log.e(TAG, "****ERROR***" + ex);
            }
        }

    } private void setCommunityListView(){
        // A new adapter over the shared list is made on every call. The ListView height is then
        // fitted to its rows so the outer NestedScrollView does the scrolling.
        communityListAdapter = new CommunityListLoadingAdapter(getActivity(),HWCommunityVerticalList);
        hwComunityListView.setAdapter(communityListAdapter);
        Utilities.justifyListViewHeightBasedOnChildren(hwComunityListView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

}
