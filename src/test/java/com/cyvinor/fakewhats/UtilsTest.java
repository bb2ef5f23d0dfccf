/*
 * Checks four helpers in Utils: MD5 as hex, splitting seconds in two, turning a picked image Uri
 * into a file path, and decoding an image file scaled for a requested size. Gallery is registered
 * under the media authority, so content Uris resolve through its query.
 */
package com.cyvinor.fakewhats;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;

import com.cyvinor.fakewhats.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UtilsTest extends AppTest {

    /** A gallery's content provider: the data column holds the file's path. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns follow the caller's projection, and addRow needs one value per column,
            // so this answers a one-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only id 7 has a row; any other id gets an empty cursor, which getPath turns into
            // null.
            if (uri.getLastPathSegment().equals("7"))
                cursor.addRow(new Object[]{"/sdcard/DCIM/seven.jpg"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void md5IsLowerCaseHexPaddedTo32() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5("abc"));
        // "a" hashes to a value with a leading zero, which stays so the result is still 32
        // characters.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Utils.md5("a"));
    }

    @Test
    public void secondsSplitIntoMinutesAndSeconds() {
        assertArrayEquals(new int[]{0, 59}, Utils.splitToComponentTimes(59));
        // 3665 seconds is 61 minutes and 5 seconds: the first part counts whole minutes and is not
        // capped at 59.
        assertArrayEquals(new int[]{61, 5}, Utils.splitToComponentTimes(3665));
    }

    @Test
    public void pickedUriBecomesStoredPath() {
        Robolectric.setupContentProvider(Gallery.class, "media");
        assertEquals("/sdcard/DCIM/seven.jpg", Utils.getPath(context, Uri.parse("content://media/external/images/media/7")));
        assertNull(Utils.getPath(context, Uri.parse("content://media/external/images/media/8")));
        // A file Uri gives its path directly, with the space decoded.
        assertEquals("/sdcard/a b.png", Utils.getPath(context, Uri.fromFile(new File("/sdcard/a b.png"))));
    }

    @Test
    public void decodingDownSamplesButKeepsRequestedSize() throws Exception {
        String path = image("big.png", Color.GRAY);
        assertEquals(100, Utils.decodeSampledBitmapFromResource(path, 100, 100).getWidth());
        // Decoding divides only by whole sample factors, so a 300 request can come back 400 wide,
        // larger than asked but never smaller.
        assertEquals(400, Utils.decodeSampledBitmapFromResource(path, 300, 300).getWidth());
        // A missing file gives null rather than an exception.
        assertNull(Utils.decodeSampledBitmapFromResource("/no/such.png", 100, 100));
    }
}
