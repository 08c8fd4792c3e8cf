package com.jalbevel.gtlib;

import android.util.Base64;

import com.jalbevel.gtlib.android.GtLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Motion-JPEG player: play() GETs a multipart/x-mixed-replace stream on a background thread and
 * keeps the latest JPEG part. isGot() is true while no new frame has arrived since the last
 * getJpegData(). getStatus() is PLAYING from play() until stop() or until the stream ends or
 * fails; then it is STOP or a negative error code, and the caller calls play() again.
 */
public class GtMjpegPlayer extends GtObj {
	public static final int GT_MOTION_JPEG_PLAYER_PLAYING = 1;
	private static final int GT_MOTION_JPEG_PLAYER_STOP = 0;
	private static final int GT_MOTION_JPEG_PLAYER_ERROR_OPEN = -1;
	private static final int GT_MOTION_JPEG_PLAYER_ERROR_STREAM = -2;

	private int status = GT_MOTION_JPEG_PLAYER_STOP;
	private byte[] jpegData = null;
	private boolean got = true;
	private Worker worker = null;

	/**
	 * auth "1" sends user and pass as HTTP Basic credentials. Any running stream is stopped
	 * first. Returns 1 when the reader thread is started, -1 for a null url.
	 */
	public synchronized int play(String url, String auth, String user, String pass) {
		stop();
		if (url == null) {
			return -1;
		}
		String authHeader = null;
		if ("1".equals(auth)) {
			authHeader = "Basic " + Base64.encodeToString((user + ":" + pass).getBytes(), Base64.NO_WRAP);
		}
		worker = new Worker(url, authHeader);
		status = GT_MOTION_JPEG_PLAYER_PLAYING;
		new Thread(worker, "GtMjpegPlayer").start();
		return 1;
	}

	public synchronized int stop() {
		if (worker != null) {
			worker.cancel();
			worker = null;
		}
		if (status == GT_MOTION_JPEG_PLAYER_PLAYING) {
			status = GT_MOTION_JPEG_PLAYER_STOP;
		}
		return 0;
	}

	public synchronized int getStatus() {
		return status;
	}

	public synchronized boolean isGot() {
		return got;
	}

	public synchronized int getJpegDataSize() {
		return jpegData == null ? 0 : jpegData.length;
	}

	/**
	 * Copies the latest frame into buf and returns its length, or 0 when there is no frame or it
	 * does not fit in size bytes.
	 */
	public synchronized int getJpegData(byte[] buf, int size) {
		if (jpegData == null || buf == null || jpegData.length > size) {
			return 0;
		}
		System.arraycopy(jpegData, 0, buf, 0, jpegData.length);
		got = true;
		return jpegData.length;
	}

	private synchronized void onFrame(Worker w, byte[] frame) {
		if (w == worker) {
			jpegData = frame;
			got = false;
		}
	}

	private synchronized void onEnd(Worker w, int endStatus) {
		if (w == worker) {
			status = endStatus;
			worker = null;
		}
	}

	private class Worker implements Runnable {
		private final String url;
		private final String authHeader;
		private volatile boolean cancelled = false;
		private volatile HttpURLConnection conn = null;

		Worker(String url, String authHeader) {
			this.url = url;
			this.authHeader = authHeader;
		}

		void cancel() {
			cancelled = true;
			HttpURLConnection c = conn;
			if (c != null) {
				try {
					c.disconnect();
				} catch (Throwable t) {
					GtLog.e("GtMjpegPlayer", "disconnect : " + t);
				}
			}
		}

		public void run() {
			int endStatus = GT_MOTION_JPEG_PLAYER_ERROR_OPEN;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				if (authHeader != null) {
					conn.setRequestProperty("Authorization", authHeader);
				}
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					GtLog.e("GtMjpegPlayer", "HTTP " + conn.getResponseCode() + " : " + url);
				} else {
					endStatus = GT_MOTION_JPEG_PLAYER_ERROR_STREAM;
					InputStream in = new BufferedInputStream(conn.getInputStream());
					byte[] frame;
					while (!cancelled && (frame = readPart(in)) != null) {
						onFrame(this, frame);
					}
				}
			} catch (IOException e) {
				if (!cancelled) {
					GtLog.e("GtMjpegPlayer", "stream : " + e);
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				onEnd(this, cancelled ? GT_MOTION_JPEG_PLAYER_STOP : endStatus);
			}
		}
	}

	/**
	 * Reads the header lines of the next part (the boundary line counts as one) up to the blank
	 * line, then the body: Content-Length bytes when given, otherwise the bytes from the JPEG
	 * start marker to the end marker. Returns null at the end of the stream.
	 */
	private static byte[] readPart(InputStream in) throws IOException {
		int length = -1;
		boolean inHeaders = false;
		String line;
		while ((line = readLine(in)) != null) {
			if (line.length() == 0) {
				if (inHeaders) {
					break;
				}
				continue;
			}
			inHeaders = true;
			String lower = line.toLowerCase(Locale.US);
			if (lower.startsWith("content-length:")) {
				try {
					length = Integer.parseInt(line.substring(15).trim());
				} catch (NumberFormatException e) {
					length = -1;
				}
			}
		}
		if (line == null) {
			return null;
		}
		if (length >= 0) {
			byte[] body = new byte[length];
			int off = 0;
			while (off < length) {
				int n = in.read(body, off, length - off);
				if (n < 0) {
					return null;
				}
				off += n;
			}
			return body;
		}
		return readJpeg(in);
	}

	private static byte[] readJpeg(InputStream in) throws IOException {
		int prev = -1;
		int b;
		while ((b = in.read()) >= 0) {
			if (prev == 0xFF && b == 0xD8) {
				break;
			}
			prev = b;
		}
		if (b < 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xFF);
		out.write(0xD8);
		prev = -1;
		while ((b = in.read()) >= 0) {
			out.write(b);
			if (prev == 0xFF && b == 0xD9) {
				return out.toByteArray();
			}
			prev = b;
		}
		return null;
	}

	/**
	 * One header line without its CR LF, at most 1024 characters; null at the end of the stream.
	 */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int b;
		while ((b = in.read()) >= 0) {
			if (b == '\n') {
				break;
			}
			if (b != '\r' && sb.length() < 1024) {
				sb.append((char) b);
			}
		}
		if (b < 0 && sb.length() == 0) {
			return null;
		}
		return sb.toString();
	}
}
