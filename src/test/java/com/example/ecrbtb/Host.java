package com.example.ecrbtb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.server.B2BServer;
import com.pgyersdk.update.PgyUpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does the host's part for the app under Robolectric, as Android would: runs the server
 * replacement, creates the services and activities that the app asks for, keeps the activity
 * stack with its lifecycle and results, and lets the main looper and background work run until
 * the app asks for nothing more.
 */
public class Host {
    /**
     * One entry of the activity stack. caller is set only for starts made for a result, and
     * requestCode is -1 otherwise.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Screen caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    public static B2BServer server;
    /**
     * These lists are static and outlive a single test, so stop() must empty them.
     */
    private static final List<Screen> stack = new ArrayList<>();
    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** Every screen reached, and every intent that leaves the app, in order. */
    public static final List<String> reached = new ArrayList<>();
    /** Intents that no activity of the app answers (dial, share, installer, browser). */
    public static final List<Intent> outside = new ArrayList<>();
    /** Where each screen reached is drawn as a PNG, or null; each is also printed with its texts then. */
    public static File pictures;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the server replacement and points the b2b_preference hosts at it. */
    public static B2BServer startServer() throws IOException {
        server = B2BServer.start();
        // commit() writes synchronously, so initBaseUrl below already reads the server's URL.
        app().getSharedPreferences(BaseBiz.PREFERENCE, 0).edit()
                .putString("api_url", server.url())
                .putString("base_url", server.url())
                .commit();
        MyApplication.getInstance().initBaseUrl();
        // The Retrofit client is rebuilt so later calls go to the new base URL.
        RetrofitClient.resetInstance(app());
        return server;
    }

    /** Ends every screen and service and stops the server. */
    public static void stop() {
        // Screens end from the top down, as Android would finish a task.
        for (int i = stack.size() - 1; i >= 0; i--) {
            destroy(stack.get(i).controller);
        }
        stack.clear();
        for (ServiceController<? extends Service> service : services) service.destroy();
        services.clear();
        reached.clear();
        outside.clear();
        pictures = null;
        // Clears the static release record so it does not carry over into the next test.
        PgyUpdateManager.setReleaseRecord(null);
        if (server != null) server.stop();
        server = null;
    }

    /** Launches a screen as the launcher or another app would, then settles. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        if (intent == null) intent = new Intent();
        intent.setClass(app(), cls);
        // Request code -1: a launched screen has no caller to return a result to.
        start(intent, null, -1);
        settle();
        return (T) current();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, null);
    }

    /** The screen on top, or null. */
    public static Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public static List<Activity> screens() {
        List<Activity> list = new ArrayList<>();
        for (Screen screen : stack) list.add(screen.controller.get());
        return list;
    }

    /**
     * Runs what the app asked for until nothing is left: posted main-thread work, started services
     * and activities, finished activities, requests in flight and IntentService work.
     */
    public static void settle() {
        // The 30 s deadline bounds endless work such as repeating animations; when it passes,
        // settle returns without failing.
        long deadline = System.currentTimeMillis() + 30000;
        int quiet = 0;
        // Eight quiet rounds in a row are needed, because OkHttp threads can post results back to
        // the main looper after a round that looked idle.
        while (quiet < 8 && System.currentTimeMillis() < deadline) {
            boolean busy = false;
            shadowOf(Looper.getMainLooper()).idle();
            busy |= startServices();
            busy |= startActivities();
            busy |= endFinished();
            Dispatcher dispatcher = RetrofitClient.getInstance(app()).getClient().dispatcher();
            if (dispatcher.runningCallsCount() > 0 || dispatcher.queuedCallsCount() > 0) busy = true;
            for (ServiceController<? extends Service> service : services) {
                if (service.get() instanceof IntentService && !shadowOf(service.get()).isStoppedBySelf()) busy = true;
            }
            // Work posted during this round keeps it busy.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) busy = true;
            quiet = busy ? 0 : quiet + 1;
            try {
                // A short sleep lets background threads make progress between rounds.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets the given time pass on the main looper (delayed messages become due), then settles. */
    public static void advance(long millis) {
        // Runs the delayed messages that fall due within millis, then whatever they start.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    private static boolean startServices() {
        boolean started = false;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            started = true;
            // An implicit service intent is drained and counts as work, but it is not started.
            if (intent.getComponent() == null) continue;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
                services.add(controller);
                // startId = list size, so each started service gets a distinct, increasing id.
                controller.startCommand(0, services.size());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return started;
    }

    private static boolean startActivities() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app()).getNextStartedActivityForResult()) != null) started.add(next);
        // Drained so the same starts are not seen again through this second list.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the same intents, listed twice by Robolectric
        }
        // The requests are drained newest first; reversing starts them in the order the app asked,
        // so the last one ends on top.
        Collections.reverse(started);
        // Every request drained here came from the screen that is on top now.
        Screen caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        for (ShadowActivity.IntentForResult request : started) {
            start(request.intent, caller, request.requestCode);
        }
        return !started.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent, Screen caller, int requestCode) {
        // An intent with no component is not resolved to an app activity; it is only recorded.
        if (intent.getComponent() == null) {
            outside.add(intent);
            reached.add("outside: " + intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) destroy(stack.get(i).controller);
            stack.clear();
            // The cleared task leaves no caller to take a result.
            caller = null;
        }
        if (isSingleTask(intent)) {
            for (int i = 0; i < stack.size(); i++) {
                Screen screen = stack.get(i);
                if (screen.controller.get().getClass() != cls || screen.controller.get().isFinishing()) continue;
                // an instance is there already: the screens above it end and it gets the intent
                while (stack.size() > i + 1) destroy(stack.remove(stack.size() - 1).controller);
                screen.controller.newIntent(intent);
                // A finish() called in onNewIntent leaves the screen for endFinished instead.
                if (!screen.controller.get().isFinishing()) screen.controller.restart().resume();
                reached.add(cls.getSimpleName());
                return;
            }
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The screen below pauses before the new one is set up and stops after it, in Android's
        // order.
        if (below != null && !below.controller.get().isFinishing()) below.controller.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // A negative requestCode means a plain start, so no result is handed back.
        stack.add(new Screen(controller, requestCode >= 0 ? caller : null, requestCode));
        if (below != null && !below.controller.get().isFinishing()) below.controller.stop();
        reached.add(cls.getSimpleName());
        if (pictures != null) show(controller.get());
    }

    /** Prints the screen with its texts and draws it under pictures. */
    public static void show(Activity activity) {
        // Posted layout work runs first, so the text dump and the picture show the laid-out
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(describe(activity));
        try {
            // The number is the count of screens reached, e.g. "03-LoginActivity.png".
            snapshot(activity, new File(pictures, String.format("%02d-%s.png", reached.size(), activity.getClass().getSimpleName())));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isSingleTask(Intent intent) {
        try {
            return app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            // An activity the package manager does not know is treated as a standard launch.
            return false;
        }
    }

    /** Ends the screens that finished, hands results back and resumes the screen below. */
    private static boolean endFinished() {
        boolean ended = false;
        // Walking from the top keeps the indices not yet visited valid as entries are removed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            // A screen destroyed some other way is also taken out of the stack.
            if (!activity.isFinishing() && !activity.isDestroyed()) continue;
            ended = true;
            boolean top = i == stack.size() - 1;
            stack.remove(i);
            destroy(screen.controller);
            // The result goes back only while the caller is still on the stack.
            if (screen.caller != null && stack.contains(screen.caller)) {
                shadowOf(screen.caller.controller.get()).callOnActivityResult(screen.requestCode,
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            // Only the end of the top screen uncovers the one below, which restarts and resumes.
            if (top && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
                if (!below.get().isFinishing()) below.restart().resume();
            }
        }
        return ended;
    }

    private static void destroy(ActivityController<? extends Activity> controller) {
        // A controller already destroyed is left alone, so ending a screen twice is harmless.
        if (controller.get().isDestroyed()) return;
        try {
            controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            // If the lifecycle steps cannot run in order, destroy alone still ends the screen.
            controller.destroy();
        }
    }

    /** The screen's name and the texts that it shows, with those of a dialog on top of it. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("== ").append(activity.getClass().getSimpleName()).append(" ==\n");
        texts(activity.getWindow().getDecorView(), out);
        // This is the latest showing dialog, whichever screen opened it.
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("[dialog]\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** The visible texts under a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.append(text.toString().trim()).append('\n');
            else if (((TextView) view).getHint() != null) out.append('(').append(((TextView) view).getHint()).append(")\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    /** The dialog on top, or null when none shows. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Clicks the first visible view under root whose text is the given one; false if none. */
    public static boolean clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) return false;
        view.performClick();
        settle();
        return true;
    }

    public static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // The match is exact on the trimmed text, depth first, and the first hit wins.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws the screen's window into a PNG file. */
    public static void snapshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Sizes are at least 1, because a bitmap of zero width or height cannot be created.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
