/*
 * Shows live video from a remote recorder over one TCP socket, with channel switching, status
 * display and a few PTZ buttons. onResume calls open(), which starts a connect thread (a DDNS
 * lookup if the host needs it, then the socket and four requests: hardware, protocol version, OS
 * info, login) and, at the same time, a receive thread that waits until connecting ends and then
 * reads header/body packets. The receive thread stores version numbers and per-channel masks, asks
 * for a channel, and decodes frames into _bmp_Video. It posts Runnables to Handlers so views
 * change only on the UI thread. A one-second Timer turns state changes set by any thread into
 * status text, and ChangeChannel or a page flip disconnects and opens the connection again.
 */
package com.garrario.mobileviewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Activity lifecycle drives the connection: onCreate only binds views and builds the channel
 * dialog, onResume connects, and onPause and onDestroy disconnect, so the socket lives only while
 * the activity is in the foreground.
 */
public class View_Channel extends Activity {
	public static final String DEBUG_TAG = "View_Channel";
	
	/* STL_ command code define */
	public static final int HW_TYPE_STL_SOLO = 0;
	public static final int HW_TYPE_STL_IPC = 11;
	
	/**
	 * Version numbers are compared as release*1000 + major*100 + minor*10 + revision, the encoding
	 * built in the OS and protocol-version answers below, so each part must stay a single digit
	 * for the comparison to hold.
	 */
	public static final int OS_VER_STL_USER_AUTHORITY = 5020;  // 5.0.2.0 & Solo OS 만 적용
	public static final int PROTO_VER_STL_IPC_MERGE = 2034;
	  
	public static final int OS_VER_STL_PTZ_POSSIBLE = 5022;  // 5.0.2.2
	
    /**
     * Direction codes for the page flip; mDirection holds one of them, and DrawFrame sends new
     * frames to view_DispVideo for the right code and to view_next_video for the left code.
     */
    private static int mLeftDirection = 1;
    private static int mRightDirection = 2;	
	
	/**
	 * Command codes put into the byte _Cmd field of a PTZ request; within this class only STOP,
	 * FOCUS_IN and FOCUS_OUT are sent, from ActionProc_PTZ.
	 */
	public static final int PTZ_CONTROL_STOP = 0;
	public static final int PTZ_CONTROL_LEFT = 1;
    public static final int PTZ_CONTROL_RIGHT = 2;
    public static final int PTZ_CONTROL_UP    = 3;
    public static final int PTZ_CONTROL_DOWN  = 4;
    public static final int PTZ_CONTROL_LEFT_UP = 5;
    public static final int PTZ_CONTROL_RIGHT_UP = 6;
    public static final int PTZ_CONTROL_LEFT_DN  = 7;
    public static final int PTZ_CONTROL_RIGHT_DN = 8;
  
    public static final int PTZ_CONTROL_ZOOM_IN  = 9;
    public static final int PTZ_CONTROL_ZOOM_OUT = 10;
  
    public static final int PTZ_CONTROL_FOCUS_IN  = 11;
    public static final int PTZ_CONTROL_FOCUS_OUT = 12;
  
    public static final int PTZ_CONTROL_IRIS_OPEN  = 13;
    public static final int PTZ_CONTROL_IRIS_CLOSE = 14;
    
    public static final int PTZ_CONTROL_SPEED_UP = 15;
    public static final int PTZ_CONTROL_SPEED_DN = 16;
    
	/* Max Channel define */
	public static final int MAX_CHANNEL = 16;
	
	// 상수값 선언
	public static final int STATE_DISCONN = 0;
	/**
	 * Connection states are written by SetCurrState from the connect thread, the receive thread or
	 * the UI thread, and OneSecTimer maps them to the text that RefreshNetworkState and DrawFrame
	 * compare against.
	 */
	public static final int STATE_TRY_CONN = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_UNREGISTER_USER = 3;
	public static final int STATE_LOGIN_FAIL = 4;
	public static final int STATE_WRONG_PWD = 5;
	public static final int STATE_NO_CAMERA = 6;
	public static final int STATE_NO_PERMIT = 7;
	
	/**
	 * Sent as the _oemInfo byte of every login request, through _oem_code.
	 */
	public static final byte _DEF_OEM_CODE = (byte)1;	
	
	// PTZ Button
	private Button btn_ptz_focus_in = null;
	private Button btn_ptz_focus_out = null;
	private Button btn_ptz_preset_in = null;
	private Button btn_ptz_preset_out = null;	
	
	private Button mBtn_ShowChannelList = null;	
	private ListView mPopupList = null;
	private Button mBtn_PopupListCancel = null;
	
	// 전역변수 선언
	private Intent mRecvIntent;

	/**
	 * Current preset index, with -1 meaning none chosen yet; the first preset-up press makes it 0,
	 * which the toast shows as "Preset : 1". ChangeChannel resets it to -1.
	 */
	public int mPresetNo = -1;
	
	/**
	 * Two stacked image views take turns as the visible face of the flip animation; SwapViews
	 * brings one to the front and hides the other.
	 */
	public ImageView view_DispVideo = null;
	public ImageView view_next_video = null;
	public FrameLayout video_wrapper = null;
	
	/**
	 * Written by the receive thread with each decoded frame, and read on the UI thread by
	 * DrawFrame, pageUp and pageDown; OneSecTimer nulls it on any state other than trying or
	 * connected so the logo is drawn.
	 */
	public Bitmap _bmp_Video = null;
	public int Scr_WD = 0;

	public TextView dispConnectedCH = null;
    public TextView dispNetworkState = null;
    public TextView dispTimeStamp = null;
    public TextView dispResoltion = null;
    
    private TextView mControlPannel = null;	
    public TableLayout mTableLayoutControlPannel = null;
    
    private Dialog mChooseChannel = null;
    
	/**
	 * mCurrState and bCurrStateChange form a set-and-consume pair: SetCurrState raises the flag,
	 * and ChangeCurrState clears it once so the timer refreshes the text only after a change.
	 */
	public int mCurrState = STATE_DISCONN;
	public boolean bCurrStateChange = false;
	public boolean bAdminMode = false;
	/**
	 * True only when mDetected_OpenCH finds the open channel has a usable PTZ camera; it gates
	 * every PTZ request and shows the control panel in RefreshNetworkState.
	 */
	public boolean bPTZ_CH = false;
	public int  SelPTZFunc = -1;
	public String strState = "";
	public String strCH = "";
	public String strViewTitle = "Site View";
	
	int mCurrOrient = 0;
	
	boolean mOptionMenuOpen = false;
	
	/**
	 * Shared by Check_DDNS (briefly, for the DDNS query), TryConnect, the receive thread,
	 * SendStreamData and CleanConnection; Check_DDNS nulls all three before TryConnect assigns the
	 * recorder socket.
	 */
	private Socket _conn = null;
	private InputStream _in = null;
	private OutputStream _out = null;

	private Thread _open_thread = null;
	private Thread _recv_thread = null;
	private boolean _bFirstOpen = true;
	/**
	 * _isTryConnecting is true from open() until TryConnect returns; the receive thread spins on
	 * it, and open() and ChangeChannel ignore calls while it is set.
	 */
	private volatile boolean _isConnected = false;
    private boolean _userDisconnected = false;
	private volatile boolean _isTryConnecting = false;
	/**
	 * Loop condition of the receive thread; clearing it from CleanConnection or onPause makes the
	 * thread leave at its next check.
	 */
	private volatile boolean _isRunningRecvThread = false;
	private boolean _isRunningConnectionThread = false;
	
	protected byte _oem_code = _DEF_OEM_CODE;
	
	private Timer _oneSecTimer = null;
	
	/**
	 * Last resolution written to the label; RefreshDispInfo zeroes both so the next frame's size
	 * counts as a change and gets shown.
	 */
	protected int _oldWd = 0;
	protected int _oldHt = 0;
	protected int _dispWd = 320;
	protected int _dispHt = 240;
	
	/**
	 * Frame date and time as decimal-packed integers, yyyymmdd and hhmmss, split apart in
	 * DrawFrame; oldTime holds the last time shown so the label is rewritten only when the time
	 * changes.
	 */
	protected int oldTime = 0;
	protected int currDate = 0;	
	protected int currTime = 0;
	
	protected String strFmt_Time = "";
	protected String strFmt_Res = "";
	
	// Intent 인자 관련 정보
	private String mFullSiteName = "test";
	/**
	 * Each of these is replaced from the launching Intent in onCreate; the port becomes 0 if the
	 * "site_port" extra is absent.
	 */
	private String mSiteName = "test";
	private String mSiteIP = "203.0.113.10";
	private int mSitePort = 9011;
	private String mUserID = "admin";
	private String mUserPwd = "1234";
	
	private int mHWType = HW_TYPE_STL_SOLO;
	/**
	 * mCHMax comes from the hardware-info answer and bounds channel selection; mCHCurr is
	 * zero-based, -1 until a channel is chosen, and the login answer replaces it with the first
	 * usable channel when it is out of range or unusable.
	 */
	private int mCHMax = 0;
	private int mCHCurr = -1;
	
	// OS Version
	private byte mOS_Release = 0;
	/**
	 * The four OS version bytes from the OS-info answer, packed into mOSVerNo; for example 5, 0,
	 * 2, 2 gives 5*1000 + 0 + 2*10 + 2 = 5022.
	 */
	private byte mOS_Major = 0;
	private byte mOS_Minor = 0;
	private byte mOS_Revision = 0;
	private int mOSVerNo = 0;
	
	// Protocol Version
	private byte mProto_Release = 0;
	/**
	 * The protocol version bytes, packed into mProtoVerNo the same way as the OS version.
	 */
	private byte mProto_Major = 0;
	private byte mProto_Minor = 0;
	private byte mProto_Revision = 0;	
	private int mProtoVerNo = 0;
	
	// flip direction
	private int mDirection = 0;
	
	/**
	 * One entry per channel, each 0 or 1, filled from the login answer: camera present, PTZ
	 * attached, access locked, and the function flag.
	 */
	private int[] mExistCamera = new int[MAX_CHANNEL];
	private int[] mExistPTZ = new int[MAX_CHANNEL];
	private int[] mLockPermit = new int[MAX_CHANNEL];
	private int[] mFunction = new int[MAX_CHANNEL];
	

	// 함수 선언
	public class OneSecTimer extends TimerTask {
        /**
         * Runs on the Timer's own thread every second and does work only when ChangeCurrState
         * reports a new state. It turns mCurrState into strState; RefreshNetworkState and
         * DrawFrame test these exact strings, so they must not change separately. View updates are
         * posted through mTimerHandler because views may be touched only on the UI thread.
         */
        public void run() {
            if( ChangeCurrState() ) {
                Log.i( DEBUG_TAG, "Change State : " + mCurrState );

                switch( mCurrState ) {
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
                    strState = "Wrong Password";
                    break;
                case STATE_NO_CAMERA:
                    strState = "No Camera";
                    break;
                case STATE_NO_PERMIT:
                	strState = "No Permission";
                	break;
                } 

                if( mCurrState == STATE_TRY_CONN ) {
                    Log.i( DEBUG_TAG, "Try Connect!" );
                } else if( mCurrState == STATE_CONNECTED ) {
                    Log.i( DEBUG_TAG, "Connected!" );
                } else {
                	// For every state but trying and connected, the frame is dropped so DrawFrame
                	// falls back to the logo.
                	_bmp_Video = null;
                }

                Log.i( DEBUG_TAG, "Change State : " + strState );
                mTimerHandler.post( mRefreshNetworkState );	// display message
            }
        }
    }	
	
	/**
	 * Runs on the UI thread. The title shows the one-based channel, so mCHCurr 2 with mCHMax 4
	 * gives "[CH.3/4]", with " (PTZ)" added for a PTZ channel. When connected, the list button
	 * shows and the control panel shows only for PTZ. In other states both hide, except that No
	 * Camera and No Permission bring the list button back so the user can choose another channel.
	 */
	public void RefreshNetworkState() {
        if( dispNetworkState != null ) {
            dispNetworkState.setText( strState );
            dispNetworkState.invalidate();
        }
        
        int ch_no = mCHCurr + 1;
        if( bPTZ_CH ) {
        	strViewTitle = mSiteName + "Live [CH." + ch_no + "/" + mCHMax + "] (PTZ)";
        } else {
        	strViewTitle = mSiteName + "Live [CH." + ch_no + "/" + mCHMax + "]";
        }
        //설정한 타이틀 값을 타이틀바에 적용
        setTitle(strViewTitle.subSequence(0, strViewTitle.length()));
        strCH = " [CH." + ch_no + "]";
		dispConnectedCH.setText( strCH );
		dispConnectedCH.invalidate();

		if( strState.equals("Connected") ) {
			if (bPTZ_CH) {
				mControlPannel.setVisibility(View.VISIBLE);
			} else {
				mControlPannel.setVisibility(View.GONE);
			}
			mBtn_ShowChannelList.setVisibility(View.VISIBLE);
		} else if( !strState.equals("Connected") ) {
			mControlPannel.setVisibility(View.GONE);
			mBtn_ShowChannelList.setVisibility(View.GONE);
		}
		if(strState.equals("No Permission") || strState.equals("No Camera")) {
			mBtn_ShowChannelList.setVisibility(View.VISIBLE);
		}
    }	
	
    /**
     * Made while the activity is constructed on the main thread, so it binds to the main Looper
     * and its posted Runnables run on the UI thread.
     */
    final Handler mTimerHandler = new Handler();

    final Runnable mRefreshNetworkState = new Runnable()
    {
        public void run()
        {
            Log.i( DEBUG_TAG, " ############# RefreshNetworkState #############" );
            RefreshNetworkState();
        }
    };
	
	/**
	 * Resets every display cache to zero and clears the labels, so the first frame after a
	 * reconnect counts as a change of time and resolution and rewrites both labels; the video view
	 * gets the logo.
	 */
	public void RefreshDispInfo() {
		strViewTitle = "Live";
		//설정한 타이틀 값을 타이틀바에 적용
		setTitle(strViewTitle.subSequence(0, strViewTitle.length()));		
		_oldWd = 0;
		_oldHt = 0;
		_dispWd = 0;
		_dispHt = 0;
		currDate = 0;
		currTime = 0;
		oldTime = 0;
		
        if( dispConnectedCH != null ) {
        	strCH = "";
    		dispConnectedCH.setText( strCH );
    		dispConnectedCH.invalidate();
        }
        if( dispNetworkState != null ) {
        	strState = "";
            dispNetworkState.setText( strState );
            dispNetworkState.invalidate();
        }
        if( dispResoltion != null ) {
        	dispResoltion.setText( "" );
        	dispResoltion.invalidate();
        }
        if( view_DispVideo != null ) {
        	view_DispVideo.setImageDrawable( getResources().getDrawable( R.drawable.chlogo ) );
        	view_DispVideo.invalidate();
        }
	}
	
	/**
	 * Touch listeners forward the raw action to ActionProc_PTZ and return false so the button
	 * still handles the touch itself; these four buttons need a matching ClearPTZBtn call.
	 */
	public void MakePTZBtn() {
		btn_ptz_focus_in = (Button) findViewById( R.id.btn_ptz_focus_in );
		btn_ptz_focus_out= (Button) findViewById( R.id.btn_ptz_focus_out );
		btn_ptz_preset_in = (Button) findViewById( R.id.btn_ptz_preset_in );
		btn_ptz_preset_out= (Button) findViewById( R.id.btn_ptz_preset_out );
		
		btn_ptz_focus_in.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				ActionProc_PTZ( btn_ptz_focus_in.getId(), event.getAction() );
				return false;
			}
		});
		btn_ptz_focus_out.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				ActionProc_PTZ( btn_ptz_focus_out.getId(), event.getAction() );
				return false;
			}
		});
		btn_ptz_preset_in.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				ActionProc_PTZ( btn_ptz_preset_in.getId(), event.getAction() );
				return false;
			}
		});
		btn_ptz_preset_out.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				ActionProc_PTZ( btn_ptz_preset_out.getId(), event.getAction() );
				return false;
			}
		});
	}
	
	/**
	 * Expects MakePTZBtn to have run, since it dereferences all four buttons; called from
	 * onDestroy to detach the listeners.
	 */
	public void ClearPTZBtn() {
		btn_ptz_focus_in.setOnTouchListener( null );
		btn_ptz_focus_in = null;
		btn_ptz_focus_out.setOnTouchListener( null );
		btn_ptz_focus_out = null;
		btn_ptz_preset_in.setOnTouchListener( null );
		btn_ptz_preset_in = null;
		btn_ptz_preset_out.setOnTouchListener( null );
		btn_ptz_preset_out = null;		
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		Log.i(DEBUG_TAG, "onCreate " );
		_bFirstOpen = true;
		bAdminMode = false;
		
		mPresetNo = -1;
		
		mRecvIntent = getIntent();
		
		mSiteName = mRecvIntent.getStringExtra("site_name");
		mFullSiteName = mSiteName; 
		mSiteIP = mRecvIntent.getStringExtra("site_ip");
		mSitePort = mRecvIntent.getIntExtra("site_port", 0);
		mUserID = mRecvIntent.getStringExtra("user_id");
		mUserPwd = mRecvIntent.getStringExtra("user_pwd");		
		
		Log.i( DEBUG_TAG, "onCreate : Intent ( " + mSiteName + "," + mSiteIP + "," + mSitePort + "," + mUserID + " )" );

		strFmt_Time = "";
		strFmt_Res= "";
		
		mCurrOrient = 0;
		
		//메인 화면을 만듬
		setContentView( R.layout.siteview );
		
		dispConnectedCH = (TextView) findViewById( R.id.label_conn_channel );
		dispNetworkState = (TextView) findViewById( R.id.label_connstate );
		dispTimeStamp = (TextView) findViewById( R.id.label_time_stamp );
		dispResoltion = (TextView) findViewById( R.id.label_resolution );
		
		//메인 화면의 영상부분 레이아웃을 제어하게 된다.		
		mControlPannel = (TextView) findViewById( R.id.btn_view_control_pannel );
		mControlPannel.setOnClickListener( view_control_pannel );
		mBtn_ShowChannelList = (Button) findViewById(R.id.show_channel_list);
		mBtn_ShowChannelList.setOnClickListener(show_channel_list);
		
		// The channel-list dialog is built once and reused; show_channel_list and onKeyDown give
		// it a new adapter each time before showing it.
		mChooseChannel = new Dialog(this);
		mChooseChannel.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mChooseChannel.setContentView(R.layout.channel_list_popup);
		mPopupList = (ListView)mChooseChannel.findViewById(R.id.popup_channel_list);
		mPopupList.setOnItemClickListener(item_click_listener);
		mBtn_PopupListCancel = (Button) mChooseChannel.findViewById(R.id.popup_channel_list_cancel);
		mBtn_PopupListCancel.setOnClickListener(popup_channel_list_cancel);
		
		mTableLayoutControlPannel = (TableLayout) findViewById( R.id.TableLayoutControlPannel );
		
		/* fliping initialize */
		mDirection = mRightDirection;
		
		// mDirection starts at the right code, so frames first go to view_DispVideo.
		video_wrapper = (FrameLayout)findViewById(R.id.video_wrapper);
		view_DispVideo = (ImageView) findViewById( R.id.ImageView_Video );
		view_next_video = (ImageView) findViewById( R.id.view_next_video );
		
		video_wrapper.setLongClickable(false);
		// Swipes on the video area are handled by View_ChannelTouchListener, which gets this
		// activity.
		video_wrapper.setOnTouchListener(new View_ChannelTouchListener(this));
		// Keeps drawing caches for animation so the wrapper can be animated as a whole during the
		// flip.
		video_wrapper.setPersistentDrawingCache( ViewGroup.PERSISTENT_ANIMATION_CACHE );
		
		MakePTZBtn();
		
		RefreshDispInfo();
	}
	
	// rotation side
	private boolean mSideInversion = false;
	
	/**
	 * Goes to the previous channel; it does nothing on channel 0. The last frame is copied into
	 * the hidden view, the channel change starts, and the first half of the flip turns the wrapper
	 * from 0 to 90 degrees.
	 */
	public void pageDown() {
		if (! (mCHCurr > 0)) return;
		view_next_video.setImageBitmap(_bmp_Video);
		mDirection = mRightDirection;
		ChangeChannel(mCHCurr -1);
		applyRotation(mDirection, 0, 90);
	}
	
	/**
	 * Goes to the next channel; with mCHMax 4, channel index 3 is the last and the call returns.
	 * The flip runs from 180 to 90 degrees, the mirror of pageDown.
	 */
	public void pageUp() {
		if (! (mCHCurr < (mCHMax-1))) return;
		view_DispVideo.setImageBitmap(_bmp_Video);
		mDirection = mLeftDirection;
		ChangeChannel(mCHCurr + 1);
		applyRotation(mDirection, 180, 90);
	}
	
	/**
	 * First half of the flip: a quarter turn about the wrapper's center with depth 310, lasting
	 * 500 ms. Both faces show the logo while turning, and when it ends DisplayNextView posts
	 * SwapViews for the second half.
	 */
	private void applyRotation(int direction, float start, float end) {
		final float centerX = video_wrapper.getWidth() / 2.0f;
		final float centerY = video_wrapper.getHeight() / 2.0f;
		
		Rotate3dAnimation rotation;
		
		view_DispVideo.setVisibility(View.VISIBLE);
		view_next_video.setVisibility(View.VISIBLE);
		
		view_DispVideo.setImageResource(R.drawable.chlogo);
		view_next_video.setImageResource(R.drawable.chlogo);
		
		// Reads the field, not the argument; pageUp and pageDown set the field to the same value
		// they pass, so the two agree.
		if (mDirection == mRightDirection) {
			mSideInversion = true;
		} else {
			mSideInversion = false;
		}
				
		rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, mSideInversion);

		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(direction));

		video_wrapper.startAnimation(rotation);
	}
	
    /**
     * Posting SwapViews through video_wrapper.post starts the second half after the ending
     * animation's callback has returned, not inside it.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        private final int mDirection;
        private DisplayNextView(int direction) {
            mDirection = direction;
        }
        public void onAnimationStart(Animation animation) {
        }
        public void onAnimationEnd(Animation animation) {
        	video_wrapper.post(new SwapViews(mDirection));
        }
        public void onAnimationRepeat(Animation animation) {
        }
    }
    
    /**
     * Second half of the flip: it shows the face that matches DrawFrame's choice of target view
     * and turns the last 90 degrees, to 180 for the right code or back to 0 for the left code.
     * Callers pass only these two codes.
     */
    private final class SwapViews implements Runnable {
        private final int mDirection;

        public SwapViews(int direction) {
            mDirection = direction;
        }

        public void run() {
            final float centerX = video_wrapper.getWidth() / 2.0f;
            final float centerY = video_wrapper.getHeight() / 2.0f;
            Rotate3dAnimation rotation = null;

            view_DispVideo.setImageResource(R.drawable.chlogo);
            view_next_video.setImageResource(R.drawable.chlogo);

            if (mDirection == mRightDirection) {
                view_next_video.setVisibility(View.INVISIBLE);
                view_DispVideo.setVisibility(View.VISIBLE);
                view_DispVideo.bringToFront();
                
                view_DispVideo.requestFocus();

                rotation = new Rotate3dAnimation(90, 180, centerX, centerY, 310.0f, true);
            } else if (mDirection == mLeftDirection) {
            	view_DispVideo.setVisibility(View.INVISIBLE);
            	view_next_video.setVisibility(View.VISIBLE);
            	view_next_video.bringToFront();
            	
            	view_next_video.requestFocus();

            	rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
            }

            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            video_wrapper.startAnimation(rotation);
        }
    }	
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(DEBUG_TAG,"[Live] onWindowFocusChanged " + view_DispVideo.getWidth() + "," + view_DispVideo.getHeight() );
    }	
	
	/**
	 * May be called from any thread; several calls within one timer tick merge, and only the last
	 * state gets displayed.
	 */
	public void SetCurrState( int curr_state ) {
        mCurrState = curr_state;
        bCurrStateChange = true;
        
        Log.i( DEBUG_TAG, "SetCurrState : " + mCurrState );
    }
    
    /**
     * Test-and-clear: returns true once for each burst of SetCurrState calls, then false until the
     * next one.
     */
    public boolean ChangeCurrState() {
        boolean bRes = false;
        
        if( bCurrStateChange ) {
            bCurrStateChange = false;
            bRes = true;
        }
        
        return bRes;
    }
	
	// 채널 리스트 팝업 
	private AdapterView.OnItemClickListener item_click_listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
			mSelected_Item_Index = positon;
			if (mSelected_Item_Index >= 0 && mSelected_Item_Index < MAX_CHANNEL) {
				ChangeChannel(mSelected_Item_Index);
			}
			mChooseChannel.dismiss();
			mSelected_Item_Index = 0;
		}
	};
	
	// 채널 리스트 팝업 닫기 버튼
	private View.OnClickListener popup_channel_list_cancel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mChooseChannel.dismiss();
		}
	};
	
	// 채널 리스트 보기
	private View.OnClickListener show_channel_list = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mOptionMenuOpen = true;
			//Dialog 생성 및 화면 설정
			String[] dialogItems = null;
			Log.d("DEV", "mChMax ==> " + mCHMax);
			if( mCHMax <= 4 ) {
				dialogItems = getResources().getStringArray( R.array.select_channels4 );
			} else if( mCHMax <= 8 ) {
				dialogItems = getResources().getStringArray( R.array.select_channels8 );
			} else if( mCHMax <= 16 ) {
				dialogItems = getResources().getStringArray( R.array.select_channels16 );
			}
			mPopupList.setAdapter(new PopupListAdapter(dialogItems));
			mChooseChannel.show();
		}
	};
	
	// view contorl pannel
	private View.OnClickListener view_control_pannel = new View.OnClickListener() {
		// Toggles the PTZ table and the channel-list button in opposite ways, so both are never
		// shown at once.
		public void onClick(View v) {
    		if( mTableLayoutControlPannel.getVisibility() == View.GONE || 
    				mTableLayoutControlPannel.getVisibility() == View.INVISIBLE ) {
    			mTableLayoutControlPannel.setVisibility( View.VISIBLE );
    			mBtn_ShowChannelList.setVisibility(View.GONE);
    	    } else {
    	    	mTableLayoutControlPannel.setVisibility( View.GONE );
    	    	mBtn_ShowChannelList.setVisibility(View.VISIBLE);
    	    }		
		}
	};
	
	public int getCurrentChannelNumber(){
		return mCHCurr;
	}
	
	public int getMaxChannelNumber(){
		return mCHMax;
	}
	
	public TableLayout getControlPannel(){
		return mTableLayoutControlPannel;
	}
	
	/**
	 * Each row is inflated fresh, without reusing convertView; the item id equals the position,
	 * which the click listener treats as the channel index.
	 */
	class PopupListAdapter extends BaseAdapter {
		
		private String[] mItems = null;
		
		public PopupListAdapter(String[] items) {
			mItems = items;
		}
		
		@Override
		public int getCount() {
			return mItems.length;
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
			LinearLayout ll = (LinearLayout)LayoutInflater.from(View_Channel.this).inflate(R.layout.popup_item_view, parent, false);
			
			TextView tv = (TextView)ll.findViewById(R.id.popup_channel_list_item_view);
			tv.setText(mItems[position]);
			return ll;
		}	
	}
	
	/**
	 * Ignored while a connection attempt is running, or when the target is out of range or already
	 * current. disconnect() runs before mCHCurr changes so the close request names the old
	 * channel. A channel with no camera or a lock gets no connection, only a status; otherwise
	 * open() logs in again, and the login answer asks for mCHCurr.
	 */
	public void ChangeChannel( int change_ch ) {
		
		if( _isTryConnecting ) return;
		/* Channel contorl form here */
		/* change_ch : 0 == CH1*/
		if( 0 <= change_ch && change_ch < mCHMax && mCHCurr != change_ch) {
			Log.i( DEBUG_TAG, "ChangeChannel btn " + change_ch );
			mControlPannel.setVisibility(View.GONE);
			mBtn_ShowChannelList.setVisibility(View.GONE);
			mPresetNo = -1;
			disconnect();
			mCHCurr = change_ch;
			
			if( mExistCamera[mCHCurr] != 1 || mLockPermit[mCHCurr] == 1 ) {
				// disconnect() cancelled the timer, so a new one is needed to show the No Camera
				// or No Permission state.
				_oneSecTimer = new Timer();
				_oneSecTimer.schedule(new OneSecTimer(), 1000, 1000);
				if( mExistCamera[mCHCurr] == 0 || mLockPermit[mCHCurr] == 1 ) {
					if( mExistCamera[mCHCurr] == 0 ) {
						SetCurrState(STATE_NO_CAMERA);
					} else if( mLockPermit[mCHCurr] == 1 ){
						SetCurrState(STATE_NO_PERMIT);
					}
					_bmp_Video = null;
					view_DispVideo.setImageResource( R.drawable.chlogo );
					view_next_video.setImageResource(R.drawable.chlogo);
				}
			} else {
				Log.i( DEBUG_TAG, "open <= ChangeChannel");
				open();
			}
		}
	}
	
	// 액티비티가 실행될 때 가장 먼저 호출되는 콜백 메소드
	@Override
	public void onStart() {
		super.onStart();
		Log.i(DEBUG_TAG,"OnStart");
	}
	// 액티비티가 정지된 후 재실행될 때 참조되는 콜백 메소드
	public void onRestart() {
		Log.i(DEBUG_TAG, "open <= onRestart");
		super.onRestart();
		Log.i(DEBUG_TAG,"onRestart");
	}
	// 액티비티가 사용자와 상호작용을 시작할 때 호출되는 콜백 메소드
	@Override
	public void onResume() {
		// The Intent does not change, so every resume resets mCHCurr to the "selected_channel"
		// extra if it is present, undoing any channel chosen in between; -1 means absent and keeps
		// mCHCurr.
		super.onResume();
		int selected_channel_num = mRecvIntent.getIntExtra("selected_channel", -1);
		Log.d("View_Channel", selected_channel_num + "");
		if (selected_channel_num > -1) {
			mCHCurr = selected_channel_num;
		}
		open();
		Log.i(DEBUG_TAG,"onResume");
	}
	// 액티비티가 정지되는 시점에 참조되는 콜백 메소드
	@Override
	public void onPause() {
		// disconnect() already clears the receive flag when a connection was alive; setting it
		// here also covers the case where CleanConnection returned early.
		disconnect();
		_isRunningRecvThread = false;
		
		super.onPause();
		Log.i(DEBUG_TAG,"onPause");
	}
	// 액티비티가 사용자에 의해서 확인되지 않을 때 호출되는 콜백 메소드
	public void onStop() {
		super.onStop();
		Log.i(DEBUG_TAG,"onStop");
	}
	// 액티비티가 파괴되기 직전에 참조되는 콜백 메소드
	@Override
	protected void onDestroy() {
		// Disconnects before super.onDestroy and then drops view references and the PTZ listeners.
		disconnect();

		super.onDestroy();
		Log.i(DEBUG_TAG,"onDestroy");

		dispTimeStamp = null;
		dispResoltion = null;
		dispConnectedCH = null;
		dispNetworkState = null;

		view_DispVideo = null;
		_bmp_Video = null;
		mToast = null;
		
		ClearPTZBtn();
	}
	
	/**
	 * The close request goes out first, while _isConnected still allows sending, and only then is
	 * the socket torn down. Through CleanConnection this blocks the caller, usually the UI thread,
	 * for one second when a connection was alive.
	 */
	public void disconnect() {
		Log.i( DEBUG_TAG, "disconnect" );
		if (_oneSecTimer != null) {
			_oneSecTimer.cancel();
			_oneSecTimer = null;
		}
		RequestChannelClose( mCHCurr );
		_userDisconnected = true;
		CleanConnection();
		RefreshDispInfo();
	}
	
	/**
	 * Returns at once when neither connected nor connecting, which also skips the field resets at
	 * the end. Otherwise it clears the flags so the receive loop exits, waits one second, then
	 * closes the streams and socket. Closing the socket also wakes a read blocked in the receive
	 * thread with an IOException. It logs exceptions and always returns true.
	 */
	public boolean CleanConnection() {
		boolean bRet = false;
		try {
			Log.i( DEBUG_TAG, "CleanConnection _isConnected : " + _isConnected + " _isTryConnecting : " + _isTryConnecting );
			if (!_isConnected && !_isTryConnecting) {
				return true;
			} else {
				_isRunningRecvThread = false;
				_isRunningConnectionThread = false;
				_isConnected = false;
				_isTryConnecting = false;
				
				Log.i( DEBUG_TAG, "Thread.sleep(1000)" );
				Thread.sleep(1000);
				
				if (_in != null) {
					_in.close();
					Log.i(DEBUG_TAG, "_in.close()");
					_in = null;
				}
				if (_out != null) {
					_out.close();
					Log.i(DEBUG_TAG, "_out.close()");
					_out = null;
				}
				if (_conn != null) {
					_conn.close();
					Log.i(DEBUG_TAG, "_conn.close()");
					_conn = null;
				}				
			}

		} catch (NullPointerException ex) {
			Log.i(DEBUG_TAG, "====== NullPointerException : " + ex.getMessage());
			ex.printStackTrace();
		} catch (IOException ex) {
			Log.i(DEBUG_TAG, "====== IOException : " + ex.getMessage());
		} catch (InterruptedException e) {
			Log.i( DEBUG_TAG, "====== InterruptedException : " + e.getMessage() );
		}
		_in = null;
		_out = null;
		_conn = null;
		_recv_thread = null;
		Log.i(DEBUG_TAG, "====== clean all objects");
		bRet = true;
		return bRet;
	}
	
	public boolean IsAlive() {
		// Non-short-circuit OR; with plain booleans the result equals ||.
		return (_isConnected | _isTryConnecting);
	}
	
	public boolean IsTryConnecting() {
		return _isTryConnecting;
	}
	
    /**
     * Starts the connect thread and the receive thread together; the receive thread waits until
     * TryConnect clears _isTryConnecting. A second call while connecting does nothing, and the
     * method always returns true.
     */
    public boolean open() {
        if( !_isTryConnecting ) {
            _userDisconnected = false;
            _isTryConnecting = true;
            _isConnected = false;
            _isRunningConnectionThread = true;
            
            Log.i( DEBUG_TAG, "open() mSiteIP : " + mSiteIP );
            _open_thread = new Thread( new OpenThread() );
            _open_thread.start();
            
            startRead();
            
            _oneSecTimer = new Timer();
            _oneSecTimer.schedule(new OneSecTimer(), 1000, 1000);
        }

        return true;
    }	
	
    class OpenThread implements Runnable {
        public void run() {
            TryConnect();
        }
    }   
    
    public boolean TryConnect() {
        // An empty result means the host is not a DDNS name or the lookup failed, and the stored
        // address is used as it is.
        String realIP = Check_DDNS( mSiteIP );
        String tryIP = "";
        
        if( realIP.equals( "" ) ) {
            tryIP = mSiteIP;
        } else {
            tryIP = realIP;
        }
        Log.i( DEBUG_TAG, "TryConnect " + tryIP );
        
        SetCurrState( STATE_TRY_CONN );
        
        boolean bRes = false;
        try {
            // The Socket constructor blocks until connected or throws, and any failure ends in
            // STATE_DISCONN through the catch below.
            _conn = new Socket(tryIP, mSitePort);
            if( _conn == null ) {
                Log.i( DEBUG_TAG, "in TryConnect Socket Create Fail: " + tryIP );
                SetCurrState( STATE_DISCONN );
            } else {
                _in = _conn.getInputStream();
                _out = _conn.getOutputStream();

                // Must be set before the requests, since each Request method sends nothing while
                // _isConnected is false.
                _isConnected = true;
                
                // The login answer's handling reads mProtoVerNo, mHWType and mOSVerNo, which the
                // earlier answers fill, so these three requests go out before the login.
                RequestHWInfo();
                RequestProtoVer();
                RequestOSInfo();
                RequestLogin();
                
                bRes = true;
            }
        } catch( Exception e ) {
            SetCurrState( STATE_DISCONN );
            Log.i( DEBUG_TAG, "Socket Create Error Exception!" + e.getMessage() + "," + tryIP );
        }
        
        // Cleared on success and failure alike, which releases the receive thread's wait; that
        // thread then checks _isConnected to decide whether to read at all.
        _isTryConnecting = false;

        return bRes;
    }    
    
    public boolean startRead() {
        _isRunningRecvThread = true;
        _recv_thread = new Thread( new recv_thread() );
        _recv_thread.start();
        
        return true;
    }

	class recv_thread implements Runnable {
		/**
		 * Fills _data with exactly _len bytes, reading in pieces; for _len 24 a read of 10 then 14
		 * completes it. It returns 0 when full, or 0 with a partial buffer if the running flag
		 * goes false first. It returns -1 on an IOException or end of stream, and marks the state
		 * disconnected only while the thread is still meant to run.
		 */
		protected int recvData( byte[] _data, int _len ) {
			int read_offset = 0;
			int will_read = _len;
			int result = 0;

			while (_isRunningRecvThread) {
				int cur_read = 0;
				try {
					if (_in == null) {
						Log.i(DEBUG_TAG, "not yet create socket, so sleep 1 sec ");
						// While no stream exists yet it waits a second and tries again; an
						// interrupt here sets the result to -1 but keeps looping.
						Thread.sleep(1000);
					} else {
						// read waits for data, and gives -1 once the DVR has closed the connection
						cur_read = _in.read(_data, read_offset, will_read );
						if (cur_read > 0) {
							read_offset += cur_read;
							will_read -= cur_read;
							if (read_offset == _len) {
								break;
							}  
						}
					}
				} catch (IOException ex) {
					Log.i(DEBUG_TAG, "Recv IOException " + ex.getMessage());
					result = -1;
					cur_read = -1;
				} catch( InterruptedException e ) {
					Log.i( DEBUG_TAG, "in recvData : Interrupt Error Detect" + e.getMessage() );
					result = -1;
				} 
				
				if( cur_read < 0 ) {    // error occurred: unless the user disconnected, the DVR did
					if( _isRunningRecvThread ) {
						SetCurrState( STATE_DISCONN );
					}
					result = -1;
					break;
				}
			}
			return result;
		}

		/**
		 * Waits in 60 ms steps for the connect attempt to end and exits at once if it failed. Then
		 * it loops: read a fixed-size header, parse it, read the body whose length the header
		 * gives, and act on the protocol id.
		 */
		public void run() {
			Log.i(DEBUG_TAG, "Recv Thread Start : isTryConn " + _isTryConnecting );
			while(_isTryConnecting) {
				try {
					Thread.sleep(60);
					Log.i(DEBUG_TAG, "not yet create socket, so sleep 1 sec ");
				} catch( InterruptedException e ) {
					Log.i( DEBUG_TAG, "Error Detect in Waiting..." + e.getMessage() );
				}
			}
		
			if( _isConnected ) {
				byte[] header = new byte[ HeaderPacket.HEADER_LEN ];
				byte[] body = null;
				TransportedVideo transVideo = new TransportedVideo();
				HeaderPacket headerData = new HeaderPacket();
				
				while( _isRunningRecvThread ) {
					if( recvData( header, headerData.GetLength() ) == -1 ) break;
					if( !_isRunningRecvThread ) break;
					
					headerData.ParseData( header );
					// Any header whose result is not OK ends the receive loop after this block.
					// For the listed answers a small body (1 to 99 bytes) is drained first, then
					// the state is set and the result code is passed to ErrorCode for a message.
					if (headerData._Result != 1) {	// 1 : result OK
						Log.i(DEBUG_TAG, "Error Recv : PID 0x" + Integer.toHexString(headerData._Protocol_ID));
						Log.i(DEBUG_TAG, " Result 0x" + Integer.toHexString(headerData._Result));
						Log.i(DEBUG_TAG, " Len  " + headerData._AppendedDataLen );

						switch (headerData._Protocol_ID) {
						case PacketIdentifier.ID_ANS_HEARTBEAT:
						case PacketIdentifier.ID_ANS_HWINFO:
						case PacketIdentifier.ID_ANS_OSINFO:
						case PacketIdentifier.ID_ANS_PROTO_VER:
						case PacketIdentifier.ID_ANS_LOGIN:
						case PacketIdentifier.ID_ANS_LOGOUT:
						case PacketIdentifier.ID_ANS_OPENCHANNEL:
						case PacketIdentifier.ID_ANS_CLOSECHANNEL:
						case PacketIdentifier.ID_ANS_CONTROL_PTZ:
						case PacketIdentifier.ID_ANS_PTZ_OSD_MENU:
						case PacketIdentifier.ID_ANS_PRESET_RUN:
						{
							// 데이터 수신 후 처리
							if( headerData._AppendedDataLen > 0 && headerData._AppendedDataLen < 100) {
								body = new byte[headerData._AppendedDataLen];
								recvData(body, headerData._AppendedDataLen);
							}
							break;
						}
						default:
							break;
						}

						if( _isRunningRecvThread ) {
							switch (headerData._Protocol_ID) {
							case PacketIdentifier.ID_ANS_LOGIN: {
								SetCurrState(STATE_LOGIN_FAIL);
								break;
							}
							default: {
								break;
							}
							}
							// Particular result codes select a more precise state and may
							// overwrite the STATE_LOGIN_FAIL just set for a login answer; other
							// codes leave the earlier state.
							switch (headerData._Result) {
							case 0xF0010001: {
								SetCurrState(STATE_UNREGISTER_USER);
								break;
							}
							case 0xF0010003: {
								SetCurrState(STATE_WRONG_PWD);
								break;
							}
							case 0xF0030001:
							case 0xF0030002:
							case 0xF0030003: {
								SetCurrState(STATE_NO_CAMERA);
								break;
							}
							}

							// 결과값을 토스트메시지로 보여준다.
							ErrorCode error = new ErrorCode();
							error.ShowMessage(headerData._Result);
						}
						break;
					} else if( !_isRunningRecvThread ) {
						break;
					}

					// The body is read for every non-zero length, even for ids that the switch
					// below ignores, so the stream stays aligned on header boundaries.
					if (headerData._AppendedDataLen != 0) {
						body = new byte[headerData._AppendedDataLen];
						if( recvData( body, headerData._AppendedDataLen ) == -1 ) break;
					}
					
					if( !_isRunningRecvThread ) break;
					
					switch (headerData._Protocol_ID) {
						case PacketIdentifier.ID_ANS_HEARTBEAT: {
							Log.i(DEBUG_TAG, "## Recv Heartbeat...");
							break;
						}
						case PacketIdentifier.ID_ANS_HWINFO: {
							Log.i(DEBUG_TAG, "## Recv HWInfo..." + headerData._AppendedDataLen);
							// Only a 2-byte body is parsed; mCHMax then bounds every channel check
							// and the list shown.
							if( headerData._AppendedDataLen == 2 ) {
								Cmd_Ans_HWInfo ansHWInfo = new Cmd_Ans_HWInfo();
								ansHWInfo.ParseData(body);
								
								mHWType = ansHWInfo._HWType;
								mCHMax = ansHWInfo._CameraCount;
								
								Log.i(DEBUG_TAG, "## HWInfo...Type - " + mHWType + ", CamCnt - " + mCHMax );
							}
							break;
						}
						case PacketIdentifier.ID_ANS_OSINFO: {
							Log.i(DEBUG_TAG, "## Recv OSInfo..." + headerData._AppendedDataLen);
							// Only a 4-byte body is parsed; the packed value is compared with the
							// OS thresholds in the login and PTZ checks.
							if( headerData._AppendedDataLen == 4 ) {
								Cmd_Ans_OSInfo ansOSInfo = new Cmd_Ans_OSInfo();
								ansOSInfo.ParseData(body);
								
								mOS_Release = ansOSInfo._byRelease;
								mOS_Major = ansOSInfo._byMajor;
								mOS_Minor = ansOSInfo._byMinor;
								mOS_Revision = ansOSInfo._byRevision;
								mOSVerNo = mOS_Release * 1000 + mOS_Major * 100 + mOS_Minor * 10 + mOS_Revision;
								
								Log.i(DEBUG_TAG, "## OS Info : " + mOS_Release + " " + mOS_Major + " " + mOS_Minor + " " + mOS_Revision  );
							}
							break;
						}						
						case PacketIdentifier.ID_ANS_PROTO_VER: {
							Log.i(DEBUG_TAG, "## Recv Proto Version..." + headerData._AppendedDataLen);
							if( headerData._AppendedDataLen == 4 ) {
								Cmd_Ans_ProtoVer ansProtoVer = new Cmd_Ans_ProtoVer();
								ansProtoVer.ParseData(body);
								
								mProto_Release = ansProtoVer._byRelease;
								mProto_Major = ansProtoVer._byMajor;
								mProto_Minor = ansProtoVer._byMinor;
								mProto_Revision = ansProtoVer._byRevision;
								mProtoVerNo = mProto_Release * 1000 + mProto_Major * 100 + mProto_Minor * 10 + mProto_Revision;
								
								Log.i(DEBUG_TAG, "## Protocol Version : " + mProto_Release + " " + mProto_Major + " " + mProto_Minor + " " + mProto_Revision  );
							}
							break;
						}
						case PacketIdentifier.ID_ANS_LOGIN: {
							Log.i(DEBUG_TAG, "## Recv ans login..." + headerData._AppendedDataLen + ", " + mOSVerNo );
							// A 24-byte body carries the four channel masks; a 0-byte body is
							// handled below with defaults.
							if( headerData._AppendedDataLen == 24 ) {	// 20(Old Version 대응을 고려...)
								
								Cmd_Ans_Login ansLogin = new Cmd_Ans_Login();
								ansLogin.ParseData( body );
								boolean bUserAuthorityCheck = false;
								// MASK 값으로 부터 각종 권한, 기능, 카메라 존재 유무를 저장한다.
								if( (mProtoVerNo >= PROTO_VER_STL_IPC_MERGE) || ( mHWType == HW_TYPE_STL_SOLO && mOSVerNo >= OS_VER_STL_USER_AUTHORITY ) ) {
									bUserAuthorityCheck = true;
								} else {	// Old STL
									bUserAuthorityCheck = false;
								}
								
								// 권한, 기능, 카메라 체크
								if( bUserAuthorityCheck ) {
									int i = 0;
									for( i = 0; i < MAX_CHANNEL; i++ ) {
										// Channel i is bit 31-i, so channel 0 is the top bit; a
										// camera mask of 0xC0000000 marks channels 0 and 1
										// present. The & 1 removes the sign bits that >> shifts
										// in.
										mExistCamera[i] = (ansLogin._Mask_Camera >> (31-i)) & 1 ;
										mExistPTZ[i] = (ansLogin._Mask_PTZ >> (31-i)) & 1;
										mLockPermit[i] = (ansLogin._Mask_Permission >> (31-i)) & 1;
										mFunction[i] = (ansLogin._Mask_Function >> (31-i)) & 1;
									}									
								} else {
									int i = 0;
									for( i = 0; i < MAX_CHANNEL; i++ ) {
										mExistCamera[i] = 1;
										mExistPTZ[i] = 0;
										mLockPermit[i] = 0;
										mFunction[i] = 1;
									}									
								}

							} else if( headerData._AppendedDataLen == 0 ) {	// Old Version
								int i = 0;
								for( i = 0; i < MAX_CHANNEL; i++ ) {
									mExistCamera[i] = 1;
									mExistPTZ[i] = 0;
									mLockPermit[i] = 0;
									mFunction[i] = 1;
								}
							}
							
							// bAdminMode is set by RequestLogin when the user id matches "admin"
							// ignoring case; it unlocks and enables every channel but keeps the
							// PTZ mask.
							if( bAdminMode ) {	// 관리자 모드
								int i = 0;
								for( i = 0; i < MAX_CHANNEL; i++ ) {
									mExistCamera[i] = 1;
									mLockPermit[i] = 0;
									mFunction[i] = 1;
								} 	// forced operation setting for admin channel
								Log.i(DEBUG_TAG, "## in Admin Mode , forced set of permission.");
							}

							// Keeps mCHCurr if it is in range, present and unlocked; otherwise it
							// scans all 16 entries for the first present, unlocked channel. For
							// example mCHCurr -1 with channel 0 missing and channel 1 usable opens
							// channel 1. If none is usable and mCHCurr is out of range, channel
							// 0's flags pick the status shown.
							SetCurrState( STATE_CONNECTED );
							boolean bConnectable = false;
							// 다른채널 들어가려고 할 때 여기에 걸림
							int try_channel = mCHCurr;
							if( 0 <= try_channel && try_channel < mCHMax && mExistCamera[try_channel] == 1 
									&& mLockPermit[try_channel] == 0 ) {
								bConnectable = true;
							}
							
							if( !bConnectable ) {
								int i = 0;
								for( i = 0; i < MAX_CHANNEL; i++ ) {
									if( mExistCamera[i] == 1 && mLockPermit[i] == 0 ) {
										try_channel = i;
										bConnectable = true;
										break;
									}
								}
							}
							
							if( bConnectable ) {
								mCHCurr = try_channel;
								Log.i( DEBUG_TAG, "## Request Channel Connect : " + mCHCurr );
								RequestChannelOpen( mCHCurr );
							} else {
								if( try_channel < 0 || try_channel >= mCHMax ) {
									if( mExistCamera[0] == 0 ) {
										SetCurrState( STATE_NO_CAMERA );
									} else if( mLockPermit[0] == 1 ) {
										SetCurrState( STATE_NO_PERMIT );
									}
								}
								Log.i( DEBUG_TAG, "## Not Connectable : " + mCHCurr );
							}
							break;
						}
						case PacketIdentifier.ID_ANS_OPENCHANNEL: {
							Log.i(DEBUG_TAG, "## Recv ans openchannel...");
							// The answer is handled on the UI thread, where mDetected_OpenCH
							// decides whether this channel is a PTZ channel.
							mHandler.post( mDetected_OpenCH );
							break;
						}
						case PacketIdentifier.ID_TRANSPORTEDVIDEO: {	// image data
							if( headerData._AppendedDataLen > 0 ) {
								boolean ParseRes = transVideo.ParseData( body );
								
								if( ParseRes ) {
									currDate = transVideo._VideoDate;
									currTime = transVideo._VideoTime;
									_dispWd = transVideo._VideoWidth;
									_dispHt = transVideo._VideoHeight;
									
									// Frames 704 or more wide and 240 high are stretched to 480
									// high, so a 704x240 frame is shown as 704x480. A frame that
									// fails to decode is replaced by the logo so there is always a
									// bitmap to post.
									if( _dispWd >= 704 && _dispHt == 240 ) {
										Bitmap _bmp_Src = BitmapFactory.decodeByteArray( transVideo._VideoData, 0, transVideo._VideoDataLen );
										_bmp_Video = ( _bmp_Src == null ) ? null : Bitmap.createScaledBitmap(_bmp_Src, _dispWd, 480, false);
									} else {
										_bmp_Video = BitmapFactory.decodeByteArray( transVideo._VideoData, 0, transVideo._VideoDataLen );
									}
									
									if( _bmp_Video == null ) {
										_bmp_Video = BitmapFactory.decodeResource( getResources(), R.drawable.chlogo );
									}

									mHandler.post( mUpdateVideo );
								} 
								// The same TransportedVideo object is reused for every frame, so
								// it is cleared after each one.
								transVideo.Clear();	
								
							} 
							break;
						}					
					}
				}
				body = null;
				header = null;
				Log.i( DEBUG_TAG, "############# Recv Thread end..." );
			}
		}
	}

	/**
	 * Synchronized so that requests sent from the connect thread and from UI handlers do not
	 * interleave their bytes on the stream. It returns _len after a full write, or -1 when there
	 * is no stream or the write fails.
	 */
	public synchronized int SendStreamData( byte[] _data, int _len  ) {
		int res = -1;
		if( _out != null ) {
			try {
				_out.write( _data, 0, _len );
				res = _len;
				Log.i(DEBUG_TAG, "Send Data - req : " + _len );
			} catch (IOException ex) {
				Log.i(DEBUG_TAG, "Send Data Fail : " + ex.getMessage());
			}
		}
		
		return res;
	}

	/**
	 * For a host ending in one of two DDNS suffixes, the part before the suffix becomes the lookup
	 * key and the suffix picks the server and port (8245 or 10000). A one-line HTTP/1.0 GET sends
	 * the key, and the text between the marker and "]]-->" in the reply is returned. Only one read
	 * of up to 512 bytes is searched; the result is empty for other hosts or on any failure.
	 */
	public String Check_DDNS( String in_str ) {
		String return_address = "";
		
        Log.i( DEBUG_TAG, "## Check DDNS : " + in_str );
        String check_STL_DDNS = ".ddns-alpha.example";
		String check_ADT_DDNS = ".ddns-beta.example";
		String DDNS_Addr = "";
		int ddns_port = 8245;
		
		boolean check_res;
		boolean bDDNSAddr = true;
		
		check_res = in_str.contains( check_STL_DDNS.subSequence( 0, check_STL_DDNS.length() ) );
		if( !check_res ) {
			check_res = in_str.contains( check_ADT_DDNS.subSequence( 0, check_ADT_DDNS.length() ) );
			if( !check_res ) {
				bDDNSAddr = false;
			} else { // Find ADT DDNS address
				bDDNSAddr = true;
				ddns_port = 10000;
				// The suffix is assumed to end the string: the key is the input minus the suffix's
				// length, so a name "abc" plus the suffix yields "abc".
				int copylen = in_str.length() - check_ADT_DDNS.length();
				DDNS_Addr = in_str.substring( 0, copylen );
	            Log.i( DEBUG_TAG, "## Find ADT DDNS address : " + DDNS_Addr + ", Len = " + copylen );
			}
		} else {
			ddns_port = 8245;
			int copylen = in_str.length() - check_STL_DDNS.length();
			DDNS_Addr = in_str.substring( 0, copylen );
            Log.i( DEBUG_TAG, "## Find STL DDNS address : " + DDNS_Addr + ", Len = " + copylen );
		}
		
		if ( !bDDNSAddr ) {
        	Log.i( DEBUG_TAG, "## " + in_str + "is not DDNS Address" );
        } else {
            try {
                //소켓 생성 및 서버 접속        
            	if( ddns_port == 8245 ) {
            		// Uses the shared connection fields and nulls them all below, so this must
            		// finish before TryConnect opens the recorder socket.
            		_conn = new Socket( "ddns-alpha.example", ddns_port );	// STL DDNS
	            } else if( ddns_port == 10000 ) {
	            	_conn = new Socket( "ns.ddns-beta.example", ddns_port );
	            }
            	
                if( _conn != null ) {
                    try {
                        _out = _conn.getOutputStream();
                        String req_ddns = "";
                        if( ddns_port == 8245 ) {
                        	req_ddns = "GET /req_ip.asp?mac_addr=" + DDNS_Addr + " HTTP/1.0\r\n\r\n";
                        } else if( ddns_port == 10000 ) {
                        	req_ddns = "GET /req_ip.php?mac_addr=" + DDNS_Addr + " HTTP/1.0\r\n\r\n";
                        }
                        _out.write( req_ddns.getBytes() );

                        //소켓으로 부터 받기 위한 소켓입력스트림 소켓으로 바이트 단위 입력 받기 
                        _in = _conn.getInputStream();
                        byte[] recvData = new byte[512];
                        
                        int readSize = _in.read( recvData, 0, 512 );
                        Log.i( DEBUG_TAG, "## readSize = " + readSize );
                        Log.i( DEBUG_TAG, "## recvData = " + new String( recvData ) );
                        if( readSize > 0 ) {
                            String recvString = new String( recvData );
                            int firstIndex = recvString.indexOf( "<!--[[DDNS_REQIP" );
                            if( firstIndex >= 0 ) {
                                // 16 is the length of the "<!--[[DDNS_REQIP" marker, so the
                                // substring starts just after it.
                                recvString = recvString.substring( firstIndex + 16 );
                                int lastIndex = recvString.indexOf( "]]-->" );
                                if( lastIndex >= 0 ) {
                                    return_address = recvString.substring( 0, lastIndex );
                                }
                            }
                        }
                        recvData = null;
                        
                        if (_in != null) {
                            _in.close();
                            Log.i(DEBUG_TAG, "_in.close()");
                            _in = null;
                        }                        
                        if (_out != null) {
                            _out.close();
                            Log.i(DEBUG_TAG, "_out.close()");
                            _out = null;
                        }
                        if (_conn != null) {
                            _conn.close();
                            Log.i(DEBUG_TAG, "_conn.close()");
                            _conn = null;
                        }                   
                    } catch( Exception e ) {
                        Log.i( DEBUG_TAG, "Socket Send Error Exception!" + e.getMessage() );
                        try {
                            _conn.close();
                        } catch( IOException ex ) {
                            Log.i( DEBUG_TAG, "_conn.close() Exception!" + ex.getMessage() );
                        }
                    }
                    _conn = null;
                }                
            } catch( Exception e ) {
                Log.i( DEBUG_TAG, "Socket Connect Error Exception!" + e.getMessage() );
            }
        }
        return return_address;
	}    
	
	/**
	 * Sets bAdminMode before sending, and the login answer handler later reads it; the user id,
	 * password and OEM byte go into one packet sized by GetLength.
	 */
	public void RequestLogin() {
		if( _isConnected ) {
			int compRes = mUserID.compareToIgnoreCase( "admin" );
			if( compRes == 0 ) {
				bAdminMode = true;
			} else {
				bAdminMode = false;
			}
			Log.i( DEBUG_TAG, "Request Login : " + mUserID + ", Compare Res = " + compRes );
			
			Cmd_Req_Login reqLogin = new Cmd_Req_Login();
			reqLogin._UserID = mUserID;
			reqLogin._Password = mUserPwd;
			reqLogin._oemInfo = _oem_code;
			
			Log.i( DEBUG_TAG, "Login : " + reqLogin._UserID + "," + reqLogin._oemInfo );
			int sendSize = reqLogin.GetLength();
			byte[] sendBuffer = new byte[sendSize];
			reqLogin.MakePacketData(sendBuffer, sendSize);
			SendStreamData(sendBuffer, sendSize);
			sendBuffer = null;
		}
	}
	
	/**
	 * Each Request method follows one pattern: nothing happens unless connected, the packet is
	 * built into a buffer sized by GetLength, and the send result is ignored.
	 */
	public void RequestHWInfo() {
		if( _isConnected ) {
			Log.i( DEBUG_TAG, "RequestHWInfo >>>> ");

			Cmd_Req_HWInfo reqHWInfo = new Cmd_Req_HWInfo();
			int sendSize = reqHWInfo.GetLength();
			
			byte[] sendBuffer = new byte[sendSize];
			reqHWInfo.MakePacketData(sendBuffer, sendSize);
			
			SendStreamData(sendBuffer, sendSize);
			
			sendBuffer = null;
		}
	}
	
	public void RequestOSInfo() {
		if( _isConnected ) {
			Log.i( DEBUG_TAG, "RequestOSInfo >>>> ");

			Cmd_Req_OSInfo reqOSInfo = new Cmd_Req_OSInfo();
			int sendSize = reqOSInfo.GetLength();
			
			byte[] sendBuffer = new byte[sendSize];
			reqOSInfo.MakePacketData(sendBuffer, sendSize);
			
			SendStreamData(sendBuffer, sendSize);
			
			sendBuffer = null;
		}
	}	
	
	public void RequestProtoVer() {
		if( _isConnected ) {
			Log.i( DEBUG_TAG, "RequestProtoVer >>>> ");
			
			Cmd_Req_ProtoVer reqProtoVer = new Cmd_Req_ProtoVer();
			int sendSize = reqProtoVer.GetLength();
			
			byte[] sendBuffer = new byte[sendSize];
			reqProtoVer.MakePacketData(sendBuffer, sendSize);
			
			SendStreamData(sendBuffer, sendSize);
			
			sendBuffer = null;
		}
	}	
	
	/**
	 * The channel number is cast to a byte, which is enough for the 16 channels; access mode and
	 * video type are sent as 0.
	 */
	public void RequestChannelOpen( int ch ) {
		if( _isConnected ) {
			Cmd_Req_OpenCH reqOpenCh = new Cmd_Req_OpenCH();
			reqOpenCh._AccessMode = 0;
			reqOpenCh._ChannelNo = (byte)ch;
			reqOpenCh._VideoType = 0;
			Log.i( DEBUG_TAG, "RequestChannelOpen : " + reqOpenCh._ChannelNo );
			
			int sendSize = reqOpenCh.GetLength();
			byte[] sendBuffer = new byte[sendSize];
			reqOpenCh.MakePacketData(sendBuffer, sendSize);
			SendStreamData(sendBuffer, sendSize);
			sendBuffer = null;
		}
	}	
	
    /**
     * The preset number is cast to a byte, which is why ActionProc_PTZ keeps it at 255 or below;
     * auto mode goes out as 1 or 0.
     */
    public void RequestPresetRun( int ch, int preset_no, boolean bAutoMode ) {
        if( _isConnected ) {        
            Cmd_Req_Preset_Run reqPresetRun = new Cmd_Req_Preset_Run();
            reqPresetRun._ChannelNo = (byte)ch;
            reqPresetRun._PresetNo = (byte)preset_no;
            if( bAutoMode ) {
                reqPresetRun._AutoMode = 1;
            } else {
                reqPresetRun._AutoMode = 0;
            }
            Log.i( DEBUG_TAG, "RequestPresetRun => CH :" + reqPresetRun._ChannelNo + ", PresetNo :" + reqPresetRun._PresetNo );
            
            int sendSize = reqPresetRun.GetLength();
            byte[] sendBuffer = new byte[sendSize];
            reqPresetRun.MakePacketData(sendBuffer, sendSize);
            SendStreamData(sendBuffer, sendSize);
            sendBuffer = null;
        }
    }    
    
	/**
	 * Called from disconnect() while the socket is still up; after teardown _isConnected is false
	 * and it sends nothing.
	 */
	public void RequestChannelClose( int ch ) {
		if( _isConnected ) {
			Log.i( DEBUG_TAG, "RequestChannelClose : " + ch );
			
			Cmd_Req_CloseCH reqCloseCH = new Cmd_Req_CloseCH();
			reqCloseCH._ChannelNo = (byte)ch;
			int sendSize = reqCloseCH.GetLength();
			
			byte[] sendBuffer = new byte[sendSize];
			reqCloseCH.MakePacketData(sendBuffer, sendSize);
			SendStreamData(sendBuffer, sendSize);
			
			sendBuffer = null;
		}
	}	
	
	/**
	 * Sends only on a connected PTZ channel, and records the last command in SelPTZFunc.
	 */
	public void RequestPTZCommand( int ch, int cmd ) {
		if( _isConnected ) {
			if( bPTZ_CH ) {
				SelPTZFunc = cmd;
				Log.i( DEBUG_TAG, "RequestPTZCommand : " + ch + ", cmd" + cmd );
				
				Cmd_Req_PTZCommand reqPTZCommand = new Cmd_Req_PTZCommand();
				reqPTZCommand._ChannelNo = (byte)ch;
				reqPTZCommand._Cmd = (byte)cmd;
				int sendSize = reqPTZCommand.GetLength();
				
				byte[] sendBuffer = new byte[sendSize];
				reqPTZCommand.MakePacketData(sendBuffer, sendSize);
				SendStreamData(sendBuffer, sendSize);
				
				sendBuffer = null;
			}
		}
	}
	
	/**
	 * A press on a focus button starts focus. A release on a preset button steps the preset: from
	 * -1, "up" gives 0, which is sent as preset 0 and shown as "Preset : 1", while "down" stops at
	 * 0. A release on any other button sends STOP. Nothing happens unless the channel is PTZ.
	 */
	public void ActionProc_PTZ( int view_id, int action ) {
		if( bPTZ_CH ) {
			if( action == MotionEvent.ACTION_DOWN ) {
				Log.i( DEBUG_TAG, "ActionProc_PTZ cmd down : " + view_id );
				switch( view_id ) {
				case R.id.btn_ptz_focus_in:
					RequestPTZCommand( mCHCurr, PTZ_CONTROL_FOCUS_IN );
					break;
				case R.id.btn_ptz_focus_out:
					RequestPTZCommand( mCHCurr, PTZ_CONTROL_FOCUS_OUT );
					break;
				default:
					break;
				}
			} else if( action == MotionEvent.ACTION_UP ) {
				if (view_id ==  btn_ptz_preset_in.getId()) {
					mPresetNo ++;
					if (mPresetNo > 255) {
						mPresetNo = 255;
					}
					Log.i(DEBUG_TAG, "ActionProc_PTZ Preset up : " + mPresetNo);
					RequestPresetRun(mCHCurr, mPresetNo, false);
					// One Toast is kept and reused: a showing toast is cancelled and the same
					// object gets new text, so fast presses do not queue several toasts.
					if (mToast != null) {
						mToast.cancel();
					} else {
						mToast = Toast.makeText(this, "Preset : " + (mPresetNo+1), Toast.LENGTH_SHORT);
					}
					mToast.setText("Preset : " + (mPresetNo+1));
					mToast.show();
				} else if (view_id ==  btn_ptz_preset_out.getId()) {
					mPresetNo --;
					if (mPresetNo < 0) {
						mPresetNo = 0;
					}
					Log.i(DEBUG_TAG, "ActionProc_PTZ Preset dn : " + mPresetNo);
					if (mPresetNo < 255 && mPresetNo >= 0) {
						RequestPresetRun(mCHCurr, mPresetNo, false);
					}
					if (mToast != null) {
						mToast.cancel();
					} else {
						mToast = Toast.makeText(this, "Preset : " + (mPresetNo+1), Toast.LENGTH_SHORT);
					}
					mToast.setText("Preset : " + (mPresetNo+1));
					mToast.show();
				} else {
					RequestPTZCommand( mCHCurr, PTZ_CONTROL_STOP );
				}
			}		
		}
	}
    /*------------------------------------------------------------------------*/
    /*  For Computing and drawing video                                       */
    /*------------------------------------------------------------------------*/
    final Handler mHandler = new Handler();

    /**
     * Runs on the UI thread after an open-channel answer. PTZ is considered only for protocol 2034
     * or later, or solo hardware with OS 5022 or later. bPTZ_CH then becomes true only if the
     * channel is present and unlocked, the function flag at index 2 is on, and the channel's PTZ
     * bit is set.
     */
    final Runnable mDetected_OpenCH = new Runnable()
    {
        public void run()
        {
            Log.i( DEBUG_TAG, "Detected Open CH: " + mCHCurr );

            boolean bPTZCheck = false;
            // PTZ 체크
            if( mProtoVerNo >= PROTO_VER_STL_IPC_MERGE ) {
            	bPTZCheck = true;
            } else if( mHWType == HW_TYPE_STL_SOLO && mOSVerNo >= OS_VER_STL_PTZ_POSSIBLE ) {
            	bPTZCheck = true;
            } else {	// No PTZ case
            	bPTZCheck = false;
            }
            
            if( bPTZCheck ) {
            	bPTZ_CH = false;
            	// 모든 조건이 맞아야만 카메라에 PTZ 가 붙어 있는 것이다.
	            if( mExistCamera[mCHCurr] == 1 && mLockPermit[mCHCurr] == 0 && mFunction[2] == 1 ) {
            		if( mExistPTZ[mCHCurr] == 1 ) {
            			bPTZ_CH = true;
            		}
	            } 
            }
        }
    };
    
    /**
     * Posted by the receive thread for each decoded frame so drawing happens on the UI thread.
     */
    final Runnable mUpdateVideo = new Runnable()
    {
        public void run()
        {
            DrawFrame();
        }
    };
    
    
    private int mSelected_Item_Index = -1;
    /**
     * Draws the frame only when connected, into the view chosen by mDirection, and otherwise shows
     * the logo on both faces. Time 93705 splits into hh 9, then 3705 gives mn 37, and currTime %
     * 100 gives ss 5, shown as "09:37:05". The date splits the same way from yyyymmdd, and the
     * label changes only when the time differs and every field is in range.
     */
    public void DrawFrame()
    {
        if( view_DispVideo != null ) {
            view_DispVideo.setAdjustViewBounds( true );
            
            boolean bCenterDisp = true;
            if( _bmp_Video != null && strState.equals("Connected") ) {
            	if (mDirection == mRightDirection) {
            		view_DispVideo.setImageBitmap( _bmp_Video );
            	} else if (mDirection == mLeftDirection) {
            		view_next_video.setImageBitmap(_bmp_Video);
            	}
    				if( mCurrOrient == 0 && ( bPTZ_CH || mOptionMenuOpen ) ) {
    				}
            } else {
				view_DispVideo.setImageResource( R.drawable.chlogo );
				view_next_video.setImageResource(R.drawable.chlogo);
            }
            view_DispVideo.setPadding( 0, 0, 0, 0 );
            view_DispVideo.setScaleType( ImageView.ScaleType.FIT_CENTER );
            
            if( dispTimeStamp != null ) {
                int yy, mm, dd;
                int tmpDate = currDate;
                
                yy = tmpDate / 10000;
                tmpDate -= yy * 10000;
                mm = tmpDate / 100;
                dd = currDate % 100;
                int hh, mn, ss;
                
                hh = currTime / 10000;
                ss = (currTime - (hh * 10000));
                mn = ss / 100;
                ss = currTime % 100;
                
                if( currTime != oldTime ) {
                    if( yy > 0 && yy < 2100 ) {
                        if( mm > 0 && mm <= 12 ) {
                            if( dd > 0 && dd <= 31 ) {
                                if( hh >= 0 && hh < 24 ) {
                                    if( mn >= 0 && mn < 60 ) {
                                        if( ss >= 0 && ss < 60 ) {
                                            dispTimeStamp.setText( String.format( "%04d-%02d-%02d %02d:%02d:%02d", yy, mm, dd, hh, mn, ss ) );
                                            oldTime = currTime;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            if( dispResoltion != null ) {
                // A width of 704 is displayed as 720; the resolution label changes only when the
                // size differs from the last one shown and lies within 1..720 by 1..576.
                if( _dispWd == 704 ) {
                    _dispWd = 720;
                }
                if( _oldWd != _dispWd || _oldHt != _dispHt ) {
                    if( _dispWd > 0 && _dispWd <= 720 ) {
                        if( _dispHt > 0 && _dispHt <= 576 ) {
                            dispResoltion.setText( String.format( "%d X %d", _dispWd, _dispHt ) );
                            _oldWd = _dispWd;
                            _oldHt = _dispHt;
                        }
                    }
                }
            }
        }
    }
    
	/*------------------------------------------------------------------------*/
	/*  For Screen Orientation Callback                                       */
	/*------------------------------------------------------------------------*/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i( DEBUG_TAG, "##############  onConfigurationChanged : " + newConfig.orientation + ",(LandScape:2),(Portrait:1)" );
		super.onConfigurationChanged(newConfig);
		// Asks the video wrapper to lay out again so the views fit the new screen size.
		video_wrapper.requestLayout();
	}
	
	/**
	 * Shared preset toast created on first use by ActionProc_PTZ and dropped in onDestroy.
	 */
	private Toast mToast = null;
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// The menu key builds the same list as the list button but shows it only while that button
		// is visible: connected with the panel hidden, or in the No Camera and No Permission
		// states. Every key event is still passed to the superclass.
		if( keycode == KeyEvent.KEYCODE_MENU ) {
			mOptionMenuOpen = true;
			//Dialog 생성 및 화면 설정
			String[] dialogItems = null;
			Log.d("DEV", "mChMax ==> " + mCHMax);
			if( mCHMax <= 4 ) {
				dialogItems = getResources().getStringArray( R.array.select_channels4 );
			} else if( mCHMax <= 8 ) {
				dialogItems = getResources().getStringArray( R.array.select_channels8 );
			} else if( mCHMax <= 16 ) {
				dialogItems = getResources().getStringArray( R.array.select_channels16 );
			}
			mPopupList.setAdapter(new PopupListAdapter(dialogItems));
			if (mBtn_ShowChannelList.getVisibility() == View.VISIBLE) {
				mChooseChannel.show(); 
			}
		}
		return super.onKeyDown(keycode, event);
	}
}
