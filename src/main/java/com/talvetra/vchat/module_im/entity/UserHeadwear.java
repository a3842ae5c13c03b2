package com.talvetra.vchat.module_im.entity;

import java.util.List;

/**
 * A user's headwear decorators (table USER_HEADWEAR), stored through StringConverter.
 */
public class UserHeadwear {
    private Long id;
    private String usrid;
    /**
     * Null when the column is null, since StringConverter keeps null.
     */
    private List<String> decorators;

    public UserHeadwear(Long id, String usrid, List<String> decorators) {
        this.id = id;
        this.usrid = usrid;
        this.decorators = decorators;
    }

    public UserHeadwear() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsrid() {
        return this.usrid;
    }

    public void setUsrid(String usrid) {
        this.usrid = usrid;
    }

    /**
     * Returns the list itself, so changing it changes this entity.
     */
    public List<String> getDecorators() {
        return this.decorators;
    }

    public void setDecorators(List<String> decorators) {
        this.decorators = decorators;
    }
}
