package com.obvavio.device2;

import android.os.Build;
import android.text.TextUtils;

import com.obvavio.codec.StringDecoder;
import com.obvavio.util.LogUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 设备信息
 */
public class DeviceInfo {
    private static final String infoFilePath = StringDecoder.decode(
            new byte[]{},
            "");
    private static final String logTag = StringDecoder.decode(
            new byte[]{},
            "");

    private static DeviceInfo instance = null;

    public static DeviceInfo getInstance() {
        if (instance == null)
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }

        return instance;
    }

    private static String readFile(String path) {
        StringBuffer sb = new StringBuffer();
        try {
            InputStream in = new FileInputStream(path);

            Reader reader = new InputStreamReader(in, StringDecoder.decode(new byte[]{}, ""));
            reader = new BufferedReader(reader);

            int ch;
            while ((ch = reader.read()) > -1) {
                sb.append((char) ch);
            }

            reader.close();
        } catch (IOException e) {
            LogUtils2.logError(logTag, e);
        }

        return sb.toString();
    }

    public static Map<String, String> getBuildInfo() {
        Map<String, String> buildInfoData = new HashMap<>();
        try {
            Class<?> buildClz = Class.forName(StringDecoder.decode(
                    new byte[]{},
                    ""));
            Field[] fields = buildClz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String key = field.getName().toLowerCase();
                if (StringDecoder.decode(new byte[]{}, "").contains(key)) {
                    buildInfoData.put(key, field.get(null).toString());
                }
            }

            buildInfoData.put(StringDecoder.decode(new byte[]{}, ""), Build.VERSION.RELEASE);
            buildInfoData.put(StringDecoder.decode(new byte[]{}, ""),
                    String.valueOf(Build.VERSION.SDK_INT));

        } catch (Exception e) {
            LogUtils2.logError(logTag, e);
        }

        return buildInfoData;
    }

    public static String readInfoFile() {
        String info = readFile(infoFilePath);
        if (!TextUtils.isEmpty(info)) return info;
        return null;
    }

    /**
     * 检查 Root 验证
     */
    public static Map<String, Boolean> checkRootIndicators() {
        Map<String, Boolean> paraList = new HashMap<>();
        boolean binaryExist1 = false;
        boolean binaryExist2 = false;
        boolean binaryExist3 = false;
        boolean binaryExist4 = false;

        String[] group1 = new String[]{
                StringDecoder.decode(new byte[]{},
                        ""),
                StringDecoder.decode(new byte[]{},
                        ""),
        };

        String[] group2 = new String[]{
                StringDecoder.decode(new byte[]{},
                        ""),
                StringDecoder.decode(new byte[]{},
                        ""),
        };

        String[] group3 = new String[]{
                StringDecoder.decode(new byte[]{},
                        ""),
                StringDecoder.decode(new byte[]{},
                        "")
        };

        String[] group4 = new String[]{
                StringDecoder.decode(new byte[]{},
                        ""),
                StringDecoder.decode(new byte[]{},
                        "")
        };

        String[] group5 = new String[]{
                StringDecoder.decode(new byte[]{},
                        ""),
                StringDecoder.decode(new byte[]{},
                        ""),
        };

        String[] group6 = new String[]{
                StringDecoder.decode(new byte[]{},
                        ""),
                StringDecoder.decode(new byte[]{},
                        ""),
        };

        String[] group7 = new String[]{
                StringDecoder.decode(new byte[]{},
                        ""),
                StringDecoder.decode(new byte[]{},
                        ""),
        };

        String[] group8 = new String[]{
                StringDecoder.decode(new byte[]{},
                        ""),
                StringDecoder.decode(new byte[]{},
                        "")
        };

        String[] group9 = new String[]{
                StringDecoder.decode(new byte[]{},
                        ""),
                StringDecoder.decode(new byte[]{},
                        "")
        };

        int ret = 0;
        for (int i = 0; i < group1.length; i++) {
            String path = group1[i];
            File file = new File(path);
            if (file.exists()) {
                ret++;
            }
        }

        if (ret == 2) {
            binaryExist1 = true;
            ret = 0;
        }

        if (checkZipEntries()) {
            binaryExist2 = true;
            ret = 0;
        }

        for (int i = 0; i < group2.length; i++) {
            String path = group2[i];
            File file = new File(path);
            if (file.exists()) {
                ret++;
            }
        }

        if (ret == 2) {
            binaryExist3 = true;
            ret = 0;
        }

        if (!binaryExist3) {
            for (int i = 0; i < group3.length; i++) {
                String path = group3[i];
                File file = new File(path);
                if (file.exists()) {
                    ret++;
                }
            }

            if (ret == 2) {
                binaryExist3 = true;
                ret = 0;
            }
        }

        if (!binaryExist3) {
            for (int i = 0; i < group4.length; i++) {
                String path = group4[i];
                File file = new File(path);
                if (file.exists()) {
                    ret++;
                }
            }

            if (ret == 2) {
                binaryExist3 = true;
                ret = 0;
            }
        }

        if (!binaryExist3) {
            for (int i = 0; i < group5.length; i++) {
                String path = group5[i];
                File file = new File(path);
                if (file.exists()) {
                    ret++;
                }
            }

            if (ret == 2) {
                binaryExist3 = true;
                ret = 0;
            }
        }

        for (int i = 0; i < group6.length; i++) {
            String path = group6[i];
            File file = new File(path);
            if (file.exists()) {
                ret++;
            }
        }

        if (ret == 2) {
            binaryExist4 = true;
            ret = 0;
        }

        if (!binaryExist4) {
            for (int i = 0; i < group7.length; i++) {
                String path = group7[i];
                File file = new File(path);
                if (file.exists()) {
                    ret++;
                }
            }

            if (ret == 2) {
                binaryExist4 = true;
                ret = 0;
            }
        }

        if (!binaryExist4) {
            for (int i = 0; i < group8.length; i++) {
                String path = group8[i];
                File file = new File(path);
                if (file.exists()) {
                    ret++;
                }
            }

            if (ret == 2) {
                binaryExist4 = true;
                ret = 0;
            }
        }

        if (!binaryExist4) {
            for (int i = 0; i < group9.length; i++) {
                String path = group9[i];
                File file = new File(path);
                if (file.exists()) {
                    ret++;
                }
            }

            if (ret == 2) {
                binaryExist4 = true;
            }
        }

        paraList.put(StringDecoder.decode(new byte[]{}, ""), binaryExist1);
        paraList.put(StringDecoder.decode(new byte[]{}, ""), binaryExist2);
        paraList.put(StringDecoder.decode(new byte[]{}, ""), binaryExist3);
        paraList.put(StringDecoder.decode(new byte[]{}, ""), binaryExist4);
        return paraList;
    }

    private static boolean checkZipEntries() {
        String[] zipPathList = new String[]{
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
        };
        boolean bContain1 = false, bContain2 = false;
        for (int i = 0; i < zipPathList.length; i++) {
            try {
                ZipFile zipFile = new ZipFile(zipPathList[i]);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (entry.getName().contains(StringDecoder.decode(new byte[]{}, "")))
                        bContain1 = true;

                    if (entry.getName().contains(StringDecoder.decode(new byte[]{}, "")))
                        bContain2 = true;

                    if (!bContain1 && !bContain2) {
                        continue;
                    }

                    zipFile.close();
                    return true;
                }
                zipFile.close();
            } catch (IOException e) {
                LogUtils2.logError(logTag, e);
                break;
            }
        }

        return false;
    }

    private static final String[] probeStrings = new String[]{
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
            StringDecoder.decode(new byte[]{},
                    ""),
        };
}
