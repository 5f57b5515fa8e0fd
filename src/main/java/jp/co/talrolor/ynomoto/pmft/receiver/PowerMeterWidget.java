/*
 * Refreshes every placed widget by starting one background task per widget id. onUpdate stores the
 * manager, preferences and ids in static fields. onReceive reuses them when the custom update
 * action arrives, so that action does nothing before the first onUpdate. Each task parses a CSV
 * from a preference-supplied URL, computes the latest complete hour's usage as a percent of peak
 * supply, and fills text, face, colours and background into RemoteViews. onPostExecute applies the
 * views, or shows a toast when the task returned null.
 */
package jp.co.talrolor.ynomoto.pmft.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import jp.co.talrolor.ynomoto.pmft.R;
import jp.co.talrolor.ynomoto.pmft.data.PerHourUsage;
import jp.co.talrolor.ynomoto.pmft.parser.TepcoParser;

import org.apache.http.client.ClientProtocolException;

/**
 * ウィジェットを定義するクラス
 * 
 */
public class PowerMeterWidget extends AppWidgetProvider {

	static final String UPDATE_INTENT = "jp.co.talrolor.ynomoto.pmft.UPDATE";
	/**
	 * These fields are static because the framework may create a new provider object for each
	 * broadcast; they keep the values from the most recent onUpdate.
	 */
	private static SharedPreferences sp;
	private static AppWidgetManager awm = null;
	private static int[] appWidgetIds;
	
	/**
	 * ウィジェット更新時に呼び出される
	 * 
	 * @param context
	 * @param appWidgetManager
	 * @param appWidgetIds
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		//現在のウィジェット情報のコピーを保持する
		PowerMeterWidget.awm = appWidgetManager;
		
		sp = PreferenceManager.getDefaultSharedPreferences(context); 
		
		PowerMeterWidget.appWidgetIds = appWidgetIds;
		//ウィジェットの数だけループする
		for (int i = 0; i < appWidgetIds.length; i++) {
			// Each id gets its own task, so the CSV is fetched and parsed once per widget.
			new PowerMeterMain(appWidgetIds[i], context).execute();
		}
	}
	
	/**
	 * ブロードキャストを受信
	 * 
	 * @param context
	 * @param intent ブロードキャストされたインテント
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The superclass dispatches standard widget actions, including the call to onUpdate that
		// fills the static fields used below.
		super.onReceive(context, intent);
		
		//ブロードキャストで呼び出された場合、ウィジェットを更新する
		if (intent.getAction().equals(UPDATE_INTENT)
				&& PowerMeterWidget.awm != null) {
			// Only ids stored by the last onUpdate are refreshed here.
			for (int i = 0; i < appWidgetIds.length; i++) {
				new PowerMeterMain(appWidgetIds[i], context).execute();
			}
		}
	}

	//非同期で処理を行う
	public class PowerMeterMain extends AsyncTask<Void, Void, RemoteViews> {

		private int appWidgetId;
		private Context context;
		
		public PowerMeterMain(int appWidgetId, Context context){
			this.appWidgetId = appWidgetId;
			this.context = context;
		}
		
		@Override
		protected RemoteViews doInBackground(Void... params) {

			Log.v("jp.co.talrolor.ynomoto.pmft.PowerMeter", "update appWidgetIds: " + appWidgetId);
			
			Log.v("jp.co.talrolor.ynomoto.pmft.PowerMeter", "Check NullPointerException");
			Log.v("jp.co.talrolor.ynomoto.pmft.PowerMeter", "context.getPackageName():" + context.getPackageName());

			// RemoteViewsクラスを指定
			RemoteViews rv = new RemoteViews(context
					.getPackageName(), R.layout.widget);

			// パースを行う
			TepcoParser parser;
			try {
				parser = new TepcoParser(sp.getString("csvUrl", "http://data.example/juyo-j.csv"));
				
				//1時間毎の使用量を計算するため取得した値を保持する
				ArrayList<PerHourUsage> hourUsages = parser.getPerHourUsages();
				int usage = 0;
				// At hour 0 the last complete hour is index 23. Otherwise it is the hour before
				// the update; for example, an update at 14:xx reads index 13.
				if (parser.getUpdate().getHours() == 0) {
					usage = calculate(hourUsages.get(
							23).getActual(), parser.getPeakAvailabilityToday().getPower());
				} else {
					usage = calculate(hourUsages.get(
							parser.getUpdate().getHours() - 1)
							.getActual(), parser.getPeakAvailabilityToday().getPower());
				}
				Log.v("jp.co.talrolor.ynomoto.pmft.PowerMeter", "usage=" + usage);
				// 使用率を表示させる
				rv.setTextViewText(R.id.textView1, Integer.toString(usage) + "%");

				// 使用率による顔文字の設定
				if (usage >= 90) {
					rv.setTextViewText(
							R.id.textView2, sp.getString("kaoMoji90", "(´；ω；`)"));
				} else if (usage >= 70) {
					rv.setTextViewText(R.id.textView2, sp.getString("kaoMoji70","(´・ω・`)"));
				} else {
					rv.setTextViewText(R.id.textView2, sp.getString("kaoMoji69","(`・ω・´)"));
				}

				// 文字色の設定
				rv.setTextColor(R.id.textView1, Color.parseColor(sp.getString("textColor", "#ffffff")));
				rv.setTextColor(R.id.textView2, Color.parseColor(sp.getString("textColor", "#ffffff")));
				
				// 背景色の設定
				String background = sp.getString("background", "background");
				// Any preference value not matched below falls back to the plain background
				// drawable.
				if(background.equals("background_white")){
					rv.setImageViewResource(R.id.imageView1, R.drawable.background_white);
				}else if(background.equals("background_black")){
					rv.setImageViewResource(R.id.imageView1, R.drawable.background_black);
				}else if(background.equals("background_red")){
					rv.setImageViewResource(R.id.imageView1, R.drawable.background_red);
				}else if(background.equals("background_blue")){
					rv.setImageViewResource(R.id.imageView1, R.drawable.background_blue);
				}else if(background.equals("background_yellow")){
					rv.setImageViewResource(R.id.imageView1, R.drawable.background_yellow);
				}else{
					rv.setImageViewResource(R.id.imageView1, R.drawable.background);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				rv = null;
			} catch (IOException e) {
				e.printStackTrace();
				rv = null;
			}
			// RemoteViewsを返す
			return rv;
		}

		@Override
		protected void onPostExecute(RemoteViews rv) {

			if (rv == null) {
				Toast.makeText(context, "電力情報の取得に失敗しました。", Toast.LENGTH_SHORT).show();
			} else {
				// 完成したRemoteViewsを適用
				PowerMeterWidget.awm.updateAppWidget(appWidgetId, rv);
			}
		}

		/**
		 * 使用率を算出する
		 * 
		 * @param actual 実績値
		 * @param peak ピーク時供給力
		 * @return 使用率
		 */
		public int calculate(int actual, int peak) {
			// The value is converted to float before dividing so the result is not truncated to 0;
			// for example, 4000 over 5000 gives 80. If peak is 0, a positive actual gives
			// Infinity, which the cast turns into Integer.MAX_VALUE, and an actual of 0 gives NaN,
			// which becomes 0.
			return (int) ((float) actual / peak * 100);
		}

	}

}
