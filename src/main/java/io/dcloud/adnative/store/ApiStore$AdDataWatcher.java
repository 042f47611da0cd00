package io.dcloud.adnative.store;

/**
 * Generic find/operate pair; E is the element type handed to operate.
 */
public interface ApiStore$AdDataWatcher<E>{
		boolean find();
		void operate(E e);
	}
