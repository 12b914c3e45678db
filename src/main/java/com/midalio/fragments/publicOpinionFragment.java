/*
 * Shows a paged list of posts that it fetches as a JSON array from a URL carrying a category and a
 * page number. onCreateView inflates the layout, finds the views and attaches the scroll listener.
 * onResume then either shows posts already held or requests the current page. Reaching the bottom
 * of the scroll view asks for the next page, and each response is parsed into models appended to
 * one shared list. The loading flag is set when a request goes out and cleared in both callbacks,
 * so resume and scroll do not start a second request while one is pending.
 */
package com.midalio.fragments;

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

public class publicOpinionFragment extends Fragment {

    String TAG ;
    NestedScrollView HWPubOpinionScrollView ;
    ListView hwPubOpinionListView ;
    /**
     * One-based page number put into the request URL. A bottom scroll raises it before the
     * request, and a failed request lowers it again, but never below 1.
     */
    int page =1 ;
    /**
     * True from the moment a request is queued until its success or error callback runs.
     */
    boolean loading;
    private AVLoadingIndicatorView avi;
    ArrayList<CommunityVerticalLoadingModel> OpnionVerticalList ;
    /**
     * Starts as an empty list that onCreateView assigns to OpnionVerticalList, so it is the one
     * list every parsed post is added to.
     */
    ArrayList<CommunityVerticalLoadingModel> OpnionVerticalListLoading = new ArrayList<>() ;
    CommunityListLoadingAdapter OpnionListAdapter ;
    int createViewCount = 1 ;
    /**
     * The pattern has no zone field, so post dates are read in the device's default time zone. The
     * instance is static and so shared by every fragment instance.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_opinion, container, false);
        OpnionVerticalList = OpnionVerticalListLoading ;
        // Both fields point to this fragment's own list object, so changes made through either
        // one are seen by the other.
        OpnionVerticalListLoading = OpnionVerticalList ;
        // createViewCount starts at 1 for each new fragment instance, so the list is cleared only
        // on the first view creation of that instance. If the view is created again on the same
        // instance, for example when returning from the back stack, the already loaded posts are
        // kept.
        if(createViewCount ==1 ) {
            OpnionVerticalList.clear();
            ++createViewCount ;
        }
        setUpLatestViews(view);
        setUpCommunityListner();

        return
                view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If posts were loaded before, the adapter is rebuilt from them and nothing is fetched. A
        // request for the current page starts only when the list is empty and no request is
        // pending.
        if(OpnionVerticalList.size()>0){
            setOpinionListadapter();
        }else if(!loading){
            getHWOpinionPost();
        }

    }

    private void setUpLatestViews(View rootView) {

        HWPubOpinionScrollView = rootView.findViewById(R.id.HWPubOpinionScrollView);
        hwPubOpinionListView = rootView.findViewById(R.id.hwPubOpinionListView);
        avi = rootView.findViewById(R.id.avi);

    }

    private void setUpCommunityListner()
    {
        // The listener is attached only when the layout contains the scroll view. Without it, no
        // further pages are ever requested.
        if (HWPubOpinionScrollView != null) {
            HWPubOpinionScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The up, down and top checks only log; paging depends on the bottom check
                    // alone.
                    if (scrollY > oldScrollY) {
                        Log.i(TAG, "Scroll DOWN");
                    }
                    if (scrollY < oldScrollY) {
                        Log.i(TAG, "Scroll UP");
                    }

                    if (scrollY == 0) {
                        Log.i(TAG, "TOP SCROLL");
                    }

                    // The bottom is reached when scrollY equals the content height minus the
                    // viewport height. For example, 3000 - 1200 = 1800. The page number is
                    // increased before the request, so each time the bottom is reached with no
                    // request out the next page is loaded.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !loading) {
                        Log.i(TAG, "BOTTOM SCROLL");
                        ++page;
                        getHWOpinionPost();
                    }
                }
            });
        }

    }

    private void getHWOpinionPost() {

        // The URL is built from page as it stands at call time, so the caller must change page
        // before calling.
        String url = "https://portal.example/wp-json/wp/v2/posts?categories=12&page="+page;
        Log.e(TAG, "******URL******" + url);
        // Set before the request is queued, so scroll events that arrive while the request is out
        // see it and do not send another.
        loading = true;

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET,url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Cleared before parsing, so a bottom scroll during or after the list
                        // update can request the next page.
                        loading = false;
                        Log.d(TAG, "****RESPONSE***" + response.toString());
                        parseResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                // Undoes the increment made on a bottom scroll, so the next bottom scroll asks for
                // the same page again. For example, a failed page 3 leaves page at 2, and the next
                // scroll retries 3.
                if (page > 1) {
                    page--;
                }
                Log.d(TAG, "****ERROR***" + error.toString());
                // getActivity is null once the fragment is detached, and the toast is skipped in
                // that case.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No More Data Found", Toast.LENGTH_SHORT).show();
                }
                avi.hide();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req,"json_obj_req");
    }

    private void parseResponse(JSONArray response) {
        String mThumb = null ;
        String mMedium = null ;

        // An exception skips that item and is logged; the rest of the array is still read. An image
        // entry without a thumbnail or medium size counts as such a failure.
        for (int i = 0; i < response.length(); i++) {

            try {
                JSONObject obj = response.getJSONObject(i);
                CommunityVerticalLoadingModel model = new CommunityVerticalLoadingModel();
                // getString also accepts a numeric id and returns it as text.
                model.setId(obj.getString("id"));
                // Posts with a null or missing image object keep no thumbnail or medium image on
                // the model.
                if(!obj.isNull("better_featured_image")) {
                    mThumb = obj.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").
                            getJSONObject("thumbnail").getString("source_url");
                    mMedium = obj.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").
                            getJSONObject("medium").getString("source_url");

                    model.setThumbnail(mThumb);
                    model.setMediumImage(mMedium);
                }

                // Html.fromHtml decodes markup and entities in the rendered title, and
                // String.valueOf turns the result into plain text.
                model.setTitle(String.valueOf(Html.fromHtml(obj.getJSONObject("title").getString("rendered"))));
                String DateString = obj.getString("date");
                // A date string that does not match the pattern throws, and the post is skipped by
                // the catch below.
                Date date = format.parse(DateString);
                // Age of the post in milliseconds, measured against the current device clock.
                long diff = (new Date().getTime() - date.getTime());
                long days = TimeUnit.MILLISECONDS.toDays(diff);
                // Whole days since posting choose the label. For example, 5 days gives "5 day
                // ago", 10 gives "1 week ago", 45 gives "1 month ago" and 100 gives "3 month ago".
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
                    // Posts less than a day old are labelled in minutes or hours. For example, 150
                    // minutes is over 60, so toHours gives 2 and the label is "2 hours ago", while
                    // exactly 60 minutes stays "60 minutes ago".
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                    if (minutes > 60) {
                        long hours = TimeUnit.MILLISECONDS.toHours(diff);
                        model.setDate(hours + " hours ago");
                    } else {
                        model.setDate(minutes + " minutes ago");
                    }
                }
                model.setShareUrl(obj.getString("link"));
                model.setAuthor(obj.getString("author"));
                model.setDescription(obj.getJSONObject("content").getString("rendered"));
                // The post is appended only after every field was read without an exception, so a
                // bad post leaves no partial entry.
                OpnionVerticalList.add(model);
                // The adapter is rebuilt after each added post, not once per page, so the list
                // view is reset as many times as the response has valid posts.
                setOpinionListadapter();
            } catch (Exception e) {
                Log.e(TAG, "****ERROR***" + e);
            }

        }
    }
    private void setOpinionListadapter()
    {
        // A new adapter is created on each call over the same list object, which is why onResume
        // can redisplay the kept posts without fetching.
        OpnionListAdapter = new CommunityListLoadingAdapter(getActivity(),OpnionVerticalList) ;
        hwPubOpinionListView.setAdapter(OpnionListAdapter);
        Utilities.justifyListViewHeightBasedOnChildren(hwPubOpinionListView);

    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
