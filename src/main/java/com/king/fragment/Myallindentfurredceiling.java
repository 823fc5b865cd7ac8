package com.king.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.helper.NetworkUtils;
import com.king.heyehomework.R;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Myallindentfurredceiling extends Fragment {
	private String id;
	private TextView tv_myallfurredceiling_act_area, tv_myallfurredceiling_buy_areatrue,
			tv_myallfurredceiling_buy_numtrue, tv_myallfurredceiling_dd_lentrue,
			tv_myallfurredceiling_sbt_lentrue, tv_myallfurredceiling_notetrue;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = View
					.inflate(getActivity(), R.layout.fragment_myallindent_furredceiling, null);
			Timer timer = new Timer();
			timer.cancel();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		id = getArguments().getString("id");
		new CommitTask().execute();
		initView();
		return view;
	}

	public void initView() {
		tv_myallfurredceiling_act_area = (TextView) view.findViewById(R.id.tv_myallfurredceiling_act_area);
		tv_myallfurredceiling_buy_areatrue = (TextView) view.findViewById(R.id.tv_myallfurredceiling_buy_areatrue);
		tv_myallfurredceiling_buy_numtrue = (TextView) view.findViewById(R.id.tv_myallfurredceiling_buy_numtrue);
		tv_myallfurredceiling_dd_lentrue = (TextView) view.findViewById(R.id.tv_myallfurredceiling_dd_lentrue);
		tv_myallfurredceiling_sbt_lentrue = (TextView) view.findViewById(R.id.tv_myallfurredceiling_sbt_lentrue);
		tv_myallfurredceiling_notetrue = (TextView) view.findViewById(R.id.tv_myallfurredceiling_notetrue);
	}

	private class CommitTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = NetworkUtils.postInfo("app_e_end.php", true,
					"return_acceptance", new String[] { "order_id" },
					new String[] { id });
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				return;
			}
			Log.i("resultsss", result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("total");
				tv_myallfurredceiling_act_area.setText(jsonArray.getJSONObject(0).getString("act_area"));
				tv_myallfurredceiling_buy_areatrue.setText(jsonArray.getJSONObject(0).getString("buy_area"));
				tv_myallfurredceiling_buy_numtrue.setText(jsonArray.getJSONObject(0).getString("buy_num"));
				tv_myallfurredceiling_dd_lentrue.setText(jsonArray.getJSONObject(0).getString("dd_len"));
				tv_myallfurredceiling_sbt_lentrue.setText(jsonArray.getJSONObject(0).getString("sbt_len"));
				tv_myallfurredceiling_notetrue.setText(jsonArray.getJSONObject(0).getString("note"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
