/*
 * Serializable item holding an int type plus payload fields: a list of companion header profiles,
 * a single companion profile with its rank index, and a UserProfileResponse.
 */
package com.talvetra.vchat.bb.common.entity.profile;

import com.talvetra.vchat.app.common.api.response.UserProfileResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;

import java.io.Serializable;
import java.util.List;

public class UserProfileItemBean implements Serializable {

    /**
     * Six distinct codes from 0 to 5: three companion kinds (header, item, footer) and three empty
     * kinds (header, footer, data).
     */
    public static final int TYPE_COMPANION_HEADER = 0;
    public static final int TYPE_COMPANION_ITEM = 1;
    public static final int TYPE_COMPANION_FOOTER = 2;

    public static final int TYPE_EMPTY_HEADER = 3;
    public static final int TYPE_EMPTY_FOOTER = 4;
    public static final int TYPE_EMPTY_DATA = 5;

    public int type;

    public int companionRankIndex;

    public List<BaseProfileNoCompanionResponse.Profile> companionHeaderDataList;

    public BaseProfileNoCompanionResponse.Profile companionItemData;

    public UserProfileResponse userProfile;

}
