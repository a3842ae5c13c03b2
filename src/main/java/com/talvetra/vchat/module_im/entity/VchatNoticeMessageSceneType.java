/*
 * Notice scenes paired with the wire strings they are matched by; VchatSession compares
 * P2P_BETURN's string against a voice notice's scene.
 */
package com.talvetra.vchat.module_im.entity;

public enum VchatNoticeMessageSceneType {
    IM_QUESTION("im_question"), P2P_BETURN("p2p_beturn"), IM_LINK("im_link");

    private String type;

    VchatNoticeMessageSceneType(String type) {
        this.type = type;
    }

    public String getType(){
        return type;
    }
}
