/*
 * A feedback form that requires a login check through UserInfo and non-empty trimmed text. It then
 * sends the text, the contact field, the app version, the device model and the OS release as the
 * GET action "novel_userback". On success the text is cleared, a toast is shown and the screen
 * closes. On error the toast shows list.msg from the JSON error body.
 */
package com.ixbelia.gazhi.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    private EditText feed_back_edit;
    private Button feed_back_btn;
    private EditText feed_back_edit_qq;

    private TextView title_name;
    private OKhttpRequest request;
    private Map<String, String> params;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_feed_back);
        title_name = (TextView) findViewById(R.id.text_title);
        title_name.setText("意见反馈");
    }

    @Override
    public void initData() throws Exception {
        feed_back_edit = (EditText) findViewById(R.id.feed_back_edit);
        feed_back_edit_qq = (EditText) findViewById(R.id.feed_back_edit_qq);
        feed_back_btn = (Button) findViewById(R.id.feed_back_btn);
        request = new OKhttpRequest(this);
        params = new HashMap<String, String>();
    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
        feed_back_edit.setOnClickListener(this);
        feed_back_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.feed_back_btn:
                // When isLogin returns false, the click does nothing further here.
                if (UserInfo.getInstance().isLogin(true)) {
                    String msg = feed_back_edit.getText().toString().trim();
                    if (!TextUtils.isEmpty(msg)) {

                        if (params.size() != 0)
                            params.clear();
                        params.put("version", Util.getVersionName());
                        params.put("cmt", msg);
                        // The contact field is sent untrimmed and may be empty.
                        params.put("contactway", feed_back_edit_qq.getText().toString());
                        params.put("mobile_model", Build.MODEL);
                        params.put("system_version", Build.VERSION.RELEASE);
                        // The action name matches the method name, and both callbacks compare
                        // against it.
                        request.get("novel_userback", "novel_userback", params);
                    } else
                        showToast("反馈信息不能为空");
                }
                break;
        }


    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if ("novel_userback".equals(actionName)) {
            feed_back_edit.setText("");
            showToast("反馈成功");
            finish();
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if ("novel_userback".equals(actionName)) {
            try {
                // The message is read from the nested "list" object; parse failures are only
                // logged.
                JSONObject jsonObject = new JSONObject(object.toString());
                JSONObject list = jsonObject.getJSONObject("list");
                showToast(list.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
