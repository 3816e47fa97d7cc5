/*
 * Checks the category and post listing pages: what they show, that refresh does not duplicate
 * items, and what a tap opens with which extras. It also checks that a listing left and resumed
 * while loading still fills, and that a failed fetch shows the block's error view.
 */
package net.soltato.watani;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.soltato.tpublishercore.ChildActivity;
import net.soltato.tpublishercore.PostDetailsActivity;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

public class ListingTest extends PortalTest {

    private static AdapterView<?> list(ChildActivity activity, int id) {
        return blockViews(activity, R.id.container_child).get(0).findViewById(id);
    }

    @Test
    public void categoryListingOpensACategorysPostsInAChildScreen() {
        MainActivity activity = launch();
        tap((ListView) activity.findViewById(R.id.list_navigatinPages), 1);
        assertEquals(List.of(List.of("سياسة", "رياضة", "اقتصاد")), blocks(activity, R.id.container_main));
        // Two refreshes are issued before either runs, and the list must still hold the three
        // categories once, not a second copy.
        menu(activity).performIdentifierAction(R.id.menuItem_refresh, 0);
        menu(activity).performIdentifierAction(R.id.menuItem_refresh, 0);
        settle();
        assertEquals(List.of(List.of("سياسة", "رياضة", "اقتصاد")), blocks(activity, R.id.container_main));

        // Position 2 opens that category's posts in a ChildActivity titled with the category name.
        tap((AdapterView<?>) blockViews(activity, R.id.container_main).get(0).findViewById(R.id.list_categories), 2);
        ChildActivity child = start(ChildActivity.class, started(activity));
        assertEquals("اقتصاد", child.getTitle());
        assertEquals(List.of(List.of("ارتفاع أسعار النفط", "افتتاح معرض التجارة الدولي")),
                blocks(child, R.id.container_child));
    }

    @Test
    public void postListingShowsACategorysPostsOrTheDataHandedOver() {
        MainActivity activity = launch();
        // Taken from the home page before leaving it, so its click listener is used after the page
        // has been replaced.
        View politics = blockViews(activity, R.id.container_main).get(1).findViewById(R.id.text_title);
        tap((ListView) activity.findViewById(R.id.list_navigatinPages), 2);
        assertEquals(List.of(List.of("المنتخب يفوز في المباراة الافتتاحية", "انطلاق بطولة الدوري")),
                blocks(activity, R.id.container_main));
        // A post listing opened from the menu offers refresh; one opened in a child screen,
        // checked below, does not.
        assertNotNull(menu(activity).findItem(R.id.menuItem_refresh));

        tap((AdapterView<?>) blockViews(activity, R.id.container_main).get(0).findViewById(R.id.list_posts), 1);
        Intent details = started(activity);
        assertEquals(PostDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The extras carry the tapped position and the category title for the post screen.
        assertEquals(1, details.getIntExtra("key_selected_post", -1));
        assertEquals("رياضة", details.getStringExtra("key_category_title"));

        // The politics block's title hands its loaded items to a child screen, which shows them
        // with no refresh entry.
        politics.performClick();
        ChildActivity child = start(ChildActivity.class, started(activity));
        assertEquals(List.of(List.of("افتتاح الدورة البرلمانية الجديدة", "وزير الخارجية يستقبل نظيره")),
                blocks(child, R.id.container_child));
        assertNull(menu(child).findItem(R.id.menuItem_refresh));
    }

    @Test
    public void listingsLeftAndReturnedToWhileLoadingLoadTheirBlocks() {
        MainActivity activity = launch();
        ListView menu = activity.findViewById(R.id.list_navigatinPages);
        // The pause and resume fall between the tap and the background fetch, yet the page must
        // still load its block.
        tapThenPauseAndResume(menu, 1);
        assertEquals(List.of(List.of("سياسة", "رياضة", "اقتصاد")), blocks(activity, R.id.container_main));
        tapThenPauseAndResume(menu, 2);
        assertEquals(List.of(List.of("المنتخب يفوز في المباراة الافتتاحية", "انطلاق بطولة الدوري")),
                blocks(activity, R.id.container_main));
    }

    @Test
    public void aPostListingThatCannotBeFetchedShowsItsErrorView() throws IOException {
        MainActivity activity = launch();
        // Only the listing fetch fails, after the navigation has loaded, so the block shows its
        // error view and hides its list.
        serverGone();
        tap((ListView) activity.findViewById(R.id.list_navigatinPages), 2);
        View block = blockViews(activity, R.id.container_main).get(0);
        assertEquals(View.VISIBLE, block.findViewById(R.id.view_error).getVisibility());
        assertEquals(View.GONE, block.findViewById(R.id.list_posts).getVisibility());
    }
}
