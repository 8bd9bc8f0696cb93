package com.garrario.mobileviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

/* Activity for entering Site information
 * Two mode are offerred :
 * 1. Modify mode : a site name was passed in, the fields are filled with the received site information
 * 2. Registration mode : no site name was passed in, the fields start empty
 */
public class View_SiteInfo extends Activity
{
	/**
	 * The activity serves two modes, chosen by whether a "site_name" extra is present.
	 */
	public static final String DEBUG_TAG 	  = "View_SiteInfo";	// Debug Tagline
	public static final int    MODE_ADD   	  = 1;				// Registration mode
	public static final int    MODE_MODIFY	  = 2;				// Modify mode
	
	private EditText mEdit_SiteName = null;						// Editbox for user to input the site name
	private EditText mEdit_SiteIP = null;						// Editbox for user to input the IP address
	private EditText mEdit_SitePort = null;						// Editbox for user to input the port	
	private EditText mEdit_UserID = null;						// Editbox for user to input the id
	private EditText mEdit_UserPwd = null;						// Editbox for user to input the password

	private Button mBtn_ActionOK = null;
	private Button mBtn_ActionCancel = null;
	
	private ImageView mSave_Site = null;
	private ImageView mSave_Cancel = null;
	
	private Button mLayout_Save = null;							// Button for Registration
	private Button mLayout_Cancel = null;						// Button for Cancel	
	
	private int	mMode;											// Current Mode
	
	private Intent 	mRecvIntent;								// Received Intent

	private String 	mSiteName;									// Site Name
	private String  mSiteIP;									// Site IP
	private int 	mSitePort;									// Site Port
	private String  mUserID;									// User ID
	private String  mUserPwd;									// User Password
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState)
	{    
        super.onCreate(savedInstanceState);
                
        // The received intent is reused as the result, so any extras the caller sent are returned
        // alongside the edited ones.
        mRecvIntent = getIntent();
        
        mSiteName = mRecvIntent.getStringExtra("site_name");
        if(mSiteName == null)
        {
        	mMode = MODE_ADD;
        }
        else
        {
        	mMode = MODE_MODIFY; 
        }
        
        // If the application is in Modify Mode, gets the rest of the site information.
        if(mMode == MODE_MODIFY)
        {
            mSiteIP = mRecvIntent.getStringExtra("site_ip");        	
            // A missing port extra reads as 0, which is then shown as "0" in the port field.
            mSitePort = mRecvIntent.getIntExtra("site_port", 0);  
            mUserID = mRecvIntent.getStringExtra("user_id");        	
            mUserPwd = mRecvIntent.getStringExtra("user_pwd");  

            // The password is masked in the log.
            Log.i(DEBUG_TAG, "Intent : " + mSiteName + "," + mSiteIP + "," + mSitePort + "," +
            		mUserID + "," + "****");
        }
        
        Log.i(DEBUG_TAG, "[View_SiteInfo] onCreate and then setContentView layout siteinfo");
        
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.siteinfo);
         
        // Editbox for user to input the site name
        mEdit_SiteName = (EditText)findViewById(R.id.edit_sitename);
        // Site names are capped at 12 characters as typed.
        mEdit_SiteName.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(12) });
        
        // Editbox for user to input the ip
        mEdit_SiteIP = (EditText)findViewById(R.id.edit_siteip);
        
        // Editbox for user to input the port
        mEdit_SitePort = (EditText)findViewById(R.id.edit_siteport);
        
        // Editbox for user to input the id
        mEdit_UserID = (EditText)findViewById(R.id.edit_userid);
        
        // Editbox for user to input the password
        mEdit_UserPwd = (EditText)findViewById(R.id.edit_userpwd);
        
        // Register Button
        mLayout_Save = (Button)findViewById(R.id.btn_add_list);		
        
        // Register Cancel
        mLayout_Cancel = (Button)findViewById(R.id.btn_add_cancel);
        
        // Register Button listener
		mLayout_Save.setOnClickListener(click_save);
			
        // Cancel Button listener
		mLayout_Cancel.setOnClickListener(click_cancel);
		
		// If the application is in Modify Mode, set text of each EditTextView
		if(mMode == MODE_MODIFY)
		{
			// The fields are filled only after the views are looked up. In modify mode the name
			// stays editable, so the returned name may differ from the one received.
			mEdit_SiteName.setText(mSiteName);
			mEdit_SiteIP.setText(mSiteIP);
			mEdit_SitePort.setText(Integer.toString(mSitePort));		
			mEdit_UserID.setText(mUserID);		
			mEdit_UserPwd.setText(mUserPwd);		
		}
	}	
	
	// Button Listener for Register
	private View.OnClickListener click_save =
			new View.OnClickListener() {	
				@Override
				public void onClick(View v)
				{
					Log.i(DEBUG_TAG, "mBtn_ActionOK clicked");
					
					mSiteName = mEdit_SiteName.getText().toString();
					Log.i(DEBUG_TAG, "Site Name : " + mSiteName);
					
					mSiteIP = mEdit_SiteIP.getText().toString();
					Log.i(DEBUG_TAG, "Site IP : " + mSiteIP);
					
					// Case of no input for Site Port
					if(mEdit_SitePort.getText().length() == 0)
					{
						mSitePort = 0;
					}
					else
					{
						// Text that is not an int, such as a value above 2147483647, counts as no
						// port.
						try {
							mSitePort = Integer.valueOf(mEdit_SitePort.getText().toString());
						} catch (NumberFormatException e) {
							mSitePort = 0;
						}
					}

					Log.i(DEBUG_TAG, "Site Port : " + mSitePort);

					mUserID = mEdit_UserID.getText().toString();
					Log.i(DEBUG_TAG, "User ID : " + mUserID);
					
					mUserPwd = mEdit_UserPwd.getText().toString();
					Log.i(DEBUG_TAG, "User Pwd : " + "****");
				
					// Name, IP and a nonzero port are required. User ID and password may be empty.
					if(!"".equals(mSiteName) && !"".equals(mSiteIP) && mSitePort != 0)
					{
						mRecvIntent.putExtra("site_name", mSiteName);
						mRecvIntent.putExtra("site_ip", mSiteIP);
						mRecvIntent.putExtra("site_port", mSitePort);
						mRecvIntent.putExtra("user_id", mUserID);
						mRecvIntent.putExtra("user_pwd", mUserPwd);
						
						Log.i(DEBUG_TAG, "Edit : " + mSiteName + "," + mSiteIP + "," + mSitePort + "," +
			            		mUserID + "," + "****");
						
						setResult(RESULT_OK, mRecvIntent);
						finish();
					}
					else
					{
						// The activity stays open so the user can complete the form.
						new AlertDialog.Builder(View_SiteInfo.this)
						.setMessage("There is empty property for registration.")
						.setPositiveButton("OK", null)
						.show();
					}
					
				}
			};
	
	// Button Listener for Cancel button of Registration layout
	private View.OnClickListener click_cancel =
			new View.OnClickListener() {	
				@Override
				public void onClick(View v)
				{
					Log.i(DEBUG_TAG, "[View_SiteInfo] mBtn_ActionCancel clicked");
					// Returns the received intent unchanged together with RESULT_CANCELED.
					setResult(RESULT_CANCELED, mRecvIntent);
					finish();
				}
			}; 
	
	// System Event Handlers
	@Override
	public void onStart() 
	{
		super.onStart();
		Log.i(DEBUG_TAG, "OnStart");
	}

	@Override
	public void onRestart() 
	{
		super.onRestart();
		Log.i(DEBUG_TAG, "onRestart");
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		Log.i(DEBUG_TAG, "onResume");
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		Log.i(DEBUG_TAG, "onPause");
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		Log.i(DEBUG_TAG, "onStop");
	}
	
	/** Called when the activity is destroyed. */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		Log.i(DEBUG_TAG, "[View_SiteInfo] onDestroy");
	} 	
}
