package com.garrario.mobileviewer;

/**
 * The protocol version has the same four-byte body as the OS version.
 */
public class Cmd_Ans_ProtoVer extends Cmd_Ans_OSInfo {
}
