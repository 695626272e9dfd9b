/*
 * Stand-in for afinal's FinalHttp (afinal is not served): the request is handed on to
 * android-async-http, and its answer to the AjaxCallBack on the caller's thread.
 */
package net.tsz.afinal;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {

	private final AsyncHttpClient client = new AsyncHttpClient();

	public void addHeader(String name, String value) {
		client.addHeader(name, value);
	}

	public void post(String url, AjaxParams params, final AjaxCallBack<String> callBack) {
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				callBack.onStart();
			}

			@Override
			public void onSuccess(String content) {
				callBack.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				callBack.onFailure(error, content);
			}
		});
	}
}
