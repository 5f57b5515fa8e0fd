/*
 * Downloads the power usage CSV, decodes it as Shift_JIS and parses it inside the constructor, so
 * a parser only exists when every check has passed; any failure surfaces as an IOException. parse
 * takes the update time from line one, the peak supply from line three and each hourly row after
 * that, and turns time text into Dates through toDate.
 */
package jp.co.talrolor.ynomoto.pmft.parser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.talrolor.ynomoto.pmft.data.PeakAvailability;
import jp.co.talrolor.ynomoto.pmft.data.PerHourUsage;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 電力使用状況のCSVを取得し、解析するクラス
 * 
 */
public class TepcoParser {

	//CSVの更新時刻
	private Date update;
	//ピーク時供給力
	private PeakAvailability peakAvailabilityToday = new PeakAvailability();
	//1時間毎の使用量(0:00から23:00まで)
	private ArrayList<PerHourUsage> perHourUsages = new ArrayList<PerHourUsage>();

	/**
	 * CSVを取得して解析する
	 * 
	 * @param url CSVのURL
	 * @throws ClientProtocolException HTTPのエラー
	 * @throws IOException 取得の失敗、またはCSVの形式が違う場合
	 */
	public TepcoParser(String url) throws ClientProtocolException, IOException {
		HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
		// Any status other than 200, such as a 404, is turned into an IOException before the body
		// is read.
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + ": " + url);
		}
		parse(EntityUtils.toString(response.getEntity(), "Shift_JIS").split("\r?\n"));
	}

	private void parse(String[] lines) throws IOException {
		// 1行目: "2011/7/14 16:05 UPDATE"
		if (!lines[0].matches("\\d+/\\d+/\\d+ \\d+:\\d+ UPDATE")) {
			throw new IOException("no UPDATE line: " + lines[0]);
		}
		update = toDate(lines[0].replace(" UPDATE", ""));
		// The year comes only from the update line, because the peak row carries just month and
		// day: "2011/7/14 16:05" gives "2011", so the peak date becomes "2011/7/14 8:30".
		String year = lines[0].substring(0, lines[0].indexOf('/'));
		// 3行目: ピーク時供給力,時間帯,供給力情報更新日,供給力情報更新時刻
		if (lines.length < 3 || !lines[2].matches("\\d+,[^,]*,\\d+/\\d+,\\d+:\\d+")) {
			throw new IOException("no peak supply row");
		}
		String[] peak = lines[2].split(",");
		peakAvailabilityToday.setPower(Integer.parseInt(peak[0]));
		peakAvailabilityToday.setTimeZones(peak[1]);
		peakAvailabilityToday.setUpdate(toDate(year + "/" + peak[2] + " " + peak[3]));
		// DATE,TIME,当日実績,予測値 の行
		for (String line : lines) {
			if (line.matches("\\d+/\\d+/\\d+,\\d+:\\d+,.*")) {
				PerHourUsage usage = new PerHourUsage();
				try {
					// The limit -1 keeps empty trailing fields, and a value such as "-" fails
					// parseInt and becomes an IOException; "2011/7/14,15:00,4500,4000" gives 4500.
					usage.setActual(Integer.parseInt(line.split(",", -1)[2].trim()));
				} catch (NumberFormatException e) {
					throw new IOException("not a number: " + line, e);
				}
				perHourUsages.add(usage);
			}
		}
		// More than 24 matching rows are accepted, but fewer are rejected, for example a file cut
		// off before the 23:00 row.
		if (perHourUsages.size() < 24) {
			throw new IOException("only " + perHourUsages.size() + " hourly rows");
		}
	}

	private static Date toDate(String text) throws IOException {
		try {
			return new SimpleDateFormat("yyyy/M/d H:mm").parse(text);
		} catch (ParseException e) {
			throw new IOException("not a time: " + text, e);
		}
	}

	public Date getUpdate() {
		return update;
	}

	public PeakAvailability getPeakAvailabilityToday() {
		return peakAvailabilityToday;
	}

	public ArrayList<PerHourUsage> getPerHourUsages() {
		return perHourUsages;
	}
}
