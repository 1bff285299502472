/*
 * Gson target for an engineer score reply. It holds one basic-info score record, a single rank
 * record and a list of rank records, each bound to an upper-case JSON key.
 */
package com.selbelia.crm.index.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EngineerScoreResponse {

    @SerializedName("ES_BASICINFO")
    ScoreModel scoreModel;

    /**
     * ET_RANKDATA1 maps to one RankModel, while ET_RANKDATA below maps to a list of the same type.
     */
    @SerializedName("ET_RANKDATA1")
    RankModel rankModel;

    @SerializedName("ET_RANKDATA")
    List<RankModel>rankModels;

    public ScoreModel getScoreModel() {
        return scoreModel;
    }

    public void setScoreModel(ScoreModel scoreModel) {
        this.scoreModel = scoreModel;
    }

    public RankModel getRankModel() {
        return rankModel;
    }

    public void setRankModel(RankModel rankModel) {
        this.rankModel = rankModel;
    }

    public List<RankModel> getRankModels() {
        return rankModels;
    }

    public void setRankModels(List<RankModel> rankModels) {
        this.rankModels = rankModels;
    }
}
