/*
 * Binds one RecyclerView row that shows four author-and-book cards, each filled from one entry of
 * a HotOrBanner list. onFinishInflate looks up the views of all four cards and routes their taps
 * to this view. setData then loads avatars and covers, names, edit times, titles and intros, with
 * card n reading list index n. onClick sends a tap on a card's two "look all" rows to the book
 * detail screen and a tap on its avatar to the author dialog. Taps are ignored until setData has
 * stored non-null data.
 */
package com.ixbelia.gazhi.cell;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.bean.HotOrBanner;
import com.ixbelia.gazhi.dialog.FollowDialogHolder;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CoolReadingItemLayout extends LinearLayout implements ListCell, View.OnClickListener {

    CircleImageView author_cover1;
    TextView author_name1;
    TextView author_create_time1;
    ImageView author_book_cover1;
    TextView author_book_name1;
    TextView author_book_detail1;

    CircleImageView author_cover2;
    TextView author_name2;
    TextView author_create_time2;
    ImageView author_book_cover2;
    TextView author_book_name2;
    TextView author_book_detail2;

    CircleImageView author_cover3;
    TextView author_name3;
    TextView author_create_time3;
    ImageView author_book_cover3;
    TextView author_book_name3;
    TextView author_book_detail3;

    CircleImageView author_cover4;
    TextView author_name4;
    TextView author_create_time4;
    ImageView author_book_cover4;
    TextView author_book_name4;
    TextView author_book_detail4;
    /**
     * List bound by setData; cards 1 to 4 read indexes 1 to 4, so the list needs at least five
     * entries, and index 0 is never read here.
     */
    List<HotOrBanner> cool_reading_list;
    /**
     * Context from the constructor, used to start the book detail screen; the author dialog
     * instead uses the activity passed to setData.
     */
    Context c;
    /**
     * Stays -1 until setData receives non-null data, and onClick ignores every tap while it is -1,
     * which keeps taps from reading a null list.
     */
    int position = -1;
    private Activity activity;

    public CoolReadingItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        c = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        author_cover1 = (CircleImageView) findViewById(R.id.author_cover1);
        author_name1 = (TextView) findViewById(R.id.author_name1);
        author_create_time1 = (TextView) findViewById(R.id.author_create_time1);
        author_book_cover1 = (ImageView) findViewById(R.id.author_book_cover1);
        author_book_name1 = (TextView) findViewById(R.id.author_book_name1);
        author_book_detail1 = (TextView) findViewById(R.id.author_book_detail1);

        author_cover2 = (CircleImageView) findViewById(R.id.author_cover2);
        author_name2 = (TextView) findViewById(R.id.author_name2);
        author_create_time2 = (TextView) findViewById(R.id.author_create_time2);
        author_book_cover2 = (ImageView) findViewById(R.id.author_book_cover2);
        author_book_name2 = (TextView) findViewById(R.id.author_book_name2);
        author_book_detail2 = (TextView) findViewById(R.id.author_book_detail2);

        author_cover3 = (CircleImageView) findViewById(R.id.author_cover3);
        author_name3 = (TextView) findViewById(R.id.author_name3);
        author_create_time3 = (TextView) findViewById(R.id.author_create_time3);
        author_book_cover3 = (ImageView) findViewById(R.id.author_book_cover3);
        author_book_name3 = (TextView) findViewById(R.id.author_book_name3);
        author_book_detail3 = (TextView) findViewById(R.id.author_book_detail3);

        author_cover4 = (CircleImageView) findViewById(R.id.author_cover4);
        author_name4 = (TextView) findViewById(R.id.author_name4);
        author_create_time4 = (TextView) findViewById(R.id.author_create_time4);
        author_book_cover4 = (ImageView) findViewById(R.id.author_book_cover4);
        author_book_name4 = (TextView) findViewById(R.id.author_book_name4);
        author_book_detail4 = (TextView) findViewById(R.id.author_book_detail4);

        findViewById(R.id.linear_look_all1).setOnClickListener(this);
        findViewById(R.id.linear_look_book_all1).setOnClickListener(this);
        findViewById(R.id.linear_look_all2).setOnClickListener(this);
        findViewById(R.id.linear_look_book_all2).setOnClickListener(this);
        findViewById(R.id.linear_look_all3).setOnClickListener(this);
        findViewById(R.id.linear_look_book_all3).setOnClickListener(this);
        findViewById(R.id.linear_look_all4).setOnClickListener(this);
        findViewById(R.id.linear_look_book_all4).setOnClickListener(this);

        author_cover1.setOnClickListener(this);
        author_cover2.setOnClickListener(this);
        author_cover3.setOnClickListener(this);
        author_cover4.setOnClickListener(this);
    }

    @Override
    public void setData(Object data, int position, RecyclerView.Adapter mAdapter, Activity activity) {
        if (data != null) {
            this.activity = activity;
            this.position = position;
            cool_reading_list = (List<HotOrBanner>) data;
            GlideUtil.loadImage(author_cover1, cool_reading_list.get(1).getAuthor_avatar());
            author_name1.setText(cool_reading_list.get(1).getAuthor());
            // Edit time is held in seconds; multiplying by 1000 gives milliseconds, e.g. 1700
            // becomes 1700000.
            author_create_time1.setText(TimeUtil.getMonthAndMin(Long.parseLong(cool_reading_list.get(1).getLastedittime()) * 1000));
            GlideUtil.loadImage(author_book_cover1, cool_reading_list.get(1).getCover(), R.drawable.book_defult_background_image);
            author_book_name1.setText(cool_reading_list.get(1).getTitle());
            author_book_detail1.setText(cool_reading_list.get(1).getIntro());

            GlideUtil.loadImage(author_cover2, cool_reading_list.get(2).getAuthor_avatar());
            author_name2.setText(cool_reading_list.get(2).getAuthor());
            // Appending three zeros to the string before parsing gives the same milliseconds as
            // card 1 for plain digit strings, e.g. "1700" becomes 1700000; a non-numeric value
            // throws NumberFormatException in either form.
            author_create_time2.setText(TimeUtil.getMonthAndMin(Long.parseLong(cool_reading_list.get(2).getLastedittime() + "000")));
            GlideUtil.loadImage(author_book_cover2, cool_reading_list.get(2).getCover(), R.drawable.book_defult_background_image);
            author_book_name2.setText(cool_reading_list.get(2).getTitle());
            author_book_detail2.setText(cool_reading_list.get(2).getIntro());

            GlideUtil.loadImage(author_cover3, cool_reading_list.get(3).getAuthor_avatar());
            author_name3.setText(cool_reading_list.get(3).getAuthor());
            author_create_time3.setText(TimeUtil.getMonthAndMin(Long.parseLong(cool_reading_list.get(3).getLastedittime() + "000")));
            GlideUtil.loadImage(author_book_cover3, cool_reading_list.get(3).getCover(), R.drawable.book_defult_background_image);
            author_book_name3.setText(cool_reading_list.get(3).getTitle());
            author_book_detail3.setText(cool_reading_list.get(3).getIntro());


            GlideUtil.loadImage(author_cover4, cool_reading_list.get(4).getAuthor_avatar());
            author_name4.setText(cool_reading_list.get(4).getAuthor());
            author_create_time4.setText(TimeUtil.getMonthAndMin(Long.parseLong(cool_reading_list.get(4).getLastedittime() + "000")));
            GlideUtil.loadImage(author_book_cover4, cool_reading_list.get(4).getCover(), R.drawable.book_defult_background_image);
            author_book_name4.setText(cool_reading_list.get(4).getTitle());
            author_book_detail4.setText(cool_reading_list.get(4).getIntro());
        }
    }

    @Override
    public void onClick(View v) {
        if (position != -1)
            switch (v.getId()) {
                case R.id.linear_look_all1:
                case R.id.linear_look_book_all1:
                    gotoBookDetail(1);
                    break;
                case R.id.author_cover1:
                    showAuthorInfo(1);
                    break;
                case R.id.linear_look_all2:
                case R.id.linear_look_book_all2:
                    gotoBookDetail(2);
                    break;
                case R.id.author_cover2:
                    showAuthorInfo(2);
                    break;
                case R.id.linear_look_all3:
                case R.id.linear_look_book_all3:
                    gotoBookDetail(3);
                    break;
                case R.id.author_cover3:
                    showAuthorInfo(3);
                    break;
                case R.id.linear_look_all4:
                case R.id.linear_look_book_all4:
                    gotoBookDetail(4);
                    break;
                case R.id.author_cover4:
                    showAuthorInfo(4);
                    break;
            }
    }

    /**
     * The parameter shadows the position field and is a list index from 1 to 4; the book id,
     * cover, title, intro, cidx, idx and author id all come from that entry.
     */
    public void gotoBookDetail(int position) {
        BookDetailsActivity.goToBookDetailActivity(c, cool_reading_list.get(position).getNovel_id(), 0, cool_reading_list.get(position).getCover(), cool_reading_list.get(position).getTitle(), cool_reading_list.get(position).getIntro(), 0, cool_reading_list.get(position).getCidx(), cool_reading_list.get(position).getIdx(), cool_reading_list.get(position).getAuthor_id());
    }

    /**
     * The author id becomes a String by concatenation; the new holder is not stored, so this call
     * relies on its constructor alone.
     */
    public void showAuthorInfo(int pos) {
        new FollowDialogHolder(activity, null, cool_reading_list.get(pos).getAuthor_id()+"");
    }
}
