/*
 * Decrypts DES-CBC data with PKCS5 padding, using a key given as a hex string. The hex helpers
 * turn that string into bytes, and the same bytes serve as both the DES key and the IV. A leading
 * UTF-8 byte-order mark is removed from the plaintext before it is turned into a String.
 */
package com.cydavex.viscene.logic.util.decrypt;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class desUtil {
    /**
     * 16进制字符串转字节数组
     *
     * @param hexString 16进制字符串
     * @return 字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] d;
        int b = hexString.length();
        // Example: "abc" has odd length, so it becomes "0abc", which yields {0x0a, 0xbc}.
        if(b % 2 == 1){
            b = b + 1;
            d = new byte[b/2]; // 奇数,前面补0
            hexString = "0" + hexString;
        }else {
            d = new byte[b/2]; // 偶数
        }
        // 两位一组，表示一个字节,把这样表示的16进制字符串，还原成一个字节数组
        for (int i = 0, j=0; i < b; i+=2,j++) {
            d[j] = hexToByte(hexString.substring(i, i + 2));
        }
        return d;
    }
    public static byte hexToByte(String hex) {
        // A non-hex pair throws NumberFormatException. The cast keeps the low 8 bits, so "ff"
        // gives 255 and then -1.
        int i = Integer.parseInt(hex, 16);
        byte b = (byte) i;
        return b;
    }

    // 解密函数
    public static String decrypt(String key, byte[] encryptedArray) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // DESKeySpec reads the first 8 key bytes and throws if fewer than 8 are given.
        DESKeySpec desKeySpec = new DESKeySpec(hexStringToBytes(key));
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        SecretKey desKey = factory.generateSecret(desKeySpec);
        // DES-CBC needs an 8-byte IV, so the key string should decode to exactly 8 bytes.
        IvParameterSpec iv = new IvParameterSpec(hexStringToBytes(key));
        cipher.init(Cipher.DECRYPT_MODE, desKey, iv);
        // A wrong key or damaged ciphertext makes doFinal throw, typically a padding error, and
        // that exception propagates to the caller.
        byte[] decryptedArray = cipher.doFinal(encryptedArray);

        //去除UTF-8 BOM头
        if(decryptedArray.length >= 3 && (decryptedArray[0] == (byte)0xef) && (decryptedArray[1] == (byte)0xbb) && (decryptedArray[2] == (byte)0xbf)){
            byte[] decryptedArrayWithoutSpace = new byte[decryptedArray.length-3];
            System.arraycopy(decryptedArray,3,decryptedArrayWithoutSpace,0,(decryptedArray.length-3));
            // new String without a charset uses the platform default charset.
            return new String(decryptedArrayWithoutSpace);
        }
        else{
            return new String(decryptedArray);
        }
    }
}
