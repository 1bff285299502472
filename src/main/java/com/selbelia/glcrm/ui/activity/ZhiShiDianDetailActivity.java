/*
 * Shows one knowledge entry. It reads an id from the launching intent and asks ZhiShiListPresenter
 * for the entry's details. On success it fills a title, an optional attachment block, an optional
 * video player and a WebView with the entry's HTML. The id read in initUI is the one initData
 * sends, so initUI has to run first. A video URL found in the response is kept in stringUrl and
 * shared with onResume, which sets the player up again after onPause has released all videos.
 * Presenter callbacks are moved to the UI thread before they touch any view.
 */
package com.selbelia.glcrm.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.selvovel.android.library.common.utils.ToastUtils;
import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selvovel.support.uvc.utils.UIThreadHelper;
import com.selbelia.crm.R;
import com.selbelia.glcrm.BaseActivity;
import com.selbelia.glcrm.bean.KnowDetailBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.ZhiShiListPresenter;
import com.selbelia.glcrm.util.StringUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

public class ZhiShiDianDetailActivity extends BaseActivity {
    private Intent intent;
    private JCVideoPlayerStandard jcVideoPlayerStandard;
    /**
     * Starts empty, so no player setup happens until a response supplies a URL. The success
     * callback and onResume both test it for non-empty text.
     */
    private String stringUrl = "";
    /**
     * The message code on which the handler shows the empty view.
     */
    private static final int COMPLETED = 0;
    private String id;
    private ZhiShiListPresenter zhiShiListPresenter;
    /**
     * Holds the latest response. It is also passed to FileListActivity under the key fileDate when
     * the file link is tapped, and it is null until a response arrives.
     */
    private KnowDetailBean knowDetailBean;
    @BindView(R.id.tool_bar)
    Toolbar toolBar;
    @BindView(R.id.empty_view)
    public LinearLayout empty_view;
    @BindView(R.id.webview_detail)
    public WebView webview_detail;
    @BindView(R.id.ll_video_control)
    public LinearLayout ll_video_control;
    @BindView(R.id.tv_file_info)
    public TextView tv_file_info;
    @BindView(R.id.ll_accessory_message)
    public LinearLayout ll_accessory_message;
    @BindView(R.id.tv_update_knowledge_name)
    public TextView tv_update_knowledge_name;
    @BindView(R.id.tv_update_knowledge_time)
    public TextView tv_update_knowledge_time;
    @BindView(R.id.tv_classify_knowledge)
    public TextView tv_classify_knowledge;
    @BindView(R.id.tv_produce_type)
    public TextView tv_produce_type;
    @BindView(R.id.tv_synopsis_knowledge)
    public TextView tv_synopsis_knowledge;

    @BindView(butterknife.R.id.title)
    TextView title;

    @Override
    public int getLayoutId() {
        return R.layout.selvovel_activity_zhi_shi_dian_detail;
    }

    @Override
    public void initUI() {
        setStatusBarTransparent(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar back reports RESULT_OK to the caller, the same result the back key
                // gives.
                setResult(RESULT_OK);
                finish();
            }
        });
        setStatusBarTransparent(toolBar);
        intent = getIntent();
        // If there is no intent or no id extra, id stays null and is passed to the presenter as
        // null.
        if (intent != null) {
            id = intent.getStringExtra("id");
        }
        tv_file_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(ZhiShiDianDetailActivity.this, FileListActivity.class);
                // Passes the bean as it is at tap time.
                intent1.putExtra("fileDate", knowDetailBean);
                startActivity(intent1);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press (repeat count 0) sets the result and hands the press to
        // onBackPressed, so the player can leave full screen first. Other keys go on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getdata() {
        // Loads stringUrl into the player with an empty title. Both the success callback and
        // onResume call this, because onPause releases the player's video.
        jcVideoPlayerStandard.setUp(stringUrl, 0, "");

    }

    @Override
    public void initData() {
        zhiShiListPresenter = new ZhiShiListPresenter();
        // In this class, only onComplete hides this progress indicator.
        showProgress();
        zhiShiListPresenter.getKnowDetailInfo(this, id);
        // The player view is looked up directly here rather than bound. It must be assigned before
        // getdata can run.
        jcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.jiecao_Player);
        zhiShiListPresenter.setZhishiDetailView(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                knowDetailBean = (KnowDetailBean) data;
                if (knowDetailBean != null && knowDetailBean.data != null) {
                    // View changes are posted to the UI thread. If the bean or its data is null,
                    // nothing on screen changes here.
                    UIThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            empty_view.setVisibility(View.GONE);
                            title.setText(knowDetailBean.data.title);
                            // The file link, along with the submitter, date, two category and
                            // summary lines, is shown only when at least one attachment exists.
                            // Otherwise these views keep their layout visibility.
                            if (knowDetailBean.data.accessory != null && knowDetailBean.data.accessory.size() > 0) {
                                tv_file_info.setVisibility(View.VISIBLE);
                                ll_accessory_message.setVisibility(View.VISIBLE);
                                tv_update_knowledge_name.setText(StringUtil.checkNull2(knowDetailBean.data.submitterStr));
                                tv_update_knowledge_time.setText(StringUtil.checkNull2(knowDetailBean.data.createdAt));
                                tv_classify_knowledge.setText(StringUtil.checkNull2(knowDetailBean.data.categoryLevel1Name));
                                tv_produce_type.setText(StringUtil.checkNull2(knowDetailBean.data.categoryLevel2Name));
                                tv_synopsis_knowledge.setText(StringUtil.checkNull2(knowDetailBean.data.summary));
                            }
                            // Only entries whose source is history_session can get a video.
                            if ("history_session".equals(knowDetailBean.data.source)) {

                                List<KnowDetailBean.DataBean.AccessoryBean> accessory = knowDetailBean.data.accessory;
                                if (accessory != null) {
                                    // Keeps the last attachment that has a non-empty URL. For URLs
                                    // "a", "" and "b", the player gets "b". If no attachment
                                    // qualifies, stringUrl keeps its earlier value.
                                    for (int i = 0; i < accessory.size(); i++) {
                                        if (accessory.get(i).url != null && !accessory.get(i).url.equals("")) {
                                            stringUrl = accessory.get(i).url;
                                        }
                                    }
                                }

                                if (stringUrl != null && !stringUrl.equals("")) {
                                    ll_video_control.setVisibility(View.VISIBLE);
                                    getdata();
                                }
                            }
                            // The summary text is placed in front of the wrapped page. For
                            // example, summary "S" and content "<p>C</p>" give
                            // "S<html><head>…</head><body><p>C</p></body></html>". A null content
                            // turns into the text null inside the body, through Java string
                            // concatenation.
                            final StringBuilder sb = new StringBuilder();
                            if (knowDetailBean.data.summary != null) {
                                sb.append(knowDetailBean.data.summary);
                            }
                            sb.append(getHtmlData(knowDetailBean.data.content));
                            webview_detail.post(new Runnable() {
                                @Override
                                public void run() {
                                    // With a null base URL, relative links in the page have no
                                    // base. The load runs from the WebView's message queue.
                                    webview_detail.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onError(int code, final String message) {
                UIThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtil.isEmpty(message)) {
                            ToastUtils.showShort(ZhiShiDianDetailActivity.this, message);
                        }
                        empty_view.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onComplete() {
                UIThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the progress indicator started in initData, on the UI thread.
                        hideProgress();
                    }
                });
            }
        });
    }

    @Override
    protected boolean onCalled(LLCallInfor info) {
        return false;
    }

    @Override
    protected void onSessionCreated(LLSessionInfo info) {

    }

    @Override
    protected void onConnectionLost() {

    }

    @Override
    protected void onIMError(int code) {

    }

    @Override
    protected void onCancelCall(String sessionId, String imConversationId) {

    }

    @Override
    protected void onAcceptCall(String sessionId, String imConversationId) {

    }

    /**
     * Shows a short playback-finished toast on the UI thread when a MediaPlayer completes.
     */
    class MyPlayerListener implements MediaPlayer.OnCompletionListener {
        //播放器的接口，实现onCompletion监听
        @Override
        public void onCompletion(MediaPlayer arg0) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    alertToast("播放完成", Toast.LENGTH_SHORT);

                }
            });

        }
    }

    /**
     * Shows the empty view when a message whose what equals COMPLETED arrives. Other messages are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //判断消息内容
            if (msg.what == COMPLETED) {
                empty_view.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The viewport meta fixes the page to the device width with zoom disabled. The img rule caps
     * images at the screen width while keeping their aspect ratio.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is created in initData, so it can still be null here.
        if (zhiShiListPresenter!=null){
            zhiShiListPresenter.destory();
        }
        // Any exception thrown while releasing the players is swallowed, so the rest of teardown
        // still completes.
        try {
            JCVideoPlayerStandard.releaseAllVideos();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the player up again when a URL is known, because onPause released it. Before the
        // first successful response, stringUrl is empty and this step is skipped.
        if (stringUrl != null && !stringUrl.equals("")) {
            getdata();
        }
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the press, for example to leave full screen, the activity stays
        // open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every JCVideoPlayer video. This is why onResume calls getdata again.
        JCVideoPlayer.releaseAllVideos();
    }
}
