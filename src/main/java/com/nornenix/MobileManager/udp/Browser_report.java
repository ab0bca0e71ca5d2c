/*
 * Serializes a browser-report packet: the UDP header bytes, then the command and version bytes,
 * then the clicked link as a length-prefixed string. toBytes() calls size() first, which also
 * gives an unset link its default buffer.
 */
package com.nornenix.MobileManager.udp;

public class Browser_report {

	private final UDPHead udpHead = new UDPHead();
	public final byte CMD = (byte)0x50;
	public final byte CMDVer = 0;
	public StringBufferGet which_Link = new StringBufferGet();//点的那个连接

	public int size() {
		return udpHead.size() + 14 + which_Link.size();
	}

	public byte[] toBytes() {
		byte[] buffer = new byte[size()];

		int len = 0;

		for (int i = 0; i < udpHead.size(); i++)
			buffer[len++] = udpHead.toBytes()[i];

		buffer[len++] = CMD;
		buffer[len++] = CMDVer;
		len = which_Link.write(buffer, len);
		return buffer;
	}
}
