/*
 * OpenCameraInterface implementation that simply delegates to Camera.open().
 */
package com.hm.app.sdk.qr.camera.open;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    return Camera.open();
  }

}
