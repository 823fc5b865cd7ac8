/*
 * Drives the password reset screen from each place that opens it: the login screen's
 * forgotten-password link, password management for the login and wallet passwords, and the
 * wallet's set-password row. Successful tests request an SMS code, read it back from the test
 * server's backend and type the new password twice through fillIn. They then check toasts, the
 * next screen and the stored password. Other tests use a mismatched pair, a wrong code, an
 * unregistered phone or no network, and check that nothing is saved and no dialog or disabled
 * button is left. The password_type extra picks login or wallet mode.
 */
package com.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.king.activity.LoginActivity;
import com.king.activity.MyWallet;
import com.king.activity.PasswordManage;
import com.king.activity.ResetPasswordActivity;
import com.king.activity.TotalActivity;
import com.king.heyehomework.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestCase {

	/**
	 * After the reset the old password must be refused at login and the new one must lead to the
	 * home screen.
	 */
	@Test
	public void aForgottenPasswordIsResetFromTheLoginScreen() {
		registerWorker(PHONE, PASSWORD);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.tv_login_forgetpassword);
		ResetPasswordActivity reset = (ResetPasswordActivity) next(login);
		assertEquals("找回密码", text(reset.getWindow().getDecorView(), R.id.tv_main_actionbar));
		fillIn(reset, "newpass1", "newpass1");
		// The screen finishes on success, and the success toast is checked after that.
		waitFor(reset::isFinishing);
		waitForToast("修改成功");

		type(login, R.id.edit_user_name, PHONE);
		type(login, R.id.edit_user_pwd, PASSWORD);
		click(login, R.id.bt_login_login);
		waitForToast("密码错误");
		type(login, R.id.edit_user_pwd, "newpass1");
		click(login, R.id.bt_login_login);
		assertEquals(TotalActivity.class, next(login).getClass());
	}

	/**
	 * Mismatched passwords and a wrong code must each raise their own toast and leave the stored
	 * password unchanged.
	 */
	@Test
	public void aWrongCodeOrPasswordsThatDifferAreRefused() {
		registerWorker(PHONE, PASSWORD);
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
				new Intent().putExtra("password_type", "loginpage")).setup().get();
		fillIn(reset, "newpass1", "newpass2");
		waitForToast("密码不一致！");
		type(reset, R.id.et_Code, "000000");
		click(reset, R.id.tv_my_alter);
		waitForToast("验证码错误！");
		assertEquals(PASSWORD, server.backend.workerByPhone(PHONE).optString("password"));
	}

	/**
	 * No worker is registered here, so login mode reports the phone as unregistered and wallet
	 * mode reports that no wallet password is set. After dropNetwork, the submit and send-code
	 * buttons must stay enabled and no dialog may stay open.
	 */
	@Test
	public void anUnregisteredPhoneOrADroppedConnectionReleasesTheScreen() throws Exception {
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
				new Intent().putExtra("password_type", "loginpage")).setup().get();
		fillIn(reset, "newpass1", "newpass1");
		waitForToast("还未注册，请先注册");
		assertFalse(dialogShowing());
		dropNetwork();
		click(reset, R.id.tv_my_alter);
		settle();
		assertFalse(dialogShowing());
		assertTrue(enabled(reset, R.id.tv_my_alter));
		click(reset, R.id.bt_sendcode);
		waitForToast("网络错误");
		assertTrue(enabled(reset, R.id.bt_sendcode));

		server.useAsProxy();
		// Clears the recorded toasts so the wallet-mode toast check cannot match one left from the
		// login-mode part.
		ShadowToast.reset();
		ResetPasswordActivity wallet = Robolectric.buildActivity(ResetPasswordActivity.class,
				new Intent().putExtra("password_type", "wallet")).setup().get();
		fillIn(wallet, "888888", "888888");
		waitForToast("还未设置钱包密码，请先设置");
		assertFalse(dialogShowing());
		dropNetwork();
		click(wallet, R.id.tv_my_alter);
		settle();
		assertFalse(dialogShowing());
	}

	/**
	 * A login password change leads to the home screen with info set to exit. That screen must
	 * start the login screen exactly once and skip the changed-elsewhere toast. The stored userId
	 * must be cleared and the backend must hold the new password.
	 */
	@Test
	public void changingTheLoginPasswordReturnsToTheLoginScreenOnce() {
		TotalActivity total = logIn();
		ResetPasswordActivity reset = (ResetPasswordActivity) open(passwordManage(total), R.id.rl_passwordmanage_login);
		fillIn(reset, "newpass1", "newpass1");
		TotalActivity exit = (TotalActivity) next(reset);
		assertEquals("exit", exit.getIntent().getStringExtra("info"));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
		settle();
		// getNextStartedActivity removes each intent it returns, so null here means settle started
		// no second login screen.
		assertNull(shadowOf(exit).getNextStartedActivity());
		assertFalse(ShadowToast.showedToast("你的密码已在别处修改，请重新登录"));
		assertEquals("", RuntimeEnvironment.getApplication()
				.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userId", ""));
		assertEquals("newpass1", server.backend.workerByPhone(PHONE).optString("password"));
	}

	/**
	 * The wallet password saved from password management must reach the backend. The wallet's own
	 * set-password row must open the same reset screen in wallet mode.
	 */
	@Test
	public void theWalletPasswordIsSetFromPasswordManagementAndTheWallet() {
		TotalActivity total = logIn();
		ResetPasswordActivity reset = (ResetPasswordActivity) open(passwordManage(total), R.id.rl_passwordmanage_wallet);
		assertEquals("修改钱包密码", text(reset.getWindow().getDecorView(), R.id.tv_main_actionbar));
		fillIn(reset, "888888", "888888");
		waitFor(reset::isFinishing);
		assertEquals("888888", server.backend.workerByPhone(PHONE).optString("wallet_pwd"));

		MyWallet wallet = (MyWallet) open(total, R.id.iv_total_wallet);
		click(wallet, R.id.rl_wallet_setpassword);
		Intent setPassword = shadowOf(wallet).getNextStartedActivity();
		assertEquals(ResetPasswordActivity.class.getName(), setPassword.getComponent().getClassName());
		assertEquals("wallet", setPassword.getStringExtra("password_type"));
	}

	/** Home → 我的 → 个人资料 → 密码管理. */
	private static PasswordManage passwordManage(TotalActivity total) {
		// Each open call is given the activity returned by the one inside it, walking three
		// screens deep.
		return (PasswordManage) open(open(open(total, R.id.iv_total_my), R.id.rl_myinfo_userinfo),
				R.id.rl_myinfodetial_password);
	}

	/** Asks for the SMS code and sets the new password twice. */
	private void fillIn(ResetPasswordActivity reset, String password, String again) {
		// The phone is always PHONE, so callers choose only the two password fields.
		type(reset, R.id.et_phNum, PHONE);
		click(reset, R.id.bt_sendcode);
		// The sent toast is awaited so the backend already holds the code when it is read on the
		// next line.
		waitForToast("验证码已发送，半小时有效");
		// The code is taken from the backend's record for PHONE, so the test never needs to know
		// its value.
		type(reset, R.id.et_Code, server.backend.codes.get(PHONE));
		type(reset, R.id.et_setpassword, password);
		type(reset, R.id.et_confirmPassword, again);
		click(reset, R.id.tv_my_alter);
	}
}
