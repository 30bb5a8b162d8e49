/*
 * Gives the account tests helpers that act on the views of the screen now shown: typing, tapping
 * followed by a looper idle, reading text, and polling for toasts or alert dialogs. It adds a
 * Robolectric shadow for ImageDecoder's file-descriptor source. It also adds a photo pick that
 * seeds MediaStore with a 300x200 JPEG, drives the picker and crop activities by hand, and hands
 * the crop result back to the picker. view() resolves ids in screen().requireView(), so helpers
 * see only the current screen.
 */
package com.cydavex.viscene.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavex.viscene.AppTestBase;
import com.cydavex.viscene.logic.model.record.User;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.utils.DoubleUtils;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: the screen's views, toasts and dialogs, and picking a photo. */
abstract class AccountTestBase extends AppTestBase {

    Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Host gap, not app code: Robolectric's image decoder lacks SDK 35's file-descriptor source, which
     * ImageView.setImageURI uses on a device; this reads the same file through the stream source it has.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileDescriptorImageDecoder extends ShadowImageDecoder {
        @Implementation(minSdk = 34)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                              ImageDecoder.Source source) throws IOException {
            // Wraps the descriptor in a stream with a 16 KiB buffer and defers to the stream-based
            // nCreate.
            return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, source);
        }
    }

    static String fields(User u) {
        // Joins the fields with '|' in a fixed order. String.join writes a null element as "null",
        // so an empty slot in an expectation means an empty string, not null.
        return String.join("|", u.getUserId(), u.getPassword(), u.getNickname(), "" + u.getAge(), "" + u.getWeight(),
                u.getGender(), u.getRegion(), u.getPortrait());
    }

    View view(int id) {
        // Throws through requireView if the current screen has no view.
        return screen().requireView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    void tap(int id) {
        // The idle after the click lets the tap's posted work run before the next step.
        view(id).performClick();
        idle();
    }

    void waitForToast(String text) throws InterruptedException {
        try {
            // Only the latest toast counts, so an earlier toast with the same text that no later
            // toast replaced satisfies the wait at once.
            waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // On timeout, the message also names the last toast, which shows what came instead.
            throw new AssertionError(e.getMessage() + "; the last toast was " + ShadowToast.getTextOfLatestToast());
        }
    }

    static String message(AlertDialog dialog) {
        // Returns null when no alert dialog has been shown yet.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    AlertDialog waitForDialog(String message) throws InterruptedException {
        // Returns the latest dialog once its message matches.
        waitUntil("dialog " + message, () -> message.equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Lets PictureSelector's 600 ms double-tap guard pass (the host clock stands still otherwise). */
    void later() {
        // 700 ms is more than the 600 ms guard, so the next tap is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /**
     * Picks a 300x200 photo from the gallery as the rider does: the screen's view opens PictureSelector,
     * the photo is ticked and confirmed, the uCrop replacement crops it, and PictureSelector hands the
     * result to the screen's own listener.
     */
    void pickPhoto(int selectView) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        galleryPhoto();

        // the guard remembers the last tap across tests, and the host clock restarts near 0
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
        tap(selectView);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), pick.getComponent().getClassName());
        // Robolectric does not start activities from intents, so the picker is built from the
        // captured intent and set up.
        Activity picker = Robolectric.buildActivity(PictureSelectorSupporterActivity.class, pick).setup().get();
        waitUntil("the gallery shows the photo",
                () -> picker.findViewById(com.luck.picture.lib.R.id.btnCheck) != null);
        // Each tap in the picker comes after later(), so the double-tap guard lets it through.
        later();
        picker.findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
        later();
        picker.findViewById(com.luck.picture.lib.R.id.ps_complete_select).performClick();
        // The one-element array lets the lambda keep the intent it found.
        Intent[] crop = new Intent[1];
        waitUntil("the crop screen", () -> (crop[0] = shadowOf(picker).getNextStartedActivity()) != null);
        assertEquals(UCropActivity.class.getName(), crop[0].getComponent().getClassName());
        // Only create() is run on the cropper. Its result code and intent are read from the shadow
        // and delivered to the picker as an activity result.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop[0]).create().get();
        shadowOf(picker).receiveResult(crop[0], shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitUntil("the picker returns", picker::isFinishing);
    }

    /** A 300x200 JPEG in the gallery (MediaStore), as the camera app leaves it. */
    Uri galleryPhoto() throws Exception {
        // Inserts an empty row first so MediaStore assigns the file path, which the query then
        // reads for writing the JPEG.
        Uri photo = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        File file;
        try (Cursor c = app().getContentResolver().query(photo, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        // The parent directory may not exist on the host, so it is created before the file is
        // written.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Size, MIME type, media type and dimensions are written after the file exists, so the row
        // describes the 300x200 JPEG actually stored.
        ContentValues facts = new ContentValues();
        facts.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        facts.put(MediaStore.MediaColumns.SIZE, file.length());
        facts.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        facts.put(MediaStore.MediaColumns.WIDTH, 300);
        facts.put(MediaStore.MediaColumns.HEIGHT, 200);
        app().getContentResolver().update(photo, facts, null, null);
        return photo;
    }
}
