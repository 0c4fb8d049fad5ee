/*
 * Main menu screen of the game: it reads the current level from the launching intent, wires six
 * menu buttons to one click handler, and passes that level on to the start, level-select and
 * restart paths. Help is opened for a result, so returning from it recreates this screen with the
 * same level. The back key asks for confirmation before closing.
 */
package kr.co.belmeto.MemorizeGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class Memorizegame extends Activity implements View.OnClickListener 
{
	/**
	 * Created in onCreate with the screen-bright flag; no code in this class acquires or releases
	 * it.
	 */
	static PowerManager.WakeLock wl;
	PowerManager pm;
	private static final int MOVE = 0;
	/**
	 * Starts at 1 and is replaced by the intent's "level" extra in onCreate, which falls back to 1
	 * when the extra is absent.
	 */
	private int level = 1;
		
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        wl=pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"AVAD");  
        
        // Logged before the extra is read, so this always prints the field's initial 1.
        Log.d("memorizegame init", Integer.toString(level));
        
        Intent intent = getIntent();
        level = intent.getIntExtra("level",1);
        Log.d("memorizegame level",Integer.toString(level));
        
        Button startgame = (Button) findViewById(R.id.Startgame);
        startgame.setOnClickListener(this);
        Button gotolevel = (Button) findViewById(R.id.GotoLevel);
        gotolevel.setOnClickListener(this);
        Button ranking = (Button) findViewById(R.id.Ranking);
        ranking.setOnClickListener(this);
        Button help = (Button) findViewById(R.id.Help);
        help.setOnClickListener(this);
        Button end = (Button) findViewById(R.id.End);
        end.setOnClickListener(this);
        Button more = (Button) findViewById(R.id.More);
        more.setOnClickListener(this);
        
        
    }
    @Override
    public void onBackPressed() 
    {
	    // show() does not block, so the log after it runs at once, before the user answers; only
	    // the positive button closes the activity.
	    new AlertDialog.Builder(this) 
	    .setMessage(R.string.end) //여기에 메시지를 넣습니다.
	    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
	    {
	    	public void onClick(DialogInterface dialog, int which)
	    	{
	    		finish();
	    	}
	    }) // [예]에 동작정의
	    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() 
	    {
	    	public void onClick(DialogInterface dialog, int which) 
			{
				return;
			}
		}) // [아니오]에 동작정의
		.show(); // 다이얼로그를 출력
	    
	    Log.d("Sora", "onBackPressed");
    }

	public void onClick(View v) 
	{
		// One listener serves all six buttons, so the view id picks the action; ids not listed
		// reach default and do nothing.
		switch(v.getId())
    	{
    	//go to start game
    	case R.id.Startgame :
    		Intent i = new Intent(Memorizegame.this, MGquickhelp.class); 
    		i.putExtra("level", level);
    		startActivity(i);
    		break;
	    //go to level activity
    	case R.id.GotoLevel :
    		Log.d("memorizegame level 전", Integer.toString(level));
    		Intent j = new Intent(Memorizegame.this, MGlevel.class);
    		j.putExtra("level", level);
    		startActivity(j);
    		break;
	    //go to ranking activity
    	case R.id.Ranking :
    		Intent rStart = new Intent(Memorizegame.this, Rank.class);
    		startActivity(rStart);
    		break;
    	//go to help activity
    	case R.id.Help :
    		// Launched for a result with MOVE so that onActivityResult can recognise the return
    		// from help.
    		startActivityForResult (new Intent(Memorizegame.this, MGhelp.class), MOVE);
    		break;
	    //game end
    	case R.id.End :
    		finish();
    		break;
	    //more apps on the market
    	case R.id.More:
    		Log.d("sora","More");
    		// Opens a web search page through the generic VIEW action and leaves the choice of app
    		// to the system.
    		startActivity(new Intent("android.intent.action.VIEW",Uri.parse("https://market.android.com/search?q=avad&so=1&c=apps"))); 
    		break;
    	default:
    		break;
    	}
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
		 Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent); 
		switch(requestCode){
		// Returning from help restarts this activity at the chosen level
		case MOVE: 
			Intent menu = new Intent(Memorizegame.this, Memorizegame.class); 
			menu.putExtra("level", level);
			startActivity(menu);
			// finish() follows startActivity so the old copy of the menu leaves the back stack and
			// only the new one remains.
			finish();
			break;  
		default: 
			break;
		}
	}
}
