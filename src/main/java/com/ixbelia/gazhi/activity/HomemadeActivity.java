/*
 * Shows the signed-in user's works in a pull-to-refresh list that pages through the server with
 * page_id. getData sends the current page_id, and handleActionSuccess handles "novel_getmynovel"
 * replies: it clears the list for page 1 and appends any non-empty page, advancing page_id.
 * onResume and refresh reset paging to page 1, while loadMore asks for the page after the last one
 * received. Taps open the creation flow (or login first), the PC creation screen, or the editor
 * for the tapped work.
 */
package com.ixbelia.gazhi.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.WorksListadapter;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.bean.WorksBean;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的创作
 */
public class HomemadeActivity extends BaseActivity implements BaseRefreshListener,WorksListadapter.OnItemClickListener {
    private WorksListadapter worksListadapter;
    private TextView text_title;
    private PullToRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * The same list object is given to the adapter, so it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<WorksBean.Works> list=new ArrayList<>();
    private OKhttpRequest request;
    /**
     * The next page to request, starting at 1.
     */
    int page_id=1;
    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_homemade);
        text_title=(TextView)findViewById(R.id.text_title);
        text_title.setText("创作中心");
        swipeRefreshLayout=(PullToRefreshLayout) findViewById(R.id.homemade_swipe);
        recyclerView=(RecyclerView)findViewById(R.id.homemade_recyclerView);
    }

    @Override
    public void initData() throws Exception {
        LinearLayoutManager manger = new LinearLayoutManager(this);
        worksListadapter=new WorksListadapter(this,list);
        recyclerView.setLayoutManager(manger);
        recyclerView.setAdapter(worksListadapter);
        request=new OKhttpRequest(this);
    }

    public  void getData(){
        Map<String,String> map=new HashMap<>();
        map.put("page_id",""+page_id);
        // The reply arrives in handleActionSuccess as a WorksBean under "novel_getmynovel".
        request.get(WorksBean.class, "novel_getmynovel",UrlUtils.NOVEL_GETMYNOVEL,map);
    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.tv_create_work).setOnClickListener(this);
        findViewById(R.id.tv_pc_create).setOnClickListener(this);
        swipeRefreshLayout.setRefreshListener(this);
        worksListadapter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, including the first display, so the list is fresh
        // after returning from the editor or creation screens.
        page_id=1;
        getData();
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if(actionName.equals("novel_getmynovel")){
            // Both finish calls are made because the reply may answer either a refresh or a
            // load-more.
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
            WorksBean worksBean=(WorksBean)object;
            // Example: page_id 1 clears the list; a reply with 10 works sets page_id to 2. The
            // next loadMore asks for page 2. An empty reply leaves page_id unchanged, so the next
            // loadMore asks for the same page again.
            if(page_id==1){
                list.clear();
                worksListadapter.notifyDataSetChanged();
            }
            if(worksBean!=null&&worksBean.getList()!=null&&worksBean.getList().size()>0){
               page_id++;
               list.addAll(worksBean.getList());
                worksListadapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_create_work:
                //创建手机端作品页面
                if (UserInfo.getInstance().isLogin()) {
                    startActivity(new Intent(HomemadeActivity.this, RoleManagementActivity.class));
                } else {
                    // When not logged in, login opens with request code 1 instead of the role
                    // screen.
                    startActivityForResult(new Intent(this, LoginActivity.class), 1);
                }
                break;
            case R.id.tv_pc_create:
                //创建电脑端作品页面
                startActivity(new Intent(HomemadeActivity.this,ComputerWorkActivity.class));
                break;
            case R.id.image_back:
                finish();
                break;
        }
    }

    @Override
    public void refresh() {
        // Pulling down restarts at page 1, so the reply replaces the list rather than extending
        // it.
        page_id=1;
        getData();
    }

    @Override
    public void loadMore() {
        getData();
    }

    @Override
    public void onItemClickListener(View viewHolder, int pos) {
        Intent intent=new Intent(HomemadeActivity.this,BookContentEditActivity.class);
        // The tapped work's id goes to the editor as "novel_id"; pos indexes the same list the
        // adapter shows.
        intent.putExtra("novel_id",list.get(pos).getId());
        startActivity(intent);
    }
}
