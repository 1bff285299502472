/* Stand-in for LRecyclerView's (com.github.jdsjlzx) load-more footer: the view shown at the list's end. */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface ILoadMoreFooter {
    View getFootView();
}
