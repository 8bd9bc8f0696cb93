/*
 * Stand-in for the DDNS server, which this machine lacks: a plain server on 127.0.0.1 that
 * answers the app's address look-ups, on port 8245 (path /req_ip.asp) and port 10000 (path
 * /req_ip.php), from the MAC addresses given on its command line.
 *
 * Start: java stubs/DdnsStandIn.java MAC=ADDRESS [MAC=ADDRESS ...]
 * e.g.   java stubs/DdnsStandIn.java 0011223344ab=127.0.0.1
 * The app reaches it by the host names ddns-alpha.example and ns.ddns-beta.example, which
 * /etc/hosts maps to 127.0.0.1 (see the README).
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class DdnsStandIn {

	public static void main(String[] args) throws IOException {
		Map<String, String> addresses = new HashMap<>();
		for (String arg : args) {
			addresses.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		}
		listen(8245, "/req_ip.asp", addresses);
		listen(10000, "/req_ip.php", addresses);
		System.out.println("listening on ports 8245 and 10000");
	}

	static void listen(int port, String path, Map<String, String> addresses) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					// "GET /req_ip.asp?mac_addr=0011223344ab HTTP/1.0"
					String request = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
					String[] parts = request == null ? new String[0] : request.split(" ");
					String target = parts.length > 1 ? parts[1] : "";
					String prefix = path + "?mac_addr=";
					String address = target.startsWith(prefix) ? addresses.get(target.substring(prefix.length())) : null;
					String page = address == null ? "<html>unknown device</html>"
							: "<html><!--[[DDNS_REQIP" + address + "]]--></html>";
					// One write: the app reads the answer once.
					socket.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n" + page).getBytes());
				} catch (IOException e) {
					// the app closed the connection
				}
			}
		}).start();
	}
}
