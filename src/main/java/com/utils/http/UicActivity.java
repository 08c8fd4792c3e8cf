package com.utils.http;

import android.app.Activity;
import android.os.AsyncTask;

import com.py.commonlib.pLog;
import com.melnovex.smartgenie.p2p.p2pCtrl;
import com.utils.Cfg;
import com.utils.ConnectCtrl;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Base of the static request helpers (ConnectCtrl, p2pCtrl, SendLog). conn and connSendRAW are
 * static: the request runs in a PageTask off the UI thread, and the reply (null on failure) goes
 * on the UI thread to the static handler of the class that sent it: GetNetworkInfo to
 * ConnectCtrl.agetJsonResult; UpdateNetworkInfo and LOGP2P to p2pCtrl.pGetJsonResult. Replies of other actions, such as sendLog, are only logged. No dialog
 * is shown: these calls have no screen of their own.
 */
public class UicActivity extends Activity implements HttpCallback {

	@Override
	public void getJsonResult(String jsonResult, String doAction) {}

	protected static void conn(String URI, List<NameValuePair> params, String doAction, String method, boolean DialogSwitch) {
		pLog.e("UicActivity", "--- Action - " + doAction + " --- " + method + " " + URI);
		new PageTask(params, null, doAction, method, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URI);
	}

	/**
	 * POSTs body as it is (method is not used). The reply goes to the handler only when isCallback is set.
	 */
	protected static void connSendRAW(String URI, byte[] body, String doAction, String method, boolean DialogSwitch, boolean isCallback) {
		pLog.e("UicActivity", "--- RAW Action - " + doAction + " --- " + method + " " + URI);
		new PageTask(null, body, doAction, method, isCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URI);
	}

	private static void dispatch(String jsonResult, String doAction) {
		if (doAction.equals(Cfg.api_GetNetworkInfo)) {
			ConnectCtrl.agetJsonResult(jsonResult, doAction);
		} else if (doAction.equals(Cfg.api_UpdateNetworkInfo) || doAction.equals(Cfg.api_LOGP2P)) {
			p2pCtrl.pGetJsonResult(jsonResult, doAction);
		} else {
			pLog.i("UicActivity", "[" + doAction + "] result : " + jsonResult);
		}
	}

	/**
	 * One request: a GET or form POST through HttpRestful, or a raw body when body is set.
	 */
	public static class PageTask extends AsyncTask<String, Integer, String> {
		private List<NameValuePair> params;
		private byte[] body;
		private String doAction;
		private String method;
		private boolean isCallback;

		public PageTask(List<NameValuePair> params, byte[] body, String doAction, String method, boolean isCallback) {
			this.params = params;
			this.body = body;
			this.doAction = doAction;
			this.method = method;
			this.isCallback = isCallback;
		}

		@Override
		protected String doInBackground(String... URI) {
			if (body != null) {
				return sendRAW(URI[0]);
			}
			HttpRestful httprestful = new HttpRestful(doAction);
			return Cfg.GET.equals(method) ? httprestful.Get(URI[0], params) : httprestful.Post(URI[0], params);
		}

		/**
		 * POST of the raw bytes as JSON. Returns the reply body, or null on a failure or
		 * a status other than 200.
		 */
		private String sendRAW(String URI) {
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(URI);
				request.setHeader("content-type", "application/json;charset=utf-8");
				request.setEntity(new ByteArrayEntity(body));
				HttpResponse response = client.execute(request);
				String result = EntityUtils.toString(response.getEntity());
				int code = response.getStatusLine().getStatusCode();
				if (code != 200) {
					pLog.e("UicActivity", "[sendRAW] httpResponse : " + code);
					return null;
				}
				return result;
			} catch (Exception e) {
				pLog.e("UicActivity", "[sendRAW] Exception : " + e.getMessage());
				return null;
			} finally {
				client.getConnectionManager().shutdown();
			}
		}

		@Override
		protected void onPostExecute(String jsonResult) {
			if (isCallback) {
				dispatch(jsonResult, doAction);
			} else {
				pLog.i("UicActivity", "[" + doAction + "] result : " + jsonResult);
			}
		}
	}
}
