/*
 * Opens a page in a WebView, using the title extra as the screen title and loading the url extra.
 */
package com.example.simplecalculate.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.simplecalculate.R;

/** Shows the "url" extra in a WebView under the "title" extra. */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        // Both extras are read from the launching intent, so the caller must put in url and title.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
