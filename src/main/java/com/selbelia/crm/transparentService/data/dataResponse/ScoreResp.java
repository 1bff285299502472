package com.selbelia.crm.transparentService.data.dataResponse;

import com.google.gson.annotations.SerializedName;
import com.selbelia.crm.transparentService.ui.model.ScoreModel;

/**
 * Reply of the order score RFC: ES_RETURN and the scores under ES_SCORE.
 */
public class ScoreResp {
    @SerializedName("ES_RETURN")
    private RFCStatusResp rfcResponse;
    @SerializedName("ES_SCORE")
    private ScoreModel scoreModel;

    public RFCStatusResp getRfcResponse() {
        return rfcResponse;
    }

    public ScoreModel getScoreModel() {
        return scoreModel;
    }
}
