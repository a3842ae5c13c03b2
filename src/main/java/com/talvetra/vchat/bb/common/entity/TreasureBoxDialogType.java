package com.talvetra.vchat.bb.common.entity;

/**
 * 宝箱弹层类型
 */
        public enum  TreasureBoxDialogType{
        /**
         * Order of constants follows the box lifecycle, from preview to opened.
         */
        TREASURE_PREVIEW,     //宝箱待打开
        TREASURE_OPEN_PIC,   //一个宝箱无动画
        TREASURE_OPEN_PAG,   //一个宝箱有动画
        TREASURE_OPENED,     //打开后
        }
