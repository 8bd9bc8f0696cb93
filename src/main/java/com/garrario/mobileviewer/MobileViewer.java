/*
 * Shows the saved sites as a list, backed by one SQLite table, and launches screens to add, edit
 * and connect to them. SiteList_Load rebuilds the in-memory SiteManager and the list adapter from
 * the table. It runs on each resume and after each successful insert, update or delete. Tapping a
 * row copies that site into mCurrSite and opens a reused popup whose connect, modify and delete
 * handlers read mCurrSite. Child screens use request code 1 for add, 2 for modify and 3 for
 * connect, and onActivityResult writes add and modify results back through site_Add or
 * site_Modify.
 */
package com.garrario.mobileviewer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrario.mobileviewer.MobileViewerDB.TableInfo;

public class MobileViewer extends ListActivity {

    /**
     * A fresh connection is taken from this helper for each read or write and closed right after;
     * the helper itself is closed in onDestroy.
     */
    protected MobileViewerDBHelper mDatabase = null;
	public SiteManager mSiteMan = null;
	
	/**
	 * One Site object serves as the selection; taps and results overwrite its fields rather than
	 * replacing it, so the popup handlers read the latest values.
	 */
	private Site mCurrSite = null;
	
	public ListView list_view = null;
	public int ListWd = 0;
	
	private String _CurrSiteName = "";
	private ListView mSiteListView = null;
	private TextView mEmptyView = null;

    private Dialog mDialog = null;
    
	/**
	 * Posting mRefreshList to this handler runs RefreshList on the thread that created the
	 * activity, which is the UI thread that invalidate needs.
	 */
	final Handler mRefreshHandler = new Handler();

	final Runnable mRefreshList = new Runnable() {
		@Override
		public void run() {
			RefreshList();
		}
	};
	
	/**
	 * Only redraws the list; it does not reload rows from the database, which is SiteList_Load's
	 * job.
	 */
	public void RefreshList() {
		getListView().invalidate();
		Log.i("MobileViewer", "RefreshList : getListView().invalidate()" );
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("MobileViewer","onCreate Start" );
		super.onCreate(savedInstanceState);
		
		mDatabase = new MobileViewerDBHelper(getApplicationContext());
		mSiteMan = new SiteManager();
		mSiteMan.initialize();

		mCurrSite = new Site();

		// ListActivity requires this layout to hold a ListView with the id android.R.id.list,
		// which getListView returns next.
		setContentView(R.layout.sitelist);

        mSiteListView = getListView();
		
		// Shown in place of the list when the table is empty; tapping it starts the add screen
		// with request code 1, the same as the Add menu item.
		mEmptyView = (TextView)findViewById(R.id.empty_view);
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("MobileViewer", "mBtn_SiteAdd clicked");
				Intent intent = new Intent(MobileViewer.this, View_SiteInfo.class);
				startActivityForResult(intent, 1);
			}
		});
        
        // One popup is built here and reused for every row tap; onListItemClick retitles it and
        // rebinds its four actions each time.
        mDialog = new Dialog(this);
        mDialog.setContentView(R.layout.popup);

		Log.d("DSY", "onCreate()" );  
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
    
	/**
	 * Dismisses the popup first, then passes the selected site's connection fields, password
	 * included, to the channel list screen under request code 3, for which onActivityResult does
	 * nothing.
	 */
	private View.OnClickListener click_connect = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i("MobileViewer", "mBtn_SiteConn clicked");
            mDialog.dismiss();
			if( mCurrSite != null ) {
				Log.i("MobileViewer", "=> conn Val : " + mCurrSite.m_SiteName + "," + mCurrSite.m_SiteIP 
						+ "," + mCurrSite.m_SitePort  + "," + mCurrSite.m_UserID );
				Intent intent = new Intent(MobileViewer.this, View_Channel_List.class);
				intent.putExtra("site_name", mCurrSite.m_SiteName);
				intent.putExtra("site_ip", mCurrSite.m_SiteIP);
				intent.putExtra("site_port", mCurrSite.m_SitePort);
				intent.putExtra("user_id", mCurrSite.m_UserID  );
				intent.putExtra("user_pwd", mCurrSite.m_UserPwd );
				startActivityForResult(intent, 3);
			}
		}
	
	};
	
	/**
	 * Opens the edit screen prefilled with the selected site under request code 2;
	 * onActivityResult keeps mCurrSite.m_ID, since the edit screen does not return it, to know
	 * which row to update.
	 */
	private View.OnClickListener click_modify = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            mDialog.dismiss();
			if( mCurrSite != null ) {
				Log.i("MobileViewer", "mBtn_SiteMod clicked : " + mCurrSite.m_SiteName);
				Log.i("MobileViewer", "=> mod Val : " + mCurrSite.m_SiteName + "," + mCurrSite.m_SiteIP 
						+ "," + mCurrSite.m_SitePort  + "," + mCurrSite.m_UserID );
				Intent intent = new Intent(MobileViewer.this, View_SiteInfo.class);
				intent.putExtra("site_name", mCurrSite.m_SiteName);
				intent.putExtra("site_ip", mCurrSite.m_SiteIP);
				intent.putExtra("site_port", mCurrSite.m_SitePort);
				intent.putExtra("user_id", mCurrSite.m_UserID);
				intent.putExtra("user_pwd", mCurrSite.m_UserPwd);
				startActivityForResult(intent, 2);
			}
		}
	
	};
	
	/**
	 * Asks for confirmation before deleting by mCurrSite.m_ID; if the reload leaves no sites,
	 * mCurrSite is blanked, otherwise only _CurrSiteName is reset.
	 */
	private View.OnClickListener click_delete = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i("MobileViewer", "mBtn_SiteDel clicked");
            mDialog.dismiss();
			if( mCurrSite != null ) {
				new AlertDialog.Builder(MobileViewer.this)
				.setMessage("Are you sure to delete this site info?")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						site_Delete(mCurrSite.m_ID);
						SiteList_Load();
						if( mSiteMan.getSiteCnt() == 0 ) {
							mCurrSite.m_ID = 0;
							mCurrSite.m_SiteName = "";
							mCurrSite.m_SiteIP = "";
							mCurrSite.m_SitePort = 0;
							mCurrSite.m_UserID = "";
							mCurrSite.m_UserPwd = "";
						} else {
							_CurrSiteName = "";
						}
					}
				})
				.setNegativeButton("NO", null)
				.show();
			}
		}
	
	};
	
	private View.OnClickListener click_cancel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            mDialog.dismiss();
		}
	
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Group Menu.FIRST with item id 0, which onOptionsItemSelected maps to the add screen.
		menu.add(Menu.FIRST, 0, 0, "Add").setIcon(android.R.drawable.ic_menu_add);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i("MobileViewer", "onOptionsItemSelected ==> " + item.getItemId());
		
		int item_id = item.getItemId();
		// Item ids map to actions: 0 add (request 1), 1 modify (request 2), 2 delete, 3 connect
		// (request 3).
		switch(item_id) {
		  case 0:
			  Log.i("MobileViewer", "mBtn_SiteAdd clicked");
			  Intent intent = new Intent(this, View_SiteInfo.class);
			  startActivityForResult(intent, 1);
			  break;
		  case 1:
				if( mCurrSite != null ) {
					Log.i("MobileViewer", "mBtn_SiteMod clicked : " + mCurrSite.m_SiteName);
					Log.i("MobileViewer", "=> mod Val : " + mCurrSite.m_SiteName + "," + mCurrSite.m_SiteIP 
							+ "," + mCurrSite.m_SitePort  + "," + mCurrSite.m_UserID );
					intent = new Intent(this, View_SiteInfo.class);
					intent.putExtra("site_name", mCurrSite.m_SiteName);
					intent.putExtra("site_ip", mCurrSite.m_SiteIP);
					intent.putExtra("site_port", mCurrSite.m_SitePort);
					intent.putExtra("user_id", mCurrSite.m_UserID);
					intent.putExtra("user_pwd", mCurrSite.m_UserPwd);
					startActivityForResult(intent, 2);
				}
			  break;
		  case 2:
			  	Log.i("MobileViewer", "mBtn_SiteDel clicked");
				if( mCurrSite != null ) {
				new AlertDialog.Builder(this)
					.setMessage("Are you sure to delete this site info?")
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						site_Delete(mCurrSite.m_ID);
						SiteList_Load();
						if( mSiteMan.getSiteCnt() == 0 ) {
							mCurrSite.m_ID = 0;
							mCurrSite.m_SiteName = "";
							mCurrSite.m_SiteIP = "";
							mCurrSite.m_SitePort = 0;
							mCurrSite.m_UserID = "";
							mCurrSite.m_UserPwd = "";
						} else {
							_CurrSiteName = "";
						}
					}
				})
				.setNegativeButton("NO", null)
				.show();
				}
			  break;
		  case 3:
			  	Log.i("MobileViewer", "mBtn_SiteConn clicked");
				if( mCurrSite != null ) {
					Log.i("MobileViewer", "=> conn Val : " + mCurrSite.m_SiteName + "," + mCurrSite.m_SiteIP 
							+ "," + mCurrSite.m_SitePort  + "," + mCurrSite.m_UserID );
					intent = new Intent(this, View_Channel.class);
					intent.putExtra("site_name", mCurrSite.m_SiteName);
					intent.putExtra("site_ip", mCurrSite.m_SiteIP);
					intent.putExtra("site_port", mCurrSite.m_SitePort);
					intent.putExtra("user_id", mCurrSite.m_UserID  );
					intent.putExtra("user_pwd", mCurrSite.m_UserPwd );
					startActivityForResult(intent, 3);
				}
			  break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onListItemClick (ListView l, View v, int position, long id)
    {
        Log.i("MobileViewer", "onListItemClick pos: " + position + " , id: " + id + " : " + v.getId());
        
        // The cast relies on each row being a bare TextView, as the ArrayAdapter inflates it from
        // R.layout.textview in SiteList_Load.
        TextView sel_tv = (TextView)v;
        
        String site_name = sel_tv.getText().toString();
        
        // The site is found by its displayed name, so names must be unique; the add and modify paths
        // refuse duplicates. With no match the previous selection stays.
        Site tSite = mSiteMan.getSiteByName(site_name);
        if (tSite != null) {
        	// Fields are copied into the existing mCurrSite instead of keeping tSite, so the
        	// object the popup handlers read stays the same.
        	mCurrSite.m_ID = tSite.m_ID;
        	mCurrSite.m_SiteName = tSite.m_SiteName;
        	mCurrSite.m_SiteIP = tSite.m_SiteIP;
        	mCurrSite.m_SitePort = tSite.m_SitePort;
        	mCurrSite.m_UserID = tSite.m_UserID;
        	mCurrSite.m_UserPwd = tSite.m_UserPwd;
            Log.i("MobileViewer", "==> Click Val : " + mCurrSite.m_SiteName + "," + mCurrSite.m_SiteIP 
            		+ "," + mCurrSite.m_SitePort  + "," + mCurrSite.m_UserID );
        }
        
        mDialog.setTitle(mCurrSite.m_SiteName);
      TextView view_connect = (TextView) mDialog.findViewById(R.id.connect);
      TextView view_modify = (TextView) mDialog.findViewById(R.id.modify);
      TextView view_delete = (TextView) mDialog.findViewById(R.id.delete);
      TextView view_cancel = (TextView) mDialog.findViewById(R.id.cancel);
      // Setting a listener replaces the earlier one on that view, so rebinding on every tap does
      // not stack handlers.
      view_connect.setOnClickListener(click_connect);
      view_modify.setOnClickListener(click_modify);
      view_delete.setOnClickListener(click_delete);
      view_cancel.setOnClickListener(click_cancel);

      mDialog.show();

    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled child screens change nothing; only add (1) and modify (2) results are applied.
		if( resultCode == RESULT_OK ) {
			if( (requestCode == 1) || (requestCode == 2) ) {
				// mCurrSite takes the returned values before the checks below, so it holds them
				// even when the add or modify is refused.
				mCurrSite.m_SiteName = data.getStringExtra("site_name");
				mCurrSite.m_SiteIP = data.getStringExtra("site_ip");
				// A missing port extra yields 0.
				mCurrSite.m_SitePort = data.getIntExtra("site_port", 0);
				mCurrSite.m_UserID = data.getStringExtra("user_id");
				mCurrSite.m_UserPwd = data.getStringExtra("user_pwd");
				Log.i("MobileViewer", "Return Intent : " + mCurrSite.m_SiteName + "," + mCurrSite.m_SiteIP 
						+ "," + mCurrSite.m_SitePort + "," + mCurrSite.m_UserID);
				if( requestCode == 1 ) {
					Log.i("MobileViewer", "Add Result Detect");
		    		// A new name is refused when any loaded site already has it, since rows are
		    		// looked up by their displayed name.
		    		Site tSite = mSiteMan.getSiteByName(mCurrSite.m_SiteName);
		    		if (tSite == null) {
		    			site_Add(mCurrSite.m_SiteName, mCurrSite.m_SiteIP, mCurrSite.m_SitePort, mCurrSite.m_UserID, mCurrSite.m_UserPwd);
		    		} else {
		       			new AlertDialog.Builder(this)
						.setMessage("The Site already exist.")
						.setPositiveButton("OK", null)
						.show();
		    		}
				} else if( requestCode == 2 ) {
					Log.i("MobileViewer", "Modify Result Detect");
					// A new name must not be another site's either.
					Site tSite = mSiteMan.getSiteByName(mCurrSite.m_SiteName);
					// Example: editing site 4 named Home and keeping Home finds site 4 itself and
					// is saved; renaming it to a name held by site 7 finds site 7 and shows the
					// alert instead.
					if (tSite == null || tSite.m_ID == mCurrSite.m_ID) {
						site_Modify(mCurrSite.m_ID, mCurrSite.m_SiteName, mCurrSite.m_SiteIP, mCurrSite.m_SitePort, mCurrSite.m_UserID, mCurrSite.m_UserPwd);
					} else {
						new AlertDialog.Builder(this)
						.setMessage("The Site already exist.")
						.setPositiveButton("OK", null)
						.show();
					}
				}
				_CurrSiteName = mCurrSite.m_SiteName;
				Log.i("MobileViewer", "Modify End" );
			}
		}
	}

	/**
	 * Clears SiteManager, reads all rows in _ID order, adds each as a Site and swaps in a new
	 * adapter. An empty table hides the list and shows the empty view, leaving the previous
	 * adapter in place but hidden.
	 */
	public void SiteList_Load() {
		mSiteMan.siteDeleteAll();

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(MobileViewerDB.TableInfo.TABLE_NAME);

		SQLiteDatabase db = mDatabase.getReadableDatabase();
		String asColumnsToReturn[] = { TableInfo.TABLE_NAME + "." + TableInfo._ID, 
				TableInfo.TABLE_NAME + "." + TableInfo.TITLE_SITE_NAME, 
				TableInfo.TABLE_NAME + "." + TableInfo.TITLE_SITE_IP,
				TableInfo.TABLE_NAME + "." + TableInfo.TITLE_SITE_PORT,
				TableInfo.TABLE_NAME + "." + TableInfo.TITLE_USER_ID ,
				TableInfo.TABLE_NAME + "." + TableInfo.TITLE_USER_PWD };

		Cursor c = queryBuilder.query(db, asColumnsToReturn, null, null, null, null, TableInfo.DEFAULT_SORT_ORDER);

		// moveToFirst is false for an empty result, which picks the empty-view branch.
		if( c.moveToFirst() ) {
			int site_cnt = c.getCount();

			// Walks exactly getCount rows, advancing the cursor after each; three rows with ids 1,
			// 2 and 5 become three Sites in that order.
			for(int i = 0; i < site_cnt; i++) {
				Site site = new Site( );
				site.m_ID = c.getInt(c.getColumnIndex(TableInfo._ID));
				site.m_SiteName = c.getString(c.getColumnIndex(TableInfo.TITLE_SITE_NAME));
				site.m_SiteIP = c.getString(c.getColumnIndex(TableInfo.TITLE_SITE_IP));
				site.m_SitePort = c.getInt(c.getColumnIndex(TableInfo.TITLE_SITE_PORT));
				site.m_UserID = c.getString(c.getColumnIndex(TableInfo.TITLE_USER_ID));
				site.m_UserPwd = c.getString(c.getColumnIndex(TableInfo.TITLE_USER_PWD));
						
				Log.i("MobileViewer", "Site Info : " + site.m_ID + ", " + site.m_SiteName );
				
				mSiteMan.siteAdd(site);

				c.moveToNext();
			}

			// The array is sized to the row count and handed to mSiteMan.setName before it becomes
			// the adapter's data, so the rows show what that call writes into it.
			String[] items = new String[site_cnt];
			mSiteMan.setName(items);
			
			Log.i("MobileViewer", "List Cnt " + site_cnt);
			
		    mSiteListView.setVisibility(View.VISIBLE);
		    mEmptyView.setVisibility(View.GONE);
			setListAdapter(new ArrayAdapter<String>(this, R.layout.textview, items));
			
		} else {
			Log.i("MobileViewer", "There is no data" );
		    mSiteListView.setVisibility(View.GONE);
		    mEmptyView.setVisibility(View.VISIBLE);
		}
		

		// The cursor is closed before the database it reads from.
		c.close();
		db.close();

	}
	
	public void SiteList_Save() {
		Log.i("MobileViewer", "don't have to save in Database Engine" );
	}

	/**
	 * Deletes only when SiteManager has the id loaded; a successful delete reloads the list
	 * itself.
	 */
	public void site_Delete( int site_id ) {
		
		Site site = mSiteMan.getSite(site_id);

		if( site != null ) {			

	        int del_res = 0;

			SQLiteDatabase db = mDatabase.getWritableDatabase();
			// delete returns the number of rows removed, so 0 means no row had that _ID.
			del_res = db.delete( 
					TableInfo.TABLE_NAME, 
					TableInfo._ID + "=?", 
					new String[] { Integer.toString(site.m_ID) }
					);
			db.close( );
			
			if (del_res > 0) {
				Log.i("MobileViewer", "in SiteDelete , deletion success ");
				SiteList_Load();
			} else {
				Log.i("MobileViewer", "in SiteDelete , deletion Fail ");
			}

		} else {
			Log.i("MobileViewer", "in SiteList , cannot find site " + site_id);
		}
	}

	/**
	 * A null WHERE clause removes every row and returns their count; on an already empty table the
	 * count is 0 and the fail branch logs without a reload.
	 */
	public void site_DeleteAll( ) {

        int del_res = 0;

		SQLiteDatabase db = mDatabase.getWritableDatabase();
		del_res = db.delete( 
				TableInfo.TABLE_NAME, 
				null,
				null
				);
		db.close( );

		if (del_res > 0) {
			Log.i("MobileViewer", "SiteDeleteAll success");
			SiteList_Load();
		} else {
			Log.i("MobileViewer", "SiteDeleteAll Fail");
		}

	}

	public void site_Add(String site_name, String site_ip, int site_port, String user_id, String user_pwd) {
			ContentValues values = new ContentValues();
			
			values.put(TableInfo.TITLE_SITE_NAME, site_name );
			values.put(TableInfo.TITLE_SITE_IP, site_ip );
			// The port goes in as text; the column's INTEGER affinity in SQLite stores a numeric
			// string such as 8080 as an integer.
			values.put(TableInfo.TITLE_SITE_PORT, Integer.toString(site_port) );
			values.put(TableInfo.TITLE_USER_ID, user_id );
			values.put(TableInfo.TITLE_USER_PWD, user_pwd );
	
	        long ins_res = 0;
	
			SQLiteDatabase db = mDatabase.getWritableDatabase();
			// insert returns the new row id, or -1 on error, hence the >= 0 test.
			ins_res = db.insert( TableInfo.TABLE_NAME, null, values );
			db.close();
	
			if (ins_res >= 0) {
				Log.i("MobileViewer", "Site Add Success" );
				Log.i("MobileViewer", "Addval : " + site_name + "," + site_ip 
						+ "," + site_port  + "," + user_id );
				SiteList_Load();
			} else {
				Log.i("MobileViewer", "Site Add Fail");
			}
	}

	public void site_Modify(int site_id, String site_name, String site_ip, int site_port, String user_id, String user_pwd) {
		ContentValues values = new ContentValues();
		
		values.put(TableInfo.TITLE_SITE_NAME, site_name );
		values.put(TableInfo.TITLE_SITE_IP, site_ip );
		values.put(TableInfo.TITLE_SITE_PORT, site_port );
		values.put(TableInfo.TITLE_USER_ID, user_id );
		values.put(TableInfo.TITLE_USER_PWD, user_pwd );

        int mod_res = 0;

		SQLiteDatabase db = mDatabase.getWritableDatabase();
		// Targets the row by _ID, so the name can change here; update returns the rows changed, 0
		// if the id no longer exists.
		mod_res = db.update(
				TableInfo.TABLE_NAME, 
				values, 
				TableInfo._ID + "=?", 
				new String[] { Integer.toString(site_id) }
				);
		db.close( );

		if( mod_res > 0 ) {
			Log.i("MobileViewer", "Site Modify Success" );
			SiteList_Load();
		} else {
			Log.i("MobileViewer", "Site Modify Fail");
		}
		
	}
	
	@Override
    public void onStart() {
        super.onStart();
    	Log.i("MobileViewer", "OnStart");
    }
	
	@Override
    public void onRestart() {
        super.onRestart();
    	Log.i("MobileViewer", "onRestart");
    }

	@Override
	public void onResume() {
		super.onResume();
		Log.i("MobileViewer", "onResume");
		
		Log.d("DSY", "onWindowFocusChanged" );  
		// getWidth gives the last laid-out width, which is 0 until the list has been laid out
		// once.
		list_view = getListView();
		Log.i("MobileViewer", "[SiteList] onWindowFocusChanged" );
		if(list_view == null){
			ListWd = 0;
		} else {
			ListWd = list_view.getWidth();   
		}
		Log.i("MobileViewer", "[Site List] List Wd = " + ListWd);
		// Reloading here refreshes the list on first start and after every return from a child
		// screen.
		SiteList_Load();

	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		Log.i("MobileViewer", "onRestoreInstanceState");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("MobileViewer", "onPause");
	}

	@Override
    public void onStop() {
        super.onStop();
    	Log.i("MobileViewer", "onStop");
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("MobileViewer", "onDestroy");
		// A dialog still showing when its activity is destroyed is reported by Android as a leaked
		// window.
		mDialog.dismiss();
		SiteList_Save();

		// Clears the in-memory sites and drops mCurrSite; the stored rows stay in the database.
		mSiteMan.siteDeleteAll();
		if( mCurrSite != null ) {
			mCurrSite = null;
		}
		
		if( mDatabase != null ) {
			mDatabase.close( );
		}
	}

	public static final String DEBUG_TAG = "MobileViewer";
	
}
