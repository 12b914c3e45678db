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

public class CityLifestyleFragment extends Fragment {

    ListView hwCityListView;
    String TAG;
    ArrayList<CommunityVerticalLoadingModel> CityVerticalList;
    CommunityListLoadingAdapter cityListAdapter;
    NestedScrollView HWCityScrollView;
    int page = 1;
    boolean loading;
    private AVLoadingIndicatorView avi;
    ArrayList<CommunityVerticalLoadingModel> CityVerticalListLoading = new ArrayList<>();
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    int createViewCount = 1;

    public CityLifestyleFragment() {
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
        View view = inflater.inflate(R.layout.fragment_city_lifestyle, container, false);
        // Both field names refer to this fragment's own list object.
        CityVerticalList = CityVerticalListLoading;
        // createViewCount starts at 1 and only goes up here, so the clear runs once per fragment
        // instance. A recreated view keeps the posts already in the list, and onResume then shows
        // them instead of fetching again.
        if (createViewCount == 1) {
            CityVerticalList.clear();
            createViewCount++;
        }
        setUpLatestViews(view);
        setUpCommunityListner();
        return view;
    }

    private void setUpLatestViews(View view) {
        HWCityScrollView = (NestedScrollView) view.findViewById(R.id.HWCityScrollView);
        hwCityListView = (ListView) view.findViewById(R.id.hwCityListView);
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the list already holds posts, they are shown without a network call. Only an empty
        // list triggers a fetch of the current page.
        if (CityVerticalList.size() > 0) {
            setCityListadapter();
        } else if (!loading) {
            getHWCityPost();
        }
    }

    private void setUpCommunityListner() {
        if (HWCityScrollView != null) {
            HWCityScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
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

                    // This is an exact pixel match against the full scroll range, which is child
                    // height minus viewport height. The next page is requested only when that
                    // exact value is reported. For example, a 3000 px child in a 1000 px viewport
                    // triggers at scrollY 2000. Each time that value is reported with no request
                    // out, another request is sent.
                    if (scrollY == scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight() && !loading) {
                        Log.i(TAG, "BOTTOM SCROLL");
                        // The page number is raised before the request so the URL asks for the
                        // next page. It is lowered again when the request fails.
                        page++;
                        getHWCityPost();

                    }
                }
            });
        }
    }

    private void getHWCityPost() {

        String tag_json_obj = "json_obj_req";

        String url = "https://news-portal.example/wp-json/wp/v2/posts?categories=2903&page=" + page;
        Log.e(TAG, "******URL******" + url);
        loading = true;

        JsonArrayRequest menuComRequest = new JsonArrayRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                loading = false;
                Log.d(TAG, "****RESPONSE***" + response.toString());
                parseResponseLifestyle(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                if (page > 1) {
                    page--;
                }
                Log.d(TAG, "****ERROR***" + error.toString());
                // A failed request, including a page past the end of the results, is shown as "No
                // More Data Found".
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

    private void parseResponseLifestyle(JSONArray response) {

        for (int i = 0; i < response.length(); i++) {
            // Any missing key or bad value throws; that item is logged and skipped, and the loop
            // goes on with the next.
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                CommunityVerticalLoadingModel obj = new CommunityVerticalLoadingModel();
                obj.setId(jsonObject.getString("id"));

                // Only a non-null featured image is read. When it is present, its thumbnail and
                // medium sizes must both exist, or the whole post throws.
                if (!jsonObject.isNull("better_featured_image")) {

                    obj.setThumbnail(jsonObject.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url"));

                    obj.setMediumImage(jsonObject.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("medium").getString("source_url"));

                }

                obj.setTitle(String.valueOf(Html.fromHtml(jsonObject.getJSONObject("title").getString("rendered"))));

                String dateString = jsonObject.getString("date");

                // The pattern has no zone field and no zone is set, so the date is read in the
                // device's default time zone. A string that does not match throws, and the catch
                // below then skips this item.
                Date d = format.parse(dateString);

                // This is the age of the post in milliseconds. It is negative when the parsed date
                // is later than the device clock.
                long different = new Date().getTime() - d.getTime();

                long elapsedDays = TimeUnit.MILLISECONDS.toDays(different);

                // Whole days are truncated. For example, 10 days 5 hours gives 10, which shows "1
                // week ago". A range of 61 to 364 days shows whole months, e.g. 200 days "6 month
                // ago". An age under 24 hours, or a negative one, goes to the branch below.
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
                    // Here 90 minutes is over 60, so it shows "1 hours ago". A negative difference
                    // shows a negative minute count, such as "-5 minutes ago".
                    long elapsedMINUTES = TimeUnit.MILLISECONDS.toMinutes(different);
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
                CityVerticalList.add(obj);
                // The adapter is rebuilt and the list height recomputed after every single item,
                // not once per batch.
                setCityListadapter();
            } catch (Exception e) {
                Log.e(TAG, "****ERROR***" + e);
            }
        }
    }

    private void setCityListadapter() {
        cityListAdapter = new CommunityListLoadingAdapter(getActivity(), CityVerticalList);
        hwCityListView.setAdapter(cityListAdapter);
        // The ListView sits inside a NestedScrollView, so its height is set from its children to
        // let the outer view do the scrolling.
        Utilities.justifyListViewHeightBasedOnChildren(hwCityListView);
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
