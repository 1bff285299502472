package com.selbelia.glcrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.ThirdPartyComponent.map.DuMapUtils;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.testing.AppDriver;
import com.selbelia.glcrm.bean.ExperListBean;
import com.selbelia.glcrm.bean.HuiZhenDetailBean;
import com.selbelia.glcrm.bean.HuiZhenInfoBean;
import com.selbelia.glcrm.bean.LiveOrderInfoBean;
import com.selbelia.glcrm.bean.LoginBody;
import com.selbelia.glcrm.bean.OnlineExpertListBean;
import com.selbelia.glcrm.bean.OrderDetailBean;
import com.selbelia.glcrm.bean.ScoreBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.EvaluatePresenter;
import com.selbelia.glcrm.presenter.ExpertPresenter;
import com.selbelia.glcrm.presenter.HuiZhenPresenter;
import com.selbelia.glcrm.presenter.LoginPresenter;
import com.selbelia.glcrm.presenter.ZhiShiKuPresenter;
import com.selbelia.glcrm.util.BaseDataInfoUtil;
import com.selbelia.glcrm.util.SerializeUtil;
import com.selbelia.glcrm.util.SharedPrefUtil;
import com.selbelia.glcrm.util.UrlConnectionPost;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The expert backend's rules the screens rest on, through glcrm's presenters against the local backend,
 * signed in as the CRM and then the expert backend do it: the sign-in with the CRM token (a forged one is
 * refused), experts recommended for an order's product group, a session's bookkeeping, rating and
 * submission to the knowledge base (the submission screen opens for experts only), the call push and
 * the map coordinate conversions. The screens themselves: ExpertHomeTest, LiveAssistanceTest, AnswerCallTest.
 */
@RunWith(RobolectricTestRunner.class)
public class GlcrmJobsTest {
    private Context context;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        signIn("ZHANGSAN", "Crm@2024");
    }

    /** The CRM sign-in on the sign-in screen (which keeps the token and the user name in "user_info"), then the expert backend's. */
    private void signIn(String user, String password) throws Exception {
        new AppDriver().toLogin().signIn(user, password).waitFor(IndexActivity.class, 20000);
        assertTrue(BaseDataInfoUtil.putLogin(context, String.valueOf(await(cb -> new LoginPresenter(context).login(body("app"), cb)))));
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

    @Test
    public void signsInToTheExpertBackendWithTheCrmToken() throws Exception {
        assertEquals(Role.worker, BaseDataInfoUtil.getType(context));
        assertEquals("3001", BaseDataInfoUtil.getUserId(context));
        assertFalse(BaseDataInfoUtil.getToken(context).isEmpty());
        new SharedPrefUtil(context, "user_info").putString("JWTAuth", "forged").commit();
        assertEquals("error 401 CRM登录信息无效", await(cb -> new LoginPresenter(context).login(body("app"), cb)));
    }

    @Test
    public void ranksExpertsAndRecommendsThemForAnOrder() throws Exception {
        ExpertPresenter experts = new ExpertPresenter();
        ExperListBean ranking = SerializeUtil.fromJson(await(cb -> {
            experts.setExpertRankView(cb);
            experts.getExpertRankInfo(context, 1, 10);
        }), ExperListBean.class);
        // all time: the seed points and what the consultations and knowledge items earned (赵专家's two, 钱专家's one)
        assertEquals(Arrays.asList("赵专家", "孙专家", "钱专家"), Arrays.asList(ranking.page.list.get(0).realname,
                ranking.page.list.get(1).realname, ranking.page.list.get(2).realname));
        assertEquals("65", ranking.page.list.get(1).totalPoints);
        assertEquals("35", ranking.page.list.get(2).knowledgePoints);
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
        // the expert as LiveActivity names them: their live-server id and name (赵专家 to the expert backend)
        await(cb -> huiZhen.save(context, String.valueOf(id), "2001", "赵六", "2026-12-17 09:00:00", null, cb));
        LiveOrderInfoBean live = SerializeUtil.fromJson(await(cb -> huiZhen.checkWorkId(context, "S9001", cb)), LiveOrderInfoBean.class);
        assertEquals("赵六", live.data.expertNames);
        assertEquals("8000001202", live.data.crmTicketId);
        EvaluatePresenter evaluate = new EvaluatePresenter();
        ScoreBean score = SerializeUtil.fromJson(await(cb -> {
            evaluate.setEvaluateView(cb);
            evaluate.getEvaluateInfo(context, Arrays.asList("2001"), 4, String.valueOf(id), 1, 3);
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
        // it counts for the expert: in today's ranking (10 points a consultation) and in their records
        String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
        ExperListBean ranking = SerializeUtil.fromJson(await(cb -> {
            ExpertPresenter experts = new ExpertPresenter();
            experts.setTimeFilterView(cb);
            experts.getTimeFilterList(context, today, today, "1", "10");
        }), ExperListBean.class);
        assertEquals("赵专家", ranking.page.list.get(0).realname);
        assertEquals("10", ranking.page.list.get(0).workOrderPoints);
        signIn("ZHAOLIU", "Live@2024");
        HuiZhenDetailBean expertRecords = SerializeUtil.fromJson(await(cb -> {
            huiZhen.setHuizhenJiluView(cb);
            huiZhen.getHuiZhenJiLu(context, "1", "200", null, null);
        }), HuiZhenDetailBean.class);
        assertEquals(String.valueOf(id), expertRecords.page.list.get(0).id);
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
