/*
 * Drives the order detail screen through the working steps of a held order: sign-in, second visit,
 * site photos, measurement form or install quantity, and finishing with the customer's code or an
 * outside verification result. Most tests put the backend in the state they need with hold and
 * post, open the detail with detail, then check which step button is enabled and what the backend
 * stored. Pictures are picked through a real media store insert whose file is written with a
 * bitmap. Several tests drop the network during a step and check that dialogs close and buttons
 * stay usable, then call server.useAsProxy to continue.
 */
package com.king;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.king.activity.FillinMeasureActivity;
import com.king.activity.MyAllIndentDetial;
import com.king.activity.TotalActivity;
import com.king.activity.UploadingReceiptFile;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class OrderWorkTest extends OrderTestCase {
	/**
	 * Sent as the receipt value in up_receipt posts; two copies joined by a comma give a finished
	 * order two site photos.
	 */
	private static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4YWODFTEMLQkAZZlQAVIPr1MAAAAASUVORK5CYII=";

	@Test
	public void theDetailShowsTheOrderAndCallsTheMerchant() {
		registerWorker(PHONE, PASSWORD);
		// Holding with 5 takes and books order 1001, so the door step is the only one open at
		// first.
		hold("1001", "5");
		MyAllIndentDetial detail = detail("1001", "5");
		View screen = detail.getWindow().getDecorView();
		assertEquals("13800000001", text(screen, R.id.tv_myallindentdetial_clienttelphone));
		assertEquals("北京北京海淀区中关村大街1号", text(screen, R.id.tv_myallindentdetial_clientaddress));
		assertEquals("合业家居", text(screen, R.id.tv_myallindentdetial_merchantname));
		assertEquals("地板", text(screen, R.id.tv_myallindentdetial_type));
		assertEquals("测量", text(screen, R.id.tv_myallindentdetial_customtype));
		assertEquals("80.00", text(screen, R.id.tv_myallindentdetial_price));
		assertEquals("无", text(screen, R.id.tv_myallindentdetial_num));
		assertEquals("2016-3-5,9点-10点", text(screen, R.id.tv_myallindentdetial_time));
		assertEquals("周末上门", text(screen, R.id.tv_myallindentdetial_note));
		// The first order picture loads asynchronously, so it is waited for.
		waitFor(() -> ((ImageView) detail.findViewById(R.id.iv_1)).getDrawable() != null);
		assertTrue(enabled(detail, R.id.bt_myallindentdetial_door));
		assertFalse(enabled(detail, R.id.bt_myallindentdetial_twodoor));

		click(detail, R.id.iv_phone);
		// tv_content2 in the phone dialog places the call to the merchant's number.
		inDialog(R.id.tv_content2).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01088886666", call.getDataString());

		// Order 1007 opened with status 4 must still fill the client name and show
		// rl_myallindentdetial.
		MyAllIndentDetial noPictures = detail("1007", "4");
		assertEquals(View.VISIBLE, noPictures.findViewById(R.id.rl_myallindentdetial).getVisibility());
		assertEquals("周先生", text(noPictures.getWindow().getDecorView(), R.id.tv_myallindentdetial_clientname));
	}

	@Test
	public void signingInThenASecondVisitOpenTheNextSteps() throws JSONException {
		registerWorker(PHONE, PASSWORD);
		hold("1001", "5");
		MyAllIndentDetial detail = detail("1001", "5");
		click(detail, R.id.bt_myallindentdetial_door);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog signed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("签到成功", shadowOf(signed).getMessage());
		// Confirming the success dialog and idling the main looper applies the new state before
		// the buttons are checked.
		signed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(enabled(detail, R.id.bt_myallindentdetial_door));
		assertTrue(enabled(detail, R.id.bt_myallindentdetial_twodoor));
		assertFalse(order("1001").getString("sign_time").isEmpty());

		click(detail, R.id.bt_myallindentdetial_twodoor);
		// Answering yes stores second_go 1, opens the upload step and shows the second-visit
		// label.
		inDialog(R.id.rb_twodoor_yes).performClick();
		inDialog(R.id.bt_twodoor_ok).performClick();
		waitForToast("提交成功");
		assertEquals("1", order("1001").getString("second_go"));
		assertTrue(enabled(detail, R.id.bt_myallindentdetial_upload));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_myallindentdetial_twodooris).getVisibility());
	}

	@Test
	public void sitePhotosAreUploadedFromTheGalleryOrAsFilesAndDeleted() throws Exception {
		registerWorker(PHONE, PASSWORD);
		hold("1001", "5");
		// Signing in and declaring no second visit straight on the backend puts order 1001 at the
		// upload step.
		post("app_e_install.php", "sign", "order_id", "1001");
		post("app_e_install.php", "second_go", "order_id", "1001", "second_go", "0");
		MyAllIndentDetial detail = detail("1001", "5");
		click(detail, R.id.bt_myallindentdetial_upload);
		// peek leaves the intent queued for next, and the test keeps it to hand the upload's
		// result back later.
		Intent started = shadowOf(detail).peekNextStartedActivity();
		Activity upload = next(detail);
		pickFromGallery(upload, "site.png");
		assertEquals(1, ((LinearLayout) upload.findViewById(R.id.ll_imgs)).getChildCount());
		dropNetwork();
		click(upload, R.id.tv_my_alter);
		waitForToast("网络故障，请先检查网络连接");
		// The network failure shows its toast with no dialog left showing.
		assertFalse(dialogShowing());
		server.useAsProxy();
		click(upload, R.id.tv_my_alter);
		waitFor(upload::isFinishing);
		String stored = order("1001").getString("receipt_photo");
		assertNotNull(server.backend.file(stored));
		// Only the result code is passed back; with it the detail moves on from upload to fill-in.
		shadowOf(detail).receiveResult(started, shadowOf(upload).getResultCode(), null);
		assertTrue(enabled(detail, R.id.bt_myallindentdetial_fillin));
		assertFalse(enabled(detail, R.id.bt_myallindentdetial_upload));

		// Removing the photo rolls the steps back: upload enabled again, fill-in disabled.
		click(detail, R.id.tv_remove_photo);
		waitForToast("现场图片已删除");
		assertEquals("", order("1001").getString("receipt_photo"));
		assertTrue(enabled(detail, R.id.bt_myallindentdetial_upload));
		assertFalse(enabled(detail, R.id.bt_myallindentdetial_fillin));

		// UploadingReceiptFile is started directly with only the order id and must upload the
		// picked file byte for byte.
		Activity files = Robolectric.buildActivity(UploadingReceiptFile.class,
				new Intent().putExtra("id", "1001")).setup().get();
		File picture = pickFromGallery(files, "site2.png");
		dropNetwork();
		click(files, R.id.tv_my_alter);
		// Waits for both the toast and the closed dialog, since the failure arrives
		// asynchronously.
		waitFor(() -> "网络故障，请先检查网络连接".equals(ShadowToast.getTextOfLatestToast()) && !dialogShowing());
		server.useAsProxy();
		click(files, R.id.tv_my_alter);
		waitFor(files::isFinishing);
		assertArrayEquals(Files.readAllBytes(picture.toPath()),
				server.backend.file(order("1001").getString("receipt_photo")));
	}

	@Test
	public void theMeasurementFormIsFilledInAndDeleted() throws JSONException, IOException {
		registerWorker(PHONE, PASSWORD);
		readyForTheForm("1001");
		MyAllIndentDetial detail = detail("1001", "5");
		// For order 1001 the fill-in step is the measurement form; order 1002 uses a quantity
		// dialog instead.
		assertEquals("填写测量单", text(detail.getWindow().getDecorView(), R.id.tv_myallindentdetial_receipt));
		click(detail, R.id.bt_myallindentdetial_fillin);
		Intent started = shadowOf(detail).peekNextStartedActivity();
		Activity form = next(detail);
		fill(form, new int[] {R.id.et_floor_act_areatrue, R.id.et_floor_losstrue, R.id.et_floor_fitment,
				R.id.et_floor_tjx_lentrue, R.id.et_floor_mkt_lentrue, R.id.et_floor_yjt_lentrue, R.id.et_floor_notetrue},
				"35", "5", "37", "12", "3", "2", "客厅");
		dropNetwork();
		click(form, R.id.bt_floor_ok);
		settle();
		assertFalse(dialogShowing());
		server.useAsProxy();
		click(form, R.id.bt_floor_ok);
		waitFor(form::isFinishing);
		// The stored entry keeps the fields in this key order as strings; the fitment box is saved
		// as buy_area.
		assertEquals("{\"act_area\":\"35\",\"loss\":\"5\",\"buy_area\":\"37\",\"tjx_len\":\"12\","
				+ "\"mkt_len\":\"3\",\"yjt_len\":\"2\",\"note\":\"客厅\"}",
				order("1001").getJSONArray("measure").get(0).toString());
		shadowOf(detail).receiveResult(started, shadowOf(form).getResultCode(), null);
		assertTrue(enabled(detail, R.id.bt_myallindentdetial_finish));
		// The form's result enables finish and shows tv_remove_num; deleting resets order_test to
		// 0 and reopens fill-in.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_remove_num).getVisibility());

		click(detail, R.id.tv_remove_num);
		waitForToast("测量单已删除");
		assertEquals("0", order("1001").getString("order_test"));
		assertTrue(enabled(detail, R.id.bt_myallindentdetial_fillin));
		assertFalse(enabled(detail, R.id.bt_myallindentdetial_finish));
	}

	@Test
	public void theInstallQuantityCompletesTheFormStep() throws JSONException {
		registerWorker(PHONE, PASSWORD);
		readyForTheForm("1002");
		MyAllIndentDetial detail = detail("1002", "5");
		click(detail, R.id.bt_myallindentdetial_fillin);
		// An empty quantity is refused with a toast.
		inDialog(R.id.bt_num_ok).performClick();
		waitForToast("请填写安装数量");
		((TextView) inDialog(R.id.et_num)).setText("6");
		inDialog(R.id.bt_num_ok).performClick();
		waitForToast("安装数量已提交");
		assertEquals("6", order("1002").getString("an_num"));
		// Submitting the quantity also sets check_accept to 1, which opens the finish step.
		assertEquals("1", order("1002").getString("check_accept"));
		assertTrue(enabled(detail, R.id.bt_myallindentdetial_finish));
	}

	@Test
	public void finishingWithTheCustomersCodeMovesMyTasksToFinishedOrSettled() throws JSONException {
		TotalActivity total = logIn();
		// Both orders are held, booked and given a quantity so both wait at the finish step.
		for (String id : new String[] {"1003", "1008"}) {
			hold(id, "5");
			post("app_e_install.php", "an_num", "order_id", id, "an_num", "2");
		}
		click(total, R.id.iv_total_task);
		Activity tasks = next(total);
		ListView list = tasks.findViewById(R.id.listView_main_hall_fixtype);
		// Each case is order id, pay type shown, status after finishing and tab label: on-site
		// payment settles to 7, manufacturer payment finishes at 6.
		String[][] cases = {{"1008", "现场收费", "7", "已结算(1)"}, {"1003", "厂家付款", "6", "已完成(1)"}};
		for (int i = 0; i < 2; i++) {
			String[] expected = cases[i];
			// The new tab lists 2 rows, then 1; the last row is opened each time, which must be
			// 1008 first and 1003 second.
			int left = 2 - i;
			click(tasks, R.id.tv_myallindent_new);
			waitFor(() -> rows(list) == left);
			row(list, left - 1).findViewById(R.id.rl_myallrunningindent_indentdetails).performClick();
			Intent started = shadowOf(tasks).peekNextStartedActivity();
			assertEquals(expected[0], started.getStringExtra("id"));
			MyAllIndentDetial detail = (MyAllIndentDetial) next(tasks);
			waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_myallindentdetial_paytype).equals(expected[1]));
			click(detail, R.id.bt_myallindentdetial_finish);
			inDialog(R.id.tv_dropin_gaincode).performClick();
			// Waits until the backend holds a code for the order, so the dialog can be filled with
			// it.
			waitFor(() -> "验证码已发送至客户手机".equals(ShadowToast.getTextOfLatestToast())
					&& server.backend.codes.containsKey(expected[0]));
			((TextView) inDialog(R.id.et_code)).setText(server.backend.codes.get(expected[0]));
			inDialog(R.id.bt_dropin_ok).performClick();
			waitFor(detail::isFinishing);
			assertEquals(expected[2], order(expected[0]).getString("status"));
			assertTrue(order(expected[0]).getString("end_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
			// Handing the result back makes the tasks screen select the finished or settled tab,
			// whose label then counts one order.
			shadowOf(tasks).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
			int tab = expected[2].equals("6") ? R.id.tv_myallindent_underway : R.id.tv_myallindent_finish;
			waitFor(() -> tasks.findViewById(tab).isSelected() && text(tasks.getWindow().getDecorView(), tab)
					.equals(expected[3]));
		}
		// The tab selected by the last round, for order 1003, lists a single row.
		waitFor(() -> rows(list) == 1);
		assertEquals("王先生", text(row(list, 0), R.id.tv_myallfinishindent_username));
		click(tasks, R.id.tv_myallindent_finish);
		click(tasks, R.id.tv_myallindent2);
		ListView settled = tasks.findViewById(R.id.listView_main_hall_fixtype1);
		waitFor(() -> rows(settled) == 1);
		// The settled list under the finished tab shows order 1008's amount as 260.00.
		assertEquals("260.00", text(row(settled, 0), R.id.tv_myall_clsdindent_money));
	}

	@Test
	public void aTaobaoOrderIsFinishedOnTheSdksAnswer() throws JSONException {
		registerWorker(PHONE, PASSWORD);
		hold("1006", "5");
		post("app_e_install.php", "an_num", "order_id", "1006", "an_num", "1");
		MyAllIndentDetial detail = detail("1006", "5");
		assertEquals("核销", text(detail.getWindow().getDecorView(), R.id.bt_myallindentdetial_finish));
		click(detail, R.id.bt_myallindentdetial_finish);
		// Calling onActivityResult directly with request code 9999 and a verifysuccess payload
		// plays the outside verification's answer.
		detail.onActivityResult(9999, Activity.RESULT_OK,
				new Intent().putExtra("ResultToPartner", "{\"verifysuccess\":\"true\"}"));
		waitFor(detail::isFinishing);
		assertEquals("6", order("1006").getString("status"));
		// The detail finishes with result code 1002 and a pay_type extra for the tasks screen.
		assertEquals(1002, shadowOf(detail).getResultCode());
		assertEquals("厂家付款", shadowOf(detail).getResultIntent().getStringExtra("pay_type"));
	}

	@Test
	public void aFinishedOrderShowsItsSitePhotos() {
		registerWorker(PHONE, PASSWORD);
		hold("1003", "5");
		post("up_receipt.php", "", "order_id", "1003", "receipt", PICTURE + "," + PICTURE);
		post("app_e_install.php", "order_end", "order_id", "1003");
		MyAllIndentDetial detail = detail("1003", "6");
		click(detail, R.id.bt_myallindent_see);
		GridView photos = detail.findViewById(R.id.gv_myallindent_client);
		// Two receipts joined by a comma give two grid entries; the second one's picture must
		// load.
		waitFor(() -> photos.getAdapter().getCount() == 2);
		ImageView photo = photos.getAdapter().getView(1, null, photos).findViewById(R.id.iv_item_guide);
		waitFor(() -> photo.getDrawable() != null);
	}

	@Test
	public void theStepsFollowTheOrdersState() throws JSONException {
		registerWorker(PHONE, PASSWORD);
		hold("1001", "5");
		// Buttons in workflow order; enabled[step] gives the index of the only one expected
		// enabled after actions up to step are applied.
		int[] steps = {R.id.bt_myallindentdetial_door, R.id.bt_myallindentdetial_twodoor,
				R.id.bt_myallindentdetial_upload, R.id.bt_myallindentdetial_fillin, R.id.bt_myallindentdetial_finish};
		String[][] actions = {{}, {"app_e_install.php", "sign", "order_id", "1001"},
				{"app_e_install.php", "second_go", "order_id", "1001", "second_go", "0"},
				{"up_receipt.php", "", "order_id", "1001", "receipt", PICTURE},
				{"app_user.php", "app_measure_single", "custom_id", "1001", "act_area", "35"},
				{"app_e_end.php", "delete_acceptance", "order_id", "1001"}};
		// Trace: nothing gives door; sign gives second visit; second_go 0 gives upload; a receipt
		// gives fill-in; a measurement gives finish; delete_acceptance goes back to fill-in.
		int[] enabled = {0, 1, 2, 3, 4, 3};
		for (int step = 0; step < actions.length; step++) {
			if (step > 0) {
				// Actions add up, each posted once before the detail is reopened.
				post(actions[step][0], actions[step][1], Arrays.copyOfRange(actions[step], 2, actions[step].length));
			}
			MyAllIndentDetial detail = detail("1001", "5");
			for (int i = 0; i < steps.length; i++) {
				assertEquals(step + ": " + i, i == enabled[step], enabled(detail, steps[i]));
			}
		}
		// second_go 0 is shown as no second visit.
		assertEquals("未产生二次上门", text(detail("1001", "5").getWindow().getDecorView(),
				R.id.tv_myallindentdetial_twodooris));
		// Deleting the images opens the upload step again.
		post("app_e_end.php", "delete_images", "order_id", "1001");
		assertTrue(enabled(detail("1001", "5"), R.id.bt_myallindentdetial_upload));

		readyForTheForm("1002");
		post("app_e_install.php", "an_num", "order_id", "1002", "an_num", "4");
		// For order 1002, the quantity alone after readyForTheForm opens finish.
		assertTrue(enabled(detail("1002", "5"), R.id.bt_myallindentdetial_finish));
	}

	@Test
	public void aWrongCodeIsRefusedAndTheOrderStaysInProgress() throws JSONException {
		registerWorker(PHONE, PASSWORD);
		hold("1003", "5");
		post("app_e_install.php", "an_num", "order_id", "1003", "an_num", "2");
		MyAllIndentDetial detail = detail("1003", "5");
		click(detail, R.id.bt_myallindentdetial_finish);
		inDialog(R.id.tv_dropin_gaincode).performClick();
		waitForToast("验证码已发送至客户手机");
		((TextView) inDialog(R.id.et_code)).setText("000000");
		inDialog(R.id.bt_dropin_ok).performClick();
		waitForToast("验证码错误");
		assertEquals("5", order("1003").getString("status"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(detail.isFinishing());
		inDialog(R.id.bt_dropin_cancel).performClick();
	}

	@Test
	public void theMeasurementIsReadBackAsStored() throws JSONException, IOException {
		registerWorker(PHONE, PASSWORD);
		for (String id : new String[] {"1001", "1005", "1007"}) {
			hold(id, "5");
		}
		// Category 3 opens the curtain form and 4 the furred-ceiling form; order 1001 gets its
		// floor measurement by a direct post.
		Activity curtain = form("1005", "3");
		int[] room = {R.id.et_curtain_room, R.id.et_curtain_width1, R.id.et_curtain_height1, R.id.et_curtain_deep,
				R.id.et_curtain_d_deep, R.id.et_curtain_a_type, R.id.et_curtain_notetrue};
		fill(curtain, room, "主卧", "3.2", "2.7", "0.2", "0.1", "罗马杆", "遮光");
		click(curtain, R.id.bt_curtain_addroom);
		// Adding a room asks for confirmation; the second room stays in the fields and is sent
		// with the form itself.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("添加成功");
		assertEquals(1, rows(curtain.findViewById(R.id.lv_fillin_curtain)));
		fill(curtain, room, "次卧", "2.4", "2.7", "0.2", "0.1", "轨道", "");
		click(curtain, R.id.bt_curtain_ok);
		waitFor(curtain::isFinishing);
		Activity ceiling = form("1007", "4");
		fill(ceiling, new int[] {R.id.et_furredceiling_act_area, R.id.et_furredceiling_buy_areatrue,
				R.id.et_furredceiling_buy_numtrue, R.id.et_furredceiling_dd_lentrue, R.id.et_furredceiling_sbt_lentrue,
				R.id.et_furredceiling_notetrue}, "12", "13", "52", "14", "6", "厨房");
		click(ceiling, R.id.bt_furredceiling_ok);
		waitFor(ceiling::isFinishing);
		post("app_user.php", "app_measure_single", "custom_id", "1001", "act_area", "35", "loss", "5",
				"buy_area", "37", "tjx_len", "12", "mkt_len", "3", "yjt_len", "2", "note", "客厅");
		for (String id : new String[] {"1001", "1005", "1007"}) {
			// Ending all three orders lets their details show the stored measurement as finished
			// orders do.
			post("app_e_install.php", "order_end", "order_id", id);
		}

		MyAllIndentDetial curtainDetail = detail("1005", "7");
		ListView rooms = curtainDetail.findViewById(R.id.lv_fillin_curtain);
		waitFor(() -> rows(rooms) == 2);
		// A refresh while offline must leave the rooms shown, and the online refresh must show
		// them again without doubling them.
		dropNetwork();
		showMeasurementAgain(curtainDetail);
		server.useAsProxy();
		showMeasurementAgain(curtainDetail);
		assertEquals(2, rows(rooms));
		// Rooms come back in the order they were entered.
		assertEquals("次卧", text(row(rooms, 1), R.id.tv_curtain_room));
		assertEquals("罗马杆", text(row(rooms, 0), R.id.tv_curtain_a_type));
		View furred = detail("1007", "6").getWindow().getDecorView();
		waitFor(() -> text(furred, R.id.tv_myallfurredceiling_buy_numtrue).equals("52"));
		assertEquals("厨房", text(furred, R.id.tv_myallfurredceiling_notetrue));
		View floor = detail("1001", "6").getWindow().getDecorView();
		waitFor(() -> text(floor, R.id.tv_myallfloor_fitment).equals("37"));
		assertEquals("2", text(floor, R.id.tv_myallfloor_yjt_lentrue));
	}

	@Test
	public void theDetailStepsLetGoOfTheScreenWhenTheNetworkFails() throws Exception {
		registerWorker(PHONE, PASSWORD);
		hold("1001", "5");
		readyForTheForm("1002");
		readyForTheForm("1007");
		post("app_user.php", "app_measure_single", "custom_id", "1007", "act_area", "12");
		hold("1003", "5");
		post("app_e_install.php", "order_end", "order_id", "1003");
		String[] orders = {"1001", "1002", "1007", "1003"};
		// Pairs each order with the step button that sends a request in that order's state.
		int[] steps = {R.id.bt_myallindentdetial_door, R.id.tv_remove_photo, R.id.tv_remove_num, R.id.bt_myallindent_see};
		for (int i = 0; i < steps.length; i++) {
			MyAllIndentDetial detail = detail(orders[i], orders[i].equals("1003") ? "6" : "5");
			dropNetwork();
			click(detail, steps[i]);
			// After the failed request no dialog may be left showing, and the button must stay
			// enabled for another try.
			settle();
			assertFalse(orders[i], dialogShowing());
			assertTrue(orders[i], enabled(detail, steps[i]));
			// Restores the connection so the next order's detail can load.
			server.useAsProxy();
		}

		hold("1008", "5");
		post("app_e_install.php", "an_num", "order_id", "1008", "an_num", "2");
		click(detail("1008", "5"), R.id.bt_myallindentdetial_finish);
		dropNetwork();
		// The network drops only after the finish dialog is open, so just the code request and the
		// confirm fail.
		View getCode = inDialog(R.id.tv_dropin_gaincode);
		getCode.performClick();
		waitForToast("网络错误");
		assertTrue(getCode.isEnabled());
		((TextView) inDialog(R.id.et_code)).setText("123456");
		View ok = inDialog(R.id.bt_dropin_ok);
		ok.performClick();
		settle();
		// The confirm button must stay enabled after its request fails.
		assertTrue(ok.isEnabled());
	}

	/** Shows the finished order's measurement anew, as coming back to it would. */
	private static void showMeasurementAgain(Activity detail) {
		// Detaching and reattaching the fragment rebuilds its view, which loads the measurement
		// again.
		Fragment shown = detail.getFragmentManager().findFragmentById(R.id.frament_myallindent);
		detail.getFragmentManager().beginTransaction().detach(shown).commitNow();
		detail.getFragmentManager().beginTransaction().attach(shown).commitNow();
		settle();
	}

	/** The measurement form as the detail opens it for the order's category. */
	private static Activity form(String id, String category) {
		Activity form = Robolectric.buildActivity(FillinMeasureActivity.class,
				new Intent().putExtra("id", id).putExtra("custom_type", category)).setup().get();
		// Idling lets the form's startup work finish before fields are typed into it.
		shadowOf(Looper.getMainLooper()).idle();
		return form;
	}

	/** The worker holds the order in progress, signed in, with no second visit and the site photos sent. */
	private void readyForTheForm(String id) {
		hold(id, "5");
		post("app_e_install.php", "sign", "order_id", id);
		post("app_e_install.php", "second_go", "order_id", id, "second_go", "0");
		// A single PICTURE as the receipt counts as the site photos sent.
		post("up_receipt.php", "", "order_id", id, "receipt", PICTURE);
	}

	private static void fill(Activity form, int[] fields, String... values) {
		// Only fields.length values are used, so values must be at least that long.
		for (int i = 0; i < fields.length; i++) {
			type(form, fields[i], values[i]);
		}
	}

	/** Picks a small real picture from the gallery on an upload screen. */
	private static File pickFromGallery(Activity upload, String name) throws IOException {
		click(upload, R.id.iv_photo_add);
		inDialog(R.id.tv_content3).performClick();
		Intent pick = shadowOf(upload).getNextStartedActivity();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		// Inserting into the picker's Uri creates a media store row; its DATA column gives the
		// path the picture is written to.
		Uri chosen = upload.getContentResolver().insert(pick.getData(), values);
		File file;
		try (Cursor inGallery = upload.getContentResolver().query(chosen, null, null, null, null)) {
			inGallery.moveToFirst();
			file = new File(inGallery.getString(inGallery.getColumnIndex(MediaStore.Images.Media.DATA)));
		}
		file.getParentFile().mkdirs();
		// A 60 by 40 single-colour PNG, written before the result is delivered so the screen can
		// read it.
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result carries the inserted Uri, as a gallery choice would.
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		return file;
	}
}
