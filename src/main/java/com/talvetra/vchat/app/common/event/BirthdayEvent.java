package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;

/**
 * Posted when a birthday is picked: the date as sent to the server, the date as shown, and the
 * age text of the profile.
 */
public final class BirthdayEvent extends BaseEvent {
    private final String birthday;
    private final String birthdayNum;
    private final String ageShow;

    /**
     * All three values are kept as given and none is derived from another, so the poster must keep
     * them consistent with each other.
     */
    public BirthdayEvent(String birthday, String birthdayNum, String ageShow) {
        this.birthday = birthday;
        this.birthdayNum = birthdayNum;
        this.ageShow = ageShow;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBirthdayNum() {
        return birthdayNum;
    }

    public String getAgeShow() {
        return ageShow;
    }
}
