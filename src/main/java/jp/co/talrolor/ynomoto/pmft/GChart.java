/*
 * Builds a chart-image request URI from three hourly data series and a set of fixed display
 * settings. The constructor does all the work: it turns maximumKw into 24 identical points and
 * takes the first 24 entries of the actual and expected lists, scales each value to a whole
 * percent of a 6000 ceiling, and stores every query value in a field. getChart then joins those
 * fields into one query string, logs it and parses it into a Uri.
 */
package jp.co.talrolor.ynomoto.pmft;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class GChart {
	
	//グラフのURL
	private final String URL;
	//グラフのサイズ
	private String chs;
	//グラフデータ表現
	private String chd;
	//グラフの種類
	private String cht;
	//色
	private String chco;
	//タイトル
	private String chtt;
	//グラフデータの説明
	private String chdl;
	//軸
	private String chxt;
	//ラベル
	private String chxl;
	//グリッド
	private String chg;
	
	/**
	 * コンストラクタ
	 * 
	 * @param maximumKw
	 * @param actual
	 * @param expected
	 */
	public GChart(int maximumKw, ArrayList<Integer> actual, ArrayList<Integer> expected) {
		//規定値
		URL = "http://chart.apis.google.com/chart";
		// Every point is scaled against this ceiling; for example, 4500 becomes
		// (int)(4500/6000f*100) = 75, and values above 6000 give results over 100.
		int graphMax = 6000;
		chs = "800x300";
		chd = "t:" + toPercentage(maximumKw, graphMax) + "|"
		+ toPercentage(actual, graphMax) + "|"
		+ toPercentage(expected, graphMax);
		cht = "bvo";
		chco = "11210D,3D7930,A2C180";
		chtt = "「本日の電力グラフ(単位:万Kw)」";
		chdl = "ピーク時供給力|本日実績|本日予測";
		chxt = "x,y";
		chxl = "0:|0|1|2|3|4|5|6|7|8|9|10|11|12|13|14|15|16|17|18|19|20|21|22|23|"
			+ "1:|0|" + graphMax/2 + "|" + graphMax;
		chg = "25,-1";
	}
	
	/**
	 * チャートに表示するデータの各値をパーセントに変換し <br>
	 * カンマで区切って1つの文字列にまとめる
	 * 
	 * @param kW
	 * @param graphMax
	 * @return String
	 */
	private String toPercentage(int kW, int graphMax) {
		// The int cast truncates, so 5999 gives 99.98, which becomes 99.
		String percentages = Integer.toString((int)((kW/(float)graphMax) * 100));
		for(int i = 1; i < 24; i++) {
			percentages += "," + (int)((kW/(float)graphMax) * 100);
		}
		return percentages;
	}
	private String toPercentage(ArrayList<Integer> kWs, int graphMax) {
		// The list needs at least 24 entries; a shorter one throws IndexOutOfBoundsException, and
		// entries past index 23 are ignored.
		String percentages = Integer.toString((int)((kWs.get(0)/(float)graphMax) * 100));
		for(int i = 1; i < 24; i++) {
			percentages += "," + (int)((kWs.get(i) /(float)graphMax) * 100);
		}
		return percentages;
	}
	
	/**
	 * グラフのURLを生成する
	 */
	public Uri getChart() {
		String uri = URL+"?"+"chs="+chs+"&"+"chd="+chd+"&"+"cht="+cht+"&"
									  +"chco="+chco+"&"+"chtt="+chtt+"&"
									  +"chdl="+chdl+"&"+"chxt="+chxt+"&"
									  +"chxl="+chxl+"&"+"chg="+chg;
		Log.v("jp.co.talrolor.ynomoto.pmft.PowerMeter.GChart.getChart()", uri);
		return Uri.parse(uri);
	}
}
