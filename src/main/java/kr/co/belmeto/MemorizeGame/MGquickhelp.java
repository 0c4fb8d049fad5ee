/*
 * Shows the help screen before a game: it draws the chosen level, that level's card count and its
 * timer value as digit images, and tapping the help image starts MGstart with the same level.
 * onCreate reads the level extra and starts the ad banner. It then calls init, which maps the
 * level to the card count and timer value and passes them to setImageChange and
 * setTimerImageChange. A checkbox button toggles a static flag, and while that flag is set, later
 * launches of this screen forward the level straight to MGstart and finish.
 */
package kr.co.belmeto.MemorizeGame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;

public class MGquickhelp extends Activity implements View.OnClickListener{

	// when set, the quick help screen is skipped and the game starts directly
	private static boolean m_NoQuickHelp = false;
	private AdHubView mAdView = null;
	private ImageView ivOne;
	private ImageView ivTen;
	private ImageView ivHund;
	private ImageView ivCCOne;
	private ImageView ivCCTen;
	private ImageView ivLOne;
	private ImageView ivLTen;
	/**
	 * Level from the launching Intent. It is 0 when the extra is missing, and init treats 0 like
	 * any level outside 1 to 10.
	 */
	private int level = 0;
	/**
	 * Set by init from the level. Both stay 0 when the level is outside 1 to 10.
	 */
	private int m_ccount=0;
	private int m_tcount=0;

	/**
	 * Indexed by digit value, so count_id[d] is the image drawn for digit d of the card count.
	 */
	private int count_id[] = {
			R.drawable.card_0,	R.drawable.card_1,
			R.drawable.card_2,	R.drawable.card_3,
			R.drawable.card_4,	R.drawable.card_5,
			R.drawable.card_6,	R.drawable.card_7,
			R.drawable.card_8,	R.drawable.card_9,
	};

	/**
	 * Digit images for the level and the timer, indexed the same way as count_id.
	 */
	private int num_id[] = {
			R.drawable.time_0,	R.drawable.time_1,
			R.drawable.time_2,	R.drawable.time_3,
			R.drawable.time_4,	R.drawable.time_5,
			R.drawable.time_6,	R.drawable.time_7,
			R.drawable.time_8,	R.drawable.time_9,
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quickhelp);

		Intent m_Intent =  getIntent();
		level = m_Intent.getIntExtra("level",0);


		// AdHub SDK Setup
		mAdView = (AdHubView) findViewById(R.id.AdLayout);
		mAdView.init(this, "YOUR_ADHUB_APP_ID", AdSize.BANNER);
		mAdView.setListener(new AdNotificationListener() {
			@Override
			public void onAdReceived(AdHubView adHubView) {
			}
			@Override
			public void onAdFailed(AdHubView adHubView, Exception e) {

			}
		});


		mAdView.startAd();

		// The flag is static, so it keeps the checkbox state from an earlier visit to this screen
		// in the same process.
		if( m_NoQuickHelp)
		{

			Intent intent_No = new Intent(this, MGstart.class);
			intent_No.putExtra("level", level);
			startActivity(intent_No);
			finish();
		}

		init();
	}		
	/**
	 * Splits each number into tens and ones. The tens image is hidden when that digit is 0, so
	 * one-digit values get no leading zero. Level 10 with 52 cards shows 1,0 and 5,2, while level
	 * 3 with 5 cards shows only 3 and 5. Values of 100 or more keep only their last two digits,
	 * and a negative value gives a negative index and throws.
	 */
	private void setImageChange (int level , int m_ccount ){

		int cardcountten = (m_ccount/10)%10;
		int cardcountone = m_ccount%10;
		int levelten = (level/10)%10;
		int levelone = level % 10;

		ivLOne = (ImageView) findViewById(R.id.level_one);
		ivLTen = (ImageView) findViewById(R.id.level_ten);

		ivCCOne = (ImageView) findViewById(R.id.card_one);
		ivCCTen = (ImageView) findViewById(R.id.card_ten);
		
		Log.d("QuickHelp","ten" + levelten + "one" +levelone );
		
		if(cardcountten ==0) {
			ivCCTen.setImageResource(count_id[0]);
			ivCCTen.setVisibility(View.INVISIBLE);
			ivCCOne.setImageResource(count_id[cardcountone]);
			ivCCOne.setVisibility(View.VISIBLE);
		}
		else {
			ivCCTen.setImageResource(count_id[cardcountten]);
			ivCCTen.setVisibility(View.VISIBLE);
			ivCCOne.setImageResource(count_id[cardcountone]);
			ivCCOne.setVisibility(View.VISIBLE);
		}

		if(levelten ==0){

			Log.d("QuickHelp","ten 00000" );
			ivLTen.setImageResource(num_id[0]);
			ivLTen.setVisibility(View.INVISIBLE);
			ivLOne.setImageResource(num_id[levelone]);
			ivLOne.setVisibility(View.VISIBLE);
		}
		else {
			
			Log.d("QuickHelp","ten ********" );
			ivLTen.setImageResource(num_id[levelten]);
			ivLTen.setVisibility(View.VISIBLE);
			ivLOne.setImageResource(num_id[levelone]);
			ivLOne.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Shows the timer the same way with three digits, hiding leading zeros from the left. So 300
	 * shows 3,0,0, 45 shows 4,5 and 7 shows 7. A middle zero stays visible when the hundreds digit
	 * is not zero.
	 */
	private void setTimerImageChange(int m_tcount)
	{
		int hundred = (m_tcount / 100)%10;
		int timerten = (m_tcount / 10)%10;
		int timerone = m_tcount%10;
		ivOne = (ImageView) findViewById(R.id.timer_one);
		ivTen = (ImageView) findViewById(R.id.timer_ten);
		ivHund = (ImageView) findViewById(R.id.timer_hun);

		Log.d("QuickHelp","Timerhundred" + hundred + "Timerten" +timerten + "Timerone" + timerone );
		if( hundred == 0) {
			if( timerten ==0) {
				ivHund.setImageResource(num_id[0]);
				ivHund.setVisibility(View.INVISIBLE);
				ivTen.setImageResource(num_id[0]);
				ivTen.setVisibility(View.INVISIBLE);
				ivOne.setImageResource(num_id[timerone]);
				ivOne.setVisibility(View.VISIBLE);
			}
			else {
				ivHund.setImageResource(num_id[0]);
				ivHund.setVisibility(View.INVISIBLE);
				ivTen.setImageResource(num_id[timerten]);
				ivTen.setVisibility(View.VISIBLE);
				ivOne.setImageResource(num_id[timerone]);
				ivOne.setVisibility(View.VISIBLE);
			}

		}
		else {

			ivHund.setImageResource(num_id[hundred]);
			ivHund.setVisibility(View.VISIBLE);
			ivTen.setImageResource(num_id[timerten]);
			ivTen.setVisibility(View.VISIBLE);
			ivOne.setImageResource(num_id[timerone]);
			ivOne.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onClick(View v) {
		Log.d("ga", "onClick");
		switch(v.getId()) {
			// Hands the current level on to MGstart and finishes, so Back from the game does not
			// return here.
			case R.id.imageView: {        		
			Intent intent = new Intent(this, MGstart.class);
			intent.putExtra("level", level);
			startActivity(intent);	
			finish();
		}
		break;
			// Flips the check mark image and the static skip flag together, so the mark always
			// matches the flag.
			case R.id.btnChecker: {
				ImageView ivChecker=(ImageView)findViewById(R.id.imageViewChecker);

				Bitmap imageChecker= BitmapFactory.decodeResource(getResources(), R.drawable.quickhelp_checker);
				ivChecker.setImageBitmap(imageChecker);
				if( !m_NoQuickHelp)
				{
				ivChecker.setVisibility(View.VISIBLE);
					m_NoQuickHelp = true;
				}
				else
				{
					ivChecker.setVisibility(View.INVISIBLE);
					m_NoQuickHelp = false;
				}

			} break;


		}  	   
	}

	@Override
	public void onBackPressed() {
		// 백 버튼을 누르면 실행되는 부분 입니다
		finish(); // 엑티비티를 종료 시켜 상위 엑티비티로 이동합니다.
		super.onBackPressed();
	}
	/**
	 * Cards rise from 2 at level 1 to 52 at level 10, and the timer is 300 for each listed level.
	 * It then loads the bitmaps and wires both click targets, which needs the layout already set
	 * by onCreate.
	 */
	public void init(){
		switch (level) {
			case 10:
				m_ccount = 52;
				m_tcount = 300;
				Log.d("QuickHelp","10단계~~~~~~~~~~~~" );
				break;
			case 9:
				m_ccount = 40;
				m_tcount = 300;
				break;
			case 8:
				m_ccount = 30;
				m_tcount = 300;
				break;
			case 7:
				m_ccount = 25;
				m_tcount = 300;
				break;
			case 6:
				m_ccount = 20;
				m_tcount = 300;
				break;
			case 5:
				m_ccount = 15;
				m_tcount = 300;
				break;
			case 4:
				m_ccount = 10;
				m_tcount = 300;
				break;
			case 3:
				m_ccount = 5;
				m_tcount = 300;
				break;
			case 2:
				m_ccount = 3;
				m_tcount = 300;
				break;
			case 1:
				m_ccount = 2;
				m_tcount = 300;
				break;
			default:
				break;
		}


			ImageView iv=(ImageView)findViewById(R.id.imageView);
			Bitmap image= BitmapFactory.decodeResource(getResources(), R.drawable.quickhelp);

			iv.setImageBitmap(image);
			iv.setOnClickListener(this);

			ImageView ivBox=(ImageView)findViewById(R.id.imageViewBox);
			Bitmap imageBox= BitmapFactory.decodeResource(getResources(), R.drawable.quickhelp_checkbox);
			ivBox.setImageBitmap(imageBox);


			Button mButton = (Button) findViewById(R.id.btnChecker);
			mButton.setOnClickListener(this);

			setImageChange(level, m_ccount);


		setTimerImageChange(m_tcount);
	}
}
