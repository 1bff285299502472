package com.selbelia.glcrm;

import com.selbelia.glcrm.bean.ModelNumListBean;
import com.selbelia.glcrm.bean.ProductTeamListBean;
import com.selbelia.glcrm.bean.TagListBean;
import com.selbelia.glcrm.net.bean.ResponseData;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The expert backend's requests (base RetrofitClient.getBaseUrl()). Replies come as the raw JSON
 * text, which the screens parse, except the three lists that the search filters show. Query names
 * are those of the values the screens pass (the presenters' parameter names differ for some).
 */
public interface APIServiceApp {

    @POST("hideLogin")
    Observable<String> hideLogin(@Body RequestBody body);

    /** The user's service orders in a date window (yyyyMMdd). */
    @GET("workorder/list")
    Observable<String> gongDanListInfo(@Query("sanyToken") String sanyToken, @Query("end") String end,
                                       @Query("orderno") String orderno, @Query("start") String start,
                                       @Query("username") String username);

    @GET("knowledgecategory/tree")
    Observable<String> getNewKnowLedgeInfo();

    @GET("userpoint/ranking")
    Observable<String> ranking(@Query("page") int page, @Query("size") int size);

    @GET("expert/search")
    Observable<String> getExpertRankList(@Query("businessType") String businessType, @Query("keyword") String keyword,
                                         @Query("meetingNum") String meetingNum, @Query("page") String page,
                                         @Query("limit") String limit);

    /** The ranking over a time window. */
    @GET("userpoint/ranking/time")
    Observable<String> timeFilter(@Query("startTime") String startTime, @Query("endTime") String endTime,
                                  @Query("page") String page, @Query("size") String size);

    @GET("expert/online")
    Observable<String> onLineExpertList();

    @GET("expert/recommend/group")
    Observable<String> getRecommendExpertListInfo(@Query("groupId") String groupId, @Query("sidx") String sidx,
                                                  @Query("page") String page, @Query("limit") String limit);

    /** Experts recommended to the user for a work order's product group (WorkOrderDetailActivity passes those two). */
    @GET("expert/recommend")
    Observable<String> recommendExpertList(@Query("userId") String userId, @Query("productGroup") String productGroup);

    @GET("knowledgecategory/parent")
    Observable<String> classificationParent(@Query("key") String key, @Query("orgId") String orgId);

    @GET("knowledgecategory/child")
    Observable<String> classificationChild(@Query("key") String key, @Query("orgId") String orgId,
                                           @Query("qryType") String qryType);

    @GET("knowledge/search")
    Observable<String> getSearchResult(@Query("keywords") String keywords, @Query("tagId") String tagId,
                                       @Query("page") String page, @Query("limit") String limit,
                                       @Query("typeId") String typeId);

    @GET("productteam/list")
    Observable<ResponseData<List<ProductTeamListBean>>> getProducTeamListInfo();

    @GET("productmodel/list")
    Observable<ResponseData<List<ModelNumListBean>>> getModelNumberListInfo(@Query("productTeamId") String productTeamId);

    @GET("tag/list")
    Observable<ResponseData<List<TagListBean>>> getTagListInfo();

    @POST("knowledge/add")
    Observable<String> addKnowledgeBase(@Query("mediaIds") String mediaIds, @Query("knowledgeCategory") String knowledgeCategory,
                                        @Query("categoryLevel1Name") String categoryLevel1Name,
                                        @Query("categoryLevel2Name") String categoryLevel2Name,
                                        @Query("title") String title, @Query("summary") String summary,
                                        @Query("source") String source);

    /** A page of knowledge items of a category, or of a product group (the last value). */
    @GET("knowledge/list")
    Observable<String> getKnowListInfo(@Query("keywords") String keywords, @Query("productTeamId") String productTeamId,
                                       @Query("appModel") String appModel, @Query("processState") String processState,
                                       @Query("tagId") String tagId, @Query("checkFlg") String checkFlg,
                                       @Query("knowledgeCategory") String knowledgeCategory, @Query("endTime") String endTime,
                                       @Query("orderBy") String orderBy, @Query("page") String page,
                                       @Query("limit") String limit, @Query("productGroup") String productGroup);

    @GET("workorder/detail")
    Observable<String> getworkorderDetail(@Query("orderId") String orderId, @Query("sanyToken") String sanyToken);

    @GET("historysession/info")
    Observable<String> getHuiZhenDetailInfo(@Query("id") String id);

    /** The user's consultation records (page, limit). */
    @GET("historysession/list")
    Observable<String> getHuiZhenDetailInfo(@Query("page") String page, @Query("limit") String limit,
                                            @Query("subType") String subType, @Query("crmId") String crmId);

    @GET("historysession/findBySessionId")
    Observable<String> checkWorkId(@Query("sessionId") String sessionId);
}
