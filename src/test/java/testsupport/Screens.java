package testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Drives the app's screens as a user would: opens what the app starts, types, clicks. */
public final class Screens {
    private Screens() {
    }

    /** Waits for the app to start a screen, checks it is the expected one, and opens it. */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The next screen the app starts, waiting for it; the system's permission requests are passed over. */
    public static Intent nextIntent() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (true) {
            Await.until(() -> app.peekNextStartedActivity() != null);
            Intent intent = app.getNextStartedActivity();
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                return intent;
            }
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** FileProvider keeps the roots of the first test's files dir; each test has its own, so they are read again. */
    public static void forgetFileRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The rows a wheel picker (ralnozo LoopView) holds; a city wheel's come with the server's answer. */
    public static java.util.List<?> wheelRows(ralnozo.apisdk.view.wheel.LoopView wheel) {
        try {
            java.lang.reflect.Field rows = ralnozo.apisdk.view.wheel.LoopView.class.getDeclaredField("dataList");
            rows.setAccessible(true);
            return (java.util.List<?>) rows.get(wheel);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Drags a wheel picker (ralnozo LoopView) up by 60 pixels, as a finger would, and lets the app answer. */
    public static void dragUp(ralnozo.apisdk.view.wheel.LoopView wheel) {
        wheel.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 100, 0));
        wheel.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 0, 40, 0));
        wheel.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 40, 0));
        Await.settle();
    }

    /** Turns a wheel back by one row, as dragUp turns it on. */
    public static void dragDown(ralnozo.apisdk.view.wheel.LoopView wheel) {
        wheel.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 40, 0));
        wheel.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 0, 100, 0));
        wheel.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 100, 0));
        Await.settle();
    }

    /** The popup window the app showed last. */
    public static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the next toast, waiting for one. */
    public static String toast() {
        Await.until(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
