/*
 * Shows one category's posts from a WordPress REST API posts endpoint as a list, fetching one page
 * at a time and asking for the next when the scroll view reaches its bottom. onCreateView finds
 * the views, points the displayed list at the fragment's own list and installs the scroll
 * listener. onResume then rebinds posts already held or starts the first fetch. Each bottom scroll
 * shows the loading indicator and queues a Volley request. Its callbacks clear the loading flag
 * and hide the indicator, with the success path passing a non-empty array to parseResponse, which
 * appends a model per post and rebuilds the adapter.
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

public class nationalHindiFragment extends Fragment {
    ListView hwComunityListView;
    CommunityListLoadingAdapter communityListAdapter;
    ArrayList<CommunityVerticalLoadingModel> HWCommunityVerticalList;
    NestedScrollView HWCommunityScrollView;
    /**
     * Static, so one formatter serves every instance of this class. With no zone in the pattern,
     * dates are read in the device's default time zone. Any other string shape throws
     * ParseException, caught per post in parseResponse.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Starts at 1, so the list is cleared only on the first view creation of this instance.
     * Later view recreations keep the loaded posts.
     */
    int createViewCount = 1;
    /**
     * Page last requested. It grows from 1 as pages load; a failed page is asked for again.
     */
    int page = 1;
    /**
     * True while a page request is out; reaching the bottom then asks for nothing more.
     */
    boolean loading;
    String TAG;
    /**
     * The list parseResponse appends to. It lives with the fragment instance, not the view, so
     * posts survive the view being destroyed and inflated again.
     */
    ArrayList<CommunityVerticalLoadingModel> CommunityVerticalListLoading = new ArrayList<CommunityVerticalLoadingModel>();

    /**
     * Shown on each bottom scroll and hidden in both request callbacks, so it is visible only
     * while a later page loads; the first fetch from onResume does not show it.
     */
    private AVLoadingIndicatorView avi;


    public nationalHindiFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_national_hindi, container, false);
        // Has to run before setUpCommunityListner, which reads the scroll view field filled in
        // here.
        setUpLatestViews(view);


        // Both fields point to this fragment's own list. Posts parsed into one are what the adapter
        // shows through the other.
        HWCommunityVerticalList = CommunityVerticalListLoading;

        if (createViewCount == 1) {
            HWCommunityVerticalList.clear();
        }

        createViewCount++;


        // Runs on each view creation, so the listener is on the scroll view of the current layout.
        setUpCommunityListner();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty list is rebound without a network call. Only an empty list with no request
        // out triggers a fetch of the current page.
        if (HWCommunityVerticalList.size() > 0) {
            // A newly inflated ListView has no adapter, so one is built again even though the
            // posts are still held.
            setCommunityListView();
        } else if (!loading) {
            getHWCommunityPost();
        }
    }

    /**
     * findViewById returns null for an id missing from the layout; only the scroll view gets a
     * null check later.
     */
    private void setUpLatestViews(View view) {
        HWCommunityScrollView = (NestedScrollView) view.findViewById(R.id.HWCommunityScrollView);
        hwComunityListView = (ListView) view.findViewById(R.id.hwComunityListView);
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
    }

    private void setUpCommunityListner() {
        if (HWCommunityScrollView != null) {
            HWCommunityScrollView
                    .setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

                        @Override
                        public void onScrollChange(NestedScrollView v,
                                                   int scrollX, int scrollY, int oldScrollX,
                                                   int oldScrollY) {

                            // The direction and top checks only log and change no state.
                            if (scrollY > oldScrollY) {
                                Log.i(TAG, "Scroll DOWN");
                            }
                            if (scrollY < oldScrollY) {
                                Log.i(TAG, "Scroll UP");
                            }

                            if (scrollY == 0) {
                                Log.i(TAG, "TOP SCROLL");
                            }

                            // Reached the bottom: load the next page. The indicator is hidden
                            // again by the response or the error callback.
                            if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !loading) {
                                // The bottom is where scrollY equals content height minus viewport
                                // height, e.g. content 2500 px in a 1600 px viewport gives 900.
                                // Equality is exact, and !loading keeps page from rising twice
                                // while a request is out.
                                Log.i(TAG, "BOTTOM SCROLL");
                                avi.show();
                                // Incremented first because getHWCommunityPost reads this field to
                                // build the URL.
                                page++;
                                getHWCommunityPost();
                            }
                        }
                    });
        }
    }

    private void getHWCommunityPost() {
        // The category id and the current page number go in the query string.
        String url = "http://news.example/wp-json/wp/v2/posts?categories=2242&page=" + page;
        Log.e(TAG, "******URL******" + url);
        // Set before queuing so bottom-scroll events during the request are ignored.
        loading = true;

        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Cleared first so the next bottom scroll can request again, whichever branch
                // follows.
                loading = false;

                // An empty array skips parsing; only the indicator is hidden, and page keeps its
                // raised value, so the next bottom scroll asks for the page after it.
                if (response.length() == 0) {
                    avi.hide();
                } else {
                    Log.d(TAG, "****RESPONSE***" + response.toString());
                    parseResponse(response);
                    // Hidden after the loop, once every post of the page has been appended.
                    avi.hide();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d(TAG, "****ERROR***" + error.toString());
                loading = false;
                // If page 5 fails, page returns to 4 and the next bottom scroll asks for 5 again;
                // the guard keeps page at 1 or above.
                if (page > 1) {
                    page--;
                }
                // getActivity returns null once the fragment is detached, and a Toast needs a
                // context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No More Data Found", Toast.LENGTH_SHORT).show();
                }
                avi.hide();
            }
        });

        // The request is sent only once added to the app-wide queue held by AppController, under
        // the tag shown.
        AppController.getInstance().addToRequestQueue(req, "json_obj_req");
    }

    /**
     * Appends each post to the list in response order. A post with a missing field or unparsable
     * date throws; it is logged and skipped, and the rest of the page is still read.
     */
    private void parseResponse(JSONArray response) {


        for (int i = 0; i < response.length(); i++) {
            try {
                // getJSONObject throws if the element is not an object, and that post is skipped.
                JSONObject jsonObject = response.getJSONObject(i);
                CommunityVerticalLoadingModel model = new CommunityVerticalLoadingModel();


                // org.json's getString returns a numeric id in string form.
                model.setId(jsonObject.getString("id"));
                // isNull is true for a missing key and for JSON null alike, so those posts get no
                // image. A present object missing any nested key throws and the whole post is
                // skipped.
                if (!jsonObject.isNull("better_featured_image")) {
                    model.setThumbnail(jsonObject.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url"));
                    // Both image fields take the same thumbnail source_url.
                    model.setMediumImage(jsonObject.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url"));
                }

                // Html.fromHtml decodes entities and strips tags from the rendered title;
                // String.valueOf turns it into plain text.
                model.setTitle(String.valueOf(Html.fromHtml(jsonObject.getJSONObject("title").getString("rendered"))));


                String dateString = jsonObject.getString("date");
                Date newDate = format.parse(dateString);

                Date now = new Date();
                long diff = now.getTime() - newDate.getTime();
                // toDays truncates: 30 hours gives 1, and under 24 hours gives 0, which takes the
                // else branch.
                long timeInDays = TimeUnit.MILLISECONDS.toDays(diff);
                if (timeInDays > 0) {
                    if (timeInDays >= 1 && timeInDays <= 7) {
                        model.setDate(timeInDays + " day ago");
                    } else if (timeInDays >= 8 && timeInDays <= 15) {
                        model.setDate("1 week ago");
                    } else if (timeInDays >= 16 && timeInDays <= 23) {
                        model.setDate("2 week ago");
                    } else if (timeInDays >= 24 && timeInDays <= 30) {
                        model.setDate("3 week ago");
                    } else if (timeInDays >= 31 && timeInDays <= 60) {
                        model.setDate("1 month ago");
                    } else if (timeInDays >= 61 && timeInDays <= 364) {
                        // Months by dividing by 30: 90 days gives 3, 364 days gives 12.
                        model.setDate(timeInDays / 30 + " month ago");
                    } else if (timeInDays >= 364) {
                        // The month branch already covers 364, so years start in effect at 365:
                        // 400 days gives 1, 1100 gives 3.
                        model.setDate(timeInDays / 365 + " year ago");
                    }


                } else {
                    // Within a day the label is in minutes up to 60, then truncated hours: 45
                    // minutes gives "45 minutes ago", 150 minutes gives "2 hours ago".
                    long TimeInMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                    if (TimeInMinutes > 60) {
                        TimeInMinutes = TimeUnit.MILLISECONDS.toHours(diff);
                        model.setDate(TimeInMinutes + " hours ago");
                    } else {
                        model.setDate(TimeInMinutes + " minutes ago");
                    }

                }
                model.setShareUrl(jsonObject.getString("link"));
                model.setAuthor(jsonObject.getString("author"));
                // The description keeps the rendered HTML, unlike the title.
                model.setDescription(jsonObject.getJSONObject("content").getString("rendered"));
                // Reached only after every field has been read, so a post that throws is not
                // added.
                CommunityVerticalListLoading.add(model);


                // Inside the loop, so the adapter is rebuilt once per appended post.
                setCommunityListView();


            } catch (Exception e) {
                Log.e(TAG, "****ERROR***" + e);
            }

        }

    }


    /**
     * Sets a new adapter over the shared post list, then calls the height helper after setAdapter
     * so it sees the current rows. It needs hwComunityListView from a created view.
     */
    private void setCommunityListView() {

        communityListAdapter = new CommunityListLoadingAdapter(getActivity(), HWCommunityVerticalList);
        hwComunityListView.setAdapter(communityListAdapter);
        Utilities.justifyListViewHeightBasedOnChildren(hwComunityListView);
    }


    @Override
    public void onAttach(Activity activity) {
        // Only forwards to the superclass; no activity reference is kept.
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Only forwards to the superclass.
        super.onDetach();
    }

}
