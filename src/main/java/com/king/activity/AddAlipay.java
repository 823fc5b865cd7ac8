/*
 * Shows a form for Alipay account details, fills it from the server when the screen opens, and
 * posts the edited values back. onCreate wires the views, shows a progress dialog and starts
 * CommitTask1, whose reply fills both fields and closes the dialog. Tapping the alter label checks
 * both fields and the network, then disables itself, shows the dialog and runs CommitTask.
 * CommitTask's reply re-enables the label, shows the server message and closes the screen when
 * error is "1". Both tasks use the same two EditText fields: CommitTask1 writes them on the UI
 * thread, and CommitTask reads them from its background thread.
 */
package com.king.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.helper.ActionBarUtil;
import com.king.helper.DialogUtil;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAlipay extends Activity {

    private TextView tv_main_actionbar;//标题
    private RelativeLayout RelativeLayout_my_back;//返回
    private TextView tv_my_alter;//修改
    private EditText et_addalipay_name;//姓名
    private EditText et_addalipay_alipay;//支付宝
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alipay);
        // Must run before initView, because initView looks up the title, back and alter views and
        // calls setText on the title at once; a null lookup there would crash.
        ActionBarUtil.setActionBarLayout(AddAlipay.this, getApplicationContext(), R.layout.actionbar_alter);
        initView();
        initData();
        // This dialog is closed only by CommitTask1.onPostExecute, which closes it even when the
        // reply is null.
        DialogUtil.showDialog(AddAlipay.this);
        new CommitTask1().execute();
    }

    //初始化view控件
    private  void initView(){

        et_addalipay_name= (EditText) findViewById(R.id.et_addalipay_name);
        et_addalipay_alipay= (EditText) findViewById(R.id.et_addalipay_alipay);
        tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
        RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
        tv_my_alter= (TextView) findViewById(R.id.tv_my_alter);
        tv_main_actionbar.setText("添加支付宝");
    }

    //初始化数据
    private void initData() {
        RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_my_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compares the raw text, so a name of only spaces passes this check; the value is
                // trimmed only when it is posted.
                if (et_addalipay_name.getText().toString().equals("")){

                    Toast.makeText(AddAlipay.this, "请输入支付宝姓名", Toast.LENGTH_SHORT).show();
                }else if (et_addalipay_alipay.getText().toString().equals("")){

                    Toast.makeText(AddAlipay.this, "请输入支付宝号", Toast.LENGTH_SHORT).show();

                }else {
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接",Toast.LENGTH_SHORT).show();
                    } else {
                        // Keeps a second tap from starting another CommitTask while one is
                        // running; CommitTask.onPostExecute enables the label again.
                        tv_my_alter.setEnabled(false);
                        DialogUtil.showDialog(AddAlipay.this);
                        new CommitTask().execute();
                    }

                }
            }
        });
    }
    private class CommitTask extends AsyncTask<Void,Void,String>{

        @Override
        protected String doInBackground(Void... params) {

            // Keys and values pair up by position: work_id gets Constants.USE_ID, alipay gets the
            // trimmed name field and alipay_h gets the trimmed account field.
            String result = NetworkUtils.postInfo("app_e_wallet.php",true, "alipay", new String[]{"work_id", "alipay", "alipay_h"}, new String[]{Constants.USE_ID, et_addalipay_name.getText().toString().trim(), et_addalipay_alipay.getText().toString().trim()});

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Dialog and label are reset before the null check, so a request that returns null
            // still unlocks the screen.
            DialogUtil.cancelDialog(AddAlipay.this);
            tv_my_alter.setEnabled(true);
            if (s!=null){
                Log.i("result",s.toString());
                try {

                    JSONObject jsonObject=new JSONObject(s);
                    // Only "1" closes the screen, but the server message on the next line is shown
                    // for every parsed reply.
                    if (jsonObject.getString("error").equals("1")){
                        finish();
                    }
                    Toast.makeText(AddAlipay.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    private class CommitTask1 extends AsyncTask<Void,Void,String>{

        @Override
        protected String doInBackground(Void... params) {
            // Same action that AddBackcard uses, but with type "2" instead of "1".
            String result = NetworkUtils.postInfo("app_e_user.php",true, "bank_card_info", new String[]{"work_id", "type"}, new String[]{Constants.USE_ID, "2"});
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            DialogUtil.cancelDialog(AddAlipay.this);
            if (s!=null){
                Log.i("result",s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // Keys are read one at a time, so if alipay_h is present but alipay is
                    // missing, the account field is filled and the name field is left as it was.
                    et_addalipay_alipay.setText(jsonObject.getString("alipay_h"));
                    et_addalipay_name.setText(jsonObject.getString("alipay"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
