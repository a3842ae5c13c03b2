package com.meldatra.login.bean;

import java.io.Serializable;

/**
 * Answer of the location update: the title and text of the young-mode notice that the app opens
 * for codes 406 and 407.
 */
public class UpdateLocationResponse implements Serializable {
    /**
     * Plain public fields; being Serializable, the object can be put into an Intent or Bundle.
     */
    public String title;
    public String content;
}
