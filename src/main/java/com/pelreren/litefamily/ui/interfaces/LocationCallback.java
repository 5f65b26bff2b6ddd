/*
 * Callback handing over a Location together with an integer code.
 */
package com.pelreren.litefamily.ui.interfaces;

import android.location.Location;

public interface LocationCallback {
	void locationCallBack(Location location, int code);
}
