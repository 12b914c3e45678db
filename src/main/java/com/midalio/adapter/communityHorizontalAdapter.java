/*
 * Feeds a RecyclerView with community posts, each row showing the title in an asset font and an
 * optional thumbnail. Tapping a row starts the YOutube activity with that row's model as an intent
 * extra under MODEL. Every bind also reads the shared language preference, writing 1 when none is
 * stored, as the list adapters do.
 */
package com.midalio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midalio.R;
import com.midalio.activity.YOutube;
import com.midalio.models.CommunityHorizontalPostModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class communityHorizontalAdapter extends RecyclerView.Adapter<communityHorizontalAdapter.ViewHolder> {
    private static LayoutInflater inflater = null;
    public static String strTAG = "DetailsFragment";
    private String TAG;
    ArrayList<CommunityHorizontalPostModel> CommunityHorizontalList;
    Activity mActivity;
    SharedPreferences sharedpreferences;

    String url;
    int Lang;
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String LangKey = "latKey";
    public String Language;

    /**
     * The FragmentActivity is kept as a plain Activity, used for preferences, assets, Picasso and
     * starting the next screen.
     */
    public communityHorizontalAdapter(FragmentActivity Activity, ArrayList<CommunityHorizontalPostModel> Communitylist) {

        this.mActivity = Activity;
        CommunityHorizontalList = Communitylist;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Read on each bind, and seeded with "1" through a synchronous commit when missing; the
        // same key is shared with the other adapters.
        sharedpreferences = mActivity.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        Language = sharedpreferences.getString(LangKey,
                null);


        if (Language == null) {

            Lang = 1;
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(LangKey, String.valueOf(Lang));
            editor.commit();


        } else {
            // A stored value that is not an integer string throws NumberFormatException during
            // binding.
            Lang = Integer.parseInt(Language);
        }

        final CommunityHorizontalPostModel tempModel = CommunityHorizontalList.get(position);

        holder.CommunityHTitle.setText(tempModel.getTitle());

        Typeface font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Oswald-Medium.ttf");
        holder.CommunityHTitle.setTypeface(font);


        // An empty thumbnail starts no load, so a recycled holder keeps its old image.
        if (tempModel.getThumbnail().length() > 0) {
            Picasso.with(mActivity).load(tempModel.getThumbnail()).into(holder.CommunityHImage);
        }

        // Each bind sets a new listener that replaces the previous item's, so a recycled holder
        // opens the model it currently shows.
        holder.clickToNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Create an intent
                Intent intent = new Intent(mActivity, YOutube.class);

                // This overload compiles only if the model is Serializable or Parcelable; the
                // receiving activity reads it under MODEL.
                intent.putExtra("MODEL", tempModel);

                mActivity.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return CommunityHorizontalList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.communityhorizontalnews, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView CommunityHImage;
        public TextView CommunityHTitle;
        public View clickToNext;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast requires clickToNext to be a RelativeLayout in the layout; another type
            // throws ClassCastException when the holder is created.
            clickToNext = (RelativeLayout) itemView.findViewById(R.id.clickToNext);
            CommunityHImage = (ImageView) itemView.findViewById(R.id.CommunityHImage);
            CommunityHTitle = (TextView) itemView.findViewById(R.id.CommunityHTitle);

        }
    }
}
