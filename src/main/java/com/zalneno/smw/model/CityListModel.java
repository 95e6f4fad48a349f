/*
 * Serializable city record whose identity is its city code alone: equals and hashCode read only
 * mCityCode, so two entries with the same code but different names or phone numbers count as
 * duplicates in sets and maps.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/**
 * 城市列表model<br/>
 * mCityCode : 城市代码 <br/>
 * mServiceTel ： 服务热线<br/>
 * mCityName ： 城市名称 <br/>
 * mLevel : 城市层级<br/>
 * mCityNameKey：城市名称简拼<br/>
 * mAppKey：应用key<br/>
 * mOpenState： 是否开通便民业务<br/>
 */
public class CityListModel implements Serializable {
	private static final long serialVersionUID = 4747404389545180823L;
	private String mCityCode;
	private String mCityName;
	private int mLevel;
	private String mCityNameKey;
	private String mServiceTel;
	private String mAppKey;
	private String mAppID;
	private String mOpenState;

	public boolean equals(Object o)
	{
		boolean result = false;
		// instanceof is also false for null, so a null argument returns false here.
		if(!(o instanceof CityListModel)){
			return false;
		}
		String otherCode = ((CityListModel) o).getCityCode();
		// Two null codes count as equal; otherwise String.equals decides.
		result = otherCode == null ? getCityCode() == null : otherCode.equals(getCityCode());
		return result;
	}

	public int hashCode()
	{
		return mCityCode == null ? 0 : mCityCode.hashCode();
	}

	public String toString()
	{
		// Prints the code, service phone, name and level, each followed by a space; the name key,
		// app fields and open state are left out.
		String value = "";
		value = "mCityCode = " + mCityCode + " ";
		value += "mServiceTel = " + mServiceTel + " ";
		value += "mCityName = " + mCityName + " ";
		value += "mLevel = " + mLevel + " ";
		return value;
	}
	public String getCityCode() {
		return mCityCode;
	}
	public void setCityCode(String cityCode) {
		this.mCityCode = cityCode;
	}
	public String getCityName() {
		return mCityName;
	}
	public void setCityName(String cityName) {
		this.mCityName = cityName;
	}
	public int getLevel() {
		return mLevel;
	}
	public void setLevel(int level) {
		this.mLevel = level;
	}
	public String getCityNameKey() {
		return mCityNameKey;
	}
	public void setCityNameKey(String cityNameKey) {
		this.mCityNameKey = cityNameKey;
	}
	public String getAppKey() {
		return mAppKey;
	}
	public void setAppKey(String appKey) {
		this.mAppKey = appKey;
	}
	public String getAppID() {
		return mAppID;
	}
	/**
	 * The parameter has the same name as the field, so the this. prefix is what makes the
	 * assignment reach the field.
	 */
	public void setAppID(String mAppID) {
		this.mAppID = mAppID;
	}
	public String getServiceTel() {
		return mServiceTel;
	}
	public void setServiceTel(String serviceTel) {
		this.mServiceTel = serviceTel;
	}
	public String getOpenState() {
		return mOpenState;
	}
	public void setOpenState(String openState) {
		this.mOpenState = openState;
	}

}
