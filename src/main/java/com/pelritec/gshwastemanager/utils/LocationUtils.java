/*
 * Runs AMap location updates and copies each usable fix into the app-wide location entity that
 * other code reads. One shared instance serves all callers. startLocation builds and starts a
 * client, fixes arrive in onLocationChanged, and stopLocation stops the latest client.
 */
package com.pelritec.gshwastemanager.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelritec.gshwastemanager.application.WasteApplication;

public class LocationUtils  implements AMapLocationListener {
    private static final LocationUtils location = new LocationUtils();
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    private LocationUtils() {
    }

    public static LocationUtils getLocation() {
        return location;
    }

    public void startLocation(Context context) {
        // Each call builds a new client and option, replacing the references held from any earlier
        // call.
        mlocationClient = new AMapLocationClient(context);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置发送定位请求的时间间隔
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
        LogUtils.LogI(LocationUtils.class, "LocationUtils-------startLocation-------------");
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix is skipped if either coordinate is exactly zero. So callers that read a zero
        // latitude know no usable fix has arrived yet.
        if (aMapLocation.getLatitude() != 0 && aMapLocation.getLongitude() != 0) {
            LogUtils.LogI(LocationUtils.class, "LocationUtils-------onLocationChanged-------------");
            WasteApplication.getLocationEntity().setLongitude(aMapLocation.getLongitude());
            WasteApplication.getLocationEntity().setLatitude(aMapLocation.getLatitude());
            WasteApplication.getLocationEntity().setAddress(aMapLocation.getAddress());
            WasteApplication.getLocationEntity().setCity(aMapLocation.getCity());
            LogUtils.LogI(LocationUtils.class, "-----------" + WasteApplication.getLocationEntity());
        }
    }

    public void stopLocation() {
        // mlocationClient is null until startLocation has run once.
        mlocationClient.stopLocation();
    }
}
