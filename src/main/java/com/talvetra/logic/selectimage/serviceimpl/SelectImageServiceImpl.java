/*
 * Implements SelectImageService by forwarding each call to the shared PreviewImageCache, so every
 * instance of this class reads and writes the same image list. init does nothing, so no setup call
 * is needed first.
 */
package com.talvetra.logic.selectimage.serviceimpl;

import android.content.Context;

import com.talvetra.api.selectimage.api.SelectImageService;
import com.talvetra.logic.selectimage.preview.PreviewImageCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

/**
 * @des SelectImageService
 */
@Metadata
public final class SelectImageServiceImpl implements SelectImageService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void clearCache() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1432, new Class[0], Void.TYPE).isSupported){
            return ;
        }
        PreviewImageCache.getInstance().clear();
    }

    @Override
    public void loadImage(String imagePath, int position, int imageOrder) {
        if(PatchProxy.proxy(new Object[]{imagePath, new Integer(position), new Integer(imageOrder)}, this, changeQuickRedirect, false, 1433, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported){
            return ;
        }
        // position becomes the album position and imageOrder the preview position of an entry
        // placed at the front of the list.
        PreviewImageCache.getInstance().addImage(imagePath, position, imageOrder);
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1434, new Class[0], Integer.TYPE);
        if(result.isSupported){
            return (Integer) result.result;
        }
        // Counts the entries added since the last clear or takeAll on the cache.
        return PreviewImageCache.getInstance().size();
    }

    @Override
    public void init(Context appContext) {
    }

}
