/*
 * Binds saved posts to latest_post_row rows: the title in Oswald Medium, the date, and a thumbnail
 * that Picasso fetches when a URL is present. The list is held by reference from the caller, not
 * copied.
 */
package com.midalio.database;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midalio.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the bookmarks list: one row per saved post with its title, date and
 * thumbnail.
 */
public class LatestPostsAdapter extends RecyclerView.Adapter<LatestPostsAdapter.ViewHolder> {
    ArrayList<LatestPostModel> LatestPostList;
    Activity mActivity;

    public LatestPostsAdapter(Activity activity, ArrayList<LatestPostModel> latestPostList) {
        this.mActivity = activity;
        this.LatestPostList = latestPostList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_post_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LatestPostModel tempModel = LatestPostList.get(position);

        holder.latestTitle.setText(tempModel.getTitle());
        holder.latestDate.setText(tempModel.getDate());
        // createFromAsset loads the font file on every bind, creating a new Typeface for each row
        // shown.
        Typeface font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Oswald-Medium.ttf");
        holder.latestTitle.setTypeface(font);

        // Bookmarks saved from posts without a featured image have an empty thumbnail.
        if (tempModel.getThumbnail() != null && tempModel.getThumbnail().length() > 0) {
            // Picasso loads asynchronously. A new into() on the same ImageView cancels any earlier
            // request still pending for it, so a recycled row does not receive the previous post's
            // image late.
            Picasso.with(mActivity).load(tempModel.getThumbnail()).into(holder.latestImage);
        }
    }

    @Override
    public int getItemCount() {
        return LatestPostList.size();
    }

    /**
     * Finds the three views once per inflated row; onBindViewHolder only sets their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView latestImage;
        public TextView latestTitle, latestDate;

        public ViewHolder(View itemView) {
            super(itemView);
            latestImage = (ImageView) itemView.findViewById(R.id.latestImage);
            latestTitle = (TextView) itemView.findViewById(R.id.latestTitle);
            latestDate = (TextView) itemView.findViewById(R.id.latestDate);
        }
    }
}
