package com.selbelia.glcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.ThirdPartyComponent.map.DuMapUtils;
import com.selbelia.crm.R;
import com.selbelia.arise.SelvoVelLoginManager;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.DesTool;
import com.selbelia.crm.gorder.utils.AESEncryptUtils;
import com.selbelia.glcrm.bean.ExperListBean;
import com.selbelia.glcrm.bean.HuiZhenDetailBean;
import com.selbelia.glcrm.bean.HuiZhenInfoBean;
import com.selbelia.glcrm.bean.KnowDetailBean;
import com.selbelia.glcrm.bean.KnowListBean;
import com.selbelia.glcrm.bean.LiveOrderInfoBean;
import com.selbelia.glcrm.bean.LoginBody;
import com.selbelia.glcrm.bean.OnlineExpertListBean;
import com.selbelia.glcrm.bean.OrderDetailBean;
import com.selbelia.glcrm.bean.ScoreBean;
import com.selbelia.glcrm.bean.SearchKenkadgeBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.EvaluatePresenter;
import com.selbelia.glcrm.presenter.ExpertPresenter;
import com.selbelia.glcrm.presenter.HuiZhenPresenter;
import com.selbelia.glcrm.presenter.LoginPresenter;
import com.selbelia.glcrm.presenter.SearchPresenter;
import com.selbelia.glcrm.presenter.ZhiShiKuPresenter;
import com.selbelia.glcrm.presenter.ZhiShiListPresenter;
import com.selbelia.glcrm.ui.activity.ConsultationDetailsActivity;
import com.selbelia.glcrm.ui.activity.ConsultationRecordActivity;
import com.selbelia.glcrm.ui.activity.WorkOrderDetailActivity;
import com.selbelia.glcrm.ui.activity.ZhiShiKuActivity;
import com.selbelia.glcrm.util.BaseDataInfoUtil;
import com.selbelia.glcrm.util.SerializeUtil;
import com.selbelia.glcrm.util.SharedPrefUtil;
import com.selbelia.glcrm.util.UrlConnectionPost;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import localbackend.LocalBackend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The expert-online jobs through glcrm's presenters against the local backend, signed in as the CRM
 * and then the expert backend do it.
 */
@RunWith(RobolectricTestRunner.class)
public class GlcrmJobsTest {
    private Context context;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        LocalBackend.start();
        until(() -> SanyCrmApplication.getInstance().isInit3Success);
        signInCrm("ZHANGSAN");
        assertTrue(BaseDataInfoUtil.putLogin(context, String.valueOf(await(cb -> new LoginPresenter(context).login(body("app"), cb)))));
    }

    @After
    public void signOut() {
        SelvoVelLoginManager.logOut(false);
    }

    /** The CRM sign-in as LoginNewActivity keeps it: the token and the user name in "user_info". */
    private void signInCrm(String user) throws Exception {
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:8089/crm-gw/CrmUserService/getTokenApp")
                .post(new FormBody.Builder().add("username", user).add("password", AESEncryptUtils.encrypt("Crm@2024")).build())
                .build()).execute().body().string();
        SharedPrefUtil prefs = new SharedPrefUtil(context, "user_info");
        prefs.putString("JWTAuth", JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("token").getAsString());
        prefs.putString("userName", user);
        prefs.apply();
    }

    private LoginBody body(String type) {
        LoginBody body = new LoginBody();
        body.username = BaseDataInfoUtil.getImName(context);
        body.sanyToken = BaseDataInfoUtil.getSanyToken(context);
        body.type = type;
        return body;
    }

    interface Call {
        void run(IDataCallBack callBack);
    }

    /** What a request delivers to its callback: the result, or "error code message". */
    private static Object await(Call call) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        call.run(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                result.compareAndSet(null, data);
            }

            @Override
            public void onError(int errorCode, String message) {
                result.compareAndSet(null, "error " + errorCode + " " + message);
            }

            @Override
            public void onComplete() {
            }
        });
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    interface Check {
        boolean done();
    }

    /** Runs the main looper (and what the backend answers) until the screen shows what is checked. */
    private static void until(Check check) throws InterruptedException {
        for (int i = 0; i < 500 && !check.done(); i++) {
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            Thread.sleep(20);
        }
        assertTrue(check.done());
    }

    private static String text(android.app.Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    @Test
    public void consultationRecordsOpenTheirDetails() throws Exception {
        ConsultationRecordActivity records = Robolectric.buildActivity(ConsultationRecordActivity.class).setup().get();
        until(() -> {
            RecyclerView list = records.findViewById(R.id.recycler);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = records.findViewById(R.id.recycler);
        list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString().equals("赵专家")) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        Intent opened = shadowOf(records).getNextStartedActivity();
        assertEquals(ConsultationDetailsActivity.class.getName(), opened.getComponent().getClassName());
        ConsultationDetailsActivity details = Robolectric.buildActivity(ConsultationDetailsActivity.class, opened).setup().get();
        until(() -> text(details, R.id.tv_specialist_name).equals("赵专家"));
        assertEquals("SY215C", text(details, R.id.tv_device_information));
        assertEquals("8000001201", text(details, R.id.tv_order_num));
        assertEquals("否", text(details, R.id.tv_solve_status));
        assertEquals("15分0秒", text(details, R.id.tv_group_consultation_duration));
    }

    @Test
    public void signsInToTheExpertBackendWithTheCrmToken() throws Exception {
        assertEquals(Role.worker, BaseDataInfoUtil.getType(context));
        assertEquals("3001", BaseDataInfoUtil.getUserId(context));
        assertFalse(BaseDataInfoUtil.getToken(context).isEmpty());
        new SharedPrefUtil(context, "user_info").putString("JWTAuth", "forged").commit();
        assertEquals("error 401 CRM登录信息无效", await(cb -> new LoginPresenter(context).login(body("app"), cb)));
    }

    private static RecyclerView laidOut(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static int rows(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void expertOnlineOpensTheHomeWithCategoriesAndTheWorkersOrders() throws Exception {
        // the workbench's expert-online entry, as the CRM sign-in leaves the user
        context.getSharedPreferences("user_name", 0).edit().putString("userName", "ZHANGSAN")
                .putString("passWordfornewinterface", DesTool.DESEncrypt("Crm@2024", context)).commit();
        SelvoVelLoginManager.getInstance().gotoSelvoVelActivity();
        AtomicReference<Intent> started = new AtomicReference<>();
        until(() -> {
            if (started.get() == null) {
                started.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
            return started.get() != null;
        });
        assertEquals(MainActivity.class.getName(), started.get().getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, started.get()).setup().get();
        until(() -> rows(home, R.id.horizontal_recycler) == 2 && rows(home, R.id.recycler) == 2);
        assertEquals("服务订单", text(home, R.id.tv_bottom_tuijian));
        laidOut(home, R.id.recycler).getChildAt(1).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WorkOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("8000001202", opened.getStringExtra("id"));
        assertEquals("泵车", opened.getStringExtra("llUserId"));
        // a category of the gallery opens the knowledge base on it
        laidOut(home, R.id.horizontal_recycler).getChildAt(0).performClick();
        opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ZhiShiKuActivity.class.getName(), opened.getComponent().getClassName());
        ZhiShiKuActivity knowledge = Robolectric.buildActivity(ZhiShiKuActivity.class, opened).setup().get();
        until(() -> rows(knowledge, R.id.recyclerView_knowledge) == 2);
    }

    @Test
    public void browsesSearchesAndReadsKnowledge() throws Exception {
        ZhiShiListPresenter list = new ZhiShiListPresenter();
        // as ZhiShiListActivity asks for category 11, page 1 of 10
        KnowListBean category = SerializeUtil.fromJson(await(cb -> {
            list.setZhishiListView(cb);
            list.getZhiShiListInfo(context, "", "", "", "", "", "", "11", "", "0", "1", "10", "");
        }), KnowListBean.class);
        assertEquals(1, category.data.list.size());
        assertEquals("501", category.data.list.get(0).id);
        SearchPresenter search = new SearchPresenter();
        SearchKenkadgeBean hits = SerializeUtil.fromJson(await(cb -> {
            search.setSearchView(cb);
            search.getSearchResult(context, "内泄", "", "1", "10", "");
        }), SearchKenkadgeBean.class);
        assertEquals(1, hits.data.totalCount);
        assertEquals("臂架抖动的原因", hits.data.list.get(0).title);
        KnowListBean recommended = (KnowListBean) await(cb -> {
            list.setRecommendKnowView(cb);
            list.getKnowRecommendInfo(context, "挖掘机", "", "0", "read", "1", "10");
        });
        assertEquals("502", recommended.data.list.get(0).id);
        KnowDetailBean detail = (KnowDetailBean) await(cb -> {
            list.setZhishiDetailView(cb);
            list.getKnowDetailInfo(context, "501");
        });
        assertEquals("液压油温过高的排查", detail.data.title);
        assertEquals("散热器清洁.jpg", detail.data.accessory.get(0).fileName);
    }

    @Test
    public void ranksExpertsAndRecommendsThemForAnOrder() throws Exception {
        ExpertPresenter experts = new ExpertPresenter();
        ExperListBean ranking = SerializeUtil.fromJson(await(cb -> {
            experts.setExpertRankView(cb);
            experts.getExpertRankInfo(context, 1, 10);
        }), ExperListBean.class);
        assertEquals(Arrays.asList("孙专家", "赵专家", "钱专家"), Arrays.asList(ranking.page.list.get(0).realname,
                ranking.page.list.get(1).realname, ranking.page.list.get(2).realname));
        assertEquals("65", ranking.page.list.get(0).totalPoints);
        OrderDetailBean order = SerializeUtil.fromJson(await(cb -> {
            HuiZhenPresenter huiZhen = new HuiZhenPresenter();
            huiZhen.setHuizhenDetailView(cb);
            huiZhen.getworkorderDetail(context, "8000001202", BaseDataInfoUtil.getSanyToken(context));
        }), OrderDetailBean.class);
        assertEquals("臂架展开时抖动", order.data.description);
        OnlineExpertListBean recommended = SerializeUtil.fromJson(await(cb -> {
            experts.setExpertRankView(cb);
            experts.recommendExpertList(context, "u3001", order.data.productGroup);
        }), OnlineExpertListBean.class);
        assertEquals(1, recommended.data.size());
        assertEquals("孙专家", recommended.data.get(0).realname);
    }

    @Test
    public void recordsASessionRatesItAndPutsItInTheKnowledgeBase() throws Exception {
        HuiZhenPresenter huiZhen = new HuiZhenPresenter();
        String ticket = "{\"work_order_id\":\"8000001202\",\"device_info\":\"SY5419\",\"fault_message\":\"臂架抖动\"}";
        Object id = await(cb -> {
            huiZhen.setAddhuizhenView(cb);
            huiZhen.addHuiZhenJilu2(context, "S9001", "臂架抖动", "8000001202", ticket);
        });
        assertTrue(String.valueOf(id).matches("\\d+"));
        await(cb -> huiZhen.save(context, String.valueOf(id), "2003", "孙专家", "2026-12-17 09:00:00", null, cb));
        LiveOrderInfoBean live = SerializeUtil.fromJson(await(cb -> huiZhen.checkWorkId(context, "S9001", cb)), LiveOrderInfoBean.class);
        assertEquals("孙专家", live.data.expertNames);
        assertEquals("8000001202", live.data.crmTicketId);
        EvaluatePresenter evaluate = new EvaluatePresenter();
        ScoreBean score = SerializeUtil.fromJson(await(cb -> {
            evaluate.setEvaluateView(cb);
            evaluate.getEvaluateInfo(context, Arrays.asList("2003"), 4, String.valueOf(id), 1, 3);
        }), ScoreBean.class);
        assertEquals(0, score.code);
        JsonObject joined = JsonParser.parseString(String.valueOf(await(cb -> new ZhiShiKuPresenter().addKnowledgeJson(context,
                "S9001", "臂架抖动处理", "21", "更换平衡阀", "1", "201,", String.valueOf(id), "3", cb)))).getAsJsonObject();
        assertEquals(0, joined.get("code").getAsInt());
        // the consultation records show it rated and in the knowledge base
        HuiZhenDetailBean records = SerializeUtil.fromJson(await(cb -> {
            huiZhen.setHuizhenJiluView(cb);
            huiZhen.getHuiZhenJiLu(context, "1", "200", null, null);
        }), HuiZhenDetailBean.class);
        assertEquals(String.valueOf(id), records.page.list.get(0).id);
        HuiZhenInfoBean record = SerializeUtil.fromJson(await(cb -> {
            huiZhen.setHuizhenDetailView(cb);
            huiZhen.getHuizhenDetailInfo(context, String.valueOf(id));
        }), HuiZhenInfoBean.class);
        assertEquals(4, (int) record.data.satisfaction);
        assertEquals(1, record.data.joinKnowledgeFlag);
    }

    @Test
    public void pushesACallNoticeToAKnownUserOnly() {
        assertTrue(new UrlConnectionPost().getData3("ZHAOLIU", "张三").contains("<return>200</return>"));
        assertFalse(new UrlConnectionPost().getData3("NOBODY", "张三").contains("200"));
    }

    @Test
    public void convertsBetweenGpsAndBaiduCoordinates() {
        double lon = 112.9388, lat = 28.2282;
        double[] back = DuMapUtils.bd09ToWgs84(DuMapUtils.changeWgsToBd(lon, lat).longitude, DuMapUtils.changeWgsToBd(lon, lat).latitude);
        assertEquals(lon, back[0], 1e-4);
        assertEquals(lat, back[1], 1e-4);
        double[] gcj = DuMapUtils.bd09ToGcj02(DuMapUtils.gcj02toBd09(lon, lat)[0], DuMapUtils.gcj02toBd09(lon, lat)[1]);
        assertEquals(lon, gcj[0], 1e-5);
        assertTrue(Math.abs(DuMapUtils.changeWgsToBd(lon, lat).longitude - lon) > 0.005);
    }
}
