/*
 * Drives the game activity's Java side under Robolectric without the native game: each test calls
 * JNISupport's static entry points or its listener, as the game or billing SDK would, then checks
 * the effects. setUp captures stdout, builds the activity, runs its JNI and billing setup and
 * keeps the progress dialog that billing opens. The helpers poll while idling the main looper,
 * because results arrive through posted work. Messages for the game are read back from the log
 * that the AndroidNDKHelper stub writes.
 */
package com.ixsato.lianmeng;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.easyndk.classes.AndroidNDKHelper;
import com.ixsato.jni.JNISupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class molilianmengTest {
	/**
	 * Collects everything printed to System.out during a test; the results of orders, queries and
	 * unsubscribes are checked here.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream stdout;
	private molilianmeng activity;
	private Dialog progress;

	@Before
	public void setUp() throws Exception {
		stdout = System.out;
		System.setOut(new PrintStream(printed, true, UTF_8));
		// get() runs no lifecycle callbacks, so setUp calls initJNIS and initBilling itself.
		activity = Robolectric.buildActivity(molilianmeng.class).get();
		activity.initJNIS();
		activity.initBilling();
		// This is the dialog that initBilling opened; tests check that it closes, and the dialog
		// helpers are given it as the one to skip.
		progress = ShadowDialog.getLatestDialog();
	}

	@After
	public void tearDown() {
		// Restores the real stdout so the capture does not carry into later tests or the runner's
		// output.
		System.setOut(stdout);
	}

	/** Waits at most ten seconds, running the main looper meanwhile. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before each round, so one that is already true costs no idle or
		// sleep; the assert fails on the 1001st false check, after 1000 sleeps of 10 ms.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("timed out", i < 1000);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private String printed() {
		return printed.toString(UTF_8);
	}

	private static List<String> sentToGame() {
		// Each entry is "method json" as the stub logs it, in the order sent.
		return ShadowLog.getLogsForTag(AndroidNDKHelper.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private Intent startedActivity() throws InterruptedException {
		// A one-element array is used because a lambda cannot assign a local;
		// getNextStartedActivity removes the intent it returns, so each call sees a later start.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	private static AlertDialog shownDialog(Dialog before) throws InterruptedException {
		// Waits for a showing alert dialog other than before. Passing the previous dialog tells a
		// repeated prompt apart from the one already answered, and passing progress covers
		// ProgressDialog, which is itself an AlertDialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) throws InterruptedException {
		dialog.getButton(button).performClick();
		// Waiting for the dialog to close lets the button's handling finish on the main looper
		// before the test checks its effect.
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void billingInitShowsItsResultAndClosesTheProgressDialog() {
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(progress.isShowing());
		// The init result reaches the screen only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Purchase.getReason(Purchase.NO_BILLING_SERVICE), ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());

		// the game relaunched in the same process shows its own progress dialog
		molilianmeng relaunched = Robolectric.buildActivity(molilianmeng.class).get();
		relaunched.initBilling();
		assertNotSame(progress, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rateOpensTheGamesMarketPage() throws Exception {
		JNISupport.rate();
		Intent rate = startedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.ixsato.lianmeng", rate.getDataString());
	}

	@Test
	public void shareSendsTheShareText() throws Exception {
		JNISupport.share();
		Intent share = startedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/*", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("<魔力联盟>"));
	}

	@Test
	public void purchaseOrdersEachProductAndAnUnpaidAnswerSendsNothing() throws Exception {
		String unpaid = "订购结果：" + Purchase.getReason(Purchase.UNPAID);
		for (int n = 1; n <= 6; n++) {
			int orders = n;
			JNISupport.purchase(n);
			// Counts occurrences: split with limit -1 keeps trailing empty parts, so "x U y U"
			// gives three parts, which is two orders; the loop waits until the count reaches n.
			waitFor(() -> printed().split(unpaid, -1).length - 1 == orders);
		}
		// 0 and 7 are outside the six products, so after idling the count must still be 6.
		JNISupport.purchase(0);
		JNISupport.purchase(7);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, printed().split(unpaid, -1).length - 1);
		assertFalse(progress.isShowing());
		assertTrue(sentToGame().isEmpty());
	}

	@Test
	public void aPaidOrderSendsItsProductToTheGame() throws Exception {
		// the test does the billing SDK's part: each order is paid, with its pay code
		JNISupport.purchase = new Purchase() {
			@Override
			public String order(Context context, String payCode, int count, OnPurchaseListener listener) {
				HashMap<String, String> paid = new HashMap<>();
				paid.put("Paycode", payCode);
				// Code 102 with a pay code is what makes the listener send the product id to the
				// game.
				listener.onBillingFinish(102, paid);
				return null;
			}
		};
		for (int n = 1; n <= 6; n++) {
			String sent = "chargeSelectorWithData {\"id\":\"" + n + "\"}";
			JNISupport.purchase(n);
			waitFor(() -> sentToGame().contains(sent));
		}
		HashMap<String, String> unknown = new HashMap<>();
		unknown.put("Paycode", "30000780635100");
		// A pay code that none of products 1 to 6 uses must send nothing, leaving six messages.
		JNISupport.mListener.onBillingFinish(102, unknown);
		assertEquals(6, sentToGame().size());
	}

	@Test
	public void freeGoldIsNotOpenYet() throws Exception {
		JNISupport.freeGold();
		waitFor(() -> ShadowToast.showedToast("暂未开通,敬请期待"));
	}

	@Test
	public void exitConfirmClosesTheGameOnlyOnConfirm() throws Exception {
		JNISupport.exitConfirm();
		AlertDialog dialog = shownDialog(progress);
		assertEquals("确定退出游戏?", shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(sentToGame().isEmpty());

		JNISupport.exitConfirm();
		// Passing the cancelled dialog makes shownDialog wait for the new prompt.
		click(shownDialog(dialog), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> sentToGame().contains("closeSelector null"));
	}

	@Test
	public void deleteProfileDeletesTheSaveOnlyOnConfirm() throws Exception {
		// Index 2 maps to profile2.data in the app's files directory; a confirmed delete removes
		// it.
		File profile = new File(activity.getFilesDir(), "profile2.data");
		assertTrue(profile.createNewFile());
		JNISupport.deleteProfile(2);
		AlertDialog dialog = shownDialog(progress);
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(profile.exists());

		JNISupport.deleteProfile(2);
		click(shownDialog(dialog), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> sentToGame().contains("deleteProfileSelectorWithData {\"index\":\"2\"}"));
		assertFalse(profile.exists());
	}

	@Test
	public void queryAndUnsubscribePrintTheirResultAndCloseTheProgressDialog() {
		HashMap<String, String> bought = new HashMap<>();
		bought.put("LeftDay", "30");
		bought.put("OrderId", "o1");
		bought.put("Paycode", "30000780635101");
		JNISupport.mListener.onQueryFinish(101, bought);
		assertFalse(progress.isShowing());
		assertTrue(printed().contains("查询成功,该商品已购买,剩余时间 ： 30,OrderID ： o1,Paycode:30000780635101"));

		// The dialog is re-shown before each callback, so every callback is seen closing it.
		progress.show();
		JNISupport.mListener.onQueryFinish(Purchase.UNPAID, null);
		assertFalse(progress.isShowing());
		assertTrue(printed().contains("查询结果：" + Purchase.getReason(Purchase.UNPAID)));

		progress.show();
		JNISupport.mListener.onUnsubscribeFinish(Purchase.UNPAID);
		assertFalse(progress.isShowing());
		assertTrue(printed().contains("退订结果：" + Purchase.getReason(Purchase.UNPAID)));
	}
}
