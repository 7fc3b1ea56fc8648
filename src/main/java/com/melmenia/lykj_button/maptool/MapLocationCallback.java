package com.melmenia.lykj_button.maptool;

import com.amap.api.location.AMapLocation;

/**
 * Outcome of one location request.
 */
public interface MapLocationCallback {
    void locationSuccess(AMapLocation location);

    void locationFail(String message);
}
