/*
 * Builds ranking lists for display: a global list and the player's own rank come from two HTTP
 * POST requests, and a local list comes from the file data.txt. Each request runs on its own
 * thread, fills rankList or myRank, then posts message 1 or 2 to mHandler. The handler dismisses
 * the matching dialog, refreshes the adapter or sets Update_MyRanking, and runs Rank.myRankThread.
 * The my-rank thread waits on IsLoading so that its message comes after the list's. setRank pads
 * lists to 60 rows and changeRank gives tied rows a shared rank.
 */
package kr.co.belmeto.MemorizeGame;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class OutputRank
{		
	/**
	 * Filled by the select thread or by saveRankList and shown through rankAdapter; after setRank,
	 * the rows past the data carry only a rank.
	 */
	public ArrayList<RankArray> rankList;
	/**
	 * Records read from data.txt and sorted by sortLocalRank; each record keeps its mode so
	 * callers can filter by Rank.mMode.
	 */
	public ArrayList<RankArrayLocal> rankList_local;
	public boolean Update_MyRanking = false;
	public RankArrayLocal userRanking = new RankArrayLocal();
	/**
	 * Overwritten by HttpPostSelectMyRank's worker thread and cleared by saveRankList; a non-null
	 * name marks it as holding data.
	 */
	public RankArray myRank = new RankArray();
	// volatile: HttpPostSelectMyRank's thread waits on it while the UI thread clears it
	private volatile boolean IsLoading = false;
	
	private ProgressDialog pDialogSelect;
	private ProgressDialog pDialogMyrank;
	
	/**
	 * Request parameters are copied in by the two HttpPost methods and read later by their worker
	 * threads when each builds its body; both methods write the shared ones.
	 */
	private String m_app_name = "MemorizeGames";
	private String m_app_mode = "";
	private String m_select_mode = "global";
	private String m_sort = "asc";
	private String m_limit_cnt = "";
	
	private String m_mcc = "";
	private String m_my_name = "gil dong";
	private String m_my_score = "2";
	private String m_my_count = "0";
	private String m_my_mcc = "";
	
	public	String text;
	private RankAdapter rankAdapter;
	
	final String URL_COMMON_SELECT = "http://rank.example/rank/rank_common_select.php";
	final String URL_COMMON_MYRANK = "http://rank.example/rank/rank_common_myrank.php";
	
	private Context con;
	
	/**
	 * While false, mHandler ignores every message, including the one that dismisses a dialog.
	 */
	private boolean timer = true;
	
	/**
	 * The context serves the progress dialogs and the opening of data.txt. mHandler is created
	 * during construction, so it binds to the constructing thread's Looper, and that thread must
	 * have one.
	 */
	public OutputRank(Context context)
	{
		con  = context;
		rankList = new ArrayList<RankArray>();
		rankList_local = new ArrayList<RankArrayLocal>();
	}
	/**
	 * Must be set before a message 1 is handled, because the handler calls notifyDataSetChanged on
	 * it.
	 */
	public void setAdapter(RankAdapter adapter)
	{
		rankAdapter = adapter;
	}
	
	/**
	 * String.valueOf turns null into the text "null", so a null parameter is sent as that word
	 * rather than failing. EUC-KR matches the charset the request body is written in.
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException
	{
		return URLEncoder.encode(String.valueOf(value), "EUC-KR");
	}
	
	/**
	 * Rebuilds rankList_local from data.txt. Each line is split into at most six fields, and only
	 * lines with exactly six become records (mode, name, time, count, country; the sixth field is
	 * not read). Sorting runs only at end of file. Any exception, such as a missing file or a
	 * non-numeric time during the sort, is swallowed and leaves the records read so far, possibly
	 * unsorted.
	 */
	public void localRanking()
	{		
		if(rankList_local.size() > 0)
			rankList_local.clear();
		
		try
		{
		// Opens the file through this package's own context, so data.txt is read from the app's
		// private files directory.
		Context c = con.createPackageContext("kr.co.belmeto.MemorizeGame",Context.CONTEXT_IGNORE_SECURITY);
		BufferedReader br = new BufferedReader(new InputStreamReader(c.openFileInput("data.txt")));
		
		while(true)
		{
			String msg = br.readLine();
			if(msg == null)
			{
				br.close();
				sortLocalRank();
				break;
			}
			RankArrayLocal item = new RankArrayLocal();

			// The limit of 6 keeps any extra separators inside the last field, so a line needs at
			// least five separators to be accepted.
			String[] temp = msg.split("	",6);
			if(temp.length != 6)
			{
				Log.e("Minu","local lanking(OutputRank) Server All Data ERROR");		
			}
			else
			{
				if(temp[0] != null)
					item.setRankArray_Mode(temp[0]);
				if(temp[1] != null)
					item.setRankArray_Name(temp[1]);
				if(temp[2] != null)
					item.setRankArray_Time(temp[2]);
				if(temp[3] != null)
					item.setRankArray_Count(temp[3]);
				if(temp[4] != null)
					item.setRankArray_Country(temp[4]);
				
				Log.e("Minu","44====");	
				rankList_local.add(item);
			}
		}
		}
		catch (Exception e) {
			
		}
	}
	
	
	
	/**
	 * Later messages are ignored, and clearing IsLoading releases a my-rank thread that is still
	 * spinning.
	 */
	public void stopTimer()
	{
	    timer = false;
	    // the list's answer is no longer handled, so the my-rank thread must not wait for it
	    IsLoading = false;
	}
	
	/**
	 * Exchange sort over all modes together: for each pair i<j the records swap when i's time is
	 * larger, or when times tie and i's count is smaller. The result is ascending time, then
	 * descending count. Example: (time 30, count 1), (20, 4), (20, 6) ends as (20, 6), (20, 4),
	 * (30, 1).
	 */
	private void sortLocalRank()
	{
		Log.e("Minu","===sortlanking=");		
		for(int i = 0; i < rankList_local.size(); i++){
			for(int j = i; j < rankList_local.size(); j++ ){
				if(i!=j){
					// parseInt throws on non-numeric text; the exception reaches localRanking's
					// catch.
					int time1 = Integer.parseInt(rankList_local.get(i).getRankArray_Time());
					int time2 = Integer.parseInt(rankList_local.get(j).getRankArray_Time());
					int count1 = Integer.parseInt(rankList_local.get(i).getRankArray_Count());
					int count2  = Integer.parseInt(rankList_local.get(j).getRankArray_Count());
					
					if(time1 > time2){
						swapLocalRank(rankList_local.get(i),rankList_local.get(j));
					}else if(time1 == time2){
						if(count1 < count2){
							swapLocalRank(rankList_local.get(i),rankList_local.get(j));
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Walks adjacent rows and, when row i+1 has the same time and count as row i, replaces it with
	 * a copy that carries row i's rank. That copy feeds the next comparison, so a run spreads:
	 * ranks 1,2,3 all with time 10 and count 2 become 1,1,1. A later untied row keeps its position
	 * number, as in 1,1,3.
	 */
	private void changeRank()
	{
		for(int i = 0; i < rankList.size() - 1; i++){		
			String rank = rankList.get(i).getRankArray_Rank();
			String name = rankList.get(i+1).getRankArray_Name();
			String time1 = rankList.get(i).getRankArray_Time();
			String time2 = rankList.get(i+1).getRankArray_Time();
			String life1 = rankList.get(i).getRankArray_Count();
			String life2 = rankList.get(i+1).getRankArray_Count();
			String country = rankList.get(i+1).getRankArray_Country();
			
			// Padding rows from setRank have neither time nor count, so the first one ends the
			// walk.
			if(time2 == null && life2 ==null)
				break;
			
			if(time1.equals(time2) && life1.equals(life2))
			{
				RankArray temp = new RankArray();
				
				temp.setRankArray_Rank(rank);
				temp.setRankArray_Name(name);
				temp.setRankArray_Time(time2);
				temp.setRankArray_Count(life2);
				temp.setRankArray_Country(country);
					
				rankList.set(i + 1,temp);
			}
		}
	}
	
	/**
	 * Swaps the two records' contents field by field through a temporary copy, so the list order
	 * changes while each object stays in its slot.
	 */
	private void swapLocalRank(RankArrayLocal item1,RankArrayLocal item2)
	{
		RankArrayLocal temp = new RankArrayLocal();
		
		temp.setRankArray_Mode(item1.getRankArray_Mode());
		temp.setRankArray_Name(item1.getRankArray_Name());
		temp.setRankArray_Time(item1.getRankArray_Time());
		temp.setRankArray_Count(item1.getRankArray_Count());
		temp.setRankArray_Country(item1.getRankArray_Country());
		
		item1.setRankArray_Mode(item2.getRankArray_Mode());
		item1.setRankArray_Name(item2.getRankArray_Name());
		item1.setRankArray_Time(item2.getRankArray_Time());
		item1.setRankArray_Count(item2.getRankArray_Count());
		item1.setRankArray_Country(item2.getRankArray_Country());
		
		item2.setRankArray_Mode(temp.getRankArray_Mode());
		item2.setRankArray_Name(temp.getRankArray_Name());
		item2.setRankArray_Time(temp.getRankArray_Time());
		item2.setRankArray_Count(temp.getRankArray_Count());
		item2.setRankArray_Country(temp.getRankArray_Country());
	}
	
	/**
	 * Takes the first local record whose mode equals Rank.mMode; once localRanking has sorted the
	 * list, that is the best local result for the mode. When none matches, userRanking keeps its
	 * earlier value.
	 */
	public void loadUserRanking()
	{		
		Log.e("Minu","Rank.mMode=" + Rank.mMode+"==");
		for(int i=0; i < rankList_local.size(); i++)
		{
			if(Integer.parseInt(rankList_local.get(i).getRankArray_Mode()) == Rank.mMode)
			{
				userRanking = rankList_local.get(i);
				break;
			}
		}
	}
	
	/**
	 * Copies the local records of the current mode into rankList in their current order and
	 * numbers them from 1, then pads and merges ties. rankList is not cleared here, so these rows
	 * are appended after whatever it already holds.
	 */
	public void saveRankList()
	{
		int rank = 1;
		
		for(int a=0; a < rankList_local.size(); a++)
		{
			if(Integer.parseInt(rankList_local.get(a).getRankArray_Mode()) == Rank.mMode)
			{
				RankArray temp = new RankArray();
				
				temp.setRankArray_Rank(Integer.toString(rank));
				temp.setRankArray_Name(rankList_local.get(a).getRankArray_Name());
				temp.setRankArray_Time(rankList_local.get(a).getRankArray_Time());
				temp.setRankArray_Count(rankList_local.get(a).getRankArray_Count());
				temp.setRankArray_Country(rankList_local.get(a).getRankArray_Country());
				
				rankList.add(temp);
				rank++;
			}
		}		
		setRank();	
		changeRank();	
		
		// When a my-rank result is held, it is dropped and message 2 is sent, which dismisses any
		// my-rank dialog and sets Update_MyRanking.
		if(myRank.getRankArray_Name() != null)
		{
			myRank.deleteRankArray();
			
			Message hdlMessage = mHandler.obtainMessage();
			hdlMessage.what = 2;
			mHandler.sendMessage(hdlMessage);
		}
	}
	
	/**
	 * Runs on the constructing thread's Looper, so the dialog and adapter changes made here happen
	 * there and not on the worker threads. Message 1 clears IsLoading, which lets a waiting
	 * my-rank thread go on. After either message, Rank.myRankThread.run() is called directly, so
	 * it executes on this handler's thread and not on a new one.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(timer)
			{
				switch(msg.what)
				{
				case 1:
					if (pDialogSelect != null) {
						try {
							pDialogSelect.dismiss();
						} finally {
						}
					}
					IsLoading = false;
					rankAdapter.notifyDataSetChanged();
					break;
					
				case 2:					
					if (pDialogMyrank != null) {
						try {
							pDialogMyrank.dismiss();		
						} finally {
						}
					}
					Update_MyRanking = true;
					break;
				}
				Rank.myRankThread.run();
			}
			
		}
	};
	
	
	
	/**
	 * Stores the parameters, shows a progress dialog, sets IsLoading and empties rankList before
	 * the worker starts, so the list is empty until rows arrive. Message 1 is sent both after
	 * success and after a caught URL or I/O error, so the dialog closes either way.
	 */
	public void HttpPostSelectData(String app_name, String app_mode, String select_mode, String sort, String limit_cnt, String mcc)
	{
		m_app_name = app_name;
		m_app_mode = app_mode;
		m_select_mode = select_mode;
		m_sort = sort;
		m_limit_cnt = limit_cnt;
		m_mcc = mcc;
		
		pDialogSelect = ProgressDialog.show(con, "", "Loading...");
		IsLoading = true;
		
		if(rankList.size() > 0)
			rankList.clear();
		
		Thread t = new Thread()
		{
			public void run()
			{
				String result = "";
				try
				{
					URL url = new URL(URL_COMMON_SELECT);
                    
                    HttpURLConnection http = (HttpURLConnection) url.openConnection();
                    http.setDefaultUseCaches(false);
					http.setDoInput(true);
					http.setDoOutput(true);
					http.setRequestMethod("POST");
					http.setRequestProperty("content-type", "application/x-www-form-urlencoded");
				
					StringBuffer buffer = new StringBuffer();

					buffer.append("app_name").append("=").append(encodeParam(m_app_name)).append("&");
					buffer.append("app_mode").append("=").append(encodeParam(m_app_mode)).append("&");					
					buffer.append("select_mode").append("=").append(encodeParam(m_select_mode)).append("&");
					buffer.append("sort").append("=").append(encodeParam(m_sort)).append("&");
					// With a null mcc the body ends at limit_cnt and no mcc parameter is sent.
					if(m_mcc  == null){
						buffer.append("limit_cnt").append("=").append(encodeParam(m_limit_cnt));
					}
					else{
						buffer.append("limit_cnt").append("=").append(encodeParam(m_limit_cnt)).append("&");
						buffer.append("mcc").append("=").append(encodeParam(m_mcc));
					}
					
					OutputStreamWriter outStream = new OutputStreamWriter(http.getOutputStream(), "EUC-KR");
					PrintWriter writer = new PrintWriter(outStream);
			        writer.write(buffer.toString());
			        writer.flush();
			        writer.close();
			        
			        InputStreamReader tmp = new InputStreamReader(http.getInputStream(), "EUC-KR");
					BufferedReader reader = new BufferedReader(tmp);
					StringBuilder builder = new StringBuilder();
					
					while (true) 
					{
						String str = reader.readLine();
						
						if (str == null) 
						{
							reader.close();
							http.disconnect();
							// Padding happens only after a complete read; an I/O error skips it
							// and leaves the rows already parsed.
							setRank();
							break;
						}

						builder.append(str + "\n");
						
						RankArray item = new RankArray();
						
						// Same six-field rule as the local file, but here the first field is the
						// rank instead of the mode.
						String[] temp = str.split("	",6);
						
						if(temp.length != 6)
						{
							Log.e("Minu","post select data (OutputRank) Server All Data ERROR");		
						}
						else
						{
							if(temp[0] != null)
								item.setRankArray_Rank(temp[0]);
							if(temp[1] != null)
								item.setRankArray_Name(temp[1]);
							if(temp[2] != null)
								item.setRankArray_Time(temp[2]);
							if(temp[3] != null)
								item.setRankArray_Count(temp[3]);
							if(temp[4] != null)
								item.setRankArray_Country(temp[4]);
							
							// rankList grows on this worker thread; the adapter is notified only
							// later, through message 1.
							rankList.add(item);
						}
					}
					result = builder.toString();
				}
				catch (MalformedURLException e) {}
	            catch (IOException e) {}
				
				Message hdlMessage = mHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("RESULT", result);
                hdlMessage.what = 1;
                hdlMessage.setData(data);
                mHandler.sendMessage(hdlMessage);
			}
		};
		t.start();
	}

	/**
	 * Fetches the player's own rank, with name, score, count and mcc added to the body. myRank is
	 * cleared first and each valid response line overwrites it, so the last valid line wins. If no
	 * line is valid, myRank stays cleared.
	 */
	public void HttpPostSelectMyRank(String app_name, String app_mode, String select_mode, String sort, String my_name, String my_score, String my_count, String my_mcc)
	{
		Log.e("Minu","app_name="+app_name+", app_mode="+app_mode+", select_mode="+select_mode +", sort="+sort+", my_name="+ my_name+", my_mcc="+my_mcc+", my_score="+my_score+", my_count="+my_count);
		m_app_name = app_name;
		m_app_mode = app_mode;
		m_select_mode = select_mode;
		m_sort = sort;
		
		m_my_name = my_name;
		m_my_mcc = my_mcc;
		m_my_score = my_score;
		m_my_count = my_count;
		Log.e("Minu","HttpPostSelectMyRank====");
		if(myRank.getRankArray_Name() != null)
			myRank.deleteRankArray();

		pDialogMyrank = ProgressDialog.show(con, "", "Loading...");
		
		Thread t = new Thread()
		{
			public void run()
			{
				String result = "";
				try
				{
					URL url = new URL(URL_COMMON_MYRANK);
                    HttpURLConnection http = (HttpURLConnection) url.openConnection();
                    http.setDefaultUseCaches(false);
					http.setDoInput(true);
					http.setDoOutput(true);
					http.setRequestMethod("POST");
					http.setRequestProperty("content-type", "application/x-www-form-urlencoded");
				
					StringBuffer buffer = new StringBuffer();

					buffer.append("app_name").append("=").append(encodeParam(m_app_name)).append("&");
					buffer.append("app_mode").append("=").append(encodeParam(m_app_mode)).append("&");
					
					buffer.append("select_mode").append("=").append(encodeParam(m_select_mode)).append("&");
					buffer.append("sort").append("=").append(encodeParam(m_sort)).append("&");
					
					buffer.append("myname").append("=").append(encodeParam(m_my_name)).append("&");
					buffer.append("myscore").append("=").append(encodeParam(m_my_score)).append("&");
					buffer.append("mycount").append("=").append(encodeParam(m_my_count)).append("&");
					buffer.append("mymcc").append("=").append(encodeParam(m_my_mcc));
					
					OutputStreamWriter outStream = new OutputStreamWriter(http.getOutputStream(), "EUC-KR");
					PrintWriter writer = new PrintWriter(outStream);
			        writer.write(buffer.toString());
			        writer.flush();
			        writer.close();
			        
			        InputStreamReader tmp = new InputStreamReader(http.getInputStream(), "EUC-KR");
					BufferedReader reader = new BufferedReader(tmp);
					StringBuilder builder = new StringBuilder();
					
					while (true) 
					{
						String str = reader.readLine();
						
						if (str == null) 
						{
							Log.e("Minu","333333333333333333====");
							reader.close();
							http.disconnect();
							break;
						}
						
						builder.append(str + "\n");
						
						
						String[] temp = str.split("	",6);
						
						Log.e("Minu","temp[0] = " + temp[0]);
						if(temp.length != 6)
						{
							Log.d("Minu","selected my lank (OutputRank) Server All Data ERROR");		
						}
						else
						{
							if(temp[0] != null)
								myRank.setRankArray_Rank(temp[0]);
							if(temp[1] != null)
								myRank.setRankArray_Name(temp[1]);
							if(temp[2] != null)
								myRank.setRankArray_Time(temp[2]);
							if(temp[3] != null)
								myRank.setRankArray_Count(temp[3]);			
							if(temp[4] != null)
								myRank.setRankArray_Country(temp[4]);
						}					
					}
					result = builder.toString();
                    
				}
				catch (MalformedURLException e) {}
	            catch (IOException e) {}
				
				// wait until the ranking list request has finished
				while(IsLoading){}
				
				// The spin above ends when message 1 is handled or stopTimer runs, so message 2 is
				// posted only after the list request is done.
				Message hdlMessage = mHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("RESULT", result);
                hdlMessage.what = 2;
                hdlMessage.setData(data);
                mHandler.sendMessage(hdlMessage);
			}
		};
		t.start();	
	}

	/**
	 * Pads rankList to 60 rows with rank-only entries when it holds 1 to 59 rows: 45 rows gain
	 * ranks 46 to 60. An empty list or any multiple of 60 is left alone. So is a size over 60: for
	 * 75, 75 % 60 is 15 and end becomes 60, but 75 is not below it.
	 */
	public void setRank(){
		//60개 이하일시 Null로 채움
		int end = rankList.size();
		if(rankList.size() %60 != 0) {
			end = 60;
			if(rankList.size() < end){
				for(int i=rankList.size()+1;i<=end;i++)
				{
					RankArray rankA = new RankArray();
					rankA.setRankArray_Rank(Integer.toString(i));
					rankList.add(rankA);
				}
			}
		}
	}
}
