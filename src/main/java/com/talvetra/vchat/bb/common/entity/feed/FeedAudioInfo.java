/*
 * Holds audio metadata attached to a feed. The snake_case names double as the JSON keys, because
 * no field here has @SerializedName.
 */
package com.talvetra.vchat.bb.common.entity.feed;

import java.io.Serializable;

public class FeedAudioInfo implements Serializable {

    public int type;
    public int isExtract;
    public int duration;
    public String guid;
    public String audio_type;
    //表情id
    public String sticker_type;
    //音派对表情文件id
    public String sonic_id;


}
