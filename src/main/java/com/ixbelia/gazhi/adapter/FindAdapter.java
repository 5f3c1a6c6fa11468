/*
 * Builds a fixed ten-row discovery feed for a RecyclerView: six section rows (top ad, editor
 * recommend, week hot, cool reading header and items, early adopters header) followed by four book
 * rows. Data arrives through four setter methods that store lists in fields and notify only the
 * rows that read them, and onBindViewHolder reads whatever lists are present at bind time, leaving
 * placeholder layouts where a list is null or empty. Rows 6 to 9 take entries 1 to 4 of the novel
 * news list, whose entry 0 feeds the row-5 header. Click listeners set during binding open book
 * details, a web view, a book list for a section, or an author dialog.
 */
package com.ixbelia.gazhi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.activity.BookListActivity;
import com.ixbelia.gazhi.activity.WebViewActivity;
import com.ixbelia.gazhi.anim.AlphaScaleTransformer;
import com.ixbelia.gazhi.bean.HotBannerBean;
import com.ixbelia.gazhi.bean.HotOrBanner;
import com.ixbelia.gazhi.bean.WeekHotBean;
import com.ixbelia.gazhi.callback.RoundImageLoader;
import com.ixbelia.gazhi.cell.CoolReadingItemLayout;
import com.ixbelia.gazhi.dialog.FollowDialogHolder;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.TimeUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view type constants double as row positions: getItemViewType returns the position
     * itself for 0 to 5, so changing these values reorders the feed.
     */
    private final int TOP_AD = 0;
    private final int RECOMMEND = 1;
    private final int WEEK_HOT = 2;
    private final int COOL_READING = 3;
    private final int COOL_READING_ITEM = 4;
    private final int EARLY_ADOPTERS = 5;
    /**
     * No position maps to BOOK_ITEM directly; it is the default type for positions 6 to 9.
     */
    private final int BOOK_ITEM = 6;

    /**
     * Held as an Activity, not a plain Context. It inflates layouts, starts activities from click
     * listeners, and is passed to the nested adapters, the cool reading layout and the author
     * dialog.
     */
    private Activity mContext;
    /**
     * These lists stay null until the first setter call delivers them, and every bind branch
     * checks for null first.
     */
    List<HotOrBanner> topBanner;
    List<HotOrBanner> recommendBanner;
    List<HotOrBanner> recommendData;
    List<HotOrBanner> week_hot_list;
    List<HotOrBanner> centerBanner;
    /**
     * These two start as empty lists rather than null, so their bind branches fall through to
     * placeholders. The setters replace the list object instead of filling this one.
     */
    List<HotOrBanner>cool_reading_list = new ArrayList<>();
    List<HotOrBanner>novel_news_list = new ArrayList<>();
    public FindAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Stays null only for a view type outside 0 to 6, which getItemViewType never returns.
        BaseViewHolder holder = null;
        View view;
        switch (viewType) {
            case TOP_AD:
                view = mInflater.inflate(R.layout.find_fragment_top_img, parent, false);
                holder = new AdViewHolder(view);
                break;
            case RECOMMEND:
                view = mInflater.inflate(R.layout.find_fragment_recommend, parent, false);
                holder = new RecommendHolder(view);
                break;
            case WEEK_HOT:
                view = mInflater.inflate(R.layout.find_fragment_week_hot, parent, false);
                holder = new WeekHotHolder(view);
                break;
            case COOL_READING:
                view = mInflater.inflate(R.layout.find_fragment_cool_reading, parent, false);
                holder = new CoolReadingHolder(view);
                break;
            case COOL_READING_ITEM:
                view = mInflater.inflate(R.layout.find_fragment_cool_reading_item, parent, false);
                holder = new CoolReadingItemHolder(view);
                break;
            case EARLY_ADOPTERS:
                view = mInflater.inflate(R.layout.find_fragment_more, parent, false);
                holder = new MoreReadingHolder(view);
                break;
            case BOOK_ITEM:
                view = mInflater.inflate(R.layout.find_fragment_book_item, parent, false);
                holder = new BookItemHolder(view);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not by position. Each branch reads its own fields, so a row
        // bound before its data arrives is redrawn when a setter calls notifyItemChanged for it.
        if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // A null or empty banner leaves the placeholder layout as it is. AdImageOnClick does
            // its own null and empty check before setting a listener.
            if (topBanner!=null&&topBanner.size()>0){
                GlideUtil.loadImage(adViewHolder.ad_top_img,topBanner.get(0).getHorizontalCover(),R.drawable.book_defult_background_image_horizontal);

            }
            AdImageOnClick(adViewHolder.itemView,0,topBanner);
        }else if (holder instanceof RecommendHolder) {//编辑推荐
            final RecommendHolder recommendHolder = (RecommendHolder) holder;
            if (recommendData!=null){
                // A new layout manager and adapter are set on every bind, so each rebind after a
                // data update rebuilds the horizontal list from the current recommendData.
                recommendHolder.recommend_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                recommendHolder.recommend_list.setAdapter(new RecommendDataAdapter(mContext,recommendData));


            }
            if (recommendBanner!=null){
                List<String> imageUrl = new ArrayList<>();
                int size;
                // Caps the banner at six pages: 9 entries give 6 URLs, and 4 entries give 4. Page
                // i still maps to recommendBanner.get(i) in the click listener that initBanner
                // sets.
                if (recommendBanner.size()<6){
                    size = recommendBanner.size();
                }else {
                    size = 6;
                }
                for (int i = 0;i<size;i++){
                    imageUrl.add(recommendBanner.get(i).getHorizontalCover());
                }
                initBanner(recommendHolder.recommend_banner,imageUrl);
            }
            // The numeric section type passed to lookTheMore tells BookListActivity which section
            // to list: 0 for editor recommend, 1 for week hot, 2 for cool reading and 3 for early
            // adopters.
            lookTheMore(recommendHolder.linear_look_all,0,"编辑推荐");
        }else if (holder instanceof WeekHotHolder) {//本周最热
            WeekHotHolder weekHotHolder = (WeekHotHolder) holder;
            if (week_hot_list!=null){
                // Week hot entries reuse RecommendDataAdapter, so both horizontal lists render
                // HotOrBanner items the same way.
                weekHotHolder.week_hot_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                weekHotHolder.week_hot_list.setAdapter(new RecommendDataAdapter(mContext,week_hot_list));
            }
            if (centerBanner!=null&&centerBanner.size()>0){
                GlideUtil.loadImage(weekHotHolder.week_hot_ad_img,centerBanner.get(0).getHorizontalCover(),R.drawable.book_defult_background_image_horizontal);
            }
            lookTheMore(weekHotHolder.linear_look_all,1,"本周最热");
            // The whole row opens whatever entry 0 of centerBanner points to, and the listener is
            // set only once centerBanner holds data.
            AdImageOnClick(weekHotHolder.itemView,0,centerBanner);
        }else if (holder instanceof CoolReadingHolder) {//爽读专区
            CoolReadingHolder coolReadingHolder = (CoolReadingHolder) holder;
            if (cool_reading_list!=null&&cool_reading_list.size()>0){
                // Only the first entry of the cool reading list fills this header image; the item
                // row at position 4 receives the whole list.
                GlideUtil.loadImage(coolReadingHolder.cool_reading_ad_img,cool_reading_list.get(0).getHorizontalCover(),R.drawable.book_defult_background_image_horizontal);
            }
            lookTheMore(coolReadingHolder.linear_look_all,2,"爽读专区");
            AdImageOnClick(coolReadingHolder.itemView,1,cool_reading_list);
        }else if (holder instanceof CoolReadingItemHolder) {//爽读专区item
            final CoolReadingItemHolder coolReadingItemHolder = (CoolReadingItemHolder) holder;
            if (cool_reading_list!=null&&cool_reading_list.size()>0){
                // The layout gets the list, the row position, this adapter and the activity, and
                // what it shows from them is decided inside CoolReadingItemLayout.
                coolReadingItemHolder.coolReadingItemLayout.setData(cool_reading_list,position,FindAdapter.this,mContext);
            }
        }else if (holder instanceof MoreReadingHolder) {//尝鲜
            MoreReadingHolder moreReadingHolder = (MoreReadingHolder) holder;
            if (novel_news_list!=null&&novel_news_list.size()>0){
                // Entry 0 of the novel list fills this header image and its click; the book rows
                // below start at entry 1.
                GlideUtil.loadImage(moreReadingHolder.new_reading_ad_img,novel_news_list.get(0).getHorizontalCover(),R.drawable.book_defult_background_image_horizontal);
            }
            lookTheMore(moreReadingHolder.linear_look_all,3,"尝鲜");
            AdImageOnClick(moreReadingHolder.itemView,1,novel_news_list);
        }else if (holder instanceof BookItemHolder) {//作品列表
            BookItemHolder bookItemHolder = (BookItemHolder) holder;
            if (novel_news_list!=null&&novel_news_list.size()>0){
                // Maps positions 6 to 9 to entries 1 to 4, so position 7 gives p = 2. Position 5
                // is the header row, so entry 0 never appears as a book item.
                final int p = position-5;
                // Binding is skipped when the list has no entry p. A list of 3 entries fills rows
                // 6 and 7 and leaves rows 8 and 9 untouched by this bind.
                if (novel_news_list.size()>p) {
                    bookItemHolder.author_book_name.setText(novel_news_list.get(p).getAuthor());
                    GlideUtil.loadImage(bookItemHolder.author_cover, novel_news_list.get(p).getAuthor_avatar());
                    bookItemHolder.author_name.setText(novel_news_list.get(p).getAuthor());
                    // getLastedittime is parsed as a whole number of seconds and scaled by 1000 to
                    // milliseconds before formatting. A non-numeric string throws
                    // NumberFormatException here.
                    bookItemHolder.author_create_time.setText(TimeUtil.getMonthAndMin(Long.parseLong(novel_news_list.get(p).getLastedittime()) * 1000L));
                    GlideUtil.loadImage(bookItemHolder.author_book_cover, novel_news_list.get(p).getCover(), R.drawable.book_defult_background_image);
                    bookItemHolder.author_book_name.setText(novel_news_list.get(p).getTitle());
                    bookItemHolder.author_book_detail.setText(novel_news_list.get(p).getIntro());
                    // The avatar gets its own click listener, so a tap on the avatar opens the
                    // author dialog and does not reach the row listener set next.
                    showAuthorInfo(bookItemHolder.author_cover, novel_news_list.get(p).getAuthor_id() + "");
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads the novel_news_list field when tapped, not when
                            // bound, so after getNovelNews replaces the list a tap uses entry p of
                            // the new list. The 3 passed here differs from the 0 used by banner
                            // and ad clicks.
                            BookDetailsActivity.goToBookDetailActivity(mContext, novel_news_list.get(p).getNovel_id(),
                                    3,
                                    novel_news_list.get(p).getCover(),
                                    novel_news_list.get(p).getTitle(),
                                    novel_news_list.get(p).getIntro(),
                                    0,
                                    novel_news_list.get(p).getCidx(),
                                    novel_news_list.get(p).getIdx(),
                                    novel_news_list.get(p).getAuthor_id());
                        }
                    });
                }
            }
        }
    }
    /**
     * Sets a click on the given image that constructs a FollowDialogHolder with the activity, a
     * null second argument and the author id as a string.
     */
    public void showAuthorInfo(ImageView image, final String author_id) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FollowDialogHolder(mContext,null,author_id);
            }
        });
    }

    /**
     * Each non-null list in the response replaces the stored one and refreshes the row that reads
     * it: lists 3 and 4 go to row 1, list 5 to row 2 and list 6 to row 0. A null list keeps the
     * previous data.
     */
    public void getRecommendData(HotBannerBean bean){
        if (bean.getList().getEditRecommendList3()!=null){
            recommendBanner = bean.getList().getEditRecommendList3();
            notifyItemChanged(1);
        }
        if (bean.getList().getEditRecommendList4()!=null){
            recommendData = bean.getList().getEditRecommendList4();
            notifyItemChanged(1);
        }
        if (bean.getList().getCenterBanner5()!=null){
            centerBanner = bean.getList().getCenterBanner5();
            notifyItemChanged(2);
        }
        // The top banner is taken only the first time a non-null list arrives. Later calls keep
        // the first list, so row 0 is not redrawn on a refresh.
        if (bean.getList().getTopBanner6()!=null&&topBanner==null){
            topBanner = bean.getList().getTopBanner6();
            notifyItemChanged(0);
        }

    }
    //本周最热数据
    public void getWeekHotData(WeekHotBean bean){
        if (bean.getList()!=null){
            week_hot_list = bean.getList();
            // Row 2 also reads centerBanner from getRecommendData, so either call redraws the
            // whole row.
            notifyItemChanged(2);
        }
    }
    //爽读专区数据
    public void getCoolReadingData(WeekHotBean bean){
        if (bean.getList()!=null){
            cool_reading_list = bean.getList();
            // Both the header at row 3 and the item row at 4 read cool_reading_list, so both are
            // refreshed.
            notifyItemChanged(3);
            notifyItemChanged(4);
        }
    }
    //尝鲜数据
    public void getNovelNews(WeekHotBean bean){
        if (bean.getList()!=null){
            // Row 5 uses entry 0, and rows 6 to 9 use entries 1 to 4.
            novel_news_list = bean.getList();
            // Five rows starting at 5 cover positions 5 to 9, the last row of the feed.
            notifyItemRangeChanged(5, 5);
        }
    }

    @Override
    public int getItemCount() {
        // The length is fixed at ten regardless of list sizes: six section rows plus four book
        // rows. Raising it adds BOOK_ITEM rows at positions 10 and up, which would read entries 5
        // and up.
        return 10;
    }


    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 5 return the type with the same value; every other position falls to
        // BOOK_ITEM.
        switch (position){
            case TOP_AD:
                return TOP_AD;
            case RECOMMEND:
                return RECOMMEND;
            case WEEK_HOT:
                return WEEK_HOT;
            case COOL_READING:
                return COOL_READING;
            case COOL_READING_ITEM:
                return COOL_READING_ITEM;
            case EARLY_ADOPTERS:
                return EARLY_ADOPTERS;
            default:
                return BOOK_ITEM;
        }
    }

    /**
     * Holders only look up their views by id in the constructor; all data and listeners are
     * applied in onBindViewHolder.
     */
    class AdViewHolder extends BaseViewHolder {
        ImageView ad_top_img;

        AdViewHolder(View itemView) {
            super(itemView);
            ad_top_img = (ImageView) itemView.findViewById(R.id.ad_top_img);

        }
    }

    class RecommendHolder extends BaseViewHolder {
        Banner recommend_banner;
        RecyclerView recommend_list;
        LinearLayout linear_look_all;

        public RecommendHolder(View itemView) {
            super(itemView);
            linear_look_all = (LinearLayout) itemView.findViewById(R.id.linear_look_all);
            recommend_banner = (Banner) itemView.findViewById(R.id.recommend_banner);
            recommend_list = (RecyclerView) itemView.findViewById(R.id.recommend_list);
        }
    }

    class WeekHotHolder extends BaseViewHolder {
        ImageView week_hot_ad_img;
        RecyclerView week_hot_list;
        LinearLayout linear_look_all;

        public WeekHotHolder(View itemView) {
            super(itemView);
            linear_look_all = (LinearLayout) itemView.findViewById(R.id.linear_look_all);
            week_hot_list = (RecyclerView) itemView.findViewById(R.id.week_hot_list);
            week_hot_ad_img = (ImageView) itemView.findViewById(R.id.week_hot_ad_img);

        }
    }
    class CoolReadingHolder extends BaseViewHolder {
        LinearLayout linear_look_all;
        ImageView cool_reading_ad_img ;

        public CoolReadingHolder(View itemView) {
            super(itemView);
            linear_look_all = (LinearLayout) itemView.findViewById(R.id.linear_look_all);
            cool_reading_ad_img = (ImageView) itemView.findViewById(R.id.cool_reading_ad_img);
        }
    }
    class CoolReadingItemHolder extends BaseViewHolder {

        /**
         * The found view is cast to the project's CoolReadingItemLayout, so the inflated layout
         * must use that class for this id or the cast throws ClassCastException.
         */
        CoolReadingItemLayout coolReadingItemLayout;
        public CoolReadingItemHolder(View itemView) {
            super(itemView);
            coolReadingItemLayout = (CoolReadingItemLayout) itemView.findViewById(R.id.cool_reading_item_layout);
        }
    }

    class MoreReadingHolder extends BaseViewHolder {
        LinearLayout linear_look_all;
        ImageView new_reading_ad_img ;

        public MoreReadingHolder(View itemView) {
            super(itemView);
            linear_look_all = (LinearLayout) itemView.findViewById(R.id.linear_look_all);
            new_reading_ad_img = (ImageView) itemView.findViewById(R.id.new_reading_ad_img);
        }
    }

    class BookItemHolder extends BaseViewHolder {
        /**
         * The avatar is cast to CircleImageView, so the book item layout must declare that view
         * class for author_cover.
         */
        CircleImageView author_cover;
        TextView author_name;
        TextView author_create_time;
        ImageView author_book_cover ;
        TextView author_book_name ;
        TextView author_book_detail ;

        public BookItemHolder(View itemView) {
            super(itemView);
            author_cover = (CircleImageView) itemView.findViewById(R.id.author_cover);
            author_name = (TextView) itemView.findViewById(R.id.author_name);
            author_create_time = (TextView) itemView.findViewById(R.id.author_create_time);
            author_book_cover = (ImageView) itemView.findViewById(R.id.author_book_cover);
            author_book_name = (TextView) itemView.findViewById(R.id.author_book_name);
            author_book_detail = (TextView) itemView.findViewById(R.id.author_book_detail);
        }
    }
    /**
     * Configures one banner with the given image URLs and starts it. Clicks map the page index
     * back into recommendBanner, so the images must come from that list in the same order, as in
     * the recommend branch of onBindViewHolder.
     */
    public void initBanner(Banner banner, List<String> images) {
        // Only index 3 of this array, ForegroundToBackground, is used below.
        Class[] transformers = {
                Transformer.Default,
                Transformer.Accordion,
                Transformer.BackgroundToForeground,
                Transformer.ForegroundToBackground,
                Transformer.CubeIn,
                Transformer.CubeOut,
                Transformer.DepthPage,
                Transformer.FlipHorizontal,
                Transformer.FlipVertical,
                Transformer.RotateDown,
                Transformer.RotateUp,
                Transformer.ScaleInOut,
                Transformer.Stack,
                Transformer.Tablet,
                Transformer.ZoomIn,
                Transformer.ZoomOut,
                Transformer.ZoomOutSlide
        };
        banner.setBannerStyle(1);
        banner.setBannerAnimation(transformers[3]);
        banner.setImages(images);
        banner.setDelayTime(3000);
        banner.setOffscreenPageLimit(3);
        // The page transformer is set after setBannerAnimation and uses the project's
        // AlphaScaleTransformer.
        banner.setPageTransformer(false,new AlphaScaleTransformer());
        // Each page is stretched to fill (FIT_XY), rounded with radius 20 and loaded from its URL
        // with the horizontal placeholder. path is one of the URL strings built in
        // onBindViewHolder.
        banner.setImageLoader(new RoundImageLoader() {
            @Override
            public void displayImage(Context context, Object path, RoundedImageView imageView) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setCornerRadius(20);
                GlideUtil.loadImage(imageView,path.toString(),R.drawable.book_defult_background_image_horizontal);
            }
        });
        // start() runs after images, loader, delay and transformer are set, and the click listener
        // is attached after it.
        banner.start();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Type 1 opens the web view with the banner's link and horizontal cover. Type 3
                // and every other type open book details with identical arguments, reading
                // recommendBanner at tap time.
                switch (recommendBanner.get(position).getType()) {
                    case 3:
                        BookDetailsActivity.goToBookDetailActivity(mContext, recommendBanner.get(position).getNovel_id(),
                                0,
                                recommendBanner.get(position).getCover(),
                                recommendBanner.get(position).getTitle(),
                                recommendBanner.get(position).getIntro(),
                                0,recommendBanner.get(position).getCidx(),
                                recommendBanner.get(position).getIdx(),
                                recommendBanner.get(position).getAuthor_id());
                        break;
                    case 1:
                        WebViewActivity.gotoWebViewActivity(mContext, recommendBanner.get(position).getLink(),
                                recommendBanner.get(position).getHorizontalCover());

                        break;

                    default:
                        BookDetailsActivity.goToBookDetailActivity(mContext, recommendBanner.get(position).getNovel_id(),
                                0,
                                recommendBanner.get(position).getCover(),
                                recommendBanner.get(position).getTitle(),
                                recommendBanner.get(position).getIntro(),
                                0,
                                recommendBanner.get(position).getCidx(),
                                recommendBanner.get(position).getIdx(),
                                recommendBanner.get(position).getAuthor_id());
                        break;
                }
            }
        });
    }

    /**
     * The click opens BookListActivity with the section type and title in the "type" and "title"
     * extras.
     */
    public void lookTheMore(View v, final int type, final String title) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("title", title);
                intent.setClass(mContext, BookListActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Does nothing when the list is null or empty, so a view bound before data arrives gets no new
     * click listener. The setter's notify call rebinds the row once data is stored.
     */
    public void AdImageOnClick(View v, final int type, final List<HotOrBanner> data) {
        if (data!=null&&data.size()>0){
            // The book fields of entry 0 are copied at bind time, while the type, link and
            // horizontal cover are read from data.get(0) at tap time.
            final int novel_id = data.get(0).getNovel_id();
            final String cover = data.get(0).getCover();
            final String title = data.get(0).getTitle();
            final int author_id = data.get(0).getAuthor_id();
            final String intro = data.get(0).getIntro();
            final int cidx = data.get(0).getCidx();
            final int idx = data.get(0).getIdx();
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same routing as the recommend banner: type 1 opens the web view, and type 3
                    // and every other type open book details with source 0.
                    switch (data.get(0).getType()){
                        case 3:
                            BookDetailsActivity.goToBookDetailActivity(mContext, novel_id,
                                    0,
                                    cover,
                                    title,
                                    intro,
                                    0,cidx,idx,author_id);
                            break;
                        case 1:
                            WebViewActivity.gotoWebViewActivity(mContext, data.get(0).getLink(),
                                    data.get(0).getHorizontalCover());

                            break;

                        default:
                            BookDetailsActivity.goToBookDetailActivity(mContext, novel_id,
                                    0,
                                    cover,
                                    title,
                                    intro,
                                    0,cidx,idx,author_id);
                            break;
                    }
                }
            });
        }

    }
}
