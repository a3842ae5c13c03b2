/*
 * Holds the values returned when joining an intercom channel: channel identifiers, session, token
 * and key, member count, socket timeout, provider and user ID.
 */
package com.talvetra.vchat.module_room.api.response;

import java.io.Serializable;

public class HertzIntercomJoinResponse implements Serializable {
    public String type;
    public String channelid;
    public String session;
    public String token;
    public String channelkey;
    //频道名
    public String name;
    public String businessid;
    //群成员个数
    public String member_count;
    public int socket_timeout;

    public String providerid;

    public String uid;
}
