/*
 * Holds a number offer result, starting with success false, resultCode "-1" and an empty desc.
 * callOffNumberResultListener logs its toString, securityphone included.
 */
package com.galravan.authbase;

public class OffNumberResult {
    public boolean success;
    public String  resultCode="-1";
    public String desc="";
    public String securityphone;

    @Override
    public String toString() {
        return "OffNumberResult{" +
                "success=" + success +
                ", resultCode='" + resultCode + '\'' +
                ", desc='" + desc + '\'' +
                ", securityphone='" + securityphone + '\'' +
                '}';
    }
}
