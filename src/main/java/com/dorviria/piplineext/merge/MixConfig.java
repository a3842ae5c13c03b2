/*
 * Holds the two layout regions that parseMixConfig fills and LocalMergeFilter draws: camera gets
 * the 2D input texture, slave the external texture.
 */
package com.dorviria.piplineext.merge;

public class MixConfig {
	
   private Region2 camera;
   private Region2 slave;

   /**
    * Origin and size are fractions of the output, with 0,0 mapping to the bottom-left clip corner;
    * unset fields stay 0, giving an empty quad.
    */
   public static class Region2 {
      private float x;
      private float y;
      private float height;
      private float width;
      public float getX() {
         return x;
      }
      public void setX(float x) {
         this.x = x;
      }
      public float getY() {
         return y;
      }
      public void setY(float y) {
         this.y = y;
      }
      public float getHeight() {
         return height;
      }
      public void setHeight(float height) {
         this.height = height;
      }
      public float getWidth() {
         return width;
      }
      public void setWidth(float width) {
         this.width = width;
      }
   }

   public Region2 getCamera() {
      return camera;
   }
   public void setCamera(Region2 camera) {
      this.camera = camera;
   }
   public Region2 getSlave() {
      return slave;
   }
   public void setSlave(Region2 slave) {
      this.slave = slave;
   }
}
