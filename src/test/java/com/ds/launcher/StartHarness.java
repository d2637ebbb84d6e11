package com.ds.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app in Robolectric as Android would: the manifest's Application, then its launcher
 * activity (following the activities it starts), runs the main looper in step with the clock,
 * delivers the given key presses one by one and saves a PNG of the screen after each key and at the
 * end. Not a test: run it with the README's start command.
 *
 * Arguments: [--seconds N] [--server http://127.0.0.1:PORT/] [--out DIR] [--data DIR] [--then N] [KEY ...],
 * where KEY is a KeyEvent name without KEYCODE_ (MENU, DPAD_DOWN, ENTER, BACK, 0..9 ...); --then runs N
 * more seconds after the keys, with a screenshot every 5 seconds. A DPAD key that no
 * view takes moves the focus, as Android's view root does. --data keeps the app's data (its files,
 * preferences and storage) in DIR between runs: loaded before the Application starts, saved at the end.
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
            list.addAll(Arrays.asList(arg.trim().split("\\s+")));
        }
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String arg = list.get(i);
            if (arg.isEmpty()) continue;
            if (arg.startsWith("--")) System.setProperty("start." + arg.substring(2), list.get(++i));
            else keys.append(arg).append(' ');
        }
        System.setProperty("start.keys", keys.toString().trim());
        Result result = new JUnitCore().run(StartHarness.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private File out;
    private Activity current;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private int shots;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Frames follow the looper's clock, so an endless ticker can't hold the looper.
        ShadowChoreographer.setPaused(true);
        out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        String data = System.getProperty("start.data");
        Path sandbox = RuntimeEnvironment.getTempDirectory().getBasePath();
        if (data != null && new File(data).isDirectory()) {
            copyTree(new File(data).toPath(), sandbox);
        }
        // The app's storage has the free space of this machine's disk.
        ShadowStatFs.registerStats(sandbox.toFile(), blocks(sandbox.toFile().getTotalSpace()),
                blocks(sandbox.toFile().getFreeSpace()), blocks(sandbox.toFile().getUsableSpace()));
        String server = System.getProperty("start.server");
        if (server != null) {
            app.net.RetrofitManager.setOverrideHost(server);
            RegisterActivity.primaryHost = RegisterActivity.backupHost = server;
        }
        // A TV is driven by its remote control, not touched: its windows are not in touch mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Intent launch = app().getPackageManager()
                .getLaunchIntentForPackage(app().getPackageName());
        current = launch(launch);
        run(Integer.parseInt(System.getProperty("start.seconds", "10")));
        String keys = System.getProperty("start.keys", "");
        for (String key : keys.isEmpty() ? new String[0] : keys.split(" ")) {
            press(key);
            run(2);
            screenshot(key);
        }
        for (int left = Integer.parseInt(System.getProperty("start.then", "0")); left > 0; left -= 5) {
            run(Math.min(5, left));
            screenshot("then");
        }
        screenshot("end");
        if (data != null) {
            deleteTree(new File(data).toPath());
            copyTree(sandbox, new File(data).toPath());
            System.out.println("DATA saved to " + data);
        }
    }

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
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
        if (app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
            for (ActivityController<? extends Activity> running : activities) {
                if (running.get().getClass().getName().equals(name)) {
                    System.out.println("NEW INTENT " + name);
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
                it.remove();
                System.out.println("DESTROY " + controller.get().getClass().getName());
                controller.pause().stop().destroy();
            }
        }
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
            controller.withIntent(intent).startCommand(0, services.size());
        } catch (Exception e) {
            System.out.println("SERVICE failed " + intent + ": " + e);
        }
    }

    /** Runs the main looper for the given seconds, in step with the wall clock. */
    private void run(int secs) throws Exception {
        // The sandbox's clocks are Robolectric's, so the steps are counted: 100 ms of the looper
        // for each 100 ms of sleep.
        for (int step = 0; step < secs * 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = launch(next);
            }
            destroyFinished();
            Intent service;
            while ((service = shadowOf(app()).getNextStartedService()) != null) {
                startService(service);
            }
        }
    }

    private void press(String name) {
        int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("KEY " + name);
        boolean toDialog = dialog != null && dialog.isShowing();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, keyCode);
            boolean handled = toDialog ? dialog.dispatchKeyEvent(event) : current.dispatchKeyEvent(event);
            if (!handled && action == KeyEvent.ACTION_DOWN) {
                moveFocus((toDialog ? dialog.getWindow() : current.getWindow()).getDecorView(), keyCode);
            }
        }
        View focused = (toDialog ? dialog.getWindow() : current.getWindow()).getDecorView().findFocus();
        if (focused != null && focused.getId() != View.NO_ID) {
            System.out.println("FOCUS " + focused.getResources().getResourceEntryName(focused.getId()));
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
            root.restoreDefaultFocus();
            return;
        }
        View next = focused.focusSearch(direction);
        if (next != null && next != focused) {
            next.requestFocus(direction);
        }
    }

    private void screenshot(String name) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File file = new File(out, String.format("shot-%02d-%s.png", shots++, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("SCREENSHOT " + file + " (" + current.getClass().getSimpleName() + ")");
    }
}
