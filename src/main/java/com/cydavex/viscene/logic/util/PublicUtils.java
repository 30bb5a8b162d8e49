/*
 * Static helpers used across the app: alert and confirm dialogs, a device id, and file reading,
 * copying, deleting and sizing. It also holds unit conversions, text formats and the unpacking of
 * compressed reply bodies. Most file and decode helpers catch their failures, log them through
 * LogUtil and return null, 0, false or the input unchanged. getAvailableDiskSize reads its context
 * from mApplication, so it needs the Application to have started.
 */
package com.cydavex.viscene.logic.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * Small helpers shared by the screens: dialogs, files, formatting.
 */
public class PublicUtils {
    private static final String TAG = "PublicUtils";

    public static boolean isEmpty(String s) {
        // Only null and a zero-length string count as empty; a string of spaces does not.
        return s == null || s.length() == 0;
    }

    /**
     * The single "确定" button has no listener and just closes the dialog.
     */
    public static void showSimpleAlertDialog(Context context, String title, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Both buttons report to the listener; the positive one as DialogInterface.BUTTON_POSITIVE (-1).
     */
    public static void showSimpleConfirmDialog(Context context, String title, String positiveText, String negativeText,
                                               String msg, DialogInterface.OnClickListener listener) {
        // The negative button reports DialogInterface.BUTTON_NEGATIVE (-2), so the listener must
        // check which button was pressed before acting.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(negativeText, listener)
                .show();
    }

    public static void showSimpleAlertDialogWithAction(Context context, String title, String msg,
                                                       DialogInterface.OnClickListener listener) {
        // Not cancelable: back presses and outside touches are ignored, so the listener runs only
        // from the button.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", listener)
                .show();
    }

    /**
     * The id this device is known by (the caller keeps it in the preferences): the Wi-Fi MAC when the
     * system shows it, else the Android id, else a random id.
     */
    public static String getMac(Context context) {
        try {
            // A missing interface and a null hardware address both fall through to the Android id.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] hw = wlan == null ? null : wlan.getHardwareAddress();
            if (hw != null && hw.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : hw) {
                    if (sb.length() > 0) sb.append(':');
                    // Two upper-case hex digits per byte, joined by colons; a six-byte address
                    // gives 17 characters.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any exception while reading the interface also falls through, after logging.
            LogUtil.e(TAG, "getMac: " + e);
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!isEmpty(androidId)) {
            return androidId;
        }
        return UUID.randomUUID().toString();
    }

    /** Decodes the image behind a content or file uri; null when it cannot be read. */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (pfd == null) {
                return null;
            }
            // The descriptor is closed by try-with-resources once decoding returns; content that
            // is not an image decodes to null.
            return BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
        } catch (Exception e) {
            LogUtil.e(TAG, "getBitmapFromUri: " + e);
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        if (isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // False both for a missing file and for a delete that fails.
        return file.exists() && file.delete();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75 is
        // 27.5, then 28.0, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Captcha createCaptcha() {
        return new Captcha();
    }

    public static String formatFileSize(Long size) {
        // null counts as 0 bytes and gives "0B".
        long bytes = size == null ? 0 : size;
        DecimalFormat df = new DecimalFormat("#0.00");
        // Under 1024 the byte count is shown whole; above that, two decimals in the default
        // locale, e.g. 1536 gives "1.50KB" and 1048576 gives "1.00MB".
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** m/s to km/h, one decimal. */
    public static String convertSpeedMSToKMHWithFormat(Double speedMS) {
        double ms = speedMS == null ? 0 : speedMS;
        // Multiplies by 3.6, e.g. 5 m/s gives "18.0"; null counts as 0.
        return new DecimalFormat("#0.0").format(ms * 3.6);
    }

    /** Copies the first length bytes of the source file to the destination file. */
    public static void copyFileByLength(String srcPath, String destPath, long length) {
        // The destination is created or truncated. A source shorter than length is copied whole
        // and the loop stops at its end. An IOException is only logged, so the destination may be
        // left partly written and the caller is not told.
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[64 * 1024];
            long left = length;
            while (left > 0) {
                // Each read asks for at most the buffer size or the bytes still wanted, so the int
                // cast never overflows.
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                left -= read;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "copyFileByLength: " + e);
        }
    }

    public static String formatDurationHHMMSS(int seconds) {
        // Hours do not wrap at 24, e.g. 3725 gives "01:02:05" and 360000 gives "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /** Bytes free for the app's files on external storage, where the videos go. */
    public static long getAvailableDiskSize() {
        // Reads the context kept by mApplication; gives 0 when the external files directory is
        // unavailable.
        File dir = mApplication.getContext().getExternalFilesDir(null);
        return dir == null ? 0 : dir.getUsableSpace();
    }

    public static long getFileSize(String path) {
        if (isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }

    public static boolean hasFileExist(String path) {
        return !isEmpty(path) && new File(path).exists();
    }

    /** Seconds as hours and minutes, e.g. "1小时5分钟"; under a minute as seconds. */
    public static String secondToHM(int seconds) {
        // 3600 gives "1小时0分钟", 125 gives "2分钟" with the seconds dropped, and 45 gives "45秒".
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        if (h > 0) {
            return h + "小时" + m + "分钟";
        } else if (m > 0) {
            return m + "分钟";
        }
        return seconds + "秒";
    }

    /**
     * A zipped reply body is Base64 text of gzip-compressed UTF-8; returns the text inside, or the
     * body unchanged when it is not in that form.
     */
    public static String stringUncompress(String compressed) {
        if (isEmpty(compressed)) {
            return compressed;
        }
        // Text that is not Base64 throws IllegalArgumentException, and bytes without a gzip header
        // throw IOException; both land in the catch and return the input.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(compressed, Base64.DEFAULT)))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.e(TAG, "stringUncompress: " + e);
            return compressed;
        }
    }
}
