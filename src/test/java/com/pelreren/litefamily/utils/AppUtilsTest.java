/*
 * Checks AppUtils' version comparison and its byte-length input limit.
 */
package com.pelreren.litefamily.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.pelreren.litefamily.PlatformTest;

import org.junit.Test;

public class AppUtilsTest extends PlatformTest {

    @Test
    public void comparesVersionsPartByPart() {
        // Parts compare as numbers from left to right: 1.10 is newer than 1.9, and with an equal
        // prefix the longer version is newer; an empty first argument or a null second one both
        // give -1.
        assertEquals(1, AppUtils.verCompare("1.2", "1.1"));
        assertEquals(-1, AppUtils.verCompare("1.1", "1.2"));
        assertEquals(0, AppUtils.verCompare("2.0.1", "2.0.1"));
        assertEquals(1, AppUtils.verCompare("1.2.3", "1.2"));
        assertEquals(-1, AppUtils.verCompare("1.2", "1.2.3"));
        assertEquals(1, AppUtils.verCompare("1.3", "1.2.9"));
        assertEquals(-1, AppUtils.verCompare("1.2.9", "1.3"));
        assertEquals(1, AppUtils.verCompare("1.10", "1.9"));
        assertEquals(-1, AppUtils.verCompare("", "1.0"));
        assertEquals(-1, AppUtils.verCompare("1.0", null));
    }

    @Test
    public void cutsInputAtFortyBytes() {
        EditText edit = new EditText(app);
        new AppUtils().editInputLimit(app, edit, 40);
        // Twenty Chinese characters at 2 bytes each fill the 40 bytes exactly, so the appended "a"
        // is refused.
        String twenty = "一二三四五六七八九十一二三四五六七八九十";
        edit.setText(twenty);
        assertEquals(twenty, edit.getText().toString());
        edit.append("a");
        assertEquals(twenty, edit.getText().toString());
        // These 39 ASCII bytes leave room for one more: a two-byte character is cut off along with
        // all that follows it, while a single "b" fits and the character after it is dropped.
        String ascii = "abcdefghijklmnopqrstuvwxyzabcdefghijklm";
        edit.setText(ascii + "中b");
        assertEquals(ascii, edit.getText().toString());
        edit.setText(ascii + "b中");
        assertEquals(ascii + "b", edit.getText().toString());
    }
}
