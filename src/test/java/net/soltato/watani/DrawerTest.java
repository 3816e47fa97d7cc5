/*
 * Walks the side menu: each entry replaces the fragment in container_main with the kind of page it
 * names and passes its arguments. The home and back buttons open and close the drawer.
 */
package net.soltato.watani;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import net.simonvt.menudrawer.MenuDrawer;
import net.soltato.tpublishercore.CategoryListingFragment;
import net.soltato.tpublishercore.PostListingFragment;
import net.soltato.tpublishercore.PublicSchemaFragment;

import org.junit.Test;

public class DrawerTest extends PortalTest {

    private static Fragment page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_main);
    }

    @Test
    public void menuOpensEachPageAndHomeAndBackWorkTheDrawer() {
        MainActivity activity = launch();
        ListView menu = activity.findViewById(R.id.list_navigatinPages);

        tap(menu, 1);
        assertTrue(page(activity) instanceof CategoryListingFragment);
        tap(menu, 2);
        assertTrue(page(activity) instanceof PostListingFragment);
        // The third entry's category id, 2, reaches the fragment as key_category_id.
        assertEquals(2, page(activity).getArguments().getInt("key_category_id"));
        tap(menu, 3);
        assertTrue(page(activity) instanceof PublicSchemaFragment);
        assertEquals("Latest1", page(activity).getArguments().getString("key_schema_id"));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        // settle advances the main looper by 600 ms, letting the drawer's animation reach its
        // final state before the check.
        settle();
        assertEquals(MenuDrawer.STATE_OPEN, activity.mMenuDrawer.getDrawerState());
        // Back with the drawer open closes the drawer and does not finish the activity.
        activity.onBackPressed();
        settle();
        assertEquals(MenuDrawer.STATE_CLOSED, activity.mMenuDrawer.getDrawerState());
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle();
        // Home toggles the drawer: the first press opens it and the second closes it.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle();
        assertEquals(MenuDrawer.STATE_CLOSED, activity.mMenuDrawer.getDrawerState());
    }
}
