/*
 * Drives two kinds of list from one adapter, chosen by the type given at construction. With type 0
 * it shows a header row and then one row per works entry, and the header opens
 * RoleManagementActivity for a logged-in user. Other types show at most 20 BookInfo entries with
 * no header. Binding goes from onBindViewHolder through setContent to onImageClick, and each step
 * picks workList or list by the same type field. A cover tap then opens BookDetailsActivity for
 * type 1, or the content editor for a logged-in user otherwise.
 */
package com.ixbelia.gazhi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.BookContentEditActivity;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.activity.RoleManagementActivity;
import com.ixbelia.gazhi.bean.BookInfo;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.bean.WorksBean;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.utils.GlideUtil;

import java.util.List;

public class ReadingRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BookInfo> list;
    /**
     * Read only when type is 0; list is read for any other type.
     */
    private List<WorksBean.Works> workList;

    private int ONE = 1;
    private int TWO = 2;
    /**
     * getItemCount, setContent and onImageClick test for 0 and otherwise use list, while
     * getItemViewType and onBindViewHolder test for 1.
     */
    private int type;
    /**
     * Set only by the first constructor, and used only to open book details on the type-1 path.
     */
    private Activity activity;

    public ReadingRecordAdapter(int type, Context context, List<BookInfo> list, Activity activity) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.activity = activity;
    }

    /**
     * Leaves list and activity null, so this constructor matches the type-0 paths that read
     * workList.
     */
    public ReadingRecordAdapter(int type, List<WorksBean.Works> workList, Context context) {
        this.context = context;
        this.workList = workList;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BaseViewHolder holder = null;
        View convertView = null;
        // The header inflates new_work_item and the works rows inflate item_mywork; the holder
        // class is what onBindViewHolder later checks.
        if (viewType == ONE) {
            //ONE类型的布局填充
            convertView = LayoutInflater.from(context).inflate(R.layout.new_work_item, parent, false);
            holder = new AddMyWorkViewHolder(convertView);
        } else if (viewType == TWO) {
            //TWO类型的布局填充
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mywork, parent, false);
            holder = new MyWorkViewHolder(convertView);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mywork, parent, false);
            holder = new MyWorkViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddMyWorkViewHolder) {
            ((AddMyWorkViewHolder) holder).real.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while logged out does nothing.
                    if (UserInfo.getInstance().isLogin()) {
                        context.startActivity(new Intent(context, RoleManagementActivity.class));
                    }
                }
            });
        } else if (holder instanceof MyWorkViewHolder) {
            // Type 1 has no header, so row and data index match; otherwise the header takes
            // position 0. For example, position 2 binds workList entry 1.
            if (type == 1) {
                // personal_book_progress is the text view that setContent receives as book_name.
                setContent(((MyWorkViewHolder) holder).imageView, ((MyWorkViewHolder) holder).personal_book_progress, position);
            } else {
                setContent(((MyWorkViewHolder) holder).imageView, ((MyWorkViewHolder) holder).personal_book_progress, position - 1);
            }
        }

    }

    public void onImageClick(final ImageView imageView, final int position) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cover, title and id each come from whichever list the type selects, at the
                // already shifted data index.
                String cover;
                if (type == 0) {
                    cover = workList.get(position).getCover();
                } else {
                    cover = list.get(position).getCover();
                }
                String title;
                if (type == 0) {
                    title = workList.get(position).getTitle();
                } else {
                    title = list.get(position).getTitle();
                }
                int id;
                if (type == 0) {
                    id = workList.get(position).getId();
                } else {
                    // BookInfo ids are Strings, and Integer.parseInt throws NumberFormatException
                    // when the id is not a decimal integer.
                    id = Integer.parseInt(list.get(position).getId());
                }

                if (type == 1) {
                    BookDetailsActivity.goToBookDetailActivity(activity, id, 3, cover, title, title, 0, list.get(position).getCidx(), list.get(position).getIdx(), list.get(position).getAuthor_id());

                } else {
                    // Outside type 1 the editor opens only for a logged-in user; otherwise the tap
                    // does nothing.
                    if (UserInfo.getInstance().isLogin()) {
                        Intent intent = new Intent(context, BookContentEditActivity.class);
                        intent.putExtra("novel_id", workList.get(position).getId());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // For type 0, a null list gives 0 rows with no header; otherwise the header adds one row,
        // so an empty workList still shows 1 row. Other types cap the count at 20, so 35 entries
        // give 20 rows.
        int size = 0;
        if (type == 0) {
            size = workList == null ? 0 : workList.size() + 1;
        } else {
            size = list == null ? 0 : (list.size() <= 20 ? list.size() : 20);
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // With type 1 every row is a plain works row, so no header is ever created.
        if (type == 1) {
            return TWO;
        } else {
            int viewType = 0;
            //第一个item应该加载Header
            if (position == 0) {
                viewType = ONE;
            } else {
                viewType = TWO;
            }
            return viewType;
        }
    }

    public void setContent(ImageView imageView, TextView book_name, int position) {

        String url;
        if (type == 0) {
            url = workList.get(position).getCover();
        } else {
            url = list.get(position).getCover();

        }
        GlideUtil.loadImage(imageView, url, R.drawable.book_defult_background_image);
        // Type 0 shows the work's title, and other types show the book's author in the same text
        // view.
        book_name.setText(type == 0 ? workList.get(position).getTitle() : list.get(position).getAuthor());

        // Each bind replaces the cover's click listener, so a recycled row opens the entry it now
        // shows.
        onImageClick(imageView, position);
    }

    private class AddMyWorkViewHolder extends BaseViewHolder {
        RelativeLayout real;

        public AddMyWorkViewHolder(View itemView) {
            super(itemView);
            real = (RelativeLayout) itemView.findViewById(R.id.one_lay);
        }
    }

    private class MyWorkViewHolder extends BaseViewHolder {
        TextView personal_book_progress;
        ImageView imageView;

        public MyWorkViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_add_mywork);
            personal_book_progress = itemView.findViewById(R.id.personal_book_progress);
        }
    }
}
