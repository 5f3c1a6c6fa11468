/*
 * Binds one of three lists of HotOrBanner entries (search results, a hot ranking or
 * recommendations) into identical book cards in a RecyclerView. The constructor used decides which
 * list field is set and the value of type. onBindViewHolder, getItemCount and the click helpers
 * all read only the list that type selects. Each bind fills the cover, author avatar, name and
 * formatted counts, then installs listeners that open book details, send a like request, open
 * comments or show an author dialog. The like listener changes the bound entry's support count in
 * place, so the shared list keeps the new value for later binds.
 */
package com.ixbelia.gazhi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.activity.CommentActivity;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.bean.HotOrBanner;
import com.ixbelia.gazhi.bean.SupportBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.dialog.FollowDialogHolder;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.ixbelia.gazhi.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    /**
     * Read only when type is 0; the other constructors leave it null.
     */
    private List<HotOrBanner> searshList;

    /**
     * hotList is read only when type is 1 and recommendList only when type is 2; whichever list
     * the chosen constructor does not set stays null.
     */
    private List<HotOrBanner> hotList;
    private List<HotOrBanner> recommendList;
    /**
     * View-type codes; getItemViewType returns ITEM for every position, so onCreateViewHolder
     * builds a BookListViewHolder for each row.
     */
    private final int TAB = 0;
    private final int ITEM = 1;

    //想要的类型（0：搜索列表,1:热门列表,2:推荐）
    private int type = 0;

    /**
     * Search mode: type is forced to 0 so that searshList is the list read.
     */
    public SearshAdapter(Activity context, List<HotOrBanner> searshList) {
        this.context = context;
        this.searshList = searshList;
        type = 0;
    }

    /**
     * Only hotList is set, so the caller's type should be 1. Type 0 or 2 makes binding and
     * counting read a list field that is still null, and any other value reports zero rows.
     */
    public SearshAdapter(Activity context, List<HotOrBanner> hotList, int type) {
        this.context = context;
        this.hotList = hotList;
        this.type = type;
    }

    /**
     * kong is not read; it only picks this overload. type should be 2 so that recommendList is the
     * list read.
     */
    public SearshAdapter(Activity context, List<HotOrBanner> recommendList, int type,int kong) {
        this.context = context;
        this.recommendList = recommendList;
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        View convertView;
        if (viewType == TAB) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ranking_time_item, parent, false);
            holder = new RadioViewHolder(convertView);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.hot_recyclerview_item, parent, false);
            holder = new BookListViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The three branches differ only in the list read and in type 1 showing the ranking
        // number; the bindings and listeners are the same.
        if (type == 0) {
            BookListViewHolder bookList = (BookListViewHolder) holder;
            HotOrBanner listsBean = searshList.get(position);
            GlideUtil.loadImage(bookList.hot_cover, listsBean.getHorizontalCover(),R.drawable.book_defult_background_image_horizontal);
            GlideUtil.loadImage(bookList.hot_author_head, listsBean.getAuthor_avatar());
            bookList.hot_author_name.setText(listsBean.getUsername());
            bookList.hot_comment.setText(Util.numberAddK(listsBean.getComment_num()));
            bookList.hot_fabulous.setText(Util.numberAddK(listsBean.getSupport_num()));
            bookList.hot_follow.setText(Util.numberAddK(listsBean.getAuthor_fans_num()));
            ImageClick(bookList.hot_cover, listsBean);
            zanOnClick(bookList.hot_fabulous, listsBean);
            commentClick(bookList.hot_comment, listsBean);
            // The author id is turned into a String by concatenation, so an id of 42 is passed as
            // "42".
            showAuthorInfo(bookList.hot_author_head, "" + listsBean.getAuthor_id());
        } else if (type == 1) {
            BookListViewHolder bookList = (BookListViewHolder) holder;
            // Type 1 ranks by position: position 0 shows "1" and position 9 shows "10".
            bookList.ranking_num.setVisibility(View.VISIBLE);
            bookList.ranking_num.setText((position+1)+"");
            HotOrBanner hotOrBanner = hotList.get(position);
            GlideUtil.loadImage(bookList.hot_cover, hotOrBanner.getHorizontalCover(),R.drawable.book_defult_background_image_horizontal);
            GlideUtil.loadImage(bookList.hot_author_head, hotOrBanner.getAuthor_avatar());
            bookList.hot_author_name.setText(hotOrBanner.getUsername());
            bookList.hot_comment.setText(Util.numberAddK(hotOrBanner.getComment_num()));
            bookList.hot_fabulous.setText(Util.numberAddK(hotOrBanner.getSupport_num()));
            bookList.hot_follow.setText(Util.numberAddK(hotOrBanner.getAuthor_fans_num()));
            ImageClick(bookList.hot_cover, hotOrBanner);
            zanOnClick(bookList.hot_fabulous,hotOrBanner);
            commentClick(bookList.hot_comment,hotOrBanner);
            showAuthorInfo(bookList.hot_author_head, "" + hotOrBanner.getAuthor_id());
        } else if (type == 2) {
            HotOrBanner hotOrBanner = recommendList.get(position);
            BookListViewHolder bookList = (BookListViewHolder) holder;
            GlideUtil.loadImage(bookList.hot_cover, hotOrBanner.getHorizontalCover(),R.drawable.book_defult_background_image_horizontal);
            GlideUtil.loadImage(bookList.hot_author_head, hotOrBanner.getAuthor_avatar());
            bookList.hot_author_name.setText(hotOrBanner.getUsername());
            bookList.hot_comment.setText(Util.numberAddK(hotOrBanner.getComment_num()));
            bookList.hot_fabulous.setText(Util.numberAddK(hotOrBanner.getSupport_num()));
            bookList.hot_follow.setText(Util.numberAddK(hotOrBanner.getAuthor_fans_num()));
            ImageClick(bookList.hot_cover, hotOrBanner);
            zanOnClick(bookList.hot_fabulous,hotOrBanner);
            commentClick(bookList.hot_comment,hotOrBanner);
            showAuthorInfo(bookList.hot_author_head, "" + hotOrBanner.getAuthor_id());
        }
    }

    /**
     * Opens book details for the tapped card. The id string goes through Integer.parseInt at tap
     * time, so a non-numeric id throws NumberFormatException inside the click handler rather than
     * during binding. It passes the cover from getCover, not the horizontal one shown on the card.
     */
    public void ImageClick(ImageView image, final HotOrBanner hotOrBanner) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDetailsActivity.goToBookDetailActivity(context, Integer.parseInt(hotOrBanner.getId()), 0, hotOrBanner.getCover(),
                        hotOrBanner.getTitle(), hotOrBanner.getIntro(), 0, hotOrBanner.getCidx(),hotOrBanner.getIdx(),hotOrBanner.getAuthor_id());
            }
        });
    }

    /**
     * Sends a like for the entry's novel_id, but only when UserInfo reports a login. The request
     * posts to novel_support with action name getFabulous and expects a SupportBean.
     */
    public void zanOnClick(final TextView zan, final HotOrBanner hotOrBanner) {
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserInfo.getInstance().isLogin(true)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("novel_id", "" + hotOrBanner.getNovel_id());
                    new OKhttpRequest().post(SupportBean.class, "getFabulous", "novel_support",
                            params, new CallBack() {
                                @Override
                                public void fail(String actionName, Object object) {
                                    try {
                                        // A failure payload that is not a BaseResponse throws
                                        // ClassCastException here and falls to the catch, which
                                        // shows the generic failure toast; code 10002 gets its own
                                        // toast.
                                        BaseResponse baseResponse = (BaseResponse) object;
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

                                @Override
                                public void success(String actionName, Object object) {
                                    // The count is bumped locally instead of being re-read from
                                    // the server, so a support count of 999 becomes 1000 on the
                                    // entry. Because that entry object lives in the adapter's
                                    // list, later binds of this row show the new value too.
                                    int zanNumber = hotOrBanner.getSupport_num() + 1;
                                    hotOrBanner.setSupport_num(zanNumber);
                                    zan.setText(Util.numberAddK(hotOrBanner.getSupport_num()));
                                    ToastUtil.showLong("点赞即是正义+1");
                                }
                            });
                }
            }
        });
    }

    public void commentClick(TextView comment, final HotOrBanner hotOrBanner){
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments are keyed by getNovel_id, while ImageClick parses getId; the two fields
                // are read separately.
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("novel_id", hotOrBanner.getNovel_id());
                context.startActivity(intent);
            }
        });
    }

    public void showAuthorInfo(ImageView image, final String author_id) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing the holder is the whole action; null is passed as its second
                // argument and the author id as a string.
                new FollowDialogHolder(context, null, author_id);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list that type selects; a type outside 0 to 2 gives zero rows.
        return type == 0 ? searshList.size() : type == 1 ? hotList.size() : type == 2 ? recommendList.size() : 0;
    }

    /**
     * Holds the views of hot_recyclerview_item; ranking_num is made visible only when binding in
     * type 1.
     */
    public class BookListViewHolder extends BaseViewHolder {
        private ImageView hot_cover, hot_author_head;
        private TextView hot_author_name, hot_follow, hot_fabulous, hot_comment, ranking_num;

        public BookListViewHolder(View itemView) {
            super(itemView);
            hot_cover = (ImageView) itemView.findViewById(R.id.hot_book_cover);
            hot_author_head = (ImageView) itemView.findViewById(R.id.hot_author_head);
            hot_author_name = (TextView) itemView.findViewById(R.id.hot_author_name);
            hot_follow = (TextView) itemView.findViewById(R.id.hot_author_follow);
            hot_fabulous = (TextView) itemView.findViewById(R.id.hot_novel_fabulous);
            hot_comment = (TextView) itemView.findViewById(R.id.hot_comment);
            ranking_num = (TextView) itemView.findViewById(R.id.ranking_num);
        }
    }

    /**
     * Holds the day, week and total radio buttons of ranking_time_item; onBindViewHolder never
     * casts to this class.
     */
    public class RadioViewHolder extends BaseViewHolder {
        private RadioGroup radioGroup;
        private RadioButton radio_button_day, radio_button_week, radio_button_total;

        public RadioViewHolder(View itemView) {
            super(itemView);
            radioGroup = (RadioGroup) itemView.findViewById(R.id.radioGroup);
            radio_button_day = (RadioButton) itemView.findViewById(R.id.radio_button_day);
            radio_button_week = (RadioButton) itemView.findViewById(R.id.radio_button_week);
            radio_button_total = (RadioButton) itemView.findViewById(R.id.radio_button_total);
        }
    }
}
