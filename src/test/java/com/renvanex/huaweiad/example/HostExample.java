/*
 * Runs a script of text commands against one HuaweiAdInterface inside a Robolectric test, acting
 * as both the host app and Android. run() builds a game activity, initialises the plugin with it,
 * then reads the file named by the "script" system property. For each line it skips blanks and "#"
 * lines, echoes the line, dispatches it through command() and prints any exception instead of
 * stopping. After every command settle() drains the main looper, prints new plugin results and
 * builds the plug-in activities that were started. The activities list is the shared state: roots,
 * find and answerPermissions search it from its newest entry.
 */
package com.renvanex.huaweiad.example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.renvanex.huaweiad.HuaweiAdInterface;
import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.feature.protocol.YFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the ymnsdk host's part, and Android's, for a script of commands (see README.md):
 * mvn test -Dtest=HostExample -Dscript=example/demo.txt
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * One instance serves the whole script, so any state the plugin keeps carries over from one
     * command to the next.
     */
    private final HuaweiAdInterface plugin = new HuaweiAdInterface();
    /**
     * Activities in the order they were built, with the game at index 0; entries are never
     * removed, so finished ones stay here and roots skips them.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * The result log only grows during the run, so this counts the entries already printed and
     * settle prints from here on.
     */
    private int resultsShown;

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        activities.add(game);
        // Gives "meta" commands a bundle to write into before the plugin is initialised.
        game.getApplicationInfo().metaData = new Bundle();
        plugin.onInit(game);
        plugin.onContextChanged(game);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "example/demo.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // The whole line goes along as well, so "meta" can keep the spaces inside its
                // value.
                command(line.split("\\s+"), line);
            } catch (InvocationTargetException e) {
                System.out.println("error " + e.getCause());
            } catch (Exception e) {
                System.out.println("error " + e);
            }
            // This runs after a failed command too, so callbacks posted before the failure still
            // print.
            settle();
        }
    }

    private void command(String[] words, String line) throws Exception {
        switch (words[0]) {
            case "meta":
                // With a split limit of 3, "meta key some value" gives ["meta", "key", "some
                // value"], so the stored value keeps its inner spaces.
                activities.get(0).getApplicationInfo().metaData.putString(words[1], line.split("\\s+", 3)[2]);
                break;
            case "call":
                // Every remaining word becomes one String argument, so "call f a b" looks for a
                // two-argument function named f.
                call(words[1], Arrays.copyOfRange(words, 2, words.length));
                break;
            case "resume":
                plugin.onResume();
                break;
            case "start":
                // A name that is not an Activity subclass makes asSubclass throw, and run prints
                // that as an error.
                show(Class.forName("com.renvanex.huaweiad.ui." + words[1]), new Intent());
                break;
            case "tap":
                View view = find(words[1]);
                if (view == null) {
                    System.out.println("error no shown view " + words[1]);
                } else {
                    view.performClick();
                }
                break;
            case "grant":
            case "deny":
                answerPermissions(words[0].equals("grant"));
                break;
            case "wait":
                // The sleep passes real time; idleFor then moves the looper's clock ahead, so
                // "wait 3000" runs main-thread posts due within the next 3 s.
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1])));
                break;
            case "screen":
                for (View root : roots()) {
                    print(root, 0);
                }
                break;
            default:
                System.out.println("error unknown command " + words[0]);
        }
    }

    /** The host picks the @YFunction method by name and argument count. */
    private void call(String name, Object[] args) throws Exception {
        // getMethods lists only public methods, inherited ones included.
        for (Method method : HuaweiAdInterface.class.getMethods()) {
            YFunction function = method.getAnnotation(YFunction.class);
            // Matching uses the annotation's name, not the Java name, and the first match wins.
            // Every argument is a String, so a method with other parameter types fails in invoke.
            if (function != null && function.name().equals(name) && method.getParameterCount() == args.length) {
                method.invoke(plugin, args);
                return;
            }
        }
        System.out.println("error no function " + name + " with " + args.length + " arguments");
    }

    /** Runs the main looper until idle, printing each result and each started activity. */
    private void settle() throws Exception {
        // Loops because building a started activity can post more work and start further
        // activities.
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> results = ShadowLog.getLogsForTag(YmnPluginWrapper.RESULT_TAG);
            for (; resultsShown < results.size(); resultsShown++) {
                System.out.println("result " + results.get(resultsShown).msg);
            }
            // Taking the intent removes it from the queue, so each start is handled once.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started == null) {
                return;
            }
            if (started.getComponent() == null) {
                continue; // the system's permission request, answered by grant or deny
            }
            String name = started.getComponent().getClassName();
            System.out.println("started " + name);
            // Only the plug-in's own activities are built; any other start is just printed.
            if (name.startsWith("com.renvanex.huaweiad.")) {
                show(Class.forName(name), started);
            }
        }
    }

    private void show(Class<?> activityClass, Intent intent) {
        // setup runs create, start and resume; the focus change gives the activity window focus as
        // a foreground screen would have.
        activities.add(Robolectric.buildActivity(activityClass.asSubclass(Activity.class), intent)
                .setup().windowFocusChanged(true).get());
    }

    private void answerPermissions(boolean grant) {
        // Goes newest first, so the newest activity that has a recorded request gets the answer.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                // Left as zeros, the array means PERMISSION_GRANTED for every permission; a denial
                // fills it with -1, PERMISSION_DENIED. Granting also records the permissions, so
                // later permission checks succeed.
                int[] results = new int[request.requestedPermissions.length];
                if (grant) {
                    shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                } else {
                    Arrays.fill(results, -1);
                }
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return;
            }
        }
        System.out.println("error no permission request");
    }

    /** The newest showing dialog, else the plug-in's windows and the current activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // While a dialog shows, only its content is searched and printed.
            roots.add(dialog.findViewById(android.R.id.content));
            return roots;
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // DecorView roots belong to activities and dialogs, which are covered elsewhere, so
            // only windows added directly through the WindowManager remain.
            if (!root.getClass().getSimpleName().equals("DecorView")) {
                roots.add(root);
            }
        }
        // Adds the content of the newest activity that is not finishing, and of no other activity.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                roots.add(activities.get(i).findViewById(android.R.id.content));
                break;
            }
        }
        return roots;
    }

    private View find(String idName) {
        // getIdentifier returns 0 for a name the app does not define.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (View root : roots()) {
            View view = root.findViewById(id);
            // isShown also needs every ancestor visible, and roots are tried in order, so a
            // matching view in a showing dialog wins.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private void print(View view, int depth) {
        // An INVISIBLE or GONE view is left out together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        // App resource ids carry package byte 0x7f in the top 8 bits: 0x7f0a0012 >>> 24 is 0x7f.
        // The > 0 test drops NO_ID (-1), and framework ids print no name except content.
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            line.append(" ").append(view.getResources().getResourceEntryName(view.getId()));
        } else if (view.getId() == android.R.id.content) {
            line.append(" content");
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append("\"");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level adds two spaces of indent, so a child of the root prints at depth 1.
                print(((ViewGroup) view).getChildAt(i), depth + 1);
            }
        }
    }
}
