package net.soltato.watani;

import org.junit.Test;

import java.util.List;

/**
 * The start: launches MainActivity as its host does, against the news portal stand-in, and prints
 * what the first screen shows. Run by the README's start command, not by the test run.
 */
public class StartApp extends PortalTest {

    @Test
    public void start() {
        MainActivity activity = launch();
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Drawer menu: " + texts(activity.findViewById(R.id.list_navigatinPages)));
        for (List<String> block : blocks(activity, R.id.container_main)) {
            System.out.println("Block: " + block);
        }
    }
}
