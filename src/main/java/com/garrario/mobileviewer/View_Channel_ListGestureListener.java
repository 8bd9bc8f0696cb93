/*
 * Maps gestures on the channel list screen to calls on View_Channel_List. A fling pages the list
 * by its horizontal direction, and a single tap opens one of four channels, chosen by which cell
 * of a 2x2 grid it lands in. The Context given to the constructor must be a View_Channel_List,
 * because both handlers cast it. The other callbacks only log, and only when Debug is set.
 */
package com.garrario.mobileviewer;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class View_Channel_ListGestureListener extends  GestureDetector.SimpleOnGestureListener
{
	private boolean Debug = false ;
	private String DebugTag = "ChannelList_Gesture";
	private Context mContext = null;
	
	public View_Channel_ListGestureListener (Context context)
	{
		mContext = context;
	}
	
	@Override
	public boolean onDown(MotionEvent e) 
	{
		if(Debug) Log.d(DebugTag, "#######################> onDown");
		// Returning true marks the down as handled, and GestureDetector returns that from its
		// onTouchEvent.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		if(Debug) Log.d(DebugTag, "#######################> onFling");
		// Only the start and end X are compared, and velocity is ignored. A rightward fling calls
		// pageDown; any other fling calls pageUp, including a purely vertical one.
		if ( e1.getX() < e2.getX() ) 
		    {
				((View_Channel_List)mContext).pageDown();
		    } 
		    else 
		    {
		    	((View_Channel_List)mContext).pageUp();
		    } 
			
		return true;
	}
	
	
	@Override
	public void onLongPress(MotionEvent e) 
	{
		if(Debug) Log.d(DebugTag, "#######################> onLongPress");

	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
	{
		if(Debug) Log.d(DebugTag, "#######################> onScroll");
			
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent e) 
	{
		if(Debug) Log.d(DebugTag, "#######################> onShowPress");
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		if(Debug) Log.d(DebugTag, "#######################> onSingleTapUp");
		if(Debug) Log.d(DebugTag, "#######################> X = " + e.getX() + " Y = " + e.getY());
		
		
		// Half the width splits both axes, so rows are cut at the same distance as columns.
		// Example: with width 720, a tap at (400,100) opens channel 1. A tap exactly at x or y 360
		// matches no branch and opens nothing.
		int iHalfOfLayoutWidth = ((View_Channel_List)mContext).getLayoutWidth()/2;
		// 첫번째 사분면
		if(e.getX() < iHalfOfLayoutWidth  && e.getY() <iHalfOfLayoutWidth )
		{
			if(Debug) Log.d(DebugTag, "#######################> 1  X = " + e.getX() + " Y = " + e.getY());
			int iChannelNumber = 0;	
			((View_Channel_List)mContext).startActivityViewChannel(iChannelNumber);
		}
		// 두번째 사분면
		else if(e.getX() > iHalfOfLayoutWidth  && e.getY() < iHalfOfLayoutWidth )
		{
			if(Debug) Log.d(DebugTag, "#######################> 2  X = " + e.getX() + " Y = " + e.getY());
			int iChannelNumber = 1;	
			((View_Channel_List)mContext).startActivityViewChannel(iChannelNumber);
		}
		// 세번째 사분면		
		else if(e.getX() <iHalfOfLayoutWidth   && e.getY() > iHalfOfLayoutWidth )
		{
			if(Debug) Log.d(DebugTag, "#######################> 3  X = " + e.getX() + " Y = " + e.getY());
			int iChannelNumber = 2;	
			((View_Channel_List)mContext).startActivityViewChannel(iChannelNumber);
		}
		// 네번째 사분면		
		else if(e.getX() > iHalfOfLayoutWidth  && e.getY() > iHalfOfLayoutWidth )
		{
			if(Debug) Log.d(DebugTag, "#######################> 4  X = " + e.getX() + " Y = " + e.getY());
			int iChannelNumber = 3;	
			((View_Channel_List)mContext).startActivityViewChannel(iChannelNumber);
		}
				
		return true;	
	}

}
