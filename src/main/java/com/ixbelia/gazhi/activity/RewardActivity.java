/*
 * Shows the rewards given to one novel as a paged list, fetched through the "novel_rewardlist"
 * action into a pull-to-refresh RecyclerView. The novel id comes from the launching intent. page
 * starts at 1 and goes up only after a non-empty page arrives, so refresh resets it to 1 and
 * load-more asks for the next page. Replies come back through handleActionSuccess and
 * handleActionError, which close the refresh and load-more indicators. If the list is still empty
 * after a success, the no-data view replaces it.
 */
package com.ixbelia.gazhi.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.RewardAdapter;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.bean.RewardBean;
import com.ixbelia.gazhi.callback.HttpActionHandle;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户打赏列表
 *
 */
public class RewardActivity extends BaseActivity implements HttpActionHandle, BaseRefreshListener {
    private TextView title_name;//标题;
    private RecyclerView reward_recycler_view;
    private PullToRefreshLayout reward_refresh;
    private List<RewardBean.ListBean> list = new ArrayList<>();
    private RewardAdapter adapter;
    private LinearLayout no_data;
    /**
     * Next page to request. When it is 1, the next success replaces the list instead of appending
     * to it.
     */
    private int page = 1;
    private Map<String, String> params;
    private OKhttpRequest request;
    private int novel_id;
    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_reward);
        title_name = (TextView) this.findViewById(R.id.text_title);//标题
        title_name.setText("用户打赏");

    }

    @Override
    public void initData() throws Exception {
        // This is 0 when the intent carries no "novel_id" extra.
        novel_id = getIntent().getIntExtra("novel_id",0);
        params = new HashMap<>();
        request = new OKhttpRequest(this);
        reward_recycler_view = (RecyclerView) findViewById(R.id.reward_recycler_view);
        reward_refresh = (PullToRefreshLayout) findViewById(R.id.reward_refresh);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        reward_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this same list instance, so rows are changed in place and list must
        // never be reassigned.
        adapter = new RewardAdapter(this, list);
        reward_recycler_view.setAdapter(adapter);
    }

    @Override
    public void fillView() throws Exception {
        getRewardData();
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
        reward_refresh.setRefreshListener(this);//下拉刷新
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

    /**
     * 获取用户打赏列表
     */
    public void getRewardData(){
        // params is created in initData, so the first fetch from fillView needs initData to have
        // run first.
        if (params != null){
            params.clear();
        }
        // For example, novel 12 on the third load sends novel_id "12" and page "3".
        params.put("novel_id",novel_id+"");
        params.put("page",page+"");
        // The action name given here is the key that handleActionSuccess and handleActionError
        // compare against.
        request.get(RewardBean.class, "novel_rewardlist", "novel_rewardlist", params);
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        // Both indicators are closed on every success, whichever gesture started the request.
        reward_refresh.finishRefresh();
        reward_refresh.finishLoadMore();
        if (actionName.equals("novel_rewardlist")){
            reward_refresh.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            RewardBean rewardBean = (RewardBean) object;
            // An empty page leaves page unchanged, so the next load-more asks for the same page
            // number again.
            if (rewardBean != null && rewardBean.getList().size() != 0){
                // After a pull-to-refresh, page is 1, so the old rows are dropped before the first
                // page is added and page becomes 2.
                if (page == 1){
                    list.clear();
                }
                list.addAll(rewardBean.getList());
                page ++;
            }
            // 一条打赏都没有时显示空视图
            if (list.isEmpty()){
                reward_refresh.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }
        }
        // This runs for every action name, not only for the reward list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if (actionName.equals("novel_rewardlist")){
            reward_refresh.finishRefresh();
            reward_refresh.finishLoadMore();
            // The error object for this action is treated as a BaseResponse and its message is
            // shown.
            showToast(((BaseResponse) object).getMessage());
        }
    }

    @Override
    public void refresh() {
        // page is reset before the fetch so that the success handler clears the old rows.
        page = 1;
        getRewardData();
    }

    @Override
    public void loadMore() {
        // page already points at the next page not yet loaded, because it is only advanced on a
        // non-empty result.
        getRewardData();
    }
}
