/*
 * Shows a paged list of posts from one WordPress REST category, fetched with Volley and extended
 * each time the user scrolls to the bottom. onCreateView binds the views and installs the scroll
 * listener, and onResume either rebinds posts already held or requests the current page when no
 * request is out. Each JSON response is turned into models with a relative age text and appended
 * to one list that lives as long as the fragment instance. The page counter and the loading flag
 * are shared by the scroll listener and the request callbacks: the flag blocks a second request,
 * and a failed request steps the page back.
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

public class PoliticsFragment extends Fragment  {

    NestedScrollView HWPoliticsScrollView;
    ListView hwPoliticsListView;
    ArrayList<CommunityVerticalLoadingModel> PoliticsVerticalList;
    String TAG;
    /**
     * One static formatter shared by every instance; the pattern has no zone, so the post date is
     * read in the device's default time zone.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * page is the 1-based page number put in the request URL, never taken below 1 by the error
     * path.
     */
    int page = 1,createViewCount=1;
    /**
     * True from the moment a request is queued until its response or error callback runs.
     */
    boolean loading;
    /**
     * Created with the fragment instance, so it outlives view recreation and keeps earlier pages.
     */
    ArrayList<CommunityVerticalLoadingModel> PoliticsVerticalListLoading=new ArrayList<CommunityVerticalLoadingModel>();
    CommunityListLoadingAdapter politicsListAdapter;
    private AVLoadingIndicatorView avi;



    public PoliticsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_politics, container, false);
        // The list is this fragment's own, so what is added below is shown by this fragment only.
        PoliticsVerticalList=PoliticsVerticalListLoading;

        // createViewCount starts at 1, so only the first view creation on this instance clears the
        // list; a recreated view keeps the posts already loaded.
        if(createViewCount==1) {
            PoliticsVerticalList.clear();
            createViewCount++;
        }
       setUpLatestViews(view);
        setUpCommunityListner();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Posts already held are rebound to the freshly inflated ListView instead of being fetched
        // again.
        if (PoliticsVerticalList.size()>0) {
            setPoliticsListadapter();
        }
        else if (!loading)
        {
            // Guarded by loading so a resume while the first page is in flight does not queue it
            // twice.
            getHWPoliticsPost();
        }

    }

    private void setUpLatestViews(View view) {

        HWPoliticsScrollView=(NestedScrollView) view.findViewById(R.id.HWPoliticsScrollView);
        hwPoliticsListView=(ListView) view.findViewById(R.id.hwPoliticsListView);
        avi=(AVLoadingIndicatorView)view.findViewById(R.id.avi);
    }
    private void setUpCommunityListner() {
        // The listener is installed only when the layout provides the scroll view.
        if (HWPoliticsScrollView != null) {
               HWPoliticsScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY >oldScrollY) {
                        Log.i(TAG, "Scroll DOWN");
                    }
                    if (scrollY <oldScrollY) {
                        Log.i(TAG, "Scroll UP");
                    }

                    if (scrollY == 0) {
                          Log.i(TAG, "TOP SCROLL");
                    }

                    // Bottom is reached when scrollY equals the child height minus the viewport
                    // height, e.g. 3000 - 1200 = 1800; the exact match can fire more than once, and
                    // a firing while a page is loading is ignored.
                    if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && !loading) {
                          Log.i(TAG, "BOTTOM SCROLL");

                        // The page is advanced before the request so the URL asks for the next
                        // page; the error callback undoes this.
                        page = page + 1;
                                getHWPoliticsPost();
                                                            }
                }
            });
        }
    }





    private void getHWPoliticsPost() {
     // The page number is the only variable part of the query.
     String    url="https://news-portal.example/wp-json/wp/v2/posts?categories=12154&page="+page;
         Log.e(TAG, "******URL******" + url);
        // Set before queuing, so bottom-scroll events that arrive before the answer do not queue
        // the same page again.
        loading = true;

        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Cleared first so the next bottom scroll may load another page once this
                        // answer is handled.
                        loading = false;
                        Log.d(TAG, "****RESPONSE***" + response.toString());

                        parseResponse(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                // Example: a failed request for page 3 sets page back to 2, so the next bottom
                // scroll asks for page 3 again; a failed page 1 stays at 1.
                if (page > 1) {
                    page--;
                }
                Log.d(TAG, "****ERROR***" + error.toString());
                // The callback can run after the fragment has left its activity, when getActivity
                // returns null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"No More Data Found",Toast.LENGTH_SHORT).show();
                }
                avi.hide();

            }
        });
        // Volley performs the request off the main thread and delivers both callbacks on it.
        AppController.getInstance().addToRequestQueue(req, "json_obj_req");



    }

    /**
     * Appends each post to the list; the adapter is rebuilt after every single item rather
     * than once per batch.
     */
    private void parseResponse(JSONArray response) {
        // Each post is handled in its own try, so a post missing a field or with an unparsable
        // date is logged and skipped while the others are still added.
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject post = response.getJSONObject(i);
                CommunityVerticalLoadingModel  model = new CommunityVerticalLoadingModel ();
                model.setId(post.getString("id"));

                // isNull is true both for an absent key and for a JSON null, and in both cases no
                // image URLs are set.
                if(!post.isNull("better_featured_image")){
                    model.setThumbnail(post.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url"));
                    model.setMediumImage(post.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("medium").getString("source_url"));



                }

                // Html.fromHtml turns tags and entities in the rendered title into plain text.
                model.setTitle(String.valueOf(Html.fromHtml(post.getJSONObject("title").getString("rendered"))));
                String date_string =post.getString("date");
                Date date = format.parse(date_string);
                Date current_date = new Date();
                long diff =  current_date.getTime() - date.getTime();  //in millisecond
                // toDays truncates, so a post 47 hours old counts as 1 day.
                long daysBetween = TimeUnit.MILLISECONDS.toDays(diff);  //converting millisecond into days
                // Examples: 10 days gives "1 week ago", 45 gives "1 month ago", 100 gives 100 / 30
                // = 3 "3 month ago", and 400 gives 400 / 365 = 1 "1 year ago"; 364 is taken by the
                // month branch as 12.
                if(daysBetween>0) {
                    if(daysBetween>=1 &&daysBetween<=7) {
                        model.setDate(daysBetween +" day ago");
                    }
                    else if(daysBetween>=8 &&daysBetween<=15) {
                        model.setDate("1 week ago");
                    }
                    else if(daysBetween>=16 &&daysBetween<=23) {
                        model.setDate("2 week ago");
                    }
                    else if(daysBetween>=24 &&daysBetween<=30) {
                        model.setDate("3 week ago");
                    }
                    else if(daysBetween>=31 &&daysBetween<=60) {
                        model.setDate("1 month ago");
                    }
                    else if(daysBetween>=61 &&daysBetween<=364) {
                        model.setDate(daysBetween / 30 + " month ago");
                    }
                    else if(daysBetween>=364)
                        model.setDate(daysBetween / 365 + " year ago");
                }
                else
                {
                    // Under one day: 150 minutes shows "2 hours ago" while 60 or fewer show
                    // minutes; a date later than now gives a negative diff and also lands here.
                    long diffMin= TimeUnit.MILLISECONDS.toMinutes(diff);
                    if(diffMin>60)
                        model.setDate(TimeUnit.MILLISECONDS.toHours(diff)+" hours ago");
                    else
                        model.setDate(diffMin+" minutes ago");

                }

                model.setShareUrl(post.getString("link"));
                model.setAuthor(post.getString("author"));
                model.setDescription(post.getJSONObject("content").getString("rendered"));
                 // The list is shared with the adapter, so adding here is what makes the post
                 // visible on the next rebind.
                 PoliticsVerticalList.add(model);
                setPoliticsListadapter();
            } catch (Exception e) {
                Log.e(TAG, "****ERROR***" + e);
            }


        }



    }

    private void setPoliticsListadapter() {
        // A new adapter is built over the same list each call, with the current activity as its
        // context.
        politicsListAdapter = new CommunityListLoadingAdapter(getActivity(), PoliticsVerticalList);
        hwPoliticsListView.setAdapter(politicsListAdapter);
        // Called after setAdapter so the helper works on the rows of the new adapter.
        Utilities.justifyListViewHeightBasedOnChildren(hwPoliticsListView);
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
