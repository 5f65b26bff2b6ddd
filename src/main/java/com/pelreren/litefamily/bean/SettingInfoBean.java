/*
 * Holds a wearer's profile for a device: name, sex, birthday, height, weight, step figure,
 * features and head picture address. HttpParams.setDeviceInfo reads every field except
 * headPortrait. It treats a weight or step of zero or less as not set.
 */
package com.pelreren.litefamily.bean;

/**
 * 设置基本信息的bean
 */
public class SettingInfoBean extends BaseBean {

    /**
     * did
     */
    public String did;
    /**
     * humanName 姓名
     */
    public String humanName;
    /**
     *humanSex 性别
     */
    public String humanSex;
    /**
     * humanBirthday 生日
     */
    public String humanBirthday;
    /**
     * humanHeight 身高
     */
    public String humanHeight;
    /**
     * humanWeight 体重 Kg
     */
    public float humanWeight;
    /**
     * humanStep  步数
     */
    public int humanStep;
    /**
     * humanFeature 体貌特征
     */
    public String humanFeature;
    /**
     * 头像地址
     */
    public String headPortrait;

    /**
     * Weight and step are printed inside quotes like the string fields, so a weight of 60 shows as
     * humanWeight='60.0' and a step of 0 as humanStep='0'.
     */
    @Override
    public String toString() {
        return "SettingInfoBean{" +
                "did='" + did + '\'' +
                ", humanName='" + humanName + '\'' +
                ", humanSex='" + humanSex + '\'' +
                ", humanBirthday='" + humanBirthday + '\'' +
                ", humanHeight='" + humanHeight + '\'' +
                ", humanWeight='" + humanWeight + '\'' +
                ", humanStep='" + humanStep + '\'' +
                ", humanFeature='" + humanFeature + '\'' +
                ", headPortrait='" + headPortrait + '\'' +
                '}';
    }
}
