/*
 * Checks GtMjpegPlayer under Robolectric against a local JDK HttpServer that serves /missing as a
 * 404 and /video as a multipart stream with boundary b. The stream writes whatever byte arrays the
 * test puts on the parts queue, so each test decides when a frame arrives; helpers then poll the
 * player's isGot flag or status for up to two seconds.
 */
package com.jalbevel.gtlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GtMjpegPlayerTest {
	/**
	 * Compared by identity, so only this array ends the stream.
	 */
	private static final byte[] END = new byte[0];
	private HttpServer server;
	/** Bytes the stream writes next; END closes it. */
	private final LinkedBlockingQueue<byte[]> parts = new LinkedBlockingQueue<byte[]>();
	private volatile String auth;
	private final GtMjpegPlayer player = new GtMjpegPlayer();

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/missing", ex -> {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		server.createContext("/video", ex -> {
			auth = ex.getRequestHeaders().getFirst("Authorization");
			ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=b");
			// Length 0 makes the response chunked, so it stays open while parts arrive.
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				// A ten-second timeout or END closes the response; flushing each part lets the
				// player see it at once.
				for (byte[] p; (p = parts.poll(10, TimeUnit.SECONDS)) != null && p != END; out.flush()) {
					out.write(p);
				}
			} catch (InterruptedException e) {
				// closed
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	@After
	public void close() {
		player.stop();
		// Frees a handler still waiting on the queue.
		parts.add(END);
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static byte[] part(String headers, byte[] body) {
		// Boundary line, headers, blank line, body, CRLF; the headers passed in must already end
		// in CRLF.
		byte[] head = ("--b\r\n" + headers + "\r\n").getBytes(StandardCharsets.US_ASCII);
		byte[] all = new byte[head.length + body.length + 2];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		all[all.length - 2] = '\r';
		all[all.length - 1] = '\n';
		return all;
	}

	/** Waits for a new frame and takes it. */
	private byte[] next() throws InterruptedException {
		// isGot stays true until a new, untaken frame arrives.
		for (int i = 0; i < 100 && player.isGot(); i++) {
			Thread.sleep(20);
		}
		assertFalse("no new frame", player.isGot());
		byte[] buf = new byte[player.getJpegDataSize()];
		int n = player.getJpegData(buf, buf.length);
		assertEquals(buf.length, n);
		assertTrue(player.isGot());
		return buf;
	}

	private void awaitStatus(int status) throws InterruptedException {
		for (int i = 0; i < 100 && player.getStatus() != status; i++) {
			Thread.sleep(20);
		}
		assertEquals(status, player.getStatus());
	}

	@Test
	public void framesAreCutByLengthOrByJpegMarkersAndAuthIsSent() throws Exception {
		// The body of a holds a CRLF, so its 9-byte Content-Length must decide where it ends.
		byte[] a = {(byte) 0xFF, (byte) 0xD8, 1, 2, '\r', '\n', 3, (byte) 0xFF, (byte) 0xD9};
		byte[] b = {(byte) 0xFF, (byte) 0xD8, 9, (byte) 0xFF, 8, (byte) 0xFF, (byte) 0xD9};
		assertEquals(1, player.play(url("/video"), "1", "user", "pass"));
		assertEquals(GtMjpegPlayer.GT_MOTION_JPEG_PLAYER_PLAYING, player.getStatus());
		assertTrue(player.isGot());

		parts.put(part("Content-Type: image/jpeg\r\nCONTENT-LENGTH: " + a.length + "\r\n", a));
		assertArrayEquals(a, next());
		// Only the credentials passed with "1" reach the server; the plays given "0" send none.
		assertEquals("Basic dXNlcjpwYXNz", auth);
		byte[] junk = {'x', (byte) 0xFF, 0};
		byte[] noLength = new byte[junk.length + b.length];
		System.arraycopy(junk, 0, noLength, 0, junk.length);
		System.arraycopy(b, 0, noLength, junk.length, b.length);
		// With no length, the frame is found by its 0xFF 0xD8 and 0xFF 0xD9 markers, past junk
		// that includes a lone 0xFF.
		parts.put(part("Content-Type: image/jpeg\r\n", noLength));
		assertArrayEquals(b, next());

		// a frame larger than the caller's buffer is not handed out and stays new
		parts.put(part("Content-Length: " + a.length + "\r\n", a));
		for (int i = 0; i < 100 && player.isGot(); i++) {
			Thread.sleep(20);
		}
		// The 9-byte frame does not fit in 4 bytes, so 0 is returned.
		assertEquals(0, player.getJpegData(new byte[4], 4));
		assertFalse(player.isGot());
	}

	@Test
	public void statusTellsPlayingStoppedAndWhyAStreamEnded() throws Exception {
		player.play(url("/missing"), "0", "", "");
		awaitStatus(-1); // the stream could not be opened
		// A null URL is refused with -1.
		assertEquals(-1, player.play(null, "0", "", ""));

		player.play(url("/video"), "0", "", "");
		parts.put(END);
		awaitStatus(-2); // the stream broke off

		player.play(url("/video"), "0", "", "");
		player.stop();
		assertEquals(0, player.getStatus());
		assertNull(auth); // no credentials unless asked
	}
}
