/*
 * Picks the frame source from a type code (0 YUV, 1 texture, 2 beauty) and keeps its rotation,
 * flip and render size in step with the stored angle, flip flag and camera config. createSource
 * builds a source only when none exists yet. setFilterType makes a fresh source and swaps it into
 * the running chain through changeSource. Frame bytes, beauty level and color params reach the
 * source only when it has the matching type.
 */
package com.talvetra.moment.render;

import com.talvetra.moment.camera.config.CameraConfig;
import com.talvetra.moment.media.momofilter.BaseFilter;
import com.talvetra.moment.media.momofilter.source.TextureImageSource;
import com.talvetra.moment.media.momofilter.source.YuvImageSource;

public class FilterImageRender extends ImageRender {

    /**
     * The same object is handed to the parent as its source, so the type-specific setters here
     * reach the source in the chain.
     */
    com.talvetra.moment.media.momofilter.source.FrameInfo imageSource;
    private boolean flipped;
    private int angle;
    private CameraConfig cameraConfig;
    private BaseFilter overlayFilter = null;
    // 0: YUV source, 1: texture source, 2: beauty source
    private int filterType = 0;

    @Override
    public void setCameraConfig(CameraConfig cameraConfig) {
        // Stored before anything else so later rebuild and setFilterType calls read the new size.
        this.cameraConfig = cameraConfig;
        if(this.imageSource != null){
            imageSource.setRenderSize(this.cameraConfig.getWidth(), this.cameraConfig.getHeight());
        }
        super.setCameraConfig(cameraConfig);
    }

    /**
     * Only rotatable sources are touched, render size included. When flipped, the angle is
     * mirrored, so 90 becomes 270, with flip mode 2; otherwise the angle is used as is with flip
     * mode 0.
     */
    private void rebuild(){
        if(this.imageSource != null && imageSource instanceof com.talvetra.moment.media.momofilter.source.RotatableImageSource){
            if(flipped){
                ((com.talvetra.moment.media.momofilter.source.RotatableImageSource)this.imageSource).setRotation(360 - angle);
                ((com.talvetra.moment.media.momofilter.source.RotatableImageSource)this.imageSource).setFlipMode(2);	
            }else{
            	((com.talvetra.moment.media.momofilter.source.RotatableImageSource)this.imageSource).setRotation(angle);
                ((com.talvetra.moment.media.momofilter.source.RotatableImageSource)this.imageSource).setFlipMode(0);
            }

            if(cameraConfig != null)
                imageSource.setRenderSize(cameraConfig.getWidth(), cameraConfig.getHeight());
        }
    }

    @Override
    public void createSource()
    {
        // An existing source is kept, so a type stored by setPendingFilterType only counts while
        // no source exists. A type outside 0 to 2 leaves the source null here.
        if(imageSource == null && filterType == 0){
        	imageSource = new YuvImageSource();
        }else if(imageSource == null && filterType == 1){
        	imageSource = new TextureImageSource();
        }else if(imageSource == null && filterType == 2){
            imageSource = new BeautyImageSource();
        }
        rebuild();
        setSource(imageSource);
    }

    public void setBeautyLevel(int level){
        if(imageSource != null && imageSource instanceof BeautyImageSource){
            ((BeautyImageSource)imageSource).setBeautyLevel(level);
        }
    }

    /**
     * A new source is built on every call, even for the current type. changeSource keeps the
     * replaced one as previousSource so release can free it.
     */
    public synchronized void setFilterType(int type)
    {
        this.filterType = type;
        if(filterType == 0){
        	imageSource = new YuvImageSource();
        }else if(filterType == 1){
        	imageSource = new TextureImageSource();
        }else if(filterType == 2){
            imageSource = new BeautyImageSource();
        }
        // The camera config is read here without a check, so setCameraConfig has to come first.
        if(imageSource != null){
        	imageSource.setRenderSize(cameraConfig.getWidth(), cameraConfig.getHeight());
        }

        changeSource(imageSource);
    }
    
	public void setFlipped(boolean flag){
		this.flipped = flag;
		rebuild();
	}
	
	public void setAngle(int angle){
		this.angle = angle;
		rebuild();
	}
	
	/**
	 * Frames are dropped when the buffer is null or the source cannot rotate. Sharing the lock
	 * with setFilterType keeps a frame from landing mid-swap.
	 */
	public synchronized void setFrameData(byte[] buffer, int type)
	{
		if(imageSource != null && buffer != null && imageSource instanceof com.talvetra.moment.media.momofilter.source.RotatableImageSource){
			((com.talvetra.moment.media.momofilter.source.RotatableImageSource)imageSource).updateFrameData(buffer, type);
		}
	}

    /**
     * With no source yet, the call does nothing and the filter is not stored, so release will not
     * free it.
     */
    public synchronized void setOverlayFilter(com.talvetra.moment.media.momofilter.BaseFilter filter){
        if(this.source != null)
        {
            this.overlayFilter = filter;
            this.source.addTarget(filter);
        }
    }

    @Override
    public void release(){
        super.release();

        if(this.overlayFilter != null){
            overlayFilter.release();
            overlayFilter = null;
        }
    }

    /**
     * Only stores the type; the next createSource uses it if no source exists then.
     */
    public void setPendingFilterType(int type)
    {
        this.filterType = type;
    }

    /**
     * Only the YUV source takes these values; any other source ignores the call.
     */
    public void setColorParams(int colorSaturation, int colorContrast, int colorBrightness, int colorWarmy, int colorHue, int colorShadow)
    {
        if(this.imageSource != null && imageSource instanceof com.talvetra.moment.media.momofilter.source.YuvImageSource)
            ((com.talvetra.moment.media.momofilter.source.YuvImageSource)this.imageSource).setColorParams(colorSaturation, colorContrast,  colorBrightness, colorWarmy, colorHue, colorShadow);
    }

}
