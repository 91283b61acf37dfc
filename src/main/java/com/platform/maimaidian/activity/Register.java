/*
 * Runs phone-number registration: the user asks for an SMS code, then submits a name, phone, code
 * and password, and on success is logged in and sent on. The get-code button validates the phone,
 * and sendSMS requests a code on a worker thread. The reply comes back to userHandler as message
 * 1, which stores the code and the phone it went to and starts a 60-second resend countdown. The
 * register button runs checkInfor against that stored code and hashes the password. doRegist then
 * posts message 0, whose success branch saves the credentials locally, runs doLogin and finishes.
 * Progress dialog pd and the countdown's handler and runnable are shared by these steps.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.sqlite.ExecSql;
import com.platform.maimaidian.utils.MD5Util;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.MyTool;
import com.platform.maimaidian.view.CustomProgressDialog;
import com.platform.maimaidian.view.DistrictDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends BaseActivity implements View.OnClickListener {

	private ImageButton back;
	private TextView title;
	private EditText edtUserName, edtPassword, edtUserPhone, edtIdentifyCode;
	private EditText edtCode;
	private Button btnRegist, btnGetCode;
    private ImageButton imgBtnPsw;
    private CheckBox ckbProtoco;
    private TextView txtProtoco;

	private String userName; // 用户名
	private String userpassword; // 密码
	private Map<String, String> userLoginInfor = null;// 保存已登陆账户的信息
	private Map<String, String> userInfor = null;// 接受返回账户登陆的信息
	private Map<String, String> codeReply = null;// 接受返回的验证码信息
	private Map<String, String> registInfor = null;// 接受返回的注册信息
    
    /**
     * Created only when null and cancelled and nulled by userHandler on any message, so a request
     * started while another is pending reuses the dialog already showing.
     */
    private CustomProgressDialog pd = null;
    /**
     * Holds the MD5 of the typed password, set in onClick just before doRegist and written to the
     * local store on success.
     */
    String password = "";
    /**
     * code and codePhone are set only by a send-code reply whose Code is "200"; checkInfor needs
     * both the typed code and the current phone to match them, so editing the phone afterwards
     * requires a new code.
     */
    String code = null;
    String codePhone = null;// 验证码发往的手机号

	/**
	 * Runs on the main thread: what 0 carries the register reply in registInfor, and what 1
	 * carries the code reply in codeReply with the requested phone as obj.
	 */
	Handler userHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != pd) {
				pd.cancel();
				pd = null;
			}

			switch (msg.what) {
			case 0:
				if (null != registInfor && registInfor.size() > 0) {
					// "200" is the only success value; any other Code shows the server's Msg and
					// keeps the user on the form.
					if (registInfor.get("Code").equals("200")) {
						MessageActivity.displyInfo(context, "注册成功");
						MySettings.isLogin = true;
						MySettings.user_id = edtUserName.getText().toString();
						// Must come before doLogin, which reads these saved credentials back from
						// the local store to log in.
						ExecSql.getExecSql(context).SetUser(
								edtUserName.getText().toString(), password);

						// 注册成功后自动登录
						doLogin();

						// Only an intent with goToBuyGoodsActivity "1" is forwarded to payment;
						// its GoodsID, page, count and lstGoodsDetails extras are passed through
						// unchanged.
						if ("1".equals(getIntent().getStringExtra(
										"goToBuyGoodsActivity"))) {
							Intent intent_goods = new Intent(context,
									MyApliy.class);
							intent_goods.putExtra("isModeAliPay", "0");
							intent_goods.putExtra("type", "0");
							intent_goods.putExtra("activity", "Register");
							intent_goods.putExtra("GoodsID", getIntent()
									.getStringExtra("GoodsID"));
							intent_goods.putExtra("page", getIntent()
									.getStringExtra("page"));
							intent_goods.putExtra("count", getIntent()
									.getStringExtra("count"));
							intent_goods.putExtra("lstGoodsDetails", getIntent()
									.getStringExtra("lstGoodsDetails"));
							startActivity(intent_goods);
						}
						finish();
					}else {
						MessageActivity.displyInfo(context,
								registInfor.get("Msg"));
					}
				}
				break;
			case 1:
				// 获取验证码
				if (null != codeReply && codeReply.size() > 0) {
					if (codeReply.get("Code").equals("200")) {
						code = codeReply.get("Msg");
						// Uses the phone captured when the request was sent, not the field's
						// current text, so later edits make checkInfor reject the code.
						codePhone = (String) msg.obj;
						MessageActivity.displyInfo(context, "发送成功");
						// The countdown starts only on a successful send; a failed request leaves
						// the button usable at once.
						timeTask();
					} else {
						MessageActivity.displyInfo(context,
								codeReply.get("Msg"));
					}
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		initInfor();
		initEvent();
	}

	private void initInfor() {
		super.setTitle();
		title = titleView;
		// titleView and btnBack are read only after super.setTitle() has run.
		back = btnBack;
		back.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		title.setText("注  册");

		edtUserName = (EditText) findViewById(R.id.edt_user_name);
		edtUserPhone = (EditText) findViewById(R.id.edt_user_phone);
		edtCode = (EditText) findViewById(R.id.edt_code);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		btnRegist = (Button) findViewById(R.id.btn_regist);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		imgBtnPsw = (ImageButton) findViewById(R.id.img_btn_psw);
        ckbProtoco = (CheckBox) findViewById(R.id.ckb_protoco);
        txtProtoco = (TextView) findViewById(R.id.txt_protoco);
		edtIdentifyCode = (EditText) findViewById(R.id.edt_identify_code);
		
		// The tag records the password field's mode: "blank" is hidden, "show" is visible;
		// img_btn_psw clicks switch between them.
		imgBtnPsw.setTag("blank");
	}

	private void initEvent() {
		btnRegist.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		imgBtnPsw.setOnClickListener(this);
		ckbProtoco.setOnClickListener(this);
		txtProtoco.setOnClickListener(this);
	}

	private void doRegist() {
		if (null == pd) {
			pd = new CustomProgressDialog(context, "注册中...",
					R.anim.frame_dialog1);
			pd.show();
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Field text is read on the worker thread; the reply replaces registInfor, which
				// case 0 of userHandler reads after message 0 arrives.
				registInfor = UsersDao.userRegister(MySettings.HeadquartersID,
						edtUserName.getText().toString(), edtUserPhone
								.getText().toString(), password,
						edtIdentifyCode.getText().toString());

				userHandler.sendEmptyMessage(0);
			}
		}).start();

	}

	Handler handler = null;
	Runnable runnable = null;

	private void sendSMS() {
		// Cancels any running countdown first so that two tick runnables never run on the button
		// at the same time.
		if (null != handler && null != runnable) {
			handler.removeCallbacks(runnable);
			handler = null;
			runnable = null;
		}
		if (null == pd) {
			pd = new CustomProgressDialog(context, "正在发送验证码",
					R.anim.frame_dialog1);
			pd.show();
		}
		
		new Thread(new Runnable() {
			String name = "";

			@Override
			public void run() {
				// An empty name is sent as "", and the phone is sent untrimmed even though onClick
				// validated the trimmed text.
				name = null == edtUserName.getText() ? "" : edtUserName.getText().toString();
				String phone = edtUserPhone.getText().toString();
				codeReply = UsersDao.getRegistCode(MySettings.HeadquartersID, name, phone, 0);
				userHandler.obtainMessage(1, phone).sendToTarget();
			}
		}).start();

	}

	/**
	 * Shared countdown counter; it returns to 60 only when a tick finds it at 0.
	 */
	int secondsLeft = 60;
	String time = "";

	// 验证码重发倒计时，每秒刷新一次按钮
	private void timeTask() {

		handler = new Handler();
		// Each tick shows the current count, then decrements and reposts after one second;
		// starting at 60 the ticks show 60, 59 … 0. The tick that finds 0 restores the button, so
		// it stays disabled from about 1s to 61s after the send.
		runnable = new Runnable() {

			@Override
			public void run() {
				time = secondsLeft + "秒后重新发送";
				btnGetCode.setClickable(false);
				btnGetCode.setBackgroundDrawable(null);
				btnGetCode.setText(time);
				btnGetCode.setTextColor(getResources().getColor(R.color.dark_grey));
				if (secondsLeft == 0) {
					secondsLeft = 60;
					btnGetCode.setText("获取验证码");
					btnGetCode.setClickable(true);
					btnGetCode.setTextColor(getResources()
							.getColor(R.color.white));
					btnGetCode.setBackgroundResource(android.R.drawable.btn_default);
				} else {
					secondsLeft--;
					handler.postDelayed(this, 1000);
				}
			}
		};
		// The first tick comes one second later, so the button remains clickable during that first
		// second.
		handler.postDelayed(runnable, 1000);
	}

	// 判断输入合法性
	private boolean checkInfor() {
		boolean isAllTrue=false;
		if (null != edtUserName.getText()
				&& !edtUserName.getText().toString().trim().equals("")) {
			// Length counts untrimmed text, so a 21-character name, spaces included, is rejected.
			if (edtUserName.getText().length() > 20) {
				edtUserName.setText("");
				edtUserName.setHint("用户名输入过长");
				edtUserName.setHintTextColor(getResources().getColor(R.color.red));
			} else {
				if (null != edtUserPhone
						&& !edtUserPhone.getText().toString().trim().equals("")) {
					if (!MyTool.isPhoneNum(edtUserPhone.getText().toString().trim())) {
						edtUserPhone.setText("");
						edtUserPhone.setHint("请输入正确的手机号码");
						edtUserPhone.setHintTextColor(getResources()
								.getColor(R.color.red));
					} else {
						if (null != edtCode
								&& !edtCode.getText().toString().trim().equals("")) {
							if (null != edtPassword
									&& !edtPassword.getText().toString().trim()
											.equals("")) {
								// Also untrimmed: "12345" is rejected, while six spaces pass the
								// empty test because trim is used only there.
								if (edtPassword.getText().toString().length() < 6) {
									edtPassword.setText("");
									edtPassword.setHint("密码长度不能低于6位");
									edtPassword.setHintTextColor(getResources()
											.getColor(R.color.red));
								} else {
									// Exact, untrimmed comparison; before any successful code
									// request code is null, so equals returns false and the check
									// fails.
									if (!edtCode.getText().toString()
											.equals(code)
											|| !edtUserPhone.getText().toString().equals(codePhone)) {
										edtCode.setText("");
										edtCode.setHint("验证码不正确");
										edtCode.setHintTextColor(getResources()
												.getColor(R.color.red));
									}else {
										isAllTrue = true;
									}
								}
							} else {
								edtPassword.setText("");
								edtPassword.setHint("密码不能为空");
								edtPassword.setHintTextColor(getResources()
										.getColor(R.color.red));
							}
						} else {
							edtCode.setText("");
							edtCode.setHint("验证码不能为空");
							edtCode.setHintTextColor(getResources().getColor(
									R.color.red));
						}
					}
				} else {
					edtUserPhone.setText("");
					edtUserPhone.setHint("用户手机号不能为空");
					edtUserPhone.setHintTextColor(getResources().getColor(
							R.color.red));
				}
			}
		} else {
			edtUserName.setText("");
			edtUserName.setHint("用户名不能为空");
			edtUserName.setHintTextColor(getResources().getColor(R.color.red));
		}
		
		return isAllTrue;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist:
			if (checkInfor()) {
				// After validation passes, stops the countdown and restores the get-code button
				// before submitting.
				if (null != handler && null != runnable) {
					handler.removeCallbacks(runnable);
					if (null != btnGetCode) {
						btnGetCode.setText("获取验证码");
						btnGetCode.setClickable(true);
						btnGetCode.setTextColor(getResources().getColor(R.color.white));
						btnGetCode.setBackgroundResource(android.R.drawable.btn_default);
					}
				}
				
				// Hashed on the main thread before doRegist starts, so the worker thread and the
				// success handler both see the final hash.
				password = MD5Util.string2MD5(edtPassword.getText().toString());
				doRegist();
			}
			break;
		case R.id.btn_get_code:
			if (null != edtUserPhone.getText()
					&& !edtUserPhone.getText().toString().trim().equals("")) {
				if (!MyTool.isPhoneNum(edtUserPhone.getText().toString().trim())) {
					edtUserPhone.setText("");
					edtUserPhone.setHint("请输入正确的手机号码");
					edtUserPhone.setHintTextColor(getResources().getColor(
							R.color.red));
				} else {
					sendSMS();
				}
			} else {
				// Unlike the invalid-number branch, the field is not cleared here; only the hint
				// changes.
				edtUserPhone.setHint("获取验证码前，请输入手机号");
				edtUserPhone.setHintTextColor(getResources().getColor(
						R.color.red));
			}
			break;
		case R.id.img_btn_psw:
			if (imgBtnPsw.getTag().toString().equals("blank")) {
				imgBtnPsw.setBackgroundResource(R.drawable.password_show);
				edtPassword
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
								| InputType.TYPE_CLASS_TEXT);
				// Puts the cursor at the end of the text again after the input type changes.
				edtPassword.setSelection(edtPassword.getText().length());
				imgBtnPsw.setTag("show");

			} else if (imgBtnPsw.getTag().toString().equals("show")) {
				imgBtnPsw.setBackgroundResource(R.drawable.password_blank);
				edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				edtPassword.setSelection(edtPassword.getText().length());
				imgBtnPsw.setTag("blank");
			}

			break;
		case R.id.ckb_protoco:
			// The checkbox gates both buttons through setClickable, and the register button's
			// background shows the state.
			if (ckbProtoco.isChecked()) {
				btnRegist.setBackgroundResource(R.drawable.red_button_bg);
				btnRegist.setClickable(true);
				btnGetCode.setClickable(true);
			} else {
				btnRegist.setBackgroundResource(android.R.drawable.btn_default);
				btnRegist.setClickable(false);
				btnGetCode.setClickable(false);
			}
			break;
		case R.id.txt_protoco:
			// The dialog's list is hidden and only its message area shows the protocol text.
			DistrictDialog dialog = new DistrictDialog(context);
			dialog.setTitle("用户注册协议");
			dialog.setLVVisible(View.GONE);
			dialog.setMessageVisible(View.VISIBLE);
			dialog.setMessage(readProtocol());
			dialog.show();
			break;

		}

	}

	/**
	 * 读取txt文本到textView
	 */
	private String readProtocol() {
		Resources res = getResources(); // Resource对象
		InputStream in = null;
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		sb.append("");
		try {
			in = res.openRawResource(R.raw.protocol); // 获得res资源对象
			br = new BufferedReader(new InputStreamReader(in, "GBK"));// 利用中文支持的GBK编码格式，创建读取对象BufferedReader

			String str = null;
			while ((str = br.readLine()) != null) {
				sb.append(str);
				sb.append("\n");
			}
		} catch (Resources.NotFoundException e) {
			Toast.makeText(this, "文本文件不存在", 100).show();
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			Toast.makeText(this, "文本编码出现异常", 100).show();
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(this, "文件读取错误", 100).show();
			e.printStackTrace();
		} finally {
			// Closes both streams in finally so they are released on success and on every caught
			// error.
			try {
				if (null != in) {
					in.close();
				}
				if (null != br) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	protected void onResume() {
		super.onResume();
		// Restores the get-code button each time the activity resumes; onPause removed the pending
		// tick, so the countdown does not continue.
		if (null != btnGetCode) {
			btnGetCode.setText("获取验证码");
			btnGetCode.setClickable(true);
			btnGetCode.setTextColor(getResources().getColor(R.color.white));
			btnGetCode.setBackgroundResource(android.R.drawable.btn_default);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		if (null != handler && null != runnable) {
			handler.removeCallbacks(runnable);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != handler && null != runnable) {
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * Runs after the activity may already have finished. It logs in with the credentials just
	 * stored by SetUser, copies the profile into MySettings and moves the local cart online.
	 */
	private void doLogin() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				userLoginInfor = ExecSql.getExecSql(context).getUserInfo();
				userHandler.obtainMessage().what = 2;
				// userLoginInfor comes from the local store, which SetUser filled just before this
				// thread started.
				userInfor = UsersDao.doLogin(MySettings.HeadquartersID,
						userLoginInfor.get("username"),
						userLoginInfor.get("userpwd"));
				if (userInfor != null && userInfor.size() > 0) {
					if (null!=userInfor.get("Code")&&userInfor.get("Code").equals("200")) {// 登录成功
						MySettings.isLogin = true;
						try {
							// Result is a JSON array string and only its first object is used; a
							// missing key throws JSONException, so the fields after it stay unset.
							JSONArray array = new JSONArray(userInfor
									.get("Result"));
							JSONObject dataJson = new JSONObject(array
									.getJSONObject(0).toString());

							MySettings.customer_zfb = dataJson
									.getString("CustomerZFB");// 取出用于支付宝支付的IDENTIFY_CODE
							MySettings.user_id = dataJson.getString("CardID");
							MySettings.userMobile = dataJson.getString("Mobile");

							MySettings.is_chief = dataJson
									.getString("IsChief");
							// 取出个人编号（和字典编号保持一致）
							MySettings.IdentifyCode = dataJson
									.getString("IdentifyCode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
						// 将购物车数据保存到线上
						List<Map<String, Object>> list = ExecSql.getExecSql(
								Register.this).getShoppingCart();
						// The local cart is uploaded only when non-empty, and cleared only after
						// insertCusCart returns.
						if (null != list && !list.isEmpty()) {
							UsersDao.insertCusCart(list);
							ExecSql.getExecSql(Register.this)
									.delAllGoodsFromCart();
						}
					}

				}
			}
		}).start();
	}

}
