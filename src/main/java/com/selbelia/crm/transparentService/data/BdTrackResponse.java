package com.selbelia.crm.transparentService.data;

import com.selbelia.crm.transparentService.ui.model.BdTrack;

/**
 * Reply of the gateway's track query: code 200 with the track in data.
 */
public class BdTrackResponse {
    private int code;
    private BdTrack data;

    public int getCode() {
        return code;
    }

    public BdTrack getData() {
        return data;
    }
}
