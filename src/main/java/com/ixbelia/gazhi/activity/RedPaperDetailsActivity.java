/*
 * Shows the details of one red packet: how much the current user received, how many packets and
 * how much money have been taken out of the totals, and the list of items returned by the server.
 * The static launcher passes the packet id as the "rid" extra. fillView reads it and requests the
 * "redpacket_detail" action with the request object made in initData. handleActionSuccess fills
 * the views and keeps the reply in redPaper, which the share button later reads.
 */
package com.ixbelia.gazhi.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.RedPaperDetailsAdapter;
import com.ixbelia.gazhi.bean.RedBean;
import com.ixbelia.gazhi.bean.RedPaper;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.dialog.Red_ShareDialog;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPaperDetailsActivity extends BaseActivity{
    RedPaperDetailsAdapter adapter;
    OKhttpRequest request;
    List<RedPaper.DataBean.Item> list = new ArrayList<>();
    int  rid;
    /**
     * Holds the last successful detail reply; it stays null until one arrives, and sharing does
     * nothing while it is null.
     */
    RedPaper redPaper;
    ImageView back,user_avatar;
    TextView red_paper_text,user_name,red_paper_count;
    RecyclerView red_paper_list;
    ImageView share;
    @Override
    public void initViewFromXML() throws Exception {
            setContentView(R.layout.activity_red_paper_details);
            back = (ImageView) findViewById(R.id.back);
            share = (ImageView)findViewById(R.id.share);
            user_avatar = (ImageView)findViewById(R.id.user_avatar);
            user_name = (TextView)findViewById(R.id.user_name);
            red_paper_text = (TextView)findViewById(R.id.red_paper_text);
            red_paper_count = (TextView)findViewById(R.id.red_paper_count);
            red_paper_list = (RecyclerView) findViewById(R.id.red_paper_list);
    }

    @Override
    public void initData() throws Exception {
        request = new OKhttpRequest(this);
        adapter  =new RedPaperDetailsAdapter(list);
        red_paper_list.setAdapter(adapter);
        red_paper_list.setLayoutManager(new LinearLayoutManager(this));
        // The avatar and name come from the logged-in user held by UserInfo, not from the detail
        // reply.
        GlideUtil.loadImage(user_avatar,UserInfo.getInstance().getUser_avatar());
        user_name.setText(UserInfo.getInstance().getAuther_name());
    }
    public static void getToRedPaperDetailsActivity(Context c, int rid){
        Intent intent = new Intent();
        intent.putExtra("rid",rid);
        intent.setClass(c,RedPaperDetailsActivity.class);
        c.startActivity(intent);
    }
    @Override
    public void fillView() throws Exception {
        // A missing extra gives rid 0, which is still sent as "0".
        rid = getIntent().getIntExtra("rid",0);
        Map<String, String> map = new HashMap<>();
        map.put("rid", rid + "");
        // Uses request from initData, so initData must have run before this call.
        request.get(RedPaper.class, "redpacket_detail", "redpacket_detail", map);
    }

    @Override
    public void initListener() throws Exception {
            back.setOnClickListener(this);
            share.setOnClickListener(this);
    }
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        try {
            // The error object is expected to be a RedPaper; any other type, or a null, throws and
            // is only printed, so no toast appears.
            RedPaper redPaper = (RedPaper) object;
            showToast(redPaper.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        switch (actionName){
            case "redpacket_detail":
                redPaper = (RedPaper) object;
                if(redPaper!=null) {
                    String text = "已领取"+Util.myPercentDecimal(redPaper.data.getUser_amount())+"元红包";
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    // The span starts after the three-character prefix and stops two characters
                    // before the end, so it colours the amount plus the 元 after it. For example,
                    // an amount shown as "5.00" gives a 10-character text and colours indices 3 to
                    // 8.
                    style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.sy_text)), 3, text.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    red_paper_text.setText(style);
                    red_paper_count.setText("已领取"+redPaper.data.getTotal_out()+"/"+redPaper.data.getTotal()+"个,"+"共"+redPaper.data.getAmount_out()+"/"+redPaper.data.getAmount()+"元");
                    if(redPaper.data.getLists()!=null && redPaper.data.getLists().size()>0){
                        // Items are appended to the list the adapter was built on in initData, so
                        // notifyDataSetChanged is enough to show them.
                        list.addAll(redPaper.data.getLists());
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.share:
                try {
                    if(redPaper!=null){
                        // The share dialog takes a RedBean, so the received amount and share link
                        // are copied into a new one.
                        RedBean redBean = new RedBean();
                        RedBean.DataBean data = new RedBean.DataBean();
                        data.setAmount(redPaper.data.getUser_amount()+"");
                        data.setShare_url(redPaper.data.getShare_url());
                        redBean.setData(data);
                        Red_ShareDialog shareDialog = new Red_ShareDialog(this,redBean);
                        shareDialog.show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }
    }
}
