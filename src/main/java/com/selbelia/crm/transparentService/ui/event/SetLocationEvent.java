/*
 * Wraps one ServiceOrder reference exactly as passed to the constructor.
 */
package com.selbelia.crm.transparentService.ui.event;

import com.selbelia.crm.transparentService.ui.model.ServiceOrder;

public class SetLocationEvent {
    public ServiceOrder order;

    public SetLocationEvent(ServiceOrder order) {
        this.order = order;
    }
}
