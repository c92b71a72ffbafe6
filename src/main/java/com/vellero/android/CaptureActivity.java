/*
 * Scans a QR code from the rear camera preview and returns its text to the caller. onResume, the
 * permission result and surfaceCreated each call openCamera, and only the last of them to run
 * finds all three conditions true: no camera is open yet, a surface exists and permission is
 * granted. Every preview frame is decoded. The first frame that yields a code finishes the
 * activity with result 30000 and the text under "Code". onPause releases the camera so that the
 * next onResume can open it again.
 */
package com.vellero.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 二维码扫描，扫描结果以 "Code" 返回，结果码 30000
 *
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; openCamera refuses to run while it is
	 * false, because the preview needs a live surface.
	 */
	private boolean hasSurface = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);
		holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		holder.addCallback(this);
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array means the request was interrupted. The scanner cannot work without
		// the camera, so it closes.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			finish();
		} else {
			openCamera();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Unhook the callback first so no further frames reach onPreviewFrame; nulling the
			// field afterwards lets openCamera reopen on the next resume.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	// 有预览界面和相机权限时打开后置摄像头
	private void openCamera() {
		if (camera != null || !hasSurface
				|| checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The luminance source reads the first width*height bytes as the Y plane, covering the
		// whole frame with no crop and no mirroring.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			String code = new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(source))).getText();
			Log.e("", "scan code is ------------" + code);
			Intent intent = new Intent();
			intent.putExtra("Code", code);
			setResult(30000, intent);
			finish();
		} catch (ReaderException e) {
			// 这一帧中没有二维码
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
