/*
 * Drives the irrigation controller screens inside Robolectric and checks both what they show and
 * what the in-process gateway recorded. Each test builds a fresh Host, usually opens the
 * controller through open, then plays scripts of semicolon-separated "verb:target" steps, with
 * waits that give polling and requests time to finish. The small helpers read or seed the
 * controller device held by StandIns.gateway. Tests that seed programs call add before open, so
 * the list screen loads them.
 */
package com.melnovex.smartgenie;

import static com.melnovex.smartgenie.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.py.commonlib.pDB;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GatewayServer;
import standin.StandIns;

/** The irrigation controller's screens (IRCmain_app2, IRCProgram_app2, IRCProgramSetting_app2, IRCRename_app2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class IrrigationControllerTest {

	/** Logs in and opens the hub's irrigation controller row (the stand-in's third device). */
	private static Host open(Host host, String email, String password) {
		// launch has to come before login. After login, row 2 of ps_lsitview is picked, and the
		// 3000 ms wait gives the controller screen time to load.
		host.launch();
		host.login(email, password).play("item:ps_lsitview=2;wait:3000");
		// Fails early if that row did not open the controller screen, so later view lookups never
		// run against the wrong activity.
		assertTrue(host.current instanceof IRCmain_app2);
		return host;
	}

	/**
	 * Defaults to the owner account; the restricted-user test passes other credentials to the
	 * three-argument overload.
	 */
	private static Host open(Host host) {
		return open(host, StandIns.OWNER_EMAIL, StandIns.OWNER_PASSWORD);
	}

	/**
	 * The lookup holds StandIns.LOCK. Callers then read or change the returned device's fields,
	 * and only some of them take the lock again.
	 */
	private static GatewayServer.Device irc() {
		synchronized (StandIns.LOCK) {
			return StandIns.gateway.find("0030F0200001");
		}
	}

	/**
	 * Scans programs in list order and returns the first match's contents, or null when no program
	 * has that id.
	 */
	private static JsonObject program(String id) {
		for (GatewayServer.Program g : irc().programs) {
			if (g.id.equals(id)) return g.contents;
		}
		return null;
	}

	/**
	 * A missing id also yields false, so assertFalse(active(x)) passes whether x is inactive or
	 * was deleted.
	 */
	private static boolean active(String id) {
		for (GatewayServer.Program g : irc().programs) {
			if (g.id.equals(id)) return g.set;
		}
		return false;
	}

	/**
	 * Every seeded program waters on days [0,6] at 05:00 and gives only the sixth zone 20. The
	 * list screen shows these as "Sun Sat" and "Zone 6", so day 0 is Sunday.
	 */
	private static void add(String id, boolean set, String name, int first, int last) {
		synchronized (StandIns.LOCK) {
			irc().programs.add(new GatewayServer.Program(id, set, GatewayServer.program(name, first, last, "[0,6]", "05:00", "[0,0,0,0,0,20]")));
		}
	}

	@Test
	public void statusIsPolledAndTheSystemAZoneAndRunNowAreCommanded() {
		Host host = open(new Host());
		host.shows("Patio");
		host.shows(text(R.string.gg_program_status_2));
		// Sets rain and blanks the sixth zone name, which is zones[5] and shows in item_zone6. The
		// 4000 ms wait lets the screen's status poll pick both up.
		synchronized (StandIns.LOCK) {
			irc().raining = true;
			irc().zones[5] = "";
		}
		host.play("wait:4000");
		host.shows(text(R.string.gg_program_status_3));
		assertEquals("", host.text("item_zone6"));
		// Clears rain again so the status checks further down are not masked by it.
		synchronized (StandIns.LOCK) {
			irc().raining = false;
		}

		host.play("click:zone2switch;wait:2500");
		// activeZone counts from 1 here: zone 2 corresponds to zones[1], "Back Lawn".
		assertEquals(2, irc().activeZone);
		host.shows(text(R.string.gg_program_status_6));
		assertEquals("Back Lawn", host.text("txtlist_zonename"));
		assertEquals("10", host.text("item_totalruntime"));

		// Stopping the whole system first asks for confirmation. After yes, the system is off and
		// activeZone drops to 0.
		host.play("click:ircbtn_allzoneswitch");
		host.shows(text(R.string.msg_irc_stop_system));
		host.play("click:ll_yes;wait:2500");
		assertFalse(irc().systemOn);
		assertEquals(0, irc().activeZone);
		host.shows(text(R.string.gg_program_status_7));

		// The system is turned back on before run now is requested; run now then starts at zone 1.
		host.play("click:ircbtn_allzoneswitch;wait:2500;click:ircbtn_runnow;click:ll_yes;wait:2500");
		assertTrue(irc().systemOn);
		assertTrue(irc().runNow);
		assertEquals(1, irc().activeZone);
		host.shows(text(R.string.gg_program_status_5));
	}

	@Test
	public void waterSavingSettingsAreSavedAndShownAgain() {
		Host host = open(new Host());
		// The rain sensor change is sent without a prompt, while forecast raises a notice first.
		// That is why checkForecast stays false until yes is clicked.
		host.play("click:chk_is_rain_sensor_on;wait:1500");
		assertFalse(irc().checkRain);
		host.play("click:chk_is_forecast_on");
		host.shows(text(R.string.msg_irc_watersaving_notice_new));
		assertFalse(irc().checkForecast);
		host.play("click:ll_yes;wait:1500;seek:seekbar1=70;wait:1500");
		assertTrue(irc().checkForecast);
		assertEquals(70, irc().precipitation);

		// Leaving the screen and reopening row 2 reloads it from the gateway, so these checks
		// prove the values were stored and are not just view state.
		host.play("click:lltitle1;wait:2000;item:ps_lsitview=2;wait:3000");
		assertFalse(((CheckBox) host.view("chk_is_rain_sensor_on")).isChecked());
		assertTrue(((CheckBox) host.view("chk_is_forecast_on")).isChecked());
		assertEquals("70%", host.text("txtprecipitation"));
	}

	@Test
	public void olderFirmwareReadsWaterSavingApartAndARestrictedUserCannotEdit() {
		Host host = new Host();
		synchronized (StandIns.LOCK) {
			// Set before login so the app records FWsupportAPPII as false and reads the
			// water-saving values through its separate path.
			StandIns.gateway.fwCurrent = "1.0.16120100";
			irc().checkForecast = true;
			irc().precipitation = 55;
		}
		open(host, StandIns.USER_EMAIL, StandIns.USER_PASSWORD);
		assertEquals("false", pDB.get("FWsupportAPPII", ""));
		host.shows("Front Lawn");
		assertEquals("55%", host.text("txtprecipitation"));
		assertTrue(((CheckBox) host.view("chk_is_forecast_on")).isChecked());
		// The restricted user gets the edit title and the set-program row hidden, and tapping the
		// program row stays on the main screen.
		assertEquals(View.INVISIBLE, host.view("lltitle3").getVisibility());
		assertEquals(View.INVISIBLE, host.view("llirc_set_program").getVisibility());
		host.play("click:llirc_program");
		assertTrue(host.current instanceof IRCmain_app2);
	}

	@Test
	public void programsAreListedTurnedOnAndOffAndCheckedForMonthOverlap() {
		Host host = new Host();
		add("3", false, "Autumn", 9, 11);
		open(host).actionMs = 300;
		host.play("click:llirc_program;wait:2000");
		// Each row shows its month range and days, for example Summer as Jun-Sep on Mon Wed Fri.
		host.shows("Jun-Sep, Mon Wed Fri \n");
		host.shows("Mar-May, Everyday\n");
		host.shows("Sep-Nov, Sun Sat \nTextView: Zone 6 \n");

		// Row 1 is Spring (Mar-May), which overlaps no active program, so only the plain set
		// prompt appears.
		host.play("click:chkbox@1");
		host.shows(text(R.string.msg_set_program));
		host.play("click:ll_yes;wait:1500");
		assertTrue(active("2"));

		// Row 2 is the seeded Autumn (Sep-Nov). It shares September with the active Summer, so the
		// warning names Summer and the checkbox reverts.
		host.play("click:chkbox@2");
		host.shows(text(R.string.msg_set_program_overlap_1) + " \"Summer\"");
		host.play("click:ll_yes;wait:1500");
		assertFalse(active("3"));
		assertFalse(((CheckBox) host.view("chkbox@2")).isChecked());

		// editing an active program rechecks its months against the other active ones
		host.play("item:st_listview=0;click:month_start;click:chkm4;click:txtsave;click:lltitle3;wait:1000");
		// Choosing April as Summer's start month would overlap the now active Spring, so the save
		// is refused and first_month stays 6.
		host.shows(text(R.string.msg_set_program_overlap_1) + " \"Spring\"");
		assertEquals(6, program("1").get("first_month").getAsInt());

		// Dismisses the warning, backs out and confirms, then unchecks row 0 (Summer), which asks
		// for a stop confirmation.
		host.play("click:ll_yes;click:lltitle1;click:ll_yes;wait:1500;click:chkbox@0");
		host.shows(text(R.string.msg_stop_program));
		host.play("click:ll_yes;wait:1500");
		assertFalse(active("1"));
	}

	@Test
	public void monthsWrapAcrossTheYearAndASixthProgramIsRefused() {
		Host host = new Host();
		add("3", false, "January", 1, 1);
		// Winter runs from 11 to 2 and wraps over the year end, so January (1 to 1) falls inside
		// it. Checking row 2 (January) therefore warns about Winter.
		add("4", true, "Winter", 11, 2);
		add("5", false, "Autumn", 9, 10);
		open(host).actionMs = 300;
		host.play("click:llirc_program;wait:2000;click:chkbox@2");
		host.shows(text(R.string.msg_set_program_overlap_1) + " \"Winter\"");
		host.play("click:ll_yes;wait:1500;click:chkbox@1");
		host.shows(text(R.string.msg_set_program));
		// Five programs now exist, and the add button refuses a sixth while staying on the list
		// screen.
		host.play("click:ll_no;wait:1500;click:lltitle3");
		assertTrue(host.current instanceof IRCProgram_app2);
		host.shows(text(R.string.msg_program_number_too_much));
	}

	@Test
	public void aProgramIsAddedEditedAndDeleted() {
		Host host = open(new Host());
		host.actionMs = 300;
		// Months 9 to 11 and Wednesday are chosen, zone 2 is set to 15, and start slot 2 is set to
		// 18:30 and checked.
		host.play("click:llirc_program;wait:2000;click:lltitle3;type:edt_program_name=Autumn"
				+ ";click:month_start;click:chkm9;click:txtsave;click:month_end;click:chkm11;click:txtsave;click:txt_wed"
				+ ";click:llset_zone;seek:seekbar2=15;click:txtsave"
				+ ";click:llset_starttime;click:llstarttime_2;time:time_picker=18:30;click:ll_yes;click:chk_start_time_2;click:txtsave"
				+ ";click:lltitle3;wait:1500");
		host.shows(text(R.string.msg_add_program_success));
		JsonObject added = program("3");
		assertEquals("Autumn", added.get("name").getAsString());
		assertEquals(9, added.get("first_month").getAsInt());
		assertEquals(11, added.get("last_month").getAsInt());
		// Monday is on by default, so adding Wednesday gives [1,3]. Zone 1 keeps its default of
		// 10, which gives [10,15,0,0,0,0].
		assertEquals("[1,3]", added.get("days_of_week").toString());
		assertEquals("[10,15,0,0,0,0]", added.get("watering_duration_per_zone").toString());
		assertEquals("{\"checked\":1,\"time\":\"18:30\"}", added.getAsJsonArray("start_time_per_day").get(1).toString());
		// A newly added program starts out inactive.
		assertFalse(active("3"));

		host.play("click:ll_yes;wait:1500;item:st_listview=2;type:edt_program_name=Fall;click:lltitle3;wait:1500");
		host.shows(text(R.string.msg_edit_program_success));
		assertEquals("Fall", program("3").get("name").getAsString());

		host.play("click:ll_yes;wait:1500;item:st_listview=2;click:btndelete");
		host.shows(text(R.string.msg_chk_remove_program));
		host.play("click:ll_yes;wait:1500");
		host.shows(text(R.string.msg_program_remove_success));
		// Deleting row 2 leaves only the two starting programs on the gateway.
		assertEquals(2, irc().programs.size());
		host.play("click:ll_yes;wait:1500");
		assertTrue(host.current instanceof IRCProgram_app2);
		assertFalse(host.texts().contains("Fall"));
	}

	@Test
	public void saveChecksNameDaysZonesStartTimesThenOverlapAcrossMidnight() {
		Host host = open(new Host());
		host.actionMs = 300;
		// The first click opens the add screen, and the second saves with an empty name. The
		// checks then run in order: name, symbols, length, days, zones, start times, overlap.
		host.play("click:llirc_program;wait:2000;click:lltitle3;click:lltitle3");
		host.shows("[toast] " + text(R.string.msg_no_keyin_program_name));
		host.play("type:edt_program_name=Front, back;click:lltitle3");
		host.shows("[toast] " + text(R.string.msg_symbol_limit));
		// The zero-filled char array turns into 51 'n' characters, one over the 50 limit.
		host.play("type:edt_program_name=" + new String(new char[51]).replace('\0', 'n') + ";click:lltitle3");
		host.shows("[toast] " + text(R.string.msg_length_limitation) + "50");
		// Monday is the only default day, so clicking it leaves no day selected.
		host.play("type:edt_program_name=Night;click:txt_mon;click:lltitle3");
		host.shows("[toast] " + text(R.string.msg_no_select_day));
		// Zeroing zone 1 leaves no zone with a duration.
		host.play("click:txt_sat;click:llset_zone;seek:seekbar1=0;click:txtsave;click:lltitle3");
		host.shows("[toast] " + text(R.string.msg_no_select_zone));
		// Unchecking start slot 1 leaves no start time enabled.
		host.play("click:llset_zone;seek:seekbar1=60;seek:seekbar2=45;click:txtsave;click:llset_starttime;click:chk_start_time_1;click:txtsave;click:lltitle3");
		host.shows("[toast] " + text(R.string.msg_no_keyin_start_time));

		// each run lasts 105 min: 07:00 and 08:00 clash, 23:30 and 01:00 clash after midnight, 01:30 does not
		host.play("click:llset_starttime;click:chk_start_time_1;click:llstarttime_2;time:time_picker=8:00;click:ll_yes;click:chk_start_time_2;click:txtsave;click:lltitle3");
		host.shows(text(R.string.msg_start_time_overlap));
		host.play("click:ll_yes;click:llset_starttime;click:llstarttime_1;time:time_picker=23:30;click:ll_yes"
				+ ";click:llstarttime_2;time:time_picker=1:00;click:ll_yes;click:txtsave;click:lltitle3");
		host.shows(text(R.string.msg_start_time_overlap));
		// Refused saves send nothing, so the gateway still holds two programs.
		assertEquals(2, irc().programs.size());
		host.play("click:ll_yes;click:llset_starttime;click:llstarttime_2;time:time_picker=1:30;click:ll_yes;click:txtsave;click:lltitle3;wait:1500");
		host.shows(text(R.string.msg_add_program_success));
		JsonObject added = program("3");
		assertEquals("[60,45,0,0,0,0]", added.get("watering_duration_per_zone").toString());
		// Times are stored zero-padded, so 1:30 is saved as "01:30".
		assertTrue(added.get("start_time_per_day").toString().startsWith("[{\"checked\":1,\"time\":\"23:30\"},{\"checked\":1,\"time\":\"01:30\"}"));
	}

	@Test
	public void theControllerAndItsZonesAreRenamed() {
		Host host = open(new Host());
		host.actionMs = 300;
		host.play("click:lltitle3;wait:1500");
		assertEquals("Irrigation Controller", host.text("edtic"));
		assertEquals("Back Lawn", host.text("edtzone2"));
		// An empty zone name is refused, and so is one containing a colon. The gateway zone keeps
		// "Back Lawn" both times.
		host.play("type:edtzone2=;click:lltitle3");
		host.shows("[toast] " + text(R.string.msg_no_rename));
		host.play("type:edtzone2=Side: North;click:lltitle3");
		host.shows("[toast] " + text(R.string.msg_symbol_limit));
		assertEquals("Back Lawn", irc().zones[1]);

		host.play("type:edtzone2=North Lawn;type:edtic=Back Garden;click:lltitle3;wait:2500");
		assertEquals("Back Garden", irc().name);
		assertEquals("North Lawn", irc().zones[1]);
		// The new controller name is also stored under PStitle.
		assertEquals("Back Garden", pDB.get("PStitle", ""));
		host.play("click:lltitle1;wait:2500");
		assertEquals("Back Garden", host.text("ircmain_title"));
		assertEquals("North Lawn", host.text("item_zone2"));
	}

	@Test
	public void testDriveShowsTheDemoStatusAtThePhoneTimeAndTheDemoPrograms() {
		Host host = new Host();
		host.launch();
		// Test drive needs no login; its row 1 opens the demo controller.
		host.play("click:btnTestDrive;wait:2000;item:ps_lsitview=1;wait:1000");
		assertTrue(host.current instanceof IRCmain_app2);
		// In the demo, checking forecast brings no notice, and the screen stays open.
		host.play("click:chk_is_forecast_on;seek:seekbar1=70");
		assertTrue(host.current instanceof IRCmain_app2);
		assertEquals("70%", host.text("txtprecipitation"));
		Calendar now = Calendar.getInstance();
		String[] days = {"str_sun", "str_mon", "str_tue", "str_wed", "str_thu", "str_fri", "str_sat"};
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so for example a Wednesday (4) picks index 3,
		// "str_wed".
		String day = text(host.current.getResources().getIdentifier(days[now.get(Calendar.DAY_OF_WEEK) - 1], "string", host.current.getPackageName()));
		// The hour must match exactly but any minute is accepted, since the clock may tick during
		// the test. Calendar.MONTH counts from 0, hence the +1.
		assertTrue(host.text("txt_current_system_time").matches(String.format("%02d:\\d\\d %s , %d/%d/%d",
				now.get(Calendar.HOUR_OF_DAY), day, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.YEAR))));
		host.shows(text(R.string.gg_demo_zonename));
		host.play("click:llirc_program");
		host.shows("Rainy season");
		host.shows("Jul-Sep, Everyday");
	}
}
