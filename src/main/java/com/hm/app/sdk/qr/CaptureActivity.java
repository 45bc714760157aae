/*
 * Full-screen scanner that feeds camera preview frames to a ZXing reader on a background thread.
 * The camera opens only when three conditions hold together: the preview surface exists, the
 * decode thread is running (from onResume), and the camera permission is granted. surfaceCreated,
 * onResume and the permission result each try to open it. onPreviewFrame hands one frame at a time
 * to the decode thread, guarded by the decoding flag. A hit goes back to the main thread, where
 * handleDecode sets the result once and finishes; onPause and surfaceDestroyed release the camera.
 */
package com.hm.app.sdk.qr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.hm.app.sdk.R;
import com.hm.app.sdk.qr.camera.open.OpenCameraManager;

import java.io.IOException;

/**
 * Scans a QR code (or any format ZXing reads) with the back camera and finishes with RESULT_OK
 * and the decoded text in the extra "handleDecode". Back finishes with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Request code matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_CAMERA = 1;

	private Camera camera;
	private Camera.Size previewSize;
	private SurfaceHolder holder;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Used only on the decode thread, one frame at a time, and reset after every attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	/** True while a frame is being decoded; frames that arrive meanwhile are dropped. */
	private volatile boolean decoding;
	/**
	 * Set on the main thread by the first handled result; later frames and results are ignored.
	 */
	private boolean done;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_capture );
		SurfaceView surfaceView = (SurfaceView) findViewById( R.id.preview_view );
		surfaceView.getHolder().addCallback( this );
		// The camera is a runtime permission from API 23.
		if ( Build.VERSION.SDK_INT >= 23 && checkSelfPermission( Manifest.permission.CAMERA ) != PackageManager.PERMISSION_GRANTED ) {
			requestPermissions( new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA );
		}
	}

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
		if ( requestCode == REQUEST_CAMERA ) {
			// An empty result array, as when the request is interrupted, counts as a denial and
			// closes the screen.
			if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
				// openCamera still returns early if the surface or the decode thread is not ready;
				// surfaceCreated or onResume opens it later.
				openCamera();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread on every resume, since onPause quits the previous one.
		decodeThread = new HandlerThread( "decode" );
		decodeThread.start();
		decodeHandler = new Handler( decodeThread.getLooper() );
		// After a pause the surface may still exist, so surfaceCreated does not come again.
		if ( holder != null ) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		decodeThread.quit();
		super.onPause();
	}

	@Override
	public void surfaceCreated( SurfaceHolder holder ) {
		// The holder is kept so that onResume can reopen the camera on a surface that outlived the
		// pause.
		this.holder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height ) {
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder ) {
		this.holder = null;
		closeCamera();
	}

	/**
	 * Opens the camera once the surface exists and the permission is granted; a device without a
	 * usable camera ends the screen.
	 */
	private void openCamera() {
		// Because of camera != null, the calls from surfaceCreated, onResume and the permission
		// result open the camera only once.
		if ( camera != null || holder == null || decodeHandler == null ) {
			return;
		}
		if ( Build.VERSION.SDK_INT >= 23 && checkSelfPermission( Manifest.permission.CAMERA ) != PackageManager.PERMISSION_GRANTED ) {
			return;
		}
		try {
			camera = new OpenCameraManager().build().open();
			if ( camera == null ) {
				finish();
				return;
			}
			// Portrait screen, landscape sensor.
			camera.setDisplayOrientation( 90 );
			camera.setPreviewDisplay( holder );
			// Frames reach onPreviewFrame on the thread that opened the camera, which is the main
			// thread here.
			camera.setPreviewCallback( this );
			camera.startPreview();
			// Read after startPreview; onPreviewFrame ignores frames until this is set.
			previewSize = camera.getParameters().getPreviewSize();
		} catch ( IOException | RuntimeException e ) {
			e.printStackTrace();
			closeCamera();
			finish();
		}
	}

	private void closeCamera() {
		if ( camera != null ) {
			// The callback is cleared before stopping, so no frame arrives for a released camera.
			camera.setPreviewCallback( null );
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Frames come in the default NV21 format, whose first width*height bytes are the luminance the
	 * reader needs. QR codes read in any rotation, so the landscape frame is not turned.
	 */
	@Override
	public void onPreviewFrame( final byte[] data, Camera camera ) {
		// Dropping frames while one is being decoded keeps at most one decode queued.
		if ( decoding || done || decodeHandler == null || previewSize == null ) {
			return;
		}
		decoding = true;
		// The runnable reads these copies rather than the field.
		final int width = previewSize.width;
		final int height = previewSize.height;
		decodeHandler.post( new Runnable() {
			@Override
			public void run() {
				Result result = null;
				try {
					// The whole frame is used, with no crop and no mirroring; data is the buffer
					// passed to this call.
					PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource( data, width, height, 0, 0, width, height, false );
					result = reader.decodeWithState( new BinaryBitmap( new HybridBinarizer( source ) ) );
				} catch ( ReaderException e ) {
					// No code in this frame; the next frame tries again.
				} finally {
					reader.reset();
				}
				if ( result != null ) {
					final String text = result.getText();
					runOnUiThread( new Runnable() {
						@Override
						public void run() {
							handleDecode( text );
						}
					} );
				}
				// Cleared on the decode thread after any result is posted; volatile lets the main
				// thread see it for the next frame.
				decoding = false;
			}
		} );
	}

	private void handleDecode( String text ) {
		// A second frame can decode and post its result before the first is handled; this check
		// keeps only the first.
		if ( done ) {
			return;
		}
		done = true;
		Intent intent = new Intent();
		intent.putExtra( "handleDecode", text );
		setResult( RESULT_OK, intent );
		finish();
	}
}
