/*
 * Collects curtain measurements for one customer room at a time and posts them to the server's
 * app_measure_single action, using the customer id taken from the host activity's intent. Two
 * buttons share one submit path. The OK button sets run to empty and, on success, finishes the
 * host activity with result code 1004. The add-room button sets run to "1", asks for confirmation,
 * and on success appends the entered room to the list above the form and clears the inputs. run
 * must be set before showLoadAlertDialog and CommitTask run, since both read it to choose their
 * behavior.
 */
package com.king.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.adapter.AdapterFillinCurtain;
import com.king.bean.FillinCurtainBean;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FillinMeasurecurtain extends Fragment {
	/**
	 * id is the customer id sent as custom_id; run is "" for a final submit and "1" for add-room,
	 * and each button's click handler sets it before anything reads it.
	 */
	private String id,run;
	private ListView lv_fillin_curtain;
	private EditText et_curtain_room,et_curtain_width1,et_curtain_height1,
	et_curtain_deep,et_curtain_d_deep,et_curtain_a_type,et_curtain_notetrue;
	private Button bt_curtain_ok,bt_curtain_addroom;
	private AlertDialog loaddlg;
	private View view;
	/**
	 * Rooms the server has already accepted in add-room mode; the adapter reads this same list, so
	 * a room is added here first and then notifyDataSetChanged is called.
	 */
	private List<FillinCurtainBean> totalList = new ArrayList<FillinCurtainBean>();
    private FillinCurtainBean fillinCurtainBean = null;
	private AdapterFillinCurtain adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in a field and inflated only once per fragment instance, so entered
		// text and the room list survive the view being recreated.
		if (view == null) {
			view = View.inflate(getActivity(),
					R.layout.fragment_fillinmeasure_curtain, null);
			Timer timer = new Timer();
			timer.cancel();
		}
		// A reused view may still be attached to its previous container, and a view with a parent
		// cannot be added to another, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		// Both run on every call, rebinding widgets and listeners to the cached view; the adapter
		// is rebuilt over the same totalList, so earlier rooms stay listed.
		initView();
		initData();
		return view;
	}
	
	public void initView() {
		id = getActivity().getIntent().getStringExtra("id");
		Log.i("id", id);
		lv_fillin_curtain=(ListView) view.findViewById(R.id.lv_fillin_curtain);
		et_curtain_room=(EditText) view.findViewById(R.id.et_curtain_room);
		et_curtain_width1=(EditText) view.findViewById(R.id.et_curtain_width1);
		et_curtain_height1=(EditText) view.findViewById(R.id.et_curtain_height1);
		et_curtain_deep=(EditText) view.findViewById(R.id.et_curtain_deep);
		et_curtain_d_deep=(EditText) view.findViewById(R.id.et_curtain_d_deep);
		et_curtain_a_type=(EditText) view.findViewById(R.id.et_curtain_a_type);
		et_curtain_notetrue=(EditText) view.findViewById(R.id.et_curtain_notetrue);
		bt_curtain_ok=(Button) view.findViewById(R.id.bt_curtain_ok);
		bt_curtain_addroom=(Button) view.findViewById(R.id.bt_curtain_addroom);
		adapter = new AdapterFillinCurtain(totalList, getActivity());
		lv_fillin_curtain.setAdapter(adapter);
	}
	
	public void initData() {
		bt_curtain_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				run="";
				// Room, width, height, deep, d_deep and a_type must be non-blank after trimming;
				// the note field is optional.
				if (!et_curtain_room.getText().toString().trim().equals("")
						&& !et_curtain_width1.getText().toString().trim()
								.equals("")
						&& !et_curtain_height1.getText().toString().trim()
								.equals("")
						&& !et_curtain_deep.getText().toString().trim().equals("")
						&& !et_curtain_d_deep.getText().toString().trim().equals("")
						&& !et_curtain_a_type.getText().toString().trim().equals("")) {
					// The network is checked before any dialog or task is created, so an offline
					// tap only shows a toast.
					if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						Toast.makeText(getActivity(), "网络故障，请先检查网络连接",
								Toast.LENGTH_SHORT).show();
					} else {
						showLoadAlertDialog();
						new CommitTask().execute();
					}
				} else {
					Toast.makeText(getActivity(), "请先填写表单再提交",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		bt_curtain_addroom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				run="1";
				if (!et_curtain_room.getText().toString().trim().equals("")
						&& !et_curtain_width1.getText().toString().trim()
								.equals("")
						&& !et_curtain_height1.getText().toString().trim()
								.equals("")
						&& !et_curtain_deep.getText().toString().trim().equals("")
						&& !et_curtain_d_deep.getText().toString().trim().equals("")
						&& !et_curtain_a_type.getText().toString().trim().equals("")) {
					if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						Toast.makeText(getActivity(), "网络故障，请先检查网络连接",
								Toast.LENGTH_SHORT).show();
					} else {
						// Add-room asks for confirmation first; only the positive button starts
						// the upload, and the negative button just dismisses the prompt.
						new AlertDialog.Builder(getActivity())
						.setTitle("提示")
						.setMessage("添加房间后就不能修改了，你确认是否提交？")
						.setPositiveButton("确认",new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								showLoadAlertDialog();
								new CommitTask().execute();
							}
						})
						.setNegativeButton("取消",null).show();
					}
				} else {
					Toast.makeText(getActivity(), "请完善资料",
							Toast.LENGTH_SHORT).show();
				}
			
			}
		});
		
	}
	
	/**
	 * Shows a modal progress dialog whose label depends on run, so run must already be set when
	 * this is called.
	 */
	private void showLoadAlertDialog() {
		loaddlg = new AlertDialog.Builder(getActivity()).create();
		loaddlg.setCanceledOnTouchOutside(false);
		loaddlg.show();

		Window window = loaddlg.getWindow();
		// The custom layout is set after show() because the AlertDialog builds its own content
		// when first shown, which would replace an earlier setContentView.
		window.setContentView(R.layout.progressbar);
		TextView tv_progress = (TextView) window.findViewById(R.id.tv_progress);
		if(run.equals("")){
			tv_progress.setText("提交中...");
		}else{
			tv_progress.setText("提交上一个房间中...");
		}
	}
	
	/**
	 * Sizes the ListView to the sum of its rows plus dividers, so every row shows inside the form
	 * without its own scrolling. Each row is built through the adapter and measured unconstrained.
	 * For example, three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px. It is
	 * called only after a room is appended, so the count is at least one.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	private class CommitTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Keys and values are paired by position, so both arrays must keep the same order and
			// length (eight each); the note is sent even when blank.
			String str =  NetworkUtils.postInfo("app_user.php", true,
    				"app_measure_single", new String[]{"custom_id","room",
    				"width","height","deep","d_deep","a_type","note"}, new String[]{
    				id,et_curtain_room.getText().toString(),et_curtain_width1.getText().toString(),
    				et_curtain_height1.getText().toString(),et_curtain_deep.getText().toString(),
    				et_curtain_d_deep.getText().toString(),et_curtain_a_type.getText().toString(),
    				et_curtain_notetrue.getText().toString()
    				});
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null response counts as a failed request: the progress dialog closes and a failure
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
				// The server signals success with error equal to "0"; any other value shows the
				// failure toast. A JSONException, including a missing error key, is only printed,
				// so once the dialog has closed the user sees no message.
				if (new JSONObject(result).getString("error")
				                				.equals("0")) {
					if(run.equals("")){
						// Final submit: result code 1004 with an empty intent tells the host
						// activity the form was sent, and then the activity is finished.
						Intent intent = new Intent();
						getActivity().setResult(1004, intent);
						getActivity().finish();
						Toast.makeText(getActivity(), "提交成功",
								Toast.LENGTH_SHORT).show();
					}else{
						// Add-room: the values still in the inputs are copied into a new bean and
						// appended, then the list is resized and the inputs are cleared for the
						// next room.
						List<FillinCurtainBean> list = new ArrayList<FillinCurtainBean>();
						fillinCurtainBean = new FillinCurtainBean();
					    fillinCurtainBean.setRoom(et_curtain_room.getText().toString());
					    fillinCurtainBean.setWidth1(et_curtain_width1.getText().toString());
					    fillinCurtainBean.setHeight1(et_curtain_height1.getText().toString());
					    fillinCurtainBean.setDeep(et_curtain_deep.getText().toString());
					    fillinCurtainBean.setD_deep(et_curtain_d_deep.getText().toString());
					    fillinCurtainBean.setA_type(et_curtain_a_type.getText().toString());
					    fillinCurtainBean.setNote(et_curtain_notetrue.getText().toString());
					    list.add(fillinCurtainBean);
					    totalList.addAll(list);
	                    adapter.notifyDataSetChanged();
	                    setListViewHeightBasedOnChildren(lv_fillin_curtain);
						Toast.makeText(getActivity(), "添加成功",
								Toast.LENGTH_SHORT).show();
						et_curtain_room.setText("");
						et_curtain_width1.setText("");
						et_curtain_height1.setText("");
						et_curtain_deep.setText("");
						et_curtain_d_deep.setText("");
						et_curtain_a_type.setText("");
						et_curtain_notetrue.setText("");
					}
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
