/*
 * Feeds a RecyclerView with community posts, binding each post's title and, when it has one, its
 * thumbnail into rows inflated from the communitylatest layout; no click handling is attached.
 */
package com.midalio.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midalio.R;
import com.midalio.models.CommunityPostModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class communityAdapter extends RecyclerView.Adapter<communityAdapter.ViewHolder> {
    public static String strTAG = "DetailsFragment";
    private String TAG;
    ArrayList<CommunityPostModel> CommunityList;
    Activity mActivity;

    public communityAdapter(Activity mActivity, ArrayList<CommunityPostModel> Communitylist) {

        this.mActivity = mActivity;
        CommunityList = Communitylist;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes the list directly, so changes to the list must be reported to the
        // adapter before the next bind.
        final CommunityPostModel CommunitytempModel = CommunityList.get(position);

        holder.CommunityTitle.setText(CommunitytempModel.getTitle());


        // An empty thumbnail starts no load, so a recycled holder keeps its earlier image.
        if (CommunitytempModel.getThumbnail().length() > 0) {
            Picasso.with(mActivity).load(CommunitytempModel.getThumbnail()).into(holder.CommunityImage);
        }

    }

    @Override
    public int getItemCount() {
        return CommunityList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.communitylatest, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView CommunityImage;
        public TextView CommunityTitle;

        /**
         * The views are looked up once per holder, so binding only sets their content.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            CommunityImage = (ImageView) itemView.findViewById(R.id.CommunityImage);
            CommunityTitle = (TextView) itemView.findViewById(R.id.CommunityTitle);

        }
    }
}
