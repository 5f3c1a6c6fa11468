/*
 * Hosts a two-page wallet screen: a ViewPager holding a recharge fragment and a withdrawal
 * fragment, linked to a TabLayout whose tab titles are empty, with two TextViews above it as the
 * visible page labels. Tapping a label switches the page, and the page-change listener recolours
 * both labels, so a click and a swipe end in the same state. The Intent extra "pos", read in
 * initData, picks the starting page, which initFragment applies, so initData must run before
 * fillView for it to take effect. setIndicator narrows the tab indicator by rewriting the tab
 * views' layout through reflection.
 */
package com.ixbelia.gazhi.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.HomePageTabAdapter;
import com.ixbelia.gazhi.fragment.RechargeCentreFragment;
import com.ixbelia.gazhi.fragment.WithdrawalsFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 *钱包界面
 */

public class WalletActivity extends BaseActivity {
    private TabLayout homepage_tabLayout;
    private ViewPager homepage_viewPager;
    private HomePageTabAdapter homePageTabAdapter;
    private ImageView recharge_history;
    View  rank_speedstory_orange;
    private TextView text_one,text_two;
    /**
     * Parallel lists handed to the adapter: index i of each list describes the same page.
     */
    private List<String> title_list = new ArrayList<>();
    private List<Fragment> fragment_list = new ArrayList<>();
    /**
     * Starting page from the launching Intent; only 1 changes the page, and any other value leaves
     * page 0 showing.
     */
    private int pos=0;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.wallet_back:
                finish();
                break;
            // The label TextViews stand in for the tab titles, so their clicks drive the pager
            // directly; the listener set in initData then recolours them.
            case R.id.text_one:
                homepage_viewPager.setCurrentItem(0);
                break;
            case R.id.text_two:
                homepage_viewPager.setCurrentItem(1);
                break;
            case R.id.recharge_history:
                startActivity(new Intent(WalletActivity.this, RecordActivity.class));
                break;

        }

    }

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.fragment_wallet);

        rank_speedstory_orange= findViewById(R.id.rank_speedstory_orange);
        homepage_tabLayout = (TabLayout) findViewById(R.id.homepage_tabLayout);
        homepage_viewPager = (ViewPager) findViewById(R.id.homepage_viewPager);
        recharge_history= (ImageView) findViewById(R.id.recharge_history);
        text_one= (TextView) findViewById(R.id.text_one);
        text_two= (TextView) findViewById(R.id.text_two);

    }

    @Override
    public void initData() throws Exception {
        // A missing extra defaults to 0, the recharge page.
        pos=getIntent().getIntExtra("pos",0);
        homepage_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page's label gets dark_green and the other gets dark_green1; only
                // positions 0 and 1 are handled, matching the two fragments added in initFragment.
                if(position==0){
                    text_one.setTextColor(ContextCompat.getColor(WalletActivity.this, R.color.dark_green));
                    text_two.setTextColor(ContextCompat.getColor(WalletActivity.this, R.color.dark_green1));

                }else if(position==1){
                    text_one.setTextColor(ContextCompat.getColor(WalletActivity.this, R.color.dark_green1));
                    text_two.setTextColor(ContextCompat.getColor(WalletActivity.this, R.color.dark_green));
                }

            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    @Override
    public void fillView() throws Exception {
        //TabLayout
        homepage_tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posted so the runnable runs after this call returns, when initFragment below has already
        // created the tabs from the pager; the bar is shown only once their margins are set.
        homepage_tabLayout.post(new Runnable() {
            @Override
            public void run() {
                homepage_tabLayout.setVisibility(View.VISIBLE);
                //设置下划线的宽度
                setIndicator(homepage_tabLayout, 30,30);
            }
        });
        initFragment();
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.wallet_back).setOnClickListener(this);
        text_one.setOnClickListener(this);
        text_two.setOnClickListener(this);
        recharge_history.setOnClickListener(this);
    }
    public void initFragment() {
        // Clearing first keeps a repeated call from doubling the pages.
        title_list.clear();
        fragment_list.clear();
        title_list.add("");
        title_list.add("");
        text_one.setText("充值");
        text_two.setText("提现");
        fragment_list.add(new RechargeCentreFragment());
        fragment_list.add(new WithdrawalsFragment());

        homePageTabAdapter = new HomePageTabAdapter(getSupportFragmentManager(), title_list, fragment_list);
        homepage_viewPager.setAdapter(homePageTabAdapter);

        // Linking after setAdapter lets the TabLayout build one tab per adapter page.
        homepage_tabLayout.setupWithViewPager(homepage_viewPager);
        // This comes after the adapter is attached because a ViewPager with no adapter does not
        // keep the requested page.
        if(pos==1){
            homepage_viewPager.setCurrentItem(1);
        }

    }
    /**
     * 设置下划线的宽度
     *
     * @param tabs
     * @param leftDip
     * @param rightDip
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads the TabLayout's private mTabStrip field, the LinearLayout that holds one child
        // view per tab.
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
        // Converts dip to pixels with the system display metrics: at density 2.0, 30 dip gives 60
        // px on each side.
        int left = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 shares the strip equally among the tabs; the margins then
            // shrink each tab view, and the indicator drawn under it, from both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
