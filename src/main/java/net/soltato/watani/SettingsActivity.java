/*
 * Settings screen for choosing Arabic, English or French. onCreate checks the radio button
 * matching TPublisherController.appLanguage, falling back to Arabic for any other value. onOk
 * turns the checked button into a language code, passes it to updateLanguage, sets the static
 * appLanguage, calls updateLocaleSetting, and returns RESULT_OK with the code under
 * Constants.KEY_LANGUAGE. Cancel, back and the action bar home button all return RESULT_CANCELED
 * and change nothing, which MainActivity relies on to decide whether to rebuild itself.
 */
package net.soltato.watani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.soltato.tpublishercore.app.TPublisherController;
import net.soltato.tpublishercore.datamodels.Constants;

public class SettingsActivity extends Activity {
	private RadioGroup radioGroupLanguage;
	private RadioButton radioArabic;
	private RadioButton radioEnglish;
	private RadioButton radioFrench;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setTitle(getString(R.string.settings));
		
		radioGroupLanguage = (RadioGroup) findViewById(R.id.radioGroup_language);
		radioArabic = (RadioButton) findViewById(R.id.radio_langArabic);
		radioEnglish = (RadioButton) findViewById(R.id.radio_langEnglish);
		radioFrench = (RadioButton) findViewById(R.id.radio_langFrench);
		
		if (TPublisherController.appLanguage.equals(Constants.LANG_EN)) 
			radioEnglish.setChecked(true);
		else if (TPublisherController.appLanguage.equals(Constants.LANG_FR))
			radioFrench.setChecked(true);
		else
			radioArabic.setChecked(true);
	}
	
	public void onOk(View view) {
		String language;
		// getCheckedRadioButtonId returns -1 when nothing is checked, which lands in the default
		// branch and picks Arabic.
		switch (radioGroupLanguage.getCheckedRadioButtonId()) {
			case R.id.radio_langEnglish: language = Constants.LANG_EN; break;
			case R.id.radio_langFrench: language = Constants.LANG_FR; break;
			case R.id.radio_langArabic: language = Constants.LANG_AR; break;
			default: language = Constants.LANG_AR;
		}
		
		TPublisherController.updateLanguage(this, language);
		// The static field is assigned before updateLocaleSetting runs, and the activity only
		// finishes after all three updates.
		TPublisherController.appLanguage = language;
		TPublisherController.updateLocaleSetting(this);
		
		Intent intent = new Intent();
		intent.putExtra(Constants.KEY_LANGUAGE, language);
		// The language is also sent back as an extra, although MainActivity only checks the result
		// code.
		setResult(Activity.RESULT_OK, intent);
		finish();
	} 

	public void onCancel(View view) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		
	    switch (item.getItemId()) {
	    	// The home button goes through onBackPressed, so it cancels in the same way as the
	    	// back key.
	    	case android.R.id.home:
	    		onBackPressed();
	    		result = true;
	            break;
	    		
	        default:
	        	result = super.onOptionsItemSelected(item);
	    }
	    
	    return result;
	}
	
	@Override
	public void onBackPressed() {
		// Back always reports RESULT_CANCELED explicitly, so the caller never recreates itself
		// unless OK was pressed.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}	
}
