/*
 * Stand-in for the cloud REST server the app logs in to: accounts and sessions, gateways and their
 * owners, the users of an owner, e-mail-to-text PINs, alert settings, gateway photos, IFTTT flags, the
 * door and alarm logs (read from the gateway stand-in), app and P2P logs, and the tutorials page with a
 * video-info answer (the P2P log server's address, /logp2p, is served here too). State is in memory,
 * and each app log, P2P log and network update kept is printed as a "CLOUD kept" line; every reply is
 * HTTP 200, application/json (no charset, UTF-8 bytes) with {"status":{"code","message"},"sessionId",...}.
 * A PIN's text message is printed ("CLOUD text message to ..."); PINs come from a generator seeded on
 * reset, so the first one after a start is always 8985.
 * Codes: -10001 account exists, -10002 no such account/user, -10003 login failed, -10004 not allowed,
 * -10005 bad parameter, -10006 unknown or ended session, -11003 no/expired PIN, -11004 wrong PIN,
 * -11005 bad phone number, -11006 unknown carrier, -12001 gateway already owned, -12002 unknown
 * gateway, -12003 unknown device, -16012 bad phone in a user, -1 unknown path.
 */
package standin;

import static standin.StandIns.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class CloudServer {
	static final String SG = "/api/app/sg/";
	static final String[][] TUTORIALS = {{"StandIn0001", "Getting started"}, {"StandIn0002", "Adding a device"},
			{"StandIn0003", "Watering programs"}};

	public final int port;
	final GatewayServer gateway;

	public final Map<String, Account> accounts = new LinkedHashMap<>();
	public final Map<String, String> sessions = new HashMap<>();
	/** Session id -> when it ends: SMARTHOME_SESSION_SECONDS after the login (unset or 0: never). */
	public final Map<String, Long> sessionEnds = new HashMap<>();
	static final long SESSION_MS = 1000L * StandIns.number("SMARTHOME_SESSION_SECONDS", 0);
	public final Map<String, Gateway> gateways = new LinkedHashMap<>();
	public final Map<Integer, String> carriers = new LinkedHashMap<>();
	/** userId/deviceMac/eventType -> {email, text, push}. */
	public final Map<String, boolean[]> alerts = new HashMap<>();
	public final Map<String, Boolean> ifttt = new HashMap<>();
	public final Map<String, Pin> pins = new HashMap<>();
	/** What the server was sent or "sent" on: reset-password requests, text messages, logs, alert settings. */
	public final List<String> forgotPasswordRequests = new ArrayList<>(), textMessages = new ArrayList<>(),
			appLogs = new ArrayList<>(), p2pLogs = new ArrayList<>(), alertSettingRequests = new ArrayList<>();
	public int waitingTime;
	private int nextUserId;
	private final Random random = new Random();

	public static class Account {
		public String userId, email, password, nickName, countryCode, cellPhone, memberOf, pnId;
		public Integer carrierId;
	}

	public static class Gateway {
		public String id, mac, name, owner, innerIP, netmask = "255.255.255.0", wifiMac, fwVer = "1.3.17060100";
		public String lat = "37.3861", lng = "-122.0839";
		public int devType = 100002, isALive = 1, logLevel = 9, photoVersion;
		public Boolean p2pSuccess;
		public byte[] photo;
	}

	public static class Pin {
		public String pin, smsEmail;
		public long expires;
	}

	CloudServer(int port, GatewayServer gateway) {
		this.port = port;
		this.gateway = gateway;
	}

	void seed() {
		accounts.clear();
		sessions.clear();
		sessionEnds.clear();
		gateways.clear();
		alerts.clear();
		ifttt.clear();
		pins.clear();
		forgotPasswordRequests.clear();
		textMessages.clear();
		appLogs.clear();
		p2pLogs.clear();
		alertSettingRequests.clear();
		waitingTime = 60;
		nextUserId = 1001;
		random.setSeed(1);
		carriers.clear();
		carriers.put(1, "AT&T");
		carriers.put(2, "Verizon");
		carriers.put(3, "T-Mobile");
		carriers.put(4, "Sprint");
		Account owner = account(StandIns.OWNER_EMAIL);
		owner.password = StandIns.OWNER_PASSWORD;
		owner.nickName = "Owner";
		Account user = account(StandIns.USER_EMAIL);
		user.password = StandIns.USER_PASSWORD;
		user.nickName = "Family User";
		user.countryCode = "1";
		user.cellPhone = "5551234567";
		user.carrierId = 2;
		user.memberOf = owner.email;
		Gateway home = gateway("2001", StandIns.GATEWAY_MAC, "0030F0A1B2C4");
		home.owner = owner.email;
		// SMARTHOME_GATEWAY_INNER_IP: the LAN address the gateway reports; one off this machine's
		// subnet puts the phone away from home (the app then goes through the P2P tunnel).
		home.innerIP = StandIns.env("SMARTHOME_GATEWAY_INNER_IP", home.innerIP);
		gateway("2002", StandIns.UNOWNED_MAC, "0030F0D4E5F7");
	}

	private Account account(String email) {
		Account a = new Account();
		a.userId = String.valueOf(nextUserId++);
		a.email = email;
		a.nickName = email.substring(0, email.indexOf('@'));
		accounts.put(email, a);
		return a;
	}

	private Gateway gateway(String id, String mac, String wifiMac) {
		Gateway g = new Gateway();
		g.id = id;
		g.mac = mac;
		g.name = "My Home";
		g.wifiMac = wifiMac;
		g.innerIP = "127.0.0.1:" + gateway.port;
		// SMARTHOME_GATEWAY_LOG_LEVEL: the app log level the cloud gives its gateways (1..4 ask for app logs)
		g.logLevel = StandIns.number("SMARTHOME_GATEWAY_LOG_LEVEL", 9);
		gateways.put(mac, g);
		return g;
	}

	/** The gateway was reset: nobody owns it any more. */
	void dropGateway(String mac) {
		Gateway g = gateways.get(mac);
		if (g != null) {
			g.owner = null;
			g.photo = null;
		}
	}

	// ----- replies -----

	Map<String, Object> reply(StandIns.Req r, int code, String message, Object... kv) {
		return StandIns.reply(map("status", map("code", code, "message", message), "sessionId", r.get("sessionId")), kv);
	}

	Map<String, Object> ok(StandIns.Req r, Object... kv) {
		return reply(r, 1, "SUCCESS", kv);
	}

	Object fail(StandIns.Req r, String why) {
		return reply(r, -1, why);
	}

	Object route(StandIns.Req r) {
		synchronized (StandIns.LOCK) {
			return handle(r);
		}
	}

	private Object handle(StandIns.Req r) {
		String p = r.path;
		switch (p) {
		case "/api/app/login":
			return login(r);
		case "/api/app/logout":
			endSession(r.get("sessionId"));
			return ok(r);
		case "/api/app/user/register":
			return register(r);
		case "/api/app/user/available": {
			Account a = accounts.get(lower(r.get("loginId")));
			return a == null || a.password == null ? ok(r) : reply(r, -10001, "ACCOUNT_EXISTS");
		}
		case "/api/app/user/forgetPwd": {
			Account a = accounts.get(lower(r.get("loginId")));
			if (a == null || a.password == null) {
				return reply(r, -10002, "ACCOUNT_NOT_FOUND");
			}
			forgotPasswordRequests.add(a.email);
			return ok(r, "targetEmail", a.email);
		}
		case "/api/app/log/app":
			appLogs.add(r.text());
			System.out.println("CLOUD kept app log " + r.text());
			return ok(r);
		case "/logp2p":
			p2pLogs.add(r.text());
			System.out.println("CLOUD kept P2P log " + r.text());
			return ok(r);
		case "/video/App2-VideoTutorial.html":
			return tutorials();
		case "/get_video_info":
			return videoInfo(r);
		default:
		}
		if (p.startsWith("/videoplayback/")) {
			// a tiny MP4 header standing for the tutorial video
			byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
			return new StandIns.Raw(200, "video/mp4", mp4);
		} else if (p.startsWith("/vi/")) {
			return new StandIns.Raw(200, "image/jpeg", StandIns.frame(p.split("/")[2], p.hashCode()));
		} else if (p.startsWith(SG) && p.endsWith("/photo")) {
			Gateway g = gateways.get(p.substring(SG.length(), p.length() - "/photo".length()));
			if (g == null || g.photo == null) {
				return new StandIns.Raw(404, "text/plain", new byte[0]);
			}
			return new StandIns.Raw(200, g.photo[0] == (byte) 0x89 ? "image/png" : "image/jpeg", g.photo);
		}
		if (sessionEnds.getOrDefault(r.get("sessionId"), Long.MAX_VALUE) < StandIns.now()) {
			endSession(r.get("sessionId"));
		}
		Account a = accounts.get(String.valueOf(sessions.get(r.get("sessionId"))));
		if (a == null) {
			return reply(r, -10006, "INVALID_SESSION");
		}
		switch (p) {
		case "/api/app/sgList": {
			List<Object> list = new ArrayList<>();
			for (Gateway g : gateways.values()) {
				if (access(a, g)) {
					list.add(sgInfo(g, a, r));
				}
			}
			return ok(r, "listSmartGenie", list);
		}
		case "/api/app/networkInfo": {
			Gateway g = gateways.get(upper(r.get("sgMac")));
			if (!access(a, g)) {
				return reply(r, -12002, "GATEWAY_NOT_FOUND");
			}
			return ok(r, "networkInfo", map("sgMac", g.mac, "isAtLan", atLan(g, r), "smartGenieInnerIP", g.innerIP,
					"smartGenieNetmask", g.netmask, "wifiMacAddress", g.wifiMac));
		}
		case "/api/app/networkInfo/update": {
			Gateway g = gateways.get(upper(r.get("sgMac")));
			if (!access(a, g)) {
				return reply(r, -12002, "GATEWAY_NOT_FOUND");
			}
			g.p2pSuccess = Boolean.parseBoolean(r.get("p2pSuccess"));
			System.out.println("CLOUD kept network update " + g.mac + " p2pSuccess=" + g.p2pSuccess);
			return ok(r);
		}
		case "/api/app/pairing": {
			Gateway g = gateways.get(upper(r.get("macAddr")));
			if (g == null) {
				return reply(r, -12002, "GATEWAY_NOT_FOUND");
			} else if (g.owner != null) {
				return reply(r, -12001, "GATEWAY_ALREADY_OWNED");
			}
			g.owner = a.email;
			return ok(r);
		}
		case "/api/app/users":
			switch (r.method) {
			case "PUT":
				return addUser(r, a);
			case "POST":
				return editUser(r, a);
			case "DELETE":
				return removeUsers(r, a);
			default:
				return users(r, a);
			}
		case "/api/app/users/v2":
			return users(r, a);
		case "/api/app/e2t/pin/request":
			return requestPin(r, a);
		case "/api/app/e2t/pin/validate": {
			Pin pin = pins.get(a.email);
			if (pin == null || pin.expires < StandIns.now()) {
				return reply(r, -11003, "PIN_EXPIRED");
			} else if (!pin.pin.equals(r.get("pin"))) {
				return reply(r, -11004, "PIN_INVALID");
			}
			pins.remove(a.email);
			return ok(r, "smsEmail", pin.smsEmail);
		}
		case "/api/app/heInfo": {
			Gateway g = gateways.get(upper(r.get("smartGenieMac")));
			return access(a, g) ? ok(r, "smartGenieInfo", sgInfo(g, a, r)) : reply(r, -12002, "GATEWAY_NOT_FOUND");
		}
		case "/api/app/ifttt": {
			String mac = upper(r.get("xGenieMac"));
			if (!deviceAccess(a, mac)) {
				return reply(r, -12003, "DEVICE_NOT_FOUND");
			}
			if (r.method.equals("PUT")) {
				ifttt.put(mac, Boolean.parseBoolean(r.get("iFTTTEnabled")));
			}
			return ok(r, "iFTTTEnabled", ifttt.getOrDefault(mac, false));
		}
		case "/api/app/log/gdo":
		case "/api/app/log/sd":
			return log(r, a, p.endsWith("gdo"));
		default:
		}
		if (p.startsWith("/api/app/alertSetting/user/")) {
			return alertSettings(r, a, p.substring("/api/app/alertSetting/user/".length()));
		} else if (p.startsWith("/api/app/alertSetting/sg/")) {
			return setAlertSettings(r, a);
		} else if (p.startsWith(SG)) {
			return sg(r, a, p.substring(SG.length()).split("/"));
		}
		return reply(r, -1, "UNKNOWN_API " + p);
	}

	private void endSession(String sid) {
		sessions.remove(sid);
		sessionEnds.remove(sid);
	}

	private static String lower(String s) {
		return s == null ? "" : s.trim().toLowerCase();
	}

	private static String upper(String s) {
		return s == null ? "" : s.trim().toUpperCase();
	}

	// ----- accounts and users -----

	private Object login(StandIns.Req r) {
		Account a = accounts.get(lower(r.get("loginId")));
		if (a == null || a.password == null || !a.password.equals(r.get("loginPwd"))) {
			return reply(r, -10003, "LOGIN_FAILED");
		}
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, a.email);
		sessionEnds.put(sid, SESSION_MS > 0 ? StandIns.now() + SESSION_MS : Long.MAX_VALUE);
		a.pnId = r.get("pnId");
		return ok(r, "sessionId", sid);
	}

	private Object register(StandIns.Req r) {
		String email = lower(r.has("loginId") ? r.get("loginId") : r.get("email"));
		String pwd = r.get("loginPwd");
		if (!email.matches("[^@\\s]+@[^@\\s]+") || pwd == null || pwd.length() < 8 || pwd.length() > 15) {
			return reply(r, -10005, "INVALID_PARAMETER");
		}
		Account a = accounts.get(email);
		if (a != null && a.password != null) {
			return reply(r, -10001, "ACCOUNT_EXISTS");
		}
		a = a == null ? account(email) : a;
		a.password = pwd;
		a.nickName = r.has("nickName") ? r.get("nickName") : a.nickName;
		return ok(r);
	}

	/** The owner whose users the account sees: the one it belongs to, else itself. */
	private Account groupOwner(Account a) {
		return a.memberOf != null && accounts.containsKey(a.memberOf) ? accounts.get(a.memberOf) : a;
	}

	/** The account owns the gateway, or its group's owner does. */
	private boolean access(Account a, Gateway g) {
		return g != null && g.owner != null && (g.owner.equals(a.email) || g.owner.equals(groupOwner(a).email));
	}

	private boolean deviceAccess(Account a, String deviceMac) {
		return gateway.find(deviceMac) != null && access(a, gateways.get(gateway.mac));
	}

	private List<Object> carrierList() {
		List<Object> list = new ArrayList<>();
		carriers.forEach((id, name) -> list.add(map("id", id, "name", name)));
		return list;
	}

	private static Map<String, Object> userRow(Account u, int type) {
		return map("userId", u.userId, "nickName", u.nickName, "email", u.email, "userType", type,
				"countryCode", u.countryCode, "cellPhone", u.cellPhone, "gatewayId", u.carrierId);
	}

	/** Owner first, then the owner's users; the carriers always come along. */
	private Object users(StandIns.Req r, Account a) {
		Account owner = groupOwner(a);
		List<Object> list = new ArrayList<>();
		list.add(userRow(owner, 0));
		for (Account u : accounts.values()) {
			if (owner.email.equals(u.memberOf)) {
				list.add(userRow(u, 1));
			}
		}
		return ok(r, "listUser", list, "listGateway", carrierList());
	}

	/** Checks cellPhone (10 digits) and gatewayId (a carrier; 0 is none) where the request has them: an error reply or null. */
	private Object checkUser(StandIns.Req r) {
		String phone = r.get("cellPhone"), carrier = r.get("gatewayId");
		if (phone != null && !phone.isEmpty() && !phone.matches("\\d{10}")) {
			return reply(r, -16012, "WRONG_PHONE_NUMBER");
		} else if (carrier != null && !carrier.isEmpty() && !carrier.equals("0") && (!carrier.matches("\\d+") || !carriers.containsKey(Integer.valueOf(carrier)))) {
			return reply(r, -10005, "INVALID_PARAMETER");
		}
		return null;
	}

	private Object applyUser(StandIns.Req r, Account u) {
		String carrier = r.get("gatewayId");
		u.nickName = r.has("nickname") ? r.get("nickname") : u.nickName;
		u.countryCode = r.has("countryCode") ? r.get("countryCode") : u.countryCode;
		u.cellPhone = r.has("cellPhone") ? r.get("cellPhone") : u.cellPhone;
		u.carrierId = carrier != null && !carrier.isEmpty() ? (carrier.equals("0") ? null : Integer.valueOf(carrier)) : u.carrierId;
		return ok(r);
	}

	private Object addUser(StandIns.Req r, Account a) {
		String email = lower(r.get("loginId"));
		Account u = accounts.get(email);
		if (a.memberOf != null) {
			return reply(r, -10004, "NOT_OWNER");
		} else if (!email.matches("[^@\\s]+@[^@\\s]+")) {
			return reply(r, -10005, "INVALID_PARAMETER");
		} else if (u == a || u != null && u.memberOf != null) {
			return reply(r, -10001, "ACCOUNT_EXISTS");
		}
		Object bad = checkUser(r);
		if (bad != null) {
			return bad;
		}
		u = u == null ? account(email) : u;
		u.memberOf = a.email;
		return applyUser(r, u);
	}

	private Object editUser(StandIns.Req r, Account a) {
		Account u = accounts.get(lower(r.get("loginId")));
		if (u == null || u != a && !a.email.equals(u.memberOf)) {
			return reply(r, -10002, "USER_NOT_FOUND");
		}
		Object bad = checkUser(r);
		return bad != null ? bad : applyUser(r, u);
	}

	/** loginId is {"AccountEmail":[{"email":..},..]}; the owner itself is never removed. */
	private Object removeUsers(StandIns.Req r, Account a) {
		JsonElement e = StandIns.parse(r.get("loginId"));
		int removed = 0;
		if (e != null && e.isJsonObject() && e.getAsJsonObject().has("AccountEmail")) {
			for (JsonElement x : e.getAsJsonObject().getAsJsonArray("AccountEmail")) {
				Account u = accounts.get(lower(x.getAsJsonObject().get("email").getAsString()));
				if (u != null && a.email.equals(u.memberOf)) {
					u.memberOf = null;
					alerts.keySet().removeIf(k -> k.startsWith(u.userId + "/"));
					if (u.password == null) {
						accounts.remove(u.email);
					}
					removed++;
				}
			}
		}
		return removed > 0 ? ok(r) : reply(r, -10002, "USER_NOT_FOUND");
	}

	private Object requestPin(StandIns.Req r, Account a) {
		String phone = String.valueOf(r.get("phoneNumber"));
		String carrier = String.valueOf(r.get("gatewayId"));
		if (!phone.matches("\\d{10}")) {
			return reply(r, -11005, "WRONG_PHONE_NUMBER");
		} else if (!carrier.matches("\\d+") || !carriers.containsKey(Integer.valueOf(carrier))) {
			return reply(r, -11006, "UNKNOWN_CARRIER");
		}
		Pin pin = new Pin();
		pin.pin = String.format("%04d", random.nextInt(10000));
		pin.smsEmail = phone + "@" + carriers.get(Integer.valueOf(carrier)).replaceAll("\\W", "").toLowerCase() + ".sms.example";
		pin.expires = StandIns.now() + 10 * 60 * 1000L;
		pins.put(a.email, pin);
		textMessages.add(pin.smsEmail + " PIN " + pin.pin);
		System.out.println("CLOUD text message to " + pin.smsEmail + ": PIN " + pin.pin);
		return ok(r, "pin", pin.pin, "smsEmail", pin.smsEmail, "waitingTime", String.valueOf(waitingTime));
	}

	// ----- gateways -----

	/**
	 * The requester (innIp, else the TCP peer) is on the gateway's subnet: requester AND netmask equals
	 * the host of smartGenieInnerIP AND netmask (the gateway's netmask); 0.0.0.0 (no Wi-Fi) never is.
	 */
	private boolean atLan(Gateway g, StandIns.Req r) {
		String ip = r.get("innIp");
		if (ip == null || ip.isEmpty()) {
			ip = r.ex.getRemoteAddress().getAddress().getHostAddress();
		}
		long m = StandIns.ipv4(g.netmask), a = StandIns.ipv4(ip), b = StandIns.ipv4(g.innerIP.split(":")[0]);
		return m >= 0 && a > 0 && b >= 0 && (a & m) == (b & m);
	}

	private Map<String, Object> sgInfo(Gateway g, Account a, StandIns.Req r) {
		String fw = g.mac.equals(gateway.mac) ? gateway.fwCurrent : g.fwVer;
		String photo = g.photo == null ? "DefaultAGPhoto"
				: "http://" + r.host(port) + SG + g.mac + "/photo?v=" + g.photoVersion;
		return map("smartGenieId", g.id, "smartGenieName", g.name, "smartGenieStatusCode", 0,
				"userType", g.owner.equals(a.email) ? 0 : 1, "macAddr", g.mac, "isALive", g.isALive, "fwVer", fw,
				"devType", g.devType, "isAtLan", atLan(g, r), "smartGenieInnerIP", g.innerIP,
				"smartGenieNetmask", g.netmask, "wifiMacAddress", g.wifiMac, "ownerId", accounts.get(g.owner).userId,
				"lat", g.lat, "lng", g.lng, "photoURL", photo, "logLevel", g.logLevel);
	}

	/** /api/app/sg/{mac}/ownership, /api/app/sg/{mac}/snapshot (POST raw photo, DELETE) and POST /api/app/sg/{id} (names). */
	private Object sg(StandIns.Req r, Account a, String[] part) {
		if (part.length == 2 && part[1].equals("ownership")) {
			Gateway g = gateways.get(upper(part[0]));
			if (g == null) {
				return reply(r, -12002, "GATEWAY_NOT_FOUND", "macAddr", part[0]);
			}
			return ok(r, "macAddr", g.mac, "hasOwner", g.owner != null, "ownership", a.email.equals(g.owner),
					"usership", g.owner != null && !a.email.equals(g.owner) && access(a, g));
		}
		if (part.length == 2 && part[1].equals("snapshot")) {
			Gateway g = gateways.get(upper(part[0]));
			if (!access(a, g)) {
				return reply(r, -12002, "GATEWAY_NOT_FOUND");
			}
			if (r.method.equals("DELETE")) {
				g.photo = null;
			} else {
				g.photo = r.body;
				g.photoVersion++;
			}
			return ok(r);
		}
		Gateway g = gateways.get(upper(r.has("smartGenieId") ? r.get("smartGenieId") : part[0]));
		for (Gateway x : gateways.values()) {
			g = g == null && x.id.equals(part[0]) ? x : g;
		}
		if (!access(a, g)) {
			return reply(r, -12002, "GATEWAY_NOT_FOUND");
		}
		String name = r.get("smartGenieName"), dev = r.get("xGenieId"), devName = r.get("xGenieName");
		if (dev != null && !dev.isEmpty()) {
			GatewayServer.Device d = g.mac.equals(gateway.mac) ? gateway.find(dev) : null;
			if (d == null) {
				return reply(r, -12003, "DEVICE_NOT_FOUND");
			}
			d.name = devName == null || devName.isEmpty() ? d.name : devName;
		}
		g.name = name == null || name.isEmpty() ? g.name : name;
		return ok(r);
	}

	// ----- alerts, logs -----

	private static final int[] GDO_EVENTS = {10100, 10101, -10101}, SD_EVENTS = {-10150, -10151, -10152};

	private Account groupMember(Account a, String userId) {
		Account owner = groupOwner(a);
		for (Account u : accounts.values()) {
			if (u.userId.equals(userId) && (u == owner || owner.email.equals(u.memberOf))) {
				return u;
			}
		}
		return null;
	}

	/** Every garage door opener and smoke detector of the gateway, with exactly its three events. */
	private Object alertSettings(StandIns.Req r, Account a, String userId) {
		Account u = groupMember(a, userId);
		Gateway g = gateways.get(upper(r.get("homeExtenderMac")));
		if (u == null) {
			return reply(r, -10002, "USER_NOT_FOUND");
		} else if (!access(a, g)) {
			return reply(r, -12002, "GATEWAY_NOT_FOUND");
		}
		List<Object> gdo = new ArrayList<>(), sd = new ArrayList<>();
		for (GatewayServer.Device d : g.mac.equals(gateway.mac) ? gateway.devices : new ArrayList<GatewayServer.Device>()) {
			if (d.isNew || !d.isGdo() && d.type != 3) {
				continue;
			}
			List<Object> events = new ArrayList<>();
			for (int type : d.isGdo() ? GDO_EVENTS : SD_EVENTS) {
				boolean[] f = alerts.getOrDefault(u.userId + "/" + d.mac + "/" + type, new boolean[] {true, false, true});
				events.add(map("type", type, "email", f[0], "text", f[1], "push", f[2]));
			}
			(d.isGdo() ? gdo : sd).add(map("name", d.name, "xGenieMac", d.mac, "event", events));
		}
		return ok(r, "eventGDO", gdo, "eventSD", sd);
	}

	/** params = [{"xGenieMac":..,"event":[{"type":"10100","email":"true","text":"false","push":"true"},..]},..] */
	private Object setAlertSettings(StandIns.Req r, Account a) {
		Account u = groupMember(a, r.get("userId"));
		JsonElement params = StandIns.parse(r.get("params"));
		alertSettingRequests.add(r.get("params"));
		if (u == null) {
			return reply(r, -10002, "USER_NOT_FOUND");
		} else if (params == null || !params.isJsonArray()) {
			return reply(r, -10005, "INVALID_PARAMETER");
		}
		for (JsonElement dev : params.getAsJsonArray()) {
			String mac = dev.getAsJsonObject().get("xGenieMac").getAsString();
			for (JsonElement ev : dev.getAsJsonObject().getAsJsonArray("event")) {
				JsonObject o = ev.getAsJsonObject();
				alerts.put(u.userId + "/" + mac + "/" + o.get("type").getAsString(), new boolean[] {
						o.get("email").getAsBoolean(), o.get("text").getAsBoolean(), o.get("push").getAsBoolean()});
			}
		}
		return ok(r);
	}

	/** Door (gdo) or alarm (sd) log of xgMAC from the gateway stand-in; order desc = newest first; [begin, end). */
	private Object log(StandIns.Req r, Account a, boolean gdo) {
		String mac = upper(r.has("xgMAC") ? r.get("xgMAC") : r.get("SDMAC"));
		if (!deviceAccess(a, mac)) {
			return reply(r, -12003, "DEVICE_NOT_FOUND");
		}
		List<Object> list = new ArrayList<>();
		for (GatewayServer.LogEvent e : gdo ? gateway.doorEvents : gateway.alarmEvents) {
			if (e.mac.equals(mac)) {
				String t = StandIns.logTime(e.time);
				list.add(gdo ? map("time", t, "user", e.user, "door", e.door, "action", e.action, "byKP", e.byKP,
						"source", e.source) : map("time", t, "event", e.event, "interrupt", e.interrupt));
			}
		}
		if (!"asc".equals(r.get("order"))) {
			java.util.Collections.reverse(list);
		}
		int begin = Math.max(0, number(r.get("begin"), 0)), end = Math.min(list.size(), number(r.get("end"), list.size()));
		return ok(r, "log", begin < end ? list.subList(begin, end) : new ArrayList<>());
	}

	private static int number(String s, int def) {
		return s != null && s.matches("-?\\d+") ? Integer.parseInt(s) : def;
	}

	// ----- tutorials -----

	/** One <tr> per title and one YouTube-embed <iframe> per video, in the same order. */
	private Object tutorials() {
		StringBuilder b = new StringBuilder("<html><head><title>Video Tutorials</title></head><body><table>");
		for (String[] t : TUTORIALS) {
			b.append("<tr><td>").append(t[1]).append("</td></tr>");
		}
		b.append("</table>");
		for (String[] t : TUTORIALS) {
			b.append("<div><iframe width=\"560\" height=\"315\" src=\"//www.youtube.com/embed/").append(t[0])
					.append("?rel=0\" frameborder=\"0\"></iframe></div>");
		}
		return new StandIns.Raw(200, "text/html; charset=utf-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * video_id=<id> -> form-encoded url_encoded_fmt_stream_map (itag and url of each stream on this
	 * server); an unknown video gets "status=fail" and no streams.
	 */
	private Object videoInfo(StandIns.Req r) {
		String id = String.valueOf(r.get("video_id"));
		boolean known = false;
		for (String[] t : TUTORIALS) {
			known |= t[0].equals(id);
		}
		String body = "status=fail";
		if (known) {
			StringBuilder map = new StringBuilder();
			for (String itag : new String[] {"22", "18", "17"}) {
				String url = "http://" + r.host(port) + "/videoplayback/" + id + ".mp4?itag=" + itag;
				map.append(map.length() == 0 ? "" : ",").append("itag=").append(itag).append("&url=").append(enc(url));
			}
			body = "url_encoded_fmt_stream_map=" + enc(map.toString());
		}
		return new StandIns.Raw(200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
