/*
 * Guides a user through the steps toward earning income: logging in, binding Alipay, the QR code,
 * creating a share circle, adding and validating members, member orders and income. getData shows
 * a progress dialog and fetches a step-status map on a worker thread, then posts message 1 to
 * mHandler. On the main thread the handler resets every step with initAll and then re-enables the
 * reached steps with ShowUI. Button clicks open other screens depending on MySettings.isLogin and
 * MySettings.is_chief. The create-circle button posts message 2, which updates is_chief and
 * reloads the statuses through getData.
 */
package com.platform.maimaidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.NetUtil;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.Map;

/**
 * 
 * 类名称：ShareProcess <br>
 * 类描述：获得收入的步骤引导 <br>
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class ShareProcess extends BaseActivity implements OnClickListener {

	// Each button with a 2 suffix shares its click branch with its unsuffixed partner; ShowUI
	// styles the two in parallel and tracks their arrows separately, through IsShow2 and IsShow.
	private Button goLogin, ShareLogin, ShareLogin2, ShareZFB, ShareZFB2,
			ShareQR, ShareAdd, ShareVer, ShareOrder, ShareOrder2, ShareInCome,
			ShareCreate, ShareInCome2;
	// Opens ExitFromSettings when tapped.
	private TextView Exttv;
	// Read from the intent extra "IsShowAll"; defaults to true when the extra is absent.
	private Boolean IsShowAll;
	// Step statuses keyed by names such as ZFBStatus and ChiefStatus, where "1" marks a finished
	// step; written by the getData worker thread and null when the request fails.
	private Map<String, String> showData;
	// Result of the create-circle request, read by the handler through its "Code" and "Msg" keys.
	private Map<String, String> createGroupInfor = null;
	// A new dialog is created on every getData call; the handler sets this back to null after
	// dismissing it.
	private CustomProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_process);
		// Views must be bound here before initEvent registers listeners on them, because initEvent
		// ends by starting the first load.
		initInfor();
		initEvent();
	}

	// 初始化数据
	private void initInfor() {
		// btnBack, titleView and menu come from BaseActivity and are used only after this call.
		super.setTitle();
		btnBack.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);
		titleView.setText("如何获得收入");

		goLogin = (Button) findViewById(R.id.gologin);
		Exttv = (TextView) findViewById(R.id.exttv);
		ShareLogin = (Button) findViewById(R.id.share_login);// 第一个
		ShareLogin2 = (Button) findViewById(R.id.share_login2);
		ShareZFB = (Button) findViewById(R.id.share_zfb);// 第二个
		ShareZFB2 = (Button) findViewById(R.id.share_zfb2);
		ShareQR = (Button) findViewById(R.id.share_qr);
		ShareAdd = (Button) findViewById(R.id.share_add);
		ShareVer = (Button) findViewById(R.id.share_ver);
		ShareOrder = (Button) findViewById(R.id.share_order);
		ShareOrder2 = (Button) findViewById(R.id.share_order2);
		ShareInCome = (Button) findViewById(R.id.share_income);
		ShareInCome2 = (Button) findViewById(R.id.share_income2);
		ShareCreate = (Button) findViewById(R.id.share_create);

		IsShowAll = getIntent().getBooleanExtra("IsShowAll", true);// 是否展示全部
		// When false, the share_one section is hidden and the title switches to the share-circle
		// wording.
		if (IsShowAll == false) {
			findViewById(R.id.share_one).setVisibility(View.GONE);
			titleView.setText("组建分享圈");
			((TextView) findViewById(R.id.share_showtile))
					.setText("组建分享圈的步骤");
		}

	}

	// 初始化事件
	private void initEvent() {
		goLogin.setOnClickListener(this);
		Exttv.setOnClickListener(this);
		ShareLogin.setOnClickListener(this);
		ShareLogin2.setOnClickListener(this);
		ShareZFB.setOnClickListener(this);
		ShareZFB2.setOnClickListener(this);
		ShareQR.setOnClickListener(this);
		ShareAdd.setOnClickListener(this);
		ShareVer.setOnClickListener(this);
		ShareOrder.setOnClickListener(this);
		ShareOrder2.setOnClickListener(this);
		ShareInCome.setOnClickListener(this);
		ShareInCome2.setOnClickListener(this);
		ShareCreate.setOnClickListener(this);
		// First load of the step statuses; later reloads come from onRestart and after a circle is
		// created.
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only switches to the logged-in panel; nothing in this method switches back to the
		// nologin panel.
		if (MySettings.isLogin == true) {
			findViewById(R.id.islogin).setVisibility(View.VISIBLE);
			findViewById(R.id.nologin).setVisibility(View.GONE);
			((TextView) findViewById(R.id.user_name_value))
					.setText(MySettings.user_id);
		}
	}

	@Override
	protected void onRestart() {// 界面重启时
		super.onRestart();
		// onRestart does not run on first launch, so this reload happens only when the user
		// returns from another screen, for example Login or MyApliy, where the step statuses may
		// have changed.
		getData();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.gologin:
			Intent intentL = new Intent(ShareProcess.this, Login.class);
			// Login.type is a static field, so it must be set before startActivity; this screen
			// uses -1 for the login steps and 1 for the income step.
			Login.type = -1;
			startActivity(intentL);
			break;
		case R.id.exttv:
			Intent intent3 = new Intent(ShareProcess.this,
					ExitFromSettings.class);
			startActivity(intent3);
			break;
		case R.id.share_login:
		case R.id.share_login2:
			Intent intentsL2 = new Intent(ShareProcess.this, Login.class);
			Login.type = -1;
			startActivity(intentsL2);
			break;
		case R.id.share_zfb:
		case R.id.share_zfb2:
			Intent intentzfb2 = new Intent(ShareProcess.this, MyApliy.class);
			// All three extras are passed as strings, not as ints or booleans.
			intentzfb2.putExtra("isModeAliPay", "1");
			intentzfb2.putExtra("type", "0");
			intentzfb2.putExtra("activity", "MyIncomeActivity");
			startActivity(intentzfb2);
			break;
		case R.id.share_qr:
			// Does nothing when statusNetWorket reports no network; the logged-out path starts
			// Login without setting Login.type, so the value left by the last caller stays.
			if (NetUtil.statusNetWorket(ShareProcess.this)) {
				if (!MySettings.isLogin) {
					Intent intent = new Intent(ShareProcess.this, Login.class);
					startActivity(intent);
				} else {
					// 自有二维码界面
					try {
						Intent intentQR = new Intent(ShareProcess.this,
								MyQRCode.class);
						startActivity(intentQR);

					} catch (Exception e) {
						// A failure to start MyQRCode is only printed to stdout; the user sees
						// nothing.
						System.out.println("异常信息===" + e.getMessage());
					}
				}
			}
			break;
		case R.id.share_order:
		case R.id.share_order2:
			// Because of short-circuiting, is_chief is read only when the user is logged in.
			// Logged-out users and non-chiefs ("0") go to team creation; chiefs go to their
			// members' orders.
			if (!MySettings.isLogin || MySettings.is_chief.equals("0")) {
				Intent intentOrder = new Intent(ShareProcess.this,
						CreateSharedTeamActivity.class);
				startActivity(intentOrder);
			} else {
				Intent intentOrderInfo = new Intent(ShareProcess.this,
						MyMemberOrderShowActivity.class);
				startActivity(intentOrderInfo);
			}

			break;
		case R.id.share_income:
		case R.id.share_income2:
			// Logged-out users get a toast and Login with type 1. Among logged-in users,
			// non-chiefs go to team creation and chiefs go to MyRedPacketActivity.
			if (!MySettings.isLogin) {
				Intent intent = new Intent(ShareProcess.this, Login.class);
				Login.type = 1;
				Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
				startActivity(intent);
			} else {
				if (MySettings.is_chief.equals("0")) {
					Intent intentCreate = new Intent(ShareProcess.this,
							CreateSharedTeamActivity.class);
					startActivity(intentCreate);
				} else {
					Intent intentOrderInfo = new Intent(ShareProcess.this,
							MyRedPacketActivity.class);
					startActivity(intentOrderInfo);
				}
			}
			break;
		case R.id.share_create:// 创建分享圈
			// Runs the network request off the main thread; the outcome arrives as message 2.
			CreateGroup();// 创建分享圈
			break;
		case R.id.share_add:
			Intent intentadd = new Intent(ShareProcess.this,
					MemberAddActivity.class);
			startActivity(intentadd);
			break;
		case R.id.share_ver:
			Intent intentver = new Intent(ShareProcess.this,
					MyMemberShowActivity.class);
			startActivity(intentver);
			break;
		default:
			break;
		}
	}

	// The message is obtained before the fetch, but it is sent only after showData is assigned, so
	// the handler always reads the result of this fetch.
	public void getData() {
		pd = new CustomProgressDialog(context, "正在努力加载...",
				R.anim.frame_dialog1);
		pd.show();
		// 加载数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				// May return null on failure; the handler checks for null before calling ShowUI.
				showData = UsersDao.GetIncomeStepStatusList();
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	// 根据各步骤状态展示界面
	@SuppressLint("ResourceAsColor")
	public void ShowUI() {
		// IsShow and IsShow2 limit each button column to one arrow, on its first unfinished step.
		// Example: logged in with ZFBStatus "0" shows both Alipay arrows and sets both flags, so
		// an unbound QR step then finds IsShow true and hides its arrow.
		Boolean IsShow = false;
		Boolean IsShow2 = false;

		// ShowUI reads showData only in this branch, and the handler calls it with null showData
		// only when logged out, so no null map reaches these lookups.
		if (MySettings.isLogin) {
			findViewById(R.id.share_ok_login)
					.setBackground(
							getResources().getDrawable(
									R.drawable.share_ok));
			findViewById(R.id.share_ok_login2).setBackground(
					getResources().getDrawable(R.drawable.share_ok));

			// Both branches keep the Alipay buttons clickable; only the text, the check marks and
			// the arrows differ.
			if (showData.get("ZFBStatus").equals("1")) {// 已绑定
				ShareZFB.setClickable(true);
				ShareZFB2.setClickable(true);
				ShareZFB.setTextColor(R.color.content_black);
				ShareZFB2.setTextColor(R.color.content_black);
				ShareZFB.setText("编辑支付宝");
				ShareZFB2.setText("编辑支付宝");
				ShareZFB.setBackgroundResource(R.drawable.bg_bai);
				ShareZFB2.setBackgroundResource(R.drawable.bg_bai);

				// 对钩
				findViewById(R.id.share_ok_zfb).setBackgroundResource(
						R.drawable.share_ok);
				findViewById(R.id.share_ok_zfb2).setBackgroundResource(
						R.drawable.share_ok);
			} else {
				ShareZFB.setClickable(true);
				ShareZFB2.setClickable(true);
				ShareZFB.setTextColor(R.color.content_black);
				ShareZFB2.setTextColor(R.color.content_black);
				ShareZFB.setBackgroundResource(R.drawable.bg_bai);
				ShareZFB2.setBackgroundResource(R.drawable.bg_bai);

				findViewById(R.id.share_ok_zfb).setBackgroundResource(
						R.drawable.share_no);
				findViewById(R.id.share_ok_zfb2).setBackgroundResource(
						R.drawable.share_no);
				if (!IsShow) {// 显示箭头
					findViewById(R.id.share_jian_zfb).setVisibility(View.VISIBLE);
					IsShow = true;
				}
				if (!IsShow2) {// 显示箭头
					findViewById(R.id.share_jian_zfb2).setVisibility(
							View.VISIBLE);
					IsShow2 = true;
				}
			}
			// The QR button is enabled for any logged-in user, whatever its bind status.
			ShareQR.setClickable(true);
			ShareQR.setBackgroundResource(R.drawable.bg_bai);
			ShareQR.setTextColor(R.color.content_black);
			// The QR arrow uses only the IsShow column, so an Alipay arrow shown earlier
			// suppresses it.
			if (showData.get("IdentifyCodeMemStatus").equals("1")) {// 如果绑定了
				findViewById(R.id.share_jian_qr)// 箭头
						.setVisibility(View.GONE);
				findViewById(R.id.share_ok_qr).setBackgroundResource(
						R.drawable.share_ok);
			} else {
				findViewById(R.id.share_ok_qr).setBackgroundResource(
						R.drawable.share_no);

				if (IsShow) {// 不显示箭头
					findViewById(R.id.share_jian_qr).setVisibility(
							View.GONE);
				} else {
					findViewById(R.id.share_jian_qr).setVisibility(
							View.VISIBLE);
					IsShow = true;
				}
			}
			// Steps unlock in a chain: create, add, validate, order, income. Each nested check
			// runs only when the step before it is "1", and every step after the first unfinished
			// one stays grey, unclickable and marked share_no, as initAll left it.
			if (showData.get("ChiefStatus").equals("1")) {// 如果已经创建分享圈了
				findViewById(R.id.share_jian_create)// 箭头
						.setVisibility(View.GONE);
				findViewById(R.id.share_ok_create).setBackgroundResource(
						R.drawable.share_ok);
				ShareAdd.setTextColor(R.color.content_black);
				ShareAdd.setBackgroundResource(R.drawable.bg_bai);
				ShareAdd.setClickable(true);
				if (showData.get("AddMemStatus").equals("1")) {// 如果已经已经组建成员了
					findViewById(R.id.share_jian_add)// 箭头
							.setVisibility(View.GONE);
					findViewById(R.id.share_ok_add).setBackgroundResource(
							R.drawable.share_ok);
					ShareVer.setTextColor(R.color.content_black);
					ShareVer.setBackgroundResource(R.drawable.bg_bai);
					ShareVer.setClickable(true);

					// Once members are validated, both order buttons become usable.
					if (showData.get("ValidateMemStatus").equals("1")) {// 如果已经验证成员了
						findViewById(R.id.share_jian_ver).setVisibility(
								View.GONE);
						findViewById(R.id.share_ok_ver).setBackgroundResource(
								R.drawable.share_ok);

						ShareOrder.setTextColor(R.color.content_black);
						ShareOrder.setBackgroundResource(R.drawable.bg_bai);
						ShareOrder.setClickable(true);
						ShareOrder2.setTextColor(R.color.content_black);
						ShareOrder2.setBackgroundResource(R.drawable.bg_bai);
						ShareOrder2.setClickable(true);
						// With orders, the income buttons unlock. The income arrows (tixian) are
						// never made visible in this method, so they stay hidden from initAll.
						if (showData.get("MemOrderStatus").equals("1")) {// 如果有订单
							findViewById(R.id.share_ok_order).setBackgroundResource(
									R.drawable.share_ok);
							findViewById(R.id.share_ok_order2).setBackgroundResource(
									R.drawable.share_ok);
							ShareInCome.setTextColor(R.color.content_black);
							ShareInCome.setBackgroundResource(R.drawable.bg_bai);
							ShareInCome.setClickable(true);
							ShareInCome2.setTextColor(R.color.content_black);
							ShareInCome2.setBackgroundResource(R.drawable.bg_bai);
							ShareInCome2.setClickable(true);
							// Both branches below place each order arrow only if its column has no
							// arrow yet; they differ only in the order check marks.
							if (IsShow2) {
								findViewById(R.id.share_jian_order2)// 箭头
										.setVisibility(View.GONE);
							} else {
								findViewById(R.id.share_jian_order2).setVisibility(
										View.VISIBLE);
								IsShow2 = true;
							}
							if (IsShow) {
								findViewById(R.id.share_jian_order)// 箭头
										.setVisibility(View.GONE);
							} else {
								findViewById(R.id.share_jian_order).setVisibility(
										View.VISIBLE);
								IsShow = true;
							}
						} else {// 如果没有订单
							findViewById(R.id.share_ok_order).setBackgroundResource(
									R.drawable.share_no);
							findViewById(R.id.share_ok_order2).setBackgroundResource(
									R.drawable.share_no);
							if (IsShow2) {
								findViewById(R.id.share_jian_order2)// 箭头
										.setVisibility(View.GONE);
							} else {
								findViewById(R.id.share_jian_order2).setVisibility(
										View.VISIBLE);
								IsShow2 = true;
							}
							if (IsShow) {
								findViewById(R.id.share_jian_order).setVisibility(
										View.GONE);
							} else {
								findViewById(R.id.share_jian_order).setVisibility(
										View.VISIBLE);
								IsShow = true;
							}
						}
					} else {
						// Validation not finished: only the IsShow2 column can get the arrow, on
						// the validate step.
						findViewById(R.id.share_ok_ver).setBackgroundResource(
								R.drawable.share_no);

						if (IsShow2) {
							findViewById(R.id.share_jian_ver).setVisibility(
									View.GONE);
						} else {
							findViewById(R.id.share_jian_ver).setVisibility(
									View.VISIBLE);
							IsShow2 = true;
						}
					}
				} else {
					// Members not added yet: the arrow goes to the add step if column 2 has none.
					findViewById(R.id.share_ok_add).setBackgroundResource(
							R.drawable.share_no);

					if (IsShow2) {
						findViewById(R.id.share_jian_add).setVisibility(
								View.GONE);
					} else {
						findViewById(R.id.share_jian_add).setVisibility(
								View.VISIBLE);
						IsShow2 = true;
					}
				}
			} else {
				// Not yet a chief, so the create button is enabled and the QR button keeps the
				// enabled style, with both check marks reset to share_no.
				ShareCreate.setClickable(true);
				ShareQR.setClickable(true);
				ShareCreate.setTextColor(R.color.content_black);
				ShareQR.setTextColor(R.color.content_black);
				ShareCreate.setBackgroundResource(R.drawable.bg_bai);
				ShareQR.setBackgroundResource(R.drawable.bg_bai);
				findViewById(R.id.share_ok_create).setBackgroundResource(
						R.drawable.share_no);
				findViewById(R.id.share_ok_qr).setBackgroundResource(
						R.drawable.share_no);
				if (IsShow2) {
					findViewById(R.id.share_jian_create).setVisibility(
							View.GONE);
				} else {
					findViewById(R.id.share_jian_create).setVisibility(
							View.VISIBLE);
					IsShow2 = true;
				}
			}
		} else {
			// Logged out: only the two login buttons are enabled, and each column's arrow points
			// at its login step.
			ShareLogin.setClickable(true);
			ShareLogin2.setClickable(true);
			ShareLogin.setTextColor(getResources().getColor(
					R.color.content_black));
			ShareLogin2.setTextColor(getResources().getColor(
					R.color.content_black));
			ShareLogin.setBackground(getResources().getDrawable(
					R.drawable.bg_bai));
			ShareLogin2.setBackground(getResources().getDrawable(
					R.drawable.bg_bai));
			findViewById(R.id.share_ok_login).setBackground(
					getResources().getDrawable(R.drawable.share_no));
			findViewById(R.id.share_ok_login2).setBackground(
					getResources().getDrawable(R.drawable.share_no));
			if (!IsShow) {
				findViewById(R.id.share_jian_login).setVisibility(View.VISIBLE);
				IsShow = true;
			}
			if (!IsShow2) {
				findViewById(R.id.share_jian_login2).setVisibility(
						View.VISIBLE);
				IsShow2 = true;
			}
		}
	}

	// Built as an activity field, so it is tied to the main thread's looper; view updates for both
	// worker-thread messages happen here.
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the load dialog whenever any message arrives.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd.cancel();
				pd = null;
			}
			switch (msg.what) {
			case 1:
				// initAll must run before ShowUI, because ShowUI only turns steps on and never
				// resets ones it skips.
				initAll();
				// The failure toast is shown only when logged in; logged-out users still get
				// ShowUI, whose logged-out branch does not read showData.
				if (showData == null && MySettings.isLogin) {
					Toast.makeText(ShareProcess.this, "数据请求失败", Toast.LENGTH_LONG)
							.show();
				} else {
					ShowUI();
				}
				break;
			case 2:
				// A null or empty result shows nothing and triggers no reload.
				if (createGroupInfor != null && createGroupInfor.size() > 0) {
					// "200" (created) and "203" (already a chief) both set is_chief to "1", so the
					// order and income clicks then go to the chief screens; any other code shows
					// the server's "Msg".
					if (createGroupInfor.get("Code").equals("200")) {
						// 成功
						MessageActivity.displyInfo(context, "恭喜您，成功创建分享圈");
						MySettings.is_chief = "1";
					} else if(createGroupInfor.get("Code").equals("203")){
						MessageActivity.displyInfo(context, "您已是创建了分享圈！");
						MySettings.is_chief = "1";
					} else {
						MessageActivity.displyInfo(context,
								createGroupInfor.get("Msg"));
					}
					// Reloads the statuses so the create step and the steps after it redraw for
					// the new chief state.
					getData();// 重新加载数据
				}
				break;
			default:
				break;
			}
		}
	};

	// Puts all twelve arrows, buttons and check marks into a baseline state: arrows hidden,
	// buttons unclickable and grey with white text, check marks showing share_no. ShowUI then
	// restores only the steps the user has reached.
	public void initAll() {
		View Jiantou = findViewById(R.id.share_jian_login);
		View Jiantou2 = findViewById(R.id.share_jian_login2);
		View Jiantou3 = findViewById(R.id.share_jian_zfb);
		View Jiantou4 = findViewById(R.id.share_jian_zfb2);
		View Jiantou5 = findViewById(R.id.share_jian_qr);
		View Jiantou6 = findViewById(R.id.share_jian_create);
		View Jiantou7 = findViewById(R.id.share_jian_add);
		View Jiantou8 = findViewById(R.id.share_jian_ver);
		View Jiantou9 = findViewById(R.id.share_jian_order);
		View Jiantou10 = findViewById(R.id.share_jian_order2);
		View Jiantou11 = findViewById(R.id.share_jian_tixian);// 收入箭头
		View Jiantou12 = findViewById(R.id.share_jian_tixian2);// 收入箭头
		View[] Jiantous = { Jiantou, Jiantou2, Jiantou3, Jiantou4, Jiantou5,
				Jiantou6, Jiantou7, Jiantou8, Jiantou9, Jiantou10, Jiantou11,
				Jiantou12 };

		Button but1 = (Button) findViewById(R.id.share_login);
		Button but2 = (Button) findViewById(R.id.share_login2);
		Button but3 = (Button) findViewById(R.id.share_zfb);// 第二个
		Button but4 = (Button) findViewById(R.id.share_zfb2);
		Button but5 = (Button) findViewById(R.id.share_create);
		Button but6 = (Button) findViewById(R.id.share_qr);
		Button but7 = (Button) findViewById(R.id.share_add);
		Button but8 = (Button) findViewById(R.id.share_ver);
		Button but9 = (Button) findViewById(R.id.share_order);
		Button but10 = (Button) findViewById(R.id.share_order2);
		Button but11 = (Button) findViewById(R.id.share_income);
		Button but12 = (Button) findViewById(R.id.share_income2);
		View[] buttons = { but1, but2, but3, but4, but5, but6, but7, but8,
				but9, but10, but11, but12 };// 12

		View ok1 = findViewById(R.id.share_ok_login);
		View ok2 = findViewById(R.id.share_ok_login2);
		View ok3 = findViewById(R.id.share_ok_zfb);
		View ok4 = findViewById(R.id.share_ok_zfb2);
		View ok5 = findViewById(R.id.share_ok_qr);
		View ok6 = findViewById(R.id.share_ok_create);
		View ok7 = findViewById(R.id.share_ok_add);
		View ok8 = findViewById(R.id.share_ok_ver);
		View ok9 = findViewById(R.id.share_ok_order);
		View ok10 = findViewById(R.id.share_ok_order2);
		View ok11 = findViewById(R.id.share_ok_tixian);// 对钩
		View ok12 = findViewById(R.id.share_ok_tixian2);// 对钩
		View[] ends = { ok1, ok2, ok3, ok4, ok5, ok6, ok7, ok8, ok9, ok10,
				ok11, ok12 };

		// Hides every arrow, including the income (tixian) arrows, which ShowUI never turns back
		// on.
		for (int i = 0; i < Jiantous.length; i++) {
			Jiantous[i].setVisibility(View.GONE);
		}
		// setClickable(false) still lets onClick run for programmatic clicks, but taps on grey
		// steps are ignored.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setClickable(false);
			buttons[i].setBackground(getResources()
					.getDrawable(R.drawable.bg_hui));
			((Button) buttons[i]).setTextColor(Color.WHITE);
		}
		for (int i = 0; i < ends.length; i++) {
			ends[i].setBackground(getResources().getDrawable(
					R.drawable.share_no));
		}

	}

	// Unlike getData, shows no progress dialog; the handler's message 2 branch reports the
	// outcome.
	private void CreateGroup() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				// The result is stored before sendMessage, so the handler reads this request's
				// map.
				createGroupInfor = UsersDao.CreateSharedGroup();
				mHandler.sendMessage(msg);
			}
		}).start();
	}
}
