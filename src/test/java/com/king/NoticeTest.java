package com.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.king.activity.LoginActivity;
import com.king.activity.NoticeActivity;
import com.king.activity.NoticeDetialActivity;
import com.king.activity.TotalActivity;
import com.king.heyehomework.MyReceiver;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class NoticeTest extends AppTestCase {

	@Test
	public void noticesAreListedAndReadAndTheMarkFollowsThem() throws JSONException {
		TotalActivity total = logIn();
		waitFor(() -> total.findViewById(R.id.iv_total_news).isSelected());
		click(total, R.id.iv_total_news);
		// Clicking the news tile clears the mark at once.
		assertFalse(total.findViewById(R.id.iv_total_news).isSelected());
		NoticeActivity notices = (NoticeActivity) next(total);
		ListView list = (ListView) notices.findViewById(R.id.lv_notice);
		// The backend starts with three notices.
		waitFor(() -> list.getAdapter().getCount() == 3);
		// tvSee on the first row opens that notice's detail.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tvSee).performClick();
		NoticeDetialActivity detail = (NoticeDetialActivity) next(notices);
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_title_notice_detail).equals("钱包说明"));
		assertEquals("2016-03-01 09:00:00", text(detail.getWindow().getDecorView(), R.id.tv_time_notice_detail));

		// Once every notice has been read, a fresh home screen shows no mark.
		TotalActivity seen = Robolectric.setupActivity(TotalActivity.class);
		settle();
		assertFalse(seen.findViewById(R.id.iv_total_news).isSelected());
		// A newer unread notice on the server must bring the mark back on the next home screen.
		server.backend.data.getJSONArray("notices").put(new JSONObject().put("id", "16").put("message_type", "11")
				.put("message_title", "新通知").put("message_des", "").put("message_content", "")
				.put("message_time", "2016-03-12 08:00:00").put("message_images", ""));
		TotalActivity unread = Robolectric.setupActivity(TotalActivity.class);
		waitFor(() -> unread.findViewById(R.id.iv_total_news).isSelected());
	}

	@Test
	public void anOpenedNotificationLeadsALoggedInWorkerToTheNotices() {
		logIn();
		// A plain message must start nothing; the next started activity has to be the one the
		// opened notification starts.
		new MyReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hello"));
		new MyReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		Intent opened = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("jpush", opened.getStringExtra("jpush"));
		// The start comes from a receiver, outside any activity, so the intent must carry
		// NEW_TASK.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Login carries the "jpush" extra on to the home screen, which then opens the notices.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
		TotalActivity total = (TotalActivity) next(login);
		assertEquals(NoticeActivity.class, next(total).getClass());
	}
}
