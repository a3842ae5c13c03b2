/*
 * Serializable wrapper that holds only a background string and has no behavior.
 */
package com.talvetra.vchat.module_room.atmosphere.bean;

import java.io.Serializable;

public class MoodProfile implements Serializable {
    public String background;
}
