/*
 * Backs a ListView of community posts. Each row shows a post's title in an asset font and its
 * thumbnail. Tapping a row fetches the author's profile from the host chosen by the stored
 * language code and then opens a detail fragment. getView reads that code from shared preferences,
 * writing 1 when none is stored. The click listener later reads the code to build the request URL.
 * The author's name, description and avatar URL are written onto the row's model, which is passed
 * in a bundle under MODEL to DetailFragment through MainActivity.switchFragment.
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
import com.midalio.fragments.verticalNewsMiddel.DetailFragment;
import com.midalio.models.CommunityVerticalPostMosel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommunityListAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares it, and each constructor call overwrites it with the
     * inflater from its own activity.
     */
    private static LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<CommunityVerticalPostMosel> mArrayList;
    int i = 0;
    public static String strTAG = "DetailsFragment";
    private String TAG;
    String url;
    /**
     * Set in getView and read by the click listener when a row is tapped, so a tap uses the value
     * from the latest getView call rather than one captured for that row.
     */
    int Lang;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * The same file name and key are read and seeded by the other adapters here, so they all share
     * one language setting.
     */
    public static final String LangKey = "latKey";
    public String Language;

    public CommunityListAdapter(Activity mActivity, ArrayList<CommunityVerticalPostMosel> mArrayList) {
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
        // Returns the position itself, not the model; code that needs the post must index
        // mArrayList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a row's views in the convertView tag, so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder{
        public TextView verticalCommunityTitle;
        public ImageView verticalCommunityImage;
        public View clickToNext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its holder is
        // stored as the tag; otherwise the holder set here earlier is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.communityverticalnews, null);
            holder = new ViewHolder();
            holder.verticalCommunityImage = (ImageView) convertView.findViewById(R.id.verticalCommunityImage);
            holder.verticalCommunityTitle = (TextView) convertView.findViewById(R.id.verticalCommunityTitle);

            // The cast requires clickToNext in the layout to be a LinearLayout; any other type
            // throws ClassCastException the first time the row is inflated.
            holder.clickToNext = (LinearLayout) convertView.findViewById(R.id.clickToNext);

            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();
        // The preference is re-read on every row bind, so a language change applies to rows bound
        // after it.
        sharedpreferences = activity.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        Language = sharedpreferences.getString(LangKey,
                null);


        // With nothing stored, the code defaults to 1 and saves it synchronously with commit, so
        // later reads in any adapter get "1".
        if (Language == null) {

            Lang = 1;
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(LangKey, String.valueOf(Lang));
            editor.commit();


        } else {
            // Throws NumberFormatException if the stored string is not an integer.
            Lang = Integer.parseInt(Language);
        }

        final CommunityVerticalPostMosel tempModel = mArrayList.get(position);

        holder.verticalCommunityTitle.setText(tempModel.getTitle());
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/Oswald-Medium.ttf");
        holder.verticalCommunityTitle.setTypeface(font);


        // An empty thumbnail starts no load, so a recycled row keeps the image it showed last.
        if (tempModel.getThumbnail().length() > 0) {
            Picasso.with(activity).load(tempModel.getThumbnail()).into(holder.verticalCommunityImage);
        }
        holder.clickToNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only codes 1 and 2 assign url; with any other code the shared field keeps
                // whatever it held before.
                if (Lang == 1) {
                    url = "https://news-portal.example/wp-json/wp/v2/users/" + tempModel.getAuthorID();
                }
                if (Lang == 2) {
                    url = "http://hindi.news-portal.example/wp-json/wp/v2/users/" + tempModel.getAuthorID();
                }

                // The request runs asynchronously on the app-wide Volley queue; navigation waits
                // for the response.
                JsonObjectRequest authorReq = new JsonObjectRequest(Request.Method.GET,
                        url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Every key is read before any setter runs, so a missing key throws
                            // JSONException into the catch below, leaving the model unchanged and
                            // opening no detail screen.
                            String AuthorName = response.getString("name");
                            String Description = response.getString("description");
                            JSONObject singleObject = response.getJSONObject("avatar_urls");
                            String AuthorImage = singleObject.getString("96");


                            // The author fields are stored on the list's own model object, so they
                            // remain on it for later binds and taps.
                            tempModel.setAuthorImage(AuthorImage);
                            Log.d(TAG, "parseResponse: AuthorImage+++++++++++++++++++++++++" + AuthorImage);
                            tempModel.setAuthorDescription(Description);
                            tempModel.setAuthorName(AuthorName);


                            DetailFragment fragment = new DetailFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("MODEL", tempModel);

                            // The cast means this path only works when the adapter is hosted by
                            // MainActivity; a ClassCastException here is caught and printed like a
                            // parse failure.
                            MainActivity.switchFragment((MainActivity) activity, fragment, strTAG, true, bundle);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures are only logged, so the tap has no visible
                        // effect.
                        Log.d(TAG, "****ERROR***" + error.toString());
                    }
                });

                AppController.getInstance().addToRequestQueue(authorReq, "json_obj_req");
            }

        });
        return convertView;
    }
}
