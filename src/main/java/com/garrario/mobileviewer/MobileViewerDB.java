package com.garrario.mobileviewer;

import android.provider.BaseColumns;

public final class MobileViewerDB {

	// To prevent someone from accidentally instantiating the contract class,
	// give it an empty constructor.
    private MobileViewerDB() {
    }
    
    /* Inner class that defines the table contents */
    public static final class TableInfo implements BaseColumns {
    	private TableInfo() {
    	}

    	// TABLE NAME
    	// _ID ==> primary key auto incremental
        public static final String TABLE_NAME = "tbl_site";
        public static final String TITLE_SITE_NAME = "site_name";
        public static final String TITLE_SITE_IP = "site_ip";
        public static final String TITLE_SITE_PORT = "site_port";
        public static final String TITLE_USER_ID = "user_id";
        public static final String TITLE_USER_PWD = "user_pwd";
        /**
         * SQLite column names ignore case, so "_ID" matches BaseColumns' "_id"; with AUTOINCREMENT
         * ids this is insertion order.
         */
        public static final String DEFAULT_SORT_ORDER = "_ID ASC";
    }

}
