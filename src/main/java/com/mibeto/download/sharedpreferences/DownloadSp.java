/*
 * Keeps the state and file path of a download in one private SharedPreferences file, opened
 * through the application context and shared through a lazily created instance; saves write both
 * values together, reads fall back to defaults, and clearing empties that file.
 */
package com.mibeto.download.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadSp {

    private final String FILE_NAME = "download_litefamily";//sp存储文件名
    private final String DOWNLOADSTATE = "downloadState";  //sp存储下载状态
    private final String DOWNLOADPAH = "downloadPath";      //sp存储下载文件路径
    private SharedPreferences sp;
    public DownloadSp(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);//新建专用于存储下载信息的sp
    }
    private static DownloadSp downloadSp;
    /**
     * The first call builds the instance from its context; later calls return that instance and
     * ignore their argument.
     */
    public static DownloadSp getSingleDownloadSp(Context context) {
        if (downloadSp != null) {
            return downloadSp;
        }
        downloadSp = new DownloadSp( context);
        return downloadSp;
    }

    /**
     * 保存下载状态与下载文件路径
     * @param state 下载状态
     * @param path 下载文件路径
     */
    public void saveDownloadState(int state, String path) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(DOWNLOADSTATE, state);
        editor.putString(DOWNLOADPAH, path);
        // Both keys go in one edit, so state and path are written together.
        editor.commit();
    }

    /**
     * 获取下载状态
     */
    public int getDownloadState() {
        // Returns 0 when nothing was saved or after clearing.
        return sp.getInt(DOWNLOADSTATE, 0);
    }

    /**
     * 获取下载文件的存储路径
     */
    public String getDownloadPath() {
        // Returns null when no path was saved.
        return sp.getString(DOWNLOADPAH, null);
    }

    /**
     * 清空下载信息
     */
    public void clearDownloadValue() {
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in this file.
        editor.clear();
        editor.commit();
    }
}
