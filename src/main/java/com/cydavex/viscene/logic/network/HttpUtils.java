package com.cydavex.viscene.logic.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole stream into one String, or null on a read error. On success the caller's stream
 * is closed here; on a read error it is left open.
 */
public class HttpUtils {
    // 封装一个得到流并且转换成字符串的一个方法
    public static String readMyInputStream(InputStream inputStream) {
        byte[] result = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            inputStream.close();
            outputStream.close();
            result = outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed read gives null, as getJSON gives for a failed request, so callers do not
            // take a message for the reply.
            return null;
        }
        // Bytes are decoded with the platform default charset, so a body in another encoding can
        // come out garbled.
        return new String(result);
    }
}
