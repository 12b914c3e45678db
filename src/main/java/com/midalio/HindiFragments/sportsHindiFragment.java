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

/**
 * Fragment that pages through one post category from a JSON feed and shows it as a list inside a
 * scroll view. Loading state lives in this fragment's own list, so it outlives this view.
 */
public class sportsHindiFragment extends Fragment {

    NestedScrollView HWCommunityScrollView;
    ListView hwComunityListView;
    CommunityListLoadingAdapter communityListAdapter;
    ArrayList<CommunityVerticalLoadingModel> HWCommunityVerticalList;
    String TAG;
    private AVLoadingIndicatorView avi;

    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    int createViewCount=1;
    int page=1;
    boolean loading;
    ArrayList<CommunityVerticalLoadingModel> CommunityVerticalListLoading = new ArrayList<>();

    public sportsHindiFragment() {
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
        View view = inflater.inflate(R.layout.fragment_sports_hindi, container, false);
        setUpLatestViews(view);


        // Both fields alias this fragment's own list, so a post added through either name shows up
        // in the adapter.
        HWCommunityVerticalList=CommunityVerticalListLoading;
        // createViewCount starts at 1 on each new instance, so the list is emptied only on the
        // first view creation of this instance. A recreated view keeps the loaded posts.
        if(createViewCount==1){
            HWCommunityVerticalList.clear();
        }

        createViewCount++;



        setUpCommunityListner();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


        // Reuses posts already in the list and fetches page one only when it is empty and no
        // request is out.
        if(HWCommunityVerticalList.size()>0){
            setCommunityListView();

        }else if(!loading){
            getHWCommunityPost();

        }
    }

    private void setUpLatestViews(View view) {
        HWCommunityScrollView=(NestedScrollView) view.findViewById(R.id.HWCommunityScrollView);
        hwComunityListView=(ListView) view.findViewById(R.id.hwComunityListView);
        avi=(AVLoadingIndicatorView)view.findViewById(R.id.avi);
    }

    // MAIN COMMUNITY LISTNER
    private void setUpCommunityListner() {

        if (HWCommunityScrollView != null) {

            HWCommunityScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                           int oldScrollY) {
                    if (scrollY > oldScrollY) {
                        Log.i(TAG, "Scroll DOWN");
                    }
                    if (scrollY < oldScrollY) {
                        Log.i(TAG, "Scroll UP");
                    }

                    if (scrollY == 0) {
                        Log.i(TAG, "TOP SCROLL");
                    }

                    // Fires only when the scroll offset exactly equals content height minus
                    // viewport height. Each hit with no request out advances page and sends a
                    // request, so repeated hits at the bottom request successive pages.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !loading) {
                        Log.i(TAG, "BOTTOM SCROLL");
                        page++;
                        getHWCommunityPost();


                    }

                }
            });
        }

    }

    private void  getHWCommunityPost(){
        // page is read when the URL is built, so the scroll listener must increment it before
        // calling this method.
        String URL= "http://hindi.newsportal.example/wp-json/wp/v2/posts?categories=2228&page="+page;

        Log.e(TAG,"******URL******"+URL);
        loading = true;
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(Request.Method.GET,
                URL, null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        loading = false;
                        Log.d(TAG, "****RESPONSE***" + response.toString());
                        parseResponse(response);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                if (page > 1) {
                    page--;
                }
                Log.d(TAG, "****ERROR***" + error.toString());
                // Any request failure, not only running past the last page, shows this message.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"No More Data Found",Toast.LENGTH_SHORT).show();
                }
                avi.hide();

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq,"json_obj_req");



    }

    private void parseResponse(JSONArray response){
        String Title="";
        for(int i=0;i<response.length();i++){
            // Each post is added and the list is rebuilt inside the loop. A malformed post is
            // logged and skipped, and the rest of the page is still read.
            try {
                JSONObject post=response.getJSONObject(i);
                CommunityVerticalLoadingModel model=new CommunityVerticalLoadingModel();

                model.setId(post.getString("id"));
                // A post whose better_featured_image is null or absent keeps no thumbnail or
                // medium image. Both are set from the same thumbnail source_url.
                if(!post.isNull("better_featured_image")){
                    String thumbnailUrl=post.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url");
                    model.setThumbnail(thumbnailUrl);
                    model.setMediumImage(post.getJSONObject("better_featured_image").getJSONObject("media_details").getJSONObject("sizes").getJSONObject("thumbnail").getString("source_url"));

                }
                Title= String.valueOf(Html.fromHtml(post.getJSONObject("title").getString("rendered")));
                model.setTitle(Title);
                String inputString = post.getString("date");



                // The pattern has no zone, so the post date is read in the device's default time
                // zone. The shared static formatter is not thread-safe, so it is used here only
                // from response callbacks.
                Date date = format.parse(inputString);
                Date now = new Date();
                long diff = now.getTime() -  date.getTime();
                // toDays truncates, so 47 hours gives 1 day and 23 hours gives 0, which falls to
                // the hours and minutes branch.
                long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
                if (diffDays > 0)
                {
                    if (diffDays >= 1 && diffDays <= 7)
                    {
                        model.setDate(diffDays + " day ago");
                    }
                    else if (diffDays >= 8 && diffDays <= 15)
                    {
                        model.setDate("1 week ago");
                    }
                    else if (diffDays >= 16 && diffDays <= 23)
                    {
                        model.setDate("2 week ago");
                    }
                    else if (diffDays >= 24 && diffDays <= 30)
                    {
                        model.setDate("3 week ago");
                    }
                    else if (diffDays >= 31 && diffDays <= 60)
                    {
                        model.setDate("1 month ago");
                    }
                    else if (diffDays >= 61 && diffDays <= 364)
                    {
                        model.setDate(diffDays / 30 + " month ago");
                    }
                    else if (diffDays >= 364)
                    {
                        model.setDate(diffDays / 365 + " year ago");
                    }
                }
                else
                {
                    long timeminute=TimeUnit.MILLISECONDS.toMinutes(diff);
                    // 61 to 119 minutes gives "1 hours ago", and exactly 60 stays "60 minutes
                    // ago". A future date gives a negative minute count.
                    if(timeminute>60){
                        long timehour=TimeUnit.MILLISECONDS.toHours(diff);
                        model.setDate(timehour + " hours ago");
                    }else{
                        model.setDate(timeminute + " minutes ago");
                    }

                }
                model.setShareUrl(post.getString("link"));
                model.setAuthor(post.getString("author"));
                model.setDescription(post.getJSONObject("content").getString("rendered"));
                CommunityVerticalListLoading.add(model);
                setCommunityListView();

            } catch (Exception e) {
                Log.e(TAG, "****ERROR***" + e);
            }
        }
    }

    private void setCommunityListView() {
        // Builds a fresh adapter over the whole list every time, which resets the list's
        // scroll and is followed by a height fix so the ListView can sit inside the scroll view.
        communityListAdapter =new CommunityListLoadingAdapter(getActivity(),HWCommunityVerticalList);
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
