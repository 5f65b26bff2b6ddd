/*
 * Stores one step count per date string in its own private preferences file, reached through a
 * lazily created singleton built on the application context.
 */
package com.pelreren.litefamily.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 保存步数的SharedPreference
 * 
 *
 */
public class SharedPreferenceStepUtil {

    private String FILE_NAME = "litefamily_step_data";
    private Context mContext;
    private SharedPreferenceStepUtil(Context context){
        mContext = context.getApplicationContext();
        sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
    private static SharedPreferenceStepUtil spStepData;
    
    public static SharedPreferenceStepUtil getSingleStepSharePreference(Context context){
        if(spStepData != null){
            return spStepData;
        }
        return spStepData = new SharedPreferenceStepUtil(context);
    }
    
    private SharedPreferences sp;
    
    /**
     * commit writes synchronously, and the key is the date string exactly as given, so every
     * caller must use the same date format.
     */
    public void saveDaySteps(String dateStr,int stepNum){
        sp.edit().putInt(dateStr, stepNum).commit();
    }
    
    public synchronized int getDaySteps(String dateStr){ 
        // A date that was never saved reads as 0.
        return sp.getInt(dateStr, 0);
    }
    
    /**
     * Wipes the counts for every date in this file.
     */
    public void clear(){
        SharedPreferences.Editor mEditor1 = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        mEditor1.clear();
        mEditor1.commit();
    }
}
