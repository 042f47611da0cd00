package io.dcloud.adnative.store;

import org.json.JSONObject;

public interface ApiStore$IADReceiver {
		public void onReceiver(JSONObject json);
		/**
		 * The error code here is a String, unlike the int codes in the model listeners.
		 */
		public void onError(String errCode,String msg);
	}
