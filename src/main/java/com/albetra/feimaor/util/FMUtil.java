/*
 * Gathers device identifiers and display metrics once at construction and exposes them through
 * getters, some raw and some hashed. The constructor reads the wifi MAC, telephony device id, line
 * number and SIM operator into fields. getUdid and getImei then hash the stored MAC or device id
 * with MD5 plus a fixed suffix. Encryption and getParam go to native methods, which need the
 * library loaded in the static block.
 */
package com.albetra.feimaor.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.renletor.ct.app.barcodescan.BaseApplication;
import com.renletor.ct.app.barcodescan.util.UmengTools;

import java.security.MessageDigest;

public class FMUtil {
	String iemi;
	String macAdd;
	String phoneNumber;
	String simOperator;

	private DisplayMetrics displayMetrics;
	private Context context;

	String deviceId;

	public FMUtil(Context context) {
		this.context = context;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		// The MAC stays null when the wifi service or its connection info is absent, and getUdid
		// then returns an empty string.
		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null)
				this.macAdd = wifiInfo.getMacAddress();
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		this.deviceId = telephonyManager.getDeviceId();
		this.phoneNumber = telephonyManager.getLine1Number();
		// Line number and SIM operator are turned from null into "", so their getters never return
		// null; the device id is kept as returned.
		if (this.phoneNumber == null) {
			this.phoneNumber = "";
		}
		this.simOperator = telephonyManager.getSimOperator();

		if (this.simOperator == null) {
			this.simOperator = "";
		}

		this.displayMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.displayMetrics);
	}

	public String doEncrypt(String text) {
		try {
			// Null or empty input, and any exception from the native call, both yield "".
			if (!TextUtils.isEmpty(text)) {
				return Runa(text);
			}
		} catch (Exception e) {
		}
		return "";
	}

	public int[] ra7() {
		int[] values = new int[7];
		// Reads the application ints at indices 0 through 6, one per slot.
		for (int j = 0; j < values.length; j++) {
			values[j] = BaseApplication.getmBaseApplication().getInt(j);
		}
		return values;
	}

	private String getPackageName() {
		return "com.albetra.tiaomabijia";
	}

	// Lower-case MD5 of the MAC address plus a fixed suffix, followed by ";" and the MAC itself
	public String getUdid() {
		String str = "";
		if (!TextUtils.isEmpty(this.macAdd)) {
			str = getMD5Str32(this.macAdd + "com.albetra.feimaor").toLowerCase()
					+ ";" + this.macAdd;
		}
		return str;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getSimOperator() {
		return this.simOperator;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getVersionName() {
		// Evaluates to "4" + "000000", i.e. "4000000".
		return "400".substring(0, 1) + "000000";
	}

	public String getSystemRelease() {
		return Build.VERSION.RELEASE;
	}

	public DisplayMetrics getDisplayMetrics() {
		return this.displayMetrics;
	}

	public String getChKey() {
		return "and";
	}

	private native String Runa(String text);

	private native String Runa2(byte[] bytes);

	public String getMD5Str(String text) {
		String result = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(text.getBytes("UTF-8"));
			byte[] digest = md5.digest();
			StringBuffer buffer = new StringBuffer();
			int i = 0;
			while (i < digest.length) {
				// Single-digit hex values are left-padded so each byte gives exactly two
				// characters, e.g. 0x0a becomes "0a" rather than "a".
				if (Integer.toHexString(0xFF & digest[i]).length() == 1)
					buffer.append("0").append(
							Integer.toHexString(0xFF & digest[i]));

				else
					buffer.append(Integer
							.toHexString(0xFF & digest[i]));
				i++;
			}
			// Of the 32 hex characters, only positions 8 to 23 are kept, giving a 16-character
			// uppercase string.
			result = buffer.substring(8, 24).toUpperCase();
		} catch (Exception e) {
		}

		return result;
	}

	public String getMD5Str32(String text) {
		String result = "";
		try {

			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(text.getBytes("UTF-8"));
			byte[] digest = md5.digest();
			StringBuffer buffer = new StringBuffer();
			int i = 0;
			for (;;) {
				if (i >= digest.length) {
						// Unlike getMD5Str, the full 32-character digest is returned uppercased,
						// and callers lower-case it again.
						result = buffer.toString().toUpperCase();
						break;
				}
				if (Integer.toHexString(0xFF & digest[i]).length() == 1)

					buffer.append("0").append(
							Integer.toHexString(0xFF & digest[i]));

				else
					buffer.append(Integer
							.toHexString(0xFF & digest[i]));
				i++;
			}

		} catch (Exception e) {
		}
		return result;
	}

	public String getImei() {
		String str = "";

		// Same format as getUdid but keyed on the telephony device id; empty when that id is null
		// or empty.
		if (!TextUtils.isEmpty(this.deviceId)) {
			str = getMD5Str32(this.deviceId + "com.albetra.feimaor").toLowerCase()
					+ ";" + this.deviceId;

		}
		return str;
	}

	public String getUdidAfter4(Context context) {
		return UmengTools
				.getHttpString(
						context,
						"uuid",
						"uuid",
						"WTkhoMw%2FaGQA6MTupiwAWfSEXU9A3mB%2BEctzuqi71wo%3D");
	}

	static {
		// Runs once at class initialisation, before any native method can be called; if the
		// library cannot be loaded, initialisation fails.
		System.loadLibrary("Runa");

	}

	public native String getParam(int format);

}
