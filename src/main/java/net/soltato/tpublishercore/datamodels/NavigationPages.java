package net.soltato.tpublishercore.datamodels;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide static state. NavigationPagesHandler.handle overwrites version and clears pages on
 * every call.
 */
public class NavigationPages
{
    public static String version;
    public static List<NavigationPage> pages = new ArrayList<>();
}
