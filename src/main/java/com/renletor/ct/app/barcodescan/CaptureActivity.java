/*
 * Opens the camera on resume, shows its preview on the surface, and tries to decode every preview
 * frame until one holds a code. The camera and the surface can become ready in either order, so
 * onResume and surfaceCreated each start the preview only when the other is already there; onPause
 * stops and releases the camera. The first decoded frame sets mDecoded and saves the frame's grey
 * image as a JPEG named after the code text. It then opens a result screen chosen by the barcode
 * format and finishes.
 */
package com.renletor.ct.app.barcodescan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renletor.ct.app.barcodescan.util.UserData;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 扫描: decodes the back camera's preview frames. A product code opens ResultActivity with
 * "ean", any other code opens ErResultActivity with "msg"; the frame is kept as
 * UserData.BASE_PATH + code + ".jpg" for the history.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera mCamera;
	private Camera.Size mSize;
	private SurfaceHolder mHolder;
	/**
	 * One reader serves every frame, and it is reset after each attempt, so state from one frame
	 * does not carry into the next.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();
	/**
	 * Set once a code is found, so frames that still arrive before finish() takes effect are
	 * ignored and only one result screen starts.
	 */
	private boolean mDecoded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCamera = Camera.open();
		Camera.Parameters parameters = mCamera.getParameters();
		// 闪光灯 follows the setting
		parameters.setFlashMode(UserData.FlASH_FLAG ? Camera.Parameters.FLASH_MODE_TORCH
				: Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(parameters);
		// Read once here, and used as the width and height of every frame that onPreviewFrame
		// decodes or saves.
		mSize = parameters.getPreviewSize();
		mCamera.setPreviewCallback(this);
		// On a return from pause the surface still exists, so the preview starts here; on a first
		// start, surfaceCreated starts it instead.
		if (mHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before stop and release so no further frames arrive. mCamera is
		// nulled so that surfaceCreated will not start a preview on a released camera.
		mCamera.setPreviewCallback(null);
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With the holder cleared, the next onResume leaves the start of the preview to
		// surfaceCreated.
		mHolder = null;
	}

	/**
	 * Each NV21 frame is decoded from its luminance plane; a frame without a code keeps the
	 * preview going.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mDecoded) {
			return;
		}
		Result result;
		try {
			// The luminance source reads the first width*height bytes of the NV21 frame, which
			// form its Y plane. The crop is the whole frame and the image is not mirrored.
			result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, mSize.width, mSize.height, 0, 0,
							mSize.width, mSize.height, false))));
		} catch (ReaderException e) {
			// This frame holds no readable code, so the method waits for the next one; the finally
			// block still resets the reader.
			return;
		} finally {
			mReader.reset();
		}
		mDecoded = true;
		String text = result.getText();
		saveFrame(data, mSize.width, mSize.height, text);
		BarcodeFormat format = result.getBarcodeFormat();
		Intent intent;
		// These four product formats go to the product lookup; every other format goes to the
		// plain text screen.
		if (format == BarcodeFormat.EAN_13 || format == BarcodeFormat.EAN_8
				|| format == BarcodeFormat.UPC_A || format == BarcodeFormat.UPC_E) {
			intent = new Intent(this, ResultActivity.class);
			intent.putExtra("ean", text);
		} else {
			intent = new Intent(this, ErResultActivity.class);
			intent.putExtra("msg", text);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Keeps the frame's grey image as a JPEG; a text that is no file name is not kept.
	 */
	private void saveFrame(byte[] data, int width, int height, String text) {
		// One int per luminance byte, so a 640x480 preview gives 307200 pixels; the chroma bytes
		// that follow in the frame are never read.
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int y = data[i] & 0xFF;
			// Each grey value y becomes an opaque pixel with equal red, green and blue, so y =
			// 0x80 gives 0xFF808080.
			pixels[i] = 0xFF000000 | (y << 16) | (y << 8) | y;
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		try {
			// The code text is used as the file name. If it holds a path separator or the file
			// cannot be opened, the IOException is caught and the frame is not kept.
			FileOutputStream out = new FileOutputStream(UserData.BASE_PATH + text + ".jpg");
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The bitmap is recycled whether or not the write succeeded.
		bitmap.recycle();
	}
}
