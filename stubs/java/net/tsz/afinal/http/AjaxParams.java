/*
 * Stand-in for afinal's AjaxParams (afinal is not served): form fields, kept as
 * android-async-http's RequestParams.
 */
package net.tsz.afinal.http;

import com.loopj.android.http.RequestParams;

public class AjaxParams extends RequestParams {
}
