/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
package com.brivezo.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，结果为32位小写十六进制字符串
 */
public final class MD5 {

    private MD5() {
    }

    public static String makeMd5(String source) {
        if (source == null) {
            // Null is hashed as the empty string, so null and "" give the same digest.
            source = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Bytes are signed, so masking maps -1 to 255 and gives "ff" rather than
                // "ffffffff".
                int v = b & 0xff;
                // toHexString drops leading zeros, so a byte of 0x0a would give "a". The '0' keeps
                // every byte at two characters.
                if (v < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5 and UTF-8, so both checked exceptions are
            // rethrown unchecked instead of returning a value.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
