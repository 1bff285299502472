/*
 * Callback interface receiving a list of ServiceOrder objects.
 */
package com.selbelia.crm.common.interfaces;

import com.selbelia.crm.transparentService.ui.model.ServiceOrder;

import java.util.List;

public interface ISelectServiceOrder {
    void onOk(List<ServiceOrder> list);
}
