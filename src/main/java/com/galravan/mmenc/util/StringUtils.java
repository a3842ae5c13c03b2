/*
 * Hashes text with MD5 and renders the digest as lowercase hex.
 */
package com.galravan.mmenc.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    public StringUtils(){}

    /**
     * Each byte is masked to 0-255 and padded to two hex digits, so 0x0a becomes 0a and the result
     * is always 32 characters. Bytes come from the default charset. If MD5 is unavailable, the
     * input is returned unchanged.
     */
    public static String md5(String content){
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes());
            byte[] code = digest.digest();
            StringBuffer sb = new StringBuffer();
            String temp = "";
            for (int i = 0; i < code.length; i++) {
                temp = Integer.toHexString(0xFF & code[i]);
                while (temp.length() < 2)
                    temp = "0" + temp;
                sb.append(temp);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return content;
    }
}
