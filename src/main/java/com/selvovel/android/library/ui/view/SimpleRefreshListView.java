/*
 * A ListView with a pull-down refresh header and a load-more footer that appears on its own at the
 * end of the list. Both extra views are inflated, measured and hidden by a negative top padding
 * equal to their own height, and are shown by moving that padding toward zero. onTouchEvent moves
 * the header through DOWN_REFRESH, RELEASE_REFRESH and REFRESHING, calling OnRefreshListener on
 * release. The caller ends a refresh with finishRefresh, or with refreshSucess or refreshFail,
 * which show a colored result and call finishRefresh two seconds later. onScrollStateChanged shows
 * the footer at the last row and calls OnLoadMoreListener, not again until finishLoadMore re-arms
 * it.
 */
package com.selvovel.android.library.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvovel.android.library.ui.R;

public class SimpleRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private View headerView;
    private FrameLayout flHeader;
    private ProgressBar progressBarHeader;
    private TextView tvStateHeader;
    private LinearLayout refreshHeader;
    private View footerView;
    private int headerViewHeight;
    private int footerViewHeight;
    private int downY;
    /**
     * Message codes for uiHandler, kept apart from the header and footer state values.
     */
    private static final int REFRESHOK = 1;
    private static final int REFRESHFAIL = 0;

    /**
     * Header states held in currentState; the footer uses 4 and 5 in currentState2 so the two
     * never share a value.
     */
    public final int DOWN_REFRESH = 1;
    public final int RELEASE_REFRESH = 2;
    public final int REFRESHING = 3;
    private int currentState = DOWN_REFRESH;
    private int moveY;
    private OnRefreshListener onRefreshListener;
    public final int LOAD_MORE = 4;
    public final int LOAD_MORE_REFRESHING = 5;
    private int currentState2 = LOAD_MORE;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Created with the looper of the thread that constructs the view, so the result styling sent
     * by refreshSucess and refreshFail runs on that thread.
     */
    public Handler uiHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESHFAIL:
                    flHeader.setVisibility(GONE);
                    tvStateHeader.setText(R.string.pull_to_refresh_fail);
                    tvStateHeader.setTextColor(getResources().getColor(R.color.white));
                    refreshHeader.setBackgroundColor(getResources().getColor(R.color.refresh_fail));

                    // Keeps the result text and color on screen for 2000 ms before finishRefresh
                    // hides the header and restores the default look.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishRefresh();
                        }
                    }, 2 * 1000);
                    break;
                case REFRESHOK:
                    flHeader.setVisibility(GONE);
                    tvStateHeader.setText(R.string.pull_to_refresh_sucess);
                    tvStateHeader.setTextColor(getResources().getColor(R.color.white));
                    refreshHeader.setBackgroundColor(getResources().getColor(R.color.refresh_ok));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishRefresh();
                        }
                    }, 2 * 1000);
                    break;
            }
            return false;
        }
    });

    public SimpleRefreshListView(Context context) {
        this(context, null);
    }

    public SimpleRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeaderView();
        initFooterView();
        setOnScrollListener(this);
    }

    private void initHeaderView() {
        headerView = View.inflate(getContext(), R.layout.l_header_view, null);
        refreshHeader = (LinearLayout) headerView.findViewById(R.id.refresh_header);
        flHeader = (FrameLayout) headerView.findViewById(R.id.fl_header);
        progressBarHeader = (ProgressBar) headerView.findViewById(R.id.pb_header);
        tvStateHeader = (TextView) headerView.findViewById(R.id.tv_state_header);
        // Zero measure specs are UNSPECIFIED, giving the layout's natural height before it is
        // attached; padding by minus that height hides it fully.
        headerView.measure(0, 0);
        headerViewHeight = headerView.getMeasuredHeight();
        //完全隐藏
        headerView.setPadding(0, -headerViewHeight, 0, 0);
        addHeaderView(headerView);
    }

    private void initFooterView() {
        footerView = View.inflate(getContext(), R.layout.l_footer_view, null);
        footerView.measure(0, 0);
        footerViewHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        addFooterView(footerView);
    }

    // 1>>在onTouchEvent当中完成下拉刷新所有的逻辑操作
    // 4>>在ACTION_UP当中只是去更新刷新状态，ACTION_UP当中不需要去维护状态

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //首先记录手机按下的坐标
                this.downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //有效的下拉刷新
                tvStateHeader.setTextColor(getResources().getColor(R.color.gray_9b9b9b));
                refreshHeader.setBackgroundColor(getResources().getColor(R.color.white_ebeaea));
                //实时的获取到记录滑动到的位置
                moveY = (int) ev.getY();

                int moveDistance = moveY - downY;

                // 界面还具有滑动的轨迹
                if (moveDistance > 0 && getFirstVisiblePosition() == 0) {
                    if (currentState != REFRESHING) {
                        // Example with a 150 px header: a 300 px drag gives padding 150, inside
                        // the 100 to 200 band, so the state stays as it was; 400 px gives 250,
                        // above 200, so the state becomes RELEASE_REFRESH.
                        int paddingTop = -headerViewHeight + moveDistance;
                        if (paddingTop < 100 && currentState != DOWN_REFRESH) {
                            currentState = DOWN_REFRESH;
                            tvStateHeader.setText(R.string.pull_to_refresh_pull_label);
                        } else if (paddingTop > 200 && currentState != RELEASE_REFRESH) {
                            currentState = RELEASE_REFRESH;
                            tvStateHeader.setText(R.string.pull_to_refresh_release_label);
                        }
                        // Caps the pull at half the list's height.
                        if (paddingTop > getMeasuredHeight() / 2) {
                            headerView.setPadding(0, getMeasuredHeight() / 2, 0, 0);
                        } else {
                            headerView.setPadding(0, paddingTop, 0, 0);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release short of the threshold hides the header again; while REFRESHING, a
                // release changes nothing.
                if (currentState == DOWN_REFRESH) {
                    headerView.setPadding(0, -headerViewHeight, 0, 0);
                } else if (currentState == RELEASE_REFRESH) {
                    currentState = REFRESHING;
                    // Zero padding shows the whole header during the refresh.
                    headerView.setPadding(0, 0, 0, 0);
                    tvStateHeader.setText(R.string.pull_to_refresh_refreshing_label);
                    progressBarHeader.setVisibility(VISIBLE);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
                break;
        }
        // The event always reaches ListView, so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Must be called, directly or through refreshSucess or refreshFail, or the state stays
     * REFRESHING and later pulls are ignored.
     */
    public void finishRefresh() {
        headerView.setPadding(0, -headerViewHeight, 0, 0);
        currentState = DOWN_REFRESH;
        progressBarHeader.setVisibility(GONE);
        flHeader.setVisibility(VISIBLE);
        tvStateHeader.setText(R.string.pull_to_refresh_pull_label);
        tvStateHeader.setTextColor(getResources().getColor(R.color.gray_9b9b9b));
        refreshHeader.setBackgroundColor(getResources().getColor(R.color.white_ebeaea));
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // getCount includes the header and footer rows, so this fires when the footer row is on
        // screen after a fling or when scrolling stops.
        if (i == OnScrollListener.SCROLL_STATE_FLING || i == OnScrollListener.SCROLL_STATE_IDLE) {
            if (getLastVisiblePosition() == getCount() - 1) {
                // The state check makes each load start once, until finishLoadMore sets LOAD_MORE
                // again.
                if (currentState2 == LOAD_MORE) {
                    currentState2 = LOAD_MORE_REFRESHING;
                    footerView.setPadding(0, 0, 0, 0);
                    // Scrolls to the end so the footer, now at full height, is visible.
                    setSelection(getCount());
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Hides the footer and re-arms load-more for the next time the end is reached.
     */
    public void finishLoadMore() {
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        currentState2 = LOAD_MORE;
    }

    /**
     * Goes through uiHandler so the success styling runs on its thread, then finishRefresh follows
     * two seconds later.
     */
    public void refreshSucess() {
        Message message = new Message();
        message.what = REFRESHOK;
        uiHandler.sendMessage(message);
    }

    public void refreshFail() {
        Message message = new Message();
        message.what = REFRESHFAIL;
        uiHandler.sendMessage(message);
    }
}
