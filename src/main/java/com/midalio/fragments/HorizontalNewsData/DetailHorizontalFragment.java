/*
 * Shows one news post in full, with a floating action menu for sharing it or opening its comments,
 * and a list of posts below it. On each view setup the views and menu animations are bound and the
 * lower list is taken from HWVerticalSingleton. The post arrives as a serialized model under
 * "MODEL" in the arguments and fills the header and a WebView. The menu keeps its state in
 * isFabOpen, and a press on any of the three buttons toggles it. Tapping the editor name opens an
 * author fragment that carries the same model.
 */
package com.midalio.fragments.HorizontalNewsData;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midalio.R;
import com.midalio.activity.FbCommentsActivity;
import com.midalio.activity.MainActivity;
import com.midalio.adapter.CommunityListAdapter;
import com.midalio.adapter.communityHorizontalAdapter;
import com.midalio.models.CommunityHorizontalPostModel;
import com.midalio.models.CommunityVerticalPostMosel;
import com.midalio.singleton.HWVerticalSingleton;
import com.midalio.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DetailHorizontalFragment extends Fragment implements View.OnClickListener {
    /**
     * Tag passed to MainActivity.switchFragment when this fragment opens the author screen.
     */
    public static String strTAG = "DetailsFragment";
    private String TAG;
    private FloatingActionButton fab, fab1, fab2;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    public TextView newsDetailheading, newsDetailtiming, tv_editor;
    public WebView newsDetaildescription;
    public ImageView imageViewDetail;
    /**
     * Starts false; animateFAB flips it and uses it to choose between the opening and closing
     * animations.
     */
    private Boolean isFabOpen = false;
    CommunityHorizontalPostModel RelatedPostModel;
    ActionBar actionbar;
    ListView ListViewHorizontal;
    communityHorizontalAdapter mLatestPostsAdapter;
    ArrayList<CommunityHorizontalPostModel> LatestDataList = new ArrayList<>();
    String url;
    CommunityListAdapter communityListAdapter;
    /**
     * Taken from the singleton rather than fetched here, so the lower ListView shows whatever that
     * list holds at view setup.
     */
    ArrayList<CommunityVerticalPostMosel> CommunityVerticalList;
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");


    RecyclerView recyclerViewAuth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_horizontal, container, false);

        setUpDetailViews(view);
        return view;
    }

    private void setUpDetailViews(View view) {
        imageViewDetail = (ImageView) view.findViewById(R.id.newsDetailImageView);
        newsDetailtiming = (TextView) view.findViewById(R.id.newsDetailtiming);
        tv_editor = (TextView) view.findViewById(R.id.tv_editor);
        newsDetailheading = (TextView) view.findViewById(R.id.newsDetailheading);
        newsDetaildescription = (WebView) view.findViewById(R.id.newsDetaildescription);
        // With overview mode and wide viewport off, the WebView lays the post out at view width
        // instead of zooming out to a wide page.
        newsDetaildescription.getSettings().setLoadWithOverviewMode(false);
        newsDetaildescription.getSettings().setUseWideViewPort(false);
        ListViewHorizontal = (ListView) view.findViewById(R.id.ListViewHorizontal);
        ListViewHorizontal.setFocusable(false);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab1 = (FloatingActionButton) view.findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) view.findViewById(R.id.fab2);


        // Loaded once per view setup with the application context; the four animations are reused
        // on every open and close of the menu.
        fab_open = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.rotate_backward);


        fab.setOnClickListener(this);
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);

        // Read here because setAdapter at the end of this method needs it.
        CommunityVerticalList = HWVerticalSingleton.getInstance().getmLatestPostsArrayList();
        actionbar = ((MainActivity) getActivity()).getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        // Without arguments the header and WebView stay empty, but the lower list is still bound.
        if (getArguments() != null) {
            RelatedPostModel = (CommunityHorizontalPostModel) getArguments().getSerializable("MODEL");

            String des = RelatedPostModel.getDescription();
            Log.e(TAG, "CAAAAAALLLLLLHHGGFGFFFFD" + des);


            setDataDetailPage();


        }
        setAdapter();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                animateFAB();
                break;

            case R.id.fab1:

                // Shares the post link as plain text through the system chooser; the new-document
                // flag gives the target its own entry in recents.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, RelatedPostModel.getShareUrl());
                startActivity(Intent.createChooser(sharingIntent, "Valley Daily"));

                // fab1 and fab2 take clicks only while the menu is open, so this toggle closes it.
                animateFAB();

                break;

            case R.id.fab2:
                // The comments screen receives the post link under the "url" extra.
                Intent intent = new Intent(getActivity(), FbCommentsActivity.class);
                intent.putExtra("url", RelatedPostModel.getShareUrl());
                startActivity(intent);
                animateFAB();

                break;
        }
    }

    public void animateFAB() {

        // When open, the main button rotates back, both secondary buttons animate out and stop
        // taking clicks; when closed, the reverse happens.
        if (isFabOpen) {

            fab.startAnimation(rotate_backward);
            fab1.startAnimation(fab_close);
            fab2.startAnimation(fab_close);
            fab1.setClickable(false);
            fab2.setClickable(false);
            isFabOpen = false;
            Log.d("Alex", "close");

        } else {

            fab.startAnimation(rotate_forward);
            fab1.startAnimation(fab_open);
            fab2.startAnimation(fab_open);
            fab1.setClickable(true);
            fab2.setClickable(true);
            isFabOpen = true;
            Log.d("Alex", "open");

        }
    }


    private void setDataDetailPage() {
        // getThumbnail must not return null here; an empty string skips loading and leaves the
        // layout's image in place.
        if (!RelatedPostModel.getThumbnail().isEmpty()) {
            Picasso.with(getActivity())
                    .load(RelatedPostModel.getThumbnail())
                    .into(imageViewDetail);
        }
        newsDetailtiming.setText(RelatedPostModel.getDate());
        tv_editor.setText(RelatedPostModel.getAuthorName());
        newsDetailheading.setText(RelatedPostModel.getTitle());
        // Enabled before the page is loaded, so scripts embedded in the post content run when it
        // loads.
        newsDetaildescription.getSettings().setJavaScriptEnabled(true);


        Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Light.ttf");
        Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Medium.ttf");

        tv_editor.setTypeface(font1);
        newsDetailtiming.setTypeface(font1);

        newsDetaildescription.setVisibility(View.VISIBLE);
        // The post HTML is followed by a style block that fits images, iframes, tables and
        // captions to the view width, and the whole page is loaded with no base URL.
        newsDetaildescription.loadDataWithBaseURL(null, RelatedPostModel.getDescription() + "<style>img{height:auto; width:100%;}  p{letter-spacing: 1px;line-height: 1.2; color: #0a0a0a;} " +
                        "iframe{height:auto; width:100%;} table{height:auto; width: 100%;} th, td {height:auto; width:100%;padding:2%;} .wp-caption{height:auto;width:100% !important;}.pf-content{line-height: 1.4; }" +
                        "@font-face {font-family: myFirstFont;" +
                        "src: url(\"file:///android_asset/fonts/Oswald-Light.ttf\");}</style>",
                "text/html", "utf-8", null);


        // Opens HorizontalAutorFragment with the same model under "MODEL", passing this fragment's
        // tag; the cast requires the host activity to be MainActivity.
        tv_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HorizontalAutorFragment fragment = new HorizontalAutorFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("MODEL", RelatedPostModel);
                MainActivity.switchFragment((MainActivity) getActivity(), fragment, DetailHorizontalFragment.strTAG, true, bundle);
            }
        });

    }


    /**
     * An empty singleton list leaves the ListView without an adapter; otherwise a new
     * CommunityListAdapter is attached and the Utilities height helper is called on the list.
     */
    private void setAdapter() {
        if (CommunityVerticalList.size() > 0) {
            communityListAdapter = new CommunityListAdapter(getActivity(), CommunityVerticalList);
            ListViewHorizontal.setAdapter(communityListAdapter);
            Utilities.justifyListViewHeightBasedOnChildren(ListViewHorizontal);
        }
    }


}
