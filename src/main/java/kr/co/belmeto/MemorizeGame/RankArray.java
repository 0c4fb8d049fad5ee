/*
 * Holds the five text fields of one ranking row (rank, name, time in seconds, count and country)
 * for RankAdapter and for the user's own row in Rank.
 */
package kr.co.belmeto.MemorizeGame;

public class RankArray {

	private String rank;
	private String name;
	private String time;
	private String count;
	private String country;
	
	public void setRankArray_Rank(String Rank) {
		rank = Rank;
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
	
	public String getRankArray_Rank() {
		return rank;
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
	 * Sets all five fields to null, which the display code shows as empty text.
	 */
	public void deleteRankArray() {
		setRankArray_Rank(null);
		setRankArray_Name(null);
		setRankArray_Time(null);
		setRankArray_Count(null);
		setRankArray_Country(null);
	}

}
