/*
 * Main screen of the app: it sets a default font, runs the base activity's onCreate, starts the
 * Facebook SDK and wires a settings button. It gives the base class three structure URLs whose
 * host depends on TPublisherController.appLanguage, and Arabic as the default language. The
 * settings screen is opened for a result; when it returns RESULT_OK for that request, the action
 * bar title is reset, AppController.removeCashedResponses is called and the activity is recreated.
 */
package net.soltato.watani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.Settings;

import net.soltato.tpublishercore.TPublisherActivity;
import net.soltato.tpublishercore.app.TPublisherController;
import net.soltato.tpublishercore.datamodels.Constants;
import net.soltato.tpublishercore.utils.FontUtil;

public class MainActivity extends TPublisherActivity {
	private ImageButton buttonSettings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FontUtil.setDefaultFont(this, "SERIF", "font.ttf");
		
		super.onCreate(savedInstanceState);

		Settings.sdkInitialize(this);
		// initComponents looks up R.id.button_settings, so it must run after the layout holding
		// that button has been set.
		initComponents();
	}

	private void initComponents() {
		buttonSettings = (ImageButton) findViewById(R.id.button_settings);
		buttonSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSettings();
			}
		});
	}
	
	@Override
	protected String[] getURLs() {
		// There are always exactly three entries; the language only chooses the host, and the key
		// values 1 to 3 stay the same.
		String[] urls = new String[3];

		if (TPublisherController.appLanguage.equals(Constants.LANG_EN)) {
			urls[0] = "http://en.newsportal.example/tpub_structure/?key=1";
			urls[1] = "http://en.newsportal.example/tpub_structure/?key=2";
			urls[2] = "http://en.newsportal.example/tpub_structure/?key=3";
		} else if (TPublisherController.appLanguage.equals(Constants.LANG_FR)) {
			urls[0] = "http://fr.newsportal.example/tpub_structure/?key=1";
			urls[1] = "http://fr.newsportal.example/tpub_structure/?key=2";
			urls[2] = "http://fr.newsportal.example/tpub_structure/?key=3";
		} else {
			urls[0] = "http://www.newsportal.example/tpub_structure/?key=1";
			urls[1] = "http://www.newsportal.example/tpub_structure/?key=2";
			urls[2] = "http://www.newsportal.example/tpub_structure/?key=3";
		}

		return urls;
	}

	@Override
	protected String getDefaultLanguage() {
		return Constants.LANG_AR;
	}
	
	private void onSettings() {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivityForResult(intent, datamodels.Constants.REQUEST_CODE_SETTINGS);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled or backed-out settings screen returns RESULT_CANCELED and leaves this screen
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case datamodels.Constants.REQUEST_CODE_SETTINGS:
					getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
					// Cached responses are removed before recreate(), so the rebuilt activity
					// cannot reuse them.
					AppController.removeCashedResponses(this);
					super.recreate();
					break;
			}
		}
	}
}
