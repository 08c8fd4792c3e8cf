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
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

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
	public final List<Activity> opened = new ArrayList<Activity>();
	public final List<Service> services = new ArrayList<Service>();

	/** The app's services still running: a new Host is a new process of the app, so they end. */
	private static final List<Service> running = new ArrayList<Service>();

	/**
	 * Starts the stand-ins (once per JVM) and puts them back to their seed. The device has the
	 * YouTube app; -Ddevice=<manufacturer>/<model> (e.g. Amazon/KFTT, a Kindle Fire) makes it that
	 * kind of device.
	 */
	public Host() {
		for (Service s : running) {
			try { s.onDestroy(); } catch (RuntimeException e) { System.out.println("HOST " + s.getClass().getSimpleName() + " onDestroy: " + e); }
		}
		running.clear();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
			// what those services started while ending (a restart) dies with their process
		}
		StandIns.start();
		StandIns.reset();
		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
		String device = System.getProperty("device", "");
		if (device.contains("/")) {
			ShadowBuild.setManufacturer(device.substring(0, device.indexOf('/')));
			ShadowBuild.setModel(device.substring(device.indexOf('/') + 1));
		}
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

	private void start(Intent intent) {
		wifi();
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			current = c.get();
			opened.add(current);
			controllers.put(current, c);
			System.out.println("HOST opened " + cls.getSimpleName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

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
		if (toastsSeen < ShadowToast.shownToastCount()) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("HOST toast: " + ShadowToast.getTextOfLatestToast());
		}
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			startService(next);
		}
		if (current != null) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = current.getComponentName();
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		}
		for (Activity a : opened) {
			// a finished screen goes through onPause/onStop/onDestroy, as the system does
			ActivityController<? extends Activity> c = controllers.get(a);
			if (a.isFinishing() && c != null) {
				controllers.remove(a);
				c.pause().stop().destroy();
			}
		}
		if (current != null && current.isFinishing()) {
			for (int i = opened.size() - 1; i >= 0; i--) {
				if (!opened.get(i).isFinishing()) { current = opened.get(i); break; }
			}
		}
	}

	private int toastsSeen;
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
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

	/** The view with that resource id name in the front dialog, else in the front screen. */
	public View view(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
		Dialog d = dialog();
		PopupWindow p = popup();
		View v = null;
		if (p != null) v = p.getContentView().findViewById(id);
		if (v == null && d != null) v = d.findViewById(id);
		if (v == null) v = current.findViewById(id);
		if (v == null) throw new IllegalStateException("no view " + idName + " on " + current.getClass().getSimpleName());
		return v;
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

	public Host click(String idName) {
		View v = view(idName);
		if (!v.performClick()) v.callOnClick();
		settle(1500);
		return this;
	}

	public Host item(String idName, int position) {
		AdapterView<?> list = (AdapterView<?>) view(idName);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		settle(1500);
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

	/** Sets a time picker to "HH:MM" as a user turning its wheels. */
	public Host time(String idName, String hhmm) {
		android.widget.TimePicker picker = (android.widget.TimePicker) view(idName);
		picker.setHour(Integer.parseInt(hhmm.substring(0, hhmm.indexOf(':'))));
		picker.setMinute(Integer.parseInt(hhmm.substring(hhmm.indexOf(':') + 1)));
		settle(200);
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

	/** The back key, pressed and released on the front screen. */
	public Host back() {
		current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle(1500);
		return this;
	}

	/**
	 * Replays "type:id=text;click:id;item:id=pos;tick:id=pos;time:id=HH:MM;back;restart;wait:ms" as a user's
	 * taps; "announce:MAC,type,name" is a new device the user switches on next to the gateway;
	 * "location:off" / "location:on" the phone's location services, switched in its settings.
	 */
	public void play(String actions) {
		for (String a : actions.split(";")) {
			a = a.trim();
			if (a.isEmpty()) continue;
			System.out.println("HOST user: " + a);
			String arg = a.contains(":") ? a.substring(a.indexOf(':') + 1) : "";
			if (a.startsWith("type:")) type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			else if (a.startsWith("click:")) click(arg);
			else if (a.startsWith("item:")) item(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
			else if (a.startsWith("tick:")) tick(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
			else if (a.startsWith("time:")) time(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			else if (a.equals("back")) back();
			else if (a.equals("restart")) restart();
			else if (a.startsWith("wait:")) settle(Long.parseLong(arg));
			else if (a.startsWith("location:")) { shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(arg.equals("on")); }
			else if (a.startsWith("announce:")) { String[] d = arg.split(","); StandIns.gateway.announce(d[0], Integer.parseInt(d[1]), d[2]); settle(3000); }
			else throw new IllegalArgumentException("unknown action " + a);
		}
	}

	/** Every text a user sees on the front screen and its dialog, one line each. */
	public String texts() {
		StringBuilder sb = new StringBuilder();
		collect(current.getWindow().getDecorView(), sb);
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
			if (s != null && s.length() > 0) sb.append(v.getClass().getSimpleName()).append(": ").append(s).append('\n');
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		} else if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, list), sb);
			}
		}
	}
}
