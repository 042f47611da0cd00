/*
 * Drives the app inside Robolectric the way its surrounding hosts would. start() seeds the device
 * identity, a permission and two downloaded files, launches MainActivity and settles. Each script
 * line goes through run(), which picks a handler by its first word (Flutter, APICloud, uni
 * mini-program, ad adapter, push, link, click, screen start, result or wait) and then calls
 * settle(). settle() idles the main looper and two background pools until they go quiet, while
 * screens() turns queued starts, result requests, broadcasts and finishing screens into log lines
 * and keeps the screen stack. Every handler reports through log(), and since() returns what one
 * line produced.
 */
package com.alnelia.www.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alnelia.www.MainActivity;
import com.bumptech.glide.RequestBuilder;
import com.taobao.weex.WXSDKEngine;
import com.jalrevik.flutter_gromore.utils.ThreadUtils;
import com.mob.moblink.MobLink;
import com.mob.pushsdk.MobPush;
import com.uzmap.pkg.EntranceActivity;

import io.dcloud.feature.sdk.DCUniMPActivity;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the hosts' part for the app under Robolectric: it launches MainActivity, runs script lines
 * (one call each) and prints every reply, event, callback, broadcast and started screen. Every line
 * it prints is also kept in {@link #out}.
 */
public class Host {
    /** The device's identity, as a phone would report it. */
    public static final String ANDROID_ID = "5d9f2c7a1e3b4a60";
    /**
     * The IMEI that start() gives the TelephonyManager shadow as the device id.
     */
    public static final String IMEI = "864513040123456";

    /**
     * Holds every logged line in order; log() and since() both lock on this list while they touch
     * it.
     */
    public final List<String> out = new ArrayList<>();
    /** Every screen launched, in order, finished ones too. */
    public final List<Activity> launched = new ArrayList<>();
    /**
     * Where log() also echoes each line; when it is null, lines are kept only in out.
     */
    private final PrintStream print;
    /**
     * The tracked screens, oldest first. launch() moves a reused screen to the end and screens()
     * drops finishing ones, so the last live entry is the top screen.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Pending result requests, each a pair of the started intent and the activity that asked;
     * result() answers the newest first, like a stack.
     */
    private final List<Object[]> forResult = new ArrayList<>();
    /**
     * How many of Robolectric's broadcast intents have already been printed, so screens() prints
     * each broadcast once.
     */
    private int broadcastsSeen;
    /**
     * The next platform view id; view() uses it and then increments it, so ids run 0, 1, 2 and so
     * on.
     */
    private int viewIds;
    /**
     * Created by the first "adapter" line and then reused, so adapter instances and their reported
     * native ads carry over between lines.
     */
    private Mediation mediation;
    /**
     * The eventKey of the latest Flutter event that carried one; flutter lines put it in place of
     * $eventKey. Until such an event arrives it stays empty.
     */
    private String lastEventKey = "";

    public Host(PrintStream print) {
        this.print = print;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets up the device and launches the app's start. */
    public Host start() {
        Application app = app();
        // Seeds Settings.Secure so code that reads ANDROID_ID gets the constant above.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        // Installs from unknown sources start out disallowed; result() allows them once the user
        // answers OK on the manage-unknown-app-sources screen.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        try {
            // The phone's storage holds a downloaded update; scripts name it /sdcard/Download/update.apk,
            File download = new File(Environment.getExternalStorageDirectory(), "Download");
            download.mkdirs();
            Files.write(new File(download, "update.apk").toPath(), new byte[]{'P', 'K', 3, 4});
            // and a downloaded mini-program: /sdcard/Download/__UNI__DEMO.wgt
            try (ZipOutputStream wgt = new ZipOutputStream(new FileOutputStream(new File(download, "__UNI__DEMO.wgt")))) {
                // The archive gets a single manifest.json entry that gives the mini-program's id,
                // name and version.
                wgt.putNextEntry(new ZipEntry("manifest.json"));
                wgt.write("{\"id\":\"__UNI__DEMO\",\"name\":\"demo\",\"version\":{\"name\":\"1.0.2\",\"code\":\"102\"}}".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Any I/O failure aborts start() instead of going on with the files half written.
            throw new IllegalStateException(e);
        }
        // The listener is set before the launch, so mini-program events raised while MainActivity
        // starts are logged too.
        listenToMiniPrograms();
        launch(new Intent(app, MainActivity.class));
        // Settling here runs MainActivity's posted work, and any screens it starts, before start()
        // returns.
        settle();
        // Returns this, so construction and start chain as ExampleRunner does.
        return this;
    }

    public void log(String line) {
        synchronized (out) {
            out.add(line);
        }
        // A null stream turns off echoing; the line is still stored.
        if (print != null) {
            print.println(line);
        }
    }

    /** Lines printed since {@code from}, joined. */
    public String since(int from) {
        // from must lie between 0 and out.size(); otherwise subList throws
        // IndexOutOfBoundsException.
        synchronized (out) {
            return String.join("\n", out.subList(from, out.size()));
        }
    }

    /**
     * Blank lines and lines whose trimmed text starts with # are skipped. Each other line runs
     * trimmed and in order, and run() logs any failure, so one bad line does not stop the script.
     */
    public void runScript(List<String> lines) {
        for (String line : lines) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                run(line.trim());
            }
        }
    }

    /** Runs one script line and lets the app settle; returns what it printed. */
    public String run(String line) {
        // from is taken before the "> " echo, so the returned text starts with the echoed command.
        int from = out.size();
        log("> " + line);
        // The limit of 4 keeps the tail whole: for the line flutter ch m {"a": 1}, parts[3] is
        // {"a": 1}, spaces included.
        String[] parts = line.split(" ", 4);
        try {
            switch (parts[0]) {
                case "flutter":
                    // $eventKey in the arguments becomes the key of the last event seen, or an
                    // empty string before any event.
                    flutter(parts[1], parts[2], parts.length > 3 ? parse(parts[3].replace("$eventKey", lastEventKey)) : null);
                    break;
                case "view":
                    // The arguments are re-cut from the first occurrence of parts[2]. So in view t
                    // {"a": 1, "b": 2} the JSON stays whole, although the split broke it at its
                    // spaces.
                    view(parts[1], parts.length > 2 ? parse(line.substring(line.indexOf(parts[2]))) : null);
                    break;
                case "activity":
                    activity(parts[1], parts.length > 2 ? line.substring(line.indexOf(parts[2])) : "{}");
                    break;
                case "result":
                    // Any word other than ok answers RESULT_CANCELED.
                    result("ok".equals(parts[1]) ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                    break;
                case "apicloud":
                    apicloud(parts[1], parts[2], parts.length > 3 ? parts[3] : "{}");
                    break;
                case "moblink":
                    moblink(parts[1], parts.length > 2 ? line.substring(line.indexOf(parts[2])) : "{}");
                    break;
                case "example":
                    example(parts[1]);
                    break;
                case "adapter":
                    String[] adapter = line.split(" ", 4);
                    if (mediation == null) {
                        mediation = new Mediation(this);
                    }
                    // The adapter acts on the current top screen.
                    mediation.run(adapter[1], adapter[2], new JSONObject(adapter.length > 3 ? adapter[3] : "{}"), top());
                    break;
                case "unimp":
                    DCUniMPSDK.getInstance().sendNativeEvent(parts[1], parts[2], JSON.parse(parts.length > 3 ? parts[3] : "{}"));
                    break;
                case "uni":
                    uni(parts[1], parts[2], JSON.parseObject(parts.length > 3 ? parts[3] : "{}"));
                    break;
                case "push":
                    push(parts[1], parts.length > 2 ? line.substring(line.indexOf(parts[2])) : "{}");
                    break;
                case "click":
                    click(line.substring("click ".length()));
                    break;
                case "wait":
                    // Advances the main looper's clock by the given milliseconds, so delayed posts
                    // that fall due in that span run.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(parts[1])));
                    break;
                default:
                    log("unknown line: " + line);
            }
        } catch (Exception e) {
            // Every exception from a command becomes a "failed:" line, and the line still settles
            // below.
            log("failed: " + e);
        }
        // Settling after every line lets the lines printed below include the work the command
        // posted, not only its direct output.
        settle();
        return since(from);
    }

    // ---- Flutter: calls as Dart makes them, through the engine's messenger ----

    public FlutterActivity flutterActivity() {
        // Returns the oldest tracked FlutterActivity that is not finishing.
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() instanceof FlutterActivity && !screen.get().isFinishing()) {
                return (FlutterActivity) screen.get();
            }
        }
        throw new IllegalStateException("MainActivity is not running");
    }

    private DartExecutor dart() {
        DartExecutor dart = flutterActivity().getFlutterEngine().getDartExecutor();
        // Each call installs a fresh listener and replaces the previous one. MethodCall messages
        // log as invoke lines, and any other message logs as an event envelope.
        dart.setDartListener(new DartExecutor.DartListener() {
            @Override
            public void onMessage(String channel, Object message) {
                if (message instanceof MethodCall) {
                    MethodCall call = (MethodCall) message;
                    log("invoke " + channel + " " + call.method + " " + json(call.arguments));
                } else {
                    log("event " + channel + " " + envelope(message));
                    // An event envelope is a list whose first element is the event. When that
                    // event is a map with a String eventKey, the key is saved for $eventKey.
                    Object event = message instanceof List ? ((List<?>) message).get(0) : null;
                    if (event instanceof Map && ((Map<?, ?>) event).get("eventKey") instanceof String) {
                        lastEventKey = (String) ((Map<?, ?>) event).get("eventKey");
                    }
                }
            }
        });
        return dart;
    }

    public void flutter(final String channel, final String method, Object args) {
        // The reply goes through envelope(), so a null reply prints as notImplemented.
        dart().handleMessageFromDart(channel, new MethodCall(method, args), reply ->
                log("reply " + channel + "." + method + " " + envelope(reply)));
    }

    /** A platform view, created as Dart creates one; its channel's calls print as they come. */
    public void view(String viewType, Object params) {
        Map<String, Object> args = new HashMap<>();
        args.put("id", viewIds++);
        args.put("viewType", viewType);
        args.put("params", params);
        // Sent as a create call on flutter/platform_views, the same channel and method Dart uses
        // for platform views.
        flutter("flutter/platform_views", "create", args);
    }

    /**
     * A null reply reads as notImplemented, a one-element list as a success whose value prints as
     * JSON, and anything longer as an error built from its first two elements. For example,
     * ["E1","bad",null] prints as error E1 bad.
     */
    private static String envelope(Object reply) {
        if (reply == null) {
            return "notImplemented";
        }
        List<?> list = (List<?>) reply;
        return list.size() == 1 ? json(list.get(0)) : "error " + list.get(0) + " " + list.get(1);
    }

    // ---- APICloud: calls as a script makes them, on the APICloud start ----

    public void apicloud(final String module, final String method, String args) throws Exception {
        EntranceActivity entrance = null;
        // The loop keeps overwriting entrance, so the newest live EntranceActivity wins.
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() instanceof EntranceActivity && !screen.get().isFinishing()) {
                entrance = (EntranceActivity) screen.get();
            }
        }
        // With none running, an EntranceActivity is launched and taken from top(), since launch()
        // appends it as the newest screen.
        if (entrance == null) {
            Intent intent = new Intent(app(), EntranceActivity.class);
            log("started " + describe(intent));
            launch(intent);
            entrance = (EntranceActivity) top();
        }
        // The callback logs err when it is non-null and ret otherwise, together with the end flag.
        entrance.execute(module, method, new JSONObject(args), (ret, err, end) ->
                log("callback " + module + "." + method + " " + (err != null ? "error " + err : ret) + " end=" + end));
    }

    // ---- uni mini-programs: what their scripts do and hear ----

    private void listenToMiniPrograms() {
        // The listener is a static field on DCUniMPSDK, so this replaces any earlier one for the
        // whole app.
        DCUniMPSDK.scriptListener = new DCUniMPSDK.ScriptListener() {
            @Override
            public void onEvent(String appId, String event, Object data) {
                log("mini-program " + appId + " hears " + event + " " + JSON.toJSONString(data));
            }

            @Override
            public void onCallback(String appId, String name, Object data, boolean keepAlive) {
                // MapSortField prints map keys in sorted order, so callback lines come out the
                // same on every run.
                log("mini-program " + appId + " callback " + name + " " + JSON.toJSONString(data, SerializerFeature.MapSortField)
                        + (keepAlive ? " keepAlive" : ""));
            }
        };
    }

    /** A call of the running mini-program: a module's method, or "create" for a component. */
    private void uni(String name, String method, com.alibaba.fastjson.JSONObject args) throws Exception {
        // appId comes from the "appId" extra of the newest live DCUniMPActivity, and stays null
        // when none is running.
        String appId = null;
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() instanceof DCUniMPActivity && !screen.get().isFinishing()) {
                appId = screen.get().getIntent().getStringExtra("appId");
            }
        }
        // Only a registered component name with the method "create" builds a view; everything
        // else, including other methods on a component, goes to callModule.
        if (WXSDKEngine.getComponent(name) != null && "create".equals(method)) {
            View view = DCUniMPSDK.getInstance().createComponent(appId, name, args).getHostView();
            log("component " + name + " " + tree(view));
        } else {
            DCUniMPSDK.getInstance().callModule(appId, name, method, args);
        }
    }

    /** A view and its children, with their ids, texts and visibility. */
    private static String tree(View view) {
        // The output reads like FrameLayout@root[TextView@title "Hi", ImageView gone], with the
        // children listed in brackets and in child order.
        StringBuilder text = new StringBuilder(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            text.append('@').append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            text.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Visible views get no marker; the other two states get " gone" or " invisible".
        text.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible");
        if (view instanceof ViewGroup) {
            List<String> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(tree(((ViewGroup) view).getChildAt(i)));
            }
            text.append(children);
        }
        return text.toString();
    }

    // ---- the user and the outside world ----

    /** A MobLink link that opens the app with this scene. */
    @SuppressWarnings("unchecked")
    private void moblink(String path, String params) throws JSONException {
        // parse() turns a JSON object into a HashMap, so this cast holds whenever params is an
        // object text.
        MobLink.openLink(path, (HashMap<String, Object>) parse(params));
    }

    /** A library's short example. */
    private void example(String className) throws Exception {
        Class.forName("com.alnelia.www.example." + className.substring(className.lastIndexOf('.') + 1) + "Example")
                .getMethod("run", Host.class).invoke(null, this);
    }

    /** A MobPush message: custom, notify (received) or opened (tapped). */
    private void push(String kind, String extras) throws JSONException {
        // Every extra is read with getString and passed as a map of strings.
        HashMap<String, String> values = new HashMap<>();
        JSONObject json = new JSONObject(extras);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, json.getString(key));
        }
        MobPush.deliver(kind, values);
    }

    /** Taps the view that shows {@code text} (or has the id @name) on the top screen, if it is shown. */
    private void click(String text) {
        // With no live screen, top() is null, and the resulting NullPointerException surfaces
        // through run() as a failed line.
        View decor = top().getWindow().getDecorView();
        // An @name target is looked up as an id resource in the app's package; any other text is
        // matched against the shown text of a TextView.
        View view = text.startsWith("@")
                ? decor.findViewById(app().getResources().getIdentifier(text.substring(1), "id", app().getPackageName()))
                : find(decor, text);
        // Hidden views count as missing, because a user could not tap them.
        if (view == null || !view.isShown()) {
            log("no view shows " + text);
            return;
        }
        // The tap moves up to the nearest clickable ancestor, as a tap on a label inside a
        // clickable row would; it stops at the root when no ancestor is clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (!view.isEnabled()) {
            log(text + " takes no taps");
        } else {
            view.performClick();
        }
    }

    /**
     * Searches depth first in child order and returns the first shown TextView whose whole text
     * equals the target.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- screens ----

    private void activity(String className, String extras) throws Exception {
        // className must be fully qualified, because Class.forName resolves it as it stands.
        Intent intent = new Intent(app(), Class.forName(className));
        JSONObject json = new JSONObject(extras);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            // org.json hands back Integer, Boolean or Double for plain JSON values, and these
            // become typed extras. Anything else becomes a String extra, including nested JSON and
            // whole numbers outside the int range: {"n":1,"f":true,"s":"x"} gives an int, a
            // boolean and a String.
            if (value instanceof Integer) {
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (boolean) (Boolean) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (double) (Double) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        log("started " + describe(intent));
        launch(intent);
    }

    /** Answers the last screen started for a result, as the user does there. */
    private void result(int resultCode) {
        // The newest pending request is answered first; with none pending, remove(-1) throws and
        // run() logs a failed line.
        Object[] last = forResult.remove(forResult.size() - 1);
        Intent intent = (Intent) last[0];
        // An OK on the unknown-sources settings screen flips the shadow's permission, so a later
        // install check sees it granted.
        if (resultCode == Activity.RESULT_OK && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(intent.getAction())) {
            shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        }
        // The result goes to the activity that asked, with no data intent.
        shadowOf((Activity) last[1]).receiveResult(intent, resultCode, null);
    }

    /**
     * Returns the newest tracked screen that is not finishing, or null when every screen is
     * finishing or none exists.
     */
    private Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isFinishing()) {
                return screens.get(i).get();
            }
        }
        return null;
    }

    /** The live screen, top-most first, that asked for a result: Android marks it until it resumes. */
    private Activity requester() {
        try {
            // Reads Activity's private mStartedActivity flag by reflection.
            Field started = Activity.class.getDeclaredField("mStartedActivity");
            started.setAccessible(true);
            for (int i = screens.size() - 1; i >= 0; i--) {
                Activity screen = screens.get(i).get();
                if (!screen.isFinishing() && started.getBoolean(screen)) {
                    // Clearing the flag makes each marked screen claim one request only, so a
                    // second queued request falls to the next marked screen down, or to top().
                    started.setBoolean(screen, false);
                    return screen;
                }
            }
            return top();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void launch(Intent intent) {
        try {
            ComponentName component = intent.getComponent();
            // Intents without a component, or whose class is not an Activity, are ignored, so only
            // explicit activity starts open a screen.
            Class<?> type = component == null ? null : Class.forName(component.getClassName());
            if (type == null || !Activity.class.isAssignableFrom(type)) {
                return;
            }
            // The manifest launch mode decides reuse together with the intent's flags.
            int launchMode = app().getPackageManager().getActivityInfo(component, 0).launchMode;
            // When the intent asks for single-top or reorder-to-front, or the launch mode is not
            // standard, the newest live screen of the same class moves to the end and receives the
            // intent through onNewIntent, so no second instance is built.
            if ((intent.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0
                    || launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
                for (int i = screens.size() - 1; i >= 0; i--) {
                    ActivityController<? extends Activity> screen = screens.get(i);
                    if (screen.get().getClass() == type && !screen.get().isFinishing()) {
                        screens.remove(screen);
                        screens.add(screen);
                        screen.newIntent(intent);
                        return;
                    }
                }
            }
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> screen = Robolectric.buildActivity((Class<? extends Activity>) type, intent);
            screens.add(screen);
            // launched keeps the screen even after it finishes; screens drops it.
            launched.add(screen.get());
            screen.setup();
            // The images a screen shows are printed once, right after it opens.
            images(screen.get().getWindow().getDecorView());
        } catch (Throwable e) {
            // Any throwable, including one from the screen's own lifecycle, is printed and logged
            // as crashed, so the script goes on.
            e.printStackTrace();
            log("crashed " + intent.getComponent() + ": " + e);
        }
    }

    /** Prints the images that a screen shows when it opens. */
    private void images(View view) {
        // Only visible ImageViews that have an id and hold a BitmapDrawable are printed. Other
        // ViewGroups are searched further, and any other leaf view is skipped.
        if (view instanceof ImageView && view.getVisibility() == View.VISIBLE && view.getId() != View.NO_ID
                && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            log("shows " + view.getResources().getResourceEntryName(view.getId()) + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                images(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Runs what the app posted until it is quiet, then reports started screens and broadcasts. */
    public void settle() {
        // Runs at most 400 rounds and stops after 3 quiet rounds in a row. A round counts as quiet
        // only when it logged nothing, the looper is idle and both pools are idle.
        for (int round = 0, quiet = 0; round < 400 && quiet < 3; round++) {
            int before = out.size();
            shadowOf(Looper.getMainLooper()).idle();
            screens();
            boolean changed = out.size() != before || !shadowOf(Looper.getMainLooper()).isIdle();
            // Any busy round resets quiet to 0, so the 3 quiet rounds must come one after another.
            quiet = changed || !idle(ThreadUtils.class, "threadPool") || !idle(RequestBuilder.class, "executor") ? 0 : quiet + 1;
            // The 15 ms sleep on rounds that logged nothing gives background threads time to
            // finish. Unchanged rounds therefore wait about 400 × 15 ms = 6 s at most, plus the
            // time spent idling.
            if (!changed) {
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    // An interrupt ends settling early without restoring the interrupt flag.
                    return;
                }
            }
        }
    }

    /** Whether a background pool (the custom adapters' shared one, Glide's loads) has finished its work. */
    private static boolean idle(Class<?> owner, String field) {
        try {
            Field pool = owner.getDeclaredField(field);
            pool.setAccessible(true);
            // The field is read as a static field, so it must be static and hold a
            // ThreadPoolExecutor.
            ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(null);
            // A pool is idle only when no task is running and none is queued.
            return executor.getActiveCount() == 0 && executor.getQueue().isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void screens() {
        // Robolectric keeps one queue of requests for results for the whole app; requester() finds who asked.
        Activity any = top();
        ShadowActivity.IntentForResult forResultIntent;
        while (any != null && (forResultIntent = shadowOf(any).getNextStartedActivityForResult()) != null) {
            forResult.add(new Object[]{forResultIntent.intent, requester()});
        }
        List<Intent> started = new ArrayList<>();
        Intent intent;
        // The queue hands out the newest intent first; inserting each at index 0 restores the
        // order in which the app started them.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            started.add(0, intent);
        }
        for (Intent next : started) {
            log("started " + describe(next));
            // A launched screen may start further screens; those are picked up in a later settle
            // round.
            launch(next);
        }
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        // The broadcast list only grows, so the index carries on from where the last call stopped.
        for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
            log("broadcast " + describe(broadcasts.get(broadcastsSeen)));
        }
        // The loop runs over a copy, because finished screens are removed from screens inside it.
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                screens.remove(screen);
                // Finishing screens are driven through pause, stop and destroy, so their teardown
                // runs and its effects get logged.
                screen.pause().stop().destroy();
                log("finished " + screen.get().getClass().getName());
            }
        }
    }

    /**
     * Joins the parts that are present with spaces, for example com.x.A
     * action=android.intent.action.VIEW extras={"k":1}; a TreeMap prints the extras with their
     * keys sorted.
     */
    public static String describe(Intent intent) {
        List<String> text = new ArrayList<>();
        if (intent.getComponent() != null) {
            text.add(intent.getComponent().getClassName());
        }
        if (intent.getAction() != null) {
            text.add("action=" + intent.getAction());
        }
        if (intent.getPackage() != null) {
            text.add("package=" + intent.getPackage());
        }
        if (intent.getData() != null) {
            text.add("data=" + intent.getData());
        }
        if (intent.getType() != null) {
            text.add("type=" + intent.getType());
        }
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            Map<String, Object> values = new TreeMap<>();
            for (String key : extras.keySet()) {
                values.put(key, extras.get(key));
            }
            text.add("extras=" + json(values));
        }
        return String.join(" ", text);
    }

    // ---- values ----

    /** A JSON text as Dart's standard codec delivers it: maps, lists, Integer, Double, String, Boolean, null. */
    public static Object parse(String text) throws JSONException {
        // A quoted path starting with /sdcard/ is rewritten to the real external storage
        // directory, so "/sdcard/Download/update.apk" reaches the file that start() wrote.
        text = text.replace("\"/sdcard/", "\"" + Environment.getExternalStorageDirectory() + "/");
        // Wrapping the text in brackets lets bare scalars such as 42 or "x" parse as well as
        // objects and arrays.
        return unwrap(new JSONArray("[" + text + "]").get(0));
    }

    private static Object unwrap(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new java.util.HashMap<>();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, unwrap(object.get(key)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(unwrap(((JSONArray) value).get(i)));
            }
            return list;
        }
        // JSONObject.NULL turns into Java null; every other scalar passes through as org.json
        // parsed it.
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Strings come back quoted and maps print with their keys sorted through a TreeMap. When
     * JSONObject.wrap returns null, the value's own toString is used instead.
     */
    public static String json(Object value) {
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        } else if (value instanceof Map) {
            value = new TreeMap<>((Map<?, ?>) value);
        }
        Object wrapped = JSONObject.wrap(value);
        return wrapped == null ? String.valueOf(value) : String.valueOf(wrapped);
    }
}
