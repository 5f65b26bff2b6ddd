/*
 * Holds weather for a location: city code and name, temperature, weather code and image address.
 * The request time and the creation time are kept as Date objects rather than as strings.
 */
package com.pelreren.litefamily.bean;

import java.util.Date;

/**
 * 天气bean
 */
public class WeatherBean extends BaseBean  {

    private static final long serialVersionUID = 1L;

    /**
     * 天气编码  1单独定位
     */
    public String cityCode;

    /**
     * 城市名称
     */
    public String cityName;

    /**
     * 温度
     */
    public String temperature;
    /**
     * 天气编码
     */
    public String wCode;

    /**
     * 请求时间 UTC
     *
     */
    public Date wTime;

    /**
     * 天气图片地址
     */
    public String img;

    /**
     * 创建天气编号时间
     */
    public Date creatTime;

    /**
     * The two dates print through Date.toString, which uses the device's default time zone rather
     * than UTC text.
     */
    @Override
    public String toString() {
        return "WeatherBean{" +
                "cityCode='" + cityCode + '\'' +
                ", temperature='" + temperature + '\'' +
                ", wCode='" + wCode + '\'' +
                ", wTime=" + wTime +
                ", creatTime=" + creatTime +
                '}';
    }
}
