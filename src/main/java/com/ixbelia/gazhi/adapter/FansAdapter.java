/*
 * Fills a RecyclerView with one of two row kinds, picked once by the type field that the
 * constructor sets: user rows (fans or follows) when type is 0, and story cards for any other
 * value. getItemViewType turns type into a view-type constant, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills the holder and attaches click listeners.
 * User rows toggle follow state through the shared request and params objects, and on success they
 * change the FansBean itself so later binds show the new state. Story cards open book details,
 * comments or an author dialog, or post a like that raises the card's local count.
 */
package com.ixbelia.gazhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.activity.CommentActivity;
import com.ixbelia.gazhi.activity.FansFollowStoryActivity;
import com.ixbelia.gazhi.bean.AuthorInfo;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.bean.FansBean;
import com.ixbelia.gazhi.bean.HotOrBanner;
import com.ixbelia.gazhi.bean.SupportBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.dialog.FollowDialogHolder;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.MLog;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.ixbelia.gazhi.utils.Util;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every row has the same kind, so the two lists never mix: list is read only when type is 0, and
 * storyList only otherwise.
 */
public class FansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by every user-row click. Each call to request.get reuses this one instance and the
     * params map below.
     */
    private OKhttpRequest request;
    private Map<String,String> params;
    private final int fans=1;
    private final int storys=2;
    private int type=0;//0代表粉丝
    private List<FansBean.ListBean> list;
    private List<HotOrBanner> storyList;
    private Context context;
    /**
     * Compared with the logged-in user's id after an unfollow, to decide whether the row should
     * leave the list.
     */
    private int author_id;
    private String author_name;
    private String author_head;
    private FansFollowStoryActivity activity;

    /**
     * Builds a user-row adapter. type is forced to 0 and storyList stays null, so getItemCount and
     * binding read only list.
     */
    public FansAdapter(Context context, List<FansBean.ListBean> list, int  author_id, FansFollowStoryActivity activity){
        this.context=context;
        this.list=list;
        this.request=new OKhttpRequest();
        this.params=new IdentityHashMap();
        this.author_id=author_id;
        this.activity=activity;
        this.type=0;
    }
    /**
     * Builds a story-card adapter without author_id or activity. activity stays null here, and
     * showAuthorInfo passes it on to FollowDialogHolder.
     */
    public FansAdapter(Context context, List<HotOrBanner> storyList, int type){
        this.context=context;
        this.storyList=storyList;
        this.request=new OKhttpRequest();
        this.params=new IdentityHashMap();
        this.type=type;
    }
    public FansAdapter(Context context, List<HotOrBanner> storyList, int type, int  author_id, FansFollowStoryActivity activity){
        this.context=context;
        this.storyList=storyList;
        this.request=new OKhttpRequest();
        this.params=new IdentityHashMap();
        this.type=type;
        this.author_id=author_id;
        this.activity=activity;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The switch always gets fans or storys from getItemViewType, so holder is set on every
        // path that code produces.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BaseViewHolder holder =null;
        View convertView=null;
        switch(viewType){
            case fans:
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fans_layout,parent, false);
                holder = new ViewHolder(convertView);
                break;
            case storys:
                convertView = LayoutInflater.from(context).inflate(R.layout.hot_recyclerview_item,parent, false);
                holder = new BookListViewHolder(convertView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Listeners are set again on every bind because holders are recycled. Each new listener
        // captures the bean at this position and replaces the one left from the previous row.
        if(holder instanceof ViewHolder){
            final FansBean.ListBean bean=list.get(position);
            GlideUtil.loadImage(((ViewHolder)holder).head,bean.getAvatar());
            ((ViewHolder)holder).name.setText(bean.getNickname());
            Util.showVipOrAuthor(bean.getIs_author(),bean.getIs_vip(),((ViewHolder)holder).user_is_vip);
            //设置是否是登录用户，隐藏关注
            if(bean.getUserid().equals(UserInfo.getInstance().getUser_id())){
                ((ViewHolder)holder).follow.setVisibility(View.GONE);
            }else{
                ((ViewHolder)holder).follow.setVisibility(View.VISIBLE);
            }
            // The sex checkbox is checked only when gender equals "1". Any other value, including
            // an empty one, leaves it unchecked.
            if(bean.getGender().equals("1")){
                ((ViewHolder)holder).sex.setChecked(true);
            }else{
                ((ViewHolder)holder).sex.setChecked(false);
            }
            // Follow status 0 shows the unfollowed state. Any nonzero value, such as 1 or 2, shows
            // the followed state.
            if(bean.getFollow_status()==0){
                ((ViewHolder)holder).follow.setChecked(false);
                ((ViewHolder)holder).follow.setText("关注");
            }else{
                ((ViewHolder)holder).follow.setChecked(true);
                ((ViewHolder)holder).follow.setText("已关注");
            }
            ((ViewHolder)holder).check_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // params is shared and may still hold the last click's entries, so it is
                    // cleared before this request's keys go in.
                    if (params.size() != 0) {
                        params.clear();
                    }
                    params.put("user_id", bean.getUserid() + "");
                    // The request type comes from the bean's status, not from the checkbox. Status
                    // 0 sends "1" (follow), and any other status sends "2".
                    params.put("type", bean.getFollow_status() == 0 ? "1" : "2");
                    request.get(AuthorInfo.class, "user_follow", "user_follow", params, new CallBack() {
                        @Override
                        public void success(String actionName, Object object) {
                            MLog.d("chenggong", "成功");
                            if (actionName.equals("user_follow")) {
                                // Flips the stored status once the server succeeds. 0 becomes 1,
                                // while 1 or 2 becomes 0. A failure leaves bean and views as they
                                // were.
                                if (bean.getFollow_status() == 0) {
                                    bean.setFollow_status(1);
                                    ((ViewHolder)holder).follow.setText("已关注");
                                    ((ViewHolder)holder).follow.setChecked(true);
                                } else if (bean.getFollow_status() == 1 || bean.getFollow_status() == 2) {
                                    bean.setFollow_status(0);
                                    ((ViewHolder)holder).follow.setText("关注");
                                    ((ViewHolder)holder).follow.setChecked(false);
                                    // An unfollow removes the row only when the logged-in user is
                                    // viewing their own list and the activity title equals "关注".
                                    // Elsewhere the row stays and only its toggle changes.
                                    if ((author_id==Integer.parseInt(UserInfo.getInstance().getUser_id()))
                                            &&(activity.getTitleName().equals("关注"))){
                                        list.remove(bean);
                                        // A full refresh is used because removal shifts every
                                        // later position, and getItemId returns the position.
                                        notifyDataSetChanged();
                                    }
                                }

                            }
                        }
                        @Override
                        public void fail(String actionName, Object object) {

                        }
                    });
                }
            });
        }else if (holder instanceof BookListViewHolder){
            final HotOrBanner story = storyList.get(position);
            GlideUtil.loadImage(((BookListViewHolder)holder).hot_cover, story.getHorizontalCover(), R.drawable.book_defult_background_image_horizontal);
            GlideUtil.loadImage(((BookListViewHolder)holder).hot_author_head, story.getAuthor_avatar());
            ((BookListViewHolder)holder).hot_author_name.setText(story.getUsername());
            ((BookListViewHolder)holder).hot_comment.setText(story.getComment_num()>1000? story.getComment_num()/1000+"k":""+story.getComment_num());
            ((BookListViewHolder)holder).hot_fabulous.setText(story.getSupport_num()>1000? story.getSupport_num()/1000+"k":""+story.getSupport_num());
            ((BookListViewHolder)holder).hot_follow.setText(story.getAuthor_fans_num()>1000? story.getAuthor_fans_num()/1000+"k": "" + story.getAuthor_fans_num());
            ((BookListViewHolder)holder).hot_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the horizontal cover opens the book detail screen with this story's
                    // novel, cover, text and author fields.
                    BookDetailsActivity.goToBookDetailActivity(context, story.getNovel_id(), 0, story.getCover(), story.getTitle(), story.getIntro(), 0, story.getCidx(), story.getIdx(), story.getAuthor_id());
                }
            });
            // Each helper attaches a listener that captures this story. A recycled holder gets new
            // listeners on the next bind.
            jumpComment(((BookListViewHolder) holder).hot_comment, story);
            getSupport(story, ((BookListViewHolder) holder).hot_fabulous);
            showAuthorInfo(((BookListViewHolder) holder).hot_author_head, story.getAuthor_id() + "");
        }
    }
    /**
     * Tapping the author avatar builds a FollowDialogHolder from the activity and the given author
     * id. Building it is the whole action taken here.
     */
    public void showAuthorInfo(final ImageView image, final String author_id){
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowDialogHolder dialog = new FollowDialogHolder(activity, null, author_id);
            }
        });
    }
    @Override
    public int getItemCount() {
        // The count comes from whichever list matches type, and the list chosen is never null for
        // the constructor that set that type.
        if(type==0){
            return list.size()==0? 0:list.size();
        }else {
            return storyList.size() == 0 ? 0 : storyList.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids move when rows are removed.
        return position;
    }

    /**
     * Toggles follow using the checkbox state instead of the bean's status. Checked sends "2"
     * (unfollow), and unchecked sends "1" (follow).
     */
    public void followAuthor(final FansBean.ListBean bean, final CheckBox follow, final RelativeLayout check_layout, final int pos) {
        if(params.size()!=0){
            params.clear();
        }
        params.put("user_id",bean.getUserid()+"");
        params.put("type",follow.isChecked()? "2":"1");
        request.get(AuthorInfo.class, "user_follow", "user_follow", params, new CallBack() {
            @Override
            public void success(String actionName, Object object) {
                MLog.d("chenggong","成功");
                if(actionName.equals("user_follow")){
                    // On success the checkbox is read again, and its current state decides which
                    // way the bean and views flip.
                    if(follow.isChecked()){
                        bean.setFollow_status(0);
                        follow.setText("关注");
                        follow.setChecked(false);
                    }else{
                        bean.setFollow_status(1);
                        follow.setText("已关注");
                        follow.setChecked(true);
                    }
                }
            }
            @Override
            public void fail(String actionName,Object object) {
                MLog.d("chenggong","失败");
                ToastUtil.showLong("失败");
                // On failure the views are reset from the bean's status, which the failed request
                // never changed, so they match the last confirmed state.
                if(actionName.equals("user_follow")){
                    if(bean.getFollow_status()==0){
                        follow.setChecked(false);
                        follow.setText("关注");
                    }else{
                        follow.setChecked(true);
                        follow.setText("已关注");
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the adapter-wide type onto one of the two view-type constants: 0 gives fans, and
        // any other value gives storys.
        return type==0? fans:storys;
    }

    /**
     * Holds the views of one user row from item_fans_layout. check_layout is the tap target for
     * follow toggling.
     */
    private class ViewHolder extends  BaseViewHolder{
        private ImageView head;
        private ImageView user_is_vip;
        private TextView name;
        private CheckBox follow;
        private CheckBox sex;
        private RelativeLayout check_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            head=(ImageView)itemView.findViewById(R.id.fans_head);
            user_is_vip=(ImageView)itemView.findViewById(R.id.user_is_vip);
            name=(TextView)itemView.findViewById(R.id.fans_name);
            follow=(CheckBox)itemView.findViewById(R.id.fans_follow);
            sex=(CheckBox)itemView.findViewById(R.id.boy_or_girl);
            check_layout = (RelativeLayout) itemView.findViewById(R.id.check_layout);
        }
    }
    /**
     * Holds the views of one story card from hot_recyclerview_item.
     */
    private class BookListViewHolder extends BaseViewHolder{
        private ImageView hot_cover, hot_author_head;
        private TextView hot_author_name, hot_follow, hot_fabulous, hot_comment;

        public BookListViewHolder(View itemView) {
            super(itemView);
            hot_cover = (ImageView)itemView.findViewById(R.id.hot_book_cover);
            hot_author_head = (ImageView)itemView.findViewById(R.id.hot_author_head);
            hot_author_name = (TextView)itemView.findViewById(R.id.hot_author_name);
            hot_follow = (TextView)itemView.findViewById(R.id.hot_author_follow);
            hot_fabulous = (TextView)itemView.findViewById(R.id.hot_novel_fabulous);
            hot_comment = (TextView)itemView.findViewById(R.id.hot_comment);

        }
    }

    /**
     * Opens CommentActivity with this story's novel id passed as the "novel_id" extra.
     */
    public void jumpComment(TextView textView, final HotOrBanner bean) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("novel_id", bean.getNovel_id());
                context.startActivity(intent);
            }
        });
    }
    /**
     * Posts a like for the story. Unlike the follow calls, it builds its own params map and
     * request for each click, so it shares no state with them.
     */
    public void getSupport(final HotOrBanner bean, final TextView zan){
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless isLogin(true) reports a logged-in user.
                if(UserInfo.getInstance().isLogin(true)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("novel_id", bean.getNovel_id() + "");
                    new OKhttpRequest().post(SupportBean.class, "getFabulous", "novel_support", params, new CallBack() {
                        @Override
                        public void success(String actionName, Object object) {
                            // Only the local copy goes up by one. The server's count isn't read
                            // back, so the text may drift from it until the data is loaded again.
                            int zanNumber = bean.getSupport_num() + 1;
                            bean.setSupport_num(zanNumber);
                            zan.setText(bean.getSupport_num() > 1000 ? bean.getSupport_num() / 1000 + "k" : "" + bean.getSupport_num());
                            ToastUtil.showLong("点赞即是正义+1");
                        }

                        @Override
                        public void fail(String actionName, Object object) {
                            try {
                                // The fail payload is cast to BaseResponse. A payload of another
                                // type throws here and falls to the catch, which shows the generic
                                // failure toast.
                                BaseResponse baseResponse = (BaseResponse) object;
                                // Server code 10002 gets its own message, and every other code
                                // gets the generic one.
                                if (baseResponse.getCode() == 10002) {
                                    ToastUtil.showShort("点赞太多，盛不下啦！");
                                } else {
                                    ToastUtil.showShort("点赞失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showShort("点赞失败");
                            }
                        }
                    });
                }
            }
        });
    }
}
