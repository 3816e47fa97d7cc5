/*
 * Checks the first launch from the portal: Arabic as both the app and resource language, the four
 * menu entries, the splash and error views hidden, and the home page's six blocks. The second test
 * rebuilds the activity from saved state after clearing static fields, as a new process would find
 * them.
 */
package net.soltato.watani;

import static org.junit.Assert.*;

import android.os.Bundle;

import net.soltato.tpublishercore.app.TPublisherController;
import net.soltato.tpublishercore.datamodels.NavigationPages;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class LaunchTest extends PortalTest {

    @Test
    public void firstLaunchShowsTheDrawerAndTheFirstPageFromThePortal() {
        MainActivity activity = launch();

        assertEquals("ar", TPublisherController.getLanguage(activity));
        assertEquals("ar", activity.getResources().getConfiguration().locale.getLanguage());
        assertNotNull(activity.findViewById(R.id.button_settings));
        // Menu titles in order, read from the NavigationPage items of the list's adapter.
        assertEquals(List.of("الرئيسية", "الأقسام", "رياضة", "آخر الأخبار"),
                texts(activity.findViewById(R.id.list_navigatinPages)));
        assertFalse(shown(activity, R.id.image_splash));
        assertFalse(shown(activity, R.id.view_error));

        assertEquals("الرئيسية", activity.getTitle());
        List<List<String>> blocks = blocks(activity, R.id.container_main);
        assertEquals(6, blocks.size());
        // The first block is the ticker: its title, then one item.
        assertEquals(List.of("عاجل", "افتتاح الدورة البرلمانية الجديدة"), blocks.get(0));
        assertEquals(List.of("الأقسام", "سياسة", "رياضة", "اقتصاد"), blocks.get(5));
    }

    @Test
    public void aNewProcessRestoresTheDrawerAndThePageFromTheCache() {
        launch();
        Bundle state = new Bundle();
        main.saveInstanceState(state).pause().stop().destroy();
        // Clearing the static language and pages makes the rebuild depend on the saved state and
        // the cached responses, not on what this process still holds.
        TPublisherController.appLanguage = null;
        NavigationPages.pages.clear();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        settle();
        assertEquals(List.of("الرئيسية", "الأقسام", "رياضة", "آخر الأخبار"),
                texts(activity.findViewById(R.id.list_navigatinPages)));
        assertEquals(6, blocks(activity, R.id.container_main).size());
    }
}
