/*
 * Runs the login screen: the fields are checked, the password is MD5-hashed, and UsersDao.doLogin
 * runs on a worker thread. The result goes into loginInfor, and a what=1 message hands control to
 * userHandler on the main thread. doLogin then reads the Code, Msg and Result keys, fills the
 * static MySettings fields, and keeps or clears the locally stored user. doAfterLogin chooses the
 * next screen from the static type field. Callers must set that field before starting this
 * activity.
 */
package com.platform.maimaidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.platform.maimaidian.R;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.sqlite.ExecSql;
import com.platform.maimaidian.utils.MD5Util;
import com.platform.maimaidian.utils.MessageActivity;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.SysApplication;
import com.platform.maimaidian.view.CustomProgressDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity implements View.OnClickListener {
	/**
	 * Set by the launching screen before it starts this activity. doAfterLogin handles 0, 1, 2, 3,
	 * 6, 7 and 8, and all but 1 and 6 reset it to -1 so a later login does not reuse the old
	 * route.
	 */
	public static int type = -1; // 登录需要处理的页面
	private Button login;// 登录
    private ImageButton imgBtnPsw;//显示密码
	private EditText mUser;// 用户名
	private EditText mPassword;// 密码
	private ImageButton back;
	private Button menu;
	private TextView title;
	private TextView txtFindBackPsw;
	private CheckBox ckbAutoLogin;
	private CustomProgressDialog pd; // 默认的加载界面
	/**
	 * Written by the worker thread in getUserLoginInfo and read on the main thread only after
	 * userHandler receives the message.
	 */
	private Map<String, String> loginInfor;// 保存得到的登录的信息
	/**
	 * Taken from the launching intent and passed unchanged to Register. It may be null.
	 */
	private String shopID = null;// 店铺ID
	private String goodsID = null;// 商品ID

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		initInfor();// 初始化基本信息
		initEvent();// 初始化事件
	}

	/**
	 * 初始化基本信息
	 */
	private void initInfor() {
		// titleView, menu and btnBack from BaseActivity are read right after this call, so it must
		// run first.
		super.setTitle();
		title = titleView;
		menu = super.menu;
		back = btnBack;
		back.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		menu.setVisibility(View.VISIBLE);// 显示注册
		menu.setBackgroundResource(R.drawable.red_button_bg);
		menu.setText("注册");
		title.setText("登  录");
		// With type 2 the back button is hidden, and the hardware back key exits the app in
		// onKeyDown.
		if (type == 2) {
			back.setVisibility(View.GONE);
		}
		login = (Button) findViewById(R.id.login_btn);
		mUser = (EditText) findViewById(R.id.user_name);
		mPassword = (EditText) findViewById(R.id.password);
		txtFindBackPsw = (TextView) findViewById(R.id.find_back_password);
		ckbAutoLogin = (CheckBox) findViewById(R.id.ckb_auto_login);
		imgBtnPsw = (ImageButton) findViewById(R.id.is_show_password);
		// The tag records the toggle state for onClick. It starts as "blank" because the field
		// begins as a hidden password.
		imgBtnPsw.setTag("blank");
		shopID = this.getIntent().getStringExtra("shop_id");
		goodsID = this.getIntent().getStringExtra("product_id");
		// 删除本地保存的用户信息
		ExecSql.getExecSql(context).deleteTable("t_user");
	}

	/**
	 * 事件绑定
	 */
	private void initEvent() {
		menu.setOnClickListener(this);
		login.setOnClickListener(this);
		txtFindBackPsw.setOnClickListener(this);
		imgBtnPsw.setOnClickListener(this);
	}

	/**
	 * Created as a field while the activity is constructed, so it runs handleMessage on the main
	 * thread. The progress dialog is closed for every message, and only what=1 starts doLogin.
	 */
	Handler userHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 关闭旋转框
			if(pd!=null){
				pd.cancel();
				pd = null;
			}
			switch (msg.what) {
			case 1: // 获取数据结果
				doLogin();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 用户登录
	 */
	private void doLogin(){
		// A null or empty map means the request gave no data, which is reported as a missing user.
		if(loginInfor!=null&&!loginInfor.isEmpty()){
			// 返回失败的Code不等于200
			if(!loginInfor.get("Code").equals("200")){
				// 删除本地保存的用户信息
				ExecSql.getExecSql(context).deleteTable("t_user");
				// On any Code other than "200", the stored user is cleared first and the server's
				// Msg is shown.
				MessageActivity.displyInfo(context, loginInfor.get("Msg"));
				return;
			}
			
			// 返回Code为200，表示登录成功
			MySettings.isLogin = true;
			// 解析json对象并赋值
			try {
				// Result holds a JSON array as text, and only its first object is used. If a key
				// is missing, getString throws, the catch logs it, and the fields assigned before
				// that key keep their new values while the rest keep their old ones. Login still
				// goes on either way.
				JSONObject dataJson = new JSONObject(new JSONArray(
						loginInfor.get("Result")).getJSONObject(0)
						.toString());
				// Same values the worker thread already assigned. IdentifyCode is set only there.
				MySettings.customer_zfb = dataJson.getString("CustomerZFB");
				// 用户CardID
				MySettings.user_id = dataJson.getString("CardID");
				// 用户Mobile
				MySettings.userMobile = dataJson.getString("Mobile");	
				MySettings.is_chief = dataJson.getString("IsChief");								

			} catch (JSONException e) {
				e.printStackTrace();
			}
			MessageActivity.displyInfo(context, loginInfor.get("Msg"));
			// 保存用户信息
			if (ckbAutoLogin.isChecked()) {
				// Only with auto-login checked: the CardID is stored with the MD5 of the typed
				// password, not the plain text.
				ExecSql.getExecSql(context)
						.SetUser(
								MySettings.user_id,
								MD5Util.string2MD5(mPassword.getText()
										.toString()) /* 密码  */);
			} else {
				// 删除本地保存的用户信息
				ExecSql.getExecSql(context).deleteTable("t_user");
			}
			
			doAfterLogin();
		}else{
			MessageActivity.displyInfo(context, "输入用户信息不存在！");
			return;
		}
	}
	
	/**判断登录后是否跳转界面
	 * 
	 */
	private void doAfterLogin() {
		// When this returns true the activity has already been finished with RESULT_OK, so no new
		// screen is started.
		boolean isFromGoodsDetail  = checkFromGoodsDetail();
		if (!isFromGoodsDetail) {
			switch (type) {
			case 0:
				type  = -1;
				// Type 0 forwards the purchase extras GoodsID, page, count and lstGoodsDetails as
				// strings.
				Intent intent = new Intent(context, BuyGoodsActivity.class);
				intent.putExtra("GoodsID", getIntent().getStringExtra("GoodsID"));
				intent.putExtra("page", getIntent().getStringExtra("page"));
				intent.putExtra("count",getIntent().getStringExtra("count"));
				intent.putExtra("lstGoodsDetails",getIntent().getStringExtra("lstGoodsDetails"));
				startActivity(intent);
				break;
			case 1:
				Intent intent1 = new Intent(context, MainActivity.class);
				// 返回首页
				intent1.putExtra("pageIndex", 0);
				startActivity(intent1);
				break;
			case 2:
				type = -1;
				Intent intent2 = new Intent(context, MainActivity.class);
				// CLEAR_TOP reuses a MainActivity already in the task and closes the activities
				// above it.
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent2);
				break;
			case 3:
				type = -1;
				Intent intent3 = new Intent(context, GoodsDetailActivity.class);
				intent3.putExtra("ShopID", getIntent()
						.getStringExtra("ShopID"));
				intent3.putExtra("GoodsID", getIntent().getStringExtra(
						"GoodsID"));
				intent3.putExtra("cont", getIntent().getStringExtra("cont"));
				startActivity(intent3);
				break;
		
			case 6:
				Intent IntentUser = new Intent(this, MainActivity.class);
				// Type 6 opens page 4 and, like type 1, leaves type unchanged.
				IntentUser.putExtra("pageIndex", 4);
				startActivity(IntentUser);
				break;
	
			case 7:
				type = -1;
				Intent nIntent = new Intent(this, MainActivity.class);
				nIntent.putExtra("pageIndex", 3);
				startActivity(nIntent);
				break;
			case 8:
				type = -1;
				// A null or empty Alipay account sends the user to MyApliy, with the purchase
				// extras and the markers isModeAliPay "0", type "0" and activity "Login".
				// Otherwise the user goes straight to BuyGoodsActivity.
				if (MySettings.customer_zfb == null
						|| "".equals(MySettings.customer_zfb)) {
					Intent intent_goods = new Intent(context,
							MyApliy.class);
					intent_goods.putExtra("isModeAliPay","0");
					intent_goods.putExtra("type", "0");
					intent_goods.putExtra("activity", "Login");
					intent_goods.putExtra("GoodsID", getIntent().getStringExtra("GoodsID"));
					intent_goods.putExtra("page", getIntent().getStringExtra("page"));
					intent_goods.putExtra("count",getIntent().getStringExtra("count"));
					intent_goods.putExtra("lstGoodsDetails",getIntent().getStringExtra("lstGoodsDetails"));
					startActivity(intent_goods);
				} else {
					Intent intent_goods = new Intent(context,
							BuyGoodsActivity.class);
					intent_goods.putExtra("GoodsID", getIntent().getStringExtra("GoodsID"));
					intent_goods.putExtra("page", getIntent().getStringExtra("page"));
					intent_goods.putExtra("count",getIntent().getStringExtra("count"));
					intent_goods.putExtra("lstGoodsDetails",getIntent().getStringExtra("lstGoodsDetails"));
					startActivity(intent_goods);
				}
				break;
		
			}
			// Runs for every type, even one with no matching case, so the screen always closes
			// after a successful login.
			finish();
		}
		
	}
	
	/**
	 * 从商品详情页面进入的登录页面，登录成功之后跳回商品详情页面
	 */
	private boolean checkFromGoodsDetail(){
		boolean isFromGoodsDetailActivity = false;
		Intent intent = getIntent();
		if(intent!=null){
			Bundle bundle = intent.getExtras();
			// The extra must equal the literal "GoodsDetailActivity". The bundle check skips
			// intents that carry no extras at all.
			if(bundle!=null && "GoodsDetailActivity".equals(intent.getStringExtra("GoodsDetailActivity"))){//判断Activity来源的唯一标识
				isFromGoodsDetailActivity = true;
				// The result is set before finish so the calling screen's onActivityResult
				// receives RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
		}
		return isFromGoodsDetailActivity;
	}

	/**
	 * 获取用户登录信息
	 */
	private void getUserLoginInfo() {
		// 显示旋转框
		if (pd == null) {
			pd = new CustomProgressDialog(context,"登录中...",R.anim.frame_dialog1);
			pd.show();
		}
		
		new Thread(new Runnable() {
			public void run() {
				Message msg = userHandler.obtainMessage();
				msg.what = 1;
				// Only the MD5 hash of the password is sent. The user name is sent exactly as
				// typed, untrimmed.
				String strTempUserPwd = MD5Util.string2MD5(mPassword.getText().toString());
				loginInfor = UsersDao.doLogin(MySettings.HeadquartersID,mUser.getText().toString(),strTempUserPwd);
				// 判断时候返回数据
				if (loginInfor != null && !loginInfor.isEmpty()) {
					// 返回Code为200，表示登录成功
					if (loginInfor.get("Code").equals("200")) {
						// 修改登录状态(表示已经登录)
						MySettings.isLogin = true;
						// 解析json对象并赋值
						try {
							// Same parsing as doLogin on the main thread, with IdentifyCode as
							// well. A missing key stops the assignments that follow it.
							JSONObject dataJson = new JSONObject(
									new JSONArray(
											loginInfor.get("Result"))
											.getJSONObject(0).toString());
							MySettings.customer_zfb = dataJson
							.getString("CustomerZFB");
							// 用户CardID
							MySettings.user_id = dataJson
									.getString("CardID");
							MySettings.is_chief = dataJson
							.getString("IsChief");
							// 用户Mobile
							MySettings.userMobile = dataJson
									.getString("Mobile");
							// 用户IdentifyCode
							MySettings.IdentifyCode = dataJson
									.getString("IdentifyCode");
							
						}catch (JSONException e) {
							e.printStackTrace();
						}
						
						List<Map<String, Object>> shoppingCartList = ExecSql.getExecSql(Login.this).getShoppingCart();
					}// 返回的Code不等于200
				} 
				
				// Sent on every path, including null or failed results, so the dialog always
				// closes and doLogin reports the outcome.
				userHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 判断输入框
	 * @return true 正确   false 最少一个不正确
	 */
	private boolean checkLoginInfor() {
		boolean isRight = false;
		// The user name is checked first, so an empty password is flagged only once a user name is
		// present. Whitespace-only input counts as empty, and feedback is a red hint rather than a
		// toast.
		if (mUser.getText() == null || mUser.getText().toString().trim().equals("")) {
			mUser.setHint("亲，用户名不能为空哦！");
            mUser.setHintTextColor(getResources().getColor(R.color.red));
        } else if (mPassword.getText() == null || mPassword.getText().toString().trim().equals("")) {
        	mPassword.setHint("亲，密码不能为空哦！");
            mPassword.setHintTextColor(getResources().getColor(R.color.red));
        } else {
			isRight = true;
		}
		return isRight;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 查询本地数据库中用户的名字
		Map<String, String> map = ExecSql.getExecSql(context).getUserInfo();
		// 判断本地用户信息是否存在
		if (null != map && map.size() > 0) {
			MySettings.user_id = map.get("username");
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when type is 2 does back exit the whole app through SysApplication. It returns
		// false instead of passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK && type==2) {
				SysApplication.getInstance().exit();
				return false;
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.is_show_password:
			if (imgBtnPsw.getTag().toString().equals("blank")) {
				imgBtnPsw.setBackgroundResource(R.drawable.password_show);// 更换状态图标
				// Switches between visible and hidden password input. The cursor is then moved to
				// the end of the text, and the tag flips so the next tap reverses the change.
				mPassword.setInputType(android.text.InputType.TYPE_CLASS_TEXT
						| android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mPassword.setSelection(mPassword.getText().length());
				imgBtnPsw.setTag("show");
			} else if (imgBtnPsw.getTag().toString().equals("show")) {
				imgBtnPsw.setBackgroundResource(R.drawable.password_blank);// 更换状态图标
				mPassword.setInputType(android.text.InputType.TYPE_CLASS_TEXT
						| android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mPassword.setSelection(mPassword.getText().length());
				imgBtnPsw.setTag("blank");
			}
			break;
		case R.id.login_btn:// 点击登录跳转
			if(checkLoginInfor()){
				getUserLoginInfo();
			}
			break;
		case R.id.find_back_password://找回密码
			Intent intent2 = new Intent(context,FindBackPswActivity.class);
			startActivity(intent2);
			break;
		// The shop and product IDs from the launching intent go to Register. For type 8 the
		// purchase extras go too, with goToBuyGoodsActivity "1", otherwise "0".
		case R.id.menu:// 注册
			intent = new Intent(context, Register.class); 
			intent.putExtra("shop_id", shopID);
			intent.putExtra("product_id", goodsID);
			if(type==8){
				// 将立即购买所需参数传给注册页面
				intent.putExtra("goToBuyGoodsActivity", "1");
				intent.putExtra("GoodsID", getIntent().getStringExtra("GoodsID"));
				intent.putExtra("page", getIntent().getStringExtra("page"));
				intent.putExtra("count",getIntent().getStringExtra("count"));
				intent.putExtra("lstGoodsDetails",getIntent().getStringExtra("lstGoodsDetails"));
			}else{
				intent.putExtra("goToBuyGoodsActivity", "0");
			}
			startActivity(intent);
			break;
		}
	}
	
}
