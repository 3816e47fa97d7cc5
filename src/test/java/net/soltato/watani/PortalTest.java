/*
 * Base class for the app tests. Each test runs the app under Robolectric against a
 * NewsPortalServer on a free local port, reached through the JVM's proxy properties, with
 * AsyncTask work queued on a paused executor. Helpers launch activities and then settle, which
 * alternates main looper time and queued background work until nothing is left. Other helpers read
 * back what the screens show as lists of texts. Because the proxy properties and the executor are
 * static, tests rely on startPortal replacing them before each test, and on serverGone and
 * serveACopyOfTheContent changing them mid-test.
 */
package net.soltato.watani;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import net.soltato.tpublishercore.datamodels.NavigationPage;
import net.soltato.tpublishercore.datamodels.TemplateData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import newsportal.NewsPortalServer;

/**
 * Runs the app under Robolectric against the news portal stand-in of stubs/, reached through the
 * JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
    protected static final Path CONTENT = Paths.get("stubs/content");
    /**
     * Static so that static helpers such as settle can run it; a fresh one is made for each test.
     */
    protected static PausedExecutorService tasks;
    protected NewsPortalServer server;
    /**
     * Set by launch, so tapThenPauseAndResume and tests that save state act on the most recent
     * launch.
     */
    protected ActivityController<MainActivity> main;

    @Before
    public void startPortal() throws IOException {
        tasks = new PausedExecutorService();
        // AsyncTasks then queue here instead of running on threads, and only settle, through
        // runAll, executes them.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        server = startServer(CONTENT);
        // The dry run keeps analytics hits from being sent anywhere.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
    }

    @After
    public void stopPortal() {
        server.stop();
        // Drops whatever tasks are still queued.
        tasks.shutdownNow();
    }

    /** Starts the stand-in; HTTPS, which the libraries use, goes to it too and so stays on this machine. */
    protected static NewsPortalServer startServer(Path content) throws IOException {
        // Port 0 lets the server take any free port, which getPort reads back.
        NewsPortalServer server = new NewsPortalServer(0, content);
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", Integer.toString(server.getPort()));
        }
        return server;
    }

    /** Points the proxy setting at a port where nothing listens. */
    protected static void serverGone() throws IOException {
        // Binding to port 0 finds a free port, and the socket closes on leaving the try, so
        // connections there are refused and requests fail with an IOException. Only the http port
        // changes, so https still reaches the server.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", Integer.toString(socket.getLocalPort()));
        }
    }

    /** Serves a copy of the stand-in's content, to change in a test, and returns it. */
    protected Path serveACopyOfTheContent() throws IOException {
        // Stopped first, since a new server starts on the copy, on a new port.
        server.stop();
        Path copy = Files.createTempDirectory("content");
        try (Stream<Path> files = Files.walk(CONTENT)) {
            // Files.walk visits a directory before its contents, so every target directory exists
            // before its files are copied. The first path is CONTENT itself, which maps onto the
            // empty temp directory and replaces it in place. COPY_ATTRIBUTES keeps the
            // modification times that the server's versions follow.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, copy.resolve(CONTENT.relativize(file).toString()),
                        StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        server = startServer(copy);
        return copy;
    }

    protected MainActivity launch() {
        // setup takes the activity through create, start and resume, and settle then runs the
        // fetches it started.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main.get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void tap(AdapterView<?> list, int position) {
        // The item view is built fresh from the adapter, and its position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** Taps an item, then leaves and returns to the screen before what it opened has loaded. */
    protected void tapThenPauseAndResume(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Only the main looper runs here, so the click is handled and its task queued but not
        // started before the pause and resume.
        shadowOf(Looper.getMainLooper()).idle();
        main.pause().resume();
        settle();
    }

    /** The options menu that the action bar shows. */
    protected static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    /** Runs the AsyncTasks' background work and what they post to the main looper, until both are done. */
    protected static void settle() {
        do {
            // Advancing the clock by 600 ms also runs posts delayed by animations. The loop stops
            // only after a pass in which no background task ran, because a task's result,
            // delivered on the next idle, may start another task that needs one more pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        } while (tasks.runAll() > 0);
    }

    /** Settles until the condition holds, for work on the libraries' own threads; fails after 10 s. */
    protected static void await(BooleanSupplier condition) {
        // Up to 100 rounds of settling and a 100 ms sleep, about ten seconds, then a last check
        // that fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The texts a view shows: its text views' texts and its lists' item titles, in view order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Views that are gone or invisible add nothing, so a hidden list reads as empty.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Checked before ViewGroup, since an AdapterView is one: reading the adapter gives every
        // item, not only the rows laid out.
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                // Items that are not navigation pages are taken as TemplateData items, and any
                // other type throws ClassCastException.
                texts.add(item instanceof NavigationPage ? ((NavigationPage) item).getTitle() : ((TemplateData.Object) item).getTitle());
            }
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            // Empty texts are skipped so that blank labels do not shift positions.
            if (!text.isEmpty()) {
                texts.add(text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** The blocks of the page in a container, separators left out. */
    protected static List<View> blockViews(Activity activity, int containerId) {
        // layout_schema comes from the core library's R and is looked up inside the given
        // container.
        ViewGroup layout = activity.findViewById(containerId).findViewById(net.soltato.tpublishercore.R.id.layout_schema);
        List<View> blocks = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Separators are plain views, not groups, so only groups count as blocks.
            if (layout.getChildAt(i) instanceof ViewGroup) {
                blocks.add(layout.getChildAt(i));
            }
        }
        return blocks;
    }

    /** Each block of the page in a container: its title and item texts. */
    protected static List<List<String>> blocks(Activity activity, int containerId) {
        List<List<String>> blocks = new ArrayList<>();
        for (View block : blockViews(activity, containerId)) {
            blocks.add(texts(block));
        }
        return blocks;
    }
}
