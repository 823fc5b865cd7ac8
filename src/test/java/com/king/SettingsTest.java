/*
 * Exercises the worker settings screen reached after login through home → 我的 → 设置: profile
 * display, cache clearing, logoff, the update check, feedback and the about page's call link. Most
 * tests start from settings(), which logs in and opens two activities in turn. Failures are
 * produced with dropNetwork; in the feedback test, server.useAsProxy restores the connection
 * before the retry.
 */
package com.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.king.activity.LoginActivity;
import com.king.activity.MySetDetialActivity;
import com.king.activity.MySetFeedback;
import com.king.fragment.MySetAbout;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;

public class SettingsTest extends AppTestCase {

	@Test
	public void theSettingsShowTheWorkerClearTheCacheAndLogOff() throws IOException {
		// A file is placed under the app's folder on the SD path so that clearing the cache has
		// something to delete.
		File cached = new File(Constants.SD_PATH + "/heyehomework/guide/imgs0.png");
		// createNewFile throws when the parent folder is missing, so the folders are made first.
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		MySetDetialActivity settings = settings();
		// The username arrives from the server after the screen opens, so it is polled rather than
		// read once.
		waitFor(() -> text(settings.getWindow().getDecorView(), R.id.tv_my_username).equals("陈师傅"));
		// Compared exactly, including the double spaces and the trailing dots.
		assertEquals("北京  北京  海淀区...", text(settings.getWindow().getDecorView(), R.id.tv_my_province));

		click(settings, R.id.LinearLayout_myset_userguide);
		waitForToast("研发中,敬请期待");

		click(settings, R.id.linearLayout_myset_clearcache);
		// The clear-cache row asks for confirmation first; pressing the positive button and idling
		// the main looper runs the posted work before the toast is awaited.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForToast("清理完成");
		// Clearing removes the whole app folder, not just the cached image, and empties both the
		// pwd and user_info preferences.
		assertFalse(new File(Constants.SD_PATH + "/heyehomework").exists());
		assertTrue(prefs("pwd").getAll().isEmpty());
		assertTrue(prefs("user_info").getAll().isEmpty());

		// Logging off must finish the settings screen and start LoginActivity.
		click(settings, R.id.bt_set_logoff);
		assertTrue(settings.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkingForUpdatesAnswersBothWays() throws JSONException {
		MySetDetialActivity settings = settings();
		// With the backend's default latest_version, the check offers an upgrade in a dialog
		// titled 版本升级.
		click(settings, R.id.LinearLayout_myset_checkupdate);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("版本升级", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// The dialog record is reset, so the null check at the end sees only dialogs shown after
		// this point.
		ShadowAlertDialog.reset();
		server.backend.data.put("latest_version", "2.4");
		// The row is clicked again only once it is enabled again after the first check.
		waitFor(() -> settings.findViewById(R.id.LinearLayout_myset_checkupdate).isEnabled());
		click(settings, R.id.LinearLayout_myset_checkupdate);
		waitForToast("当前版本为最新版本");
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withoutTheNetworkTheSettingsOpenAndTheUpdateCheckFails() throws IOException {
		// The two screens are opened one step at a time here, so the connection drops after My
		// Info has settled but before settings opens.
		Activity myInfo = open(logIn(), R.id.iv_total_my);
		settle();
		dropNetwork();
		MySetDetialActivity settings = (MySetDetialActivity) open(myInfo, R.id.rl_myinfo_myset);
		settle();
		click(settings, R.id.LinearLayout_myset_checkupdate);
		waitForToast("获取服务器更新信息失败");
		// After the failure toast the update row must be enabled again, so the check can be
		// retried.
		assertTrue(enabled(settings, R.id.LinearLayout_myset_checkupdate));
	}

	@Test
	public void feedbackIsSentUnlessEmpty() throws JSONException, IOException {
		MySetDetialActivity settings = settings();
		click(settings, R.id.LinearLayout_myset_feedback);
		// The feedback row reaches MySetFeedback through one intermediate activity, hence the two
		// calls to next.
		MySetFeedback feedback = (MySetFeedback) next(next(settings));
		// An empty submission is refused on the screen and the activity stays open.
		click(feedback, R.id.bt_sendfeedback);
		waitForToast("请输入反馈意见");
		assertFalse(feedback.isFinishing());

		type(feedback, R.id.edit_feedback, "希望增加夜间订单");
		dropNetwork();
		click(feedback, R.id.bt_sendfeedback);
		waitForToast("反馈失败");
		// A failed send leaves the button enabled for another try.
		assertTrue(enabled(feedback, R.id.bt_sendfeedback));

		server.useAsProxy();
		click(feedback, R.id.bt_sendfeedback);
		waitForToast("感谢您的反馈");
		assertTrue(feedback.isFinishing());
		// The server stores each feedback under the worker, and this is the first entry.
		assertEquals("希望增加夜间订单", server.backend.workerByPhone(PHONE).getJSONArray("feedback")
				.getJSONObject(0).getString("content"));
	}

	@Test
	public void aboutCallsCustomerService() {
		MySetDetialActivity settings = settings();
		click(settings, R.id.LinearLayout_myset_about);
		// As with feedback, the about screen is two activity starts away.
		MySetAbout about = (MySetAbout) next(next(settings));
		click(about, R.id.relativeLayout_my_set_tel);
		Intent call = shadowOf(about).getNextStartedActivity();
		// The service number row must place a call directly with ACTION_CALL and a tel: URI, not
		// only open the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	/** Home → 我的 → 设置. */
	private MySetDetialActivity settings() {
		Activity myInfo = open(logIn(), R.id.iv_total_my);
		return (MySetDetialActivity) open(myInfo, R.id.rl_myinfo_myset);
	}

	/**
	 * Reads the same private preference files that clearing the cache is expected to empty.
	 */
	private static android.content.SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
