/*
 * A full-screen popup that shows one book's details from a ChapterNumBean: title, author, cover,
 * counts, status, intro and chapter list. The constructor inflates the layout and sizes the window
 * from BaseActivity's device dimensions. It then runs initView, initData and initListener in that
 * order, since binding and listeners need the views looked up first. One shared click listener
 * routes taps to follow, author profile, like, comment, share and close. The follow and like
 * requests update both the bean and the views in their callbacks, so the bean acts as the local
 * copy of follow status and support count.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelia.gazhi.MyApplication;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.BaseActivity;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.activity.CommentActivity;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.adapter.DetailsDialogAdapter;
import com.ixbelia.gazhi.bean.AuthorInfo;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.bean.ChapterNumBean;
import com.ixbelia.gazhi.bean.ShareBean;
import com.ixbelia.gazhi.bean.SupportBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.callback.HttpActionHandle;
import com.ixbelia.gazhi.holder.SpaceItemDecoration;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.ixbelia.gazhi.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Details_Dialog extends  PopupWindow implements HttpActionHandle {

    TextView book_name,author_name,author_fens,book_comment_num,book_support_num,details_book_describe,details_book_chapter_num;
    TextView details_book_read,details_book_share,book_status;
    ImageView image_back,author_head,details_book_cover,user_is_vip;
    private  ScrollView details_scrollView;
    RecyclerView recycler_view;
    LinearLayoutManager linearLayoutManager;

    CheckBox buttom_follow;
    RelativeLayout relative_follow;

    /**
     * This holds a copy of the chapter entries added in initData, and the adapter built there
     * reads from it.
     */
    private List<ChapterNumBean.ListBean.ChapterlistBean> list =new ArrayList<>();
    private DetailsDialogAdapter adapter;
    private View mContentView;
    private LayoutInflater mInflater;
    private Activity mContext;
    private ChapterNumBean bean;
    /**
     * The id is copied once from a static field when the popup is created, so later changes to
     * that field are not seen here.
     */
    private int novel_id = BookDetailsActivity.novel_id;
    private OKhttpRequest request; private Map<String, String> params;



    public Details_Dialog(Activity context, ChapterNumBean bean) {
        super(context);
        this.mContext = context;
        this.bean=bean;
        request=new OKhttpRequest();
        params=new HashMap<String, String>();
        mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.details_down_dialog, null);
        setContentView(mContentView);
        // The popup covers the full device width and height taken from BaseActivity's static
        // fields.
        setWidth(BaseActivity.deviceWidth);
        setHeight(BaseActivity.deviceHeight);
        setAnimationStyle(R.style.MyDialog);
        // The popup gets a background drawable, which PopupWindow uses on older platform versions
        // to handle outside touches and the back key.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches are consumed here, so despite setOutsideTouchable(true) a tap
                // outside does not reach the popup's own handling and does not dismiss it. All
                // other touches pass through.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        // These three calls must stay in this order, because initData and initListener use the
        // views found by initView.
        initView();
        initData();
        initListener();

    }

    private void initView() {
        relative_follow=mContentView.findViewById(R.id.relative_follow);

        book_name=mContentView.findViewById(R.id.details_book_name);
        author_name=mContentView.findViewById(R.id.details_book_author_name);
        book_comment_num=mContentView.findViewById(R.id.details_book_comment);
        book_support_num=mContentView.findViewById(R.id.details_book_support);
        details_book_describe=mContentView.findViewById(R.id.details_book_describe);
        details_book_chapter_num=mContentView.findViewById(R.id.details_book_chapter_num);

        image_back=mContentView.findViewById(R.id.details_book_back);
        author_head=mContentView.findViewById(R.id.details_book_author_head);
        user_is_vip=mContentView.findViewById(R.id.user_is_vip);
        details_book_cover=mContentView.findViewById(R.id.details_book_cover);
        author_fens=mContentView.findViewById(R.id.author_fens);
        details_book_read=mContentView.findViewById(R.id.details_book_read);
        details_book_share=mContentView.findViewById(R.id.details_book_share);
        buttom_follow=mContentView.findViewById(R.id.buttom_follow);
        book_status=mContentView.findViewById(R.id.book_status);


        details_scrollView=mContentView.findViewById(R.id.details_scrollView);
        recycler_view=mContentView.findViewById(R.id.details_book_recycler_view);
        // Vertical scrolling is turned off so the list is laid out at full height and scrolls with
        // the rest of the ScrollView page.
        linearLayoutManager=new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycler_view.setLayoutManager(linearLayoutManager);
    }

    public void initData(){
        // If the bean or its list is null, nothing is bound and the layout's defaults remain.
        if(bean!=null&&bean.getList()!=null){
            if(bean.getList().getChapterlist().size()!=0){
                list.addAll(bean.getList().getChapterlist());
                adapter = new DetailsDialogAdapter(mContext, list);
                int space = mContext.getResources().getDimensionPixelSize(R.dimen.fab_size_mini);
                recycler_view.addItemDecoration(new SpaceItemDecoration(space));
                recycler_view.setAdapter(adapter);
                // Posting this defers the reset to the top until after the layout triggered by
                // setting the adapter.
                details_scrollView.post(new Runnable() {
                    public void run() {
                        details_scrollView.scrollTo(0, 0);
                    }
                });
            }
            // A follow status of 0 shows the unchecked "follow" label, and any other value shows
            // the checked "followed" label.
            if(bean.getList().getFollow_status()==0){
                buttom_follow.setChecked(false);
                buttom_follow.setText("关注");

            }else {

                buttom_follow.setChecked(true);
                buttom_follow.setText("已关注");
            }

            ImageView vip = mContentView.findViewById(R.id.user_is_vip);
            // Util picks the badge from the author and VIP flags together.
            Util.showVipOrAuthor(bean.getList().getIs_author(),bean.getList().getIs_vip(),vip);

            GlideUtil.loadImage(author_head,bean.getList().getAuthor_avatar());
            GlideUtil.loadImage(details_book_cover,bean.getList().getHorizontal_cover(),R.drawable.book_defult_background_image_horizontal);
            author_name.setText(bean.getList().getAuthor_name());
            book_name.setText(bean.getList().getTitle());
            if(bean.getList().getIntro()!=null){
                details_book_describe.setText(bean.getList().getIntro().toString());
            }
            // Read, comment and support counts are formatted by Util.numberAddK before display.
            details_book_read.setText(Util.numberAddK(bean.getList().getRead_num())+"");
            book_comment_num.setText(Util.numberAddK(bean.getList().getComment_num())+"");
            book_support_num.setText(Util.numberAddK(bean.getList().getSupport_num())+"");
            author_fens.setText("    "+Util.numberAddK(bean.getList().getAuthor_fansnum()));
            details_book_chapter_num.setText("共"+bean.getList().getChapternum()+"话");
            // A status of 1 shows the ongoing label, and any other value shows the finished label.
            book_status.setText(bean.getList().getStatus()==1?"连载中":"已完结");
        }
    }
    /**
     * This builds a new adapter over the given list without touching the list field or the scroll
     * position.
     */
    public void setData(List<ChapterNumBean.ListBean.ChapterlistBean> list){
        adapter = new DetailsDialogAdapter(mContext, list);
        int space = mContext.getResources().getDimensionPixelSize(R.dimen.fab_size_mini);
        recycler_view.addItemDecoration(new SpaceItemDecoration(space));
        recycler_view.setAdapter(adapter);
    }

    private void initListener() {
        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.relative_follow:
                        // Follow, like and comment are gated by isLogin(true), whereas the author
                        // profile, share and back actions are not.
                        if(UserInfo.getInstance().isLogin(true)){
                            followAuthor();
                        }
                        break;
                    case R.id.details_book_author_head:
                    case R.id.details_book_author_name:
                        if(bean!=null&&bean.getList()!=null){
                            // FollowDialogHolder is created only for what its constructor does,
                            // and the instance is not kept.
                            new FollowDialogHolder(mContext,null,bean.getList().getAuthor_id()+"");
                        }
                        break;
                    case R.id.details_book_support:
                        if(UserInfo.getInstance().isLogin(true)){
                            zanOnClick();
                        }
                        break;
                    case R.id.details_book_comment:
                        if(UserInfo.getInstance().isLogin(true)){
                            Intent intent1 = new Intent(mContext, CommentActivity.class);
                            intent1.putExtra("novel_id",novel_id);
                            mContext.startActivity(intent1);
                        }
                        break;
                    case R.id.details_book_share:
                        ShareBean shareBean = new ShareBean();
                        shareBean.setTitle(bean.getList().getTitle());
                        shareBean.setImgUrl(bean.getList().getCover());
                        shareBean.setDesc(bean.getList().getIntro());
                        shareBean.setNid(novel_id);
                        // The share link is UrlUtils.NOVEL_SHARE with the novel id appended; for
                        // id 42 that is NOVEL_SHARE followed by "42".
                        shareBean.setShareUrl(UrlUtils.NOVEL_SHARE+novel_id);
                        new ShareDialog(mContext, shareBean).show();
                        break;
                    case R.id.details_book_back:
                        dismiss();
                        break;
                }
            }
        };
        details_book_share.setOnClickListener(clickListener);
        image_back.setOnClickListener(clickListener);
        book_comment_num.setOnClickListener(clickListener);
        book_support_num.setOnClickListener(clickListener);
        relative_follow.setOnClickListener(clickListener);
        author_name.setOnClickListener(clickListener);
        author_head.setOnClickListener(clickListener);

    }
    /**
     * 关注作者
     */
    public void followAuthor() {
        // Login is checked again here. If the user is not logged in, LoginActivity is started with
        // request code 1, and the result goes to the hosting activity.
        if (UserInfo.getInstance().isLogin()) {
            if (bean != null&&bean.getList()!=null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", bean.getList().getAuthor_id()+"");
                // The type is "2" when the follow status is 1 and "1" otherwise, so the same call
                // toggles between the two states.
                params.put("type", bean.getList().getFollow_status() == 1 ? "2" : "1");
                // A new request bound to this class is used so the result reaches
                // handleActionSuccess and handleActionError; the request field has no handler.
                new OKhttpRequest(this).get(AuthorInfo.class, "user_follow", "user_follow", params);
            }
        } else {
            mContext.startActivityForResult(new Intent(mContext, LoginActivity.class), 1);
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {

        if(actionName.equals("user_follow")){
            try {
                // The error body's "list" value is read as text and parsed again, and it must
                // contain "msg". Otherwise the JSONException is only logged and no toast is shown.
                JSONObject jsonObject1=new JSONObject(object.toString());
                JSONObject jsonObject2=new JSONObject(jsonObject1.getString("list"));
                Toast.makeText(MyApplication.getInstance(),jsonObject2.getString("msg"), Toast.LENGTH_LONG).show();
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        // Success flips the local state without reading the response: a status of 1 becomes 0 with
        // the unchecked label, and any other value becomes 1 with the checked label.
        if(actionName.equals("user_follow")){
            if(bean.getList().getFollow_status()==1){
                bean.getList().setFollow_status(0);
                buttom_follow.setText("关注");
                buttom_follow.setChecked(false);

            }else {
                bean.getList().setFollow_status(1);
                buttom_follow.setText("已关注");
                buttom_follow.setChecked(true);
            }
        }
    }
    /**
     * The like request is posted to "novel_support" with the novel id, and its result goes to the
     * inline CallBack rather than this class's HttpActionHandle methods.
     */
    public void zanOnClick(){
        if (UserInfo.getInstance().isLogin(true)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("novel_id", novel_id+"");

            new OKhttpRequest().post(SupportBean.class, "getFabulous", "novel_support", params, new CallBack() {

                @Override
                public void fail(String actionName, Object object) {
                    try {
                        // A response code of 10002 gets its own message. Any other code gets the
                        // generic failure toast, as does a failed cast or any other exception.
                        BaseResponse baseResponse=(BaseResponse)object;
                        if(baseResponse.getCode()==10002){
                            ToastUtil.showShort("点赞太多，盛不下啦！");
                        }else {
                            ToastUtil.showShort("点赞失败");
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtil.showShort("点赞失败");
                    }


                }

                @Override
                public void success(String actionName, Object object) {

                    // The local support count is raised by one without reading a count from the
                    // response.
                    int zanNumber=bean.getList().getSupport_num()+1;

                    bean.getList().setSupport_num(zanNumber);

                    // Counts above 1000 show whole thousands by integer division followed by "k";
                    // for example, 1999 shows "1k", while 1000 itself shows "1000".
                    book_support_num.setText(bean.getList().getSupport_num()>1000?(bean.getList().getSupport_num()/1000+"k"):(bean.getList().getSupport_num()+""));
                    ToastUtil.showLong("点赞即是正义+1");
                }
            });
        }
    }

}
