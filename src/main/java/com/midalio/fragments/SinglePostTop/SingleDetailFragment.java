/*
 * Shows the first post of a serialized CommunityPostModel list that arrives as "MODEL".
 * onCreateView first settles the language number from shared preferences; then setUpDetailViews
 * binds the views and fills the page. When the post has no author name, getAuthor queues a Volley
 * request whose response writes the author fields into that same list element. The author tap
 * opens SingleNewsAuthorFragment with the whole list. Sharing, comments, bookmarking and the
 * floating-button toggle go through onClick and animateFAB, with isFabOpen as their shared state.
 */
package com.midalio.fragments.SinglePostTop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.midalio.R;
import com.midalio.activity.AppController;
import com.midalio.activity.FbCommentsActivity;
import com.midalio.activity.MainActivity;
import com.midalio.database.Contact;
import com.midalio.database.DatabaseHandler;
import com.midalio.models.CommunityPostModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Detail page for the header post, element 0 of the "MODEL" list. The header model carries only
 * the author id, so the author's name, image and description are fetched here before the author
 * page can open.
 */
public class SingleDetailFragment extends Fragment implements View.OnClickListener {
    public static String strTAG = "DetailsFragment";
    private String TAG;
    private FloatingActionButton fab, fab1, fab2;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    /**
     * fab2's own fab_open and fab_close: one Animation started on both small buttons draws only
     * the first of them.
     */
    private Animation fab2_open, fab2_close;
    public TextView newsDetailheading, newsDetailtiming, tv_editor;
    public WebView newsDetaildescription;
    public ImageView imageViewDetail;
    Button bookmark;
    private Boolean isFabOpen = false;
    /**
     * The list passed by the feed; the author fields fetched here are written into its element 0,
     * which SingleNewsAuthorFragment reads.
     */
    ArrayList<CommunityPostModel> CommunityList;
    /**
     * Holds the same object as CommunityList.get(0), so setters called on it change the list
     * element as well.
     */
    CommunityPostModel RelatedPostModel;
    ActionBar actionbar;
    /**
     * Set by getAuthor from Lang just before the request is built.
     */
    String url;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Preference key for the language number, stored as a string; getAuthor picks a site for "1"
     * and for "2".
     */
    public static final String LangKey = "latKey";
    SharedPreferences sharedpreferences;
    public String Language;
    /**
     * Parsed from the stored preference; getAuthor uses it to decide which site to ask.
     */
    int Lang;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Read before setUpDetailViews, because getAuthor, which runs from there, needs Lang
        // already set.
        Language = sharedpreferences.getString(LangKey, null);
        // With no stored value, Lang defaults to 1 and "1" is written back with commit, which
        // saves synchronously, so the next run finds it.
        if (Language == null) {
            Lang = 1;
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(LangKey, String.valueOf(Lang));
            editor.commit();
        } else {
            // A stored value that is not an integer makes parseInt throw NumberFormatException.
            Lang = Integer.parseInt(Language);
        }

        setUpDetailViews(view);
        return view;
    }

    private void setUpDetailViews(View view) {
        imageViewDetail = (ImageView) view.findViewById(R.id.newsDetailImageView);
        newsDetailtiming = (TextView) view.findViewById(R.id.newsDetailtiming);
        tv_editor = (TextView) view.findViewById(R.id.tv_editor);
        newsDetailheading = (TextView) view.findViewById(R.id.newsDetailheading);
        newsDetaildescription = (WebView) view.findViewById(R.id.newsDetaildescription);
        newsDetaildescription.getSettings().setLoadWithOverviewMode(false);
        newsDetaildescription.getSettings().setUseWideViewPort(false);
        bookmark = (Button) view.findViewById(R.id.bookmark);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab1 = (FloatingActionButton) view.findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) view.findViewById(R.id.fab2);

        fab_open = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.rotate_backward);
        fab2_open = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fab_open);
        fab2_close = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fab_close);

        fab.setOnClickListener(this);
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        bookmark.setOnClickListener(this);

        // The host must be a MainActivity for this cast and for the fragment switch on the author
        // tap.
        actionbar = ((MainActivity) getActivity()).getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        if (getArguments() != null) {
            // The list must not be empty, because get(0) throws on an empty list.
            CommunityList = (ArrayList<CommunityPostModel>) getArguments().getSerializable("MODEL");
            RelatedPostModel = CommunityList.get(0);
            // The page is filled at once from whatever the model holds; an empty author name shows
            // as blank until the request answers.
            setDataDetailPage();
            // A model that already has a name skips the request, and its author image and
            // description are used as they are.
            if (RelatedPostModel.getAuthorName().isEmpty()) {
                getAuthor();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                animateFAB();
                break;

            case R.id.fab1:

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // Only the share URL is sent, as plain text; afterwards animateFAB flips the menu
                // state.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, RelatedPostModel.getShareUrl());
                startActivity(Intent.createChooser(sharingIntent, "Valley Daily"));

                animateFAB();

                break;

            case R.id.fab2:
                Intent intent = new Intent(getActivity(), FbCommentsActivity.class);
                // FbCommentsActivity gets the post's share URL under the "url" extra.
                intent.putExtra("url", RelatedPostModel.getShareUrl());
                startActivity(intent);
                animateFAB();

                break;

            case R.id.bookmark:
                // Argument order matches the positional read-back in bookmarkFragment.
                new DatabaseHandler(getContext()).addContact(new Contact(RelatedPostModel.getAuthorName(),
                        RelatedPostModel.getTitle(), RelatedPostModel.getURL(), RelatedPostModel.getId(),
                        RelatedPostModel.getDescription(), RelatedPostModel.getShareUrl(),
                        RelatedPostModel.getDate(), RelatedPostModel.getThumbnail()));
                Toast.makeText(getActivity(), "Bookmark saved", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Each call plays the opposite set of animations to the previous one and sets the small
     * buttons' clickability to match; isFabOpen false leads to the open branch.
     */
    public void animateFAB() {

        if (isFabOpen) {

            fab.startAnimation(rotate_backward);
            fab1.startAnimation(fab_close);
            fab2.startAnimation(fab2_close);
            // Drawing alone does not stop taps, so clickability is switched together with the
            // animations.
            fab1.setClickable(false);
            fab2.setClickable(false);
            isFabOpen = false;

        } else {

            fab.startAnimation(rotate_forward);
            fab1.startAnimation(fab_open);
            fab2.startAnimation(fab2_open);
            fab1.setClickable(true);
            fab2.setClickable(true);
            isFabOpen = true;

        }
    }

    /**
     * Fetches the author by id from the site of the stored language and writes name, description
     * and avatar into the header model.
     */
    private void getAuthor() {
        // Only the values 1 and 2 set url; each appends the model's author id to the users
        // endpoint of the matching site.
        if (Lang == 1) {
            url = "https://news-portal.example/wp-json/wp/v2/users/" + RelatedPostModel.getAuthorID();
        }
        if (Lang == 2) {
            url = "http://hindi.news-portal.example/wp-json/wp/v2/users/" + RelatedPostModel.getAuthorID();
        }

        // A GET with no request body. Volley delivers both callbacks on the main thread, so the
        // listeners may update views.
        JsonObjectRequest authorReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // All four reads come before any setter. A missing key throws JSONException
                    // before the model changes, and the catch leaves the model as it was.
                    String AuthorName = response.getString("name");
                    String Description = response.getString("description");
                    JSONObject singleObject = response.getJSONObject("avatar_urls");
                    // avatar_urls is keyed by image size, and only the "96" entry is read.
                    String AuthorImage = singleObject.getString("96");

                    RelatedPostModel.setAuthorImage(AuthorImage);
                    RelatedPostModel.setAuthorDescription(Description);
                    // The name is written last. Because the author tap checks the name, the tap
                    // opens the author page only after the image and the description are in place.
                    RelatedPostModel.setAuthorName(AuthorName);
                    // Replaces the blank label that setDataDetailPage set from the empty name.
                    tv_editor.setText(AuthorName);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged. The name stays empty, so the author tap keeps
                // returning early.
                Log.d(TAG, "****ERROR***" + error.toString());
            }
        });

        // The request is queued under the tag "json_obj_req". The call returns at once, and the
        // result arrives later through the listeners.
        AppController.getInstance().addToRequestQueue(authorReq, "json_obj_req");
    }


    private void setDataDetailPage() {
        // With an empty thumbnail, Picasso is skipped; otherwise the picture loads asynchronously
        // into imageViewDetail.
        if (!RelatedPostModel.getThumbnail().isEmpty()) {
            Picasso.with(getActivity())
                    .load(RelatedPostModel.getThumbnail())
                    .into(imageViewDetail);
        }
        newsDetailtiming.setText(RelatedPostModel.getDate());
        tv_editor.setText(RelatedPostModel.getAuthorName());
        newsDetailheading.setText(RelatedPostModel.getTitle());
        // Enabled before the body loads, so scripts in the post run on this load.
        newsDetaildescription.getSettings().setJavaScriptEnabled(true);


        // Light face for the author and the date, medium face for the heading, each read from
        // assets on every call.
        Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Light.ttf");
        Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Medium.ttf");

        tv_editor.setTypeface(font1);
        newsDetailtiming.setTypeface(font1);
        newsDetailheading.setTypeface(font2);

        newsDetaildescription.setVisibility(View.VISIBLE);
        // The appended style block sets images, iframes, tables, cells and caption boxes to full
        // width with auto height, so wide content fits within the view's width.
        newsDetaildescription.loadDataWithBaseURL(null, RelatedPostModel.getDescription() + "<style>img{height:auto; width:100%;}  p{letter-spacing: 1px;line-height: 1.2; color: #0a0a0a;} " +
                        "iframe{height:auto; width:100%;} table{height:auto; width: 100%;} th, td {height:auto; width:100%;padding:2%;} .wp-caption{height:auto;width:100% !important;}.pf-content{line-height: 1.4; }" +
                        "@font-face {font-family: myFirstFont;" +
                        "src: url(\"file:///android_asset/fonts/Oswald-Light.ttf\");}</style>",
                "text/html", "utf-8", null);


        // Attached here because tv_editor is not one of the ids routed through onClick.
        tv_editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The author page reads name, image and description from element 0, so it opens
                // only after getAuthor has filled them.
                if (RelatedPostModel.getAuthorName().isEmpty()) {
                    return;
                }
                SingleNewsAuthorFragment fragment = new SingleNewsAuthorFragment();
                Bundle bundle = new Bundle();
                // Passes the whole list rather than the single model, so the author page sees the
                // fields that getAuthor wrote into element 0.
                bundle.putSerializable("MODEL", CommunityList);
                MainActivity.switchFragment((MainActivity) getActivity(), fragment, SingleDetailFragment.strTAG, true, bundle);
            }
        });

    }

}
