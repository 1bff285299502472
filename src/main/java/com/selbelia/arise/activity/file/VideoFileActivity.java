/*
 * Shows a paged list of recorded video files for one session, whose id arrives as the "sessionId"
 * extra set by gotoVideoFileActivity. onCreate builds the views and requests page 1.
 * Pull-to-refresh goes back to page 1, and letting the scroll settle on the last fully visible row
 * requests the next page when isLoadMore allows it. getVideoList asks the live client for ten
 * items per page, parses the JSON reply, and either replaces or appends adapter rows depending on
 * the page number. Tapping a row's play button opens VideoFileViewActivity with the file URL
 * unless the reported size is zero.
 */
package com.selbelia.arise.activity.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvovel.glxsslivesdk.LLGlxssLiveClient;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.model.LLQueryVideoFileModel;
import com.selbelia.arise.activity.BaseActivity;
import com.selbelia.crm.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFileActivity extends BaseActivity {


    private Toolbar toolBar;
    private RecyclerView mRecyclerView;
    private String mSessionId;
    private VideoFileAdapter mAdapter;
    /**
     * Page most recently requested, counted from 1; the scroll listener moves it forward, refresh
     * resets it, and a failed next-page request rolls it back.
     */
    private int pageIndex = 1;
    /**
     * True only while the server's "pages" count is greater than the last page requested and no
     * next-page request is pending; it gates loading more on scroll.
     */
    private boolean isLoadMore = false;
    private SwipeRefreshLayout mRefreshLayout;
    private View hidePageView;

    @Override
    protected void initData() {

    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selvovel_activity_video_list);
        mSessionId = getIntent().getStringExtra("sessionId");
        initView();
        getVideoList(pageIndex);
    }

    public void backClick(View view) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
		return super.onOptionsItemSelected(item);
	}

    private void initView() {
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setStatusBarTransparent(toolBar);
        mRefreshLayout = findViewById(R.id.video_file_sw);
        mRecyclerView = findViewById(R.id.recycler_video_list);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,

                android.R.color.holo_orange_light);
        hidePageView = findViewById(R.id.no_data);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);


        // A refresh always restarts at page 1, and the reply to page 1 replaces the adapter
        // contents instead of appending to them.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getVideoList(pageIndex);
            }
        });
        // Shows the spinner for the first request started by onCreate; both the success and
        // failure callbacks turn it off.
        mRefreshLayout.setRefreshing(true);
        mRecyclerView.setItemViewCacheSize(-1);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // load the next page once the last item is fully visible
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1 && isLoadMore) {
                        // Clearing isLoadMore before the request stops a second idle scroll from
                        // asking for the same page while this one is pending.
                        pageIndex += 1;
                        isLoadMore = false;
                        getVideoList(pageIndex);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new VideoFileAdapter(new VideoFileAdapter.onVideoFileItemClickListener() {
            @Override
            public void onPlay(final VideoFileModel model) {
                // A zero size is the only case blocked; the toast shows the size and no player is
                // opened.
                if(model.getSize()==0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VideoFileActivity.this,"视频文件长度为:"+model.getSize(),Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                VideoFileViewActivity.gotoVideoViewActivity(VideoFileActivity.this,model.getUrl());
            }
        });
        mRecyclerView.setAdapter(mAdapter);

    }
    /**
     * The parameter shadows the field, so the callbacks can compare the page this request was for
     * with whatever the field holds when the reply arrives.
     */
    private void getVideoList(final int pageIndex) {
        LLQueryVideoFileModel model = new LLQueryVideoFileModel();
        model.setSessionId(mSessionId);
        model.setIndex(pageIndex);
        model.setSize(10);
        LLGlxssLiveClient.getInstance().queryVideoFileList(model, new LLOnImCallBack() {
            @Override
            public void onSuccess(String message) {
                try {
                    // The spinner is stopped first, so it also stops when parsing fails below.
                    mRefreshLayout.setRefreshing(false);
                    JSONObject jsonObject = new JSONObject(message);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    int pages = jsonObject.getInt("pages");
                    // For example, with pages=3 this is true after page 2 loads and false after
                    // page 3, so scrolling stops requesting. If the reply has no "list" array, the
                    // exception skips this line and the old flag stays.
                    isLoadMore = pages > pageIndex;
                    ArrayList<VideoFileModel> videoFileModels = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject videoItem = jsonArray.getJSONObject(i);
                        VideoFileModel videoFileModel = new VideoFileModel();
                        // Missing fields fall back to 0 or an empty string, so one incomplete item
                        // does not abort the whole page.
                        videoFileModel.setCreatetime(videoItem.optLong("createtime", 0));
                        videoFileModel.setUpdatetime(videoItem.optLong("updatetime"));
                        videoFileModel.setUrl(videoItem.optString("url", ""));
                        videoFileModel.setFilename(videoItem.optString("filename", ""));
                        videoFileModel.setSize(videoItem.optLong("size", 0));
                        videoFileModel.setCreateuser(videoItem.optString("createuser", ""));
                        videoFileModel.setUsername(videoItem.optString("username", ""));
                        videoFileModels.add(videoFileModel);
                    }
                    // An empty result on any page, not only the first, hides the list and the
                    // refresh layout and shows the no-data view.
                    if(videoFileModels.size()==0){
                        hidePageView.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        return;
                    }
                    // Pages after the first are appended; page 1 clears the adapter first, so a
                    // refresh does not duplicate rows.
                    if (pageIndex > 1) {
                        mAdapter.addFootItems(videoFileModels);
                    } else {
                        mAdapter.addHeaderItems(videoFileModels);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message, int errorCode) {
                mRefreshLayout.setRefreshing(false);
                // Only a failed next-page request that is still the latest one is undone. If page
                // 3 fails while the field is 3, the field returns to 2 and isLoadMore is set
                // again, so the next idle scroll retries page 3. If a refresh has already reset
                // the field to 1, the check fails and the field is left alone.
                if (pageIndex > 1 && VideoFileActivity.this.pageIndex == pageIndex) {
                    VideoFileActivity.this.pageIndex = pageIndex - 1;
                    isLoadMore = true;
                }
            }
        });
    }

    /**
     * Passes the session id under the "sessionId" key that onCreate reads back.
     */
    public static void gotoVideoFileActivity(Context context, String sessonId) {
        Intent intent = new Intent(context, VideoFileActivity.class);
        intent.putExtra("sessionId", sessonId);
        context.startActivity(intent);
    }
}
