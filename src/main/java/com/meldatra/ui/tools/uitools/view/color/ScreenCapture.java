/*
 * Holds a media projection, its image reader and the last screenshot bitmap. release closes the
 * reader, stops the projection, drops every reference and recycles the bitmap.
 */
package com.meldatra.ui.tools.uitools.view.color;

import android.graphics.Bitmap;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

public class ScreenCapture {

  private MediaProjectionManager projectionManager;
  private MediaProjection projection;
  private ImageReader imageReader;
  private Bitmap screenshot;

  public void release() {
    // Expects the reader and the projection to be set; screenshot may be null.
    this.imageReader.close();
    this.projection.stop();

    this.projectionManager = null;
    this.projection = null;
    this.imageReader = null;
    if (screenshot != null) {
      screenshot.recycle();
      screenshot = null;
    }
  }
}
