/*
 * Runs one round of a card memory game. The cards dealt earlier arrive as intent extras, and the
 * player must name each card in order, first its suit and then its number, by tapping buttons.
 * onCreate reads the extras, card_parsing splits each card index into a suit tag and a rank, and
 * onClick compares each tap with the card at position num, calling Matching on a correct number
 * and taking a heart on any mistake. A one-second Runnable on m_Handler counts elapsed seconds,
 * while m_ComboHandler hides the praise and error overlays after a delay and shows the failure
 * dialog. Clearing every card adds the time into a running total, may raise the unlocked level
 * stored in SharedPreferences, and offers the next level, a retry or a ranking entry; each restart
 * goes back through MGstart carrying the level, the total and the hearts.
 */
package kr.co.belmeto.MemorizeGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;

public class MGselect extends Activity implements View.OnClickListener{

	/**
	 * Id handed to showDialog when the last card is matched; onCreateDialog builds the clear
	 * dialog for it.
	 */
	private static final int MISSION_CLEAR = 0;
	/**
	 * Its background shows the heart image heart_id[m_heart], so it must be refreshed after every
	 * change to m_heart.
	 */
	private Button life_heart_cnt;
	/**
	 * Digit image views: three for the timer, two for the level and two for the current card
	 * position.
	 */
	private ImageView ivOne,ivTen,ivHund,ivLOne,ivLTen,ivCCOne, ivCCTen;
	private TextView m_textView;
	private InputRank inputClass;
	/**
	 * Sentinel passed to card_view_symbol_draw; it lies outside the suit indexes 0..3, so it
	 * selects the cleared-card image instead of a suit.
	 */
	private int CARD_BACKGROUND_VIEW = 100;
	/**
	 * Banner view taken from the layout in onCreate.
	 */
	private AdHubView mAdView = null;
	
	private int level = 0;
	private int m_ccount = 0;	//card count
	/**
	 * Shown on screen as a two-digit number; it starts at 1 and rises after each matched card, but
	 * never past m_ccount.
	 */
	private int m_ncount = 1;	//card now count
	/**
	 * Index into m_IResult and card of the card the player must name next; it reaches m_ccount
	 * when the round is cleared.
	 */
	private int num = 0;		//card clear count
	
	/**
	 * Seconds brought in through the "time_counter" extra; it is added to the running total when
	 * the round is cleared.
	 */
	private int m_tcount = 0;
	private int m_stcount = 0;	//elapsed seconds
	
	/**
	 * Last cleared level and total seconds so far, carried from round to round through MGstart and
	 * offered to the ranking entry; the ranking button appears only while ok_level is at least 1.
	 */
	private int ok_level = 0;
	private int ok_m_tcount = 0;
	
	/**
	 * Hearts left, 0 to 3, which also indexes heart_id. A mistake at 0 ends the game, so 3 hearts
	 * allow three mistakes and the fourth ends it.
	 */
	private int m_heart = 3;
	
	/**
	 * Highest unlocked level read from the preferences in Matching.
	 */
	int keyLevel;
	
	/**
	 * Main-thread handler that runs mUpdateTimeTask once per second.
	 */
	private Handler m_Handler = new Handler();
	/**
	 * mIsStop marks a pause. mIsEndPopupView stops onResume from restarting the timer once the
	 * clear or the failure dialog exists.
	 */
	private boolean mIsStop = false;
	private boolean mIsEndPopupView = false;

	/**
	 * Static, so the players are created once and shared by later instances of this activity;
	 * onCreate rebuilds them only if one is null.
	 */
	private static MediaPlayer sound_ok;
    private static MediaPlayer sound_ng;
    private static MediaPlayer sound_select;
    
	String TAG = "MGselect";

	@Override
	public void onSaveInstanceState(Bundle outState){
		// Only the ranking values are saved; the round itself is not restored, which is why
		// onRestoreInstanceState offers a fresh start.
		outState.putInt("oklevel", ok_level);
		outState.putInt("okcount", ok_m_tcount);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// onCreate runs before this method and has already posted the timer, so the callback is
		// removed before the dialog appears.
		ok_level = savedInstanceState.getInt("oklevel");
		ok_m_tcount = savedInstanceState.getInt("okcount");
		
		m_Handler.removeCallbacks(mUpdateTimeTask);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Uses level as set by onCreate from the intent.
		builder.setMessage(level+"레벨 게임이 새로 시작됩니다. 시작하시겠습니까?");

		builder.setPositiveButton("계속",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// This activity closes and MGstart starts the same level again with the
						// restored total and the current hearts.
						finish();
						Intent intent = new Intent();
						intent.putExtra("level", level);
						intent.putExtra("ok_level", ok_level);
						intent.putExtra("ok_time_counter", ok_m_tcount);
						intent.putExtra("heart", m_heart);
						intent.setClassName("kr.co.belmeto.MemorizeGame", "kr.co.belmeto.MemorizeGame.MGstart");
						startActivity(intent);
					}
				});
		if(ok_level >= 1){
			builder.setNeutralButton("랭킹등록",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// The name dialog follows the same pattern as in onBackPressed,
							// wrong_answer and the clear dialog: the InputRank is built first, the
							// typed name is set, input() is called, then this activity closes and
							// Rank opens; cancelling only closes this activity.
							inputClass = new InputRank(MGselect.this, ok_level, ok_m_tcount, m_heart);
							AlertDialog.Builder builder = new AlertDialog.Builder(MGselect.this);
					         builder.setTitle(ok_level+"레벨 랭킹등록");
					         builder.setMessage("이름을 입력하세요.");
					            final EditText input = new EditText(MGselect.this);
					            builder.setView(input);
					            builder.setPositiveButton("입력", new DialogInterface.OnClickListener(){
					                public void onClick(DialogInterface dialog, int whichButton){
					                 
					                	inputClass.setName(input.getText().toString());
					                	inputClass.input();
					                	
					                	finish();
										Intent rStart = new Intent(MGselect.this, Rank.class);
										startActivity(rStart);
					                 
					                }
					            });
					            builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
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

				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			builder.show();
	}
	
	/**
	 * Filled by card_parsing for the first m_ccount cards: row 0 holds the suit tag and row 1 the
	 * rank, in the same form as the button tags so onClick can compare them directly.
	 */
	private int[][] card = new int[2][52];
    /**
     * Replaced in onCreate by the "CardResult" extra; each entry is a card index 0..51 into cards,
     * in the order the player must name them.
     */
    private int[] m_IResult = new int[52];
    /**
     * Indexed by m_heart, so it needs an entry for every value from 0 to 3.
     */
    private int heart_id[] = { R.drawable.life_heart_00, R.drawable.life_heart_01, R.drawable.life_heart_02, R.drawable.life_heart_03 };
    /**
     * Digit images indexed 0..9: count_id for the card position, num_id for the timer and the
     * level.
     */
    private int count_id[] = { R.drawable.card_0, R.drawable.card_1, R.drawable.card_2, R.drawable.card_3, R.drawable.card_4,
    		R.drawable.card_5, R.drawable.card_6, R.drawable.card_7, R.drawable.card_8, R.drawable.card_9 };
    private int num_id[] = { R.drawable.time_0, R.drawable.time_1, R.drawable.time_2, R.drawable.time_3, R.drawable.time_4,
    		R.drawable.time_5, R.drawable.time_6, R.drawable.time_7, R.drawable.time_8, R.drawable.time_9 };
    /**
     * Entries 0..12 are the number buttons and 13..16 the suit buttons; each tag is its index plus
     * one.
     */
    private Button mButton[] = new Button[17];
   
    /**
     * Replaced in onCreate by the "CardAll" extra. Index = suit * 13 + rank - 1, with suits in the
     * order spade, heart, diamond, clover, as card_parsing decodes it.
     */
    private int cards[] = { R.drawable.spade_01, R.drawable.spade_02, R.drawable.spade_03, R.drawable.spade_04,
            R.drawable.spade_05, R.drawable.spade_06, R.drawable.spade_07,
            R.drawable.spade_08, R.drawable.spade_09, R.drawable.spade_10,
            R.drawable.spade_11, R.drawable.spade_12, R.drawable.spade_13,
            R.drawable.heart_01, R.drawable.heart_02, R.drawable.heart_03,
            R.drawable.heart_04, R.drawable.heart_05, R.drawable.heart_06,
            R.drawable.heart_07, R.drawable.heart_08, R.drawable.heart_09,
            R.drawable.heart_10, R.drawable.heart_11, R.drawable.heart_12,
            R.drawable.heart_13, R.drawable.dia_01, R.drawable.dia_02,
            R.drawable.dia_03, R.drawable.dia_04, R.drawable.dia_05,
            R.drawable.dia_06, R.drawable.dia_07, R.drawable.dia_08,
            R.drawable.dia_09, R.drawable.dia_10, R.drawable.dia_11,
            R.drawable.dia_12, R.drawable.dia_13, R.drawable.clover_01,
            R.drawable.clover_02, R.drawable.clover_03,
            R.drawable.clover_04, R.drawable.clover_05,
            R.drawable.clover_06, R.drawable.clover_07,
            R.drawable.clover_08, R.drawable.clover_09,
            R.drawable.clover_10, R.drawable.clover_11,
            R.drawable.clover_12, R.drawable.clover_13 };
    
    /**
     * Suit logos indexed by the suit tag minus 14, in the same suit order as cards.
     */
    private int symbol_cards[] = { R.drawable.spade_logo_big,
            R.drawable.heart_logo_big, R.drawable.dia_logo_big,
            R.drawable.clover_logo_big, };

    SharedPreferences prefs = null;
    
    /**
     * Counts matches in card_draw so the ok sound plays on every match except the last, where
     * Matching plays it.
     */
    int forSoundCount = 1;		//sound check
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate");
		setContentView(R.layout.select);
		// Keeps the screen on while the timer runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 
        // The buttons are bound before the extras are read; onClick relies on their tags being
        // set.
        SetOnClickListener();
        
        // SharedPreferences 객체 얻기
 		prefs = this.getSharedPreferences("com.android.MemorizeGames",
 				Activity.MODE_PRIVATE);
		
		Intent intent = getIntent();
		// Defaults apply when the caller leaves an extra out: level 1, no carried seconds, 3
		// hearts, ok_level 1.
		level = intent.getIntExtra("level", 1);
		m_tcount = intent.getIntExtra("time_counter", 0);
		m_heart = intent.getIntExtra("heart", 3);
		
		ok_level = intent.getIntExtra("ok_level", 1);
		ok_m_tcount = intent.getIntExtra("ok_time_counter", 0);
		
		Log.d("MGdev select", "ok_m_tcount="+ok_m_tcount);
		
		
		
		// The banner is initialised, given a listener whose callbacks do nothing, and started.
		mAdView = (AdHubView)findViewById(R.id.AdLayout);
	
		mAdView.init( this /* context */, "YOUR_ADHUB_INVENTORY_ID", AdSize.BANNER );
	
		
		mAdView.setListener(
				new AdNotificationListener() { 

					@Override 
					public void onAdReceived(AdHubView ahv) { 
					
					} 

					@Override 
					public void onAdFailed(AdHubView ahv, Exception e) { 
					} });
		mAdView.startAd();
		
		// The card count and both arrays must be read before card_parsing, which uses all three.
		m_ccount = intent.getIntExtra("CardCount", 1);
		cards = intent.getIntArrayExtra("CardAll");
		m_IResult = intent.getIntArrayExtra("CardResult");
		life_heart_cnt = (Button) findViewById(R.id.life_heart);
        life_heart_cnt.setBackgroundResource(heart_id[m_heart]);
        
        TableLayout table_symbol = (TableLayout) findViewById(R.id.table_symbol);
        TableLayout table_num = (TableLayout) findViewById(R.id.table_num);
        TableLayout table_symbol_no = (TableLayout) findViewById(R.id.table_symbol_no);
        TableLayout table_num_no = (TableLayout) findViewById(R.id.table_num_no);
        // The round starts in the suit step: the suit table and the blocked number table are
        // shown, the other two hidden.
        table_symbol.setVisibility(View.VISIBLE);
        table_num.setVisibility(View.GONE);
        table_symbol_no.setVisibility(View.GONE);
        table_num_no.setVisibility(View.VISIBLE);
        card_parsing();
        set_title_text();
       
        // Created only if a player is missing, so a later instance reuses the static players.
        if (sound_ok == null || sound_ng == null || sound_select == null) {
            sound_ok = MediaPlayer.create(this, R.raw.ok);
            sound_ng = MediaPlayer.create(this, R.raw.ng);
            sound_select = MediaPlayer.create(this, R.raw.select);
        } 
        
        
        // The level and position digits are drawn at once and the timer shows 0; the first tick
        // comes a second later.
        setImageChange(level,m_ccount);
        setTimerImageChange(0);
        m_Handler.postDelayed(mUpdateTimeTask, 1000);
       
	}
	
	 /**
	  * Binds the 17 buttons and sets the tags that onClick reads as the answer.
	  */
	 public void SetOnClickListener() {
		 	mButton[0] = (Button)findViewById(R.id.btn_one);
		 	mButton[1] = (Button)findViewById(R.id.btn_two);
		 	mButton[2] = (Button)findViewById(R.id.btn_three);
		 	mButton[3] = (Button)findViewById(R.id.btn_four);
		 	mButton[4] = (Button)findViewById(R.id.btn_five);
		 	mButton[5] = (Button)findViewById(R.id.btn_six);
		 	mButton[6] = (Button)findViewById(R.id.btn_seven);
		 	mButton[7] = (Button)findViewById(R.id.btn_eight);
		 	mButton[8] = (Button)findViewById(R.id.btn_nine);
		 	mButton[9] = (Button)findViewById(R.id.btn_ten);
		 	mButton[10] = (Button)findViewById(R.id.btn_eleven);
		 	mButton[11] = (Button)findViewById(R.id.btn_twelve);
		 	mButton[12] = (Button)findViewById(R.id.btn_thirteen);
		 	
		 	mButton[13] = (Button)findViewById(R.id.btn_space);
		 	mButton[14] = (Button)findViewById(R.id.btn_hart);
		 	mButton[15] = (Button)findViewById(R.id.btn_diamond);
		 	mButton[16] = (Button)findViewById(R.id.btn_clover);
		 	
		 	for(int i = 0; i < mButton.length; i++)
		 	{
		 		// Tags run from 1: number buttons get 1..13, matching ranks, and suit buttons get
		 		// 14..17, matching the suit tags from card_parsing.
		 		mButton[i].setTag(i+1);
		 		mButton[i].setOnClickListener(this);
		 	}
	    }
	
	/**
	 * Draws the level and the current card position as two digits each, hiding a leading zero. The
	 * level parameter shadows the field, and the card digits always come from the field m_ncount.
	 * Example: level 7 and m_ncount 12 give a hidden tens digit and 7 for the level, and 1 and 2
	 * for the card position.
	 */
	private void setImageChange(int level,int m_ccount) {

	    // Only two digits are kept, so values of 100 or more show just their last two digits.
	    int cardcountten = (m_ncount/10)%10;    
	    int cardcountone = m_ncount%10;
	    int levelten = (level/10)%10;
	    int levelone = level%10;
		
		ivLOne = (ImageView)findViewById(R.id.level_one);
		ivLTen = (ImageView)findViewById(R.id.level_ten);
		ivCCOne = (ImageView)findViewById(R.id.card_one);
		ivCCTen = (ImageView)findViewById(R.id.card_ten);
		
		Log.d("MGdev", "ten"+levelten+"one"+levelone);
		if(cardcountten == 0)
		{
			ivCCTen.setImageResource(count_id[0]);
			ivCCTen.setVisibility(View.INVISIBLE);
			ivCCOne.setImageResource(count_id[cardcountone]);
			ivCCOne.setVisibility(View.VISIBLE);
		}
		else
		{
			ivCCTen.setImageResource(count_id[cardcountten]);
			ivCCTen.setVisibility(View.VISIBLE);
			ivCCOne.setImageResource(count_id[cardcountone]);
			ivCCOne.setVisibility(View.VISIBLE);
		}
		if(levelten == 0)
		{
			Log.d("MGdev", "ten 00000");
			ivLTen.setImageResource(num_id[0]);
			ivLTen.setVisibility(View.INVISIBLE);
			ivLOne.setImageResource(num_id[levelone]);
			ivLOne.setVisibility(View.VISIBLE);
		}
		
		else
		{
			Log.d("MGdev", "ten ********");
			ivLTen.setImageResource(num_id[levelten]);
			ivLTen.setVisibility(View.VISIBLE);
			ivLOne.setImageResource(num_id[levelone]);
			ivLOne.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Draws a count of seconds as three digits, hiding leading zeros. Example: 42 gives a hidden
	 * hundreds digit, 4 and 2; 105 shows 1, 0 and 5, since the tens digit is only hidden when the
	 * hundreds digit is zero too.
	 */
	private void setTimerImageChange(int m_tcount) {

	    int hundred = (m_tcount/100)%10; 
	    int timerten = (m_tcount/10)%10;    
	    int timerone = m_tcount%10;
	    
		
		ivOne = (ImageView)findViewById(R.id.timer_one);
		ivTen = (ImageView)findViewById(R.id.timer_ten);
		ivHund = (ImageView)findViewById(R.id.timer_hun);
		
		Log.d("ga", "Timerhundred" + hundred + "Timerten" + timerten + "Timerone" + timerone);
		if(hundred == 0)
		{
			if(timerten == 0){
				ivHund.setImageResource(num_id[0]);
				ivHund.setVisibility(View.INVISIBLE);
				ivTen.setImageResource(num_id[0]);
				ivTen.setVisibility(View.INVISIBLE);
				ivOne.setImageResource(num_id[timerone]);
				ivOne.setVisibility(View.VISIBLE);
			}
			else{
			ivHund.setImageResource(num_id[0]);
			ivHund.setVisibility(View.INVISIBLE);
			ivTen.setImageResource(num_id[timerten]);
			ivTen.setVisibility(View.VISIBLE);
			ivOne.setImageResource(num_id[timerone]);
			ivOne.setVisibility(View.VISIBLE);
			}
		}
		
		else
		{
			ivHund.setImageResource(num_id[hundred]);
			ivHund.setVisibility(View.VISIBLE);
			ivTen.setImageResource(num_id[timerten]);
			ivTen.setVisibility(View.VISIBLE);
			ivOne.setImageResource(num_id[timerone]);
			ivOne.setVisibility(View.VISIBLE);
		}
		
	}
		
	/**
	 * Splits each card index into a suit tag and a rank. Example: index 27 gives 27 / 13 = 2, so
	 * tag 16 (diamond), and 27 % 13 + 1 = 2 for the rank.
	 */
	public void card_parsing() {
        int symbol = 0;
        Log.d("selectCC111111", Integer.toString(m_ccount));
        // Logs the first four entries, so m_IResult must hold at least four.
        for (int idx = 0; idx < 4; idx++)
        {
        	Log.d("selectIR111111", Integer.toString(m_IResult[idx]));
        }
        
        for (int i = 0; i < m_ccount; i++) {
            // The symbol keeps its previous value when the quotient is outside 0..3.
            switch (m_IResult[i] / 13) {
                case 0 :
                    symbol = 14;
                    break;
                case 1 :
                    symbol = 15;
                    break;
                case 2 :
                    symbol = 16;
                    break;
                case 3 :
                    symbol = 17;
                    break;
            }
            
            card[0][i] = symbol;
            card[1][i] = (m_IResult[i] % 13) + 1;
        }
    }
   
    public void set_title_text() {
    }
	
	/**
	 * Handles both steps of naming a card. Each tap first hides the overlay the current flags
	 * select and drops any pending hide or card-reset messages, so a timer from an earlier tap
	 * cannot clear feedback from this one. The visible tables decide which step is active, because
	 * the blocked copies cover the other buttons.
	 */
	public void onClick(View v) {
        /*
         * card[0,n] : symbol spade 14, heart 15, dia 16, clover 17; card[1,n] : number 1~13
         */
        
        int answer = (Integer) v.getTag();
        // The four tables are looked up again on each tap; exactly one of each pair, live or
        // blocked, is visible for suits and for numbers.
        TableLayout table_symbol = (TableLayout) findViewById(R.id.table_symbol);
        TableLayout table_num = (TableLayout) findViewById(R.id.table_num);
        TableLayout table_symbol_no = (TableLayout) findViewById(R.id.table_symbol_no);
        TableLayout table_num_no = (TableLayout) findViewById(R.id.table_num_no);
        
        Combo(false);
        Error(false);
        m_ComboHandler.removeMessages(ERROR_RELEASE_MESSAGE);
        m_ComboHandler.removeMessages(BACKGROUND_RELEASE_MESSAGE);
        switch (v.getId()) {
            case   R.id.btn_space :
            case   R.id.btn_hart :
            case   R.id.btn_diamond :
            case   R.id.btn_clover :
            // The card image goes back to the card back while the suit is judged.
            sound_select.start();
               
                card_draw(1);
                Log.d("card shape", "card arr" + Integer.toString(card[0][num]));
                Log.d("card shape answer", "card arr" + Integer.toString(answer));
                // 선택한 버튼의 타입과 해당 카드의 타입이 일치 한다면,
                if (answer == card[0][num])
                {
                	// Example: the diamond button has tag 16, so index 2 shows the diamond logo.
                	card_view_symbol_draw(answer - 14);
                	// combo 초기화
                	mErrorComboStart = false;
                    mErrorComboFlag = false;
                    
                	// The suit step is done: suit buttons are blocked and the number buttons come
                	// up.
                	table_symbol_no.setVisibility(View.VISIBLE);
                    table_num_no.setVisibility(View.GONE);
                    
                    table_symbol.setVisibility(View.GONE);
                    table_num.setVisibility(View.VISIBLE);
                }
                else
                {	
                	// combo 초기화
                	mComboFlagStart = false;
            		mComboFlag = false;
            		// Hearts are checked before they are reduced, so the game ends on a mistake
            		// made with 0 hearts; the failure dialog follows through message 4 one second
            		// later.
            		if(m_heart == 0)
            		{
            			Log.d("MGdev","wrong_answer기호");
            			life_heart_cnt.setBackgroundResource(heart_id[m_heart]);
            			m_ComboHandler.sendEmptyMessageDelayed(4, 1000);
            			GameOver(true);
            			
            			// Both blocked tables are shown, so no further answer can be entered.
            			table_symbol_no.setVisibility(View.VISIBLE);
                        table_num_no.setVisibility(View.VISIBLE);
                        
                        table_symbol.setVisibility(View.GONE);
                        table_num.setVisibility(View.GONE);
            		}
            		else
            		{
            			m_heart--;
            			Log.d("MGdev","wrong_answer1111111");
                        life_heart_cnt.setBackgroundResource(heart_id[m_heart]);
                        
                        // The first mistake in a run shows one overlay; a second one before a
                        // correct answer sets mErrorComboFlag, so Error shows the other.
                        if(!mErrorComboStart && !mErrorComboFlag)
                        {
                        	Error(true);
                        	mErrorComboStart = true;
                        }else {
                            mErrorComboFlag = true;
                            Error(true);
                        }
                        // The error overlay is hidden three seconds later unless another tap
                        // clears the message first.
                        m_ComboHandler.sendEmptyMessageDelayed(ERROR_RELEASE_MESSAGE, 3000);
                        
            		}
                }
                break;
            case   R.id.btn_one :
            case   R.id.btn_two :
            case   R.id.btn_three :
            case   R.id.btn_four :
            case   R.id.btn_five :
            case   R.id.btn_six :
            case   R.id.btn_seven :
            case   R.id.btn_eight :
            case   R.id.btn_nine :
            case   R.id.btn_ten :
            case   R.id.btn_eleven :
            case   R.id.btn_twelve :
            case   R.id.btn_thirteen :

            	// The tag of a number button equals its rank, so it is compared with row 1 of
            	// card.
            	sound_select.start();
            	Log.d("card number", "card arr" + Integer.toString(card[1][num]));
            	Log.d("card number answer", "card arr" + Integer.toString(answer));
            	if (answer == card[1][num]) {
            		Log.d("MGdev","Matching");
            		Matching();
            		mErrorComboStart = false;
                    mErrorComboFlag = false;
            		// The pending flag reset is removed so each match restarts the five-second
            		// combo window; a match inside that window shows the second overlay.
            		m_ComboHandler.removeMessages(COMBO_RELEASE_MESSAGE);
            		if(!mComboFlagStart && !mComboFlag)
            		{
                		Combo(true);
                		mComboFlagStart = true;
            		}
                	else {
                		mComboFlag = true;
                		Combo(true);
                	}
                	
                	// Combo flags reset after 5 s, the overlay hides after 3 s, and the card view
                	// returns to the cleared image after 3 s.
                	m_ComboHandler.sendEmptyMessageDelayed(COMBO_RELEASE_MESSAGE, 5000);
                	m_ComboHandler.sendEmptyMessageDelayed(ERROR_RELEASE_MESSAGE, 3000);
                    // Back to the suit step for the next card.
                    table_symbol_no.setVisibility(View.GONE);
                    table_num_no.setVisibility(View.VISIBLE);
                    
                    table_symbol.setVisibility(View.VISIBLE);
                    table_num.setVisibility(View.GONE);
                    
                    m_ComboHandler.sendEmptyMessageDelayed(BACKGROUND_RELEASE_MESSAGE, 3000);
                    
                    // The shown position stops at m_ccount, so it never passes the card count
                    // after the last match.
                    if(m_ncount < m_ccount)
                    {
                    	m_ncount++;
                    	setImageChange(level,m_ccount);
                    }
                    
                   
                }
                else
                {
                	// combo 초기화
                	mComboFlagStart = false;
            		mComboFlag = false;
              	 	// Same ending rule as for a wrong suit: only a mistake made with 0 hearts ends
              	 	// the game.
              	 	if(m_heart == 0)
            		{
              	 		Log.d("MGdev","wrong_answer숫자");
            			life_heart_cnt.setBackgroundResource(heart_id[m_heart]);
            			m_ComboHandler.sendEmptyMessageDelayed(4, 1000);
            			GameOver(true);
            			
            			table_symbol_no.setVisibility(View.VISIBLE);
                        table_num_no.setVisibility(View.VISIBLE);
                        
                        table_symbol.setVisibility(View.GONE);
                        table_num.setVisibility(View.GONE);
            		}
              	 	else{
              	 	m_heart--;
                    life_heart_cnt.setBackgroundResource(heart_id[m_heart]);
                    
                    if(!mErrorComboStart && !mErrorComboFlag)
                    {
                    	Error(true);
                    	mErrorComboStart = true;
                    }
                    else {
                        mErrorComboFlag = true;
                        Error(true);
                    }
                    m_ComboHandler.sendEmptyMessageDelayed(ERROR_RELEASE_MESSAGE, 3000);
                    
              	 	}
                }
                break;
        }
        
    }
	
	/**
	 * Shows or hides the game-over overlay.
	 */
	public void GameOver(boolean b) {
		LinearLayout gameover = (LinearLayout) findViewById(R.id.over);
        int flag;
        if(b){
        	flag = View.VISIBLE;
        }else{
        	flag = View.GONE;
        }
        gameover.setVisibility(flag);
	}
	
	/**
	 * Shows or hides one of two error overlays; mErrorComboFlag picks which, so hiding only
	 * reaches the overlay the current flag selects.
	 */
	public void Error(boolean b) {
		int flag;
        if(b){
        	flag = View.VISIBLE;
        }else{
        	flag = View.GONE;
        }
        if(mErrorComboFlag) {
        	LinearLayout ohno = (LinearLayout) findViewById(R.id.ohno);
    	    ohno.setVisibility(flag);
        }else {
        	LinearLayout sorry = (LinearLayout) findViewById(R.id.sorry);
    	    sorry.setVisibility(flag);
        }
        
	}
	
	/**
	 * Shows or hides one of two praise overlays, chosen by mComboFlag, in the same way as Error.
	 */
	public void Combo(boolean b) {
        int flag;
        if(b){
        	flag = View.VISIBLE;
        }else{
        	flag = View.GONE;
        }
        if(mComboFlag) {
        	LinearLayout wow = (LinearLayout) findViewById(R.id.wow);
    	    wow.setVisibility(flag);
        }else {
        	LinearLayout bingo = (LinearLayout) findViewById(R.id.bingo);
    	    bingo.setVisibility(flag);
        }
    }
	
	/**
	 * Every result shows the card back; 2 also plays the ok sound and 3 the failure sound. Example
	 * with m_ccount 3: the first two matches play the sound and raise forSoundCount to 3, and the
	 * third finds it equal, plays nothing and resets it to 1.
	 */
	public void card_draw(int result) {
        int img_id = 0;
        switch (result) {
            case 1 :
                img_id = R.drawable.back;
                break;
            case 2 :
            	if(forSoundCount!=m_ccount)
            	{
            		sound_ok.start();
            		forSoundCount++;
            	}
            	else
            		forSoundCount = 1;
               
                img_id = R.drawable.back;
                break;
            case 3 :
            	sound_ng.start();
                img_id = R.drawable.back;
                break;
        }

        ImageView card = (ImageView) findViewById(R.id.card);
        card.setImageResource(img_id);
    }
	
	/**
	 * Takes a suit index 0..3 or CARD_BACKGROUND_VIEW; any other value falls outside symbol_cards.
	 */
	public void card_view_symbol_draw(int i) {
        ImageView card_view = (ImageView) findViewById(R.id.card_view);
        if(i == CARD_BACKGROUND_VIEW)
        	card_view.setImageResource(R.drawable.clear_card_01);
        else {
			card_view.setImageResource(symbol_cards[i]);
		}
    }
	
	/**
	 * Shows the face of the card at index i of cards.
	 */
	public void card_view_draw(int i) {
        ImageView card_view = (ImageView) findViewById(R.id.card_view);
        card_view.setImageResource(cards[i]);
    }
	/**
	 * Ends the round as a failure. The timer stops and mIsEndPopupView is set so a later onResume
	 * does not offer to resume. The dialog cannot be cancelled: retry restarts the same level with
	 * 3 hearts, while quit either closes this activity or, once ok_level is at least 1, opens the
	 * ranking name dialog with 0 hearts.
	 */
	public void wrong_answer() {
       
            card_draw(3);
            m_Handler.removeCallbacks(mUpdateTimeTask);
            mIsEndPopupView = true;
            new AlertDialog.Builder(this)
                    .setMessage("실패하셨습니다.")
                    .setPositiveButton(
                            "재도전",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                	m_heart = 3;
                                    restart(level);
                                }
                            })
                    .setNegativeButton(
                            "종료",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                	Log.d("MGdev","okLevel "+ok_level + "oktcount "+ok_m_tcount);
                                	if(ok_level < 1)
                                		finish();
                                	else
                                	{
                                		inputClass = new InputRank(MGselect.this, ok_level, ok_m_tcount, 0);
                                		AlertDialog.Builder builder = new AlertDialog.Builder(MGselect.this);
               					         builder.setTitle("랭킹등록");
               					         builder.setMessage("이름을 입력하세요.");
               					         final EditText input = new EditText(MGselect.this);
               					         builder.setView(input);
               					         builder.setPositiveButton("입력", new DialogInterface.OnClickListener(){
               					            public void onClick(DialogInterface dialog, int whichButton){
               					             	inputClass.setName(input.getText().toString());
                        							inputClass.input();
                        							finish();
                      						Intent rStart = new Intent(MGselect.this, Rank.class);
               							startActivity(rStart);
               					            }
               					         });
               					         builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
               								
               								@Override
               								public void onClick(DialogInterface dialog, int which) {
               									dialog.cancel();
               									finish();
               									
               								}
               							});
					            AlertDialog ad = builder.create();
					            ad.show();
                                	}
                                }
                            }).setCancelable(false).show();

    }
	
	/**
	 * Starts MGstart for level i with the running total and current hearts, then closes this
	 * activity.
	 */
	public void restart(int i) {
        Intent intent = new Intent(this, MGstart.class);
        intent.putExtra("level", i);
        intent.putExtra("ok_level", ok_level);
		intent.putExtra("ok_time_counter", ok_m_tcount);
		intent.putExtra("heart", m_heart);
        this.startActivity(intent);
        this.finish();
    }
	
	/**
	 * Called on a correct number: shows the real card face, plays the match sound through
	 * card_draw and moves num to the next card.
	 */
	public void Matching() {
        card_view_draw(m_IResult[num]);
        card_draw(2);
        num++;
        Log.d("ga", "num"+num);
        
        // After the last card the ok sound is rewound and played, the round's seconds are added to
        // the total, the timer stops and the clear dialog opens.
        if (num == m_ccount) {
        	sound_ok.seekTo(0);
            sound_ok.start();
            ok_level = level;
            
            ok_m_tcount = ok_m_tcount + m_tcount + m_stcount;
            m_Handler.removeCallbacks(mUpdateTimeTask);
            showDialog(MISSION_CLEAR);    
            // The unlocked level, default 1, rises by one only when the cleared level equals it.
            // Example: with keyLevel 3, clearing level 3 stores 4, while clearing level 2 leaves
            // 3.
            keyLevel = prefs.getInt("keyLevel", 1);
            if(ok_level ==  keyLevel){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("keyLevel", ++keyLevel);
			editor.commit();
            }
            return;
		}
        
        set_title_text();
        
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// mIsStop is set only by onPause, so the resume dialog appears only when coming back from
		// a pause.
		if (mIsStop) {
			// The pause dialog is skipped after a clear or a failure, because there the timer was
			// stopped deliberately.
			if (!mIsEndPopupView) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("게임이 일시정지 되었습니다.\n확인을 누르면 게임을 재개합니다.");
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialoginterface, int i) {
								// Removed first, as the quit dialog's cancel may have started it.
								m_Handler.removeCallbacks(mUpdateTimeTask);
								m_Handler.postDelayed(mUpdateTimeTask, 1000);
							}
						});
				builder.setCancelable(false);
				builder.show();
			}
			// Cleared even when no dialog was shown, so the next resume without a pause does
			// nothing.
			mIsStop = false;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		m_Handler.removeCallbacks(mUpdateTimeTask);
		mIsStop = true;
	}
	
	@Override
	public void onBackPressed() {
		// The timer stops while the player decides; only cancel posts it again, and every other
		// choice ends this activity.
		m_Handler.removeCallbacks(mUpdateTimeTask);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("게임을 종료하고 메뉴로 돌아가시겠습니까?");

		builder.setPositiveButton("확인",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		// The ranking entry is offered only once a level has been cleared.
		if(ok_level >= 1){
			builder.setNeutralButton("랭킹등록",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							inputClass = new InputRank(MGselect.this, ok_level, ok_m_tcount, m_heart);

							AlertDialog.Builder builder = new AlertDialog.Builder(MGselect.this);
					         builder.setTitle(ok_level+"레벨 랭킹등록");
					         builder.setMessage("이름을 입력하세요.");
					            final EditText input = new EditText(MGselect.this);
					            builder.setView(input);
					            builder.setPositiveButton("입력", new DialogInterface.OnClickListener(){
					                public void onClick(DialogInterface dialog, int whichButton){
					                 
					                	inputClass.setName(input.getText().toString());
					                	inputClass.input();
					                	
					                	finish();
										Intent rStart = new Intent(MGselect.this, Rank.class);
										startActivity(rStart);
					                 
					                }
					            });
					            builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										finish();
									}
								});
					            AlertDialog ad = builder.create();
					            ad.show();
							}
						});
				}
				builder.setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Removed first, as a resume confirmed meanwhile may have started it.
								m_Handler.removeCallbacks(mUpdateTimeTask);
								m_Handler.postDelayed(mUpdateTimeTask, 1000);
							}
					});

					builder.setCancelable(false);
					builder.show();

	}
	
	/**
	 * Advances the elapsed seconds and redraws the timer once per second, reposting itself each
	 * time.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			m_stcount++;
			setTimerImageChange(m_stcount);
			m_Handler.postDelayed(mUpdateTimeTask, 1000);
			// At 999 seconds the round fails: the tick just reposted is removed again after the
			// failure dialog opens.
			if(m_stcount == 999)
			{
				wrong_answer();
				m_Handler.removeCallbacks(mUpdateTimeTask);
			}
		}
		
	};
	
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case MISSION_CLEAR:
				dialog = new AlertDialog.Builder(this).setMessage("성공하셨습니다.")
						.setPositiveButton("다음단계로", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Level 10 is the last one, so its next step plays it again.
								restart(level < 10 ? level + 1 : level);
							}
						}).setNeutralButton("랭킹등록", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								inputClass = new InputRank(MGselect.this, ok_level, ok_m_tcount, m_heart);

								AlertDialog.Builder builder = new AlertDialog.Builder(MGselect.this);
						         builder.setTitle(ok_level+"레벨 랭킹등록");
						         builder.setMessage("이름을 입력하세요.");
						            final EditText input = new EditText(MGselect.this);
						            builder.setView(input);
						            builder.setPositiveButton("입력", new DialogInterface.OnClickListener(){
						                public void onClick(DialogInterface dialog, int whichButton){
						                 
						                	inputClass.setName(input.getText().toString());
						                	inputClass.input();
						                	
						                	finish();
											Intent rStart = new Intent(MGselect.this, Rank.class);
											startActivity(rStart);
						                 
						                }
						            });
						            builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
											finish();
										}
									});
						            AlertDialog ad = builder.create();
						            ad.show();
							}
						}).setNegativeButton("재도전", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								m_heart = 3;
								restart(level);	
							}
						}).create();
				dialog.setCancelable(false);
				// Set here because this is when the clear dialog is built, so onResume skips the
				// resume dialog from then on.
				mIsEndPopupView = true;
				break;
			default:
				dialog = super.onCreateDialog(id);
               	break;
     }
	return dialog;
	}
	
	// what 4: time is up or no hearts left, show the failure dialog
	Handler m_ComboHandler = new Handler() {
		// Message 1 ends the combo window, 2 hides both overlay kinds as their flags select, and 3
		// puts the cleared-card image in the card view.
		public void handleMessage(Message msg) {
			if(msg.what == COMBO_RELEASE_MESSAGE)
			{
				mComboFlag = false;      		
	    		mComboFlagStart = false;
			}
			else if(msg.what == ERROR_RELEASE_MESSAGE)
			{
				Combo(false);
				Error(false);
			}
			else if (msg.what == BACKGROUND_RELEASE_MESSAGE)
			{
				card_view_symbol_draw(CARD_BACKGROUND_VIEW);
			}
			else if(msg.what == 4)
			{
				wrong_answer();
			}
		};
	};
	
	// user data
	private static final int COMBO_RELEASE_MESSAGE = 1;
	/**
	 * Error flags track a run of mistakes and combo flags a run of matches; the Start flag marks
	 * the first in a run and the Flag marks a repeat, which switches the overlay shown.
	 */
	private static final int ERROR_RELEASE_MESSAGE = 2;
	private static final int BACKGROUND_RELEASE_MESSAGE = 3;
	private boolean mErrorComboStart = false;
	private boolean mErrorComboFlag = false;
	private boolean mComboFlagStart = false;
	private boolean mComboFlag = false;
	
}
