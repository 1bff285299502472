/* Stand-in for SmartRefreshLayout's combined callback (com.scwang.smartrefresh, not served). */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
