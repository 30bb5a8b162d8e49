/*
 * Provides Base64 and MD5 helpers plus request signing. The signing methods sort parameters by
 * key, drop any "sign" entry, join the rest as key=value with no separators, append appKey, then
 * return the Base64 of the MD5 digest of the UTF-8 text. The two signing methods differ only in
 * their input: one takes single values, the other takes arrays of values.
 */
package com.cydavex.viscene.logic.util.decrypt;

import org.apache.commons.codec.binary.Base64;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SecurityUtils {

    private static String encryptBASE64(byte[] key) throws Exception
    {
        return new Base64().encodeToString(key);
    }

    public static String base64Decoder(String s) {
        String result = "";
        try {
            byte[] res = Base64.decodeBase64(s);
            // ISO-8859-1 maps each byte to exactly one char, so the decoded bytes survive the
            // conversion to a String unchanged. Any failure leaves the result as "".
            result = new String(res, "ISO-8859-1");
        } catch (Exception e) {
        }
        return result;
    }

    private static byte[] encryptMD5(byte[] data) throws Exception
    {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(data);
        return md5.digest();
    }

    public static String encryptMD5(String data) throws Exception
    {
        byte[] mddata = encryptMD5(data.getBytes("utf-8"));
        String base64info = encryptBASE64(mddata);
        // A 16-byte MD5 digest Base64-encodes to 24 characters. trim removes any whitespace around
        // them.
        return base64info.trim();
    }

    public static String getSignatureMap(Map<String, ?> params, String appKey){

        //将Map转成树形结构 重新排序
        Map<String, Object> treemap = new TreeMap<String, Object>(params);
        Set<Map.Entry<String, Object>> set = treemap.entrySet();
        StringBuilder strb=new StringBuilder();
        Iterator iter = set.iterator();

        //跳过sign字段,拼接其余参数后重新生成sign
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if(((String) entry.getKey()).equalsIgnoreCase("sign"))
                continue;
            // Example: {b=2, a=1, sign=x} with appKey K builds "a=1b=2K". Values are appended with
            // String.valueOf, so a null value becomes the text null.
            strb.append((String) entry.getKey()).append("=").append(entry.getValue());
        }
        strb.append(appKey);

        String md5 = null;
        try {
            md5 = SecurityUtils.encryptMD5(strb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null if hashing throws.
        return md5;
    }

    public static String getSignatureFromRequestMaps(Map<String, String[]> params, String appKey){
        //将Map转成树形结构 重新排序
        Map<String, String[]> treemap = new TreeMap<>(params);
        Set<Map.Entry<String, String[]>> set = treemap.entrySet();
        StringBuilder strb=new StringBuilder();
        Iterator iter = set.iterator();

        //跳过sign字段,拼接其余参数后重新生成sign
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if(((String) entry.getKey()).equalsIgnoreCase("sign"))
                continue;
            // Only the first element of each value array is signed. An empty array throws
            // ArrayIndexOutOfBoundsException.
            strb.append((String) entry.getKey()).append("=").append(((String[])entry.getValue())[0]);
        }
        strb.append(appKey);
        String md5 = null;
        try {
            md5 = SecurityUtils.encryptMD5(strb.toString());
        } catch (Exception ignored) {
        }
        return md5;
    }
}
