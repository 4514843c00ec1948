// Stand-in for the carrier billing SDK. No carrier billing service is here: init answers that
// there is none, and every order answers unpaid, with no pay code.
package mm.purchasesdk;

import android.content.Context;

public class Purchase {
	public static final int NO_BILLING_SERVICE = 1;
	public static final int UNPAID = 2;
	private static Purchase instance;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(NO_BILLING_SERVICE);
	}

	/**
	 * This stub answers UNPAID at once with a null map and ignores payCode and count; the real SDK
	 * runs its payment flow before answering.
	 */
	public String order(Context context, String payCode, int count, OnPurchaseListener listener) {
		listener.onBillingFinish(UNPAID, null);
		return null;
	}

	public static String getReason(int code) {
		switch (code) {
		case NO_BILLING_SERVICE:
			return "无计费服务";
		case UNPAID:
			return "未付费";
		default:
			return "未知结果 " + code;
		}
	}
}
