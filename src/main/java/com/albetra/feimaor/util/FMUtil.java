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

	String driveId;

	/**
	 * All values are read once here, so later changes to Wi-Fi, SIM or display are not seen.
	 */
	public FMUtil(Context paramContext) {
		this.context = paramContext;
		WifiManager localWifiManager = (WifiManager) paramContext.getSystemService("wifi");

		if (localWifiManager != null) {
			WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
			if (localWifiInfo != null)
				this.macAdd = localWifiInfo.getMacAddress();
		}
		TelephonyManager localTelephonyManager = (TelephonyManager) paramContext.getSystemService("phone");
		this.driveId = localTelephonyManager.getDeviceId();
		this.phoneNumber = localTelephonyManager.getLine1Number();
		// Null phone number and operator become "", so their getters never return null.
		if (this.phoneNumber == null) {
			this.phoneNumber = "";
		}
		this.simOperator = localTelephonyManager.getSimOperator();

		if (this.simOperator == null) {
			this.simOperator = "";
		}

		this.displayMetrics = new DisplayMetrics();
		((WindowManager) paramContext.getSystemService("window")).getDefaultDisplay().getMetrics(this.displayMetrics);
		return;
	}

	public String doEncrypt(String paramString) {
		try {
			// Null or empty input, and any exception from the native call, both give "".
			if (!TextUtils.isEmpty(paramString)) {
				String str = Runa(paramString);
				return str;
			}
		} catch (Exception localException) {
		}
		return "";
	}

	/**
	 * Reads the seven values at indices 0 to 6 from the application object.
	 */
	public int[] ra7() {
		int i = 7;
		int[] arrayOfInt = new int[i];
		for (int j = 0; j < i; j++) {
			BaseApplication localZBXApp = BaseApplication.getmBaseApplication();
			arrayOfInt[j] = localZBXApp.getInt(j);
		}
		return arrayOfInt;
	}

	private String getPackageName() {
		return "com.albetra.tiaomabijia";
	}

	// Lower-case MD5 of the MAC address plus a fixed suffix, followed by ";" and the MAC itself
	public String getUdid() {
		String str = "";
		// Returns "" when no MAC address was read.
		if (!TextUtils.isEmpty(this.macAdd)) {
			str = getMD5Str32(new StringBuilder(String.valueOf(this.macAdd))
					.append("com.albetra.feimaor").toString()).toLowerCase()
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
		// Gives "4000000": the first character of "400" plus six zeros.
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

	private native String Runa(String paramString);

	private native String Runa2(byte[] paramArrayOfByte);

	public String getMD5Str(String paramString)

	{
		String str2 = "";
		try {
			MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
			localMessageDigest.reset();
			localMessageDigest.update(paramString.getBytes("UTF-8"));
			byte[] arrayOfByte = localMessageDigest.digest();
			StringBuffer localStringBuffer = new StringBuffer();
			int i = 0;
			while (i < arrayOfByte.length) {
				// Pads single-digit bytes so each byte gives two characters, e.g. 0x0A becomes
				// "0a", not "a".
				if (Integer.toHexString(0xFF & arrayOfByte[i]).length() == 1)
					localStringBuffer.append("0").append(
							Integer.toHexString(0xFF & arrayOfByte[i]));

				else
					localStringBuffer.append(Integer
							.toHexString(0xFF & arrayOfByte[i]));
				i++;
			}
			// Keeps hex characters 8 to 23, the middle 16 of the 32-character digest (bytes 4 to
			// 11), in upper case.
			String str1 = localStringBuffer.substring(8, 24).toString()
					.toUpperCase();
			str2 = str1.toString();
		} catch (Exception localException) {
		}

		return str2;
	}

	public String getMD5Str32(String paramString) {
		String str2 = "";
		try {

			MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
			localMessageDigest.reset();
			localMessageDigest.update(paramString.getBytes("UTF-8"));
			byte[] arrayOfByte = localMessageDigest.digest();
			StringBuffer localStringBuffer = new StringBuffer();
			int i = 0;
			for (;;) {
				// The result is 32 upper-case hex characters, or "" if hashing throws.
				if (i >= arrayOfByte.length) {
						String str1 = localStringBuffer.toString()
								.toUpperCase();
						str2 = str1.toString();
						break;
				}
				if (Integer.toHexString(0xFF & arrayOfByte[i]).length() == 1)

					localStringBuffer.append("0").append(
							Integer.toHexString(0xFF & arrayOfByte[i]));

				else
					localStringBuffer.append(Integer
							.toHexString(0xFF & arrayOfByte[i]));
				i++;
			}

		} catch (Exception localException) {
		}
		return str2;
	}

	public String getImei() {
		String str = "";

		// Same format as getUdid, but built from the device id.
		if (!TextUtils.isEmpty(this.driveId)) {
			str = getMD5Str32(new StringBuilder(String.valueOf(this.driveId))
					.append("com.albetra.feimaor").toString()).toLowerCase()
					+ ";" + this.driveId;

		}
		return str;
	}

	public String getUdidAfter4(Context paramContext) {
		String str = UmengTools
				.getHttpString(
						paramContext,
						"uuid",
						"uuid",
						"WTkhoMw%2FaGQA6MTupiwAWfSEXU9A3mB%2BEctzuqi71wo%3D");

		return str;
	}

	static {
		// Loaded once when the class is first used, before any native method here can be called;
		// without it Runa, Runa2 and getParam fail at call time.
		System.loadLibrary("Runa");

	}

	public native String getParam(int format);

}
