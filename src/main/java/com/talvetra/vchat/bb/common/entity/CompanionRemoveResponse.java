/*
 * Serializable holder for a list of removed ids, a clearType flag and a user id.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;
import java.util.List;

public class CompanionRemoveResponse implements Serializable {

    public List<String> removeids;
    public boolean clearType;
    public String userid;


}
