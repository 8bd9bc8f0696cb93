/*
 * Shows one site's cameras as a paged grid of live thumbnails, four channels per page, fed by a
 * socket connection to a recorder. open() starts a connection thread (TryConnect: optional DDNS
 * lookup, then the socket and the hardware, protocol, OS and login requests) and a receive thread
 * that waits for that attempt to end, then reads header and body pairs in a loop. Answers fill
 * shared fields (channel count, versions, per-channel permission flags), and decoded frames go
 * into the adapter's slots, with UI work posted through Handlers. Worker threads report connection
 * state through SetCurrState, and a one-second timer turns it into label text. onResume calls
 * open() and onPause calls disconnect(), which closes the page's channels before tearing the
 * socket down.
 */
package com.garrario.mobileviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts two GridViews; mAdapterStates decides which one is shown and carries the adapter, and the
 * other stays invisible.
 */
public class View_Channel_List extends Activity{
	public 	static 	final 	String DEBUG_TAG = "View_Channel_List";
	public 	static 	final 	String PREFS_NAME = "MobileViewHomePrefsFile";
	
	public 	static	final 	boolean DEBUG = false;
	public				int mPresetNo = 0;
	
	// MainScreen state define
	public static	final	int STATE_DISCONN					= 0;
	public static	final	int STATE_TRY_CONN					= 1;
	public static	final	int STATE_CONNECTED					= 2;
	public static	final	int STATE_UNREGISTER_USER			= 3;
	public static	final	int STATE_LOGIN_FAIL				= 4;
	public static	final	int STATE_WRONG_PWD					= 5;
	public static	final	int STATE_NO_CAMERA					= 6;
	public static	final	int STATE_NO_PERMIT					= 7;
	public static	final	int STATE_CH_OVERFLOW				= 8;
	
	public Bitmap				   _bmp_Video		= null;
	
	private ChannelListAdapter     mListAdapter			= null;
	private Context				   mContext			= null;
	
	public int Scr_WD = 0;
	 	 	
	public TextView	dispNetworkState = null;
	
	// using global Object
	public GridView mChannelList_1 = null;
	public GridView mChannelList_2 = null;
		
	// For handling Gesture 
	private GestureDetector mGestureDetector = null;
	
	/**
	 * Holds one of the STATE_ constants; worker threads write it through SetCurrState and
	 * OneSecTimer turns it into the text in strState.
	 */
	public int			mCurrState = 0;
	/**
	 * Set by SetCurrState and cleared by ChangeCurrState, so the timer reports each change once.
	 */
	public boolean		bCurrStateChange = false;
	/**
	 * True when the login ID equals "admin" in any letter case; the login answer then marks every
	 * channel as present and unlocked.
	 */
	public boolean 		bAdminMode = false;
	/**
	 * Written only by mDetected_OpenCH, after an open-channel answer.
	 */
	public boolean		bPTZ_CH = false;
	public int			SelPTZFunc = -1;
	
	public String strState = "";
	public String strViewTitle = "Site View";
	
	int mCurrOrient = 0;
	boolean mOptionMenuOpen = false;
    	
	public static	final	byte	_DEF_OEM_CODE	= 0x01;
	public static	final	int		MAX_CHANNEL		= 16;
	public static	final	int		PTZ_BTN_MAX		= 16;
	
	public static	final	int		OS_VER_STL_USER_AUTHORITY = 5020;	
	public static	final	int		OS_VER_STL_PTZ_POSSIBLE = 5022;	
	public static	final	int		PROTO_VER_STL_IPC_MERGE = 2034;	
	public static	final	int		HW_TYPE_STL_SOLO = 0x00;	
	public static	final	int		HW_TYPE_STL_IPC = 0x0B;	
	
	private Socket _conn = null;
	private InputStream _in = null;
	private OutputStream _out = null;
	private DataInputStream _dis = null;
	private DataOutputStream _dos = null;
		
	// Threads for connecting and receiving
	private Thread _open_thread = null;
	private Thread _recv_thread = null;
	
	/**
	 * The connection, receive, timer and UI threads all touch these flags; the receive thread
	 * polls _isTryConnecting to know when to start and _isRunningRecvThread to know when to stop.
	 */
	private volatile boolean _isConnected = false;
	private boolean _userDisconnected = false;
	private volatile boolean _isTryConnecting = false;
	private volatile boolean _isRunningRecvThread = false;
	private boolean _isRunningConnectionThread = false;	
	
	protected byte _oem_code = _DEF_OEM_CODE;  
	// 1 sec Time Update for check connection
	private Timer _oneSecTimer = null;
		
	protected String strFmt_Time = "";
	protected String strFmt_Res = "";
	
	private String mSiteName = "test";
	private String mSiteIP = "203.0.113.10";
	private int mSitePort = 9011;
	
	private String mUserID = "admin";
	private String mUserPwd = "1234";
	
	private int mHWType = 0;
	private int mCHMax = 0;
	/**
	 * -1 means no channel is chosen yet; ChangeChannel and the login answer set it.
	 */
	private int mCHCurr = -1;
	
	private byte mOS_Release = 0;
	private byte mOS_Major = 0;
	private byte mOS_Minor = 0;
	private byte mOS_Revision = 0;
	/**
	 * Packs the four OS version bytes as release*1000 + major*100 + minor*10 + revision, so bytes
	 * 5,0,2,2 give 5022, which equals OS_VER_STL_PTZ_POSSIBLE.
	 */
	private int	 mOSVerNo = 0;
	
	private byte mProto_Release = 0;
	private byte mProto_Major = 0;
	private byte mProto_Minor = 0;
	private byte mProto_Revision = 0;
	private int	 mProtoVerNo = 0;
	
	/**
	 * Stays 0 until the first hardware answer sets it to 1; page p covers channels (p-1)*4 to
	 * p*4-1, so page 2 covers channels 4 to 7.
	 */
	private int mCurrentPage = 0;
	private int mPageCount = 0;
	
	/**
	 * One entry per channel, each 0 or 1, filled from the login answer's bit masks or from
	 * defaults.
	 */
	private int[] mExistCamera = new int [MAX_CHANNEL];
	private int[] mExistPTZ = new int [MAX_CHANNEL];
	private int[] mLockPermit = new int [MAX_CHANNEL];
	private int[] mFunction = new int [MAX_CHANNEL];
	
	/**
	 * mItemSize is the square edge of one thumbnail and mLayoutSize is the grid width, both
	 * derived from the display in the size helpers below.
	 */
	private int mItemSize = 0;
	private int mLayoutSize = 0;
	
	final Handler mTimerHandler = new Handler(); 
    /**
     * Handlers created here bind to the UI thread that constructs the activity, so the timer posts
     * this Runnable to update the label and adapter safely off its own thread.
     */
    final Runnable mRefreshNetworkState = new Runnable() {
    	public void run() {
    		Log.i(DEBUG_TAG, " ############# RefreshNetworkState #############");
    		RefreshNetworkState();
    	}
    };
    
    /**
     * Thumbnails per page; also the length of the adapter's slot array and the divisor used to map
     * a channel to a slot.
     */
    private static final int mShowViewCount = 4; 
	private static final int mSetAdapterStart = 1; 
	private static final int mSetAdapterPre = 2; 
	private static final int mSetAdapterNext = 3; 
	
	/**
	 * mSetAdapterNext puts the adapter on grid 2 and any other value puts it on grid 1; onCreate
	 * sets mSetAdapterStart.
	 */
	private int mAdapterStates = 0;
	
	/**
	 * Copies strState into the label. While the label reads "Disconnected" or "Try Connection", it
	 * rebuilds the adapter if onPause released it, so the grid shows logo placeholders. It then
	 * rewrites the title with the page numbers, e.g. "Lobby Live [2/3] page".
	 */
	public void RefreshNetworkState(){
		if(dispNetworkState != null) {			
			dispNetworkState.setText(strState);
			dispNetworkState.invalidate();
		}
		if (dispNetworkState.getText().equals("Disconnected") || dispNetworkState.getText().equals("Try Connection")  ) {
			if(mListAdapter==null) {
				mListAdapter  = new ChannelListAdapter(mContext, mShowViewCount, mCurrentPage);
				
				if(mAdapterStates == mSetAdapterNext) {
					mChannelList_2.setAdapter(mListAdapter);
				} else {
					mChannelList_1.setAdapter(mListAdapter);
				}
			}
				
			mListAdapter.notifyDataSetChanged();
		}
		
		strViewTitle = mSiteName + " Live [" + mCurrentPage + "/" + mPageCount + "] page";
		setTitle(strViewTitle.subSequence(0, strViewTitle.length()));
    }
	
    final Handler mHandler = new Handler();
    /**
     * Runs on the UI thread after each open-channel answer. PTZ is considered only when the
     * protocol version is at least PROTO_VER_STL_IPC_MERGE, or when the hardware type is
     * HW_TYPE_STL_SOLO and the OS version is at least OS_VER_STL_PTZ_POSSIBLE; otherwise bPTZ_CH
     * keeps its previous value.
     */
    final Runnable mDetected_OpenCH = new Runnable() {
    	public void run() {
    		Log.i(DEBUG_TAG, "Detected Open CH: " + mCHCurr );
    		boolean bPTZCheck = false;
    		
    		if(mProtoVerNo >= PROTO_VER_STL_IPC_MERGE) {
    			bPTZCheck = true;
    		} else if( mHWType == HW_TYPE_STL_SOLO) {
    			if(mOSVerNo >= OS_VER_STL_PTZ_POSSIBLE) {
    				bPTZCheck = true;
    			}
    		}    		
    		
    		if(bPTZCheck) {
    			bPTZ_CH = false;    			
        		// bPTZ_CH becomes true only when the current channel exists, is unlocked, function
        		// flag 2 is set and the channel has PTZ; the mCHCurr >= 0 test keeps the array
        		// index valid before any channel is chosen.
        		if(mCHCurr >= 0 && mExistCamera[mCHCurr]==1) {
        			if(mLockPermit[mCHCurr] == 0) {
        				if(mFunction[2] == 1) {
        					if(mExistPTZ[mCHCurr]==1) {
        						bPTZ_CH = true;
        					}        					
        				}
        			}
        		}        		
        	}    		
    	}
    };

    /**
     * The receive thread posts this after each frame, so the adapter refresh runs on the UI
     * thread.
     */
    final Runnable mUpdateVideo = new Runnable() {
    	public void run() {
    		DrawFrame();
    	}
    };
    
    /**
     * Runs every second on a java.util.Timer thread and does nothing unless a state change is
     * pending. The label therefore lags a change by up to a second, and several changes within one
     * tick show only the last.
     */
    public class OneSecTimer extends TimerTask
	{
		public void run()
		{
			if(ChangeCurrState()) {
				
				Log.i(DEBUG_TAG, "Change State : " + mCurrState);
				switch(mCurrState) {
				case STATE_DISCONN:
					strState = "Disconnected";
					break;
				case STATE_TRY_CONN:
					strState = "Try Connection";
					break;
				case STATE_CONNECTED:
					strState = "Connected";
					break;
				case STATE_UNREGISTER_USER:
					strState = "Unregistered User";
					break;
				case STATE_LOGIN_FAIL:
					strState = "Login Failed";
					break;
				case STATE_WRONG_PWD:
					strState =  "Wrong Password";
					break;
				case STATE_NO_CAMERA:
					strState =  "No Camera";
					break;
				case STATE_NO_PERMIT:
					strState =  "No Permission";
					break;
				case STATE_CH_OVERFLOW:
					strState =  "CH OverFlow";
					break;
				default: 
					break;
				}
				
				if(mCurrState == STATE_TRY_CONN) {
					Log.i(DEBUG_TAG, "Try Connect!");
				} else if(mCurrState == STATE_CONNECTED) {
					Log.i(DEBUG_TAG, "Connected!");
				} else {
					// Every state other than trying or connected drops the last frame.
					_bmp_Video		= null;
				}
				
				Log.i(DEBUG_TAG, "Change State : " + strState);									
				// Posted rather than called directly, because this timer thread must not touch
				// views.
				mTimerHandler.post(mRefreshNetworkState);
			}	
		}
	}
	
    /**
     * Sets the page title and clears both strState and the label; disconnect calls it so no stale
     * status is shown until the timer reports a new state.
     */
    public void RefreshDispInfo()
	{						
		strViewTitle = mSiteName + " Live [" + mCurrentPage + "/" + mPageCount + "] page";
		setTitle(strViewTitle.subSequence(0, strViewTitle.length()));
		if(dispNetworkState != null) {
			strState = "";
			dispNetworkState.setText(strState);
			dispNetworkState.invalidate();
		}
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(DEBUG_TAG, "onCreate ");
		bAdminMode = false;
		mPresetNo = 0;
		
		mContext = getApplicationContext();
		// These two helpers only read the display and configuration, so they can run before
		// setContentView. setGridListSize needs the inflated grids and therefore comes after it.
		getGridListSize();
		getBitmapItemSize();
	
		// Connection details come from the launching Intent; a missing site_port yields 0.
		mSiteName = getIntent().getStringExtra("site_name");
		mSiteIP = getIntent().getStringExtra("site_ip");
		mSitePort = getIntent().getIntExtra("site_port", 0);
		mUserID = getIntent().getStringExtra("user_id");
		mUserPwd = getIntent().getStringExtra("user_pwd");
		strFmt_Time = "";
		strFmt_Res = "";
		mCurrOrient = 0;
			
		setContentView(R.layout.site_channel_list_view);
		
		dispNetworkState = (TextView)findViewById(R.id.label_connstate);
		
		mChannelList_1 = (GridView)findViewById(R.id.channel_list_1);
		mChannelList_1.setOnTouchListener(channel_list_touch);
		
		mChannelList_2 = (GridView)findViewById(R.id.channel_list_2);
		mChannelList_2.setOnTouchListener(channel_list_touch);
		
		mAdapterStates = mSetAdapterStart;
		
		setGridListSize();
		
		RefreshDispInfo();
		// Gesture detection
        mGestureDetector = new GestureDetector(this, new View_Channel_ListGestureListener(this));
	}
	
	/**
	 * Feeds every touch to the gesture detector and returns false, so the grid still handles the
	 * touch itself.
	 */
	private View.OnTouchListener channel_list_touch = new View.OnTouchListener()
    {
        // pass touch events to the gesture detector without consuming them
        public boolean onTouch(View v, MotionEvent event)
        {
            mGestureDetector.onTouchEvent(event);
            return false;
        }
    };	
	
	/**
	 * In portrait this uses the full display width. In landscape it uses the display height minus
	 * 72, e.g. a height of 480 gives 408. Any other orientation value leaves mLayoutSize
	 * unchanged.
	 */
	private int getGridListSize() {
    	Display display = getWindowManager().getDefaultDisplay();
    	
    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
    		mLayoutSize = display.getWidth();
    		
    	} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		mLayoutSize = display.getHeight() - 72;
    	}
    	
    	return mLayoutSize;
    }
	
    /**
     * Gives both grids the same width. In portrait they are square, mLayoutSize each way; in
     * landscape they fill the parent's height.
     */
    private void setGridListSize() {
    	
    	ViewGroup.LayoutParams lp = mChannelList_1.getLayoutParams();
    	
    	lp.width = mLayoutSize;
    	
    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		lp.height = ViewGroup.LayoutParams.FILL_PARENT;
    	} else {
    		lp.height = mLayoutSize;
    	}
    	
    	mChannelList_1.setLayoutParams(lp);
    	
    	
    	lp = mChannelList_2.getLayoutParams();
    	
    	lp.width = mLayoutSize;
    	
    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		lp.height = ViewGroup.LayoutParams.FILL_PARENT;
    	} else {
    		lp.height = mLayoutSize;
    	}
    	
    	mChannelList_2.setLayoutParams(lp);
    }
    
    /**
     * Two thumbnails per row: a portrait width of 480 gives (480-30)/2 = 225, and a landscape
     * height of 480 gives (480-30)/2 - 38 = 187.
     */
    private void getBitmapItemSize() {
    	Display display = getWindowManager().getDefaultDisplay();
    	
    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
    		mItemSize = (display.getWidth()-30)/2;
    	} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		mItemSize = (display.getHeight()-30)/2 - 38;
    	}
    }
	
	public void pageDown() {
		// Acts only while the label reads "Connected" and the page is above 1. disconnect runs
		// before the page changes because it picks which channels to close from mCurrentPage. The
		// hardware answer after open() then builds the adapter and opens channels for the new
		// page.
		if("Connected".equals(dispNetworkState.getText()) && mCurrentPage>1) {
			// 1. disconnection
			disconnect();
			// 2. page down
			mCurrentPage--;	
			// 3. page change noti
			strViewTitle = mSiteName + " Live [" + mCurrentPage + "/" + mPageCount + "] page";
			setTitle(strViewTitle.subSequence(0, strViewTitle.length()));
			// 4. open
			open();		
		}
	}
	
	public void pageUp() {
		// Same sequence as pageDown, bounded above by mPageCount.
		if("Connected".equals(dispNetworkState.getText()) && mCurrentPage < mPageCount) {
			// 1. disconnection
			disconnect();
			// 2. page up
			mCurrentPage++;	
			// 3. page change noti
			strViewTitle = mSiteName + " Live [" + mCurrentPage + "/" + mPageCount + "] page";
			setTitle(strViewTitle.subSequence(0, strViewTitle.length()));
			// 4. open
			open();		
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.i(DEBUG_TAG, "[Live] onWindowFocusChanged ");	
	}
	
    /**
     * Called from the connection and receive threads; OneSecTimer picks the value up on its next
     * tick.
     */
    public void SetCurrState(int curr_state) {
    	mCurrState = curr_state; 
    	bCurrStateChange = true;
    	Log.i(DEBUG_TAG, "SetCurrState : " + mCurrState);
    }
    
    /**
     * Returns true once per pending change and clears the flag, so repeated polling reports a
     * change only once.
     */
    public boolean ChangeCurrState() {
    	boolean bRes = false;
    	if(bCurrStateChange) {
    		bCurrStateChange = false;
    		bRes = true;
    	}    	
    	return bRes;
    }
    
    
    /**
     * Does nothing while a connection attempt runs, for channels outside 0 to mCHMax-1, and for
     * the current channel. Otherwise it disconnects, then either reopens when the channel exists
     * and is unlocked, or starts only the timer so the NO_CAMERA or NO_PERMIT state reaches the
     * label.
     */
    public void ChangeChannel(int change_ch) {
    	mPresetNo = 0;
		if(!_isTryConnecting) {
			if(change_ch>=0 && change_ch < mCHMax) {
				if(mCHCurr != change_ch) {
					Log.i(DEBUG_TAG, "ChangeChannel btn " + change_ch );
					disconnect();
					mCHCurr = change_ch;
					if(mExistCamera[mCHCurr] == 1) {
						if(mLockPermit[mCHCurr] == 0) {
							Log.i(DEBUG_TAG, "open <= ChangeChannel" );
							open();
						} else {
							// A new timer is needed because disconnect cancelled the old one and
							// open() is not called on this path.
							_oneSecTimer = new Timer();
							_oneSecTimer.schedule(new OneSecTimer(), 1000,1000);
							if(mLockPermit[mCHCurr] == 1) {
								SetCurrState(STATE_NO_PERMIT);
								_bmp_Video = null;
							}
						}
					} else {
						_oneSecTimer = new Timer();
						_oneSecTimer.schedule(new OneSecTimer(), 1000,1000);
						if(mExistCamera[mCHCurr] == 0 || mLockPermit[mCHCurr] == 1) {
							if(mExistCamera[mCHCurr] == 0) {
								SetCurrState(STATE_NO_CAMERA);
							} else if(mLockPermit[mCHCurr] == 1) {
								SetCurrState(STATE_NO_PERMIT);
							}
							_bmp_Video = null; 
						}
					}
				}
			}		
		}
    }
	
	@Override
    public void onStart()
    {
        super.onStart();
        Log.i(DEBUG_TAG, "OnStart");
    }		
	
    @Override
    public void onRestart()
    {
        Log.i(DEBUG_TAG, "open <= onRestart" );
        super.onRestart();
        Log.i(DEBUG_TAG, "onRestart");
    }
    
	@Override 
	public void onResume()  { 
		super.onResume();

		if(mAdapterStates == mSetAdapterNext) {
			mChannelList_1.setVisibility(View.INVISIBLE);
			mChannelList_2.setVisibility(View.VISIBLE);
		} else {
			mChannelList_1.setVisibility(View.VISIBLE);
			mChannelList_2.setVisibility(View.INVISIBLE);
		}
		
		open();
		
        Log.i(DEBUG_TAG, "onResume");
	}
	
	@Override
	public void onPause() {
        super.onPause();
        Log.i(DEBUG_TAG, "onPause");
		disconnect();
		if(mListAdapter!=null) {
			mListAdapter.clearAdapter();
		}
		mListAdapter = null;
		mChannelList_1.setAdapter(null);
		mChannelList_2.setAdapter(null);
		
		_bmp_Video = null;
	}
	
	@Override
    public void onStop(){
        super.onStop();
        Log.i(DEBUG_TAG, "onStop");
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		disconnect();
		Log.i(DEBUG_TAG, "onDestroy");

		dispNetworkState = null;
		mCurrentPage = 0;
		
	}
	
	
	/**
	 * Cancels the timer first so no further label updates arrive. It then sends a close for each
	 * channel on the current page while _isConnected is still true, because RequestChannelClose
	 * sends nothing once it is false. Only after that does it mark the disconnect, tear down the
	 * connection and clear the status.
	 */
	public void  disconnect() {
		Log.i(DEBUG_TAG, "disconnect");

		if(_oneSecTimer != null)
		{
			_oneSecTimer.cancel();
			_oneSecTimer = null;
		}

		// Page 2 closes channels 4, 5, 6 and 7.
		for(int i=(mCurrentPage-1)*mShowViewCount; i<mCurrentPage*mShowViewCount; i++) {
			RequestChannelClose(i);
		}
		
		_userDisconnected = true;
		CleanConnection();
		RefreshDispInfo();
	}
	
	/**
	 * Returns at once when neither connected nor connecting. The run flags are cleared before the
	 * streams close, so when closing makes the receive thread's read fail, that thread sees it is
	 * stopping and does not set STATE_DISCONN. The one-second sleep gives it time to notice. This
	 * runs on the caller's thread, including the UI thread from onPause.
	 */
	public boolean CleanConnection() {		
		try {
			Log.i(DEBUG_TAG, "CleanConnection _isConnected : " +  _isConnected + " _isTryConnecting : "  + _isTryConnecting  );
			if(!_isConnected && !_isTryConnecting) {
				return true;
			}
			_isRunningRecvThread = false;
			_isRunningConnectionThread = false;
			
			_isConnected = false;
			_isTryConnecting = false;
			Log.i(DEBUG_TAG, "Thread.sleep(1000)");
			Thread.sleep(1000);
			if( _in != null ) {
				_in.close(); _dis.close();
				Log.i(DEBUG_TAG, "_in.close()");	
				_in = null; _dis = null;
			}
			if( _out != null ) {
				_out.close(); _dos.close();
				Log.i(DEBUG_TAG, "_out.close()");	
				_out = null; _dos = null;
			}
			if( _conn != null ) {
				_conn.close();
				Log.i(DEBUG_TAG, "_conn.close()");	
				_conn = null;
			}
		}
		catch(NullPointerException ex)
		{
			Log.i(DEBUG_TAG, "====== NullPointerException : "  + ex.getMessage());
			ex.printStackTrace();
		}
		catch (IOException ex) {
			Log.i(DEBUG_TAG, "====== IOException : "  + ex.getMessage());
		} catch (InterruptedException e) {				
			Log.i(DEBUG_TAG, "====== InterruptedException : "  + e.getMessage());
		}	
		
		// The fields are cleared even when closing threw, so the next open() starts from nulls.
		_in = null;
		_out = null;
		_dis = null;
		_dos = null;
		_conn = null;	
		
		_recv_thread = null;
		Log.i(DEBUG_TAG, "====== clean all objects"  );
		return true;
	}
	
	public boolean IsAlive() {
		// True from the moment open() starts an attempt until the connection is cleaned up.
		return _isConnected | _isTryConnecting;		
	}
	
	public boolean IsTryConnecting() {
		return _isTryConnecting;		
	}
	
	/**
	 * Does nothing while an attempt is already running, and returns true either way.
	 * _isTryConnecting is set before either thread starts, so the receive thread waits instead of
	 * reading from a half-built connection.
	 */
	public boolean open() {
		if(_isTryConnecting == false){
			setTitle(mSiteName.subSequence(0, mSiteName.length()));
			_userDisconnected = false;
			_isTryConnecting = true;
			_isConnected = false;
			_isRunningConnectionThread = true;
			
			Log.i(DEBUG_TAG, "open() mSiteIP : " + mSiteIP);
			_open_thread = new Thread(new OpenThread());
			_open_thread.start();
			
			startRead();
			_oneSecTimer = new Timer();
			_oneSecTimer.schedule(new OneSecTimer(), 1000,1000);
		}		
		return true;
	} 
	
	class OpenThread implements Runnable{
		public void run(){				
			TryConnect();
		}
	}
	
	/**
	 * Runs on the connection thread. Check_DDNS goes first and uses the same socket and stream
	 * fields, clearing them before the main socket is assigned. The requests go out as hardware,
	 * protocol, OS, then login, because the login answer handler reads the type and version fields
	 * filled in by the earlier answers.
	 */
	public boolean TryConnect() {
				
		String realIP = Check_DDNS(mSiteIP);	
		
		String tryIP = (realIP == "") ? mSiteIP : realIP; 
		Log.i(DEBUG_TAG, "TryConnect " +tryIP);
		boolean bRes = false;
		
		SetCurrState(STATE_TRY_CONN);
		try {			
			_conn = new Socket(tryIP, mSitePort);
			if(_conn==null) {
				Log.i(DEBUG_TAG, "in TryConnect Socket Create Fail: " +tryIP);
				SetCurrState(STATE_DISCONN);
			} else {
				_in = _conn.getInputStream();
				_out = _conn.getOutputStream();
				_dis = new DataInputStream(_in);
				_dos = new DataOutputStream(_out);
				_isConnected = true;				
				RequestHWInfo();
				RequestProtoVer();
				RequestOSInfo();
				RequestLogin();
				
				bRes  = true;
			}
		} catch (Exception e) {
			SetCurrState(STATE_DISCONN);
			Log.i(DEBUG_TAG, "Socket Create Error Exception!" + e.getMessage()+","+tryIP );
		}
		// Cleared on success and failure alike; this releases the receive thread's wait loop, and
		// _isConnected then tells it whether to read.
		_isTryConnecting = false;
		return bRes;
	}
		
	/**
	 * Started right after the connection thread; its run() waits on _isTryConnecting.
	 */
	public boolean startRead() {
		_isRunningRecvThread = true;
		_recv_thread = new Thread(new recv_thread());
		_recv_thread.start();
		return true;
	}
		
	class recv_thread implements Runnable {		
		
		/**
		 * Loops because one read may return fewer bytes than asked: a 20-byte request read as 12
		 * then 8 moves read_offset to 12, then 20, and breaks. Returns 0 when _data is full or
		 * when _isRunningRecvThread turns false mid-read, and -1 on end of stream or IOException.
		 * Callers must therefore check _isRunningRecvThread as well.
		 */
		protected int recvData(byte [] _data, int _len) {
			int read_offset = 0;
			int will_read = _len;
			int result = 0;
			while(_isRunningRecvThread){				 
				int cur_read = 0;
				try {
					// The streams may not exist yet, so it waits a second and retries.
					if(_dis == null) {					
						Log.i(DEBUG_TAG, "not yet create socket, so sleep 1 sec ");
						Thread.sleep(1000);
						continue;
					}
					
					// read waits for data, and gives -1 once the DVR has closed the connection
					cur_read = _dis.read(_data,read_offset, will_read);
					if(cur_read>0) {
						read_offset += cur_read;
						will_read  -= cur_read;
						if(read_offset == _len) {
							break;
						}
					}
				}catch(IOException ex) {
					Log.i(DEBUG_TAG, "Recv IOException " + ex.getMessage());
					result =-1;
					cur_read = -1;
				} catch (InterruptedException e) {
					Log.i(DEBUG_TAG, "in recvData : Interrupt Error Detect" + e.getMessage());
					result =-1;
				} catch(ArrayIndexOutOfBoundsException aiob){
					Log.i(DEBUG_TAG, "ArrayIndexOutOfBoundsException in recvData \n" +aiob.getMessage());
				}
				
				if(cur_read<0) {
					//recv socket error: unless the user disconnected, the DVR did
					if(_isRunningRecvThread) {
						SetCurrState(STATE_DISCONN);
					}
					result = -1;
					break;
				}								
			}
			
			return result;
		}		
		
		/**
		 * Polls once a second until the connection attempt ends. If the socket was never made, the
		 * thread ends without reading.
		 */
		public void run(){
			Log.i(DEBUG_TAG, "Recv Thread Start : isTryConn " + _isTryConnecting );
			while(_isTryConnecting){
				try {
					Thread.sleep(1000);
					Log.i(DEBUG_TAG, "not yet create socket, so sleep 1 sec ");
				} catch (InterruptedException e) {
					Log.i(DEBUG_TAG, "Error Detect in Waiting..." + e.getMessage());
				}
			}			
			
			if(_isConnected==false) {
				// socket error
			} else {
				// The header buffer is reused for every packet; a body buffer is allocated per
				// packet with the length the header reports.
				byte[] header = new byte[HeaderPacket.HEADER_LEN];
				byte[] body = null;
				
				TransportedVideo transVideo = new TransportedVideo();
				HeaderPacket headerData = new HeaderPacket();  
				
				while(_isRunningRecvThread ) {					 
					int data = recvData(header,headerData.GetLength());
					if(data == -1) {
						//recv socket error
						break;
					} else if (_isRunningRecvThread==false) {
						break;
					}else	{						
						headerData.ParseData(header);
						
						// Any result other than 1 marks an error answer.
						if(headerData._Result != 1) {							
							Log.i(DEBUG_TAG, "Error Recv : PID 0x" + Integer.toHexString(headerData._Protocol_ID));
							Log.i(DEBUG_TAG, " Result 0x" + Integer.toHexString(headerData._Result));
							Log.i(DEBUG_TAG, " Len  " + headerData._AppendedDataLen);
							
							// For Error messages: a body, whatever the command, carries the error; read it off the stream
							if(headerData._AppendedDataLen>0) {
								body = new byte[headerData._AppendedDataLen];
								recvData(body,headerData._AppendedDataLen);
							}
							
							if(_isRunningRecvThread) {								
								// for UI refresh notify
								switch(headerData._Protocol_ID){
								case PacketIdentifier.ID_ANS_LOGIN:
									SetCurrState(STATE_LOGIN_FAIL);
									break;
								default:
									break;
								}
								
								// for error detail message
								switch(headerData._Result) {
								case 0xF0010001: // non registered user
									SetCurrState(STATE_UNREGISTER_USER);
									break;
								case 0xF0010003: // password incorrect
									SetCurrState(STATE_WRONG_PWD);
									break;									
								case 0xF00B0003: // channel overflow
									SetCurrState(STATE_CH_OVERFLOW);
									break;
								default:
									break;									
								}
								
								ErrorCode error = new ErrorCode();
								error.ShowMessage(headerData._Result);
								
							} else {
								break;
							}
						} else { 
							if(_isRunningRecvThread){
								Log.d( DEBUG_TAG, "==================> "+headerData._AppendedDataLen );
								// A negative length ends the loop, and the thread with it.
								if(headerData._AppendedDataLen < 0) {
									//invalid body length
									break;
								}
								// The whole body is read before dispatch, so the next header read
								// starts on a packet boundary.
								if(headerData._AppendedDataLen != 0) {
									body = new byte[headerData._AppendedDataLen];
									data = recvData(body,headerData._AppendedDataLen);
									if(data == -1) {
										//recv socket error
										break;	
									}
								}
								
								if(_isRunningRecvThread!= false)	{								
									switch(headerData._Protocol_ID) {
									case PacketIdentifier.ID_ANS_HEARTBEAT:
										Log.i(DEBUG_TAG, "## Recv Heartbeat...");
										break;
									case PacketIdentifier.ID_ANS_HWINFO:
										Log.i(DEBUG_TAG, "## Recv HWInfo..." + headerData._AppendedDataLen);
										// Handled only when the body is exactly 2 bytes; other
										// lengths leave the fields unchanged.
										if(headerData._AppendedDataLen == 2) {
											Cmd_Ans_HWInfo ansHWInfo = new  Cmd_Ans_HWInfo();
											ansHWInfo.ParseData(body);							
											mHWType = ansHWInfo._HWType;
											mCHMax  = ansHWInfo._CameraCount;
											
											// Only the first answer sets page 1; later reconnects
											// keep the page chosen by pageUp or pageDown.
											if(mCurrentPage == 0) {
												mCurrentPage = 1;
											}
											
											// Rounds up: 10 channels give (10+3)/4 = 3 pages, and
											// 16 give 4.
											mPageCount = (mCHMax + mShowViewCount - 1)/mShowViewCount;
											// Posted to the UI thread because it creates the
											// adapter and attaches it to a grid; the open requests
											// for the page's four channels are sent from there.
											mHandler.post(new Runnable() {
									    		public void run() {
									    			mListAdapter  = new ChannelListAdapter(mContext, mShowViewCount, mCurrentPage); 
									    			for(int i=(mCurrentPage-1)*mShowViewCount; i<mCurrentPage*mShowViewCount; i++) {
									    				RequestChannelOpen(i);
									    			}
									    			
									    			if(mAdapterStates == mSetAdapterNext) {
														mChannelList_2.setAdapter(mListAdapter);
													} else {
														mChannelList_1.setAdapter(mListAdapter);
													}
									    		}
									    	});
											
											Log.i(DEBUG_TAG, "## HWInfo...Type - " + mHWType + ", CamCnt - " + mCHMax);										
										} 										
										break;
									case PacketIdentifier.ID_ANS_OSINFO:
										Log.i(DEBUG_TAG, "## Recv OSInfo..." + headerData._AppendedDataLen);
										
										if(headerData._AppendedDataLen == 4) {
											Cmd_Ans_OSInfo ansOSInfo = new Cmd_Ans_OSInfo();
											ansOSInfo.ParseData(body);
											mOS_Release= ansOSInfo._byRelease;
											mOS_Major = ansOSInfo._byMajor;
											mOS_Minor = ansOSInfo._byMinor;
											mOS_Revision = ansOSInfo._byRevision;
											mOSVerNo = (mOS_Release)*1000 + (mOS_Major)*100 + (mOS_Minor)*10 + (mOS_Revision);
											Log.i(DEBUG_TAG, "## OS Info : " + mOS_Release + " " + mOS_Major + " " + mOS_Minor + " " + mOS_Revision);												
										} 
										break;
									
									case PacketIdentifier.ID_ANS_PROTO_VER:
										Log.i(DEBUG_TAG, "## Recv Proto Version..." + headerData._AppendedDataLen);
										
										if(headerData._AppendedDataLen == 4) {
											Cmd_Ans_ProtoVer ansProtoVer = new Cmd_Ans_ProtoVer();
											ansProtoVer.ParseData(body);
											mProto_Release= ansProtoVer._byRelease;
											mProto_Major = ansProtoVer._byMajor;
											mProto_Minor = ansProtoVer._byMinor;
											mProto_Revision = ansProtoVer._byRevision;
											// Packed like the OS version: bytes 2,0,3,4 give 2034,
											// which equals PROTO_VER_STL_IPC_MERGE.
											mProtoVerNo = mProto_Release*1000 + mProto_Major*100 + mProto_Minor*10 + mProto_Revision;
											Log.i(DEBUG_TAG, "## Protocol Version : " + mProto_Release + " " + mProto_Major + " " + mProto_Minor + " " + mProto_Revision);												
										} 
										break;
									case PacketIdentifier.ID_ANS_LOGIN:
										Log.i(DEBUG_TAG, "## Recv ans login..." + headerData._AppendedDataLen + ", " + mOSVerNo);
										
										// A 24-byte answer carries the masks, but they are applied
										// only when the version test below passes.
										if(headerData._AppendedDataLen == 24) {
											Cmd_Ans_Login ansLogin = new Cmd_Ans_Login();
											ansLogin.ParseData(body);
											
											boolean bUserAuthorityCheck = false; 
											if(mProtoVerNo >= PROTO_VER_STL_IPC_MERGE) {
												bUserAuthorityCheck = true;
											} else if( mHWType == HW_TYPE_STL_SOLO) {
												if(mOSVerNo >= OS_VER_STL_USER_AUTHORITY) {
													bUserAuthorityCheck = true;
												}
											}
											
											
											if(bUserAuthorityCheck) {
												for(int i=0;i<MAX_CHANNEL;i++) {
													// Channel i reads bit 31-i, so channel 0 is the most
													// significant bit; a camera mask of 0xC0000000 marks
													// only channels 0 and 1 as present.
													mExistCamera[i] = (ansLogin._Mask_Camera >> (31-i)) & 1;
													mExistPTZ[i] = (ansLogin._Mask_PTZ >> (31-i)) & 1;
													mLockPermit[i] = (ansLogin._Mask_Permission >> (31-i)) & 1;
													mFunction[i] = (ansLogin._Mask_Function >> (31-i)) & 1;
												}
											} else {
												// Without the version test, every channel counts as
												// present, unlocked and without PTZ, with all
												// function flags set; an empty body gets the same
												// defaults.
												for(int i=0;i<MAX_CHANNEL;i++) {
													mExistCamera[i] = 1;
													mExistPTZ[i] = 0;
													mLockPermit[i] = 0;
													mFunction[i] = 1;
												}
											} 
											
										} else if (headerData._AppendedDataLen == 0) {
											for(int i=0;i<MAX_CHANNEL;i++) {
												mExistCamera[i] = 1;
												mExistPTZ[i] = 0;
												mLockPermit[i] = 0;
												mFunction[i] = 1;
											}
										} 										
										
										// Admin mode overrides the existence, lock and function
										// flags but keeps the PTZ flags as set above.
										if(bAdminMode) {
											for(int i=0;i<MAX_CHANNEL;i++) {
												mExistCamera[i] = 1;
												mLockPermit[i] = 0;
												mFunction[i] = 1;
											}
											Log.i(DEBUG_TAG, "## in Admin Mode , forced set of permission.");
										}
										
										// CONNECTED is set before the channel choice, so a
										// NO_CAMERA or NO_PERMIT state set below replaces it.
										SetCurrState(STATE_CONNECTED);
										
										boolean bConnectable = false;
										int try_channel = mCHCurr;
										
										// Keeps the current channel if it is in range, present and
										// unlocked; otherwise it takes the first present, unlocked
										// channel among all MAX_CHANNEL entries.
										if((try_channel>=0) && (try_channel < mCHMax)) {
	    									if(mExistCamera[try_channel]==1) {
	    										if(mLockPermit[try_channel]==0) {    											
		    										bConnectable = true;
	    										}
	    									} 
	    								}
	    									
	    								if(bConnectable == false) {	    									
	    									for(int i=0;i<MAX_CHANNEL;i++) {
	    										if(mExistCamera[i]==1) {
	    											if(mLockPermit[i]==0) {
	    												try_channel = i;
	    												bConnectable = true;
	    												break;
	    											}
	    										}
	    									}
	    								}										
										
									if( bConnectable ) {	 								
										mCHCurr = try_channel;
										Log.i(DEBUG_TAG, "## Request Channel Connect : " + mCHCurr);
									} else {
										// When no channel is accessible but the chosen one was in
										// range, the state stays CONNECTED. Only when it was out
										// of range (e.g. -1 at first login) do channel 0's flags
										// pick the error state.
										if((try_channel>=0) && (try_channel < mCHMax)) {
											// Not Connectable , no Camera
											
											// Cannot access!!!
										} else {
											if(mExistCamera[0]==0) {
												// No Camera 
												SetCurrState(STATE_NO_CAMERA);
											} else if(mLockPermit[0]==1) {
												// No Permission 
												SetCurrState(STATE_NO_PERMIT);
											}
										}
										Log.i(DEBUG_TAG, "## Not Connectable : " + mCHCurr);
									}									
									break;									
								case PacketIdentifier.ID_ANS_OPENCHANNEL:
									Log.i(DEBUG_TAG, "## Recv ans openchannel...");
									// The PTZ check reads UI-facing fields, so it runs on the UI
									// thread.
									mHandler.post(mDetected_OpenCH);
									break;
								case PacketIdentifier.ID_TRANSPORTEDVIDEO: // image transfer
									if(headerData._AppendedDataLen>0) {
										boolean ParseRes = transVideo.ParseData(body);										
																			
										// Parse Success
										if(ParseRes && transVideo._AccessChanelNo >= 0 && transVideo._AccessChanelNo < MAX_CHANNEL) { 
											// For frames at least 704 wide and exactly 240 high,
											// the slot gets the unscaled decoded bitmap and only
											// _bmp_Video gets the scaled copy; other frames store
											// the scaled bitmap in both.
											if(transVideo._VideoWidth >= 704 && transVideo._VideoHeight == 240) {
												Bitmap _bmp_Src = BitmapFactory.decodeByteArray(transVideo._VideoData,0,transVideo._VideoDataLen);												
												// A locked channel or undecodable data clears the
												// slot, so the logo is drawn instead.
												if(_bmp_Src!=null && mLockPermit[transVideo._AccessChanelNo] != 1) {
													
													_bmp_Video = Bitmap.createScaledBitmap(_bmp_Src, mItemSize, mItemSize, false);
													// The slot is the channel modulo 4, so channel 6
													// goes to slot 2.
													mListAdapter.setVideoResource(transVideo._AccessChanelNo%mShowViewCount, _bmp_Src);
													
												} else {
													//empty video data - No permission<- locked.
													mListAdapter.setVideoResource( transVideo._AccessChanelNo%mShowViewCount, null );
												}
											} else {
												_bmp_Video = BitmapFactory.decodeByteArray(transVideo._VideoData,0,transVideo._VideoDataLen);
												
												if(_bmp_Video!=null && mLockPermit[transVideo._AccessChanelNo] != 1) {
													
													_bmp_Video = Bitmap.createScaledBitmap(_bmp_Video, mItemSize, mItemSize, false);
													mListAdapter.setVideoResource( transVideo._AccessChanelNo%mShowViewCount, _bmp_Video );
													
												} else {
													//empty video data - No permission<- locked.
													mListAdapter.setVideoResource( transVideo._AccessChanelNo%mShowViewCount, null );
												}
											}
											// The grid redraw is posted to the UI thread after
											// each frame.
											mHandler.post(mUpdateVideo);											
										}
										// transVideo is one object reused for every frame, so it
										// is cleared after each one.
										transVideo.Clear();
									} 
									break;
								default:
									break;
								}								
							}
							else
							{
								break;
							}
						}					
					}
					}
				} // End of While-loop...
				body = null;
				header = null;				
				Log.i(DEBUG_TAG, "############# Recv Thread end...");
			}			
		}
	}
	
	
	/**
	 * Synchronized so that channel opens sent from the UI thread and requests sent from the
	 * connection thread never interleave within a packet. Returns _len on success, and -1 when
	 * there is no output stream or the write fails.
	 */
	public synchronized int SendStreamData(byte[] _data, int _len) {
		int res = -1;
		if(_out == null) {
			return res;
		}
		
		try {			
        	_dos.write(_data,0,_len);
        	res = _len;
        	Log.i(DEBUG_TAG, "Send Data - req : " + _len);
		} catch (IOException ex) {
			res = -1;
			Log.i(DEBUG_TAG, "Send Data Fail : " + ex.getMessage());
		}
		
		return res;
	}

	
	/**
	 * When the address contains either DDNS suffix, it strips the suffix to get a name, asks the
	 * matching lookup server for that name's address and returns it. It returns "" for other
	 * addresses and on any failure.
	 */
	public String Check_DDNS(String in_str) {
		String return_address = "";
		
      	Log.i(DEBUG_TAG, "## Check DDNS : " + in_str);
    				
      	String check_STL_DDNS = ".ddns-alpha.example";
      	String check_ADT_DDNS = ".ddns-beta.example";
    	String DDNS_Addr = "";
    	    	
    	int ddns_port = 0;      	
    	boolean bDDNSAddr = false;    	
    	
    	boolean check_res = in_str.contains(check_STL_DDNS.subSequence(0, check_STL_DDNS.length()));
    	
    	if(check_res == false) {
    		check_res = in_str.contains(check_ADT_DDNS.subSequence(0, check_ADT_DDNS.length()));
    		if(check_res == false) {
    			bDDNSAddr = false;
    		} else {
          		ddns_port = 10000;
        		bDDNSAddr = true;
   				// Drops as many trailing characters as the suffix has, so a name followed by the
   				// suffix leaves just the name.
   				int copylen = in_str.length() - check_ADT_DDNS.length();  				
      			DDNS_Addr = in_str.substring(0,copylen);    
   				Log.i(DEBUG_TAG, "## Find Beta DDNS address : " + DDNS_Addr + ", Len = " + copylen);
    		}
    	} else {
    		ddns_port = 8245;
    		bDDNSAddr = true;
      		
    		int copylen = in_str.length() - check_STL_DDNS.length();  				
  			DDNS_Addr = in_str.substring(0,copylen);  			
  			Log.i(DEBUG_TAG, "## Find Alpha DDNS address : " + DDNS_Addr + ", Len = " + copylen);
        }
      	
      	if(bDDNSAddr == false) {
      		Log.i(DEBUG_TAG, "## " +in_str+"is not DDNS Address" );
      	} else {
	      	try
	    	{
	    		// The lookup host and port follow from which suffix matched: 8245 for the first
	    		// and 10000 for the second.
	    		if( ddns_port == 8245) {
	    			_conn = new Socket("ddns-alpha.example", ddns_port);
	    		} else if( ddns_port == 10000) {
	    			_conn = new Socket("ns.ddns-beta.example", ddns_port);
	    		}	    
	    		
	    		if(_conn!=null) {
		    		try {
				        _in = _conn.getInputStream();
				        _out = _conn.getOutputStream();
				        _dis = new DataInputStream(_in);
				        _dos = new DataOutputStream(_out);
				        String req_ddns = "";
				        
				        if( ddns_port == 8245) {
				        	// A plain HTTP/1.0 GET with the name as the mac_addr query value; the
				        	// path differs per suffix.
				        	req_ddns = "GET /req_ip.asp?mac_addr="+DDNS_Addr+" HTTP/1.0\r\n\r\n";
				        } else if( ddns_port == 10000) {
				        	req_ddns = "GET /req_ip.php?mac_addr="+DDNS_Addr+" HTTP/1.0\r\n\r\n";
				        }
				        _dos.write(req_ddns.getBytes());
	
				        byte[] recvData = new byte[512];
				        // A single read of at most 512 bytes; anything the server sends beyond
				        // that is not read.
				        int readSize = _dis.read(recvData, 0, recvData.length);
				        Log.i(DEBUG_TAG, "## readSize = " + readSize);
				        Log.i(DEBUG_TAG, "## recvData = " + new String(recvData));
	
				        if(readSize > 0) {
					        String recvString = new String(recvData);
					        // The address sits between the 16-character marker "<!--[[DDNS_REQIP"
					        // (hence the +16) and "]]-->", so "<!--[[DDNS_REQIPxyz]]-->" yields
					        // "xyz".
					        int firstIndex = recvString.indexOf("<!--[[DDNS_REQIP");
					        if(firstIndex >= 0) {
					            String recvString2 = recvString.substring(firstIndex + 16);
					            int lastIndex = recvString2.indexOf("]]-->");
					            if(lastIndex >= 0) {
					                return_address = recvString2.substring(0, lastIndex);
					            }
					        }
				        }
				        
				        recvData = null;				        											
						// Closes and clears the shared stream fields, so TryConnect assigns fresh
						// ones for the main connection.
						if( _in != null ) {
							_in.close(); _dis.close();
							Log.i(DEBUG_TAG, "_in.close()");	
							_in = null; _dis = null;
						}
						if( _out != null ) {
							_out.close(); _dos.close();
							Log.i(DEBUG_TAG, "_out.close()");	
							_out = null; _dos = null;
						}
						if( _conn != null ) {
							_conn.close();
							Log.i(DEBUG_TAG, "_conn.close()");	
							_conn = null;
						}
					} catch (Exception e) {
						Log.i(DEBUG_TAG, "Socket Send Error Exception!" + e.getMessage() );
						try {
							_conn.close();
						} catch (IOException ex) {
							Log.i(DEBUG_TAG, "_conn.close() Exception!" + ex.getMessage() );
						}
					}
		    		_conn = null;
		    	}
	    		
          	} catch (Exception e) {
          		Log.i(DEBUG_TAG, "Socket Connect Error Exception!" + e.getMessage() );
     		}
      	}
      	return return_address;
	}
	
	
	/**
	 * Sets bAdminMode from the ID before sending, and the login answer handler later reads that
	 * flag. Like every Request method, it sends nothing unless _isConnected is true.
	 */
	public void RequestLogin() {
		if(_isConnected == true) {  			
			int compRes = mUserID.compareToIgnoreCase("admin");

			if(compRes == 0) {
				bAdminMode = true;
			} else {
				bAdminMode = false;
			}
					
			Log.i(DEBUG_TAG, "Request Login : " + mUserID + ", Compare Res = " + compRes);
			
			Cmd_Req_Login reqLogin = new Cmd_Req_Login();			
			reqLogin._UserID = mUserID;
			reqLogin._Password = mUserPwd;
			
			reqLogin._oemInfo = _oem_code;
			Log.i(DEBUG_TAG, "Login : " + reqLogin._UserID + "," + reqLogin._oemInfo );
			
			int sendSize = reqLogin.GetLength();
			byte[] sendBuffer = new byte[sendSize];
			reqLogin.MakePacketData(sendBuffer,sendSize);
			SendStreamData(sendBuffer,sendSize);
			sendBuffer = null;			
		}
	}
	
	
	/**
	 * Each Request method builds a packet of the length its command object reports and hands it to
	 * SendStreamData.
	 */
	public void RequestHWInfo() {
		if(_isConnected == true) {
			Log.i(DEBUG_TAG, "RequestHWInfo >>>> " );			
			Cmd_Req_HWInfo reqHWInfo = new Cmd_Req_HWInfo();
			int sendSize = reqHWInfo.GetLength();
			byte[] sendBuffer = new byte[sendSize];
			reqHWInfo.MakePacketData(sendBuffer,sendSize);
			SendStreamData(sendBuffer,sendSize);
			sendBuffer = null;
		}
	}
	
	public void RequestOSInfo() {
		if(_isConnected == true) {
			Log.i(DEBUG_TAG, "RequestOSInfo >>>> " );			
			Cmd_Req_OSInfo reqOSInfo = new Cmd_Req_OSInfo();
			int sendSize = reqOSInfo.GetLength();
			byte[] sendBuffer = new byte[sendSize];
			reqOSInfo.MakePacketData(sendBuffer,sendSize);
			SendStreamData(sendBuffer,sendSize);
			sendBuffer = null;
		}
	}
	
    public void RequestProtoVer() {
		if(_isConnected == true) {
			Log.i(DEBUG_TAG, "RequestProtoVer >>>> " );			
			Cmd_Req_ProtoVer reqProtoVer = new Cmd_Req_ProtoVer();
			int sendSize = reqProtoVer.GetLength();
			byte[] sendBuffer = new byte[sendSize];
			reqProtoVer.MakePacketData(sendBuffer,sendSize);
			SendStreamData(sendBuffer,sendSize);
			sendBuffer = null;
		}
	}
    
	/**
	 * Synchronized like SendStreamData, because it is called from the UI thread while other
	 * requests come from worker threads. Access mode and video type are always sent as 0.
	 */
	public synchronized void RequestChannelOpen(int ch) {
		if(_isConnected == true) {
			Cmd_Req_OpenCH reqOpenCh = new Cmd_Req_OpenCH();
			reqOpenCh._AccessMode = 0;
			reqOpenCh._ChannelNo = (byte)ch;
			reqOpenCh._VideoType = 0;
			Log.i(DEBUG_TAG, "RequestChannelOpen : " + reqOpenCh._ChannelNo );			
			int sendSize = reqOpenCh.GetLength();
			byte[] sendBuffer = new byte[sendSize];
			reqOpenCh.MakePacketData(sendBuffer,sendSize);
			SendStreamData(sendBuffer,sendSize);
			sendBuffer = null;
		}
	}
	
	/**
	 * Channel and preset numbers are cast to byte; auto mode is sent as 1 or 0.
	 */
	public void RequestPresetRun(int ch, int preset_no, boolean bAutoMode) {
		if(_isConnected == true) {
			Cmd_Req_Preset_Run reqPresetRun = new Cmd_Req_Preset_Run();
			reqPresetRun._ChannelNo = (byte)ch;
			reqPresetRun._PresetNo = (byte)preset_no;
			if(bAutoMode) {
				reqPresetRun._AutoMode = 1;
			} else {
				reqPresetRun._AutoMode = 0;
			}			
			
			Log.i(DEBUG_TAG, "RequestPresetRun => CH :" + reqPresetRun._ChannelNo + ", PresetNo :" + reqPresetRun._PresetNo );			
			int sendSize = reqPresetRun.GetLength();
			byte[] sendBuffer = new byte[sendSize];
			reqPresetRun.MakePacketData(sendBuffer,sendSize);
			SendStreamData(sendBuffer,sendSize);
			sendBuffer = null;
		}
	}
	
	/**
	 * disconnect calls this for each channel of the page before CleanConnection clears
	 * _isConnected.
	 */
	public void RequestChannelClose(int ch) {
		if(_isConnected == true) {
			Log.i(DEBUG_TAG, "RequestChannelClose : " +ch );		
			Cmd_Req_CloseCH reqCloseCH = new Cmd_Req_CloseCH();
			reqCloseCH._ChannelNo = (byte)ch;			
			int sendSize = reqCloseCH.GetLength();
			byte[] sendBuffer = new byte[sendSize];
			reqCloseCH.MakePacketData(sendBuffer,sendSize);
			SendStreamData(sendBuffer,sendSize);
			sendBuffer = null;			
		}
	}

	/**
	 * Redraws every slot from the adapter's bitmaps; it does nothing while the adapter is
	 * released.
	 */
	public void DrawFrame() {
		if(mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
    	getGridListSize();
    	setGridListSize();
    	getBitmapItemSize();
    }
	
	public int getLayoutWidth() {
		return mLayoutSize;
	}

	/**
	 * Opens the single-channel screen only while connected, passing the absolute channel: page 2,
	 * position 1 gives 5.
	 */
	public void startActivityViewChannel(int position) {
		
		if("Connected".equals(dispNetworkState.getText())) {
			Intent intent = new Intent(mContext, View_Channel.class);
			intent.putExtra("site_name", mSiteName);
			intent.putExtra("site_ip", mSiteIP);
			intent.putExtra("site_port", mSitePort);
			intent.putExtra("user_id", mUserID);
			intent.putExtra("user_pwd", mUserPwd);
			intent.putExtra("selected_channel", (mCurrentPage-1)*mShowViewCount+position);	
			
			startActivity(intent);
		}
		
	}
	
	/**
	 * Holds one bitmap slot per visible position, and a null slot draws the logo. Its own
	 * mCurrentPage hides the activity's field and is used only to label channels.
	 */
	private class ChannelListAdapter extends BaseAdapter {
		private Bitmap[] mItems = null;
		private Context mContext = null;
		private int mCurrentPage = -1;
		private Bitmap logo = null;
		
		public ChannelListAdapter(Context context, int channels, int currentPage) {
			mContext = context;
			mItems = new Bitmap[channels];
			mCurrentPage = currentPage;
			
			for(int i = 0; i < mItems.length; i++) {
				mItems[i] = null;
			}
			
			logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.chlogo);
		}

		@Override
		public int getCount() {
			return mItems != null ? mItems.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call instead of reusing convertView, and sizes it to a
			// square of mItemSize.
			FrameLayout bitmapView = (FrameLayout)LayoutInflater.from(mContext).inflate(R.layout.channel_list_item_view, null);
			TextView channel_num = (TextView) bitmapView.findViewById(R.id.channel_num);
			
			GridView.LayoutParams llp = new GridView.LayoutParams(GridView.LayoutParams.WRAP_CONTENT, GridView.LayoutParams.WRAP_CONTENT);
			llp.width = mItemSize;
			llp.height = mItemSize;
			bitmapView.setLayoutParams(llp);
			
			if(mCurrentPage != 0) {
				// Page 2, position 0 is labelled "CH. 5".
				channel_num.setText( "CH. "+ (((mCurrentPage-1)*mShowViewCount)+(position+1)) );
			}
			
			if(mItems[position] == null)
			{
				bitmapView.setBackgroundDrawable(new BitmapDrawable(logo));
			}
			else
			{
				bitmapView.setBackgroundDrawable(new BitmapDrawable(mItems[position]));
			}				

			bitmapView.invalidate();
			
			return bitmapView;
		}
		
		/**
		 * The index must be 0 to 3; the receive thread calls this with the channel modulo 4.
		 */
		public void setVideoResource(int index, Bitmap src) {
			 mItems[index] = src;
		}
		
		public void clearItemView() {
			for(int i = 0; i < mItems.length; i++) {
				if( mItems[i] != null ) {
					mItems[i] = null;
				}
			}
			
			this.notifyDataSetChanged();
		}
		
		/**
		 * Leaves mItems and logo null and recycles the logo, so the adapter must not be used
		 * again; onPause drops its reference right after.
		 */
		public void clearAdapter() { 
			clearItemView();			
			
			mItems = null; 
			
			mContext = null; 
			
			logo.recycle();
			logo = null;
		}
		
		public Bitmap[] getAllItems() {
			return mItems;
		}
		
		public void setItems(Bitmap[] items)
		{
			mItems = items;
		}
		
		public void setPageNum(int pageNum) {
			mCurrentPage = pageNum;
		} 
		
	}
	
}
