/*
 * Feeds a RecyclerView with HotOrBanner book cards. Each row is inflated from item_recommend_data,
 * shows the card's cover through GlideUtil with a default drawable passed as the fallback
 * argument, and shows the title. A tap calls BookDetailsActivity.goToBookDetailActivity with the
 * card's book data. The list is held by reference, so any change the caller makes to it shows only
 * after the caller notifies the adapter.
 */
package com.ixbelia.gazhi.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.bean.HotOrBanner;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.utils.GlideUtil;

import java.util.List;

/**
 * Horizontal strip of books on the find screen (编辑推荐, 本周最热): cover and title; a tap opens
 * the book.
 */
public class RecommendDataAdapter extends RecyclerView.Adapter<RecommendDataAdapter.BookViewHolder> {
    /**
     * Used both as the LayoutInflater context and as the context the details screen is started
     * from.
     */
    private Activity activity;
    private List<HotOrBanner> list;

    public RecommendDataAdapter(Activity activity, List<HotOrBanner> list) {
        this.activity = activity;
        // May be null, which getItemCount treats as an empty list.
        this.list = list;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_recommend_data, parent, false);
        return new BookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        // Final so the click listener below captures the card bound now; a recycled holder gets a
        // new listener on every bind, so it never opens a stale card.
        final HotOrBanner bean = list.get(position);
        GlideUtil.loadImage(holder.book_cover, bean.getCover(), R.drawable.book_defult_background_image);
        holder.book_title.setText(bean.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes novel_id (not the string id) plus cover, title, intro, cidx, idx and
                // author_id from the card; the two zero arguments are fixed for this strip.
                BookDetailsActivity.goToBookDetailActivity(activity, bean.getNovel_id(), 0, bean.getCover(), bean.getTitle(),
                        bean.getIntro(), 0, bean.getCidx(), bean.getIdx(), bean.getAuthor_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class BookViewHolder extends BaseViewHolder {
        ImageView book_cover;
        TextView book_title;

        /**
         * Looks up both views once per holder, so binding does not search the layout again.
         */
        BookViewHolder(View itemView) {
            super(itemView);
            book_cover = (ImageView) itemView.findViewById(R.id.recommend_book_cover);
            book_title = (TextView) itemView.findViewById(R.id.recommend_book_title);
        }
    }
}
