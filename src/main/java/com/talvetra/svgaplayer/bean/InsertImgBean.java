package com.talvetra.svgaplayer.bean;

/**
 * An image by url that replaces the picture of a slot; a circle one is cut round (avatars).
 */
public class InsertImgBean extends BaseInsertBean {
    private final String url;
    private final boolean circle;

    /**
     * When circle is set, the image is cut from the centred square on its shorter side.
     */
    public InsertImgBean(String key, String url, boolean circle) {
        super(key, TYPE_IMG);
        this.url = url;
        this.circle = circle;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCircle() {
        return circle;
    }
}
