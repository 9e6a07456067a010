// Stand-in for robotmedia billing's helper.AbstractBillingObserver (in-app billing library): not
// the real library. It declares the callbacks the stand-in BillingController makes, as the app
// overrides them.
package net.robotmedia.billing.helper;

import android.app.Activity;

import net.robotmedia.billing.BillingRequest;

/**
 * Every callback is abstract except onTransactionsRestored, an empty default that subclasses may
 * leave unoverridden.
 */
public abstract class AbstractBillingObserver {

	protected final Activity activity;

	public AbstractBillingObserver(Activity activity) {
		this.activity = activity;
	}

	public abstract void onBillingChecked(boolean supported);

	public abstract void onSubscriptionChecked(boolean supported);

	/**
	 * A purchase changed state; the raw signed purchase data and its signature are passed on.
	 */
	public abstract void onPurchaseStateChangedCustom(String productID, String signature, String signedData);

	public abstract void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response);

	/**
	 * The restore completed. The stand-in keeps no restore state, so there is nothing to record.
	 */
	public void onTransactionsRestored() {
	}

	public abstract void onFailedTransactionsRestored();
}
