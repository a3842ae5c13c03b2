/*
 * Pairs a guid with a text string, both public and null until set.
 */
package com.talvetra.vchat.module_room.entity;

import java.io.Serializable;

public class VoiceResourceEntity implements Serializable {

    public String guid;

    public String text;
}
