/* Stand-in for LRecyclerView's (com.github.jdsjlzx) load-more listener; the library isn't served. */
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
