/*
 * Holds the request URLs for three language endpoints, plus a request code for results from a sub
 * activity. Each public URL joins one private host with the same structure path and a key of 1, 2
 * or 3. The English, French and Arabic variants of a resource therefore differ only in host.
 */
package datamodels;

/**
 * Class that have constant final variables needed throughout the application.
 */
public class Constants {
    /**
     * Private hosts exist only to build the public URLs below, so changing one host moves all
     * three of its URLs.
     */
    private final static String END_POINT_EN_URL = "http://en.news-portal.example";
    private final static String END_POINT_FR_URL = "http://fr.news-portal.example";
    private final static String END_POINT_AR_URL = "http://www.news-portal.example";

    /**
     * Joining static final String constants gives compile-time constants, so code that uses them
     * gets the joined value.
     */
    public final static String URL_VERSIONS_EN = END_POINT_EN_URL + "/tpub_structure/?key=1";
    public final static String URL_VERSIONS_FR = END_POINT_FR_URL + "/tpub_structure/?key=1";
    public final static String URL_VERSIONS_AR = END_POINT_AR_URL + "/tpub_structure/?key=1";
    public final static String URL_NAVIGATION_PAGES_EN = END_POINT_EN_URL + "/tpub_structure/?key=2";
    public final static String URL_NAVIGATION_PAGES_FR = END_POINT_FR_URL + "/tpub_structure/?key=2";
    public final static String URL_NAVIGATION_PAGES_AR = END_POINT_AR_URL + "/tpub_structure/?key=2";
    public final static String URL_SCHEMA_LIST_EN = END_POINT_EN_URL + "/tpub_structure/?key=3";
    public final static String URL_SCHEMA_LIST_FR = END_POINT_FR_URL + "/tpub_structure/?key=3";
    public final static String URL_SCHEMA_LIST_AR = END_POINT_AR_URL + "/tpub_structure/?key=3";

    // Used for get result from sub activity done (request code)
    public final static int REQUEST_CODE_SETTINGS = 1;
}
