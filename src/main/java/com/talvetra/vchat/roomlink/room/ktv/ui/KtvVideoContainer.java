/*
 * Keeps the KTV video views (an optional SurfaceView and texture view, plus a SurfaceTexture) and
 * changes their visibility, parent and references together. The remove methods only detach a view
 * from its ViewGroup and keep the field. The release methods detach the view, clear its click
 * listener and null the fields, while clearViews only nulls them. Attach and detach are passed on
 * to the texture view.
 */
package com.talvetra.vchat.roomlink.room.ktv.ui;

import android.graphics.SurfaceTexture;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.talvetra.vchat.framework.mvp.LifeCycleCallback;

public class KtvVideoContainer implements LifeCycleCallback {

    public LifeControlTextureView textureView;
    public SurfaceView surfaceView;
    /**
     * Cleared only together with textureView, in releaseTextureView and clearViews; nothing in
     * this class reads it.
     */
    public SurfaceTexture surfaceTexture;


    /**
     * 是否至少有一个视频容器
     */
    public boolean hasAnyView() {
        return surfaceView != null || textureView != null;
    }

    /**
     * 设置可见性
     */
    public void setViewVisibility(int visibility) {
        // Each view is updated separately, and only when its visibility differs, so a missing or
        // already matching view gets no call.
        if (surfaceView != null && surfaceView.getVisibility() != visibility) {
            surfaceView.setVisibility(visibility);
        }
        if (textureView != null && textureView.getVisibility() != visibility) {
            textureView.setVisibility(visibility);
        }
    }

    /**
     * 释放资源
     */
    public void releaseViews() {
        releaseSurfaceView();
        releaseTextureView();
    }

    /**
     * 移除资源
     */
    public void removeViews() {
        removeSurfaceView();
        removeTextureView();
    }

    public void releaseSurfaceView() {
        // Detaching has to come before the field is nulled, because removeSurfaceView finds the
        // view through this field; in the other order the view would stay in its parent.
        removeSurfaceView();
        if (surfaceView != null) {
            // Clears the click listener even when the view had no parent, a case that
            // removeSurfaceView skips.
            surfaceView.setOnClickListener(null);
        }
        surfaceView = null;
    }

    public void releaseTextureView() {
        removeTextureView();
        if (textureView != null) {
            textureView.setOnClickListener(null);
        }
        textureView = null;
        surfaceTexture = null;
    }

    /**
     * 移除SurfaceView
     */
    public void removeSurfaceView() {
        if (surfaceView != null) {
            if (surfaceView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) surfaceView.getParent();
                viewGroup.removeView(surfaceView);
                surfaceView.setOnClickListener(null);
            }
        }
    }

    /**
     * 移除TextureView
     */
    public void removeTextureView() {
        // Any exception from detaching, such as a parent that is not a ViewGroup, is printed and
        // swallowed, so releaseTextureView still goes on to null the fields.
        try {
            if (textureView != null) {
                if (textureView.getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) textureView.getParent();
                    viewGroup.removeView(textureView);
                    textureView.setOnClickListener(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空视频容器的引用
     */
    public void clearViews() {
        // Drops the references without detaching, so attached views stay in their parent with
        // their listeners; call removeViews first if they must leave the layout.
        surfaceView = null;
        textureView = null;
        surfaceTexture = null;
    }

    /**
     * 是否仅仅拥有TextureView
     */
    public boolean hasTextureOnly() {
        return surfaceView == null && textureView != null;
    }

    @Override
    public void onAttach() {
        // Only the texture view follows attach and detach; the SurfaceView is left alone.
        if (textureView != null) {
            textureView.onResume();
        }
    }

    @Override
    public void onDetach() {
        if (textureView != null) {
            textureView.onPause();
        }
    }
}
