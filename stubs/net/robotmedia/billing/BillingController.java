// Stand-in for robotmedia billing's BillingController (in-app billing library): not the real
// library. There is no store on this machine, so it answers unpaid: billing and subscriptions are
// reported unsupported, every purchase request fails, and a restore finds nothing. Only a test's
// own call to markPurchasedForTest reports a purchase.
package net.robotmedia.billing;

import android.content.Context;

import net.robotmedia.billing.helper.AbstractBillingObserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every answer goes to the registered observers synchronously on the calling thread, through a
 * copy of the list taken under its lock, so an observer may unregister during a callback; the real
 * library instead sends requests to the store's billing service and reports results later.
 */
public class BillingController {

	/**
	 * The app's key material. The stand-in verifies no signatures, so it only keeps it.
	 */
	public interface IConfiguration {
		byte[] getObfuscationSalt();

		String getPublicKey();
	}

	private static final List<AbstractBillingObserver> observers = new ArrayList<AbstractBillingObserver>();
	/**
	 * Neither the debug flag nor the configuration is read anywhere in this stub.
	 */
	private static boolean debug = false;
	private static IConfiguration configuration = null;

	/**
	 * Products reported purchased (by markPurchasedForTest) and not yet confirmed by
	 * confirmPurchases.
	 */
	public static final List<String> unconfirmedPurchases = new ArrayList<String>();

	public static void setDebug(boolean value) {
		debug = value;
	}

	public static void setConfiguration(IConfiguration config) {
		configuration = config;
	}

	public static void registerObserver(AbstractBillingObserver observer) {
		synchronized (observers) {
			if (!observers.contains(observer))
				observers.add(observer);
		}
	}

	public static void unregisterObserver(AbstractBillingObserver observer) {
		synchronized (observers) {
			observers.remove(observer);
		}
	}

	private static List<AbstractBillingObserver> currentObservers() {
		synchronized (observers) {
			return new ArrayList<AbstractBillingObserver>(observers);
		}
	}

	/**
	 * No store is installed, so billing is not supported.
	 */
	public static void checkBillingSupported(Context context) {
		for (AbstractBillingObserver observer : currentObservers())
			observer.onBillingChecked(false);
	}

	public static void checkSubscriptionSupported(Context context) {
		for (AbstractBillingObserver observer : currentObservers())
			observer.onSubscriptionChecked(false);
	}

	/**
	 * Nothing can be bought without a store: every observer hears RESULT_BILLING_UNAVAILABLE and no
	 * purchase is recorded.
	 */
	public static void requestPurchase(Context context, String itemId, boolean confirm, String developerPayload) {
		for (AbstractBillingObserver observer : currentObservers())
			observer.onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_BILLING_UNAVAILABLE);
	}

	public static void requestSubscription(Context context, String itemId, boolean confirm, String developerPayload) {
		requestPurchase(context, itemId, confirm, developerPayload);
	}

	/**
	 * There is no store to ask, so the restore fails and nothing is restored.
	 */
	public static void restoreTransactions(Context context) {
		for (AbstractBillingObserver observer : currentObservers())
			observer.onFailedTransactionsRestored();
	}

	/**
	 * Confirms the purchases reported so far; only those a test marked can be pending.
	 */
	public static void confirmPurchases(Context context) {
		synchronized (unconfirmedPurchases) {
			unconfirmedPurchases.clear();
		}
	}

	/**
	 * For tests only; nothing in the app calls it. Reports a purchase of productId to every
	 * observer, with plain unsigned data (empty signature), as a store would after a purchase.
	 */
	public static void markPurchasedForTest(String productId) {
		String signedData;
		try {
			JSONObject order = new JSONObject();
			order.put("productId", productId);
			order.put("purchaseState", 0);
			order.put("purchaseTime", System.currentTimeMillis());
			signedData = order.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		synchronized (unconfirmedPurchases) {
			unconfirmedPurchases.add(productId);
		}
		for (AbstractBillingObserver observer : currentObservers())
			observer.onPurchaseStateChangedCustom(productId, "", signedData);
	}
}
