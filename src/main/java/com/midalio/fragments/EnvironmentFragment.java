/*
 * Loads the posts of one category from a JSON web endpoint one page at a time and shows them in a
 * list inside a scroll view. onCreateView binds the views and a scroll listener. onResume either
 * rebinds the posts already held or requests a page. Reaching the exact bottom of the scroll view
 * requests the next page. Each response is parsed item by item into models that are appended to
 * one list owned by the fragment, and the adapter is rebuilt after every append. The page and
 * loading fields are shared by the listener, onResume and the request callbacks.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.midalio.R;
import com.midalio.activity.AppController;
import com.midalio.adapter.CommunityListLoadingAdapter;
import com.midalio.models.CommunityVerticalLoadingModel;
import com.midalio.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnvironmentFragment extends Fragment {

    ListView hwEnvironmentListView;
    String TAG;
    ArrayList<CommunityVerticalLoadingModel> EnvironmentVerticalList;
    CommunityListLoadingAdapter EnvironmentListAdapter;
    NestedScrollView HWEnvironmentScrollView;
    /**
     * Page number placed in the request URL. It starts at 1, goes up by one before each
     * bottom-scroll request, and goes down by one when a request fails, never below 1.
     */
    int page = 1;
    /**
     * True from the moment a request is built until its response or error arrives. Both callers of
     * getHWEnvironmentPost check it, so this fragment never has two requests out at once.
     */
    boolean loading;
    /**
     * Created with the fragment instance, so the posts it holds outlive a destroyed and recreated
     * view.
     */
    ArrayList<CommunityVerticalLoadingModel> EnvironmentVerticalListLoading = new ArrayList<>();
    /**
     * Static, so one parser is shared by every instance of this class. The pattern expects a date,
     * a literal T, and a time to the second.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    int createViewCount = 1;

    public EnvironmentFragment() {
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
        View view = inflater.inflate(R.layout.fragment_environment, container, false);
        // Both field names point to this fragment's own list.
        EnvironmentVerticalList = EnvironmentVerticalListLoading;
        // createViewCount only goes up, so the clear happens on the first view creation of this
        // instance only. Later views keep the posts already loaded.
        if (createViewCount == 1) {
            EnvironmentVerticalList.clear();
            createViewCount++;
        }
        setUpLatestViews(view);
        setUpCommunityListner();
        return view;
    }

    private void setUpLatestViews(View view) {
        HWEnvironmentScrollView = (NestedScrollView) view.findViewById(R.id.HWEnvironmentScrollView);
        hwEnvironmentListView = (ListView) view.findViewById(R.id.hwEnvironmentListView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A non-empty list means posts were loaded under an earlier view, so only the new list
        // view needs an adapter. An empty list with no request out starts a fetch instead.
        if (EnvironmentVerticalList.size() > 0) {
            setEnvironmentListadapter();
        } else if (!loading) {
            getHWEnvironmentPost();
        }
    }

    private void setUpCommunityListner() {
        if (HWEnvironmentScrollView != null) {
            HWEnvironmentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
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

                    // This fires only when scrollY equals child height minus viewport height
                    // exactly. For example, 3000 minus 1000 gives 2000, and each report of that
                    // value with no request out sends a new request.
                    if (scrollY == scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight() && !loading) {
                        Log.i(TAG, "BOTTOM SCROLL");
                        // The page is raised before the request and lowered again if the request
                        // fails.
                        page++;
                        getHWEnvironmentPost();
                    }
                }
            });
        }
    }

    private void getHWEnvironmentPost() {

        String tag_json_obj = "json_obj_req";

        String url = "https://news-portal.example/wp-json/wp/v2/posts?categories=343&page=" + page;
        Log.e(TAG, "******URL******" + url);
        // This is set before the request is queued so that a scroll event arriving in the meantime
        // cannot send a duplicate.
        loading = true;

        JsonArrayRequest menuComRequest = new JsonArrayRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // This is cleared before parsing, so a page with no usable items still lets the
                // next scroll or resume ask again.
                loading = false;
                Log.d(TAG, "****RESPONSE***" + response.toString());
                parseResponse(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Because of the rollback, the next bottom scroll asks for the same page again.
                // This listener shows nothing to the user; it only restores state and logs.
                loading = false;
                if (page > 1) {
                    page--;
                }
                Log.d(TAG, "****ERROR***" + error.toString());
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(menuComRequest,
                tag_json_obj);
    }

    private void parseResponse(JSONArray response) {
        for (int i = 0; i < response.length(); i++) {
            // An item that throws is logged and skipped; the rest of the page is still read.
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                CommunityVerticalLoadingModel obj = new CommunityVerticalLoadingModel();
                obj.setId(jsonObject.getString("id"));

                // When the image object is present, both the thumbnail and medium sizes must
                // exist. If either is missing, getJSONObject throws and the whole item is skipped,
                // not just its image. An absent or null image leaves both fields unset.
                if (!jsonObject.isNull("better_featured_image")) {

                    obj.setThumbnail(jsonObject.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url"));

                    obj.setMediumImage(jsonObject.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("medium").getString("source_url"));

                }

                // Html.fromHtml turns the rendered title markup into styled text, and
                // String.valueOf keeps only its characters, so entities such as &amp; show as
                // their symbols.
                obj.setTitle(String.valueOf(Html.fromHtml(jsonObject.getJSONObject("title").getString("rendered"))));

                String dateString = jsonObject.getString("date");

                // No time zone is set on the format, so the device default zone applies. A parse
                // failure skips this item through the catch below.
                Date d = format.parse(dateString);

                long different = new Date().getTime() - d.getTime();

                long elapsedDays = TimeUnit.MILLISECONDS.toDays(different);

                // The day count is truncated. For example, 8 to 15 days shows "1 week ago", and 61
                // to 364 days shows the whole months, e.g. 200 days "6 month ago". Under one day,
                // or a negative age, uses the minute and hour branch.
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
                    // Exactly 60 minutes still shows minutes. From 61 up to 1439 minutes, whole
                    // hours are shown; for example, 90 minutes gives "1 hours ago". A post time
                    // ahead of the device clock gives a negative count, such as "-5 minutes ago".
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
                // The adapter is rebuilt after every appended item, so a page of n valid items
                // rebuilds it n times and the list grows one item at a time.
                EnvironmentVerticalList.add(obj);
                setEnvironmentListadapter();
            } catch (Exception e) {
                Log.e(TAG, "****ERROR***" + e);
            }
        }
    }

    /**
     * A fresh adapter is built over the same list object on every call instead of updating the old
     * one. It uses the list view from the latest setUpLatestViews, so it is called only after
     * onCreateView.
     */
    private void setEnvironmentListadapter() {
        EnvironmentListAdapter = new CommunityListLoadingAdapter(getActivity(), EnvironmentVerticalList);
        hwEnvironmentListView.setAdapter(EnvironmentListAdapter);
        Utilities.justifyListViewHeightBasedOnChildren(hwEnvironmentListView);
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
