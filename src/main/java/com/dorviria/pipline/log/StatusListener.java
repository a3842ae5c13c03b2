/*
 * Callback that receives a media log message as one string.
 */
package com.dorviria.pipline.log;

public interface StatusListener {

    void onMessage(String mediaLog);
}
