/*
 * Shows an author profile card in a dialog as soon as the holder is constructed, sized from the
 * screen. If no AuthorInfo was passed in, it first fetches one by author id through OKhttpRequest.
 * The "authorInfo" success callback stores the response and fills the views through showData.
 * showData also sets data and attaches one shared click listener, so the follow toggle and its
 * "user_follow" callbacks can only run after showData. A successful follow request flips the
 * follow state and the fans count locally, without reading the response body.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelia.gazhi.MyApplication;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.FansFollowStoryActivity;
import com.ixbelia.gazhi.bean.AuthorInfo;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.HttpActionHandle;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowDialogHolder implements HttpActionHandle
{


    TextView author_name;

    CheckBox boy_or_girl;

    TextView tv_author_id;

    TextView tv_follow;

    TextView tv_fans;

    TextView tv_story;

    LinearLayout fans_layout;

    LinearLayout follow_layout;

    LinearLayout story_layout;

    TextView tv_report;

    ImageView close_follow_dialog;

    CircleImageView author_userhead;

    CheckBox button_follow;

    Activity context;


    AlertDialog mdialog;



    View mView;


    /**
     * info is the whole response, while data is its list entry; data is assigned only in showData.
     */
    AuthorInfo info;
    AuthorInfo.Info data;


    /**
     * Read only by getAuthorData; the two-argument constructor leaves it at "0".
     */
    String author_id="0";

    /**
     * Passing a non-null info fills the dialog at once; passing null makes it fetch author "0".
     */
    public FollowDialogHolder(Activity activity, AuthorInfo info)
    {
        this.info=info;
        context=activity;
        init();
    }

    /**
     * With info null, this fetches the given author id; with info set, the id is stored but not
     * used.
     */
    public FollowDialogHolder(Activity activity, AuthorInfo info,String author_id)
    {
        this.info=info;
        context=activity;
        this.author_id=author_id;
        init();
    }

    public void init()
    {

        mdialog=new AlertDialog.Builder(context, R.style.Theme_follow_dialog).create();
        // The dialog is shown before setContentView so the custom view replaces the layout that
        // AlertDialog installs when it is first shown.
        mdialog.show();
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_author_follow,null);
        mdialog.setCanceledOnTouchOutside(true);
        mdialog.setContentView(mView);
        Window window = mdialog.getWindow();
        WindowManager mWindowManager = context.getWindowManager();
        Display display = mWindowManager.getDefaultDisplay();
        int mDialogwidth = display.getWidth();
        int mDialogheight= display.getHeight();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sizes are in pixels: a 1080x1920 screen gives width 1080-150 = 930 and height
        // 2*1920/3-50 = 1280-50 = 1230; the multiply comes before the integer divide.
        layoutParams.width = mDialogwidth - 150;
        layoutParams.height = 2 * mDialogheight / 3 - 50;
        window.setAttributes(layoutParams);
        author_userhead=(CircleImageView)mView.findViewById(R.id.author_userhead);
        boy_or_girl=(CheckBox)mView.findViewById(R.id.boy_or_girl);
        tv_report=(TextView)mView.findViewById(R.id.tv_report);
        author_name=(TextView)mView.findViewById(R.id.author_name);
        tv_author_id=(TextView)mView.findViewById(R.id.author_id);
        tv_follow=(TextView)mView.findViewById(R.id.tv_follow);
        tv_fans=(TextView)mView.findViewById(R.id.tv_fans);
        tv_story=(TextView)mView.findViewById(R.id.tv_story);
        fans_layout=(LinearLayout)mView.findViewById(R.id.fans_layout);
        follow_layout=(LinearLayout)mView.findViewById(R.id.follow_layout);
        story_layout=(LinearLayout)mView.findViewById(R.id.story_layout);
        button_follow=(CheckBox)mView.findViewById(R.id.button_follow);
        close_follow_dialog=(ImageView)mView.findViewById(R.id.close_follow_dialog);

        // On the fetch path the views stay empty and have no listeners until the "authorInfo"
        // response arrives; if that fetch fails, nothing fills them.
        if (info==null)
        {
            getAuthorData();
        }else
        {
            showData();
        }

    }




    /**
     * Reached only through the listener attached in showData, so info and data are already set. It
     * sends type 2 when the author is currently followed and 1 otherwise.
     */
    public void followAuthor()
    {
        Map<String,String> params=new HashMap<>();
        params.put("user_id",info.getList().getUser_id()+"");
        params.put("type",(data.getFollow_status()==1?2:1)+"");
        // The action name "user_follow" routes both callbacks below, and the response is typed as
        // AuthorInfo.
        new OKhttpRequest(this).get(AuthorInfo.class, "user_follow" , "user_follow",params);
    }



    @Override
    public void handleActionError(String actionName, Object object)
    {
        // Only follow failures are handled: the body's "list" field holds a JSON string that is
        // parsed again, and its "msg" is shown. Parse errors are only printed.
        if (actionName.equals("user_follow"))
        {
            try
            {
                JSONObject jsonObject=new JSONObject(object.toString());
                JSONObject list=new JSONObject(jsonObject.getString("list"));
                Toast.makeText(MyApplication.getInstance(), list.getString("msg"),Toast.LENGTH_LONG).show();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object)
    {
        if (actionName.equals("user_follow"))
        {

            // Example: follow_status 1 with 10 fans becomes 0 with 9 fans and the unfollowed
            // label; any other status becomes 1 and adds one fan.
            if (data.getFollow_status()==1)
            {
                data.setFollow_status(0);
                button_follow.setText("关注");
                button_follow.setChecked(false);
                data.setFans_num(data.getFans_num()-1);
            }else
            {
                data.setFollow_status(1);
                button_follow.setText("已关注");
                button_follow.setChecked(true);
                data.setFans_num(data.getFans_num()+1);
            }

            tv_fans.setText(data.getFans_num()+"");

        }else if (actionName.equals("authorInfo"))
        {
            // The cast holds because getAuthorData requested the response as AuthorInfo.class.
            info=(AuthorInfo)object;
            showData();
        }

    }

    public void getAuthorData()
    {

        Map<String,String> params=new HashMap<>();
        params.put("author_id",author_id+"");
        // "authorInfo" is the action name matched in handleActionSuccess, and "user_authorInfo" is
        // the request path.
        new OKhttpRequest(FollowDialogHolder.this).get(AuthorInfo.class,"authorInfo","user_authorInfo",params);

    }

    public void showData()
    {
        // Every later use of data, including follow requests and jumpFans, reads the entry set
        // here.
        data=info.getList();
        // The VIP badge is looked up through the dialog rather than mView and is not stored.
        ImageView vip=(ImageView)mdialog.findViewById(R.id.user_is_vip);
        Util.showVipOrAuthor(data.getIs_author(),data.getIs_vip(),vip);
        GlideUtil.loadImage(author_userhead, data.getAvatar());
        // Only gender 1 checks the box; every other value unchecks it.
        if (data.getGender()==1)
        {
            boy_or_girl.setChecked(true);
        }else
        {
            boy_or_girl.setChecked(false);
        }
        author_name.setText(data.getNickname());
        tv_author_id.setText("ID:"+data.getUser_id());
        tv_follow.setText(data.getFollow_num()+"");
        tv_fans.setText(data.getFans_num()+"");
        tv_story.setText(data.getNovel_num()+"");
        // Only status 0 shows the unfollowed state; any other value shows followed.
        if (data.getFollow_status()==0)
        {
            button_follow.setChecked(false);
            button_follow.setText("关注");
        }else
        {
            button_follow.setChecked(true);
            button_follow.setText("已关注");
        }

        // One listener serves every clickable view, dispatching on the view id; ids without a case
        // do nothing.
        View.OnClickListener click=new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.relative_follow:
                        // The follow request is sent only when isLogin(true) returns true.
                        if (UserInfo.getInstance().isLogin(true))
                        {
                            followAuthor();
                        }
                        break;
                    case R.id.follow_layout:
                        jumpFans("关注");
                        break;
                    case R.id.fans_layout:
                        jumpFans("粉丝");
                        break;
                    case R.id.story_layout:
                        jumpFans("故事");
                        break;
                    case R.id.close_follow_dialog:
                        mdialog.dismiss();
                        break;
                    default:
                        break;
                }
            }

            // Opens the list activity with the tab title and the author's user id; the dialog
            // stays open behind it.
            private void jumpFans(String title)
            {
                Intent i=new Intent(context,FansFollowStoryActivity.class);
                i.putExtra("title",title);
                i.putExtra("author_id",data.getUser_id());
                context.startActivity(i);
            }
        };

        tv_report.setOnClickListener(click);
        // The follow area is looked up here only and is not kept as a field.
        mView.findViewById(R.id.relative_follow).setOnClickListener(click);//关注
        close_follow_dialog.setOnClickListener(click);
        follow_layout.setOnClickListener(click);
        fans_layout.setOnClickListener(click);
        story_layout.setOnClickListener(click);
    }

}
