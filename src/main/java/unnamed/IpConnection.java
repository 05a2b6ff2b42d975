package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * The link to TVs on the local network (Device.TYPE_IP, type name "IP"). It carries requests in
 * their text form (Request.toString()), one message ended by an empty line, and TVs answer in the
 * same form.
 * <p>
 * The phone's own connection sends a search as one UDP broadcast to the TV port. Each TV answers
 * "rearch_response" to the sender and becomes a Device whose connection holds the TV's address.
 * Every other request goes to its target over a TCP socket to the same port, opened by the first
 * request and closed after "disconnect"; the TV's answers come back on it. What arrives is parsed
 * into a RemoteCommand and handed to the owner of the phone's connection on the main thread.
 * <p>
 * The broadcast address and the port are settings: the system properties galmevel.tv.address
 * (default 255.255.255.255) and galmevel.tv.port (default 7968). Runs point the address at
 * 127.0.0.1, where the TV stand-in (stubs/tvdevice) answers.
 */
final class IpConnection extends Connection {
	private static final String TAG = "IpConnection";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final Context context;
	private final IpConnection local;
	private final InetAddress address;
	private final Handler mainHandler;
	private DatagramSocket datagrams;
	private Device device;
	private Socket socket;
	private OutputStream output;

	/**
	 * The phone's own connection. Its UDP socket, on a free port, is where the TVs answer a
	 * search; it is ready once that socket is open.
	 */
	IpConnection(Context context) {
		this.context = context;
		this.local = this;
		this.address = null;
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.enabled = true;
		try {
			this.datagrams = new DatagramSocket();
			this.datagrams.setBroadcast(true);
			this.ready = true;
			Thread reader = new Thread(new SearchAnswerReader(), "tv-search");
			reader.setDaemon(true);
			reader.start();
		} catch (IOException e) {
			Log.w(TAG, "cannot open the search socket: " + e);
		}
	}

	/**
	 * The connection of a TV that answered a search from address. local is the phone's connection,
	 * whose owner is told what the TV sends.
	 */
	private IpConnection(IpConnection local, InetAddress address) {
		this.context = local.context;
		this.local = local;
		this.address = address;
		this.mainHandler = local.mainHandler;
		this.enabled = true;
		this.ready = true;
	}

	@Override
	protected final String getProtocol() {
		return "IP";
	}

	/**
	 * A search (the only request without a target) is broadcast; any other request goes to the
	 * target's socket.
	 */
	@Override
	protected final void write(Request request) throws IOException {
		byte[] text = (request.toString() + "\n\n").getBytes(UTF8);
		if (request.target == null) {
			InetAddress broadcast = InetAddress.getByName(System.getProperty("galmevel.tv.address", "255.255.255.255"));
			this.datagrams.send(new DatagramPacket(text, text.length, broadcast, port()));
		} else {
			((IpConnection) request.target.connection).transmit(text, request.action.action == "disconnect");
		}
	}

	private static int port() {
		return Integer.getInteger("galmevel.tv.port", 7968).intValue();
	}

	/**
	 * Sends one message to this TV, opening the socket first if none is open. A failed send closes
	 * the socket, so the next one tries a new one.
	 */
	private synchronized void transmit(byte[] text, boolean last) throws IOException {
		try {
			if (this.socket == null) {
				Socket opened = new Socket();
				opened.connect(new InetSocketAddress(this.address, port()), 2000);
				this.socket = opened;
				this.output = opened.getOutputStream();
				Thread reader = new Thread(new AnswerReader(opened), "tv-answers");
				reader.setDaemon(true);
				reader.start();
			}
			this.output.write(text);
			this.output.flush();
		} catch (IOException e) {
			close();
			throw e;
		}
		if (last) {
			close();
		}
	}

	private synchronized void close() {
		if (this.socket != null) {
			try {
				this.socket.close();
			} catch (IOException e) {
				Log.w(TAG, "close: " + e);
			}
			this.socket = null;
			this.output = null;
		}
	}

	/**
	 * A message's text form back into a command: the action on the first line, then the
	 * "urls", "response", "intArg" and "strArg" lines Request.toString() writes. Null for an
	 * action RemoteCommand does not know.
	 */
	static RemoteCommand parse(String text) {
		String[] lines = text.split("\n");
		RemoteCommand command;
		try {
			command = RemoteCommand.fromAction(lines[0].trim());
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "unknown message: " + lines[0]);
			return null;
		}
		for (int i = 1; i < lines.length; i++) {
			int space = lines[i].indexOf(' ');
			if (space < 0) {
				continue;
			}
			String key = lines[i].substring(0, space);
			String value = lines[i].substring(space + 1);
			if (key.equals("urls")) {
				command.args = value.split(",");
			} else if (key.equals("response") && value.length() > 0) {
				// The type digit (ResponseValue.BOOLEAN .. STRING) runs straight into the value.
				command.arg = new ResponseValue();
				command.arg.type = value.charAt(0) - '0';
				command.arg.value = value.substring(1);
			} else if (key.equals("intArg")) {
				command.hasIntArg = true;
				command.intArg = Integer.parseInt(value.trim());
			} else if (key.equals("strArg")) {
				command.strArg = value;
			}
		}
		return command;
	}

	/**
	 * The value of a "key value" line of a message, or null.
	 */
	static String valueOf(String text, String key) {
		for (String line : text.split("\n")) {
			if (line.startsWith(key + " ")) {
				return line.substring(key.length() + 1);
			}
		}
		return null;
	}

	/**
	 * Reads the answers to a search, one datagram each, on the phone's UDP socket.
	 */
	private final class SearchAnswerReader implements Runnable {

		public void run() {
			byte[] buffer = new byte[8192];
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				try {
					datagrams.receive(packet);
				} catch (IOException e) {
					Log.w(TAG, "search socket closed: " + e);
					return;
				}
				String text = new String(packet.getData(), 0, packet.getLength(), UTF8);
				RemoteCommand command = parse(text);
				String name = valueOf(text, "devName");
				if (command != null && command.action == "rearch_response" && name != null) {
					mainHandler.post(new Arrival(command, null, name, packet.getAddress()));
				}
			}
		}
	}

	/**
	 * Reads a TV's answers from its socket until the socket closes.
	 */
	private final class AnswerReader implements Runnable {
		private final Socket from;

		AnswerReader(Socket from) {
			this.from = from;
		}

		public void run() {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(this.from.getInputStream(), UTF8));
				StringBuilder message = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.length() > 0) {
						message.append(line).append('\n');
					} else if (message.length() > 0) {
						RemoteCommand command = parse(message.toString());
						message.setLength(0);
						if (command != null) {
							mainHandler.post(new Arrival(command, device, null, null));
						}
					}
				}
			} catch (IOException e) {
				Log.i(TAG, "link closed: " + e);
			}
		}
	}

	/**
	 * Hands one arrived command to the owner, on the main thread. A search answer first makes the
	 * TV a Device with a connection to the address it answered from.
	 */
	private final class Arrival implements Runnable {
		private final RemoteCommand command;
		private final Device sender;
		private final String name;
		private final InetAddress from;

		Arrival(RemoteCommand command, Device sender, String name, InetAddress from) {
			this.command = command;
			this.sender = sender;
			this.name = name;
			this.from = from;
		}

		public void run() {
			Device tv = this.sender;
			if (tv == null) {
				tv = new Device(context, this.name);
				IpConnection link = new IpConnection(local, this.from);
				link.device = tv;
				tv.connection = link;
			}
			if (local.owner != null) {
				local.owner.onReceive(this.command, tv);
			}
		}
	}
}
