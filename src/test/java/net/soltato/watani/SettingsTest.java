package net.soltato.watani;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import net.soltato.tpublishercore.app.TPublisherController;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

public class SettingsTest extends PortalTest {
    private static final List<String> ARABIC_MENU = List.of("الرئيسية", "الأقسام", "رياضة", "آخر الأخبار");

    private ShadowActivity.IntentForResult openSettings() {
        main.get().findViewById(R.id.button_settings).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    private static SettingsActivity settings(ShadowActivity.IntentForResult request) {
        SettingsActivity settings = start(SettingsActivity.class, request.intent);
        assertTrue(((RadioButton) settings.findViewById(R.id.radio_langArabic)).isChecked());
        return settings;
    }

    private static void press(Activity activity, int text) {
        for (View view : activity.findViewById(R.id.radioGroup_language).getRootView().getTouchables()) {
            if (view instanceof Button && ((Button) view).getText().equals(activity.getString(text))) {
                view.performClick();
            }
        }
    }

    private void returnResult(ShadowActivity.IntentForResult request, Activity settings) {
        assertTrue(settings.isFinishing());
        shadowOf(main.get()).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        settle();
    }

    private List<String> menu() {
        return texts(main.get().findViewById(R.id.list_navigatinPages));
    }

    @Test
    public void okReloadsTheAppInTheChosenLanguage() throws IOException {
        // The English structure is no newer than the Arabic one, so only an emptied cache fetches it.
        Path content = serveACopyOfTheContent();
        for (String part : new String[]{"navigation.json", "schemas.json"}) {
            FileTime arabic = Files.getLastModifiedTime(content.resolve("ar").resolve(part));
            Files.setLastModifiedTime(content.resolve("en").resolve(part), arabic);
        }
        launch();
        ShadowActivity.IntentForResult request = openSettings();
        SettingsActivity settings = settings(request);
        assertEquals("Settings", settings.getActionBar().getTitle().toString());
        ((RadioButton) settings.findViewById(R.id.radio_langEnglish)).setChecked(true);
        press(settings, android.R.string.ok);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        returnResult(request, settings);
        assertEquals(List.of("Home", "Sections", "Sports", "Latest news"), menu());
        assertEquals("en", TPublisherController.getLanguage(main.get()));
        assertEquals("en", main.get().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void cancelBackAndUpChangeNothing() {
        launch();
        ShadowActivity.IntentForResult request = openSettings();
        SettingsActivity settings = settings(request);
        ((RadioButton) settings.findViewById(R.id.radio_langFrench)).setChecked(true);
        press(settings, android.R.string.cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        returnResult(request, settings);

        settings = settings(request);
        settings.onBackPressed();
        returnResult(request, settings);
        settings = settings(request);
        shadowOf(settings).clickMenuItem(android.R.id.home);
        returnResult(request, settings);

        assertEquals(ARABIC_MENU, menu());
        assertEquals("ar", TPublisherController.getLanguage(main.get()));
    }
}
