/*
 * Holds a user profile parsed from JSON: @SerializedName maps differently named keys onto
 * properties, and the rest match by name. Three computed properties choose what to display. Each
 * prefers the ecoInfo value only when ecoInfo is present, that value is non-empty and the
 * profile's userId equals the logged-in user's id, and otherwise falls back to the matching
 * profile field. Because the class is Serializable, every nested type it holds must be
 * serializable too.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.app.common.api.response.NewUserProfileInterestTag
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse
import com.talvetra.vchat.bb.common.entity.MedalIcon
import com.talvetra.vchat.bb.common.entity.SelfVipRightEntity
import com.talvetra.vchat.bb.common.entity.UserRightEntity
import com.talvetra.vchat.bb.common.entity.UserRoleItem
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.meldatra.login.api.AccountHelper
import java.io.Serializable

/**
 * The getters below read ecoInfo and profile on every access, so reassigning the var ecoInfo
 * changes what they return.
 */
data class NewUserProfile(
        @SerializedName("eco_info")
        var ecoInfo: NewUserProfileEcoInfo?,
        @SerializedName("edit_limit")
        var editLimit: NewUserProfileEditLimit?,//编辑限制
        @SerializedName("edit_max_limit")
        var editMaxLimit: NewUserProfileEditMaxLimit?,//编辑上限
        @SerializedName("goto_widget_center")
        val gotoWidgetCenter: String?,// 跳转窗口中心
        @SerializedName("interest_tags")
        var interestTags: List<NewUserProfileInterestTag>?,// 兴趣标签列表
        val labels: List<NewUserProfileFollowLabel>?,
        val profile: NewUserProfileInfo?,
        val starIcon: NewUserProfileWealth?,// 用户财富等级
        val userStarRight: UserRightEntity?,
        var profileEffect: MyDecorateItem?,
        var userVipVo: VipIconBean?,
        var selfVipRight: SelfVipRightEntity?,
        @SerializedName("room_label")
        val roomLabel: NewUserProfileRoomLabel?,
        val sonic: NewUserProfileSonic?,
        @SerializedName("userInfoLikedCount")
        var favorableCountDesc: String,//好评总数
        var certify: NewUserProfileCertify?,//认证的信息
        @SerializedName("myRelation")
        var profileAffinityInfo: ProfileAffinityCardInfo?,//好友亲密度信息
        var relationPrivilege: ProfilePrivilege?,
        var userRoles: MutableList<UserRoleItem>?,//用户角色列表
        var userGiftHallLevelSkinVo: UserGiftHallLevelSkinVo?,
        @SerializedName("gift_collection")
        var giftCollection: OtherProfileResponse.GiftCollection,
        var groupList: MutableList<GroupItemEntity>?,
        @SerializedName("superRoomVo")
        var superRoomInfo: SuperRoomInfo?,
        var giftCollectionHall: OtherProfileResponse.GiftCollectionHall,//礼物墙
        val medalIcon: MedalIcon?,
) : Serializable {
    // 仅当资料属于当前登录用户时才优先显示 ecoInfo 中的内容
    val showNickName: String?
        get() {
            // All three checks must hold. Another user's profile with ecoInfo.name set still goes
            // to the else branch, and so does the own profile when ecoInfo.name is empty.
            return if (ecoInfo != null && !TextUtils.isEmpty(ecoInfo?.name) && TextUtils.equals(AccountHelper.getSelfUserId(), profile?.userId)) {
                StringUtil.toSafeString(ecoInfo?.name)
            } else {
                // Outside the ecoInfo case, psName wins over name whenever it is non-empty, and
                // either result passes through StringUtil.toSafeString.
                if (!TextUtils.isEmpty(profile?.psName)) {
                    StringUtil.toSafeString(profile?.psName)
                } else {
                    StringUtil.toSafeString(profile?.name)
                }
            }
        }
    // Unlike showNickName, this and showSign return the raw value without toSafeString, so they
    // yield null when profile is null and the ecoInfo branch is not taken.
    val showAvatar: String?
        get() = if (ecoInfo != null && !TextUtils.isEmpty(ecoInfo?.avatar) && TextUtils.equals(AccountHelper.getSelfUserId(), profile?.userId)) {
            ecoInfo?.avatar
        } else {
            profile?.avatar
        }
    val showSign: String?
        get() = if (ecoInfo != null && !TextUtils.isEmpty(ecoInfo?.sign) && TextUtils.equals(AccountHelper.getSelfUserId(), profile?.userId)) {
            ecoInfo?.sign
        } else {
            profile?.sign
        }

}
