/*
 * Abstraction for obtaining an android.hardware.Camera, so the opening strategy can be swapped.
 */
package com.hm.app.sdk.qr.camera.open;

import android.hardware.Camera;

public interface OpenCameraInterface {
  
  Camera open();
  
}
