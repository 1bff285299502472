/*
 * Lets the user pick an address on a Baidu map and return it to the calling Activity. Dragging the
 * map reverse-geocodes the new center, draws a marker with that address and runs a suggestion
 * search near it, while typing runs a city-wide suggestion search. Results fill a list in a bottom
 * panel that expands when the input gains focus; tapping one marks it and moves the marker there.
 * Submit sends back the tapped suggestion, else the geocoded center, as a LocationModel result and
 * finishes the Activity. init must run first, since it creates the views and search objects every
 * other method uses.
 */
package com.selbelia.crm.gorder.realize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.prilanor.boottomscrollview.BottomScrollView;
import com.prilanor.boottomscrollview.IShowHideCallback;
import com.prilanor.commonpopup.utls.UIUtils;
import com.prilanor.commonpopup.view.rv.BaseEmptyRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.ThirdPartyComponent.map.BaseGeoCodeListener;
import com.selbelia.ThirdPartyComponent.map.DuGeoCodeUtils;
import com.selbelia.ThirdPartyComponent.map.DuLocationSearchAdapter;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.gorder.interf.IOnSearchListener;
import com.selbelia.crm.gorder.model.LocationModel;
import com.selbelia.crm.gorder.view.SearchViewDeal;
import com.selbelia.glcrm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import razerdp.util.KeyboardUtils;

public class ModifyMapAddress extends LookMapAddress implements IOnSearchListener, View.OnClickListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener, IShowHideCallback {

    /**
     * Last text searched from the input; equal text is not searched again.
     */
    private String queryString;
    SearchViewDeal searchViewDeal;
    private View tv_submit;
    private View cl_root;
    RecyclerView recyclerView;
    Activity context;
    private BottomScrollView ll_content;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Created in initBDSearch and destroyed in onDestroy.
     */
    private SuggestionSearch mSuggestionSearch;
    private DuGeoCodeUtils mDuGeoCodeUtils;

    @Override
    public void init(Activity context, BaiduMap baiduMap, LocationModel locationModel) {
        // super.init stores the map and model first, and may already draw the given location's
        // marker.
        super.init(context, baiduMap, locationModel);
        this.context = context;
        searchViewDeal = new SearchViewDeal();
        searchViewDeal.init(context, R.id.edit_input, R.id.iv_clear_icon);
        searchViewDeal.setOnSearchListener(this);
        searchViewDeal.setOnFocusChangeListener(this);
        searchViewDeal.setOnClickListener(this);
        recyclerView = context.findViewById(R.id.rv_list);
        tv_submit = context.findViewById(R.id.tv_submit);
        cl_root = context.findViewById(R.id.cl_root);
        this.ll_content = (BottomScrollView) context.findViewById(R.id.ll_content);
        this.ll_content.setShowHideCallback(this);
        mLinearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(baseEmptyRecyclerAdapter);
        baseEmptyRecyclerAdapter.setOnItemClickListener(this);
        tv_submit.setOnClickListener(this);

        // With no model, the marker starts at the device's current position from LocationUtils. A
        // model with zero coordinates or no address leaves the map blank.
        if (mLocationModel == null) {
            addLocation(context, true, new LatLng(LocationUtils.getInstance().getLatitude(), LocationUtils.getInstance().getLongitude()), LocationUtils.getInstance().getAddress());
        }

        initBDSearch();

        context.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                context.getWindow().getDecorView();
            }
        });


        /**
         * 根据经纬度获取地址
         */
        mDuGeoCodeUtils = new DuGeoCodeUtils();
        mDuGeoCodeUtils.setGeoCodeListener(new BaseGeoCodeListener() {
            @Override
            public boolean onReverseGeoCodeSuccess(ReverseGeoCodeResult result) {
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // The shown text joins the formatted address with its semantic description.
                    String address = result.getAddress() + result.getSematicDescription();
                    // The center fields are updated only if the result matches the current center
                    // to within 0.0001 degrees on each axis. A result at 39.90005 for a center at
                    // 39.9 matches; one at 39.9002 does not. A reply for an earlier drag position
                    // still draws its marker but cannot become the submitted center. City and
                    // district are kept only when address detail exists, and submit needs the
                    // district.
                    if (Math.abs(mCenterLatLng.latitude - result.getLocation().latitude) < 0.0001 && Math.abs(mCenterLatLng.longitude - result.getLocation().longitude) < 0.0001) {
                        mCenterAddress = address;
                        if (result.getAddressDetail() != null) {
                            mCenterCity = result.getAddressDetail().city;
                            mCenterDistrict = result.getAddressDetail().district;
                        }
                    }
                    addLocation(context, false, result.getLocation(), address);
                    // The fixed center pin shown during the drag is hidden now that a marker marks
                    // the spot. Then the suggestion list is refreshed with places near the
                    // resolved address.
                    UIUtils.setVisibility(cl_root, false, R.id.iv_location);
                    performSearch(address, result.getLocation());
                }
                return true;
            }
        });


        mBDMap.setOnMapStatusChangeListener(new DuLocationSearchAdapter() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                super.onMapStatusChangeStart(mapStatus);
                // A user drag clears all overlays and the info window and shows the fixed center
                // pin. A move caused by tapping a suggestion keeps the marker just drawn for it.
                if (!isClickMove) {
                    baiduMap.clear();
                    baiduMap.hideInfoWindow(mInfoWindow);
                    UIUtils.setVisibility(cl_root, true, R.id.iv_location);
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                super.onMapStatusChangeFinish(mapStatus);
                if (!isClickMove) {
                    // The new center is stored before the reverse geocode is requested, so the
                    // listener above can match its reply. After a tap-caused move only the flag is
                    // reset, so exactly one finish event is skipped.
                    isChangeLocation = true;
                    mCenterLatLng = mapStatus.target;
                    mDuGeoCodeUtils.reverseGeoCode(mapStatus.target);
                } else {
                    isClickMove = false;
                }
                UIUtils.setVisibility(cl_root, false, R.id.iv_location);
            }
        });
    }

    private void initBDSearch() {
        mSuggestionSearch = SuggestionSearch.newInstance();
        OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult result) {
                List<SuggestionResult.SuggestionInfo> results = result.getAllSuggestions();
                List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
                // With no suggestions the list is refreshed empty, so old entries disappear and
                // the empty layout can show.
                if (results == null) {
                    baseEmptyRecyclerAdapter.refresh(list);
                    return;
                }
                for (SuggestionResult.SuggestionInfo suggestionInfo : results) {
                    // Entries without a point or an address are dropped, because tapping, drawing
                    // and submitting read pt and address.
                    if (suggestionInfo.pt != null && !TextUtils.isEmpty(suggestionInfo.address)) {
                        list.add(suggestionInfo);
                    }
                }
                results.clear();
                baseEmptyRecyclerAdapter.refresh(list);
            }
        };
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
    }

    private void performSearch(String keyword, LatLng latLng) {
        // The earlier selection is cleared so submit cannot send an entry from the previous result
        // list.
        suggestionInfo = null;
        String city = LocationUtils.getInstance(SanyCrmApplication.getInstance()).getCity();
        if (TextUtils.isEmpty(city)) {
            // Used when the current city is unknown, so the search always has a city.
            city = "北京";
        }
        // Searches after a map drag pass the center to bias results toward it; typed searches pass
        // null and use only the city.
        if (latLng != null) {
            mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).city(city).keyword(keyword).location(latLng));
        } else {
            mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).city(city).keyword(keyword));
        }
    }

    @Override
    public void onDestroy() {
        mSuggestionSearch.destroy();
    }

    @Override
    public void onActionSearch(String text) {
    }

    @Override
    public void inputEditTextChange(String text) {
        // Only text that differs from the last searched text starts a new search.
        if (!text.equals(queryString)) {
            queryString = text;
            performSearch(queryString, null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // With the panel expanded, back collapses it, clears input focus and returns false;
        // otherwise the base value true is returned.
        if (ll_content.isMax()) {
            ll_content.toMin();
            searchViewDeal.getEditTextView().clearFocus();
            return false;
        }
        return super.onBackPressed();
    }

    /**
     * True from a suggestion tap until the next map status-change finish event, which resets it.
     */
    boolean isClickMove = false;
    boolean isChangeLocation = true;
    /**
     * Set by a drag and by the matching geocode reply; submit uses them when no suggestion is
     * tapped.
     */
    LatLng mCenterLatLng = null;
    String mCenterAddress = null;
    String mCenterDistrict = null;
    String mCenterCity = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // While the panel is expanded, submit only collapses it.
                if (ll_content.isMax()) {
                    ll_content.toMin();
                    searchViewDeal.getEditTextView().clearFocus();
                } else {
                    // A tapped suggestion wins over the map center. The center is used only with a
                    // point, an address and a district, else a toast says nothing was chosen.
                    if (suggestionInfo != null) {
                        dataCallBack(v.getContext(), suggestionInfo.address, suggestionInfo.pt.longitude, suggestionInfo.pt.latitude, suggestionInfo.city, suggestionInfo.district);
                    } else if (mCenterLatLng != null && !TextUtils.isEmpty(mCenterAddress) && !TextUtils.isEmpty(mCenterDistrict)) {
                        dataCallBack(v.getContext(), mCenterAddress, mCenterLatLng.longitude, mCenterLatLng.latitude, mCenterCity, mCenterDistrict);
                    } else {
                        ToastUtil.showToast(v.getContext(), "您并没有选择地址，不需提交");
                    }
                }
                break;
            case R.id.edit_input:
                ll_content.toMax();
                break;
        }
    }

    private void dataCallBack(Context context, String mainText, double mLon, double mLat, String city, String district) {
        // The click view's context is cast directly, so the view must belong to an Activity.
        Activity activity = (Activity) context;
        Intent intent = new Intent();
        LocationModel locationModel = new LocationModel();
        locationModel.setAddress(mainText);
        locationModel.setLot(mLon);
        locationModel.setLat(mLat);
        locationModel.setCity(city);
        locationModel.setDistrict(district);
        // Type 0 matches neither case in getLatLng, so these coordinates are shown unconverted
        // when the model is displayed again.
        locationModel.setType(0);
        // The caller reads the result from the "DATA" extra, and finish returns it.
        intent.putExtra("DATA", locationModel);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Tapped suggestion, cleared by each new search; rows are checked by comparing against this
     * exact object.
     */
    SuggestionResult.SuggestionInfo suggestionInfo;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        suggestionInfo = baseEmptyRecyclerAdapter.get(position);
        boolean isOnClick = suggestionInfo != null;
        // Set before addLocation moves the map, so the status-change listener keeps this marker
        // and skips reverse geocoding.
        isClickMove = true;
        addLocation(view.getContext(), true, suggestionInfo.pt, suggestionInfo.getAddress());
        // Refreshing all visible rows moves the check mark from the old row to the new one.
        if (!isOnClick) {
            baseEmptyRecyclerAdapter.notifyItemChanged(position);
        } else {
            baseEmptyRecyclerAdapter.notifyVisibleItem(mLinearLayoutManager);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ll_content.toMax();
        }
    }

    @Override
    public void showMax(boolean isMax) {
        // The keyboard follows the panel: closed when it collapses, opened when it expands, and
        // only if not already in that state.
        if (!isMax) {
            if (KeyboardUtils.isOpen()) {
                KeyboardUtils.close(context);
            }
        } else {
            if (!KeyboardUtils.isOpen()) {
                KeyboardUtils.open(context);
            }
        }
        if (recyclerView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            // Collapsed, the list is fixed at 200dp; expanded, it fills its parent.
            layoutParams.height = isMax == false ? NormalUtils.dip2px(context, 200) : ViewGroup.LayoutParams.MATCH_PARENT;
            recyclerView.setLayoutParams(layoutParams);
        }
    }


    /**
     * List adapter for the filtered suggestions; it shows a no-data layout with its own message
     * when the list is empty.
     */
    BaseEmptyRecyclerAdapter<SuggestionResult.SuggestionInfo> baseEmptyRecyclerAdapter = new BaseEmptyRecyclerAdapter<SuggestionResult.SuggestionInfo>() {

        @Override
        protected int getEmptyLayoutId() {
            return R.layout.view_no_data;
        }

        @Override
        protected void onBindNoDataViewHolder(SmartViewHolder holder) {
            super.onBindNoDataViewHolder(holder);
            holder.text(R.id.tv_empty_text, "没有搜索到地图数据");
        }

        @Override
        protected int getDataLayoutId(int viewType) {
            return R.layout.item_select_address;
        }

        @Override
        protected void onBindDataViewHolder(SmartViewHolder holder, SuggestionResult.SuggestionInfo model, int i) {
            holder.text(R.id.tv_address, model.key);
            // Compared by reference, so only the row whose model is the tapped object shows as
            // checked.
            holder.itemView.findViewById(R.id.tv_check).setSelected(suggestionInfo == model);
        }
    };

}
