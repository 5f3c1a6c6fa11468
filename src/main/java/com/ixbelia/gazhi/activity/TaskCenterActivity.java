/*
 * Task center screen. fillView fetches "user_task" once, and the reply fills the total reward
 * label and adds the task entry to a list that does not scroll. The withdraw text in the title bar
 * opens WalletActivity with "pos" 1 when the user is logged in. Otherwise it starts LoginActivity
 * for a result with request code 1.
 */
package com.ixbelia.gazhi.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.TaskAdapter;
import com.ixbelia.gazhi.bean.TaskBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务中心
 * 
 */
public class TaskCenterActivity extends BaseActivity {
	private TextView title_name, nuts_amount, textView_right;//标题,坚果余额,提现
	private RecyclerView task_recycler_view;//任务列表
	private TaskAdapter adapter;
	private Map<String, String> params;
	private OKhttpRequest request;
	private List<TaskBean.ListBean> list = new ArrayList<>();
	@Override
	public void initViewFromXML() throws Exception {
		setContentView(R.layout.activity_task_center);
		title_name = (TextView) this.findViewById(R.id.text_title);//标题
		textView_right = (TextView) this.findViewById(R.id.textView_right);
		textView_right.setVisibility(View.VISIBLE);
		textView_right.setTextColor(ContextCompat.getColor(this, R.color.homemade_next));//提现
		textView_right.setText("提现");
		title_name.setText("任务列表");
	}

	@Override
	public void initData() throws Exception {
		params = new HashMap<>();
		request = new OKhttpRequest(this);
		nuts_amount = (TextView) findViewById(R.id.nuts_amount);//坚果
		task_recycler_view = (RecyclerView) findViewById(R.id.task_recycler_view);//任务列表
		// canScrollVertically returns false, so the RecyclerView never scrolls vertically by
		// itself.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this){
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		task_recycler_view.setLayoutManager(layoutManager);
		// The adapter keeps this same list instance, so entries are added in place and then
		// notifyDataSetChanged is called.
		adapter = new TaskAdapter(this, list);
		task_recycler_view.setAdapter(adapter);
	}

	@Override
	public void fillView() throws Exception {
		getTaskData();
	}

	@Override
	public void initListener() throws Exception {
		findViewById(R.id.image_back).setOnClickListener(this);//返回
		textView_right.setOnClickListener(this);//提现
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()){
			case R.id.image_back:
				finish();
				break;
			case R.id.textView_right://提现
				if (UserInfo.getInstance().isLogin()){
					intent = new Intent(this, WalletActivity.class);
					// The "pos" extra of 1 is passed to WalletActivity as it stands.
					intent.putExtra("pos",1);
					startActivity(intent);
				} else {
					// A logged-out user is sent to log in instead, with request code 1.
					startActivityForResult(new Intent(this, LoginActivity.class), 1);
				}
				break;
		}
	}

	/**
	 * 获取任务数据
	 */
	public void getTaskData(){
		// params stays empty, so the task request is sent with no parameters.
		if (params.size() != 0){
			params.clear();
		}
		request.get(TaskBean.class,"user_task","user_task",params);
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {
		super.handleActionSuccess(actionName, object);
		if (actionName.equals("user_task")){
			TaskBean taskBean = (TaskBean) object;
			MLog.d("task_bean",String.valueOf(taskBean));
			// A null bean or a null list leaves the label and rows unchanged, and only the adapter
			// is notified.
			if (taskBean != null && taskBean.getList() != null){
				nuts_amount.setText(taskBean.getTotal_reward());
				// Each success appends one entry from getList, and the list is not cleared here,
				// so a second fetch would add another row.
				list.add(taskBean.getList());
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void handleActionError(String actionName, Object object) {
		super.handleActionError(actionName, object);
	}
}
