package com.utils.youtube;

import com.melnovex.smartgenie.TutorialsYoutube2;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * Looks up YouTube streams for TutorialsYoutube2. The addresses are read from the properties
 * smarthome.youtube.url and smarthome.youtube.playlist.url, defaulting to the ones
 * TutorialsYoutube2 names.
 */
public class YouTubeUtility {

	/**
	 * Asks the video-info address about the video. Its answer is form-encoded text whose field
	 * url_encoded_fmt_stream_map lists the streams, comma-separated, each one form-encoded with
	 * "itag" (the format id) and "url". Returns the url of the stream in format
	 * pYouTubeFmtQuality; when there is none, the first stream listed if pFallback is set, else
	 * null.
	 */
	public static String calculateYouTubeUrl(String pYouTubeFmtQuality, boolean pFallback, String pYouTubeVideoId) throws IOException {
		String lInfo = httpGet(System.getProperty("smarthome.youtube.url", TutorialsYoutube2.YOUTUBE_VIDEO_INFORMATION_URL) + pYouTubeVideoId);
		String lStreamMap = parseQuery(lInfo).get("url_encoded_fmt_stream_map");
		if (lStreamMap == null) {
			return null;
		}
		Format lWanted = new Format(pYouTubeFmtQuality);
		String lFirstUrl = null;
		for (String lStream : lStreamMap.split(",")) {
			Map<String, String> lFields = parseQuery(lStream);
			String lUrl = lFields.get("url");
			if (lUrl == null || lFields.get("itag") == null) {
				continue;
			}
			if (new Format(lFields.get("itag")).equals(lWanted)) {
				return lUrl;
			}
			if (lFirstUrl == null) {
				lFirstUrl = lUrl;
			}
		}
		return pFallback ? lFirstUrl : null;
	}

	/**
	 * Reads the playlist's Atom feed and returns the yt:videoid of the entry published last, or
	 * null when the feed has none.
	 */
	public static String queryLatestPlaylistVideo(PlaylistId pPlaylistId) throws IOException {
		String lFeed = httpGet(System.getProperty("smarthome.youtube.playlist.url", TutorialsYoutube2.YOUTUBE_PLAYLIST_ATOM_FEED_URL) + pPlaylistId.getId());
		Document lDoc = Jsoup.parse(lFeed, "", Parser.xmlParser());
		String lLatestId = null;
		String lLatestDate = "";
		for (Element lEntry : lDoc.select("entry")) {
			Element lId = lEntry.selectFirst("yt|videoid");
			Element lPublished = lEntry.selectFirst("published");
			String lDate = lPublished == null ? "" : lPublished.text();
			// ISO 8601 dates in the same zone sort as text.
			if (lId != null && (lLatestId == null || lDate.compareTo(lLatestDate) > 0)) {
				lLatestId = lId.text();
				lLatestDate = lDate;
			}
		}
		return lLatestId;
	}

	/**
	 * Called when a video has been watched; nothing reads a record of it, so none is kept.
	 */
	public static void markVideoAsViewed(TutorialsYoutube2 pContext, String pVideoId) {
	}

	private static String httpGet(String pUrl) throws IOException {
		DefaultHttpClient lClient = new DefaultHttpClient();
		try {
			return lClient.execute(new HttpGet(pUrl), new BasicResponseHandler());
		} finally {
			lClient.getConnectionManager().shutdown();
		}
	}

	private static Map<String, String> parseQuery(String pQuery) throws IOException {
		Map<String, String> lFields = new HashMap<String, String>();
		for (String lPair : pQuery.split("&")) {
			int lEq = lPair.indexOf('=');
			if (lEq > 0) {
				lFields.put(lPair.substring(0, lEq), URLDecoder.decode(lPair.substring(lEq + 1), "UTF-8"));
			}
		}
		return lFields;
	}
}
