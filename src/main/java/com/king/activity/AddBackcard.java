/*
 * Shows a bank card form, fills it with the card already on the server when the screen opens, and
 * posts the edited card number, holder name and bank address back. onCreate sets up the views,
 * shows a progress dialog and starts CommitTask1, whose reply fills the three fields and closes
 * the dialog. Tapping the alter label checks the card length, the two text fields and the network.
 * It then disables itself and runs CommitTask, which posts the trimmed values, re-enables the
 * label, shows the server message and closes the screen when error is "1".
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

public class AddBackcard extends Activity {

    private RelativeLayout RelativeLayout_my_back;
    private TextView tv_my_alter;
    private TextView tv_main_actionbar;//标题
    private EditText et_addbankcard_bankcard;
    private EditText et_addbankcard_name;
    private EditText et_addbankcard_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_backcard);
        // Runs before initView, which looks up the title, back and alter views and sets the title
        // text at once.
        ActionBarUtil.setActionBarLayout(AddBackcard.this, getApplicationContext(), R.layout.actionbar_alter);
        initView();
        initData();
        // Closed by CommitTask1.onPostExecute whatever the reply, including null.
        DialogUtil.showDialog(AddBackcard.this);
        new CommitTask1().execute();

    }

    // 初始化View
    private void initView() {

        et_addbankcard_bankcard = (EditText) findViewById(R.id.et_addbankcard_bankcard);
        et_addbankcard_name = (EditText) findViewById(R.id.et_addbankcard_name);
        et_addbankcard_address = (EditText) findViewById(R.id.et_addbankcard_address);
        tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
        RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
        tv_my_alter = (TextView) findViewById(R.id.tv_my_alter);
        tv_main_actionbar.setText("添加银行卡");

    }

    //  初始化数据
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

                // Accepts a trimmed length of exactly 16 or 19 characters. For example, a
                // 16-character number passes, an 18-character one is rejected, and leading or
                // trailing spaces do not count toward the length.
                if (et_addbankcard_bankcard.getText().toString().trim().length() != 16 && et_addbankcard_bankcard.getText().toString().trim().length() != 19) {

                    Toast.makeText(AddBackcard.this, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
                } else if (et_addbankcard_name.getText().toString().equals("")) {
                    Toast.makeText(AddBackcard.this, "请输入持卡人姓名", Toast.LENGTH_SHORT).show();

                }else if (et_addbankcard_address.getText().toString().equals("")){
                    Toast.makeText(AddBackcard.this, "请输入开户行地址", Toast.LENGTH_SHORT).show();

                } else {
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接",Toast.LENGTH_SHORT).show();
                    } else {
                        // The label stays disabled until CommitTask.onPostExecute, so repeated
                        // taps cannot queue a second submit.
                        tv_my_alter.setEnabled(false);
                        DialogUtil.showDialog(AddBackcard.this);
                        new CommitTask().execute();
                    }

                }
            }
        });
    }

    private class CommitTask extends AsyncTask<Void,Void,String>{

        @Override
        protected String doInBackground(Void... params) {

            // Keys and values pair up by position: gong_name gets the name field, kahao gets the
            // card field and yinhang gets the address field, all trimmed, with work_id taken from
            // Constants.USE_ID.
            String result = NetworkUtils.postInfo("app_e_wallet.php",true, "bank_card", new String[]{"work_id", "gong_name", "kahao", "yinhang"}, new String[]{Constants.USE_ID, et_addbankcard_name.getText().toString().trim(), et_addbankcard_bankcard.getText().toString().trim(), et_addbankcard_address.getText().toString().trim()});

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Both resets come before the null check, so a request that returns null still closes
            // the dialog and re-enables the label.
            DialogUtil.cancelDialog(AddBackcard.this);
            tv_my_alter.setEnabled(true);
            if (s!=null){
                Log.i("result",s.toString());
                try {

                    JSONObject jsonObject=new JSONObject(s);
                    // A reply of "1" closes the screen; any other value keeps it open with the
                    // fields intact so the user can edit and retry.
                    if (jsonObject.getString("error").equals("1")){
                        finish();
                    }
                    Toast.makeText(AddBackcard.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    private class CommitTask1 extends AsyncTask<Void,Void,String>{

        @Override
        protected String doInBackground(Void... params) {
            // Type "1" is sent here; AddAlipay sends "2" for the same action.
            String result = NetworkUtils.postInfo("app_e_user.php",true, "bank_card_info", new String[]{"work_id", "type"}, new String[]{Constants.USE_ID, "1"});
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            DialogUtil.cancelDialog(AddBackcard.this);
            if (s!=null){
                Log.i("result",s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // getString throws on the first missing key, so the fields set before that key
                    // keep the new values and the later fields stay empty.
                    et_addbankcard_bankcard.setText(jsonObject.getString("kahao"));
                    et_addbankcard_name.setText(jsonObject.getString("gong_name"));
                    et_addbankcard_address.setText(jsonObject.getString("yinhang"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
