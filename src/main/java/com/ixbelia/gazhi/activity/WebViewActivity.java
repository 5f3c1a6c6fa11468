/*
 * Shows a web page in a WebView with this screen's own header. gotoWebViewActivity packs the link
 * and picture address into the intent. initData enables JavaScript, keeps navigation inside the
 * WebView and mirrors each page title into the header. fillView loads the link, and the back arrow
 * finishes the screen.
 */
package com.ixbelia.gazhi.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixbelia.gazhi.R;

/**
 * 网页: shows a banner's or an activity's link in a WebView. "imageUrl" is the page's picture
 * (the banner cover), passed along with the link.
 */
public class WebViewActivity extends BaseActivity {
    public static final String URL = "url";
    public static final String IMAGE_URL = "imageUrl";
    private TextView title_name;
    private WebView webView;

    /**
     * The link travels as the URL extra and the picture address as IMAGE_URL.
     */
    public static void gotoWebViewActivity(Context context, String url, String imageUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(IMAGE_URL, imageUrl);
        context.startActivity(intent);
    }

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_web_view);
        title_name = (TextView) findViewById(R.id.text_title);
        webView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    public void initData() throws Exception {
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The header follows the loaded page's own title and updates again after each
                // navigation inside the view.
                title_name.setText(title);
            }
        });
    }

    @Override
    public void fillView() throws Exception {
        // Loads whatever link the intent carried under the URL key.
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }

}
