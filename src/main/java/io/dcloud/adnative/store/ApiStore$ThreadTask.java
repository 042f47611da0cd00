package io.dcloud.adnative.store;

/**
 * Takes no input and returns nothing, so results must leave through side effects.
 */
public interface ApiStore$ThreadTask{
		public void execute();
	}
