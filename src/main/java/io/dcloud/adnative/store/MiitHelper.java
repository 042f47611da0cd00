/*
 * Starts the MdidSdkHelper identifier SDK with itself as the callback and passes the identifiers
 * it reports to an AppIdsUpdater as one string. initSdk's result only says whether init was
 * accepted; the ids themselves arrive through OnSupport.
 */
package io.dcloud.adnative.store;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MiitHelper implements IIdentifierListener {
	public AppIdsUpdater updater;

	public boolean initSdk(Context context) {
		boolean result = true;
		// status kept when the SDK call throws
		int status = 1008615;
		try{
			status = MdidSdkHelper.InitSdk(context, true, this);
		}catch (Exception ce){

		}
		// only INIT_INFO_RESULT_DELAY counts as success
		if ((status == 1008612) ||
				(status == 1008613) ||
				(status == 1008611) ||
				(status != MdidSdkHelper.INIT_INFO_RESULT_DELAY)) {
			result = false;
		}
		return result;
	}
	public MiitHelper(AppIdsUpdater updater) {
		this.updater = updater;
	}
	/**
	 * Always yields three fields joined by "|", with null ids as empty text, e.g. OAID "x", VAID
	 * null and AAID "z" give "x||z", while a null supplier gives "||". Without an updater the
	 * result is dropped.
	 */
	public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
		StringBuilder stringBuilder = new StringBuilder();
		if(null==idSupplier){
			stringBuilder.append("||");
		}else {
			String oaid = idSupplier.getOAID()==null?"":idSupplier.getOAID();
			stringBuilder.append(oaid).append("|");
			String vaid = idSupplier.getVAID()==null?"":idSupplier.getVAID();
			stringBuilder.append(vaid).append("|");
			String aaid = idSupplier.getAAID()==null?"":idSupplier.getAAID();
			stringBuilder.append(aaid);
		}
		if (updater!=null){
			updater.onIdsValid(stringBuilder.toString(),isSupport);
		}
	}


	public interface AppIdsUpdater {
		void onIdsValid(String ids, boolean isSupport);
	}
}
