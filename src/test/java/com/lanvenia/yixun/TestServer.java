package com.lanvenia.yixun;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvenia.yixun.unit.FileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in backend (stubs/server/server.py) on a free local port and points
 * UrlMaker.HOST at it; waits for the app's background work while the main looper runs.
 */
public final class TestServer {
	/**
	 * Chosen once when the class loads; the probe socket is released so the server can bind the
	 * port.
	 */
	public static final int PORT = freePort();
	private static Process process;

	static {
		// Set as the class loads, so this class must be loaded before the app reads yixun.host.
		System.setProperty("yixun.host", "http://127.0.0.1:" + PORT);
	}

	private TestServer() {
	}

	private static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts a fresh server (new state from the data file), stopping a running one first. */
	public static synchronized void restart() throws Exception {
		stop();
		// The yixun.server property overrides the script path, which is resolved against the
		// working directory.
		String script = System.getProperty("yixun.server", "stubs/server/server.py");
		// Stderr is merged into stdout so a single reader sees the startup line and any errors.
		process = new ProcessBuilder("python3", new File(script).getPath(), "--port", String.valueOf(PORT))
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
		String line;
		// Blocks until a line contains "listening". If the process exits first, readLine gives
		// null and restart throws.
		while ((line = out.readLine()) != null && !line.contains("listening")) {
		}
		if (line == null) {
			throw new IllegalStateException("server did not start");
		}
		// Keeps reading the output so the server never stalls on a full pipe. As a daemon thread
		// it does not keep the JVM alive.
		Thread drain = new Thread(() -> {
			try {
				while (out.readLine() != null) {
				}
			} catch (Exception ignored) {
			}
		});
		drain.setDaemon(true);
		drain.start();
	}

	public static synchronized void stop() throws Exception {
		if (process != null) {
			process.destroy();
			// Waits for the process to end so its port is free before a restart binds it again.
			process.waitFor();
			process = null;
		}
	}

	/**
	 * Waits until the image at url has been downloaded (it is then in the image loader's disk
	 * cache) and its result, posted right after, has reached the main thread.
	 */
	public static void waitForImage(String url) throws InterruptedException {
		waitFor("the download of " + url, () -> FileManager.getImage(url) != null);
		// Gives the loader's background thread time to post its result before the final looper
		// turn.
		Thread.sleep(100);
		waitFor("its delivery", () -> true);
	}

	/**
	 * Runs the main looper, its clock going on 100 ms a turn, until the condition holds; fails
	 * after ten seconds.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The ten-second limit is wall-clock time and does not depend on the looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The condition is checked only after a turn, so waitFor with () -> true runs exactly
			// one 100 ms turn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				// A short real sleep lets background threads make progress between turns.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
