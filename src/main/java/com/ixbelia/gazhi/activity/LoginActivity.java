/*
 * Presents a sign-in screen offering WeChat, QQ and phone-number login, and finishes with
 * RESULT_OK once a server login request succeeds. Phone login sends the entered account and
 * password directly. QQ login passes the openid and access token from the Tencent SDK's onComplete
 * to login. WeChat login launches the WeChat app, and the authorization code comes back as a
 * String message to the handler that fillView publishes through MyApplication. onActivityResult
 * forwards every result to the Tencent SDK and also handles the Huawei ID sign-in request codes.
 */
package com.ixbelia.gazhi.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.ixbelia.gazhi.MyApplication;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.HotOrBanner;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.bean.WeekHotBean;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.thread.SignInResultCallback;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.PreferenceHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements IUiListener {

	private Tencent mTencent;
	private EditText editText_phone;
	private EditText editText_password;
	/**
	 * Only one of phone_login_view and select_weixin_or_phone is visible at a time, and register
	 * follows the phone panel; every toggle in this class sets all three together.
	 */
	private LinearLayout phone_login_view;
	private LinearLayout select_weixin_or_phone;
	private TextView register;
	/**
	 * Public so the WeChat result can be posted to it; created in fillView, and onDestroy clears
	 * MyApplication's reference only if it still points to this instance.
	 */
	public MyHandler handler ;

	@Override
	public void initViewFromXML() throws Exception {
		setContentView(R.layout.activity_login);
		editText_phone = (EditText) findViewById(R.id.editText_phone);
		// Prefills the phone field with the account saved by the last phone-login attempt, or
		// leaves it empty on first use.
		editText_phone.setText(PreferenceHelper.getString("login_mobile", ""));
		editText_password = (EditText) findViewById(R.id.editText_password);

		phone_login_view = (LinearLayout) findViewById(R.id.phone_login_view);
		select_weixin_or_phone = (LinearLayout) findViewById(R.id.select_weixin_or_phone);

		register = (TextView) findViewById(R.id.register);

		phone_login_view.setVisibility(View.GONE);
		register.setVisibility(View.GONE);

		select_weixin_or_phone.setVisibility(View.VISIBLE);
	}

	/**
	 * mTencent must exist before login_qq or onActivityResult run, since both dereference it.
	 */
	@Override
	public void initData() throws Exception {
		// 参数1为当前应用注册的AppId
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
	}

	@Override
	public void fillView() throws Exception {
		// The new handler replaces whatever MyApplication held, so the most recently filled login
		// screen receives the WeChat code.
		handler = new MyHandler();
		MyApplication.getInstance().setHandler(handler);
	}

	@Override
	public void initListener() throws Exception {
		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.login_weixin).setOnClickListener(this);
		findViewById(R.id.login_qq).setOnClickListener(this);
		findViewById(R.id.login_phone).setOnClickListener(this);
		findViewById(R.id.reset_password).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		register.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.login_back:
				// The header back button mirrors the hardware back key: from the phone panel it
				// returns to the picker, otherwise it closes the screen.
				if (phone_login_view.getVisibility() == View.VISIBLE) {
					phone_login_view.setVisibility(View.GONE);
					register.setVisibility(View.GONE);
					select_weixin_or_phone.setVisibility(View.VISIBLE);
				} else {
					finish();
				}
				break;
			case R.id.register:
				// Registration and password reset open the same ResetPassWordActivity, told apart
				// by the second argument: 0 from register, 1 from reset_password.
				ResetPassWordActivity.goToResetPassWord(this, 0);
				break;
			case R.id.reset_password:
				ResetPassWordActivity.goToResetPassWord(this, 1);
				break;
			case R.id.login:
				// Input is trimmed only for the emptiness test; the untrimmed text is what gets
				// saved and sent, so a number with surrounding spaces is submitted as typed.
				if (TextUtils.isEmpty(editText_phone.getText().toString().trim())) {
					showToast("请输入正确的手机号");
				} else if (TextUtils.isEmpty(editText_password.getText().toString().trim())) {
					showToast("请输入密码");
				} else {
					showLoadingDialog();
					// The number is stored before the request is sent, so it is remembered and
					// prefilled next time even if this login fails.
					PreferenceHelper.putString("login_mobile", editText_phone.getText().toString());
					Map<String, String> map = new HashMap<>();
					map.put("account", editText_phone.getText().toString());
					map.put("password", editText_password.getText().toString());

					new OKhttpRequest().get("login", "login_account", map, new CallBack() {
						@Override
						public void fail(String actionName, Object object) {
							dismissDialog();
							try {
								// The failure object is read as JSON with a message field; if it
								// is null, not JSON, or lacks that field, the exception is caught
								// and a generic failure toast is shown instead.
								JSONObject jsonObject = new JSONObject(object.toString());
								String message = jsonObject.getString("message");
								showToast(message);
							} catch (Exception e) {
								e.printStackTrace();
								showToast("登录失败");
							}
						}

						@Override
						public void success(String actionName, Object object) {
							dismissDialog();
							showToast("登录成功");
							setResult(RESULT_OK);
							finish();
						}
					});
				}
				break;
			case R.id.login_weixin:
				// The dialog stays up after sendReq; it is dismissed here only when WeChat is not
				// installed, otherwise by login's callbacks once the code arrives through
				// MyHandler.
				showLoadingDialog();
				getWxCode();
				break;
			case R.id.login_qq:
				login_qq();
				break;
			case R.id.login_phone:
				phone_login_view.setVisibility(View.VISIBLE);
				register.setVisibility(View.VISIBLE);
				select_weixin_or_phone.setVisibility(View.GONE);
				break;
		}
	}


	private void signInHuawei(){
		// When the Huawei client exists but is disconnected, this call only starts connecting and
		// does not sign in; otherwise it requests sign-in and SignInResultCallback receives the
		// result.
		if (HomeActivity.getConnect()!=null && !HomeActivity.getConnect().isConnected()){
			HomeActivity.getConnect().connect();
		} else {
			PendingResult<SignInResult> result = HuaweiId.HuaweiIdApi.signIn(HomeActivity.getConnect());
			SignInResultCallback callback = new SignInResultCallback(this);
			result.setResultCallback(callback);
		}

	}
	public void login_qq() {
		// Starts QQ login only when the session is not already valid; with a valid session nothing
		// happens, and results arrive through this activity's IUiListener methods.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "", this);
		}
	}

	@Override
	public void onComplete(Object response) {
		try {
			showLoadingDialog();
			// QQ's response JSON supplies openid and access_token, which are sent as a type-1
			// request to the QQ login endpoint.
			JSONObject jsonObject = new JSONObject(response.toString());
			String openid = jsonObject.getString("openid");
			String access_token = jsonObject.getString("access_token");
			login(1, openid, access_token, UrlUtils.LOGIN_QQ);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(UiError uiError) {

	}

	@Override
	public void onCancel() {

	}

	private void huaweiLogin(String open_id,String nickname,String avatar_url){
		Map<String, String> map = new HashMap<>();
		map.put("openid", open_id);
		map.put("nickname", nickname);
		map.put("avatar", avatar_url);
		new OKhttpRequest().get("huawei_login", UrlUtils.LOGIN_WEIXIN, map, new CallBack() {
			@Override
			public void success(String actionName, Object object) {
			}
			@Override
			public void fail(String actionName, Object object) {
			}
		});
	}

	/**
	 * Type 0 sends only the code, as the WeChat path does; any other type sends code as openid
	 * plus access_token, as QQ does with 1. Success closes the screen with RESULT_OK; failure only
	 * dismisses the dialog and keeps the user here without a message.
	 */
	public void login(int type, String code, String access_token, String url) {
		Map<String, String> params = new HashMap<>();
		if (type == 0) params.put("code", code);
		else {
			params.put("openid", code);
			params.put("access_token", access_token);
		}
		new OKhttpRequest().get("login", url, params, new CallBack() {
			@Override
			public void success(String actionName, Object object) {
				dismissDialog();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void fail(String actionName, Object object) {
				dismissDialog();
			}
		});
	}
	public void getWxCode() {
		// Registers the app with WeChat before building the request; scope snsapi_userinfo asks
		// for profile access, and WeChat returns the state string alongside the code.
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_deme_test";
		if (api.isWXAppInstalled()) {
			api.sendReq(req);
		} else {
			dismissDialog();
			showToast("请先安装微信");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the Tencent SDK first, whatever the request code, so a QQ login
		// result reaches onComplete.
		mTencent.onActivityResultData(requestCode, resultCode, data, this);
		// RESULT_OK on REQUEST_SIGN_IN_UNLOGIN means the user has signed in to Huawei ID, so
		// sign-in is requested again; REQUEST_SIGN_IN_AUTH carries the authorization result, whose
		// account is only logged.
		if (requestCode == SignInResultCallback.REQUEST_SIGN_IN_UNLOGIN) {
			if (resultCode == RESULT_OK) {
				Log.i("huawei", "用户登录 成功");
				dismissDialog();
				signInHuawei();
			} else {
				Log.i("huawei", "用户登录失败或者未登录");
			}
		} else if (requestCode == SignInResultCallback.REQUEST_SIGN_IN_AUTH) {
			if (resultCode == RESULT_OK) {
				Log.i("huawei", "用户已经授权");
				SignInResult result = HuaweiId.HuaweiIdApi.getSignInResultFromIntent(data);
				if (result.isSuccess()) {
					dismissDialog();
					SignInHuaweiId account = result.getSignInHuaweiId();
					Log.i("huawei", "用户授权成功，直接返回帐号信息" + account.toString());
				} else {
					Log.i("huawei",
							"授权失败 失败原因:" + result.getStatus().toString());
				}
			} else {
				Log.i("huawei", "用户未授权");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving the phone panel consumes the key by returning true; otherwise finish is called
		// and the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (phone_login_view.getVisibility() == View.VISIBLE) {
				register.setVisibility(View.GONE);
				phone_login_view.setVisibility(View.GONE);
				select_weixin_or_phone.setVisibility(View.VISIBLE);
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void saveLocalHistory(){
		Map<String, String> map = new HashMap<>();
		// Fetches up to 1000 history entries; a null or empty list writes nothing.
		map.put("pagesize", "1000");
		new OKhttpRequest().get(WeekHotBean.class, "user_gethistory", "user_history", map, new CallBack() {
			@Override
			public void success(String actionName, Object object) {
				try {
					WeekHotBean bean = (WeekHotBean) object;
					if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
						// For each entry two ints are stored under keys built from user id, novel
						// id and a suffix, e.g. user 7 and novel 12 give 712chapter_id for getCidx
						// and 712chapter_id_index for getIdx; the writes run on a background
						// thread over a copy of the list.
						final String userId = UserInfo.getInstance().getUser_id();
						final List<HotOrBanner> list = new ArrayList<>();
						list.addAll(bean.getList());
						new Thread(new Runnable() {
							@Override
							public void run() {
								for (HotOrBanner h : list) {
									PreferenceHelper.putInt(userId + h.getNovel_id()+"chapter_id", h.getCidx());
									PreferenceHelper.putInt(userId + h.getNovel_id()+"chapter_id_index", h.getIdx());
								}
							}
						}).start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String actionName, Object object) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The application lets go of this screen's handler, unless a newer login screen replaced it.
		if (MyApplication.getInstance().getHandler() == handler)
			MyApplication.getInstance().setHandler(null);
	}

	/**
	 * Receives the WeChat authorization code; fillView registers this handler with MyApplication
	 * so it can be reached from outside this screen until the screen is destroyed. A message whose
	 * obj is a non-null String is sent to the server as a type-0 login, and any other message is
	 * ignored.
	 */
	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj instanceof String)
				login(0, (String) msg.obj, "", UrlUtils.LOGIN_WEIXIN);
		}
	}
}
