/*
 * Application subclass that holds app-wide state and helpers. It keeps the current language and a
 * preference-backed cache of the navigation and schema responses and their versions. It also
 * starts child screens through intents, fetches template and post-details JSON, and creates
 * analytics trackers on demand. Every cache getter funnels through getCachedString and returns
 * null for a key never written. Every setter goes through updateCacheString, which commits at
 * once. TPublisherActivity must set the static appLanguage before updateLocaleSetting is called.
 */
package net.soltato.tpublishercore.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Locale;

import net.soltato.tpublishercore.ChildActivity;
import net.soltato.tpublishercore.PostDetailsActivity;
import net.soltato.tpublishercore.R;
import net.soltato.tpublishercore.datamodels.Constants;
import net.soltato.tpublishercore.datamodels.PostDetailsData;
import net.soltato.tpublishercore.datamodels.TemplateData;
import net.soltato.tpublishercore.json.JSONParser;
import net.soltato.tpublishercore.json.PostDetailsDataHandler;
import net.soltato.tpublishercore.json.TemplateDataHandler;
import net.soltato.tpublishercore.utils.LoggerUtil;

public class TPublisherController extends Application {

    /**
     * Set by TPublisherActivity.onCreate and read by updateLocaleSetting. Being static, it lasts
     * as long as the process and is null in a fresh one.
     */
    public static String appLanguage;

    /**
     * Persists the language in the settings preferences, where getLanguage reads it back on later
     * launches.
     */
    public static void updateLanguage(Context context, String language) {
        updateCacheString(context, Constants.SP_SETTINGS, Constants.SP_SETTINGS_LANGUAGE_KEY, language);
    }

    /**
     * Sets a Locale built from appLanguage on the shared Resources configuration, so strings
     * loaded afterwards use that language.
     */
    public static void updateLocaleSetting(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(appLanguage);
        res.updateConfiguration(conf, dm);
    }

    public static String getLanguage(Context context) {
        return getCachedString(context, Constants.SP_SETTINGS, Constants.SP_SETTINGS_LANGUAGE_KEY);
    }

    /**
     * Starts PostDetailsActivity with the category title, template data and selected post index as
     * extras. The new screen enters with activity_child_in while the current one exits with
     * no_animation.
     */
    public static void openChildPostDetails(ActionBarActivity activity, String categoryTitle, TemplateData data, int selectedPost) {

        Intent intent = new Intent(activity, PostDetailsActivity.class);
        intent.putExtra(Constants.KEY_CATEGORY_TITLE, categoryTitle);
        intent.putExtra(Constants.KEY_TEMPLATE_DATA, data);
        intent.putExtra(Constants.KEY_SELECTED_POST, selectedPost);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_child_in, R.anim.no_animation);
    }

    /**
     * Two overloads open the post listing in ChildActivity: this one passes only a category id,
     * and the other passes a whole TemplateData. Both wrap their arguments in a Bundle under
     * KEY_BUNDLE and name the fragment under KEY_FRAGMENT_ID.
     */
    public static void openChildPostListing(ActionBarActivity activity, int categoryId, String categoryTitle) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.KEY_CATEGORY_ID, categoryId);
        bundle.putString(Constants.KEY_TITLE, categoryTitle);

        Intent intent = new Intent(activity, ChildActivity.class);
        intent.putExtra(Constants.KEY_FRAGMENT_ID, Constants.SCHEMA_POST_LISTING);
        intent.putExtra(Constants.KEY_BUNDLE, bundle);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_child_in, R.anim.no_animation);
    }

    public static void openChildPostListing(ActionBarActivity activity, TemplateData templateData, String categoryTitle) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.KEY_TEMPLATE_DATA, templateData);
        bundle.putString(Constants.KEY_TITLE, categoryTitle);

        Intent intent = new Intent(activity, ChildActivity.class);
        intent.putExtra(Constants.KEY_FRAGMENT_ID, Constants.SCHEMA_POST_LISTING);
        intent.putExtra(Constants.KEY_BUNDLE, bundle);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_child_in, R.anim.no_animation);
    }

    /**
     * Same pattern as the listing overloads, but names the category-listing fragment and carries
     * the TemplateData.
     */
    public static void openChildCategoryListing(ActionBarActivity activity, TemplateData templateData, String title) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.KEY_TEMPLATE_DATA, templateData);
        bundle.putString(Constants.KEY_TITLE, title);


        Intent intent = new Intent(activity, ChildActivity.class);
        intent.putExtra(Constants.KEY_FRAGMENT_ID, Constants.SCHEMA_CATEGORY_LISTING);
        intent.putExtra(Constants.KEY_BUNDLE, bundle);


        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_child_in, R.anim.no_animation);
    }

    /**
     * Names SCHEMA_HOME1 as the fragment, with the requested schema id carried inside the bundle.
     */
    public static void openChildPublicSchema(ActionBarActivity activity, String schemaId, String title) {

        Bundle bundle = new Bundle();
        bundle.putString(Constants.KEY_SCHEMA_ID, schemaId);
        bundle.putString(Constants.KEY_TITLE, title);

        Intent intent = new Intent(activity, ChildActivity.class);
        intent.putExtra(Constants.KEY_FRAGMENT_ID, Constants.SCHEMA_HOME1);
        intent.putExtra(Constants.KEY_BUNDLE, bundle);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_child_in, R.anim.no_animation);
    }

    /**
     * Fetches the URL through JSONParser on the calling thread and returns whatever
     * TemplateDataHandler builds from the response.
     */
    public static TemplateData getTemplateData(String url) {

        JSONParser parser = new JSONParser(url);
        String response = parser.parse();
        TemplateDataHandler handler = new TemplateDataHandler(response);
        return handler.handle();
    }

    public static PostDetailsData getPostDetailsData(String url, String postId) {

        JSONParser parser = new JSONParser(url);
        // Replaces the {POST_ID} placeholder with postId before the request is made.
        parser.addParam("{POST_ID}", postId);
        String response = parser.parse();
        PostDetailsDataHandler handler = new PostDetailsDataHandler(response);
        return handler.handle();
    }

    public static String getNavigationVersion(Context context) {
        return getCachedString(context, Constants.SP_VERSIONS, Constants.SP_KEY_NAVIGATION_VERSION);
    }

    public static String getSchemasVersion(Context context) {
        return getCachedString(context, Constants.SP_VERSIONS, Constants.SP_KEY_SCHEMAS_VERSION);
    }

    public static String getNavigationResponse(Context context) {
        return getCachedString(context, Constants.SP_RESPONSES, Constants.SP_KEY_NAVIGATION_RESPONSE);
    }

    public static String getSchemasResponse(Context context) {
        return getCachedString(context, Constants.SP_RESPONSES, Constants.SP_KEY_SCHEMAS_RESPONSE);
    }

    /**
     * Shared reader for all cache getters. Values live in private preference files named by
     * spName, and a key that was never written yields null.
     */
    private static String getCachedString(Context context, String spName, String valueName) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getString(valueName, null);
    }

    public static void updateNavigationVersion(Context context, String value) {
        updateCacheString(context, Constants.SP_VERSIONS, Constants.SP_KEY_NAVIGATION_VERSION, value);
    }

    public static void updateSchemasVersion(Context context, String value) {
        updateCacheString(context, Constants.SP_VERSIONS, Constants.SP_KEY_SCHEMAS_VERSION, value);
    }

    public static void updateNavigationResponse(Context context, String value) {
        updateCacheString(context, Constants.SP_RESPONSES, Constants.SP_KEY_NAVIGATION_RESPONSE, value);
    }

    public static void updateSchemasResponse(Context context, String value) {
        updateCacheString(context, Constants.SP_RESPONSES, Constants.SP_KEY_SCHEMAS_RESPONSE, value);
    }

    /**
     * Shared writer for the language, versions and responses. commit writes before returning, so
     * the value is stored when the setter comes back.
     */
    private static void updateCacheString(Context context, String spName, String valueName, String value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(valueName, value);
        editor.commit();
    }

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        /**
         * Each name maps to its own XML tracker configuration in getTracker.
         */
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * One tracker per name, created on first request and reused afterwards.
     */
    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized, so concurrent callers get a single tracker per name. The first call builds it
     * from the matching XML configuration, and later calls return the stored instance.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            if (LoggerUtil.developmentMode) {
                //DEBUG the analytics, VERBOSE (all), INFO, WARNING, ERROR, NONE
                analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            }

            Tracker t;

            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(R.xml.app_tracker);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                // ECOMMERCE_TRACKER, and a null id as well, fall through to the ecommerce
                // configuration.
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }
}
