/*
 * Opens, and on first use creates, the app's SQLite database file holding the one site table
 * described by MobileViewerDB.TableInfo. SQLiteOpenHelper calls onCreate only when the file has no
 * schema yet, and compares DATABASE_VERSION on each open to decide whether onUpgrade runs.
 */
package com.garrario.mobileviewer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class MobileViewerDBHelper extends SQLiteOpenHelper {

	// Create table statement
	private static final String SQL_CREATE_SITELIST =
		    "CREATE TABLE " + MobileViewerDB.TableInfo.TABLE_NAME + " (" +
		    		MobileViewerDB.TableInfo._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +     
		    		MobileViewerDB.TableInfo.TITLE_SITE_NAME + " TEXT ," +
		    		MobileViewerDB.TableInfo.TITLE_SITE_IP + " TEXT ," +
		    		MobileViewerDB.TableInfo.TITLE_SITE_PORT + " INTEGER ," +
		    		MobileViewerDB.TableInfo.TITLE_USER_ID + " TEXT ," +
		    		MobileViewerDB.TableInfo.TITLE_USER_PWD + " TEXT" +
		    		");";

	// Database version & name
	// Increment the database version, when change database schema
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "stlMobileViewer.db";
    
    MobileViewerDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * _id is INTEGER PRIMARY KEY AUTOINCREMENT, so ids of deleted sites are not reused.
     */
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL(SQL_CREATE_SITELIST);
        Log.i(DEBUG_TAG, "onCreate db");
    }
    
    /**
     * Only logs, so raising DATABASE_VERSION alone leaves the existing table unchanged.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// In this version, don't have to call drop table statement
    	Log.i(DEBUG_TAG, "onUpgrade");
    }
    
    public void onOpen(SQLiteDatabase db) {
    	super.onOpen(db);
        Log.i(DEBUG_TAG, "onOpen db");
    }
    
    public static final String DEBUG_TAG = "MobileViewerDBHelper";
	
}
