/*
 * Lets the user replace the account linked to their phone number with either a bank card or an
 * Alipay account, chosen by a radio group. Switching the radio button updates the label, hint and
 * input type of the single number field, and records the choice in cardtype. Tapping the alter
 * label disables it, checks the input for the chosen type and the network, then runs CommitTask.
 * On a reply with error "0", CommitTask hands the number and type back to the calling activity
 * with result code 1008 and closes the screen; otherwise it re-enables the label.
 */
package com.king.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.helper.ActionBarUtil;
import com.king.helper.NetworkUtils;
import com.king.heyehomework.Constants;
import com.king.heyehomework.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterBankCard extends Activity {

    private TextView tv_main_actionbar;//标题
    private RelativeLayout RelativeLayout_my_back;//返回
    private TextView tv_alterbankcard_cardno;//账号类型
    private EditText et_alterbankcard_cardno;
    private TextView tv_my_alter;
    private RadioButton rb_alter_yhk,rb_alter_zfb;
    private RadioGroup rg_alterbankcard_cardnotype;
    /**
     * Must match the button that initView checks, because setChecked runs before initData adds the
     * listener, so the listener never sets this value for the first selection. The value is posted
     * as yinhang and returned as banktype.
     */
    private String cardtype="银行卡";//默认选择类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_alter_bank_card);
        ActionBarUtil.setActionBarLayout(AlterBankCard.this, getApplicationContext(), R.layout.actionbar_alter);
        initView();
        initData();


    }

    // 初始化View控件
    private void initView() {

        tv_alterbankcard_cardno= (TextView) findViewById(R.id.tv_alterbankcard_cardno);
        et_alterbankcard_cardno= (EditText) findViewById(R.id.et_alterbankcard_cardno);
        rg_alterbankcard_cardnotype= (RadioGroup) findViewById(R.id.rg_alterbankcard_cardnotype);
        rb_alter_yhk= (RadioButton) findViewById(R.id.rb_alter_yhk);
        rb_alter_zfb= (RadioButton) findViewById(R.id.rb_alter_zfb);
        rb_alter_yhk.setChecked(true);
        RelativeLayout_my_back = (RelativeLayout) findViewById(R.id.RelativeLayout_my_back);
        tv_main_actionbar = (TextView) findViewById(R.id.tv_main_actionbar);
        tv_my_alter= (TextView) findViewById(R.id.tv_my_alter);
        tv_main_actionbar.setText("修改银行卡");
    }

    // 初始化数据
    private void initData() {
        rg_alterbankcard_cardnotype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Reads the buttons' state instead of checkedId. Since the group checks only one
                // button at a time, at most one of the two branches runs.
                if (rb_alter_yhk.isChecked()){

                    tv_alterbankcard_cardno.setText("银行卡号");
                    et_alterbankcard_cardno.setHint("请输入银行卡号");
                    // Changing the input type only changes the keyboard; text already typed stays
                    // in the field when the user switches type.
                    et_alterbankcard_cardno.setInputType(InputType.TYPE_CLASS_NUMBER);
                    cardtype="银行卡";
                }
                if (rb_alter_zfb.isChecked()){
                    tv_alterbankcard_cardno.setText("支付宝号");
                    et_alterbankcard_cardno.setHint("请输入支付宝号");
                    et_alterbankcard_cardno.setInputType(InputType.TYPE_CLASS_TEXT);
                    // This string is posted to the server and returned to the caller, so any
                    // change here also changes what they receive.
                    cardtype="支付宝";

                }
            }
        });
        tv_my_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The label is disabled before validation, so each rejecting branch below must
              // enable it again; only the submit path leaves it disabled until the reply arrives.
              tv_my_alter.setEnabled(false);
                // Bank cards must be exactly 19 characters after trimming. A 16-character number
                // that AddBackcard accepts is rejected here.
                if (rb_alter_yhk.isChecked()&&et_alterbankcard_cardno.getText().toString().trim().length()!=19){

                    Toast.makeText(AlterBankCard.this, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
                    tv_my_alter.setEnabled(true);

                }else if (rb_alter_zfb.isChecked()&&et_alterbankcard_cardno.getText().toString().trim().equals("")){
                    Toast.makeText(AlterBankCard.this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
                    tv_my_alter.setEnabled(true);

                }else {

                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(getBaseContext(), "网络故障，请先检查网络连接",Toast.LENGTH_SHORT).show();
                        tv_my_alter.setEnabled(true);
                    }else {

                        // Both the field text and cardtype are read when doInBackground runs, not
                        // at the time of this tap.
                        new CommitTask().execute();
                    }

                }
            }
        });

        RelativeLayout_my_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class CommitTask extends AsyncTask<Void, Void,String>{

        @Override
        protected String doInBackground(Void... params) {
            // The telphone key uses Constants.TEL_PHONE instead of a work id. The card text is
            // posted untrimmed, so surrounding spaces reach the server.
            String str= NetworkUtils.postInfo("app_user.php",true,
                    "yaz_update_yhk", new String[]{"telphone", "yinhang", "kahao"}, new String[]{Constants.TEL_PHONE, cardtype, et_alterbankcard_cardno.getText().toString()});
            Log.i("str",""+str);
            return str;
        }

        @Override
        protected void onPostExecute(String s) {
            // On a null reply, the label is re-enabled so the user can try again; no message is
            // shown.
            if (s==null){
                tv_my_alter.setEnabled(true);
                return;
            }
            Log.i("resultxes",s);
            try {
                JSONObject jsonObject=new JSONObject(s);
                // "0" counts as success here, while the two add screens close only on "1".
                if (jsonObject.getString("error").equals("0")){
                   Intent intent=new Intent();
                    intent.putExtra("bankcard",et_alterbankcard_cardno.getText().toString());
                    intent.putExtra("banktype",cardtype);
                    // The caller receives result code 1008 with the bankcard and banktype extras.
                    // The untrimmed field text is sent back, matching what was posted.
                    setResult(1008,intent);
                    finish();
                }else {
                    // Any error value other than "0" only unlocks the label; the server's message
                    // is not shown.
                    tv_my_alter.setEnabled(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
