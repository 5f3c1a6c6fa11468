/*
 * Collects a work's roles, plus the title, category and cover when the work is new, and saves them
 * through a chain of requests. initViewFromXML picks the mode from "bookId" before anything else
 * runs, and fillView either seeds blank rows or asks novelrole_get. A photo for the cover or for a
 * role goes through PhotoDialog and one upload, whose action name is chosen by photoTarget. Saving
 * checks the input, creates the work first when needed, then queues one novelrole_add per deleted
 * role and per kept role in roleRequests. These are sent one at a time, each success triggering
 * the next, and the screen finishes once the queue is empty.
 */
package com.ixbelia.gazhi.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.RoleRecyclerViewAdapter;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.bean.BookCategory;
import com.ixbelia.gazhi.bean.BookEdit;
import com.ixbelia.gazhi.bean.CreatRoleBean;
import com.ixbelia.gazhi.bean.ImageBean;
import com.ixbelia.gazhi.dialog.PhotoDialog;
import com.ixbelia.gazhi.dialog.SelectCategoryDialog;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.GlideUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建作品 / 角色管理。
 * Without extras it creates a work: title, category (SelectCategoryDialog over novel_catelist),
 * cover (PhotoDialog, then upload) and roles; saving sends novel_addnovel, then novelrole_add for
 * each role, and opens CreatWorksActivity on the new work.
 * With "bookId" (EditContentActivity, request 3) it edits that work's roles, read with
 * novelrole_get; saving removes the deleted roles (novelrole_add act=del), adds the new ones and
 * saves the others under their id, then returns RESULT_OK with "roleIdArray", the deleted ids.
 * The roles are RoleRecyclerViewAdapter's list, whose last element is its "add" row. The first role
 * is the first-person one (roletype 1, shown right, never deleted), the others are third-person
 * (roletype 3).
 */
public class RoleManagementActivity extends BaseActivity implements RoleRecyclerViewAdapter.OnItemClickListener {
    /**
     * 0 when no extra was given. In create mode it is replaced by the new work's id once
     * novel_addnovel answers, and every role request uses it.
     */
    private int bookId;
    /**
     * Fixed at start from the extra and not changed by that later id, so a completed create still
     * opens the chapter editor.
     */
    private boolean create;
    private TextView textView_right, work_category;
    private EditText work_title;
    private ImageView work_cover;
    private RecyclerView recyclerView;
    private RoleRecyclerViewAdapter adapter;
    /**
     * Shared with RoleRecyclerViewAdapter. First-person roles are stored as ThirdpersonBean too
     * and are told apart by their roletype string.
     */
    private List<CreatRoleBean.ListBean.ThirdpersonBean> roles = new ArrayList<>();
    private OKhttpRequest request;
    private PhotoDialog photoDialog;
    /**
     * What the picked photo is for: -1 the cover, otherwise the role at that position.
     */
    private int photoTarget = -1;
    /**
     * Empty until a cover upload answers; a work can be created with an empty cover.
     */
    private String coverUrl = "";
    /**
     * Stays null until a category is picked in the dialog, and save() refuses to create a work
     * without one.
     */
    private BookCategory.Category category;
    /**
     * The novelrole_add requests still to send; they go one after another.
     */
    private List<Map<String, String>> roleRequests = new ArrayList<>();

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_role_management);
        TextView text_title = (TextView) findViewById(R.id.text_title);
        textView_right = (TextView) findViewById(R.id.textView_right);
        work_category = (TextView) findViewById(R.id.work_category);
        work_title = (EditText) findViewById(R.id.work_title);
        work_cover = (ImageView) findViewById(R.id.work_cover);
        recyclerView = (RecyclerView) findViewById(R.id.role_recyclerview);
        bookId = getIntent().getIntExtra("bookId", 0);
        // Decided here, before initData and fillView run, because the titles and fillView both
        // depend on it.
        create = bookId == 0;
        text_title.setText(create ? "创建作品" : "角色管理");
        textView_right.setVisibility(View.VISIBLE);
        textView_right.setText(create ? "下一步" : "保存");
        if (create) {
            // The title, category and cover fields are shown only when a work is being created.
            findViewById(R.id.role_work_info).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() throws Exception {
        request = new OKhttpRequest(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        adapter = new RoleRecyclerViewAdapter(this, roles, this, manager);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        photoDialog = new PhotoDialog(this);
        photoDialog.setOnPhotoListener(new PhotoDialog.OnPhotoListener() {
            @Override
            public void onPhoto(File file) {
                showLoadingDialog();
                // photoTarget is read when the photo arrives, so the upload's action name, and
                // with it where the URL lands, follows the last tap.
                request.upLoadFilePost(photoTarget == -1 ? "upload_cover" : "upload_role", file.getName(), file.getPath());
            }
        });
    }

    @Override
    public void fillView() throws Exception {
        if (create) {
            // A new work starts with a first-person role, one third-person role and the add row.
            roles.add(new CreatRoleBean.ListBean.ThirdpersonBean("0", "", "", "1", ""));
            roles.add(new CreatRoleBean.ListBean.ThirdpersonBean("0", "", "", "3", ""));
            // Id "0" marks a role not yet on the server, and the fourth argument is the roletype.
            roles.add(new CreatRoleBean.ListBean.ThirdpersonBean("0", "", "", "3", ""));
            adapter.notifyDataSetChanged();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("novelid", "" + bookId);
            // In edit mode the list stays empty until getRole answers.
            request.get(CreatRoleBean.class, "getRole", UrlUtils.GETROLE, params);
        }
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
        textView_right.setOnClickListener(this);
        work_cover.setOnClickListener(this);
        work_category.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.textView_right:
                save();
                break;
            case R.id.work_cover:
                photoTarget = -1;
                photoDialog.show();
                break;
            case R.id.work_category:
                // The category list is fetched on every tap, and the dialog is built from the
                // answer.
                request.get(BookCategory.class, "category", UrlUtils.BOOKCATEGORY, null);
                break;
        }
    }

    /**
     * A role's picture was tapped.
     */
    @Override
    public void onItemClickListener(View view, EditText edit, View next, int pos) {
        // pos is the role's row, used later when "upload_role" answers; the other arguments are
        // not needed here.
        photoTarget = pos;
        photoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so that PhotoDialog can deliver the picked file to its listener.
        photoDialog.onActivityResult(requestCode, resultCode, data);
    }

    private void save() {
        if (create) {
            // The title and category checks apply only when a work is being created.
            if (TextUtils.isEmpty(work_title.getText().toString().trim())) {
                showToast("请输入作品名称");
                return;
            }
            if (category == null) {
                showToast("请选择作品分类");
                return;
            }
        }
        // The last element is the add row; every role before it needs a name and a picture, and
        // a work needs its first-person role and at least one more.
        if (roles.size() < 3) {
            showToast("角色还没填完整诶～");
            return;
        }
        // Example: [first-person, third-person, add row] passes the size check with 3 elements,
        // and this loop then checks indexes 0 and 1, leaving the add row out.
        for (int i = 0; i < roles.size() - 1; i++) {
            if (TextUtils.isEmpty(roles.get(i).getRolename()) || TextUtils.isEmpty(roles.get(i).getRoleimg())) {
                showToast("角色还没填完整诶～");
                return;
            }
        }
        showLoadingDialog();
        // bookId is no longer 0 once novel_addnovel has succeeded, so saving again after a failed
        // role request sends only the roles and does not create the work a second time.
        if (create && bookId == 0) {
            Map<String, String> params = new HashMap<>();
            params.put("title", work_title.getText().toString().trim());
            params.put("cateid", "" + category.getId());
            params.put("cover", coverUrl);
            request.post(BookEdit.class, "novel_addnovel", UrlUtils.NOVEL_ADDNOVEL, params);
        } else {
            sendRoles();
        }
    }

    /**
     * Queues the removals of the deleted roles and the saving of every role, then sends them.
     */
    private void sendRoles() {
        // Cleared first, so a queue left over by an earlier failed save is rebuilt from the
        // current rows.
        roleRequests.clear();
        // Removals are queued before the saves, so the deleted roles are removed before the
        // remaining roles are sent.
        for (Integer id : adapter.getRoleIdArray()) {
            Map<String, String> params = new HashMap<>();
            params.put("novelid", "" + bookId);
            params.put("act", "del");
            params.put("id", "" + id);
            roleRequests.add(params);
        }
        for (int i = 0; i < roles.size() - 1; i++) {
            CreatRoleBean.ListBean.ThirdpersonBean role = roles.get(i);
            Map<String, String> params = new HashMap<>();
            params.put("novelid", "" + bookId);
            params.put("rolename", role.getRolename());
            params.put("roleimg", role.getRoleimg());
            params.put("roleimg_origin", role.getRoleimg_origin());
            params.put("roletype", role.getRoletype());
            // Roles that still hold id "0" are sent without an id; the others carry theirs so they
            // are saved under that id.
            if (!"0".equals(role.getId())) {
                params.put("id", role.getId());
            }
            roleRequests.add(params);
        }
        nextRole();
    }

    private void nextRole() {
        if (roleRequests.size() > 0) {
            // Only the head of the queue is taken and sent, which keeps one novelrole_add in
            // flight; its success calls back here for the next one. A failure goes to
            // handleActionError instead, which leaves the rest unsent.
            request.post(null, "novelrole_add", UrlUtils.ADDROLE, roleRequests.remove(0));
            return;
        }
        // Reaching this point means every queued request succeeded.
        dismissDialog();
        if (create) {
            Intent intent = new Intent(this, CreatWorksActivity.class);
            intent.putExtra("novel_id", bookId);
            intent.putExtra("title", work_title.getText().toString().trim());
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra("roleIdArray", adapter.getRoleIdArray());
            setResult(RESULT_OK, intent);
        }
        // Both paths end this screen; in create mode the editor opened just before takes its
        // place.
        finish();
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        switch (actionName) {
            case "getRole":
                CreatRoleBean.ListBean list = ((CreatRoleBean) object).getList();
                roles.clear();
                // Missing groups are skipped, and each first-person role is converted to a
                // ThirdpersonBean with roletype "1" so that one list can hold both kinds.
                if (list != null && list.getFirstperson() != null) {
                    for (CreatRoleBean.ListBean.FirstpersonBean role : list.getFirstperson()) {
                        roles.add(new CreatRoleBean.ListBean.ThirdpersonBean(role.getId(), role.getRolename(), role.getRoleimg(), "1", role.getRoleimg_origin()));
                    }
                }
                if (list != null && list.getThirdperson() != null) {
                    roles.addAll(list.getThirdperson());
                }
                // This blank entry becomes the adapter's add row, which the save checks leave out.
                roles.add(new CreatRoleBean.ListBean.ThirdpersonBean("0", "", "", "3", ""));
                adapter.notifyDataSetChanged();
                break;
            case "category":
                List<BookCategory.Category> categories = ((BookCategory) object).getList();
                if (categories != null && categories.size() > 0) {
                    final SelectCategoryDialog dialog = new SelectCategoryDialog(this, categories);
                    // The dialog's save button takes the selected category, shows its name and
                    // closes the dialog; an empty or missing category list opens no dialog at all.
                    dialog.getDialog().findViewById(R.id.dialog_save).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            category = dialog.getSelectData();
                            work_category.setText(category.getCatename());
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case "upload_cover":
                dismissDialog();
                // The uploaded origin URL becomes the cover sent with novel_addnovel.
                coverUrl = ((ImageBean) object).getList().getOrigin();
                GlideUtil.loadImage(work_cover, coverUrl);
                break;
            case "upload_role":
                dismissDialog();
                // The row may be gone by the time the upload answers; a position past the end of
                // the list drops the URL. Otherwise roleimg and roleimg_origin both get the same
                // URL.
                if (photoTarget < roles.size()) {
                    String url = ((ImageBean) object).getList().getOrigin();
                    roles.get(photoTarget).setRoleimg(url);
                    roles.get(photoTarget).setRoleimg_origin(url);
                    adapter.notifyItemChanged(photoTarget);
                }
                break;
            case "novel_addnovel":
                // The new work's id arrives as a string and is parsed into bookId before the roles
                // are sent, so the roles are attached to the new work.
                bookId = Integer.parseInt(((BookEdit) object).getList().getId());
                sendRoles();
                break;
            case "novelrole_add":
                nextRole();
                break;
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // Any failure, including one inside the role chain, closes the loading dialog and shows
        // the server's message when there is one.
        dismissDialog();
        String message = ((BaseResponse) object).getMessage();
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }
}
