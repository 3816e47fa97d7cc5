/*
 * Opens a child screen from a home block's title and checks that it hosts a PublicSchemaFragment.
 * It also checks that up and back both finish it with the child exit animation, and that an
 * unknown fragment id closes it at once.
 */
package net.soltato.watani;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.soltato.tpublishercore.ChildActivity;
import net.soltato.tpublishercore.PublicSchemaFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ChildActivityTest extends PortalTest {

    @Test
    public void aChildScreenHostsItsFragmentAndUpAndBackLeaveWithTheExitAnimation() {
        MainActivity activity = launch();
        blockViews(activity, R.id.container_main).get(0).findViewById(R.id.text_title).performClick();
        // The same intent starts both child instances below, so each gets the same extras.
        Intent intent = started(activity);

        ChildActivity child = start(ChildActivity.class, intent);
        assertTrue(child.getSupportFragmentManager().findFragmentById(R.id.container_child) instanceof PublicSchemaFragment);
        List<List<String>> blocks = blocks(child, R.id.container_child);
        assertEquals(1, blocks.size());
        assertEquals(7, blocks.get(0).size());
        shadowOf(child).clickMenuItem(android.R.id.home);
        assertTrue(child.isFinishing());
        assertEquals(R.anim.activity_child_out, shadowOf(child).getPendingTransitionExitAnimationResourceId());

        child = start(ChildActivity.class, intent);
        child.onBackPressed();
        assertTrue(child.isFinishing());
        assertEquals(R.anim.activity_child_out, shadowOf(child).getPendingTransitionExitAnimationResourceId());

        intent = new Intent(RuntimeEnvironment.getApplication(), ChildActivity.class).putExtra("key_fragment_id", "Unknown");
        // A key_fragment_id that names no known fragment makes the child finish during setup.
        assertTrue(start(ChildActivity.class, intent).isFinishing());
    }
}
