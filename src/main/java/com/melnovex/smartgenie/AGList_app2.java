/*
 * Shows the account's gateways as cards and hands the chosen one to AGMainPage_app2 through the
 * pDB keys AGtitle and AGmac, closing this screen on every move to another screen. In test-drive
 * mode the cards come from the demo_sglist resource. Otherwise ListSmartGenie asks the cloud;
 * getJsonResult stores the raw array in pDB, fills cSmartGenieList through parseAGList, and starts
 * one GetBMPInfo photo download per card. The overflow menu is built on the first tap, and
 * isPopuptWindowAlive tells the Back key whether to close it or go to the main page. Logging out
 * ends the cloud session when there is one, then opens MainActivity.
 */
package com.melnovex.smartgenie;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.melnovex.smartgenie.p2p.p2pCtrl;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.firebase.FirebBase;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack;
import com.utils.resp.ListAGInfoRespPack;
import com.utils.resp.ListPassiveDeviceRespPack;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [Home Manager]
 * - the account's gateways as cards (cloud ListSmartGenie, kept in pDB "listSmartGenie")
 * - app menu: add gateway, tutorials, shop, about, log out; account manager
 */
public class AGList_app2 extends UicBaseActivity {
	String ScreenLabel = "AGList_app2";
	LinearLayout LL;
	TextView title1;
	TextView txtNotice;
	ListView lsAG;
	Button btnAccountManager, btnAppSetting, btnRefresh;

	Context context;
	Resources resources;
	/**
	 * Read once in initValues; it chooses demo resources or cloud calls for loading, refreshing,
	 * item clicks and logging out.
	 */
	boolean TestDriveMode = false;
	/**
	 * Sent as the only parameter of ListSmartGenie and Logout; it is "1" when pDB holds no
	 * session.
	 */
	String APPsessionId = null;
	/**
	 * Static so that the static getAGName, which AGMainPage_app2 also calls, can compare names
	 * against it.
	 */
	static String AGDefaultName = "My Home";

	/**
	 * Static list that backs the adapter; onItemClick indexes it by the clicked position, so its
	 * order must stay the adapter's order. initValues gives each new screen a fresh list.
	 */
	static List<ListAGInfoRespPack.ListAGInfo> cSmartGenieList;
	AGList_app2_adapter adapter;

	/**
	 * True from the moment the menu is shown until dismissPopup or getPopupWindowInstance
	 * dismisses it; onKeyDown reads it to decide what Back does.
	 */
	public static boolean isPopuptWindowAlive = false;
	private PopupWindow mPopupWindow;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Calling getResources here resets the font scale before the new configuration is passed
		// on.
		if (newConfig.fontScale != 1)
			getResources();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Keeps the default font scale whatever the system font-size setting is, as the other
		// screens do.
		if (res.getConfiguration().fontScale != 1) {
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ag_list_app2);
		pLog.w(Cfg.LogTag, "Activity onCreate : " + ScreenLabel);
		SendLog.sendPageLog(ScreenLabel, "onCreate");

		// The views must be found before initUI styles them, and initValues must create the
		// adapter before initUI sets it on the list.
		findViews();
		initValues();
		initUI();

		if (TestDriveMode) {
			showDemoAGList();
		} else {
			ListSmartGenie();
		}

		lsAG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pLog.i(Cfg.LogTag, "[AGList_app2] onItemClick : " + position);
				FirebBase.logEvent("0", FirebBase.FB_heManager_heCard);
				// The position matches cSmartGenieList because the adapter was built on this same
				// list.
				ListAGInfoRespPack.ListAGInfo AG = cSmartGenieList.get(position);
				// The main page rebuilds from pDB, so the choice travels as the stored MAC and
				// title (demo: the title only).
				pDB.set("AGtitle", AG.smartGenieName);
				if (!TestDriveMode) {
					pDB.set("AGmac", AG.macAddr);
				}
				goPage(AGMainPage_app2.class);
			}
		});

		btnAccountManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[AGList_app2] btnOnClick : Account Manager");
				FirebBase.logEvent("0", FirebBase.FB_heManager_accountManagerICO);
				pDB.set("STtitle", resources.getString(R.string.str_account_manager));
				goPage(AccountManager.class);
			}
		});

		btnAppSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[AGList_app2] btnOnClick : Menu");
				FirebBase.logEvent("0", FirebBase.FB_heManager_overflowICO);
				// The first tap builds the popup; on later taps the existing popup is dismissed
				// and then shown again at the same place, 25 px from the right and 75 px from the
				// top.
				getPopupWindowInstance();
				isPopuptWindowAlive = true;
				mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 25, 75);
			}
		});

		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[AGList_app2] btnOnClick : Refresh");
				FirebBase.logEvent("0", FirebBase.FB_heManager_refreshBTN);
				// Same branch as onCreate, so a refresh reloads the demo cards or asks the cloud
				// again.
				if (TestDriveMode) {
					showDemoAGList();
				} else {
					ListSmartGenie();
				}
			}
		});
	}

	private void findViews() {
		LL = (LinearLayout) findViewById(R.id.llmain);
		title1 = (TextView) findViewById(R.id.title1);
		txtNotice = (TextView) findViewById(R.id.txtnotice);
		lsAG = (ListView) findViewById(R.id.lscontent);
		btnAccountManager = (Button) findViewById(R.id.btnAccountManager);
		btnAppSetting = (Button) findViewById(R.id.btnAppSetting);
		btnRefresh = (Button) findViewById(R.id.btn_refreshpslist);
	}

	public void initValues() {
		pLog.i(Cfg.LogTag, "[AGList_app2] initValues");
		context = this;
		resources = getResources();
		pLib.init(context);

		// A missing value reads as "1", i.e. test-drive mode, as on every other screen.
		TestDriveMode = pDB.get("isTestDrive", "1").equals("1");
		APPsessionId = pDB.get("APPsessionId", "1");
		// The card height is stored before any card is drawn.
		setAGCardHeight(this);

		// The static list is replaced, not cleared, so the adapter below is bound to this
		// instance's list.
		cSmartGenieList = new ArrayList<ListAGInfoRespPack.ListAGInfo>();
		adapter = new AGList_app2_adapter(this, cSmartGenieList);
	}

	private void initUI() {
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf");
		title1.setTypeface(font, Typeface.NORMAL);
		txtNotice.setTypeface(font, Typeface.NORMAL);
		lsAG.setAdapter(adapter);
		if (TestDriveMode) {
			MsgHandle.showDemoOnlyText(context, LL);
		}
	}

	/**
	 * Card height in pixels for AGList_app2_adapter, EditHE_app2 and CropAGImage: the full
	 * screen width at a 383:200 ratio.
	 */
	public static void setAGCardHeight(android.app.Activity act) {
		Display display = act.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Integer arithmetic; a 1080-pixel-wide screen gives 1080 * 200 / 383 = 563.
		pDB.set("AGCardHeight", width * 200 / 383);
	}

	/**
	 * demo_sglist holds one gateway name per item.
	 */
	private void showDemoAGList() {
		// Cleared first so that a refresh replaces the demo cards instead of adding to them.
		cSmartGenieList.clear();
		String[] sgArray = getResources().getStringArray(R.array.demo_sglist);
		for (int i = 0; i < sgArray.length; i++) {
			// Demo cards carry only a name, the alive value 1 and no MAC or photo, which is why
			// onItemClick stores no AGmac in test drive.
			cSmartGenieList.add(new ListAGInfoRespPack.ListAGInfo(null, sgArray[i], 0, 0, null, 1,
					null, null, 0, true, null, null, null, null, null, 0));
		}
		showList();
	}

	private void showList() {
		adapter.notifyDataSetChanged();
		// The notice shows only when the list is empty, as after an account with no gateways.
		txtNotice.setVisibility(cSmartGenieList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	public void ListSmartGenie() {
		pLog.i(Cfg.LogTag, "[AGList_app2] ListSmartGenie");
		String API = Cfg.api_ListSmartGenie;
		String URI = HttpParams.setHttpParams(API);
		// The reply arrives in getJsonResult together with this API name.
		conn(URI, sessionParam(), API, Cfg.GET, true);
	}

	public void Logout() {
		pLog.i(Cfg.LogTag, "[AGList_app2] Logout");
		String API = Cfg.api_Logout;
		String URI = HttpParams.setHttpParams(API);
		// Uses DELETE; only a status code 1 in the reply leads to goLoginPage.
		conn(URI, sessionParam(), API, Cfg.DELETE, true);
	}

	/**
	 * ListSmartGenie and Logout both send only the session.
	 */
	private List<NameValuePair> sessionParam() {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
		return listParams;
	}

	@Override
	public void getJsonResult(String jsonResult, String API) {
		pLog.i("JSON", "Call Back API    : " + API);
		// A null reply leaves the list and pDB unchanged.
		if (jsonResult == null) {
			pLog.i("JSON", "***** SERVER ERROR *****");
		} else if (API.equals(Cfg.api_ListSmartGenie)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonResult);
				int Code = jsonObj.getJSONObject("status").getInt("code");
				pLog.i("JSON", "Code : " + Code);
				// Any other status code leaves the old list on screen and in pDB.
				if (Code == 1) {
					// When the key is missing, "[]" is stored and shown, so the empty-list notice
					// appears.
					String lsAGJson = "[]";
					if (jsonObj.has("listSmartGenie")) {
						lsAGJson = jsonObj.getJSONArray("listSmartGenie").toString();
					}
					// Kept for ManualBindingSG (owned gateways) and for the main page, which
					// rebuilds from it on every start.
					pDB.set("listSmartGenie", lsAGJson);
					// parseAGList catches its own parse errors, so a broken item ends the list at
					// the items parsed before it.
					cSmartGenieList.clear();
					parseAGList(lsAGJson, cSmartGenieList);
					showList();
					for (ListAGInfoRespPack.ListAGInfo AG : cSmartGenieList) {
						// "DefaultAGPhoto" (no photo) keeps the gray card.
						if (AG.photoURL != null && !AG.photoURL.equals("") && !AG.photoURL.equals("DefaultAGPhoto")) {
							// The thread-pool executor lets all card photos download in parallel
							// rather than one after another.
							new GetBMPInfo(AG, adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AG.photoURL);
						}
					}
				}
			} catch (JSONException e) {
				pLog.e(Cfg.LogTag, "Json parse error");
			}
		} else if (API.equals(Cfg.api_Logout)) {
			JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(jsonResult, JsonReturnRespPack.class);
			pLog.i("JSON", "code      : " + jsonReturnRespPack.status.code);
			pLog.i("JSON", "message   : " + jsonReturnRespPack.status.message);
			// With any other code the user stays logged in on this screen.
			if (jsonReturnRespPack.status.code == 1) {
				goLoginPage();
			}
		}
	}

	/**
	 * Leaves the account: no auto-login on the next start, tunnels closed, back to the login
	 * screen.
	 */
	private void goLoginPage() {
		// MainActivity then shows the login form instead of logging in again.
		pDB.set("AUTOLOGIN", "NO");
		if (!TestDriveMode) {
			p2pCtrl.logoutP2PServer();
		}
		goPage(MainActivity.class);
	}

	/**
	 * Parses the cloud's listSmartGenie array into list items, with only the fields the cards
	 * use. Names go through getAGName.
	 */
	private static void parseAGList(String jsonResult, List<ListAGInfoRespPack.ListAGInfo> list) {
		try {
			JSONArray jsonObjAGList = new JSONArray(jsonResult);
			int AGNum = jsonObjAGList.length();
			pLog.i("JSON", "AGList size : " + AGNum);
			for (int i = 0; i < AGNum; i++) {
				JSONObject Obj = (JSONObject) jsonObjAGList.get(i);
				// Missing keys give a null MAC, the default name, userType 0, isALive 0 and no
				// photo.
				String macAddr = Obj.has("macAddr") ? Obj.getString("macAddr") : null;
				String smartGenieName = Obj.has("smartGenieName") ? Obj.getString("smartGenieName") : null;
				list.add(new ListAGInfoRespPack.ListAGInfo(null, getAGName(smartGenieName, macAddr), 0,
						Obj.has("userType") ? Obj.getInt("userType") : 0, macAddr,
						Obj.has("isALive") ? Obj.getInt("isALive") : 0, null, null, 0, false, null, null, null, null,
						Obj.has("photoURL") ? Obj.getString("photoURL") : null, 0));
				pLog.i(Cfg.LogTag, "--- [ " + i + " ] " + macAddr + " : " + list.get(list.size() - 1).smartGenieName);
			}
		} catch (JSONException e) {
			pLog.e(Cfg.LogTag, "Json parse error");
		}
	}

	/**
	 * A missing name is plain "My Home"; the name "My Home" itself gets the last two MAC characters.
	 * Other names are re-decoded as UTF-8.
	 */
	public static String getAGName(String smartGenieName, String macAddr) {
		if (smartGenieName == null) {
			return AGDefaultName;
		}
		String AGNAME = decodeName(smartGenieName);
		// Worked example: the name "My Home" with MAC "001122AABBCC" takes substring(10, 12),
		// "CC", and becomes "My Home CC"; shorter or null MACs keep the plain name.
		if (AGNAME.equals(AGDefaultName) && macAddr != null && macAddr.length() >= 12) {
			AGNAME = AGNAME + " " + macAddr.substring(10, 12);
		}
		return AGNAME;
	}

	/**
	 * Names arrive as UTF-8 bytes read as ISO-8859-1; this reads them again as UTF-8.
	 */
	static String decodeName(String Name) {
		try {
			// ISO-8859-1 maps each char back to its single byte, so the UTF-8 bytes are recovered;
			// if an encoding were unsupported the name is returned unchanged.
			Name = new String(Name.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			pLog.e(Cfg.LogTag, "Error : Unsupported Encoding Exception");
		}
		return Name;
	}

	/**
	 * Downloads a card's picture (a gateway photo, or a camera snapshot for AGMainPage_app2) and
	 * redraws the list; a failed download leaves the card as it is.
	 */
	static class GetBMPInfo extends AsyncTask<String, Integer, Bitmap> {
		/**
		 * Either a gateway card (ListAGInfo) or a device card (ListPassiveDevice); the two callers
		 * pass only these, and onPostExecute casts by that rule.
		 */
		private Object item;
		private BaseAdapter listAdapter;

		GetBMPInfo(Object item, BaseAdapter listAdapter) {
			this.item = item;
			this.listAdapter = listAdapter;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			pLog.i("GetBMPInfo", "  GET : " + params[0]);
			HttpURLConnection conn = null;
			InputStream is = null;
			try {
				conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.connect();
				is = conn.getInputStream();
				// decodeStream yields null for data it cannot decode, which ends like a failed
				// download; the finally block still closes the stream and connection.
				return BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				pLog.e(Cfg.LogTag, "[GetBMPInfo] " + e.getMessage());
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						pLog.e(Cfg.LogTag, "[GetBMPInfo] " + e.getMessage());
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			// No picture means no change, so the card keeps its default look.
			if (bmp == null) {
				return;
			}
			if (item instanceof ListAGInfoRespPack.ListAGInfo) {
				((ListAGInfoRespPack.ListAGInfo) item).setBMP(bmp);
			} else {
				((ListPassiveDeviceRespPack.ListPassiveDevice) item).setBMP(bmp);
			}
			// Runs on the UI thread, so the whole list is redrawn with the new picture.
			listAdapter.notifyDataSetChanged();
		}
	}

	private void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			isPopuptWindowAlive = false;
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	private void initPopuptWindow() {
		// Inflated without a parent because the view becomes the popup's content.
		View popupWindow = LayoutInflater.from(this).inflate(R.layout.menu_app, null);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf");

		TextView txtAddHE = (TextView) popupWindow.findViewById(R.id.txtmenu_addhe);
		TextView txtTutorials = (TextView) popupWindow.findViewById(R.id.txtmenu_tutorials);
		TextView txtShop = (TextView) popupWindow.findViewById(R.id.txtmenu_shop_asante);
		TextView txtAbout = (TextView) popupWindow.findViewById(R.id.txtmenue_about);
		TextView txtLogout = (TextView) popupWindow.findViewById(R.id.txtmenue_logout);
		txtAddHE.setTypeface(font, Typeface.NORMAL);
		txtTutorials.setTypeface(font, Typeface.NORMAL);
		txtShop.setTypeface(font, Typeface.NORMAL);
		txtAbout.setTypeface(font, Typeface.NORMAL);
		txtLogout.setTypeface(font, Typeface.NORMAL);

		// measure(0, 0) asks for an unspecified size, so the popup takes the size its content
		// wants.
		popupWindow.measure(0, 0);
		mPopupWindow = new PopupWindow(popupWindow, popupWindow.getMeasuredWidth(), popupWindow.getMeasuredHeight());

		txtAddHE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[AGList_app2] btnOnClick : Add HE");
				FirebBase.logEvent("0", FirebBase.FB_heManager_overflow_addHe);
				// Each item closes the menu before acting so the window does not outlive the
				// screen.
				dismissPopup();
				goPage(ManualBindingSG.class);
			}
		});
		txtTutorials.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[AGList_app2] btnOnClick : Tutorials");
				FirebBase.logEvent("0", FirebBase.FB_heManager_overflow_tutorial);
				dismissPopup();
				// Tutorials returns here for "AppInfo".
				pDB.set("TutorialFrom", "AppInfo");
				goPage(Tutorials.class);
			}
		});
		txtShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[AGList_app2] btnOnClick : Shop");
				FirebBase.logEvent("0", FirebBase.FB_heManager_overflow_shop);
				dismissPopup();
				goPage(ShopAsante.class);
			}
		});
		txtAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[AGList_app2] btnOnClick : About");
				FirebBase.logEvent("0", FirebBase.FB_heManager_overflow_about);
				dismissPopup();
				goPage(About.class);
			}
		});
		txtLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[AGList_app2] btnOnClick : Logout");
				FirebBase.logEvent("0", FirebBase.FB_heManager_overflow_logout);
				dismissPopup();
				// Test drive has no session to end.
				if (TestDriveMode) {
					goLoginPage();
				} else {
					Logout();
				}
			}
		});
	}

	private void dismissPopup() {
		if (null != mPopupWindow) {
			isPopuptWindowAlive = false;
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Opens the next screen and closes this one; every screen opened from here comes back with a
	 * new AGList_app2.
	 */
	private void goPage(Class<?> destActivity) {
		// Every screen opened here replaces this one through finish.
		Intent nextPage = new Intent();
		nextPage.setClass(AGList_app2.this, destActivity);
		startActivity(nextPage);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open menu; otherwise it goes to the main page instead of leaving the app.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pLog.i(Cfg.LogTag, "[onKeyDown] : Back");
			if (isPopuptWindowAlive) {
				dismissPopup();
			} else {
				goPage(AGMainPage_app2.class);
			}
			// Returning true consumes the key, so the default Back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		pLog.i(Cfg.LogTag, "[onStop] ");
		super.onStop();
		// The menu is closed whenever the screen stops, which also resets isPopuptWindowAlive.
		dismissPopup();
	}
}
