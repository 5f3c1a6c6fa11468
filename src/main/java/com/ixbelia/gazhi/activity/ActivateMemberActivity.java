/*
 * Membership screen that shows the current user's avatar, name and VIP status, and lets the user
 * trade points for VIP time through a bottom dialog. Clicks on the dialog's plan rows call duiHuan
 * with a fixed point cost, which posts user_cashing when the balance suffices and opens
 * WalletActivity otherwise. A successful exchange triggers getUserInfo, whose userauthorInfo
 * response replaces the stored UserInfo and refreshes the status line. Views and the dialog are
 * created in initViewFromXML and initData, and fillView and initListener read them, so those two
 * setup steps must run first.
 */
package com.ixbelia.gazhi.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.bean.UserAuthorBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.dialog.MemberBottomDialog;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.TimeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivateMemberActivity extends BaseActivity {

    private RoundedImageView userHead  ;
    private TextView userName ;
    private MemberBottomDialog dialog   ;
    private TextView my_zhipiao ;
    private ImageView is_vip_img ;
    private OKhttpRequest request  ;
    /**
     * Token captured in getUserInfo before the request and copied onto the fresh user in the
     * userauthorInfo response.
     */
    String user_token  ;
    private TextView user_vip_status ;
    private ImageView activate_member  ;
    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_activate_member);
        activate_member = (ImageView) findViewById( R.id.activate_member );
        is_vip_img = (ImageView) findViewById( R.id.is_vip_img );
        userHead = (RoundedImageView) findViewById( R.id.userHead );
        userName = (TextView) findViewById( R.id.userName );
        user_vip_status = (TextView) findViewById( R.id.user_vip_status );
    }

    @Override
    public void initData() throws Exception {
        request = new OKhttpRequest( this );
        dialog = new MemberBottomDialog(this );
        my_zhipiao = (TextView) dialog.getDialog().findViewById( R.id.my_zhipiao );
        my_zhipiao .setText( UserInfo.getInstance().getUser_real_point() );
    }

    @Override
    public void fillView() throws Exception {
        GlideUtil.loadImage(userHead, UserInfo.getInstance().getUser_avatar());
        userName.setText(UserInfo.getInstance().getAuther_name());
        // The badge shows only for user_vip 1, while the status text below treats any nonzero
        // value as active and shows an expiry date.
        if (UserInfo.getInstance().getUser_vip() == 1) {
            is_vip_img.setVisibility( View.VISIBLE );
        }
        if (UserInfo.getInstance().getUser_vip() == 0) {
            user_vip_status.setText( "会员未激活" );
        } else {
            // Expiry is stored in seconds; the long cast makes the multiply by 1000 run in long
            // arithmetic, so 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
            String time = TimeUtil.getTimeDay( UserInfo.getInstance().getUser_vip_expire_time() * (long) 1000 );
            String spStr = "当前vip将在" + time + "过期";
            user_vip_status.setText( spStr );
        }
    }

    @Override
    public void initListener() throws Exception {
        findViewById( R.id.vip_image_back ).setOnClickListener( this );
        activate_member.setOnClickListener( this );
        // Dialog rows route to this activity's onClick, so their ids share one switch with the
        // screen's own ids.
        dialog.getDialog().findViewById( R.id.month_vip ).setOnClickListener( this );
        dialog.getDialog().findViewById( R.id.three_month_vip ).setOnClickListener( this );
        dialog.getDialog().findViewById( R.id.day_vip ).setOnClickListener( this );
        dialog.getDialog().findViewById( R.id.year_vip ).setOnClickListener( this );
        dialog.getDialog().findViewById( R.id.linear_chongzhi ).setOnClickListener( this );
    }

    @Override
    public void onClick(View v) {
        super.onClick( v );
        switch (v.getId()) {
            case R.id.vip_image_back:
                finish();
                break;
            case R.id.activate_member:
                dialog.show();
                break;
            // Each plan maps to a fixed point cost: day 2, month 50, three months 120, year 400.
            case R.id.day_vip:
                duiHuan( 2 );
                break;
            case R.id.month_vip:
                duiHuan( 50 );
                break;
            case R.id.three_month_vip:
                duiHuan( 120 );
                break;
            case R.id.year_vip:
                duiHuan( 400 );
                break;
            case R.id.linear_chongzhi:
                Intent intent = new Intent( this, WalletActivity.class );
                startActivity( intent );
                break;
        }
    }

    public void duiHuan(int amount) {
        // The balance is a string parsed on each click, so a non-numeric value throws
        // NumberFormatException here. Example: a balance of 100 buys the month plan at 50, but
        // choosing the year plan at 400 sends the user to WalletActivity.
        if (Integer.parseInt( UserInfo.getInstance().getUser_real_point() ) >= amount) {
            // The loading dialog is dismissed in handleActionSuccess for user_cashing, or in
            // handleActionError.
            showLoadingDialog();
            Map<String, String> map = new HashMap<>();
            map.put( "amount", amount + "" );
            request.post( BaseResponse.class, "user_cashing", "user_cashing", map );
        } else {
            showToast( "余额不足,去充值" );
            Intent intent = new Intent( this, WalletActivity.class );
            startActivity( intent );
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError( actionName, object );
        dismissDialog();
        try {
            // The error payload is expected to be JSON with a message field; anything else is only
            // logged and no toast appears.
            JSONObject jsonObject = new JSONObject( object.toString() );
            showToast( jsonObject.getString( "message" ) );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess( actionName, object );
        if (actionName.equals( "user_cashing" )) {
            dismissDialog();
            if (dialog != null)
                dialog.dismiss();
            showToast( "兑换成功" );
            // Refreshes the user from the server so the status line shows the new expiry.
            getUserInfo();
        } else if (actionName.equals( "userauthorInfo" )) {
            UserAuthorBean bean = (UserAuthorBean) object;
            UserInfo user = bean.getData();
            // The response user replaces the cached one on commit, so the saved token is set on it
            // first.
            user.setToken( user_token );
            user.commit();
            String time = TimeUtil.getTimeDay( user.getUser_vip_expire_time() * (long) 1000 );
            String spStr = "当前vip将在" + time + "过期";
            user_vip_status.setText( spStr );
            // The badge is made visible whatever user_vip value the response carries.
            is_vip_img.setVisibility( View.VISIBLE );
        }
    }

    public void getUserInfo() {
        user_token = UserInfo.getInstance().getToken();
        Map<String, String> params = new HashMap<String, String>();
        params.put( "format", "json" );
        request.get( UserAuthorBean.class, "userauthorInfo", "user_info", params );
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish is called and the event is still passed to super, which also handles back.
            finish();
        }
        return super.onKeyDown( keyCode, event );
    }
}
