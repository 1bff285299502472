/*
 * Contract between the device search screen and its presenter. The view gets result pages, loading
 * and error callbacks. The presenter runs searches, restarting paging when told to, and reports
 * whether more pages remain.
 */
package com.selbelia.crm.device.ui.fragment.deviceFragment;

import com.selbelia.crm.device.data.Model.Device;
import com.selbelia.crm.transparentService.ui.base.BasePresent;
import com.selbelia.crm.transparentService.ui.base.BaseView;

import java.util.List;

public interface DeviceSearchInterface {
    interface View extends BaseView {

        void onSearched(List<Device> devices, boolean hasMore);

        void showLoading();

        void hideLoading();

        void loadError(String msg);
    }

    interface Present extends BasePresent {
        void searchByInput(String input, boolean isNewSearch);
        boolean hasMore();
    }
}
