/*
 * Runs TepcoParser against a local CsvServer: first one good day with hour 15 at 4500, then bodies
 * broken in one place each and a 404 status, all of which must raise IOException.
 */
package jp.co.talrolor.ynomoto.pmft.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.text.SimpleDateFormat;

import jp.co.talrolor.ynomoto.pmft.CsvServer;

import org.junit.After;
import org.junit.Test;

public class TepcoParserTest {

	private final String good = CsvServer.csv("2011/7/14 16:05", 15, 4500);
	private CsvServer server;

	/**
	 * Every test must assign server, because stop dereferences it after each test.
	 */
	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void readsUpdatePeakSupplyAndTheHours() throws Exception {
		server = new CsvServer(good);
		TepcoParser parser = new TepcoParser(server.url());
		SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d H:mm");
		assertEquals("2011/7/14 16:05", format.format(parser.getUpdate()));
		assertEquals(5000, parser.getPeakAvailabilityToday().getPower());
		assertEquals("2011/7/14 8:30", format.format(parser.getPeakAvailabilityToday().getUpdate()));
		assertEquals(24, parser.getPerHourUsages().size());
		for (int h = 0; h < 24; h++) {
			assertEquals(h == 15 ? 4500 : 100 * h, parser.getPerHourUsages().get(h).getActual());
		}
	}

	@Test
	public void malformedContentAndErrorStatusRaiseIOException() throws Exception {
		server = new CsvServer(good);
		// The four bodies drop the UPDATE marker, drop the peak supply row, cut the file before
		// the 23:00 row so only 23 hours remain, and replace the 4500 with a dash.
		String[] malformed = {
				good.replace(" UPDATE", ""),
				good.replace("5000,14:00～15:00,7/14,8:30\r\n", ""),
				good.substring(0, good.indexOf("2011/7/14,23:00")),
				good.replace(",15:00,4500,", ",15:00,-,") };
		for (String body : malformed) {
			server.body = body;
			assertRaisesIOException();
		}
		server.body = good;
		// The good body is restored first so that only the status can cause the exception.
		server.status = 404;
		assertRaisesIOException();
	}

	private void assertRaisesIOException() throws Exception {
		try {
			new TepcoParser(server.url());
			fail("no IOException for " + server.status + ": " + server.body);
		} catch (IOException expected) {
		}
	}
}
