/*
 * Shows a single post fetched by the slug passed in the Intent's "url" extra. onCreate applies the
 * saved font size, then getPostBySlug GETs the posts endpoint with that slug through Volley. When
 * the array arrives, parseResponse fills the title, the featured image and a WebView with the post
 * body, computes a relative age text and appends a CommunityPostModel to the list held by
 * HWSingleton. The JavaScript settings are applied after the request is queued but before any
 * reply can be handled.
 */
package com.midalio.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.midalio.R;
import com.midalio.models.CommunityPostModel;
import com.midalio.singleton.HWSingleton;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class notifActivity extends AppCompatActivity {

    ImageView CommunityImage;
    TextView CommunityTitle;
    ArrayList<CommunityPostModel> CommunityList;

    String slug,Fonts,TAG;
    WebView newsDetaildescription;
    SharedPreferences sharedpreferences;
    /**
     * Same "MyPrefs" file that bloodDonorActivity uses; fontsize names the key holding the text
     * size as a decimal string.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String fontsize = "fontSize";
    /**
     * The pattern carries no zone, so post dates are read in the device's default time zone and
     * compared with the device clock.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif);
        sharedpreferences=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        CommunityList = HWSingleton.getInstance().getmLatestPostsArrayList();
        CommunityImage=(ImageView)findViewById(R.id.newsDetailImageView);
        CommunityTitle=(TextView)findViewById(R.id.CommunityTitle);
        newsDetaildescription = (WebView) findViewById(R.id.newsDetaildescription);
        // A missing size falls back to 15. A stored value must parse as an int, e.g. "18" gives
        // the WebView a default font size of 18 and the title 18 dip, while non-numeric text makes
        // Integer.parseInt throw here in onCreate.
        Fonts = sharedpreferences.getString(fontsize, null);
        if (Fonts == null) {
            newsDetaildescription.getSettings().setDefaultFontSize(15);
            CommunityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15.0F);
        } else {
            newsDetaildescription.getSettings().setDefaultFontSize(Integer.parseInt(Fonts));
            CommunityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Integer.parseInt(Fonts));
        }
        // The slug is appended to the query as-is; an absent extra leaves slug null, and the URL
        // then ends in "slug=null".
        slug=getIntent().getStringExtra("url");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Hill News");
        // Volley delivers the reply on the main thread only after onCreate has returned, so the
        // JavaScript settings below are in place before the body is loaded.
        getPostBySlug();
        newsDetaildescription.getSettings().setJavaScriptEnabled(true);
        newsDetaildescription.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    }
    private void getPostBySlug() {
        String url = "https://news-portal.example/wp-json/wp/v2/posts?slug="+slug;
        Log.e(TAG, "******URL******" + url);

        JsonArrayRequest getRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, "****RESPONSE***" + response.toString());
                        parseResponse(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "****ERROR***" + error.toString());
                    }
                });

        AppController.getInstance().addToRequestQueue(getRequest, "json_obj_req");
    }
    /**
     * Each post in the array overwrites the same title, image and WebView, so the last one wins,
     * and an empty array changes nothing. Any exception stops the loop and is printed, and views
     * already filled stay as they are.
     */
    private void parseResponse(JSONArray response) {

        try {

            for (int i = 0; i < response.length(); i++) {

                JSONObject obj = response.getJSONObject(i);

                CommunityPostModel postModel = new CommunityPostModel();

                postModel.setId(obj.getString("id"));

                // isNull covers both an absent key and a JSON null; in either case the image view
                // is left as the layout set it.
                if(!obj.isNull("better_featured_image")) {
                    postModel.setThumbnail(obj.getJSONObject("better_featured_image").getString("source_url"));
                    Picasso.with(this).load(obj.getJSONObject("better_featured_image").getString("source_url")).into(CommunityImage);
                    CommunityImage.setVisibility(View.VISIBLE);
                }
                JSONObject jsonObjTitle = obj.getJSONObject("title");

                // Html.fromHtml turns the rendered title into plain text, e.g. "Rain &amp; Snow"
                // becomes "Rain & Snow".
                postModel.setTitle(String.valueOf(Html.fromHtml(jsonObjTitle.getString("rendered"))));
                CommunityTitle.setText(String.valueOf(Html.fromHtml(jsonObjTitle.getString("rendered"))));
                CommunityTitle.setVisibility(View.VISIBLE);
                Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Medium.ttf");
                CommunityTitle.setTypeface(myFont);
                final String date = obj.getString("date");
                // A date that does not match the pattern throws ParseException here, after the
                // title and image are shown but before the content is loaded.
                Date past = format.parse(date);

                postModel.setShareUrl(obj.getString("link"));

                Date now = new Date();
                long diff = now.getTime() - past.getTime();
                // toDays truncates, so 36 hours counts as 1 day and anything under 24 hours falls
                // to the else branch.
                long TotalDays = TimeUnit.MILLISECONDS.toDays(diff);

                // Age buckets: e.g. 10 days gives "1 week ago", 45 gives "1 month ago", and 61 to
                // 364 give the whole months, e.g. 100 gives "3 month ago". A future date gives a
                // negative diff and ends in the minutes branch.
                if (TotalDays > 0) {
                    if ((TotalDays >= 1)&&(TotalDays <= 7)) {
                        postModel.setDate(TotalDays + " day ago");
                    } else if ((TotalDays >= 8 )&&(TotalDays <= 15)) {
                        postModel.setDate("1 week ago");
                    } else if ((TotalDays >= 16)&&(TotalDays <= 23)) {
                        postModel.setDate("2 week ago");
                    } else if ((TotalDays >= 24)&&(TotalDays <= 30)) {
                        postModel.setDate("3 week ago");
                    } else if ((TotalDays >= 31)&&(TotalDays <= 60)) {
                        postModel.setDate("1 month ago");
                    } else if ((TotalDays >= 61)&&(TotalDays <= 364)) {

                        postModel.setDate(TotalDays / 30 + " month ago");
                    } else if (TotalDays >= 364) {
                        // 364 days is caught by the month branch above as "12 month ago", so this
                        // branch first applies at 365, e.g. 800 days gives "2 year ago".
                        postModel.setDate(TotalDays / 365 + " year ago");
                    }

                } else {
                    // Under one day the text switches to hours only above 60 minutes, e.g. 150
                    // minutes gives "2 hours ago" while exactly 60 gives "60 minutes ago".
                    long TotalMin = TimeUnit.MILLISECONDS.toMinutes(diff);

                    if (TotalMin > 60) {
                        postModel.setDate(TimeUnit.MILLISECONDS.toHours(diff) + " hours ago");
                    } else {
                        postModel.setDate(TotalMin + " minutes ago");

                    }
                }
                JSONObject jsonObjCont = obj.getJSONObject("content");
                postModel.setDescription(jsonObjCont.getString("rendered"));

                newsDetaildescription.setVisibility(View.VISIBLE);
                // The style block stretches images, iframes, tables and captions to the WebView's
                // width with automatic height, and declares a font face from the app's assets.
                String custom_css = "<style>img{height:auto; width:100%;}  p{letter-spacing: 1px;line-height: 1.2; color: #0a0a0a;} iframe{height:auto; width:100%;} table{height:auto; width: 100%;} th, td {height:auto; width:100%;padding:2%;} .wp-caption{height:auto;width:100% !important;}.pf-content{line-height: 1.4; }@font-face {font-family: myFirstFont;src: url(\"file:///android_asset/fonts/Oswald-Light.ttf\");}</style>";
                // The style block is appended after the body and still applies to the whole page.
                // The HTML is loaded as the page itself, not as a URL, so '#' and '%' stay text.
                newsDetaildescription.loadDataWithBaseURL(null, jsonObjCont.getString("rendered") + custom_css, "text/html", "utf-8", null);
                postModel.setAuthor(obj.getString("author"));

                // The model is appended to the list held by HWSingleton, so that list grows by one
                // for each post this screen loads.
                CommunityList.add(postModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The home button enabled in onCreate acts as Back; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    }
