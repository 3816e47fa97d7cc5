/*
 * Collects the string constants shared across the program: names of preference stores and their
 * keys, language codes, schema and template type names, and keys for values passed in bundles. All
 * members are public static final Strings, so the class holds no state.
 */
package net.soltato.tpublishercore.datamodels;

public class Constants {

    //FOR SHARED PREFERENCES
    public static final String SP_SETTINGS = "sp_settings";
    /**
     * The store names are distinct, so settings, responses and versions never share a store;
     * renaming one after data has been written under it leaves that data unread.
     */
    public static final String SP_RESPONSES = "sp_responses";
    public static final String SP_VERSIONS = "sp_versions";

    //FOR SHARED PREFERENCES KEYS
    public static final String SP_KEY_SCHEMAS_RESPONSE = "sp_schema_response";
    /**
     * Schemas and navigation each have a response key and a version key; the schemas response
     * value lacks the sp_key_ prefix the version keys use, so don't derive key names from that
     * pattern.
     */
    public static final String SP_KEY_SCHEMAS_VERSION = "sp_key_schemas_version";
    public static final String SP_KEY_NAVIGATION_RESPONSE = "sp_navigation_response";
    public static final String SP_KEY_NAVIGATION_VERSION = "sp_key_navigation_version";

    //SP_SETTINGS
    public static final String SP_SETTINGS_LANGUAGE_KEY = "sp_language_key";

    //LANGUAGES
    public static final String LANG_EN = "en";
    /**
     * Two-letter ISO 639-1 language codes.
     */
    public static final String LANG_AR = "ar";
    public static final String LANG_FR = "fr";

    // SCHEMAS NAME
    public static final String SCHEMA_HOME1 = "Home1";
    /**
     * Home1 is the key that SchemaHandler's sample places under schema_list, which is the kind of
     * string SchemaHandler takes as its schemaId.
     */
    public static final String SCHEMA_CATEGORY_LISTING = "CategoryListing";
    public static final String SCHEMA_POST_LISTING = "PostListing";
    public static final String SCHEMA_POST_DETAILS = "PostDetails";
    //TEMPLATE TYPES
    public static final String TEMPLATE_TYPE_POST_DETAILS1 = "PostDetails1";
    /**
     * These values match type strings in the handlers' sample data, such as Ticker1 in
     * SchemaHandler and CategoryListing1 in NavigationPagesHandler.
     */
    public static final String TEMPLATE_TYPE_TICKER1 = "Ticker1";
    public static final String TEMPLATE_TYPE_CATEGORY_LISTING1 = "CategoryListing1";
    public static final String TEMPLATE_TYPE_POST_LISTING1 = "PostListing1";
    public static final String TEMPLATE_TYPE_POST_LISTING2 = "PostListing2";
    public static final String TEMPLATE_TYPE_POST_LISTING3 = "PostListing3";
    public static final String TEMPLATE_TYPE_POST_LISTING4 = "PostListing4";
    // BUNDLES KEYS
    public static final String KEY_BUNDLE = "key_bundle";
    /**
     * Every bundle key value is distinct, so values put under different keys in one bundle never
     * overwrite each other.
     */
    public static final String KEY_POST_ID = "key_post_id";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_CATEGORY_ID = "key_category_id";
    public static final String KEY_CATEGORY_TITLE = "key_category_title";
    public static final String KEY_SCHEMA_ID = "key_schema_id";
    public static final String KEY_SCHEMA = "key_schema";
    public static final String KEY_LANGUAGE = "key_language";
    public static final String KEY_TEMPLATE_DATA = "key_template_data";
    public static final String KEY_TEMPLATE_DATA_OBJECTS = "key_template_data_objects";
    public static final String KEY_POST_INDEX = "key_post_index";
    public static final String KEY_LAST_PAGE_INDEX = "key_last_page_index";
    public static final String KEY_RIGHT = "key_right";
    public static final String KEY_RESIDE_MENU_OPENED = "key_reside_menu_opened";
    public static final String KEY_SELECTED_POST = "key_selected_post";
    public static final String KEY_TEMPLATE_TASK_INFO_HOLDER = "key_template_task_info_holder";

    // FRAGMENT IDs
    public static final String KEY_FRAGMENT_ID = "key_fragment_id";

}
