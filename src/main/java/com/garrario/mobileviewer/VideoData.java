/*
 * Plain holder for a payload, its length, and date and time values.
 */
package com.garrario.mobileviewer;

public class VideoData {
	public int	_len;
	public byte [] _data;
	public int 	_VideoDate;
	public int	_VideoTime;
}
