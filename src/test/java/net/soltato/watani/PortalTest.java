package net.soltato.watani;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import net.soltato.tpublishercore.datamodels.NavigationPage;
import net.soltato.tpublishercore.datamodels.TemplateData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import newsportal.NewsPortalServer;

/**
 * Runs the app under Robolectric against the news portal stand-in of stubs/, reached through the
 * JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
    protected static final Path CONTENT = Paths.get("stubs/content");
    protected static PausedExecutorService tasks;
    protected NewsPortalServer server;

    @Before
    public void startPortal() throws IOException {
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        server = startServer(CONTENT);
    }

    @After
    public void stopPortal() {
        server.stop();
        tasks.shutdownNow();
    }

    protected static NewsPortalServer startServer(Path content) throws IOException {
        NewsPortalServer server = new NewsPortalServer(0, content);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
        return server;
    }

    /** Points the proxy setting at a port where nothing listens. */
    protected static void serverGone() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", Integer.toString(socket.getLocalPort()));
        }
    }

    /** A copy of the stand-in's content, to change in a test. */
    protected static Path copyContent() throws IOException {
        Path copy = Files.createTempDirectory("content");
        try (Stream<Path> files = Files.walk(CONTENT)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, copy.resolve(CONTENT.relativize(file).toString()),
                        java.nio.file.StandardCopyOption.COPY_ATTRIBUTES, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return copy;
    }

    protected static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the AsyncTasks' background work and what they post to the main looper, until both are done. */
    protected static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        } while (tasks.runAll() > 0);
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The texts a view shows: its text views' texts and its lists' item titles, in view order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                texts.add(item instanceof NavigationPage ? ((NavigationPage) item).getTitle() : ((TemplateData.Object) item).getTitle());
            }
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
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

    /** Each block of the page in the main container: its title and item texts. */
    protected static List<List<String>> blocks(Activity activity, int containerId) {
        ViewGroup layout = activity.findViewById(containerId).findViewById(net.soltato.tpublishercore.R.id.layout_schema);
        List<List<String>> blocks = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View block = layout.getChildAt(i);
            if (block instanceof ViewGroup) {
                blocks.add(texts(block));
            }
        }
        return blocks;
    }
}
