/*
 * Keeps one process-wide instance that reads location provider status and starts or stops
 * GPSService. The instance stores the application context rather than the caller's context, so
 * calls from any screen share it. starService launches the service only when GPS or network
 * location is enabled; otherwise it shows a toast asking the user to turn location on. getLastLat
 * returns the first cached fix found, trying the GPS, network and passive providers in that order.
 */
package com.pelreren.litefamily.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.service.GPSService;

public class StartServiceUtil {

    /**
     * Created on the first call to getSingleServiceUtil and kept for the life of the process.
     */
    private static StartServiceUtil serviceUtil;

    private Context mContext;

    /**
     * 位置管理器
     */
    private final LocationManager locationManager;

    private StartServiceUtil(Context context) {

        // The application context is kept so this static instance does not hold on to an activity.
        mContext = context.getApplicationContext();

        locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);

    }

    /**
     * The context argument is used only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static StartServiceUtil getSingleServiceUtil(Context context) {

        if (serviceUtil == null) {
            serviceUtil = new StartServiceUtil(context);
        }

        return serviceUtil;
    }

    // 启动定位服务
    public void starService() {
        openGPSSettings();
        // Logged after the check whether or not the service was actually started.
        LogUtil.e("启动定位服务及计步服务");
    }

    /**
     * 定位已开启时启动定位服务，否则提示打开定位
     */
    private void openGPSSettings() {
        // Either provider being enabled is enough to start the service.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Intent intent = new Intent(mContext, GPSService.class);
            mContext.startService(intent);
            return;
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.open_gps), Toast.LENGTH_LONG).show();
        }
    }

    //停止定位服务
    public void stopService() {

        // Stopping a service that is not running has no effect.
        Intent gpsIntent = new Intent(mContext, GPSService.class);
        mContext.stopService(gpsIntent);
    }

    //判断GPS是否打开
    public boolean isOpenGps() {
        // GPS卫星定位
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // WLAN或移动网络定位
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // True if either provider is enabled, the same test that openGPSSettings uses.
        return gps || network;
    }

    public Location getLastLat(Context context) {

        // Returns null only when both fine and coarse location are denied; one granted permission
        // is enough to continue.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // Providers are tried in the order GPS, network, passive, and the first non-null cached
        // fix wins, so a GPS fix is returned even if a network fix is newer.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            return location;
        }

        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            return location;
        }

        location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (location != null) {
            return location;
        }

        return null;

    }

}
