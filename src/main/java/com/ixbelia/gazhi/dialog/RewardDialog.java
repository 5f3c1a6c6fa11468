/*
 * Runs the tip-the-author panel for one novel: it reads the RewardBean already held by
 * BookDetailsActivity to show a crown, the tipper count and up to four avatars. Each tap on the
 * author image sends a "novel_reward" request for amount 2. The same OKhttpRequest reports back
 * through handleActionSuccess or handleActionError, matched by the action string, and both
 * re-enable the button. reward_num counts successful tips; once it reaches five, the next tap
 * opens a prompt instead of sending, and choosing to continue resets the count, while a server
 * code 10003 leads to a recharge prompt.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.VipUserActivity;
import com.ixbelia.gazhi.activity.WalletActivity;
import com.ixbelia.gazhi.bean.RewardBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.HttpActionHandle;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:作品打赏Dialog
 */
public class RewardDialog extends BaseDialog implements HttpActionHandle {
    private Activity activity;
    private int novel_id;
    private Map<String,String> params;
    private OKhttpRequest request;
    private ImageView bottom_anthor_img;
    private RewardBean rewardBean;
    private ImageView bottom_crown_img;
    private ImageView bottom_person_one;
    private ImageView bottom_person_two;
    private ImageView bottom_person_three;
    private ImageView bottom_person_four;
    private TextView person_sum;
    /**
     * Successful tips since the dialog was built or since the user chose to continue; only success
     * increments it, and setRewardData checks for exactly 5.
     */
    private int reward_num=0;

    public RewardDialog(BookDetailsActivity activity, int novel_id) {
        this.novel_id=novel_id;
        this.activity=activity;
        initDialog(activity,null,R.layout.reward_pop,MODE_CENTER,true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.rewardDialog);
        mDialog.getWindow().setAttributes(lp);
        params = new HashMap<String, String>();
        request = new OKhttpRequest(this);
        bottom_anthor_img= (ImageView) mDialog.findViewById(R.id.bottom_anthor_img);
        bottom_person_one= (ImageView) mDialog.findViewById(R.id.bottom_person_one);
        bottom_person_two= (ImageView) mDialog.findViewById(R.id.bottom_person_two);
        bottom_person_three= (ImageView) mDialog.findViewById(R.id.bottom_person_three);
        bottom_person_four= (ImageView) mDialog.findViewById(R.id.bottom_person_four);
        bottom_crown_img= (ImageView) mDialog.findViewById(R.id.bottom_crown_img);
        person_sum= (TextView) mDialog.findViewById(R.id.bottom_person_sum);
        rewardBean = activity.getRewardBean();
        // The crown shows whenever the list has entries, but the count and avatars also need
        // getReward_num() to differ from "0". The count text uses the list size, so a list of 6
        // gives "6人打赏" and four avatars.
        if (rewardBean!=null && rewardBean.getList().size()!=0) {
            bottom_crown_img.setVisibility(View.VISIBLE);
            List<ImageView> imageViewList=new ArrayList<>();
            imageViewList.add(bottom_person_one);
            imageViewList.add(bottom_person_two);
            imageViewList.add(bottom_person_three);
            imageViewList.add(bottom_person_four);
            if (!rewardBean.getReward_num().equals("0")){
                person_sum.setVisibility(View.VISIBLE);
                person_sum.setText(rewardBean.getList().size()+"人打赏");
                person_sum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                rewardImage(rewardBean,imageViewList);
            }
        }
        bottom_anthor_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRewardData();
            }
        });
    }

    public void setRewardData()
    {
        // A guest is sent to LoginActivity with request code 1 and no request is made.
        if (!UserInfo.getInstance().isLogin())
        {
            activity.startActivityForResult(new Intent(activity,LoginActivity.class),1);
        }else{
            // After five successful tips the tap asks for a break instead of tipping; reward_num
            // stays at 5 until the user chooses to continue.
            if (reward_num==5){
                promptDialog();
            }else {
                // params is reused across taps, so keys from an earlier call are cleared before
                // novel_id and amount are set again.
                if (params.size()!=0)
                    params.clear();
                params.put("novel_id",novel_id+"");
                params.put("amount",2+"");
                // The button stays disabled while the request is in flight, which blocks duplicate
                // tips; both handlers re-enable it for this action.
                bottom_anthor_img.setEnabled(false);
                request.get("novel_reward","novel_reward",params);
            }
        }
    }
    public Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void handleActionSuccess(String action, Object obj) {
        if(action.equals("novel_reward")){
            reward_num++;
            bottom_anthor_img.setEnabled(true);
            ToastUtil.showShort("打赏成功");
        }
    }

    @Override
    public void handleActionError(String action, Object obj) {
        if(action.equals("novel_reward")){
            bottom_anthor_img.setEnabled(true);
            try {
                // The error payload must be JSON with an int "code" and an object "list" holding
                // "msg". "list" is read before "code" is checked, so a payload without it throws
                // JSONException, which is only logged, and neither the recharge prompt nor a toast
                // appears.
                JSONObject jsonObject = new JSONObject(obj.toString());
                JSONObject list = jsonObject.getJSONObject("list");
                if (jsonObject.getInt("code")==10003){
                    rechargeDialog();
                }else{
                    ToastUtil.showShort(list.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 头像展示赋值
     */
    public void rewardImage(RewardBean rewardBean,List<ImageView> imageViewList){

        // The local reward_num shadows the field and only counts list entries. Sizes 1 to 3 fill
        // that many avatars, 4 or more are capped at 4 (a list of 7 fills all four), and 0 leaves
        // them hidden.
        List<RewardBean.ListBean> beanList = rewardBean.getList();
        int reward_num = beanList.size();
        switch (reward_num){
            case 0:
                break;
            case 1:
                rewardList(imageViewList,reward_num,beanList);
                break;
            case 2:
                rewardList(imageViewList,reward_num,beanList);
                break;
            case 3:
                rewardList(imageViewList,reward_num,beanList);
                break;
            default:
                rewardList(imageViewList,4,beanList);
                break;
        }
    }

    public void rewardList(List<ImageView> imageViewList,int reward_num,List<RewardBean.ListBean> list)
    {
        // reward_num must not exceed the size of either list; avatar i is made visible and loaded
        // from entry i, in list order.
        for (int i=0;i<reward_num;i++){
            imageViewList.get(i).setVisibility(View.VISIBLE);
            GlideUtil.loadImage(imageViewList.get(i),list.get(i).getAvatar());
        }
    }

    /**
     * 充值弹框
     */
    public void rechargeDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setTitle("余额不足，是否前去充值？");
        // Not logged in opens login with request code 1. Otherwise it opens WalletActivity on its
        // recharge page ("pos" 0).
        builder.setPositiveButton("是",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!UserInfo.getInstance().isLogin(false)) {
                    activity.startActivityForResult(new Intent(activity,LoginActivity.class),1);
                }
                else{
                    Intent i=new Intent(activity, WalletActivity.class);
                    i.putExtra("pos",0);
                    activity.startActivity(i);
                }
            }
        }).setNegativeButton("否",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the back key or an outside tap can't close it; the user must answer
        // yes or no.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * 用户连续打赏五次，弹框
     */
    public void promptDialog()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setTitle("你已经连续打赏了作者大大五次，休息一下吧！");
        builder.setPositiveButton("休息一下",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Taking a break closes both the prompt and the reward dialog itself, and
                // reward_num is left at 5.
                mDialog.dismiss();
            }
        }).setNegativeButton("不，继续打赏",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Continuing only resets the count; no tip is sent until the author image is
                // tapped again.
                reward_num=0;
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }
}
