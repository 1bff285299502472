/*
 * Shows one visit activity as a column of labelled fields that are built at run time from page
 * definitions and filled from a record read in the background. onCreate shows a wait dialog and
 * starts QueryThread, which reads the record for the ObjectId extra into mp, sets returnFlag and
 * posts mUpdateResults. updateResultsInUi then calls updateView on success, or a CommonUtils
 * failure handler otherwise. updateView inflates one item view for each kept page row, gives it
 * the row's id and records an EditHolder, so getHolder can later find that row's widgets by id.
 * Row clicks open date, time, phone or dropdown helpers, and a dropdown answer returns through
 * onActivityResult.
 */
package com.selbelia.crm.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.DropdownListActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.beans.Page;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.ActivityStartUtils;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.WaitTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

public class VisitDetailActivity extends BastActivity implements
        View.OnClickListener, IWaitParent {
    // 控件
    private Button btnBack;
    private TextView txtTitle;
    private LinearLayout layoutMain;
    //子控件
    private LayoutInflater inflater;
    private View childView;

    // 展示的数据集
    private List<Page> list;
    // 接受的数据集
    private List<EditHolder> lschildholder;
    //传递过来的类型
    private String strSource;
    private Context context;

    // 界面数据对象
    private Map<String, Object> mp;
    /**
     * Result of NetRequestUtils.readData in QueryThread; 0 with a non-null mp leads to updateView,
     * while 4, -1 and -2 each pick a failure handler.
     */
    private int returnFlag;
    //工作区实例
    private SanyCrmApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        app = SanyCrmApplication.getInstance();
        Intent intent = getIntent();
        // Source is checked in updateView; a "Z10" source draws no rows at all.
        strSource = intent.getStringExtra("Source");
        setContentView(R.layout.activity_visit_detail);
        initView();
        WaitTool.showDialog(VisitDetailActivity.this, null, this);
        // The read runs off the main thread, and all view building waits for updateResultsInUi.
        new Thread(new QueryThread()).start();

    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.backBtn);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        btnBack.setOnClickListener(this);
        txtTitle.setText(R.string.baifangbianji);
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);


    }

    /**
     * 更新view 集合中存储的所有控件
     */
    private void updateView() {
        lschildholder = new ArrayList<EditHolder>();
        inflater = LayoutInflater.from(this);
        // 获取数据集
        list = CommonUtils.getPageData(context, "", "", "");
        // A null page list leaves layoutMain empty and is only logged.
        if (list != null) {
            for (int i = 0, len = list.size(); i < len; i++) {
                // A row is skipped when Source is "Z10" or its field is Zzfld0001qz or
                // Zzvisitremark. For example, with another Source and fields [Zzvisitremark, X],
                // only X is drawn, and it keeps index 1 of list.
                if ("Z10".equals(strSource) || "Zzfld0001qz".equals(list.get(i).getFieldName()) || "Zzvisitremark".equals(list.get(i).getFieldName())) {
                } else {
                    childView = inflater.inflate(R.layout.item_edittext_item_view, null);
                    // The page id becomes the view id, which getHolder, removeView and
                    // onActivityResult use to find the row again; if two rows share an id, lookups
                    // resolve to the first holder.
                    childView.setId(list.get(i).getId());
                    layoutMain.addView(childView);
                    getViewInstance(childView, i);
                }
            }
            // Unless VisitStatus is "COMP", rows titled with the shijiriqi or shijishijian strings
            // are removed again after being built.
            if (!"COMP".equals(CommonUtils.To_String(mp.get("VisitStatus")))) {
                for (int k = 0, len = list.size(); k < len; k++) {
                    if (this.getString(R.string.shijiriqi).equals(list.get(k).getTitle()) || this.getString(R.string.shijishijian).equals(list.get(k).getTitle())) {
                        removeView(list.get(k).getId());
                    }
                }
            }
        } else {
            LogTool.d("list is null ");
        }
    }

    /**
     * 动态移出控件
     */
    private void removeView(int id) {
        // getHolder gives null for an id without a holder, and removing null from the ArrayList
        // changes nothing.
        lschildholder.remove(getHolder(id));
        View view = layoutMain.findViewById(id);
        layoutMain.removeView(view);
    }

    /**
     * Linear search that returns the first holder with this id, or null if none matches.
     */
    private EditHolder getHolder(int id) {
        for (EditHolder holder : lschildholder) {
            if (holder.id == id) {
                return holder;
            }
        }
        return null;
    }

    /**
     * 保存控件
     *
     * @param view
     */
    private void getViewInstance(View view, int p) {
        // p is the row's index in list, and MyOnClick uses the same index to reach its Page.
        EditHolder holder = new EditHolder();
        holder.id = view.getId();
        holder.layoutItem = (RelativeLayout) view.findViewById(R.id.layoutItem);
        holder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        holder.editContent = (EditText) view.findViewById(R.id.editContent);
        holder.txtIcon = (TextView) view.findViewById(R.id.txtIcon);
        holder.txtIsNeed = (TextView) view.findViewById(R.id.txtIsNeed);

        holder.txtTitle.setText(CommonUtils.getString(context, list.get(p).getTitle()));

        // Only an explicit "N" hides the required marker; any other value leaves it visible.
        if ("N".equals(list.get(p).getIsRequired())) {
            holder.txtIsNeed.setVisibility(View.INVISIBLE);
        }

        //控件
        if ("STextView".equals(list.get(p).getType())) {
            // STextView fields hold a code in mp; the drop data whose strClass equals the row's
            // contentKey turns that code into display text through getDropValue.
            List<DropData> strTempList = CommonUtils.getDataBaseData(context, "strClass", "=", list.get(p).getContentKey());
            holder.editContent.setText(CommonUtils.getDropValue(CommonUtils.To_String(mp.get(list.get(p).getFieldName())), strTempList));
        } else {
            holder.editContent.setText(CommonUtils.To_String(mp.get(list.get(p).getFieldName())));
        }

        // Only EditText rows stay editable and get a watcher; every other type is disabled and is
        // reached through a row click instead.
        if ("EditText".equals(list.get(p).getType())) {
            LogTool.d("edit " + p + "  " + list.get(p).getType());
            holder.editContent.addTextChangedListener(new MyTextWatcher(list
                    .get(p).getFieldName()));
            holder.editContent.setEnabled(true);
        } else {
            holder.editContent.setEnabled(false);
            String strIcon = list.get(p).getInlineIcon();
            if (null != strIcon || !"".equals(strIcon)) {
                // "next" shows a > marker and opens a dropdown on click; any other icon name is
                // resolved as a drawable for the icon view, and the row stays clickable.
                if ("next".equals(strIcon)) {
                    holder.txtIcon.setText(">");
                    holder.layoutItem.setOnClickListener(new MyOnClick(list.get(p), p));
                } else {
                    holder.layoutItem.setBackgroundResource(R.drawable.background_read_text_corner);
                    holder.txtIcon.setBackgroundResource(CommonUtils.getResId(context.getApplicationContext(), "drawable", strIcon));
                    holder.layoutItem.setOnClickListener(new MyOnClick(list.get(p), p));
                }
            }
        }
        lschildholder.add(holder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs an intent with extras, so a pick that returns no data leaves the field unchanged.
        if (null != data && null != data.getExtras()) {
            if (requestCode == 0) {
                //查询完后，返回到当前系统
                int indexPositon = data.getIntExtra("index", 0);
                // index is the list position sent by MyOnClick and defaults to 0; the returned
                // value text goes into that row's field.
                getHolder(list.get(indexPositon).getId()).editContent.setText(data.getStringExtra("value"));
            }

        }

    }

    /**
     * view点击事件
     */
    class MyOnClick implements View.OnClickListener {
        /**
         * The row's Page and its index in list, captured when the row was built.
         */
        private Page page;
        private int index;

        public MyOnClick(Page page, int i) {
            this.page = page;
            index = i;
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the row's inline icon; the phone icon dials the trimmed ContactTel
            // value from mp.
            if ("icon_inline_phone".equals(page.getInlineIcon())) {
                String content = CommonUtils.To_String(mp.get("ContactTel")).trim();
                ActivityStartUtils.callPhone(VisitDetailActivity.this, content);
            } else if ("icon_inline_customer".equals(page.getInlineIcon())) {
            } else if ("icon_inline_date".equals(page.getInlineIcon())) {//设置日期
                // Date and time pickers write into the field of the holder found by the page id.
                CommonUtils.setTextViewDate(context, getHolder(page.getId()).editContent);
            } else if ("icon_inline_time".equals(page.getInlineIcon())) {
                CommonUtils.setEditTextTime(context, getHolder(page.getId()).editContent);
            } else {
                if ("next".equals(page.getInlineIcon())) {
                    // Sends index, type and contentKey to DropdownListActivity with request code
                    // 0, which onActivityResult matches before reading index and value.
                    Intent intent = new Intent();
                    intent.putExtra("index", index);
                    intent.putExtra("type", list.get(index).getType());
                    intent.putExtra("contentKey", list.get(index).getContentKey());
                    intent.setClass(context, DropdownListActivity.class);
                    startActivityForResult(intent, 0);
                }

            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here.
        if (v == btnBack) {
            finish();
        }
    }

    /**
     * 用于内部类实例化用户控件
     */
    class EditHolder {
        //holder
        private int id = -1;

        /**
         * Views of one inflated row; id stays -1 until getViewInstance copies the view id into it.
         */
        private RelativeLayout layoutItem;
        private TextView txtTitle;
        private EditText editContent;
        private TextView txtIcon;
        private TextView txtIsNeed;
    }

    class QueryThread implements Runnable {

        @Override
        public void run() {

            // Read URI for a single VisitActivityDetailElementSet entry keyed by user, language,
            // version type and the ObjectId extra.
            String uri = GetMethodUtils.createReadUri(
                    "VisitActivityDetailElementSet",
                    Restrictions.readEq("User", app.getCurrentUserId()),
                    Restrictions.readEq("Langu", app.getLanguageType()),
                    Restrictions.readEq("FlagF", app.getVersionType()),
                    Restrictions.readEq("IvObjectid", getIntent().getStringExtra("ObjectId"))
            );

            mp = new HashMap<String, Object>();
            if (!mp.isEmpty()) {
                mp.clear();
            }

            // 读取数据
            returnFlag = NetRequestUtils.readData(context, uri, mp);
            // Any non-zero result discards mp; the log text only separates 4 from the other codes.
            if (returnFlag != 0) {
                if (4 == returnFlag) {
                    mp = null;
                    LogTool.e("get data fail ");
                } else {
                    mp = null;
                    LogTool.e("userName or password is error! ");
                }
            }
            // Posted after success and failure alike, so the wait state is always followed by
            // updateResultsInUi.
            mHandler.post(mUpdateResults);
        }
    }

    /**
     * 监控输入框变化
     */
    class MyTextWatcher implements TextWatcher {

        /**
         * Field name of the watched row; the three callbacks take no action.
         */
        private String name;

        public MyTextWatcher(String name) {
            this.name = name;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    @Override
    public void updateResultsInUi() {
        // The base class handling runs before the outcome is checked.
        super.updateResultsInUi();
        switch (returnFlag) {
            case 0:
                // A success result with a null mp draws nothing.
                if (mp != null) {
                    updateView();
                }
                break;
            case 4:
                CommonUtils.AfterOnlineFail(context);
                break;
            case -1:
                CommonUtils.AfterOnlineError(context);
                break;
            case -2:
                CommonUtils.AfterOnlineClose(context);
                break;
        }
    }

    /**
     * IWaitParent callbacks, with no action taken here.
     */
    @Override
    public void activityFinish() {

    }

    @Override
    public void waitDialogCanced() {

    }

}
