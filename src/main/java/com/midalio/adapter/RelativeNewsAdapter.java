/*
 * Backs a ListView of related posts held as RelativePostModel items, using the same row layout as
 * the community list adapters. Each row shows a title in an asset font and an optional thumbnail.
 * Tapping a row requests the author's profile from the host chosen by the stored language code.
 * The author's name, description and avatar URL are stored on the model, which then goes under
 * MODEL to AuthorNewsSingleFragment through MainActivity.switchFragment. getView reads the shared
 * language preference on every bind and writes 1 when it is missing.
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
import com.midalio.fragments.AuthorNewsSingleFragment;
import com.midalio.models.RelativePostModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class RelativeNewsAdapter extends BaseAdapter {
/**
 * Static and overwritten by each constructor, so all instances share the inflater of the latest
 * one built.
 */
private static LayoutInflater inflater = null;
private Activity activity;
private ArrayList<RelativePostModel> mArrayList;
int i = 0;
public static String strTAG = "DetailsFragment";
private String TAG;
String url;
/**
 * Refreshed on every getView and read when a row is tapped, so a tap uses the most recent bind's
 * code.
 */
int Lang;
SharedPreferences sharedpreferences;
public static final String MyPREFERENCES = "MyPrefs";
public static final String LangKey = "latKey";
public String Language;

public RelativeNewsAdapter(Activity mActivity, ArrayList<RelativePostModel> mArrayList) {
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
        // Returns the position instead of the model; the post is reached only through mArrayList.
        return position;
        }

@Override
public long getItemId(int position) {
        return position;
        }

/**
 * Caches the row's views as the convertView tag, so a recycled row avoids repeated lookups.
 */
public static class ViewHolder{
    public TextView verticalCommunityTitle;
    public ImageView verticalCommunityImage;
    public View clickToNext;

}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {

    ViewHolder holder;
    // A null convertView has no holder yet, so the row is inflated and its views are cached;
    // otherwise the cached holder is read from the tag.
    if (convertView == null) {
        convertView = inflater.inflate(R.layout.communityverticalnews, null);
        holder = new ViewHolder();
        holder.verticalCommunityImage = (ImageView) convertView.findViewById(R.id.verticalCommunityImage);
        holder.verticalCommunityTitle = (TextView) convertView.findViewById(R.id.verticalCommunityTitle);

        // The cast requires clickToNext to be a LinearLayout in the layout, or inflation of a new
        // row throws ClassCastException.
        holder.clickToNext = (LinearLayout) convertView.findViewById(R.id.clickToNext);

        convertView.setTag(holder);

    } else
        holder = (ViewHolder) convertView.getTag();
    sharedpreferences = activity.getSharedPreferences(MyPREFERENCES,
            Context.MODE_PRIVATE);
    Language = sharedpreferences.getString(LangKey,
            null);


    // A missing preference becomes code 1, saved at once with commit so every adapter sharing the
    // key reads "1" afterwards.
    if (Language == null) {

        Lang = 1;
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(LangKey, String.valueOf(Lang));
        editor.commit();


    } else {
        // A stored string that is not an integer makes this throw NumberFormatException while
        // binding.
        Lang = Integer.parseInt(Language);
    }

    final RelativePostModel tempModel = mArrayList.get(position);

    holder.verticalCommunityTitle.setText(tempModel.getTitle());
    Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/Oswald-Medium.ttf");
    holder.verticalCommunityTitle.setTypeface(font);


    // Nothing is loaded for an empty thumbnail, so a reused row keeps its previous picture.
    if (tempModel.getThumbnail().length() > 0) {
        Picasso.with(activity).load(tempModel.getThumbnail()).into(holder.verticalCommunityImage);
    }
    holder.clickToNext.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only codes 1 and 2 set url; any other code reuses the last URL assigned to the
            // field.
            if (Lang == 1) {
                url = "https://news-portal.example/wp-json/wp/v2/users/" + tempModel.getAuthorID();
            }
            if (Lang == 2) {
                url = "http://hindi.news-portal.example/wp-json/wp/v2/users/" + tempModel.getAuthorID();
            }

            JsonObjectRequest authorReq = new JsonObjectRequest(Request.Method.GET,
                    url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {

                        // Each key is read before any setter runs, so a missing field jumps to the
                        // catch, leaving the model untouched and no fragment opened.
                        String AuthorName = response.getString("name");
                        String Description = response.getString("description");
                        JSONObject singleObject = response.getJSONObject("avatar_urls");
                        String AuthorImage = singleObject.getString("96");


                        tempModel.setAuthorImage(AuthorImage);
                        Log.d(TAG, "parseResponse: AuthorImage+++++++++++++++++++++++++" + AuthorImage);
                        tempModel.setAuthorDescription(Description);
                        tempModel.setAuthorName(AuthorName);


                        AuthorNewsSingleFragment fragment = new AuthorNewsSingleFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("MODEL", tempModel);

                        // Needs the hosting activity to be MainActivity; a failed cast is caught
                        // and printed below.
                        MainActivity.switchFragment((MainActivity) activity, fragment, strTAG, true, bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged; the tap does nothing visible.
                    Log.d(TAG, "****ERROR***" + error.toString());
                }
            });

            AppController.getInstance().addToRequestQueue(authorReq, "json_obj_req");
        }

    });
    return convertView;
}
}
