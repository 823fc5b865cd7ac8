package com.king;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.king.activity.MyAllIndentDetial;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the orders' tests: the worker's own orders, their detail screen, list rows and dialogs. */
public abstract class OrderTestCase extends AppTestCase {

	protected JSONObject order(String id) {
		return server.backend.orders.get(id);
	}

	/**
	 * Arguments alternate key and value; halving the count drops a trailing key that has no value,
	 * e.g. ("order_id", "7", "telphone") sends only order_id.
	 */
	protected static String post(String php, String step, String... keysAndValues) {
		String[] keys = new String[keysAndValues.length / 2];
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keysAndValues[2 * i];
			values[i] = keysAndValues[2 * i + 1];
		}
		return NetworkUtils.postInfo(php, true, step, keys, values);
	}

	/** The logged-in worker takes the order ("4"), books it ("5") or also finishes it ("end"). */
	protected void hold(String id, String state) {
		// Orders dispatched to a worker are taken through a different step.
		String step = order(id).optString("dispatch_to").isEmpty() ? "grab_button" : "grab_button_t";
		post("app_e_install.php", step, "order_id", id, "telphone", PHONE, "work_id",
				server.backend.workerByPhone(PHONE).optString("id"));
		// "4" only takes the order, "5" also books it, and "end" books it and then finishes it.
		if (!state.equals("4")) {
			post("app_e_install.php", "yuyue_button_one", "order_id", id, "an_time", "2016-3-5,9点-10点");
		}
		if (state.equals("end")) {
			post("app_e_install.php", "order_end", "order_id", id);
		}
	}

	/** Opens the order's detail as my tasks does and waits for it to show. */
	protected MyAllIndentDetial detail(String id, String status) {
		Intent intent = new Intent().putExtra("id", id).putExtra("status", status)
				.putExtra("city", "北京").putExtra("address", "北京北京海淀区中关村大街1号");
		// Built with the extras my tasks passes; the wait ends once the client's name is shown.
		MyAllIndentDetial detail = Robolectric.buildActivity(MyAllIndentDetial.class, intent).setup().get();
		waitFor(() -> !text(detail.getWindow().getDecorView(), R.id.tv_myallindentdetial_clientname).isEmpty());
		return detail;
	}

	/** The row the list would show at that position. */
	protected static View row(ListView list, int position) {
		// The adapter counts header rows first, so position 0 is the first data row.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	protected static int rows(ListView list) {
		// Data rows only, without headers or footers.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static View inDialog(int id) {
		return ShadowDialog.getLatestDialog().getWindow().findViewById(id);
	}
}
