/*
 * Shows one work and its chapters for editing. fillView asks novel_get with "nid" for the title
 * and cover. Every onResume asks chapter_get with "novel_id", so the chapters come back fresh
 * after the editor or the preview closes. Both answers arrive in handleActionSuccess by action
 * name, and the chapter answer refills list in place because the adapter holds that same list.
 * Taps from the adapter arrive in onItemClickListener by row position, and the loaded title and
 * cover are passed on to the editor and the preview.
 */
package com.ixbelia.gazhi.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.ChapterListadapter;
import com.ixbelia.gazhi.bean.BookEdit;
import com.ixbelia.gazhi.bean.BookInfo;
import com.ixbelia.gazhi.bean.ChapterInfo;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.view.SwipeItemLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品管理: one work of the author ("novel_id"): its info (novel_getsingle) and its chapters
 * (chapter_get) in ChapterListadapter, which deletes and submits them itself. "新建章节" and a
 * chapter's edit button open CreatWorksActivity; a chapter row opens its preview
 * (BookDetailsActivity type 1). The chapters reload whenever the screen returns.
 */
public class BookContentEditActivity extends BaseActivity implements ChapterListadapter.OnItemClickListener {
    /**
     * 0 when the "novel_id" extra is absent; every request and every screen opened from here
     * carries this id.
     */
    private int novel_id;
    /**
     * Title and cover stay empty until novel_get answers, so opening a chapter before then passes
     * empty strings on.
     */
    private String title = "";
    private String cover = "";
    private TextView book_title;
    private ImageView book_cover;
    private RecyclerView recyclerView;
    private ChapterListadapter adapter;
    /**
     * Owned by this screen and shared with ChapterListadapter; it is cleared and refilled, never
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<ChapterInfo.Chapter> list = new ArrayList<>();
    private OKhttpRequest request;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_book_content_edit);
        ((TextView) findViewById(R.id.text_title)).setText("作品管理");
        book_title = (TextView) findViewById(R.id.book_title);
        book_cover = (ImageView) findViewById(R.id.book_cover);
        recyclerView = (RecyclerView) findViewById(R.id.chapter_recyclerview);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
    }

    @Override
    public void initData() throws Exception {
        novel_id = getIntent().getIntExtra("novel_id", 0);
        adapter = new ChapterListadapter(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        request = new OKhttpRequest(this);
        // Chapters may be added, deleted or submitted here, so the works list reloads on return.
        setResult(RESULT_OK);
    }

    @Override
    public void fillView() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("nid", "" + novel_id);
        request.get(BookEdit.class, "novel_get", UrlUtils.NOVEL_GET, params);
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.add_chapter).setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", "" + novel_id);
        request.get(ChapterInfo.class, "chapter_get", UrlUtils.CHAPTER_GET, params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.add_chapter:
                editChapter(0);
                break;
        }
    }

    /**
     * The edit button edits the chapter; a tap elsewhere on the row previews it.
     */
    @Override
    public void onItemClickListener(View view, int number, int position) {
        // A tap can arrive after a reload has shrunk the list; a position that is no longer in the
        // list is ignored instead of being read out of range.
        if (position >= list.size()) {
            return;
        }
        ChapterInfo.Chapter chapter = list.get(position);
        if (view.getId() == R.id.edit_this_chapter) {
            editChapter(chapter.getChapter_id());
        } else {
            BookDetailsActivity.goToBookDetailActivity(this, novel_id, 1, cover, title, chapter.getChapter_id(), 0);
        }
    }

    /**
     * Opens the chapter editor; chapter_id 0 writes a new chapter.
     */
    private void editChapter(int chapter_id) {
        // The editor is started without asking for a result; the chapter list still refreshes
        // because onResume reloads it when this screen returns.
        Intent intent = new Intent(this, CreatWorksActivity.class);
        intent.putExtra("novel_id", novel_id);
        intent.putExtra("chapter_id", chapter_id);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if ("novel_get".equals(actionName)) {
            BookInfo info = ((BookEdit) object).getList();
            // A null info leaves the title and cover as they were, empty on the first load.
            if (info != null) {
                title = info.getTitle();
                cover = info.getCover();
                book_title.setText(title);
                GlideUtil.loadImage(book_cover, cover);
            }
        } else if ("chapter_get".equals(actionName)) {
            ChapterInfo chapterInfo = (ChapterInfo) object;
            // Example: three chapters are shown and one is deleted in the editor; the next answer
            // with two chapters clears the three and adds the two. A null list leaves the screen
            // empty.
            list.clear();
            if (chapterInfo.getList() != null) {
                list.addAll(chapterInfo.getList());
            }
            adapter.notifyDataSetChanged();
        }
    }
}
