package com.renletor.ct.app.barcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.renletor.ct.app.barcodescan.util.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The scanner and the QR result screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/** An NV21 frame of the preview's size showing the code, or blank for null. */
	static byte[] frame(Camera camera, String text, BarcodeFormat format) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 0xFF);
		if (text != null) {
			BitMatrix code = new MultiFormatWriter().encode(text, format, size.width, size.height);
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++) {
					nv21[y * size.width + x] = code.get(x, y) ? 0 : (byte) 0xFF;
				}
			}
		}
		return nv21;
	}

	static Intent scan(String text, BarcodeFormat format) throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		TestSupport.click(home, "扫描条码");
		Intent intent = shadowOf(home).getNextStartedActivity();
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
		CaptureActivity capture = controller.get();
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		shadowOf(camera).invokePreviewCallback(frame(camera, text, format));
		Intent result = shadowOf(capture).getNextStartedActivity();
		assertEquals(result != null, capture.isFinishing());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
		return result;
	}

	@Test
	public void scanOpensProductsAndOtherCodesAndKeepsTheFrame() throws Exception {
		Intent product = scan("6901234567892", BarcodeFormat.EAN_13);
		assertEquals(ResultActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("6901234567892", product.getStringExtra("ean"));
		assertTrue(new File(UserData.BASE_PATH + "6901234567892.jpg").length() > 0);

		Intent qr = scan("MECARD:N:Li Lei;TEL:123;;", BarcodeFormat.QR_CODE);
		assertEquals(ErResultActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals("MECARD:N:Li Lei;TEL:123;;", qr.getStringExtra("msg"));

		assertNull(scan(null, null));
	}

	static ErResultActivity show(String msg) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErResultActivity.class);
		return Robolectric.buildActivity(ErResultActivity.class, intent.putExtra("msg", msg)).setup().get();
	}

	static String row(ErResultActivity activity, int index) {
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.layout_detail);
		return ((TextView) rows.getChildAt(index * 2).findViewById(R.id.text_message)).getText().toString();
	}

	static Intent press(ErResultActivity activity) {
		activity.findViewById(R.id.erresult_btn_operate).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void qrResultsShowRowsAndActByKind() throws Exception {
		ErResultActivity tel = show("tel:10086");
		assertEquals("电话：10086", row(tel, 0));
		Intent dial = press(tel);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		ErResultActivity card = show("MECARD:N:Li Lei;TEL:123;EMAIL:a@b.cn;NOTE:friend;;");
		assertEquals("名称：Li Lei", row(card, 0));
		assertEquals("电话：123", row(card, 1));
		assertEquals("Email：a@b.cn", row(card, 2));
		Intent contact = press(card);
		assertEquals(Intent.ACTION_INSERT, contact.getAction());
		assertEquals("Li Lei", contact.getStringExtra("name"));
		assertEquals("123", contact.getStringExtra("phone"));
		assertEquals("a@b.cn", contact.getStringExtra("email"));

		Intent sms = press(show("smsto:10086:hi"));
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("hi", sms.getStringExtra("sms_body"));

		Intent web = press(show("https://m.jd.com/"));
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://m.jd.com/", web.getDataString());

		Intent mail = press(show("lilei@163.com"));
		assertEquals("mailto:lilei@163.com", mail.getDataString());

		ErResultActivity text = show("hello world");
		assertEquals("复制", ((Button) text.findViewById(R.id.erresult_btn_operate)).getText().toString());
		assertNull(press(text));
		ClipboardManager clipboard = (ClipboardManager) text.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello world", clipboard.getText().toString());
		assertFalse(text.isFinishing());
	}
}
