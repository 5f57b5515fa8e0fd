/*
 * Holds a power value, a time-band string and a fetch Date in mutable fields; setters store values
 * unchecked, so power stays 0 and the others null until set.
 */
package jp.co.talrolor.ynomoto.pmft.data;

import java.util.Date;

/**
 * 最大需要電力情報を格納するクラス
 *
 */
public class MaximumElectricPower {
	
	//最大需要電力の値
	private int power;
	//時間帯
	private String timeZones;
	//取得時刻
	private Date update;
	
	public int getPower() {
		return power;
	}
	public void setPower(int power) {
		this.power = power;
	}
	
	public String getTimeZones() {
		return timeZones;
	}
	public void setTimeZones(String timeZones) {
		this.timeZones = timeZones;
	}
	
	public Date getUpdate() {
		return update;
	}
	public void setUpdate(Date update) {
		this.update = update;
	}
}
