package com.selvovel.glxsslivesdk;

import static com.selvovel.glxsslivesdk.LiveTestSupport.GROUP;
import static com.selvovel.glxsslivesdk.LiveTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionMessageModel;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionModel;
import com.selvovel.glxsslivesdk.im.model.LLQueryVideoFileModel;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.glxsslivesdk.interfaces.LLSessionEventHandler;

import java.util.concurrent.atomic.AtomicReference;

import localbackend.LocalBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Live sessions through LLGlxssLiveClient against the local session API and broker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveSessionClientTest {
    private LLGlxssLiveClient client;

    @Before
    public void connect() throws Exception {
        client = LiveTestSupport.connect(LocalBackend.start(), "1001");
    }

    @After
    public void destroy() {
        LLGlxssLiveClient.destroy();
    }

    /** Waits for one callback: its success text, or "failed <code>". */
    private static final class Result implements LLOnImCallBack {
        final AtomicReference<String> value = new AtomicReference<>();

        @Override
        public void onSuccess(String result) {
            value.set(result);
        }

        @Override
        public void onFailed(String error, int code) {
            value.set("failed " + code);
        }

        String await() throws InterruptedException {
            LiveTestSupport.await(() -> value.get() != null);
            return value.get();
        }
    }

    private String createSession(String name) throws Exception {
        LLSessionInfo info = new LLSessionInfo();
        info.name = name;
        info.groupid = GROUP;
        info.username = "13900000002";
        info.glassnum = 1;
        Result created = new Result();
        client.createSession(info, created);
        return new JSONObject(created.await()).getString("id");
    }

    private String sessionIds(String endFlagQuery) throws Exception {
        LLQuerySessionModel model = new LLQuerySessionModel();
        model.setGroupid(GROUP);
        Result result = new Result();
        if ("history".equals(endFlagQuery)) {
            client.querySessionHistoryList(model, result);
        } else {
            client.queryRealTimeSessionList(model, result);
        }
        JSONArray list = new JSONObject(result.await()).getJSONArray("list");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            ids.append(list.getJSONObject(i).getString("id")).append(' ');
        }
        return ids.toString();
    }

    private LLSessionClient join(String id) throws Exception {
        LLSessionInfo info = new LLSessionInfo();
        info.id = id;
        AtomicReference<LLSessionInfo> joined = new AtomicReference<>();
        client.joinSession(info, new LLSessionEventHandler() {
            @Override
            public void onJoined(LLSessionInfo sessionInfo) {
                joined.set(sessionInfo);
            }
        });
        await(() -> joined.get() != null);
        return client.getJoinedSessions().get(id);
    }

    @Test
    public void aSessionIsLiveFromCreationUntilItsLastMemberLeavesThenHistoryUntilDeleted() throws Exception {
        String id = createSession("pump check");
        assertTrue(sessionIds("live").contains(id + " "));

        assertTrue(join(id).isJoined());
        client.leaveSession(id);
        await(() -> {
            try {
                return !sessionIds("live").contains(id + " ");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(sessionIds("history").contains(id + " "));

        Result deleted = new Result();
        client.deleteSession(id, deleted);
        assertEquals(id, deleted.await());
        assertFalse(sessionIds("history").contains(id + " "));
    }

    @Test
    public void joiningASessionTheServerDoesNotKnowReportsItsError() throws Exception {
        LLSessionInfo info = new LLSessionInfo();
        info.id = "no-such-session";
        AtomicReference<Integer> error = new AtomicReference<>();
        client.joinSession(info, new LLSessionEventHandler() {
            @Override
            public void onError(int errKey, String msg) {
                error.set(errKey);
            }
        });
        await(() -> error.get() != null);
        assertEquals(1104, (int) error.get());
        assertTrue(client.getJoinedSessions().isEmpty());
    }

    @Test
    public void chatSentInASessionComesBackInItsMessageLog() throws Exception {
        String id = createSession("log");
        LLSessionClient session = join(id);
        assertEquals(0, session.sendMsg(new JSONObject().put("command", "message").put("senderid", "1001")
                .put("type", 1).put("content", "check the boom pump").toString()));

        LLQuerySessionMessageModel model = new LLQuerySessionMessageModel();
        model.setSessionId(id);
        await(() -> {
            try {
                Result log = new Result();
                client.querySessionMessageList(model, log);
                JSONArray list = new JSONObject(log.await()).getJSONArray("list");
                return list.length() == 1 && "check the boom pump".equals(list.getJSONObject(0).getString("content"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void recordedVideosOfASessionComeInPages() throws Exception {
        LLQueryVideoFileModel model = new LLQueryVideoFileModel();
        model.setSessionId("900");
        model.setSize(1);
        model.setIndex(2);
        Result result = new Result();
        client.queryVideoFileList(model, result);
        JSONObject page = new JSONObject(result.await());
        assertEquals(2, page.getInt("pages"));
        assertEquals("900_1793665300000.mp4", page.getJSONArray("list").getJSONObject(0).getString("filename"));
    }

    @Test
    public void queriesBeforeTheClientIsCreatedFailWith2001() throws Exception {
        LLGlxssLiveClient.destroy();
        Result result = new Result();
        LLGlxssLiveClient.getInstance().queryRealTimeSessionList(new LLQuerySessionModel(), result);
        assertEquals("failed 2001", result.await());
    }
}
