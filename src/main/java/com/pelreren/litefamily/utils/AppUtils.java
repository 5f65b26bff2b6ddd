/*
 * Holds independent helpers that share no state. getLanguage2Url maps the default Locale to one of
 * six language tags. saveImage writes a Bitmap to a file as PNG. editInputLimit caps an EditText
 * by a weighted length in which CJK ideographs count double. verCompare orders two dotted numeric
 * version strings.
 */
package com.pelreren.litefamily.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /*
    * zh-cn简体  zh-hk繁体  en-us英语  tr-tr土耳其  es-es西班牙  ru-ru俄罗斯
    * */
    //获取平台接口语言标识
    public static String getLanguage2Url() {
        Locale l = Locale.getDefault();
        // Only language and country are checked: zh_TW gives zh-hk, zh_CN or a bare zh gives
        // zh-cn, and fr_FR falls through to en-us.
        String language = l.getLanguage();
        String country = l.getCountry();
        LogUtil.i("language:" + language);
        String mLanguage = "en-us";
        if ("zh".equals(language)) {
            if ("HK".equals(country) || "TW".equals(country)) {
                mLanguage = "zh-hk";
            } else {
                mLanguage = "zh-cn";
            }
        } else if ("tr".equals(language)) {
            mLanguage = "tr-tr";
        } else if ("es".equals(language)) {
            mLanguage = "es-es";
        } else if ("ru".equals(language)) {
            mLanguage = "ru-ru";
        } else {
            mLanguage = "en-us";
        }
        return mLanguage;
    }

    // 保存Bitmap到本地
    public static boolean saveImage(Bitmap bitmap, File saveImgFile) {
        // mkdir creates only the last path element and its result is ignored, so a missing parent
        // shows up later as an IOException and a false return.
        File cache = new File(AppConstantUtil.CACHE_SAVE_PATH);
        if (!cache.exists())
            cache.mkdir();
        if (!saveImgFile.exists()) {
            try {
                saveImgFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value 80; the whole image is
        // encoded in memory before the file is opened.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
        byte[] data = out.toByteArray();
        try {
            out.flush();
            out.close();
            // Opening truncates an existing file. The finally closes the stream even if write
            // throws, and any IOException here makes the method return false.
            FileOutputStream fileOutputStream = new FileOutputStream(saveImgFile);
            try {
                fileOutputStream.write(data);
            } finally {
                fileOutputStream.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 控制EditText输入字符长度
    public void editInputLimit(final Context mContext, final EditText myEditText, final int limitByte) {
        // Matches one character in U+4E00 to U+9FA5, the CJK Unified Ideographs block, tested
        // character by character below.
        final Pattern p = Pattern.compile("[\u4e00-\u9fa5]");//正则表达式
        myEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = myEditText.getText();
                // Reads the widget's text rather than s and trims it, so leading and trailing
                // spaces are not counted and are dropped if the text is cut.
                String editStr = editable.toString().trim();
                int selectionEnd = Selection.getSelectionEnd(editable);
                int len = 0;
                for (int i = 0; i < editStr.length(); i++) {
                    char charAt = editStr.charAt(i);
                    Matcher matcher = p.matcher(String.valueOf(charAt));
                    if (matcher.matches()) {//判断某字符是不是中文
                        len += 2;
                    } else {
                        len++;
                    }
                    // With limitByte 5 and text ab中文, the running length goes 1, 2, 4, 6 and
                    // exceeds the limit at index 3, so the text becomes ab中. That setText fires
                    // this watcher again, and the shorter text then stays within the limit.
                    if (len > limitByte) {
                        String cutText = editStr.substring(0, i);
                        myEditText.setText(cutText);
                        Editable cutEditable = myEditText.getText();
                        if (selectionEnd > cutEditable.length()) {
                            selectionEnd = cutEditable.length();
                        }

                        Selection.setSelection(cutEditable, selectionEnd);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public static int verCompare(String version1, String version2) {
        // A null or empty argument returns -1, the same value as "less than".
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return -1;
        }
        // Dots become commas because split takes a regex, in which a bare dot matches every
        // character. A non-numeric or empty segment makes Integer.parseInt throw
        // NumberFormatException.
        version1 = version1.replace(".", ",");
        version2 = version2.replace(".", ",");
        String[] versionArrays1 = version1.split(",");// 注意此处为正则匹配，不能用"."；
        String[] versionArrays2 = version2.split(",");
        int diff = 0;
        int result = -1;
        // When version1 has more segments, the first differing shared segment decides, and the
        // longer version wins if all shared segments are equal. For example, 1.2.1 vs 1.2 gives 1,
        // while 1.1.9 vs 1.2 gives -1.
        if (versionArrays1.length > versionArrays2.length) {
            result = 1;
            for (int i = 0; i < versionArrays2.length; i++) {
                int versionA = Integer.parseInt(versionArrays1[i]);
                int versionB = Integer.parseInt(versionArrays2[i]);
                if (versionA > versionB) {
                    diff = result;
                    break;
                } else if (versionA < versionB) {
                    diff = -result;
                    break;
                }
                if (i == versionArrays2.length - 1) {
                    diff = result;
                    break;
                }
            }
        } else if (versionArrays1.length < versionArrays2.length) {
            // This is the mirror case. 1.3 vs 1.2.5 gives 1 because 3 > 2, and 1.2 vs 1.2.0 gives
            // -1.
            result = -1;
            for (int i = 0; i < versionArrays1.length; i++) {
                int versionA = Integer.parseInt(versionArrays1[i]);
                int versionB = Integer.parseInt(versionArrays2[i]);
                if (versionA > versionB) {
                    diff = -result;
                    break;
                } else if (versionA < versionB) {
                    diff = result;
                    break;
                }
                if (i == versionArrays1.length - 1) {
                    diff = result;
                    break;
                }
            }
        } else {
            // Segments compare as numbers, so 1.10 vs 1.9 gives 1; if no segment differs, diff
            // stays 0.
            for (int i = 0; i < versionArrays1.length; i++) {
                int versionA = Integer.parseInt(versionArrays1[i]);
                int versionB = Integer.parseInt(versionArrays2[i]);
                if (versionA > versionB) {
                    diff = 1;
                    break;
                } else if (versionA < versionB) {
                    diff = -1;
                    break;
                }
            }
        }

        return diff;
    }
}
