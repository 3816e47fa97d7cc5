package net.soltato.tpublishercore.datamodels;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide static state. NavigationPagesHandler.handle overwrites version and refills pages on
 * every successful call.
 */
public class NavigationPages
{
    public static String version;
    public static List<NavigationPage> pages = new ArrayList<>();
}
