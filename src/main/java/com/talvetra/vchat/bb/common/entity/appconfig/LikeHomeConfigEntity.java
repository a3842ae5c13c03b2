/*
 * Holds one config entry with a type, an index and a name. The two constants give the type values
 * like and match.
 */
package com.talvetra.vchat.bb.common.entity.appconfig;

import java.io.Serializable;

public class LikeHomeConfigEntity implements Serializable {
    public static final String MATCH_TYPE_LIKE = "like";
    public static final String MATCH_TYPE_MATCH = "match";
    public String type;
    public int index;
    public String name;
}
