package com.ixbelia.gazhi.activity;

import android.widget.TextView;

import com.ixbelia.gazhi.R;

/**
 * 分类书籍列表: the books of one category (extras "cateid" int and "title"), opened from the
 * category cells of the hot feed. It is MainActivity's two-column feed, which reads "cateid" and
 * starts its category header on it.
 */
public class BookCateActivity extends MainActivity {

    @Override
    public void initViewFromXML() throws Exception {
        super.initViewFromXML();
        ((TextView) findViewById(R.id.text_category_name)).setText(getIntent().getStringExtra("title"));
    }
}
