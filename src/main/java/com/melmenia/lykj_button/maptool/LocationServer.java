/*
 * Makes one AMap location request and reports its outcome to a MapLocationCallback; the client
 * holds the application context rather than the caller's.
 */
package com.melmenia.lykj_button.maptool;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Locates the device with AMap.
 */
public class LocationServer {
    private final AMapLocationClient client;

    public LocationServer(Context context) {
        client = new AMapLocationClient(context.getApplicationContext());
    }

    /** Locates once and hands the place, or why there is none, to the callback. */
    public void setOnceLocation(final MapLocationCallback callback) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // In once mode the client stops after its first result.
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Error code 0 means a fix; otherwise the SDK's error text goes to locationFail,
                // or an empty string when no location object came.
                if (location != null && location.getErrorCode() == 0) {
                    callback.locationSuccess(location);
                } else {
                    callback.locationFail(location == null ? "" : location.getErrorInfo());
                }
                // The client is destroyed after its first answer, so one instance serves one
                // request.
                client.onDestroy();
            }
        });
        client.startLocation();
    }
}
