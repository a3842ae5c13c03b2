/*
 * Carries a profile payload as a tree of public fields, adding relation, gift collection, gift
 * achievement, backyard and friendship sections to the fields inherited from
 * BaseProfileNoCompanionResponse. Each JSON object inside it maps to one nested Serializable
 * class, and several of these types are reused across branches. RelationGraphInfo appears under
 * myRelation, RelationGraph.relation and RelationVoBean.relation, and RelationGraphUser appears
 * under RelationGraph and RelationGraphRelationPrivilege. Fields with @SerializedName are matched
 * to the JSON key the annotation names, and other fields use their own name as the key.
 */
package com.talvetra.vchat.app.common.api.response;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.OtherProfileGroupInfoEntity;
import com.talvetra.vchat.bb.common.entity.SelfVipRightEntity;
import com.talvetra.vchat.bb.common.entity.UserGiftHallLevelSkinMini;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested type also implements Serializable, so Java serialization reaches each nested
 * object; it still needs the inherited fields and the imported entity types to be serializable
 * too.
 */
public class OtherProfileResponse extends BaseProfileNoCompanionResponse implements  Serializable{
    /**
     * Primitive, so it reads as false when the key is missing, unlike the boxed Boolean flags in
     * RelationGraphInfo and RelationVoBean, which can stay null.
     */
    public boolean hasMyRelation;
    public RelationGraphInfo myRelation;
    public RelationGraph relation;
    public List<RelationVoBean> relationVoV2s;
    public List<RelationGraph> relations;
    public BackyardInfo backyard;
    /**
     * Gson maps the snake_case key micpk_room_goto onto this camelCase field.
     */
    @SerializedName("micpk_room_goto")
    public String micpkRoomGoto;
    public String myPrice;
    public String guardRatioIcon;
    public BaseProfileNoCompanionResponse.GuardGroupRoomCardResp guardStarResp;
    @SerializedName("group_info")
    public OtherProfileGroupInfoEntity groupInfo;
    /**
     * Reuses RelationPriceInfo, whose goto key is read into gotoAction.
     */
    public RelationPriceInfo auctionV2Relation;
    public SelfVipRightEntity selfVipRight;
    public UserGiftHallLevelSkinMini userGiftHallLevelSkinVo;
    @SerializedName("gift_collection")
    public GiftCollection giftCollection;
    /**
     * The annotation names the same key as the field, so renaming the Java field does not change
     * which JSON key is read.
     */
    @SerializedName("giftCollectionHall")
    public GiftCollectionHall giftCollectionHall;
    @SerializedName("gift_achievement")
    public GiftAchievement giftAchievement ;
    public int charmValue;
    /**
     * With no annotation the JSON key is the field name itself, friend_ship, so renaming this
     * field changes which key is read.
     */
    public List<FriendShip> friend_ship;
    public Companion companion;
    /**
     * The class's own Companion type: count is kept as a String while time is an int.
     */
    public static class Companion implements Serializable{
        public String count;
        /**
         * goto is a reserved word in Java, so the JSON key goto is read into gotoAction; the same
         * renaming recurs in most of the nested types below.
         */
        @SerializedName("goto")
        public String gotoAction;
        public int time;
    }
    public static class FriendShip implements Serializable{
        public String color;
        @SerializedName("goto")
        public String gotoAction;
        public String  text;
    }
    public RelationGraphRelationPrivilege relationPrivilege;


    /**
     * achievementBadgeDto holds the badge's name and two resource strings, and the two counts are
     * stored side by side without being derived from each other.
     */
    public static class GiftAchievement implements Serializable{
        public boolean mySelf;
        public int alreadyHaveCount;
        public int totalCount;
        public GiftAchievementBadgeInfo achievementBadgeDto;
        public String gotoUrl;
        public boolean privateSetting;
    }

    public static class GiftAchievementBadgeInfo implements Serializable{
        public String name;
        public String badgeResourceA;
        public String badgeResourceB;
    }

    /**
     * Reached through giftCollectionHall; it combines counts, a list of GiftCollectionHallGift
     * entries, a rank label and a plain label.
     */
    public static class GiftCollectionHall implements Serializable{

        public int lightGiftCount;
        public int totalGiftCount;
        public String background;
        @SerializedName("goto")
        public String gotoAction;
        public int cardType;
        public GiftCollectionHallRankLabel rankLabel;
        public List<GiftCollectionHallGift> gifts;
        public GiftCollectionHallLabel label;
    }

    public static class GiftCollectionHallLabel implements Serializable{
        public String icon;
        public String name;
        @SerializedName("goto")
        public String gotoAction; 
    }

    /**
     * bid and price are Strings here, while GiftWishGiftInfo.bid is an int, so comparing bids
     * across the two types needs a conversion.
     */
    public static class GiftCollectionHallGift implements Serializable{
        public String bid;
        public String giftIcon;
        public String giftName;
        public String price;
    }

    public static class GiftCollectionHallRankLabel implements Serializable{
        public int type;
        public String name;
    }





    /**
     * Reached through GiftCollection.userWish; wishCount and completeCount are stored beside the
     * wishes list and are not recomputed from it.
     */
    public static class GiftWishInfo implements Serializable{
        public boolean mySelf;
        public int wishCount;
        public int completeCount;
        @SerializedName("goto")
        public String gotoAction;
        public List<GiftWishItemInfo> wishes;

    }

    /**
     * wishNum, receiveNum and the complete flag are separate fields; nothing here derives complete
     * from the two numbers.
     */
    public static class GiftWishItemInfo implements Serializable{

        public String startDate;
        public String endDate;
        public int wishNum;
        public int receiveNum;
        public boolean complete;
        public int createtime;
        public GiftWishGiftInfo gift;
        public int index;
    }

    public static class GiftWishGiftInfo implements Serializable{
        public String name;
        public String image;
        public String icon_url;
        public int bid;
    }

    /**
     * Reached through relationPrivilege; remoteUser and remoteUserLevel8 share the
     * RelationGraphUser type, and dynamicEffect and roomDynamicEffect share one effect type.
     */
    public static class RelationGraphRelationPrivilege implements Serializable{


        public String level;
        public RelationGraphUser remoteUser;
        public RelationGraphUser remoteUserLevel8;
        public String cabinIcon;
        public String remoteUserRelationIcon;
        public String carPagUrl;
        public RelationGraphRelationPrivilegeDynamicEffect dynamicEffect;
        public RelationGraphRelationPrivilegeDynamicEffect roomDynamicEffect;

    }

    public static class RelationGraphRelationPrivilegeDynamicEffect implements Serializable{

        public String resource;
        public String resourceId;
        public String type;
        public String pagUrl;
        public List<RelationGraphRelationPrivilegeDynamicEffectElement> elements;

    }


    /**
     * One key/value element of a dynamic effect with its text styling; textSize is a float, so
     * fractional numbers are kept.
     */
    public static class RelationGraphRelationPrivilegeDynamicEffectElement implements Serializable{

        public String key;
        public String value;
        public float textSize;
        public String textColor;
        public int type;


    }

    public static class RelationPriceInfo implements Serializable{
        public String name;
        public String icon;
        @SerializedName("goto")
        public String gotoAction;
    }

    public static class BackyardInfo implements Serializable{
        public int level;
        public int worth;
        public int rank;
        public int levelClass;
        public String levelClassPicUrl;
        public boolean privacy;
        public String levelClassName;
        public String userId;
        public String gotoStr;
    }

    /**
     * Element of GiftCollection.cards; giftId and bid are long while the other counters are int.
     */
    public static class CardInfo implements Serializable{
        public long giftId;
        public String giftName;
        public int giftNums;
        public String giveGiftUserAvatar;
        public String giveGiftUserId;
        public String giveGiftUserUserGoto;
        public int mysterious;
        public String giftIconUrl;
        public int type;
        public int spamStatus;
        public long bid;
        public int logoff;
    }

    public static class RelationGraph implements Serializable{
        /**
         * The key here is goTo with a capital T, unlike the goto key used by the other nested
         * types, so the two spellings do not match each other.
         */
        @SerializedName("goTo")
        public String gotoAction;
        public boolean privacy;
        public boolean blur;
        public boolean hidden;
        public RelationGraphUser user;
        public RelationGraphUser remoteUser;
        public RelationGraphInfo relation;
    }
    public static class GiftCollection implements Serializable{
        /**
         * The element type is written fully qualified, but it is this class's own CardInfo.
         */
        public List<com.talvetra.vchat.app.common.api.response.OtherProfileResponse.CardInfo> cards;
        @SerializedName("gift_collection_goto")
        public String giftCollectionGoto;
        public boolean onlyShowMyself;
        public String levelIcon;
        public int lightCount;
        public int allCount;
        public int ranking;
        public String levelcolor;
        public int collectionLevel;
        public String text;
        public int count;
        /**
         * Links the GiftWishInfo wish list into the gift collection.
         */
        public GiftWishInfo userWish;
        public String minSkinBgIcon;
    }

    public static class RelationGraphInfo implements Serializable{
        public String relationType;
        public int relationLevel;
        public String relationName;
        /**
         * A boxed Boolean stays null when the key is absent, and unboxing null throws
         * NullPointerException, so callers needing a plain boolean must handle null first.
         */
        public Boolean hasRelation;
        public String relationIcon;
        public String background;
        /**
         * intimacyValue is a String while nowIntimacyValue is an int, so the two are held and read
         * independently.
         */
        public String intimacyValue;
        public int nowIntimacyValue;
        public int percent;
        @SerializedName("goto")
        public String gotoAction;
        public String carUrl;
        public String relationNameBgIcon;
        public String longRoundIcon;
        public String houseUrl;
        public String levelIcon;
        public String cabinIcon;
        public String cabinIconSvga;
        public String guardRatioIcon;
    }

    public static class RelationGraphUser implements Serializable{
        public String name;
        public String avatar;
        public String userid;
        public String sex;
        public String vipAccount;
        @SerializedName("goto")
        public String gotoAction;
        /**
         * A missing avatarframe or decorators key leaves the list null rather than empty.
         */
        public List<String> avatarframe;
        public int offical;
        public String constellation;
        public int age;
        public int logoff;
        public String birthday;
        public String chat_goto;
        @SerializedName("decorators")
        public List<String> decoratorList;
    }

    /**
     * Element of relationVoV2s; unlike RelationGraph it reads goTo under its field name, uses the
     * smaller RelationV2User for both users, and its boxed flags may be null.
     */
    public static class RelationVoBean implements Serializable{
        public Boolean blur;
        public Boolean hidden;
        public String goTo;
        public RelationGraphInfo relation;
        public RelationV2User remoteUser;
        public RelationV2User user;
    }

    /**
     * userId here is camelCase while RelationGraphUser uses userid, so the two user types read
     * different JSON keys.
     */
    public static class RelationV2User implements Serializable{
        public String name;
        public String avatar;
        public String userId;
        public String goTo;
    }
}
