/*
 * Feeds the camera texture into the render pipeline as its frame source. createSource builds or
 * reuses a CameraFilter, gives it the counter-rotation and the camera size, and installs it as the
 * source. On each process call, the texture id and the SurfaceTexture's current transform matrix
 * go to the filter before the chain runs, so setSurfaceTexture must come first.
 */
package com.talvetra.moment.render;

import android.graphics.SurfaceTexture;

import com.talvetra.moment.camera.config.CameraConfig;
import com.talvetra.moment.filter.CameraFilter;

public class CameraTextureRender extends ImageRender {
	com.talvetra.moment.filter.CameraFilter cameraFilter;
    int rotation;
	int textureId;
	SurfaceTexture surfaceTexture2;
	CameraConfig cameraConfig;
    private float[] transformMatrix;

    @Override
    public void createSource()
    {
        if(this.cameraFilter == null){
        	this.cameraFilter = new CameraFilter();
        }
        // A zero rotation leaves the filter's own setting alone; any other value is inverted, so
        // 90 becomes 270.
        if(rotation != 0){
        	cameraFilter.setRotation(360 - rotation);
        }
        if(cameraFilter != null && cameraConfig != null){
        	cameraFilter.setRenderSize(cameraConfig.getWidth(), cameraConfig.getHeight());
        }
        setSource(cameraFilter);
    }
    
    @Override
    public void setCameraConfig(CameraConfig cameraConfig) {
    	super.setCameraConfig(cameraConfig);
    	this.cameraConfig = cameraConfig;
    	// Before createSource there is no filter, and the stored config is applied when it is
    	// built.
    	if(cameraFilter != null){
    		 cameraFilter.setRenderSize(cameraConfig.getWidth(), cameraConfig.getHeight());
    	}
    	
	}
    
    public void setRotation(int rotation)
    {
    	this.rotation = rotation;
        // Before createSource the value is only stored; createSource applies it later.
        if(cameraFilter != null){
        	cameraFilter.setRotation(360 - rotation);
        }
    	
    }
    
    @Override
    public void process()
    {
        if(this.cameraFilter != null){
        	cameraFilter.setTextureId(textureId);
        	// One 16-float buffer is made and reused for every frame; getTransformMatrix
        	// overwrites it with the texture's 4x4 matrix.
        	if(transformMatrix == null){
        		transformMatrix = new float[16];
        	}
            surfaceTexture2.getTransformMatrix(transformMatrix);
            cameraFilter.setTransformMatrix(transformMatrix);
        }
        super.process();
    }
    
	@Override
	public void release(){
		super.release();
		if(cameraFilter != null){
			cameraFilter.release();
			cameraFilter = null;
		}
		if(transformMatrix != null){
			transformMatrix = null;
		}
	}

    public void setSurfaceTexture(SurfaceTexture texture, int textureId){
    	this.surfaceTexture2 = texture;
    	this.textureId = textureId;
    }
}
