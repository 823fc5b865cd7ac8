/*
 * Drives a logged-in worker's wallet screens against the test server: balance figures, recharge
 * through the Alipay PayTask, withdrawal behind a wallet password, income and deposit records,
 * stored bank card and Alipay account, and behaviour when the connection drops. Every figure comes
 * from orders that finished() marks done on the server before openWallet reads them, so each
 * expected amount follows from which of orders 1001 and 1002 were finished. The home field lets
 * later openWallet calls in the same test reuse one login. setWalletPassword posts directly to the
 * server and must run before a withdrawal is expected to reach the password step.
 */
package com.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.king.activity.AlterBankCard;
import com.king.activity.ChargeDetailSecond;
import com.king.activity.Chargedetail;
import com.king.activity.ExtractMoney;
import com.king.activity.GoodFaithDetialSecurity;
import com.king.activity.MyWallet;
import com.king.activity.NoticeDetialActivity;
import com.king.activity.RechargeMoney;
import com.king.activity.TotalActivity;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WalletTest extends AppTestCase {
	/**
	 * Null until the first openWallet in a test; JUnit builds a new instance for each test, so
	 * each test logs in once.
	 */
	private TotalActivity home;

	@Test
	public void theWalletShowsItsFiguresAndTheExplanation() throws JSONException {
		MyWallet wallet = openWallet("1001");
		// With only order 1001 finished, the whole 68.00 balance counts as cash.
		assertEquals("68.00元", text(wallet, R.id.tv_mywallet_balance));
		assertEquals("68.00元", text(wallet, R.id.tv_wallet_cash));
		assertEquals("15.50元", text(wallet, R.id.tv_wallet_moneyreward));
		assertEquals("4.00元", text(wallet, R.id.tv_wallet_goodfaithsecurity));
		click(wallet, R.id.tv_mywallet_see);
		NoticeDetialActivity notice = (NoticeDetialActivity) next(wallet);
		waitFor(() -> text(notice, R.id.tv_title_notice_detail).equals("钱包说明"));
	}

	@Test
	public void aPaidRechargeReloadsTheWalletAndIsRecorded() throws JSONException {
		MyWallet wallet = openWallet();
		click(wallet, R.id.bt_mywallet_recharge);
		RechargeMoney recharge = (RechargeMoney) next(wallet);
		// answerPaid makes the Alipay PayTask report success; the finally block puts back the
		// unpaid answer even if the wait fails, because the setting is static and would otherwise
		// reach later tests.
		PayTask.answerPaid(true);
		try {
			// List position 3 is the 100.00 amount, as the later balance and record show.
			recharge(recharge, 3);
			waitFor(recharge::isFinishing);
		} finally {
			PayTask.answerPaid(false);
		}
		// A paid recharge finishes with result code 1002.
		assertEquals(1002, shadowOf(recharge).getResultCode());
		// Alipay tells the server of the payment
		server.backend.workerByPhone(PHONE).getJSONArray("topups").getJSONObject(0).put("state", "1");
		// The wallet is handed the result for the intent it started the recharge with, as the
		// system would deliver it.
		shadowOf(wallet).receiveResult(shadowOf(wallet).getNextStartedActivityForResult().intent, 1002, null);
		waitFor(() -> text(wallet, R.id.tv_mywallet_balance).equals("100.00元"));
		// Recharged money raises the balance to 100.00 but not the withdrawable cash, which stays
		// at 0.00.
		assertEquals("0.00元", text(wallet, R.id.tv_wallet_cash));
		assertRecord(wallet, R.id.bt_chargedetail_2, "100.00", "充值成功");
	}

	@Test
	public void anUnpaidRechargeStaysAndIsRecordedAsFailed() throws JSONException {
		MyWallet wallet = openWallet();
		click(wallet, R.id.bt_mywallet_recharge);
		RechargeMoney recharge = (RechargeMoney) next(wallet);
		// Position 0 is 10.00; with payment unanswered, the screen stays open and the server
		// records the recharge as failed.
		recharge(recharge, 0);
		waitForToast("支付未完成");
		assertFalse(recharge.isFinishing());
		assertRecord(wallet, R.id.bt_chargedetail_2, "10.00", "充值失败");
	}

	@Test
	public void aWithdrawalAsksThePasswordLowersTheWalletAndIsRecorded() throws JSONException {
		MyWallet wallet = openWallet("1001");
		// The password is set first, so submitting reaches the password dialog.
		setWalletPassword("8888");
		ExtractMoney extract = withdraw(wallet, "50");
		// Choosing Alipay is stored on the withdrawal as drawal_way 支付宝.
		click(extract, R.id.rb_extract_alipay);
		password(extract, "8888");
		waitFor(extract::isFinishing);
		assertTrue(ShadowToast.showedToast("提现申请已提交"));
		assertRecord(wallet, R.id.bt_chargedetail_3, "50.00", "审核中");
		assertEquals("支付宝", server.backend.workerByPhone(PHONE).getJSONArray("drawals").getJSONObject(0)
				.getString("drawal_way"));
		MyWallet again = openWallet();
		// Cash of 68.00 less the 50.00 withdrawn leaves 18.00.
		assertEquals("18.00元", text(again, R.id.tv_wallet_cash));
	}

	@Test
	public void recordsListIncomeAndOpenItsDetail() throws JSONException {
		MyWallet wallet = openWallet("1001", "1002");
		click(wallet, R.id.rl_wallet_chargedetail);
		Chargedetail records = (Chargedetail) next(wallet);
		ListView list = records.findViewById(R.id.listView_chargedetail);
		// Both finished orders appear in the income list, in id order.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertRow(list, 0, "68.00", "厂家付款", "2016-03-12");
		assertRow(list, 1, "200.00", "现场收费", "2016-03-12");
		list.performItemClick(null, 0, 0);
		ChargeDetailSecond detail = (ChargeDetailSecond) next(records);
		// In the detail, 80.00 less 8.00 and the 4.00 deposit gives the 68.00 paid into the
		// wallet.
		waitFor(() -> text(detail, R.id.tv_chargedetailsecond_money1).equals("80.00"));
		assertEquals("厂家付款", text(detail, R.id.tv_chargedetailsecond_paytype));
		assertEquals("8.00", text(detail, R.id.tv_chargedetailsecond_money2));
		assertEquals("68.00", text(detail, R.id.tv_chargedetailsecond_money3));
		assertEquals("4.00", text(detail, R.id.tv_chargedetailsecond_money4));
		assertOpensOrder(detail, R.id.tv_chargedetailsecond_indent, "1001");
	}

	@Test
	public void theDepositListsEachOrderAndOpensItsDetail() throws JSONException {
		MyWallet wallet = openWallet("1001", "1002");
		click(wallet, R.id.rl_wallet_goodfaithsecurity);
		Activity deposits = next(wallet);
		ListView list = deposits.findViewById(R.id.listView_GoodFaithSecurity);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("10.00", text(row, R.id.tv_faithdetail_money));
		assertEquals("现场收费", text(row, R.id.tv_faithdetail_type));
		list.performItemClick(null, 1, 1);
		GoodFaithDetialSecurity detail = (GoodFaithDetialSecurity) next(deposits);
		// For order 1002, 200.00 less 20.00 and the 10.00 deposit gives 170.00.
		waitFor(() -> text(detail, R.id.tv_faithdetailsecond_money1).equals("200.00"));
		assertEquals("20.00", text(detail, R.id.tv_faithdetailsecond_money2));
		assertEquals("170.00", text(detail, R.id.tv_faithdetailsecond_money3));
		assertEquals("10.00", text(detail, R.id.tv_faithdetailsecond_money4));
		assertOpensOrder(detail, R.id.tv_faithdetailsecond_indent, "1002");
	}

	@Test
	public void theBankCardAndAlipayAccountAreStoredAndShownAgain() throws JSONException {
		MyWallet wallet = openWallet();
		click(wallet, R.id.rl_wallet_addbankcard);
		Activity card = next(wallet);
		// A 19-digit card number is accepted here; the wrong-length test shows an 18-digit one
		// refused.
		type(card, R.id.et_addbankcard_bankcard, "6222020200112233445");
		type(card, R.id.et_addbankcard_name, "陈师傅");
		type(card, R.id.et_addbankcard_address, "工商银行海淀支行");
		click(card, R.id.tv_my_alter);
		waitFor(card::isFinishing);
		click(wallet, R.id.rl_wallet_addbankcard);
		Activity cardAgain = next(wallet);
		waitFor(() -> text(cardAgain, R.id.et_addbankcard_bankcard).equals("6222020200112233445"));
		assertEquals("陈师傅", text(cardAgain, R.id.et_addbankcard_name));
		assertEquals("工商银行海淀支行", text(cardAgain, R.id.et_addbankcard_address));

		click(wallet, R.id.rl_wallet_addalipay);
		Activity alipay = next(wallet);
		type(alipay, R.id.et_addalipay_name, "陈师傅");
		type(alipay, R.id.et_addalipay_alipay, "chen@example.com");
		click(alipay, R.id.tv_my_alter);
		waitFor(alipay::isFinishing);
		click(wallet, R.id.rl_wallet_addalipay);
		Activity alipayAgain = next(wallet);
		waitFor(() -> text(alipayAgain, R.id.et_addalipay_alipay).equals("chen@example.com"));
		assertEquals("陈师傅", text(alipayAgain, R.id.et_addalipay_name));
	}

	@Test
	public void alterBankCardChangesTheCardNumber() throws JSONException {
		MyWallet wallet = openWallet();
		// AlterBankCard is started on its own; its change must still show on the wallet's card
		// screen afterwards.
		AlterBankCard alter = Robolectric.setupActivity(AlterBankCard.class);
		type(alter, R.id.et_alterbankcard_cardno, "6222020200998877665");
		click(alter, R.id.tv_my_alter);
		waitFor(alter::isFinishing);
		// A successful change returns result code 1008 with banktype 银行卡.
		assertEquals(1008, shadowOf(alter).getResultCode());
		assertEquals("银行卡", shadowOf(alter).getResultIntent().getStringExtra("banktype"));
		click(wallet, R.id.rl_wallet_addbankcard);
		Activity card = next(wallet);
		waitFor(() -> text(card, R.id.et_addbankcard_bankcard).equals("6222020200998877665"));
	}

	@Test
	public void theBalanceFollowsFinishedOrdersOfEitherPayType() throws JSONException {
		MyWallet owing = openWallet("1002");
		// With only 1002 finished, the wallet stands at -30.00, the 20.00 plus 10.00 that order's
		// detail shows as deducted.
		assertEquals("-30.00元", text(owing, R.id.tv_mywallet_balance));
		assertEquals("-30.00元", text(owing, R.id.tv_wallet_cash));
		assertEquals("10.00元", text(owing, R.id.tv_wallet_goodfaithsecurity));
		// With cash below zero, a requested withdrawal of 5 is reset to 0.
		assertEquals("0", text(withdraw(owing, "5"), R.id.et_extractmoney_num));

		MyWallet wallet = openWallet("1001");
		// 68.00 from 1001 plus -30.00 from 1002 gives 38.00; deposits of 4.00 and 10.00 give
		// 14.00.
		assertEquals("38.00元", text(wallet, R.id.tv_mywallet_balance));
		assertEquals("38.00元", text(wallet, R.id.tv_wallet_cash));
		assertEquals("14.00元", text(wallet, R.id.tv_wallet_goodfaithsecurity));
	}

	@Test
	public void aWithdrawalAboveTheLimitIsCappedOrRefused() throws JSONException {
		MyWallet wallet = openWallet("1001");
		setWalletPassword("8888");
		// 100 is more than the 68 available, so the field is capped at 68 with a toast.
		ExtractMoney extract = withdraw(wallet, "100");
		assertEquals("68", text(extract, R.id.et_extractmoney_num));
		assertTrue(ShadowToast.showedToast("最多只能输入68"));
		type(extract, R.id.et_extractmoney_num, "50");
		// Finishing 1002 after the amount was accepted lowers the server's cash to 38, so the
		// server refuses the 50 even though the screen accepted it.
		finished("1002");
		password(extract, "8888");
		waitForToast("提现金额超出可提现金额");
		assertFalse(extract.isFinishing());
	}

	@Test
	public void withoutOrWithAWrongWalletPasswordNothingIsWithdrawn() throws JSONException {
		MyWallet wallet = openWallet("1001");
		ExtractMoney extract = withdraw(wallet, "10");
		// With no wallet password set, the dialog's bt_mydialog_close button sends the worker to
		// reset the wallet password and closes the withdrawal.
		submit(extract).getWindow().findViewById(R.id.bt_mydialog_close).performClick();
		Intent reset = shadowOf(extract).getNextStartedActivity();
		assertEquals("com.king.activity.ResetPasswordActivity", reset.getComponent().getClassName());
		assertEquals("wallet", reset.getStringExtra("password_type"));
		assertTrue(extract.isFinishing());

		setWalletPassword("8888");
		ExtractMoney again = withdraw(wallet, "10");
		AlertDialog dialog = password(again, "1234");
		// A wrong password shows tv_password_is in the dialog, and no withdrawal reaches the
		// server.
		waitFor(() -> dialog.getWindow().findViewById(R.id.tv_password_is).getVisibility() == View.VISIBLE);
		assertFalse(again.isFinishing());
		assertEquals(0, server.backend.workerByPhone(PHONE).getJSONArray("drawals").length());
	}

	@Test
	public void aCardNumberOfTheWrongLengthIsRefused() throws JSONException {
		MyWallet wallet = openWallet();
		click(wallet, R.id.rl_wallet_addbankcard);
		Activity card = next(wallet);
		// This number has 18 digits; the 16-digit one below is refused by AlterBankCard as well.
		type(card, R.id.et_addbankcard_bankcard, "622202020011223344");
		type(card, R.id.et_addbankcard_name, "陈师傅");
		type(card, R.id.et_addbankcard_address, "工商银行海淀支行");
		click(card, R.id.tv_my_alter);
		assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
		assertFalse(card.isFinishing());
		ShadowToast.reset();
		AlterBankCard alter = Robolectric.setupActivity(AlterBankCard.class);
		type(alter, R.id.et_alterbankcard_cardno, "6222020200112233");
		click(alter, R.id.tv_my_alter);
		assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
		assertFalse(alter.isFinishing());
	}

	@Test
	public void aDroppedConnectionLeavesTheRecordsAndTheDepositUsable() throws Exception {
		MyWallet wallet = openWallet("1001");
		Chargedetail records = (Chargedetail) open(wallet, R.id.rl_wallet_chargedetail);
		ListView list = records.findViewById(R.id.listView_chargedetail);
		// Only 1001 is finished, so the list holds one row.
		waitFor(() -> list.getAdapter().getCount() == 1);
		dropNetwork();
		list.performItemClick(null, 0, 0);
		ChargeDetailSecond detail = (ChargeDetailSecond) next(records);
		settle();
		// When the detail request fails, the amount stays empty.
		assertEquals("", text(detail, R.id.tv_chargedetailsecond_money1));
		// Each tab is loaded while offline, and its loading dialog must close before the next tab
		// is tried.
		for (int tab : new int[] {R.id.bt_chargedetail_2, R.id.bt_chargedetail_3, R.id.bt_chargedetail_1}) {
			click(records, tab);
			waitFor(() -> !dialogShowing());
		}
		open(wallet, R.id.rl_wallet_goodfaithsecurity);
		waitFor(() -> !dialogShowing());
	}

	@Test
	public void aDroppedConnectionLetsTheWithdrawalBeTriedAgain() throws Exception {
		MyWallet wallet = openWallet("1001");
		setWalletPassword("8888");
		ExtractMoney extract = withdraw(wallet, "50");
		dropNetwork();
		// Submitting while offline must close the loading dialog and enable the button again.
		click(extract, R.id.tv_my_alter);
		waitFor(() -> !dialogShowing() && enabled(extract, R.id.tv_my_alter));
		// The connection comes back so that the password dialog can open, and then drops again, so
		// it is the password request that fails.
		server.useAsProxy();
		AlertDialog dialog = submit(extract);
		dropNetwork();
		((TextView) dialog.getWindow().findViewById(R.id.et_password)).setText("8888");
		View ok = dialog.getWindow().findViewById(R.id.bt_password_ok);
		ok.performClick();
		waitFor(() -> !dialogShowing() && ok.isEnabled());
		assertFalse(extract.isFinishing());
	}

	@Test
	public void aFailedRechargeRequestLetsItBeTriedAgain() throws Exception {
		RechargeMoney recharge = (RechargeMoney) open(openWallet(), R.id.bt_mywallet_recharge);
		// The first recharge attempt fails offline.
		dropNetwork();
		recharge(recharge, 0);
		waitFor(() -> !dialogShowing() && enabled(recharge, R.id.tv_my_alter));
		server.useAsProxy();
		// With the connection back but one goods entry removed from the server data, the retry
		// must also end with the dialog closed and the button enabled.
		server.backend.data.getJSONObject("goods").remove("5724");
		recharge(recharge, 1);
		waitFor(() -> !dialogShowing() && enabled(recharge, R.id.tv_my_alter));
	}

	@Test
	public void aDroppedConnectionLeavesTheCardAndAlipayScreensUsable() throws Exception {
		MyWallet wallet = openWallet();
		dropNetwork();
		Activity card = open(wallet, R.id.rl_wallet_addbankcard);
		waitFor(() -> !dialogShowing());
		type(card, R.id.et_addbankcard_bankcard, "6222020200112233445");
		type(card, R.id.et_addbankcard_name, "陈师傅");
		type(card, R.id.et_addbankcard_address, "工商银行海淀支行");
		click(card, R.id.tv_my_alter);
		waitFor(() -> !dialogShowing() && enabled(card, R.id.tv_my_alter));
		Activity alipay = open(wallet, R.id.rl_wallet_addalipay);
		waitFor(() -> !dialogShowing());
		type(alipay, R.id.et_addalipay_name, "陈师傅");
		type(alipay, R.id.et_addalipay_alipay, "chen@example.com");
		click(alipay, R.id.tv_my_alter);
		waitFor(() -> !dialogShowing() && enabled(alipay, R.id.tv_my_alter));
		// The card change also fails offline; none of the three screens may finish.
		AlterBankCard alter = Robolectric.setupActivity(AlterBankCard.class);
		type(alter, R.id.et_alterbankcard_cardno, "6222020200998877665");
		click(alter, R.id.tv_my_alter);
		waitFor(() -> enabled(alter, R.id.tv_my_alter));
		assertFalse(alter.isFinishing() || card.isFinishing() || alipay.isFinishing());
	}

	/** The order as another party's order_end leaves it: finished by this worker. */
	private void finished(String orderId) throws JSONException {
		// Order 1002 gets status 7 and any other order 6; the fixed end_time is why rows for these
		// orders show 2016-03-12.
		server.backend.orders.get(orderId).put("status", orderId.equals("1002") ? "7" : "6")
				.put("work_id", server.backend.workerByPhone(PHONE).getString("id"))
				.put("end_time", "2016-03-12 18:00:00");
	}

	private void setWalletPassword(String password) {
		// Sets the wallet password through the app's NetworkUtils rather than the screens, so
		// tests start past that step.
		NetworkUtils.postInfo("app_e_wallet.php", true, "update_wallet_pwd",
				new String[] {"telphone", "wallet_pwd"}, new String[] {PHONE, password});
	}

	/** Opens the wallet from the home tile, logging in the first time, once those orders are finished. */
	private MyWallet openWallet(String... finishedOrders) throws JSONException {
		// The first call logs in; later calls reuse the same home screen.
		home = home == null ? logIn() : home;
		for (String order : finishedOrders) {
			finished(order);
		}
		click(home, R.id.iv_total_wallet);
		MyWallet wallet = (MyWallet) next(home);
		// The balance text fills in only once the server answers, so an empty value means the data
		// has not loaded yet.
		waitFor(() -> !text(wallet, R.id.tv_mywallet_balance).isEmpty());
		return wallet;
	}

	/** Picks the amount at that place in the popup list and recharges. */
	private static void recharge(RechargeMoney recharge, int position) {
		click(recharge, R.id.tv_rechargemoney_num);
		// The amount popup uses the same list id as the registration address popup.
		ListView amounts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_install_address);
		amounts.performItemClick(amounts.getAdapter().getView(position, null, amounts), position, position);
		click(recharge, R.id.tv_my_alter);
	}

	/** Taps 提现 on the wallet and types the amount. */
	private static ExtractMoney withdraw(MyWallet wallet, String amount) {
		click(wallet, R.id.bt_mywallet_extract);
		ExtractMoney extract = (ExtractMoney) next(wallet);
		type(extract, R.id.et_extractmoney_num, amount);
		return extract;
	}

	/** Submits the withdrawal and enters the wallet password in its dialog. */
	private static AlertDialog password(ExtractMoney extract, String password) {
		AlertDialog dialog = submit(extract);
		((TextView) dialog.getWindow().findViewById(R.id.et_password)).setText(password);
		dialog.getWindow().findViewById(R.id.bt_password_ok).performClick();
		return dialog;
	}

	/** Taps 完成 and returns the dialog that follows. */
	private static AlertDialog submit(ExtractMoney extract) {
		// The record is reset so the dialog waited for is the one this click opens, not an earlier
		// one.
		ShadowAlertDialog.reset();
		click(extract, R.id.tv_my_alter);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Opens the records on that tab and checks its first row. */
	private static void assertRecord(MyWallet wallet, int tab, String money, String kind) {
		click(wallet, R.id.rl_wallet_chargedetail);
		Chargedetail records = (Chargedetail) next(wallet);
		// The loading dialog must close before the tab is switched, or the tab's own load could
		// overlap it.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(records, tab);
		ListView list = records.findViewById(R.id.listView_chargedetail);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Recharges and withdrawals are recorded when they happen, so the row shows today's date
		// in yyyy-MM-dd.
		assertRow(list, 0, money, kind, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	private static void assertRow(ListView list, int position, String money, String kind, String day) {
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(money, text(row, R.id.tv_chargedetail_money));
		assertEquals(kind, text(row, R.id.tv_chargedetail_type));
		assertEquals(day, text(row, R.id.tv_chargedetail_year));
	}

	private static void assertOpensOrder(Activity detail, int link, String orderId) {
		click(detail, link);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// The order link opens MyAllIndentDetial with the order id and status "7" for either
		// order.
		assertEquals("com.king.activity.MyAllIndentDetial", intent.getComponent().getClassName());
		assertEquals(orderId, intent.getStringExtra("id"));
		assertEquals("7", intent.getStringExtra("status"));
	}
}
