// Stand-in for robotmedia billing's BillingRequest (in-app billing library): not the real
// library, only the response codes the app reads.
package net.robotmedia.billing;

/**
 * Carries only the response code enum, with no request behaviour.
 */
public abstract class BillingRequest {

	/**
	 * Answers a store gives to a request.
	 */
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR
	}
}
