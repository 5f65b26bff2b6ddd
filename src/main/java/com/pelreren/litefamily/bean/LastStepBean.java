/*
 * Holds the latest step count for a device, together with its create and update times.
 */
package com.pelreren.litefamily.bean;

public class LastStepBean extends BaseBean{

    /**
     * createDate : 2016-10-10T12:11:28Z
     */

    public String createDate;
    /**
     * updateDate : 2016-10-10T12:11:28Z
     */

    public String updateDate;
    /**
     * step : 100
     */

    public int step;


    /**
     * Prints only the two dates and the step count, leaving out the inherited deviceSn and id.
     */
    @Override
    public String toString() {
        return "LastStepBean{" +
                "createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", step=" + step +
                '}';
    }
}
