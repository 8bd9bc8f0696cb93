/*
 * Stand-in for a DVR, which this machine lacks: a plain server for the app's DVR protocol over
 * TCP on 127.0.0.1, for trying and testing the app. It is not a DVR: its frames are drawn, not
 * recorded, and it keeps no state beyond each connection.
 *
 * Start: java stubs/DvrStandIn.java [port=9011] [channels=8] [user=admin:1234] [ptz=1]
 *                                   [nocamera=] [user=NAME:PASSWORD:LOCKED,CHANNELS ...]
 * Channels are numbered from 1 as the app shows them. port=0 takes a free port. It prints the
 * port it listens on, then each PTZ command and preset run it receives.
 */

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public class DvrStandIn {
	static final int OK = 1;
	static final int UNREGISTERED_USER = 0xF0010001;
	static final int WRONG_PASSWORD = 0xF0010003;
	static final int NO_CAMERA = 0xF0030001;
	// Any code the app does not name: it logs it as unknown and keeps its state.
	static final int NOT_PERMITTED = 0xF0010002;
	static final String[] PTZ_NAMES = { "STOP", "LEFT", "RIGHT", "UP", "DOWN", "LEFT_UP", "RIGHT_UP",
			"LEFT_DN", "RIGHT_DN", "ZOOM_IN", "ZOOM_OUT", "FOCUS_IN", "FOCUS_OUT", "IRIS_OPEN",
			"IRIS_CLOSE", "SPEED_UP", "SPEED_DN" };

	int port = 9011;
	int channels = 8;
	Set<Integer> ptz = channelSet("1");
	Set<Integer> noCamera = new HashSet<>();
	Map<String, String> passwords = new HashMap<>();
	Map<String, Integer> lockedMasks = new HashMap<>();

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		DvrStandIn dvr = new DvrStandIn();
		boolean userGiven = false;
		for (String arg : args) {
			String key = arg.substring(0, arg.indexOf('=')), value = arg.substring(arg.indexOf('=') + 1);
			switch (key) {
			case "port": dvr.port = Integer.parseInt(value); break;
			case "channels": dvr.channels = Integer.parseInt(value); break;
			case "ptz": dvr.ptz = channelSet(value); break;
			case "nocamera": dvr.noCamera = channelSet(value); break;
			case "user":
				String[] parts = value.split(":", 3);
				dvr.passwords.put(parts[0], parts[1]);
				dvr.lockedMasks.put(parts[0], mask(parts.length > 2 ? channelSet(parts[2]) : new HashSet<>()));
				userGiven = true;
				break;
			default: throw new IllegalArgumentException("unknown option " + arg);
			}
		}
		if (!userGiven) {
			dvr.passwords.put("admin", "1234");
			dvr.lockedMasks.put("admin", 0);
		}
		ServerSocket server = new ServerSocket(dvr.port, 50, InetAddress.getLoopbackAddress());
		System.out.println("listening on port " + server.getLocalPort());
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> dvr.serve(socket)).start();
		}
	}

	/** "1,3" to the 0-based channels {0, 2}. */
	static Set<Integer> channelSet(String list) {
		Set<Integer> set = new HashSet<>();
		for (String ch : list.split(",")) {
			if (!ch.isEmpty()) set.add(Integer.parseInt(ch.trim()) - 1);
		}
		return set;
	}

	/** Channel i is bit 31-i. */
	static int mask(Set<Integer> set) {
		int mask = 0;
		for (int ch : set) mask |= 1 << (31 - ch);
		return mask;
	}

	void serve(Socket socket) {
		Set<Integer> open = new HashSet<>();
		String user = null;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			new Thread(() -> stream(s, out, open)).start();
			while (true) {
				int id = in.readInt();
				in.readInt();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				int answer = id ^ 0xA0000000;
				switch (id) {
				case 0x0B000001: send(out, answer, OK, new byte[] { 0, (byte) channels }); break;
				case 0x0B000002: send(out, answer, OK, new byte[] { 5, 0, 2, 2 }); break;
				case 0x0B000003: send(out, answer, OK, new byte[] { 2, 0, 3, 4 }); break;
				case 0x0B010001:
					String name = field(body, 0), password = field(body, 16);
					if (!passwords.containsKey(name)) {
						send(out, answer, UNREGISTERED_USER, new byte[0]);
					} else if (!passwords.get(name).equals(password)) {
						send(out, answer, WRONG_PASSWORD, new byte[0]);
					} else {
						user = name;
						Set<Integer> cameras = new HashSet<>();
						for (int ch = 0; ch < channels; ch++) {
							if (!noCamera.contains(ch)) cameras.add(ch);
						}
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						DataOutputStream masks = new DataOutputStream(bytes);
						masks.writeInt(mask(cameras));
						masks.writeInt(mask(ptz));
						masks.writeInt(lockedMasks.get(name));
						masks.writeInt(1 << (31 - 2));
						masks.write(new byte[8]);
						send(out, answer, OK, bytes.toByteArray());
					}
					break;
				case 0x0B010003:
					int ch = body[1];
					if (user == null || (lockedMasks.get(user) & (1 << (31 - ch))) != 0) {
						send(out, answer, NOT_PERMITTED, new byte[0]);
					} else if (ch < 0 || ch >= channels || noCamera.contains(ch)) {
						send(out, answer, NO_CAMERA, new byte[0]);
					} else {
						send(out, answer, OK, new byte[0]);
						synchronized (open) { open.add(ch); }
					}
					break;
				case 0x0B010004:
					synchronized (open) { open.remove((int) body[0]); }
					send(out, answer, OK, new byte[0]);
					break;
				case 0x0B030001:
					System.out.println("PTZ CH." + (body[0] + 1) + " " + PTZ_NAMES[body[1]]);
					send(out, answer, OK, new byte[0]);
					break;
				case 0x0B030007:
					System.out.println("PRESET CH." + (body[0] + 1) + " " + body[1]);
					send(out, answer, OK, new byte[0]);
					break;
				default:
					send(out, answer, OK, new byte[0]);
					break;
				}
			}
		} catch (IOException e) {
			// the app closed the connection
		}
	}

	static String field(byte[] body, int pos) {
		int end = pos;
		while (end < pos + 16 && body[end] != 0) end++;
		return new String(body, pos, end - pos);
	}

	static void send(DataOutputStream out, int id, int result, byte[] body) throws IOException {
		synchronized (out) {
			out.writeInt(id);
			out.writeInt(result);
			out.writeInt(body.length);
			out.write(body);
			out.flush();
		}
	}

	/** Sends each open channel a frame four times a second, until the connection ends. */
	void stream(Socket socket, DataOutputStream out, Set<Integer> open) {
		try {
			while (!socket.isClosed()) {
				Thread.sleep(250);
				Integer[] chs;
				synchronized (open) {
					chs = open.toArray(new Integer[0]);
				}
				for (int ch : chs) send(out, 0xAB020001, OK, frame(ch));
			}
		} catch (IOException | InterruptedException e) {
			// the connection ended
		}
	}

	/** The frame body: channel, type, size, date, time, length, an 11-byte header, a JPEG. */
	static byte[] frame(int ch) throws IOException {
		BufferedImage image = new BufferedImage(352, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(ch / 8.0f, 0.8f, 0.9f));
		g.fillRect(0, 0, 352, 240);
		g.setColor(Color.WHITE);
		g.fillRect((int) (System.currentTimeMillis() / 20 % 352), 0, 16, 16);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		LocalDateTime now = LocalDateTime.now();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream body = new DataOutputStream(bytes);
		body.writeByte(ch);
		body.writeByte(0);
		body.writeShort(352);
		body.writeShort(240);
		body.writeInt(now.getYear() * 10000 + now.getMonthValue() * 100 + now.getDayOfMonth());
		body.writeInt(now.getHour() * 10000 + now.getMinute() * 100 + now.getSecond());
		body.writeInt(11 + jpeg.size());
		body.write(new byte[11]);
		jpeg.writeTo(body);
		return bytes.toByteArray();
	}
}
