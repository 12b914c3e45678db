package com.midalio.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.midalio.R;
import com.midalio.models.CommunityHorizontalPostModel;

/**
 * Plays a video of the strip: the YouTube embed page for the model's video id in a WebView, with
 * the video title below it and in the action bar.
 */
public class YOutube extends AppCompatActivity {

    WebView youtubeWebView;
    TextView videoTitle;
    CommunityHorizontalPostModel mPostModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_tube);
        youtubeWebView = (WebView) findViewById(R.id.youtubeWebView);
        videoTitle = (TextView) findViewById(R.id.videoTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Requires a CommunityHorizontalPostModel under "MODEL"; without it the model is null and
        // the next line fails.
        mPostModel = (CommunityHorizontalPostModel) getIntent().getSerializableExtra("MODEL");
        setTitle(mPostModel.getTitle());
        videoTitle.setText(mPostModel.getTitle());

        // The embed player needs JavaScript; a WebChromeClient lets the WebView play HTML5 video.
        youtubeWebView.getSettings().setJavaScriptEnabled(true);
        youtubeWebView.setWebChromeClient(new WebChromeClient());
        youtubeWebView.loadUrl("https://www.youtube.com/embed/" + mPostModel.getYoutubeid());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts as back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
