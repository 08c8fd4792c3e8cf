package com.melnovex.smartgenie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (mvn -B test -Pstart): runs the app in Robolectric, its host here. Starts the
 * stand-ins, launches AppStart as the launcher would, follows the screens, replays the user's
 * actions given in -Dactions=... (see Host.play), prints each screen's texts and, where native
 * graphics load, writes target/screens/<n>-<screen>.png. Not part of the suite (no "Test" suffix).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchApp {

	@Test
	public void start() throws Exception {
		File[] old = new File("target/screens").listFiles();
		for (int i = 0; old != null && i < old.length; i++) old[i].delete();
		Host host = new Host();
		if (!System.getProperty("device", "").isEmpty()) Host.device(System.getProperty("device"));
		host.launch();
		show(host, 0);
		String actions = System.getProperty("actions", "");
		int n = 1;
		for (String a : actions.split(";")) {
			if (a.trim().isEmpty()) continue;
			host.play(a);
			show(host, n++);
		}
	}

	private static void show(Host host, int n) {
		String name = host.current.getClass().getSimpleName();
		System.out.println("==== SCREEN " + n + ": " + name + " ====");
		System.out.print(host.texts());
		if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) return;
		try {
			View root = host.current.getWindow().getDecorView();
			Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			root.draw(canvas);
			android.app.Dialog dialog = Host.dialog();
			if (dialog != null) {
				View top = dialog.getWindow().getDecorView();
				canvas.drawColor(0x88000000);
				canvas.translate(Math.max(0, (root.getWidth() - top.getWidth()) / 2), Math.max(0, (root.getHeight() - top.getHeight()) / 2));
				top.draw(canvas);
			}
			File out = new File("target/screens/" + n + "-" + name + ".png");
			out.getParentFile().mkdirs();
			try (FileOutputStream os = new FileOutputStream(out)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			System.out.println("screenshot " + out.getPath());
		} catch (Throwable t) {
			System.out.println("no screenshot: " + t);
		}
	}
}
