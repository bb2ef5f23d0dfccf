package com.cyvinor.fakewhats.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyvinor.fakewhats.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * Default SharedPreferences key of my own profile photo path, set by AutoChangeProfilePhoto.
     */
    public static final String MY_PROFILE_PHOTO = "myProfilePhoto";

    /**
     * Lower-case hex MD5 of the text, padded to 32 digits.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Splits a count of seconds into {minutes, seconds}.
     */
    public static int[] splitToComponentTimes(int totalSeconds) {
        return new int[]{totalSeconds / 60, totalSeconds % 60};
    }

    /**
     * Decodes the image file at path, down-sampled by a power of two while both sides stay at
     * least reqWidth by reqHeight. Returns null when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= reqHeight
                && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Asks the gallery for an image; it comes back to the activity's onActivityResult with request
     * code 1.
     */
    public static void openGallery(Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.select_picture)), 1);
    }

    /**
     * The file path behind a picked image: a file Uri's own path, or the data column the content
     * provider holds for a content Uri (null when it has none).
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null)
            return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The stored text under key, or "" when it is unset.
     */
    public static String getData(SharedPreferences prefs, String key) {
        return prefs.getString(key, "");
    }

    /**
     * My own profile photo path, or "" when none is set.
     */
    public static String getMyPP(SharedPreferences prefs) {
        return getData(prefs, MY_PROFILE_PHOTO);
    }
}
