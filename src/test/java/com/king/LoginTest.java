/*
 * Covers the login screen. A registered worker's login saves the phone and id under user_info and
 * the password under pwd. After that, a new LoginActivity forwards straight to the home screen.
 * Empty fields and a wrong password are refused with a toast, and no userId is saved. A login with
 * the network dropped leaves no dialog showing and keeps the screen open.
 */
package com.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.king.activity.LoginActivity;
import com.king.activity.TotalActivity;
import com.king.heyehomework.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestCase {

	@Test
	public void registeredWorkerReachesTheHomeScreenAndStaysLoggedIn() {
		logIn();
		SharedPreferences userInfo = RuntimeEnvironment.getApplication()
				.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		assertEquals(PHONE, userInfo.getString("telphone", ""));
		// The saved userId must be the id the backend holds for this phone number.
		assertEquals(server.backend.workerByPhone(PHONE).optString("id"), userInfo.getString("userId", ""));
		assertEquals(PASSWORD, RuntimeEnvironment.getApplication()
				.getSharedPreferences("pwd", Context.MODE_PRIVATE).getString("password", ""));

		// With credentials saved, a freshly started login screen finishes at once and starts
		// TotalActivity.
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertTrue(again.isFinishing());
		assertEquals(TotalActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		// Only registers the worker, so nothing is saved yet and the login screen stays open.
		registerWorker(PHONE, PASSWORD);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.bt_login_login);
		waitForToast("用户名和密码不能为空");

		type(login, R.id.edit_user_name, PHONE);
		type(login, R.id.edit_user_pwd, "wrong1");
		click(login, R.id.bt_login_login);
		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		assertEquals("", RuntimeEnvironment.getApplication()
				.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userId", ""));
	}

	@Test
	public void aDroppedConnectionLeavesTheLoginScreenToTryAgain() throws Exception {
		dropNetwork();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.edit_user_name, PHONE);
		type(login, R.id.edit_user_pwd, PASSWORD);
		click(login, R.id.bt_login_login);
		// settle lets the failed request run out; then no dialog may still be showing and the
		// screen must stay open for another try.
		settle();
		assertFalse(dialogShowing());
		assertFalse(login.isFinishing());
	}
}
