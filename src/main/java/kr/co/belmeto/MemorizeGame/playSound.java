/*
 * Holds one MediaPlayer created from a resource id; play starts it, and does nothing when
 * MediaPlayer.create returned null after failing.
 */
package kr.co.belmeto.MemorizeGame;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class playSound{

	MediaPlayer player;
	Context cont = null;
	int rId = 0;
	
	public playSound(Context context, int id){
		cont = context;
		rId = id;
		Log.e("test", "context : " +context);		
		 Log.e("test", "id : " + id);
		 
		 player = MediaPlayer.create(context, id);
		 Log.w("test", "maked : " + player);
	}
	
	public void play(){
		if(player != null)
			player.start();
	}
}
