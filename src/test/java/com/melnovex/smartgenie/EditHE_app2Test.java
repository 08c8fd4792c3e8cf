/*
 * Drives the gateway's name and photo screens through Host by replaying a user's taps, then checks
 * both what the screen shows and what StandIns.cloud recorded for the gateway at MAC. Each test
 * builds a new Host, which puts StandIns back to its seed, and may preset the gateway's photo and
 * version before openEditHE logs in. The helpers read the cached photo file, the gateway record
 * and the bitmap behind a view's background. Together they let a test tell a bitmap decoded from a
 * stream from one decoded from the cached file's path. The crop test reads CropAGImage's static
 * fields directly, so it relies on that screen keeping its strip geometry in them.
 */
package com.melnovex.smartgenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.py.commonlib.pDB;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;
import standin.StandIns;

/** The gateway's name and photo: EditHE_app2, EditHE_Rename_app2, CropAGImage, and the gateway card. */
@RunWith(RobolectricTestRunner.class)
public class EditHE_app2Test {
	/**
	 * MAC is the key both for the cloud's gateway map and for the pDB entry that holds the photo's
	 * address.
	 */
	static final String MAC = StandIns.GATEWAY_MAC;

	static CloudServer.Gateway gateway() {
		// Returns the live record rather than a copy, so a test can preset fields before login and
		// inspect them afterwards.
		return StandIns.cloud.gateways.get(MAC);
	}

	/** Logs in (no firmware offer in the way) and opens EditHE_app2 from the hub's menu. */
	static Host openEditHE(Host host) {
		Host.noNewFirmware();
		host.launch();
		// The closing 1 s wait lets EditHE_app2 open; the assertion below fails at once if the
		// menu tap led elsewhere.
		host.login(StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD).play("click:btnAGSetting;click:txtmenu_edithe;wait:1000");
		assertTrue(host.current instanceof EditHE_app2);
		return host;
	}

	static File cached() {
		// The app caches the photo under external storage, named by the gateway's MAC with a .jpg
		// suffix.
		return new File(Environment.getExternalStorageDirectory(), "VendorSmartHome/PHOTO/" + MAC + ".jpg");
	}

	static Bitmap shown(View v) {
		// This cast assumes a BitmapDrawable background, so it throws for a resource drawable such
		// as bg_toolbar.
		return ((BitmapDrawable) v.getBackground()).getBitmap();
	}

	@Test
	public void showsTheNameAndThePhotoKeptPerGateway() {
		Host host = new Host();
		// With a preset photo at version 4, the screen must fetch it, store an address ending in
		// v=4 and cache the file.
		gateway().photo = "a photo".getBytes(StandardCharsets.US_ASCII);
		gateway().photoVersion = 4;
		openEditHE(host);

		assertEquals("My Home C3", host.text("txtAGName"));
		assertNotNull(shadowOf(shown(host.view("imgAG"))).getCreatedFromStream());
		assertTrue(pDB.get(MAC, "").endsWith("/api/app/sg/" + MAC + "/photo?v=4"));
		assertTrue(cached().exists());

		// On the second visit the bitmap is decoded from the cached file's path rather than from a
		// stream, which shows that the cache is read once it exists.
		host.play("click:lltitle1;click:btnAGSetting;click:txtmenu_edithe;wait:1000");
		assertEquals(cached().getPath(), shadowOf(shown(host.view("imgAG"))).getCreatedFromPath());
	}

	@Test
	public void renameGoesToTheCloudAndTheHubAndListShowIt() {
		Host host = new Host();
		openEditHE(host);
		// Tapping the name swaps in the edit field, and lltitle3 saves the new name.
		host.play("click:txtAGName;type:edtAGName=Beach House;click:lltitle3");

		assertTrue(host.current instanceof EditHE_app2);
		assertEquals("Beach House", host.text("txtAGName"));
		assertEquals("Beach House", gateway().name);
		// The new name must also reach the hub's title and the gateway switch list, not just this
		// screen.
		host.play("click:lltitle1");
		assertEquals("Beach House", host.text("title1"));
		host.play("click:btnAGswitch");
		assertTrue(host.texts().contains("TextView: Beach House"));
	}

	@Test
	public void photoFromTheGalleryIsCroppedUploadedAndShownOnTheCard() {
		Host host = new Host();
		openEditHE(host);
		// The drag moves the strip up 40 px. The first btnsave goes to the preview, and the second
		// starts the upload, which the 2 s wait lets finish.
		host.play("click:imgAG;click:txtFromGallery;drag:imgori=0,-40;click:btnsave;click:btnsave;wait:2000");

		assertTrue(host.current instanceof EditHE_app2);
		assertEquals(1, host.photos.size());
		// Starting from a seed with no photo, the first upload gives version 1, and the stored
		// address follows it.
		assertEquals(1, gateway().photoVersion);
		assertFalse(new String(gateway().photo, StandardCharsets.ISO_8859_1).endsWith("*****----\r\n"));
		assertTrue(pDB.get(MAC, "").endsWith("/photo?v=1"));
		assertNotNull(shadowOf(shown(host.view("imgAG"))).getCreatedFromStream());

		host.play("click:lltitle1;click:btnAGswitch;wait:1000");
		ListView cards = (ListView) host.view("lscontent");
		// The row-0 card is built through the adapter's getView, so the check does not depend on
		// which rows are laid out.
		LinearLayout card = (LinearLayout) cards.getAdapter().getView(0, null, cards).findViewById(R.id.llagimage);
		assertNotNull(shadowOf(shown(card)).getCreatedFromStream());
	}

	@Test
	public void restoringTheDefaultPhotoDeletesItAtTheCloud() {
		Host host = new Host();
		gateway().photo = "a photo".getBytes(StandardCharsets.US_ASCII);
		gateway().photoVersion = 1;
		openEditHE(host);
		// txtYES confirms the restore that txtDefaultImg asks about.
		host.play("click:imgAG;click:txtDefaultImg;click:txtYES;wait:1000");

		assertNull(gateway().photo);
		assertEquals(R.drawable.bg_toolbar, shadowOf(host.view("imgAG").getBackground()).getCreatedFromResId());
		host.play("click:imgAG");
		// Once no photo is left, the restore choice is hidden from the photo menu.
		assertEquals(View.GONE, host.view("txtDefaultImg").getVisibility());
	}

	/**
	 * The strip is the full width of the fitted photo and AGCardHeight x (its width / screen width)
	 * high, dragged only up and down within the photo; Cancel steps back from the preview, then to
	 * EditHE_app2 without an upload; a photo file gone before the upload gives the error.
	 */
	@Test
	public void cropStripStaysInThePhotoAndTheUploadNeedsItsFile() {
		Host host = new Host();
		openEditHE(host);
		host.play("click:imgAG;click:txtTakePhoto");
		assertTrue(host.current instanceof CropAGImage);

		int screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		Bitmap fitted = CropAGImage.resizedBmp;
		assertEquals(screen, fitted.getWidth());
		// Worked example: since the fitted width equals the screen width (asserted above), the
		// ratio is 1.0 and the strip equals AGCardHeight, so 200 gives 200.
		int strip = (int) Math.floor(Integer.parseInt(pDB.get("AGCardHeight", "")) * (fitted.getWidth() * 1.0 / screen));
		assertEquals(strip, CropAGImage.cropBoxHeight);
		// A drag far past the top clamps the strip's y at 0, and a drag far past the bottom clamps
		// it at the fitted height minus the strip height.
		host.drag("imgori", 0, -2000);
		assertEquals(0, (int) CropAGImage.tempLeftTopPoint.y);
		host.drag("imgori", 0, 30);
		assertEquals(30, (int) CropAGImage.tempLeftTopPoint.y);
		host.drag("imgori", 0, 4000);
		assertEquals(fitted.getHeight() - strip, (int) CropAGImage.tempLeftTopPoint.y);
		// The result bitmap is cut at that y, using the full fitted width and the strip's height.
		assertEquals(fitted.getHeight() - strip, shadowOf(CropAGImage.bmpResult).getCreatedFromY());
		assertEquals(fitted.getWidth(), CropAGImage.bmpResult.getWidth());
		assertEquals(strip, CropAGImage.bmpResult.getHeight());

		// The first cancel leaves the preview for the crop screen, and the second returns without
		// any upload.
		host.play("click:btnsave;click:btncancel");
		assertTrue(host.current instanceof CropAGImage);
		host.play("click:btncancel");
		assertTrue(host.current instanceof EditHE_app2);
		assertNull(gateway().photo);

		host.play("click:imgAG;click:txtFromGallery;click:btnsave");
		// This tap uses performClick directly, skipping Host.click's settle, so the cached file
		// can be deleted before the upload runs.
		host.view("btnsave").performClick();
		assertTrue(cached().delete());
		// Settling now lets the upload find its file gone, show the error and leave the cloud
		// photo unset.
		host.settle(1500);
		assertTrue(host.texts().contains("The image file could not be found."));
		assertNull(gateway().photo);
	}
}
