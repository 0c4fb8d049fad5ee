/*
 * Builds the level list from the keyLevel preference: the buttons with index below keyLevel get
 * the open picture, their 1-based level as a tag, and this click listener. The rest get the locked
 * picture and no listener. A click reads the tag back and passes it to a new main menu.
 */
package kr.co.belmeto.MemorizeGame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 레벨 선택 화면. keyLevel(MGselect가 올려 줌)까지의 레벨만 고를 수 있고, 나머지는 잠긴 그림으로
 * 보이며 눌러도 아무 일도 없다. 고른 레벨은 "level" extra로 메인 메뉴에 넘긴다.
 */
public class MGlevel extends Activity implements View.OnClickListener {

	/**
	 * The three arrays are parallel by index: entry i is for level i+1.
	 */
	private int level_btn[] = { R.id.level1, R.id.level2, R.id.level3, R.id.level4, R.id.level5,
			R.id.level6, R.id.level7, R.id.level8, R.id.level9, R.id.level10 };
	private int level_open[] = { R.drawable.level_01_open, R.drawable.level_02_open,
			R.drawable.level_03_open, R.drawable.level_04_open, R.drawable.level_05_open,
			R.drawable.level_06_open, R.drawable.level_07_open, R.drawable.level_08_open,
			R.drawable.level_09_open, R.drawable.level_10_open };
	// 1레벨은 잠기지 않는다.
	private int level_lock[] = { R.drawable.level_01_open, R.drawable.level_02_lock,
			R.drawable.level_03_lock, R.drawable.level_04_lock, R.drawable.level_05_lock,
			R.drawable.level_06_lock, R.drawable.level_07_lock, R.drawable.level_08_lock,
			R.drawable.level_09_lock, R.drawable.level_10_lock };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level);

		SharedPreferences prefs = getSharedPreferences("com.android.MemorizeGames", Activity.MODE_PRIVATE);
		// keyLevel counts the open levels. For example, 3 opens indexes 0 to 2, which are levels 1
		// to 3. A value of 10 or more opens all ten. A value of 0 or less leaves every button
		// without a listener, although level 1 still shows its open picture.
		int keyLevel = prefs.getInt("keyLevel", 1);

		for (int i = 0; i < level_btn.length; i++) {
			Button button = (Button) findViewById(level_btn[i]);
			if (i < keyLevel) {
				button.setBackgroundResource(level_open[i]);
				// Boxed to an Integer here and cast back in onClick, so only buttons that went
				// through this branch have a tag to read.
				button.setTag(i + 1);
				button.setOnClickListener(this);
			} else {
				button.setBackgroundResource(level_lock[i]);
			}
		}
	}

	public void onClick(View v) {
		Intent intent = new Intent(MGlevel.this, Memorizegame.class);
		intent.putExtra("level", (Integer) v.getTag());
		startActivity(intent);
		// Finishing here means back from the new menu does not return to this list.
		finish();
	}
}
