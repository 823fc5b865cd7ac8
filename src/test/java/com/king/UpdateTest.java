/*
 * Checks the upgrade prompt that LoginActivity shows on start. Against the backend's default
 * latest version, it offers an upgrade, downloads the APK behind a ProgressDialog and starts the
 * installer with the downloaded file. With latest_version set to 2.4, no dialog appears.
 */
package com.king;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.king.activity.LoginActivity;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class UpdateTest extends AppTestCase {

	@Test
	public void anOlderAppDownloadsTheNewApkAndHandsItToTheInstaller() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2.5版：修复已知问题，提升稳定性", shadowOf(upgrade).getMessage());
		// Accepting the upgrade posts further work, so the main looper is idled before the next
		// dialog is looked at.
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog notWifi = ShadowAlertDialog.getLatestAlertDialog();
		// A second confirmation may or may not follow; it is accepted only when the latest dialog
		// is no longer the upgrade one.
		if (notWifi != upgrade) {
			notWifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(ProgressDialog.class, ShadowAlertDialog.getLatestAlertDialog().getClass());
		// The installer intent is started only after the download finishes, so it is polled for.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent install = shadowOf(login).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the intent points to must hold exactly the bytes the server served for the APK.
		assertArrayEquals(server.backend.file("app/heyehomework.apk"),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void anUpToDateAppIsNotAskedToUpgrade() throws JSONException {
		// The version is set before the activity starts, because the check runs on start.
		server.backend.data.put("latest_version", "2.4");
		Robolectric.setupActivity(LoginActivity.class);
		// settle lets the check finish, so a missing dialog means it was not shown, not that it is
		// still on its way.
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
