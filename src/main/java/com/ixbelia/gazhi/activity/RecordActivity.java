/*
 * Hosts three record lists in a ViewPager under three text labels, and keeps the TabLayout only as
 * an indicator bar. initFragment builds the pages and binds the ViewPager and TabLayout to them.
 * The labels switch pages through onClick, and the page-change listener from initData recolours
 * the labels whenever the selected page changes. An int extra "pos" chooses the starting page, and
 * setIndicator, posted from fillView, resizes the TabLayout's tab views once they exist.
 */
package com.ixbelia.gazhi.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.HomePageTabAdapter;
import com.ixbelia.gazhi.fragment.ConsumptionRecordFragment;
import com.ixbelia.gazhi.fragment.RechargeRecordFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity {
    private TabLayout homepage_tabLayout;
    private ViewPager homepage_viewPager;
    private HomePageTabAdapter homePageTabAdapter;
    private List<String> title_list = new ArrayList<>();
    private List<Fragment> fragment_list = new ArrayList<>();
    private RechargeRecordFragment rechargeRecordFragment1;
    private RechargeRecordFragment rechargeRecordFragment2;
    private TextView text_one,text_two,text_three;
    View rank_speedstory_orange;
    /**
     * Starting page read from the "pos" extra; only 1 changes the start, and any other value
     * leaves page 0.
     */
    private int pos = 0;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each label id maps to the page at the same index in fragment_list, so the labels act as
        // the visible tab headers.
        switch (v.getId()){
            case R.id.wallet_back:
                finish();
                break;
            case R.id.text_one:
                homepage_viewPager.setCurrentItem(0);
                break;
            case R.id.text_two:
                homepage_viewPager.setCurrentItem(1);
                break;
            case R.id.text_three:
                homepage_viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void initViewFromXML() throws Exception {
            setContent(R.layout.activity_record);
            rank_speedstory_orange = findViewById(R.id.rank_speedstory_orange);
            homepage_tabLayout = (TabLayout) findViewById(R.id.homepage_tabLayout);
            homepage_viewPager = (ViewPager) findViewById(R.id.homepage_viewPager);
            // A limit of 3 is more than the two neighbours a three-page pager can have, so every
            // page's fragment stays alive while switching.
            homepage_viewPager.setOffscreenPageLimit(3);
            text_one = (TextView)findViewById(R.id.text_one);
            text_two = (TextView)findViewById(R.id.text_two);
            text_three = (TextView)findViewById(R.id.text_three);
    }

    @Override
    public void initData() throws Exception {
        pos = getIntent().getIntExtra("pos",0);
        // Set up here so that the later setCurrentItem(1) in initFragment also recolours the
        // labels. Page 0's initial colours come from the layout.
        homepage_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page's label gets dark_green and the other two get dark_green1.
                // This must stay in step with the three pages built in initFragment.
                if(position ==0){
                    text_one.setTextColor(ContextCompat.getColor(RecordActivity.this,R.color.dark_green));
                    text_two.setTextColor(ContextCompat.getColor(RecordActivity.this,R.color.dark_green1));
                    text_three.setTextColor(ContextCompat.getColor(RecordActivity.this,R.color.dark_green1));
                }else if(position ==1){
                    text_one.setTextColor(ContextCompat.getColor(RecordActivity.this,R.color.dark_green1));
                    text_two.setTextColor(ContextCompat.getColor(RecordActivity.this,R.color.dark_green));
                    text_three.setTextColor(ContextCompat.getColor(RecordActivity.this,R.color.dark_green1));
                }else if(position ==2){
                    text_one.setTextColor(ContextCompat.getColor(RecordActivity.this,R.color.dark_green1));
                    text_two.setTextColor(ContextCompat.getColor(RecordActivity.this,R.color.dark_green1));
                    text_three.setTextColor(ContextCompat.getColor(RecordActivity.this,R.color.dark_green));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void fillView() throws Exception {
        homepage_tabLayout.setTabMode( TabLayout.MODE_FIXED);
        // Posting defers this to a later pass of the main thread, so it runs after initFragment
        // below has filled the TabLayout with tab views through setupWithViewPager; run at once,
        // the loop in setIndicator would find no tabs.
        homepage_tabLayout.post(new Runnable() {
            @Override
            public void run() {
                homepage_tabLayout.setVisibility(View.VISIBLE);

                setIndicator(homepage_tabLayout, 30, 30);

            }
        });
        initFragment();
    }

    @Override
    public void initListener() throws Exception {
            findViewById(R.id.wallet_back).setOnClickListener(this);
            text_one.setOnClickListener(this);
            text_two.setOnClickListener(this);
            text_three.setOnClickListener(this);
    }
    public void initFragment(){
        rechargeRecordFragment1 = new RechargeRecordFragment();
        rechargeRecordFragment2 = new RechargeRecordFragment();
        // Clearing both lists first means a second call rebuilds exactly three pages instead of
        // appending more.
        title_list.clear();
        fragment_list.clear();
        // The titles are empty so the TabLayout shows no text of its own; the page names are set
        // on text_one, text_two and text_three instead.
        title_list.add("");
        title_list.add("");
        title_list.add("");
        text_one.setText("提现");
        text_two.setText("消费");
        text_three.setText("充值");
        // Pages 0 and 2 use the same fragment class, told apart by the "type" argument (0 for the
        // first page and 1 for the third); the middle page is ConsumptionRecordFragment.
        Bundle b1 = new Bundle();
        b1.putInt("type",0);
        rechargeRecordFragment1.setArguments(b1);
        Bundle b2 = new Bundle();
        b2.putInt("type",1);
        rechargeRecordFragment2.setArguments(b2);
        fragment_list.add(rechargeRecordFragment1);
        fragment_list.add(new ConsumptionRecordFragment());
        fragment_list.add(rechargeRecordFragment2);
        //将上面的参数添加到adapter中
        homePageTabAdapter = new HomePageTabAdapter(getSupportFragmentManager(), title_list, fragment_list);
        homepage_viewPager.setAdapter(homePageTabAdapter);
        homepage_tabLayout.setupWithViewPager(homepage_viewPager);
        // Only pos 1 moves the pager, to the middle page; pos 2 or any other value stays on page
        // 0.
        if(pos == 1){
            homepage_viewPager.setCurrentItem(1);
        }
    }
    /**
     * Reads the TabLayout's private "mTabStrip" field by reflection to get the LinearLayout
     * holding the tab views. It then gives each view weight 1 over zero width with the given side
     * margins, so the tabs share the width equally inside those margins.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Margins are converted from dp to pixels with the system display metrics; at a density of
        // 2.0, 30 dp becomes 60 px, and the cast drops any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is zeroed so that only the margins set below space the tabs apart.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
