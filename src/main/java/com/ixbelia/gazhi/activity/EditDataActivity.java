/*
 * A one-field edit screen that changes either the pen name or the nickname, chosen by the exact
 * title passed in the "title" extra. The confirm click trims the input and routes it to
 * setUserName or setUserInfo. Each of these POSTs through a lazily created OKhttpRequest using a
 * reused params map. On success the new value is written to the UserInfo singleton and committed,
 * RESULT_OK is set and the screen closes. On error the "message" field of the JSON body is
 * toasted.
 */
package com.ixbelia.gazhi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.bean.UserSet;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditDataActivity extends BaseActivity {
    private TextView title;
    private ImageView img_back;
    private Button btn_set;
    private EditText edit_name;
    /**
     * Captured at click time so the success handler stores the same value that was sent.
     */
    private String name;
    private OKhttpRequest request;
    private Map<String, String> params;
    /**
     * Action name for the nickname request; both callbacks match on it.
     */
    public static final String SET_NICKNAME = "setnickname";

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_edit_data);
        title = (TextView) findViewById(R.id.text_title);
        Intent intent = getIntent();
        title.setText(intent.getStringExtra("title"));
        btn_set = (Button) findViewById(R.id.btn_set);
        edit_name = (EditText) findViewById(R.id.name_edit);

    }

    @Override
    public void initData() throws Exception {


    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
        btn_set.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btn_set:
                name = edit_name.getText().toString().trim();
                // Any title other than these two strings makes the button do nothing.
                if (title.getText().equals("修改笔名")) {
                    setUserName("user_nickname", "nickname", name, "请输入笔名");
                } else if (title.getText().equals("修改昵称")) {
                    setUserInfo(EditDataActivity.SET_NICKNAME, "nickname", name, "请输入昵称");
                }
                break;
        }
    }

    /**
     * Posts key=msg with format=json to user_info under the weixin_login base. Empty text shows
     * toastMsg instead of sending.
     */
    public void setUserInfo(String action, String key, String msg, String toastMsg) {
        if (!TextUtils.isEmpty(msg)) {
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<String, String>();
            }
            if (params.size() != 0) {
                params.clear();
            }
            params.put("format", "json");
            params.put(key, msg);
            request.post(UserInfo.class, action, UrlUtils.weixin_login + "user_info", params);
        } else {
            showToast(toastMsg);
        }
    }

    /**
     * Same flow as setUserInfo but without format=json. It parses into UserSet and posts to the
     * path "user_info" as given.
     */
    public void setUserName(String action, String key, String msg, String toastMsg) {
        if (!TextUtils.isEmpty(msg)) {
            if (request == null) {
                request = new OKhttpRequest(this);
            }
            if (params == null) {
                params = new HashMap<String, String>();
            }
            if (params.size() != 0) {
                params.clear();
            }
            params.put(key, msg);
            request.post(UserSet.class, action, "user_info", params);
        } else {
            showToast(toastMsg);
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (SET_NICKNAME.equals(actionName)) {
            showToast("修改成功");
            // The nickname action updates the user's nickname, while the "user_nickname" action
            // below updates the author name.
            UserInfo.getInstance().setUser_nickname(name);
            UserInfo.getInstance().commit();
            setResult(RESULT_OK);
            finish();
        } else if ("user_nickname".equals(actionName)) {
            showToast("修改成功");
            UserInfo.getInstance().setAuther_name(name);
            UserInfo.getInstance().commit();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if (SET_NICKNAME.equals(actionName)) {
            try {
                // The error object's toString is parsed as JSON. A body that isn't JSON or lacks
                // "message" is only logged, with no toast.
                JSONObject jsonObject = new JSONObject(object.toString());
                showToast(jsonObject.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("user_nickname".equals(actionName)) {
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                showToast(jsonObject.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
