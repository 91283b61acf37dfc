/*
 * Shows the user's reward wallet and lets them request a payout of a typed amount. loadData and
 * transferMoney each call UsersDao on a new thread and post the result back through mHandler, so
 * initHandler must run before either. myRewardMap is the shared state: loadData replaces it,
 * setText and clickTransferBtn read its string amounts, and a successful transfer writes the new
 * LeftMoney into it before reloading everything. A transfer must pass an empty or leading-dot
 * check, a balance check against LeftMoney and a minimum check against MinTransferAccounts. It
 * then opens MyApliy when MySettings.customer_zfb is null or empty, or calls transferMoney
 * otherwise.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.MyTool;
import com.platform.maimaidian.utils.SomeUtils;
import com.platform.maimaidian.view.CustomProgressDialog;
import com.platform.maimaidian.view.MyDialog;

import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class MyRedPacketActivity extends BaseActivity implements View.OnClickListener {
    private Button menu;
    private TextView title;
    private ImageButton back;
    @ViewInject(id = R.id.useful_money)
    private TextView tvUsefulMoney;
    @ViewInject(id = R.id.havebeen_money)
    private TextView tvHaveBeen;
    @ViewInject(id = R.id.left_money)
    private TextView tvLeftMoney;
    @ViewInject(id = R.id.transfer_money)
    private EditText etTransferMoney;
    @ViewInject(id = R.id.group_money)
    private TextView tvGroupMoney;
    @ViewInject(id = R.id.sum_money)
    private TextView tvSumMoney;
    @ViewInject(id = R.id.order_money)
    private TextView tvOrderMoney;
    @ViewInject(id = R.id.group_money_useful)
    private TextView tvGroupMoneyUseful;
    @ViewInject(id = R.id.user_name)
    private TextView tvUserName;
    @ViewInject(id = R.id.min_transfer_money)
    private TextView tvMinTransferMoney;

    @ViewInject(id = R.id.check_member)
    private TextView checkMemberTv;
    @ViewInject(id = R.id.un_checked_menber)
    private TextView unCheckedMember;
    @ViewInject(id = R.id.get_remove_details)
    private TextView getRemoveDetails;

    /**
     * The click attribute binds this button to clickTransferBtn by method name, so renaming that
     * method unbinds the button.
     */
    @ViewInject(click = "clickTransferBtn", id = R.id.btn_ok)
    private Button btnOk;


    /**
     * Only used to post Runnables to the main thread; its handleMessage adds nothing to the
     * default.
     */
    private Handler mHandler;
    /**
     * Holds amounts as strings keyed UnCheckedCount, TeamSumOrderMoney, TakingMoney, TakenMoney,
     * MinTransferAccounts and LeftMoney; it is null until the first load finishes.
     */
    private Map<String, String> myRewardMap;//我的钱包
    private int sumThread = 1;
    private int currThread = 0;
    /**
     * Created once by showPd and reused by every later load and transfer.
     */
    private CustomProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_red_packet_activity);
        initInfor();
        initEvent();
    }

    /**
     * Also called after each successful transfer, so it must stay safe to repeat: it rebuilds
     * mHandler and fetches the wallet again.
     */
    private void initInfor() {
        setMyTitle();
        tvUserName.setText(MySettings.user_id);
        initHandler();
        // loadData relies on mHandler and on the context set by setMyTitle, both prepared above.
        loadData();
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    private void loadData() {
        showPd();
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread; the views are only touched inside the posted Runnable.
                myRewardMap = UsersDao.getMyRedPacket();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // setText runs before hidePd so the dialog stays up until the new amounts
                        // are shown.
                        setText();
                        hidePd();
                    }
                });
            }
        }.start();
    }

    private void setText() {
        unCheckedMember.setText(myRewardMap.get("UnCheckedCount"));//待审核会员

        tvOrderMoney.setText("￥" + SomeUtils.getFloat(myRewardMap.get("TeamSumOrderMoney")));
        // The payout-ready figure shows TakingMoney only when it reaches the minimum. For example,
        // TakingMoney 30 and MinTransferAccounts 50 shows ￥0.0 here while tvLeftMoney still shows
        // the formatted 30; with TakingMoney 80 both show the formatted 80. A missing or
        // non-numeric value makes Double.parseDouble throw.
        if (Double.parseDouble(myRewardMap.get("TakingMoney")) >= Double.parseDouble(myRewardMap.get("MinTransferAccounts"))) {
            tvUsefulMoney.setText("￥" + SomeUtils.getFloat(myRewardMap.get("TakingMoney")));//可转支付宝
        } else {
            tvUsefulMoney.setText("￥" + "0.0");//可转支付宝
        }//已提现
        tvHaveBeen.setText("￥" + SomeUtils.getFloat(myRewardMap.get("TakenMoney")));
        //可提现
        tvLeftMoney.setText("￥" + SomeUtils.getFloat(myRewardMap.get("TakingMoney")));
        //满足一定的钱，才可以转账
        tvMinTransferMoney.setText("满" + Double.parseDouble(myRewardMap.get("MinTransferAccounts")) + "元可转至用户的支付宝");

    }

    //转账
    public void clickTransferBtn(View v) {

        String inputMoney = etTransferMoney.getText().toString();//输入的转账金额
        // The equals check comes first so charAt(0) never runs on an empty string, which would
        // throw StringIndexOutOfBoundsException.
        if("".equals(inputMoney.trim()) || '.' == inputMoney.charAt(0)){//判断输入是否为空，或者是否以小数点为开头
            new MyDialog(this).setTitle("提示").setMessage("请输入正确的转账金额!").show();
            return;
        }
        //判断输入的钱是否正确
        double money = Double.parseDouble(MyTool.getRightMoneyFormat(Double.parseDouble(inputMoney)));
        // The limits use LeftMoney, not the displayed TakingMoney. With LeftMoney 100 and minimum
        // 50, entering 120 fails the balance check, 30 fails the minimum check, and 60 goes on to
        // the account check.
        double leftMoney = Double.parseDouble(myRewardMap.get("LeftMoney"));//余额
        double minMoney = Double.parseDouble(myRewardMap.get("MinTransferAccounts"));//最少转出的钱

        if (money > leftMoney) {
            new MyDialog(this).setTitle("提示").setMessage("余额不足！").show();
            return;
        } else if (money < minMoney) {//判断最少可转出多少金额
            new MyDialog(this).setTitle("提示").setMessage("满" + minMoney + "元可以转入分享圈创建人支付宝！").show();
            return;
        }

        //判断用户是否给予个人支付宝
        if(MySettings.customer_zfb == null || "".endsWith(MySettings.customer_zfb)){
            //判断用户支付宝是否存在
            Intent intent = new Intent(MyRedPacketActivity.this, MyApliy.class);
            // Opening MyApliy transfers nothing; the user must tap the button again once an
            // account is stored.
            startActivity(intent);
        }else {
            //进行转账
            transferMoney(money);
        }

    }

    /**
     * Any non-null map from insertTransferMoney counts as success; only its LeftMoney is copied
     * into myRewardMap.
     */
    private void transferMoney(final double money) {
        showPd();
        new Thread() {
            @Override
            public void run() {
                Map<String, String> rsMap = UsersDao.insertTransferMoney(money);
                final boolean success;
                if (rsMap != null) {
                    success = true;
                } else {
                    success = false;
                }
                if (rsMap != null) {
                    myRewardMap.put("LeftMoney",rsMap.get("LeftMoney"));
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hidePd();
                        if (success) {
                            new MyDialog(MyRedPacketActivity.this).setTitle("提示").setMessage("已成功取现" + money + "元，三个工作日内转账到您的支付宝账号，请及时查收！").show();
                            setText();
                            etTransferMoney.setText("");
                            // After the local LeftMoney update and setText, initInfor refetches
                            // the whole wallet so every figure is reloaded.
                            initInfor();
                        } else {
                            new MyDialog(MyRedPacketActivity.this).setTitle("提示").setMessage("抱歉，操作失败，请稍后再试！").show();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Builds the dialog from the context field, which setMyTitle assigns, so it must not run
     * before setMyTitle.
     */
    private void showPd() {
        if (pd == null) {
            pd = new CustomProgressDialog(context, "正在努力加载...", R.anim.frame_dialog1);
            pd.show();
        } else {
            pd.show();
        }
    }

    private void hidePd() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    private void setMyTitle() {
        context = this;
        super.setTitle();
        back = super.btnBack;
        title = super.titleView;
        menu = super.menu;
        back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        menu.setVisibility(View.VISIBLE);
        title.setText("我的报酬");
    }

    /**
     * btnOk is not registered here; its click comes from the ViewInject annotation.
     */
    private void initEvent() {
        checkMemberTv.setOnClickListener(this);
        getRemoveDetails.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views fall through the switch and do nothing.
        switch (v.getId()){
            case R.id.get_remove_details:
                Intent detailsIntent = new Intent(MyRedPacketActivity.this,MyTellerDetailsActivity.class);
                startActivity(detailsIntent);
                break;
            case R.id.check_member:
                Intent intent = new Intent(MyRedPacketActivity.this, MyMemberOrderShowActivity.class);
                startActivity(intent);
                break;
        }
    }
}
