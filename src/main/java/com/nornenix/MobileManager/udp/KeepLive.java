/*
 * Builds the keep-alive datagram. It writes the header, the command and version bytes, the
 * little-endian Language and UnionID shorts and the 8-byte client version, then the IMEI as a
 * length-prefixed string.
 */
package com.nornenix.MobileManager.udp;

public class KeepLive {

	private final UDPHead udpHead = new UDPHead();
	public final byte CMD = (byte)0x50;
	public final byte CMDVer = 0;
	public short Language = 1;
	public short UnionID = 1111;
	public long ClientVersion = 0;
	public StringBufferGet IMEI = new StringBufferGet();

	public int size() {
		// 14 is 2 command bytes, plus 2 + 2 for the shorts, plus 8 for the long. Calling size()
		// before write() also gives an unset IMEI its default buffer.
		return udpHead.size() + 14 + IMEI.size();
	}

	public byte[] toBytes() {
		byte[] buffer = new byte[size()];

		int len = 0;

		for (int i = 0; i < udpHead.size(); i++)
			buffer[len++] = udpHead.toBytes()[i];

		buffer[len++] = CMD;
		buffer[len++] = CMDVer;
		byte[] Language_bytes = BufferTools.ShortToByteArray(Language);
		for (int i = 0; i < Language_bytes.length; i++)
			buffer[len++] = Language_bytes[i];

		byte[] UnionID_bytes = BufferTools.ShortToByteArray(UnionID);
		for (int i = 0; i < UnionID_bytes.length; i++)
			buffer[len++] = UnionID_bytes[i];

		byte[] ClientVersion_bytes = BufferTools.LongToArray(ClientVersion);
		for (int i = 0; i < ClientVersion_bytes.length; i++)
			buffer[len++] = ClientVersion_bytes[i];

		len = IMEI.write(buffer, len);

		return buffer;
	}

}
