/*
 * Shows a chapter as a chat-style list of text, image and voice rows placed left, right or
 * centred, and lets the user select one row to delete it or open an editor from it.
 * getItemViewType maps each CreatAddChapter's content type and post value to one of seven layouts,
 * onCreateViewHolder inflates that layout, and onBindViewHolder fills it and wires the row's
 * CheckBox through OnImageViewClick. A CheckBox click stores the row in index and opens the popup
 * built by showpopWindow. The popup's buttons, wired in viewClick, either delete the row in place
 * or reach EditContentActivity through jumpEditContent with request code 0, 1 or 2. SetContent and
 * setSelectState both act on the shared index, so they affect whichever row was selected last.
 * Voice rows play through MediaManager, and the viewanim field ensures only one speaker icon
 * animates at a time.
 */
package com.ixbelia.gazhi.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.CreatWorksActivity;
import com.ixbelia.gazhi.activity.EditContentActivity;
import com.ixbelia.gazhi.bean.CreatAddChapter;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.manager.MediaManager;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The holder type is the base RecyclerView.ViewHolder because each layout has its own holder
 * class; onBindViewHolder tells them apart with instanceof checks.
 */
public class CreatContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three text-row view types equal the post values 1, 3 and 0, because getItemViewType
     * returns getPost unchanged for rows that are neither images nor voice.
     */
    private final int LeftType = 1;
    private final int RightType = 3;
    private final int CenterType = 0;
    /**
     * Image rows use 4 and 5 and voice rows use 6 and 7; getItemViewType returns these only for
     * content types 2 and 3.
     */
    private final int leftImage = 4;
    private final int rightImage = 5;
    private final int leftVoice = 6;
    private final int rightVoice = 7;

    private Context context;
    /**
     * The caller's list object itself is stored, not a copy, so removals in viewClick and edits in
     * SetContent change the caller's list as well.
     */
    private ArrayList<CreatAddChapter> list;

    private static final String chapterId = "chapterId";
    /**
     * Role entries sent to EditContentActivity; jumpEditContent compares each entry's roleid with
     * the roleid of the row being edited.
     */
    private ArrayList<CreatAddChapter> nameList;
    /**
     * Matches nameList index for index and is rewritten with "true" or "false" strings before
     * every launch of EditContentActivity.
     */
    private ArrayList<String> flag;
    private int bookId;
    private CreatWorksActivity activity;
    private RecyclerView recyclerView;
    /**
     * Rebuilt on every getItemCount call with only the last entry true; OnImageViewClick then sets
     * every entry to true.
     */
    private List<Boolean> isClick = new ArrayList<>();
    private int index = 0;//记录被选中的项的位置
    private EditText creat_content;
    private ImageView imageView;
    private TextView textView;
    private LinearLayoutManager manager;
    /**
     * Side code of the row clicked last, as passed to OnImageViewClick: 1 for left rows, 3 for
     * right rows, 0 for centre rows.
     */
    private int img_type = 0;
    /**
     * One-shot flag: setSelectState sets it, and the next bind of the last row consumes it.
     */
    private boolean selectLastRow = false;

    /**
     * Only stores references; the activity is later used to start editors, show the image picker
     * and hide the keyboard.
     */
    public CreatContentAdapter(Context context,ArrayList<CreatAddChapter> list,
                               ArrayList<String> flag, ArrayList<CreatAddChapter> nameList, int bookId, CreatWorksActivity activity, RecyclerView recyclerView, LinearLayoutManager manager){
        this.context = context;
        this.list = list;
        this.activity = activity;
        this.flag = flag;
        this.nameList = nameList;
        this.bookId = bookId;
        this.recyclerView = recyclerView;
        this.manager = manager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every branch assigns a holder. Any unmatched viewType, CenterType included, falls
        // through to the centre layout, so a holder is always returned.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        if(viewType == LeftType){
            // Inflating with the parent but attachToRoot false gives the row the RecyclerView's
            // layout params, while leaving RecyclerView to attach the view itself.
            view = LayoutInflater.from(context).inflate(R.layout.creat_left_role, parent, false);
            holder = new LeftViewHolder(view);
        }else if(viewType == RightType){
            view = LayoutInflater.from(context).inflate(R.layout.creat_right_role, parent, false);
            holder = new RightViewHolder(view);
        }else if (viewType == leftImage){
            view = LayoutInflater.from(context).inflate(R.layout.creat_left_img, parent, false);
            holder = new LeftImgViewHolder(view);
        }else if (viewType == rightImage){
            view = LayoutInflater.from(context).inflate(R.layout.creat_right_img, parent, false);
            holder = new RightImgViewHolder(view);
        }else if (viewType == leftVoice){
            view = LayoutInflater.from(context).inflate(R.layout.creat_left_voice, parent, false);
            holder = new LeftVoiceHolder(view);
        }else if (viewType == rightVoice){
            view = LayoutInflater.from(context).inflate(R.layout.creat_right_voice, parent, false);
            holder = new RightVoiceHolder(view);
        }
        else{
            view = LayoutInflater.from(context).inflate(R.layout.creat_center, parent, false);
            holder = new CenterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // getCnt means different things by row kind: text rows show it as text, image rows pass it
        // to GlideUtil, and voice rows pass it to playVoice as the file to play.
        final CreatAddChapter bean = list.get(position);
        MLog.d("date_time","all==="+bean.getDate());

        if (holder instanceof LeftViewHolder) {
            // A recycled holder can arrive still checked from the row it showed before. The check
            // is therefore cleared and the content re-enabled before this row's own state is
            // applied.
            if(((LeftViewHolder) holder).edit_img.isChecked()){
                ((LeftViewHolder) holder).edit_img.setChecked(false);
                ((LeftViewHolder) holder).content.setEnabled(true);
            }
            // selectLastRow is cleared on first use, so any later rebind of the last row shows it
            // unselected.
            if(selectLastRow && position == list.size() -1){
                ((LeftViewHolder) holder).edit_img.setChecked(true);
                ((LeftViewHolder) holder).content.setEnabled(false);
                selectLastRow = false;
            }else if(position == list.size() -1){
                ((LeftViewHolder) holder).edit_img.setChecked(false);
                ((LeftViewHolder) holder).content.setEnabled(true);
            }

            ((LeftViewHolder) holder).edit_img.setVisibility(View.VISIBLE);
            ((LeftViewHolder) holder).content.setText(bean.getCnt());
            int type = bean.getRoleid();
            String roletype = String.valueOf(type);

            ((LeftViewHolder) holder).rolename.setText(bean.getRolename());
            // The avatar image comes from getRoleimg; the role name is shown next to it.
            GlideUtil.loadImage(((LeftViewHolder) holder).rolehead,bean.getRoleimg());
            MLog.d("role_img","role_img头像"+bean.getRoleimg());
            // Type 1 marks a left row. The content view passed here is the one OnImageViewClick
            // disables while the row is selected.
            OnImageViewClick(((LeftViewHolder) holder).edit_img,((LeftViewHolder) holder).content,position,1);
        } else if (holder instanceof RightViewHolder) {

            // Same reset and last-row handling as the left text row, applied to the right-hand
            // layout.
            if(((RightViewHolder) holder).edit_img.isChecked()){
                ((RightViewHolder) holder).edit_img.setChecked(false);
                ((RightViewHolder) holder).content.setEnabled(true);

            }
            if(selectLastRow && position == list.size() -1){
                ((RightViewHolder) holder).edit_img.setChecked(true);

                ((RightViewHolder) holder).content.setEnabled(false);
                selectLastRow = false;
            }else if(position == list.size() -1){
                ((RightViewHolder) holder).edit_img.setChecked(false);
                ((RightViewHolder) holder).content.setEnabled(true);

            }

            ((RightViewHolder) holder).edit_img.setVisibility(View.VISIBLE);
            ((RightViewHolder) holder).content.setText(bean.getCnt());
            ((RightViewHolder) holder).rolename.setText(bean.getRolename());
            GlideUtil.loadImage(((RightViewHolder) holder).rolehead,bean.getRoleimg());
            // Type 3 marks a right row for the popup and for img_type.
            OnImageViewClick(((RightViewHolder) holder).edit_img,((RightViewHolder) holder).content,position,3);
        } else if (holder instanceof CenterViewHolder){

            // Centre rows have no avatar or role name; only the text and the CheckBox are bound.
            if(((CenterViewHolder) holder).edit_img.isChecked()){
                ((CenterViewHolder) holder).edit_img.setChecked(false);
                ((CenterViewHolder) holder).content.setEnabled(true);
            }
            if(selectLastRow && position == list.size() -1){
                ((CenterViewHolder) holder).edit_img.setChecked(true);
                ((CenterViewHolder) holder).content.setEnabled(false);
                selectLastRow = false;
            }else if(position == list.size() -1){
                ((CenterViewHolder) holder).edit_img.setChecked(false);
                ((CenterViewHolder) holder).content.setEnabled(true);
            }

            ((CenterViewHolder) holder).edit_img.setVisibility(View.VISIBLE);
            ((CenterViewHolder) holder).content.setText(bean.getCnt());
            // Type 0 marks a centre row.
            OnImageViewClick(((CenterViewHolder) holder).edit_img,((CenterViewHolder) holder).content,position,0);
        } else if (holder instanceof LeftImgViewHolder){
            // Image rows disable the surrounding bubble layout rather than the image view while
            // selected.
            if(((LeftImgViewHolder) holder).edit_img.isChecked()){
                ((LeftImgViewHolder) holder).edit_img.setChecked(false);
                ((LeftImgViewHolder) holder).left_rela_layout.setEnabled(true);
            }
            if(selectLastRow && position == list.size() -1){
                ((LeftImgViewHolder) holder).edit_img.setChecked(true);
                ((LeftImgViewHolder) holder).left_rela_layout.setEnabled(false);
                selectLastRow = false;
            }else if(position == list.size() -1){
                ((LeftImgViewHolder) holder).edit_img.setChecked(false);
                ((LeftImgViewHolder) holder).left_rela_layout.setEnabled(true);
            }
            ((LeftImgViewHolder) holder).edit_img.setVisibility(View.VISIBLE);
            // For image rows, getCnt is handed to GlideUtil together with the book_default
            // drawable.
            GlideUtil.loadCreateWorkImage(((LeftImgViewHolder) holder).content,bean.getCnt(), R.drawable.book_default);
            ((LeftImgViewHolder) holder).rolename.setText(bean.getRolename());
            GlideUtil.loadImage(((LeftImgViewHolder) holder).rolehead,bean.getRoleimg());
            // The bubble layout, not the image, is the view OnImageViewClick changes when this row
            // is selected.
            OnImageViewClick(((LeftImgViewHolder) holder).edit_img,((LeftImgViewHolder) holder).left_rela_layout,position,1);

        }else if (holder instanceof  RightImgViewHolder){

            if(((RightImgViewHolder) holder).edit_img.isChecked()){
                ((RightImgViewHolder) holder).edit_img.setChecked(false);
                ((RightImgViewHolder) holder).right_rela_layout.setEnabled(true);
            }
            if(selectLastRow && position == list.size() -1){
                ((RightImgViewHolder) holder).edit_img.setChecked(true);
                ((RightImgViewHolder) holder).right_rela_layout.setEnabled(false);
                selectLastRow = false;
            }else if(position == list.size() -1){
                ((RightImgViewHolder) holder).edit_img.setChecked(false);
                ((RightImgViewHolder) holder).right_rela_layout.setEnabled(true);
            }

            ((RightImgViewHolder) holder).edit_img.setVisibility(View.VISIBLE);
            GlideUtil.loadCreateWorkImage(((RightImgViewHolder) holder).content,bean.getCnt(), R.drawable.book_default);
            ((RightImgViewHolder) holder).rolename.setText(bean.getRolename());
            GlideUtil.loadImage(((RightImgViewHolder) holder).rolehead,bean.getRoleimg());
            OnImageViewClick(((RightImgViewHolder) holder).edit_img,((RightImgViewHolder) holder).right_rela_layout,position,3);
        }else if (holder instanceof LeftVoiceHolder){
            // Voice rows also restore the normal bubble background here, because a selected voice
            // row is marked by the _act background.
            if(((LeftVoiceHolder) holder).edit_img.isChecked()){
                ((LeftVoiceHolder) holder).edit_img.setChecked(false);
                ((LeftVoiceHolder) holder).left_rela_layout.setEnabled(true);
                ((LeftVoiceHolder) holder).left_rela_layout.setBackgroundResource(R.drawable.left);
            }
            // In this branch, selection is shown only through the left_act background and the
            // checked box.
            if(selectLastRow && position == list.size() -1){
                ((LeftVoiceHolder) holder).edit_img.setChecked(true);

                ((LeftVoiceHolder) holder).left_rela_layout.setBackgroundResource(R.drawable.left_act);

                selectLastRow = false;
            }else if(position == list.size() -1){
                ((LeftVoiceHolder) holder).edit_img.setChecked(false);
                ((LeftVoiceHolder) holder).left_rela_layout.setEnabled(true);
                ((LeftVoiceHolder) holder).left_rela_layout.setBackgroundResource(R.drawable.left);

            }

            ((LeftVoiceHolder) holder).edit_img.setVisibility(View.VISIBLE);
            ((LeftVoiceHolder) holder).rolename.setText(bean.getRolename());
            ((LeftVoiceHolder) holder).voice_time.setText(""+bean.getDate());
            MLog.d("date_time","dateleft==="+bean.getDate());
            setlineWidth(((LeftVoiceHolder)holder).left_rela_layout,bean.getDate());
            GlideUtil.loadImage(((LeftVoiceHolder) holder).rolehead, bean.getRoleimg());
            OnImageViewClick(((LeftVoiceHolder) holder).edit_img,((LeftVoiceHolder) holder).left_rela_layout,position,1);

            // Clicking the bubble plays the row's file; the CheckBox keeps its own listener for
            // selection.
            playVoice(((LeftVoiceHolder) holder).left_rela_layout,bean.getCnt(),position);

        }else if (holder instanceof RightVoiceHolder){
            // Mirror of the left voice branch, using the right and right_act backgrounds.
            if(((RightVoiceHolder) holder).edit_img.isChecked()){
                ((RightVoiceHolder) holder).edit_img.setChecked(false);
                ((RightVoiceHolder) holder).right_rela_layout.setEnabled(true);
                ((RightVoiceHolder) holder).right_rela_layout.setBackgroundResource(R.drawable.right);
            }
            if(selectLastRow && position == list.size() -1){
                ((RightVoiceHolder) holder).edit_img.setChecked(true);
                ((RightVoiceHolder) holder).right_rela_layout.setBackgroundResource(R.drawable.right_act);
                selectLastRow = false;
            }else if(position == list.size() -1){
                ((RightVoiceHolder) holder).edit_img.setChecked(false);
                ((RightVoiceHolder) holder).right_rela_layout.setEnabled(true);
                ((RightVoiceHolder) holder).right_rela_layout.setBackgroundResource(R.drawable.right);
            }

            ((RightVoiceHolder) holder).edit_img.setVisibility(View.VISIBLE);
            ((RightVoiceHolder) holder).rolename.setText(bean.getRolename());
            ((RightVoiceHolder) holder).voice_time.setText(""+bean.getDate());
            MLog.d("date_time","dateright==="+bean.getDate());
            // Uses the same width rule as left voice rows.
            setlineWidth(((RightVoiceHolder)holder).right_rela_layout,bean.getDate());
            GlideUtil.loadImage(((RightVoiceHolder) holder).rolehead, bean.getRoleimg());
            OnImageViewClick(((RightVoiceHolder) holder).edit_img,((RightVoiceHolder) holder).right_rela_layout,position,3);
            // Right voice bubbles play through the same shared animation state as left ones.
            playVoice(((RightVoiceHolder) holder).right_rela_layout,bean.getCnt(),position);
        }
    }

    /**
     * Each bound bubble gets a fresh listener that captures its file path. All bubbles share the
     * viewanim field, so starting one playback resets the icon of the previous one.
     */
    public void playVoice(RelativeLayout rl_right,final String file,final int pos){

        rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting frame 0 before stopping returns the earlier icon to its resting frame
                // rather than freezing it mid-animation.
                if (viewanim!=null){
                    AnimationDrawable animation = (AnimationDrawable) viewanim.getBackground();
                    animation.selectDrawable(0);
                    animation.stop();
                    viewanim = null;
                }
                // The icon is looked up inside the clicked bubble. Its background must be an
                // AnimationDrawable, or the cast throws ClassCastException.
                viewanim = (ImageView) v.findViewById(R.id.user_voice_content);
                AnimationDrawable animation = (AnimationDrawable) viewanim.getBackground();
                animation.start();
                // MediaManager.playSound receives the file path and a completion callback that
                // ends the animation.
                MediaManager.playSound(file, new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        // Reads viewanim when playback ends, not when the click happened, so it
                        // stops whichever icon is current at that moment.
                        AnimationDrawable animation = (AnimationDrawable) viewanim.getBackground();
                        animation.selectDrawable(0);
                        animation.stop();
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, and isClick is rebuilt on every call. With 4 rows it
        // becomes false, false, false, true.
        if(isClick.size()!=0){
            isClick.clear();
        }
        for(int i = 0; i < list.size(); i++){
            if (i == list.size() -1){
                isClick.add(true);
            }else {
                isClick.add(false);
            }
        }

        int i = list.size() - isClick.size();
        for(int j = 0; j < i; j++){
            isClick.add(false);
        }
        // The row count is simply the size of the shared list.
        return list != null ? list.size() : 0;
    }
    @Override
    public int getItemViewType(int position) {
        // Content type 2 means image and 3 means voice; post 3 picks right and post 1 picks left.
        // For example, type 3 with post 3 gives rightVoice (7). Type 2 with post 0 gives
        // CenterType, so that row shows getCnt as text in the centre layout.
        if(list.get(position).getCnt_type() == 2){
            if(list.get(position).getPost() == 3)
                return rightImage;
            else if (list.get(position).getPost() == 1)
                return leftImage;
            return CenterType;
        }else if(list.get(position).getCnt_type() == 3){
                if(list.get(position).getPost() == 3)
                    return rightVoice;
                else if (list.get(position).getPost() == 1)
                    return leftVoice;
                return CenterType;
            }
        // Any other row uses its post value directly as the view type.
        return list.get(position).getPost();

    }

    /**
     * Voice icon currently animating, or null before the first playback.
     */
    private ImageView viewanim;
    /**
     * Latest popup shown, kept so closePopWindow can dismiss it.
     */
    private PopupWindow popupWindow;

    /**
     * Wires the row's CheckBox. pos and type are captured at bind time, which is why deletions
     * rebind the following rows to refresh them.
     */
    public void OnImageViewClick(final CheckBox image, final View cnt , final int pos, final int type){
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redrawing the previously selected row lets its bind clear that row's checked
                // state.
                if(index != pos){
                    notifyItemChanged(index);
                }

                for(int i = 0; i < isClick.size(); i++){
                    isClick.set(i,true);
                }

                isClick.set(pos, true);
                image.setChecked(true);
                // Voice rows with role_type 1 or 3 are marked by an _act background. Every other
                // row has its content view disabled instead.
                if(list.get(pos).getCnt_type()==3&&list.get(pos).getRole_type()==1){
                    cnt.setBackgroundResource(R.drawable.right_act);
                }
                else if(list.get(pos).getCnt_type()==3&&list.get(pos).getRole_type()==3){
                    cnt.setBackgroundResource(R.drawable.left_act);
                }else
                cnt.setEnabled(false);
                // The selection is recorded here, so a later SetContent call writes into this row.
                img_type = type;
                index = pos;

                //隐藏键盘
                if (hintKbThree()) {
                    // If the keyboard was open, the popup waits 200 ms so the window can react to
                    // the keyboard closing before the popup is placed under the CheckBox.
                    new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showpopWindow(image,pos,type);
                            }
                    }, 200L);
                } else {
                    showpopWindow(image,pos,type);
                }
            }
        });
    }

    /**
     * Builds a new focusable popup on each call and replaces the popupWindow reference with it.
     */
    public void showpopWindow(View v,int pos ,int type){
        View layout = View.inflate(context,R.layout.creat_edit_dialog,null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);//获取焦点
        popupWindow.setOutsideTouchable(true);//点击外部消失
        // A background drawable is set because, on older Android versions, PopupWindow dismisses
        // on outside touches only when it has one.
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(context, R.color.pop_back));
        popupWindow.setBackgroundDrawable(dw);
        // The popup is anchored directly below the clicked CheckBox.
        popupWindow.showAsDropDown(v);
        viewClick(layout,pos);
    }

    /**
     * Wires the popup's four buttons to the row at pos.
     */
    public void viewClick(View view, final int pos){

        TextView del = (TextView) view.findViewById(R.id.creat_del);
        TextView modify = (TextView)view.findViewById(R.id.creat_modify);
        TextView up = (TextView)view.findViewById(R.id.creat_up);
        TextView low = (TextView)view.findViewById(R.id.creat_low);

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only after the user confirms in an AlertDialog.
                new AlertDialog.Builder(context).setTitle("确定删除该条？").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sets the activity's changed flag before the row is removed.
                                activity.changed = true;
                                list.remove(pos);
                                notifyItemRemoved(pos);
                                // Rows after the removed one are rebound so their listeners
                                // capture their new positions. With 5 rows, deleting pos 1 leaves
                                // 4 rows and rebinds positions 1 to 3; deleting pos 4 leaves pos
                                // equal to size, so nothing else is rebound.
                                if (pos != list.size()) {
                                    notifyItemRangeChanged(pos, list.size() - pos);
                                }
                                dialog.dismiss();
                                closePopWindow();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling also closes the popup.
                        closePopWindow();
                    }
                }).create().show();
            }
        });
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image rows (content type 2) go to the activity's image picker along with the
                // row's post value, instead of the text editor.
                if(list.get(pos).getCnt_type() == 2){
                    activity.showSelectImage(pos,list.get(pos).getPost());
                }else{
                    // Request code 0 is the only case that also sends the row's current text.
                    jumpEditContent(pos,0);
                }
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 uses the same row index and sends no text.
                jumpEditContent(pos,1);
            }
        });
        low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next row's index is sent. With 5 rows, pos 2 sends 3 and pos 4 sends 5.
                jumpEditContent(pos+1,2);
            }
        });
    }

    /**
     * Writes into the row at index, not a passed position. name_idex 2 sets roleid 1, 1 sets
     * roleid 0, and any other value sets roleid 3. Only the text and roleid change; getPost, which
     * selects the layout, is left as it was.
     */
    public void SetContent(int name_idex,String content){
        list.get(index).setCnt(content);
        if(name_idex == 2){
            list.get(index).setRoleid(1);
        }else if(name_idex == 1){
            list.get(index).setRoleid(0);
        }else{
            list.get(index).setRoleid(3);
        }
        // Redraws only the edited row.
        notifyItemChanged(index);
    }

    /**
     * flag must be at least as long as nameList, or set() throws IndexOutOfBoundsException. Every
     * nameList entry whose roleid equals the row's roleid (the last row's when pos is the list's
     * size) is marked "true", so more than one can be marked. tag becomes the request code, and the current text is sent only when tag is
     * neither 1 nor 2.
     */
    private void jumpEditContent(int pos,int tag){

        for (int i = 0; i < nameList.size(); i++){
            // Math.min keeps the lookup in range when pos is one past the end. With 5 rows, pos 5
            // reads the roleid of row 4.
            if(nameList.get(i).getRoleid() == list.get(Math.min(pos,list.size()-1)).getRoleid()){
                flag.set(i,"true");
            }else{
                flag.set(i,"false");
            }
        }
        // The extras carry the role list, the flags, the row index under the key "postion", and
        // bookId.
        Intent intent = new Intent(activity, EditContentActivity.class);
        intent.putParcelableArrayListExtra("nameList",nameList);
        intent.putStringArrayListExtra("flag",flag);
        intent.putExtra("postion",pos);
        intent.putExtra("bookId", bookId);
        if(tag != 1 && tag != 2)
            intent.putExtra("content",list.get(pos).getCnt());
        // tag becomes the request code, so the activity's result handler receives 0, 1 or 2.
        activity.startActivityForResult(intent,tag);

    }

    /**
     * Returns the live list, not a copy.
     */
    public List<CreatAddChapter> getList(){
        return list;
    }

    public void closePopWindow(){
        // Nulling the reference makes a second call do nothing.
        if(popupWindow != null){
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    /**
     * Redraws the old selection, the row at count and the row before it. It then makes count the
     * selection and sets selectLastRow, so the last row's next bind shows it checked.
     */
    public void setSelectState(int count){
        // The old selection is redrawn first, before index moves to count.
        notifyItemChanged(index);
        if(count >= 0){
            notifyItemChanged(count);
        }
        notifyItemChanged(count-1);
        index=count;
        selectLastRow = true;
    }

    /**
     * The result tells OnImageViewClick whether to delay the popup.
     */
    public boolean hintKbThree(){
        boolean hidden = false;
        // 拿到InputMethodManager
        View v = activity.getWindow().peekDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 返回true表示软键盘原本处于显示状态
        if (imm.hideSoftInputFromWindow(v.getWindowToken(), 0)) {
            //隐藏软键盘
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            hidden = true;
        }
        return hidden;
    }

    /**
     * Widens a voice bubble according to its number. For example, time 5 gives minimum width plus
     * 50 px, while 0 to 2 keep the minimum width. A negative time leaves the width unchanged.
     */
    public void setlineWidth(View view, int time) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (time >=0 && time<=2) {
            lp.width = view.getMinimumWidth();
        } else if (time >2){
            lp.width =view.getMinimumWidth()+time*10 ;
        }
        view.setLayoutParams(lp);
    }

    /**
     * Holder for left text rows; its CheckBox is the selection control that OnImageViewClick
     * wires.
     */
    private class LeftViewHolder extends BaseViewHolder {
        private ImageView rolehead;
        private TextView rolename;
        private TextView content;
        private CheckBox edit_img;

        public LeftViewHolder(View itemView) {
            super(itemView);
            rolehead = (ImageView) itemView.findViewById(R.id.user_chatleft_Avatar);
            rolename = (TextView) itemView.findViewById(R.id.user_chatleft_name);
            content = (TextView) itemView.findViewById(R.id.user_chatleft_content);
            edit_img = (CheckBox) itemView.findViewById(R.id.creat_left_img);
        }
    }
    /**
     * Holder for right text rows, using the right-hand view ids.
     */
    private class RightViewHolder extends BaseViewHolder {
        private ImageView rolehead;
        private TextView rolename;
        private TextView content;
        private CheckBox edit_img;

        public RightViewHolder(View itemView) {
            super(itemView);
            rolehead = (ImageView) itemView.findViewById(R.id.user_chatright_Avatar);
            rolename = (TextView) itemView.findViewById(R.id.user_chatright_name);
            content = (TextView) itemView.findViewById(R.id.user_chatright_content);
            edit_img = (CheckBox) itemView.findViewById(R.id.creat_right_img);
        }
    }
    /**
     * Centre rows hold only text and the CheckBox.
     */
    private class CenterViewHolder extends BaseViewHolder {
        private TextView content;
        private CheckBox edit_img;

        public CenterViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.narrator_content);
            edit_img = (CheckBox) itemView.findViewById(R.id.creat_center_img);

        }
    }

    /**
     * Left image holder; left_rela_layout is the view that selection disables.
     */
    private class LeftImgViewHolder extends BaseViewHolder {
        private RelativeLayout left_rela_layout;
        private ImageView rolehead;
        private TextView rolename;
        private ImageView content;
        private CheckBox edit_img;
        public LeftImgViewHolder(View itemView) {
            super(itemView);
            left_rela_layout = (RelativeLayout)itemView.findViewById(R.id.left_rela_layout);
            rolehead = (ImageView) itemView.findViewById(R.id.user_chatleft_Avatar);
            rolename = (TextView)itemView.findViewById(R.id.user_chatleft_name);
            content = (ImageView)itemView.findViewById(R.id.user_chatleft_content);
            edit_img = (CheckBox) itemView.findViewById(R.id.creat_left_img);
        }
    }
    /**
     * Right image holder; right_rela_layout is the view that selection disables.
     */
    private class RightImgViewHolder extends BaseViewHolder {
        private RelativeLayout right_rela_layout;
        private ImageView rolehead;
        private TextView rolename;
        private ImageView content;
        private CheckBox edit_img;
        public RightImgViewHolder(View itemView) {
            super(itemView);
            right_rela_layout = (RelativeLayout)itemView.findViewById(R.id.right_rela_layout);
            rolehead = (ImageView) itemView.findViewById(R.id.user_chatright_Avatar);
            rolename = (TextView)itemView.findViewById(R.id.user_chatright_name);
            content = (ImageView)itemView.findViewById(R.id.user_chatright_content);
            edit_img = (CheckBox) itemView.findViewById(R.id.creat_right_img);
        }
    }
    /**
     * Left voice holder. content uses user_voice_content, the same id playVoice looks up inside
     * the clicked bubble.
     */
    private class LeftVoiceHolder extends BaseViewHolder {
        private TextView voice_time;
        private RelativeLayout left_rela_layout;
        private ImageView rolehead;
        private TextView rolename;
        private ImageView content;
        private CheckBox edit_img;

        public LeftVoiceHolder(View itemView) {
            super(itemView);
            voice_time = (TextView)itemView.findViewById(R.id.left_voice_time);
            left_rela_layout = (RelativeLayout)itemView.findViewById(R.id.left_rela_layout);
            rolehead = (ImageView) itemView.findViewById(R.id.user_chatleft_Avatar);
            rolename = (TextView)itemView.findViewById(R.id.user_chatleft_name);
            content = (ImageView)itemView.findViewById(R.id.user_voice_content);
            edit_img = (CheckBox) itemView.findViewById(R.id.creat_left_img);
        }
    }

    /**
     * Right voice holder, with the same icon id that playVoice animates.
     */
    private class RightVoiceHolder extends BaseViewHolder {
        private TextView voice_time;
        private RelativeLayout right_rela_layout;
        private ImageView rolehead;
        private TextView rolename;
        private ImageView content;
        private CheckBox edit_img;

        public RightVoiceHolder(View itemView) {
            super(itemView);
            voice_time = (TextView)itemView.findViewById(R.id.right_voice_time);
            right_rela_layout = (RelativeLayout)itemView.findViewById(R.id.right_rela_layout);
            rolehead = (ImageView) itemView.findViewById(R.id.user_chatright_Avatar);
            rolename = (TextView)itemView.findViewById(R.id.user_chatright_name);
            content = (ImageView)itemView.findViewById(R.id.user_voice_content);
            edit_img = (CheckBox) itemView.findViewById(R.id.creat_right_img);
        }
    }

}
