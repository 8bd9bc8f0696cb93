/*
 * Turns touches on the channel view into camera control requests on the View_Channel activity that
 * owns it. With one finger, each movement of more than 50 px from the last anchor is sorted into
 * one of eight directions and sent through RequestPTZCommand for the current channel. Two fingers
 * more than 10 px apart switch to pinch mode, where each change in spacing of more than 50 px
 * sends one zoom in or zoom out step. Direction and zoom commands are sent only while
 * mTableLayoutControlPannel is visible. DOWN, UP and drag-mode MOVE events are also fed to a
 * GestureDetector built on View_ChannelGestureListener.
 */
package com.garrario.mobileviewer;

import android.content.Context;
import android.graphics.PointF;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class View_ChannelTouchListener implements View.OnTouchListener
{
	private final static String TAG = "View_Channel";
	private static boolean Debug = false ;
	
	private Context mContext = null;
	/**
	 * Created once per listener and fed only DOWN, UP and drag-mode MOVE events, so it never sees
	 * pointer down/up or pinch moves.
	 */
	private GestureDetector mGestureDetector = null;

	// TouchEvent
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	
	/**
	 * DOWN sets DRAG, a second finger more than 10 px away sets ZOOM, and any extra finger lifting
	 * sets NONE until the next DOWN, so a pinch never falls back to dragging.
	 */
	int mode = NONE;
	
	PointF start = new PointF();
	PointF mid   = new PointF();
	float  oldDist = 1f; 
	/**
	 * Finger spacing at the last zoom step; the pinch is measured against this value, not against
	 * the previous move.
	 */
	float  saveFirstSpacing = 0;
	
	/**
	 * Anchor of the current drag in view pixels. It moves to the finger each time a direction step
	 * is due, so a long drag sends one command per 50 px segment.
	 */
	float startX = 0;
	float startY = 0; 
	
	/**
	 * The Context must be a View_Channel, because onTouch casts it on every command; any other
	 * Context throws ClassCastException at the first finger release.
	 */
	public View_ChannelTouchListener(Context cx)
	{
		mContext = cx;	
		mGestureDetector = new GestureDetector(
				mContext, 
				new View_ChannelGestureListener(mContext)
			);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		WrapMotionEvent wevents = WrapMotionEvent.wrap(event);
		// ACTION_MASK drops the pointer index bits, so pointer down and up events from any finger
		// reach the POINTER cases.
		switch (wevents.getAction() & MotionEvent.ACTION_MASK) 
		{				
		case MotionEvent.ACTION_DOWN:
			start.set(wevents.getX(), wevents.getY());
			if (Debug) Log.d(TAG,"mode=DRAG");
			mode = DRAG;
			
			// The raw event coordinates are those of pointer 0, the first finger, which is the
			// finger the drag measures.
			startX = event.getX();
			startY = event.getY();
			mGestureDetector.onTouchEvent(event);
			break;
		// On release with the control panel showing, a stop is sent for the current channel,
		// whatever the mode was.
		case MotionEvent.ACTION_UP:
			mGestureDetector.onTouchEvent(event);	
			
			if((((View_Channel)mContext).getControlPannel()).getVisibility() == View.VISIBLE)
			{
				((View_Channel)mContext).RequestPTZCommand(((View_Channel)mContext).getCurrentChannelNumber(), View_Channel.PTZ_CONTROL_STOP);
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			if (Debug) Log.d(TAG,"mode=NONE");
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(wevents);
			if (Debug) Log.d(TAG,"oldDist=" + oldDist);
			// Fingers 10 px apart or closer keep DRAG mode, so a second touch landing almost on
			// the first does not start a pinch.
			if (oldDist > 10f) {
				midPoint(mid, wevents);
				mode = ZOOM;
				saveFirstSpacing = spacing(wevents);
				if (Debug) Log.d(TAG,"mode=ZOOM");
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) 
			{
				mGestureDetector.onTouchEvent(event);
				
				// Y is reversed because screen Y grows downward; an upward move gives a positive
				// offSetY.
				double offSetX = event.getX() - startX;
				double offSetY = startY - event.getY();
				double length = Math.sqrt( ( (offSetX*offSetX) + (offSetY*offSetY) ) );

				if(((View_Channel)mContext).mTableLayoutControlPannel.getVisibility() == View.VISIBLE)
				{
					// Example: offsets 40 and 30 give a length of 50, which is not over the limit,
					// so nothing is sent and the anchor stays. Offsets 60 and -80 give 100.
					if(Math.abs(length) > 50)
					{
						// The anchor resets before the quadrant tests. A move with a zero offset,
						// such as 60 and 0, matches no branch and sends nothing, but it still uses
						// up its 50 px.
						startX = event.getX();
						startY = event.getY();
						// In the upper-left and lower-right quadrants the ratio is negative, so
						// those branches use abs(degree). Example: -60, 30 gives atan(-0.5) ≈
						// -26.6°, abs 26.6 → left-up.
						double radian = Math.atan( offSetY / offSetX  );
						double degree = Math.toDegrees(radian);
						double degreeTemp = 0;
							
						if(offSetX < 0 && offSetY > 0)
						{
							degreeTemp = Math.abs(degree);
							
							if(degreeTemp > 0 && degreeTemp <= 22.5)
							{
								if (Debug) Log.d(TAG,"**********************************1 left => " + degreeTemp);
								((View_Channel)mContext).RequestPTZCommand(((View_Channel)mContext).getCurrentChannelNumber(), View_Channel.PTZ_CONTROL_LEFT);
							}
							else if(degreeTemp > 22.5 && degreeTemp <= 67.5)
							{
								if (Debug) Log.d(TAG,"**********************************1 left up => " + degreeTemp);
								((View_Channel)mContext).RequestPTZCommand(((View_Channel)mContext).getCurrentChannelNumber(), View_Channel.PTZ_CONTROL_LEFT_UP);
							}
							else if(degreeTemp > 67.5 && degreeTemp <= 90)
							{
								if (Debug) Log.d(TAG,"**********************************1 up => " + degreeTemp);
								((View_Channel)mContext).RequestPTZCommand(((View_Channel)mContext).getCurrentChannelNumber(), View_Channel.PTZ_CONTROL_UP);
							}
						}
						// Both offsets are positive, so the ratio is positive and degree is used
						// directly. The limits 22.5 and 67.5 split the quadrant into a horizontal,
						// a diagonal and a vertical sector.
						if(offSetX > 0 && offSetY > 0)
						{
							if(degree > 0 && degree <= 22.5)
							{
								if (Debug) Log.d(TAG,"**********************************2 right => " + degree);
								((View_Channel)mContext).RequestPTZCommand(((View_Channel)mContext).getCurrentChannelNumber(), View_Channel.PTZ_CONTROL_RIGHT);
							}
							else if(degree > 22.5 && degree <= 67.5)
							{
								if (Debug) Log.d(TAG,"**********************************2 right up => " + degree);
								((View_Channel)mContext).RequestPTZCommand(((View_Channel)mContext).getCurrentChannelNumber(), View_Channel.PTZ_CONTROL_RIGHT_UP);
							}
							else if(degree > 67.5 && degree <= 90)
							{
								if (Debug) Log.d(TAG,"**********************************2 up => " + degree);
								((View_Channel)mContext).RequestPTZCommand(((View_Channel)mContext).getCurrentChannelNumber(), View_Channel.PTZ_CONTROL_UP);
							}

						}
						// Example: 60 and -80 give atan(-1.333) ≈ -53.1°, abs 53.1, so right down
						// is sent.
						if(offSetX > 0 && offSetY < 0)
						{
							degreeTemp = Math.abs(degree);
							
							if(degreeTemp > 0 && degreeTemp <= 22.5)
							{
								if (Debug) Log.d(TAG,"**********************************3 right => " + degreeTemp);
								((View_Channel)mContext).RequestPTZCommand(((View_Channel)mContext).getCurrentChannelNumber(), View_Channel.PTZ_CONTROL_RIGHT);
							}
							else if(degreeTemp > 22.5 && degreeTemp <= 67.5)
							{
								if (Debug) Log.d(TAG,"**********************************3 right down=> " + degreeTemp);
								((View_Channel)mContext).RequestPTZCommand(((View_Channel)mContext).getCurrentChannelNumber(), View_Channel.PTZ_CONTROL_RIGHT_DN);
							}
							else if(degreeTemp > 67.5 && degreeTemp <= 90)
							{
								if (Debug) Log.d(TAG,"**********************************3 down => " + degreeTemp);
								((View_Channel)mContext).RequestPTZCommand(((View_Channel)mContext).getCurrentChannelNumber(), View_Channel.PTZ_CONTROL_DOWN);
							}
						}
						// Both offsets are negative, so the ratio is positive again and no abs is
						// needed. Example: -80 and -20 give atan(0.25) ≈ 14.0°, so left is sent.
						if(offSetX < 0 && offSetY < 0)
						{
							if(degree > 0 && degree <= 22.5)
							{
								if (Debug) Log.d(TAG,"**********************************4 left => " + degree);
								((View_Channel)mContext).RequestPTZCommand(((View_Channel)mContext).getCurrentChannelNumber(), View_Channel.PTZ_CONTROL_LEFT);
							}
							else if(degree > 22.5 && degree <= 67.5)
							{
								if (Debug) Log.d(TAG,"**********************************4 left down => " + degree);
								((View_Channel)mContext).RequestPTZCommand(((View_Channel)mContext).getCurrentChannelNumber(), View_Channel.PTZ_CONTROL_LEFT_DN);
							}
							else if(degree > 67.5 && degree <= 90)
							{
								if (Debug) Log.d(TAG,"**********************************4 down => " + degree);
								((View_Channel)mContext).RequestPTZCommand(((View_Channel)mContext).getCurrentChannelNumber(), View_Channel.PTZ_CONTROL_DOWN);
							}					
						}
					}
				}
			}
			else if (mode == ZOOM) 
			{
				float currentSpacing = spacing(wevents);

				// The reference spacing moves to the current one only when a command is sent. Each
				// further 50 px of pinch change sends one more step: zoom out when the fingers close,
				// zoom in when they spread.
				if(saveFirstSpacing > currentSpacing && Math.abs(saveFirstSpacing - currentSpacing) > 50)
				{
					if (Debug) Log.d(TAG,"Zoon out =============> " + (saveFirstSpacing - currentSpacing));					
					// While the panel is hidden the reference is not updated. Once the panel
					// shows, the next move with a gap of more than 50 px sends a step at once.
					if(((View_Channel)mContext).mTableLayoutControlPannel.getVisibility() == View.VISIBLE)
					{
						saveFirstSpacing = currentSpacing;
						((View_Channel)mContext).RequestPTZCommand(((View_Channel)mContext).getCurrentChannelNumber(), View_Channel.PTZ_CONTROL_ZOOM_OUT);
					}
				}
				else if(saveFirstSpacing < currentSpacing && Math.abs(saveFirstSpacing - currentSpacing) > 50)
				{
					if (Debug) Log.d(TAG,"Zoon in  =============> "  + (saveFirstSpacing - currentSpacing));
					if(((View_Channel)mContext).mTableLayoutControlPannel.getVisibility() == View.VISIBLE)
					{
						saveFirstSpacing = currentSpacing;				
						((View_Channel)mContext).RequestPTZCommand(((View_Channel)mContext).getCurrentChannelNumber(), View_Channel.PTZ_CONTROL_ZOOM_IN);
					}
				}
			}
			break;
		}
		// Returning false leaves every event to the view's own touch handling as well.
		return false;
	}

	// Distance between the first two pointers
	private float spacing(WrapMotionEvent event) 
	{
	   // Reads pointers 0 and 1, so it needs two fingers down. onTouch calls it only on
	   // ACTION_POINTER_DOWN or in ZOOM mode, which POINTER_UP ends. Example: (0,0) and (30,40)
	   // give 50.
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   return FloatMath.sqrt(x * x + y * y);
	}
	
	private void midPoint(PointF point, WrapMotionEvent event) 
	{
	   // Writes the average of the first two pointers into the given point instead of returning a
	   // new one. Example: (100,200) and (300,400) give (200,300).
	   float x = event.getX(0) + event.getX(1);
	   float y = event.getY(0) + event.getY(1);
	   point.set(x / 2, y / 2);
	}
}
