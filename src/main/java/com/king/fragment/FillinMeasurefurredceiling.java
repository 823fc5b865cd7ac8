/*
 * Collects furred-ceiling measurements for the customer whose id comes from the host activity's
 * intent and posts them in one request to the server's app_measure_single action. The OK button
 * validates the required fields and checks the network, then shows a progress dialog and starts
 * CommitTask. On a success response the host activity receives result code 1004 and is finished.
 * The view is inflated once and reused across onCreateView calls.
 */
package com.king.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.king.helper.NetworkUtils;
import com.king.heyehomework.R;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FillinMeasurefurredceiling extends Fragment {
	private String id;
	private EditText et_furredceiling_act_area, et_furredceiling_buy_areatrue,
			et_furredceiling_buy_numtrue, et_furredceiling_dd_lentrue,
			et_furredceiling_sbt_lentrue,et_furredceiling_notetrue;
	private Button bt_furredceiling_ok;
	private AlertDialog loaddlg;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated only once per fragment instance, so entered values survive the view being
		// recreated.
		if (view == null) {
			view = View.inflate(getActivity(),
					R.layout.fragment_fillinmeasure_furredceiling, null);
			Timer timer = new Timer();
			timer.cancel();
		}
		// A reused view may still belong to its previous container; it is detached first because a
		// view with a parent cannot be added elsewhere.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		initView();
		initData();
		return view;
	}

	public void initView() {
		id = getActivity().getIntent().getStringExtra("id");
		Log.i("id", id);
		et_furredceiling_act_area = (EditText) view
				.findViewById(R.id.et_furredceiling_act_area);
		et_furredceiling_buy_areatrue = (EditText) view
				.findViewById(R.id.et_furredceiling_buy_areatrue);
		et_furredceiling_buy_numtrue = (EditText) view
				.findViewById(R.id.et_furredceiling_buy_numtrue);
		et_furredceiling_dd_lentrue = (EditText) view
				.findViewById(R.id.et_furredceiling_dd_lentrue);
		et_furredceiling_sbt_lentrue = (EditText) view
				.findViewById(R.id.et_furredceiling_sbt_lentrue);
		et_furredceiling_notetrue = (EditText) view
				.findViewById(R.id.et_furredceiling_notetrue);
		bt_furredceiling_ok = (Button) view
				.findViewById(R.id.bt_furredceiling_ok);
	}

	public void initData() {
		bt_furredceiling_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only act_area, buy_area and dd_len are required; buy_area and dd_len are trimmed
				// before the check, while buy_num, sbt_len and note may be empty.
				if (!et_furredceiling_act_area.getText().toString().equals("")
						&& !et_furredceiling_buy_areatrue.getText().toString()
								.trim().equals("")
						&& !et_furredceiling_dd_lentrue.getText().toString()
								.trim().equals("")) {
					if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						Toast.makeText(getActivity(), "网络故障，请先检查网络连接",
								Toast.LENGTH_SHORT).show();
					} else {
						showLoadAlertDialog();
						new CommitTask().execute();
					}
				} else {
					Toast.makeText(getActivity(), "请完善资料",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void showLoadAlertDialog() {
		loaddlg = new AlertDialog.Builder(getActivity()).create();
		loaddlg.setCanceledOnTouchOutside(false);
		loaddlg.show();

		Window window = loaddlg.getWindow();
		// The layout is replaced after show() because the AlertDialog installs its own content
		// when first shown.
		window.setContentView(R.layout.progressbar);
		TextView tv_progress = (TextView) window.findViewById(R.id.tv_progress);
		tv_progress.setText("提交中...");
	}
	
	private class CommitTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Seven keys and seven values are paired by position; id goes out as custom_id, and
			// the optional fields are sent even when empty.
			String str =  NetworkUtils.postInfo("app_user.php", true,
    				"app_measure_single", new String[]{"custom_id","act_area",
    				"buy_area","buy_num","dd_len","sbt_len","note"},
    				new String[]{id,et_furredceiling_act_area.getText().toString(),
    				et_furredceiling_buy_areatrue.getText().toString(),
    				et_furredceiling_buy_numtrue.getText().toString(),
    				et_furredceiling_dd_lentrue.getText().toString(),
    				et_furredceiling_sbt_lentrue.getText().toString(),
    				et_furredceiling_notetrue.getText().toString()});
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null response is treated as a failed request: the dialog closes and the failure
			// toast is shown.
			if(result==null){
				loaddlg.cancel();
				Toast.makeText(getActivity(), "提交验收单失败,请重新上传",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Log.i("resultsss", result);
			if(result!=null){
				loaddlg.cancel();
			}
			 try {
				// Success is error equal to "0"; any other value shows the failure toast, and a
				// JSONException is only printed, leaving no message after the dialog closes.
				if (new JSONObject(result).getString("error")
				                				.equals("0")) {
						// Result code 1004 with an empty intent reports the submission to the host
						// activity before it is finished.
						Intent intent = new Intent();
						getActivity().setResult(1004, intent);
						getActivity().finish();
						Toast.makeText(getActivity(), "提交成功",
								Toast.LENGTH_SHORT).show();
					
				} else {
					Toast.makeText(getActivity(), "提交验收单失败,请重新上传",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
}
