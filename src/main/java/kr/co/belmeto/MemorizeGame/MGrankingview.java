/*
 * Fetches ranking text from a server and shows it in an EditText. Each request stores its
 * parameters in the m_ fields, shows a progress dialog and runs a form-encoded POST on a new
 * thread. That thread passes the reply to mHandler, which dismisses the dialog and fills the text
 * box on the UI thread. The list request replaces the text. The rank request waits until a list
 * load has finished and then appends its reply below the list.
 */
package kr.co.belmeto.MemorizeGame;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MGrankingview extends Activity implements View.OnClickListener{
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private Button btn_4;
	private Button btn_5;
	private Button btn_6;

	/**
	 * Receives every server reply: list replies replace its text and rank replies are appended.
	 */
	private EditText etView;
	private String m_app_name = "Memorizegames";
	private String m_app_mode = "";
	private String m_select_mode = "global";
	private String m_sort = "asc";			// asc : 오름차순, desc : 내림차순정렬
	private String m_limit_cnt =  "";		// 가져오는 레코드 수
	
	/**
	 * One dialog per request kind, each dismissed only by the matching case in mHandler.
	 */
	private ProgressDialog pDialogMyrank;
	private ProgressDialog pDialogSelect;
	
	
	private String m_my_name = "gil dong";
	private String m_my_score = "756";
	private String m_my_count = "15";
	private String m_my_mcc = "kr";
	
	// volatile: HttpPostSelectMyRank's thread waits on it while the UI thread clears it
	private volatile boolean IsLoading = false;

	final String URL_COMMON_SELECT = "http://rank.example/rank/rank_common_select.php";
	final String URL_COMMON_MYRANK = "http://rank.example/rank/rank_common_myrank.php";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_view);

		btn_1 = (Button) findViewById(R.id.button1);
		btn_2 = (Button) findViewById(R.id.button2);
		btn_3 = (Button) findViewById(R.id.button3);
		btn_4 = (Button) findViewById(R.id.button4);
		btn_5 = (Button) findViewById(R.id.button5);
		btn_6 = (Button) findViewById(R.id.button6);
		
		etView = (EditText) findViewById(R.id.editText_global);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		btn_5.setOnClickListener(this);
		btn_6.setOnClickListener(this);
		
		// First load on opening: mode 1, global, ascending, with an empty limit count.
		HttpPostSelectData("Memorizegames", "1", "global", "asc", "" );

	}

	@Override
	protected void onResume() {
		super.onResume();		
	}

	/**
	 * Buttons 1 to 5 reload the list for modes 1 to 5 with a limit of 20. Button 6 sends both mode
	 * and limit empty.
	 */
	public void onClick(View v) {
		if( v == btn_1 )
		{
			HttpPostSelectData("Memorizegames", "1", "global", "asc", "20" );
			
		}
		else if( v == btn_2 )
		{
			HttpPostSelectData("Memorizegames", "2", "global", "asc", "20" );
			
		}
		else if( v == btn_3 )
		{
			HttpPostSelectData("Memorizegames", "3", "global", "asc", "20" );
		}
		else if( v == btn_4 )
		{
			HttpPostSelectData("Memorizegames", "4", "global", "asc", "20" );
		}
		else if( v == btn_5 )
		{
			HttpPostSelectData("Memorizegames", "5", "global", "asc", "20" );
		}
		else if( v == btn_6 )
		{
			HttpPostSelectData("Memorizegames", "", "global", "asc", "" );
		}
	}
	
	// POST 방식 전송, 응답은 문자열로 받음
	// rank_common_select.php
	private void HttpPostSelectData(final String app_name, final String app_mode, final String select_mode, 
			final String sort, final String limit_cnt )
	{
		// The worker thread builds the body from these fields, not from the arguments, so they
		// must be set before it starts.
		m_app_name = app_name;
		m_app_mode = app_mode;
		m_select_mode = select_mode;
		m_sort = sort;
		m_limit_cnt = limit_cnt;
		pDialogSelect = ProgressDialog.show(MGrankingview.this, "", "Loading...");
		// Raised here and cleared only by mHandler case 1, so it is true while a list load is in
		// flight.
		IsLoading = true;
		
		new Thread() {
			public void run() {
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
					// Values are appended without URL encoding, so none may contain '&' or '='.
					// The fixed values passed from onCreate and onClick meet that.
					buffer.append("app_name").append("=").append(m_app_name).append("&");
					buffer.append("app_mode").append("=").append(m_app_mode).append("&");
					buffer.append("select_mode").append("=").append(m_select_mode).append("&");
					buffer.append("sort").append("=").append(m_sort).append("&");
					buffer.append("limit_cnt").append("=").append(m_limit_cnt);

		            OutputStreamWriter outStream = new OutputStreamWriter(http.getOutputStream(), "EUC-KR");

					PrintWriter writer = new PrintWriter(outStream);
					writer.write(buffer.toString());
					writer.flush();
					writer.close();

					InputStreamReader tmp = new InputStreamReader(http.getInputStream(), "EUC-KR");
					BufferedReader reader = new BufferedReader(tmp);
					StringBuilder builder = new StringBuilder();
					String str;
					while ((str = reader.readLine()) != null) {
						// Each line keeps its newline so the ranking rows stay on separate lines
						// in the text box.
						builder.append(str + "\n");
					}					
					reader.close();
					http.disconnect();
					result = builder.toString();
					
				} 
				catch (MalformedURLException e) 
				{
				} 
				catch (IOException e) 
				{
				}				
				
				// Sent even after an error, with result still empty, so a failed request still
				// dismisses the dialog and shows the no-data text.
				Message message = mHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("RESULT", result);
				message.what = 1; // select
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	
	
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may touch the
	 * dialogs and the text box. what 1 is a list reply and what 2 a rank reply.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg){
			Bundle bundle = msg.getData();
			String result = bundle.getString("RESULT");
			Log.i("KKKK", "msg.what=" + msg.what);
			switch(msg.what){
				case 1:
					pDialogSelect.dismiss();
					IsLoading = false;
					
					
					if( !result.equals("") ) {
						etView.setText(result);
					}
					else {
						etView.setText("no data!!\n");
					}
					break;
				// Adds a separator line and then the rank reply below the current text. This case
				// does not change IsLoading.
				case 2:
					pDialogMyrank.dismiss();
					etView.append("------------------------------------\n");
					if( !result.equals("") )
						etView.append(result);
					else
						etView.append("no data!!!");
					break;
				default:
					break;
			}
		}
	};

	
	// POST 방식 전송, 내 랭킹 조회
	// rank_common_myrank.php
	private void HttpPostSelectMyRank(final String app_name, final String app_mode, final String select_mode, 
			final String sort, final String my_name, final String my_score, final String my_count, final String my_mcc )
	{
		m_app_name = app_name;
		m_app_mode = app_mode;
		m_select_mode = select_mode;
		m_sort = sort;
		m_my_name = my_name;
		m_my_score = my_score;
		m_my_count = my_count;
		m_my_mcc = my_mcc;
		// Unlike the list request, this one does not set IsLoading; it only waits on it.
		pDialogMyrank = ProgressDialog.show(MGrankingview.this, "", "Loading...");
		
		new Thread() {
			public void run() {
				String result = "";
				try 
				{
					URL url = new URL(URL_COMMON_MYRANK);

					HttpURLConnection http = (HttpURLConnection) url.openConnection();
					http.setDefaultUseCaches(false);
					http.setDoInput(true);
					http.setDoOutput(true);
					http.setRequestMethod("POST");

					// 서버에 보내는 데이터가 key=value 값이므로 꼭 아래와 같이 해줘야 한다.
					http.setRequestProperty("content-type", "application/x-www-form-urlencoded");

					StringBuffer buffer = new StringBuffer();
					buffer.append("app_name").append("=").append(m_app_name).append("&");
					buffer.append("app_mode").append("=").append(m_app_mode).append("&");
					buffer.append("select_mode").append("=").append(m_select_mode).append("&");
					buffer.append("sort").append("=").append(m_sort).append("&");
					buffer.append("myname").append("=").append(m_my_name).append("&");
					buffer.append("myscore").append("=").append(m_my_score).append("&");
					buffer.append("mycount").append("=").append(m_my_count).append("&");
					buffer.append("mymcc").append("=").append(m_my_mcc);

		            OutputStreamWriter outStream = new OutputStreamWriter(http.getOutputStream(), "EUC-KR");

					PrintWriter writer = new PrintWriter(outStream);
					writer.write(buffer.toString());
					writer.flush();
					writer.close();

					InputStreamReader tmp = new InputStreamReader(http.getInputStream(), "EUC-KR");
					BufferedReader reader = new BufferedReader(tmp);
					StringBuilder builder = new StringBuilder();
					String str;
					while ((str = reader.readLine()) != null) {
						builder.append(str + "\n");
					}					
					reader.close();
					http.disconnect();
					result = builder.toString();
					
				} 
				catch (MalformedURLException e) 
				{
				} 
				catch (IOException e) 
				{
				}				
				
				// 값을 시간적 순서대로 넣기 위해서 IsLoading이 false 가 될 때까지 기다려 준다.
				while( IsLoading ) {}
				
				// By the time this runs, the list reply has been handled, so case 2 appends below
				// the finished list.
				Message message = mHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("RESULT", result);
				message.what = 2;	// myrank
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		}.start();
	}
	
	
	
}
