/*
 * Hosts a two-page ViewPager under a custom title bar with two text labels as tabs. The "index"
 * argument decides which pair of pages to build: two HotFragment pages, or FindFragment and
 * RankingFragment. initView wires the views, registers this fragment with ListenerManager as the
 * GoneBack, and calls initFragment. initData then adds the page-change listener, which recolours
 * the labels, clears the ranking hint dot and sends a logged-out user to login on the follow page.
 * Child lists register through gone_or_show, so one MyGestureListener hides and shows title_layout
 * on scroll.
 */
package com.ixbelia.gazhi.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.SearchActivity;
import com.ixbelia.gazhi.adapter.HomePageTabAdapter;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.GoneBack;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.utils.MLog;
import com.ixbelia.gazhi.utils.PreferenceHelper;
import com.ixbelia.gazhi.view.MyGestureListener;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class HomePageFragment extends BaseFragment implements GoneBack {
    /**
     * Key under which a page's type is put in its argument Bundle.
     */
    public static final String TYPE = "type";

    private View view;
    private ImageView homepage_search;
    private TabLayout homepage_tabLayout;
    private ViewPager homepage_viewPager;
    private HomePageTabAdapter homePageTabAdapter;
    private AlphaAnimation mShowAnim;
    private List<String> title_list = new ArrayList<>();
    private List<Fragment> fragment_list = new ArrayList<>();
    /**
     * Read from the "index" argument. It decides which pair of pages initFragment builds.
     */
    private int index = 0;  //index=0为热门/关注 index=1为发现/排行
    private RelativeLayout title_layout;
    private MyGestureListener myGestureListener;
    private TextView text_one;
    private TextView text_two;
    /**
     * Hint dot over the ranking label, shown until the ranking page has been opened once.
     */
    View rank_speedstory_orange;


    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.homepage_fragment, null);
        return view;
    }

    @Override
    public void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index", 0);
        }

        rank_speedstory_orange = view.findViewById(R.id.rank_speedstory_orange);

        homepage_tabLayout = (TabLayout) view.findViewById(R.id.homepage_tabLayout);
        homepage_viewPager = (ViewPager) view.findViewById(R.id.homepage_viewPager);
        homepage_search = (ImageView) view.findViewById(R.id.homepage_search);

        text_one = (TextView) view.findViewById(R.id.text_one);
        text_two = (TextView) view.findViewById(R.id.text_two);
        mShowAnim = new AlphaAnimation(0, 1);
        mShowAnim.setDuration(500);

        title_layout = (RelativeLayout) view.findViewById(R.id.title_layout);

        text_one.setOnClickListener(this);
        text_two.setOnClickListener(this);
        // This must come before initFragment builds the child pages, because FindFragment fetches
        // this listener in its initView.
        ListenerManager.getInstance().setGoneBack(this);
        homepage_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        homepage_tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // post defers the work until the view's message queue runs it, which is after initFragment
        // below has created the tabs via setupWithViewPager, so the tab strip has children to
        // resize.
        homepage_tabLayout.post(new Runnable() {
            @Override
            public void run() {
                homepage_tabLayout.setVisibility(View.VISIBLE);
                setIndicator(homepage_tabLayout, 40, 40);
            }
        });
        initFragment();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_one:
                homepage_viewPager.setCurrentItem(0);
                break;
            case R.id.text_two:
                homepage_viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void initData() throws Exception {
        super.initData();
        // The dot shows only in the discover/ranking pair and only while the stored flag is still
        // 0.
        if (PreferenceHelper.getInt("show_ranking_spot", 0) == 0&&index==1) {
            rank_speedstory_orange.setVisibility(View.VISIBLE);
        } else {
            rank_speedstory_orange.setVisibility(View.GONE);
        }
        homepage_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // If scrolling had hidden the title bar, switching pages brings it back.
                if (title_layout.getVisibility() == View.GONE) {
                    myGestureListener.onShow();
                }
                if (index == 1 && position == 1) {
                    rank_speedstory_orange.setVisibility(View.GONE);
                    // Storing 1 keeps the dot hidden on every later visit, since initData checks
                    // this flag.
                    PreferenceHelper.putInt("show_ranking_spot", 1);
                }
                if (position == 0) {
                    text_one.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_green));
                    text_two.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_green1));

                } else if (position == 1) {
                    text_one.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_green1));
                    text_two.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_green));
                }
                // This matches on the label text, so it fires only in the hot/follow pair. The
                // login result returns with request code 1 to onActivityResult.
                if (position == 1 && text_two.getText().equals("关注") && !UserInfo.getInstance().isLogin()) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the field is updated. The pages change only when initFragment runs again.
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index", 0);
        }
    }


    public void initFragment() {
        MLog.d("index--", "index===" + index);
        // Clearing first lets initFragment run again without doubling the pages.
        title_list.clear();
        fragment_list.clear();
        if (index == 0) {
            // Tab titles stay empty because the visible labels are text_one and text_two, not the
            // tab texts.
            title_list.add("");
            title_list.add("");
            text_one.setText("热门");
            text_two.setText("关注");
            // Both pages are HotFragment instances, told apart only by the arguments set below.
            fragment_list.add(new HotFragment());
            fragment_list.add(new HotFragment());
            Bundle bundle = new Bundle();
            bundle.putInt(TYPE, 0);
            Bundle bundle1 = new Bundle();
            bundle.putInt(TYPE, 1);
            fragment_list.get(0).setArguments(bundle1);
            fragment_list.get(1).setArguments(bundle);
        } else if (index == 1) {
            title_list.add("");
            title_list.add("");
            text_one.setText("发现");
            text_two.setText("排行");
            // No arguments are set for this pair.
            fragment_list.add(new FindFragment());
            fragment_list.add(new RankingFragment());
        }
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        homePageTabAdapter = new HomePageTabAdapter(getChildFragmentManager(), title_list, fragment_list);
        homepage_viewPager.setAdapter(homePageTabAdapter);
        homepage_tabLayout.setupWithViewPager(homepage_viewPager);
    }

    @Override
    public void handleActionError(String actionName, Object object) {

    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {

    }

    /**
     * Gives every tab child zero padding, a width of 0 with weight 1 so all tabs share the strip
     * equally, and the given margins converted from dip to pixels using the system display
     * metrics. It reads the TabLayout's private field "mTabStrip" by reflection.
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

        // The cast truncates: 40 dip at density 2.0 gives 80 pixels, and at density 1.33 it gives
        // 53, dropping the fraction.
        int left =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }

    }

    @Override
    public void gone_or_show(RecyclerView recyclerView, int count) {
        // The listener is created on first use and then shared, so every list that registers
        // drives the same listener and title_layout.
        if (myGestureListener == null) {
            myGestureListener = new MyGestureListener(getActivity(), title_layout);
        }
        recyclerView.addOnScrollListener(myGestureListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also hands every result, including the login request above, to UMShareAPI.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }
}
