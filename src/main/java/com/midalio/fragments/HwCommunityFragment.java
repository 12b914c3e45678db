/*
 * Fetches the posts of one category from a JSON web endpoint one page at a time and lists them
 * inside a scroll view. onResume shows the posts already held or starts the first fetch. A scroll
 * listener asks for the next page when the scroll view reaches its exact bottom offset. Each
 * response is parsed into models appended to a list that belongs to the fragment instance, and the
 * list view's adapter is rebuilt after each one. On a failed request, the page number is stepped
 * back, a toast is shown if an activity is attached, and the loading indicator is hidden.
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

public class HwCommunityFragment extends Fragment {

    String TAG;
    /**
     * onCreateView points this at the same object as CommunityVerticalListLoading, so items that
     * parseResponse adds under the other name are seen here.
     */
    ArrayList<CommunityVerticalLoadingModel> HWCommunityVerticalList;
    NestedScrollView HWCommunityScrollView;
    CommunityListLoadingAdapter communityListAdapter;
    ListView hwComunityListView;
    /**
     * This is bound from the layout in setUpLatestViews. The error listener hides it.
     */
    private AVLoadingIndicatorView avi;
    int createViewCount = 1;
    /**
     * The page number sent in the URL. It is raised before a bottom-scroll request and lowered
     * again on failure, but never below 1.
     */
    int page = 1;
    /**
     * Set while a request is out. onResume and the scroll listener both check it, so only one
     * fetch runs at a time.
     */
    boolean loading;
    /**
     * Created once per fragment instance, so it keeps loaded posts across view recreation.
     */
    ArrayList<CommunityVerticalLoadingModel> CommunityVerticalListLoading = new ArrayList<>();
    /**
     * Static, so every instance of this class shares one parser for the timestamp pattern.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public HwCommunityFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hw_community, container, false);
        // The views are bound first, so that setUpCommunityListner below finds
        // HWCommunityScrollView set. If the layout has no such view, no scroll listener is
        // attached and only the first page loads.
        setUpLatestViews(view);
        // Both fields point to this fragment's own list.
        HWCommunityVerticalList = CommunityVerticalListLoading;
        // Unlike the other fields, createViewCount is raised on every view creation. The clear
        // still runs only on the first one, because the value is 1 only then.
        if (createViewCount == 1) {
            HWCommunityVerticalList.clear();
        }
        createViewCount++;
        setUpCommunityListner();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posts kept from an earlier view are rebound to the new list view without a network call.
        // An empty list triggers a fetch only if none is already out.
        if (HWCommunityVerticalList.size() > 0) {
            setCommunityListView();
        } else if (!loading) {
            getHWCommunityPost();
        }
    }

    private void setUpLatestViews(View view) {
        HWCommunityScrollView = (NestedScrollView) view.findViewById(R.id.HWCommunityScrollView);
        hwComunityListView = (ListView) view.findViewById(R.id.hwComunityListView);
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
    }

    private void setUpCommunityListner() {
        if (HWCommunityScrollView != null) {
            HWCommunityScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY > oldScrollY) {
                        Log.i(TAG, "Scroll DOWN");
                    }
                    if (scrollY < oldScrollY) {
                        Log.i(TAG, "Scroll UP");
                    }

                    if (scrollY == 0) {
                        Log.i(TAG, "TOP SCROLL");
                    }

                    // This requires an exact match with the bottom scroll offset. For example, a
                    // 3000 px child in a 1000 px viewport triggers at 2000, and each such report
                    // with no request out requests another page.
                    if (scrollY == scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight() && !loading) {
                        Log.i(TAG, "BOTTOM SCROLL");
                        // The page is raised before the URL is built and is rolled back on
                        // error.
                        page++;
                        getHWCommunityPost();

                    }
                }
            });
        }
    }

    private void getHWCommunityPost() {

        String tag_json_obj = "json_obj_req";

        String url = "https://news-portal.example/wp-json/wp/v2/posts?categories=340&page=" + page;
        Log.e(TAG, "******URL******" + url);
        // This is set before queuing, so a bottom-scroll event that arrives before the reply does
        // not send a second request.
        loading = true;

        JsonArrayRequest menuComRequest = new JsonArrayRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // This is cleared before parsing, so even an empty or unusable page allows the
                // next request.
                loading = false;
                Log.d(TAG, "****RESPONSE***" + response.toString());
                parseResponse(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                // The rollback makes the next bottom scroll retry the same page number. At page 1
                // there is nothing to roll back.
                if (page > 1) {
                    page--;
                }
                Log.d(TAG, "****ERROR***" + error.toString());
                // getActivity() returns null once the fragment is detached, and a Toast needs a
                // context, so the message is skipped then. The same text is shown for every
                // failure, since the error type is not checked.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No More Data Found", Toast.LENGTH_SHORT).show();
                }
                avi.hide();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(menuComRequest,
                tag_json_obj);
    }

    private void parseResponse(JSONArray response) {
        for (int i = 0; i < response.length(); i++) {
            // A failing item is skipped and its exception logged; the loop goes on with the next.
            try {
                JSONObject jsonObject = response.getJSONObject(i);

                CommunityVerticalLoadingModel obj = new CommunityVerticalLoadingModel();
                obj.setId(jsonObject.getString("id"));

                // A present image object must hold both the thumbnail and medium sizes. A missing
                // size throws and drops the whole item. A missing or null image just leaves both
                // fields unset.
                if (!jsonObject.isNull("better_featured_image")) {

                    obj.setThumbnail(jsonObject.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url"));

                    obj.setMediumImage(jsonObject.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("medium").getString("source_url"));

                }

                obj.setTitle(String.valueOf(Html.fromHtml(jsonObject.getJSONObject("title").getString("rendered"))));

                String dateString = jsonObject.getString("date");

                // The format has no zone set, so the text is read in the device default time zone.
                // A string that does not match throws, and the item is skipped by the catch.
                Date d = format.parse(dateString);

                long different = new Date().getTime() - d.getTime();

                long elapsedDays = TimeUnit.MILLISECONDS.toDays(different);

                // Days are truncated. For example, 24 to 30 days shows "3 week ago", and 365 days
                // or more shows whole years, e.g. "1 year ago". Under one day, or a negative age,
                // falls through to minutes and hours.
                if (elapsedDays > 0) {
                    if (elapsedDays >= 1 && elapsedDays <= 7) {
                        obj.setDate(elapsedDays + " day ago");
                    } else if (elapsedDays >= 8 && elapsedDays <= 15) {
                        obj.setDate("1 week ago");
                    } else if (elapsedDays >= 16 && elapsedDays <= 23) {
                        obj.setDate("2 week ago");
                    } else if (elapsedDays >= 24 && elapsedDays <= 30) {
                        obj.setDate("3 week ago");
                    } else if (elapsedDays >= 31 && elapsedDays <= 60) {
                        obj.setDate("1 month ago");
                    } else if (elapsedDays >= 61 && elapsedDays <= 364) {
                        obj.setDate(elapsedDays / 30 + " month ago");
                    } else if (elapsedDays >= 364) {
                        obj.setDate(elapsedDays / 365 + " year ago");
                    }
                } else {
                    long elapsedMINUTES = TimeUnit.MILLISECONDS.toMinutes(different);
                    // Exactly 60 minutes still shows as minutes. After that, whole hours are
                    // shown; for example, 150 minutes gives "2 hours ago". A post dated after the
                    // device clock gives a negative minute count.
                    if (elapsedMINUTES <= 60) {
                        obj.setDate(elapsedMINUTES + " minutes ago");
                    } else {
                        long elapsedHOURS = TimeUnit.MILLISECONDS.toHours(different);
                        obj.setDate(elapsedHOURS + " hours ago");
                    }

                }
                obj.setShareUrl(jsonObject.getString("link"));
                obj.setAuthor(jsonObject.getString("author"));
                obj.setDescription(jsonObject.getJSONObject("content").getString("rendered"));
                // This adds to the same list that HWCommunityVerticalList names. The list view is
                // then rebuilt at once, so each valid item appears as soon as it is parsed.
                CommunityVerticalListLoading.add(obj);
                setCommunityListView();
            } catch (Exception e) {
                Log.d(TAG, "parseResponse: " + e);
            }
        }
    }

    private void setCommunityListView() {
        // A new adapter is built over the whole list on every call, whether from onResume or after
        // each parsed item. The list view must come from the current view, so this runs only after
        // onCreateView.
        communityListAdapter = new CommunityListLoadingAdapter(getActivity(), HWCommunityVerticalList);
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
