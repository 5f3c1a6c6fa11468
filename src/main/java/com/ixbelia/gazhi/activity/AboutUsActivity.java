/*
 * Fills the about screen's title, the app name and the build version from BuildConfig, prefixed
 * with "V", when the layout is set, and finishes the screen when the back image is tapped. The
 * data, fill and cache steps of BaseActivity have nothing to do here.
 */
package com.ixbelia.gazhi.activity;

import android.view.View;
import android.widget.TextView;

import com.ixbelia.gazhi.BuildConfig;
import com.ixbelia.gazhi.R;

/**
 * "关于我们": the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_about_us);
        TextView title = (TextView) findViewById(R.id.text_title);
        title.setText("关于我们");
        TextView name = (TextView) findViewById(R.id.about_app_name);
        name.setText(R.string.app_name);
        TextView version = (TextView) findViewById(R.id.about_version);
        version.setText("V" + BuildConfig.VERSION_NAME);
    }

    @Override
    public void initData() throws Exception {
    }

    @Override
    public void fillView() throws Exception {
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base onClick does nothing, so calling it first only keeps the chain to BaseActivity
        // in place; any id other than image_back is ignored.
        super.onClick(v);
        if (v.getId() == R.id.image_back) {
            finish();
        }
    }
}
