/*
 * Feeds a RecyclerView in one of two layouts, chosen by type. With type 0 the rows are fixed:
 * position 0 is a banner built from bannerList, plus a last-read prompt taken from stored
 * preferences. Positions 1 to 6 are category cells from cateList, position 7 is a text row, and
 * every later position is a book card from list, offset by 8. With type 1 every row is a book card
 * from followList. getItemViewType picks the holder kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it and attaches click handlers through ImageClick,
 * jumpComment, getSupport and showAuthorInfo.
 */
package com.ixbelia.gazhi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.BookCateActivity;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.activity.CommentActivity;
import com.ixbelia.gazhi.activity.WebViewActivity;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.bean.BookCategory;
import com.ixbelia.gazhi.bean.HotOrBanner;
import com.ixbelia.gazhi.bean.SupportBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.callback.RoundImageLoader;
import com.ixbelia.gazhi.dialog.FollowDialogHolder;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.MLog;
import com.ixbelia.gazhi.utils.PreferenceHelper;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现页面商城页面热销\推荐\分类等转配界面
 */

public class HotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Book rows for type 0; row position p reads list.get(p - 8).
     */
    private List<HotOrBanner> list;
/**
 * Selects the layout: 1 means every row is a followList card, and 0 means the fixed banner,
 * category and text rows come first.
 */
private int type;
    private List<BookCategory.Category> cateList;
    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder; any code
     * other than 1, 3 and 5 inflates the book card layout.
     */
    private final int BannerPos = 1;
    private final int ClassificationPos = 2;
    private final int RecommendPos = 3;
    private final int BookListPos = 4;
    private final int CATE = 5;
    private Context context;
    private List<HotOrBanner> followList,bannerList;
    private List<HotOrBanner> searshList;
    /**
     * Slide addresses for the banner, rebuilt from bannerList on each banner bind and handed to
     * the banner by initBanner; clearing the list first keeps a rebind from repeating slides.
     */
    private List<String> imageUrl = new ArrayList<>();
    private OKhttpRequest request;
    /**
     * Last-read book record, loaded from preferences on each banner bind; the prompt's click
     * handler reads these fields when clicked, so it uses the values from the latest bind.
     */
    private int bookId, author_id;
    private String title, coverUrl;
    private Activity activity;
    private Map<String, String> params;

    /**
     * Follow-list mode. list, bannerList and cateList stay null here, so this constructor only
     * serves type 1; any other type makes getItemCount read list and bannerList.
     */
    public HotAdapter(Context context,List<HotOrBanner> followList,int type,Activity mActivity) {
        this.context = context;
        this.followList = followList;
        this.activity = mActivity;
        this.type = type;
    }

    /**
     * Store-page mode with type fixed to 0, in which followList is never read; bannerList and
     * cateList must be non-null because binding reads their sizes.
     */
    public HotAdapter(Context context, List<HotOrBanner> list, List<HotOrBanner> bannerlist, List<BookCategory.Category> cateList, Activity activity) {
        this.context = context;
        this.list = list;
        this.bannerList = bannerlist;
        this.cateList = cateList;
        this.activity = activity;
        type = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        BaseViewHolder holder;
        // Positions 1 to 6 return CATE, position 7 returns RecommendPos, and the book rows return
        // BookListPos, which falls to the last branch.
        if (viewType == BannerPos) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_banner, parent, false);
            holder = new BannerViewHolder(convertView);
        } else if (viewType == RecommendPos) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_text, parent, false);
            holder = new RecommendViewHolder(convertView);
        } else if(viewType == CATE) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cate_item, parent, false);
            holder = new CateViewHolder(convertView);
        }
        else {
            convertView = LayoutInflater.from(context).inflate(R.layout.hot_recyclerview_item, parent, false);
            holder = new BookListViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BannerViewHolder ) {
            // Every banner entry is turned into a slide, in order, and a non-empty cover wins over
            // the horizontal cover.
            imageUrl.clear();
            if (bannerList.size() != 0) {
                for (int i = 0; i < bannerList.size(); i++) {
                    imageUrl.add(TextUtils.isEmpty(bannerList.get(i).getCover()) ? bannerList.get(i).getHorizontalCover() : bannerList.get(i).getCover());
                }

            }

            initBanner(((BannerViewHolder) holder).banner);
            // Stored keys default to 0 and the empty string, so the prompt below appears only when
            // both a book id and a title were saved.
            bookId = PreferenceHelper.getInt("LAST_BOOK_RECODE", 0);
            title = PreferenceHelper.getString("LAST_BOOK_TITLE", "");
            coverUrl = PreferenceHelper.getString("LAST_BOOK_IMAGEURL", "");
            author_id = PreferenceHelper.getInt("LAST_BOOK_AUTHOR_ID", 0);
            ((BannerViewHolder)holder).banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Here position is the slide index, which matches the bannerList index because
                    // imageUrl was built from bannerList in the same order. Type 1 opens the link
                    // in a web view; type 3 and every other type open book details for
                    // getNovel_id.
                    switch (bannerList.get(position).getType()) {
                        case 1://h5链接
                            WebViewActivity.gotoWebViewActivity(activity, bannerList.get(position).getLink(), bannerList.get(position).getHorizontalCover());
                            break;
                        case 3:
                            MLog.d("tian", "章节id:" + bannerList.get(position).getCidx() + "下标id:" + bannerList.get(position).getIdx());
                            BookDetailsActivity.goToBookDetailActivity(context, bannerList.get(position).getNovel_id(), 0, bannerList.get(position).getCover(), bannerList.get(position).getTitle(), bannerList.get(position).getIntro(), 0, bannerList.get(position).getCidx(), bannerList.get(position).getIdx(),bannerList.get(position).getAuthor_id());

                            break;
                        default:
                            BookDetailsActivity.goToBookDetailActivity(context, bannerList.get(position).getNovel_id(), 0, bannerList.get(position).getCover(), bannerList.get(position).getTitle(), bannerList.get(position).getIntro(), 0, bannerList.get(position).getCidx(), bannerList.get(position).getIdx(),bannerList.get(position).getAuthor_id());
                            break;
                    }
                }
            });
            // The prompt row is made visible and clickable only for a stored record with a
            // non-zero id and a non-empty title.
            if (bookId != 0 && !"".equals(title)) {
                ((BannerViewHolder)holder).prompt_user.setVisibility(View.VISIBLE);
                ((BannerViewHolder)holder).read_record.setText(title);
                ((BannerViewHolder)holder).prompt_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the book with the cached id, cover, title and author id, all read
                        // from the fields at the moment the prompt is clicked.
                        BookDetailsActivity.goToBookDetailActivity(context, bookId, 0, coverUrl, title, 0,author_id);
                    }
                });
            }

        } else if (holder instanceof RecommendViewHolder) {
            ((RecommendViewHolder) holder).read_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (holder instanceof BookListViewHolder) {
            // Type 0 book rows start after the eight fixed rows, so position 8 shows list.get(0)
            // and position 12 shows list.get(4).
            if(type==0){
                // The counts below follow the same rule in both modes: above 1000 they show whole
                // thousands plus k by integer division, so 1500 shows 1k and 2999 shows 2k, while
                // 1000 itself shows 1000.
                final HotOrBanner bean = list.get(position - 8);
                //设置热销书籍图标
                GlideUtil.loadImage(((BookListViewHolder) holder).hot_cover, bean.getHorizontalCover(), R.drawable.book_defult_background_image_horizontal);
                //设置痞子头像
                GlideUtil.loadImage(((BookListViewHolder) holder).hot_author_head, bean.getAuthor_avatar());
                //设置痞子名称
                ((BookListViewHolder)holder).hot_author_name.setText(bean.getAuthor());
                //设置评论数量
                ((BookListViewHolder)holder).hot_comment.setText(bean.getComment_num() > 1000 ? bean.getComment_num()/1000+"k" : bean.getComment_num()+"");
                //关注数量
                ((BookListViewHolder)holder).hot_follow.setText(bean.getAuthor_fans_num() > 1000 ? bean.getAuthor_fans_num()/1000 + "k" : bean.getAuthor_fans_num()+"");
                //设置点赞数量
                ((BookListViewHolder)holder).hot_fabulous.setText(bean.getSupport_num() > 1000 ? bean.getSupport_num()/1000 + "k" : bean.getSupport_num()+"");
                //封面点击进入小说详情
                ImageClick(((BookListViewHolder)holder).hot_cover, bean, true);
                //评论跳转
                jumpComment(((BookListViewHolder)holder).hot_comment, bean);
                //点赞
                getSupport(bean, ((BookListViewHolder)holder).hot_fabulous);
                //作者信息点击展示
                showAuthorInfo(((BookListViewHolder)holder).hot_author_head, bean.getAuthor_id()+"");
            }else if(type == 1){
                // Follow rows map one to one onto followList. Unlike type 0, they show getUsername
                // as the name and pass isAd false, so the cover always opens book details.
                final HotOrBanner follow = followList.get(position);
                //设置热销书籍图标
                GlideUtil.loadImage(((BookListViewHolder)holder).hot_cover, follow.getHorizontalCover(), R.drawable.book_defult_background_image_horizontal);
                //设置痞子头像
                GlideUtil.loadImage(((BookListViewHolder)holder).hot_author_head, follow.getAuthor_avatar());
                //设置痞子名称
                ((BookListViewHolder)holder).hot_author_name.setText(follow.getUsername());
                //设置评论数量
                ((BookListViewHolder)holder).hot_comment.setText(follow.getComment_num() > 1000 ? follow.getComment_num()/1000 +"k" : follow.getComment_num()+"");
                //关注数量
                ((BookListViewHolder)holder).hot_follow.setText(follow.getAuthor_fans_num() > 1000 ? follow.getAuthor_fans_num()/1000 +"k" : follow.getAuthor_fans_num()+"");
                //设置点赞数量
                ((BookListViewHolder)holder).hot_fabulous.setText(follow.getSupport_num() > 1000 ? follow.getSupport_num()/1000 +"k" : follow.getSupport_num()+"");
                //封面点击进入小说详情
                ImageClick(((BookListViewHolder)holder).hot_cover, follow, false);
                //评论跳转
                jumpComment(((BookListViewHolder)holder).hot_comment, follow);
                //点赞
                getSupport(follow, ((BookListViewHolder)holder).hot_fabulous);
                //作者信息点击展示
                showAuthorInfo(((BookListViewHolder)holder).hot_author_head, follow.getAuthor_id()+"");
            }

        }else if(holder instanceof CateViewHolder){
            CateViewHolder cateViewHolder = (CateViewHolder) holder;
            // Category cells are filled only when cateList has at least 6 entries; with fewer, the
            // cell is left unset. Position p uses cateList.get(p - 1), so positions 1 to 6 cover
            // indices 0 to 5.
            if(cateList.size()>=6){
                GlideUtil.loadImage(cateViewHolder.cate_cover,cateList.get(position-1).getCateimg(), R.drawable.book_defult_background_image_horizontal);
                cateViewHolder.cate_name.setText("#"+cateList.get(position-1).getCatename()+"#");
                cateViewHolder.cate_cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // BookCateActivity receives the category id and name under the extras
                        // cateid and title.
                        Intent intent = new Intent(context, BookCateActivity.class);
                        intent.putExtra("cateid",cateList.get(position-1).getId());
                        intent.putExtra("title", cateList.get(position-1).getCatename());
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    //作者信息点击展示

    public void showAuthorInfo(ImageView image, final String author_id) {
        // A new FollowDialogHolder is built on every tap of the avatar, with the author id passed
        // as a string and null as the second argument.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FollowDialogHolder(activity, null, author_id);
            }
        });
    }
    //评论跳转

    public void jumpComment(TextView text, final HotOrBanner bean) {
        // Each tap starts CommentActivity with the book's novel_id extra.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("novel_id", bean.getNovel_id());
                context.startActivity(intent);
            }
        });
    }
    //点赞

    public void getSupport(final HotOrBanner bean, final TextView zan) {
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless isLogin(true) returns true.
                if (UserInfo.getInstance().isLogin(true)) {
                    // The request carries only novel_id, sent as text.
                    Map<String, String> params = new HashMap<>();
                    params.put("novel_id", bean.getNovel_id() + "");
                    // Posts the like to novel_support under the action name getFabulous, expecting
                    // a SupportBean; the callback below reports the outcome.
                    new OKhttpRequest()
                            .post(SupportBean.class, "getFabulous", "novel_support", params, new CallBack() {
                                @Override
                                public void fail(String actionName, Object object) {
                                    // The failure object is cast to BaseResponse. Code 10002 gets
                                    // its own message and any other code the generic one; a failed
                                    // cast is caught and also shows the generic message.
                                    try {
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
                                    // Success only raises the local count on the bean by one and
                                    // redraws the same view with the k rule, so 999 becomes 1000
                                    // and 1000 becomes 1001, shown as 1k.
                                    int zan_num = bean.getSupport_num() + 1;
                                    bean.setSupport_num(zan_num);
                                    zan.setText(bean.getSupport_num() > 1000 ? bean.getSupport_num()/1000 + "k" : bean.getSupport_num()+"");
                                    ToastUtil.showLong("点赞即是正义+1");
                                }
                            }
                            );
                }
            }
        });
    }

    /**
     * Configures the banner with the current imageUrl contents, a BackgroundToForeground
     * transition, a delay of 3000 between slides, three offscreen pages and a rounding loader,
     * then starts it. Any exception during setup is printed and swallowed, so a failing banner
     * does not abort the bind.
     */
    public void initBanner(Banner banner) {
        try {
            banner.setImages(imageUrl);
            banner.setBannerAnimation(Transformer.BackgroundToForeground);
            banner.setDelayTime(3000);
            banner.setOffscreenPageLimit(3);
            // Each slide is stretched with FIT_XY, rounded with a corner radius of 20, and loaded
            // through GlideUtil with the horizontal default image as placeholder.
            banner.setImageLoader(new RoundImageLoader() {
                @Override
                public void displayImage(Context context, Object path, RoundedImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setCornerRadius(20);
                    GlideUtil.loadImage(imageView, path.toString(), R.drawable.book_defult_background_image_horizontal);
                }
            });
            banner.start();
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//进入小说详情

    public void ImageClick(ImageView image, final HotOrBanner bean, final boolean isAd) {
        // With isAd true, the bean's type decides: 1 opens its link in a web view, and 3 or any
        // other value opens book details. With isAd false, book details open directly. The book id
        // comes from Integer.parseInt(getId()), so getId must hold a decimal integer or the tap
        // throws NumberFormatException.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAd) {
                    switch (bean.getType()) {
                        case 1://h5链接
                            WebViewActivity.gotoWebViewActivity(activity, bean.getLink(), bean.getHorizontalCover());
                            break;
                        case 3:
                            BookDetailsActivity.goToBookDetailActivity(context, Integer.parseInt(bean.getId()), 0, bean.getCover(), bean.getTitle(), bean.getIntro(), 0, bean.getCidx(), bean.getIdx(), bean.getAuthor_id());
                            break;
                        default:
                            BookDetailsActivity.goToBookDetailActivity(context, Integer.parseInt(bean.getId()), 0, bean.getCover(), bean.getTitle(), bean.getIntro(), 0, bean.getCidx(), bean.getIdx(), bean.getAuthor_id());
                            break;
                    }
                } else {
                    BookDetailsActivity.goToBookDetailActivity(context, Integer.parseInt(bean.getId()), 0, bean.getCover(), bean.getTitle(), bean.getIntro(), 0, bean.getCidx(), bean.getIdx(), bean.getAuthor_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Type 1 counts followList. Type 0 gives 0 when both list and bannerList are empty, and
        // list.size() + 8 otherwise, so an empty list with banners still shows the eight fixed
        // rows: banner, six categories and the text row.
        return type==1?followList.size():(list.size() == 0&&bannerList.size()==0) ? 0 : list.size() + 8;
    }

    @Override
    public int getItemViewType(int position) {
        // For type 0, position 0 is the banner, 1 to 6 are categories, 7 is the text row, and 8
        // and up are books; type 1 returns BookListPos for every position.
        return type==1?BookListPos:position == 0 ? BannerPos :position == 7 ? RecommendPos : position == 1||position == 2||position == 3||position == 4||position == 5||position == 6?CATE : BookListPos;
    }

    /**
     * Holds the banner, the last-read prompt row and its title text from item_hot_banner.
     */
    private class BannerViewHolder extends BaseViewHolder {
        private Banner banner;
        private LinearLayout prompt_user;
        private TextView read_record;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.hot_banner);
            read_record = (TextView) itemView.findViewById(R.id.hot_read_record);
            prompt_user = (LinearLayout) itemView.findViewById(R.id.prompt_user);
        }
    }

    /**
     * Looks up the same hot_banner and hot_read_record ids as BannerViewHolder.
     */
    private class ClassificationViewHolder extends BaseViewHolder {
        private Banner banner;
        private TextView read_record;

        public ClassificationViewHolder(View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.hot_banner);
            read_record = (TextView) itemView.findViewById(R.id.hot_read_record);

        }
    }

    private class RecommendViewHolder extends BaseViewHolder {
        private TextView read_record;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            read_record = (TextView) itemView.findViewById(R.id.hot_text);
        }
    }

    /**
     * Cover, author avatar, name, and the follow, like and comment counters of one book card;
     * onBindViewHolder fills it the same way in both modes.
     */
    private class BookListViewHolder extends BaseViewHolder {
        private ImageView hot_cover, hot_author_head;
        private TextView hot_author_name, hot_follow, hot_fabulous,hot_comment;

        public BookListViewHolder(View itemView) {
            super(itemView);
            hot_cover = (ImageView) itemView.findViewById(R.id.hot_book_cover);
            hot_author_head = (ImageView) itemView.findViewById(R.id.hot_author_head);
            hot_author_name = (TextView) itemView.findViewById(R.id.hot_author_name);
            hot_follow = (TextView) itemView.findViewById(R.id.hot_author_follow);
            hot_fabulous = (TextView) itemView.findViewById(R.id.hot_novel_fabulous);
            hot_comment = (TextView) itemView.findViewById(R.id.hot_comment);
        }

    }
    /**
     * Cover image and name of one category cell from cate_item; binding shows the name wrapped in
     * # marks.
     */
    private class CateViewHolder extends BaseViewHolder{
        private ImageView cate_cover;
        private TextView cate_name;
        public CateViewHolder(View itemView) {
            super(itemView);
            cate_cover = (ImageView) itemView.findViewById(R.id.cate_cover);
            cate_name = (TextView) itemView.findViewById(R.id.cate_name);
        }
    }

}
