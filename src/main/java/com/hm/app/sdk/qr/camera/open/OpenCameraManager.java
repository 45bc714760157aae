/*
 * Factory whose build returns a new DefaultOpenCameraInterface, typed as OpenCameraInterface.
 */
package com.hm.app.sdk.qr.camera.open;

/**
 * Hands out the camera opener, so classes outside this package can use DefaultOpenCameraInterface.
 */
public final class OpenCameraManager {

  public OpenCameraInterface build() {
    return new DefaultOpenCameraInterface();
  }

}
