/*
 * Ranking screen that embeds RankingListFragment and tells the ranking list which period to show
 * through the ShowBookListdata listener held by ListenerManager. show is always called with 1 as
 * its first argument and with 0, 1 or 2 as its second for day, week and total, matching the radio
 * buttons. At start a delayed call selects the day ranking. The fragment registers itself as the
 * GoneBtnBack callback, whose gone method does nothing.
 */
package com.ixbelia.gazhi.fragment;

import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.callback.GoneBtnBack;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.view.MyGestureListener;

/**
 * <p>
 * 排行榜 主 fragment
 */

public class RankingFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, GoneBtnBack {
    View view;
    RadioGroup radioGroup;
    RelativeLayout rank_layout;
    private MyGestureListener myGestureListener;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_ranking, null);
        return view;
    }

    @Override
    public void initView() {
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        rank_layout = (RelativeLayout) view.findViewById(R.id.rank_layout);
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // The list fragment is added to fragment_content as a child of this fragment.
        transaction.add(R.id.fragment_content, new RankingListFragment()).commit();

        ListenerManager.getInstance().setGoneBtnBack(this);
    }

    @Override
    public void initData() throws Exception {
        super.initData();
        // Waits 100 ms before asking for the day ranking, and skips it if no listener is
        // registered by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ListenerManager.getInstance().getShowBookListdata() != null) {
                    ListenerManager.getInstance().getShowBookListdata().show(1, 0);
                }
            }
        }, 100);
    }

    @Override
    public void initListener() {
        super.initListener();
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps each radio button to the second argument of show: day 0, week 1, total 2.
        switch (checkedId) {
            case R.id.radio_button_day:
                ListenerManager.getInstance().getShowBookListdata().show(1, 0);
                break;
            case R.id.radio_button_week:
                ListenerManager.getInstance().getShowBookListdata().show(1, 1);
                break;
            case R.id.radio_button_total:
                ListenerManager.getInstance().getShowBookListdata().show(1, 2);
                break;
        }
    }

    @Override
    public void gone(RecyclerView recyclerView) {

    }
}
