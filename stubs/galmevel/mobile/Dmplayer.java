package galmevel.mobile;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

/**
 * Stand-in for the native local streamer library (galmevel.mobile), which cannot be had. The
 * real one relays a live channel to the system MediaPlayer as rtsp://127.0.0.1:8554/test.sdp.
 * This one does the same for an MPEG-TS source read over HTTP: a small RTSP server on
 * 127.0.0.1:8554 (DESCRIBE, SETUP over UDP or interleaved TCP, PLAY, TEARDOWN) that sends the
 * source's TS packets as RTP payload type 33 (MP2T), with an RTCP sender report each second.
 */
public final class Dmplayer {

	static final int PORT = 8554;
	private static final int TS_PACKETS_PER_RTP = 7;

	final String sourceUrl;
	private final ServerSocket server;
	private volatile boolean cancelled;
	private volatile InputStream source;

	private Dmplayer(String url) throws IOException {
		sourceUrl = url;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
	}

	/**
	 * Starts serving url; type is the channel's media type (2 or 5, live video).
	 */
	public static Dmplayer create(String url, int type, Context context) throws IOException {
		final Dmplayer streamer = new Dmplayer(url);
		Thread acceptor = new Thread("Dmplayer") {
			@Override
			public void run() {
				streamer.acceptLoop();
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		return streamer;
	}

	/** Stops relaying the source. */
	public void cancel() {
		cancelled = true;
		closeQuietly(source);
	}

	/** Closes the server. */
	public void stopStreaming() {
		cancel();
		try {
			server.close();
		} catch (IOException e) {
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket client = server.accept();
				Thread session = new Thread("Dmplayer-session") {
					@Override
					public void run() {
						new Session(client).run();
					}
				};
				session.setDaemon(true);
				session.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/** One RTSP client connection. */
	private final class Session {
		final Socket socket;
		OutputStream out;
		DatagramSocket udp;
		InetAddress clientAddress;
		int clientRtpPort = -1;
		boolean interleaved;
		final int ssrc = (int) (System.nanoTime() & 0x7fffffff);
		final String sessionId = Integer.toHexString(ssrc);
		Thread streamThread;

		Session(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				clientAddress = socket.getInetAddress();
				out = socket.getOutputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
				String requestLine;
				while ((requestLine = in.readLine()) != null) {
					if (requestLine.length() == 0)
						continue;
					HashMap<String, String> headers = new HashMap<String, String>();
					String line;
					while ((line = in.readLine()) != null && line.length() > 0) {
						int colon = line.indexOf(':');
						if (colon > 0)
							headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
					}
					String length = headers.get("content-length");
					if (length != null)
						in.skip(Integer.parseInt(length));
					if (!handle(requestLine.split(" ")[0], requestLine.split(" ").length > 1 ? requestLine.split(" ")[1] : "", headers))
						break;
				}
			} catch (IOException e) {
			} finally {
				stopStream();
				closeQuietly(socket);
				if (udp != null)
					udp.close();
			}
		}

		/** Answers one request; false ends the session. */
		boolean handle(String method, String uri, HashMap<String, String> headers) throws IOException {
			String cseq = headers.get("cseq");
			if ("OPTIONS".equals(method)) {
				reply(cseq, "Public: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN, GET_PARAMETER\r\n", null);
			} else if ("DESCRIBE".equals(method)) {
				String sdp = "v=0\r\no=- " + ssrc + " 1 IN IP4 127.0.0.1\r\ns=live\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n"
						+ "a=control:*\r\nm=video 0 RTP/AVP 33\r\na=rtpmap:33 MP2T/90000\r\na=control:trackID=0\r\n";
				String base = uri.endsWith("/") ? uri : uri + "/";
				reply(cseq, "Content-Base: " + base + "\r\nContent-Type: application/sdp\r\n", sdp);
			} else if ("SETUP".equals(method)) {
				String transport = headers.get("transport");
				if (transport == null)
					transport = "";
				if (transport.contains("TCP") || transport.contains("interleaved")) {
					interleaved = true;
					reply(cseq, "Session: " + sessionId + ";timeout=60\r\nTransport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n", null);
				} else {
					String ports = attribute(transport, "client_port");
					if (ports == null) {
						replyStatus(cseq, "461 Unsupported Transport");
						return true;
					}
					clientRtpPort = Integer.parseInt(ports.split("-")[0]);
					udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
					int serverPort = udp.getLocalPort();
					reply(cseq, "Session: " + sessionId + ";timeout=60\r\nTransport: RTP/AVP/UDP;unicast;client_port="
							+ ports + ";server_port=" + serverPort + "-" + (serverPort + 1) + "\r\n", null);
				}
			} else if ("PLAY".equals(method)) {
				reply(cseq, "Session: " + sessionId + "\r\nRange: npt=now-\r\nRTP-Info: url=" + uri
						+ (uri.endsWith("/") ? "" : "/") + "trackID=0;seq=0;rtptime=0\r\n", null);
				startStream();
			} else if ("TEARDOWN".equals(method)) {
				reply(cseq, "Session: " + sessionId + "\r\n", null);
				return false;
			} else if ("GET_PARAMETER".equals(method) || "SET_PARAMETER".equals(method) || "PAUSE".equals(method)) {
				reply(cseq, "Session: " + sessionId + "\r\n", null);
			} else {
				replyStatus(cseq, "501 Not Implemented");
			}
			return true;
		}

		String attribute(String transport, String name) {
			for (String part : transport.split(";")) {
				if (part.startsWith(name + "="))
					return part.substring(name.length() + 1);
			}
			return null;
		}

		void reply(String cseq, String headers, String body) throws IOException {
			StringBuilder sb = new StringBuilder("RTSP/1.0 200 OK\r\nCSeq: ").append(cseq).append("\r\n").append(headers);
			if (body != null)
				sb.append("Content-Length: ").append(body.getBytes("ISO-8859-1").length).append("\r\n\r\n").append(body);
			else
				sb.append("\r\n");
			write(sb.toString().getBytes("ISO-8859-1"));
		}

		void replyStatus(String cseq, String status) throws IOException {
			write(("RTSP/1.0 " + status + "\r\nCSeq: " + cseq + "\r\n\r\n").getBytes("ISO-8859-1"));
		}

		synchronized void write(byte[] data) throws IOException {
			out.write(data);
			out.flush();
		}

		void startStream() {
			if (streamThread != null)
				return;
			streamThread = new Thread("Dmplayer-stream") {
				@Override
				public void run() {
					relay();
				}
			};
			streamThread.setDaemon(true);
			streamThread.start();
		}

		void stopStream() {
			closeQuietly(source);
		}

		/** Reads the source and sends it on as RTP until cancelled or the source ends. */
		void relay() {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(sourceUrl).openConnection();
				InputStream input = connection.getInputStream();
				source = input;
				byte[] payload = new byte[188 * TS_PACKETS_PER_RTP];
				long start = System.nanoTime();
				long lastReport = 0;
				int seq = 0;
				long packets = 0, octets = 0;
				while (!cancelled && !socket.isClosed()) {
					int n = readFully(input, payload);
					if (n <= 0)
						break;
					long elapsedUs = (System.nanoTime() - start) / 1000L;
					int rtpTime = (int) (elapsedUs * 9L / 100L);
					byte[] packet = new byte[12 + n];
					packet[0] = (byte) 0x80;
					packet[1] = 33;
					packet[2] = (byte) (seq >> 8);
					packet[3] = (byte) seq;
					putInt(packet, 4, rtpTime);
					putInt(packet, 8, ssrc);
					System.arraycopy(payload, 0, packet, 12, n);
					send(packet, 0);
					seq = (seq + 1) & 0xffff;
					packets++;
					octets += n;
					if (elapsedUs - lastReport >= 1000000L) {
						lastReport = elapsedUs;
						send(senderReport(rtpTime, packets, octets), 1);
					}
				}
			} catch (IOException e) {
			} finally {
				if (connection != null)
					connection.disconnect();
			}
		}

		int readFully(InputStream input, byte[] buffer) throws IOException {
			int total = 0;
			while (total < buffer.length) {
				int n = input.read(buffer, total, buffer.length - total);
				if (n < 0)
					break;
				total += n;
			}
			return total;
		}

		byte[] senderReport(int rtpTime, long packets, long octets) {
			byte[] sr = new byte[28];
			sr[0] = (byte) 0x80;
			sr[1] = (byte) 200;
			sr[3] = 6;
			putInt(sr, 4, ssrc);
			long ntpSeconds = System.currentTimeMillis() / 1000L + 2208988800L;
			long ntpFraction = (System.currentTimeMillis() % 1000L) * 0x100000000L / 1000L;
			putInt(sr, 8, (int) ntpSeconds);
			putInt(sr, 12, (int) ntpFraction);
			putInt(sr, 16, rtpTime);
			putInt(sr, 20, (int) packets);
			putInt(sr, 24, (int) octets);
			return sr;
		}

		/** channel 0 is RTP, 1 is RTCP. */
		void send(byte[] packet, int channel) throws IOException {
			if (interleaved) {
				byte[] framed = new byte[4 + packet.length];
				framed[0] = '$';
				framed[1] = (byte) channel;
				framed[2] = (byte) (packet.length >> 8);
				framed[3] = (byte) packet.length;
				System.arraycopy(packet, 0, framed, 4, packet.length);
				write(framed);
			} else if (udp != null) {
				udp.send(new DatagramPacket(packet, packet.length, clientAddress, clientRtpPort + channel));
			}
		}

		void putInt(byte[] b, int offset, int value) {
			b[offset] = (byte) (value >> 24);
			b[offset + 1] = (byte) (value >> 16);
			b[offset + 2] = (byte) (value >> 8);
			b[offset + 3] = (byte) value;
		}
	}
}
