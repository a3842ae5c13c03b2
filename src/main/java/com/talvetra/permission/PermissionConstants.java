/*
 * Holds Android permission-name arrays per feature group, each *_PERMISSIONS array paired with a
 * *_DESCRIPTIONS array of the same length whose entries line up by index.
 * requestPermissionsWithRationale relies on that alignment, reading the description at the same
 * position as each missing permission; MICROPHONE_PERMISSIONS and MICROPHONE_DESCRIPTIONS back
 * ensurePermissionWithCode.
 */
package com.talvetra.permission;

public class PermissionConstants {
    public static final String[] CALENDAR_DESCRIPTIONS = {"请求查看日历", "请求查看日历"};
    public static final String[] CALENDAR_PERMISSIONS = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
    public static final String[] CAMERA_DESCRIPTIONS = {" 用于用户身份认证人脸识别"};
    public static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};
    public static final String[] CONTACTS_DESCRIPTIONS = {"读取联系人信息", "写入联系人信息", "获取联系人信息"};
    public static final String[] CONTACTS_PERMISSIONS = {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS"};
    public static final String[] LOCATION_DESCRIPTIONS = {" 获取地址位置供用户在交友中展示", " 获取地址位置供用户在交友中展示"};
    public static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    public static final String[] MICROPHONE_DESCRIPTIONS = {"录制音频供用户上麦通话和声音交友"};
    public static final String[] MICROPHONE_PERMISSIONS = {"android.permission.RECORD_AUDIO"};
    public static final String[] PHONE_DESCRIPTIONS = {"获取设备IMEI标志来判断唯一设备"};
    public static final String[] PHONE_PERMISSIONS = {"android.permission.READ_PHONE_STATE"};
    public static final String[] STORAGE_DESCRIPTIONS = {"读取存储的图片供选择头像或发动态", "存储用户录制的声音和音视频缓存文件"};
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Repeats STORAGE_PERMISSIONS[0] alone and has no matching description array, so it fits
     * hasPermissions or requestPermissions, not requestPermissionsWithRationale.
     */
    public static final String[] READ_EXTERNAL_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE"};
}
