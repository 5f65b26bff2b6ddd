/*
 * Callback with two outcomes: failure takes any Object, success a String.
 */
package com.pelreren.litefamily.ui.interfaces;

public interface MHandlerCallBack {

	void onFailure(Object msg, int requestCode);

	void onSuccessful(String msg, int requestCode);

}
