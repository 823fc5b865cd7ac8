/*
 * Drives the worker registration screen under Robolectric against the test server. It covers a
 * full sign-up that ends on the home screen, the form's refusals in the order it checks them,
 * behaviour when the connection drops, and the province, city and district popups. fillIn
 * completes every field the same way and reads the SMS code the server recorded for the phone, so
 * any test using it must let the code-sent toast appear first. The popup helpers read the last
 * PopupWindow the shadow application recorded, so each must run straight after the click that
 * opened that popup.
 */
package com.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.king.activity.HeyehomeDeal;
import com.king.activity.LoginActivity;
import com.king.activity.RegisterNowActivity;
import com.king.activity.TotalActivity;
import com.king.heyehomework.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegisterTest extends AppTestCase {
	/**
	 * The backend's codes map and workerByPhone lookups are keyed by this number, so fillIn and
	 * the server-side assertions both depend on it.
	 */
	private static final String NEW_PHONE = "13700000001";

	@Test
	public void aRegisteredWorkerLogsInWithTheChosenAreaSkillsAndTypes() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.tv_register_now);
		// The register link must start RegisterNowActivity directly; any other next activity fails
		// this cast.
		RegisterNowActivity register = (RegisterNowActivity) next(login);
		fillIn(register, "abc123", "abc123");
		click(register, R.id.tv_registernow_deal);
		// The agreement text lives in the activity the link starts, so its window's decor view is
		// searched, not the register screen's.
		assertTrue(text(next(register).getWindow().getDecorView(), R.id.tv_heyehomedeal_deal)
				.startsWith("合业师傅服务协议"));
		click(register, R.id.bt_registernow_finish);
		waitForToast("注册成功");

		// The server keeps both chosen districts in one field joined by '#', so fillIn's 天河区 and
		// 越秀区 come back as "天河区#越秀区".
		JSONObject worker = server.backend.workerByPhone(NEW_PHONE);
		assertEquals("广东 广州 天河区#越秀区", worker.getString("province") + " " + worker.getString("city")
				+ " " + worker.getString("district"));
		// These values line up with fillIn's choices: skill grid positions 0 and 2 read as "1,3",
		// and boxes cb2 and cb3 as "2,3".
		assertEquals("1,3", worker.getString("work_type"));
		assertEquals("2,3", worker.getString("type_of_work"));
		// Login is pressed without typing anything, so TotalActivity opens only if this login
		// screen already holds the new phone and password.
		LoginActivity again = (LoginActivity) next(register);
		click(again, R.id.bt_login_login);
		assertEquals(TotalActivity.class, next(again).getClass());
	}

	@Test
	public void theScreenRefusesMistakesAndTheServerAPhoneRegisteredTwice() throws Exception {
		// The phone is registered on the server first, so that once every local check passes, the
		// last submit meets the duplicate-phone refusal.
		registerWorker(NEW_PHONE, PASSWORD);
		RegisterNowActivity register = Robolectric.setupActivity(RegisterNowActivity.class);
		click(register, R.id.bt_registernow_finish);
		waitForToast("请完善信息!!");
		// A mismatched confirmation is caught before any request; the next step corrects only that
		// field.
		fillIn(register, "abc123", "abc124");
		click(register, R.id.bt_registernow_finish);
		waitForToast("两次输入的密码不一致，请重新输入");
		type(register, R.id.et_register_okpassword, "abc123");
		// Tapping the agreement icon unticks it; the later tap ticks it again before the code is
		// tested.
		click(register, R.id.iv_user_agreement);
		click(register, R.id.bt_registernow_finish);
		waitForToast("请完善信息");
		click(register, R.id.iv_user_agreement);
		// A wrong code is refused; the real one from the server's codes map then leaves only the
		// duplicate phone to fail.
		type(register, R.id.et_register_code, "000000");
		click(register, R.id.bt_registernow_finish);
		waitForToast("验证码错误！");
		type(register, R.id.et_register_code, server.backend.codes.get(NEW_PHONE));
		click(register, R.id.bt_registernow_finish);
		waitForToast("该手机号已注册");
	}

	@Test
	public void anEmptyNameOrADroppedConnectionLeavesTheFormToTryAgain() throws Exception {
		RegisterNowActivity register = Robolectric.setupActivity(RegisterNowActivity.class);
		fillIn(register, "abc123", "abc123");
		// The name is cleared after fillIn, so it is the only empty field.
		type(register, R.id.et_register_user, "");
		click(register, R.id.bt_registernow_finish);
		waitForToast("请完善信息");

		type(register, R.id.et_register_user, "林师傅");
		dropNetwork();
		// Sending the code while offline must show the network error and leave the button enabled,
		// so the code can be requested again.
		click(register, R.id.bt_registernow_sendcode);
		waitForToast("网络错误");
		assertTrue(enabled(register, R.id.bt_registernow_sendcode));
		click(register, R.id.bt_registernow_finish);
		// settle lets the failed submit finish; no dialog may still be showing afterwards.
		settle();
		assertFalse(dialogShowing());
	}

	@Test
	public void theCityListsFollowTheChosenProvinceAndCity() {
		RegisterNowActivity register = Robolectric.setupActivity(RegisterNowActivity.class);
		click(register, R.id.tv_registernow_province);
		// Choosing a province fills in its first city, here 广州, without the city popup being
		// opened.
		pick(popupList(), "广东");
		assertEquals("广州", text(register.getWindow().getDecorView(), R.id.tv_registernow_city));
		click(register, R.id.tv_registernow_district);
		assertEquals(List.of("天河区", "越秀区"), names(districtGrid().getAdapter()));
		click(register, R.id.tv_registernow_city);
		// Changing the city to 深圳 must replace the district list that the next popup shows.
		pick(popupList(), "深圳");
		click(register, R.id.tv_registernow_district);
		GridView grid = districtGrid();
		assertEquals(List.of("南山区", "福田区"), names(grid.getAdapter()));
		// Row 0 is ticked, and then its view is handed back as the recycled view for row 1; row
		// 1's checkbox must come from row 1's own state, not from the reused view.
		View row = grid.getAdapter().getView(0, null, grid);
		row.findViewById(R.id.ch_item_registernowdistrict).performClick();
		View recycled = grid.getAdapter().getView(1, row, grid);
		assertFalse(((CheckBox) recycled.findViewById(R.id.ch_item_registernowdistrict)).isChecked());
	}

	/** Fills the form as a worker does: 广东 广州 天河区 and 越秀区, 地板 and 窗帘, 安装 and 维修, the SMS code. */
	private void fillIn(RegisterNowActivity register, String password, String again) {
		type(register, R.id.et_register_user, "林师傅");
		type(register, R.id.et_register_tel, NEW_PHONE);
		type(register, R.id.et_register_password, password);
		type(register, R.id.et_register_okpassword, again);
		click(register, R.id.tv_registernow_province);
		pick(popupList(), "广东");
		click(register, R.id.tv_registernow_district);
		GridView districts = districtGrid();
		// The first two districts of 广州 are ticked through views built directly by the adapter, so
		// the clicks must update the adapter's selection state.
		for (int i = 0; i < 2; i++) {
			districts.getAdapter().getView(i, null, districts)
					.findViewById(R.id.ch_item_registernowdistrict).performClick();
		}
		// bt_ok in the district popup confirms the ticked districts; latestPopup still returns
		// that popup because nothing else has opened since.
		latestPopup().getContentView().findViewById(R.id.bt_ok).performClick();
		GridView skills = (GridView) register.findViewById(R.id.gv_registernow_type);
		// Skills are picked at grid positions 0 and 2.
		for (int skill : new int[] {0, 2}) {
			skills.getAdapter().getView(skill, null, skills).findViewById(R.id.tv_registernow_type).performClick();
		}
		((CheckBox) register.findViewById(R.id.cb2)).setChecked(true);
		((CheckBox) register.findViewById(R.id.cb3)).setChecked(true);
		click(register, R.id.bt_registernow_sendcode);
		// The code is read only after this toast, because the server's codes entry for the phone
		// is what the next line types in.
		waitForToast("验证码已发送，半小时有效");
		type(register, R.id.et_register_code, server.backend.codes.get(NEW_PHONE));
	}

	private static PopupWindow latestPopup() {
		// The shadow application keeps only the most recently shown PopupWindow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView popupList() {
		// The province and city popups share this list id.
		return (ListView) latestPopup().getContentView().findViewById(R.id.pop_install_address);
	}

	private static GridView districtGrid() {
		return (GridView) latestPopup().getContentView().findViewById(R.id.gv_pop_district);
	}

	private static void pick(ListView list, String name) {
		// If the name is not in the list, indexOf gives -1 and the adapter is then asked for
		// position -1, so names must match exactly.
		int position = names(list.getAdapter()).indexOf(name);
		// The built row view is passed, and the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static List<String> names(ListAdapter adapter) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each item must be a Map whose region_name value is the shown name; any other item
			// type fails the cast.
			names.add(((Map<?, ?>) adapter.getItem(i)).get("region_name").toString());
		}
		return names;
	}
}
