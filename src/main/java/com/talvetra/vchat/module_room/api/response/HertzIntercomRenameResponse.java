/*
 * Carries the channel name returned after a rename, as a single string field.
 */
package com.talvetra.vchat.module_room.api.response;

import java.io.Serializable;

public class HertzIntercomRenameResponse implements Serializable {
    //频道名
    public String name;
}
