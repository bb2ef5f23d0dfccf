package com.cyvinor.fakewhats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvinor.fakewhats.activity.MainActivity;
import com.cyvinor.fakewhats.helper.Database;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app's own database, started from the launcher as the app starts it,
 * and a user's taps, gallery picks and looks at the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected Context context;
    protected Database db;

    @Before
    public void openDatabase() {
        context = RuntimeEnvironment.getApplication();
        db = Database.getInstance(context);
        // The editors save in an AsyncTask: run it at once, its result still on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void forgetDatabase() throws Exception {
        // Each test has a new application; the process-wide helper must not outlive it.
        Field instance = Database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected ActivityController<MainActivity> main;

    protected MainActivity launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** Back on the launcher once another screen closed: its list reloads. */
    protected ListView backToList() {
        main.pause().resume();
        return (ListView) main.get().findViewById(R.id.chats_listView);
    }

    /** Starts the activity that from started last, with the intent it was given. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Answers the gallery pick that activity asked for with the image at path. */
    protected static void pick(Activity activity, String path) {
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.clearNextStartedActivities();
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    /** A solid 400 by 400 image file of that colour, as a gallery would hold it. */
    protected String image(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The colour in the middle of what the image view shows. */
    protected static int colorOf(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The drawable resource the image view was given. */
    protected static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Taps the view that shows label, as a person would. */
    protected static void tap(Activity activity, String label) {
        find(activity, label).get(0).performClick();
        idle();
    }

    /** Whether the screen shows label, a Snackbar's text among it. */
    protected static boolean shows(Activity activity, String label) {
        idle();
        return !find(activity, label).isEmpty();
    }

    private static ArrayList<View> find(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
