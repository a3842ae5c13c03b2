/*
 * Mutable holder that groups an animation tag with two views, a
 * RoomRelationGraphOnMicAnimImageView and a MomoSVGAImageView, so they can be passed and looked up
 * together. It only stores references and runs no animation itself.
 */
package com.talvetra.vchat.module_room_template_base.onmicanim.widget;

import com.talvetra.svgaplayer.view.MomoSVGAImageView;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class OnMicAnimHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Each of these three fields is null until its setter runs, so readers must handle a holder
     * that is only partly filled.
     */
    private String animTag;
    private RoomRelationGraphOnMicAnimImageView imageView;
    private MomoSVGAImageView svgaView;

    public final String getAnimTag() {
        return this.animTag;
    }

    public final RoomRelationGraphOnMicAnimImageView getImageView() {
        return this.imageView;
    }

    public final MomoSVGAImageView getSvgaView() {
        return this.svgaView;
    }

    public final void setAnimTag(String animTag) {
        this.animTag = animTag;
    }

    public final void setImageView(RoomRelationGraphOnMicAnimImageView imageView) {
        this.imageView = imageView;
    }

    public final void setSvgaView(MomoSVGAImageView svgaView) {
        this.svgaView = svgaView;
    }
}
