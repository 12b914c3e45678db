/*
 * Backs a ListView of community posts held as CommunityVerticalLoadingModel items. Each row shows
 * the title in an asset font and the thumbnail. Tapping a row looks up the author on the host
 * selected by the stored language code and then opens DetailLoadingFragment with the enriched
 * model. Each getView reads the shared language preference and seeds it with 1 when absent. The
 * click listener turns that code into a users URL, queues a Volley request, and on success copies
 * name, description and avatar URL onto the model. It then passes the model under MODEL to
 * MainActivity.switchFragment.
 */
package com.midalio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.midalio.R;
import com.midalio.activity.AppController;
import com.midalio.activity.MainActivity;
import com.midalio.fragments.AllListData.DetailLoadingFragment;
import com.midalio.models.CommunityVerticalLoadingModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommunityListLoadingAdapter extends BaseAdapter {
    /**
     * Static and reassigned by each constructor, so every instance inflates with the inflater from
     * the most recently built adapter.
     */
    private static LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<CommunityVerticalLoadingModel> mArrayList;
    int i = 0;
    public static String strTAG = "DetailsFragment";
    private String TAG;
    String url;
    /**
     * Written on every getView and read at tap time, so a tap uses the code from the latest bind,
     * not the one current when its row was drawn.
     */
    int Lang;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String LangKey = "latKey";
    public String Language;

    public CommunityListLoadingAdapter(Activity mActivity, ArrayList<CommunityVerticalLoadingModel> mArrayList) {
        this.activity = mActivity;
        this.mArrayList = mArrayList;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Yields the position, not the model; callers needing the post must index mArrayList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder{
        public TextView verticalCommunityTitle;
        public ImageView verticalCommunityImage;
        public View clickToNext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Uses the holder type of CommunityListAdapter, so tags created here are cast to that
        // class, and the nested ViewHolder declared above is not the one stored.
        com.midalio.adapter.CommunityListAdapter.ViewHolder holder;
        // A null convertView has no holder yet, so the row is inflated and its views cached in the
        // tag; a recycled row reads the cached holder back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.communityverticalnews, null);
            holder = new com.midalio.adapter.CommunityListAdapter.ViewHolder();
            holder.verticalCommunityImage = (ImageView) convertView.findViewById(R.id.verticalCommunityImage);
            holder.verticalCommunityTitle = (TextView) convertView.findViewById(R.id.verticalCommunityTitle);

            // The cast fixes clickToNext as a LinearLayout; a different view type in the layout
            // throws ClassCastException on inflation.
            holder.clickToNext = (LinearLayout) convertView.findViewById(R.id.clickToNext);

            convertView.setTag(holder);

        } else
            holder = (com.midalio.adapter.CommunityListAdapter.ViewHolder) convertView.getTag();

        // The model is fetched before the preference read; position must lie within mArrayList or
        // get throws IndexOutOfBoundsException.
        final CommunityVerticalLoadingModel tempModel = mArrayList.get(position);

        sharedpreferences = activity.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        Language = sharedpreferences.getString(LangKey,
                null);


        // First use with no stored code: 1 is chosen and saved with commit, which writes
        // synchronously, so the next bind reads "1".
        if (Language == null) {

            Lang = 1;
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(LangKey, String.valueOf(Lang));
            editor.commit();


        } else {
            // A stored value that is not an integer string makes parseInt throw
            // NumberFormatException during binding.
            Lang = Integer.parseInt(Language);
        }

        holder.verticalCommunityTitle.setText(tempModel.getTitle());
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/Oswald-Medium.ttf");
        holder.verticalCommunityTitle.setTypeface(font);


        // With an empty thumbnail no Picasso load starts, and a reused row keeps its earlier
        // image.
        if (tempModel.getThumbnail().length() > 0) {
            Picasso.with(activity).load(tempModel.getThumbnail()).into(holder.verticalCommunityImage);
        }
        holder.clickToNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // url is assigned only for codes 1 and 2; any other code leaves the field as set
                // by an earlier tap.
                if (Lang == 1) {
                    url = "https://news-portal.example/wp-json/wp/v2/users/" + tempModel.getAuthorID();
                }
                if (Lang == 2) {
                    url = "http://hindi.news-portal.example/wp-json/wp/v2/users/" + tempModel.getAuthorID();
                }

                // The request is asynchronous on the Volley queue from AppController; the fragment
                // switch happens only inside the success listener.
                JsonObjectRequest authorReq = new JsonObjectRequest(Request.Method.GET,
                        url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // All fields are read before the setters, so a missing key throws
                            // straight to the catch block, leaving the model untouched and the
                            // screen unchanged.
                            String AuthorName = response.getString("name");
                            String Description = response.getString("description");
                            JSONObject singleObject = response.getJSONObject("avatar_urls");
                            String AuthorImage = singleObject.getString("96");


                            // The author data is written onto the list's own model object, so
                            // later binds and taps see it.
                            tempModel.setAuthorImage(AuthorImage);
                            Log.d(TAG, "parseResponse: AuthorImage+++++++++++++++++++++++++" + AuthorImage);
                            tempModel.setAuthorDescription(Description);
                            tempModel.setAuthorName(AuthorName);


                            DetailLoadingFragment fragment = new DetailLoadingFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("MODEL", tempModel);

                            // Requires the adapter's activity to be a MainActivity; otherwise the
                            // cast throws and the exception is caught and printed.
                            MainActivity.switchFragment((MainActivity) activity, fragment, strTAG, true, bundle);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged, so the user sees no response to the tap.
                        Log.d(TAG, "****ERROR***" + error.toString());
                    }
                });

                AppController.getInstance().addToRequestQueue(authorReq, "json_obj_req");
            }

        });
        return convertView;
    }
}
