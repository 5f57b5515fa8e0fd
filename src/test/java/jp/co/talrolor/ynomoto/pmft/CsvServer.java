/*
 * Local HTTP server for tests that answers every path with the current body, encoded as Shift_JIS,
 * and the current status; csv builds a full day's file in the layout TepcoParser expects.
 */
package jp.co.talrolor.ynomoto.pmft;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/** Serves one day's CSV in Shift_JIS on 127.0.0.1, on a port the system picks, for the tests. */
public class CsvServer {

	/**
	 * These are volatile because the handler reads body and status on the server's thread while
	 * tests change them between requests.
	 */
	public volatile String body;
	public volatile int status = 200;
	private final HttpServer server;

	public CsvServer(String body) throws IOException {
		this.body = body;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = this.body.getBytes("Shift_JIS");
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/juyo-j.csv";
	}

	public void stop() {
		server.stop(0);
	}

	/** A day updated at {@code update} (peak supply 5000): hour {@code hour} used {@code actual}, every other hour h 100 * h. */
	public static String csv(String update, int hour, int actual) {
		// "2011/7/14 16:05" gives the day "2011/7/14", so csv("2011/7/14 16:05", 15, 4500) writes
		// the row "2011/7/14,15:00,4500,4000" and 1400 for hour 14.
		String day = update.split(" ")[0];
		StringBuilder csv = new StringBuilder(update + " UPDATE\r\n"
				+ "ピーク時供給力(万kW),時間帯,供給力情報更新日,供給力情報更新時刻\r\n5000,14:00～15:00,7/14,8:30\r\n\r\n"
				+ "予想最大電力(万kW),時間帯,予想最大電力情報更新日,予想最大電力情報更新時刻\r\n4600,14:00～15:00,7/14,8:30\r\n\r\n"
				+ "DATE,TIME,当日実績(万kW),予測値(万kW)\r\n");
		for (int h = 0; h < 24; h++) {
			csv.append(day + "," + h + ":00," + (h == hour ? actual : 100 * h) + ",4000\r\n");
		}
		return csv.toString();
	}
}
