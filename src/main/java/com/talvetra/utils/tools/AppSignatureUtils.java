/*
 * Reports, as one JSONObject, whether the installed package is signed by a certificate whose
 * subject equals a fixed X.500 name, plus details of a signing certificate. getSignatureInfo calls
 * hasExpectedSignature for a 1/0 flag, then calls getCertificateInfo and copies three of its
 * fields across. Both helpers read the package signatures through PackageManager with
 * GET_SIGNATURES (64) and parse each one as an X509Certificate. Every method first asks Robust's
 * PatchProxy, and returns the patch's result instead when a patch for that method id is installed.
 */
package com.talvetra.utils.tools;

import android.content.Context;
import android.content.pm.Signature;

import com.talvetra.codec.CodedTextDecoder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSignatureUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Parsed once at class load; X500Principal.equals compares canonical forms, so the subject
     * match ignores differences such as case in attribute values.
     */
    private static final X500Principal expectedSubject = new X500Principal(CodedTextDecoder.decode(new byte[]{}));

    // 获取签名信息
    public static JSONObject getSignatureInfo(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 13474, new Class[]{Context.class}, JSONObject.class);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject info = new JSONObject();
        try {
            // The flag is 1 when any signing certificate matches and 0 otherwise, including when
            // reading the signatures failed.
            if (hasExpectedSignature(context)) {
                info.put(CodedTextDecoder.decode(new byte[]{}), 1);
            } else {
                info.put(CodedTextDecoder.decode(new byte[]{}), 0);
            }
            JSONObject certificateInfo = getCertificateInfo(context);
            // JSONObject.get throws when a key is absent, for example when getCertificateInfo
            // failed and returned empty; the catch then stops the copying, so the result may hold
            // only the flag.
            info.put(CodedTextDecoder.decode(new byte[]{}), certificateInfo.get(CodedTextDecoder.decode(new byte[]{})));
            info.put(CodedTextDecoder.decode(new byte[]{}), certificateInfo.get(CodedTextDecoder.decode(new byte[]{})));
            info.put(CodedTextDecoder.decode(new byte[]{}), certificateInfo.get(CodedTextDecoder.decode(new byte[]{})));
        } catch (JSONException e) {
            ErrorSilencer.ignoreError(e);
        }
        return info;
    }

    private static boolean hasExpectedSignature(Context context) {
        boolean matched = false;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 13475, new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
            int length = signatures.length;
            for (int i = 0; i < length; i++) {
                // matched is overwritten on every pass and the loop breaks at the first true, so
                // the result is true if any certificate matches; an exception, such as from a null
                // signatures array, leaves it false.
                matched = ((X509Certificate) CertificateFactory.getInstance(CodedTextDecoder.decode(new byte[]{})).generateCertificate(new ByteArrayInputStream(signatures[i].toByteArray()))).getSubjectX500Principal().equals(expectedSubject);
                if (matched) {
                    break;
                }
            }
            return matched;
        } catch (Exception e) {
            ErrorSilencer.ignoreError(e);
        }
        return matched;
    }

    private static JSONObject getCertificateInfo(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 13476, new Class[]{Context.class}, JSONObject.class);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject info = new JSONObject();
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
            int length = signatures.length;
            // Each certificate writes the same three keys, so with several signers the values of
            // the last one remain.
            for (int i = 0; i < length; i++) {
                X509Certificate x509Certificate = (X509Certificate) CertificateFactory.getInstance(CodedTextDecoder.decode(new byte[]{})).generateCertificate(new ByteArrayInputStream(signatures[i].toByteArray()));
                x509Certificate.getPublicKey().toString();
                String serialNumber = x509Certificate.getSerialNumber().toString();
                info.put(CodedTextDecoder.decode(new byte[]{}), x509Certificate.getSigAlgName());
                info.put(CodedTextDecoder.decode(new byte[]{}), serialNumber);
                info.put(CodedTextDecoder.decode(new byte[]{}), x509Certificate.getSubjectDN().toString());
            }
        } catch (Exception e) {
            ErrorSilencer.ignoreError(e);
        }
        return info;
    }
}
