package stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's UDP keep-alive server (udp.vendor.example:8500). It decodes each
 * KeepLive packet (11-byte header, CMD 0x50, CMDVer, Language u16, UnionID u16, ClientVersion
 * u64, IMEI as u16 length + UTF-8; little-endian) and acks with the header and CMD 0x51.
 * With {@link #silent} set it keeps the packets but sends no ack.
 */
public class KeepAliveServer implements Runnable {
	private static KeepAliveServer instance;
	public volatile boolean silent;
	/** One decoded packet: {language, unionId, clientVersion, imei}. */
	public final List<Object[]> received = Collections.synchronizedList(new ArrayList<Object[]>());
	private final DatagramSocket socket;

	private KeepAliveServer() throws IOException {
		socket = new DatagramSocket(8500, InetAddress.getByName("127.0.0.1"));
	}

	public static synchronized KeepAliveServer start() throws IOException {
		if (instance == null) {
			instance = new KeepAliveServer();
			Thread thread = new Thread(instance);
			thread.setDaemon(true);
			thread.start();
		}
		instance.silent = false;
		instance.received.clear();
		return instance;
	}

	public void run() {
		byte[] buf = new byte[2048];
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				ByteBuffer b = ByteBuffer.wrap(p.getData(), 0, p.getLength()).order(ByteOrder.LITTLE_ENDIAN);
				if (p.getLength() < 27 || b.get(11) != 0x50) continue;
				b.position(13);
				short language = b.getShort(), union = b.getShort();
				long version = b.getLong();
				byte[] imei = new byte[b.getShort()];
				b.get(imei);
				received.add(new Object[] {language, union, version, new String(imei, "UTF-8")});
				if (silent) continue;
				byte[] ack = new byte[13];
				System.arraycopy(p.getData(), 0, ack, 0, 11);
				ack[11] = 0x51;
				socket.send(new DatagramPacket(ack, ack.length, p.getSocketAddress()));
			} catch (Exception e) {
				if (socket.isClosed()) return;
			}
		}
	}
}
