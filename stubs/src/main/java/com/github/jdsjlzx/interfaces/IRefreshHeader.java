/* Stand-in for LRecyclerView's (com.github.jdsjlzx) refresh header: the view shown while refreshing. */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface IRefreshHeader {
    View getHeaderView();
}
