/*
 * Integer session kinds for the chat list, with a mapping from a message's kind and sub-type to
 * the session kind it belongs to.
 */
package com.talvetra.vchat.module_im.entity;

public class VchatSessionType {

    public static final int NONE               = 0;
    public static final int SINGLE             = 1;
    public static final int GROUP              = 2;
    public static final int SINGLE_HI_TYPE     = 3;
    public static final int SINGLE_HI_FEED_TYPE     = 4;
    public static final int COLLAPSE_HI_TYPE    = -3;
    public static final int WHO_SAW_ME_TYPE     = -4; //最近来访
    public static final int   ROOM_SETTLE_TYPE     = 5;   //房间结算
    public static final int CHALLENGE_TYPE         = 6; //约战



    /**
     * Only single messages can yield ROOM_SETTLE_TYPE. Example: (1, 48) gives 5, (1, 3) gives 1,
     * (2, 48) gives 2, and kind 0 gives NONE.
     */
    public static int getTypeByMsgType(int type, int subType) {
        switch (type) {
            case VchatMessageType.SINGLE:
                // room settlement sub types
                if (subType == 48 || subType == 49) {
                    return  ROOM_SETTLE_TYPE;
                }
                return SINGLE;
            case VchatMessageType.GROUP:
                return GROUP;
        }
        return NONE;
    }
}
