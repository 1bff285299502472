/*
 * Lets the user type a keyword, runs an expert rank search through ExpertPresenter, and returns
 * the parsed result to the calling activity. initUI binds views with ButterKnife and then runs
 * initView, which registers every listener and the presenter callback before any key event can
 * arrive. Pressing Enter or Search sends the request. On success the list bean and the sent
 * keyword go back through setResult with RESULT_OK and the screen closes; on error only a toast is
 * shown. Two text watchers on the same field keep mKeyWords equal to the current text and show the
 * clear icon only while there is text.
 */
package com.selbelia.glcrm.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbelia.arise.activity.BaseGlassActivity;
import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.ExpertRankBean;
import com.selbelia.glcrm.bean.OnlineExpertListBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.ExpertPresenter;
import com.selbelia.glcrm.util.CommUtils;
import com.selbelia.glcrm.util.Logutil;
import com.selbelia.glcrm.util.SerializeUtil;
import com.selbelia.glcrm.util.StringUtil;
import com.selbelia.glcrm.util.ToastUtil;

/**
 * 专家排名搜索
 */
public class SearchExpertActivity extends BaseGlassActivity {

    @BindView(R.id.tv_cancel)
    public TextView tv_cancel;
    @BindView(R.id.yun_search_view)
    public EditText mSearchView;

    @BindView(R.id.img_searchtext_delete)
    public ImageView imgSearchTextDelete;
    @BindView(R.id.ll_history)
    public LinearLayout ll_history;
    @BindView(R.id.search_history_rc)
    public RecyclerView searchHistoryRc;
    @BindView(R.id.iv_clear_all)
    public ImageView iv_clear_all;


    private static final int TYPE = 5;
    @BindView(R.id.rel_history_title)
    public RelativeLayout relHistoryTitle;

    private String tagid = "";
    private Intent intent;
    private String mKeyWords;
    private String mSentKeyWords;
    private ExpertPresenter expertRankPresenter;
    private ExpertRankBean expertRankBean;


    @Override
    protected void initUI() {
        setContentView(R.layout.selvovel_activity_search_expert);
        // ButterKnife.bind must run after setContentView and before initView, which uses the bound
        // views straight away.
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard attached to the search field, then closes without setting a
                // result, so the caller sees RESULT_CANCELED.
                CommUtils.hideSoftInput(getApplicationContext(), mSearchView);
                finish();
            }
        });



        intent = getIntent();
        expertRankPresenter = new ExpertPresenter();

        mSearchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter or Search triggers a search, so one press sends a
                // single request rather than one for key-down and one for key-up.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {

                    String meetingNum = mSearchView.getText().toString();
                    // Keeps the cursor at the end of the typed text.
                    mSearchView.setSelection(meetingNum.length());
                    if (StringUtil.isEmpty(meetingNum)) {
                        ToastUtil.showToast(getApplicationContext(), "请输入搜索关键字");
                    } else {
                        mKeyWords = meetingNum;
                        mSentKeyWords = meetingNum;
                        // The keyword is the third argument; the other values are fixed literals.
                        // The reply comes back through the callback registered below.
                        expertRankPresenter.getExpertRankInfo(getApplicationContext(), "ECC", "", meetingNum, "1", "10");

                    }
                    // Returning false leaves the key event unconsumed, so the EditText still runs
                    // its own handling.
                    return false;
                }

                return false;
            }
        });

        expertRankPresenter.setExpertRankView(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The parsed bean goes into the result intent as an extra, so OnlineExpertListBean
                // must be Serializable or Parcelable for putExtra to accept it.
                OnlineExpertListBean rankBean = SerializeUtil.fromJson(String.valueOf(data), OnlineExpertListBean.class);

                Intent intentList = new Intent();
                intentList.putExtra("searchDate", rankBean);
                // mSentKeyWords holds the text that was sent with the request, so later typing
                // does not change the returned keyword.
                intentList.putExtra("searchKey", mSentKeyWords);
                // The caller receives RESULT_OK and this intent in onActivityResult, because
                // finish follows at once.
                setResult(RESULT_OK, intentList);
                finish();

            }


            @Override
            public void onError(int code, String message) {
                ToastUtil.showToast(SearchExpertActivity.this, "搜索失败，请稍后再试");

            }

            @Override
            public void onComplete() {

            }
        });

        // First watcher: it logs each change and copies non-empty text to mKeyWords. When the
        // field is emptied, it shows the history panel ll_history instead.
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logutil.e("afterTextChanged", s.toString());

                if (!StringUtil.isEmpty(s.toString())) {
                    mKeyWords = s.toString();
                } else {
                    ll_history.setVisibility(View.VISIBLE);
                }
            }
        });
        imgSearchTextDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires both watchers, so the clear icon hides and the history
                // panel appears.
                mSearchView.setText("");
            }
        });

        // Second watcher. TextView calls every watcher's onTextChanged before any
        // afterTextChanged, so this one sets mKeyWords even to an empty string, and the first
        // watcher then rewrites it only when the text is non-empty; e.g. clearing "abc" leaves
        // mKeyWords as "".
        mSearchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // The clear icon is hidden before each edit and shown again in afterTextChanged if
                // any text remains.
                imgSearchTextDelete.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                mKeyWords = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    imgSearchTextDelete.setVisibility(View.VISIBLE);
                } else {
                    imgSearchTextDelete.setVisibility(View.INVISIBLE);
                }
            }
        });


    }


    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initView never created the presenter; otherwise its
        // destory method is called when the activity is destroyed.
        if (expertRankPresenter != null) {
            expertRankPresenter.destory();
        }
    }
}
