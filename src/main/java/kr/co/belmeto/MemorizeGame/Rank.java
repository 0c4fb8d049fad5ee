/*
 * Shows the ranking screen: a list backed by OutputRank's rankList, a row for the user's own rank,
 * and buttons that switch between local, country and global rankings and between game levels.
 * Local views are refilled from stored records through saveRankList. Country and global views go
 * through dialogCreate, which shows a confirmation dialog until the user accepts and keeps the
 * answer in a private file, then listUpdate posts both queries via OutputRank. mSelect and the
 * static mMode together pick the query and the title, and a one-shot thread hands a message to
 * mHandler so the user's own row is drawn on the UI thread.
 */
package kr.co.belmeto.MemorizeGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Rank extends Activity {
	
	ConnectivityManager networkManager;
	private String fileName = "network.txt";
	/**
	 * Stored in fileName as the text TRUE or FALSE; dialogCreate skips the confirmation dialog
	 * only when it reads TRUE.
	 */
	private String network = "FALSE";
	
	private RankAdapter m_adapter;
	String rank_title;
	static Thread myRankThread;
	
	private String[] select_mode = new String[6];
	/**
	 * Indexed by titleUpdate: 0 for global, 1 for country, 2 for local.
	 */
	static final int[] ranking_Title =
		{R.string.global, R.string.country_menu, R.string.local};
	/**
	 * TextView ids of the user's own row, in the order getTextView fills them: rank, name, time,
	 * count, country.
	 */
	static final int[] myRanking =
		{R.id.my_rank, R.id.my_name, R.id.my_time, R.id.my_count, R.id.my_country};
	
	/**
	 * 1-based level index into select_mode. Being static it survives between instances of this
	 * screen, which is why onDestroy sets it back to 1.
	 */
	static int mMode = 1;
	
	private String RANKING_GLOBAL = "global";
	private String RANKING_COUNTRY = "country";
	private String RANKING_LOCAL = "local";
	private String RANKING_ASC = "asc";
	
	private String user_name;
	private String user_score;
	private String user_count;
	private String user_mcc;
	
	/**
	 * Every assignment copies one of the three RANKING_* references, which is what lets
	 * titleUpdate, dialogCreate and the mode dialog compare it with ==.
	 */
	private String mSelect = RANKING_LOCAL;
	private String m_mcc = "";
	
	private ImageView seeCubeImage;
	private ImageView seeAvadAds;
	
	OutputRank out_Rank;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. What 2 redraws the user's own row and checks connectivity; what 1 and
	 * any other value are ignored.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 2:
            	getTextView();
            	onNetwork();
            	break;
            default:
            	break;
            }
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank);
		
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		m_mcc = tm.getNetworkCountryIso();
		networkManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		
		seeCubeImage = (ImageView) findViewById(R.id.adCube);
		seeAvadAds = (ImageView) findViewById(R.id.bottom_image);
		
		out_Rank = new OutputRank(Rank.this);
		
		// The adapter wraps out_Rank.rankList itself, so whatever OutputRank adds to or clears
		// from that list appears after notifyDataSetChanged.
		m_adapter = new RankAdapter(this, R.layout.ranking_detail, out_Rank.rankList);		// from OutputRank
		ListView list = (ListView)findViewById(R.id.listView);
		list.setAdapter(m_adapter);
		out_Rank.setAdapter(m_adapter);
		out_Rank.localRanking();
		localRankUpdate();
 		
		// Runs once: reads Update_MyRanking a single time, clears it when set, and posts 2 or 1 to
		// mHandler, which does the view work on the UI thread.
		myRankThread = new Thread() {
			@Override
			public void run() {
				Message message = mHandler.obtainMessage();
				if(out_Rank.Update_MyRanking) {
					message.what = 2;
					out_Rank.Update_MyRanking = false;
				}
				else
					message.what = 1;
				mHandler.sendMessage(message);
			}
		};
		myRankThread.start();
		
		// The list is emptied first, so that saveRankList below fills it with the local records
		// alone.
		if (out_Rank.rankList.size() > 0) {
			out_Rank.rankList.clear();
		}
		
		dataChanged();
		out_Rank.saveRankList();
		m_adapter.notifyDataSetChanged();
		
		// Must run before titleUpdate, which indexes this array with mMode-1.
		select_mode = getResources().getStringArray(R.array.level_list);
		
		titleUpdate();
		buttonEvent();
		
		// Open the store page when the bottom banner is tapped
		seeAvadAds.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.samsungapps.com/topApps/topAppsDetail.as?productId=G00001089441&listYN=Y");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Loads the user's own stored record into out_Rank.userRanking and copies its four fields,
	 * which listUpdate then sends with HttpPostSelectMyRank.
	 */
	private void localRankUpdate() {
		out_Rank.loadUserRanking();
		user_name 		= out_Rank.userRanking.getRankArray_Name();
		user_score 		= out_Rank.userRanking.getRankArray_Time();
		user_count 		= out_Rank.userRanking.getRankArray_Count();
		user_mcc 		= out_Rank.userRanking.getRankArray_Country();
	}
	
	// database selected data array->adapter
	public void dataChanged() {
		// Does nothing when the list is null or empty. The adapter wraps rankList itself, so its
		// rows are already there: adding them again would grow the list without end.
		if (out_Rank.rankList != null && out_Rank.rankList.size() > 0) {
			m_adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds the title from mSelect and mMode; for example mSelect = RANKING_COUNTRY and mMode = 2
	 * give the country_menu string followed by the second level_list entry in parentheses. An
	 * mMode outside 1 to the array length throws ArrayIndexOutOfBoundsException.
	 */
	protected void titleUpdate() {
		int i = 0;
		if(mSelect == RANKING_COUNTRY)
			i = 1;
		else if(mSelect == RANKING_LOCAL)
			i = 2;
		
		rank_title = getResources().getString(ranking_Title[i]) + " ("+select_mode[mMode-1]+")";
		TextView ranking_title = (TextView)findViewById(R.id.ranking_title);
		ranking_title.setText(rank_title);
	}
	
	/**
	 * Reads the stored flag first. With TRUE it applies select and mode and queries at once; with
	 * FALSE it shows a dialog, where OK applies them, queries and stores TRUE so later calls skip
	 * the dialog, and Cancel stores FALSE and assigns nothing. Any other non-null text does
	 * nothing.
	 */
	public void dialogCreate(final String select, final int mode) {
		loadNetworkDialog();
		if(network.equalsIgnoreCase("TRUE")) {
			Log.e("RankTrace","1111111111====");
			mMode = mode;
			mSelect = select;
			// Global queries send no country code; country queries send the device's network
			// country code.
			if( mSelect == RANKING_GLOBAL )
				listUpdate("60",null);
			else
				listUpdate("60",m_mcc);
		}
		else if(network.equalsIgnoreCase("FALSE")) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(Rank.this);
			dialog.setMessage(R.string.di_con);
			dialog.setPositiveButton(R.string.guide_btnok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Log.e("RankTrace","3333333333333333====");
					mMode = mode;
					mSelect = select;
					if(mSelect == RANKING_GLOBAL) {
						Log.e("RankTrace","false global");
						listUpdate("60",null);
					}
					else
					{
						Log.e("RankTrace","false no global");
						listUpdate("60",m_mcc);
					}
					network = "TRUE";
					if(saveNetworkDialog() == true)
						Log.d("RankNet","(Rank)dialogCreate-PositiveButton>> ?\uc88e\ub8de?\uc1ff\ub71d?\uc208\uc095");
					else
						Log.d("RankNet","(Rank)dialogCreate-PositiveButton>> ?\uc88e\ub8de?\uc1ff\ub71d?\uc208\uc095");
				}
			});
			dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					network = "FALSE";
					if(saveNetworkDialog() == true)
						Log.d("RankNet","(Rank)dialogCreate-NegativeButton>> ?\uc88e\ub8de?\uc1ff\ub71d?\uc208\uc095");
					else
						Log.d("RankNet","(Rank)dialogCreate-NegativeButton>> ?\uc88e\ub8de?\uc1ff\ub71d?\uc208\uc095");
				}
			});
			dialog.show();
		}
		
	}
	
	
	/**
	 * Sends two OutputRank requests with the current mMode and mSelect, passing RANKING_ASC: the
	 * ranking list with limit_cnt and mcc, then the user's own rank built from the user_* fields
	 * that localRankUpdate filled. mcc is null for a global query.
	 */
	public void listUpdate(String limit_cnt, String mcc) {
		Log.e("RankTrace","listUpdate====");
		out_Rank.HttpPostSelectData("MemorizeGames", Integer.toString(mMode), mSelect, RANKING_ASC, limit_cnt,mcc);
		
		out_Rank.HttpPostSelectMyRank("MemorizeGames", Integer.toString(mMode),
				mSelect, RANKING_ASC, user_name, user_score, user_count, user_mcc);
		
		dataChanged();
		titleUpdate();
	}
	
	public void buttonEvent() {
		Button mode_bt = (Button)findViewById(R.id.menu_mode_bt);
		mode_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder mode_dialog = new AlertDialog.Builder(Rank.this);
				mode_dialog.setInverseBackgroundForced(true);
				mode_dialog.setItems(select_mode,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// In the local view a level change rebuilds the list from stored
							// records with no network step; otherwise it goes through dialogCreate
							// and keeps the current country or global view. which is the 0-based
							// item index, so the first level gives mMode 1.
							if (mSelect == RANKING_LOCAL) {
								mMode = which+1;
								if (out_Rank.rankList.size() > 0) {
									out_Rank.rankList.clear();
								}
								dataChanged();
								localRankUpdate();
								out_Rank.saveRankList();
								m_adapter.notifyDataSetChanged();
								titleUpdate();
							}
							else {
								mMode = which+1;
								localRankUpdate();
								dialogCreate(mSelect,mMode);
							}
						}
				});
				
				mode_dialog.setTitle(R.string.mode);
				mode_dialog.show();
			}
		});
		
		Button global_bt = (Button)findViewById(R.id.menu_global_bt);
		global_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogCreate(RANKING_GLOBAL,mMode);
			}
		});
		
		Button country_bt = (Button)findViewById(R.id.menu_country_bt);
		country_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				dialogCreate(RANKING_COUNTRY,mMode);
			}
		});
		
		Button local_bt = (Button)findViewById(R.id.menu_local_bt);
		local_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The local view skips dialogCreate and rebuilds the list from stored records.
				mSelect = RANKING_LOCAL;
				if (out_Rank.rankList.size() > 0) {
					out_Rank.rankList.clear();
				}
				dataChanged();
				out_Rank.saveRankList();
				m_adapter.notifyDataSetChanged();
				titleUpdate();
			}
		});
	}
	
	/**
	 * Overwrites fileName with the current network text; returns true only when the write and the
	 * close both succeed, and false after a printed exception.
	 */
	private boolean saveNetworkDialog() {
        boolean is = false;
        Log.e("RankTrace","data = " + network);
        try {
            BufferedWriter br = new BufferedWriter(new OutputStreamWriter(openFileOutput(fileName, MODE_PRIVATE)));
            br.append(network);
            br.close();
            is = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }
	
	/**
	 * Reads the first line of fileName, which saveNetworkDialog writes, from this app's own
	 * context. Every failure is swallowed and leaves network at its previous value.
	 */
	private void loadNetworkDialog() {
		try {
			Context c = createPackageContext("kr.co.belmeto.MemorizeGame", Context.CONTEXT_IGNORE_SECURITY);
			BufferedReader br = new BufferedReader(new InputStreamReader(c.openFileInput(fileName)));
		    network = br.readLine();
		    Log.e("RankTrace","dialog network =" + network);
		    br.close();
		} catch(Exception e) { }
	}
	
	// Store ranking show to user at my Ranking
		public void getTextView() {
			// Each of the five fields goes to the myRanking view of the same index; a null field
			// clears that view so a value from an earlier query does not stay on screen.
			if (out_Rank.myRank.getRankArray_Rank() != null) {
				TextView rank = (TextView)findViewById(myRanking[0]);
				rank.setText(out_Rank.myRank.getRankArray_Rank());
			}
			else {
				TextView rank = (TextView)findViewById(myRanking[0]);
				rank.setText(null);
			}
			if (out_Rank.myRank.getRankArray_Name() != null) {
				TextView name = (TextView)findViewById(myRanking[1]);
				name.setText(out_Rank.myRank.getRankArray_Name());
			}
			else {
				TextView name = (TextView)findViewById(myRanking[1]);
				name.setText(null);
			}
			if (out_Rank.myRank.getRankArray_Time() != null) {
				String tempTime = out_Rank.myRank.getRankArray_Time();
				int minute = 0;
				int second = 0;
				int hour = 0;
				int hour1 = 0;
				int hour2 = 0;
				// Turns seconds into H : MM : SS, or HH : MM : SS from ten hours on, and into MM :
				// SS below an hour. For example 3725 gives hour 1, minute 2, second 5, shown as 1
				// : 02 : 05; 125 gives 02 : 05. A non-numeric time throws NumberFormatException.
				int mTime = Integer.parseInt(tempTime);
				if (mTime >= 3600) {
					hour = mTime / 3600;
					if (hour >= 10) {
						hour1 = hour/10;
					}
					else {
						hour1 = 0;
					}
					if (hour >= 10) {
						hour2 = hour%10;
					}
					else {
						hour2 = hour;
					}
					minute = (mTime-hour*3600)/60;
					second = (mTime-hour*3600)%60;
				}
				else {
					minute = mTime/60;
					second = mTime%60;
				}
				
				int min1 = 0;
				int min2 = 0;
				int sec1 = 0;
				int sec2 = 0;
				
				if (minute >= 10) {
					min1 = minute/10;
				}
				else {
					min1 = 0;
				}
				if (minute >= 10) {
					min2 = minute%10;
				}
				else {
					min2 = minute;
				}
				sec1 = second/10;
				sec2 = second%10;
				
				if (mTime >= 3600) {
					if (hour1 != 0) {
						tempTime = Integer.toString(hour1) + Integer.toString(hour2)
							+ " : " + Integer.toString(min1) + Integer.toString(min2) + " : "
							+ Integer.toString(sec1) + Integer.toString(sec2);
					}
					else {
						tempTime = Integer.toString(hour2)
							+ " : " + Integer.toString(min1) + Integer.toString(min2) + " : "
							+ Integer.toString(sec1) + Integer.toString(sec2);
					}
				}
				else {
					tempTime = Integer.toString(min1) + Integer.toString(min2) + " : " + Integer.toString(sec1) + Integer.toString(sec2);
				}
				TextView time = (TextView)findViewById(myRanking[2]);
				time.setText(tempTime);
			}
			else {
				TextView time = (TextView)findViewById(myRanking[2]);
				time.setText(null);
			}
			if (out_Rank.myRank.getRankArray_Count() != null) {
				TextView count = (TextView)findViewById(myRanking[3]);
				count.setText(out_Rank.myRank.getRankArray_Count());
			}
			else {
				TextView count = (TextView)findViewById(myRanking[3]);
				count.setText(null);
			}
			if (out_Rank.myRank.getRankArray_Country() != null) {
				TextView country = (TextView)findViewById(myRanking[4]);
				country.setText(out_Rank.myRank.getRankArray_Country());
			}
			else {
				TextView country = (TextView)findViewById(myRanking[4]);
				country.setText(null);
			}
		}
		
	@Override
	protected void onResume() {
		super.onResume();
		
		titleUpdate();
		
		// After 2000 ms, shows the cube image and makes it open a store search; every resume posts
		// this again.
		Handler tHandler = new Handler();
		tHandler.postDelayed(new Runnable() {
			public void run() {
				seeCubeImage.setVisibility(View.VISIBLE);
				seeCubeImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Uri uri = Uri.parse("https://market.android.com/search?q=avad&so=1&c=apps");
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
			}
		}, 2000);
	}

	@Override
	protected void onPause() {
		// Release only while held. A process that Android brought back at this screen has no
		// menu, so no lock.
		if(Memorizegame.wl != null && Memorizegame.wl.isHeld()) {
			Memorizegame.wl.release();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared level so a new ranking screen starts at the first level.
		mMode = 1;
		if(myRankThread != null && myRankThread.isAlive())
			myRankThread.interrupt();
		// Stops out_Rank's timer when the screen goes away.
		out_Rank.stopTimer();
	}
	
	/**
	 * Only warns with a toast when neither mobile nor Wi-Fi reports a connection; it does not stop
	 * or retry any query.
	 */
	public void onNetwork() {
		NetworkInfo mobile = networkManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = networkManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Devices without a mobile or Wi-Fi radio return null here
		if((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
			Log.d("RankTrace","(Rank) Network connect success");
		}
		else {
			Log.d("RankTrace","(Rank) Network connect fail");
			Toast.makeText(Rank.this, R.string.req_con, Toast.LENGTH_SHORT).show();
		}
	}
	
}
