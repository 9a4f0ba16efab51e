/*
 * Opens a WebView on AppPrefs.privacyLink, which the first app-list answer sets. A plain
 * WebViewClient keeps followed links inside this view instead of handing them to a browser.
 */
package tools.soft.potraitmodecamera.aaaaaaa.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import tools.soft.potraitmodecamera.R;
import utils.AppPrefs;

/**
 * Shows the privacy policy that the app-list server names.
 */
public class WebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_web);
        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppPrefs.privacyLink);
    }
}
