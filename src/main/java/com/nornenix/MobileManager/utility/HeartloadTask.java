/*
 * Timer job that sends a UDP keep-alive packet built from device details, the app version and the
 * union code, retrying on a background thread until the server answers. run() rebuilds the packet
 * into KeepLiveBuffer on every tick, replacing the value passed to the constructor. It hands the
 * packet to doKeepLive only when the network check passes, and doSend performs a single
 * send-and-wait exchange.
 */
package com.nornenix.MobileManager.utility;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nornenix.MobileManager.udp.KeepLive;
import com.nornenix.MobileManager.udp.Response;
import com.nornenix.MobileManager.vo.DeviceMsg;
import com.nornenix.MobileManager.web.IsNetOpen;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.TimerTask;

public class HeartloadTask extends TimerTask {

	private DatagramSocket ds;
	private TelephonyManager tm;
	private Context context;
	private String IP = "203.0.113.149";
	private final String SERVERIP = "udp.vendor.example";
	/**
	 * Packets are sent to this remote port. doKeepLive reads replies on local port 8501, which is
	 * bound anew for each attempt.
	 */
	private final int SERVERPORT = 8500;
	byte[] KeepLiveBuffer;

	public HeartloadTask(Context context, byte[] KeepLiveBuffer) {
		this.context = context;
		this.KeepLiveBuffer = KeepLiveBuffer;
	}

	@Override
	public void run() {
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		DeviceMsg deviceMsg = getDeviceMsg();

		KeepLive keepLive = new KeepLive();
		keepLive.Language = 1;
		// The union code is narrowed to short, so values above 32767 wrap to negative.
		keepLive.UnionID = (short) Funs.getUnionCode(context);
		keepLive.ClientVersion = Funs.GetVersion(Funs.getAppVersionName(context));
		keepLive.IMEI.read(deviceMsg.getImei());
		KeepLiveBuffer = keepLive.toBytes();

		IsNetOpen ino = new IsNetOpen(context);
		if (ino.checkNet()) {
			// 发送心跳包
			doKeepLive();
		}
	}

	public DeviceMsg getDeviceMsg() {
		DeviceMsg dm = new DeviceMsg();
		String imei = tm.getDeviceId();
		String androidId = Settings.System.getString(context
				.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
		String mobileNum = tm.getLine1Number();
		// Each field is set only when the platform returned a non-null value. Otherwise the
		// DeviceMsg field stays unset.
		if (imei != null || "".equals(imei)) {
			dm.setImei(imei);
		}
		if (mobileNum != null || "".equals(mobileNum)) {
			dm.setTelephone(mobileNum);
		}
		if (androidId != null || "".equals(androidId)) {
			dm.setAndroidId(androidId);
		}
		String model = Build.MODEL;
		String os_version = Build.VERSION.RELEASE;
		if (model != null || "".equals(model)) {
			dm.setModel(model);
		}
		if (os_version != null || "".equals(os_version)) {
			dm.setVersion(os_version);
		}
		return dm;
	}

	/**
	 * 打开一个新的线程发送心跳包，最多尝试3次
	 * 
	 */
	private void doKeepLive() {
		Thread t = new Thread() {

			@Override
			public void run() {
				try {
					if (KeepLiveBuffer != null && KeepLiveBuffer.length > 0) {

						// Makes up to three attempts, one second apart. The loop stops once a
						// reply has a non-zero command byte and passes the 11-byte size check. Any
						// exception, including an interrupted sleep, ends the attempts.
						for (int i = 0; i < 3; i++) {
							Response Resp = doSend(KeepLiveBuffer, 8501);
							if (Resp != null) {
								if (Resp.size() >= 11 && Resp.CMD != 0) {
									break;
								}
							}
							Thread.sleep(1000);
						}
					}
				} catch (Exception e) {

				}
			}
		};

		t.start();
	}

	/**
	 * 数据发送
	 * 
	 * @param msg
	 * @param recPort
	 * @return 服务器返回数据
	 */
	public Response doSend(byte[] msg,int recPort) {

		String strLog = "长度:" + msg.length + ":";
		for (int i = 0; i < msg.length; i++) {
			strLog += msg[i] + " ";
		}

		
		DatagramSocket socket = null;
		try {
			InetAddress local = InetAddress.getByName(SERVERIP);
			DatagramPacket p = new DatagramPacket(msg, msg.length, local,
					SERVERPORT);
			
			// Binding the given local port throws an IOException if the port is in use, which
			// yields null just like a timeout.
			socket = new DatagramSocket(recPort);
			socket.send(p);

			byte[] recMsg = new byte[1024];
			DatagramPacket recPacket = new DatagramPacket(recMsg,
					recMsg.length);

			// Waits at most 5 s. SocketTimeoutException is an IOException, so a server that does
			// not answer yields null.
			socket.setSoTimeout(5000);
			socket.receive(recPacket);
			socket.close();
			strLog = "长度:" + recPacket.getLength() + ":";
			for (int i = 0; i < recPacket.getLength(); i++) {
				strLog += recPacket.getData()[i] + " ";
			}
			// The whole zero-initialized 1024-byte buffer is parsed. A reply shorter than 13 bytes
			// therefore reads 0 as its command byte, which makes doKeepLive retry.
			return Response.get(recPacket.getData());
		} catch (IOException e) {
			if (socket != null)
				socket.close();
		}
		return null;
	}
}
