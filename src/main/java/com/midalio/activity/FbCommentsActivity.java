package com.midalio.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midalio.R;

/**
 * Shows the Facebook comments plugin page for the post link passed in the "url" extra.
 */
public class FbCommentsActivity extends AppCompatActivity {

    WebView commentsWebView;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_comments);
        commentsWebView = (WebView) findViewById(R.id.commentsWebView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Comments");

        // Holds the post's share URL when opened from DetailLoadingFragment.
        url = getIntent().getStringExtra("url");
        commentsWebView.getSettings().setJavaScriptEnabled(true);
        // Keeps the plugin's redirects inside this WebView instead of handing them to a browser.
        commentsWebView.setWebViewClient(new WebViewClient());
        // Uri.encode percent-escapes the whole link, so its own ?, & and # stay inside the href
        // value instead of splitting the plugin's query.
        commentsWebView.loadUrl("https://www.facebook.com/plugins/comments.php?href=" + Uri.encode(url));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow acts as back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
