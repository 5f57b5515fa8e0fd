/*
 * One hour's actual use; TepcoParser sets it from the third column of each hourly CSV row.
 */
package jp.co.talrolor.ynomoto.pmft.data;

/**
 * 1時間毎の使用量を格納するクラス
 * 
 */
public class PerHourUsage {
	
	//当日実績の値
	private int actual;
	
	/**
	 * The value is 0 until setActual is called. Hours not measured yet stay 0.
	 */
	public int getActual() {
		return actual;
	}
	public void setActual(int actual) {
		this.actual = actual;
	}
}
