/*
 * Callback passing dialog title, message, button text, exit flag, and the dialog.
 */
package com.pelreren.litefamily.ui.interfaces;

import android.app.AlertDialog;

public interface MShowListenCallback {

	void listenCallback(String title, String msg, String bt, boolean isExit,AlertDialog dialog);

}
