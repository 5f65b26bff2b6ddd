/*
 * Holds one location sample for a device. Coordinates, speed, direction, accuracy range and
 * provider flag are all stored as strings, and the class adds no behaviour to BaseBean.
 */
package com.pelreren.litefamily.bean;

public class GpsInfoBean extends BaseBean{


    /**
     * did
     */
    public String did;


    /**
     * collectDatetime : 2016-10-10T12:11:28Z
     */
    public String collectDatetime;

    /**
     * lng : 22.32144
     */

    public String lng;

    /**
     * lat : 34.54233
     */

    public String lat;

    /**
     * speed : 0.3 m/s
     */

    public String speed;

    /**
     * direction : 0.24
     */

    public String direction;

    /**
     * WiFi_Range : 2
     */

    public String lbsWifiRange;

    /**
     * 定位方式标识
     */
    public String gpsFlag;

}
