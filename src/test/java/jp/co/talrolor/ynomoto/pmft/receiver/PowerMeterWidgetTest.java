/*
 * Drives PowerMeterWidget through the HomeScreen helpers, with a fresh CsvServer per test whose
 * address is stored as csvUrl. Tests swap the served body or a setting, then add a widget or send
 * the update action, and read back the rate text, face mark, background or toast.
 */
package jp.co.talrolor.ynomoto.pmft.receiver;

import static jp.co.talrolor.ynomoto.pmft.CsvServer.csv;
import static jp.co.talrolor.ynomoto.pmft.receiver.HomeScreen.addWidget;
import static jp.co.talrolor.ynomoto.pmft.receiver.HomeScreen.awaitUpdate;
import static jp.co.talrolor.ynomoto.pmft.receiver.HomeScreen.background;
import static jp.co.talrolor.ynomoto.pmft.receiver.HomeScreen.context;
import static jp.co.talrolor.ynomoto.pmft.receiver.HomeScreen.setting;
import static jp.co.talrolor.ynomoto.pmft.receiver.HomeScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import jp.co.talrolor.ynomoto.pmft.CsvServer;
import jp.co.talrolor.ynomoto.pmft.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PowerMeterWidgetTest {

	private CsvServer server;

	@Before
	public void serve() throws Exception {
		server = new CsvServer(csv("2011/7/14 16:05", 15, 4500));
		setting("csvUrl", server.url());
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * The action is sent with no component, unlike the broadcast from the settings screen.
	 */
	private static void sendUpdate() throws Exception {
		context().sendBroadcast(new Intent(PowerMeterWidget.UPDATE_INTENT));
		awaitUpdate();
	}

	@Test
	public void showsUseRateOfLastFullHourWithTheFaceMarkOfItsBand() throws Exception {
		// Against a peak supply of 5000, 4500 gives 90%, 3500 gives 70% and 3450 gives 69%, so the
		// fraction is dropped and 70 and 90 sit on the band edges; each round adds a new widget.
		String[][] bands = { { "4500", "90%", "(´；ω；`)" }, { "3500", "70%", "(´・ω・`)" }, { "3450", "69%", "(`・ω・´)" } };
		for (String[] band : bands) {
			server.body = csv("2011/7/14 16:05", 15, Integer.parseInt(band[0]));
			int id = addWidget();
			assertEquals(band[1], text(id, R.id.textView1).getText().toString());
			assertEquals(band[2], text(id, R.id.textView2).getText().toString());
		}
	}

	@Test
	public void atHourZeroReadsThe23Row() throws Exception {
		// At 0:05 the last full hour is 23, and 4600 of 5000 gives 92%.
		server.body = csv("2011/7/15 0:05", 23, 4600);
		assertEquals("92%", text(addWidget(), R.id.textView1).getText().toString());
	}

	@Test
	public void drawsTheChosenBackgroundAndFallsBackForAnUnknownOne() throws Exception {
		setting("background", "background_red");
		int id = addWidget();
		assertEquals("background_red", background(id));
		setting("background", "background_purple");
		sendUpdate();
		// An unknown name falls back to the plain "background" resource.
		assertEquals("background", background(id));
	}

	@Test
	public void failureShowsToastAndLeavesTheWidgetAsItWas() throws Exception {
		int id = addWidget();
		assertNull(ShadowToast.getLatestToast());
		// With the server gone the fetch fails, and the widget keeps the 90% drawn from the
		// earlier good file.
		server.stop();
		sendUpdate();
		assertEquals("電力情報の取得に失敗しました。", ShadowToast.getTextOfLatestToast());
		assertEquals("90%", text(id, R.id.textView1).getText().toString());
	}

	@Test
	public void updateActionDrawsAgainFromTheDataAsItIsThen() throws Exception {
		int id = addWidget();
		// At 17:05 the last full hour is 16, and its 4000 of 5000 gives 80%.
		server.body = csv("2011/7/14 17:05", 16, 4000);
		sendUpdate();
		assertEquals("80%", text(id, R.id.textView1).getText().toString());
	}
}
