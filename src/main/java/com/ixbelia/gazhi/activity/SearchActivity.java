/*
 * Hosts the search screen: a text box above a container into which the search fragment is added
 * once. Pressing the keyboard's search action trims the typed text and, if it is not empty, hands
 * it to the book-list listener held by ListenerManager. Empty input only shows a toast. Touching
 * the container hides the soft keyboard without consuming the touch. Tapping the text beside the
 * box closes the screen.
 */
package com.ixbelia.gazhi.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.SearshBean;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.fragment.SearshFragment;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索作品
 *
 */
public    class SearchActivity extends BaseActivity {
    public EditText searsh_edit;
    private TextView searsh_text;
    private InputMethodManager inputmanager;
    private  int page = 1;
    private List<SearshBean.ListsBean> list = new ArrayList<>();
    private Map<String, String> params;
    private OKhttpRequest request;
    private String  content;
    private FrameLayout fr;
    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initData() throws Exception {
        // The touch listener later uses this to hide the keyboard.
        inputmanager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searsh_edit = (EditText) findViewById(R.id.send_searsh_edit);
        searsh_text = (TextView) findViewById(R.id.searsh_text);
        fr = (FrameLayout)findViewById(R.id.fr);
        params = new HashMap<>();
        request = new OKhttpRequest(this);
        // initFragment needs the content view set by initViewFromXML, because it checks and fills
        // R.id.fr.
        initFragment();

    }
    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {

        searsh_text.setOnClickListener(this);
        searsh_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text is read on every editor action, including actions other than search.
                content = searsh_edit.getText().toString().trim();//搜索框内容
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!"".equals(content)) {
                        // A book-list listener must already be registered with ListenerManager.
                        // The trimmed text is passed as both of the last two arguments.
                        ListenerManager.getInstance().getShowBookList().show(2,0,content,content);
                    } else {
                        // Input made only of spaces is trimmed to empty, so it also lands here.
                        ToastUtil.showShort("请输入作品名称");
                    }
                }
                // Returning true for every action marks it as handled, so the keyboard's default
                // handling for that action is skipped.
                return true;
            }
        });
        fr.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //按下时隐藏输入法
                if (event.getAction() == MotionEvent.ACTION_DOWN ){
                    // getCurrentFocus is null when no view has focus, so both it and its window
                    // token are checked before hiding the keyboard.
                    if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null) {
                        inputmanager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }


                }
                // Returning false lets the touch go on to the fragment's own views.
                return false;
            }
        });
    }

    /**
     * 显示加载框并清空请求参数
     * @param content 搜索内容
     * @param page 当前页数
     */
    private void initHttpData(String content,int page,String sear){
        showLoadingDialog();
        if (params.size() != 0){
            params.clear();
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The text next to the search box works as a cancel button and closes the activity.
            case R.id.searsh_text:
                finish();
                break;
        }
    }



    /**
     * Adds the search fragment into R.id.fr, unless one is there already (restored when the
     * activity is recreated).
     */
    public void initFragment() {
        // The fragment manager can restore a fragment into R.id.fr when the activity is recreated,
        // and adding another would stack a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.fr) != null) {
            return;
        }
        SearshFragment fragment = new SearshFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fr, fragment);
        transaction.commit();
    }

}
