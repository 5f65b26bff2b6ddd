/*
 * Describes one reminder: its title, a local time string, a UTC time string and a numeric repeat
 * type.
 */
package com.pelreren.litefamily.bean;

/**
 * 提醒数据
 *
 */
public class RemindBean extends BaseBean {

    /**
     * 标题描述
     */
    public String title;
    /**
     * 提醒时间,创建时返回的是北京时间
     * type=0
     * 格式HH:mm
     * type=1
     * 格式yyyyMMdd
     */
    public String remindTime;

    /**
     * 提醒时间UTC 2017-01-24T12:11:28Z
     */
    public String remindTimeUTC;
    /**
     * 提醒类型
     * 0每日提醒1第一次提醒2周一3周二4周三5周四6周五7周六8周日
     */
    public int type;

    /**
     * Type is printed as its raw code, so a Monday reminder reads type=2 by the code table above.
     */
    @Override
    public String toString() {
        return "RemindBean{" +
                "title='" + title + '\'' +
                ", remindTime='" + remindTime + '\'' +
                ", type=" + type +
                ", remindTimeUTC='" + remindTimeUTC + '\'' +
                '}';
    }
}
