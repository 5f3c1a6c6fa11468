/*
 * Lets the signed-in user change the avatar and gender here, and opens EditDataActivity for the
 * nickname and ContactAuthorDialog for contact details, all against the shared UserInfo singleton.
 * The overridden hooks split the setup: initViewFromXML finds the views, initData creates the
 * request and photo dialog, fillView fills the rows from UserInfo, and initListener wires the
 * clicks. Network results come back through handleActionSuccess keyed by action name. An avatar
 * change takes two calls: the file goes up as "upload_avatar", then its origin address is saved as
 * "user_avatar". Gender goes out as "setgender", and each success writes and commits UserInfo,
 * then refreshes its row.
 */
package com.ixbelia.gazhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.ImageBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.dialog.ContactAuthorDialog;
import com.ixbelia.gazhi.dialog.EditDataDialog;
import com.ixbelia.gazhi.dialog.PhotoDialog;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.GlideUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The profile's data: avatar (PhotoDialog, uploaded, then saved with user_avatar), nickname
 * (EditDataActivity "修改昵称"), sex (EditDataDialog) and contact details (ContactAuthorDialog).
 * Leaving returns RESULT_OK when the avatar, nickname or sex changed.
 */
public class UserDataActivity extends BaseActivity {

    /**
     * Request code for the nickname editor; onActivityResult checks it only after PhotoDialog has
     * declined the result.
     */
    private static final int EDIT_NICKNAME = 0x01;

    private ImageView user_data_avatar;
    private TextView user_data_nickname, user_data_sex, user_data_contact;
    private PhotoDialog photoDialog;
    private EditDataDialog sexDialog;
    private OKhttpRequest request;
    /**
     * Reused by the avatar save and the gender post; each clears it first so no key from the other
     * request is sent along.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Origin address of the latest upload, held between the upload reply and the user_avatar reply
     * so it is stored and shown only once the save succeeds.
     */
    private String avatar;
    /**
     * Gender awaiting the setgender reply; it reaches UserInfo only when that reply is a success.
     */
    private int gender;
    /**
     * Stays false until a change succeeds and nothing resets it, so one success still yields
     * RESULT_OK even if later actions fail.
     */
    private boolean changed = false;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_user_data);
        TextView title = (TextView) findViewById(R.id.text_title);
        title.setText("个人资料");
        user_data_avatar = (ImageView) findViewById(R.id.user_data_avatar);
        user_data_nickname = (TextView) findViewById(R.id.user_data_nickname);
        user_data_sex = (TextView) findViewById(R.id.user_data_sex);
        user_data_contact = (TextView) findViewById(R.id.user_data_contact);
    }

    @Override
    public void initData() throws Exception {
        // Results of this request's calls arrive by action name in handleActionSuccess and
        // handleActionError below.
        request = new OKhttpRequest(this);
        photoDialog = new PhotoDialog(this);
        photoDialog.setOnPhotoListener(new PhotoDialog.OnPhotoListener() {
            @Override
            public void onPhoto(File file) {
                // The loading dialog stays up through both the upload and the following
                // user_avatar save; it is dismissed on the save's success or on any error.
                showLoadingDialog();
                request.upLoadFilePost("upload_avatar", file.getName(), file.getPath());
            }
        });
    }

    @Override
    public void fillView() throws Exception {
        UserInfo info = UserInfo.getInstance();
        GlideUtil.loadImage(user_data_avatar, info.getUser_avatar());
        user_data_nickname.setText(info.getUser_nickname());
        showSex(info.getGender());
        showContact();
    }

    private void showSex(int gender) {
        // Codes 1 and 2 map to male and female; any other value leaves the row blank.
        user_data_sex.setText(gender == 1 ? "男" : gender == 2 ? "女" : "");
    }

    private void showContact() {
        UserInfo info = UserInfo.getInstance();
        // A null QQ or mobile becomes an empty string so the join below can test length: only a
        // mobile shows just the mobile, both show "qq / mobile", neither shows an empty row.
        String qq = info.getAuther_qq() == null ? "" : info.getAuther_qq();
        String mobile = info.getAuther_mobile() == null ? "" : info.getAuther_mobile();
        user_data_contact.setText(qq.length() == 0 ? mobile : mobile.length() == 0 ? qq : qq + " / " + mobile);
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.user_data_avatar_layout).setOnClickListener(this);
        findViewById(R.id.user_data_nickname_layout).setOnClickListener(this);
        findViewById(R.id.user_data_sex_layout).setOnClickListener(this);
        findViewById(R.id.user_data_contact_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                back();
                break;
            case R.id.user_data_avatar_layout:
                photoDialog.show();
                break;
            case R.id.user_data_nickname_layout:
                // This screen sends no nickname request; on RESULT_OK, onActivityResult rereads
                // the nickname from UserInfo.
                Intent intent = new Intent(this, EditDataActivity.class);
                intent.putExtra("title", "修改昵称");
                startActivityForResult(intent, EDIT_NICKNAME);
                break;
            case R.id.user_data_sex_layout:
                showSexDialog();
                break;
            case R.id.user_data_contact_layout:
                ContactAuthorDialog contactDialog = new ContactAuthorDialog(this);
                // The dialog saves the contact details itself; the row shows them once it closes.
                contactDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showContact();
                    }
                });
                contactDialog.show();
                break;
        }
    }

    private void showSexDialog() {
        // A new dialog is built on each tap and kept in the field so the two button listeners can
        // dismiss it.
        sexDialog = new EditDataDialog(this);
        sexDialog.getDialog().findViewById(R.id.edit_dialog_man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts, so it is gone even if the request
                // later fails.
                sexDialog.dismiss();
                setGender(1);
            }
        });
        sexDialog.getDialog().findViewById(R.id.edit_dialog_woman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexDialog.dismiss();
                setGender(2);
            }
        });
        sexDialog.show();
    }

    /**
     * Posts gender (1 male, 2 female) with format=json to user_info under the weixin_login base.
     */
    private void setGender(int gender) {
        this.gender = gender;
        showLoadingDialog();
        params.clear();
        params.put("format", "json");
        params.put("gender", "" + gender);
        // The reply is typed as UserInfo, but only the action name is used; the stored gender
        // comes from the field set above.
        request.post(UserInfo.class, "setgender", UrlUtils.weixin_login + UrlUtils.USER_INFO, params);
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        switch (actionName) {
            case "upload_avatar":
                // The uploaded file's address becomes the new avatar.
                avatar = ((ImageBean) object).getList().getOrigin();
                params.clear();
                params.put("avatar", avatar);
                // Second step of the avatar change; the loading dialog opened in onPhoto is still
                // showing.
                request.post(UserInfo.class, "user_avatar", UrlUtils.USERAVATAR, params);
                break;
            case "user_avatar":
                dismissDialog();
                // UserInfo is changed and committed only after the server accepted the avatar, so
                // a failed save leaves the old avatar in place.
                UserInfo.getInstance().setUser_avatar(avatar);
                UserInfo.getInstance().commit();
                GlideUtil.loadImage(user_data_avatar, avatar);
                changed = true;
                showToast("修改成功");
                break;
            case "setgender":
                dismissDialog();
                UserInfo.getInstance().setGender(gender);
                UserInfo.getInstance().commit();
                showSex(gender);
                changed = true;
                showToast("修改成功");
                break;
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // Any failed action (upload, avatar save or gender) closes the loading dialog. The toast
        // shows the error body's message field, or 修改失败 when the body is not JSON with that field.
        dismissDialog();
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            showToast(jsonObject.getString("message"));
        } catch (Exception e) {
            e.printStackTrace();
            showToast("修改失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoDialog sees the result first and returns true when it handled it; only otherwise is
        // the nickname request code checked.
        if (photoDialog.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == EDIT_NICKNAME && resultCode == RESULT_OK) {
            user_data_nickname.setText(UserInfo.getInstance().getUser_nickname());
            changed = true;
        }
    }

    private void back() {
        if (changed) {
            // With no change, no result is set, so the caller gets RESULT_CANCELED.
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back() as well, so a change is reported either way. Returning
        // true stops the default handling, which would finish without setting the result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
