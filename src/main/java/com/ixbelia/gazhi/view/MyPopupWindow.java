package com.ixbelia.gazhi.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.CategoryRecyclerAdapter;
import com.ixbelia.gazhi.bean.BookCategory;

import java.util.List;

/**
 * Category picker of the book feed: a grid of the categories (CategoryRecyclerAdapter) and a
 * "全部" button, which closes the popup and calls the given listener.
 */
public class MyPopupWindow extends PopupWindow {
    private Activity activity;
    private RecyclerView recyclerView;

    public MyPopupWindow(Activity activity, final View.OnClickListener allClick) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_category, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        View view = getContentView();
        recyclerView = (RecyclerView) view.findViewById(R.id.category_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        view.findViewById(R.id.category_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                allClick.onClick(v);
            }
        });
        // A background lets a touch outside the popup close it.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setOutsideTouchable(true);
    }

    public void setData(List<BookCategory.Category> list) {
        recyclerView.setAdapter(new CategoryRecyclerAdapter(activity, list));
    }
}
