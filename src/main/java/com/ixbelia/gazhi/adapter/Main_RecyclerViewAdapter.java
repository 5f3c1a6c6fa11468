/*
 * Shows the home feed's books in a RecyclerView, one item_recyclerview card per BookInfo. A book
 * at position 0 whose id is "-1" is drawn as a text header with its title and today's date instead
 * of an image. Every other card sizes its image to half the screen width, with a height from the
 * book's per value, then loads the cover. Taps go to the OnItemClickListener set through
 * setOnItemClickListener.
 */
package com.ixbelia.gazhi.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.BookInfo;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页瀑布流转配界面
 */
public class Main_RecyclerViewAdapter extends RecyclerView.Adapter<Main_RecyclerViewAdapter.MyViewHolder> {
    private Context context;
    private List<BookInfo> bookList;
    private OnItemClickListener onItemClickListener;
    /**
     * Scratch values overwritten on each bind rather than per-row state.
     */
    private int cw, ch;
    private Float per;
    private int width, kuan, gao;
   /**
    * One flag per book present at construction, with only the first set to true; later changes to
    * bookList do not resize it.
    */
   private List<Boolean> isClicks;
    private List<Integer> heights = new ArrayList<>();

    public Main_RecyclerViewAdapter(Context context, List<BookInfo> bookList) {
        this.context = context;
        this.bookList = bookList;
        isClicks = new ArrayList<>();
        for(int i = 0; i<bookList.size(); i++) {
            if(i == 0) {
                isClicks.add(true);
            } else {
                isClicks.add(false);
            }
        }
    }

    /**
     * Receives the tapped item view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_recyclerview, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(contentView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final BookInfo bean = bookList.get(position);
        // The header case needs both position 0 and the id "-1"; both branches set both
        // visibilities, so a recycled holder switches correctly between header and image modes.
        if(position == 0 && bean.getId().equals("-1")) { //分类
            holder.category_bg.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.text3.setText(bean.getTitle());
            holder.text1.setText(Util.getNowDate());
        } else {
            holder.category_bg.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            if (bean != null) {
                // cw, ch and per arrive as strings and are parsed on every bind; a value that is
                // not a number throws here.
                cw = Integer.parseInt(bean.getCw());
                ch = Integer.parseInt(bean.getCh());
                per = Float.parseFloat(bean.getPer());
                // The image view's context must be an Activity for this cast to succeed.
                width = ((Activity) holder.imageView.getContext()).getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽度
                kuan = width / 2;// imageview的宽度
                // Height follows the aspect ratio per at half the screen width. For example, a
                // width of 1080 gives 540, and per 0.75 gives a height of 720. When per is 0, the
                // height wraps the image.
                if (per != 0) {
                    gao = Math.round(kuan / per);
                } else {
                    gao = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                params.width = kuan;
                params.height = gao;
                holder.imageView.setLayoutParams(params);
            }

            GlideUtil.loadImage(holder.imageView, bookList.get(position).getCover());

        }

        //设置条目的单击监听事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, so the listener reports the position from
                // this holder's last bind; with no listener set, taps do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null bookList counts as empty.
        return bookList == null ? 0 : bookList.size();
    }

    /**
     * Views of one card: the cover image, the header background and three text lines, of which
     * binding fills text1 and text3.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private RelativeLayout category_bg;
        private TextView text1, text2, text3;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_imageView);
            category_bg = (RelativeLayout) itemView.findViewById(R.id.category_bg);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            text3 = (TextView) itemView.findViewById(R.id.text3);
        }
    }
}
