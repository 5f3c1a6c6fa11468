package com.ixbelia.gazhi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.ActivateMemberActivity;
import com.ixbelia.gazhi.activity.HomeActivity;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.MessageNotificationActivity;
import com.ixbelia.gazhi.activity.PersonalCenterActivity;
import com.ixbelia.gazhi.activity.TaskCenterActivity;
import com.ixbelia.gazhi.bean.UserInfo;

/**
 * 我的: tab 3 of HomeActivity. Shows the logged-in user's avatar and name and opens the personal
 * centre, the messages (for a result), the task centre and the member screen.
 */
public class MyselfFragment extends BaseFragment {
    /**
     * Started through the activity, so HomeActivity hands the result on to this fragment.
     */
    private static final int MESSAGE = 2;

    private View view;
    private ImageView myself_head;
    private TextView myself_name;
    private View myself_message_mark;
    /**
     * Kept so a mark set before the view exists is shown once it does.
     */
    private boolean unRead = false;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_myself, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        myself_head = (ImageView) view.findViewById(R.id.myself_head);
        myself_name = (TextView) view.findViewById(R.id.myself_name);
        myself_message_mark = view.findViewById(R.id.myself_message_mark);
        showUnReadMessage(unRead);
    }

    @Override
    public void fillView() throws Exception {
        showUser();
    }

    @Override
    public void initListener() {
        view.findViewById(R.id.myself_personal).setOnClickListener(this);
        view.findViewById(R.id.myself_message).setOnClickListener(this);
        view.findViewById(R.id.myself_task).setOnClickListener(this);
        view.findViewById(R.id.myself_member).setOnClickListener(this);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Login, logout and profile edits happen on other screens, so the header is read again
        // each time the tab shows.
        if (isVisibleToUser) {
            showUser();
        }
    }

    /**
     * Avatar and nickname of the logged-in user; logged out, the default head and "点击登录".
     */
    private void showUser() {
        if (UserInfo.getInstance().isLogin()) {
            // No avatar, or one that fails to load, shows the default head.
            Glide.with(this).load(UserInfo.getInstance().getUser_avatar())
                    .apply(RequestOptions.errorOf(R.mipmap.deafultheadicon).fallback(R.mipmap.deafultheadicon))
                    .into(myself_head);
            myself_name.setText(UserInfo.getInstance().getUser_nickname());
        } else {
            myself_head.setImageResource(R.mipmap.deafultheadicon);
            myself_name.setText("点击登录");
        }
    }

    /**
     * Shows or hides the unread mark on the messages entry.
     */
    public void showUnReadMessage(boolean show) {
        unRead = show;
        if (myself_message_mark != null) {
            myself_message_mark.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.myself_personal:
                // The personal centre handles a logged-out user itself.
                startActivity(new Intent(getActivity(), PersonalCenterActivity.class));
                break;
            case R.id.myself_message:
                if (toLogin()) {
                    break;
                }
                getActivity().startActivityForResult(new Intent(getActivity(), MessageNotificationActivity.class), MESSAGE);
                break;
            case R.id.myself_task:
                startActivity(new Intent(getActivity(), TaskCenterActivity.class));
                break;
            case R.id.myself_member:
                if (toLogin()) {
                    break;
                }
                startActivity(new Intent(getActivity(), ActivateMemberActivity.class));
                break;
        }
    }

    /**
     * Logged out, opens LoginActivity (request code 1, as the other tabs do) and returns true.
     */
    private boolean toLogin() {
        if (UserInfo.getInstance().isLogin()) {
            return false;
        }
        getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The messages screen answers RESULT_OK on back: the messages count as read, so both the
        // mark here and the home badge go.
        if (requestCode == MESSAGE && resultCode == Activity.RESULT_OK) {
            showUnReadMessage(false);
            HomeActivity.homeActivity.hintMessageNum();
        }
    }
}
