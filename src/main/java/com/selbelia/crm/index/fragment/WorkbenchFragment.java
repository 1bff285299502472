/*
 * Drives the workbench tab: a banner carousel, a fixed nine-cell personal grid with badge counts,
 * up to three grouped menu grids, an order-count line and an engineer-location line. onCreateView
 * reads the group order from a raw resource, wires the views and starts initData on a worker
 * thread, which either reuses the locally stored menu list through a sticky MenuLoadEvent or asks
 * the server, whose reply is stored and announced with a plain MenuLoadEvent. onMessageEvent then
 * rebuilds the grids on the main thread through getLastestMenu, which fills list1 to list3 and
 * points showlist1 to showlist3 at whatever each grid displays. Count replies come back through
 * mHandler on the main looper, which writes the numbers into topmenulist or list2 and refreshes
 * the matching adapter. Clicks are routed by grid and by each item's wcId to native screens or web
 * pages, each followed by an analytics event named after the wcId.
 */
package com.selbelia.crm.index.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selbelia.arise.SelvoVelLoginManager;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.calendar.ScheduleActivity;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.statistics.UmengReport;
import com.selbelia.crm.common.utils.BaseHttpRxObserver;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DesTool;
import com.selbelia.crm.common.utils.RSAUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.device.MyDeviceActivity;
import com.selbelia.crm.dialog.LoadingDialog;
import com.selbelia.crm.gorder.activity.GrabbingChangeAddressActivity;
import com.selbelia.crm.gorder.activity.GrabbingOrderListActivity;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.model.LocationModel;
import com.selbelia.crm.gorder.model.OrderCount;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.gorder.net.ApiCloudResponse;
import com.selbelia.crm.gorder.net.ApiNewRfcResponse;
import com.selbelia.crm.gorder.net.ApiResponse;
import com.selbelia.crm.gorder.net.ApiResponseJsonObject;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.ApiRfcResponse;
import com.selbelia.crm.im.factory.TmpInitFactory;
import com.selbelia.crm.index.Agent;
import com.selbelia.crm.index.activity.BpmApproveActivity;
import com.selbelia.crm.index.activity.CraneActivity;
import com.selbelia.crm.index.activity.SecondLevelMenuActivity;
import com.selbelia.crm.index.adapter.BannerViewHolder;
import com.selbelia.crm.index.adapter.NewIndexAdapter;
import com.selbelia.crm.index.bean.BannerDataBean;
import com.selbelia.crm.index.bean.BannerItem;
import com.selbelia.crm.index.bean.EngineerLocationData;
import com.selbelia.crm.index.bean.Menu;
import com.selbelia.crm.index.bean.MenuService;
import com.selbelia.crm.index.data.LineStatusData;
import com.selbelia.crm.index.data.NetWorkService;
import com.selbelia.crm.index.event.MenuLoadEvent;
import com.selbelia.crm.login.NetworkUtil;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.order.activity.NewServiceOrderActivity;
import com.selbelia.crm.order.utils.TrackUtils;
import com.selbelia.crm.personal.PersonalTobeMessageCenterListActivity;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.data.dataResponse.RequestRFCBaseResp;
import com.selbelia.crm.transparentService.ui.model.Points;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.crm.webcontainer.WebNormalActivity;
import com.selbelia.crm.webcontainer.WebWithTitleActivity;
import com.selbelia.glcrm.util.ToastUtil;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;
import com.zhpan.bannerview.utils.BannerUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One fragment serves as the item listener for all four grids and the click listener for the plain
 * views; onItemClick tells the grids apart by parent id and onClick tells the views apart by view
 * id, so any new grid or button must get its own case there.
 */
public class WorkbenchFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private final static String TAG = "WorkbenchFragment";
    private View mGrabbingOrder;
    private TextView tv_order_submit;
    private TextView tv_order_q;
    /**
     * The "user_name" preferences file; its notFirstGetMenu entry is read by initData to choose
     * between cached and remote menus, and is set to 1 by both initData and a successful
     * queryMenuData.
     */
    private SharedPreferences shared_user_name;
    /**
     * Set to the host activity in onCreateView before getconfigmenu and initView run, because the
     * raw-file read, the local store queries, the adapters and the toasts all use it.
     */
    private Context context;
    // 置顶菜单
    private List<Map<String, Object>> topmenulist = new ArrayList<>();
    /**
     * Full menu list read from the local store by initData and again by onMessageEvent;
     * getLastestMenu only keeps entries whose wcId appears in a template list, so this list must
     * be loaded before that method runs.
     */
    private List<MenuService> list = null;
    private GridView gridView1;
    private GridView gridView2;
    private GridView gridView3;
    private TextView title1;
    private TextView title2;
    private TextView title3;

    private NewIndexAdapter adapter1;
    private NewIndexAdapter adapter2;
    private NewIndexAdapter adapter3;


    /**
     * Menu entries grouped by template, in template order, rebuilt from scratch by every
     * getLastestMenu call and then padded with blank entries to a multiple of four.
     */
    private List<MenuService> list1 = new ArrayList<>();
    private List<MenuService> list2 = new ArrayList<>();
    private List<MenuService> list3 = new ArrayList<>();

    /**
     * Group templates parsed once from the raw dashboardsort resource under the serveKey,
     * marketKey and othersKey sections; only their wcId values are used, as the filter and the
     * display order.
     */
    private List<MenuService> templist1 = new ArrayList<>();
    private List<MenuService> templist2 = new ArrayList<>();
    private List<MenuService> templist3 = new ArrayList<>();

    /**
     * Each showlist points at the very list object handed to the adapter of the grid with the same
     * number, so a position reported by onItemClick indexes the item that grid actually shows;
     * which of list1 to list3 lands in which grid depends on the branch taken in getLastestMenu.
     */
    private List<MenuService> showlist1 = new ArrayList<>();
    private List<MenuService> showlist2 = new ArrayList<>();
    private List<MenuService> showlist3 = new ArrayList<>();

    /**
     * Last menu reply decoded by queryMenuData; its EvResultJson entry holds the menu list as a
     * JSON string.
     */
    private Map<String, Object> jsonMap = new HashMap<>();
    private GridView gridView4; // 我的
    private int postNum = 0;
    PersonGridAdapter gridAadpter;
    private SanyCrmApplication app;
    private Button btnRight;
    /**
     * Number of the grid (1, 2 or 3) whose adapter displays list2, set by getLastestMenu so that
     * an offline-device count written into list2 repaints the right grid; while it is 0 the count
     * is written but no grid is refreshed.
     */
    private int offlinecountflag = 0;
    private LoadingDialog loadingDialog;
    /**
     * Most recent non-null reply from refreshLocation; the address click reads its latest location
     * and address from here, and does nothing while it is still null.
     */
    EngineerLocationData mEngineerLocationData;
    /**
     * Created in initView only when CommonUtils.openBaiduTrackFlag is on, so every use is
     * null-checked; refreshLocation also uploads the device position only when this object exists.
     */
    LineStatusData mLineStatusData;
    /**
     * True only between onResume and onPause; showLoading will not open a dialog while it is
     * false.
     */
    private boolean isVisible = false;


    /**
     * Bound to the main looper, so handleMessage always runs on the UI thread even though the
     * request callbacks that send to it may not; msg.what is one of the NUM_ codes below and
     * msg.obj is the raw reply string.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NUM_BPM_SUCCESS: {
                    Map<String, Object> resMap = CommonUtils.jsToMap((String) msg.obj);
                    String num = CommonUtils.To_String(resMap.get("data"));
                    // Position 2 of topmenulist is the BPM cell because initView builds the list
                    // from topMenuHeads in array order, and index 2 there is R.drawable.bpm;
                    // initView must therefore have filled the list before any count arrives.
                    if (topmenulist != null) {
                        Map<String, Object> menuMap = topmenulist.get(2);
                        int count = 0;
                        try {
                            // A non-numeric reply leaves the count at 0, which hides the badge;
                            // for example "7" gives a badge of 7, while "" or "n/a" is caught and
                            // shows nothing.
                            count = Integer.parseInt(num);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        menuMap.put("num", count);
                        topmenulist.set(2, menuMap);

                    }
                    // gridAadpter is created in initView, so this repaint is valid only after the
                    // view has been built; PersonGridAdapter reads the new "num" straight from
                    // topmenulist.
                    gridAadpter.notifyDataSetChanged();
                    break;
                }
                case NUM_BPM_ERROR:
                    try {
                        Map<String, Object> resMap = CommonUtils.jsToMap((String) msg.obj);
                        // A failure that is no JSON reply (no network, an HTTP error) is its own message.
                        String err = CommonUtils.To_String(resMap.isEmpty() ? msg.obj : resMap.get("errStr"));
                        ToastTool.showShortBigToast(context, "" + err);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NUM_OFFLINE_DEVICE_SUCCESS:
                    try {
                        Map<String, Object> resMap = CommonUtils.jsToMap((String) msg.obj);
                        // The count is taken from the reply's "data" field and written onto every
                        // OFFLINEEP entry of list2; blank padding entries carry an empty wcId and
                        // never match.
                        String num = CommonUtils.To_String(resMap.get("data"));
                        if (list2 != null) {
                            for (int i = 0; i < list2.size(); i++) {
                                if (list2.get(i).getWcId().equals("OFFLINEEP")) {
                                    list2.get(i).setMessagecount(num != "0" ? Integer.parseInt(CommonUtils.To_String(num)) : 0);
                                }
                            }
                        }
                        // offlinecountflag names the grid that shows list2: getLastestMenu sets 3
                        // when list2 sits in the third grid and 1 when it sits in the first, so
                        // only that adapter is repainted.
                        switch (offlinecountflag) {
                            case 1:
                                adapter1.notifyDataSetChanged();
                                break;
                            case 2:
                                adapter2.notifyDataSetChanged();
                                break;
                            case 3:
                                adapter3.notifyDataSetChanged();
                                break;
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }


    };
    /**
     * Acts as a pending request for the loading dialog: showLoading opens a dialog only when this
     * is true and the fragment is visible, otherwise it sets this to true so a later visible call
     * shows it; hideLoading clears it.
     */
    private boolean shouldShowDialog = false;

    /**
     * Parallel to topMenuContents: entry i becomes cell i of gridView4, and onItemClick's
     * gridView4 cases 0 to 8 and the BPM badge at index 2 depend on this exact order, so both
     * arrays and that switch must change together.
     */
    int[] topMenuHeads = {R.drawable.icon_index_person_center_to_do
            , R.drawable.icon_index_person_center_terminkalender
            , R.drawable.bpm
            , R.drawable.icon_news_industry
            , R.drawable.icon_hl_requires
            , R.drawable.icon_index_surrounding, R.drawable.icon_index_onlinetrain, R.drawable.icon_index_suggestion,
            R.drawable.ic_clock_in
    };
    int[] topMenuContents = {R.string.daibandaiyue
            , R.string.richengrili
            , R.string.bpm
            , R.string.industry_news
            , R.string.industry_td
            , R.string.industry_surrounding, R.string.online_train, R.string.suggestion,
            R.string.clock_in
    };
    /**
     * Values of msg.what understood by mHandler; the two SUCCESS codes update badges and
     * NUM_BPM_ERROR shows the error text as a toast.
     */
    private static final int NUM_BPM_SUCCESS = 1004;
    private static final int NUM_BPM_ERROR = 1005;
    private static final int NUM_OFFLINE_DEVICE_SUCCESS = 1006;
    private static final int NUM_OFFLINE_DEVICE_ERROR = 1007;
    private int returnFlag;
    private View rl_line_address_prompt;
    private TextView txtTitle;
    /**
     * Banner carousel of BannerItem pages; onResume starts its loop and onPause stops it.
     */
    private BannerViewPager<BannerItem, BannerViewHolder> bannerView;

    /**
     * Address prefix for the invoice page; gotoInvoice assigns it and appends a freshly fetched
     * access token, so it must stay a prefix that accepts a trailing token.
     */
    public static String NAV_HX_H5 = "https://cloud.hnhtxx.cn/invoice-management-h5/?token=";//华信发票

    /**
     * Requests the banner list and binds it only when the reply reports success and holds at least
     * one item; otherwise the reply's errStr or the exception message is logged and the banner is
     * left as it was.
     */
    private void loadBannerData() {
        NetWorkService.getBannerInfo(getActivity())
                .compose(bindToLifecycle())
                .subscribe(new BaseHttpRxObserver<String>() {
                    @Override
                    public void onNext(Object s) {
                        BannerDataBean bdb = new Gson().fromJson(((String) s), BannerDataBean.class);
                        if (bdb.isRequestSuccess() && bdb.hasBannerItems()) {
                            List<BannerItem> bannerItems = bdb.getData();
                            bindBannerView(bannerItems);
                            return;
                        }
                        Log.e(TAG, "getBannerInfo onNext: " + bdb.getErrStr());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e(TAG, "getBannerInfo Error: " + e.getMessage());
                    }
                });
    }

    /**
     * Makes the banner visible and configures it before create: pages change every 3000 ms with a
     * 1000 ms scroll, do not loop past the last page, and use 5 dp and 6 dp indicator widths.
     */
    private void bindBannerView(List<BannerItem> bannerItems) {
        bannerView.setVisibility(View.VISIBLE);
        bannerView.setIndicatorColor(getResources().getColor(R.color.indicator_check_color),
                        getResources().getColor(R.color.white))
                .setInterval(3000)
                .setIndicatorHeight(10)
                .setIndicatorWidth(BannerUtils.dp2px(5), BannerUtils.dp2px(6))
                .setCanLoop(false)
                .setAutoPlay(true)
                .setIndicatorGravity(4)
                .setHolderCreator(new HolderCreator() {
                    @Override
                    public ViewHolder createViewHolder() {
                        return new BannerViewHolder();
                    }
                })
                .setScrollDuration(1000)
                .setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
                    @Override
                    public void onPageClick(int position) {
                        // Looks the item up in the pager's own list, so the position refers to
                        // whatever create last received.
                        BannerItem bi = bannerView.getList().get(position);
                        FragmentActivity activity = getActivity();
                        // getActivity() is null once the fragment is detached, in which case the
                        // click is ignored instead of starting a page from nowhere.
                        if (activity != null) {
                            WebWithTitleActivity.start(activity,bi.getUrl(),bi.getTitle());
                        }
                    }
                })
                .create(bannerItems);
    }

    /**
     * Finds and wires the views once per created view; topmenulist must be filled before
     * gridAadpter is set so the personal grid has cells, and the order line starts with "--"
     * placeholders until onRefresh gets real counts.
     */
    private void initView(View view) {
        view.findViewById(R.id.rl_grabbing_order).setOnClickListener(this);
        bannerView = (BannerViewPager<BannerItem, BannerViewHolder>) view.findViewById(R.id.banner_view);//首页广告Banner
        loadBannerData();
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.gongzuotai);
        btnRight = (Button) view.findViewById(R.id.btnRight);
        btnRight.setVisibility(View.VISIBLE);
        gridView1 = (GridView) view.findViewById(R.id.gridView1);
        gridView1.setOnItemClickListener(this);
        gridView2 = (GridView) view.findViewById(R.id.gridView2);
        gridView2.setOnItemClickListener(this);
        gridView3 = (GridView) view.findViewById(R.id.gridView3);
        gridView3.setOnItemClickListener(this);
        gridView4 = (GridView) view.findViewById(R.id.gridView4); // 我的
        // When the arrays differ in length no cell is added, so gridView4 stays empty and the BPM
        // count has no index 2 to land on; a toast warns about the mismatch instead.
        if (topMenuHeads.length == topMenuContents.length) {
            for (int i = 0; i < topMenuHeads.length; i++) {
                Map<String, Object> topIntent = new HashMap<>();
                topIntent.put("head", topMenuHeads[i]);
                topIntent.put("content", getString(topMenuContents[i]));
                // Every cell starts with a count of 0, which PersonGridAdapter shows as no badge.
                topIntent.put("num", 0);
                topmenulist.add(topIntent);
            }
        } else {
            ToastTool.showShortBigToast("开发的时候注意点，icon和描述需要一一对应！！");
        }

        gridAadpter = new PersonGridAdapter(context);
        gridView4.setAdapter(gridAadpter);
        gridView4.setOnItemClickListener(this);

        title1 = (TextView) view.findViewById(R.id.title1);
        title2 = (TextView) view.findViewById(R.id.title2);
        title3 = (TextView) view.findViewById(R.id.title3);
        //抢单入口，是否显示在 initRy 中决定
        mGrabbingOrder = view.findViewById(R.id.rl_grabbing_order);
        tv_order_submit = (TextView) view.findViewById(R.id.tv_order_submit);
        tv_order_q = (TextView) view.findViewById(R.id.tv_order_q);
        setOrderSubmit("--", "--");
        btnRight.setOnClickListener(this);
        // The line-status helper exists only when tracking is enabled, and both its status refresh
        // and the location upload in refreshLocation are skipped otherwise.
        if (CommonUtils.openBaiduTrackFlag(context)) {
            mLineStatusData = new LineStatusData((TextView) view.findViewById(R.id.tv_line_status),
                    (ImageView) view.findViewById(R.id.iv_line_split),
                    (TextView) view.findViewById(R.id.tv_line_status_sub),
                    (RelativeLayout) view.findViewById(R.id.rl_line_status_prompt));
        }
        rl_line_address_prompt = view.findViewById(R.id.rl_line_address_prompt);
        view.findViewById(R.id.tv_address_context).setOnClickListener(this);
        view.findViewById(R.id.tv_location_refresh).setOnClickListener(this);
        setTitleStyle(view);
    }

    /**
     * Draws the listed headings with FILL_AND_STROKE and a 1.2 px stroke, which thickens the
     * glyphs; ids missing from the layout return null and are skipped.
     */
    private void setTitleStyle(View view) {
        int[] tid = {R.id.tv_main_title, R.id.title1, R.id.title2, R.id.title3, R.id.tv_order_submit};
        for (int id : tid) {
            TextView view1 = view.findViewById(id);
            if (view1 != null) {
                view1.getPaint().setStrokeWidth(1.2f);
                view1.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            }
        }
    }


    /**
     * The fragment receives MenuLoadEvent only while started, between this call and the unregister
     * in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Subscribing as sticky on the main thread means an event posted with postSticky before
     * onStart registered the fragment is still delivered on registration, and the grids can be
     * rebuilt on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MenuLoadEvent menuLoadEvent) {
        // Removing the sticky copy stops the same event from being delivered again at the next
        // onStart, which would rebuild the grids and refetch counts a second time.
        EventBus.getDefault().removeStickyEvent(menuLoadEvent);
        hideLoading();
        if (menuLoadEvent.hasData) {
            // The list is re-read from the local store because a successful queryMenuData has just
            // written new entries there; a false event only closes the loading dialog and keeps
            // the current grids.
            list = CommonUtils.getMenuServiceData(context, "", "", "");
            getLastestMenu();
            getNotOnlineCount();
        }
    }

    /**
     * Runs getconfigmenu before initView and getLastestMenu, so the templates exist before any
     * menu event arrives. At this point isVisible is still false, so showLoading only keeps
     * shouldShowDialog true; the dialog actually opens in onResume, which sees both flags set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_workbench, container, false);
        context = getActivity();
        shared_user_name = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
        app = SanyCrmApplication.getInstance();
        getconfigmenu();
        initView(view);
        shouldShowDialog = true;
        showLoading();
        // initData runs store queries and starts requests, so it is kept off the main thread; all
        // of its UI effects reach the screen through EventBus, mHandler or explicit main-thread
        // scheduling.
        new Thread(() -> initData()).start();
        return view;
    }

    /**
     * Parses one raw JSON resource three times, once per group key, so each template keeps the
     * order in which its ids appear in the file.
     */
    private void getconfigmenu() {
        //菜单分组排序维护在/raw/dashboardsort里面
        String jsonstr = CommonUtils.readRawFile(context, R.raw.dashboardsort);
        templist1 = CommonUtils.ParseMenuNewJson(jsonstr, "serveKey");
        templist2 = CommonUtils.ParseMenuNewJson(jsonstr, "marketKey");
        templist3 = CommonUtils.ParseMenuNewJson(jsonstr, "othersKey");
    }

    /**
     * Rebuilds the three grouped grids from list and the templates, chooses which group goes in
     * which grid, pads each group to full rows of four and repoints the adapters and showlists. It
     * must run on the main thread because it touches titles and grids.
     */
    private void getLastestMenu() {

        list1.clear();
        list2.clear();
        list3.clear();

        showlist1.clear();
        showlist2.clear();
        showlist3.clear();

        // Fixed local entries with wcIds such as SIGNET, MYDEVICE and order_support; they are not
        // looked up among child menus, so onItemClick dispatches them in its branch for entries
        // without children.
        MenuService menuService = new MenuService();
        menuService.setResId("icon_index_signet");
        menuService.setWcId("SIGNET");
        menuService.setTitle(getString(R.string.signet));

        MenuService menuService1 = new MenuService();
        menuService1.setResId("ic_index_mydevice");
        menuService1.setWcId("MYDEVICE");
        menuService1.setTitle(getString(R.string.my_device));

        MenuService menuService2 = new MenuService();
        menuService2.setResId("icon_sis");
        menuService2.setWcId("SIS");
        menuService2.setTitle(getString(R.string.sis));

        MenuService menuService3 = new MenuService();
        menuService3.setResId("icon_index_bill");
        menuService3.setWcId("bill");
        menuService3.setTitle(getString(R.string.bill));

        //工单入口
        MenuService menuService4 = new MenuService();
        menuService4.setResId("icon_index_support_order");
        menuService4.setWcId("order_support");
        menuService4.setTitle("技术支持单");

        MenuService menuService5 = new MenuService();
        menuService5.setResId("icon_index_record_order");
        menuService5.setWcId("order_record");
        menuService5.setTitle("服务记录单");

        //请假管理
        MenuService mLeave = new MenuService();
        mLeave.setResId("ic_leave_manager");
        mLeave.setWcId("leave_manager");
        mLeave.setTitle("请假管理");

        //防伪验真
        MenuService mAntiFake = new MenuService();
        mAntiFake.setResId("ic_anti_fake");
        mAntiFake.setWcId("anti_fake");
        mAntiFake.setTitle("防伪验真");

        MenuService mAntiFaks = new MenuService();
        mAntiFaks.setResId("ic_index_accessory_intention");
        mAntiFaks.setWcId("pj_yx");
        mAntiFaks.setTitle("配件意向");

        MenuService mSELFCLOCK = new MenuService();
        mSELFCLOCK.setResId("ic_index_self_unlocking");
        mSELFCLOCK.setWcId("self_unlocking");
        mSELFCLOCK.setTitle("自助解锁");

        MenuService mORDER_BACK = new MenuService();
        mORDER_BACK.setResId("ic_index_order_back");
        mORDER_BACK.setWcId("order_assist");
        mORDER_BACK.setTitle("服务协助单");

        //---------- 营销管理 list1------------

        //原则上哦只读取，如果有并new 新的MenuService 加入进去
        boolean fapiao = false;
        // For each template id in order, the first entry of list with the same wcId is appended,
        // so the group follows the template order and ids the user lacks are dropped; for example
        // template [A, B, C] with list [C, A] gives [A, C].
        for (int i = 0; i < templist1.size(); i++) {
            String tempid = CommonUtils.To_String(templist1.get(i).getWcId());
            for (int j = 0; j < list.size(); j++) {
                String menuId = CommonUtils.To_String(list.get(j).getWcId());
                if (tempid.equals(menuId)) {
                    list1.add(list.get(j));
                    if ("ZS00000002".equals(CommonUtils.To_String(list.get(j).getWcId()))) {
                        fapiao = true;
                    }
                    break;
                }
            }
        }
        // The SIGNET entry is appended at the end of the first group only when the id ZS00000002
        // was matched above.
        if (fapiao) {
            list1.add(menuService);
        }

        //--------------服务配件 list2--------

        boolean isShowOfflineEquipment = false;
        for (int i = 0; i < templist2.size(); i++) {
            String tempid2 = CommonUtils.To_String(templist2.get(i).getWcId());
            for (int j = 0; j < list.size(); j++) {
                String menuId2 = CommonUtils.To_String(list.get(j).getWcId());
                if (tempid2.equals(menuId2)) {
                    list2.add(list.get(j));
                    //有服务订单菜单时追加固定入口
                    if ("ZV00000003".equals(CommonUtils.To_String(list.get(j).getWcId()))) {
                        isShowOfflineEquipment = true;
                    }
                    break;
                }
            }
        }
        if (isShowOfflineEquipment) {

            // MYDEVICE goes second when the group already has two or more entries and last
            // otherwise, so a group of [ZV00000003] becomes [ZV00000003, MYDEVICE] either way; the
            // nine other fixed entries are then appended in this order.
            if (list2.size() > 1) {
                list2.add(1, menuService1);
            } else {
                list2.add(menuService1);
            }

            list2.add(menuService2);
            list2.add(menuService4);//工单模板 技术支持单
            list2.add(menuService5);//工单模板 服务记录单
            list2.add(menuService3);
            list2.add(mLeave);
            list2.add(mAntiFake);
            list2.add(mAntiFaks);
            list2.add(mSELFCLOCK);
            list2.add(mORDER_BACK);
        }


        //---------融资债权 list3--------------------, 直接摘取完全对应的数据取出来
        for (int i = 0; i < templist3.size(); i++) {
            String tempid3 = CommonUtils.To_String(templist3.get(i).getWcId());
            for (int j = 0; j < list.size(); j++) {
                String menuId3 = CommonUtils.To_String(list.get(j).getWcId());
                if (tempid3.equals(menuId3)) {
                    list3.add(list.get(j));
                    break;
                }
            }
        }

        // 按各分组数量决定三个分组的显示顺序，并把每组补齐为4的倍数
        if (list1.size() > 10) {
            if (list3.size() == 0) {
                title2.setVisibility(View.GONE);
                gridView2.setVisibility(View.GONE);
            }
            if (list2.size() == 0) {
                title3.setVisibility(View.GONE);
                gridView3.setVisibility(View.GONE);
            }

            if (list1.size() > 0) {
                // Number of blanks needed to reach a multiple of four: 6 entries give (4 - 2) % 4
                // = 2 blanks, making 8, while 8 entries give (4 - 0) % 4 = 0; blanks have an empty
                // wcId and title.
                int cha = (4 - list1.size() % 4) % 4;
                for (int i = 0; i < cha; i++) {
                    MenuService ms = new MenuService();
                    ms.setWcId("");
                    ms.setTitle("");
                    list1.add(ms);
                }
            }
            if (list3.size() > 0) {
                int cha = (4 - list3.size() % 4) % 4;
                for (int i = 0; i < cha; i++) {
                    MenuService ms = new MenuService();
                    ms.setWcId("");
                    ms.setTitle("");
                    list3.add(ms);
                }
            }

            if (list2.size() > 0) {
                int cha = (4 - list2.size() % 4) % 4;
                for (int i = 0; i < cha; i++) {
                    MenuService ms = new MenuService();
                    ms.setWcId("");
                    ms.setTitle("");
                    list2.add(ms);
                }
            }

            // New adapters are created on every rebuild, wrapping the same list objects that the
            // showlists are set to below.
            adapter1 = new NewIndexAdapter(context, list1);
            gridView1.setAdapter(adapter1);
            title1.setText("营销管理");

            title2.setText("融资债权");
            adapter2 = new NewIndexAdapter(context, list3);
            gridView2.setAdapter(adapter2);

            title3.setText("服务配件");
            adapter3 = new NewIndexAdapter(context, list2);
            gridView3.setAdapter(adapter3);

            if (list2.size() > 0) {
                offlinecountflag = 3;
            }
            // The showlists must mirror the adapter assignments in this branch, otherwise a tap
            // would open the entry of a different group.
            showlist1 = list1;
            showlist2 = list3;
            showlist3 = list2;
        } else if (list2.size() >= 6) {
            if (list1.size() == 0) {
                title2.setVisibility(View.GONE);
                gridView2.setVisibility(View.GONE);
            }
            if (list3.size() == 0) {
                title3.setVisibility(View.GONE);
                gridView3.setVisibility(View.GONE);
            }
            if (list1.size() > 0) {
                int cha = (4 - list1.size() % 4) % 4;
                for (int i = 0; i < cha; i++) {
                    MenuService ms = new MenuService();
                    ms.setWcId("");
                    ms.setTitle("");
                    list1.add(ms);
                }
            }
            if (list2.size() > 0) {
                int cha = (4 - list2.size() % 4) % 4;
                for (int i = 0; i < cha; i++) {
                    MenuService ms = new MenuService();
                    ms.setWcId("");
                    ms.setTitle("");
                    list2.add(ms);
                }
            }

            if (list3.size() > 0) {
                int cha = (4 - list3.size() % 4) % 4;
                for (int i = 0; i < cha; i++) {
                    MenuService ms = new MenuService();
                    ms.setWcId("");
                    ms.setTitle("");
                    list3.add(ms);
                }
            }

            adapter1 = new NewIndexAdapter(context, list2);
            gridView1.setAdapter(adapter1);
            title1.setText("服务配件");
            if (list2.size() > 0) {
                offlinecountflag = 1;
            }
            title2.setText("营销管理");
            adapter2 = new NewIndexAdapter(context, list1);
            gridView2.setAdapter(adapter2);

            title3.setText("融资债权");
            adapter3 = new NewIndexAdapter(context, list3);
            gridView3.setAdapter(adapter3);
            showlist1 = list2;
            showlist2 = list1;
            showlist3 = list3;
        } else {

            // In this last branch list3 occupies the first grid, so the first grid is hidden when
            // list3 is empty.
            if (list1.size() == 0) {
                title2.setVisibility(View.GONE);
                gridView2.setVisibility(View.GONE);
            }
            if (list2.size() == 0) {
                title3.setVisibility(View.GONE);
                gridView3.setVisibility(View.GONE);
            }
            if (list3.size() == 0) {
                title1.setVisibility(View.GONE);
                gridView1.setVisibility(View.GONE);
            }

            if (list1.size() > 0) {
                int cha = (4 - list1.size() % 4) % 4;
                for (int i = 0; i < cha; i++) {
                    MenuService ms = new MenuService();
                    ms.setWcId("");
                    ms.setTitle("");
                    list1.add(ms);
                }
            }
            if (list2.size() > 0) {
                int cha = (4 - list2.size() % 4) % 4;
                for (int i = 0; i < cha; i++) {
                    MenuService ms = new MenuService();
                    ms.setWcId("");
                    ms.setTitle("");
                    list2.add(ms);
                }
            }

            if (list3.size() > 0) {
                int cha = (4 - list3.size() % 4) % 4;
                for (int i = 0; i < cha; i++) {
                    MenuService ms = new MenuService();
                    ms.setWcId("");
                    ms.setTitle("");
                    list3.add(ms);
                }
            }

            adapter1 = new NewIndexAdapter(context, list3);
            gridView1.setAdapter(adapter1);
            title1.setText("融资债权");

            title2.setText("营销管理");
            adapter2 = new NewIndexAdapter(context, list1);
            gridView2.setAdapter(adapter2);

            title3.setText("服务配件");
            adapter3 = new NewIndexAdapter(context, list2);
            gridView3.setAdapter(adapter3);

            if (list2.size() > 0) {
                offlinecountflag = 3;
            }

            showlist1 = list3;
            showlist2 = list1;
            showlist3 = list2;
        }
        if (list2.size() > 0) {
            for (int i = 0; i < list2.size(); i++) {
                if ("EXPERTOL".equals(list2.get(i).getWcId())) {
                }
            }
        }

        // new Handler() binds to the calling thread's looper, which is the main looper when
        // reached from onMessageEvent; adapter1 to adapter3 are assigned in every branch above, so
        // all three are set when this runs 20 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
                adapter3.notifyDataSetChanged();
            }
        }, 20);


    }


    /**
     * Runs on a worker thread: decides between cached and remote menus, makes sure the agent lists
     * needed for the version report are present, and starts the BPM count request.
     */
    private void initData() {

        //优先用缓存的数据:
        list = CommonUtils.getMenuServiceData(context, "", "", "");
        //第一次，静默更新CRM配置的菜单数据
        if (list != null && list.size() > 0 && shared_user_name.getInt("notFirstGetMenu",0) == 1) {
            EventBus.getDefault().postSticky(new MenuLoadEvent(true));
        } else {
            shared_user_name.edit().putInt("notFirstGetMenu", 1).commit();
            queryMenuData();
        }
        //上报版本信息
        if ("".equals(app.getVersionType())) {
            // The three agent groups are stored under the flags DLS, SYB and BRANCH, the same
            // flags getDropData saves them with; if any group is missing, getDropData fetches all
            // three and then runs the report and initRy itself.
            List<Agent> dls = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "DLS");
            List<Agent> syb = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "SYB");
            List<Agent> bp = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "BRANCH");
            if (dls != null && !dls.isEmpty() && syb != null && !syb.isEmpty() && bp != null && !bp.isEmpty()) {
                reportNewVersion(dls, syb, bp);
                initRy();
            } else {
                getDropData();
            }
        }

        // Started on every initData, independent of the menu path; the reply updates the BPM badge
        // through mHandler.
        getBpmTodoListCount();
    }

    /**
     * When tracking is enabled, shows or hides the grabbing-order entry and records the choice in
     * SanyCrmApplication.isShowGrabbingOrder, which onRefresh checks before requesting order
     * counts; it is reached from the worker thread and from a request callback.
     */
    private void initRy() {
        if (CommonUtils.openBaiduTrackFlag(context)) {
            // The visibility change is posted to the main thread because views may only be touched
            // there and this method is not called on it.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    boolean show = !TmpInitFactory.isEvi();
                    mGrabbingOrder.setVisibility(show ? View.VISIBLE : View.GONE);
                    SanyCrmApplication.isShowGrabbingOrder=show;
                }
            });
            TmpInitFactory.init(null, () -> TmpInitFactory.initSelfIm(getActivity(), null,false));
        }
    }

    /**
     * 上报Umeng数据
     */
    private void reportNewVersion(List<Agent> dls, List<Agent> syb, List<Agent> bp) {

        try {
            if (dls == null) dls = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "DLS");
            if (syb == null) syb = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "SYB");
            if (bp == null) bp = CommonUtils.getAgentDataBaseData(context, "Flag", "=", "BRANCH");
            SharedPreferences sharedPreferences = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
            final String userName = sharedPreferences.getString("OUser", "");
            Gson gson = new Gson();
            Map<String, String> map = new HashMap<>();
            SharedPreferences shared = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            String Name = shared.getString("Name", "");
            String userNameString = CommonUtils.To_String(Name);
            map.put("appVersion", "1.35.32276");
            map.put("nike_name", userNameString);
            map.put("username", userName);
            map.put("platform", "Android");
            map.put("syb", getAgent(syb));
            map.put("dls", getAgent(dls));
            map.put("fgs", getAgent(bp));
            map.put("phoneType", Build.MODEL);

            Map<String, Object> map2 = new HashMap<>();
            String strData = gson.toJson(map);
            map2.put("key", strData);

            // The event is sent from the UI thread; map2 is only completed inside the runnable,
            // after "key" has been set.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    map2.put("appVersion", "1.35.32276");
                    map2.put("platform", "Android");
                    map2.put("phoneType", Build.MODEL);
                    UmengReport.reportEvent(SanyCrmApplication.getInstance(), "use_android_app_version", map2);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns "name,partner" of the first agent, for example "North,1001" for a first agent with
     * those values, and an empty string for a null or empty list; later agents are ignored.
     */
    public String getAgent(List<Agent> aa) {
        String cc = "";
        if (aa != null && aa.size() > 0) {
            return aa.get(0).getBpName() + "," + aa.get(0).getBpPartner();
        }
        return cc;
    }


    /**
     * For the three menu grids, looks up child menus of the tapped item's wcId and keeps the
     * backing showlist as jump_list; the tapped item is then dispatched by wcId in one of two
     * branches, depending on whether child menus exist. The personal grid is handled entirely in
     * its own switch.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent1;

        List<Menu> menulist = new ArrayList<>();
        List<MenuService> jump_list = new ArrayList<>();
        Intent intent = new Intent();
        switch (parent.getId()) {
            case R.id.gridView1:
                menulist = CommonUtils.getMenuData(context, "firstLevelKey", "=", showlist1.get(position).getWcId());
                jump_list = showlist1;
                break;
            case R.id.gridView2:
                menulist = CommonUtils.getMenuData(context, "firstLevelKey", "=", showlist2.get(position).getWcId());
                jump_list = showlist2;
                break;
            case R.id.gridView3:
                menulist = CommonUtils.getMenuData(context, "firstLevelKey", "=", showlist3.get(position).getWcId());
                jump_list = showlist3;
                break;
            case R.id.gridView4:
                // Positions follow the order of topMenuHeads and topMenuContents; menulist stays
                // the empty list created above, so after this switch the shared dispatch finds no
                // children and jump_list is empty, and nothing more happens.
                switch (position) {
                    case 0:
                        intent.putExtra("tobeortoread", "tobe");
                        intent.setClass(context, PersonalTobeMessageCenterListActivity.class);
                        startActivity(intent);
                        //Umeng埋点
                        UmengReport.reportEvent(context, "dashboard_todolist", null);
                        break;
                    case 1:
                        //日程
                        intent.setClass(context, ScheduleActivity.class);
                        startActivity(intent);
                        //Umeng埋点
                        UmengReport.reportEvent(context, "dashboard_schedule", null);
                        break;
                    case 2://bpm
                        intent.setClass(context, BpmApproveActivity.class);
                        // Started for a result with request code 100 so that onActivityResult can
                        // refetch the BPM and offline counts after the approval screen closes.
                        startActivityForResult(intent, 100);
                        UmengReport.reportEvent(context, "dashboard_bpm", null);
                        break;
                    case 3://行业资讯
                        //行业资讯地址固定写死，不根据后台接口生成
                        Map<String, String> map = new HashMap<>();
                        map.put("uname", SanyCrmApplication.getInstance().getCurrentUserId());
                        map.put("from", "crm-app");
                        map.put("udomain", "crm");

                        // The page address is the fixed login address followed by authorization
                        // info built from the user id, source and domain map.
                        String url = "https://m.lingxi.hailiangxinxi.com/inqr/login" + CommonUtils.getHailiangAuthorInfo(context, CommonUtils.mapTojson(map));
                        WebActivity.start(context, url);
                        UmengReport.reportEvent(context, "dashboard_decision", null);
                        break;
                    case 4:
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("uname", SanyCrmApplication.getInstance().getCurrentUserId());
                        map2.put("from", "crm-app");
                        map2.put("udomain", "crm");

                        String url2 = "https://m.lingxi.hailiangxinxi.com/cppe/login" + CommonUtils.getHailiangAuthorInfo(context, CommonUtils.mapTojson(map2));
                        WebActivity.start(context, url2);
                        UmengReport.reportEvent(context, "dashboard_decisionsupport", null);
                        break;
                    case 5://周边
                        intent.setClass(context, WebActivity.class);
                        intent.putExtra("activityFlag", "surrounding");
                        startActivity(intent);
                        break;
                    case 6://在线培训
                        intent.setClass(context, WebActivity.class);
                        intent.putExtra("activityFlag", "train");
                        startActivity(intent);
                        break;
                    case 7://意见与建议
                        WebActivity.start(context, CommonConstant.getUrl("/CrmServForm/mo/feedback"));
                        break;
                    case 8://打卡
                        clockIn();
                        break;
                }

                break;
        }
        // Entries that have child menus are dispatched here by wcId; ids without a dedicated
        // branch open SecondLevelMenuActivity with the wcId as activityFlag.
        if (menulist != null) {
            if (menulist.size() > 0) {

                if ("ZC00000006".equals(jump_list.get(position).getWcId())) {
                    //融资债权需要权限判断
                    if (!CommonUtils.isFinancingPurview(context)) {
                        ToastTool.showShortBigToast(context, R.string.ninwuquanfangwen);
                        return;
                    }
                    intent1 = new Intent();
                    intent1.putExtra("activityFlag", jump_list.get(position).getWcId());
                    intent1.setClass(context, SecondLevelMenuActivity.class);
                    startActivity(intent1);
                } else if ("ZV00000007".equals(jump_list.get(position).getWcId())) {
                    //首页数据汇总
                    String url = CommonConstant.getUrl("/CrmServForm/mo/mainData");
                    WebActivity.start(context, url);
                } else if ("ZSHAREMENU".equals(jump_list.get(position).getWcId())) {
                    intent1 = new Intent();
                    intent1.putExtra("activityFlag", "ZSHAREMENU");
                    intent1.setClass(context, WebNormalActivity.class);
                    startActivity(intent1);
                } else if ("ZQSTUDY".equals(jump_list.get(position).getWcId())) {
                    intent1 = new Intent();
                    intent1.setClass(context, CraneActivity.class);

                    //Umeng埋点
                    UmengReport.reportEvent(context, "dashboard_todolist", null);
                    startActivity(intent1);
                } else if ("ZS00000032".equals(jump_list.get(position).getWcId())) {
                    intent1 = new Intent();
                    intent1.putExtra("activityFlag", "baifang");
                    intent1.setClass(context, WebActivity.class);
                    startActivity(intent1);
                } else if ("ZS00000030".equals(jump_list.get(position).getWcId())) {
                    // 线索转移
                    intent1 = new Intent();
                    intent1.putExtra("activityFlag", "xiansuo");
                    intent1.setClass(context, WebActivity.class);
                    startActivity(intent1);
                } else if ("9000005318".equals(jump_list.get(position).getWcId())) {//外部招新
                    UmengReport.reportEvent(context, "dashboard_9000005318", null);
                    intent1 = new Intent();
                    intent1.putExtra("activityFlag", "waibuzhenxin");
                    intent1.setClass(context, WebActivity.class);
                    startActivity(intent1);
                } else if ("ZV00000003".equals(jump_list.get(position).getWcId())) {
                    //服务订单
                    ActivityUtils.start(
                            getActivity(),
                            new Intent(getActivity(), NewServiceOrderActivity.class).putExtra("TYPE", 0),
                            -1
                    );

                } else if ("OFFLINEEP".equals(jump_list.get(position).getWcId())) {
                    //设备管理
                    intent1 = new Intent();
                    intent1.putExtra("activityFlag", "offline");
                    intent1.setClass(context, WebActivity.class);
                    startActivity(intent1);
                } else if ("ACCESSORY".equals(jump_list.get(position).getWcId())) {
                    //我的配件
                    intent1 = new Intent();
                    intent1.putExtra("activityFlag", "accessory");
                    intent1.setClass(context, WebNormalActivity.class);
                    startActivity(intent1);
                } else if ("ONLINRCLUE".equals(jump_list.get(position).getWcId())) {

                    //在线线索
                    intent1 = new Intent();
                    intent1.putExtra("activityFlag", "ONLINRCLUE");
                    intent1.setClass(context, WebActivity.class);
                    startActivity(intent1);
                } else if ("ZS00000054".equals(jump_list.get(position).getWcId())) {

                    //奖励规则查询
                    intent1 = new Intent();
                    intent1.putExtra("activityFlag", "award");
                    intent1.setClass(context, WebActivity.class);
                    startActivity(intent1);
                } else if ("ZJOLDMACHI".equals(jump_list.get(position).getWcId())) {

                    //翻新机，账号和加密后的密码拼进地址
                    SharedPreferences sharedPreferences = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
                    final String userName = sharedPreferences.getString("userName", "");
                    final String password = sharedPreferences.getString("passWordfornewinterface", "");
                    final String pwd = DesTool.DESDecrypt(password, context);
                    String encoded = RSAUtils.rsaEncrypt(context, pwd);
                    String rsatmppd = Uri.encode(encoded);
                    String onLine = "http://h5.example:8080/machineAppH5/#/autoCRM?u=" + userName + "&p=" + rsatmppd + "&from=crm";
                    WebActivity.start(context, onLine);
                } else if ("EXPERTOL".equals(jump_list.get(position).getWcId())) {
                    // Opens the expert screen only when the network is reachable, otherwise shows
                    // a toast.
                    if (NetworkUtil.isNetworkAvailable(requireContext())) {
                        SelvoVelLoginManager.getInstance().gotoSelvoVelActivity(); // 专家在线
                    } else {
                        ToastTool.showShortBigToast("当前无网络，请确定网络是否连接成功");
                    }
                } else if ("ZV00000006".equals(jump_list.get(position).getWcId())) {//索赔
                    String url1 = CommonUtils.getNewRfcUrlHeader(context) + "/CrmServForm/mo/claim";
                    WebActivity.start(context, url1);
                } else if ("ZS00000008".equals(jump_list.get(position).getWcId())) {//样机登记
                    intent1 = new Intent();
                    intent1.putExtra("activityFlag", "sample");
                    intent1.setClass(context, WebActivity.class);
                    startActivity(intent1);
                } else if ("RISK_WARN".equals(jump_list.get(position).getWcId())) {//风险预警
                    intent1 = new Intent();
                    intent1.putExtra("activityFlag", "riskWarning");
                    intent1.setClass(context, WebActivity.class);
                    startActivity(intent1);
                } else if ("ZV00000011".equals(jump_list.get(position).getWcId())) {//我的配件仓库
                    String url1 = CommonConstant.getUrl("/CrmServForm/mo/partsWarehouse");
                    WebActivity.start(context, url1);
                } else if ("ZV00000009".equals(jump_list.get(position).getWcId())) {//技术支持
                    String url1 = CommonUtils.getNewRfcUrlHeader(SanyCrmApplication.getInstance()) + "/CrmServForm/mo/service/support";
                    WebActivity.start(context, url1);
                    // This entry returns early, so no dashboard_ analytics event is sent for it.
                    return;
                } else {
                    intent1 = new Intent();
                    intent1.putExtra("activityFlag", jump_list.get(position).getWcId());
                    intent1.setClass(context, SecondLevelMenuActivity.class);
                    startActivity(intent1);
                }

                // The event name is "dashboard_" plus the wcId, for example "dashboard_OFFLINEEP"
                // for the device management entry.
                String wcid = jump_list.get(position).getWcId();
                String wcNum = "dashboard_" + wcid;
                //umeng埋点
                UmengReport.reportEvent(context, wcNum, null);
            } else {
                // Entries without child menus, including the fixed entries built in
                // getLastestMenu, are dispatched here; an id matching no branch opens nothing but
                // still sends its dashboard_ event.
                if (jump_list != null) {
                    if (jump_list.size() > 0 && jump_list.size() >= position) {
                        if ("SIGNET".equals(jump_list.get(position).getWcId())) {
                            intent1 = new Intent();
                            intent1.putExtra("activityFlag", "signet");
                            intent1.setClass(context, WebActivity.class);
                            startActivity(intent1);
                        } else if ("MYDEVICE".equals(jump_list.get(position).getWcId())) {

                            intent1 = new Intent();
                            intent1.setClass(context, MyDeviceActivity.class);
                            startActivity(intent1);
                        } else if ("SIS".equals(jump_list.get(position).getWcId())) {
                            //电子SIS
                            intent1 = new Intent();
                            intent1.putExtra("activityFlag", "SIS");
                            intent1.setClass(context, WebWithTitleActivity.class);
                            startActivity(intent1);
                        } else if ("bill".equals(jump_list.get(position).getWcId())) {
                            //发票，华信
                            gotoInvoice();
                        } else if ("order_support".equals(jump_list.get(position).getWcId())) {//技术支持单
                            ActivityUtils.start(
                                    getActivity(),
                                    new Intent(getActivity(), NewServiceOrderActivity.class).putExtra("TYPE", 1),
                                    -1
                            );
                        } else if ("order_record".equals(jump_list.get(position).getWcId())) {//服务记录单
                            ActivityUtils.start(
                                    getActivity(),
                                    new Intent(getActivity(), NewServiceOrderActivity.class).putExtra("TYPE", 2),
                                    -1
                            );
                        } else if ("order_assist".equals(jump_list.get(position).getWcId())) {//服务协助单
                            ActivityUtils.start(
                                    getActivity(),
                                    new Intent(getActivity(), NewServiceOrderActivity.class).putExtra("TYPE", 3),
                                    -1
                            );
                        } else if ("anti_fake".equals(jump_list.get(position).getWcId())) {//防伪验真
                            String url1 = CommonConstant.getUrl("/CrmServForm/mo/mountings/verification");
                            WebActivity.start(context, url1);
                        } else if ("pj_yx".equals(jump_list.get(position).getWcId())) {//配件意向
                            String url1 = CommonConstant.getUrl("/CrmServForm/mo/intention");
                            WebActivity.start(context, url1);
                        } else if ("self_unlocking".equals(jump_list.get(position).getWcId())) {//自助解锁
                            String url1 = CommonConstant.getUrl("/CrmServForm/mo/service/unlock?OBJECT_ID=%s", "");
                            WebActivity.start(context, url1);
                        } else if ("leave_manager".equals(jump_list.get(position).getWcId())) {//请假管理
                            String url1 = CommonConstant.getUrl("/CrmServForm/mo/offline");
                            WebActivity.start(context, url1);
                        }
                        String wcid = jump_list.get(position).getWcId();
                        String wcNum = "dashboard_" + wcid;
                        //umeng埋点
                        UmengReport.reportEvent(context, wcNum, null);
                    }
                }
            }
        }
    }

    /**
     * Refuses to clock in when TrackUtils.selfLocationInChina() is false; otherwise shows the
     * current address and longitude/latitude in a confirmation dialog and sends the clock-in
     * request only when it is confirmed.
     */
    private void clockIn() {
        if (!TrackUtils.selfLocationInChina()) {
            ToastTool.showLongBigToast("定位获取错误，如果刚刚进入App第一次定位会需要等待几分钟，建议尝试关闭重新打卡定位，稍后尝试！");
            return;
        }
        String content = String.format("当前打卡地址:%s 经纬度:%s,%s", LocationUtils.getInstance().getAddress(), LocationUtils.getInstance().getLongitude(), LocationUtils.getInstance().getLatitude());
        PromptDialog2.newInstance(getContext())
                .title("打卡提醒").content(content)
                .needCancel()
                .okClickCallBack(() ->
                        ApiRfcRequest.clockIn(new ApiRfcResponse<RequestRFCBaseResp>(RequestRFCBaseResp.class, true) {
                            @Override
                            protected void notifySuccess(RequestRFCBaseResp requestRFCBaseResp) {
                                super.notifySuccess(requestRFCBaseResp);
                                ToastTool.showShortBigToast("打卡成功");
                            }
                        }))
                .show();
        // Runs as soon as the dialog is shown, whatever the user then chooses, and without a
        // toast.
        refreshLocation(false);
    }

    /**
     * Fetches an access token and opens the invoice page at NAV_HX_H5 plus that token; a failed
     * token request shows its error message instead.
     */
    private void gotoInvoice() {
        boolean isDebug = ApiCloudRequest.isDebug();
        if (isDebug) {
            NAV_HX_H5 = "https://cloud.hnhtxx.cn/invoice-management-h5/?token=";//华信发票
        } else {
            NAV_HX_H5 = "https://cloud.hnhtxx.cn/invoice-management-h5/?token=";//华信发票
        }
        ApiRfcRequest.getHxToken(new ApiResponseJsonObject() {
            @Override
            protected void notifySuccessData(JsonObject jsonObject) {
                // The token is read from ES_TKINFO.ACCESS_TOKEN of the reply.
                JsonObject esTkinfo = jsonObject.get("ES_TKINFO").getAsJsonObject();
                String ACCESS_TOKEN = esTkinfo.get("ACCESS_TOKEN").getAsString();
                WebWithTitleActivity.start(context, NAV_HX_H5+ACCESS_TOKEN, getString(R.string.bill), getResources().getColor(R.color.primary));
            }

            @Override
            protected void notifyFailData(String errMsg) {
                ToastUtil.showToast(context,errMsg);
            }
        });
    }


    /**
     * The right title button reloads everything: it forces the loading dialog, refetches the menu
     * and banner, refreshes line status, location and order counts; the dialog is closed when the
     * menu event arrives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRight:
                postNum = 1;
                shouldShowDialog = true;
                showLoading();
                queryMenuData();
                loadBannerData();
                if (mLineStatusData != null) {
                    mLineStatusData.getNowStatus();
                }
                onRefresh();
                break;
            case R.id.rl_grabbing_order:
                ActivityUtils.start(getActivity(), GrabbingOrderListActivity.class);
                break;
            case R.id.tv_address_context:
                //地址
                if (mEngineerLocationData != null && !TextUtils.isEmpty(mEngineerLocationData.getLatestLocation())) {
                    Points points = new Gson().fromJson(mEngineerLocationData.getLatestLocation(), Points.class);
                    if (points != null) {
                        LocationModel locationModel = new LocationModel();
                        locationModel.setLat(points.getLatitude());
                        locationModel.setLot(points.getLongitude());
                        locationModel.setAddress(mEngineerLocationData.getLocationAddress());
                        locationModel.setType(0);
                        GrabbingChangeAddressActivity.start(getActivity(), locationModel, 0);
                    }

                }
                break;
            case R.id.tv_location_refresh:
                refreshLocation(true);
                break;
        }
    }

    /**
     * Clearing isVisible makes later showLoading calls only arm the dialog flag while the fragment
     * is off screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
        hideLoading();
        if (bannerView != null) bannerView.stopLoop();
    }

    /**
     * Requests the user's agent organizations (the DLS, SYB and FGS lists), converts each present
     * list and stores it under the DLS, SYB or BRANCH flag. Once stored, it runs the version
     * report and initRy; on failure only a log line is written, so neither runs.
     */
    private void getDropData() {
        context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
        Map<String, Object> intputMap = new HashMap<>();
        Map<String, Object> item = new HashMap<>();
        item.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        item.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        item.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        intputMap.put("IS_BASE", item);

        Gson gson = new Gson();
        String input = gson.toJson(intputMap);
        SanyService sy = new SanyService();
        sy.getRfcData(context, "ZFM_R_MOB_GET_ORGLIST_BP", input, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String backData) {
                Map<String, Object> backBaseMap = CommonUtils.jsToMap(backData);
                Object dlObject = backBaseMap.get("ET_DLSLIST");
                if (dlObject != null) {
                    List<Map<String, Object>> dlsiList = (List<Map<String, Object>>) backBaseMap.get("ET_DLSLIST");
                    List<Map<String, Object>> dlslist = RfcDataUtil.getNewMapList(dlsiList);
                    CommonUtils.SaveAgentDb(context, dlslist, "DLS");
                }
                Object sibObject = backBaseMap.get("ET_SYBLIST");
                if (sibObject != null) {
                    List<Map<String, Object>> sybList = (List<Map<String, Object>>) backBaseMap.get("ET_SYBLIST");
                    List<Map<String, Object>> syblist = RfcDataUtil.getNewMapList(sybList);
                    CommonUtils.SaveAgentDb(context, syblist, "SYB");
                }
                Object fgsObject = backBaseMap.get("ET_FGSLIST");
                if (fgsObject != null) {
                    List<Map<String, Object>> fgsList = (List<Map<String, Object>>) backBaseMap.get("ET_FGSLIST");
                    List<Map<String, Object>> fgslist = RfcDataUtil.getNewMapList(fgsList);
                    CommonUtils.SaveAgentDb(context, fgslist, "BRANCH");
                }
                // Null arguments make reportNewVersion read the three groups back from the store
                // just written.
                reportNewVersion(null, null, null);
                initRy();
                returnFlag = 0;
                Message msg = new Message();
                msg.what = returnFlag;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(String backData) {
                Log.d("com.selbelia.crm", "getDropData isFail!");
            }
        });
    }

    /**
     * Starts location updates, marks the fragment visible and refreshes status, banner loop,
     * location and order counts every time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocationUtils.getInstance().start();
        isVisible = true;
        // On the first resume both flags are set, so the dialog opens; on a later resume with no
        // pending request the call only sets shouldShowDialog, so the next visible showLoading
        // opens it.
        showLoading();
        if (mLineStatusData != null) {
            mLineStatusData.getNowStatus();
        }
        if (bannerView != null) bannerView.startLoop();
        onRefresh();

    }

    /**
     * Always refreshes location with a toast; order counts are fetched only after initRy has
     * enabled the grabbing-order entry, and message or failure replies leave the current text
     * unchanged.
     */
    private void onRefresh() {
        refreshLocation(true);
        if (SanyCrmApplication.isShowGrabbingOrder) {
            ApiCloudRequest.queryOrderCount(new ApiCloudResponse<OrderCount>(OrderCount.class) {
                @Override
                protected void notifySuccess(int code, OrderCount o) {
                    super.notifySuccess(code, o);
                    setOrderSubmit(o.getpOrderCount(), o.getqOrderCount());
                }

                @Override
                protected void notifyMsg(String msg) {
                }

                @Override
                protected void notifyFail(Throwable throwable) {
                }
            });
        }
    }

    /**
     * Uploads the device position only when line status tracking exists, then fetches the
     * engineer's latest location; isToast controls only the upload result toast.
     */
    private void refreshLocation(boolean isToast) {
        //上报位置并刷新工程师最新定位
        if (mLineStatusData != null) {
            boolean success = ServiceApiManager.getInstance().uploadLocationToBdYingYan();
            if (isToast) {
                ToastTool.showShortBigToast(success ? "上报位置成功" : "上报位置失败定位不在中国或未成功");
            }
        }
        ServiceApiManager.getInstance().getEngineerLocation(new ApiResponse<EngineerLocationData>(EngineerLocationData.class) {
            @Override
            protected void notifySuccess(EngineerLocationData engineerLocationData) {
                // A null reply keeps the previous location, so the address click keeps working
                // with the last known value.
                if (engineerLocationData != null) {
                    mEngineerLocationData = engineerLocationData;
                }
                if (engineerLocationData != null && rl_line_address_prompt != null) {
                    rl_line_address_prompt.setVisibility(View.VISIBLE);
                    ImageView imageView = rl_line_address_prompt.findViewById(R.id.iv_address_icon);
                    // Location type "1" selects the phone icon and label; any other value selects
                    // the vehicle icon and label.
                    boolean phoneLocation = "1".equals(engineerLocationData.getLocationType());
                    imageView.setImageResource(phoneLocation ? R.drawable.ic_phone_location : R.drawable.ic_car_location);
                    TextView textView = rl_line_address_prompt.findViewById(R.id.tv_address_context);
                    textView.setSelected(true);
                    textView.setText(new StringBuffer().append(phoneLocation ? "最新定位类型-手机定位:" : "最新定位类型-车辆定位:")
                            .append("定位时间-").append(engineerLocationData.getModifyTime())
                            .append("   位置-").append(engineerLocationData.getLocationAddress())
                            .toString());
                }
            }
        });
    }


    /**
     * Converts the counts to text, so 3 and 5 become "3" and "5" for the string overload.
     */
    public void setOrderSubmit(int p, int q) {
        setOrderSubmit(p + "", q + "");
    }

    /**
     * Formats both counts into coloured HTML and renders them through Html.fromHtml; for example p
     * = "3" yields the confirmation sentence with the 3 in red, and "--" is shown the same way
     * before real counts arrive.
     */
    public void setOrderSubmit(String p, String q) {
        String submit = String.format("<font color='#666666'>您有</font><font color='#FF474A'>%s</font><font color='#666666'>个订单需要确认</font>", p);
        String submit_grabbing = String.format("<font color='#FF474A'>%s</font><font color='#666666'>个可抢</font>", q);
        Spanned s = Html.fromHtml(submit);
        Spanned g = Html.fromHtml(submit_grabbing);
        tv_order_submit.setText(s);
        tv_order_q.setText(g);
    }

    /**
     * Opens a new LoadingDialog only when the context exists, the fragment is visible and a dialog
     * was requested, and clears the request as it does; an already showing dialog is left alone.
     */
    private void showLoading() {
        if (context != null && isVisible && shouldShowDialog) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            } else shouldShowDialog = false;
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        } else {
            shouldShowDialog = true;
        }
    }

    /**
     * Dropping the reference makes the next showLoading build a new dialog instead of reusing a
     * dismissed one.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        shouldShowDialog = false;
        loadingDialog = null;
    }

    /**
     * Fetches the workbench menu, stores it locally and posts a MenuLoadEvent; true only when
     * EvResultJson is present, false when it is absent or the request fails, so the loading dialog
     * is closed in every case.
     */
    private void queryMenuData() {
        ApiRfcRequest.getWorkbenchMenu(new ApiNewRfcResponse<String>(String.class, true) {
            @Override
            protected void notifySuccess(String str) {
                Map<String, Object> backBaseMap = CommonUtils.jsToMap(str);
                jsonMap = RfcDataUtil.getNewMap(backBaseMap);
                Gson gson = new Gson();
                if (jsonMap.get("EvResultJson") != null) {
                    // EvResultJson is a JSON string holding an array of MenuService objects,
                    // decoded with a TypeToken so Gson keeps the element type.
                    List<MenuService> list = gson.fromJson((String) jsonMap.get("EvResultJson"), new TypeToken<List<MenuService>>() {
                    }.getType());
                    if (list != null) {
                        CommonUtils.insertMenuServiceData(context, list);
                    }
                    shared_user_name.edit().putInt("notFirstGetMenu", 1).commit();
                    // Posted without the sticky flag, so only a fragment registered at this moment
                    // receives it; the refresh button path runs while the fragment is started.
                    EventBus.getDefault().post(new MenuLoadEvent(true));
                } else {
                    EventBus.getDefault().post(new MenuLoadEvent(false));
                }
            }

            @Override
            protected void notifyFail(Throwable throwable) {
                super.notifyFail(throwable);
                EventBus.getDefault().post(new MenuLoadEvent(false));
            }
        });
    }

    /**
     * Requests the BPM to-do count and forwards success or failure text to mHandler, which updates
     * the BPM badge or shows the error on the UI thread.
     */
    private void getBpmTodoListCount() {

        SanyService sy = new SanyService();

        sy.getRfcDataForUrl(context, "/SanyCRMInterface/callBpm/getTodoCount", null, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String str) {
                System.out.println(str);
                Message msg = new Message();

                msg.obj = str;
                msg.what = NUM_BPM_SUCCESS;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onFail(String str) {
                Message msg = new Message();

                msg.obj = str;
                msg.what = NUM_BPM_ERROR;
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Requests the offline device count; a successful reply goes to mHandler, which writes it into
     * the OFFLINEEP entry of list2.
     */
    private void getNotOnlineCount() {

        SanyService sy = new SanyService();

        sy.getRfcDataForUrl(context, "/SanyCRMInterface/callBpm/getNotOnlineCount", null, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String str) {
                System.out.println(str);
                Message msg = new Message();

                msg.obj = str;
                msg.what = NUM_OFFLINE_DEVICE_SUCCESS;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onFail(String str) {
                Message msg = new Message();

                msg.obj = str;
                msg.what = NUM_OFFLINE_DEVICE_ERROR;
            }
        });

    }

    /**
     * Serves the fixed personal grid straight from topmenulist, so its cell count and badges
     * follow that list and a notifyDataSetChanged after a count change repaints them.
     */
    private class PersonGridAdapter extends BaseAdapter {

        private Context mContext = null;
        private LayoutInflater mInflater;

        public PersonGridAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        public Object getItem(int position) {
            return list.get(position);
        }


        @Override
        public int getCount() {
            return topmenulist.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled cells are reused as they are, so every field, including badge visibility,
            // is set again for each position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_index_person_center, null);
            }

            RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_img_tip);
            TextView textViewTip = (TextView) convertView.findViewById(R.id.tv_tip_txt);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imgHead);
            TextView textView = (TextView) convertView.findViewById(R.id.txt_img_under);
            Map<String, Object> menuitem = topmenulist.get(position);
            if (menuitem != null && menuitem.get("head") != null) {
                int imgIcon = (int) menuitem.get("head");
                imageView.setImageDrawable(context.getResources().getDrawable(imgIcon));
                textView.setText(CommonUtils.To_String(menuitem.get("content")));
                int num = (int) menuitem.get("num");
                // Counts above 99 are shown as 99 and counts of 0 or less hide the badge; for
                // example 150 shows "99" and 0 shows nothing.
                if (num > 99) num = 99;
                if (num > 0) {
                    relativeLayout.setVisibility(View.VISIBLE);
                    textViewTip.setText("" + num);
                } else {
                    relativeLayout.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Passes every result to the line-status helper when it exists; request code 100 comes from
     * the BPM entry, after which both badge counts are fetched again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLineStatusData != null)
            mLineStatusData.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 100:
                getBpmTodoListCount();
                getNotOnlineCount();
                break;
            default:
                break;
        }
    }

    /**
     * Refetches both badge counts each time the fragment is shown again after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            getBpmTodoListCount();
            getNotOnlineCount();
        }
    }

    @Override
    public boolean onBackPress() {
        return false;
    }
}
