/*
 * Stand-in for the TV's remote control and screen: runs the app under Robolectric, the program's
 * host here, from its launcher activity, with the stand-in server (StubServer) in the same JVM.
 * It follows every activity the app starts, reads commands from stdin, one a line, and after each
 * prints the front screen as text. Commands: show | click <id|text> | longclick <id|text> |
 * type <id> <text> | key <KEYCODE name> | focus <id|text> | wait <seconds> | back | png <file> |
 * boot (closes the app and sends BOOT_COMPLETED, as a restart of the TV would) | quit
 * It also does the system download service's work for the downloads the app enqueues.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private Application app;
    private int toasts;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServer.start();
        // A TV has no touch screen: the remote's keys move the focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // As on a device, the public folders (Download/...) are at the external storage's root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        app = RuntimeEnvironment.getApplication();
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            if (words[0].equals("quit")) break;
            try {
                if (!command(words[0], words.length > 1 ? words[1] : "")) System.out.println("? unknown command: " + line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            print();
        }
    }

    /** Runs the command on the rest of its line: an id or text, or type's id and text, or a key, seconds or file. */
    private boolean command(String name, String rest) throws Exception {
        if (name.equals("boot")) {
            while (!activities.isEmpty()) close(activities.pop());
            // Unlike a real restart, the process, the Application object and all static fields
            // stay as they were; only the activities are destroyed before BOOT_COMPLETED is sent.
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            return true;
        }
        if (activities.isEmpty()) throw new IllegalStateException("the app has closed");
        Activity front = activities.peek().get();
        switch (name) {
            case "show": return true;
            case "click": activate(find(rest), false); return true;
            case "longclick": activate(find(rest), true); return true;
            case "focus": find(rest).requestFocus(); return true;
            case "type":
                String[] w = rest.split("\\s+", 2);
                View field = find(w[0]);
                String text = w.length > 1 ? w[1] : "";
                // The whole text is set in one call, unlike typing on a device, so text watchers
                // see a single change and no key events reach the field.
                if (field instanceof SearchView) ((SearchView) field).setQuery(text, false);
                else ((EditText) field).setText(text);
                return true;
            case "key":
                // Through the window's input queue, as the remote's keys go, so focus moves too.
                int code = KeyEvent.keyCodeFromString(rest.startsWith("KEYCODE_") ? rest : "KEYCODE_" + rest);
                front.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                front.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                return true;
            case "wait":
                // Looper time jumps ahead at once instead of passing, so the app's timers fire
                // without the wall clock moving.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(rest) * 1000)));
                return true;
            case "back":
                List<View> windows = windows();
                View top = windows.get(windows.size() - 1);
                // Unlike the remote's back key, this calls onBackPressed directly, so neither the
                // activity's views nor its onKeyDown see a KEYCODE_BACK event.
                if (top == front.getWindow().getDecorView()) front.onBackPressed();
                else {
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                return true;
            case "png":
                // Only the topmost window is drawn, so a dialog's PNG lacks the activity behind
                // it, unlike a device screenshot.
                View window = windows().get(windows().size() - 1);
                Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(rest)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return true;
            default: return false;
        }
    }

    /** Clicks the view, or the list row, or the nearest clickable view around it. */
    private static void activate(View view, boolean longClick) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                // performItemClick calls the listener even for a row that is not enabled, where a
                // press on a device would do nothing.
                if (!longClick) list.performItemClick(v, position, list.getItemIdAtPosition(position));
                else if (list.getOnItemLongClickListener() != null)
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                return;
            }
            // performClick calls the listener even on a disabled view, where a device press would
            // be ignored.
            if (longClick ? v.isLongClickable() : v.isClickable() || v.hasOnClickListeners()) {
                if (longClick) v.performLongClick();
                else v.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("nothing to click there");
    }

    /** The shown view with that id name, or else with that text, searched from the top window down. */
    private View find(String key) {
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        List<View> windows = windows();
        for (int pass = 0; pass < 3; pass++) {
            for (int i = windows.size() - 1; i >= 0; i--) {
                View found = find(windows.get(i), id, key, pass);
                if (found != null) return found;
            }
        }
        throw new IllegalArgumentException("no view " + key);
    }

    private static View find(View view, int id, String key, int pass) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (pass == 0 && id != 0 && view.getId() == id) return view;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (pass == 1 && text.equalsIgnoreCase(key)) return view;
            if (pass == 2 && text.toLowerCase().contains(key.toLowerCase())) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, key, pass);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the app and the server calls it started have gone quiet. */
    private void settle() throws Exception {
        // Unlike a device, the main looper runs only inside this method, for at most four seconds,
        // so between commands the app's callbacks stand still.
        int requests = -1;
        long quietSince = System.currentTimeMillis();
        for (long end = quietSince + 4000; System.currentTimeMillis() < end; Thread.sleep(40)) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = followActivities() | finishDownloads();
            int now = StubServer.start().requests().size();
            if (changed || now != requests) {
                requests = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 500) {
                return;
            }
        }
    }

    /** Starts the activities the app asked for and closes the ones it finished. */
    private boolean followActivities() throws Exception {
        boolean changed = false;
        for (Intent next; (next = nextStarted()) != null; changed = true) {
            ComponentName component = next.getComponent() != null ? next.getComponent()
                    : next.resolveActivity(app.getPackageManager());
            // Launch modes and every flag but FLAG_ACTIVITY_CLEAR_TASK are ignored: each intent
            // pushes a new instance, and intents outside the app are only printed.
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                System.out.println("started outside the app: " + next);
                continue;
            }
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!activities.isEmpty()) close(activities.pop());
            } else if (!activities.isEmpty()) {
                // The old activity is stopped before the new one is created, where Android stops
                // it only after the new one has resumed.
                activities.peek().pause().stop();
            }
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            activities.push(Robolectric.buildActivity(type, next).setup().windowFocusChanged(true));
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                boolean wasFront = controller == activities.peek();
                activities.remove(controller);
                close(controller);
                // The activity beneath resumes only after the finished one is destroyed, where
                // Android resumes it first.
                if (wasFront && !activities.isEmpty()) activities.peek().restart().resume();
                changed = true;
            }
        }
        return changed;
    }

    /** Destroys the activity and, as Android does, removes its windows: its dialogs and popups too. */
    private static void close(ActivityController<? extends Activity> controller) {
        controller.pause().stop().destroy();
        WindowManagerGlobal.getInstance().closeAll(controller.get().getActivityToken(), null, null);
    }

    /**
     * As the system's download service: fetches each download the app enqueued and that is not done
     * into its destination file, marks it successful (or failed) and sends ACTION_DOWNLOAD_COMPLETE.
     */
    private boolean finishDownloads() {
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        boolean changed = false;
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == DownloadManager.STATUS_FAILED) continue;
            File file = new File(request.getDestination().getPath());
            // The file is fetched in one blocking step on the test thread, with no running status
            // or progress set before it ends.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            changed = true;
        }
        return changed;
    }

    /** The next activity the app, or one of its activities, asked to start. */
    private Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        for (ActivityController<? extends Activity> controller : activities) {
            if (next == null) next = shadowOf(controller.get()).getNextStartedActivity();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View root : (List<View>) views.get(WindowManagerGlobal.getInstance())) {
                if (root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) shown.add(root);
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void print() {
        if (activities.isEmpty()) {
            System.out.println("== the app has closed");
            return;
        }
        Activity front = activities.peek().get();
        System.out.println("== " + front.getClass().getSimpleName());
        for (View root : windows()) {
            Activity owner = null;
            for (ActivityController<? extends Activity> c : activities)
                if (c.get().getWindow().getDecorView() == root) owner = c.get();
            if (owner != null && owner != front) continue;
            if (owner == null) System.out.println("-- " + (root.getClass().getName().contains("Popup") ? "popup" : "dialog"));
            print(root, "");
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println();
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            try {
                line.append('#').append(app.getResources().getResourceEntryName(view.getId())).append(' ');
            } catch (RuntimeException ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append('"').append(((TextView) view).getText()).append("\" ");
        }
        if (!view.isEnabled()) line.append("[disabled] ");
        if (view instanceof Checkable && ((Checkable) view).isChecked()) line.append("[checked] ");
        if (view.isFocused()) line.append("[focused] ");
        boolean row = view.getParent() instanceof AdapterView || view.getParent() instanceof RecyclerView;
        if (line.length() > 0 || row) {
            System.out.println(indent + (row ? "row: " : "") + view.getClass().getSimpleName() + " " + line.toString().trim());
        }
        if (view instanceof ViewGroup) {
            String inner = line.length() > 0 || row ? indent + "  " : indent;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), inner);
        }
    }
}
