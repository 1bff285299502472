/*
 * Declares the view-side callbacks that a navigation screen exposes to whatever drives it. These
 * cover selection and trip-mode changes, pause and start state, route visibility, toasts, prompts
 * for pending orders, the chosen warehouse and the estimated arrival time. Only the contract is
 * declared here.
 */
package com.selbelia.crm.transparentService.ui.view;

import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.ui.model.WareHouseModel;

import java.util.List;

public interface NavSelectViewController {
        void changeSelect(int index);

        void pause();

        void starting();

        void showNowAddress();

        void hideNav();

        /**
         * Accepts any number of ints; their meaning is set by the implementation.
         */
        void goneView(int... is);

        void loadDataEnd();

        void showReminderDialog(String orderId, String orderType);

        void changeVisibility(BNRoutePlanItem item, int style);

        void changeSelectTripType(int selectTripType);

        void changeSelectDirect(boolean direct);

        void showToastStr(int id);

        void showToastStr(String str);

        void changeSetOutTextShow(boolean flag);

        void showHideRoute();

        void onClickPause();

        void showStartPrompt(List<ServiceOrder> no);

        void onSelectWareHouseEnd(WareHouseModel wareHouseModel);

        void setETArrivalTime(String time);

        void setOrderModel(String orderId, String orderType);

}
