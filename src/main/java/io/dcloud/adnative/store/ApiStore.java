/*
 * Declares the uni-ad store's callback interfaces as nested types, with no state or code of their
 * own.
 */
package io.dcloud.adnative.store;

import org.json.JSONObject;

/**
 * The uni-ad store's interfaces.
 */
public class ApiStore {
	public interface AdDataWatcher<E>{
		boolean find();
		void operate(E e);
	}

	/**
	 * A JSON result arrives through onReceiver; an error code and message arrive through onError.
	 */
	public interface IADReceiver {
		public void onReceiver(JSONObject json);
		public void onError(String errCode,String msg);
	}

	public interface ThreadTask{
		public void execute();
	}
}
