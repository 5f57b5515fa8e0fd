/*
 * Checks that pausing the settings screen redraws an existing widget with the values set while the
 * screen was open.
 */
package jp.co.talrolor.ynomoto.pmft.receiver;

import static org.junit.Assert.assertEquals;

import android.preference.EditTextPreference;
import android.preference.ListPreference;

import jp.co.talrolor.ynomoto.pmft.CsvServer;
import jp.co.talrolor.ynomoto.pmft.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PowerMeterPreferenceActivityTest {

	@Test
	public void closingTheScreenDrawsTheWidgetWithTheNewSettings() throws Exception {
		CsvServer server = new CsvServer(CsvServer.csv("2011/7/14 16:05", 15, 4500));
		HomeScreen.setting("csvUrl", server.url());
		int id = HomeScreen.addWidget();
		// setup takes the activity through create, start and resume, so its preferences exist
		// before they are changed.
		ActivityController<PowerMeterPreferenceActivity> screen = Robolectric.buildActivity(PowerMeterPreferenceActivity.class).setup();
		((ListPreference) screen.get().findPreference("background")).setValue("background_blue");
		((EditTextPreference) screen.get().findPreference("kaoMoji90")).setText("(;_;)");
		// pause triggers onPause and its update broadcast; with hour 15 at 4500 of 5000 the rate
		// is 90%, which is why the kaoMoji90 face is expected.
		screen.pause();
		HomeScreen.awaitUpdate();
		server.stop();
		assertEquals("background_blue", HomeScreen.background(id));
		assertEquals("(;_;)", HomeScreen.text(id, R.id.textView2).getText().toString());
	}
}
