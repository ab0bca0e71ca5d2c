/*
 * Parses a server reply by taking the command and version bytes from fixed offsets 11 and 12. The
 * header field is not filled from the buffer.
 */
package com.nornenix.MobileManager.udp;

public class Response {

	public byte CMD;
	public byte CMDVer;

	private UDPHead udpHead = new UDPHead();

	public int size() {
		return udpHead.size() + 2;
	}

	public static Response get(byte[] buffer) {

		Response resp = new Response();

		// A buffer shorter than 13 bytes throws ArrayIndexOutOfBoundsException.
		int len = 11;
		resp.CMD = buffer[len++];
		resp.CMDVer = buffer[len++];
		return resp;
	}

}
