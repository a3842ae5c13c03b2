/*
 * Pairs each group of Android permissions with user-facing reason texts, and holds a fixed list of
 * host names. Each permission array has a matching Descs array of the same length, so entry i of
 * the text array explains entry i of the permission array. Callers that show a reason per
 * permission depend on this index alignment.
 */
package com.talvetra.vchat.app.common;

import android.Manifest;

import java.util.Arrays;
import java.util.List;

/**
 * 权限需求表
 */
public class PermissionConstants {

    /**
     * 日历权限
     */
    public static final String[] calendarPermissions = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };
    /**
     * Two texts for two permissions; both calendar entries share the same wording.
     */
    public static final String[] calendarPermissionDescs = {
            "请求查看日历",
            "请求查看日历"
    };

    /**
     * 相机
     */
    public static final String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };
    /**
     * The single entry explains CAMERA at index 0; the leading space is part of the text.
     */
    public static final String[] cameraPermissionDescs = {
            " 用于用户身份认证人脸识别"
    };

    /**
     * 联系人权限
     */
    public static final String[] contactsPermissions = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS
    };
    /**
     * Three texts for three permissions in the same order; reordering contactsPermissions without
     * this array would attach the wrong reason to a permission.
     */
    public static final String[] contactsPermissionDescs = {
            "读取联系人信息",
            "写入联系人信息",
            "获取联系人信息"
    };

    /**
     * 定位权限
     */
    public static final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    public static final String[] locationPermissionDescs = {
            " 获取地址位置供用户在交友中展示",
            " 获取地址位置供用户在交友中展示"
    };

    /**
     * 存储权限
     */
    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Index 0 explains READ_EXTERNAL_STORAGE and index 1 explains WRITE_EXTERNAL_STORAGE.
     */
    public static final String[] storagePermissionDescs = {
            "读取存储的图片供选择头像或发动态",
            "存储用户录制的声音和音视频缓存文件"
    };

    /**
     * 读取电话状态
     */
    public static final String[] phoneStatePermissions = {
            Manifest.permission.READ_PHONE_STATE
    };
    public static final String[] phoneStatePermissionDescs = {
            "获取设备IMEI标志来判断唯一设备"
    };

    /**
     * 麦克风权限
     */
    public static final String[] microphonePermissions = {
            Manifest.permission.RECORD_AUDIO
    };
    public static final String[] microphonePermissionDescs = {
            "录制音频供用户上麦通话和声音交友"
    };

    /**
     * Arrays.asList returns a fixed-size list backed by an array: set works, but add or remove
     * throws UnsupportedOperationException.
     */
    public static final List<String> trustedHosts = Arrays.asList(
            "test-s.vendor.example", "h5-app.studio.example", "studio.example", "hz.studio.example", "s.vendor.example"
    );
}
