/*
 * Binds each RankArray in the shared ranking list to a ranking_detail row with five text fields,
 * and formats the stored seconds as a clock time. The ListView recycles the rows, and every row
 * swallows touches.
 */
package kr.co.belmeto.MemorizeGame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class RankAdapter extends ArrayAdapter<RankArray> {

	Context context;
	/**
	 * The same list object given to the ArrayAdapter constructor; getView reads rows from it
	 * directly.
	 */
	private ArrayList<RankArray> items;
	
	public RankAdapter(Context context, int textViewResourceId, ArrayList<RankArray> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Inflates only when the ListView offers no recycled row. The touch listener returns true
		// and so consumes every touch, so rows do not highlight or react, and recycled rows keep
		// that listener.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.ranking_detail, null);
			v.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		RankArray r = items.get(position);
		if (r != null) {
			TextView rank = (TextView) v.findViewById(R.id.list_rank);
			TextView name = (TextView) v.findViewById(R.id.list_name);
			TextView time = (TextView) v.findViewById(R.id.list_time);
			TextView count = (TextView) v.findViewById(R.id.list_count);
			TextView country = (TextView) v.findViewById(R.id.list_country);
			// Every field is either set or cleared, because a recycled row still holds the text of
			// the row it showed before.
			if(r.getRankArray_Rank() != null) {
				rank.setText(r.getRankArray_Rank());
			}
			else {
				rank.setText(null);
			}
			if(r.getRankArray_Name() != null){
				name.setText(r.getRankArray_Name());
			}
			else {
				name.setText(null);
			}
			if(r.getRankArray_Time() != null) {
				String tempTime = r.getRankArray_Time();
				int minute = 0;
				int second = 0;
				int hour = 0;
				int hour1 = 0;
				int hour2 = 0;
				// Same seconds-to-clock conversion as in Rank.getTextView; for example 36000 gives
				// hour 10, split into digits 1 and 0 and shown as 10 : 00 : 00, while 59 gives 00
				// : 59.
				int mTime = Integer.parseInt(tempTime);
				if (mTime >= 3600) {
					hour = mTime / 3600;
					if (hour >= 10) {
						hour1 = hour/10;
					}
					else {
						hour1 = 0;
					}
					if (hour >= 10) {
						hour2 = hour%10;
					}
					else {
						hour2 = hour;
					}
					minute = (mTime-hour*3600)/60;
					second = (mTime-hour*3600)%60;
				}
				else {
					minute = mTime/60;
					second = mTime%60;
				}
				
				int min1 = 0;
				int min2 = 0;
				int sec1 = 0;
				int sec2 = 0;
				
				if (minute >= 10) {
					min1 = minute/10;
				}
				else {
					min1 = 0;
				}
				if (minute >= 10) {
					min2 = minute%10;
				}
				else {
					min2 = minute;
				}
				sec1 = second/10;
				sec2 = second%10;
				
				if (mTime >= 3600) {
					if (hour1 != 0) {
						tempTime = Integer.toString(hour1) + Integer.toString(hour2)
							+ " : " + Integer.toString(min1) + Integer.toString(min2) + " : "
							+ Integer.toString(sec1) + Integer.toString(sec2);
					}
					else {
						tempTime = Integer.toString(hour2)
							+ " : " + Integer.toString(min1) + Integer.toString(min2) + " : "
							+ Integer.toString(sec1) + Integer.toString(sec2);
					}
				}
				else {
					tempTime = Integer.toString(min1) + Integer.toString(min2) + " : " + Integer.toString(sec1) + Integer.toString(sec2);
				}
				time.setText(tempTime);
			}
			else
				time.setText(null);
			if(r.getRankArray_Count() != null)
				count.setText(r.getRankArray_Count());
			else
				count.setText(null);
			if(r.getRankArray_Country() != null)
				country.setText(r.getRankArray_Country());
			else
				country.setText(null);
		}
		
		return v;
	}
	
}
