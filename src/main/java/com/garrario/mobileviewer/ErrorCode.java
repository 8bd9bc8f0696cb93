package com.garrario.mobileviewer;

import android.util.Log;

/**
 * Turns an answer's result code into its message. Called on the receive thread, after the state
 * label's state is set, so it only logs.
 */
public class ErrorCode {
	public static final String DEBUG_TAG = "ErrorCode";

	public String ShowMessage(int result) {
		String message;
		switch(result) {
		case 0xF0010001:
			message = "Unregistered User";
			break;
		case 0xF0010003:
			message = "Wrong Password";
			break;
		case 0xF0030001:
		case 0xF0030002:
		case 0xF0030003:
			message = "No Camera";
			break;
		case 0xF00B0003:
			message = "CH OverFlow";
			break;
		default:
			message = "Unknown Error";
			break;
		}
		Log.i(DEBUG_TAG, message + " (0x" + Integer.toHexString(result) + ")");
		return message;
	}
}
