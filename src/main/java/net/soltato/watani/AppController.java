/*
 * Application subclass of TPublisherController whose only addition is a static helper that wipes
 * the cached response and version preferences.
 */
package net.soltato.watani;

import android.content.Context;

import net.soltato.tpublishercore.app.TPublisherController;
import net.soltato.tpublishercore.datamodels.Constants;

/**
 * The application class, named in the manifest.
 */
public class AppController extends TPublisherController {

	/**
	 * Empties the cached structure responses and their versions, so that the next VersionsTask
	 * fetches the navigation and schemas again.
	 */
	public static void removeCashedResponses(Context context) {
		// commit() writes synchronously and its result is ignored; responses are cleared first,
		// then versions, both in private mode.
		context.getSharedPreferences(Constants.SP_RESPONSES, Context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences(Constants.SP_VERSIONS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
