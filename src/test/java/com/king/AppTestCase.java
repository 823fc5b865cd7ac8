package com.king;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.king.activity.LoginActivity;
import com.king.activity.TotalActivity;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.R;
import com.king.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in for each test and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Registered again before every log in, so each test starts from a known account.
	 */
	protected static final String PHONE = "13912345678";
	protected static final String PASSWORD = "secret1";
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, so tests cannot clash over it.
		server = BackendServer.start(0, "stubs/server/data.json").useAsProxy();
		// Mounted storage lets DownLoadManager write its file instead of returning null.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Lets the app's requests still under way finish against this test's stand-in first. */
	@After
	public void stopServer() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Repeats because a finished task can post main-looper work that queues another task;
		// stops only when none is active after idling.
		do {
			waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.getActiveCount() > 0);
		server.stop();
	}

	/** Cuts the app off from the stand-in, as a dropped connection would: its requests fail until server.useAsProxy(). */
	protected static void dropNetwork() throws IOException {
		// Binds a free loopback port and closes it at once, so the proxy port points at nothing
		// and connections are refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** Whether the latest dialog, such as the loading one, is still up. */
	protected static boolean dialogShowing() {
		// Null when no dialog has been shown yet.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	/** Registers a worker through the stand-in, as the registration screen does. */
	protected void registerWorker(String phone, String password) {
		// Runs synchronously on the test thread, so the account exists before the login screen
		// starts.
		NetworkUtils.postInfo("app_e_user.php", true, "mobile_work_reg",
				new String[] {"username", "password", "telphone", "service_province", "service_city",
						"service_area", "work_type", "my_type", "type_of_work"},
				new String[] {"陈师傅", password, phone, "北京", "北京", "海淀区#朝阳区", "1,3", "test", "1,2,3"});
	}

	/** Logs in from the app's start and returns the home screen. */
	protected TotalActivity logIn() {
		registerWorker(PHONE, PASSWORD);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.edit_user_name, PHONE);
		type(login, R.id.edit_user_pwd, PASSWORD);
		click(login, R.id.bt_login_login);
		TotalActivity total = (TotalActivity) next(login);
		// The home screen counts as loaded once the task count text is filled in.
		waitFor(() -> !((TextView) total.findViewById(R.id.tv_total_tasknum)).getText().toString().isEmpty());
		return total;
	}

	/** Runs the main looper until the condition holds, while the app's background work goes on. */
	protected static void waitFor(BooleanSupplier condition) {
		// 15 s limit; each pass idles the main looper, then sleeps 20 ms so background threads can
		// progress.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the app's background work and the main looper run for a second. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 1000;
		// Unlike a plain sleep, the looper keeps running, so posted results are delivered.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Waits for the activity to start another one and starts it, as far as Android would. */
	protected static Activity next(Activity from) {
		// peek waits without consuming; getNextStartedActivity then removes the intent from the
		// queue.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
			// A screen that finishes in onCreate, such as a forwarding one, is taken no further,
			// matching Android.
			if (!controller.get().isFinishing()) {
				controller.start().postCreate(null).resume().visible();
			}
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for a toast with that text. */
	protected static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Taps a row or tile and returns the screen it opens. */
	protected static Activity open(Activity from, int row) {
		click(from, row);
		return next(from);
	}

	/** Drags the pull-to-refresh view down far enough to refresh it, as a finger would. */
	protected static void pullDown(View list) {
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// Moves from y=50 to 450 in 10-pixel steps; event time grows with y, ending 500 ms after
		// the touch began.
		for (int y = 60; y <= 450; y += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, 100, 450, 0));
	}

	protected static boolean enabled(Activity activity, int id) {
		return activity.findViewById(id).isEnabled();
	}

	protected static String text(Activity activity, int id) {
		// Searches the whole window, so views outside the content area, such as the action bar,
		// are found too.
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
