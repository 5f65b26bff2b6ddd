/*
 * Callback carrying response text, a request code, and a success flag.
 */
package com.pelreren.litefamily.ui.interfaces;

public interface IRequestResponse {
	void onResponse(String reponse, int code, boolean isSuccessful);
}
