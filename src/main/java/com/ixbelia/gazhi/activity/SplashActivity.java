/*
 * Full-screen start screen that moves on to HomeActivity. initData posts message 0 with a 2000 ms
 * delay. handleMessage turns 0 into message 1, and 1 starts HomeActivity and finishes this screen.
 * Any click on this screen sends message 1 at once, so the button skips the wait. A page listener
 * keeps four radio dots in step with the welcome ViewPager and shows the button only on the fourth
 * page.
 */
package com.ixbelia.gazhi.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ixbelia.gazhi.R;

public class SplashActivity extends BaseActivity {
    ImageView splash;
    ViewPager welcome_viewPager;
    RadioButton dot_first, dot_second, dot_thrid, dot_four;
    Button button_go;

    @Override
    protected void handleMessage(Message msg) throws Exception {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Message 0 only posts message 1 with no delay; the move to HomeActivity happens
                // on message 1.
                mHandler.sendEmptyMessage(1);
                break;

            case 1:
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }


    @Override
    public void initViewFromXML() throws Exception {
        // The fullscreen flag is set before setContentView so the first layout already fills the
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        splash = (ImageView) findViewById(R.id.splash);
        welcome_viewPager = (ViewPager) findViewById(R.id.welcome_viewPager);
        dot_first = (RadioButton) findViewById(R.id.dot_first);
        dot_second = (RadioButton) findViewById(R.id.dot_second);
        dot_thrid = (RadioButton) findViewById(R.id.dot_thrid);
        dot_four = (RadioButton) findViewById(R.id.dot_four);
        button_go = (Button) findViewById(R.id.button_go);
    }

    @Override
    public void initData() throws Exception {
        // After 2000 ms, message 0 arrives and leads on to HomeActivity.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {
        button_go.setOnClickListener(this);
        welcome_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The button is hidden on every page change and shown again only for position 3,
                // the fourth page. A position above 3 leaves every dot as it is.
                button_go.setVisibility(View.INVISIBLE);
                switch (position) {
                    case 0:
                        dot_first.setChecked(true);
                        break;

                    case 1:
                        dot_second.setChecked(true);
                        break;

                    case 2:
                        dot_thrid.setChecked(true);
                        break;

                    case 3:
                        button_go.setVisibility(View.VISIBLE);
                        dot_four.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click routed to this method, the button included, moves straight on to
        // HomeActivity through message 1.
        mHandler.sendEmptyMessage(1);
    }
}
