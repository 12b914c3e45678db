/*
 * Runs a text search against one of two WordPress sites, picked by a language number kept in
 * shared preferences, and shows the results in a list that grows on bottom scroll. The query comes
 * from the "QueryString" argument and is URL-encoded into the search parameter; Lang 1 uses the
 * first host and Lang 2 the other, and any other stored number makes no request at all. Every
 * response goes through parseResponse, which appends models to one list and rebinds the ListView,
 * while an empty array shows the no-results view instead. As in the category feed, page and
 * loading are shared by the scroll listener and the callbacks, and a failed request steps the page
 * back.
 */
package com.midalio.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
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

public class SearchFragment extends Fragment {


    ArrayList<CommunityVerticalLoadingModel> HWCommunityVerticalList;
    ListView hwComunityListView;
    NestedScrollView HWCommunityScrollView;
    /**
     * page is the 1-based result page in the URL; createViewCount lets only the first view
     * creation clear the list.
     */
    int page = 1, createViewCount = 1;
    /**
     * True while a search request is queued and unanswered; resume and bottom scroll skip
     * requesting while it is set.
     */
    boolean loading;
    /**
     * Made visible when a request returns an empty array; nothing in this class hides it again.
     */
    TextView Noresult;
    /**
     * Lives as long as the fragment instance, so results survive view recreation.
     */
    ArrayList<CommunityVerticalLoadingModel> CommunityVerticalListLoading = new ArrayList<CommunityVerticalLoadingModel>();
    CommunityListLoadingAdapter communityListAdapter;
    /**
     * value holds the search text taken from the fragment arguments.
     */
    String TAG,value;
    private AVLoadingIndicatorView avi;
    public String Language;
    /**
     * Preferences file and key under which the language number is stored as a string.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String LangKey = "latKey";
    /**
     * Selects the host: 1 for the first, 2 for the other.
     */
    int Lang;
    SharedPreferences sharedpreferences;
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public SearchFragment() {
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
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        setUpLatestViews(view);
        // The result list is this fragment's own list; it is cleared on first view creation below.
        HWCommunityVerticalList = CommunityVerticalListLoading;
        // getActivity is set here because onCreateView runs while the fragment is attached.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        Language = sharedpreferences.getString(LangKey, null);
        // First run: with nothing stored, 1 is chosen and written back so later reads find it;
        // commit writes synchronously.
        if (Language == null) {
            Lang = 1;
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(LangKey, String.valueOf(Lang));
            editor.commit();
        } else {
            // A stored value that is not an integer makes parseInt throw here.
            Lang = Integer.parseInt(Language);
        }

        if (createViewCount == 1) {
            HWCommunityVerticalList.clear();
            createViewCount++;
        }
        // Without arguments value keeps its previous content, which is null on a fresh instance.
        if (getArguments() != null) {
            value = getArguments().getString("QueryString");

        }
            // Relies on setUpLatestViews having run first, since it reads the scroll view field.
            setUpCommunityListner();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Results already held are rebound to the new ListView instead of searching again.
        if (HWCommunityVerticalList.size() > 0) {
            setCommunityListView();
        } else if (!loading) {

            // Two separate checks; only one can match, and a number other than 1 or 2 sends
            // nothing.
            if (Lang == 1) {
                getHWCommunityPost();
            }
            if (Lang == 2) {
                getHWCommunityPostHindi();
            }
        }

    }

    private void setUpLatestViews(View view) {

        HWCommunityScrollView = (NestedScrollView) view.findViewById(R.id.HWCommunityScrollView);
        hwComunityListView = (ListView) view.findViewById(R.id.hwComunityListView);
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        Noresult=(TextView)view.findViewById(R.id.emptyElement);
    }

    private void setUpCommunityListner() {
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

                    // Same bottom test as by height difference, e.g. 3000 - 1200 = 1800; each
                    // match with no request out advances the page and fires a request for the
                    // current language. The loading indicator is hidden when that request finishes.
                    if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && !loading) {
                        Log.i(TAG, "BOTTOM SCROLL");
                        // Shown before the request so it is visible while the next page loads.
                        avi.show();

                        page = page + 1;
                        if (Lang == 1) {
                            getHWCommunityPost();
                        }
                        if (Lang == 2) {
                            getHWCommunityPostHindi();
                        }
                    }
                }
            });
        }
    }

    private void getHWCommunityPostHindi() {

        // Uri.encode percent-escapes the query, so "new delhi" becomes "new%20delhi" and cannot
        // split the URL.
        String url = "https://hindi.news-portal.example/wp-json/wp/v2/posts?search="+Uri.encode(value)+"&page=" + page;
        Log.e(TAG, "******URL******" + url);
        // Set before queuing so repeated bottom events do not request the same page twice.
        loading = true;

        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        loading = false;
                        // An empty array for any page, including a later one, shows the no-results
                        // view and does not step the page back.
                        if (response.length() == 0) {
                            Noresult.setVisibility(View.VISIBLE);
                            avi.hide();
                        } else {
                            Log.d(TAG, "****RESPONSE***" + response.toString());
                            parseResponse(response);
                            avi.hide();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                // Example: a failed page 2 returns page to 1, so the next bottom scroll asks for
                // page 2 again.
                if (page > 1) {
                    page--;
                }
                Log.d(TAG, "****ERROR***" + error.toString());
                // The fragment may be detached when the callback arrives, and getActivity then
                // returns null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No More Data Found", Toast.LENGTH_SHORT).show();
                }
                avi.hide();

            }
        });
        // Volley runs the request in the background and calls back on the main thread.
        AppController.getInstance().addToRequestQueue(req, "json_obj_req");


    }

    private void getHWCommunityPost() {
        // Same flow as the other search method with the other host.
        String url = "https://news-portal.example/wp-json/wp/v2/posts?search="+Uri.encode(value)+"&page=" + page;
        Log.e(TAG, "******URL******" + url);
        loading = true;

        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        loading = false;
                        // The empty check comes before parsing, so parseResponse only sees arrays
                        // with at least one post.
                        if (response.length() == 0) {
                            Noresult.setVisibility(View.VISIBLE);
                            avi.hide();
                        } else {
                            Log.d(TAG, "****RESPONSE***" + response.toString());
                            parseResponse(response);
                            avi.hide();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                if (page > 1) {
                    page--;
                }
                Log.d(TAG, "****ERROR***" + error.toString());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "No More Data Found", Toast.LENGTH_SHORT).show();
                }
                avi.hide();

            }
        });
        AppController.getInstance().addToRequestQueue(req, "json_obj_req");


    }

    /**
     * Builds one model per result and appends it to the list, rebinding the adapter after
     * each item.
     */
    private void parseResponse(JSONArray response) {
        // Each result is parsed in its own try, so a bad item is logged and skipped without
        // stopping the rest.
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject post = response.getJSONObject(i);
                CommunityVerticalLoadingModel model = new CommunityVerticalLoadingModel();
                model.setId(post.getString("id"));

                // isNull covers both a missing key and a JSON null, leaving both image URLs unset.
                if (!post.isNull("better_featured_image")) {
                    model.setThumbnail(post.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url"));
                    // Uses the medium_large size for the larger image, not medium.
                    model.setMediumImage(post.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("medium_large").getString("source_url"));


                }

                model.setTitle(String.valueOf(Html.fromHtml(post.getJSONObject("title").getString("rendered"))));
                String date_string = post.getString("date");
                Date date = format.parse(date_string);
                Date current_date = new Date();
                long diff = current_date.getTime() - date.getTime();  //in millisecond
                // toDays truncates, so 47 hours counts as 1 day and anything under 24 hours as 0.
                long daysBetween = TimeUnit.MILLISECONDS.toDays(diff);  //converting millisecond into days
                // Examples: 5 days gives "5 day ago", 20 gives "2 week ago", 200 gives 200 / 30 =
                // 6 "6 month ago", and 800 gives 800 / 365 = 2 "2 year ago".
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
                    } else if (daysBetween >= 364)
                        model.setDate(daysBetween / 365 + " year ago");
                } else {
                    // Under a day: 90 minutes shows "1 hours ago", 45 shows "45 minutes ago"; a
                    // future date yields a negative diff and also ends here.
                    long diffMin = TimeUnit.MILLISECONDS.toMinutes(diff);
                    if (diffMin > 60)
                        model.setDate(TimeUnit.MILLISECONDS.toHours(diff) + " hours ago");
                    else
                        model.setDate(diffMin + " minutes ago");

                }

                model.setShareUrl(post.getString("link"));
                model.setAuthor(post.getString("author"));
                model.setDescription(post.getJSONObject("content").getString("rendered"));
                // This is the same object as HWCommunityVerticalList, so the adapter built next
                // sees the new item.
                CommunityVerticalListLoading.add(model);
                setCommunityListView();
            } catch (Exception e) {
                Log.e(TAG, "****ERROR***" + e);
            }


        }


    }

    private void setCommunityListView() {
        // A new adapter is made over the shared list every time, with the current activity as
        // context.
        communityListAdapter = new CommunityListLoadingAdapter(getActivity(), HWCommunityVerticalList);
        hwComunityListView.setAdapter(communityListAdapter);
        // Run after setAdapter so the helper measures the rows of the new adapter.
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
