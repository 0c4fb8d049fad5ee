/*
 * Holds one stored local record as text: level mode, name, time, count and country, with no field
 * checked or converted.
 */
package kr.co.belmeto.MemorizeGame;

public class RankArrayLocal {

	private String mode;
	private String name;
	private String time;
	private String count;
	private String country;
	
	public void setRankArray_Mode(String Mode) {
		mode = Mode;
	}
	
	public void setRankArray_Name(String Name) {
		name = Name;
	}
	
	public void setRankArray_Time(String Time) {
		time = Time;
	}
	
	public void setRankArray_Count(String Count) {
		count = Count;
	}
	
	public void setRankArray_Country(String Country) {
		country = Country;
	}
	
	public String getRankArray_Mode() {
		return mode;
	}
	
	public String getRankArray_Name() {
		return name;
	}
	
	public String getRankArray_Time() {
		return time;
	}
	
	public String getRankArray_Count() {
		return count;
	}
	
	public String getRankArray_Country() {
		return country;
	}
	
	/**
	 * Sets all five fields back to null.
	 */
	public void deleteRankArrayLocal() {
		setRankArray_Mode(null);
		setRankArray_Name(null);
		setRankArray_Time(null);
		setRankArray_Count(null);
		setRankArray_Country(null);
	}

}
