/*
 * Attaches a watcher that caps an EditText's numeric value. setRegion allows decimals up to max;
 * setRegionMoney forces digits only and a cap of at least 0.
 */
package com.king.helper;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 输入框金额范围限制
 */
public class EditTextHelper {

	/** 限制输入的价格不超过max */
	public static void setRegion(Context context, EditText et, int max) {
		et.addTextChangedListener(new RegionWatcher(context, et, max, false));
	}

	/** 限制输入的金额为不超过max（不足0时为0）的整数 */
	public static void setRegionMoney(Context context, EditText et, int max) {
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		et.addTextChangedListener(new RegionWatcher(context, et, Math.max(max, 0), true));
	}

	private static class RegionWatcher implements TextWatcher {
		private Context context;
		private EditText et;
		private int max;
		private boolean integerOnly;

		RegionWatcher(Context context, EditText et, int max, boolean integerOnly) {
			this.context = context;
			this.et = et;
			this.max = max;
			this.integerOnly = integerOnly;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			// Integer mode strips non-digits, so "12a3" becomes "123". setText re-enters this
			// method, and the cleaned text then gets the range check.
			if (integerOnly && !text.matches("\\d*")) {
				et.setText(text.replaceAll("\\D", ""));
			} else if (text.matches("\\d+(\\.\\d*)?") && Double.parseDouble(text) > max) {
				et.setText(String.valueOf(max));
				Toast.makeText(context, "最多只能输入" + max, Toast.LENGTH_SHORT).show();
			} else {
				return;
			}
			// setText resets the selection, so the cursor is moved back to the end.
			et.setSelection(et.getText().length());
		}
	}
}
