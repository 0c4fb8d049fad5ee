/*
 * Runs the memorize phase of one card-memory round. For the level passed in, it draws a set of
 * distinct random cards and shows a short ready countdown, then lets the player scroll the cards
 * in a Gallery while a 300-second timer counts down. init fills m_Result and m_IResult and queues
 * the countdown; mUpdateStateTask ends the countdown and starts mUpdateTimeTask. Either CardTry or
 * the timer reaching zero calls Nextmgselect, which passes cards, level, lives and elapsed time to
 * MGselect and closes this screen. Three Handlers drive the timer, the countdown and the button
 * blink, and pause, back press and restore remove pending posts before restarting any.
 */
package kr.co.belmeto.MemorizeGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;

import java.util.Random;

/**
 * Implements OnClickListener itself so one handler serves the buttons wired in init; only CardTry
 * has a case.
 */
public class MGstart extends Activity implements View.OnClickListener{
	
	private static int m_PauRe =0;
	
	private int CARD_TRY_ACTIVITY = 200;

    private AdHubView mAdView = null;
	/**
	 * Level 1 to 10 from the launching intent; it picks the card count in init and the ready image
	 * in ReadyStart. Any other value leaves m_ccount at 0.
	 */
	private int level = 0;
	/**
	 * Each chain has its own Handler so it can be cancelled alone: m_Handler runs the per-second
	 * game timer, m_Handler_Start the ready countdown and toggle_Handler the button blink. They
	 * are created with the activity on the main thread, so their runnables may touch views.
	 */
	private Handler m_Handler = new Handler();
	private Handler m_Handler_Start = new Handler();
	private Handler toggle_Handler = new Handler();
	/**
	 * Number of cards to memorize, set by level in init; it is also the Gallery item count.
	 */
	private int m_ccount=0;
	/**
	 * Seconds left, starting at 300 and lowered once a second by mUpdateTimeTask; Nextmgselect
	 * turns it into seconds used before passing it on.
	 */
	private int m_tcount=0;
	/**
	 * Ticks of the ready countdown; onCreate sets 2, so play begins on the second tick, about two
	 * seconds after init.
	 */
	private int m_scount=0;
    /**
     * 1-based position of the Gallery card in view, drawn in the card digits once the game has
     * started.
     */
    private int m_SCard =0;
    /**
     * Ranking level and time taken from the intent; they are not computed in this class, only
     * passed on, saved and given to InputRank.
     */
    private int ok_level=0;
    private int ok_m_tcount=0;
    /**
     * Remaining lives, drawn on the Replay button for 0 to 3 and passed to MGselect; defaults to
     * 3.
     */
    private int m_heart=3;
	private InputRank inputClass;
	/**
	 * Set true when the ready countdown ends; it gates CardTry and the Gallery digit updates, and
	 * decides which chain a resume restarts.
	 */
	private boolean m_gamestart=false;
	/**
	 * Set by onPause and cleared once the resume dialog is shown.
	 */
	private boolean mIsStop = false;
	private boolean toggleCheck = false;
	
	private ImageView ivOne;
	private ImageView ivTen;
	private ImageView ivHund;
	
	private ImageView ivLOne;
	private ImageView ivLTen;
    private ImageView ivCCOne;
    private ImageView ivCCTen;
    private Button btnCardTry;

    private MediaPlayer sound_passCard;

	/**
	 * Digit images indexed by value 0 to 9, used for the card counter.
	 */
	private int[] count_id = {
	        R.drawable.card_0,
	        R.drawable.card_1,
	        R.drawable.card_2,
	        R.drawable.card_3,
	        R.drawable.card_4,
	        R.drawable.card_5,
	        R.drawable.card_6,
	        R.drawable.card_7,
	        R.drawable.card_8,
	        R.drawable.card_9,
	        };
	
	/**
	 * Digit images 0 to 9 for the level and the timer.
	 */
	private int[] num_id = {
            R.drawable.time_0,
            R.drawable.time_1,
            R.drawable.time_2,
            R.drawable.time_3,
            R.drawable.time_4,
            R.drawable.time_5,
            R.drawable.time_6,
            R.drawable.time_7,
            R.drawable.time_8,
            R.drawable.time_9,
            };
	/**
	 * 52 card faces in four suits of 13, so index = suit * 13 + rank - 1; for example index 13 is
	 * heart_01 and 51 is clover_13. m_Result holds indices into this array.
	 */
	private int[] mImageIds = {
			    R.drawable.spade_01,
			    R.drawable.spade_02,
			    R.drawable.spade_03,
			    R.drawable.spade_04,
			    R.drawable.spade_05,
	            R.drawable.spade_06,
	            R.drawable.spade_07,
	            R.drawable.spade_08,
	            R.drawable.spade_09,
	            R.drawable.spade_10,
	            R.drawable.spade_11,
	            R.drawable.spade_12,
	            R.drawable.spade_13,

	            R.drawable.heart_01,
                R.drawable.heart_02,
                R.drawable.heart_03,
                R.drawable.heart_04,
                R.drawable.heart_05,
                R.drawable.heart_06,
                R.drawable.heart_07,
                R.drawable.heart_08,
                R.drawable.heart_09,
                R.drawable.heart_10,
                R.drawable.heart_11,
                R.drawable.heart_12,
                R.drawable.heart_13,

                R.drawable.dia_01,
                R.drawable.dia_02,
                R.drawable.dia_03,
                R.drawable.dia_04,
                R.drawable.dia_05,
                R.drawable.dia_06,
                R.drawable.dia_07,
                R.drawable.dia_08,
                R.drawable.dia_09,
                R.drawable.dia_10,
                R.drawable.dia_11,
                R.drawable.dia_12,
                R.drawable.dia_13,

                R.drawable.clover_01,
                R.drawable.clover_02,
                R.drawable.clover_03,
                R.drawable.clover_04,
                R.drawable.clover_05,
                R.drawable.clover_06,
                R.drawable.clover_07,
                R.drawable.clover_08,
                R.drawable.clover_09,
                R.drawable.clover_10,
                R.drawable.clover_11,
                R.drawable.clover_12,
                R.drawable.clover_13,

			};
	/**
	 * The first m_ccount entries are distinct indices into mImageIds drawn by getRandomInteger;
	 * the rest stay 0, yet the whole array is sent to MGselect.
	 */
	private int[] m_Result  = new int[52];
	/**
	 * Resource ids of the drawn cards in the same order, read by ImageAdapter.
	 */
	private int[] m_IResult = new int[52];
	
	/**
	 * Only the two ranking values are kept; level and lives come back from the intent, which
	 * onCreate reads again on a rebuilt activity.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.e("__pcs", " onSaveInstanceState mIsStop="+mIsStop);
		outState.putInt("oklevel", ok_level); 
		outState.putInt("okcount", ok_m_tcount);
	}
	
	/**
	 * Runs after onCreate on a rebuilt activity, so init has already queued the ready countdown
	 * and blink; those posts are removed and the player chooses to restart the level, register a
	 * rank or quit, rather than resuming mid-round.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		ok_level = savedInstanceState.getInt("oklevel"); 
		ok_m_tcount = savedInstanceState.getInt("okcount");
		m_Handler.removeCallbacks(mUpdateTimeTask);
		m_Handler_Start.removeCallbacks(mUpdateStateTask);
		toggle_Handler.removeCallbacks(mToggle);
		AlertDialog.Builder builder = new AlertDialog.Builder(MGstart.this);
		builder.setMessage(
				level
				+ "레벨 게임이 새로 시작됩니다. 시작하시겠습니까?").setPositiveButton("계속",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								// Restarts by finishing this instance and launching a new one with
								// the same level, ranking values and lives, so init draws a fresh
								// set of cards.
								finish();
								Intent intent = new Intent();
								intent.putExtra("level", level);
								intent.putExtra("ok_level", ok_level);
								intent.putExtra("ok_time_counter", ok_m_tcount);
								intent.putExtra("heart", m_heart);
								intent.setClassName("kr.co.belmeto.MemorizeGame",
										"kr.co.belmeto.MemorizeGame.MGstart");
								startActivity(intent);
							}
						
						});
				// Ranking is offered only when ok_level is at least 1.
				if (ok_level >= 1) {
					builder.setNeutralButton("랭킹등록",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// InputRank is built before the name dialog appears; the typed
									// name is set on it only when 입력 is pressed, and input() runs
									// before the Rank screen starts.
									inputClass = new InputRank(MGstart.this,ok_level, ok_m_tcount,m_heart);

									AlertDialog.Builder builder = new AlertDialog.Builder(
											MGstart.this);
									builder.setTitle(ok_level+"레벨 랭킹등록");
									builder.setMessage("이름을 입력하세요.");

									final EditText input = new EditText(
											MGstart.this);
									builder.setView(input);
									builder.setPositiveButton("입력",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													inputClass.setName(input
															.getText()
															.toString());
													inputClass.input();

													finish();

													Intent rStart = new Intent(
															MGstart.this,
															Rank.class);
													startActivity(rStart);
												}

											});
									builder.setNegativeButton("취소",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													// Cancelling the name dialog ends the activity too,
													// not only the dialog.
													dialog.cancel();

													finish();
												}
											});

									AlertDialog ad = builder.create();
									ad.show();
								}
								

							});
				}
				builder.setNegativeButton("종료", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				builder.show();
	}

	/**
	 * Reads the round settings from the intent, defaulting to level 0 and 3 lives, then init
	 * builds the round and starts the ready countdown.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = getIntent();
		level = intent.getIntExtra("level", 0);
		ok_level = intent.getIntExtra("ok_level", 0);
		ok_m_tcount = intent.getIntExtra("ok_time_counter", 0);
		m_heart = intent.getIntExtra("heart", 3);
		// Must be set before init, because init queues mUpdateStateTask, which counts this down.
		m_scount = 2;
		// Created once, rewound with seekTo(0) each time it plays, and released in onDestroy.
		sound_passCard = MediaPlayer.create(this, R.raw.pass);
		init();
		mAdView = (AdHubView) findViewById(R.id.AdLayout);
		mAdView.init(this, "YOUR_ADHUB_APP_ID", AdSize.BANNER);
		// Both ad callbacks are empty, so a received or failed ad has no effect on the game.
		mAdView.setListener( new AdNotificationListener() {
		@Override
			public void onAdReceived( AdHubView arg0 ) {
	
			}
		@Override
			public void onAdFailed( AdHubView arg0, Exception arg1 ) {
			
			}
		});
		mAdView.startAd(); 
		
	}
	

	   /**
	    * Draws two two-digit numbers: the level, and a card number that is the total in init and
	    * the selected position during play. Each is split with /10 %10 and %10, so 25 gives 2 and
	    * 5, while 7 gives 0 and 7 with the tens view hidden instead of a leading zero. Values must
	    * be non-negative for the array lookups, and a hundreds digit is dropped.
	    */
	   private void setImageChange(int level, int m_ccount )
	    {  	   
	    	int cardcountten = ((m_ccount/10)%10);	int cardcountone = (m_ccount%10);
	    	int levelten = ((level/10)%10);	int levelone = (level%10);
	 	
		       ivLOne = (ImageView)findViewById(R.id.level_one);
		       ivLTen = (ImageView)findViewById(R.id.level_ten); 
		       ivCCOne = (ImageView)findViewById(R.id.card_one);
		       ivCCTen = (ImageView)findViewById(R.id.card_ten); 
	
	       Log.d("GameLog","ten"+levelten+"one"+levelone);
	 
	   		if(cardcountten == 0) {  
	   			
	   			ivCCTen.setImageResource(count_id[0]); //십의자리 0
	   			ivCCTen.setVisibility(View.INVISIBLE);
	   			
	   			ivCCOne.setImageResource(count_id[cardcountone]); //일의자리 count
	   			ivCCOne.setVisibility(View.VISIBLE);  			
	   		} else {
	   			ivCCTen.setImageResource(count_id[cardcountten]); //십의자리 count
	   			ivCCTen.setVisibility(View.VISIBLE);
	   			ivCCOne.setImageResource(count_id[cardcountone]); //일의자리 count
	   			ivCCOne.setVisibility(View.VISIBLE);  										
	   		}
	       
	   		if (levelten == 0){
	   			Log.d("GameLog","ten 00000");
	       	 	ivLTen.setImageResource(num_id[0]); //십의자리 0
	       	 	ivLTen.setVisibility(View.INVISIBLE);
	       	 	ivLOne.setImageResource(num_id[levelone]);	 //일의자리 level
	       	 	ivLOne.setVisibility(View.VISIBLE);
	   		} else {
	   			Log.d("GameLog","ten ********");
	       	 	ivLTen.setImageResource(num_id[levelten]); //십의자리 level
	       	 	ivLTen.setVisibility(View.VISIBLE);
	       	 	ivLOne.setImageResource(num_id[levelone]);	 //일의자리 level
	       	 	ivLOne.setVisibility(View.VISIBLE);   			  			
	   		}
	   			    	
	    }
	   /**
	    * Same digit scheme with three places: 300 shows 3, 0, 0; 47 hides the hundreds and shows
	    * 4, 7; 5 shows only the ones digit. Only leading zeros are hidden, so 105 still shows its
	    * middle 0.
	    */
	   private void setTimerImageChange(int m_tcount)
	    {
	    	int hundred = ((m_tcount/100)%10); int timerten = ((m_tcount/10)%10); int timerone = (m_tcount%10);
	    	ivOne = (ImageView)findViewById(R.id.timer_one);
	    	ivTen = (ImageView)findViewById(R.id.timer_ten);
	    	ivHund = (ImageView)findViewById(R.id.timer_hun);
	    	Log.d("GameLog","Timerhundred"+hundred+"Timerten"+timerten+"Timerone"+timerone);
	    	if (hundred == 0){ 
	    		
	    		if(timerten == 0){
	    			
	    			ivHund.setImageResource(num_id[0]);	
	    			ivHund.setVisibility(View.INVISIBLE);
	    			
	    			ivTen.setImageResource(num_id[0]);	
	    			ivTen.setVisibility(View.INVISIBLE);
	    			
		        	ivOne.setImageResource(num_id[timerone]);
		       	 	ivOne.setVisibility(View.VISIBLE);
	    		} else {
	    			ivHund.setImageResource(num_id[0]);	
	    			ivHund.setVisibility(View.INVISIBLE);
	    			
		        	ivTen.setImageResource(num_id[timerten]);
		       	 	ivTen.setVisibility(View.VISIBLE);
		       	 	
		        	ivOne.setImageResource(num_id[timerone]);
		       	 	ivOne.setVisibility(View.VISIBLE);
	    		}
	    		
	    	} else {  		 //자리수가 3개일 때...

  			ivHund.setImageResource(num_id[hundred]);	
  			ivHund.setVisibility(View.VISIBLE);
  			
	        	ivTen.setImageResource(num_id[timerten]);
	       	 	ivTen.setVisibility(View.VISIBLE);
	       	 	
	        	ivOne.setImageResource(num_id[timerone]);
	       	 	ivOne.setVisibility(View.VISIBLE);
    		}
	    }
	
	/**
	 * Fills m_Result[0..cardcount-1] with distinct random indices 0 to 51 by rejection: m_TResult
	 * marks each drawn index with 99, and a repeat decrements i so the same slot is drawn again.
	 * m_TResult starts as 0, 1, ..., 51, so no index, including 0, is marked at the start.
	 * cardcount must not exceed 52 or the loop never ends; at 52 late draws retry often. The
	 * result stays in the field and the return is always 0.
	 */
	private Integer getRandomInteger(int cardcount)
	{
		int[] m_TResult = new int[52];
		
		m_TResult[1]=1;  m_TResult[2]=2;  m_TResult[3] =3;  m_TResult[4] =4;  m_TResult[5] =5;   m_TResult[6] =6;   m_TResult[7] =7;
		m_TResult[8]=8;  m_TResult[9]=9;  m_TResult[10]=10; m_TResult[11]=11; m_TResult[12]=12;  m_TResult[13]=13; m_TResult[14]=14;
		m_TResult[15]=15;m_TResult[16]=16;m_TResult[17]=17; m_TResult[18]=18; m_TResult[19]=19;  m_TResult[20]=20; m_TResult[21]=21;
		m_TResult[22]=22;m_TResult[23]=23;m_TResult[24]=24; m_TResult[25]=25; m_TResult[26]=26;  m_TResult[27]=27; m_TResult[28]=28;
		m_TResult[29]=29;m_TResult[30]=30;m_TResult[31]=31; m_TResult[32]=32; m_TResult[33]=33;  m_TResult[34]=34; m_TResult[35]=35;
		m_TResult[36]=36;m_TResult[37]=37;m_TResult[38]=38; m_TResult[39]=39; m_TResult[40]=40;  m_TResult[41]=41; m_TResult[42]=42;
		m_TResult[43]=43;m_TResult[44]=44;m_TResult[45]=45; m_TResult[46]=46; m_TResult[47]=47;  m_TResult[48]=48; m_TResult[49]=49;
		m_TResult[50]=50;m_TResult[51]=51;
		
		int i;
		
	    Random random;
	    random = new Random();
	    
	    for (i = 0 ; i < cardcount; i += 1) {
	    	// Logs the slot's previous value, before it is overwritten.
	    	Log.d("mix card", Integer.toString(m_Result[i]) );

	    	m_Result[i] = random.nextInt(52);
	    
	    	// Example: if 7 was drawn for slot 0 and again for slot 1, slot 1 is drawn again; the
	    	// loop ends after cardcount distinct values.
	    	if(m_TResult[m_Result[i]] == 99) {
	    		i--;
	    	} else {
	    		m_TResult[m_Result[i]] = 99;
	    	}
	     }
	    
	    return 0;
	}
	
	
	/**
	 * CardTry moves on to MGselect only once the game has started, so presses during the ready
	 * countdown do nothing; other ids, Replay among them, fall through.
	 */
	public void onClick(View v) {
		Log.d("ga", "onClick");
		switch (v.getId()) {
		case R.id.CardTry:  	//한장 넘어가기
			if (m_gamestart == true){
				Nextmgselect();
			}
			break;
		}

	}
	
	/**
	 * Stops the timer and blink while the dialog is up. With ok_level 0 there is nothing to rank,
	 * so the default back behaviour closes the screen.
	 */
	public void onBackPressed() {
		m_Handler.removeCallbacks(mUpdateTimeTask);
		toggle_Handler.removeCallbacks(mToggle);
		//alert
		if ( ok_level > 0 ) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MGstart.this);
	    	builder.setMessage("게임을 종료하고 메뉴로 돌아가시겠습니까?")
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
	    	
		// Same ranking flow as the restore dialog: InputRank takes the ranking level, time and
		// lives, and the typed name is stored before the Rank screen opens.
		builder.setNeutralButton("랭킹등록", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				inputClass = new InputRank(MGstart.this, ok_level, ok_m_tcount, m_heart);

		    		AlertDialog.Builder builder = new AlertDialog.Builder(MGstart.this);
		    		builder.setTitle(ok_level+"레벨 랭킹등록");
		    		builder.setMessage("이름을 입력하세요.");
		    
		    		final EditText input = new EditText(MGstart.this);
		    		builder.setView(input);
		    		builder.setPositiveButton("입력", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    			inputClass.setName(input.getText().toString());
		    			inputClass.input();
		
		    			finish();
		    
		    			Intent rStart = new Intent(MGstart.this,Rank.class);
		    			startActivity(rStart);
		    		}
				
			});
				builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

					finish();
				}
			});
				
    			AlertDialog ad = builder.create();
    			ad.show();
    		}
    		});
	    	
		//취소
	    	builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Cancel resumes only the countdown, one second later. Removed first, as a resume
			// confirmed meanwhile may have started it.
			m_Handler.removeCallbacks(mUpdateTimeTask);
			m_Handler.postDelayed(mUpdateTimeTask, 1000);
		}
	    	});
	    	// Not cancelable, so with the timer stopped the game goes on only through 취소, and 확인
	    	// or a ranking ends it.
	    	builder.setCancelable(false);
	    	builder.show();

		} else {
			super.onBackPressed();   // 초기로 되돌아가기
			
		}
	}
	
	/**
	 * Shows the card back, the ready banner and a level image whose name matches that level's card
	 * count (level 4, 10 cards, uses ready_10); outside 1 to 10 the image stays null. The first
	 * countdown tick is then queued one second later, with any pending one removed so only one
	 * chain runs.
	 */
	private void ReadyStart()
	{
		ImageView ivBack = (ImageView) findViewById(R.id.imageView);
		Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.back);
		ivBack.setImageBitmap(image);
		ImageView ivReady = (ImageView) findViewById(R.id.imageViewReady);
		image = BitmapFactory.decodeResource(getResources(), R.drawable.ready);
		ivReady.setImageBitmap(image);
		
		ImageView ivCard = (ImageView)findViewById(R.id.imageViewCard);		
		image = null;
		switch( level )
		{
		case 1:
			image = BitmapFactory.decodeResource(getResources(),R.drawable.ready_2);
			break;
		case 2:
			image = BitmapFactory.decodeResource(getResources(),R.drawable.ready_3);
			break;
		case 3:
			image = BitmapFactory.decodeResource(getResources(),R.drawable.ready_5);
			break;
		case 4:
			image = BitmapFactory.decodeResource(getResources(),R.drawable.ready_10);			
			break;
		case 5:
			image = BitmapFactory.decodeResource(getResources(),R.drawable.ready_15);			
			break;
		case 6:
			image = BitmapFactory.decodeResource(getResources(),R.drawable.ready_20);			
			break;
		case 7:
			image = BitmapFactory.decodeResource(getResources(),R.drawable.ready_25);			
			break;
		case 8:
			image = BitmapFactory.decodeResource(getResources(),R.drawable.ready_30);			
			break;
		case 9:
			image = BitmapFactory.decodeResource(getResources(),R.drawable.ready_40);			
			break;
		case 10:
			image = BitmapFactory.decodeResource(getResources(),R.drawable.ready_52);			
			break;
		}
		
 		ivCard.setImageBitmap(image);
		m_Handler_Start.removeCallbacks(mUpdateStateTask);
		m_Handler_Start.postDelayed(mUpdateStateTask, 1000);
		
			
	}
	
	/**
	 * Ends the memorize phase: stops the timer and blink, shows the first drawn card on the
	 * background view, and starts MGselect with the card count, all 52 image ids, the drawn
	 * indices, level, lives, time and ranking values before finishing this activity.
	 */
	private void Nextmgselect()
	{
		m_Handler.removeCallbacks(mUpdateTimeTask);
		toggle_Handler.removeCallbacks(mToggle);
		ImageView iv = (ImageView) findViewById(R.id.imageView);
		Bitmap image =
				BitmapFactory.decodeResource(getResources(), mImageIds[m_Result[0]]);
		iv.setImageBitmap(image);
		 Log.d("GameLog","Nextmgselect");
						
			Intent intent = new Intent(this, MGselect.class);
			intent.putExtra("CardCount", m_ccount);
			intent.putExtra("CardAll", mImageIds);
			intent.putExtra("CardResult", m_Result);
			intent.putExtra("level", level);
			intent.putExtra("heart",m_heart);
			// For levels 1 to 10 the remaining seconds become seconds used: 253 left gives 47 and
			// a timeout at 0 gives 300. Any other level passes the value unchanged.
			switch( level )
			{
			case 1:
				m_tcount = 300 - m_tcount;
				break;
			case 2:
				m_tcount = 300 - m_tcount;
				break;
			case 3:
				m_tcount = 300 - m_tcount;
				break;
			case 4:
				m_tcount = 300 - m_tcount;
				break;
			case 5:
				m_tcount = 300 - m_tcount;
				break;
			case 6:
				m_tcount = 300 - m_tcount;
				break;
			case 7:
				m_tcount = 300 - m_tcount;
				break;
			case 8:
				m_tcount = 300 - m_tcount;
				break;
			case 9:
				m_tcount = 300 - m_tcount;
				break;
			case 10:
				m_tcount = 300 - m_tcount;	
				break;		
			}
			intent.putExtra("time_counter", m_tcount);
			intent.putExtra("ok_level", ok_level);
			intent.putExtra("ok_time_counter", ok_m_tcount);
			startActivity(intent);
			
			finish(); 
		
	}
	
	/**
	 * One tick a second: lowers m_tcount, redraws it and reposts itself. The repost comes before
	 * the zero check, and Nextmgselect removes it, so at 0 the chain stops instead of going
	 * negative.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
	public void run() {
	m_tcount = m_tcount -1;
	setTimerImageChange(m_tcount);
	
	m_Handler.postDelayed(mUpdateTimeTask, 1000);
	
			if (m_tcount == 0) {
	     		//game Over
					Nextmgselect();
	     		
	     	}	

	}
	};
	
	/**
	 * Alternates the CardTry background every 500 ms. toggleCheck holds which image comes next.
	 */
	private Runnable mToggle = new Runnable() { //애니메이션 효과 좀 아터~~
		public void run() {
		if (toggleCheck)
		{
	     	btnCardTry.setBackgroundResource(R.drawable.try_stay02);
	     	toggleCheck = false;
		}else{
			btnCardTry.setBackgroundResource(R.drawable.try_stay);
			toggleCheck = true;
		}
		// Keeps blinking until a removeCallbacks on toggle_Handler in onPause, onBackPressed,
		// Nextmgselect or onRestoreInstanceState.
		toggle_Handler.postDelayed(mToggle, 500);
		}
		};
		/**
		 * Each tick switches the banner to the start image and hides the card-count preview. At
		 * m_scount 0 it cancels its own repost, plays the sound, hides the overlay and ready
		 * views, shows the Gallery and starts the timer. With m_scount 2 the first tick shows the
		 * start image and the second begins play.
		 */
		private Runnable mUpdateStateTask = new Runnable() {  //카드 섞는 화면 바꾸기...
		public void run() {
				m_scount = m_scount -1;
				
				ImageView ivStart = (ImageView) findViewById(R.id.imageViewReady);
				Bitmap imagestart =
							BitmapFactory.decodeResource(getResources(), R.drawable.start);
				ivStart.setImageBitmap(imagestart);
				
				ImageView ivCard = (ImageView)findViewById(R.id.imageViewCard);
				ivCard.setVisibility(View.GONE);
				LinearLayout LinearViewCard = (LinearLayout)findViewById(R.id.LinearViewCard);
				LinearViewCard.setVisibility(View.GONE);
				m_Handler_Start.postDelayed(mUpdateStateTask, 1000);
			if (m_scount == 0) {
				// Cancels the repost queued just above, which ends the countdown.
				m_Handler_Start.removeCallbacks(mUpdateStateTask);
                sound_passCard.seekTo(0);
                sound_passCard.start();

                FrameLayout FrameLayout = (FrameLayout)findViewById(R.id.FrameLayout);  // 흐림화면 가리기...
                FrameLayout.setVisibility(View.GONE);
				ImageView iv = (ImageView) findViewById(R.id.imageView);
				iv.setVisibility(View.GONE);
				ImageView ivr = (ImageView) findViewById(R.id.imageViewReady);
				ivr.setVisibility(View.GONE);
				
				Log.d("ga", "mTouchEvent");
				Gallery g = (Gallery) findViewById(R.id.gallery);
			    LinearLayout LinearView = (LinearLayout)findViewById(R.id.LinearView);
			    LinearView.setVisibility(View.GONE);
				LinearLayout LinearViewready = (LinearLayout)findViewById(R.id.LinearViewReady);
				LinearViewready.setVisibility(View.GONE);
				g.setVisibility(View.VISIBLE);
				iv.setVisibility(View.GONE);
			
				// m_SCard holds the last position the Gallery reported plus one, or 0 if none has
				// been reported yet.
				setImageChange(level,m_SCard);
				m_gamestart = true;
				// Removed before posting so a timer queued elsewhere never runs twice.
				m_Handler.removeCallbacks(mUpdateTimeTask);
				m_Handler.postDelayed(mUpdateTimeTask, 1000);
			}
			
			
		}
	};
	
	/**
	 * Stops all three chains and resets the button image; mIsStop makes the next onResume ask
	 * before anything restarts. m_PauRe is static, so its value outlives this instance.
	 */
	public void onPause() {
		super.onPause();
		m_Handler.removeCallbacks(mUpdateTimeTask);
		m_Handler_Start.removeCallbacks(mUpdateStateTask);
		toggle_Handler.removeCallbacks(mToggle);
		// Back to the first blink image, so the paused button stays steady.
		btnCardTry.setBackgroundResource(R.drawable.try_stay);
		m_PauRe =1;
		mIsStop = true;

	}

	/**
	 * Frees the MediaPlayer from onCreate; it cannot be played after this.
	 */
	public void onDestroy() {
		super.onDestroy();
		Log.e("__pcs", "MGstart onDestroy");
		sound_passCard.release();
	}
	
	
	
    /**
     * Only the timer (or the ready countdown, if it had not ended) and the blink are restarted,
     * and only after the user confirms. The first onResume after onCreate shows nothing, since
     * mIsStop starts false.
     */
    @Override
    public void onResume() {
            super.onResume();
            if ( mIsStop == true )
            {            
                AlertDialog.Builder builder = new AlertDialog.Builder(MGstart.this);
                builder.setMessage("게임이 일시정지 되었습니다.\n확인을 누르면 게임을 재개합니다.")
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
						// Paused in the ready countdown, the countdown goes on; the timer starts
						// at its end. Removed first so a second chain never runs.
						if (m_gamestart) {
							m_Handler.removeCallbacks(mUpdateTimeTask);
							m_Handler.postDelayed(mUpdateTimeTask, 1000);
						} else {
							m_Handler_Start.removeCallbacks(mUpdateStateTask);
							m_Handler_Start.postDelayed(mUpdateStateTask, 1000);
						}
						toggle_Handler.removeCallbacks(mToggle);
						toggle_Handler.postDelayed(mToggle, 500);
	                }
                });
                // Not cancelable, so the game goes on only through 확인.
                builder.setCancelable(false);
                builder.show();
                // Cleared so a resume with no pause before it shows no dialog.
                mIsStop = false;
            }

    }
    
    /**
     * Order matters: card count and time are set by level, cards are drawn and mapped to images,
     * ReadyStart queues the countdown, and only then are the Gallery, buttons and digits set up.
     * The adapter reads m_ccount and m_IResult, so both must be filled before setAdapter.
     */
    public void init() {
        switch(level){
        case 1:
        	m_ccount=2;
    		m_tcount=300;
        	break;
        case 2:
        	m_ccount=3;
    		m_tcount=300;
    		break;
        case 3:
        	m_ccount=5;
    		m_tcount=300;
        	break;
        case 4:
        	m_ccount=10;
    		m_tcount=300;
        	break;
        case 5:
        	m_ccount=15;
    		m_tcount=300;
        	break;
        case 6:
        	m_ccount=20;
    		m_tcount=300;
        	break;
        case 7:
        	m_ccount=25;
    		m_tcount=300;
        	break;
        case 8:
        	m_ccount=30;
    		m_tcount=300;
        	break;
        case 9:
        	m_ccount=40;
        	m_tcount=300;
        	break;
        case 10:
        	m_ccount=52;
        	m_tcount=300;
        	 Log.d("GameLog","10단계~~~~~~~~~~~~");
        	break;
        	
        }
        // The return value is ignored; the drawn indices land in m_Result.
        getRandomInteger(m_ccount);
        
		int i;
		for(i=0;i<m_ccount;i++)      // m_IResult에 랜덤으로 섞은 값에서 이미지를 대입한다.
		{
			m_IResult[i] = mImageIds[m_Result[i]];
		}
		ReadyStart();        //시작 화면

		Gallery g = (Gallery) findViewById(R.id.gallery);
		g.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("ga", "onItemSelected position  = "+ position );
				// Stored 1-based so the first card shows as 1.
				m_SCard = position+1;
				if(m_gamestart == true) {
					setImageChange(level,m_SCard);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});

        g.setAdapter(new ImageAdapter(this)); //본 게임 화면    
        g.setUnselectedAlpha( 0.5f );

		btnCardTry = (Button) findViewById(R.id.CardTry);
        btnCardTry.setOnClickListener(this);
        Button btnReplay = (Button) findViewById(R.id.Replay);
        btnReplay.setOnClickListener(this);
        Log.e("__pcs", "init  m_heart = "+m_heart);
        // Lives outside 0 to 3 keep the Replay button's layout background.
        switch(m_heart)
        {
        case 0:
        	btnReplay.setBackgroundResource(R.drawable.life_heart_00);
        	break;
        case 1:
        	btnReplay.setBackgroundResource(R.drawable.life_heart_01);
        	break;
        case 2:
        	btnReplay.setBackgroundResource(R.drawable.life_heart_02);
        	break;
        case 3:
        	btnReplay.setBackgroundResource(R.drawable.life_heart_03);
        	break;
        	
        }
        // Before play the card digits show the total to memorize; during play onItemSelected
        // replaces it with the current position.
        setImageChange(level,m_ccount);
        setTimerImageChange(m_tcount);
        
		// Removed first so a repeat call cannot start two blink chains.
		toggle_Handler.removeCallbacks(mToggle);
		toggle_Handler.postDelayed(mToggle, 500);
    }


    /**
     * An inner class, so it reads the activity's m_ccount and m_IResult directly; it has one item
     * per drawn card.
     */
    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
            // Calls the activity's obtainStyledAttributes; index 0 of Gallery1 gives the item
            // background, 0 if unset, and the TypedArray is recycled at once.
            TypedArray attr = obtainStyledAttributes(R.styleable.Gallery1);
            mGalleryItemBackground = attr.getResourceId(0, 0);
            attr.recycle();
        }

        public int getCount() {
        	Log.d("AdapterLog", "getCount 0");
        	// Only the drawn cards appear; a level outside 1 to 10 gives an empty Gallery.
        	return  m_ccount;
        }

        public Object getItem(int position) {
        	Log.d("AdapterLog", "getItem 0");
            return position;
        }

        public long getItemId(int position) {
        	Log.d("AdapterLog", "getItemId 1");
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on each call; convertView is not reused.
            ImageView i = new ImageView(mContext);
            i.setImageResource(m_IResult[position]);
            i.setScaleType(ImageView.ScaleType.FIT_XY);
            i.setBackgroundResource(mGalleryItemBackground);
            return i;
        }
    }

}
