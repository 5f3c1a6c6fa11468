/*
 * Lets the user edit a passage's text and pick a role from a three-column grid, then hands the
 * text, the selection flags and the passed-in position back to the caller. initViewFromXML reads
 * the role list, content, flag list, position and book id from the intent. A TextWatcher enables
 * the confirm button only while the trimmed text is non-empty. The manage area opens
 * RoleManagementActivity with request code 3. Its result drops removed roles and refetches the
 * roles by book id; the success callback rebuilds nameLists in manage_Role and sets
 * retrieve_Roles, so the confirm result also carries the new list.
 */
package com.ixbelia.gazhi.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.CreatRoleAdapter;
import com.ixbelia.gazhi.bean.CreatAddChapter;
import com.ixbelia.gazhi.bean.CreatRoleBean;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:文本编辑界面
 */
public class EditContentActivity extends BaseActivity {

    /**
     * Index of the grid item last clicked. manage_Role uses it to decide which rebuilt entry gets
     * the "true" flag. It is separate from pos.
     */
    private int postion = 0;
    private ArrayList<CreatAddChapter> nameLists = new ArrayList<>();
    private RecyclerView recyclerView;
    private CreatRoleAdapter adapter;
    private ArrayList<String> flag;
    private EditText edit_content;
    /**
     * Read from the "postion" extra and returned unchanged as "pos".
     */
    private int pos;
    private LinearLayout manage;
    private int bookId = 0;
    private TextView textView_right;
    /**
     * Starts false and turns true after a getRole success; only then does the confirm result
     * include nameLists.
     */
    private boolean retrieve_Roles = false;
    /**
     * Reused for every role request and cleared before it is filled again.
     */
    private Map<String, String> params = new HashMap<>();
    private OKhttpRequest request;
    /**
     * Hold the latest server lists; manage_Role clears them before each refill.
     */
    private List<CreatRoleBean.ListBean.FirstpersonBean> firstpersonBean = new ArrayList<>();
    private List<CreatRoleBean.ListBean.ThirdpersonBean> thirdpersonBean = new ArrayList<>();
    private int tag;


    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_edit_content);
        TextView text = (TextView) findViewById(R.id.text_title);
        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_right.setVisibility(View.VISIBLE);
        textView_right.setText("确定");
        // Starts in the enabled colour; the null-content check below can switch it to the disabled
        // colour.
        textView_right.setTextColor(ContextCompat.getColor(this, R.color.comment_hint_couser));
        manage = (LinearLayout) findViewById(R.id.edit_role_manage);
        edit_content = (EditText) findViewById(R.id.edit_content);
        recyclerView = (RecyclerView) findViewById(R.id.edit_role_recyclerview);
        text.setText("编辑正文");
        Intent intent = getIntent();
        if (intent != null) {
            nameLists = intent.getParcelableArrayListExtra("nameList");
            String content = intent.getStringExtra("content");
            // Only a missing (null) content disables the button here. An empty string leaves it
            // enabled until the TextWatcher runs on a text change.
            if (content == null) {
                textView_right.setEnabled(false);
                textView_right.setTextColor(ContextCompat.getColor(this, R.color.c08_themes_color));
            }
            flag = intent.getStringArrayListExtra("flag");
            pos = intent.getIntExtra("postion", 0);
            bookId = intent.getIntExtra("bookId", bookId);
            edit_content.setText(content);
            // Puts the cursor after the existing text.
            edit_content.setSelection(edit_content.length());
            // The adapter is given nameLists and flag. Later code changes these lists in place and
            // then only calls notifyDataSetChanged.
            adapter = new CreatRoleAdapter(this, nameLists, flag);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new CreatRoleAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(RecyclerView.ViewHolder viewHolder, int pos) {
                    // Records the clicked index only; the selection sent back on confirm comes
                    // from adapter.getIndex().
                    postion = pos;
                }
            });

            edit_content.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Trimming makes whitespace-only text count as empty, so it disables the
                    // button.
                    String editText = edit_content.getText().toString().trim();

                    if (!"".equals(editText)) {
                        textView_right.setEnabled(true);
                        textView_right.setTextColor(ContextCompat.getColor(EditContentActivity.this, R.color.comment_hint_couser));

                    } else {
                        textView_right.setEnabled(false);
                        textView_right.setTextColor(ContextCompat.getColor(EditContentActivity.this, R.color.c08_themes_color));

                    }

                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });
        }
    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    public void fillView() throws Exception {


    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
        textView_right.setOnClickListener(this);
        findViewById(R.id.edit_role_manage).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.edit_role_manage:
                Intent manage_Intent = new Intent(this, RoleManagementActivity.class);
                manage_Intent.putParcelableArrayListExtra("nameList", nameLists);
                manage_Intent.putExtra("bookId", bookId);
                // Request code 3 matches the only case handled in onActivityResult.
                startActivityForResult(manage_Intent, 3);
                break;
            case R.id.image_back:
                finish();
                break;
            case R.id.textView_right:
                // flag is refilled from the adapter's current selection so the result matches what
                // the grid shows.
                if (flag.size() != 0) {
                    flag.clear();

                }
                flag.addAll(adapter.getIndex());
                Intent intent = new Intent();
                String content = edit_content.getText().toString().trim();
                intent.putExtra("content", content);
                intent.putExtra("flag", flag);
                intent.putExtra("pos", pos);
                intent.putExtra("retrieve_Roles", retrieve_Roles);
                // The list is attached only after roles were refetched, so the caller can tell
                // whether its own list is stale.
                if (retrieve_Roles)
                    intent.putParcelableArrayListExtra("nameList", nameLists);
                // The first "true" index picks the role sent as "addChapter". If no flag is
                // "true", that extra is absent.
                for (int i = 0; i < flag.size(); i++) {
                    if (flag.get(i).equals("true")) {
                        CreatAddChapter addChapter = nameLists.get(i);
                        intent.putExtra("addChapter", addChapter);
                        break;
                    }
                }


                setResult(RESULT_OK, intent);
                Util.hintKbOne();
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    // Roles removed on the management screen are dropped locally first, with
                    // their flags, and postion follows its role. The full list is then fetched
                    // again by novel id.
                    ArrayList<Integer> roleIdArray = data.getIntegerArrayListExtra("roleIdArray");
                    for (int i = 0; i < roleIdArray.size(); i++) {
                        for (int j = 0; j < nameLists.size(); j++) {
                            if (roleIdArray.get(i) == nameLists.get(j).getRoleid()) {
                                nameLists.remove(j);
                                flag.remove(j);
                                // This keeps postion on the same role. For example, with postion 4
                                // and the role at index 1 removed, postion becomes 3.
                                if (j < postion)
                                    postion--;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The request object is created once and reused for later results.
                    if (request == null) {
                        request = new OKhttpRequest(this);

                    }
                    if (params.size() != 0) {
                        params.clear();

                    }
                    // The role list is fetched by novel id. The "getRole" action name is what
                    // handleActionSuccess matches.
                    params.put("novelid", "" + bookId);
                    request.get(CreatRoleBean.class, "getRole", UrlUtils.GETROLE, params);
                    break;
            }
        }
    }


    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if ("getRole".equals(actionName)) {
            manage_Role(object);
            // Set after the rebuild, so a later confirm sends the refreshed list.
            retrieve_Roles = true;
        }
    }

    /**
     * Rebuilds nameLists from the server response with size first-person + third-person + 1, in
     * CreatWorksActivity's order: third-person entry 0, the narrator "旁白", every first-person
     * entry, then the other third-person entries. For example, with two first-person roles index 2
     * and 3 read first-person entry 0 and 1, and index 4 reads third-person entry 1. Without a
     * third-person role the narrator is index 0.
     */
    public void manage_Role(Object object) {
        CreatRoleBean bean = (CreatRoleBean) object;
        CreatRoleBean.ListBean list = bean.getList();
        if (firstpersonBean.size() != 0)
            firstpersonBean.clear();
        if (thirdpersonBean.size() != 0)
            thirdpersonBean.clear();
        firstpersonBean.addAll(list.getFirstperson());
        thirdpersonBean.addAll(list.getThirdperson());

        // The extra 1 is the narrator. narrator is the narrator's index: 1 when a third-person
        // role occupies index 0, otherwise 0.
        int sum = firstpersonBean.size() + thirdpersonBean.size() + 1;
        int narrator = thirdpersonBean.size() != 0 ? 1 : 0;
        if (nameLists.size() != 0)
            nameLists.clear();

        for (int i = 0; i < sum; i++) {
            // Placeholder values that the branches below overwrite. The role type is 0 for the
            // narrator, 1 for first-person and 3 for third-person.
            CreatAddChapter add = new CreatAddChapter(0, "", 0, 0, "", "", "", 1, 0);

            if (i == narrator) {

                add.setRoleid(0);
                add.setRole_type(0);
                add.setRolename("旁白");
            } else if (i > narrator && i <= narrator + firstpersonBean.size()) {
                // Ids arrive as strings and are parsed; a non-numeric id throws
                // NumberFormatException.
                add.setRoleid(Integer.parseInt(firstpersonBean.get(i - narrator - 1).getId()));
                add.setRoleimg(firstpersonBean.get(i - narrator - 1).getRoleimg());
                add.setRoleimg_origin(firstpersonBean.get(i - narrator - 1).getRoleimg_origin());
                add.setRolename(firstpersonBean.get(i - narrator - 1).getRolename());
                add.setRole_type(1);
            } else if (i == 0) {
                add.setRoleid(Integer.parseInt(thirdpersonBean.get(i).getId()));
                add.setRoleimg_origin(thirdpersonBean.get(i).getRoleimg_origin());
                add.setRoleimg(thirdpersonBean.get(i).getRoleimg());
                add.setRolename(thirdpersonBean.get(i).getRolename());
                add.setRole_type(3);
            } else {
                // Third-person entry k sits at index firstSize + 1 + k, so i - 1 - firstSize
                // recovers k.
                add.setRoleid(Integer.parseInt(thirdpersonBean.get(i - 1 - firstpersonBean.size()).getId()));
                add.setRoleimg_origin(thirdpersonBean.get(i - 1 - firstpersonBean.size()).getRoleimg_origin());
                add.setRoleimg(thirdpersonBean.get(i - 1 - firstpersonBean.size()).getRoleimg());
                add.setRolename(thirdpersonBean.get(i - 1 - firstpersonBean.size()).getRolename());
                add.setRole_type(3);
            }
            nameLists.add(add);
        }
        // flag is rebuilt to nameLists' size with "true" only at postion. If postion is past the
        // end, every flag is "false".
        if (flag.size() != 0)
            flag.clear();
        for (int i = 0; i < nameLists.size(); i++) {
            if (i == postion) {
                flag.add(i, "true");
            } else
                flag.add(i, "false");

        }
        adapter.notifyDataSetChanged();
    }
}
