/* Stand-in for LRecyclerView's (com.github.jdsjlzx) pull-to-refresh listener; the library isn't served. */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
