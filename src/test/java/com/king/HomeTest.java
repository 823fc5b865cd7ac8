/*
 * Checks the home screen a logged-in worker reaches. It covers the three order counts in
 * parentheses and where each tile leads, along with its frag extra. A pull-to-refresh must reload
 * the counts after the backend changes, and a pull with the network dropped must leave them as
 * they were. Reopening the home screen runs an automatic login. When the password has changed or
 * the worker has been deleted, that login sends the worker back to the login screen with the saved
 * userId cleared.
 */
package com.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.king.activity.MyInfoActivity;
import com.king.activity.MyWallet;
import com.king.activity.NoticeActivity;
import com.king.activity.OperationGuide;
import com.king.activity.TotalActivity;
import com.king.heyehomework.MainActivity;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

public class HomeTest extends AppTestCase {

	@Test
	public void tilesShowTheCountsAndOpenTheirScreens() {
		TotalActivity total = logIn();
		View screen = total.getWindow().getDecorView();
		// These counts come from the backend's orders as logIn leaves them;
		// pullingDownReloadsTheCounts takes one grabbable order away so the first count drops from
		// (6) to (5).
		assertEquals("(6)", text(screen, R.id.tv_total_arabsinglenum));
		assertEquals("(2)", text(screen, R.id.tv_total_sendsinglenum));
		assertEquals("(0)", text(screen, R.id.tv_total_tasknum));
		// The news tile becomes selected asynchronously, so it is waited for rather than asserted
		// at once.
		waitFor(() -> total.findViewById(R.id.iv_total_news).isSelected());

		// The three order tiles all open MainActivity and differ only by the frag extra; the other
		// tiles pass no frag, so null is expected for them.
		assertOpens(total, R.id.iv_total_arabsingle, MainActivity.class, "抢单");
		assertOpens(total, R.id.iv_total_sendsingle, MainActivity.class, "派发单");
		assertOpens(total, R.id.iv_total_task, MainActivity.class, "我的任务");
		assertOpens(total, R.id.iv_total_wallet, MyWallet.class, null);
		assertOpens(total, R.id.iv_total_my, MyInfoActivity.class, null);
		assertOpens(total, R.id.iv_total_guide, OperationGuide.class, null);
		assertOpens(total, R.id.iv_total_news, NoticeActivity.class, null);
	}

	@Test
	public void pullingDownReloadsTheCounts() throws JSONException {
		TotalActivity total = logIn();
		// Giving order 1001 status 4 and another worker's id removes it from the grabbable count,
		// so after the pull 6 becomes 5.
		server.backend.orders.get("1001").put("status", "4").put("work_id", "someone else");
		pullDown(total.findViewById(R.id.sv_total));
		waitFor(() -> text(total.getWindow().getDecorView(), R.id.tv_total_arabsinglenum).equals("(5)"));
	}

	@Test
	public void aDroppedConnectionLeavesTheHomeScreenAsItWas() throws IOException {
		TotalActivity total = logIn();
		dropNetwork();
		pullDown(total.findViewById(R.id.sv_total));
		// Waiting for refreshing to stop makes sure the failed reload has run its course before
		// the count is checked.
		waitFor(() -> !((PullToRefreshScrollView) total.findViewById(R.id.sv_total)).isRefreshing());
		assertEquals("(6)", text(total, R.id.tv_total_arabsinglenum));

		// A new home screen opened with no connection must stay open, unlike the cases below where
		// the automatic login is refused.
		TotalActivity again = Robolectric.setupActivity(TotalActivity.class);
		settle();
		assertFalse(again.isFinishing());
	}

	@Test
	public void theAutomaticLoginAnswersPasswordChangedOrUserDeleted() throws JSONException {
		logIn();
		// Changing the stored password makes the next automatic login, which still uses the saved
		// password, get refused with the password-changed toast.
		server.backend.workerByPhone(PHONE).put("password", "changed1");
		TotalActivity again = Robolectric.setupActivity(TotalActivity.class);
		waitForToast("你的密码已在别处修改，请重新登录");
		assertBackToLogin(again);

		// Restoring the password and logging in again brings back a saved session before the
		// deletion case is tried.
		server.backend.workerByPhone(PHONE).put("password", PASSWORD);
		logIn();
		// Removing every worker whose telphone matches makes the automatic login report the user
		// as deleted.
		server.backend.workers.values().removeIf(worker -> worker.optString("telphone").equals(PHONE));
		TotalActivity deleted = Robolectric.setupActivity(TotalActivity.class);
		waitForToast("用户已被删除");
		assertBackToLogin(deleted);
	}

	/**
	 * A refused automatic login must finish the home screen, empty the saved userId and start
	 * LoginActivity, compared by class name.
	 */
	private static void assertBackToLogin(TotalActivity total) {
		waitFor(total::isFinishing);
		assertEquals("", RuntimeEnvironment.getApplication()
				.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userId", ""));
		assertEquals("com.king.activity.LoginActivity",
				shadowOf(total).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Each call takes the next started intent off the queue, so tiles must be clicked and checked
	 * one at a time.
	 */
	private static void assertOpens(Activity from, int tile, Class<?> screen, String frag) {
		click(from, tile);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(frag, intent.getStringExtra("frag"));
	}
}
