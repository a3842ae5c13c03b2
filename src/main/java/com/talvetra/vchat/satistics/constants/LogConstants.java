/*
 * Holds statistics reporting codes as two enums, each wrapping a decimal string code returned by
 * its getter, inside a holder with a private constructor and one eager INSTANCE. ProfileButtonType
 * codes run from "1" to "20" in declaration order, and GiftPanelShowScene uses "1" to "3".
 */
package com.talvetra.vchat.satistics.constants;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

/**
 数据统计中需要用到的参数值
 */
@Metadata
public final class LogConstants{

    public static final LogConstants INSTANCE = new LogConstants();

    private LogConstants() { };

    @Metadata
    public static enum ProfileButtonType {

        SHARE("1"),  //分享
        ME_FOLLOW("2"), //我关注的
        FOLLOW_ME("3"),  //关注我的
        VOICE_PLAY("4"),  //点播语音
        VOICE_SETTING("5"), //语音设置
        LIKE("6"), //亲密度
        COMPOAION("7"),  //守护榜
        STAR("8"), //星排榜
        WEALTH("9"), //土豪
        CHARM("10"), //魅力榜
        GIFT_COLLECTION("11"), //礼物收集
        GROUP_CHAT("12"), //群聊
        FAIMALY("13"), //家族
        FANS("14"), //粉丝团
        GROUP_OTHER("15"), //群聊式他人
        OTHER_FOLLOW("16"),//他人的关注
        FOLLOW_OTHER("17"),//关注了他人
        ACCOUNT_CHANGE("18"), //跨号
        /**
         * SUPER_ROOM here is "19", while GiftPanelShowScene.SUPER_ROOM is "2"; the two enums are
         * separate code spaces.
         */
        SUPER_ROOM("19"),  //魔法餐厅
        ACHIEVEMENT("20");  //成就

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The code is kept as a string; CHARM, for example, returns "10" from getType.
         */
        private final String type;

        ProfileButtonType(String type) {
            this.type = type;
        }

        public final String getType() {
            return type;
        }
    }

    /**
     * 1普通房，2超级酒馆，3群聊
     */
    @Metadata
    public static enum GiftPanelShowScene{
        NORMAL_ROOM("1"),
        SUPER_ROOM("2"),
        CHAT_IM("3");

        public static ChangeQuickRedirect changeQuickRedirect;
        private final String scene;

        GiftPanelShowScene(String scene){
            this.scene=scene;
        }

        public final String getScene() {
            return scene;
        }
    }

}
