package com.garrario.mobileviewer;

public class Site {
	public int m_ID = -1;
    // order
    public String m_SiteName = "";      // name
    public String m_SiteIP = "";		// ip
    public int m_SitePort = 0;             // port
    public String m_UserID = "";          // user id
    public String m_UserPwd = "";       	// user pwd
}
