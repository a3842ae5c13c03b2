/*
 * Stand-in for the vendor XEngine gift-effect SDK's GiftEntity: the effect to play (id, name and the
 * path of its resource).
 */
package com.dorviria.xeengine.gift;

public class GiftEntity {
    private String id;
    private String name;
    private String path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
