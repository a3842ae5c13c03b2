/*
 * Serializable holder with one flag, hasGuard, defaulting to false.
 */
package com.talvetra.vchat.entity;

import java.io.Serializable;

public class DefendGroupInfo implements Serializable {

    public boolean hasGuard;

}
