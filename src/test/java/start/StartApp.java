package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melmenia.lykj_button.view.xrecyclerview.XRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import replacement.ReplacementServer;

/**
 * The start: the replacement server, then the app's launcher activity under Robolectric, the
 * screens it opens and, with -Dsteps=FILE, the user's steps (one a line; the README's "Start" lists the words).
 * Each screen's lifecycle goes as on a device; the services the app starts run; a shown WebView's page is
 * fetched. Prints each screen's texts; the last screen goes to target/last-screen.png. Not a test: run with
 * -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The screens started for a result, handed back to the one under when they finish. */
    private final Set<Activity> forResult = new HashSet<>();
    /** The services running, with the time each started. */
    private final Map<ServiceController<? extends Service>, Long> services = new HashMap<>();
    /** The URL of the page each WebView shows. */
    private final Map<View, String> pages = new WeakHashMap<>();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    /** A screen's shadow, which reads the activities the app starts. */
    private ShadowActivity starts;
    private android.widget.Toast lastToast;
    /** The screen's texts printed last. */
    private String printed;
    /** The system picker's request that the app waits on, answered by "picture". */
    private Intent pick;

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start().useAsProxy();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The user allows what the app asks for.
            app.grantPermissions(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            open(launcher(null), -1);
            follow();
            String steps = System.getProperty("steps");
            List<String> lines = steps == null ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8);
            for (String line : lines) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                step(line.trim().split("\\s+", 3), server);
                follow();
            }
            if (!screens.isEmpty()) picture(screens.peek().get());
        } finally {
            server.stop();
        }
    }

    /** The launcher's Intent, or with a uri the link a browser opens; null when the app doesn't handle that link. */
    private static Intent launcher(String uri) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = uri == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setPackage(context.getPackageName());
        android.content.pm.ResolveInfo handler = context.getPackageManager().resolveActivity(intent, 0);
        return handler == null ? null : intent.setClassName(context, handler.activityInfo.name);
    }

    private void step(String[] words, ReplacementServer server) throws Exception {
        Activity top = screens.isEmpty() ? null : screens.peek().get(); // none once the app was left
        int n = words.length > 2 && words[2].matches("-?\\d{1,9}") ? Integer.parseInt(words[2]) : 1;
        switch (words[0]) {
            case "type":
                ((TextView) view(top, words[1])).setText(words[2]);
                break;
            case "sms":
                ((TextView) view(top, words[1])).setText(server.smsCode(words[2]));
                break;
            case "click":
                views(top, words[1]).get(n - 1).performClick();
                break;
            case "swipe":
                ViewPager pager = (ViewPager) view(top, words[1]);
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                break;
            case "wheel":
                for (int i = 0; i < Math.abs(n); i++) wheel(view(top, words[1]), Integer.signum(n));
                break;
            case "rate":
                ((RatingBar) view(top, words[1])).setRating(Float.parseFloat(words[2]));
                break;
            case "tag":
                ((ViewGroup) view(top, words[1])).getChildAt(n - 1).performClick();
                break;
            case "row":
                View list = view(top, words[1]);
                if (list instanceof RecyclerView) {
                    RecyclerView recycler = (RecyclerView) list;
                    // The XRecyclerView's header row comes before the adapter's own rows; the row is scrolled into view.
                    int position = n - 1 + (list instanceof XRecyclerView ? 1 : 0);
                    recycler.scrollToPosition(position);
                    shadowOf(Looper.getMainLooper()).idle();
                    recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
                    break;
                }
                if (list instanceof PullToRefreshBase) list = ((PullToRefreshBase<?>) list).getRefreshableView();
                AdapterView<?> rows = (AdapterView<?>) list;
                int position = n - 1 + (rows instanceof ListView ? ((ListView) rows).getHeaderViewsCount() : 0);
                if (!rows.performItemClick(null, position, rows.getAdapter().getItemId(position))) {
                    rows.getChildAt(position - rows.getFirstVisiblePosition()).performClick();
                }
                break;
            case "more":
            case "refresh":
                pull(view(top, words[1]), words[0].equals("refresh"));
                break;
            case "link":
                WebView web = (WebView) view(top, words[1]);
                WebViewClient client = shadowOf(web).getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(web, words[2])) web.loadUrl(words[2]);
                break;
            case "picture":
                shadowOf(top).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pickedPicture(top))));
                pick = null;
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
                break;
            case "approve":
                server.approveShops();
                break;
            case "launch":
                Intent launched = launcher(words.length > 1 ? words[1] : null);
                if (launched == null) {
                    browse(words[1]); // a link the app doesn't handle: the browser shows its page
                    break;
                }
                if (words.length == 1) {
                    for (ActivityController<? extends Activity> screen : screens) screen.get().finish();
                    follow();
                }
                open(launched, -1);
                break;
            case "back":
                top.onBackPressed();
                break;
            default:
                throw new IllegalArgumentException("unknown step " + words[0]);
        }
    }

    private View view(Activity top, String name) {
        return views(top, name).get(0);
    }

    /** The shown views with this id name in the showing popup window or dialog, else in the screen's shown pages. */
    private List<View> views(Activity top, String name) {
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        Predicate<View> named = v -> v.getId() == id;
        android.widget.PopupWindow popup = app.getLatestPopupWindow();
        List<View> found = popup != null && popup.isShowing() ? shown(popup.getContentView(), named, new ArrayList<>()) : new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (found.isEmpty() && dialog != null && dialog.isShowing()) shown(dialog.getWindow().getDecorView(), named, found);
        if (found.isEmpty()) shown(top.getWindow().getDecorView(), named, found);
        if (found.isEmpty()) throw new IllegalArgumentException("no view " + name + " shown");
        return found;
    }

    /** Adds the views that pass the test and that show: of a ViewPager, only the page shown. */
    private static List<View> shown(View root, Predicate<View> test, List<View> found) {
        if (!root.isShown() || root.getParent() instanceof ViewPager && root.getLeft() != ((View) root.getParent()).getScrollX()) return found;
        if (test.test(root)) found.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) shown(((ViewGroup) root).getChildAt(i), test, found);
        return found;
    }

    /** Taps a wheel (ralnozo LoopView) on the row below (way 1) or above (way -1) the selected one. */
    private static void wheel(View wheel, int way) {
        float y = wheel.getHeight() / 2f + way * 40 * wheel.getResources().getDisplayMetrics().scaledDensity;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Pulls a list down at its start (refresh) or up at its end (the next page), as a finger on the screen would. */
    private static void pull(View list, boolean down) {
        View rows = list instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) list).getRefreshableView() : list;
        // An XRecyclerView's adapter is its rows without the header row.
        if (rows instanceof RecyclerView) ((RecyclerView) rows).scrollToPosition(down ? 0 : ((RecyclerView) rows).getAdapter().getItemCount() - (rows instanceof XRecyclerView ? 0 : 1));
        if (rows instanceof AdapterView) ((AdapterView<?>) rows).setSelection(down ? 0 : ((AdapterView<?>) rows).getCount() - 1);
        if (!down && rows instanceof android.widget.ScrollView) ((android.widget.ScrollView) rows).fullScroll(View.FOCUS_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Rect seen = new android.graphics.Rect();
        list.getGlobalVisibleRect(seen);
        float x = seen.centerX(), y = down ? seen.top + 1 : seen.bottom - 1;
        float height = list.getResources().getDisplayMetrics().heightPixels;
        // A finger moves in small steps: down, half the screen's height, up; the animations that follow run as a device draws them.
        ShadowView.setUseRealViewAnimations(true);
        for (int i = 0; i <= 13; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 13 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y + (down ? 1 : -1) * height * Math.min(i, 12) / 24, 0));
        }
        // The frames a device draws after the finger lifts run the list's animations (SwipeRefreshLayout's spinner) to their end.
        Canvas frame = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            ReflectionHelpers.setField(ReflectionHelpers.getField(list, "mAttachInfo"), "mDrawingTime", android.os.SystemClock.uptimeMillis());
            list.draw(frame);
        }
        ShadowView.setUseRealViewAnimations(false);
    }

    /** A small picture in the app's files, as the system picker would hand one. */
    private static File pickedPicture(Activity top) throws java.io.IOException {
        File file = new File(top.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Opens the screens the app starts, closes those it finishes, runs the services it starts and loads the
     * shown WebViews' pages, until it rests for 1.5 s; the app's clock goes on meanwhile.
     */
    private void follow() throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = starts.getNextStartedActivityForResult();
            Intent service = app.getNextStartedService();
            ActivityController<? extends Activity> finished = finished();
            View page = page();
            if (next != null && next.intent.getComponent() == null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                pick = next.intent;
                Intent shared = next.intent.getParcelableExtra(Intent.EXTRA_INTENT);
                boolean share = shared != null && Intent.ACTION_SEND.equals(shared.getAction());
                String subject = share && shared.hasExtra(Intent.EXTRA_SUBJECT) ? shared.getStringExtra(Intent.EXTRA_SUBJECT) + " " : "";
                System.out.println("(system) " + next.intent.getAction() + " " + (share ? subject + shared.getStringExtra(Intent.EXTRA_TEXT).replace('\n', ' ') : next.intent.getDataString()));
            } else if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                open(next.intent, next.requestCode);
            } else if (service != null) {
                services.put(Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1), System.currentTimeMillis());
            } else if (finished != null) {
                close(finished);
            } else if (page != null) {
                load((WebView) page);
            } else if (!serviceEnded()) {
                showToast();
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                continue;
            }
            quietSince = System.currentTimeMillis();
        }
        if (!screens.isEmpty()) print(screens.peek().get());
    }

    /**
     * Opens a screen over the one shown, which is paused and stopped as it is covered; with FLAG_ACTIVITY_CLEAR_TOP
     * the screens over one of its class finish, and with FLAG_ACTIVITY_SINGLE_TOP that one gets the Intent instead;
     * with FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK all screens finish and the new one stands alone.
     */
    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0, singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (ActivityController<? extends Activity> old : screens) old.get().finish();
        }
        for (ActivityController<? extends Activity> again : screens) {
            if (!again.get().getClass().getName().equals(intent.getComponent().getClassName()) || again.get().isFinishing()) continue;
            if (!clearTop && !(singleTop && again == screens.peek())) break;
            for (ActivityController<? extends Activity> over : screens) {
                if (over == again) break;
                over.get().finish();
            }
            if (singleTop) {
                again.newIntent(intent);
                return;
            }
            again.get().finish();
            break;
        }
        ActivityController<? extends Activity> covered = screens.peek();
        if (covered != null) covered.pause();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        if (covered != null) covered.stop();
        screens.push(controller);
        if (starts == null) starts = shadowOf(controller.get());
        if (requestCode >= 0) forResult.add(controller.get());
        print(controller.get());
    }

    /** The finished screen lowest in the stack, or null. */
    private ActivityController<? extends Activity> finished() {
        for (Iterator<ActivityController<? extends Activity>> i = screens.descendingIterator(); i.hasNext(); ) {
            ActivityController<? extends Activity> screen = i.next();
            if (screen.get().isFinishing()) return screen;
        }
        return null;
    }

    /** Closes a finished screen; when it was shown, the one under it shows again and gets its result. */
    private void close(ActivityController<? extends Activity> done) {
        boolean shown = done == screens.peek();
        screens.remove(done);
        if (shown) {
            done.pause();
            ActivityController<? extends Activity> under = screens.peek();
            if (under != null) {
                under.restart();
                Activity top = done.get();
                if (forResult.remove(top)) shadowOf(under.get()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                under.resume().topActivityResumed(true);
                print(under.get());
            }
            done.stop();
        }
        done.destroy();
    }

    /** A shown WebView of the screen shown that was given a URL not loaded yet, or null. */
    private View page() {
        if (screens.isEmpty()) return null;
        for (View web : shown(screens.peek().get().getWindow().getDecorView(), v -> v instanceof WebView, new ArrayList<>())) {
            String url = shadowOf((WebView) web).getLastLoadedUrl();
            if (url != null && url.startsWith("http") && !url.equals(pages.get(web))) return web;
        }
        return null;
    }

    /** Does the device's WebView part: fetches the page through the proxy, prints its text and tells the client it finished. */
    private void load(WebView web) throws java.io.IOException {
        String url = shadowOf(web).getLastLoadedUrl();
        pages.put(web, url);
        browse(url);
        if (shadowOf(web).getWebViewClient() != null) shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** Fetches a page through the proxy and prints its text, links as their URL. */
    private static void browse(String url) throws java.io.IOException {
        try (Response page = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            String html = page.body().string().replaceAll("<a [^>]*href=\"([^\"]*)\"[^>]*>", " $1 ");
            System.out.println("(page) " + page.code() + " " + html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        }
    }

    /** Destroys a service that stopped itself and prints the files it saved; whether there was one. */
    private boolean serviceEnded() throws java.io.IOException {
        for (Map.Entry<ServiceController<? extends Service>, Long> running : services.entrySet()) {
            if (!shadowOf(running.getKey().get()).isStoppedBySelf()) continue;
            services.remove(running.getKey());
            running.getKey().destroy();
            for (File dir : new File[]{RuntimeEnvironment.getApplication().getFilesDir(), RuntimeEnvironment.getApplication().getExternalFilesDir(null)}) {
                try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(dir.toPath())) {
                    files.map(java.nio.file.Path::toFile).filter(f -> f.isFile() && f.lastModified() >= running.getValue())
                            .forEach(f -> System.out.println("(saved) " + f + ", " + f.length() + " bytes"));
                }
            }
            return true;
        }
        return false;
    }

    /** Prints the screen's class and texts, unless they are those printed last. */
    private void print(Activity activity) {
        StringBuilder texts = new StringBuilder("[" + activity.getClass().getName() + "]");
        texts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) texts(dialog.getWindow().getDecorView(), texts.append(" | dialog:"));
        if (!texts.toString().equals(printed)) System.out.println(texts);
        printed = texts.toString();
    }

    private void showToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        lastToast = toast;
    }

    private static void texts(View root, StringBuilder out) {
        for (View view : shown(root, v -> v instanceof TextView, new ArrayList<>())) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) out.append(" \"").append(text.getText()).append('"');
            else if (text.getHint() != null) out.append(" [").append(text.getHint()).append(']');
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
