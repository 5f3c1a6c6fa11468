/*
 * Builds the personal-center screen: a profile header, menu entries and two horizontal book lists.
 * Signed-in details come from the UserInfo singleton. fillView asks the server for full user info,
 * stores it with the current token kept, and fills the follow and fan labels. It also requests an
 * identifier, and an error reply that asks for a new login opens the login screen. Most menu
 * entries check the login state first: some send a signed-out user to login, and others do
 * nothing. Results from login, profile editing, settings and reading return through
 * onActivityResult, keyed by the request-code constants, to refresh the header or post reading
 * progress.
 */
package com.ixbelia.gazhi.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.ReadingRecordAdapter;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.bean.BookInfo;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.bean.WorksBean;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.MLog;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_name;
    private TextView person_backmessage,person_works,mWallet,
            mVip,mEditName,mSetting,person_relatetome,person_login,
            medit,mfollow,mfans,mmywork;
    private ScrollView myscrollView;
    private ImageView muserHead,mreturn_img,msetting_img;
    private TextView mtitle_name,musername;

    private TextView tv_identifier , tv_captcha;

    /**
     * Request code whose result carries reading progress, which is then posted to the server as
     * history.
     */
    private static final int refresh = 0x02;


    private OKhttpRequest request;

    private List<WorksBean.Works> workList = new ArrayList<>();
    private List<BookInfo> myreadingrecordList = new ArrayList<>();
    private RecyclerView mmywork_recyclerView,mreadingrecord_recyclerView;
    private ReadingRecordAdapter workAdapter,readingrecordAdapter;
    private Map<String, String> params;

    /**
     * Request codes matched in onActivityResult. SettingActivity is started with the literal code
     * 0 instead of a constant.
     */
    private final int  LOGINCODE = 0x01;
    private final int person = 0x00;
    private  final  int EDITNAME = 0x03;
    private  final  int EDITUSERDATA = 0x04;


    /**
     * 600 ms fade-in and fade-out animations for the header title that appears after scrolling.
     */
    private AlphaAnimation mShowAnim,mHiddenAnim;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_personal_center);
        title_name = (TextView) findViewById(R.id.text_title);

        title_name.setText("个人中心");

        request = new OKhttpRequest(PersonalCenterActivity.this);
        // IdentityHashMap compares keys by reference. String literals are interned, so putting the
        // same literal key again replaces its entry.
        params = new IdentityHashMap<>();

        initView();

        mShowAnim = new AlphaAnimation(0, 1);
        mShowAnim.setDuration(600);

        mHiddenAnim = new AlphaAnimation(1,0);
        mHiddenAnim.setDuration(600);

    }

    private void initView() {

        person_backmessage = (TextView) findViewById(R.id.person_backmessage);
        person_works = (TextView) findViewById(R.id.person_works);
        mWallet = (TextView) findViewById(R.id.person_wallet);
        mVip = (TextView) findViewById(R.id.person_vip);
        mEditName = (TextView) findViewById(R.id.person_edit_name);
        mWallet = (TextView) findViewById(R.id.person_wallet);
        mSetting = (TextView) findViewById(R.id.person_setting);
        person_relatetome = (TextView) findViewById(R.id.person_relatetome);
        person_login = (TextView) findViewById(R.id.person_login);
        myscrollView = (ScrollView) findViewById(R.id.person_myscrollView);

        muserHead =  (ImageView) findViewById(R.id.person_userhead);
        mreturn_img = (ImageView) findViewById(R.id.person_return_img);
        msetting_img = (ImageView) findViewById(R.id.person_setting_img);

        mtitle_name = (TextView) findViewById(R.id.person_title_username);
        musername = (TextView) findViewById(R.id.person_username);
        medit = (TextView) findViewById(R.id.person_edit);
        mfollow = (TextView) findViewById(R.id.person_follow);
        mfans = (TextView) findViewById(R.id.person_fans);
        mmywork = (TextView) findViewById(R.id.person_mywork);
        mmywork_recyclerView = (RecyclerView) findViewById(R.id.person_mywork_RecyclerView);
        mreadingrecord_recyclerView = (RecyclerView) findViewById(R.id.person_ReadingRecord_recyclerView);

        tv_identifier = (TextView) findViewById(R.id.tv_identifier);
        tv_captcha = (TextView) findViewById(R.id.tv_captcha);

        // Both lists scroll horizontally over the same adapter class. They differ by the leading
        // int argument and the constructor used.
        mmywork_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        workAdapter = new ReadingRecordAdapter(0,workList,this);
        mmywork_recyclerView.setAdapter(workAdapter);

        mreadingrecord_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        readingrecordAdapter = new ReadingRecordAdapter(1,PersonalCenterActivity.this,myreadingrecordList,this);
        mreadingrecord_recyclerView.setAdapter(readingrecordAdapter);


    }

    @Override
    public void initData() throws Exception {
        initMeData();


        // 此监听为了实现当滚动到指定位置显示标题
        myscrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The threshold is 100 px of scroll. At exactly 100 neither branch runs and the
                // title keeps its state. For example, at scrollY 150 a hidden title fades in, and
                // at 40 a visible title fades out. The check runs only when a touch event arrives.
                if (myscrollView.getScrollY() < 100) {
                    if ( mtitle_name.getVisibility() == View.VISIBLE) {
                        mtitle_name.startAnimation(mHiddenAnim);
                        mtitle_name.setVisibility(View.GONE);
                    }
                } else if (myscrollView.getScrollY() > 100) {
                    if (mtitle_name.getVisibility() == View.GONE) {
                        mtitle_name.startAnimation(mShowAnim);
                        mtitle_name.setVisibility(View.VISIBLE);
                    }
                }

                // Returning false leaves the event to the ScrollView, so scrolling still works.
                return false;
            }
        });
    }

    /**
     * 初始化个人信息的界面
     */
    private void initMeData() {
        // When signed out, the layout keeps its default avatar and the login prompt.
        if (UserInfo.getInstance().isLogin()) {
            person_login.setVisibility(View.GONE);
            Glide.with(this).load(UserInfo.getInstance().getUser_avatar()).into(muserHead);
            musername.setText(UserInfo.getInstance().getUser_nickname());
            mtitle_name.setText(UserInfo.getInstance().getUser_nickname());
        }

    }

    @Override
    public void fillView() {
        // The reply comes back in handleActionSuccess under the action name "setnickname".
        params.put("format", "json");
        request.get("setnickname", UrlUtils.weixin_login + "user_info", params);
        getUserIdentifier();

    }

    public void getUserIdentifier() {
        // No parameters are sent. A failure is checked for a re-login request in
        // handleActionError.
        request.get("user_getIdentifier","user_getIdentifier", null);
    }

    @Override
    public void initListener() throws Exception {

        findViewById(R.id.image_back).setOnClickListener(this);
        person_backmessage.setOnClickListener(this);
        person_works.setOnClickListener(this);
        mWallet.setOnClickListener(this);
        mVip.setOnClickListener(this);
        mEditName.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        person_login.setOnClickListener(this);
        muserHead.setOnClickListener(this);
        mreturn_img.setOnClickListener(this);
        msetting_img.setOnClickListener(this);

        mtitle_name.setOnClickListener(this);
        musername.setOnClickListener(this);
        medit.setOnClickListener(this);
        mfollow.setOnClickListener(this);
        mfans.setOnClickListener(this);
        mmywork.setOnClickListener(this);

        person_relatetome.setOnClickListener(this);
        findViewById(R.id.person_src_layout).setOnClickListener(this);
        findViewById(R.id.recharge_center).setOnClickListener(this);




    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.person_return_img://返回
            case R.id.image_back:
                finish();
                break;

            case R.id.person_userhead://头像
            case R.id.person_src_layout:
            case R.id.person_username://用户名
            case R.id.person_login://登陆
                // Tapping the avatar, the name area or the login prompt opens login when signed
                // out and the profile editor when signed in.
                if (!UserInfo.getInstance().isLogin()){
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, LOGINCODE);
                }else {
                    Intent intent = new Intent(this, UserDataActivity.class);
                    startActivityForResult(intent, EDITUSERDATA);
                }
                break;
            case R.id.person_relatetome: //阅读记录
                // Reading record and author center do nothing for a signed-out user instead of
                // opening login.
                if (UserInfo.getInstance().isLogin()) {
                    Intent intent = new Intent(this, MyHistoryActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.person_mywork:   //作者中心
                if (UserInfo.getInstance().isLogin()) {
                    Intent intent = new Intent(this, HomemadeActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.person_wallet:
                // Wallet, edit pen name and works send a signed-out user to login.
                if (UserInfo.getInstance().isLogin()) {
                    Intent intent1 = new Intent(this, VipUserActivity.class);
                    intent1.putExtra(VipUserActivity.TYPE,1);
                    startActivity(intent1);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, LOGINCODE);

                }
                break;

            case R.id.person_edit_name:
                if (UserInfo.getInstance().isLogin()) {
                    Intent intent2 = new Intent(this, EditDataActivity.class);
                    intent2.putExtra("title","修改笔名");
                    startActivityForResult(intent2, EDITNAME);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, LOGINCODE);

                }
                break;
            case R.id.person_works:
                if (UserInfo.getInstance().isLogin()) {
                    Intent intent3 = new Intent(this, ComputerWorkActivity.class);
                    startActivity(intent3);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, LOGINCODE);

                }
                break;
            case R.id.person_backmessage://反馈
                // Feedback and settings open without checking the login state.
                Intent intent4 = new Intent(this,FeedBackActivity.class);
                startActivity(intent4);
                break;
            case R.id.person_setting://设置
            case R.id.person_setting_img:
                Intent intent5 = new Intent(this,SettingActivity.class);
                // Code 0 matches the logout handling in onActivityResult.
                startActivityForResult(intent5,0);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled login leaves the header
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDITUSERDATA:
                    musername.setText(UserInfo.getInstance().getUser_nickname());
                    GlideUtil.loadImage(muserHead, UserInfo.getInstance().getUser_avatar());
                    break;
                case LOGINCODE:   //登陆后返回

                    // After login, the identifier is fetched again and the header is redrawn from
                    // the newly stored user.
                    getUserIdentifier();
                    Glide.with(this).load(UserInfo.getInstance().getUser_avatar()).into(muserHead);
                    musername.setVisibility(View.VISIBLE);
                    person_login.setVisibility(View.GONE);
                    musername.setText(UserInfo.getInstance().getUser_nickname());
                    break;

                case EDITNAME:
                    musername.setText(UserInfo.getInstance().getUser_nickname());
                    break;

                case 0:         //设置退出登陆后返回结果码
                    // After logout from settings, both lists are emptied and the header returns to
                    // its signed-out look.
                    workList.clear();
                    myreadingrecordList.clear();
                    readingrecordAdapter.notifyDataSetChanged();
                    workAdapter.notifyDataSetChanged();
                    muserHead.setImageResource(R.mipmap.deafultheadicon);
                    musername.setText("");
                    mtitle_name.setText("");
                    person_login.setVisibility(View.VISIBLE);
                    break;

                case refresh:
                    // Missing extras default to 0.
                    int nid = data.getIntExtra("nid", 0);
                    int chapterid = data.getIntExtra("chapterid", 0);
                    int cidx = data.getIntExtra("cidx", 0);
                    int idx = data.getIntExtra("idx", 0);

                    MLog.d("onStop方法", "onActivityResult方法");

                    // Clearing removes the "format" entry left by fillView, so only the progress
                    // fields are sent.
                    if (params.size() != 0) {

                        params.clear();
                    }
                    params.put("nid", "" + nid);
                    params.put("chapterid", "" + chapterid);
                    params.put("cidx", "" + cidx);
                    params.put("idx", "" + idx);

                    request.get("addhistory", UrlUtils.ADDHISTORY, params);

                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        try {
            if (actionName.equals("user_getIdentifier")){
                // The error body is parsed as a BaseResponse. Any exception, including one from a
                // null body, is caught and printed.
                BaseResponse baseResponse = new Gson().fromJson(object.toString(), BaseResponse.class);
                if (baseResponse.reLogin()){
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, LOGINCODE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        // A successful identifier reply needs nothing here beyond what the base class does.
        if (actionName.equals("user_getIdentifier")){

        }else {
            if (actionName.equals("setnickname")){
                try {
                    // The token is read before parsing and set on the new object, so the committed
                    // user info keeps the current login token.
                    String token = UserInfo.getInstance().getToken();
                    JSONObject obj = new JSONObject(object.toString());
                    UserInfo info = new Gson().fromJson(obj.getString("data"), UserInfo.class);
                    info.setToken(token);
                    info.commit();
                    // The follow and fan labels are filled from getUser_message and
                    // getUser_favorites.
                    mfollow.setText("关注：" + info.getUser_message());
                    mfans.setText("粉丝：" + info.getUser_favorites());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

}
