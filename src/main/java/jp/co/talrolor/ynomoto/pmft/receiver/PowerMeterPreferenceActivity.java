/*
 * Settings screen for the widget: it loads the preference layout on create and, each time it
 * pauses, sends PowerMeterWidget's update action straight to that class so the widget redraws with
 * the stored values.
 */
package jp.co.talrolor.ynomoto.pmft.receiver;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import jp.co.talrolor.ynomoto.pmft.R;

/**
 * ウィジェットの設定画面
 * 
 */
public class PowerMeterPreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	/**
	 * 設定画面を閉じる時、新しい設定でウィジェットを更新する
	 */
	@Override
	protected void onPause() {
		super.onPause();
		sendBroadcast(new Intent(PowerMeterWidget.UPDATE_INTENT, null, this, PowerMeterWidget.class));
	}
}
