/*
 * Serializes a device-info packet: the header, the command and version bytes, then IMEI, model and
 * OS strings, each as a 2-byte length followed by its bytes.
 */
package com.nornenix.MobileManager.udp;

public class ReportMobileInfo {

	private final UDPHead udpHead = new UDPHead();
	public final byte CMD = (byte)0x51;
	public final byte CMDVer = 0;
	public StringBufferGet IMEI = new StringBufferGet();
	public StringBufferGet Model = new StringBufferGet();
	public StringBufferGet OSAndVersion = new StringBufferGet();

	public int size() {
		// Each string that was never read counts as 60 bytes here, because size() gives it a
		// 58-byte zero buffer.
		return udpHead.size() + 2 + IMEI.size() + Model.size()
				+ OSAndVersion.size();
	}

	public byte[] toBytes() {
		byte[] buffer = new byte[size()];

		int len = 0;

		for (int i = 0; i < udpHead.size(); i++)
			buffer[len++] = udpHead.toBytes()[i];

		buffer[len++] = CMD;
		buffer[len++] = CMDVer;
		len = IMEI.write(buffer, len);
		len = Model.write(buffer, len);
		len = OSAndVersion.write(buffer, len);
		return buffer;
	}
}
