package com.ixbelia.gazhi.activity;

import android.os.Bundle;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.fragment.SearshFragment;

/**
 * 看全部: the whole list of one discover section. Extras "type" (0 编辑推荐, 1 本周最热, 2 爽读专区,
 * 3 尝鲜) and "title". The list is SearshFragment's book-list mode.
 */
public class BookListActivity extends BaseActivity {
    private SearshFragment fragment;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_book_list);
    }

    @Override
    public void initData() throws Exception {
        fragment = new SearshFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fr, fragment).commit();
    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {

    }

    /**
     * The fragment's views exist once the activity has started, so the list is asked for here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fragment.show(0, getIntent().getIntExtra("type", 0), null, getIntent().getStringExtra("title"));
    }
}
