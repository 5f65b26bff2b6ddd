/*
 * Maps a numeric request code to the HttpParams method that builds its form fields. It then posts
 * that form to the base address with the same code, so the callback can tell the answers apart.
 * s1, s2 and obj reach only the builders that take them.
 */
package com.pelreren.litefamily.http;

import com.pelreren.litefamily.ui.interfaces.IRequestResponse;

import okhttp3.FormBody;

/**
 * 按请求码组织HttpParams的参数并发出请求（上传文件 10 见HttpRequest.uploadFile）
 */
public class HttpResponseResult {

	public static void requestResult(int code, String s1, String s2, Object obj, IRequestResponse callback) {
		HttpParams params = HttpParams.getSingleParams();
		FormBody.Builder builder;
		switch (code) {
			case 0: builder = params.getIsBinding(); break;
			case 1: builder = params.getWeather(obj); break;
			case 2: builder = params.getRemind(s1, s2); break;
			case 3: builder = params.setRemind(obj); break;
			case 4: builder = params.deleteRemind(s1); break;
			case 5: builder = params.getGroupUser(); break;
			case 6: builder = params.setAlarm(obj); break;
			case 7: builder = params.getLastStep(); break;
			case 8: builder = params.setStep(s1); break;
			case 9: builder = params.getStep(s1, s2); break;
			case 11: builder = params.setHeadPic(s1); break;
			case 12: builder = params.getDeviceInfo(); break;
			case 13: builder = params.setDeviceInfo(obj); break;
			case 14: builder = params.setSosNo(obj); break;
			case 15: builder = params.getSosNo(); break;
			case 16: builder = params.setStepTarget(s1); break;
			case 17: builder = params.getStepTarget(); break;
			case 18: builder = params.setGps(obj); break;
			case 19: builder = params.getDeviceToken(); break;
			case 20: builder = params.getCheckVersion(); break;
			// Any code not listed, including 10, which goes through uploadFile, throws before a
			// request is sent.
			default: throw new IllegalArgumentException("request code " + code);
		}
		// HttpParams的地址是静态字段，组织完参数立即读取
		HttpRequest.getSingleRequest().post(HttpParams.BASE_Request_ADDRESS, builder.build(), code, callback);
	}
}
