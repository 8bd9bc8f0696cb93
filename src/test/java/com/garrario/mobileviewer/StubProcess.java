/*
 * Starts a program under stubs/ with the running JVM's java launcher and reads the port from its
 * first output line. A background thread then keeps adding each later line to a list, which tests
 * read as copies until stop() kills the process.
 */
package com.garrario.mobileviewer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs a stand-in from stubs/ as the README starts it, and collects what it prints. */
class StubProcess {
	private final Process process;
	private final List<String> lines = new ArrayList<>();
	final int port;

	StubProcess(String stub, String... options) throws IOException {
		List<String> command = new ArrayList<>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "stubs/" + stub));
		command.addAll(Arrays.asList(options));
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String first = out.readLine();
		// The port is the text after the last space, so "listening on port 9011" gives 9011; the
		// constructor blocks until that first line arrives.
		port = Integer.parseInt(first.substring(first.lastIndexOf(' ') + 1));
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) {
					synchronized (lines) { lines.add(line); }
				}
			} catch (IOException e) {
				// the stand-in ended
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	List<String> lines() {
		synchronized (lines) { return new ArrayList<>(lines); }
	}

	void stop() {
		process.destroy();
	}
}
