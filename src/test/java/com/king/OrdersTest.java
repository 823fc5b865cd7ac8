/*
 * Drives the worker app's order screens end to end under Robolectric. It covers the order hall,
 * where open orders are grabbed or accepted and filtered by type tabs; the my-tasks screen with
 * its state counts and booking dialogs; and how both screens behave when the network is cut. Each
 * test logs in, clicks through to a screen, and waits on row counts or toasts while the app's
 * requests complete. It then checks both the UI and the order records held by the test server's
 * backend. Some tests edit those records between clicks so that an order looks taken by another
 * worker. The myTasks and book helpers hold steps shared by the task tests.
 */
package com.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.king.activity.TotalActivity;
import com.king.adapter.AdapterIndentTypeDetial;
import com.king.bean.HallIndentTypeDetialBean;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OrdersTest extends OrderTestCase {

	/**
	 * Six hall rows narrow to two under the measure tab, and grabbing the first one gives it to
	 * this worker and leaves one row. That last order is then made another worker's, so the next
	 * grab is refused and the list empties. Back home, the hall count reads (4), six orders less
	 * the two no longer free, and the task count reads (1).
	 */
	@Test
	public void grabbingAnOrderMakesItTheWorkersAndTheHomeCountsFollow() throws JSONException {
		TotalActivity total = logIn();
		click(total, R.id.iv_total_arabsingle);
		// The launch intent is peeked before next() so it can be handed to receiveResult at the
		// end; peeking leaves it in Robolectric's queue of started activities.
		Intent started = shadowOf(total).peekNextStartedActivity();
		Activity hall = next(total);
		ListView list = ((PullToRefreshListView) hall.findViewById(R.id.listView_hallindenttypedetial))
				.getRefreshableView();
		// Row counts are polled rather than asserted because the list fills only after the hall's
		// load returns.
		waitFor(() -> rows(list) == 6);
		click(hall, R.id.bt_hall_measure);
		waitFor(() -> rows(list) == 2);
		assertEquals("测量", text(row(list, 0), R.id.tv_myhallindent_order_type));
		assertEquals("北京  北京  海淀区中关村大街1号", text(row(list, 0), R.id.tv_myhallindent_area));
		row(list, 0).findViewById(R.id.bt_myhallindent_robindent).performClick();
		waitForToast("抢单成功，请尽快与客户预约");
		// The grabbed row is expected to leave the list only after the success dialog is closed.
		inDialog(R.id.bt_mydialog_close).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("4", order("1001").getString("status"));
		// The order's work_id must equal the id the backend holds for the logged-in worker.
		assertEquals(server.backend.workerByPhone(PHONE).getString("id"), order("1001").getString("work_id"));

		// Marks the only remaining row's order as held by someone else directly in the backend, so
		// the click below hits an order that is no longer free.
		order("1007").put("status", "4").put("work_id", "someone else");
		row(list, 0).findViewById(R.id.bt_myhallindent_robindent).performClick();
		waitForToast("该订单已被抢走");
		// The empty-list text turning visible shows that the refused order was dropped from the
		// list.
		waitFor(() -> hall.findViewById(R.id.tv_hallindenttypedetial).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list));

		click(hall, R.id.RelativeLayout_my_back);
		// Robolectric does not deliver activity results by itself, so the hall's result code and
		// intent are passed to the home screen by hand to let it react as it would on return.
		shadowOf(total).receiveResult(started, shadowOf(hall).getResultCode(), shadowOf(hall).getResultIntent());
		waitFor(() -> text(total.getWindow().getDecorView(), R.id.tv_total_arabsinglenum).equals("(4)"));
		assertEquals("(1)", text(total.getWindow().getDecorView(), R.id.tv_total_tasknum));
	}

	/**
	 * The dispatch list shows the worker's two orders with an accept label instead of grab, and
	 * accepting one sets its status to 4 and removes it. A pull-down refresh must then drop the
	 * second order once the backend shows it taken, leaving the empty text visible.
	 */
	@Test
	public void aDispatchedOrderIsTakenFromItsOwnListWhichPullingReloads() throws JSONException {
		TotalActivity total = logIn();
		click(total, R.id.iv_total_sendsingle);
		Activity hall = next(total);
		PullToRefreshListView pull = hall.findViewById(R.id.listView_hallindenttypedetial);
		ListView list = pull.getRefreshableView();
		waitFor(() -> rows(list) == 2);
		assertEquals("接单", text(row(list, 0), R.id.bt_myhallindent_robindent));
		assertEquals("北京  北京  西城区西单北大街3号", text(row(list, 0), R.id.tv_myhallindent_area));
		row(list, 0).findViewById(R.id.bt_myhallindent_robindent).performClick();
		waitForToast("抢单成功，请尽快与客户预约");
		assertEquals("4", order("1004").getString("status"));
		inDialog(R.id.bt_mydialog_close).performClick();
		waitFor(() -> rows(list) == 1);

		order("1005").put("status", "4").put("work_id", "someone else");
		pullDown(pull);
		// Zero rows is checked only after the refresh spinner stops, so the check sees the
		// reloaded data and not the old row.
		waitFor(() -> !pull.isRefreshing());
		assertEquals(0, rows(list));
		assertEquals(View.VISIBLE, hall.findViewById(R.id.tv_hallindenttypedetial).getVisibility());
	}

	/**
	 * Each network failure must leave no dialog showing and let a pull-down stop refreshing. With
	 * no active network at all, a grab must change nothing in the list.
	 */
	@Test
	public void theHallLetsGoWhenTheNetworkFailsAndSendsNothingWithoutOne() throws IOException {
		TotalActivity total = logIn();
		// The network is cut before the hall opens, so its first load fails.
		dropNetwork();
		click(total, R.id.iv_total_arabsingle);
		Activity hall = next(total);
		waitFor(() -> hall.findViewById(R.id.listView_hallindenttypedetial) != null);
		PullToRefreshListView pull = hall.findViewById(R.id.listView_hallindenttypedetial);
		ListView list = pull.getRefreshableView();
		// settle lets pending work run out, so a loading dialog left open by the failed load would
		// be caught below.
		settle();
		assertFalse(dialogShowing());
		// After useAsProxy, a pull-down loads all six rows again.
		server.useAsProxy();
		pullDown(pull);
		waitFor(() -> rows(list) == 6);

		dropNetwork();
		row(list, 0).findViewById(R.id.bt_myhallindent_robindent).performClick();
		waitForToast("网络故障，请先检查网络连接");
		assertFalse(dialogShowing());
		// The pull-down must end even though its refresh request fails.
		pullDown(pull);
		waitFor(() -> !pull.isRefreshing());

		server.useAsProxy();
		pullDown(pull);
		waitFor(() -> rows(list) == 6);
		// Requests would go through here, but the connectivity service reports no active network;
		// the grab must then show no dialog and leave all six rows.
		shadowOf((ConnectivityManager) hall.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		row(list, 0).findViewById(R.id.bt_myhallindent_robindent).performClick();
		assertFalse(dialogShowing());
		settle();
		assertEquals(6, rows(list));
	}

	/**
	 * Builds the adapter directly with one order whose indent_type is false and one whose is true.
	 * The first row's view is then rebound for the second position, and its button label must
	 * switch from accept to grab rather than keep the earlier order's text.
	 */
	@Test
	public void aReusedHallRowShowsItsOwnOrdersButton() {
		List<HallIndentTypeDetialBean> orders = new ArrayList<>();
		for (boolean grab : new boolean[] {false, true}) {
			HallIndentTypeDetialBean order = new HallIndentTypeDetialBean();
			order.setIndent_type(grab);
			order.setW_price("");
			order.setCustom_type("1");
			order.setOrder_type("1");
			orders.add(order);
		}
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		AdapterIndentTypeDetial adapter = new AdapterIndentTypeDetial(orders, list.getContext(), null);
		View row = adapter.getView(0, null, list);
		assertEquals("接单", text(row, R.id.bt_myhallindent_robindent));
		// Passing row as the convertView is what makes the adapter reuse it.
		assertEquals("抢单", text(adapter.getView(1, row, list), R.id.bt_myhallindent_robindent));
	}

	/**
	 * The install tab must leave three rows, all of install type, and the maintain tab a single
	 * row whose custom type label is checked.
	 */
	@Test
	public void theTabsFilterTheHallByType() {
		TotalActivity total = logIn();
		click(total, R.id.iv_total_arabsingle);
		Activity hall = next(total);
		ListView list = ((PullToRefreshListView) hall.findViewById(R.id.listView_hallindenttypedetial))
				.getRefreshableView();
		waitFor(() -> rows(list) == 6);
		click(hall, R.id.bt_hall_install);
		waitFor(() -> rows(list) == 3);
		for (int i = 0; i < 3; i++) {
			assertEquals("安装", text(row(list, i), R.id.tv_myhallindent_order_type));
		}
		click(hall, R.id.bt_hall_maintain);
		waitFor(() -> rows(list) == 1);
		assertEquals("灯具", text(row(list, 0), R.id.tv_myhallindent_custom_type));
	}

	/**
	 * Five orders are put in the worker's hands: one at status 4, one at 5 and three marked end.
	 * The header must count one executing, and the three ended orders split into one completed and
	 * two settled. The first row of the default list is order 1001, with its address printed
	 * without the spaces the hall uses, and its phone button must start a tel: intent.
	 */
	@Test
	public void myTasksCountAndListTheWorkersOrdersByState() {
		TotalActivity total = logIn();
		hold("1001", "4");
		hold("1003", "5");
		hold("1004", "end");
		hold("1002", "end");
		hold("1008", "end");
		Activity tasks = myTasks(total);
		ListView list = tasks.findViewById(R.id.listView_main_hall_fixtype);
		assertEquals("执行中(1)", text(tasks.getWindow().getDecorView(), R.id.tv_myallindent_new));
		assertEquals("已完成(1)", text(tasks.getWindow().getDecorView(), R.id.tv_myallindent_underway));
		assertEquals("已结算(2)", text(tasks.getWindow().getDecorView(), R.id.tv_myallindent_finish));
		assertEquals("北京北京海淀区中关村大街1号", text(row(list, 0), R.id.tv_myallorderindent_detailareatrue));
		row(list, 0).findViewById(R.id.bt_myallorderindent_phone).performClick();
		assertEquals("tel:13800000001", shadowOf(tasks).getNextStartedActivity().getDataString());

		click(tasks, R.id.tv_myallindent_new);
		waitFor(() -> rows(list) == 1);
		assertEquals("预约时间:2016-3-5,9点-10点", text(row(list, 0), R.id.tv_myall_runningindent_antime));
		assertEquals("维修", text(row(list, 0), R.id.tv_running_type));
		click(tasks, R.id.tv_myallindent_underway);
		waitFor(() -> rows(list) == 1);
		assertEquals("赵女士", text(row(list, 0), R.id.tv_myallfinishindent_username));

		click(tasks, R.id.tv_myallindent_finish);
		// The settled tab has its own list view, separate from the one the other tabs use.
		ListView settled = tasks.findViewById(R.id.listView_main_hall_fixtype1);
		// Before tv_myallindent2 is clicked the settled summary shows zero money and zero orders.
		// After it, the two settled orders load and their amounts sum to 460.00, the first row
		// holding 200.00.
		waitFor(() -> text(tasks.getWindow().getDecorView(), R.id.tv_myallindent_num).equals("¥0.00"));
		assertEquals("0", text(tasks.getWindow().getDecorView(), R.id.tv_myallindent_ordernum));
		click(tasks, R.id.tv_myallindent2);
		waitFor(() -> rows(settled) == 2);
		assertEquals("2", text(tasks.getWindow().getDecorView(), R.id.tv_myallindent_ordernum));
		assertEquals("¥460.00", text(tasks.getWindow().getDecorView(), R.id.tv_myallindent_num));
		assertEquals("2016-3-5", text(row(settled, 0), R.id.tv_myall_clsdindent_year));
		assertEquals("200.00", text(row(settled, 0), R.id.tv_myall_clsdindent_money));
	}

	/**
	 * Booking the held status-4 order moves it from the to-book count into executing and sets its
	 * status to 5. Changing the time reopens the same picker dialog, rewrites an_time and keeps
	 * status 5.
	 */
	@Test
	public void bookingMovesTheOrderInProgressAndTheTimeCanBeChanged() throws JSONException {
		TotalActivity total = logIn();
		hold("1001", "4");
		Activity tasks = myTasks(total);
		ListView list = tasks.findViewById(R.id.listView_main_hall_fixtype);
		row(list, 0).findViewById(R.id.bt_myallorderindent_uploadingreceipt).performClick();
		// DatePicker months count from zero, so month 2 shows as the third month in the row text;
		// 9 and 10 become the start and end hours of the window.
		book(2030, 2, 5, 9, 10);
		waitFor(() -> text(tasks.getWindow().getDecorView(), R.id.tv_myallindent_new).equals("执行中(1)"));
		assertEquals("待预约(0)", text(tasks.getWindow().getDecorView(), R.id.tv_myallindent_order));
		assertEquals("5", order("1001").getString("status"));
		waitFor(() -> rows(list) == 1);
		assertEquals("预约时间:2030-3-5,9点-10点", text(row(list, 0), R.id.tv_myall_runningindent_antime));

		row(list, 0).findViewById(R.id.tv_myallrunningindent_changetime).performClick();
		book(2030, 2, 6, 14, 16);
		// Both conditions are awaited together because the list reloads, and until then the row
		// can still show the old time.
		waitFor(() -> rows(list) == 1
				&& text(row(list, 0), R.id.tv_myall_runningindent_antime).equals("预约时间:2030-3-6,14点-16点"));
		assertEquals("2030-3-6,14点-16点", order("1001").getString("an_time"));
		assertEquals("5", order("1001").getString("status"));
	}

	/**
	 * With the network cut, submitting the failure dialog and the booking dialog must each
	 * re-enable their OK button and leave no dialog up. Switching to the executing and settled
	 * tabs must not leave a loading dialog showing.
	 */
	@Test
	public void myTasksLetGoOfTheirDialogsWhenTheNetworkFails() throws IOException {
		TotalActivity total = logIn();
		hold("1001", "4");
		Activity tasks = myTasks(total);
		View order = row(tasks.findViewById(R.id.listView_main_hall_fixtype), 0);
		dropNetwork();
		order.findViewById(R.id.bt_myallorderindent_indentdetails).performClick();
		View failOk = inDialog(R.id.bt_fail_ok);
		failOk.performClick();
		// The wait for the button to be enabled again marks the end of the failed submit, and only
		// after that is the dialog check meaningful.
		waitFor(failOk::isEnabled);
		assertFalse(dialogShowing());
		order.findViewById(R.id.bt_myallorderindent_uploadingreceipt).performClick();
		View bookOk = inDialog(R.id.bt_succeed_ok);
		bookOk.performClick();
		waitFor(bookOk::isEnabled);
		for (int tab : new int[] {R.id.tv_myallindent_new, R.id.tv_myallindent_finish}) {
			click(tasks, tab);
			settle();
			assertFalse(dialogShowing());
		}
	}

	/**
	 * Picking the second radio button in the failure dialog must store fail_reason 3 and close the
	 * dialog.
	 */
	@Test
	public void aFailedBookingRecordsTheReason() throws JSONException {
		TotalActivity total = logIn();
		hold("1001", "4");
		Activity tasks = myTasks(total);
		row(tasks.findViewById(R.id.listView_main_hall_fixtype), 0)
				.findViewById(R.id.bt_myallorderindent_indentdetails).performClick();
		// The dialog is captured before the clicks so that its own isShowing can be checked once
		// they are done.
		Dialog fail = ShadowDialog.getLatestDialog();
		inDialog(R.id.radio2).performClick();
		inDialog(R.id.bt_fail_ok).performClick();
		waitForToast("已提交预约失败原因");
		assertEquals("3", order("1001").getString("fail_reason"));
		assertFalse(fail.isShowing());
	}

	/**
	 * Opens my tasks from home and waits until the first list has rows and the to-book label has
	 * gained its parenthesised count, so callers can read either one at once.
	 */
	private Activity myTasks(TotalActivity total) {
		click(total, R.id.iv_total_task);
		Activity tasks = next(total);
		waitFor(() -> rows(tasks.findViewById(R.id.listView_main_hall_fixtype)) > 0
				&& text(tasks.getWindow().getDecorView(), R.id.tv_myallindent_order).contains("("));
		return tasks;
	}

	/**
	 * Fills the booking dialog that is showing and submits it. month follows DatePicker's
	 * zero-based numbering, and from and to are the hour pickers' values.
	 */
	private static void book(int year, int month, int day, int from, int to) {
		((DatePicker) inDialog(R.id.datePicker1)).updateDate(year, month, day);
		((NumberPicker) inDialog(R.id.numberPicker_start)).setValue(from);
		((NumberPicker) inDialog(R.id.numberPicker_end)).setValue(to);
		inDialog(R.id.bt_succeed_ok).performClick();
	}
}
