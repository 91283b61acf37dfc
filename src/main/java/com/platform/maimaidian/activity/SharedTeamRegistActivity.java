/*
 * Collects an account, typed twice, and submits it with UsersDao.InsertCusSharedGroup on a worker
 * thread. A tap on the button runs checkInfor first and then doRegist. doRegist shows a progress
 * dialog and starts a thread that stores the reply in map and then posts message 0 to userHandler.
 * The handler closes the dialog. If the reply's Code is "200" it opens MySharedTeamActivity and
 * finishes; otherwise it shows the reply's Msg and the user stays on this screen.
 */
package com.platform.maimaidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.Map;

/**
 * 支付宝账号
 */
public class SharedTeamRegistActivity extends BaseActivity implements View.OnClickListener {

    private Button btnRegist;
    private EditText edtAlipay;
    private EditText edtMore;
    private CustomProgressDialog pd = null;
    /**
     * Reply of the last submit. The worker thread writes it before posting message 0, and only
     * userHandler reads it after that message arrives.
     */
    private Map<String, String> map = null;
    /**
     * Account passed in as the "memberZFB" extra. When it is non-empty, it fills both fields.
     */
    private String memberZFB = "";

    Handler userHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is cancelled and cleared so that doRegist creates and shows a new one on
            // the next submit.
            if (pd != null)
                pd.cancel();
            pd = null;

            switch (msg.what) {
                case 0:
                    // A null or empty reply ends without any message, and the dialog is already
                    // closed.
                    if (map == null || map.isEmpty())
                        break;

                    // Code is compared as text. A missing Code, or any value other than "200",
                    // shows Msg and leaves the screen open.
                    if (map.get("Code") != null
                            && map.get("Code").equals("200")) {
                        MessageActivity.displyInfo(context, map.get("Msg"));
                        startActivity(new Intent(context,
                                MySharedTeamActivity.class));
                        finish();
                    } else
                        MessageActivity.displyInfo(context, map.get("Msg"));
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shared_team_regist);

        initInfor();
        initEvent();
    }

    @SuppressLint("NewApi")
    private void initInfor() {
        super.setTitle();
        btnBack.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("支付宝账号");

        edtAlipay = (EditText) findViewById(R.id.alipay_acount);
        edtMore = (EditText) findViewById(R.id.more);
        btnRegist = (Button) findViewById(R.id.btn_regist);

        memberZFB = getIntent().getStringExtra("memberZFB");
        // Putting the same value in both fields lets checkInfor pass without the user typing it
        // again.
        if (memberZFB != null && !memberZFB.isEmpty()) {
            edtAlipay.setText(memberZFB);
            edtMore.setText(memberZFB);
        }
    }

    private void initEvent() {
        btnRegist.setOnClickListener(this);
    }

    private boolean checkInfor() {
        boolean boolCheck = false;

        // The checks run in order and stop at the first one that fails: empty first field, then
        // empty second field, then mismatch. A field with only spaces counts as empty and is
        // cleared so its red hint shows.
        if (edtAlipay.getText() == null
                || edtAlipay.getText().toString().trim().equals("")) {
            edtAlipay.setText("");
            edtAlipay.setHint("请输入支付宝账号");
            edtAlipay.setHintTextColor(this.getResources().getColor(R.color.red));
        } else if (edtMore.getText() == null
                || edtMore.getText().toString().trim().equals("")) {
            edtMore.setText("");
            edtMore.setHint("请确认支付宝账号");
            edtMore.setHintTextColor(this.getResources().getColor(R.color.red));
        } else if (!edtAlipay.getText().toString()
                .equals(edtMore.getText().toString()))
            MessageActivity.displyInfo(context, "确认信息不正确,请修正");
        else
            boolCheck = true;

        // True only when both fields are non-blank and equal as typed. The equality check is not
        // trimmed, so "a1" and "a1 " fail.
        return boolCheck;
    }

    private void doRegist() {

        // If a dialog is already showing, it is reused rather than stacked, but a new request
        // thread still starts.
        if (pd == null) {
            pd = new CustomProgressDialog(context, "登录中...", R.anim.frame_dialog1);
            pd.show();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = userHandler.obtainMessage();
                msg.what = 0;

                // The request blocks this worker thread. map is assigned before sendMessage, so
                // the handler reads this reply.
                map = UsersDao.InsertCusSharedGroup(MySettings.HeadquartersID,
                        MySettings.user_id, edtAlipay.getText().toString());
                userHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist:
                if (checkInfor())
                    doRegist();
                break;
            default:
                break;
        }
    }

}
