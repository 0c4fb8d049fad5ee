package kr.co.belmeto.MemorizeGame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 게임 방법 화면. back 버튼으로 닫으면 Memorizegame의 onActivityResult가 메뉴를 새로 띄운다.
 */
public class MGhelp extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	public void onClick(View v) {
		finish();
	}
}
