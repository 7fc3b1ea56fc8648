package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

/**
 * The start: the replacement server, then the app's launcher activity under Robolectric, the
 * screens it opens and, with -Dsteps=FILE, the user's steps (one a line: "type ID TEXT",
 * "click ID", "swipe ID", "sms ID PHONE", "wheel ID ROWS", "row ID N" for the N-th row of a list, "picture",
 * "rate ID STARS", "back"). Prints each screen's texts; the last screen
 * goes to target/last-screen.png. Not a test: run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Deque<Activity> screens = new ArrayDeque<>();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private CharSequence lastToast;
    /** The system picker's request that the app waits on, answered by "picture". */
    private Intent pick;

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start().useAsProxy();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The user allows what the app asks for.
            app.grantPermissions(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
            launcher.setClassName(context, info.activityInfo.name);
            open(launcher);
            follow();
            String steps = System.getProperty("steps");
            List<String> lines = steps == null ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8);
            for (String line : lines) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                step(line.trim().split("\\s+", 3), server);
                follow();
            }
            picture(screens.peek());
        } finally {
            server.stop();
        }
    }

    private void step(String[] words, ReplacementServer server) throws Exception {
        Activity top = screens.peek();
        switch (words[0]) {
            case "type":
                ((TextView) view(top, words[1])).setText(words[2]);
                break;
            case "sms":
                ((TextView) view(top, words[1])).setText(server.smsCode(words[2]));
                break;
            case "click":
                view(top, words[1]).performClick();
                break;
            case "swipe":
                ViewPager pager = (ViewPager) view(top, words[1]);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case "wheel":
                for (int i = 0; i < Integer.parseInt(words[2]); i++) wheel(view(top, words[1]));
                break;
            case "rate":
                ((RatingBar) view(top, words[1])).setRating(Float.parseFloat(words[2]));
                break;
            case "row":
                View list = view(top, words[1]);
                if (list instanceof android.support.v7.widget.RecyclerView) {
                    android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView) list;
                    // A header row (the demand hall's) comes before the adapter's own rows.
                    int header = recycler.getLayoutManager().getItemCount() - recycler.getAdapter().getItemCount();
                    recycler.findViewHolderForAdapterPosition(Integer.parseInt(words[2]) - 1 + header).itemView.performClick();
                    break;
                }
                if (list instanceof PullToRefreshBase) list = ((PullToRefreshBase<?>) list).getRefreshableView();
                AdapterView<?> rows = (AdapterView<?>) list;
                int position = Integer.parseInt(words[2]) - 1 + (rows instanceof ListView ? ((ListView) rows).getHeaderViewsCount() : 0);
                if (!rows.performItemClick(null, position, rows.getAdapter().getItemId(position))) {
                    rows.getChildAt(position - rows.getFirstVisiblePosition()).performClick();
                }
                break;
            case "picture":
                shadowOf(top).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(pickedPicture(top))));
                pick = null;
                break;
            case "back":
                top.onBackPressed();
                break;
            default:
                throw new IllegalArgumentException("unknown step " + words[0]);
        }
    }

    /** The view with this id name in the showing popup window or dialog, else in the screen. */
    private View view(Activity top, String name) {
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        android.widget.PopupWindow popup = app.getLatestPopupWindow();
        View view = popup != null && popup.isShowing() ? popup.getContentView().findViewById(id) : null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) view = dialog.findViewById(id);
        if (view == null) view = shown(top.getWindow().getDecorView(), id);
        return view != null ? view : top.findViewById(id);
    }

    /** The view with this id on the shown tab (the main screen's tabs use the same ids), or null. */
    private static View shown(View root, int id) {
        if (!root.isShown()) return null;
        if (root.getId() == id) return root;
        if (!(root instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View view = shown(((ViewGroup) root).getChildAt(i), id);
            if (view != null) return view;
        }
        return null;
    }

    /** Taps a wheel (ralnozo LoopView) on the row below the selected one. */
    private static void wheel(View wheel) {
        float y = wheel.getHeight() / 2f + 40 * wheel.getResources().getDisplayMetrics().scaledDensity;
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** A small picture in the app's files, as the system picker would hand one. */
    private static File pickedPicture(Activity top) throws java.io.IOException {
        File file = new File(top.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the screens the app starts and closes those it finishes, until it rests for 1.5 s. */
    private void follow() throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = app.getNextStartedActivity();
            Activity top = screens.peek();
            if (next != null && next.getComponent() == null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                pick = next;
                System.out.println("(system picker) " + next.getAction() + ": step \"picture\" answers it");
            } else if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                open(next);
            } else if (top != null && top.isFinishing()) {
                screens.pop();
                Activity under = screens.peek();
                if (under != null && shadowOf(top).getResultIntent() != null) {
                    shadowOf(under).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                show(under);
            } else {
                showToast();
                Thread.sleep(50);
                continue;
            }
            quietSince = System.currentTimeMillis();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        screens.push(activity);
        print(activity);
    }

    private void show(Activity activity) {
        if (activity != null && !activity.isFinishing()) print(activity);
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        texts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) texts(dialog.getWindow().getDecorView(), texts.append(" | dialog:"));
        System.out.println("[" + activity.getClass().getName() + "]" + texts);
    }

    private void showToast() {
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("(toast) " + toast);
        lastToast = toast;
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) out.append(" \"").append(text.getText()).append('"');
            else if (text.getHint() != null) out.append(" [").append(text.getHint()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void picture(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/last-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("last screen: " + file.getAbsolutePath());
    }
}
