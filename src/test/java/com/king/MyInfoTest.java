/*
 * Exercises the personal centre reached from the home screen and the profile and edit screens it
 * opens. These cover the order switch, logging off, avatar upload through gallery and crop,
 * certification, service type, skills, area, price quotes and referrals, with and without a
 * working connection. Screens are opened by clicking and taking the next started activity, and
 * back hands a finished screen's result to the one that opened it. Popups and dialogs are driven
 * through the latest popup window or alert dialog. After each save the test checks the backend's
 * worker record and a profile built anew by reopened, which must load the value from the server
 * again.
 */
package com.king;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.activity.AlterServiceArea;
import com.king.activity.AlterServiceQuoteFloor1;
import com.king.activity.AlterServiceQuoteTotal;
import com.king.activity.AlterServiceQuoteWallpaper6;
import com.king.activity.AlterServiceSkills;
import com.king.activity.AlterServiceType;
import com.king.activity.Certification;
import com.king.activity.LoginActivity;
import com.king.activity.MyInfoActivity;
import com.king.activity.MyInfoDetialActivity;
import com.king.activity.RankRule;
import com.king.activity.Referrer;
import com.king.activity.TotalActivity;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The personal centre (我的) and the profile screens it opens. */
public class MyInfoTest extends AppTestCase {
	/**
	 * Home screen that centre clicks from; tests that need it first set it themselves, otherwise
	 * centre fills it on its first call.
	 */
	private TotalActivity total;

	@Test
	public void centreShowsTheWorkerKeepsTheSwitchFlippedAndLogsOff() throws JSONException {
		total = logIn();
		// Assigning two orders to this worker, one with status 6 and one with status 4, makes the
		// centre's order count read 2.
		server.backend.orders.get("1001").put("status", "6").put("work_id", worker().getString("id"));
		server.backend.orders.get("1002").put("status", "4").put("work_id", worker().getString("id"));
		MyInfoActivity centre = centre();
		assertEquals("陈师傅", shown(centre, R.id.tv_myinfo_name));
		assertEquals("2", shown(centre, R.id.tv_myinfo_order_num));
		assertTrue(centre.findViewById(R.id.iv_myinfo_integrity).isSelected());
		assertFalse(centre.findViewById(R.id.iv_myinfo_realname).isSelected());
		assertTrue(centre.findViewById(R.id.iv_myinfo_switch).isSelected());

		click(centre, R.id.iv_myinfo_switch);
		waitForToast("已关闭接单");
		assertFalse(centre.findViewById(R.id.iv_myinfo_switch).isSelected());
		// A freshly opened centre also shows the switch off, so the change reached the backend and
		// not only the view.
		assertFalse(centre().findViewById(R.id.iv_myinfo_switch).isSelected());

		click(centre, R.id.rl_myinfo_integral);
		assertTrue(next(centre) instanceof RankRule);

		click(centre, R.id.bt_myinfo_exit);
		// The exit result handed back to the home screen makes it finish and start a login screen
		// that stays open.
		back(centre, total);
		assertTrue(total.isFinishing());
		assertFalse(((LoginActivity) next(total)).isFinishing());
		assertEquals("", RuntimeEnvironment.getApplication()
				.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userId", ""));
	}

	@Test
	public void theSwitchTurnsOrdersBackOn() throws JSONException {
		total = logIn();
		// Setting order_receiving to 0 before opening the centre makes the switch start
		// unselected; the click must store 1 again.
		worker().put("order_receiving", "0");
		MyInfoActivity centre = centre();
		assertFalse(centre.findViewById(R.id.iv_myinfo_switch).isSelected());
		click(centre, R.id.iv_myinfo_switch);
		waitForToast("已开启接单");
		assertTrue(centre.findViewById(R.id.iv_myinfo_switch).isSelected());
		assertEquals("1", worker().getString("order_receiving"));
	}

	@Test
	public void profileShowsTheRegistration() {
		MyInfoDetialActivity profile = profile(centre());
		assertEquals(PHONE, shown(profile, R.id.tv_myinfodetial_telphone));
		// The worker has no certified name yet, so the name is empty and the certification row is
		// still enabled.
		assertEquals("", shown(profile, R.id.tv_myinfodetial_name));
		assertTrue(profile.findViewById(R.id.rl_myinfodetial_certification).isEnabled());
		assertEquals("测量  安装  维修", shown(profile, R.id.tv_myinfodetial_type));
		// Districts are stored joined by #, and the profile shows province, city and districts
		// separated by two spaces.
		assertEquals("北京  北京  海淀区#朝阳区", shown(profile, R.id.tv_myinfodetial_area));
		assertEquals("地板  窗帘", shown(profile, R.id.tv_myinfodetial_skills));
	}

	@Test
	public void changedAvatarIsUploadedAndLoadedBackByTheCentre() throws Exception {
		MyInfoActivity centre = centre();
		MyInfoDetialActivity profile = profile(centre);
		click(profile, R.id.rl_myinfodetial_avater);
		// In the avatar dialog, tv_content2 starts the gallery picker whose result is fed back
		// just below.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_content2).performClick();
		Intent gallery = shadowOf(profile).getNextStartedActivity();
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The gallery result leads to a crop request; the picture must be written to its output
		// Uri before the crop result is delivered.
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 37-pixel square is written to the crop output so that the bitmap the centre loads
		// later can be recognised by its width of 37.
		File cropped = picture(crop.getParcelableExtra("output"), 37);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
		waitForToast("头像上传成功");
		// The bytes the backend stored under the worker's person_photo must equal the cropped file
		// exactly.
		assertArrayEquals(Files.readAllBytes(cropped.toPath()),
				server.backend.file(worker().getString("person_photo")));

		click(profile, R.id.RelativeLayout_my_back);
		back(profile, centre);
		ImageView head = centre.findViewById(R.id.iv_myinfo_headportrait);
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 37);
	}

	@Test
	public void certificationSendsTheIdAndThreePhotos() throws Exception {
		MyInfoDetialActivity profile = profile(centre());
		click(profile, R.id.rl_myinfodetial_certification);
		Certification form = (Certification) next(profile);
		type(form, R.id.et_certification_name, "陈大明");
		type(form, R.id.et_certification_idcard, "110101199001011234");
		Uri chosen = Uri.parse("content://gallery/images/8");
		// A cursor answering the chosen Uri with a _data column pointing at a real 40-pixel file
		// lets the form turn the gallery Uri into a file path.
		RoboCursor gallery = new RoboCursor();
		gallery.setColumnNames(List.of("_id", "_data"));
		gallery.setResults(new Object[][] {{8, picture(Uri.parse("file:///sdcard/DCIM/id.png"), 40).getPath()}});
		shadowOf(form.getContentResolver()).setCursor(chosen, gallery);
		// Three rounds of add, gallery choice in the dialog and a result fill the form's three
		// photos with the same picture.
		for (int i = 0; i < 3; i++) {
			click(form, R.id.iv_add);
			ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_content3).performClick();
			shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(chosen));
		}
		// a send that fails takes the loading dialog down, and the form can be sent again
		dropNetwork();
		click(form, R.id.tv_my_alter);
		waitFor(() -> !dialogShowing());
		// After useAsProxy the same send must go through and show the submitted toast.
		server.useAsProxy();
		click(form, R.id.tv_my_alter);
		waitForToast("认证信息已提交");
		back(form, profile);
		assertEquals("陈大明", shown(profile, R.id.tv_myinfodetial_name));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_myinfodetial_certification).getVisibility());
		assertEquals("110101199001011234", worker().getString("id_card"));
		// A new centre shows the realname badge selected once the id card is stored.
		assertTrue(centre().findViewById(R.id.iv_myinfo_realname).isSelected());
	}

	@Test
	public void serviceTypeIsSavedAndReadBack() throws JSONException {
		MyInfoDetialActivity profile = profile(centre());
		click(profile, R.id.rl_myinfodetial_type);
		AlterServiceType form = (AlterServiceType) next(profile);
		// All three types start ticked; unticking the first leaves codes 2 and 3, which is what
		// the backend must store.
		assertTrue(checked(form, R.id.cb1) && checked(form, R.id.cb2) && checked(form, R.id.cb3));
		click(form, R.id.cb1);
		click(form, R.id.tv_my_alter);
		waitForToast("服务类型已修改");
		back(form, profile);
		// The screen updated from the edit result is compared trimmed; the reopened one, loaded
		// from the server, is compared exactly.
		assertEquals("安装  维修", shown(profile, R.id.tv_myinfodetial_type).trim());
		assertEquals("2,3", worker().getString("type_of_work"));
		assertEquals("安装  维修", shown(reopened(), R.id.tv_myinfodetial_type));
	}

	@Test
	public void skillsAreSavedAsCodesAndReadBackAsNames() throws JSONException {
		MyInfoDetialActivity profile = profile(centre());
		click(profile, R.id.rl_myinfodetial_skills);
		AlterServiceSkills form = (AlterServiceSkills) next(profile);
		// Skills start with the first and third ticked; flipping the first and second leaves the
		// second and third, saved as 2,3.
		assertTrue(checked(form, R.id.cb1) && !checked(form, R.id.cb2) && checked(form, R.id.cb3));
		click(form, R.id.cb1);
		click(form, R.id.cb2);
		click(form, R.id.tv_my_alter);
		back(form, profile);
		assertEquals("卫浴  窗帘", shown(profile, R.id.tv_myinfodetial_skills).trim());
		assertEquals("2,3", worker().getString("work_type"));
		assertEquals("卫浴  窗帘", shown(reopened(), R.id.tv_myinfodetial_skills));
	}

	@Test
	public void serviceAreaIsPickedFromTheCityDatabase() {
		MyInfoDetialActivity profile = profile(centre());
		click(profile, R.id.rl_myinfodetial_area);
		AlterServiceArea form = (AlterServiceArea) next(profile);
		click(form, R.id.rl_alter_province);
		// Picking position 1 of the province list fills the city field with its first city, 广州,
		// before any city is picked.
		pick(1);
		assertEquals("广州", shown(form, R.id.tv_alter_city));
		click(form, R.id.rl_alter_city);
		// Position 1 of that province's city list is 深圳, as the saved area shows.
		pick(1);
		click(form, R.id.rl_alter_area);
		districts("南山区");
		click(form, R.id.tv_my_alter);
		waitForToast("服务地区已修改");
		back(form, profile);
		// The profile updated from the result uses single spaces, while the reopened one, loaded
		// from the server, uses two.
		assertEquals("广东 深圳 南山区", shown(profile, R.id.tv_myinfodetial_area));
		assertEquals("广东  深圳  南山区", shown(reopened(), R.id.tv_myinfodetial_area));
	}

	@Test
	public void severalDistrictsAreJoinedInTheOrderTicked() throws JSONException {
		MyInfoDetialActivity profile = profile(centre());
		click(profile, R.id.rl_myinfodetial_area);
		AlterServiceArea form = (AlterServiceArea) next(profile);
		click(form, R.id.rl_alter_province);
		// Only the province is picked here; the saved area still shows 上海 as both province and
		// city.
		pick(2);
		click(form, R.id.rl_alter_area);
		districts("黄浦区");
		click(form, R.id.rl_alter_area);
		// 徐汇区 is clicked twice and so ends unticked, leaving 浦东新区 then 黄浦区 joined in the order
		// they were ticked.
		districts("浦东新区", "徐汇区", "黄浦区", "徐汇区");
		assertEquals("浦东新区#黄浦区", shown(form, R.id.tv_alter_area));
		click(form, R.id.tv_my_alter);
		waitFor(form::isFinishing);
		assertEquals("浦东新区#黄浦区", worker().getString("district"));
		assertEquals("上海  上海  浦东新区#黄浦区", shown(reopened(), R.id.tv_myinfodetial_area));
	}

	@Test
	public void floorQuoteStartsAtTheCapsAndKeepsWhatWasSaved() {
		AlterServiceQuoteTotal quotes = quotes();
		click(quotes, R.id.rl_quote_1);
		AlterServiceQuoteFloor1 floor = (AlterServiceQuoteFloor1) quoteScreen(quotes);
		// Before any save the hints hold the starting values, 12 for the first box and 100 for the
		// thirteenth.
		assertEquals("12", hint(floor, R.id.editText1h1));
		assertEquals("100", hint(floor, R.id.editText13h1));
		type(floor, R.id.editText2h1, "15");
		click(floor, R.id.tv_my_alter);
		waitForToast("报价已保存");
		// Saving finishes the screen; reopening must show the saved 15 as the second box's hint
		// while the untouched first box keeps 12.
		assertTrue(floor.isFinishing());
		click(quotes, R.id.rl_quote_1);
		AlterServiceQuoteFloor1 again = (AlterServiceQuoteFloor1) quoteScreen(quotes);
		assertEquals("12", hint(again, R.id.editText1h1));
		assertEquals("15", hint(again, R.id.editText2h1));
	}

	@Test
	public void wallpaperQuoteIsCappedAndReadBackPositionByPosition() {
		int[] boxes = {R.id.editText1h6, R.id.editText2h6, R.id.editText3h6, R.id.editText4h6,
				R.id.editText5h6, R.id.editText6h6, R.id.editText7h6, R.id.editText8h6, R.id.editText9h6,
				R.id.editText10h6, R.id.editText11h6};
		AlterServiceQuoteTotal quotes = quotes();
		click(quotes, R.id.rl_quote_6);
		AlterServiceQuoteWallpaper6 wallpaper = (AlterServiceQuoteWallpaper6) quoteScreen(quotes);
		// Typing 500 is cut back to 30 with a toast, so 30 is what the first position saves.
		type(wallpaper, boxes[0], "500");
		assertEquals("30", shown(wallpaper, boxes[0]));
		assertTrue(ShadowToast.showedToast("最多只能输入30"));
		for (int k = 1; k < boxes.length; k++) {
			// Boxes two to eleven get 11 to 20, one distinct value each, so any position read back
			// in the wrong place would show.
			type(wallpaper, boxes[k], String.valueOf(10 + k));
		}
		click(wallpaper, R.id.tv_my_alter);
		waitFor(wallpaper::isFinishing);
		click(quotes, R.id.rl_quote_6);
		AlterServiceQuoteWallpaper6 again = (AlterServiceQuoteWallpaper6) quoteScreen(quotes);
		assertEquals("30", hint(again, boxes[0]));
		for (int k = 1; k < boxes.length; k++) {
			assertEquals(String.valueOf(10 + k), hint(again, boxes[k]));
		}
	}

	@Test
	public void referrerRefusesOnesOwnPhone() throws Exception {
		MyInfoActivity centre = centre();
		click(centre, R.id.rl_myinfo_referrer);
		Referrer form = (Referrer) next(centre);
		type(form, R.id.et_referrer_name, "王师傅");
		type(form, R.id.et_referrer_telphone, PHONE);
		click(form, R.id.tv_my_alter);
		assertTrue(ShadowToast.showedToast("你推荐的是你本人哦，请确定手机号后再提交"));
		// A number other than the worker's own passes the own-phone check.
		type(form, R.id.et_referrer_telphone, "13800001111");
		// a send that fails leaves the form usable for another try
		dropNetwork();
		click(form, R.id.tv_my_alter);
		waitFor(() -> !dialogShowing());
		// After the failed send the button must be enabled again so the form can be resent.
		assertTrue(enabled(form, R.id.tv_my_alter));
		server.useAsProxy();
		click(form, R.id.tv_my_alter);
		waitForToast("推荐成功");
		assertTrue(form.isFinishing());
		JSONObject referral = worker().getJSONArray("referrals").getJSONObject(0);
		// The backend's first referral must hold the name and number that were sent.
		assertEquals("王师傅 13800001111", referral.getString("work_name") + " " + referral.getString("work_telphone"));
	}

	@Test
	public void centreSurvivesADroppedConnection() throws Exception {
		MyInfoActivity centre = centre();
		dropNetwork();
		// Flipping the switch offline must leave it selected and still clickable.
		click(centre, R.id.iv_myinfo_switch);
		waitFor(() -> !dialogShowing());
		assertTrue(enabled(centre, R.id.iv_myinfo_switch));
		assertTrue(centre.findViewById(R.id.iv_myinfo_switch).isSelected());
		// A centre opened with no connection must leave the switch disabled.
		MyInfoActivity offline = Robolectric.setupActivity(MyInfoActivity.class);
		settle();
		assertFalse(enabled(offline, R.id.iv_myinfo_switch));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profileBearsNoSkillsAMissingCropAndADroppedConnection() throws Exception {
		MyInfoActivity centre = centre();
		// An empty work_type leaves the skills text empty, so this test waits on the area field
		// instead of calling loaded.
		worker().put("work_type", "");
		click(centre, R.id.rl_myinfo_userinfo);
		MyInfoDetialActivity profile = (MyInfoDetialActivity) next(centre);
		waitFor(() -> !shown(profile, R.id.tv_myinfodetial_area).isEmpty());
		assertEquals("", shown(profile, R.id.tv_myinfodetial_skills));

		click(profile, R.id.rl_myinfodetial_avater);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_content2).performClick();
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The crop result is delivered without a picture written to the crop output.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, null);
		settle();

		dropNetwork();
		MyInfoDetialActivity offline = Robolectric.setupActivity(MyInfoDetialActivity.class);
		settle();
		// Opened offline, the profile shows no phone number.
		assertEquals("", shown(offline, R.id.tv_myinfodetial_telphone));
	}

	@Test
	public void serviceTypeCanBeSentAgainAfterAFailure() throws Exception {
		MyInfoDetialActivity profile = profile(centre());
		click(profile, R.id.rl_myinfodetial_type);
		AlterServiceType form = (AlterServiceType) next(profile);
		offlineThenDropped(form);
	}

	@Test
	public void skillsCanBeSentAgainAfterADroppedConnection() throws Exception {
		MyInfoDetialActivity profile = profile(centre());
		click(profile, R.id.rl_myinfodetial_skills);
		AlterServiceSkills form = (AlterServiceSkills) next(profile);
		dropped(form);
	}

	@Test
	public void serviceAreaCanBeSentAgainAfterAFailure() throws Exception {
		MyInfoDetialActivity profile = profile(centre());
		click(profile, R.id.rl_myinfodetial_area);
		AlterServiceArea form = (AlterServiceArea) next(profile);
		click(form, R.id.rl_alter_province);
		pick(2);
		click(form, R.id.rl_alter_area);
		districts("黄浦区");
		// A province and a district are chosen first so the area form has something to send.
		offlineThenDropped(form);
	}

	@Test
	public void quoteScreensSurviveADroppedConnection() throws Exception {
		AlterServiceQuoteTotal quotes = quotes();
		for (int row : new int[] {R.id.rl_quote_2, R.id.rl_quote_3, R.id.rl_quote_5, R.id.rl_quote_6, R.id.rl_quote_7}) {
			// Each round undoes the previous round's dropNetwork so the category screen can load
			// its prices before the failing send.
			server.useAsProxy();
			click(quotes, row);
			Activity screen = quoteScreen(quotes);
			dropNetwork();
			click(screen, R.id.tv_my_alter);
			waitFor(() -> !dialogShowing());
			assertFalse(screen.isFinishing());

			click(quotes, row);
			Activity offline = next(quotes);
			waitFor(() -> !dialogShowing());
			// Reopening the same category offline must leave its save button disabled.
			assertFalse(enabled(offline, R.id.tv_my_alter));
		}
	}

	/** Without a network the form says so and can be sent again, and so it can after a dropped connection. */
	private static void offlineThenDropped(Activity form) throws IOException {
		// Removing the active network info makes the form fail its connectivity check with a
		// toast; the info is put back afterwards so dropped can test a request that fails on the
		// wire.
		ConnectivityManager connectivity = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(form, R.id.tv_my_alter);
		assertTrue(ShadowToast.showedToast("网络故障，请先检查网络连接"));
		assertTrue(enabled(form, R.id.tv_my_alter));
		shadowOf(connectivity).setActiveNetworkInfo(network);
		dropped(form);
	}

	/** A send over a dropped connection takes the loading dialog down and leaves the form to be sent again. */
	private static void dropped(Activity form) throws IOException {
		dropNetwork();
		click(form, R.id.tv_my_alter);
		waitFor(() -> !dialogShowing());
		assertTrue(enabled(form, R.id.tv_my_alter));
		assertFalse(form.isFinishing());
	}

	/**
	 * Looked up by phone on every call, so it always reflects the backend's current record.
	 */
	private JSONObject worker() {
		return server.backend.workerByPhone(PHONE);
	}

	/** Opens 我的 from the home screen (logging in first), once the stand-in's answer is shown. */
	private MyInfoActivity centre() {
		// Logs in only once per test; later calls reuse the same home screen.
		if (total == null) {
			total = logIn();
		}
		click(total, R.id.iv_total_my);
		MyInfoActivity centre = (MyInfoActivity) next(total);
		waitFor(() -> !shown(centre, R.id.tv_myinfo_order_num).isEmpty());
		return centre;
	}

	private static MyInfoDetialActivity profile(MyInfoActivity centre) {
		click(centre, R.id.rl_myinfo_userinfo);
		// loaded waits for the skills text, so this works only while the worker has skills.
		return loaded((MyInfoDetialActivity) next(centre));
	}

	private static MyInfoDetialActivity reopened() {
		// Builds the profile directly, so whatever it shows must come from the server rather than
		// from a returned result.
		return loaded(Robolectric.setupActivity(MyInfoDetialActivity.class));
	}

	private static MyInfoDetialActivity loaded(MyInfoDetialActivity profile) {
		waitFor(() -> !shown(profile, R.id.tv_myinfodetial_skills).isEmpty());
		return profile;
	}

	private AlterServiceQuoteTotal quotes() {
		MyInfoDetialActivity profile = profile(centre());
		click(profile, R.id.rl_myinfodetial_quote);
		return (AlterServiceQuoteTotal) next(profile);
	}

	/** The category screen just opened, once its prices have come. */
	private static Activity quoteScreen(AlterServiceQuoteTotal quotes) {
		Activity screen = next(quotes);
		// The save button becomes enabled once the prices have arrived; offline it stays disabled.
		waitFor(() -> screen.findViewById(R.id.tv_my_alter).isEnabled());
		return screen;
	}

	/** Hands a finished screen's result to the one that started it. */
	private static void back(Activity from, Activity to) {
		waitFor(from::isFinishing);
		// Uses the finishing screen's own intent as the request, passing its result code and data
		// on to the starter.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
	}

	/** Picks an item of the province or city list just dropped down. */
	private static void pick(int position) {
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_install_address);
		// The position is passed as both position and id, with no view.
		list.performItemClick(null, position, position);
	}

	/** Clicks the districts' boxes in the grid just dropped down, then 确定. */
	private static void districts(String... names) {
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		GridView grid = pop.findViewById(R.id.gv_pop_district);
		// Boxes are keyed by label; a name missing from the grid makes get return null and the
		// click throw.
		Map<String, CheckBox> boxes = new HashMap<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each row is built by getView without a reused view, so each CheckBox taken from it
			// has its own label.
			CheckBox box = grid.getAdapter().getView(i, null, grid).findViewById(R.id.ch_item_registernowdistrict);
			boxes.put(box.getText().toString(), box);
		}
		for (String name : names) {
			boxes.get(name).performClick();
		}
		pop.findViewById(R.id.bt_ok).performClick();
	}

	/** Writes a small square picture where the camera or the cropper would have put it. */
	private static File picture(Uri at, int size) throws Exception {
		// Only the Uri's path is used, so the picture lands at that path on the local file system.
		File file = new File(at.getPath());
		file.getParentFile().mkdirs();
		// A new TYPE_INT_RGB image is all black, size pixels on each side, saved as PNG.
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private static String shown(Activity activity, int id) {
		// Reads through the window's decor view, so any view on the screen can be found.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String hint(Activity activity, int id) {
		// Quote screens show saved prices as hints, so hints rather than texts are compared.
		return ((TextView) activity.findViewById(id)).getHint().toString();
	}

	private static boolean checked(Activity activity, int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}
}
