package com.nornenix.MobileManager.udp;

/**
 * UDP包头，固定11字节(Response从第11字节读CMD)；内容无从得知，全部置零
 */
public class UDPHead {

	private final byte[] head = new byte[11];

	public int size() {
		return head.length;
	}

	public byte[] toBytes() {
		// Returns the internal array itself; writing to it changes the header.
		return head;
	}
}
