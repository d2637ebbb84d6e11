package com.ds.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app in Robolectric as Android would: the manifest's Application, then its launcher
 * activity (following the activities it starts), runs the main looper in step with the clock,
 * delivers the given key presses one by one and saves a PNG of the screen after each key and at the
 * end. It plays the host's part: alarms fire at their time, media sources have a length, toasts are
 * printed. Not a test: run it with the README's start command.
 *
 * Arguments: [--boot] [--seconds N] [--server http://127.0.0.1:PORT/] [--out DIR] [--data DIR] [--then N] [KEY ...],
 * where KEY is a KeyEvent name without KEYCODE_ (MENU, DPAD_DOWN, ENTER, BACK, 0..9 ...), held 1 s with
 * :long (BACK:long), and 2 s after the key before it unless @N ms is given (DPAD_CENTER@300ms); --then
 * runs N more seconds after the keys, with a screenshot every 5 seconds. --boot starts the app by the
 * boot broadcast instead of the launcher. A key goes to the window in front that takes focus; a DPAD
 * key that no view takes moves the focus, as Android's view root does. --data keeps the app's data
 * (its files, preferences and storage) in DIR between runs: loaded before the Application starts,
 * saved at the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = MyApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartHarness {

    /** Parses the arguments into system properties, which the harness reads inside Robolectric's sandbox. */
    public static void main(String[] args) {
        List<String> list = new ArrayList<>();
        for (String arg : args) {
            // A single argument may hold several words, so "MENU DPAD_DOWN" in one quoted argument
            // gives two keys.
            list.addAll(Arrays.asList(arg.trim().split("\\s+")));
        }
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String arg = list.get(i);
            if (arg.isEmpty()) continue;
            // Only --boot takes no value; every other --name takes the next item as its value,
            // e.g. --seconds 20 sets start.seconds=20.
            if (arg.equals("--boot")) System.setProperty("start.boot", "true");
            else if (arg.startsWith("--")) System.setProperty("start." + arg.substring(2), list.get(++i));
            else keys.append(arg).append(' ');
        }
        // Keys are joined by single spaces, which start() splits on.
        System.setProperty("start.keys", keys.toString().trim());
        // Run through JUnit so that the Robolectric runner builds the sandbox; the properties set
        // above are read inside it.
        Result result = new JUnitCore().run(StartHarness.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The length in ms of every media source the app opens, as a device's decoder would find it. */
    private static final int MEDIA_LENGTH = 15000;

    private File out;
    private int toasts;
    private Activity current;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private int shots;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Frames follow the looper's clock, so an endless ticker can't hold the looper.
        ShadowChoreographer.setPaused(true);
        // The host's part: alarms fire when the clock reaches them; each media source has a length,
        // and a player in a wrong state reports an error as a device's does.
        ShadowAlarmManager.setAutoSchedule(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_LENGTH, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        String data = System.getProperty("start.data");
        Path sandbox = RuntimeEnvironment.getTempDirectory().getBasePath();
        // Copied before the first app() call: with the lazy application, MyApplication is created
        // only then, so it finds the saved files and preferences.
        if (data != null && new File(data).isDirectory()) {
            copyTree(new File(data).toPath(), sandbox);
        }
        // The app's storage has the free space of this machine's disk.
        ShadowStatFs.registerStats(sandbox.toFile(), blocks(sandbox.toFile().getTotalSpace()),
                blocks(sandbox.toFile().getFreeSpace()), blocks(sandbox.toFile().getUsableSpace()));
        String server = System.getProperty("start.server");
        if (server != null) {
            app.net.RetrofitManager.setOverrideHost(server);
            // Both registration hosts point to the given server, so neither falls back to another
            // host.
            RegisterActivity.primaryHost = RegisterActivity.backupHost = server;
        }
        // A TV is driven by its remote control, not touched: its windows are not in touch mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Intent launch = app().getPackageManager()
                .getLaunchIntentForPackage(app().getPackageName());
        if (Boolean.getBoolean("start.boot")) {
            // After a boot Android sends BOOT_COMPLETED to the receivers of the manifest.
            System.out.println("BOOT");
            app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            shadowOf(Looper.getMainLooper()).idle();
            // The boot receiver is expected to start an activity; that activity is launched in
            // place of the launcher's.
            launch = shadowOf(app()).getNextStartedActivity();
        }
        current = launch(launch);
        run(Integer.parseInt(System.getProperty("start.seconds", "10")) * 1000);
        String keys = System.getProperty("start.keys", "");
        String[] list = keys.isEmpty() ? new String[0] : keys.split(" ");
        for (int i = 0; i < list.length; i++) {
            String key = list[i].split("@")[0];
            press(key);
            // The wait after a key comes from the @N of the key after it, e.g. "MENU
            // DPAD_CENTER@300ms" waits 300 ms after MENU; otherwise 2000 ms.
            run(i + 1 < list.length && list[i + 1].contains("@") ? Integer.parseInt(list[i + 1].replaceAll(".*@|ms", "")) : 2000);
            // ':' becomes '-' in the file name, e.g. shot-03-BACK-long.png.
            screenshot(key.replace(':', '-'));
        }
        // Runs in steps of at most 5 s, e.g. --then 12 runs 5, 5 and 2 s with three screenshots.
        for (int left = Integer.parseInt(System.getProperty("start.then", "0")); left > 0; left -= 5) {
            run(Math.min(5, left) * 1000);
            screenshot("then");
        }
        screenshot("end");
        if (data != null) {
            // Cleared first, so files the app deleted during the run do not come back on the next
            // run.
            deleteTree(new File(data).toPath());
            copyTree(sandbox, new File(data).toPath());
            System.out.println("DATA saved to " + data);
        }
    }

    private static int blocks(long bytes) {
        // Large disks are clamped to Integer.MAX_VALUE blocks instead of wrapping negative in the
        // int cast.
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Resolved as a string, so from and to need not share a file system provider.
                Path target = to.resolve(from.relativize(path).toString());
                // walk lists a directory before its contents, so each directory exists before its
                // files are copied.
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> paths = Files.walk(root)) {
            // Reverse order puts children before their parents, so each directory is empty when it
            // is deleted.
            for (Path path : (Iterable<Path>) paths.sorted(java.util.Comparator.reverseOrder())::iterator) {
                Files.delete(path);
            }
        }
    }

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Starts the activity, or, for a single-task/top one already running, gives it the intent. */
    private Activity launch(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        // A standard activity always gets a new instance; the other modes reuse a running one,
        // matched by class name.
        if (app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
            for (ActivityController<? extends Activity> running : activities) {
                if (running.get().getClass().getName().equals(name)) {
                    System.out.println("NEW INTENT " + name);
                    // The reused activity gets onNewIntent and becomes current, but keeps its
                    // place in activities.
                    return running.newIntent(intent).get();
                }
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        System.out.println("START " + name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        activities.add(controller);
        return controller.setup().get();
    }

    /** Destroys the activities that finished, as Android does; the last running one is shown. */
    private void destroyFinished() {
        for (Iterator<ActivityController<? extends Activity>> it = activities.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                // Removed through the iterator, because the list is being iterated.
                it.remove();
                System.out.println("DESTROY " + controller.get().getClass().getName());
                controller.pause().stop().destroy();
            }
        }
        // The last activity in start order is taken as the one shown.
        if (current.isFinishing() && !activities.isEmpty()) {
            current = activities.get(activities.size() - 1).get();
        }
    }

    /** Creates a started service once and gives it each start, as Android does. */
    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                System.out.println("SERVICE " + name);
                controller = Robolectric.buildService(type, intent).create();
                services.put(name, controller);
            }
            // Each start of an existing service reaches the same controller, so onCreate runs once
            // per service.
            controller.withIntent(intent).startCommand(0, services.size());
        } catch (Exception e) {
            // A service that cannot be built or started is reported, and the run goes on.
            System.out.println("SERVICE failed " + intent + ": " + e);
        }
    }

    /** Runs the main looper for the given ms, in step with the wall clock, and prints the toasts shown. */
    private void run(long millis) throws Exception {
        // The sandbox's clocks are Robolectric's, so the steps are counted: 100 ms of the looper
        // for each 100 ms of sleep.
        for (long left = millis; left > 0; left -= 100) {
            // Steps of 100 ms, the last one shorter: 250 ms runs 100, 100 and 50.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
            Thread.sleep(Math.min(100, left));
            List<Toast> shown = shadowOf(app()).getShownToasts();
            // toasts counts the toasts already printed, so each toast is printed once.
            for (; toasts < shown.size(); toasts++) {
                System.out.println("TOAST " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
            }
            // Only activities started by current are followed; intents without a component are
            // skipped.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = launch(next);
            }
            destroyFinished();
            Intent service;
            // Drains every service started during this step.
            while ((service = shadowOf(app()).getNextStartedService()) != null) {
                startService(service);
            }
        }
    }

    /**
     * The windows that show, from the back to the front: as Android layers them, dialogs over the
     * activities and popup windows over those (by window type), and a later window over an earlier one.
     */
    private static List<View> windows() {
        List<View> windows = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown()) windows.add(root);
        }
        // List.sort is stable, so windows of one type keep their order from getWindowViews.
        windows.sort(java.util.Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        return windows;
    }

    /** The window in front that takes focus, which gets the keys. */
    private static View front() {
        View front = null;
        for (View root : windows()) {
            // The last focusable window in layer order wins, so a not-focusable overlay does not
            // take the keys.
            if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) front = root;
        }
        return front;
    }

    /**
     * Presses a key on the window in front. NAME:long holds it 1 s: as Android does, the key repeats
     * from the repeat timeout on, the first repeat flagged as a long press. The window that took the
     * down gets the up, cancelled if another window came in front meanwhile.
     */
    private void press(String key) throws Exception {
        int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + key.split(":")[0]);
        System.out.println("KEY " + key);
        View root = front();
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0);
        deliver(root, down);
        // Repeats that fit in 1 s: a 500 ms timeout and a 50 ms delay give 1 + 500/50 = 11
        // repeats, the last at 1000 ms.
        int repeats = key.endsWith(":long") ? 1 + (1000 - ViewConfiguration.getKeyRepeatTimeout()) / ViewConfiguration.getKeyRepeatDelay() : 0;
        for (int repeat = 1; repeat <= repeats; repeat++) {
            run(repeat == 1 ? ViewConfiguration.getKeyRepeatTimeout() : ViewConfiguration.getKeyRepeatDelay());
            // Repeating stops once another window is in front; the up below is then cancelled.
            if (front() != root) break;
            deliver(root, KeyEvent.changeTimeRepeat(down, SystemClock.uptimeMillis(), repeat, repeat == 1 ? KeyEvent.FLAG_LONG_PRESS : 0));
        }
        deliver(root, KeyEvent.changeTimeRepeat(KeyEvent.changeAction(down, KeyEvent.ACTION_UP),
                SystemClock.uptimeMillis(), 0, front() == root ? 0 : KeyEvent.FLAG_CANCELED));
        // The focus is read after the key, from the window in front at that point.
        View focused = front().findFocus();
        if (focused != null && focused.getId() != View.NO_ID) {
            System.out.println("FOCUS " + focused.getResources().getResourceEntryName(focused.getId()));
        }
    }

    private static void deliver(View root, KeyEvent event) {
        // Only an unhandled down moves the focus, so a key's up never moves it a second time.
        if (!root.dispatchKeyEvent(event) && event.getAction() == KeyEvent.ACTION_DOWN) {
            moveFocus(root, event.getKeyCode());
        }
    }

    /** Focus navigation of an unhandled DPAD key, as ViewRootImpl does it. */
    private static void moveFocus(View root, int keyCode) {
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            default: return;
        }
        View focused = root.findFocus();
        if (focused == null) {
            // With nothing focused, a DPAD key only restores the default focus and does not move
            // it.
            root.restoreDefaultFocus();
            return;
        }
        View next = focused.focusSearch(direction);
        // focusSearch gives null or the same view at the edge of the layout; the focus then stays.
        if (next != null && next != focused) {
            next.requestFocus(direction);
        }
    }

    /** Draws every window that shows from the back to the front, each placed by its gravity and offsets as the window manager does. */
    private void screenshot(String name) throws Exception {
        View root = current.getWindow().getDecorView();
        // At least 1×1, because createBitmap rejects a zero size, e.g. before the decor view is
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect screen = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), at = new Rect();
        for (View window : windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            // Each window is placed in the screen by its gravity and x/y offsets at its own
            // laid-out size.
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), screen, params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        // shots numbers the files in order, shot-00, shot-01 and so on.
        File file = new File(out, String.format("shot-%02d-%s.png", shots++, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("SCREENSHOT " + file + " (" + current.getClass().getSimpleName() + ")");
    }
}
