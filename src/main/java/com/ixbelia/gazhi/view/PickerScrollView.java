/*
 * Draws a list of categories as a wheel around the view's middle and lets a vertical drag change
 * which one is selected. mCurrentSelected and mMoveLen together give every row's position:
 * onTouchEvent moves them during a drag, onDraw turns them into y, text size and alpha, and settle
 * animates mMoveLen back to zero on release before handing the selected Category to the
 * onSelectListener. A tap without a drag also settles and reports the current name again.
 */
package com.ixbelia.gazhi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ixbelia.gazhi.bean.BookCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of category names. The selected name sits in the middle, largest and darkest;
 * dragging scrolls the names, and on release the wheel settles on the nearest one and reports it.
 */
public class PickerScrollView extends View {

    public interface onSelectListener {
        void onSelect(BookCategory.Category pickers);
    }

    /**
     * Always a private copy and never null; setData replaces it.
     */
    private List<BookCategory.Category> mDataList = new ArrayList<>();
    /**
     * Index of the middle name; setData keeps it inside the list, and it is 0 when the list is
     * empty.
     */
    private int mCurrentSelected;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMaxTextSize;
    private final float mMinTextSize;
    /**
     * Distance between the centres of neighbouring names: 44dp converted to pixels.
     */
    private final float mItemHeight;
    /**
     * How far the selected name is dragged away from the middle, in px.
     */
    private float mMoveLen;
    private float mLastY;
    /**
     * Running settle animation, kept so that a new touch can cancel it.
     */
    private ValueAnimator mSettle;
    private onSelectListener mSelectListener;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#333333"));
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<BookCategory.Category> datas) {
        mDataList = datas == null ? new ArrayList<BookCategory.Category>() : new ArrayList<>(datas);
        // Keeps the old selection where it still fits. With 3 names and selection 5 it becomes 2;
        // with an empty list, min gives -1 and max turns that into 0.
        mCurrentSelected = Math.max(0, Math.min(mCurrentSelected, mDataList.size() - 1));
        mMoveLen = 0;
        invalidate();
    }

    /**
     * Puts the name at index selected in the middle, without reporting it.
     */
    public void setSelected(int selected) {
        if (selected < 0 || selected >= mDataList.size()) {
            return;
        }
        mCurrentSelected = selected;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * wrap_content shows five rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows (5 × 44dp) of height, but resolveSize lets an exact or smaller parent
        // limit win; the width follows the parent or the minimum width.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * 5), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // Distance from the middle at which a name reaches the smallest size; it is at least 1 so
        // a zero-height view does not divide by zero.
        float half = Math.max(centerY, 1f);
        for (int i = 0; i < mDataList.size(); i++) {
            // Rows sit one item height apart from the middle row, and the drag offset shifts all
            // of them.
            float y = centerY + (i - mCurrentSelected) * mItemHeight + mMoveLen;
            // Skips rows lying more than one row beyond the top or bottom edge.
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            // Falls off linearly, from 1 at the middle to 0 at the top or bottom edge. With scale
            // 0.5 the text is 17sp and the alpha is 90 + 82.5, cast to 172.
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / half);
            mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * scale);
            mPaint.setAlpha((int) (90 + 165 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // ascent is negative, so this puts the vertical centre of the text on y rather than
            // its baseline.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            String name = mDataList.get(i).getCatename();
            canvas.drawText(name == null ? "" : name, getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no names there is nothing to drag or report, so the touch goes to View's default
        // handling.
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling marks the animation as cancelled, so its end does not report a name
                // the user is about to change.
                if (mSettle != null) {
                    mSettle.cancel();
                }
                mLastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragged more than half a row: the neighbour becomes the selected name.
                while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    // Subtracting a row keeps every name where it was drawn. With 132 px rows,
                    // mMoveLen 70 becomes -62 while the selection moves up by one.
                    mMoveLen -= mItemHeight;
                }
                // Same in the other direction, stopping at the last name.
                while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += mItemHeight;
                }
                // At the first or last name the loops stop, so this clamp lets the wheel go at
                // most half a row past the end.
                mMoveLen = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        // Returning true keeps the following MOVE and UP events coming to this view.
        return true;
    }

    /**
     * Moves the selected name back to the middle, then reports it.
     */
    private void settle() {
        // Starts from the current offset, so a release at 40 px animates 40 to 0 in 150 ms;
        // mCurrentSelected is already the nearest name.
        mSettle = ValueAnimator.ofFloat(mMoveLen, 0f);
        mSettle.setDuration(150);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSettle.addListener(new AnimatorListenerAdapter() {
            // Set on cancel, so the end callback, which also runs after a cancel, reports nothing.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && mSelectListener != null) {
                    // Relies on the list being non-empty, which onTouchEvent checks before any
                    // settle starts.
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
            }
        });
        mSettle.start();
    }
}
