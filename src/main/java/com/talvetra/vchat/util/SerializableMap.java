/*
 * Holds a raw-typed HashMap in a public field of a class marked Serializable.
 */
package com.talvetra.vchat.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Description : SerializableMap
 */

public class SerializableMap implements Serializable {
    public Map map = new HashMap();
}
