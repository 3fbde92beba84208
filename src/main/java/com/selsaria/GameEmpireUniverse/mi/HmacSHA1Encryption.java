package com.selsaria.GameEmpireUniverse.mi;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSHA1Encryption {

    /**
     * HMAC-SHA1 of text under key, as lower-case hex. GameLoginCheck signs its query with it.
     */
    public static String HmacSHA1Encrypt(String text, String key) throws Exception
    {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
