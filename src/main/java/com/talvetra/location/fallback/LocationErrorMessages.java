/*
 * Maps numeric location error codes to readable texts through a stateless singleton.
 * getErrorMessage gives the general meaning of one code. getDetailMessage refines an error code
 * with a second detail code and yields an empty string when the pair is not recognized. The two
 * methods are independent, so either can be called alone.
 */
package com.talvetra.location.fallback;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

/**
 * 错误码解释
 */
@Metadata
public final class LocationErrorMessages {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Single shared instance, created in the static initializer; the private constructor prevents
     * any other instance.
     */
    public static final LocationErrorMessages INSTANCE;

    static {
        LocationErrorMessages instance = new LocationErrorMessages();
        INSTANCE = instance;
    }

    private LocationErrorMessages() {
    }

    public final String getErrorMessage(int errorCode) {
        // The int is boxed into the argument array; a supported redirect returns its own string
        // instead of the table below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(errorCode)}, this, changeQuickRedirect, false, 1109, new Class[]{Integer.TYPE}, String.class);
        if (result.isSupported) {
            Object patched = result.result;
            return (String) patched;
        }

        // Fallback text for any code not listed, so unknown codes never yield null; for example,
        // 163 gives "un definition code 163".
        String message = "un definition code " + errorCode;
        switch (errorCode) {
            case 0:
                message = "default code";
                break;
            case 61:
                message = "GPS定位结果，GPS定位成功";
                break;
            case 62:
                message = "无法获取有效定位依据，定位失败，请检查运营商网络或者WiFi网络是否正常开启，尝试重新请求定位。";
                break;
            case 63:
                message = "网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位。";
                break;
            case 65:
                message = "Cache Location";
                break;
            case 66:
                message = "离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果。";
                break;
            case 67:
                message = "离线定位结果。失败";
                break;
            case 68:
                message = "网络连接失败时，查找本地离线定位时对应的返回结果。";
                break;
            case 161:
                message = "网络定位结果，网络定位成功。";
                break;
            case 162:
                message = "请求串密文解析失败，一般是由于客户端SO文件加载失败造成，请严格参照开发指南或demo开发，放入对应SO文件。";
                break;
            // Only 167 carries this text, although it speaks of the whole 162 to 167 range; 163 to
            // 166 still fall to the fallback text.
            case 167:
                message = "若返回值是162~167，请将错误码、IMEI、定位唯一标识（自v7.2版本起，通过BDLocation.getLocationID方法获取）和定位时间反馈至邮箱loc-bugs@baidu.com，以便我们跟进追查问题。";
                break;
            case 505:
                message = "AK不存在或者非法，请按照说明文档重新申请AK。";
        }

        return message;
    }

    public final String getDetailMessage(int errorCode, int detailCode) {
        // Shared by detail codes 4 and 9 under error code 62.
        String noBasisMessage = "定位失败，无法获取任何有效定位依据";
        // Nested checks test the error code first and then the detail code; the recognized pairs
        // are 62 with 4 to 7 or 9, 67 with 3, 161 with 1 or 2, and 167 with 8.
        if (errorCode != 62) {
            if (errorCode != 67) {
                if (errorCode != 161) {
                    if (errorCode == 167 && detailCode == 8) {
                        return "定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限";
                    }
                } else {
                    if (detailCode == 1) {
                        return "定位成功，建议您打开GPS";
                    }
                    if (detailCode == 2) {
                        return "定位成功，建议您打开Wi-Fi";
                    }
                }
            } else if (detailCode == 3) {
                return "定位失败，请您检查您的网络状态";
            }
        } else {
            if (detailCode == 4) {
                return noBasisMessage;
            }
            if (detailCode == 5) {
                return "定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位";
            }
            if (detailCode == 6) {
                return "定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试";
            }
            if (detailCode == 7) {
                return "定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试";
            }
            if (detailCode == 9) {
                return noBasisMessage;
            }
        }

        // Any other pair, such as 161 with 3 or an unlisted error code, ends here with an empty
        // string rather than null.
        return "";
    }
}
