/*
 * Builds one chapter as an ordered list of CreatAddChapter lines held in list, which
 * CreatContentAdapter shares and changes in place. On creation a saved draft is read first in
 * fillCacheData. fillView then asks for the speakers and, only for an existing chapter with no
 * draft, the uploaded content. Text lines come back from EditContentActivity through
 * onActivityResult, while pictures from PhotoDialog and recordings from AudioRecordButton are
 * uploaded first and added when handleActionSuccess gets their URL. Any change sets changed,
 * onPause turns it into a draft, and upload numbers the lines and posts them as JSON.
 */
package com.ixbelia.gazhi.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.CreatContentAdapter;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.bean.CreatAddChapter;
import com.ixbelia.gazhi.bean.CreatChapterDB;
import com.ixbelia.gazhi.bean.CreatRoleBean;
import com.ixbelia.gazhi.bean.ImageBean;
import com.ixbelia.gazhi.bean.PreviewBean;
import com.ixbelia.gazhi.dialog.PhotoDialog;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.manager.AudioRecordButton;
import com.ixbelia.gazhi.manager.MediaManager;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.Constants;
import com.ixbelia.gazhi.utils.Util;

import org.litepal.crud.DataSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑章节: the lines of one chapter (text, image or voice), shown by CreatContentAdapter.
 * Extras: "novel_id" (the work), "chapter_id" (0 or absent for a new chapter), "title".
 * The speakers come from novelrole_get. A text line is written in EditContentActivity (request 0
 * changes the line at "pos", 1 inserts above it, 2 inserts below it or appends); pictures and
 * recordings are uploaded and their URL kept in cnt. While editing, the lines are kept as a draft
 * (CreatChapterDB, LitePal) that is read back when the chapter is opened again. "上传" sends
 * chapter_add under the action "addChapter", whose success HomeActivity handles by clearing the
 * drafts; "预览" opens BookDetailsActivity type 2 with the lines.
 */
public class CreatWorksActivity extends BaseActivity {
    /**
     * True when the lines changed since the draft was last saved (CreatContentAdapter sets it when
     * it deletes a line); the draft is saved when the screen is left.
     */
    public boolean changed = false;
    /**
     * Both are 0 when the extra is absent. The novel_id and chapter_id pair keys the draft table,
     * so a new chapter's draft is stored under chapter_id 0 and is picked up by the next new
     * chapter of the same work.
     */
    private int novel_id;
    private int chapter_id;
    /**
     * Passed unchanged to the preview; it is null when the extra is missing.
     */
    private String title;
    private RecyclerView recyclerView;
    private CreatContentAdapter adapter;
    /**
     * Shared by reference with CreatContentAdapter, so every change made here is followed by a
     * notify call for the rows to update.
     */
    private ArrayList<CreatAddChapter> list = new ArrayList<>();
    /**
     * The speakers in EditContentActivity's order: third-person role 0, the narrator "旁白",
     * the first-person roles, the other third-person roles. flag marks the one last chosen.
     */
    private ArrayList<CreatAddChapter> nameList = new ArrayList<>();
    /**
     * Runs parallel to nameList by index and holds the strings "true" or "false"; it is sent to
     * EditContentActivity and read back from its result, and speaker() uses the entry marked
     * "true".
     */
    private ArrayList<String> flag = new ArrayList<>();
    private OKhttpRequest request;
    private PhotoDialog photoDialog;
    /**
     * The line whose picture is being chosen, or -1 for a new picture line.
     */
    private int imagePos = -1;
    /**
     * Length of the last recording, held until its upload answers and then stored in the date
     * field of the new voice line.
     */
    private int voiceTime;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_creat_works);
        ((TextView) findViewById(R.id.text_title)).setText("编辑章节");
        TextView textView_right = (TextView) findViewById(R.id.textView_right);
        textView_right.setVisibility(View.VISIBLE);
        textView_right.setText("上传");
        recyclerView = (RecyclerView) findViewById(R.id.creat_recyclerview);
    }

    @Override
    public void initData() throws Exception {
        Intent intent = getIntent();
        novel_id = intent.getIntExtra("novel_id", 0);
        chapter_id = intent.getIntExtra("chapter_id", 0);
        title = intent.getStringExtra("title");
        request = new OKhttpRequest(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // The adapter receives the same list, flag and nameList objects, plus this activity and
        // the layout manager; these lists are therefore only cleared and refilled, never
        // reassigned.
        adapter = new CreatContentAdapter(this, list, flag, nameList, novel_id, this, recyclerView, manager);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        photoDialog = new PhotoDialog(this);
        photoDialog.setOnPhotoListener(new PhotoDialog.OnPhotoListener() {
            @Override
            public void onPhoto(File file) {
                // Each picked photo is uploaded at once under "upload_image"; imagePos, set before
                // the dialog opened, later decides where the URL goes.
                showLoadingDialog();
                request.upLoadFilePost("upload_image", file.getName(), file.getPath());
            }
        });
        AudioRecordButton record = (AudioRecordButton) findViewById(R.id.creat_record);
        record.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath, String fileName) {
                // The line's date field is an int, so the length in seconds is rounded before it
                // is stored; the upload is matched back by its action name "upload_voice".
                voiceTime = Util.ROUND_HALF_UP(seconds);
                showLoadingDialog();
                request.upLoadFilePost("upload_voice", fileName, filePath);
            }
        }, (TextView) findViewById(R.id.creat_voice_hint), (ImageView) findViewById(R.id.imageView_anim));
    }

    @Override
    protected void fillCacheData() throws Exception {
        // Runs after initData, so the adapter already exists, and before fillView, whose check of
        // list.size() decides whether the server copy is still needed.
        List<CreatChapterDB> drafts = DataSupport.where("novel_id = ? and chapter_id = ?", "" + novel_id, "" + chapter_id).find(CreatChapterDB.class);
        if (drafts.size() > 0) {
            // The draft's content is the JSON that saveDraft wrote from list; a null parse result
            // adds nothing. Only the first matching row is read, and saveDraft keeps at most one.
            List<CreatAddChapter> lines = new Gson().fromJson(drafts.get(0).getContent(), new TypeToken<List<CreatAddChapter>>() {
            }.getType());
            if (lines != null) {
                list.addAll(lines);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fillView() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("novelid", "" + novel_id);
        // The roles load on every open, draft or not, because the text, picture and voice lines
        // all need speakers.
        request.get(CreatRoleBean.class, "getRole", UrlUtils.GETROLE, params);
        // A chapter already uploaded is read from the server unless a draft of it was found.
        if (chapter_id != 0 && list.size() == 0) {
            Map<String, String> map = new HashMap<>();
            map.put("chapter_id", "" + chapter_id);
            request.get(PreviewBean.class, "chaptercontent_get", UrlUtils.CHAPTERCONTENT_GET, map);
        }
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.textView_right).setOnClickListener(this);
        findViewById(R.id.creat_add_text).setOnClickListener(this);
        findViewById(R.id.creat_add_image).setOnClickListener(this);
        findViewById(R.id.creat_preview).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.textView_right:
                upload();
                break;
            case R.id.creat_add_text:
                // Request 2 at the end of the list appends the line.
                Intent intent = new Intent(this, EditContentActivity.class);
                intent.putParcelableArrayListExtra("nameList", nameList);
                intent.putStringArrayListExtra("flag", flag);
                intent.putExtra("postion", list.size());
                intent.putExtra("bookId", novel_id);
                startActivityForResult(intent, 2);
                break;
            case R.id.creat_add_image:
                showSelectImage(-1, 0);
                break;
            case R.id.creat_preview:
                if (list.size() == 0) {
                    showToast("请先添加内容");
                } else {
                    BookDetailsActivity.goToBookDetailActivity(this, novel_id, 2, "", title, chapter_id, list);
                }
                break;
        }
    }

    /**
     * Picks a picture for the line at pos (CreatContentAdapter's "修改" on a picture line, which
     * keeps its side post), or for a new line when pos is -1.
     */
    public void showSelectImage(int pos, int post) {
        // Any popup the adapter has open is closed before the photo dialog is shown; the post
        // argument is not used here.
        adapter.closePopWindow();
        imagePos = pos;
        photoDialog.show();
    }

    /**
     * The speaker of new picture and voice lines: the role last chosen in the line editor, or the
     * first-person role when that is the narrator or none.
     */
    private CreatAddChapter speaker() {
        // Example: nameList is [third A, 旁白, first C, third B] and flag is [false, true, false,
        // false]. Index 1 is marked but is the narrator, so it is skipped, and C, the first role
        // of type 1, is returned. With no type-1 role and nothing marked, the result is null,
        // which line() turns into a narrator line.
        CreatAddChapter first = null;
        for (int i = 0; i < nameList.size(); i++) {
            CreatAddChapter role = nameList.get(i);
            if (i < flag.size() && "true".equals(flag.get(i)) && role.getRole_type() != 0) {
                return role;
            }
            if (first == null && role.getRole_type() == 1) {
                first = role;
            }
        }
        return first;
    }

    /**
     * A line spoken by role (the narrator when null): first-person roles on the right (post 3),
     * third-person ones on the left (post 1), the narrator in the middle (post 2).
     */
    private CreatAddChapter line(CreatAddChapter role, String cnt, int cnt_type, int date) {
        // Narrator lines get role id 0, the name "旁白", no picture and post 2; a role of type 0 is
        // handled the same way as no role.
        if (role == null || role.getRole_type() == 0) {
            return new CreatAddChapter(0, cnt, 0, cnt_type, "旁白", "", "", 2, date);
        }
        CreatAddChapter line = new CreatAddChapter(role.getRoleid(), cnt, 0, cnt_type, role.getRolename(),
                role.getRoleimg(), role.getRoleimg_origin(), role.getRolePost(), date);
        // The constructor takes no role type, so it is copied onto the line after construction.
        line.setRole_type(role.getRole_type());
        return line;
    }

    private void addLine(CreatAddChapter line) {
        list.add(line);
        // Only the new row is notified, and the view scrolls to it; setting changed makes the next
        // onPause save a draft.
        adapter.notifyItemInserted(list.size() - 1);
        recyclerView.scrollToPosition(list.size() - 1);
        changed = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A true return from photoDialog.onActivityResult ends the method here. A cancelled edit,
        // or a result without data, also changes nothing.
        if (photoDialog.onActivityResult(requestCode, resultCode, data)
                || resultCode != RESULT_OK || data == null) {
            return;
        }
        adapter.closePopWindow();
        // When the editor sets "retrieve_Roles", its speaker list replaces the current one;
        // otherwise the current speakers stay.
        if (data.getBooleanExtra("retrieve_Roles", false)) {
            nameList.clear();
            nameList.addAll(data.<CreatAddChapter>getParcelableArrayListExtra("nameList"));
        }
        flag.clear();
        flag.addAll(data.getStringArrayListExtra("flag"));
        // CreatContentAdapter marks a flag for every speaker.
        while (flag.size() < nameList.size()) {
            flag.add("false");
        }
        String content = data.getStringExtra("content");
        // "pos" is 0 when absent. A null "addChapter" means no speaker was chosen in the editor.
        int pos = data.getIntExtra("pos", 0);
        CreatAddChapter role = data.getParcelableExtra("addChapter");
        switch (requestCode) {
            case 0:
                if (pos < list.size()) {
                    CreatAddChapter old = list.get(pos);
                    // With no speaker in the result, the existing line object keeps its speaker
                    // and only gets the new text. With a speaker, a new line is built for that
                    // speaker that keeps the old content type and date. A pos past the end changes
                    // nothing.
                    CreatAddChapter line = role == null ? old : line(role, content, old.getCnt_type(), old.getDate());
                    line.setCnt(content);
                    list.set(pos, line);
                }
                break;
            case 1:
                // Example: pos 5 with three lines inserts at index 3, the end, instead of
                // throwing.
                list.add(Math.min(pos, list.size()), line(role, content, Constants.TEXT_CNT_TYPE, 0));
                break;
            case 2:
                // Appending scrolls to the new last row; an insert inside the list leaves the
                // scroll position where it is.
                if (pos >= list.size()) {
                    list.add(line(role, content, Constants.TEXT_CNT_TYPE, 0));
                    recyclerView.scrollToPosition(list.size() - 1);
                } else {
                    list.add(pos, line(role, content, Constants.TEXT_CNT_TYPE, 0));
                }
                break;
        }
        // Inserts shift the positions of the rows after them, so the whole list is redrawn rather
        // than a single row.
        adapter.notifyDataSetChanged();
        changed = true;
    }

    private void upload() {
        if (list.size() == 0) {
            showToast("请先添加内容");
            return;
        }
        // The idx values are renumbered from the current order on every upload, so lines moved or
        // deleted since the last upload still go out as 0, 1, 2 and so on.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIdx(i);
        }
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", "" + novel_id);
        // Only a chapter that already exists sends its chapter_id; a new chapter sends the work
        // and the content alone.
        if (chapter_id != 0) {
            params.put("chapter_id", "" + chapter_id);
        }
        params.put("is_free", "1");
        params.put("content", new Gson().toJson(list));
        showLoadingDialog();
        // The answer comes back under "addChapter" with no result class, and the loading dialog
        // stays open until it arrives.
        request.post(null, "addChapter", UrlUtils.CHAPTER, params);
    }

    /**
     * Keeps the lines as this chapter's draft, replacing an older one.
     */
    private void saveDraft() {
        // Deleting first keeps at most one draft per novel_id and chapter_id pair; an empty list
        // deletes the draft and saves nothing.
        DataSupport.deleteAll(CreatChapterDB.class, "novel_id = ? and chapter_id = ?", "" + novel_id, "" + chapter_id);
        if (list.size() > 0) {
            CreatChapterDB draft = new CreatChapterDB();
            draft.setNovel_id(novel_id);
            draft.setChapter_id(chapter_id);
            draft.setContent(new Gson().toJson(list));
            draft.save();
        }
        changed = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen is left; the draft is written only when something
        // changed since the last save.
        MediaManager.pause();
        if (changed) {
            saveDraft();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released here after onPause has already paused it.
        MediaManager.release();
        super.onDestroy();
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        switch (actionName) {
            case "getRole":
                CreatRoleBean.ListBean roles = ((CreatRoleBean) object).getList();
                nameList.clear();
                // Missing role groups are treated as empty lists, so nameList always holds at
                // least the narrator. Example: third-person [A, B] and first-person [C] give [A,
                // 旁白, C, B], and flag becomes four "false" entries, which clears any earlier
                // choice.
                List<CreatRoleBean.ListBean.FirstpersonBean> first = roles == null || roles.getFirstperson() == null
                        ? new ArrayList<CreatRoleBean.ListBean.FirstpersonBean>() : roles.getFirstperson();
                List<CreatRoleBean.ListBean.ThirdpersonBean> third = roles == null || roles.getThirdperson() == null
                        ? new ArrayList<CreatRoleBean.ListBean.ThirdpersonBean>() : roles.getThirdperson();
                if (third.size() > 0) {
                    nameList.add(role(third.get(0).getId(), third.get(0).getRolename(), third.get(0).getRoleimg(), third.get(0).getRoleimg_origin(), 3));
                }
                nameList.add(role("0", "旁白", "", "", 0));
                for (CreatRoleBean.ListBean.FirstpersonBean f : first) {
                    nameList.add(role(f.getId(), f.getRolename(), f.getRoleimg(), f.getRoleimg_origin(), 1));
                }
                for (int i = 1; i < third.size(); i++) {
                    nameList.add(role(third.get(i).getId(), third.get(i).getRolename(), third.get(i).getRoleimg(), third.get(i).getRoleimg_origin(), 3));
                }
                flag.clear();
                for (int i = 0; i < nameList.size(); i++) {
                    flag.add("false");
                }
                break;
            case "chaptercontent_get":
                PreviewBean.ListBean chapter = ((PreviewBean) object).getList();
                // The server content is used only while the list is still empty, so a draft or
                // lines added before the answer arrives are not overwritten.
                if (chapter != null && chapter.getContent() != null && list.size() == 0) {
                    list.addAll(chapter.getContent());
                    adapter.notifyDataSetChanged();
                }
                break;
            case "upload_image":
                dismissDialog();
                String url = ((ImageBean) object).getList().getOrigin();
                // An imagePos inside the list replaces the picture of that line in place; -1, or a
                // position no longer in the list, adds a new picture line.
                if (imagePos >= 0 && imagePos < list.size()) {
                    list.get(imagePos).setCnt(url);
                    adapter.notifyItemChanged(imagePos);
                    changed = true;
                } else {
                    addLine(line(speaker(), url, Constants.IMAGE_CNT_TYPE, 0));
                }
                break;
            case "upload_voice":
                dismissDialog();
                // The voice upload answers with the same ImageBean shape; its origin URL becomes
                // the line's content and voiceTime its date.
                addLine(line(speaker(), ((ImageBean) object).getList().getOrigin(), Constants.VOICE_CNT_TYPE, voiceTime));
                break;
            case "addChapter":
                dismissDialog();
                // changed is cleared before finish, so the onPause that follows does not save the
                // uploaded lines back as a draft.
                changed = false;
                if (HomeActivity.homeActivity != null) {
                    HomeActivity.homeActivity.handleActionSuccess(actionName, object);
                } else {
                    // Without a live HomeActivity the drafts are cleared here instead, and this
                    // deletes every CreatChapterDB row, not only this chapter's.
                    DataSupport.deleteAll(CreatChapterDB.class);
                }
                showToast("上传成功");
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private CreatAddChapter role(String id, String name, String img, String origin, int type) {
        // Builds a speaker entry with empty content, content type 0, post 1 and date 0. parseInt
        // throws on a non-numeric id; the id "12", for example, gives role id 12.
        CreatAddChapter role = new CreatAddChapter(Integer.parseInt(id), "", 0, 0, name, img, origin, 1, 0);
        role.setRole_type(type);
        return role;
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // Any failed request, upload or chapter send closes the loading dialog, and the server's
        // message is shown when there is one.
        dismissDialog();
        String message = ((BaseResponse) object).getMessage();
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }
}
