/*
 * Stand-in for the home gateway device (the "AG"): its HTTP API on the LAN or behind the P2P tunnel
 * (paths 201-234 and 299 of the params[] table in stubs/c/uic.c), with one gateway and the devices behind it kept in
 * memory. Replies carry a top-level "code" (1 ok; -1 with "msg" on failure).
 * On the LAN (UDP, the app's ports): "APP" discovery probes get an "SG" reply for each gateway the cloud
 * knows; announce() sends a new device's "NEWDEV" message and the app's "APP" answers are recorded. The
 * gateway's LAN address is a loopback address of its own (lanIp), where its HTTP API also answers on
 * port 80, as the app calls a gateway it heard from (binding port 80 needs the right to do so).
 */
package standin;

import static standin.StandIns.map;
import static standin.StandIns.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class GatewayServer {
	static final String AG = "/api/ag/";

	public final int port;
	public final String mac = StandIns.GATEWAY_MAC;
	/** The gateway's address on this machine's LAN: 127.0.x.y from its HTTP port. */
	public final String lanIp;
	/** The app's "APP" answers to announcements (its address a.b.c.d), in order. */
	public final List<String> answers = new ArrayList<>();
	CloudServer cloud;

	public String fwCurrent, fwNew, fwMsg;
	public int fwStatus, fwPercent;
	public boolean forceUpgrade, autoUpgrade, autoUpgradeConfirm;
	public String autoUpgradeTime, autoUpgradeConfirmTime;
	public final List<Device> devices = new ArrayList<>();
	public final List<Ap> aps = new ArrayList<>();
	public String currentSsid;
	public int apListRequests;
	/** How long the gateway is busy joining a network or removing devices before it answers (0: at once). */
	public long busyMs;
	/** Door events of the garage door openers and alarm events of the smoke detectors (for the cloud's logs). */
	public final List<LogEvent> doorEvents = new ArrayList<>(), alarmEvents = new ArrayList<>();

	public static class Device {
		public String mac, name, ip, fwCurrent, fwNew = "null", fwMsg = "";
		public int type, fwStatus, fwPercent;
		public boolean alive = true, isNew;
		// garage door opener: door status 0 no sensor, 1 open, 2 closed; sensor battery low 0/1
		public int door1, door2, door1Battery, door2Battery, frameRate = 15;
		public boolean ir, door1Keypad, door2Keypad, door1KeypadEnable, door2KeypadEnable, camera = true;
		// irrigation controller
		public boolean systemOn = true, runNow, checkRain = true, checkForecast, raining;
		public int activeZone, zoneSeconds, humidity, precipitation = 40;
		public long zoneStart;
		public final String[] zones = new String[6];
		public final List<Program> programs = new ArrayList<>();
		// smoke detector: alarm on, malfunction code 0-4, last battery change "YYYY/MM/DD"
		public boolean alarm;
		public int malfunction;
		public String batteryDate;
		// door sensor: the opener and door it watches
		public String gdoMac;
		public int doorId;
		// location test
		public boolean testMode;
		public int testPolls;

		boolean isGdo() {
			return type == 1 || type == 100102;
		}
	}

	public static class Program {
		public String id;
		public boolean set;
		public JsonObject contents;

		public Program(String id, boolean set, JsonObject contents) {
			this.id = id;
			this.set = set;
			this.contents = contents;
		}
	}

	public static class Ap {
		public String ssid, password, authType;
		public int signal;

		Ap(String ssid, String password, String authType, int signal) {
			this.ssid = ssid;
			this.password = password;
			this.authType = authType;
			this.signal = signal;
		}
	}

	/** GDO entry: user, door, action (1 open, 2 close, 0 none), source (1 app, 2 door sensor, 3 keypad); SD entry: event (1 on, 2 off, 0), interrupt. */
	public static class LogEvent {
		public long time;
		public String mac, user;
		public int door, action, source, event, interrupt;
		public boolean byKP;
	}

	GatewayServer(int port) {
		this.port = port;
		lanIp = "127.0." + (port >> 8 & 255) + "." + (port & 255);
	}

	void seed() {
		fwCurrent = "1.3.17060100";
		fwNew = "1.3.17090100";
		fwMsg = "";
		fwStatus = fwPercent = 0;
		forceUpgrade = autoUpgrade = autoUpgradeConfirm = false;
		autoUpgradeTime = "03:00";
		autoUpgradeConfirmTime = "";
		aps.clear();
		aps.add(new Ap("HomeNet", "homepass1", "WPA2PSK", 3));
		aps.add(new Ap("Neighbour", "secret99", "WPA2PSK", 2));
		aps.add(new Ap("Guest", "", "OPEN", 1));
		currentSsid = "HomeNet";
		apListRequests = 0;
		busyMs = 0;
		answers.clear();
		devices.clear();
		Device gdo = device("0030F0100001", 1, "Garage Door Opener", "127.0.0.11", "1.0.3", "1.0.4");
		gdo.door1 = gdo.door2 = 2;
		gdo.door1Keypad = gdo.door1KeypadEnable = true;
		Device gdo2 = device("0030F0100002", 100102, "Garage Door Opener II", "127.0.0.12", "1.1.0", "null");
		gdo2.door1 = 2;
		Device irc = device("0030F0200001", 2, "Irrigation Controller", "null", "2.1.0", "2.1.1");
		String[] zones = {"Front Lawn", "Back Lawn", "Garden", "Trees", "Side Yard", "Patio"};
		System.arraycopy(zones, 0, irc.zones, 0, 6);
		irc.programs.add(new Program("1", true, program("Summer", 6, 9, "[1,3,5]", "06:00", "[10,10,5,0,0,0]")));
		irc.programs.add(new Program("2", false, program("Spring", 3, 5, "[0,1,2,3,4,5,6]", "07:30", "[5,5,5,5,0,0]")));
		Device sd = device("0030F0300001", 3, "Smoke Detector", "null", "1.2.0", "null");
		sd.batteryDate = "2017/01/15";
		doorEvents.clear();
		alarmEvents.clear();
		long day = 24 * 3600 * 1000L, now = StandIns.now();
		door(gdo, 1, 1, 0, StandIns.OWNER_EMAIL, now - 2 * day);
		door(gdo, 1, 2, 1, null, now - 2 * day + 20000);
		door(gdo, 1, 2, 2, null, now - day);
		alarm(sd, 1, 0, now - 3 * day);
		alarm(sd, 2, 0, now - 3 * day + 120000);
		alarm(sd, 0, 1, now - day / 2);
		sd.malfunction = 0;
	}

	private Device device(String mac, int type, String name, String ip, String fw, String fwNew) {
		Device d = new Device();
		d.mac = mac;
		d.type = type;
		d.name = name;
		d.ip = ip;
		d.fwCurrent = fw;
		d.fwNew = fwNew;
		devices.add(d);
		return d;
	}

	public static JsonObject program(String name, int first, int last, String days, String time, String minutes) {
		JsonObject c = new JsonObject();
		c.addProperty("name", name);
		c.addProperty("first_month", first);
		c.addProperty("last_month", last);
		c.add("days_of_week", StandIns.parse(days));
		JsonArray times = new JsonArray();
		for (int i = 0; i < 5; i++) {
			JsonObject t = new JsonObject();
			t.addProperty("checked", i == 0 ? 1 : 0);
			t.addProperty("time", i == 0 ? time : "00:00");
			times.add(t);
		}
		c.add("start_time_per_day", times);
		c.add("watering_duration_per_zone", StandIns.parse(minutes));
		return c;
	}

	public Device announce(String mac, int type, String name) {
		return announce(mac, type, name, false);
	}

	/**
	 * A passive device announcing itself: it shows up as New until confirmAddDevice binds it, and the
	 * gateway tells its owner's app "NEWDEV" + type digit + MAC + the owner's e-mail (a type above 9:
	 * "NEWDEV5" + MAC + 6-digit type + e-mail), broadcast to the app's port, or to the multicast group
	 * with TTL 0 (this machine only).
	 */
	public Device announce(String mac, int type, String name, boolean multicast) {
		Device d;
		String msg;
		synchronized (StandIns.LOCK) {
			d = find(mac);
			if (d == null) {
				d = device(mac, type, name, "null", "1.0.0", "null");
				d.isNew = true;
			}
			CloudServer.Gateway g = cloud.gateways.get(this.mac);
			msg = "NEWDEV" + (type < 10 ? type + mac : "5" + mac + type) + (g == null || g.owner == null ? "" : g.owner);
		}
		byte[] b = msg.getBytes(StandardCharsets.US_ASCII);
		try (DatagramSocket s = multicast ? new MulticastSocket() : new DatagramSocket(new InetSocketAddress(lanIp, 0))) {
			if (multicast) {
				((MulticastSocket) s).setTimeToLive(0);
				s.send(new DatagramPacket(b, b.length, InetAddress.getByName(GROUP), GROUP_PORT));
			} else {
				s.setBroadcast(true);
				s.send(new DatagramPacket(b, b.length, InetAddress.getByName(BROADCAST), NEWDEV_PORT));
			}
		} catch (IOException e) {
			System.out.println("gateway stand-in: announcement not sent: " + e);
		}
		return d;
	}

	/** Records a smoke detector event (event 1 alarm on, 2 alarm off; interrupt 1 malfunction) and sets its status. */
	public void alarm(Device sd, int event, int interrupt, long time) {
		synchronized (StandIns.LOCK) {
			if (event != 0) {
				sd.alarm = event == 1;
			}
			sd.malfunction = interrupt == 1 ? 1 : sd.malfunction;
			LogEvent e = new LogEvent();
			e.time = time;
			e.mac = sd.mac;
			e.event = event;
			e.interrupt = interrupt;
			alarmEvents.add(e);
		}
	}

	private void door(Device d, int door, int source, int action, String user, long time) {
		LogEvent e = new LogEvent();
		e.time = time;
		e.mac = d.mac;
		e.door = door;
		e.source = source;
		e.action = action;
		e.user = user == null ? "" : user;
		doorEvents.add(e);
	}

	public Device find(String mac) {
		for (Device d : devices) {
			if (d.mac.equalsIgnoreCase(String.valueOf(mac))) {
				return d;
			}
		}
		return null;
	}

	static Map<String, Object> ok(Object... kv) {
		return StandIns.reply(map("code", 1), kv);
	}

	Object fail(StandIns.Req r, String why) {
		return map("code", -1, "msg", why);
	}

	Object route(StandIns.Req r) throws IOException {
		if (r.path.equals(AG + "video")) {
			stream(r);
			return null;
		}
		Object out;
		synchronized (StandIns.LOCK) {
			out = handle(r);
		}
		if (busyMs > 0 && r.path.matches(".*/(setConnection|setConnection_v2|removeDevices)")) {
			try {
				Thread.sleep(busyMs);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return out;
	}

	private Object handle(StandIns.Req r) throws IOException {
		String p = r.path;
		if (p.startsWith(AG + "devStatus/")) {
			return devStatus(dev(r, p, AG + "devStatus/"));
		} else if (p.startsWith(AG + "ircMainStatus/")) {
			return ircStatus(irc(dev(r, p, AG + "ircMainStatus/")), false);
		} else if (p.startsWith(AG + "ircMainStatus_v2/")) {
			return ircStatus(irc(dev(r, p, AG + "ircMainStatus_v2/")), true);
		} else if (p.startsWith(AG + "ircZoneRenaming/")) {
			Device d = irc(dev(r, p, AG + "ircZoneRenaming/"));
			return ok("device_name", d.name, "zone_names", String.join(":", d.zones));
		} else if (p.startsWith(AG + "ircWaterSaving/")) {
			return waterSaving(irc(dev(r, p, AG + "ircWaterSaving/")), ok());
		} else if (p.startsWith(AG + "ircProgramList/")) {
			Device d = irc(dev(r, p, AG + "ircProgramList/"));
			List<Object> list = new ArrayList<>();
			for (Program g : d.programs) {
				list.add(map("Name", g.contents.get("name").getAsString(), "program_Id", g.id,
						"Set", String.valueOf(g.set), "contents", g.contents.toString()));
			}
			return ok("List", list);
		} else if (p.startsWith(AG + "snapshot/")) {
			Device d = dev(r, p.replace(".jpg", ""), AG + "snapshot/");
			return new StandIns.Raw(200, "image/jpeg", StandIns.frame(d.name, (int) (StandIns.now() / 1000)));
		}
		switch (p.substring(Math.min(p.length(), AG.length()))) {
		case "deviceInfoList":
		case "II/deviceInfoList":
			return deviceList(r);
		case "setDevStatus":
		case "II/setDevStatus":
			return setDevStatus(r);
		case "setDevName":
			dev(r, "", "").name = r.get("Name");
			return ok();
		case "fwVerList":
			return fwList();
		case "notifyFwUpgrade":
			return notifyFwUpgrade(r);
		case "removeDevices":
			return removeDevices(r);
		case "apList": {
			apListRequests++;
			List<Object> list = new ArrayList<>();
			for (Ap a : aps) {
				list.add(map("SSID", a.ssid, "isSecurity", !a.password.isEmpty(), "signalStrength", a.signal,
						"Set", a.ssid.equals(currentSsid), "authType", a.authType));
			}
			return ok("APList", list);
		}
		case "setConnection":
		case "setConnection_v2":
			return setConnection(r);
		case "setIRCStatus":
			return setIrc(r, irc(dev(r, "", "")));
		case "setIRCStatus_v2":
			return setIrcV2(r, irc(dev(r, "", "")));
		case "setLocationTestMode": {
			Device d = dev(r, "", "");
			d.testMode = "1".equals(r.get("mode"));
			d.testPolls = 0;
			return ok();
		}
		case "locationTestResult": {
			Device d = dev(r, "", "");
			// the detector's test signal arrives once, at the third poll after test mode is set
			boolean got = d.testMode && ++d.testPolls == 3;
			String msg = !d.testMode ? "Test mode is off" : got ? "Signal received from " + d.name
					: "Waiting for a signal from " + d.name;
			return ok("result", StandIns.GSON.toJson(map("isReceived", got ? 1 : 0, "Message", msg)));
		}
		case "hasNewFirmware_v3":
			return ok("result", hasNewFirmware(), "forceUpgrade", forceUpgrade, "AutoUpgrade", autoUpgrade,
					"AutoUpgradeTime", autoUpgradeTime, "AutoUpgradeConfirm", autoUpgradeConfirm,
					"AutoUpgradeConfirmTime", autoUpgradeConfirmTime);
		case "setAutoUpgrade":
			if (r.has("AutoUpgrade")) {
				autoUpgrade = Boolean.parseBoolean(r.get("AutoUpgrade"));
			}
			if (r.has("AutoUpgradeTime")) {
				autoUpgradeTime = r.get("AutoUpgradeTime");
			}
			return ok();
		case "setLastBatteryChangeDate": {
			Device d = dev(r, "", "");
			String date = r.get("Date");
			if (d.type != 3 || date == null || !date.matches("\\d{4}/\\d{2}/\\d{2}")) {
				return fail(r, "bad date");
			}
			d.batteryDate = date;
			return ok();
		}
		case "confirmAddDevice":
			return confirmAddDevice(r);
		default:
			return fail(r, "unknown path " + p);
		}
	}

	/** The device named by the path after prefix, else by the "id" parameter; throws when unknown. */
	private Device dev(StandIns.Req r, String path, String prefix) {
		String id = path.length() > prefix.length() && path.startsWith(prefix) ? path.substring(prefix.length()) : r.get("id");
		Device d = find(id);
		if (d == null) {
			throw new IllegalArgumentException("unknown device " + id);
		}
		return d;
	}

	private static Device irc(Device d) {
		if (d.type != 2) {
			throw new IllegalArgumentException("not an irrigation controller " + d.mac);
		}
		return d;
	}

	private static Device gdo(Device d) {
		if (!d.isGdo()) {
			throw new IllegalArgumentException("not a garage door opener " + d.mac);
		}
		return d;
	}

	/** Status digits 1-8 as the hub list shows them (GDO: doors, sensor batteries, IR; IRC: watering, zone; SD: alarm, malfunction). */
	private String status(Device d) {
		int[] s = new int[8];
		if (d.isGdo()) {
			s = new int[] {d.door1, d.door2, d.door1Battery, d.door2Battery, d.ir ? 1 : 0, 0, 0, 0};
		} else if (d.type == 2) {
			advance(d);
			s[0] = d.activeZone == 0 ? 0 : programStatus(d);
			s[1] = d.activeZone;
		} else if (d.type == 3) {
			s[0] = d.alarm ? 1 : 0;
			s[1] = d.malfunction;
		}
		StringBuilder b = new StringBuilder();
		for (int v : s) {
			b.append(v);
		}
		return b.toString();
	}

	private Object deviceList(StandIns.Req r) {
		List<Object> list = new ArrayList<>();
		for (Device d : devices) {
			Map<String, Object> m = map("id", d.mac, "Name", d.name, "Type", d.type, "Alive", d.alive, "New", d.isNew,
					"IP", d.ip, "Status", status(d), "Update", !"null".equals(d.fwNew) && d.fwStatus == 0);
			if (d.isGdo()) {
				m.putAll(map("Door1Status", d.door1, "Door2Status", d.door2, "Door1DSStatus", d.door1Battery,
						"Door2DSStatus", d.door2Battery, "IRStatus", d.ir ? 1 : 0,
						"SnapshotURL", "http://" + r.host(port) + AG + "snapshot/" + d.mac + ".jpg"));
			}
			if (d.type == 100102) {
				m.put("LiveProxy", "/live/" + d.mac);
			}
			if (d.type == 3) {
				m.put("LastBatteryChangeDate", d.batteryDate);
			}
			list.add(m);
		}
		return ok("AGInfo", map("AutoUpgrade", autoUpgrade, "AutoUpgradeTime", autoUpgradeTime,
				"AutoUpgradeConfirm", autoUpgradeConfirm, "AutoUpgradeConfirmTime", autoUpgradeConfirmTime), "List", list);
	}

	private static Map<String, Object> keypad(Device d) {
		return map("Door1hasKeypad", d.door1Keypad, "Door2hasKeypad", d.door2Keypad,
				"Door1KeypadEnable", d.door1KeypadEnable, "Door2KeypadEnable", d.door2KeypadEnable);
	}

	private Object devStatus(Device d) {
		gdo(d);
		return ok("type", d.type, "Door1Status", d.door1, "Door2Status", d.door2, "FrameRate", d.frameRate,
				"LightSwitch", d.ir, "Keypad", keypad(d));
	}

	/** v1 form (id, DoorCtrl, LightSwitch) or II JSON (id, Account, Door, IRSwitch). A door toggles open/closed. */
	private Object setDevStatus(StandIns.Req r) {
		Device d = gdo(dev(r, "", ""));
		String door = r.has("DoorCtrl") ? r.get("DoorCtrl") : r.get("Door");
		String ir = r.has("LightSwitch") ? r.get("LightSwitch") : r.get("IRSwitch");
		if (door != null) {
			int n = Integer.parseInt(door);
			String user = r.has("Account") ? r.get("Account") : "App";
			long now = StandIns.now();
			door(d, n, 1, 0, user, now);
			int state = n == 1 ? d.door1 : d.door2;
			if (state != 0) {
				state = state == 1 ? 2 : 1;
				if (n == 1) {
					d.door1 = state;
				} else {
					d.door2 = state;
				}
				door(d, n, 2, state, null, now + 1);
			}
		}
		if (ir != null) {
			d.ir = Boolean.parseBoolean(ir);
		}
		return ok();
	}

	private boolean hasNewFirmware() {
		boolean any = !"null".equals(fwNew);
		for (Device d : devices) {
			any |= !"null".equals(d.fwNew);
		}
		return any;
	}

	/** Each poll moves an upgrade on by 25 %; at 100 % it is reported done once, then the new version is current. */
	private Object fwList() {
		if (fwStatus == 1 && (fwPercent += 25) >= 100) {
			fwStatus = 2;
			fwPercent = 100;
			fwMsg = "done";
		}
		Map<String, Object> ag = map("Type", 0, "Current", fwCurrent, "New", fwNew, "FwUpgStatus", fwStatus,
				"FwUpgPercent", fwPercent, "FwUpgMsg", fwMsg);
		List<Object> list = new ArrayList<>();
		for (Device d : devices) {
			if (d.fwStatus == 1 && (d.fwPercent += 25) >= 100) {
				d.fwStatus = 2;
				d.fwPercent = 100;
				d.fwMsg = "done";
			}
			list.add(map("Type", d.type, "id", d.mac, "Name", d.name, "Alive", d.alive, "Current", d.fwCurrent,
					"New", d.fwNew, "FwUpgStatus", d.fwStatus, "FwUpgPercent", d.fwPercent, "FwUpgMsg", d.fwMsg));
			if (d.fwStatus == 2) {
				d.fwCurrent = d.fwNew;
				d.fwNew = "null";
				d.fwStatus = d.fwPercent = 0;
				d.fwMsg = "";
			}
		}
		Map<String, Object> reply = ok("forceUpgrade", forceUpgrade, "AG", ag, "Devices", list);
		if (fwStatus == 2) {
			fwCurrent = fwNew;
			fwNew = "null";
			fwStatus = fwPercent = 0;
			fwMsg = "";
		}
		return reply;
	}

	private Object notifyFwUpgrade(StandIns.Req r) {
		int started = 0;
		if ("true".equals(r.get("AG")) && !"null".equals(fwNew)) {
			fwStatus = 1;
			fwPercent = 0;
			fwMsg = "downloading";
			started++;
		}
		for (String id : r.all("DeviceId")) {
			Device d = find(id);
			if (d != null && d.alive && !"null".equals(d.fwNew)) {
				d.fwStatus = 1;
				d.fwPercent = 0;
				d.fwMsg = "downloading";
				started++;
			}
		}
		return started > 0 ? ok() : fail(r, "nothing to upgrade");
	}

	/** AG=true removes the gateway itself (the cloud drops it, its devices go); else each DeviceId goes. */
	private Object removeDevices(StandIns.Req r) {
		if ("true".equals(r.get("AG"))) {
			devices.clear();
			cloud.dropGateway(mac);
			return ok();
		}
		for (String id : r.all("DeviceId")) {
			Device d = find(id);
			if (d == null) {
				continue;
			}
			devices.remove(d);
			Device gdo = d.gdoMac == null ? null : find(d.gdoMac);
			if (gdo != null && d.doorId == 1) {
				gdo.door1 = 0;
			} else if (gdo != null && d.doorId == 2) {
				gdo.door2 = 0;
			}
		}
		return ok();
	}

	private Object setConnection(StandIns.Req r) {
		JsonObject c = r.json != null && r.json.has("connection") ? r.json.getAsJsonObject("connection") : null;
		String ssid = c != null ? str(c, "newAP") : r.get("newAP");
		String password = c != null ? str(c, "password") : r.get("password");
		for (Ap a : aps) {
			if (a.ssid.equals(ssid)) {
				if (!a.password.equals(password == null ? "" : password)) {
					return fail(r, "wrong password for " + ssid);
				}
				currentSsid = ssid;
				return ok();
			}
		}
		return fail(r, "no access point " + ssid);
	}

	private Object confirmAddDevice(StandIns.Req r) {
		Device d = find(r.get("id"));
		if (d == null) {
			return fail(r, "unknown device " + r.get("id"));
		}
		if (!d.isNew) {
			return map("code", -9001, "msg", "device already bound", "devinfo",
					List.of(map("macId", d.mac, "type", d.type)), "type", d.type, "mac", d.mac);
		}
		Device gdo = find(r.get("gdomac"));
		if (gdo != null && r.has("doorid")) {
			d.gdoMac = gdo.mac;
			d.doorId = Integer.parseInt(r.get("doorid"));
			d.name = gdo.name + " - Door " + d.doorId;
			if (d.doorId == 1 && gdo.door1 == 0) {
				gdo.door1 = 2;
			} else if (d.doorId == 2 && gdo.door2 == 0) {
				gdo.door2 = 2;
			}
		}
		d.isNew = false;
		return ok("type", d.type, "mac", d.mac);
	}

	// ----- on the LAN -----

	/** The app's ports (Cfg findAG_ori_port_*, findAG_port_*, findPS_port_listen, findPS_port_send; MuiliticastCfg). */
	static final int[] FIND_AG_PORTS = {4000, 8985};
	static final int NEWDEV_PORT = 9097, ANSWER_PORT = 9527, GROUP_PORT = 9876;
	static final String GROUP = "239.255.77.1";
	/** This machine's LAN broadcast address (loopback), where the app's broadcasts go too. */
	static final String BROADCAST = "127.255.255.255";

	/** Starts the UDP listeners and the HTTP API on lanIp port 80. */
	void startLan() {
		for (int p : FIND_AG_PORTS) {
			listen(p, (s, in) -> {
				if (in.startsWith("APP")) {
					discovered(s, p);
				}
			});
		}
		listen(ANSWER_PORT, (s, in) -> {
			if (in.startsWith("APP") && in.length() >= 7) {
				synchronized (StandIns.LOCK) {
					answers.add((in.charAt(3) & 255) + "." + (in.charAt(4) & 255) + "." + (in.charAt(5) & 255) + "." + (in.charAt(6) & 255));
				}
			}
		});
		try {
			StandIns.serve(lanIp, 80, this::route, this::fail);
		} catch (IllegalStateException e) {
			System.out.println("gateway stand-in: no HTTP on " + lanIp + ":80: " + e.getCause());
		}
	}

	interface Udp {
		void in(DatagramSocket s, String data) throws IOException;
	}

	/** A daemon thread handing each datagram to on, its bytes as ISO-8859-1 text. */
	private static void listen(int port, Udp on) {
		try {
			DatagramSocket s = new DatagramSocket(null);
			s.setReuseAddress(true);
			s.setBroadcast(true);
			s.bind(new InetSocketAddress(port));
			Thread t = new Thread(() -> {
				byte[] buf = new byte[64];
				while (!s.isClosed()) {
					DatagramPacket in = new DatagramPacket(buf, buf.length);
					try {
						s.receive(in);
						on.in(s, new String(buf, 0, in.getLength(), StandardCharsets.ISO_8859_1));
					} catch (IOException e) {
						System.out.println("gateway stand-in: UDP " + port + ": " + e);
					}
				}
			}, "standin-udp-" + port);
			t.setDaemon(true);
			t.start();
		} catch (IOException e) {
			System.out.println("gateway stand-in: no UDP on " + port + ": " + e);
		}
	}

	/**
	 * One 50-byte "SG" reply per gateway, broadcast to the probe's port: 0-1 "SG", 2-5 IP, 6-11 MAC,
	 * 12-15 netmask, 16-19 router, 20-24 HTTP port (digits), 46-49 device type (big-endian).
	 */
	private void discovered(DatagramSocket s, int port) throws IOException {
		List<byte[]> replies = new ArrayList<>();
		synchronized (StandIns.LOCK) {
			for (CloudServer.Gateway g : cloud.gateways.values()) {
				byte[] b = new byte[50];
				b[0] = 'S';
				b[1] = 'G';
				put(b, 2, lanIp);
				for (int i = 0; i < 6; i++) {
					b[6 + i] = (byte) Integer.parseInt(g.mac.substring(2 * i, 2 * i + 2), 16);
				}
				put(b, 12, g.netmask);
				put(b, 16, "127.0.0.1");
				System.arraycopy("00080".getBytes(StandardCharsets.US_ASCII), 0, b, 20, 5);
				for (int i = 0; i < 4; i++) {
					b[46 + i] = (byte) (g.devType >> (24 - 8 * i));
				}
				replies.add(b);
			}
		}
		for (byte[] b : replies) {
			s.send(new DatagramPacket(b, b.length, InetAddress.getByName(BROADCAST), port));
		}
	}

	private static void put(byte[] b, int at, String ip) {
		long v = StandIns.ipv4(ip);
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (v >> (24 - 8 * i));
		}
	}

	// ----- irrigation controller -----

	/** Moves watering on to the present: a finished zone stops, or the running program goes to its next zone. */
	private void advance(Device d) {
		long now = StandIns.now();
		while (d.activeZone > 0 && now >= d.zoneStart + d.zoneSeconds * 1000L) {
			long end = d.zoneStart + d.zoneSeconds * 1000L;
			Program g = d.runNow ? activeProgram(d) : null;
			int next = g == null ? 0 : nextZone(g, d.activeZone);
			if (next == 0) {
				stop(d);
			} else {
				startZone(d, next, minutes(g, next) * 60, true);
				d.zoneStart = end;
			}
		}
	}

	private static Program activeProgram(Device d) {
		for (Program g : d.programs) {
			if (g.set) {
				return g;
			}
		}
		return null;
	}

	private static int minutes(Program g, int zone) {
		return g.contents.getAsJsonArray("watering_duration_per_zone").get(zone - 1).getAsInt();
	}

	private static int nextZone(Program g, int after) {
		for (int z = after + 1; z <= 6; z++) {
			if (minutes(g, z) > 0) {
				return z;
			}
		}
		return 0;
	}

	private static void startZone(Device d, int zone, int seconds, boolean program) {
		if (zone < 1 || zone > 6 || !d.systemOn) {
			stop(d);
			return;
		}
		d.activeZone = zone;
		d.zoneSeconds = seconds;
		d.zoneStart = StandIns.now();
		d.runNow = program;
	}

	private static void stop(Device d) {
		d.activeZone = 0;
		d.runNow = false;
	}

	private static Map<String, Object> waterSaving(Device d, Map<String, Object> m) {
		m.putAll(map("check_rainsensor", d.checkRain ? 1 : 0, "check_weather_service", d.checkForecast ? 1 : 0,
				"humidity", d.humidity, "precipitation", d.precipitation));
		return m;
	}

	/**
	 * program_status (the app's gg_program_status_N): 0 idle, 2 waiting for an active program's start time,
	 * 3 held by the rain sensor, 5 program run now, 6 a zone watered on request, 7 system off.
	 */
	private static int programStatus(Device d) {
		return !d.systemOn ? 7 : d.activeZone > 0 ? (d.runNow ? 5 : 6) : d.raining && d.checkRain ? 3
				: activeProgram(d) != null ? 2 : 0;
	}

	/** Times in minutes: the zone's run and what is left of it (rounded up). */
	private Object ircStatus(Device d, boolean v2) {
		advance(d);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(StandIns.now());
		Program g = activeProgram(d);
		int status = programStatus(d);
		int remain = d.activeZone == 0 ? 0
				: (int) Math.max(0, (d.zoneStart + d.zoneSeconds * 1000L - c.getTimeInMillis() + 59999) / 60000);
		Map<String, Object> m = ok("type", d.type,
				"sys_time", StandIns.logTime(c.getTimeInMillis()) + ":" + (c.get(Calendar.DAY_OF_WEEK) - 1),
				"system_status", d.systemOn ? 1 : 0, "program_name", g == null ? "" : g.contents.get("name").getAsString(),
				"program_status", status, "rainsensor_status", d.raining ? 1 : 0, "run_now", d.runNow ? 1 : 0,
				"active_zone", d.activeZone, "active_zone_name", d.activeZone == 0 ? "" : d.zones[d.activeZone - 1],
				"active_zone_total_time", d.activeZone == 0 ? 0 : d.zoneSeconds / 60, "active_zone_remain_time", remain,
				"zone_names", String.join(":", d.zones));
		return v2 ? waterSaving(d, m) : m;
	}

	private static Program program(Device d, String id) {
		for (Program g : d.programs) {
			if (g.id.equals(id)) {
				return g;
			}
		}
		return null;
	}

	/** Applies [{"program_Id","isactive"}...]; a bare "1"/"0" applies to programId. */
	private static void applyStatus(Device d, String value, String programId) {
		JsonElement e = StandIns.parse(value);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				Program g = program(d, str(x.getAsJsonObject(), "program_Id"));
				if (g != null) {
					g.set = "1".equals(str(x.getAsJsonObject(), "isactive"));
				}
			}
		} else if (value != null && program(d, programId) != null) {
			program(d, programId).set = "1".equals(value);
		}
	}

	private static void delete(Device d, String value) {
		JsonElement e = StandIns.parse(value);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				d.programs.remove(program(d, x.isJsonObject() ? str(x.getAsJsonObject(), "program_Id") : x.getAsString()));
			}
		} else {
			d.programs.remove(program(d, value));
		}
	}

	private static JsonObject contents(String json, String name) {
		JsonElement e = StandIns.parse(json);
		if (e == null || !e.isJsonObject()) {
			throw new IllegalArgumentException("bad program contents");
		}
		if (name != null) {
			e.getAsJsonObject().addProperty("name", name);
		}
		return e.getAsJsonObject();
	}

	private Object setIrc(StandIns.Req r, Device d) {
		advance(d);
		String precipitation = String.valueOf(r.get("precipitation"));
		d.precipitation = precipitation.matches("null|") ? d.precipitation : Integer.parseInt(precipitation);
		if (r.has("system_control")) {
			d.systemOn = "1".equals(r.get("system_control"));
			if (!d.systemOn) {
				stop(d);
			}
		}
		if (r.has("check_rainsensor")) {
			d.checkRain = "1".equals(r.get("check_rainsensor"));
		}
		if (r.has("check_forecast")) {
			d.checkForecast = "1".equals(r.get("check_forecast"));
		}
		String digits = String.valueOf(r.get("humidity")).replaceAll("\\D", "");
		d.humidity = digits.isEmpty() ? d.humidity : Integer.parseInt(digits);
		if (r.has("active_zone")) {
			startZone(d, Integer.parseInt(r.get("active_zone")), 600, false);
		}
		if ("1".equals(r.get("run_now"))) {
			Program g = activeProgram(d);
			int zone = g == null ? 0 : nextZone(g, 0);
			if (zone == 0 || !d.systemOn) {
				return fail(r, "no active program to run");
			}
			startZone(d, zone, minutes(g, zone) * 60, true);
		} else if ("0".equals(r.get("run_now"))) {
			stop(d);
		}
		for (String z : r.all("zone_names")) {
			JsonObject o = StandIns.parse(z).getAsJsonObject();
			d.zones[o.get("id").getAsInt() - 1] = o.get("name").getAsString();
		}
		if (r.has("add_program")) {
			if (d.programs.size() >= 5) {
				return fail(r, "at most five programs");
			}
			int id = 0;
			for (Program g : d.programs) {
				id = Math.max(id, Integer.parseInt(g.id));
			}
			d.programs.add(new Program(String.valueOf(id + 1), false, contents(r.get("program_contents"), r.get("add_program"))));
		} else if (r.has("program_contents") && program(d, r.get("program_id")) != null) {
			Program g = program(d, r.get("program_id"));
			g.contents = contents(r.get("program_contents"), r.get("program_name"));
			g.set |= "1".equals(r.get("isactive"));
		}
		if (r.has("delete_program")) {
			delete(d, r.get("delete_program"));
		}
		if (r.has("active_program")) {
			applyStatus(d, "null".equals(r.get("active_program")) ? "0" : r.get("program_status"), r.get("program_id"));
		}
		return ok();
	}

	/** behavior 0/1 sets program states, 2 deletes, 3 edits (edited_program) and sets states. */
	private Object setIrcV2(StandIns.Req r, Device d) {
		for (String b : r.all("behavior")) {
			if (b.equals("2")) {
				delete(d, r.get("delete_program"));
				continue;
			}
			if (b.equals("3")) {
				JsonObject e = StandIns.parse(r.get("edited_program")).getAsJsonObject();
				Program g = program(d, str(e, "program_Id"));
				if (g == null) {
					return fail(r, "no such program");
				}
				JsonElement c = e.get("program_content");
				g.contents = contents(c.isJsonPrimitive() ? c.getAsString() : c.toString(), str(e, "program_name"));
			}
			applyStatus(d, r.get("final_program_status"), null);
		}
		return ok();
	}

	// ----- camera -----

	/**
	 * MJPEG (multipart/x-mixed-replace) of the camera of the opener whose IP is gdcip, about five frames
	 * a second while its camera is on; 503 when there is no such camera or it is off.
	 */
	private void stream(StandIns.Req r) throws IOException {
		Device cam = null;
		synchronized (StandIns.LOCK) {
			for (Device d : devices) {
				cam = d.isGdo() && d.camera && d.ip.equals(r.get("gdcip")) ? d : cam;
			}
		}
		if (cam == null) {
			StandIns.send(r.ex, 503, "text/plain", "no camera".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		String label = cam.name;
		r.ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
		r.ex.sendResponseHeaders(200, 0);
		try (OutputStream out = r.ex.getResponseBody()) {
			for (int n = 0; n < 3000 && cam.camera; n++) {
				byte[] jpeg = StandIns.frame(label, n);
				out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
						.getBytes(StandardCharsets.US_ASCII));
				out.write(jpeg);
				out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread.sleep(200);
			}
		} catch (IOException | InterruptedException gone) {
			// the viewer went away
		}
	}
}
