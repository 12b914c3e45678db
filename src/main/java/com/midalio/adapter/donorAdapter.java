/*
 * Binds a list of donor records to donor_row rows, each showing blood group, district, city and
 * mobile number in four text views. The adapter holds the caller's list by reference, so changes
 * to that list appear only after the caller notifies the adapter.
 */
package com.midalio.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midalio.R;
import com.midalio.models.donorPostModel;

import java.util.ArrayList;

/**
 * RecyclerView adapter for donor search results: one row per donor, in the column order of the
 * table header in activity_blood_donor.
 */
public class donorAdapter extends RecyclerView.Adapter<donorAdapter.ViewHolder> {
    /**
     * The same list object the constructor received; it is not copied.
     */
    ArrayList<donorPostModel> donorList;
    Activity mActivity;

    public donorAdapter(Activity activity, ArrayList<donorPostModel> donorlist) {
        this.mActivity = activity;
        donorList = donorlist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.donor_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1. If the list shrinks without a notify call,
        // get can throw IndexOutOfBoundsException.
        donorPostModel tempModel = donorList.get(position);

        holder.donorBloodGroup.setText(tempModel.getBloodgrop());
        holder.donorDistrict.setText(tempModel.getDistrict());
        holder.donorCity.setText(tempModel.getCity());
        holder.donorMobile.setText(tempModel.getMobile());
    }

    @Override
    public int getItemCount() {
        return donorList.size();
    }

    /**
     * Looks up the four text views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView donorBloodGroup, donorDistrict, donorCity, donorMobile;

        public ViewHolder(View itemView) {
            super(itemView);
            donorBloodGroup = (TextView) itemView.findViewById(R.id.donorBloodGroup);
            donorDistrict = (TextView) itemView.findViewById(R.id.donorDistrict);
            donorCity = (TextView) itemView.findViewById(R.id.donorCity);
            donorMobile = (TextView) itemView.findViewById(R.id.donorMobile);
        }
    }
}
