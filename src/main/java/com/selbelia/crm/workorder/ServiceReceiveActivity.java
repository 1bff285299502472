/*
 * Shows one service order fetched from a remote OData service and lets the user accept or refuse
 * it. onCreate loads lookup lists from the local database and starts QueryThread, which fills
 * orderData and posts back to updateResultsInUi; that method renders the page through updateView
 * and getViewInstance, one row per TextPage record. Accepting, or refusing once RefuseActivity
 * returns a reason, starts RefuseThread, which copies orderData into a save request and fills
 * returnMap. Worker threads and the UI thread share returnFlag, strThreadFlag, orderData and
 * returnMap, and strThreadFlag must be set before a thread starts because it picks the branch that
 * handles the result.
 */
package com.selbelia.crm.workorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.RefuseActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.workorder.bean.TextPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 服务单-接单
 */
public class ServiceReceiveActivity extends BastActivity implements IWaitParent, View.OnClickListener {

    /**
     * Request code for RefuseActivity; onActivityResult only reacts to results carrying this code.
     */
    private static final int NUM_REFUSE = 1001;

    /**
     * Filled in place by the query thread from the read response, then read by the rendering code
     * and copied field by field into the save request.
     */
    private Map<String, Object> orderData = new HashMap<String, Object>();
    /**
     * Filled by the save call; after a transport success an empty map is not treated as a
     * successful update.
     */
    private Map<String, Object> returnMap = new HashMap<String, Object>();
    private List<TextPage> list;
    private SanyCrmApplication app;
    private LayoutInflater inflater;
    private Context context;
    private TextView txtTitle;
    private List<EditHolder> lschildholder;
    private View childView;
    private LinearLayout layoutMain;
    private Button btnBack;
    private Button btnBottomLeft;
    private Button btnBottomRight;
    /**
     * Status of the last network call, set on a worker thread and read on the UI thread after the
     * post; 0 is success, and -1, -2 and 4 each route to their own CommonUtils handler.
     */
    private int returnFlag;
    private String strObject;// 服务单号
    private String strProcessType;// 单据类型Code
    private String strStatus;// 单据状态Code
    /**
     * "query" selects the load-result branch in updateResultsInUi; any other value, here "upload",
     * selects the save-result branch.
     */
    private String strThreadFlag;// 线程标记
    /**
     * Lookup list that turns the order-type code into display text; which database class fills it
     * depends on the version type.
     */
    private List<DropData> listType = new ArrayList<DropData>();// 单据类型
    /**
     * Stays -1 until a save returns 0 and EvSubrc is read; only that branch checks it.
     */
    private int iEvSubrc = -1;// 返回消息码
    private String strMessage;// 返回消息
    private Bundle extras;// bundle数据
    private SharedPreferences shared_user_info;
    /**
     * Status lookup for the title: filled in onCreate for a non-empty version type, or by
     * QueryThread from the order's process type when the version type is empty.
     */
    private List<DropData> listStatus = new ArrayList<DropData>();
    /**
     * Set only by a refusal result; an accept sends whatever it holds, which is null unless a
     * refusal ran before.
     */
    private String strReason;// 拒绝原因

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        // Runs on the UI thread after either worker posts mUpdateResults; the branch follows
        // strThreadFlag as it stands at that moment.
        if ("query".equals(strThreadFlag)) {// 查询
            switch (returnFlag) {
                case 0:
                    this.updateView();
                    break;
                case -1:
                    CommonUtils.AfterOnlineError(context);
                    break;
                case -2:
                    CommonUtils.AfterOnlineClose(context);
                    break;
                case 4:
                    CommonUtils.AfterOnlineFail(context);
                    break;

                // Any other load code is ignored here, while the save branch below reports unknown
                // codes in a toast.
                default:
                    break;
            }
        } else {// 更新

            try {
                switch (returnFlag) {
                    case 0:// 更新成功
                        // A transport success can still be a business failure: EvSubrc 0 means the
                        // back end accepted the change, any other value shows the dialog with the
                        // returned Message appended.
                        if (iEvSubrc == 0) {
                            // Success with a null or empty reply map falls to a long toast instead
                            // of the success dialog.
                            if (null != returnMap && !returnMap.isEmpty()) {
                                // 更新成功并返回数据情况
                                new PromptDialog(context, getString(R.string.tishi), getString(R.string.gengxin)
                                        + getString(R.string.chenggong), this, true).show();
                            } else {
                                ToastTool.showLongBigToast(context, R.string.nintiandeshujuwucuo);
                            }
                        } else {
                            new PromptDialog(context, getString(R.string.tishi), getString(R.string.gengxin)
                                    + getString(R.string.shibai) + "  " + strMessage, this, false).show();
                        }
                        break;
                    case -1:
                        CommonUtils.AfterOnlineError(context);
                        break;
                    case -2:
                        CommonUtils.AfterOnlineClose(context);
                        break;
                    case 4:
                        CommonUtils.AfterOnlineFail(context);
                        break;

                    default:
                        // Shows two string resources followed by the raw code, so for example
                        // returnFlag 7 ends the toast with 7.
                        ToastTool.showShortBigToast(context,
                                getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + returnFlag);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so worker threads and callbacks can use the activity as a Context.
        context = this;
        app = SanyCrmApplication.getInstance();
        setContentView(R.layout.activity_service_receive);
        shared_user_info = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
        // extras is dereferenced below for Status, so the screen must be started with extras
        // present.
        extras = this.getIntent().getExtras();
        // initView must run before any result arrives, because updateView and onClick use the
        // views it binds.
        initView();
        // These values become filters of the read request in QueryThread.
        strObject = this.getIntent().getStringExtra("ObjectIdSe");
        strProcessType = this.getIntent().getStringExtra("ProcessType");
        strStatus = extras.getString("Status");
        // Set before the thread starts so the posted result is handled as a load.
        strThreadFlag = "query";
        // An empty version type selects the PROCESS_TYPE order-type list and leaves the status
        // list to QueryThread; any other value loads both lists here.
        if ("".equals(app.getVersionType())) {
            listType = CommonUtils.getDataBaseData(context, "strClass", "=", "PROCESS_TYPE");
        } else {
            listType = CommonUtils.getDataBaseData(context, "strClass", "=", "PROCESSTYPE_FSV");
            listStatus = CommonUtils.getDataBaseData(context, "strClass", "=", "YV000001");
        }
        // The wait dialog is shown first and the network read runs off the UI thread.
        WaitTool.showDialog(this, null, this);
        new Thread(new QueryThread()).start();
    }

    // 初始化控件
    private void initView() {
        // Each of the three buttons routes to onClick, which dispatches on the view id.
        btnBack = (Button) findViewById(R.id.backBtn);
        btnBottomLeft = (Button) findViewById(R.id.btnBottomLeft);
        btnBottomRight = (Button) findViewById(R.id.btnBottomRight);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        btnBack.setOnClickListener(this);
        btnBottomLeft.setOnClickListener(this);
        btnBottomRight.setOnClickListener(this);
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);

    }

    /** 将数据显示在界面上 **/
    private void updateView() {

        // A fresh holder list per call; each rendered row appends one EditHolder.
        lschildholder = new ArrayList<EditHolder>();
        inflater = LayoutInflater.from(this);
        // The title shows the order's status description looked up in listStatus, not a fixed
        // caption.
        txtTitle.setText(CommonUtils.getDropValue(CommonUtils.To_String(orderData.get("Status_output")),
                listStatus));
        // An empty column name makes getPageData return every TextPage row, so each stored page
        // entry becomes one row.
        list = getPageData(context, "", "", "");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Inflate a child view for each page item and add it to the layout.
                childView = inflater.inflate(R.layout.item_textview_item_view, null);
                // Each row takes the TextPage id, which getViewInstance then copies into its
                // holder.
                childView.setId(list.get(i).getId());
                layoutMain.addView(childView);
                getViewInstance(childView, i);
            }
        } else {
            // A null list comes from a failed database read in getPageData; the page then shows
            // only the title.
            LogTool.d("list is null ");
        }

    }

    /**
     * 将数据显示在控件上的公共方法
     *
     * @param childview 当前view
     * @param location 当前view对应的位置
     *
     */
    private void getViewInstance(View childview, int location) {

        // location indexes list, which updateView assigned before calling, so this must only be
        // called from that loop.
        EditHolder holder = new EditHolder();
        holder.id = childview.getId();
        holder.layoutItem = (RelativeLayout) childview.findViewById(R.id.layoutItem);
        holder.txtTitle = (TextView) childview.findViewById(R.id.txtTitle);
        holder.txtContent = (TextView) childview.findViewById(R.id.txtContent);
        holder.txtIcon = (TextView) childview.findViewById(R.id.txtIcon);

        holder.txtTitle.setText(CommonUtils.getString(context, list.get(location).getTitle()));
        // The comparison uses the resolved title text: only a row whose title equals the
        // R.string.dingdanleixing text is translated through listType, every other row shows the
        // raw orderData value for its field name.
        if (getString(R.string.dingdanleixing).equals(CommonUtils.getString(context, list.get(location).getTitle()))) {
            holder.txtContent
                    .setText(CommonUtils.getDropValue(
                            CommonUtils.To_String(this.orderData.get(list.get(location).getFieldName())), listType));
        } else {
            holder.txtContent.setText(CommonUtils.To_String(this.orderData.get(list.get(location).getFieldName())));
        }
        // Background comes from the page entry's content background setting, resolved by
        // CommonUtils.getColorId.
        holder.txtContent.setBackgroundResource(CommonUtils.getColorId(list.get(location).getContentBackground()));
        lschildholder.add(holder);
    }

    /**
     * Holds references to one rendered row's views and its id, one instance per row in row order.
     */
    class EditHolder {
        private RelativeLayout layoutItem;
        private TextView txtTitle;
        private TextView txtContent;
        private TextView txtIcon;
        /**
         * Stays -1 until getViewInstance copies the row's view id.
         */
        private int id = -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:// 返回按钮
                finish();
                break;
            case R.id.btnBottomLeft:// 拒绝
                // A refusal needs a reason first, so the request is sent only after RefuseActivity
                // returns.
                Intent intentBook = new Intent(this, RefuseActivity.class);
                startActivityForResult(intentBook, NUM_REFUSE);//采用此方法调用intentBook之后，会执行onActivityResult方法
                break;
            case R.id.btnBottomRight:// 接单
                // Accepting sends at once; the flag routes the result to the save branch.
                strThreadFlag = "upload";
                WaitTool.showDialog(context, null, this);
                //区分高低配角色
                if (shared_user_info.getString("Profile", "").contains("ZSRVD0010")) {
                    new Thread(new RefuseThread("ACC1")).start();//高配角色ZSRVD0010
                } else {
                    new Thread(new RefuseThread("ACC2")).start();//低配角色
                }
                break;

            default:
                break;
        }
    }

    /**
     * 该方法在startActivityForResult调用结束后，目标Activity调用finsh()之后回调
     * @param requestCode 需要唯一，靠它区别不同Activity回调数据
     * @param data 回调的数据都放在这里面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case NUM_REFUSE:
                // Cancelling the reason screen sends nothing and leaves strReason unchanged.
                if (resultCode == Activity.RESULT_CANCELED) {
                    break;
                }
                // Missing data or extras throws here and falls back to an empty reason, so the
                // refusal is still sent.
                try {
                    strReason = data.getExtras().getString("reason");
                } catch (Exception e) {
                    strReason = "";
                    e.printStackTrace();
                }
                strThreadFlag = "upload";
                WaitTool.showDialog(context, null, this);
                // The refusal is sent with status REJC and the reason in ZtextZ027.
                new Thread(new RefuseThread("REJC")).start();
                break;

            default:
                break;
        }
    }

    /** 加载數據 **/
    class QueryThread implements Runnable {

        @Override
        public void run() {
            // Builds a read URI on SrvOrderCompleteDetailElementSet filtered by user, language,
            // version flag and the three values taken from the intent.
            String entityName = GetMethodUtils.createReadUri("SrvOrderCompleteDetailElementSet",
                    Restrictions.readEq("User", app.getCurrentUserId()),
                    Restrictions.readEq("Langu", app.getLanguageType()),
                    Restrictions.readEq("FlagF", app.getVersionType()),
                    Restrictions.readEq("ObjectId", strObject),
                    Restrictions.readEq("ProcessType", strProcessType),
                    Restrictions.readEq("Status", strStatus));
            // Fills orderData in place and returns the code that updateResultsInUi dispatches on.
            returnFlag = NetRequestUtils.readALLData(context, entityName, orderData, "OrderComplete");
            if (returnFlag == 0) {
                // For an empty version type the status list depends on the loaded order, so it can
                // only be looked up after a successful read.
                if ("".equals(app.getVersionType())) {
                    listStatus = CommonUtils.getDataBaseData(context, "strClass", "=",
                            CommonUtils.getStatus("1", CommonUtils.To_String(
                                    orderData.get("ProcessType_output"))));
                }
            } else if (4 == returnFlag) {
                LogTool.e("get data fail ");
            } else {
                // Every code other than 0 and 4 is logged with this same text.
                LogTool.e("userName or password is error! ");
            }
            // 返回到主线程更新UI
            mHandler.post(mUpdateResults);
        }

    }

    /**
     * Cancelling the wait dialog does nothing, so the worker thread keeps running and its result
     * is still posted.
     */
    @Override
    public void waitDialogCanced() {

    }

    /**
     * IWaitParent callback that closes the screen; the dialogs here receive this activity as that
     * parent.
     */
    @Override
    public void activityFinish() {
        this.finish();

    }

    /**
     * 从本地数据库读取页面配置
     */
    public static List<TextPage> getPageData(Context context, String columnName, String operator, String value) {
        // Opens SANYCRM_DROP_DATA.db at version 1 on each call; an empty columnName reads all
        // TextPage rows, otherwise one where clause of columnName, operator and value applies. Any
        // exception is logged and becomes null, so callers must check for null.
        try {
            DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
            config.setDbName("SANYCRM_DROP_DATA.db");
            config.setDbVersion(1);
            DbUtils utils = DbUtils.create(config);
            DbUtils.create(context, "TextPage");
            List<TextPage> pageList = new ArrayList<TextPage>();
            if ("".equals(columnName)) {
                pageList = utils.findAll(Selector.from(TextPage.class));
            } else {
                pageList = utils.findAll(Selector.from(TextPage.class).where(columnName, operator, value));
            }
            return pageList;
        } catch (Exception e) {
            e.printStackTrace();
            LogTool.e("query Page error !");
            return null;
        }
    }

    /**
     * 接单/拒绝提交
     */
    class RefuseThread implements Runnable {
        /**
         * Status code sent with the request: ACC1 or ACC2 for accept, REJC for refusal.
         */
        String status;

        public RefuseThread(String status) {

            this.status = status;
        }

        @Override
        public void run() {

            // The request echoes the loaded order's fields, numeric ones through toBigDecimal and
            // the rest through To_String, so the save depends on a load having filled orderData.
            Map<String, Object> orderMap = new HashMap<String, Object>();
            orderMap.put("User", app.getCurrentUserId());
            orderMap.put("Langu", app.getLanguageType());
            orderMap.put("FlagF", app.getVersionType());
            orderMap.put("Zzdepotsrv", CommonUtils.To_String(orderData.get("Zzdepotsrv")));
            orderMap.put("Zzfld0001se", CommonUtils.To_String(orderData.get("Zzfld0001se")));
            orderMap.put("Zzovunitdrive", CommonUtils.toBigDecimal(orderData.get("Zzovunitdrive")));
            orderMap.put("Zzovunittime", CommonUtils.toBigDecimal(orderData.get("Zzovunittime")));
            orderMap.put("Zzovunitusage", CommonUtils.toBigDecimal(orderData.get("Zzovunitusage")));
            orderMap.put("Zzdeparturepl", CommonUtils.To_String(orderData.get("Zzdeparturepl")));
            orderMap.put("Zzdestination", CommonUtils.To_String(orderData.get("Zzdestination")));
            orderMap.put("Zzdistance", CommonUtils.To_String(orderData.get("Zzdistance")));
            orderMap.put("Zzengbenfittyp", CommonUtils.To_String(orderData.get("Zzengbenfittyp")));
            orderMap.put("Zzbrokpartdata", CommonUtils.To_String(orderData.get("Zzbrokpartdata")));
            orderMap.put("Zzpartusageun", CommonUtils.To_String(orderData.get("Zzpartusageun")));
            orderMap.put("Zzfld0001sg", CommonUtils.To_String(orderData.get("Zzfld0001sg")));
            orderMap.put("ZzcheckType", CommonUtils.To_String(orderData.get("ZzcheckType")));
            orderMap.put("ZzcondUsage", CommonUtils.To_String(orderData.get("ZzcondUsage")));
            orderMap.put("ZtextZ013", CommonUtils.To_String(orderData.get("ZtextZ013")));
            orderMap.put("ZtextZ014", CommonUtils.To_String(orderData.get("ZtextZ014")));
            orderMap.put("Zzeqplocation", CommonUtils.To_String(orderData.get("Zzeqplocation")));
            orderMap.put("Zzeqdirector", CommonUtils.To_String(orderData.get("Zzeqdirector")));
            orderMap.put("Zzdirectortel", CommonUtils.To_String(orderData.get("Zzdirectortel")));
            orderMap.put("Zzeqconnector", CommonUtils.To_String(orderData.get("Zzeqconnector")));
            orderMap.put("Zzconnectortel", CommonUtils.To_String(orderData.get("Zzconnectortel")));
            orderMap.put("Zzeqoperator", CommonUtils.To_String(orderData.get("Zzeqoperator")));
            orderMap.put("Zzoperatortel", CommonUtils.To_String(orderData.get("Zzoperatortel")));
            orderMap.put("ZzSrvPer", CommonUtils.To_String(orderData.get("ZzSrvPer")));
            orderMap.put("ZzPertel", CommonUtils.To_String(orderData.get("ZzPertel")));
            orderMap.put("ZzfkedXk", CommonUtils.To_String(orderData.get("ZzfkedXk")));
            orderMap.put("ZzfkedDb", CommonUtils.To_String(orderData.get("ZzfkedDb")));
            orderMap.put("ZzfkedHt", CommonUtils.To_String(orderData.get("ZzfkedHt")));
            orderMap.put("Description", CommonUtils.To_String(orderData.get("Description")));
            orderMap.put("SalesOrg1", CommonUtils.To_String(orderData.get("SalesOrg1")));
            orderMap.put("SrvmgerAgent", CommonUtils.To_String(orderData.get("SrvmgerAgent")));
            orderMap.put("SrvmgerBuk", CommonUtils.To_String(orderData.get("SrvmgerBuk")));
            orderMap.put("Srvbp", CommonUtils.To_String(orderData.get("Srvbp")));
            orderMap.put("Zzusagedata", CommonUtils.toBigDecimal(orderData.get("Zzusagedata")));
            orderMap.put("Zzusageunit", CommonUtils.To_String(orderData.get("Zzusageunit")));
            orderMap.put("Zzfld000180", CommonUtils.To_String(orderData.get("Zzfld000180")));
            orderMap.put("ItemList", CommonUtils.To_String(orderData.get("ItemList")));
            orderMap.put("BreakdownList", CommonUtils.To_String(orderData.get("BreakdownList")));
            orderMap.put("ObjectId", CommonUtils.To_String(orderData.get("ObjectId")));
            orderMap.put("ProcessType", CommonUtils.To_String(orderData.get("ProcessType")));
            // Only Status and ZtextZ027 come from this action rather than from the loaded order.
            orderMap.put("Status", status);
            orderMap.put("ZtextZ027", strReason);
            LogTool.d("map " + " " + orderMap.toString());
            // Posts the map to SrvOrderCompleteEntitySet and fills returnMap with the reply.
            returnFlag = NetResponseUtils.saveCrmData(context, "SrvOrderCompleteEntitySet",
                    "ZGW_MOB_SANY_CRM_SRV.SrvOrderCompleteEntity", orderMap, returnMap);
            LogTool.d("returnMap " + " " + returnMap.toString());

            // EvSubrc and Message are read only on transport success; otherwise they keep earlier
            // values, which the update branch does not read for non-zero codes.
            if (returnFlag == 0) {
                iEvSubrc = CommonUtils.To_Int(returnMap.get("EvSubrc"));// 返回消息码
                strMessage = CommonUtils.To_String(returnMap.get("Message"));// 返回消息
            }

            // 返回到主线程更新UI
            mHandler.post(mUpdateResults);
        }

    }

}
