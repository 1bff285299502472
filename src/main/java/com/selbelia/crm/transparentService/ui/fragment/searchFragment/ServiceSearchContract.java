/*
 * Pairs the callbacks the presenter drives on the search view with the actions the view calls on
 * the presenter.
 */
package com.selbelia.crm.transparentService.ui.fragment.searchFragment;

import com.selbelia.crm.transparentService.ui.base.BasePresent;
import com.selbelia.crm.transparentService.ui.base.BaseView;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;

import java.util.List;

public interface ServiceSearchContract {

    interface View extends BaseView {
        void onSearched(List<ServiceOrder> searchResults, boolean hasMore);

        void showLoading();

        void hideLoading();

        void loadError(String message);
    }

    interface Present extends BasePresent {
        /**
         * isRefresh true restarts paging at the first page; false fetches the next page for the
         * same input.
         */
        void searchByInput(String input, String deviceId, boolean isRefresh);
        boolean hasMore();
    }
}
