/*
 * Binds category entries to grid cells, each showing a cover image, with a horizontal book
 * placeholder as fallback, and a name. Clicks don't go to a listener held by the adapter. Each
 * cell looks up the OnGridItemClickListener registered in the ListenerManager singleton at click
 * time and passes it the cell's view and position. Until one is registered, taps do nothing.
 */
package com.ixbelia.gazhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.BookCategory;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.utils.GlideUtil;

import java.util.List;

/**
 * Category grid of the category popup. A picked cell goes to the OnGridItemClickListener held by
 * ListenerManager (the book feed).
 */
public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.CategoryViewHolder> {
    private Context context;
    private List<BookCategory.Category> list;

    /**
     * Receiver of cell taps; position indexes the list this adapter was given.
     */
    public interface OnGridItemClickListener {
        void onGridItemClickListener(View view, int position);
    }

    public CategoryRecyclerAdapter(Context context, List<BookCategory.Category> list) {
        this.context = context;
        // The list is kept by reference; a null list shows an empty grid.
        this.list = list;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        BookCategory.Category category = list.get(position);
        GlideUtil.loadImage(holder.category_cover, category.getCateimg(), R.drawable.book_defult_background_image_horizontal);
        holder.category_name.setText(category.getCatename());
        // The listener reports the position captured when this cell was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up on each click rather than at bind, so one registered
                // after binding still receives taps.
                if (ListenerManager.getInstance().getOnGridItemClickListener() != null)
                    ListenerManager.getInstance().getOnGridItemClickListener().onGridItemClickListener(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class CategoryViewHolder extends BaseViewHolder {
        ImageView category_cover;
        TextView category_name;

        CategoryViewHolder(View itemView) {
            super(itemView);
            category_cover = (ImageView) itemView.findViewById(R.id.category_cover);
            category_name = (TextView) itemView.findViewById(R.id.category_name);
        }
    }
}
