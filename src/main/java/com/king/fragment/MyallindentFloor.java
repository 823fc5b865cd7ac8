/*
 * Shows the acceptance figures of one order: area, loss, purchase area, three lengths and a note.
 * Each onCreateView reads the order id from the arguments and starts CommitTask to fetch the
 * figures. The task then copies the first entry of the reply's "total" array into the labels.
 */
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
public class MyallindentFloor extends Fragment{
	
	private View view;
	private String id;
    private TextView tv_myallfloor_act_areatrue;
    private TextView tv_myallfloor_losstrue;
    private TextView tv_myallfloor_fitment;
    private TextView tv_myallfloor_tjx_lentrue;
    private TextView tv_myallfloor_mkt_lentrue;
    private TextView tv_myallfloor_yjt_lentrue;
    private TextView tv_myallfloor_notetrue;
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
			if (view == null) {
			// Inflated once and reused; later calls only detach it from its old parent.
			view = View.inflate(getActivity(),R.layout.fragment_myallindent_floor, null);
			Timer time = new Timer();
			time.cancel();
			}
						
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null){
				parent.removeView(view);
			}
			// The arguments must carry an "id" string, and the request is sent again every time
			// the view is created.
			id = getArguments().getString("id");
            // Starting the task before initView works because onPostExecute runs on the main
            // thread after this method returns, when the labels are already bound.
            new CommitTask().execute();
            initView();
			return view;
		}
	public void initView() {
		tv_myallfloor_act_areatrue = (TextView) view.findViewById(R.id.tv_myallfloor_act_areatrue);
		tv_myallfloor_losstrue = (TextView) view.findViewById(R.id.tv_myallfloor_losstrue);
		tv_myallfloor_fitment = (TextView) view.findViewById(R.id.tv_myallfloor_fitment);
		tv_myallfloor_tjx_lentrue = (TextView) view.findViewById(R.id.tv_myallfloor_tjx_lentrue);
		tv_myallfloor_mkt_lentrue = (TextView) view.findViewById(R.id.tv_myallfloor_mkt_lentrue);
		tv_myallfloor_yjt_lentrue = (TextView) view.findViewById(R.id.tv_myallfloor_yjt_lentrue);
		tv_myallfloor_notetrue = (TextView) view.findViewById(R.id.tv_myallfloor_notetrue);
	}
	private class CommitTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
	
			String str = NetworkUtils.postInfo("app_e_end.php", true, "return_acceptance", new String[]{"order_id"},new String[]{id});
			
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null reply leaves the labels as laid out.
			if (result == null) {
				return;
			}
			Log.i("resultsss", result);
			try {  
                 //解析  
                JSONObject jsonobjObject = new JSONObject(result);     
                 //先从整体中获取total数组   
                JSONArray jsonArray = jsonobjObject.getJSONArray("total");
                // Only element 0 is read; an empty array or a missing key throws JSONException,
                // and any labels after the failing one are left unchanged.
                tv_myallfloor_act_areatrue.setText(jsonArray.getJSONObject(0).getString("act_area")); 
                tv_myallfloor_losstrue.setText(jsonArray.getJSONObject(0).getString("loss"));
                tv_myallfloor_fitment.setText(jsonArray.getJSONObject(0).getString("buy_area"));
                tv_myallfloor_tjx_lentrue.setText(jsonArray.getJSONObject(0).getString("tjx_len"));
                tv_myallfloor_mkt_lentrue.setText(jsonArray.getJSONObject(0).getString("mkt_len"));
                tv_myallfloor_yjt_lentrue.setText(jsonArray.getJSONObject(0).getString("yjt_len"));
                tv_myallfloor_notetrue.setText(jsonArray.getJSONObject(0).getString("note"));
			} catch (JSONException e){  
            	e.printStackTrace();  
            } 
		}
	}    
}
