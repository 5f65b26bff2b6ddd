/*
 * Posts forms and files to the platform server through one shared OkHttp client and hands each
 * answer to the caller on the main thread. post enqueues the call and parses a 2xx body as
 * ResponseData. It sends a server success code to data, any other server code to msg, and
 * transport or parse failures to the net_error string. uploadFile builds a multipart body and
 * adapts the result to MHandlerCallBack.
 */
package com.pelreren.litefamily.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.castel.cnfamily.R;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.bean.ResponseData;
import com.pelreren.litefamily.ui.interfaces.IRequestResponse;
import com.pelreren.litefamily.ui.interfaces.MHandlerCallBack;
import com.pelreren.litefamily.utils.LogUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 向平台服务器post请求（子线程），应答在主线程回调
 */
public class HttpRequest {

	/** 服务器应答成功的返回码 */
	public static final int SUCCESS = 200;

	private static HttpRequest httpRequest;
	private final OkHttpClient client = new OkHttpClient();

	private HttpRequest() {
	}

	public static synchronized HttpRequest getSingleRequest() {
		if (httpRequest == null) {
			httpRequest = new HttpRequest();
		}
		return httpRequest;
	}

	/**
	 * 上传文件（请求码10），成功时返回[{"url":".."}]
	 */
	public void uploadFile(File file, String uploadType, final MHandlerCallBack callBack) {
		RequestBody body = HttpParams.getSingleParams().uploadFile(file);
		post(HttpParams.BASE_Request_ADDRESS + "?uploadType=" + uploadType, body, 10, new IRequestResponse() {
			@Override
			public void onResponse(String result, int code, boolean isSuccessful) {
				if (isSuccessful) {
					callBack.onSuccessful(result, code);
				} else {
					callBack.onFailure(result, code);
				}
			}
		});
	}

	/**
	 * 成功回调(data, code, true)，服务器拒绝回调(msg, code, false)，网络失败回调(net_error, code, false)
	 */
	void post(String url, RequestBody body, final int code, final IRequestResponse callback) {
		client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.e("请求失败 code=" + code + " " + e);
				answer(callback, LiteFamilyApplication.getInstance().getString(R.string.net_error), code, false);
			}

			@Override
			public void onResponse(Call call, Response response) {
				// data stays null for a non-2xx status or an unreadable body, and both cases take
				// the network-failure path below.
				ResponseData data = null;
				try {
					if (response.isSuccessful()) {
						data = JSON.parseObject(response.body().string(), ResponseData.class);
					}
				} catch (Exception e) {
					LogUtil.e("应答解析失败 code=" + code + " " + e);
				} finally {
					// The response is closed here in every case, before any callback is
					// dispatched.
					response.close();
				}
				if (data == null) {
					onFailure(call, new IOException("HTTP " + response.code()));
				} else {
					// Example: a body with code 200 answers (data, code, true), and a body with
					// code 500 answers (msg, code, false).
					answer(callback, data.code == SUCCESS ? data.data : data.msg, code, data.code == SUCCESS);
				}
			}
		});
	}

	private void answer(final IRequestResponse callback, final String result, final int code, final boolean success) {
		// OkHttp runs its callbacks on worker threads, so the answer is posted to the main looper,
		// where UI code may run.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(result, code, success);
			}
		});
	}
}
