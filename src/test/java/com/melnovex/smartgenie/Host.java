package com.melnovex.smartgenie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/**
 * The host's part, under Robolectric: starts the stand-ins, launches the app as the launcher does,
 * grants what a user grants when asked (overlay and runtime permissions), starts the activities and
 * services the app asks for, and lets a user's taps and typing be replayed. Used by the start
 * command (LaunchApp) and the tests.
 */
public final class Host {
	public Activity current;
	/** Real time each tap, typing-free action or Back is given to settle. */
	public long actionMs = 1500;
	public final List<Activity> opened = new ArrayList<Activity>();
	public final List<Service> services = new ArrayList<Service>();

	/** The app's services still running: a new Host is a new process of the app, so they end. */
	private static final List<Service> running = new ArrayList<Service>();

	/** Starts the stand-ins (once per JVM) and puts them back to their seed. The phone has the YouTube app. */
	public Host() {
		for (Service s : running) {
			try { s.onDestroy(); } catch (RuntimeException e) { System.out.println("HOST " + s.getClass().getSimpleName() + " onDestroy: " + e); }
		}
		running.clear();
		for (Map.Entry<Activity, ActivityController<? extends Activity>> e : controllers.entrySet()) {
			// and its screens (their onStop ends what they run)
			try {
				if (!e.getKey().isDestroyed()) {
					if (!stopped.contains(e.getKey())) e.getValue().pause().stop();
					e.getValue().destroy();
				}
			} catch (RuntimeException x) { System.out.println("HOST " + e.getKey().getClass().getSimpleName() + " ending: " + x); }
		}
		controllers.clear();
		stopped.clear();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
			// what those services started while ending (a restart) dies with their process
		}
		StandIns.start();
		StandIns.reset();
		// as the system does for a targetSdk of 24 or more: a file:// address handed to another app is refused
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 24) android.os.StrictMode.enableDeathOnFileUriExposure();
		try {
			// a new process: no guarded dialog of an earlier one is up (UicBaseActivity's static flag)
			java.lang.reflect.Field shown = com.utils.http.UicBaseActivity.class.getDeclaredField("isShowDialog");
			shown.setAccessible(true);
			shown.setBoolean(null, false);
			// nor has pLib been set up yet (its static init flag)
			java.lang.reflect.Field init = com.py.commonlib.pLib.class.getDeclaredField("isInit");
			init.setAccessible(true);
			init.setBoolean(null, false);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
	}

	/** Launches the manifest's launcher activity (AppStart) and follows the screens it opens. */
	public Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return open(intent, 3000);
	}

	/** The user closes every screen of the app, then starts it again from the launcher. */
	public Activity restart() {
		for (Activity a : opened) if (!a.isFinishing()) a.finish();
		return launch();
	}

	/** Starts one activity as the system would, then follows what it opens. */
	public Activity open(Intent intent, long settleMs) {
		start(intent);
		return settle(settleMs);
	}

	/** Opens the activity over the front one, which is paused before and stopped after, as the system does. */
	private void start(Intent intent) {
		wifi();
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity below = current;
			boolean cover = below != null && !stopped.contains(below);
			if (cover) controllers.get(below).pause();
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			current = c.get();
			opened.add(current);
			controllers.put(current, c);
			System.out.println("HOST opened " + cls.getSimpleName());
			if (cover) {
				controllers.get(below).stop();
				stopped.add(below);
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
	private static final List<Activity> stopped = new ArrayList<Activity>();

	/**
	 * Runs the app for up to ms of real time (the clock advances with it): idles the main looper,
	 * lets network threads answer, answers permission requests as a user who taps "allow", starts
	 * the activities and services the app asks for. Returns the screen in front.
	 */
	public Activity settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			step();
			try { Thread.sleep(20); } catch (InterruptedException e) { break; }
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		return current;
	}

	/** The phone's Wi-Fi is on this machine's network, 127.0.0.1/24 (a fresh DhcpInfo, as the system gives each time). */
	private static void wifi() {
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0x00ffffff;
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
	}

	private void step() {
		wifi();
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction())) {
				ShadowSettings.setCanDrawOverlays(true);
				System.out.println("HOST user allows: draw over other apps");
				shadowOf(current).receiveResult(next, Activity.RESULT_OK, null);
			} else if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
				start(next);
			} else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction()) || Intent.ACTION_GET_CONTENT.equals(next.getAction())) {
				pickPhoto(next);
			} else if (!"org.robolectric.permissioncontroller".equals(next.getPackage())) {
				System.out.println("HOST (outside the app) " + next);
			}
		}
		if (current != null) {
			ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
			if (request != null && !answered.contains(request)) {
				answered.add(request);
				shadowOf(app).grantPermissions(request.requestedPermissions);
				int[] granted = new int[request.requestedPermissions.length];
				java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
				System.out.println("HOST user allows: " + String.join(", ", request.requestedPermissions));
				current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
			}
		}
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			startService(next);
		}
		if (current != null) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = current.getComponentName();
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		}
		if (current != null && current.isFinishing()) {
			for (int i = opened.size() - 1; i >= 0; i--) {
				if (!opened.get(i).isFinishing()) {
					current = opened.get(i);
					// the screen below comes back
					if (stopped.remove(current)) controllers.get(current).restart().resume();
					break;
				}
			}
		}
		for (Activity a : opened) {
			// a finished screen goes through onPause/onStop/onDestroy, as the system does
			if (a.isFinishing() && !a.isDestroyed()) {
				if (!stopped.contains(a)) {
					controllers.get(a).pause().stop();
					stopped.add(a);
				}
				controllers.get(a).destroy();
			}
		}
	}

	/** Photos the camera or gallery hands back (one per pick). */
	public final List<byte[]> photos = new ArrayList<byte[]>();

	/**
	 * The camera (writes a photo where EXTRA_OUTPUT points) or the gallery (hands back the address
	 * of a photo it holds) answers as a user who takes or picks one: a 1200x900 JPEG of colour bands.
	 */
	private void pickPhoto(Intent request) {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(1200, 900, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		for (int i = 0; i < 9; i++) {
			g.setColor(java.awt.Color.getHSBColor(i / 9f, 0.6f, 0.9f));
			g.fillRect(0, i * 100, 1200, 100);
		}
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Intent result = null;
		try {
			javax.imageio.ImageIO.write(img, "jpg", jpeg);
			final byte[] data = jpeg.toByteArray();
			photos.add(data);
			Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (out != null) {
				// the camera writes through the app's provider that the address names
				android.content.ContentProvider provider = org.robolectric.shadows.ShadowContentResolver.getProvider(out);
				try (OutputStream os = new android.os.ParcelFileDescriptor.AutoCloseOutputStream(provider.openFile(out, "w"))) {
					os.write(data);
				}
			} else {
				Uri picked = Uri.parse("content://media/external/images/media/" + photos.size());
				shadowOf(current.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(data));
				result = new Intent().setData(picked);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.out.println("HOST user " + (result == null ? "takes" : "picks") + " a photo");
		shadowOf(current).receiveResult(request, Activity.RESULT_OK, result);
	}

	/**
	 * The platform's MediaStore.Images.Media.getBitmap, which decodes the picture at the address
	 * (Robolectric's own hands back a blank 100x100 one). Named in robolectric.properties.
	 */
	@org.robolectric.annotation.Implements(MediaStore.Images.Media.class)
	public static class MediaStoreImages {
		@org.robolectric.annotation.Implementation
		protected static Bitmap getBitmap(android.content.ContentResolver cr, Uri url) throws IOException {
			try (java.io.InputStream in = cr.openInputStream(url)) {
				return android.graphics.BitmapFactory.decodeStream(in);
			}
		}
	}

	private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<ShadowActivity.PermissionsRequest>();

	private void startService(Intent intent) {
		if (intent.getComponent() == null) return;
		for (Service running : services) {
			// a running service only gets the new start command
			if (running.getClass().getName().equals(intent.getComponent().getClassName())) {
				running.onStartCommand(intent, 0, services.size() + 1);
				return;
			}
		}
		try {
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Service s = Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get();
			services.add(s);
			running.add(s);
			System.out.println("HOST started service " + cls.getSimpleName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The view with that resource id name in the front menu or dialog, else in the front screen;
	 * "id@n" is the n-th (from 0) view with that id, e.g. a view in the n-th row of a list;
	 * "list=n/id" is the view of that id in row n of a list, scrolled into sight as a user would;
	 * a name that is no id stands for the view of that class, e.g. a FloatingActionButton, which has none.
	 */
	public View view(String idName) {
		if (idName.contains("=")) {
			AdapterView<?> list = (AdapterView<?>) view(idName.substring(0, idName.indexOf('=')));
			int row = Integer.parseInt(idName.substring(idName.indexOf('=') + 1, idName.indexOf('/')));
			list.setSelection(row);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			View r = list.getChildAt(row - list.getFirstVisiblePosition());
			View v = r == null ? null : r.findViewById(id(idName.substring(idName.indexOf('/') + 1)));
			if (v == null) throw new IllegalStateException("no view " + idName + " on " + current.getClass().getSimpleName());
			return v;
		}
		int n = idName.contains("@") ? Integer.parseInt(idName.substring(idName.indexOf('@') + 1)) : 0;
		idName = idName.contains("@") ? idName.substring(0, idName.indexOf('@')) : idName;
		int id = id(idName);
		Dialog d = dialog();
		PopupWindow p = popup();
		List<View> found = new ArrayList<View>();
		if (p != null) find(p.getContentView(), id, idName, found);
		if (found.size() <= n && d != null) find(d.getWindow().getDecorView(), id, idName, found);
		if (found.size() <= n) find(current.getWindow().getDecorView(), id, idName, found);
		if (found.size() <= n) throw new IllegalStateException("no view " + idName + "@" + n + " on " + current.getClass().getSimpleName());
		return found.get(n);
	}

	private static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
	}

	private static void find(View v, int id, String name, List<View> found) {
		if (id != 0 ? v.getId() == id : v.getClass().getSimpleName().equals(name)) found.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, name, found);
		}
	}

	/** The dialog showing on top (the last shown that is still up, of a screen not closed), or null. */
	static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			android.content.Context c = shown.get(i).getContext();
			while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
			if (shown.get(i).isShowing() && !(c instanceof Activity && ((Activity) c).isFinishing())) return shown.get(i);
		}
		return null;
	}

	/** The popup window (a screen's menu) showing over the front screen, or null. */
	private static PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	public Host type(String idName, String text) {
		((EditText) view(idName)).setText(text);
		return this;
	}

	/** Taps the view; a disabled or unclickable one takes no tap, as on a device. */
	public Host click(String idName) {
		View v = view(idName);
		if (!v.isEnabled() || !v.isClickable()) {
			System.out.println("HOST (takes no tap) " + idName);
			return this;
		}
		if (!v.performClick()) v.callOnClick();
		settle(actionMs);
		return this;
	}

	/** A user's drag of a seek bar to value: touch, move, release. */
	public Host seek(String idName, int value) {
		SeekBar bar = (SeekBar) view(idName);
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		if (l != null) l.onStartTrackingTouch(bar);
		bar.setProgress(value);
		if (l != null) l.onStopTrackingTouch(bar);
		settle(actionMs);
		return this;
	}

	/** A user turning a time picker to "HH:mm". */
	public Host time(String idName, String hhmm) {
		TimePicker picker = (TimePicker) view(idName);
		picker.setHour(Integer.parseInt(hhmm.split(":")[0]));
		picker.setMinute(Integer.parseInt(hhmm.split(":")[1]));
		settle(actionMs);
		return this;
	}

	/** In the date picker dialog in front, turns to year-month-day (month 1-12) and taps its OK button. */
	public Host date(String ymd) {
		android.app.DatePickerDialog d = (android.app.DatePickerDialog) dialog();
		String[] p = ymd.split("-");
		d.getDatePicker().updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		settle(actionMs);
		return this;
	}

	/** A finger put on the middle of the view, moved by dx, dy pixels and lifted. */
	public Host drag(String idName, int dx, int dy) {
		View v = view(idName);
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2f, y + dy / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		settle(500);
		return this;
	}

	public Host item(String idName, int position) {
		AdapterView<?> list = (AdapterView<?>) view(idName);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		settle(actionMs);
		return this;
	}

	/** Ticks (or unticks) the check box of one row of a list, as a user's tap on it. */
	public Host tick(String idName, int position) {
		AdapterView<?> list = (AdapterView<?>) view(idName);
		shadowOf(Looper.getMainLooper()).idle();
		int shown = position - list.getFirstVisiblePosition();
		View row = shown >= 0 && shown < list.getChildCount() ? list.getChildAt(shown) : list.getAdapter().getView(position, null, list);
		find(row, android.widget.CompoundButton.class).performClick();
		settle(500);
		return this;
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls);
			if (t != null) return t;
		}
		return null;
	}

	/** The Back key, pressed and released, to the front dialog if one shows, else to the front screen. */
	public Host back() {
		Dialog d = dialog();
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (d != null) d.dispatchKeyEvent(key);
			else current.dispatchKeyEvent(key);
		}
		settle(actionMs);
		return this;
	}

	/** The phone is this maker's model (e.g. "Amazon/KFTT", a Kindle Fire): set before launch. */
	public static void device(String makerSlashModel) {
		ShadowBuild.setManufacturer(makerSlashModel.substring(0, makerSlashModel.indexOf('/')));
		ShadowBuild.setModel(makerSlashModel.substring(makerSlashModel.indexOf('/') + 1));
	}

	/**
	 * A push message arrives as the phone's push host delivers it: ADM on an Amazon device, else
	 * GCM, broadcasts the message's extras to the app's receiver for it.
	 */
	public Host push(String title, String text) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		if ("Amazon".equals(Build.MANUFACTURER)) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("from", title);
			data.put("message", text);
			data.put("time", String.valueOf(System.currentTimeMillis()));
			intent = new Intent("com.amazon.device.messaging.intent.RECEIVE");
			for (Map.Entry<String, String> e : data.entrySet()) intent.putExtra(e.getKey(), e.getValue());
			intent.putExtra("adm_message_md5", new ADMSampleMD5ChecksumCalculator().calculateChecksum(data));
		} else {
			intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
			intent.putExtra("title", title);
			intent.putExtra("content", text);
		}
		intent.addCategory(app.getPackageName());
		intent.setPackage(app.getPackageName());
		app.sendBroadcast(intent);
		settle(1500);
		return this;
	}

	/** The phone's Wi-Fi connects (up) or drops: the system broadcasts the connectivity change. */
	public Host network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, up, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setActiveNetworkInfo(up ? wifi : null);
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		intent.putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI);
		intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !up);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		settle(1500);
		return this;
	}

	/**
	 * Replays "type:id=text;click:id;item:id=pos;tick:id=pos;seek:id=n;time:id=HH:mm;date:yyyy-m-d;drag:id=dx,dy;back;restart;wait:ms" as
	 * a user's taps ("id@n" is the n-th view with that id); "announce:MAC,type,name" is a new device
	 * the user switches on next to the gateway; "location:off" / "location:on" the phone's location
	 * services, switched in its settings; "push:title=text" a push message arriving; "net:off" /
	 * "net:on" the phone's Wi-Fi dropping or connecting.
	 */
	public void play(String actions) {
		for (String a : actions.split(";")) {
			a = a.trim();
			if (a.isEmpty()) continue;
			System.out.println("HOST user: " + a);
			toastsSeen = ShadowToast.shownToastCount();
			String arg = a.contains(":") ? a.substring(a.indexOf(':') + 1) : "";
			if (a.startsWith("type:")) type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			else if (a.startsWith("click:")) click(arg);
			else if (a.startsWith("item:")) item(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
			else if (a.startsWith("tick:")) tick(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
			else if (a.startsWith("seek:")) seek(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
			else if (a.startsWith("time:")) time(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			else if (a.startsWith("date:")) date(arg);
			else if (a.startsWith("drag:")) drag(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.replaceAll(".*=|,.*", "")), Integer.parseInt(arg.replaceAll(".*,", "")));
			else if (a.equals("back")) back();
			else if (a.equals("restart")) restart();
			else if (a.startsWith("wait:")) settle(Long.parseLong(arg));
			else if (a.startsWith("location:")) { shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(arg.equals("on")); }
			else if (a.startsWith("announce:")) { String[] d = arg.split(","); StandIns.gateway.announce(d[0], Integer.parseInt(d[1]), d[2]); settle(3000); }
			else if (a.startsWith("push:")) push(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			else if (a.startsWith("net:")) network(arg.equals("on"));
			else throw new IllegalArgumentException("unknown action " + a);
		}
	}

	/** The user logs in on the login screen with that e-mail and password, then the app runs 3 s. */
	public Host login(String email, String password) {
		play("type:edtUserName=" + email + ";type:edtPassWord=" + password + ";click:btnLogin;wait:3000");
		return this;
	}

	/** If the gateway's firmware offer shows, the user puts it aside ("Later", ll_no). */
	public Host declineFirmware() {
		if (texts().contains(text(R.string.str_later))) click("ll_no");
		return this;
	}

	/** The gateway and its devices have no newer firmware, so the app offers none: set before login. */
	public static void noNewFirmware() {
		synchronized (StandIns.LOCK) {
			StandIns.gateway.fwNew = "null";
			for (standin.GatewayServer.Device d : StandIns.gateway.devices) d.fwNew = "null";
		}
	}

	/** Runs the app until cond holds, at most about ms of real time; whether it holds. */
	public boolean until(long ms, java.util.function.BooleanSupplier cond) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() >= end) return false;
			settle(100);
		}
		return true;
	}

	/** Taps the OK (positive) button of the latest alert dialog. */
	public Host ok() {
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		return this;
	}

	/** The app's string of that resource id. */
	public static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The text of the TextView with that id name (see view). */
	public String text(String idName) {
		return ((TextView) view(idName)).getText().toString();
	}

	/** Fails unless what the user sees (texts()) contains text. */
	public Host shows(String text) {
		String all = texts();
		if (!all.contains(text)) throw new AssertionError(text + " not in:\n" + all);
		return this;
	}

	private int toastsSeen;

	/** Every text a user sees on the front screen and its dialog, one line each (and a toast the last action raised). */
	public String texts() {
		StringBuilder sb = new StringBuilder();
		collect(current.getWindow().getDecorView(), sb);
		if (ShadowToast.shownToastCount() > toastsSeen) sb.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		Dialog d = dialog();
		if (d != null) {
			sb.append("[dialog]\n");
			collect(d.getWindow().getDecorView(), sb);
		}
		if (popup() != null) {
			sb.append("[menu]\n");
			collect(popup().getContentView(), sb);
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [on]" : " [off]") : "";
			if (s != null && s.length() > 0 || !state.isEmpty()) sb.append(v.getClass().getSimpleName()).append(": ").append(s == null ? "" : s).append(state).append('\n');
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		} else if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			// rows on screen as shown; the others as the adapter would build them
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getChildAt(i - list.getFirstVisiblePosition());
				collect(row != null ? row : list.getAdapter().getView(i, null, list), sb);
			}
		}
	}
}
