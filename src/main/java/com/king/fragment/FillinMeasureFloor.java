/*
 * Collects a floor measurement form and posts it to the server for the customer id taken from the
 * host intent. onCreateView inflates one view and reuses it, initView binds the fields, and
 * initData wires the submit button. A click with all required fields filled and a working network
 * shows a blocking progress dialog and runs CommitTask. CommitTask posts in the background and
 * parses the reply on the UI thread; an error value of 0 returns result code 1004 and finishes the
 * activity.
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

/*
* 填写地板测量数据并提交
 */
@SuppressLint("NewApi")
public class FillinMeasureFloor extends Fragment {

	private EditText et_floor_act_areatrue;
	private EditText et_floor_losstrue;
	private EditText et_floor_fitment;
	private EditText et_floor_tjx_lentrue;
	private EditText et_floor_mkt_lentrue;
	private EditText et_floor_yjt_lentrue;
	private EditText et_floor_notetrue;
	private Button  bt_floor_ok ;
	private View view;
	private AlertDialog loaddlg;
    /**
     * Customer id from the host intent's "id" extra, sent as custom_id; it is null if the extra is
     * absent.
     */
    private String id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated only on the first call; later calls reuse the same view, so
		// entered text survives re-creation.
		if (view == null) {
			view = View.inflate(getActivity(), R.layout.fragment_fillinmeasure_floor,null);
			Timer timer = new Timer();
			timer.cancel();
		}
		// A reused view may still be attached to its old parent; detaching it avoids the exception
		// thrown when a view that already has a parent is added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		// initView must run first because initData attaches the listener to the button that
		// initView looks up.
		initView();
		initData();
		return view;
	}

	 public void initView(){
		 id = getActivity().getIntent().getStringExtra("id");
		 Log.i("id", id);
		et_floor_act_areatrue = (EditText)view.findViewById(R.id.et_floor_act_areatrue);  
		et_floor_losstrue =(EditText)view.findViewById(R.id.et_floor_losstrue); 
		et_floor_fitment =(EditText)view.findViewById(R.id.et_floor_fitment); 
		et_floor_tjx_lentrue = (EditText)view.findViewById(R.id.et_floor_tjx_lentrue);
		et_floor_mkt_lentrue =(EditText)view.findViewById(R.id.et_floor_mkt_lentrue); 
		et_floor_yjt_lentrue =(EditText)view.findViewById(R.id.et_floor_yjt_lentrue); 
		et_floor_notetrue =(EditText)view.findViewById(R.id.et_floor_notetrue); 
		bt_floor_ok=(Button)view.findViewById(R.id.bt_floor_ok);
		 
	 }
	 
	 public void initData(){
		 
		bt_floor_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // Five fields are required after trimming, so whitespace-only input counts as
			    // empty; the yjt length and the note may be left blank.
			    if(!et_floor_act_areatrue.getText().toString().trim().equals("")&& !et_floor_losstrue.getText().toString().trim().equals("")
			    		&& !et_floor_fitment.getText().toString().trim().equals("") && !et_floor_tjx_lentrue.getText().toString().trim().equals("")
			    		&& !et_floor_mkt_lentrue.getText().toString().trim().equals("")){
			    	
			    	if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						Toast.makeText(getActivity(), "网络故障，请先检查网络连接",Toast.LENGTH_SHORT).show();
					} else {
						// The dialog is shown before the task starts because onPostExecute cancels
						// it.
						showLoadAlertDialog();
						new CommitTask().execute();
					}
			    }else{
			    	Toast.makeText(getActivity(), "请完善资料", Toast.LENGTH_SHORT).show();
			    }
				
			}

		});
		 
	 }
	 
	 private void showLoadAlertDialog() {
			loaddlg = new AlertDialog.Builder(getActivity()).create();
			loaddlg.setCanceledOnTouchOutside(false);
			loaddlg.show();// 必须在window.setContentView之前调用
			Window window = loaddlg.getWindow();
			window.setContentView(R.layout.progressbar);
			TextView tv_progress = (TextView) window.findViewById(R.id.tv_progress);
			tv_progress.setText("提交中...");
		}

	 private class CommitTask extends AsyncTask<Void, Void, String> {
			@Override
			protected String doInBackground(Void... params) {
				// Keys and values are paired by position, so both arrays must keep the same order
				// and a length of eight; buy_area takes the fitment field, and the values are sent
				// untrimmed.
				String result = NetworkUtils.postInfo("app_user.php", true,
						"app_measure_single", new String[] { "custom_id","act_area" , "loss" ,
								"buy_area" , "tjx_len" , "mkt_len" , "yjt_len" , "note"},new String[] { id,et_floor_act_areatrue.getText().toString(),
								et_floor_losstrue.getText().toString(),et_floor_fitment.getText().toString(),
								et_floor_tjx_lentrue.getText().toString(),et_floor_mkt_lentrue.getText().toString(),
								et_floor_yjt_lentrue.getText().toString(),et_floor_notetrue.getText().toString() });
				
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// The dialog is cancelled first so it closes even when the result is null or
				// cannot be parsed.
				loaddlg.cancel();
				if (result == null) {
					return;
				}
				Log.i("resultsss", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing error key throws JSONException, which is handled below by printing
					// the stack trace only.
					String type = jsonObject.getString("error");
					if (type.equals("0")) {
						Intent intent=new Intent();
						getActivity().setResult(1004, intent);
						getActivity().finish();
						
						Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(),"提交验收单失败,请重新上传", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
	 }
	 
}
