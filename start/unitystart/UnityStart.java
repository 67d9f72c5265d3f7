/*
 * main hands the script path to a JUnit run of this class through a system property. run then
 * starts the activity and loops: each script line goes to command, gets 1.5 s of looper time
 * through settle, and is followed by printing the activities the SDK started and checking whether
 * the game's activity is finishing. command maps each word either to an SDK call, whose callback
 * printer wraps so that every answer lands in answers under the command's name, or to a UI action
 * built on windows, topWindow and find. The tests call start, then command, settle and answer on
 * their own instance. link keeps the last fetched page in pageUrl and pageText between calls.
 */
package unitystart;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltano.sdk.platform.BnOlEngineAdapter;
import com.jaltano.sdk.platform.BnOlEngineCallBack;
import com.jaltano.unity.BnUnityGameActivity;
import com.jaltano.unity.BnUnitySDK;
import com.jaltano.unity.BnUnitySdkManager;
import com.jaltano.unity.iapi.BnUnityCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the Unity engine's part and no more. Under Robolectric it starts the game's application
 * (StartApplication, a ProxyApplication that first points the SDK at the local server stand-in) and
 * BnUnityGameActivity on the Unity stand-in, then reads one command a line from the file named as the first
 * argument (or from standard input) and calls the matching public BnUnitySDK method. Each BnUnityCallBack.onFinish
 * is printed as code, msg and data. Between commands it runs the main looper. Like the engine's window, it shows
 * and takes input: views, tap, drag, type, back. "engine" plays another engine on BnOlEngineAdapter instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = ShadowFileImageDecoder.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UnityStart {

    /**
     * Preinstrumented jars are turned off before Robolectric loads anything, and the exit code
     * follows the JUnit result: 0 without failures, 1 with any.
     */
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The test runs in Robolectric's own class loader, with its own statics: the script goes by system property.
        System.setProperty("start.script", args.length > 0 ? args[0] : "-");
        // Runs run() below as a test; it returns when the script ends, unless the game ends the
        // process first.
        Result result = new JUnitCore().run(UnityStart.class);
        if (result.getRunCount() == 0) {
            System.out.println("start failed: nothing ran");
        }
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One answer of a BnUnityCallBack: the command that asked, code, msg and data. */
    public static final class Answer {
        public final String command;
        public final int code;
        public final String msg;
        public final String data;

        Answer(String command, int code, String msg, String data) {
            this.command = command;
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** Every answer so far, in order (the tests read them). */
    public final List<Answer> answers = new ArrayList<Answer>();
    /**
     * The game's BnUnityGameActivity, set by start; it is the fallback top window, the target of
     * back, and the activity handed to the other engine.
     */
    private Activity activity;
    /**
     * Set once the end has been printed, so "the game ended" appears only once.
     */
    private boolean ended;
    /**
     * Makes initEngine run only on the first engine command.
     */
    private boolean engineStarted;
    /**
     * pageUrl and pageText cache the last page fetched by link, so a URL is read only once until
     * another one is loaded.
     */
    private String pageUrl;
    private String pageText;
    private String page;
    private org.robolectric.android.controller.ActivityController<BnUnityGameActivity> controller;

    @Test
    public void run() throws Exception {
        // With start.log set, Robolectric's Log output goes to standard output alongside the
        // answers.
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
        }
        start();
        // BnUnitySDK.exit ends the process (System.exit): the run ends with it.
        final boolean[] scriptDone = {false};
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (!scriptDone[0]) {
                StartApplication.saveData();
                if (!ended) {
                    System.out.println("the game ended (the process exits)");
                }
            }
        }));
        // "-", the default, reads commands from standard input.
        String scriptPath = System.getProperty("start.script", "-");
        BufferedReader reader = "-".equals(scriptPath)
                ? new BufferedReader(new InputStreamReader(System.in))
                : new BufferedReader(new FileReader(scriptPath));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped and not echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                command(line);
            } catch (Throwable e) {
                System.out.println("error: " + e);
            }
            // Every line, even a failed one, gets 1.5 s of looper time before the checks below.
            settle(1500);
            // Another app the SDK opened (browser, store, dialer), as the system would show it.
            android.content.Intent started;
            // Draining the queue prints each started activity once.
            while ((started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("started: " + started.getAction() + " " + started.getDataString());
            }
            if (activity.isFinishing() && !ended) {
                ended = true;
                System.out.println("the game ended (its activity finishes)");
            }
        }
        scriptDone[0] = true;
        StartApplication.saveData();
    }

    /** Starts the game's activity on the Unity stand-in, as the engine does. */
    public Activity start() throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible; settle then lets
        // the work it posted run.
        controller = Robolectric.buildActivity(BnUnityGameActivity.class).setup();
        activity = controller.get();
        settle(1000);
        return activity;
    }

    /** The last answer to the named command, or null. */
    public Answer answer(String command) {
        // Searches from the end, so a command sent twice gives its latest answer.
        for (int i = answers.size() - 1; i >= 0; i--) {
            if (answers.get(i).command.equals(command)) {
                return answers.get(i);
            }
        }
        return null;
    }

    /**
     * Each call makes a new callback tagged with the command name, so an answer that comes later,
     * even after other commands, is still recorded under the command that handed it in.
     */
    private BnUnityCallBack printer(final String name) {
        return new BnUnityCallBack() {
            @Override
            public void onFinish(int code, String msg, String data) {
                answers.add(new Answer(name, code, msg, data));
                System.out.println("onFinish[" + name + "] code=" + code + " msg=" + msg + " data=" + data);
            }
        };
    }

    /** The other engine's callback: prints each answer as engine[method] text (JSON, or the plain id). */
    private BnOlEngineCallBack engineCallBack() {
        // One handler serves every method of BnOlEngineCallBack. The first argument is taken as
        // text; when it starts with '{' it is parsed for code and msg, otherwise code is 0 and msg
        // is empty. For a method m called with {"code":1}, the answer is named engine[m], with
        // code 1, an empty msg and the whole text as data.
        return (BnOlEngineCallBack) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{BnOlEngineCallBack.class},
                (proxy, method, args) -> {
                    String text = String.valueOf(args[0]);
                    JSONObject json = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
                    answers.add(new Answer("engine[" + method.getName() + "]", json.optInt("code"), json.optString("msg"), text));
                    System.out.println("engine[" + method.getName() + "] " + text);
                    return null;
                });
    }

    /** Runs one command line of the start (a BnUnitySDK or BnOlEngineAdapter call, or views, tap, drag, span, type, back, wait). */
    public void command(String line) throws Exception {
        // The first word is the command, and the rest, trimmed, is its argument: "type bn_edt_name
        // abc def" gives name "type" and rest "bn_edt_name abc def".
        String[] parts = line.split("\\s+", 2);
        String name = parts[0];
        String rest = parts.length > 1 ? parts[1].trim() : "";
        BnUnitySDK sdk = BnUnitySDK.getInstance();
        switch (name) {
            case "init":
                // init always sends these same arguments; a script line cannot change them.
                sdk.init(6, true, "1.0.0", printer(name));
                break;
            case "getSDKConfigInfo":
                sdk.getSDKConfigInfo(printer(name));
                break;
            case "login":
                sdk.login(printer(name));
                break;
            case "loginRsp":
                sdk.loginRsp(rest, printer(name));
                break;
            case "showUserCenter":
                sdk.showUserCenter();
                break;
            case "getUserInfo":
                sdk.getUserInfo(printer(name));
                break;
            case "showRealName":
                sdk.showRealName(printer(name));
                break;
            case "logout":
                sdk.logout(printer(name));
                break;
            case "pay":
                sdk.pay(rest, printer(name));
                break;
            case "showGameSpirit":
                sdk.showGameSpirit();
                break;
            case "exit":
                sdk.exit();
                break;
            case "onUploadCreateRole":
                sdk.onUploadCreateRole(rest);
                break;
            case "onLoginRoleInfo":
                sdk.onLoginRoleInfo(rest);
                break;
            case "onUpdateRoleInfo":
                sdk.onUpdateRoleInfo(rest);
                break;
            case "onReportTaskEvent": {
                // A role JSON, a name and an optional value JSON. Three parts pick the
                // three-argument call; with fewer, the two-argument call runs, with an empty
                // second argument when only one part is given.
                List<String> args = jsonArgs(rest);
                if (args.size() > 2) {
                    sdk.onReportTaskEvent(args.get(0), args.get(1), args.get(2));
                } else {
                    sdk.onReportTaskEvent(args.get(0), args.size() > 1 ? args.get(1) : "");
                }
                break;
            }
            case "getUserToken": {
                // The first word is the sid and the optional rest is the extra; the callback is
                // adapted to printer, with msg taken from the result and the whole result as data.
                String[] sidExtra = rest.split("\\s+", 2);
                BnUnitySdkManager.getInstance().getUserToken(sidExtra[0], sidExtra.length > 1 ? sidExtra[1] : "",
                        (code, result) -> printer(name).onFinish(code, result.optString("msg"), result.toString()));
                break;
            }
            case "engine": {
                // The engine hands in its callback once, with the game's activity, then calls the named sdk* method.
                String[] methodJson = rest.split("\\s+", 2);
                BnOlEngineAdapter engine = BnOlEngineAdapter.getInstance();
                if (!engineStarted) {
                    engine.initEngine(activity, engineCallBack());
                    engineStarted = true;
                }
                if (methodJson.length > 1) {
                    // The method is looked up by name, with one String parameter when JSON follows
                    // and with none otherwise; a name without that shape throws
                    // NoSuchMethodException, which run prints.
                    BnOlEngineAdapter.class.getMethod(methodJson[0], String.class).invoke(engine, methodJson[1]);
                } else {
                    BnOlEngineAdapter.class.getMethod(methodJson[0]).invoke(engine);
                }
                break;
            }
            case "views":
                printViews(topWindow(), 0);
                break;
            case "tap": {
                // A finger on a view that takes no click lands on the clickable view around it.
                View view = find(rest);
                // At the root the climb stops, and the root is clicked even if it takes no click.
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                break;
            }
            case "drag": {
                String[] viewXY = rest.split("\\s+");
                // A trailing % is dropped: "drag FloatView 90% 50%" moves the view's centre to 90
                // and 50 percent of its window.
                drag(find(viewXY[0]), Float.parseFloat(viewXY[1].replace("%", "")), Float.parseFloat(viewXY[2].replace("%", "")));
                break;
            }
            case "span": {
                String[] idLink = rest.split("\\s+", 2);
                span((TextView) find(idLink[0]), idLink[1]);
                break;
            }
            case "type": {
                String[] idText = rest.split("\\s+", 2);
                ((EditText) find(idText[0])).setText(idText.length > 1 ? idText[1] : "");
                break;
            }
            case "back":
                back();
                break;
            case "link":
                link(rest);
                break;
            case "home":
                // home and return play the app going to the background and coming back, through
                // the activity's lifecycle.
                controller.pause().stop();
                break;
            case "return":
                controller.restart().resume();
                break;
            case "wait":
                // Seconds become milliseconds: "wait 1.5" settles for 1500 ms.
                settle((long) (Double.parseDouble(rest) * 1000));
                break;
            case "onekey": // the one-key login page of the Shanyan stand-in, drawn by no view: login, back, other
                if (!com.chuanglan.shanyan_sdk.OneKeyLoginManager.isAuthPageShowing()) {
                    System.out.println("no one-key page shown");
                } else if ("login".equals(rest)) {
                    com.chuanglan.shanyan_sdk.OneKeyLoginManager.clickLogin();
                } else if ("back".equals(rest)) {
                    com.chuanglan.shanyan_sdk.OneKeyLoginManager.pressBack();
                } else {
                    // Any word other than login and back clicks the page's first custom view.
                    com.chuanglan.shanyan_sdk.OneKeyLoginManager.clickCustomView(0);
                }
                break;
            default:
                // An unknown word is printed rather than thrown, so the script goes on.
                System.out.println("unknown command: " + name);
        }
    }

    /** Splits "<role json> <name> [<value json>]": JSON objects are kept whole, other words split on spaces. */
    static List<String> jsonArgs(String text) {
        List<String> out = new ArrayList<String>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            int start = i;
            // A '{' starts an object that runs to the brace that brings depth back to zero,
            // ignoring braces inside strings; a quote counts as a string edge unless a backslash
            // comes right before it.
            if (c == '{') {
                int depth = 0;
                boolean inString = false;
                for (; i < text.length(); i++) {
                    char d = text.charAt(i);
                    if (d == '"' && text.charAt(i - 1) != '\\') {
                        inString = !inString;
                    } else if (!inString && d == '{') {
                        depth++;
                    } else if (!inString && d == '}' && --depth == 0) {
                        i++;
                        break;
                    }
                }
            } else {
                while (i < text.length() && !Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
            }
            // {"r":{"id":1}} kill gives two parts: depth goes 1, 2, 1, 0 at the last brace, and
            // then "kill" runs to the space or the end. An object that never closes takes the rest
            // of the text.
            out.add(text.substring(start, i));
        }
        return out;
    }

    /** Runs the main looper for the given time of the SDK's clock, letting the server stand-in's answers come in. */
    public void settle(long millis) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Long waits (timers of a minute and more) go a second a step, short ones 50 ms.
        long step = millis > 10000 ? 1000 : 50;
        // The time is rounded up to whole steps: 1500 ms is 30 steps of 50 ms, 1520 ms is 31
        // steps, and 60000 ms is 60 steps of 1 s, while 0 runs no step.
        for (long t = 0; t < millis; t += step) {
            // idleFor moves the paused looper's clock by one step and runs what falls due; the
            // short real sleep lets other threads run and post their results before the next step.
            looper.idleFor(Duration.ofMillis(step));
            Thread.sleep(10);
        }
        // Runs whatever is due at the final time.
        looper.idle();
    }

    /** The root views of all windows, the last shown on top. */
    public static List<View> windows() throws Exception {
        // WindowManagerGlobal is a hidden class, reached by reflection; its root names give each
        // added window's root view, and only the shown ones are kept.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        String[] names = (String[]) global.getMethod("getViewRootNames").invoke(instance);
        List<View> views = new ArrayList<View>();
        for (String viewName : names) {
            View view = (View) global.getMethod("getRootView", String.class).invoke(instance, viewName);
            if (view != null && view.isShown()) {
                views.add(view);
            }
        }
        return views;
    }

    public View topWindow() throws Exception {
        List<View> views = windows();
        // With no shown window, the activity's decor view is used as the top.
        return views.isEmpty() ? activity.getWindow().getDecorView() : views.get(views.size() - 1);
    }

    private static String idName(View view) {
        // Gives "-" for a view without an id, and "#" with the number for an id that has no
        // resource entry name.
        if (view.getId() == View.NO_ID) {
            return "-";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "#" + view.getId();
        }
    }

    private static void printViews(View view, int depth) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(idName(view)).append(' ').append(view.getClass().getSimpleName());
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            // A WebView that loaded a URL prints it, and one given HTML text prints the text in
            // quotes; with neither, url is null and "null" is printed.
            boolean text = url == null && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null;
            line.append(' ').append(text ? "\"" + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data + "\"" : url);
        }
        line.append(view.isShown() ? " shown" : " hidden");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), depth + 1);
            }
        }
    }

    /**
     * Finds a shown view by id name, else by its text, else by its class's simple name (first match), in the
     * topmost window first.
     */
    public View find(String name) throws Exception {
        // The passes go id, then text, then class, and within each pass windows are tried from the
        // top down. So an id match in a lower window wins over a text match in the top one.
        List<View> views = windows();
        for (int by = 0; by < 3; by++) {
            for (int i = views.size() - 1; i >= 0; i--) {
                View found = find(views.get(i), name, by);
                if (found != null) {
                    return found;
                }
            }
        }
        throw new IllegalArgumentException("no shown view with id, text or class " + name);
    }

    private static View find(View view, String name, int by) {
        // by 1 on a view that is not a TextView gives null, which never equals the name.
        String key = by == 0 ? idName(view) : by == 2 ? view.getClass().getSimpleName()
                : view instanceof TextView ? ((TextView) view).getText().toString() : null;
        // Only shown views match; a hidden view's children are searched too but never match, since
        // isShown is false for them as well.
        if (view.isShown() && name.equals(key)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name, by);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Drags a view as a finger does: down on its centre, moves in steps, up where its centre is at x% and y% of its
     * window.
     */
    public void drag(View view, float xPercent, float yPercent) {
        // Positions are in window coordinates, because the events are dispatched to the window's
        // root.
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        float toX = root.getWidth() * xPercent / 100f;
        float toY = root.getHeight() * yPercent / 100f;
        long down = SystemClock.uptimeMillis();
        int steps = 10;
        // Twelve events, 16 ms apart: DOWN at the centre, ten MOVEs covering 10% to 100% of the
        // way, and UP at the target. A view centred at (100, 200) in a 1000×2000 window dragged to
        // 50% 80% ends at (500, 1600), passing (300, 900) at the fifth move.
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, steps) / (float) steps;
            MotionEvent event = MotionEvent.obtain(down, down + i * 16L, action, x + (toX - x) * f, y + (toY - y) * f, 0);
            root.dispatchTouchEvent(event);
            // recycle returns each event to the pool once it has been dispatched.
            event.recycle();
        }
    }

    /** Clicks the link (ClickableSpan) of a TextView whose text is the given one, as a finger on it does. */
    public static void span(TextView view, String linkText) {
        // Text that is not Spanned is treated as empty, so it has no links and the exception below
        // follows.
        Spanned text = view.getText() instanceof Spanned ? (Spanned) view.getText() : new android.text.SpannedString("");
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // The linked text must match exactly, and only the first matching span is clicked.
            if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().equals(linkText)) {
                link.onClick(view);
                return;
            }
        }
        throw new IllegalArgumentException("no link " + linkText + " in " + view.getText());
    }

    /**
     * Taps a link of the page in the topmost WebView: reads the page it loaded (from the server stand-in), takes the
     * first href that starts with the given text and hands it to the WebView's client, as a tap does; a link the
     * client does not take is loaded.
     */
    public void link(String prefix) throws Exception {
        WebView web = webView(topWindow());
        if (web == null) {
            throw new IllegalArgumentException("no WebView shown");
        }
        String url = shadowOf(web).getLastLoadedUrl();
        String page;
        if (url == null && shadowOf(web).getLastLoadDataWithBaseURL() != null) {
            // A page given as HTML text (update, board, error prompt).
            url = "the page's text";
            page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        } else {
            if (!url.equals(pageUrl)) {
                // Read once a load, as the WebView does (a cashier page without an order makes one).
                StringBuilder encoded = new StringBuilder();
                // The URL is percent-encoded byte by byte for java.net.URL: printable ASCII stays,
                // and other bytes become %XX, so a space becomes %20. Bytes are signed, so
                // non-ASCII UTF-8 bytes are negative and fail b > 32; b & 0xff gives their
                // unsigned value.
                for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
                    encoded.append(b > 32 && b < 127 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
                }
                // The page is fetched over HTTP here, since the shadow WebView only records the
                // URL it was given.
                pageText = new String(new URL(encoded.toString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
                pageUrl = url;
            }
            page = pageText;
        }
        // Only double-quoted href attributes are seen.
        Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
        while (href.find()) {
            // &amp; is undone last, so "&amp;lt;" becomes "&lt;" rather than "<".
            String target = href.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
            if (target.startsWith(prefix)) {
                System.out.println("link: " + target);
                // The client sees the link as a tap would give it; when the client declines, the
                // WebView loads it, which changes getLastLoadedUrl, so the next call fetches that
                // page.
                if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, target)) {
                    web.loadUrl(target);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no link " + prefix + " on " + url);
    }

    public static WebView webView(View view) {
        // Unlike the tests' own helper, only a shown WebView counts.
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void back() throws Exception {
        View top = topWindow();
        // The activity's own window gets onBackPressed directly; any other top window, such as a
        // dialog, gets a down and up back-key pair on its root view.
        if (top == activity.getWindow().getDecorView()) {
            activity.onBackPressed();
            return;
        }
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
