package com.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
	public void registeredWorkerReachesTheHomeScreen() {
		TotalActivity total = logIn();
		SharedPreferences userInfo = RuntimeEnvironment.getApplication()
				.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		assertEquals(PHONE, userInfo.getString("telphone", ""));
		assertTrue(!userInfo.getString("userId", "").isEmpty());
		assertEquals("(0)", text(total.getWindow().getDecorView(), R.id.tv_total_tasknum));
	}
}
