/*
 * Checks how cached navigation and schema responses are reused or fetched again across launches.
 * The server's version for each part follows its file's modification time, so change() edits
 * content without a new version, while moving the time forward makes a part newer.
 */
package net.soltato.watani;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

public class CacheTest extends PortalTest {

    private static void change(Path file, String from, String to) throws IOException {
        FileTime version = Files.getLastModifiedTime(file);
        Files.writeString(file, Files.readString(file).replace(from, to));
        // Restoring the old time keeps the part's version, so a launch keeps showing the cached
        // text.
        Files.setLastModifiedTime(file, version);
    }

    private static String menu(MainActivity activity) {
        return texts(activity.findViewById(R.id.list_navigatinPages)).toString();
    }

    private static String tickerTitle(MainActivity activity) {
        return blocks(activity, R.id.container_main).get(0).get(0);
    }

    @Test
    public void onlyAPartWithANewerVersionIsFetchedAgain() throws IOException {
        Path content = serveACopyOfTheContent();
        Path navigation = content.resolve("ar/navigation.json");
        // Its version goes from 9000 to 10000, a number with one digit more.
        Files.setLastModifiedTime(navigation, FileTime.fromMillis(9000));
        launch();

        change(navigation, "آخر الأخبار", "جديد");
        change(content.resolve("ar/schemas.json"), "عاجل", "جديد");
        MainActivity activity = launch();
        // Neither edit shows, because both versions are unchanged and both parts come from the
        // cache.
        assertFalse(menu(activity).contains("جديد"));
        assertEquals("عاجل", tickerTitle(activity));

        Files.setLastModifiedTime(navigation,
                FileTime.fromMillis(Files.getLastModifiedTime(navigation).toMillis() + 1000));
        activity = launch();
        assertTrue(menu(activity).contains("جديد"));
        // schemas.json kept its time, so its cached ticker title stays while only the navigation
        // is fetched again.
        assertEquals("عاجل", tickerTitle(activity));
    }

    @Test
    public void aNewerPartThatCannotBeFetchedKeepsItsCacheAndIsFetchedNextTime() throws IOException {
        Path navigation = serveACopyOfTheContent().resolve("ar/navigation.json");
        launch();
        Path saved = Files.move(navigation, navigation.resolveSibling("saved.json"));
        // A directory in the file's place makes the navigation request fail after its version
        // changed, and the menu must still come from the cache.
        Files.createDirectory(navigation);
        MainActivity activity = launch();
        assertTrue(menu(activity).contains("الرئيسية"));

        Files.delete(navigation);
        Files.move(saved, navigation);
        change(navigation, "آخر الأخبار", "جديد");
        // Moving the restored file's time forward makes the navigation newer than the cached copy,
        // which must then be fetched.
        Files.setLastModifiedTime(navigation,
                FileTime.fromMillis(Files.getLastModifiedTime(navigation).toMillis() + 1000));
        activity = launch();
        assertTrue(menu(activity).contains("جديد"));
    }

    @Test
    public void withoutTheServerTheCachedNavigationShowsElseTheErrorView() throws IOException {
        // With nothing cached and no server, the first launch can only show the error view with an
        // empty menu.
        serverGone();
        MainActivity activity = launch();
        assertTrue(shown(activity, R.id.view_error));
        assertFalse(shown(activity, R.id.container_main));
        assertEquals("[]", menu(activity));

        // Points http back at the running server so this launch fills the cache before the server
        // is cut off again.
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
        launch();
        serverGone();
        activity = launch();
        assertTrue(shown(activity, R.id.container_main));
        assertTrue(menu(activity).contains("الرئيسية"));
    }
}
