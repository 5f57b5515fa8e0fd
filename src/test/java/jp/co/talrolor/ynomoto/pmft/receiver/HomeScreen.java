/*
 * Helpers shared by the widget tests, plus one test that drives the widget by hand. Settings go
 * into the default SharedPreferences, addWidget creates a widget through the shadow
 * AppWidgetManager, awaitUpdate drains the work that follows, and text and background read back
 * what the widget's views show.
 */
package jp.co.talrolor.ynomoto.pmft.receiver;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.talrolor.ynomoto.pmft.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the home screen for PowerMeterWidget under Robolectric, and no more. It points
 * the csvUrl setting at -DcsvUrl, adds one widget and prints what the widget shows.
 * mvn -q test -Dtest=HomeScreen -DcsvUrl=http://localhost:8000/juyo-j.csv
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

	/**
	 * There is one thread, so tasks run in the order they are submitted, which awaitUpdate relies
	 * on.
	 */
	private static final ExecutorService background = Executors.newSingleThreadExecutor();

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static void setting(String key, String value) {
		// commit writes synchronously, so the value is already stored when this returns.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString(key, value).commit();
	}

	/** Adds one widget, as the home screen does, and lets its update finish. */
	static int addWidget() throws Exception {
		// Routes AsyncTask work to the single background thread so that awaitUpdate can wait for
		// it.
		ShadowPausedAsyncTask.overrideExecutor(background);
		int id = shadowOf(AppWidgetManager.getInstance(context())).createWidget(PowerMeterWidget.class, R.layout.widget);
		awaitUpdate();
		return id;
	}

	/** Delivers the broadcasts, lets the update tasks run on their background thread, then onPostExecute on the main looper. */
	static void awaitUpdate() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// An empty task finishes only after every task queued before it on the single thread.
		background.submit(() -> { }).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static TextView text(int widgetId, int viewId) {
		return shadowOf(AppWidgetManager.getInstance(context())).getViewFor(widgetId).findViewById(viewId);
	}

	static String background(int widgetId) {
		ImageView image = shadowOf(AppWidgetManager.getInstance(context())).getViewFor(widgetId).findViewById(R.id.imageView1);
		// Gives the name of the resource the drawable was created from, for example
		// "background_blue".
		return context().getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void show() throws Exception {
		setting("csvUrl", System.getProperty("csvUrl"));
		int id = addWidget();
		// The alpha is masked off the text colour so it prints as six hex digits, and a toast is
		// printed only if one appeared.
		System.out.println("use rate: " + text(id, R.id.textView1).getText()
				+ "  face mark: " + text(id, R.id.textView2).getText()
				+ "  text colour: " + String.format("#%06x", text(id, R.id.textView1).getCurrentTextColor() & 0xffffff)
				+ "  background: " + background(id)
				+ (ShadowToast.getLatestToast() == null ? "" : "  toast: " + ShadowToast.getTextOfLatestToast()));
	}
}
