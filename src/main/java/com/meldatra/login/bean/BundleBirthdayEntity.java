/*
 * Serializable holder for text derived from a birthday: an age label, a birthday number, a
 * constellation and a date formatted for the server.
 */
package com.meldatra.login.bean;

import java.io.Serializable;

public class BundleBirthdayEntity implements Serializable {

    public String profileAgeShow;

    public String birthdayNum;

    public String constellation;

    public String birthDay4Server;

    @Override
    public String toString() {
        // Only profileAgeShow, birthdayNum and birthDay4Server appear here; constellation is not
        // printed.
        return "BundleBirthdayEntity{" +
                "profileAgeShow='" + profileAgeShow + '\'' +
                ", birthdayNum='" + birthdayNum + '\'' +
                ", birthDay4Server='" + birthDay4Server + '\'' +
                '}';
    }
}
