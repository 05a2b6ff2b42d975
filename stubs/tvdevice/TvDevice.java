package tvdevice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a TV, the device the app's remote control steers (unnamed.IpConnection): no TV can
 * be had here. Plain Java, on 127.0.0.1 only, one port for both UDP (the search) and TCP (the
 * link).
 * <p>
 * It answers a "search" datagram with "rearch_response" and its name. On a socket it takes the
 * messages in the text form of unnamed.Request (a line for the action, then "key value" lines,
 * an empty line at the end). It accepts one controller ("connect_response" code 0, code 2 to any
 * other while one is connected), and answers each command that has a "_response" with it and the
 * state it keeps: volume (0..100), mute, full screen, chatting, playing. It plays nothing: it
 * keeps the URL it was told to show and the chat messages it got. While not answering
 * (setAnswering(false)) it takes nothing in, like a TV that went away.
 * <p>
 * By hand: java -cp target/classes tvdevice.TvDevice [port [name]]  (the app's default port is
 * 7968; point the app at it with -Dgalmevel.tv.address=127.0.0.1).
 */
public final class TvDevice {
	public static final int DEFAULT_PORT = 7968;

	private final String name;
	private DatagramSocket udp;
	private ServerSocket tcp;
	private volatile boolean answering = true;
	private Socket controller;
	private final List<String> received = new ArrayList<String>();
	private final List<String> messages = new ArrayList<String>();
	private String url;
	private boolean playing;
	private int volume = 30;
	private boolean muted;
	private boolean fullScreen;
	private boolean chatting;

	public TvDevice(String name) {
		this.name = name;
	}

	public static void main(String[] args) throws IOException {
		TvDevice tv = new TvDevice(args.length > 1 ? args[1] : "Stand-in TV");
		tv.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("TV stand-in \"" + tv.name + "\" on 127.0.0.1:" + tv.tcp.getLocalPort());
	}

	public void start(int port) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		tcp = new ServerSocket();
		tcp.setReuseAddress(true);
		tcp.bind(new InetSocketAddress(loopback, port));
		udp = new DatagramSocket(new InetSocketAddress(loopback, port));
		daemon(new Runnable() {
			public void run() {
				searches();
			}
		});
		daemon(new Runnable() {
			public void run() {
				accepts();
			}
		});
	}

	public void stop() {
		udp.close();
		try {
			tcp.close();
		} catch (IOException e) {
			// closing anyway
		}
		synchronized (this) {
			closeController();
		}
	}

	/** false: the TV takes in and answers nothing, as if it had gone. */
	public void setAnswering(boolean answering) {
		this.answering = answering;
	}

	/** The actions received, in order. */
	public synchronized List<String> received() {
		return new ArrayList<String>(received);
	}

	public synchronized List<String> messages() {
		return new ArrayList<String>(messages);
	}

	public synchronized String url() {
		return url;
	}

	public synchronized boolean connected() {
		return controller != null;
	}

	public synchronized boolean playing() {
		return playing;
	}

	public synchronized int volume() {
		return volume;
	}

	public synchronized boolean muted() {
		return muted;
	}

	public synchronized boolean fullScreen() {
		return fullScreen;
	}

	public synchronized boolean chatting() {
		return chatting;
	}

	private static void daemon(Runnable body) {
		Thread thread = new Thread(body, "tv-stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	private void searches() {
		byte[] buffer = new byte[8192];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				udp.receive(packet);
				String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				if (answering && text.startsWith("search\n")) {
					synchronized (this) {
						received.add("search");
					}
					byte[] answer = answer("rearch_response", null, null).getBytes(StandardCharsets.UTF_8);
					udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	private void accepts() {
		while (true) {
			final Socket link;
			try {
				link = tcp.accept();
			} catch (IOException e) {
				return;
			}
			daemon(new Runnable() {
				public void run() {
					serve(link);
				}
			});
		}
	}

	/** Reads one link's messages until it closes. */
	private void serve(Socket link) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = link.getOutputStream();
			List<String> lines = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0) {
					lines.add(line);
				} else if (!lines.isEmpty()) {
					String answer = answering ? handle(link, lines) : null;
					lines.clear();
					if (answer != null) {
						out.write(answer.getBytes(StandardCharsets.UTF_8));
						out.flush();
					}
				}
			}
		} catch (IOException e) {
			// the link closed
		}
		synchronized (this) {
			if (controller == link) {
				controller = null;
			}
		}
	}

	/** Takes one message in; returns the answer's text, or null for none. */
	private synchronized String handle(Socket link, List<String> lines) throws IOException {
		String action = lines.get(0).trim();
		received.add(action);
		if (action.equals("connect")) {
			if (controller != null && controller != link) {
				return answer("connect_response", "22", null);
			}
			controller = link;
			return answer("connect_response", "20", null);
		}
		if (controller != link) {
			// Only the connected controller is obeyed.
			return null;
		}
		if (action.equals("view")) {
			url = value(lines, "urls");
			playing = true;
		} else if (action.equals("pause")) {
			playing = false;
			return answer("pause_response", "1" + playing, null);
		} else if (action.equals("stop")) {
			playing = false;
		} else if (action.equals("mute") || action.equals("unmute")) {
			muted = action.equals("mute");
			return answer(action + "_response", "1" + muted, null);
		} else if (action.equals("set_volumn")) {
			volume = Math.max(0, Math.min(100, Integer.parseInt(value(lines, "intArg"))));
		} else if (action.equals("get_volumn")) {
			return answer("get_volumn_response", "1" + muted, Integer.valueOf(volume));
		} else if (action.equals("full_screen") || action.equals("origin")) {
			fullScreen = action.equals("full_screen");
			return answer(action + "_response", "1" + fullScreen, null);
		} else if (action.equals("check_full_screen")) {
			return answer("check_full_screen_response", "1" + fullScreen, null);
		} else if (action.equals("start_chat") || action.equals("stop_chat")) {
			chatting = action.equals("start_chat");
			return answer(action + "_response", "1" + chatting, null);
		} else if (action.equals("message")) {
			messages.add(value(lines, "strArg"));
		} else if (action.equals("check_connection")) {
			return answer("check_connection_response", "1true", null);
		} else if (action.equals("disconnect")) {
			closeController();
		}
		return null;
	}

	private void closeController() {
		if (controller != null) {
			try {
				controller.close();
			} catch (IOException e) {
				// closing anyway
			}
			controller = null;
		}
	}

	private String answer(String action, String response, Integer intArg) {
		StringBuilder text = new StringBuilder(action);
		text.append("\ndevName ").append(name).append("\nconnection IP");
		if (response != null) {
			text.append("\nresponse ").append(response);
		}
		if (intArg != null) {
			text.append("\nintArg ").append(intArg);
		}
		return text.append("\n\n").toString();
	}

	private static String value(List<String> lines, String key) {
		for (String line : lines) {
			if (line.startsWith(key + " ")) {
				return line.substring(key.length() + 1);
			}
		}
		return null;
	}
}
