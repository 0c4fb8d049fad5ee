/*
 * Records a finished game's score in two places: one tab-separated line appended to the app's
 * private data.txt, then the same values posted as a URL-encoded form to the ranking server. The
 * constructor captures the level, seconds, hearts and the phone's network country code. setName
 * has to be called before input, or the empty default name is both stored and sent. The file write
 * runs on the caller's thread; the upload runs on a new thread. A failure in either is only
 * logged, so a failed file write still lets the upload run.
 */
package kr.co.belmeto.MemorizeGame;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 랭킹 등록. 깬 레벨, 걸린 시간(초), 남은 하트와 입력한 이름을 폰의 data.txt에 한 줄로 남기고
 * (OutputRank.localRanking이 읽는 탭 구분 6칸: 모드, 이름, 시간, 하트, 국가, 앱 이름),
 * MGranking처럼 랭킹 서버의 insert 페이지로 보낸다.
 */
public class InputRank {

	private Context con;
	private int level;
	private int time;
	private int heart;
	private String name = "";
	private String mcc;

	public InputRank(Context context, int level, int time, int heart) {
		con = context;
		this.level = level;
		this.time = time;
		this.heart = heart;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Lowercase ISO country code of the current network, such as "kr" in the tests; it fills
		// the country column locally and user_mcc on the server.
		mcc = tm.getNetworkCountryIso();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void input() {
		try {
			// MODE_APPEND keeps earlier records, so each call to input adds one more line, and
			// calling it twice for one run stores and sends the same score twice.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(con.openFileOutput("data.txt", Context.MODE_APPEND)));
			// Example: level 1, name "a", 50 seconds, 3 hearts, country "kr" gives
			// "1\ta\t50\t3\tkr\tMemorizeGames\n".
			bw.append(level + "\t" + name + "\t" + time + "\t" + heart + "\t" + mcc + "\tMemorizeGames\n");
			bw.close();
		} catch (IOException e) {
			Log.e("InputRank", "data.txt 저장 실패", e);
		}

		// 네트워크는 UI 스레드 밖에서 보낸다.
		new Thread() {
			public void run() {
				HttpPostInsertData();
			}
		}.start();
	}

	private void HttpPostInsertData() {
		try {
			URL url = new URL("http://rank.example/rank/rank_common_insert.php");
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setDefaultUseCaches(false);
			http.setDoInput(true);
			http.setDoOutput(true);
			http.setRequestMethod("POST");
			http.setRequestProperty("content-type", "application/x-www-form-urlencoded");

			StringBuffer buffer = new StringBuffer();
			buffer.append("app_name").append("=").append("Memorizegames").append("&");
			buffer.append("app_mode").append("=").append(level).append("&");
			// Only the name is free text, so only it is percent-encoded, using its EUC-KR bytes;
			// the other fields are numbers or the country code.
			buffer.append("user_name").append("=").append(URLEncoder.encode(name, "EUC-KR")).append("&");
			buffer.append("user_score").append("=").append(time).append("&");
			buffer.append("user_count").append("=").append(heart).append("&");
			buffer.append("user_mcc").append("=").append(mcc);

			PrintWriter writer = new PrintWriter(new OutputStreamWriter(http.getOutputStream(), "EUC-KR"));
			writer.write(buffer.toString());
			writer.flush();
			// Closing the writer completes the request body; the exchange itself finishes when the
			// response stream is opened below.
			writer.close();

			BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream(), "EUC-KR"));
			// Only the first line of the server's reply is read, and it is only logged; nothing
			// checks it.
			Log.i("RANK", "insert " + reader.readLine());
			reader.close();
			http.disconnect();
		} catch (IOException e) {
			Log.e("RANK", "insert 실패", e);
		}
	}
}
