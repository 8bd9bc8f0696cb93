/*
 * Holds the integer identifiers of protocol messages, one per request and answer type. Each answer
 * keeps its request's low 24 bits and swaps the top byte 0x0B for 0xAB; for example ID_REQ_LOGIN
 * 0x0B010001 pairs with ID_ANS_LOGIN 0xAB010001.
 */
package com.garrario.mobileviewer;

public class PacketIdentifier {

	public static final int ID_REQ_HEARTBEAT          = 0x0B000000;
	public static final int ID_REQ_HWINFO             = 0x0B000001;
	public static final int ID_REQ_OSINFO             = 0x0B000002;
	public static final int ID_REQ_PROTO_VER          = 0x0B000003;
	
	// Request Challen Open Close
	public static final int ID_REQ_LOGIN              = 0x0B010001;
	public static final int ID_REQ_LOGOUT             = 0x0B010002;
	public static final int ID_REQ_OPENCHANNEL        = 0x0B010003;
	public static final int ID_REQ_CLOSECHANNEL       = 0x0B010004;
	
	// Request PTZ
	public static final int ID_REQ_CONTROL_PTZ        = 0x0B030001;
	public static final int ID_REQ_PTZ_OSD_MENU       = 0x0B030002;
	
	// Request preset set/run
	public static final int ID_REQ_PRESET_SET        = 0x0B030005;
	public static final int ID_REQ_PRESET_RUN        = 0x0B030007;



	/**
	 * These values exceed Integer.MAX_VALUE as hex literals, so every 0xAB constant is negative in
	 * Java; compare them with ==, and mask with 0xFFFFFFFFL when widening to long.
	 */
	public static final int ID_ANS_HEARTBEAT         = 0xAB000000;
	public static final int ID_ANS_HWINFO            = 0xAB000001;
	public static final int ID_ANS_OSINFO            = 0xAB000002;
	public static final int ID_ANS_PROTO_VER         = 0xAB000003;
	
	// Answer Challen Open Close
	public static final int ID_ANS_LOGIN             = 0xAB010001;
	public static final int ID_ANS_LOGOUT            = 0xAB010002;
	public static final int ID_ANS_OPENCHANNEL       = 0xAB010003;
	public static final int ID_ANS_CLOSECHANNEL      = 0xAB010004;
	
	// Answer PTZ 
	public static final int ID_ANS_CONTROL_PTZ       = 0xAB030001;
	public static final int ID_ANS_PTZ_OSD_MENU      = 0xAB030002;
	
	// ANSWER preset set/run
	public static final int ID_ANS_PRESET_SET        = 0xAB030005;
	public static final int ID_ANS_PRESET_RUN        = 0xAB030007;

	/**
	 * The only identifier here with no request counterpart.
	 */
	public static final int ID_TRANSPORTEDVIDEO      = 0xAB020001;	
}
