/*
 * Edits a list of role entries. Every position but the last is a role row with a picture, a name
 * field and a delete button; the last position is an add row backed by a placeholder entry. Adding
 * appends an entry and deleting removes one, and each then notifies the shifted rows so they are
 * rebound with new positions. Deleted entries with a nonzero id are collected for getRoleIdArray.
 * Name edits are written back into the list, picture taps go to the OnItemClickListener with the
 * row's views, and GetNext checks that each role has a name and a picture.
 */
package com.ixbelia.gazhi.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.CreatRoleBean;
import com.ixbelia.gazhi.dialog.PhotoDialog;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class RoleRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Layout codes: ZERO is the title row, ONE a role row and TWO the add row.
     */
    static final int TYPE_ZERO = 0;
    static final int TYPE_ONE = 1;
    static final int TYPE_TWO = 2;
    private Context context;
    private Activity act;
    /**
     * Shared with callers through getThirdList. Its last entry stands for the add row, not for a
     * role.
     */
    private List<CreatRoleBean.ListBean.ThirdpersonBean> list;

    private PhotoDialog dialog;
    private TextView next;
    private EditText edit;
    private Uri avatarUri;
    /**
     * Ids of saved roles deleted here; entries whose id is 0 are not added.
     */
    private ArrayList<Integer> role_id = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private LinearLayoutManager manager ;
    private int pos ;
    public interface OnItemClickListener {
        /**
         * Receives the tapped picture, the row's name field, its role_next view and the position
         * captured at bind.
         */
        void onItemClickListener(View view, EditText edit, View next, int pos);
    }

    public RoleRecyclerViewAdapter(Context context, List<CreatRoleBean.ListBean.ThirdpersonBean> list,
            Activity act,LinearLayoutManager manager) {
        this.context = context;
        this.list = list;
        this.act = act;

        // Built from the activity when the adapter is constructed.
        dialog = new PhotoDialog(act);
        this.manager = manager ;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int LAYOUT = 0;
        View contentView = null;
        BaseViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (viewType == TYPE_ZERO) {
            LAYOUT = R.layout.item_role_one;
            contentView = LayoutInflater.from(context).inflate(LAYOUT, parent, false);
            holder = new TitleHolder(contentView);
        } else if (viewType == TYPE_TWO) {
            LAYOUT = R.layout.item_role_three;
            contentView = LayoutInflater.from(context).inflate(LAYOUT, parent, false);
            holder = new AddHolder(contentView);
        } else {
            LAYOUT = R.layout.item_role_two;
            contentView = LayoutInflater.from(context).inflate(LAYOUT, parent, false);
            holder = new LeftHolder(contentView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TitleHolder) {

        } else if (holder instanceof LeftHolder) {
            CreatRoleBean.ListBean.ThirdpersonBean roleBean = list.get(position);
            // A non-empty roleimg is loaded as a local image and role_next is hidden. An empty one
            // shows the left_img placeholder with role_next visible.
            if (!"".equals(roleBean.getRoleimg())) {
                GlideUtil.loadLocalImage(((LeftHolder) holder).imageView, roleBean.getRoleimg());
                ((LeftHolder) holder).role_next.setVisibility(View.GONE);
            } else {
                Glide.with(context).load(R.mipmap.left_img).into(((LeftHolder) holder).imageView);
                ((LeftHolder) holder).imageView.setImageResource(R.mipmap.left_img);
                ((LeftHolder) holder).role_next.setVisibility(View.VISIBLE);
            }
            if (roleBean.getRolename() != "") {
                ((LeftHolder) holder).name.setText(roleBean.getRolename());
            } else {
                ((LeftHolder) holder).name.setText("");
            }
            // The first role gets no delete button, so position 0 can't be removed from here.
            if (position == 0) {
                ((LeftHolder) holder).del.setVisibility(View.GONE);
            }else{
                ((LeftHolder) holder).del.setVisibility(View.VISIBLE);
            }
            // The listener captures this position; the rebind after an add or delete gives it the
            // new one.
            onDelClick(((LeftHolder) holder).del, position);

            ((LeftHolder) holder).name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = ((LeftHolder) holder).name.getText().toString().trim();
                    if (!"".equals(str)) {
                        // A reused row keeps the watchers of its earlier binds, so each one writes
                        // to the row's current position. The check keeps an edit from writing
                        // past a list that has shrunk.
                        int at = holder.getAdapterPosition();
                        if (at >= 0 && at < list.size()) {
                            list.get(at).setRolename(str);
                        }
                    }
                }
            });

            // Holds the role_next of whichever role row was bound last.
            next = ((LeftHolder) holder).role_next;

            ((LeftHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // position is the value captured when this row was last bound.
                        onItemClickListener.onItemClickListener(((LeftHolder) holder).imageView,
                                ((LeftHolder) holder).name, ((LeftHolder) holder).role_next,
                                position);
                    }
                }
            });
        } else if (holder instanceof AddHolder) {
            // The add row's bound position is list.size() - 1.
            onAddClick(((AddHolder) holder).line, position);
        }
    }

    /**
     * Appends a new entry, which becomes the new add row, while the old placeholder at position
     * turns into a role row. With 3 entries the add row sits at 2: after a click the size is 4,
     * row 2 is reported as inserted, and rows 2 and 3 are rebound.
     */
    public void onAddClick(View holder, final int position) {
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.add(new CreatRoleBean.ListBean.ThirdpersonBean("0", "", "", "3", ""));
                notifyItemInserted(position);
                notifyItemRangeChanged(position,list.size() - position);
            }
        });
    }


    /**
     * Deletes the entry at the bound position, whose id must parse as an int; a nonzero id is kept
     * in role_id. Removing position 1 of 4 reports a removal at 1 and rebinds rows 1 and 2, so
     * their listeners get the shifted positions.
     */
    public void onDelClick(View holder, final int position) {
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = Integer.parseInt(list.get(position).getId());
                if (id != 0) {
                    role_id.add(id);
                }
                list.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, list.size() - position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only TYPE_ONE and TYPE_TWO come out of this, so TitleHolder is never created. An empty
        // list has no add row.
        return position == list.size() - 1 ? TYPE_TWO : TYPE_ONE;
    }

    public class TitleHolder extends BaseViewHolder {
        public TitleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Its role_add_layout receives the add click.
     */
    public class AddHolder extends BaseViewHolder {
        private LinearLayout line;

        public AddHolder(View itemView) {
            super(itemView);
            line = (LinearLayout) itemView.findViewById(R.id.role_add_layout);
        }
    }

    /**
     * Views of a role row: the picture, the delete button, the role_next hint and the name field.
     */
    public class LeftHolder extends BaseViewHolder {
        public ImageView imageView, del;
        private TextView role_next;
        private EditText name;
        private RelativeLayout role_left_layout;

        public LeftHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.role_left_img);
            del = (ImageView) itemView.findViewById(R.id.role_delete);
            role_next = (TextView) itemView.findViewById(R.id.role_left_text);
            name = (EditText) itemView.findViewById(R.id.role_edit_name);
            role_left_layout = (RelativeLayout) itemView.findViewById(R.id.role_left_layout);
        }
    }

    /**
     * Shows a toast when any role before the add row has a blank name or no picture yet.
     */
    public void GetNext() {
        // The loop stops before the last entry, which is the add row's placeholder, and break
        // keeps it to a single toast. Each checked rolename must be non-null for trim to work.
        for (int i = 0; i < list.size() - 1; i++) {
            String str = list.get(i).getRolename().trim();
            if ("".equals(str) || "".equals(list.get(i).getRoleimg())) {
                Toast.makeText(context, "角色还没填完整诶～", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Returns the live list itself, including the placeholder entry at its end.
     */
    public List<CreatRoleBean.ListBean.ThirdpersonBean> getThirdList() {
        return list;
    }

    /**
     * Returns the live id list, which grows each time a saved role is deleted.
     */
    public  ArrayList<Integer> getRoleIdArray(){

        return role_id;
    }
    public void canSrc() {

    }

}
