/*
 * Feeds a RecyclerView with community posts, binding each title and, when present, its thumbnail
 * into rows inflated from communityverticalnews, the row layout the ListView adapters use. Rows
 * get no click handling here.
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
import com.midalio.models.CommunityVerticalPostMosel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class communityVerticalAdapter extends RecyclerView.Adapter<communityVerticalAdapter.ViewHolder> {
    ArrayList<CommunityVerticalPostMosel> CommunityVerticalList;
    Activity mActivity;
    public static String strTAG = "DetailsFragment";
    private String TAG;

    public communityVerticalAdapter(Activity mActivity, ArrayList<CommunityVerticalPostMosel> CommunityVerticalList) {
        this.mActivity = mActivity;
        this.CommunityVerticalList = CommunityVerticalList;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes the list directly; the list must not change without notifying the
        // adapter.
        final CommunityVerticalPostMosel CommunityVerticaltempModel = CommunityVerticalList.get(position);

        holder.verticalCommunityTitle.setText(CommunityVerticaltempModel.getTitle());


        // With an empty thumbnail no load is started, so a reused holder keeps its previous image.
        if (CommunityVerticaltempModel.getThumbnail().length() > 0) {
            Picasso.with(mActivity).load(CommunityVerticaltempModel.getThumbnail()).into(holder.verticalCommunityImage);
        }

    }

    @Override
    public int getItemCount() {
        return CommunityVerticalList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false gives the row the parent's layout params while leaving attachment to
        // the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.communityverticalnews, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Caches only the image and title views; the layout's clickToNext view is not looked up here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView verticalCommunityTitle;
        public ImageView verticalCommunityImage;

        public ViewHolder(View itemView) {
            super(itemView);
            verticalCommunityImage = (ImageView) itemView.findViewById(R.id.verticalCommunityImage);
            verticalCommunityTitle = (TextView) itemView.findViewById(R.id.verticalCommunityTitle);

        }
    }
}
