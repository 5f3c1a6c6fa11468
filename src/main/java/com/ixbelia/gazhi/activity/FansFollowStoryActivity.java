/*
 * Shows a paged list of fans, followed users or an author's stories in one RecyclerView, chosen by
 * the exact title extra "粉丝", "关注" or "故事". fillView picks the adapter and requests page 1.
 * Pull-to-refresh resets load_page to 1 and requests again. Load-more requests the current
 * load_page under a "load_"-prefixed action. handleActionSuccess replaces the list for plain
 * actions and appends for load actions. It advances load_page only when a non-empty page arrives,
 * so an empty page is requested again on the next load-more.
 */
package com.ixbelia.gazhi.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.FansAdapter;
import com.ixbelia.gazhi.bean.FansBean;
import com.ixbelia.gazhi.bean.HotOrBanner;
import com.ixbelia.gazhi.bean.WeekHotBean;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:粉丝、关注、故事列表
 */

public class FansFollowStoryActivity extends BaseActivity implements BaseRefreshListener {

    private TextView title_name;
    public static final String TITLE_NAME = "title";
    private String title;
    public static final String AUTHOR_ID = "author_id";
    private RecyclerView listView;
    private OKhttpRequest request;
    private Map<String, String> params;
    private List<FansBean.ListBean> listBean = new ArrayList<>();
    private List<HotOrBanner> storyList = new ArrayList<>();
    private FansAdapter adapter;
    private FansAdapter storyAdapter;
    private PullToRefreshLayout fans_follow_Refresh;
    private int author_id;
    /**
     * Next page to request. For example, after pages 1 and 2 load, it is 3; a refresh sets it to
     * 1, and that page's success makes it 2.
     */
    private int load_page = 1;

    public String getTitleName() {
        return title;
    }

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_fans_follow_story);
        Intent intent = getIntent();
        title_name = (TextView) findViewById(R.id.text_title);
        title = intent.getStringExtra(TITLE_NAME);
        author_id = intent.getIntExtra(AUTHOR_ID, 0);
        title_name.setText(title);

    }

    @Override
    public void initData() throws Exception {
        request = new OKhttpRequest(this);
        // IdentityHashMap compares keys by reference rather than equals. The map is cleared before
        // each request and each key is put once per request.
        params = new IdentityHashMap<>();
        listView = (RecyclerView) findViewById(R.id.fans_listView);
        fans_follow_Refresh = (PullToRefreshLayout) findViewById(R.id.fans_follow_Refresh);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Two adapters over separate lists. The fans and follow modes share adapter, and story
        // mode uses storyAdapter.
        adapter = new FansAdapter(this, listBean, author_id, this);
        storyAdapter = new FansAdapter(this, storyList, 1, author_id, this);


    }

    @Override
    public void fillView() throws Exception {
        if ("粉丝".equals(title)) {
            listView.setAdapter(adapter);
            getFans("user_fanslist", load_page, "get_fans");
        } else if ("关注".equals(title)) {
            listView.setAdapter(adapter);
            getFans("user_followlist", load_page, "get_fans");
        } else if ("故事".equals(title)) {
            listView.setAdapter(storyAdapter);
            getStorys(load_page, author_id, "getstorys");
        }

    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
        fans_follow_Refresh.setRefreshListener(this);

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

    public void getFans(String method_name, int page_id, String act) {
        if (params.size() != 0)
            params.clear();
        params.put("page", "" + page_id);
        // An author_id of 0, the default when the extra is missing, leaves the parameter out.
        if (author_id != 0)
            params.put("author_id", "" + author_id);
        request.get(FansBean.class, act, method_name, params);
    }

    public void getStorys(int page_id, int author_id, String act) {
        if (params.size() != 0)
            params.clear();
        // The story request names its page parameter "page_id", while getFans uses "page".
        params.put("page_id", "" + page_id);
        params.put("author_id", "" + author_id);
        request.get(WeekHotBean.class, act, "novel_mynovel", params);
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        // Runs for every success, including load-more responses.
        fans_follow_Refresh.finishRefresh();
        if ("get_fans".equals(actionName)) {
            FansBean bean = (FansBean) object;
            if (bean != null && bean.getList().size() != 0) {
                load_page++;
                listBean.clear();
                listBean.addAll(bean.getList());
            }
            // The fans adapter is notified even when the page was empty; the story branches notify
            // only when new items arrived.
            adapter.notifyDataSetChanged();
        } else if ("getstorys".equals(actionName)) {
            fans_follow_Refresh.finishRefresh();
            WeekHotBean bean = (WeekHotBean) object;
            if (bean != null && bean.getList().size() != 0) {
                load_page++;
                storyList.clear();
                storyList.addAll(bean.getList());
                storyAdapter.notifyDataSetChanged();
            }
        } else if ("load_get_fans".equals(actionName)) {
            fans_follow_Refresh.finishLoadMore();
            FansBean bean = (FansBean) object;
            if (bean != null && bean.getList().size() != 0) {
                load_page++;
                listBean.addAll(bean.getList());
            }
            adapter.notifyDataSetChanged();
        } else if ("load_getstorys".equals(actionName)) {
            fans_follow_Refresh.finishLoadMore();
            WeekHotBean bean = (WeekHotBean) object;
            if (bean != null && bean.getList().size() != 0) {
                load_page++;
                storyList.addAll(bean.getList());
                storyAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // Both indicators are stopped because the failed action may have been a refresh or a
        // load-more.
        fans_follow_Refresh.finishRefresh();
        fans_follow_Refresh.finishLoadMore();
    }

    @Override
    public void refresh() {
        // Restarting at page 1 makes the plain actions replace the current list.
        load_page = 1;
        if ("粉丝".equals(title)) {
            getFans("user_fanslist", load_page, "get_fans");
        } else if ("关注".equals(title)) {
            getFans("user_followlist", load_page, "get_fans");
        } else if ("故事".equals(title)) {
            getStorys(load_page, author_id, "getstorys");
        }

    }

    @Override
    public void loadMore() {
        if ("粉丝".equals(title)) {
            getFans("user_fanslist", load_page, "load_get_fans");
        } else if ("关注".equals(title)) {
            getFans("user_followlist", load_page, "load_get_fans");
        } else if ("故事".equals(title)) {
            getStorys(load_page, author_id, "load_getstorys");
        }
    }
}
