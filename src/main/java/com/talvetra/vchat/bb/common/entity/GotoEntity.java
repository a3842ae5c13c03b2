/*
 * Carries four string fields, t, a, prm and a_id, with no behaviour beyond toString, which prints
 * all four in quotes, a null showing as null.
 */
package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;

public class GotoEntity implements Serializable {

    //类型
    public String t;

    //动作
    public String a;

    //参数
    public String prm;

    //动作id
    public String a_id;

    @Override
    public String toString() {
        return "GotoEntity{" +
                "t='" + t + '\'' +
                ", a='" + a + '\'' +
                ", prm='" + prm + '\'' +
                ", a_id='" + a_id + '\'' +
                '}';
    }
}
