/*
 * Event pairing an image bean with a boolean, both fixed at construction and exposed through
 * getImage and getEnabled.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class ImageEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stored as given; a null image is accepted and returned by getImage.
     */
    private ImDynamicImageBean image;
    /**
     * Primitive boolean, so unlike image it can never be null.
     */
    private boolean enabled;

    public ImageEvent(ImDynamicImageBean image, boolean enabled) {
        this.image = image;
        this.enabled = enabled;
    }

    public ImDynamicImageBean getImage() {
        return image;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
