/*
 * tutorials() opens the page from the login screen's button and waits for StandIns.cloud to serve
 * it. cloud() gives that server's local address, against which the thumbnail and stream URLs are
 * checked. TutorialsYoutube plays the videos by default, and deleting the YouTube package makes
 * its start fail. Host.device("Amazon/KFTT") routes to TutorialsYoutube2 instead, which streams
 * into a VideoView. The last test calls the parsing helpers directly.
 */
package com.melnovex.smartgenie;

import static com.melnovex.smartgenie.AGMainPage_app2Test.login;
import static com.melnovex.smartgenie.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import com.py.commonlib.pDB;
import com.utils.resp.TutorialsRespPack.ListVideoInfo;
import com.utils.youtube.YouTubeUtility;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** The tutorials page (served by the cloud stand-in) and its two players. */
@RunWith(RobolectricTestRunner.class)
public class TutorialsTest {

	static Host tutorials(Host host) {
		host.launch();
		host.play("click:btnVideoTutorials;wait:1500");
		return host;
	}

	static String cloud() {
		return "http://127.0.0.1:" + StandIns.cloud.port;
	}

	@Test
	public void thePageListsItsVideosAndBackReturnsToWhereTheListWasOpened() {
		Host host = tutorials(new Host());
		assertTrue(host.current instanceof Tutorials);
		// TutorialFrom records where the list was opened, and back returns there: the login screen
		// first, the gateway list later.
		assertEquals("MainPage", pDB.get("TutorialFrom", ""));
		String[] titles = {"Getting started", "Adding a device", "Watering programs"};
		assertEquals(titles.length, Tutorials.listVideoInfo.size());
		for (int i = 0; i < titles.length; i++) {
			ListVideoInfo v = Tutorials.listVideoInfo.get(i);
			assertEquals(titles[i], v.getTitle());
			assertEquals("StandIn000" + (i + 1), v.getYoutubeVID());
			// Each thumbnail URL is cloud()/vi/<id>/2.jpg, and a non-null getBMP shows that the
			// picture was fetched.
			assertEquals(cloud() + "/vi/StandIn000" + (i + 1) + "/2.jpg", v.getThumbnail());
			assertNotNull(v.getBMP());
			assertTrue(host.texts().contains(titles[i]));
		}
		host.play("back");
		assertTrue(host.current instanceof MainActivity);

		login(host);
		// Opened this time from the gateway list's menu, the page's title returns to AGList_app2,
		// not to the login screen.
		host.play("click:ll_no;click:btnAGswitch;click:btnAppSetting;click:txtmenu_tutorials;wait:1500;click:lltitle1");
		assertTrue(host.current instanceof AGList_app2);
	}

	@Test
	public void aVideoPlaysInTheYouTubePlayerAndWithoutTheYouTubeAppTheFailureLeadsBack() {
		Host host = tutorials(new Host());
		host.play("item:lsvideo=1;wait:500");
		assertTrue(host.current instanceof TutorialsYoutube);
		assertEquals("Adding a device", host.text("title1"));
		// The player view carries the video id as its content description; row 1 is StandIn0002.
		assertEquals("StandIn0002", host.view("youtubeplayer").getContentDescription());
		host.play("back");
		assertTrue(host.current instanceof Tutorials);

		// With the YouTube app removed, the player shows msg_youtube_init_fail, and its OK returns
		// to the list.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.google.android.youtube");
		host.play("wait:1000;item:lsvideo=0;wait:500");
		assertTrue(host.current instanceof TutorialsYoutube);
		assertTrue(host.texts().contains(text(R.string.msg_youtube_init_fail)));
		host.ok();
		assertTrue(host.settle(1000) instanceof Tutorials);
	}

	@Test
	public void onAnAmazonDeviceTheVideosStreamPlaysAndItsEndLeadsBack() {
		Host.device("Amazon/KFTT");
		Host host = tutorials(new Host());
		host.play("item:lsvideo=2;wait:1500");
		TutorialsYoutube2 player = (TutorialsYoutube2) host.current;
		assertEquals("ytv://StandIn0003", player.getIntent().getDataString());
		VideoView video = (VideoView) host.view("videoview");
		assertEquals(cloud() + "/videoplayback/StandIn0003.mp4?itag=17", shadowOf(video).getVideoURIString());
		// Calling the completion listener by hand stands for the video reaching its end.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(host.settle(1000) instanceof Tutorials);

		// a video the video-info address does not know: the error notice, whose OK closes the player
		host.open(new Intent(null, Uri.parse("ytv://Unknown"), host.current, TutorialsYoutube2.class), 1500);
		assertTrue(host.texts().contains("Communications Error"));
		host.ok();
		assertTrue(host.settle(500) instanceof Tutorials);
	}

	@Test
	public void videoIdsComeFromTheEmbedsAndStreamsFromTheVideoInfo() throws Exception {
		new Host();
		ParseHTMLActivity page = new ParseHTMLActivity();
		// getVID takes the id after "/embed/" up to an optional "?", and gives "" for an embed
		// that is not YouTube's, so list positions stay aligned.
		assertEquals(Arrays.asList("AbC-12_x", "", "Plain"), page.getVID(Arrays.asList(
				"http://www.youtube.com/embed/AbC-12_x?rel=0", "https://maps.example/embed?pb=1", "https://www.youtube.com/embed/Plain")));
		// setVID maps each id to its thumbnail URL.
		assertEquals(Arrays.asList(cloud() + "/vi/X/2.jpg"), page.setVID(Arrays.asList("X")));

		String stream = cloud() + "/videoplayback/StandIn0001.mp4?itag=";
		// itag 18 exists and gives its stream; itag 5 gives null, unless the second argument is
		// true, when the 22 stream is returned. An unknown video gives null.
		assertEquals(stream + "18", YouTubeUtility.calculateYouTubeUrl("18", false, "StandIn0001"));
		assertNull(YouTubeUtility.calculateYouTubeUrl("5", false, "StandIn0001"));
		assertEquals(stream + "22", YouTubeUtility.calculateYouTubeUrl("5", true, "StandIn0001"));
		assertNull(YouTubeUtility.calculateYouTubeUrl("18", true, "Unknown"));
	}
}
