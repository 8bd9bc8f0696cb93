/*
 * Holds an in-memory list of Site entries that callers add, delete and look up by m_ID, by
 * m_SiteName or by list position. initialize must run before any other method, because _list
 * starts null and the methods synchronize on it or read it directly. Most methods lock the list
 * itself, so concurrent callers see a consistent size and contents. Lookups scan in insertion
 * order and return the first match, or null when nothing matches.
 */
package com.garrario.mobileviewer;

import android.util.Log;

import java.util.ArrayList;

public class SiteManager {
    public static final String DEBUG_TAG = "SiteManager";
	/**
	 * Doubles as the lock object for every synchronized block below, so replacing it after
	 * initialize would let threads lock different objects.
	 */
	protected ArrayList<Site> _list = null;	// site list
	
	public void initialize() throws NullPointerException {
		_list = new ArrayList<Site>();
		
	}
	
	public int getSiteCnt() throws ArrayIndexOutOfBoundsException, NullPointerException {
		int cnt = 0;
        synchronized(_list) {
        	cnt = _list.size();
        }	        	
		return cnt;
	}
	
	public void siteAdd(Site entry) throws ArrayIndexOutOfBoundsException, NullPointerException {
        synchronized(_list) {
        	_list.add(entry);
        }			
	}
	

	public void siteDelete(int ID) throws ArrayIndexOutOfBoundsException, NullPointerException {
        synchronized(_list) {
        	Site entry = null;

    		// getSiteCnt locks the same list again, which is allowed because Java monitors are
    		// reentrant; the break after removal stops the loop from indexing past the shortened
    		// list.
    		int site_cnt = getSiteCnt();            			
    		for (int i = 0; i < site_cnt; i++) {
    			entry = _list.get(i);
    			if(entry.m_ID == ID) {
    				Log.i(DEBUG_TAG, "Delete Site : " + entry.m_ID + "," + entry.m_SiteName);
    				_list.remove(i);
    				break;
    			}
    		}    		
        }			
	}
		
    public void siteDeleteAll() throws ArrayIndexOutOfBoundsException, NullPointerException {        	
        synchronized(_list) {        		
        	Site entry = null;

    		int site_cnt = getSiteCnt();            			
    		for (int i = 0; i < site_cnt; i++) {
    			entry = _list.get(i);

    		}         		
        	_list.clear();
        }
    }
	/**
	 * Copies each site name into the caller's array by position; for example, 3 sites and an array
	 * of length 5 fill slots 0 to 2 and leave 3 and 4 untouched.
	 */
	public void setName(Object[] name_list) throws ArrayIndexOutOfBoundsException {
		if(name_list == null)
			throw new ArrayIndexOutOfBoundsException();
		
		if(name_list.length < _list.size())
			throw new ArrayIndexOutOfBoundsException();

		// site list	
        synchronized(_list) {
        	Site entry = null;

    		int site_cnt = _list.size();        			
    		for (int i = 0; i < site_cnt; i++) {
    			entry = _list.get(i);
    			name_list[i] = entry.m_SiteName;
    		}
        }
	}
	
	/**
	 * Returns null rather than throwing when the list is empty.
	 */
	public Site getFirstSite() throws ArrayIndexOutOfBoundsException, NullPointerException {
		Site site = null;
        synchronized(_list) {
        	if(_list.size() > 0) {
        		site = _list.get(0);
        	}
        }			
		return site;
	}	
	
	public Site getSite(int ID) throws ArrayIndexOutOfBoundsException, NullPointerException {
        synchronized(_list) {
        	Site entry = null;
        	boolean bFind = false;
        	
       		int site_cnt = _list.size();        			
       		for (int i = 0; i < site_cnt; i++) {
       			entry = _list.get(i);
       			if(entry.m_ID == ID) {
       				bFind = true;
       				break;
       			}
       		}
       		
       		// Without this reset a failed search would return the last entry scanned, since entry
       		// keeps the last element read.
       		if(!bFind) {
       			entry = null;
       		}
       		
       		return entry;
       		
        }		
	}	
    
    /**
     * Takes no lock, and a position outside 0 to size minus 1 makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public Site getSiteObject(int listPosition) {
        return _list.get(listPosition);
    }
    
	public Site getSiteByName(String siteName) throws ArrayIndexOutOfBoundsException, NullPointerException {
		try {
	        synchronized(_list) {
	        	Site entry = null;
	        	boolean bFind = false;
	        	
	       		int site_cnt = _list.size();        			
	       		for (int i = 0; i < site_cnt; i++) {
	       			entry = _list.get(i);
	       			// A null siteName simply never matches, while a site with a null m_SiteName
	       			// raises NullPointerException, which the catch below turns into a null result.
	       			if(entry.m_SiteName.equals(siteName)) {
	       				bFind = true;
	       				break;
	       			}
	       		}
	       		
	       		if(!bFind) {
	       			entry = null;
	       		}
	       		
	       		return entry;
	       		
	        }
		} catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
			return null;
		}
	}
}
