/*
 * Stand-in for the in-app billing service, which can't be had here: every purchase answers unpaid.
 * Only a test's own call may make it answer paid.
 */
package com.app.billing;

import android.app.Activity;

public class BillingStandIn {

	private static boolean paid = false;

	/**
	 * Buys the product; true when it was paid for.
	 */
	public static boolean purchase(Activity activity, String productId) {
		return paid;
	}

	/** For tests only. */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}
}
