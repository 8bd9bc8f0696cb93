/*
 * Decodes a received video packet body into the channel, type, size, date and time fields, then
 * copies out the picture payload. The header is read as fixed-width fields in order, with
 * ByteArrayUtil doing the multi-byte conversions. Clear releases the payload array.
 */
package com.garrario.mobileviewer;

public class TransportedVideo extends HeaderPacket {
	
    public byte 		_AccessChanelNo;	
	public byte			_VideoType;		
	public short		_VideoWidth;		
    public short		_VideoHeight;		
    
	public int			_VideoTime;		
    public int			_VideoDate;		
    
    public int			_VideoDataLen;		
    public byte			_VideoData[];

    public TransportedVideo() {
    	_AccessChanelNo = -1;	
    	_VideoType = -1;
    	_VideoWidth = 0;		
    	_VideoHeight = 0;
    	_VideoTime = 0;
    	_VideoDate = 0;
    	_VideoDataLen = 0;
	}
    
    @Override
    public boolean ParseData(byte [] PacketData) {
		int pos = 0;
		boolean bRes = false;
		
    	_AccessChanelNo =	PacketData[pos];		pos++;
    	_VideoType  =		PacketData[pos];		pos++;
    	_VideoWidth  =		ByteArrayUtil.byteArrayToShort(PacketData, pos);		pos += 2;
    	_VideoHeight  =		ByteArrayUtil.byteArrayToShort(PacketData, pos);		pos += 2;
		// The date is read before the time, the reverse of the field declaration order.
		_VideoDate =		ByteArrayUtil.byteArrayToInt(PacketData, pos);			pos += 4;
		_VideoTime =		ByteArrayUtil.byteArrayToInt(PacketData, pos);			pos += 4;		
		_VideoDataLen =		ByteArrayUtil.byteArrayToInt(PacketData, pos);			pos += 4;

	    // The declared length counts 11 bytes that are skipped; after the 18-byte header, a length
	    // of 111 needs a packet of at least 129 bytes and copies 100 bytes starting at offset 29.
	    // Otherwise it returns false and leaves _VideoData as it was.
	    if(_VideoDataLen > 11 && _VideoDataLen <= PacketData.length - pos) {
	    	_VideoData = new byte [_VideoDataLen - 11];
	    	System.arraycopy(PacketData, pos + 11, _VideoData, 0, _VideoDataLen - 11);
	    	_VideoDataLen = _VideoDataLen - 11;
	    	bRes = true;
	    }

    	return bRes;
    }
 
    @Override
    public void Clear() {
    	_VideoData = null;
    }
}
