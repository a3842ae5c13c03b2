/*
 * Builds the skin folder path as a "skin" subdirectory of the app's private files directory.
 */
package com.talvetra.vchat.bb.common.widget.skin;

import com.talvetra.vchat.framework.AppEnvironment;

import java.io.File;

/**
 * 类描述：获取皮肤文件的存储路径
 */
public class SkinDirectory {

    public static String getSkinDir() {
        return AppEnvironment.context.getFilesDir() + File.separator + "skin";
    }
}
