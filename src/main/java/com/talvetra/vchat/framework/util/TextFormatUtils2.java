/*
 * Small string checks and formatters: whole-string regex matching, a single-digit test, a
 * length-and-first-character phone test, and grouping of characters into space-separated blocks of
 * four.
 */
package com.talvetra.vchat.framework.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.regex.Pattern;

public class TextFormatUtils2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean matchesRegex(String regex, String text) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{regex, text},null,changeQuickRedirect,true,25620, new Class[]{String.class, String.class}, boolean.class);
        if (proxy.isSupported){
            return (boolean)proxy.result;
        }
        // matches() requires the entire text to fit the pattern, which is compiled on every call;
        // a null text or invalid regex throws.
        return Pattern.compile(regex).matcher(text).matches();
    }

    // 只匹配单个数字字符
    public static boolean isDigitsOnly(String str){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str},null,changeQuickRedirect,true,25621, new Class[]{String.class}, boolean.class);
        if (proxy.isSupported){
            return (boolean)proxy.result;
        }
        return matchesRegex("[0-9]", str);
    }

    public static boolean isPhoneNumber(String phone) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{phone},null,changeQuickRedirect,true,25622, new Class[]{String.class}, boolean.class);
        if (proxy.isSupported){
            return (boolean)proxy.result;
        }

        if (TextUtils.isEmpty(phone)){
            return false;
        }
        // Accepts exactly 11 characters starting with "1"; the other ten characters are not
        // checked.
        if (phone.length() == 11){
            String firstNumber = String.valueOf(phone.charAt(0));
            if (TextUtils.isEmpty(firstNumber)){
                return false;
            }
            return "1".equals(firstNumber);
        }
        return false;
    }

    public static String formatWithSpaces(String input){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{input},null,changeQuickRedirect,true,25623, new Class[]{String.class}, String.class);
        if (proxy.isSupported){
            return (String)proxy.result;
        }
        // Adds a space after each complete group of four characters, so "123456" becomes "1234 56"
        // and "12345678" becomes "1234 5678 ", with a trailing space.
        return input.
                replaceAll("(.{4})", "$1 ");
    }

    public static String formatSegmented(String input) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{input},null,changeQuickRedirect,true,25624, new Class[]{String.class}, String.class);
        if (proxy.isSupported){
            return (String)proxy.result;
        }

        // Null, empty, or shorter-than-20 inputs are returned unchanged.
        if (TextUtils.isEmpty(input) || input.length() < 20){
            return input;
        }
        String leftPart = input.substring(0, 3);
        String rightPart = input.substring(3, input.length());
        rightPart = formatWithSpaces(rightPart);
        // The first three characters stay together, and the rest is grouped in fours: "ABC"
        // followed by 17 digits becomes "ABC 1234 5678 9012 3456 7".
        return leftPart.concat(" ").concat(rightPart);
    }
}
