/*
 * Submits a finished game's level and score to a ranking server. onCreate fills the form from the
 * "ok_level" and "ok_time_counter" extras and the network country code. The input button then runs
 * HttpPostInsertData on a new thread and reports the outcome on the UI thread. The screen closes
 * only on success.
 */
package kr.co.belmeto.MemorizeGame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class MGranking extends Activity implements View.OnClickListener{

	private EditText app_mode;
	private EditText user_name;
	private EditText user_score;
	private EditText user_count;
	private EditText user_mcc;
	private EditText app_name;
	private Button btn_input;		
	private int level = 0;
	private int m_tcount = 0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking);

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		Intent intent = getIntent();
		// Both default to 0 when the Intent lacks the extra. They are put into the form fields,
		// and those fields are what the request sends.
		level = intent.getIntExtra("ok_level", 0);
		m_tcount = intent.getIntExtra("ok_time_counter", 0);
		btn_input = (Button) findViewById(R.id.button_input);
		btn_input.setOnClickListener(this);

		app_mode = (EditText) findViewById(R.id.editText_app_mode);
		user_name = (EditText) findViewById(R.id.editText_user_name);
		user_score= (EditText) findViewById(R.id.editText_user_score);
		user_mcc = (EditText) findViewById(R.id.editText_user_mcc);

		user_score.setText(Integer.toString(m_tcount));
		app_mode.setText(Integer.toString(level));
		// ISO country code of the current network, sent to the server as user_mcc.
		user_mcc.setText(tm.getNetworkCountryIso());


	}

	public void onClick(View v) {
		if( v == btn_input )
		{
			// 네트워크는 UI 스레드 밖에서 보내고, 결과는 UI 스레드에서 보여 준다.
			new Thread() {
				public void run() {
					// Runs off the UI thread. bResult is final so the Runnable posted back with
					// runOnUiThread can read it.
					final boolean bResult = HttpPostInsertData();
					runOnUiThread(new Runnable() {
						public void run() {
							if(bResult) {
								finish();
								Toast.makeText(MGranking.this, "input 성공", Toast.LENGTH_SHORT).show();
								Log.i("RANK", "input 성공");
							}
							else {
								Toast.makeText(MGranking.this, "input 실패", Toast.LENGTH_SHORT).show();
								Log.i("RANK", "input 실패");
							}
						}
					});
				}
			}.start();
		}
	}

	/**
	 * Writes the fields as one urlencoded POST body in EUC-KR and reads the reply in the same
	 * charset, joining its lines with no separator. It returns true only when the joined reply is
	 * exactly "success". A bad URL or an I/O error is logged and gives false. user_count is sent
	 * as 10 whatever the game.
	 */
	private boolean HttpPostInsertData()
	{
		boolean bResult = false;
		try 
		{
			URL url = new URL("http://rank.example/rank/rank_common_insert.php");

			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setDefaultUseCaches(false);
			http.setDoInput(true);
			http.setDoOutput(true);
			http.setRequestMethod("POST");

			http.setRequestProperty("content-type", "application/x-www-form-urlencoded");

			StringBuffer buffer = new StringBuffer();
			buffer.append("app_name").append("=").append("Memorizegames").append("&");
			buffer.append("app_mode").append("=").append(app_mode.getText().toString()).append("&");
			// the name is typed by the user, so it is encoded to keep '&' and '=' from breaking the form
			buffer.append("user_name").append("=").append(URLEncoder.encode(user_name.getText().toString(), "EUC-KR")).append("&");
			buffer.append("user_score").append("=").append(user_score.getText().toString()).append("&");
			buffer.append("user_count").append("=").append("10").append("&");
			buffer.append("user_mcc").append("=").append(user_mcc.getText().toString());
            OutputStreamWriter outStream = new OutputStreamWriter(http.getOutputStream(), "EUC-KR");

			PrintWriter writer = new PrintWriter(outStream);
			writer.write(buffer.toString());
			writer.flush();
			// Closing the writer ends the request body before the reply is read through
			// getInputStream.
			writer.close();

			InputStreamReader tmp = new InputStreamReader(http.getInputStream(), "EUC-KR");
			BufferedReader reader = new BufferedReader(tmp);
			StringBuilder builder = new StringBuilder();
			String str;
			while ((str = reader.readLine()) != null) {
				builder.append(str);
			}
			reader.close();
			http.disconnect();
			Log.i("RANK", builder.toString());
			if(builder.toString().equals("success"))
				bResult = true;				
		} 
		catch (MalformedURLException e) 
		{
			Log.e("RANK", "input 실패", e);
		} 
		catch (IOException e) 
		{
			Log.e("RANK", "input 실패", e);
		}

		return bResult;
	}

}
