/*
 * Stand-in for the Baidu search SDK's SuggestionSearch (Baidu's server, not served): the places
 * the app's one Android Geocoder (GeoCoder.geocoder()) finds for the keyword (within the city when
 * one is given; asked with the geocoder's listener call), answered on the main thread.
 */
package com.baidu.mapapi.search.sug;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        GeoCoder.geocoder().getFromLocationName(option.keyword, 10, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> found) {
                answer(option, found);
            }

            @Override
            public void onError(String message) {
                answer(option, null); // no answer: no suggestions
            }
        });
        return true;
    }

    private void answer(SuggestionSearchOption option, List<Address> found) {
        SuggestionResult result = new SuggestionResult();
        if (found == null || found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.suggestions = new ArrayList<>();
            for (Address a : found) {
                if (option.city != null && a.getLocality() != null && !option.city.equals(a.getLocality())) {
                    continue;
                }
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = a.getFeatureName() != null ? a.getFeatureName() : option.keyword;
                info.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                info.city = a.getLocality();
                info.district = a.getSubLocality();
                info.pt = a.hasLatitude() ? new LatLng(a.getLatitude(), a.getLongitude()) : null;
                result.suggestions.add(info);
            }
        }
        main.post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
