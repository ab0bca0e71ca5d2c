/*
 * Holds one string field as bytes. It moves the field into and out of packets as a 2-byte
 * little-endian length followed by the bytes.
 */
package com.nornenix.MobileManager.udp;

public class StringBufferGet {

	private byte[] buffer;

	public int size() {
		// An unset field is sized as 58 zero bytes. The packet classes call size() before write(),
		// and write() needs a non-null buffer.
		if (buffer == null)
			buffer = new byte[58];

		return 2 + this.buffer.length;
	}

	@Override
	public String toString() {
		return BufferTools.ByteArrayToString(buffer);
	}

	public void read(byte[] sourceBuffer, int startIndex) {

		short iLen = BufferTools.ByteArrayToShort(sourceBuffer, startIndex);

		startIndex += 2;

		if (iLen > 0) {
			buffer = new byte[iLen];

			// Copying stops at the end of the source, so a length larger than the available data
			// leaves the tail zero. A zero or negative length gives an empty field.
			for (int i = 0, j = startIndex; i < iLen && j < sourceBuffer.length; i++, j++) {
				buffer[i] = sourceBuffer[j];
			}

		} else {
			buffer = new byte[0];
		}
	}

	public void read(String str) {
		if (str == "") {
			buffer = new byte[0];
		} else {
			buffer = BufferTools.StringToByteArray(str);
		}

	}

	public int write(byte[] desBuffer, int startIndex) {
		// Returns the offset just past the written bytes. It returns -1 without writing when the
		// data is longer than the room left.
		if (buffer.length <= desBuffer.length - startIndex) {

			byte[] byeShort = BufferTools
					.ShortToByteArray((short) buffer.length);
			desBuffer[startIndex++] = byeShort[0];
			desBuffer[startIndex++] = byeShort[1];
		} else {
			return -1;
		}

		for (int i = 0; i < buffer.length; i++) {
			desBuffer[startIndex++] = buffer[i];
		}

		return startIndex;
	}

}
