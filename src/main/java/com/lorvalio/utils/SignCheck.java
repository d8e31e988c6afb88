package com.lorvalio.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名校验
 * 读取安装包签名证书的 SHA1（形如 "AB:CD:..."），与给定的正版签名比较。
 */
public class SignCheck {

    private Context context;
    private String cer;
    private String realCer;

    /**
     * @param realCer 正版签名证书的 SHA1
     */
    public SignCheck(Context context, String realCer) {
        this.context = context;
        this.realCer = realCer;
        this.cer = getCertificateSHA1Fingerprint();
    }

    /**
     * 当前安装包签名证书的 SHA1，读取不到时为 null
     */
    private String getCertificateSHA1Fingerprint() {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(signatures[0].toByteArray());
            return byte2HexFormatted(digest);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 字节转 "AB:CD:EF" 形式的大写十六进制
     */
    private String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 3);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i] & 0xff);
            if (h.length() == 1) {
                h = "0" + h;
            }
            str.append(h.toUpperCase());
            if (i < arr.length - 1) {
                str.append(':');
            }
        }
        return str.toString();
    }

    /**
     * 签名是否与正版一致
     */
    public boolean check() {
        if (TextUtils.isEmpty(cer) || TextUtils.isEmpty(realCer)) {
            Logger.e("SignCheck", "未能获取签名信息");
            return false;
        }
        return cer.equals(realCer.trim().toUpperCase());
    }
}
