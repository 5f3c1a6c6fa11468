/*
 * Shows a bottom dialog whose PickerScrollView lists the given categories; picker holds the
 * current choice, starting at the first entry and replaced by each onSelect callback. Callers read
 * it through getSelectData() or the public field, and the cancel button dismisses the dialog.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.BookCategory;
import com.ixbelia.gazhi.view.PickerScrollView;

import java.util.List;

/**
 *  选择分类的弹框
 */
public class SelectCategoryDialog  extends BaseDialog implements View.OnClickListener{
    private Activity activity;
    private PickerScrollView pickerscrlllview;
    public BookCategory.Category picker;
    List<BookCategory.Category> categoryList;
    public SelectCategoryDialog(Activity activity, List<BookCategory.Category> categoryList){
        this.activity=activity;
        this.categoryList=categoryList;
        initDialog(activity,null,R.layout.select_category_dialog,MODE_BOTTOM,true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
        mDialog.findViewById(R.id.dialog_cancle).setOnClickListener(this);
        mDialog.findViewById(R.id.dialog_save).setOnClickListener(this);
        pickerscrlllview= (PickerScrollView) mDialog.findViewById(R.id.pickerscrlllview);
        // pickerListener is a field initializer, which Java runs before the constructor body, so
        // it is already set here.
        pickerscrlllview.setOnSelectListener(pickerListener);
        // categoryList needs at least one entry, as get(0) throws on an empty list; picker is set
        // here so getSelectData() has a value even if the user never scrolls.
        picker= categoryList.get(0);
        pickerscrlllview.setData(categoryList);
        pickerscrlllview.setSelected(0);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(BookCategory.Category pickers) {
            picker = pickers;
            System.out.println("选择：" + pickers.getId() + "-->：" + pickers.getCatename());
        }
    };


    public  BookCategory.Category getSelectData()
    {
        return picker;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Only the cancel id is matched; any other click falls through the switch.
            case R.id.dialog_cancle:
                dismiss();
                break;
        }
    }
}
