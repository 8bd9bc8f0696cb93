/*
 * Handles touch gestures for a View_Channel screen, and only onFling does anything beyond optional
 * logging. The Context given to the constructor must be a View_Channel, because onFling casts it
 * to reach the control panel, the channel numbers and the paging methods. The boolean callbacks
 * return true, so each event they receive is treated as consumed.
 */
package com.garrario.mobileviewer;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/*
 *  View_Channel에 대한 Gesture 이벤트는 이 클래스를 통해서 처리하도록 한다.
 */
public class View_ChannelGestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * While false, none of the Log.d calls run.
	 */
	private boolean Debug			= false;
	private String	DebugTag 		= "Channel_Gesture";
	private Context	mContext		= null;

	public View_ChannelGestureListener(Context context){
		mContext	= context;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent ev) {
		if(Debug) { Log.d(DebugTag, "#######################> onSingleTapUp"); }
		return true;
	}

	@Override
    public void onShowPress(MotionEvent ev) {
		if(Debug) { Log.d(DebugTag, "#######################> onShowPress"); }
    }

	@Override
    public void onLongPress(MotionEvent ev) {
		if(Debug) { Log.d(DebugTag, "#######################> onLongPress"); }
    }
	
	@Override 
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if(Debug) { Log.d(DebugTag, "#######################> onScroll"); }
		return true;
	}
	
	@Override
	public boolean onDown(MotionEvent ev) {
		if(Debug) { Log.d(DebugTag, "#######################> onDown"); }
		return true;
	}

	@Override 
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		if(Debug) { Log.d(DebugTag, "#######################> onFling ========= " + velocityX + " ========= " + velocityY); }
		
		//컨트롤 창이 안보이는 상태에서만 PAGE UP/DN을 실행하도록 한다.
		if(((View_Channel) mContext).mTableLayoutControlPannel.getVisibility() == View.INVISIBLE
		|| ((View_Channel) mContext).mTableLayoutControlPannel.getVisibility() == View.GONE){
			// A rightward swipe longer than 100 pixels pages down while the channel number is
			// above 0; for example, x moving from 50 to 200 gives 150 and triggers pageDown. A
			// leftward swipe longer than 100 pages up while the number is below the maximum.
			// Shorter swipes are ignored, and so is any swipe while the control panel is visible.
			if(e1.getX() < e2.getX() && (e2.getX() - e1.getX()) > 100) {
				if(((View_Channel) mContext).getCurrentChannelNumber() > 0){
					((View_Channel) mContext).pageDown();
				}
			}
			else if(e1.getX() > e2.getX() && (e1.getX() - e2.getX()) > 100) {
				if(((View_Channel) mContext).getCurrentChannelNumber() < ((View_Channel) mContext).getMaxChannelNumber())
				{
					((View_Channel) mContext).pageUp();
				}
			}
		}
		// Returns true even when no paging happened.
		return true;
	}
}
