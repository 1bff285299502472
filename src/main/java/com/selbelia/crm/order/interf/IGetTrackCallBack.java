/*
 * Reports a track fetch outcome: success flag, whether earlier records should be cleared, and the
 * resulting BdTrack.
 */
package com.selbelia.crm.order.interf;

import com.selbelia.crm.transparentService.ui.model.BdTrack;

public interface IGetTrackCallBack {
    /**
     * @param needClear 如果需要清除之前的记录的话
     */
    void trackBack(boolean isSuccess, boolean needClear, BdTrack track);
}
