/*
 * Holds a token request result. It starts with success false, resultCode "-1" and desc "".
 * toString includes token and accessCode, so callTokenResultListener logs chosen fields instead.
 */
package com.galravan.authbase;

public class LoginResult {
    public boolean success;
    public String resultCode="-1";
    public String desc="";
    public String  token;
    public String accessCode;

    @Override
    public String toString() {
        return "LoginResult{" +
                "success=" + success +
                ", resultCode='" + resultCode + '\'' +
                ", desc='" + desc + '\'' +
                ", token='" + token + '\'' +
                ", accessCode='" + accessCode + '\'' +
                '}';
    }
}
