/*
 * Home screen of a shop: it waits for GetPositionService to report a position, settles on a shop,
 * then loads promotions, goods, product types and banners on worker threads. Each worker posts a
 * message code to MyHandler, which updates the views on the thread that created it. Shared state
 * lives in static fields: department, productsList and typeList here, plus MainActivity.IsLoading,
 * ShowGoods and department, which let a recreated fragment reuse goods already loaded. One
 * progress dialog covers the whole load and is dismissed once the ad, goods and type loads have
 * all reported. Any failure replaces the content with a retry panel whose text explains the cause.
 */
package com.platform.maimaidian.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.platform.maimaidian.adapter.ProductsTypeGridViewAdapter;
import com.platform.maimaidian.dao.ShopDao;
import com.platform.maimaidian.service.GetPositionService;
import com.platform.maimaidian.utils.Encoder;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.NetUtil;
import com.platform.maimaidian.utils.SomeUtils;
import com.platform.maimaidian.view.CustomProgressDialog;
import com.platform.maimaidian.view.HomeGoodsRow;
import com.platform.maimaidian.view.MyImgScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;

public class MainFragment_Home_New extends MyFragment {

    private View view;

    /**
     * Public and static, so the product types outlive this fragment instance and can be read by
     * other classes; setType may append one extra entry to it.
     */
    public static List<Map<String, String>> typeList;
    private static List<Map<String, String>> adList;
    private static List<Map<String, String>> productsList;

    /**
     * The shop whose ShopID every click handler and loader here reads; it must be non-null before
     * any of them runs, so it is set by getShopInfo or copied from MainActivity in initEvent.
     */
    public static Map<String, String> department;
    public static Map<String, String> productsMap;

    private double CLOSE_DISTANCE = 20;
    /**
     * Message codes for MyHandler's handleMessage; worker threads send these instead of touching
     * views themselves, because views must be changed on the handler's thread.
     */
    private final int GET_SHOP_FAIL = 3;
    private final int GET_SHOP_SUCC = 4;
    private final int GET_EXTRA_DATA = 2;
    private final int GET_EXTRA_SUCC = 1;
    private final int GET_AD_SUCC = 5;
    private final int GET_GOODS_SUCC = 6;
    private final int GET_TYPE_SUCC = 7;
    private final int CLOSE_NOT_GET_DATA = 8;

    private final int GET_RANDOM_PRODUCTS = 9;
    private final int GET_BANNER_PRODUCTS = 10;


    /**
     * Created in initEvent and bound to the thread running it, so every message posted from the
     * worker threads is handled on the thread that built the views.
     */
    private MyHandler mHandler;

    /*
    * 定位相关变量
    * */

    private static GeoPoint lastPoint;
    private boolean NEED_RESEARCH = true;

    /*
    * 显示商品界面
    * */

    private LinearLayout productsDisplay;

    /*
    * 商品类别显示
    * */

    private GridView productsType;

    private EditText searchEdt;

    private ImageView mainTabHomeGoodscode;

    /*
    * 茶叶类型
    * */

    private LinearLayout greenTeaLl;
    private LinearLayout redTeaLl;
    private LinearLayout flowerTeaLl;
    private LinearLayout blackTeaLl;
    //商盟展示
    private ImageView ShopList;


    /**
     * Set as the ad, goods and type loads report back; closeCustomProgressDialog dismisses the
     * dialog only when all three are true, and the banner load is not counted.
     */
    private boolean goodsLoadOver;
    private boolean adLoadOver;
    private boolean typeLoadOver;

    private CustomProgressDialog pb;
    private FinalBitmap fb;

    /*
    * 显示定位失败状态
    * */

    private RelativeLayout failView;
    private TextView reFresh;
    private TextView failTxt;
    private Toast toast;

    private List<View> listViews; // 图片组
    MyImgScroll myPager;
    LinearLayout ovalLayout;

    public List<Map<String, String>> bannerList;

    /**
     * permission comes from NetUtil.isOpen in getData and Isposition is cleared when the position
     * wait times out; setFailTxt reads both to choose which failure text to show.
     */
    boolean permission = false, Isposition = false;//是否开启定位,是否获取到位置

    public MainFragment_Home_New() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initInfor must run before initEvent, which reads searchEdt, ShopList and view. getBanner
        // must come after initEvent, because its worker thread posts to mHandler, which is only
        // created there.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_home_new, null);
        initInfor();
        initEvent();
        getBanner();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up the views from the inflated layout and wires the tea-type shortcuts. It also sets
     * up the FinalBitmap loader, which shows the default shop logo until each remote image
     * arrives.
     */
    private void initInfor() {
        productsDisplay = (LinearLayout) view.findViewById(R.id.main_tab_home_products);
        productsType = (GridView) view.findViewById(R.id.main_tab_home_type);
        searchEdt = (EditText) view.findViewById(R.id.search_edt);
        mainTabHomeGoodscode = (ImageView) view.findViewById(R.id.main_tab_home_goodscode);
        setOnKeyEvent2Edt();
        greenTeaLl = (LinearLayout) view.findViewById(R.id.green_tea_ll);
        redTeaLl = (LinearLayout) view.findViewById(R.id.red_tea_ll);
        flowerTeaLl = (LinearLayout) view.findViewById(R.id.flower_tea_ll);
        blackTeaLl = (LinearLayout) view.findViewById(R.id.black_tea_ll);
        ShopList = (ImageView) view.findViewById(R.id.xunmall_logo);
        setTeaTypeOnclick();
        fb = FinalBitmap.create(getActivity());
        fb.configLoadingImage(R.drawable.shop_logo_default);

        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        failView = (RelativeLayout) view.findViewById(R.id.main_tab_home_try);
        reFresh = (TextView) view.findViewById(R.id.btn_re_try);
        failTxt = (TextView) view.findViewById(R.id.txt_re_try);
        
        // Starts empty so the GET_BANNER_PRODUCTS branch can call isEmpty before the first banner
        // fetch replaces the list.
        bannerList = new ArrayList<>();
        myPager = (MyImgScroll)view.findViewById(R.id.myvp);
        ovalLayout = (LinearLayout)view.findViewById(R.id.vb);
    }

    /*
    * 搜索框回车事件
    * */

    private void setOnKeyEvent2Edt() {
        searchEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {//如果按下的是回车键
                    InputMethodManager localInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (localInputMethodManager.isActive())
                        localInputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    String searchContent = searchEdt.getText().toString().trim();
                    Intent i = new Intent(getActivity(), GoodsListActivity.class);
                    i.putExtra("ShopID", department.get("ShopID"));
                    i.putExtra("GoodsName", searchContent);
                    startActivity(i);
                    return true;
                }
                return false;
            }
        });
    }

    /*
    * 茶叶类型的点击事件
    * */

    private void setTeaTypeOnclick() {

        // Each tea shortcut opens GoodsListActivity for the current shop with a fixed TypeID
        // string; department is read at click time, so a later change of shop is picked up without
        // rewiring.
        greenTeaLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), GoodsListActivity.class);
                i.putExtra("ShopID", department.get("ShopID"));
                i.putExtra("TypeID", "0803");
                startActivity(i);
            }
        });

        redTeaLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), GoodsListActivity.class);
                i.putExtra("ShopID", department.get("ShopID"));
                i.putExtra("TypeID", "0815");
                startActivity(i);
            }
        });

        flowerTeaLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), GoodsListActivity.class);
                i.putExtra("ShopID", department.get("ShopID"));
                i.putExtra("TypeID", "13");
                startActivity(i);
            }
        });

        blackTeaLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), GoodsListActivity.class);
                i.putExtra("ShopID", department.get("ShopID"));
                i.putExtra("TypeID", "080712");
                startActivity(i);
            }
        });
    }

    /*
    * 定位失败，设置提示
    * */

    private void setFailTxt() {

        // The listener is set again on each call; it only acts when the network is up. It then
        // restarts GetPositionService, hides the failure panel, restores the navigation bar and
        // reruns getData.
        reFresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //刷新，重新获取
                if (NetUtil.statusNetWorket(getActivity())) {
                    getActivity().startService(new Intent(getActivity(), GetPositionService.class));
                    failView.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).setNavVisible(View.VISIBLE);
                    getData();
                }
            }
        });
        // Priority of the texts: location switched off first, then no position found, then a
        // position with no shop while online, and last being offline. For example, location on,
        // position found, network down gives the last text.
        if (!permission){
            // Shown on every failure while location is off; the positive button opens the system
            // security settings and the negative button only closes the dialog.
            new AlertDialog.Builder(getActivity())
                    .setTitle("提醒")
                    .setMessage("是否开启定位权限？")
                    .setPositiveButton("是",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                                    startActivityForResult(intent, 0);
                                }
                            })
                    .setNegativeButton("否",
                            null)
                    .show();
            failTxt.setText("未开启定位权限，请开启");
        }else if(!Isposition){failTxt.setText("获取位置失败，请检查是否已开启定位权限");}
        // Only when location is on and a position was found does the network decide the text.
        else if (NetUtil.statusNetWorket(getActivity())) {
            failTxt.setText("未查询到店铺信息");
        } else {
            failTxt.setText("当前网络不可用");
        }
        // The link markup is only styling: the click is handled by the TextView's own listener set
        // above, not by the empty href.
        reFresh.setText(Html.fromHtml("请<a href=''>刷新重试</a>"));
    }

    /**
     * Creates the handler first, because both branches below end in messages posted to it.
     */
    private void initEvent() {
        mHandler = new MyHandler();
        setEvent2Goodscode();
        searchEdt.setOnKeyListener(goOnKeyListener);
        ShopList.setOnClickListener(goShopListListener);
        //判断MainActivity.IsLoading的值
        if (MainActivity.IsLoading && MainActivity.ShowGoods != null) {
            productsList = MainActivity.ShowGoods;
            department = MainActivity.department;
            view.findViewById(R.id.main_tab_home_sv).setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessage(GET_GOODS_SUCC);
        } else {
            getData();

        }
    }

    /*
    * 设置扫描点击事件
    * */

    private void setEvent2Goodscode() {
        mainTabHomeGoodscode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean Iscamera;
                // Asks the package manager whether the package with that literal name holds the
                // CAMERA permission; the scanner opens only when it is granted, otherwise the user
                // is told by a long toast.
                Iscamera = getActivity().getPackageManager().checkPermission(Manifest.permission.CAMERA,
                        "com.platform.maimaidian.activity") == PackageManager.PERMISSION_GRANTED;

                if (Iscamera){
                    startActivity(new Intent(getActivity(),MipcaActivityCapture.class));
                }else{
                    Toast.makeText(getActivity(),"请开启照相机权限！",Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    /**
     * Starts the location-to-shop chain: show a dialog, wait on a worker thread for
     * GetPositionService, then post GET_EXTRA_DATA or GET_SHOP_FAIL. pb is created here before the
     * thread starts, so the GET_EXTRA_DATA branch can rely on it being non-null.
     */
    private void getData() {
        getActivity().getPackageManager();

        // Recorded for setFailTxt, which offers the settings dialog when this is false.
        permission = NetUtil.isOpen(getActivity());

        // The dialog text depends on whether the service already reports a position; the
        // GET_EXTRA_DATA branch rewrites the message later anyway.
        if (!GetPositionService.getPosition) {
            pb = new CustomProgressDialog(getActivity(), "正在获取店铺信息...",
                    R.anim.frame_dialog1);
            pb.show();
        }else{
            pb = new CustomProgressDialog(getActivity(), "正在获取您的位置...",
                    R.anim.frame_dialog1);
            pb.show();
        }

        // Reset on every attempt so a timeout from an earlier attempt does not decide the failure
        // text of this one.
        Isposition = true;
        new Thread() {
            public void run() {
                if (!NetUtil.isNetworkAvailable(getActivity())) {

                    // Offline ends the attempt at once without waiting for a position.
                    mHandler.sendEmptyMessage(GET_SHOP_FAIL);//网络不可用
                } else {
                    int i = 0;
                    if (!GetPositionService.getPosition) {
                        // Polls every 100 ms. From the 40th pass (about 4 s) each further pass
                        // asks for the service again, and at i = 81 (about 8.1 s) it gives up with
                        // GET_SHOP_FAIL.
                        while (!GetPositionService.getPosition) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            i++;
                            // The wait ends once the fragment has left its activity.
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            if (i >= 40) {
                                activity.startService(
                                        new Intent(activity,
                                                GetPositionService.class));
                            }
                            if (i > 80) {
                                Isposition = false;
                                mHandler.sendEmptyMessage(GET_SHOP_FAIL);
                                break;
                            }
                        }

                    }
                    Log.i("info", "address+lat:" + GetPositionService.userAddress + ",long:"
                                     + GetPositionService.longitude + ",get?:" + GetPositionService.getPosition);
                    // After a timeout GET_SHOP_FAIL has already been sent, so nothing more is
                    // posted; only a wait that saw a position (i at most 80) moves on to
                    // GET_EXTRA_DATA.
                    if (i > 80) {

                    } else {
                        mHandler.sendEmptyMessage(GET_EXTRA_DATA);
                    }
                }
            };
        }.start();
    }

    /*
    * 获取当前位置的信息，最近的商盟
    * */

    private void getShopInfo() {
        new Thread() {
            public void run() {

                Intent launchIntent = null;
                if (getActivity() == null) {
                    launchIntent = null;
                } else {
                    launchIntent = getActivity().getIntent();
                }


                if (launchIntent != null && launchIntent.getStringExtra("ShopID") != null && !"".equals(launchIntent.getStringExtra("ShopID"))) {
                    department = new HashMap<String, String>();
                    department.put("ShopID", launchIntent.getStringExtra("ShopID"));
                    department.put("ShopName", launchIntent.getStringExtra("ShopName"));
                    department.put("ModelCode", launchIntent.getStringExtra("ModelCode"));
                    // Blanks the extra on the activity's own intent, so a later call on the same
                    // activity falls through to the nearest-shop or keep-current branch instead of
                    // reapplying the launch shop.
                    launchIntent.putExtra("ShopID", "");
                    NEED_RESEARCH = true;
                } else if (department == null || department.isEmpty()) {
                    department = ShopDao.getNearestShop(GetPositionService.longitude, GetPositionService.latitude);
                    NEED_RESEARCH = true;
                    if (department == null || department.isEmpty()) {
                        mHandler.sendEmptyMessage(GET_SHOP_FAIL);
                        return;
                    }
                } else {
                    NEED_RESEARCH = false;
                }
                mHandler.sendEmptyMessage(GET_SHOP_SUCC);
            };
        }.start();
    }

    /*
    * 是否靠近原来定位的点。靠近时就直接，让数据加载完毕
    * */

    private boolean closeToLastPoint() {
        boolean isClose = false;
        if (lastPoint != null && adList != null && typeList != null && productsList != null ) {
            GeoPoint newPoint = new GeoPoint((int) (GetPositionService.latitude * 1e6),
                                              (int) (GetPositionService.longitude * 1e6));
            double distance = DistanceUtil.getDistance(lastPoint, newPoint);

            if (distance < CLOSE_DISTANCE) {
                isClose = true;
                adLoadOver = true;
                goodsLoadOver = true;
                typeLoadOver = true;
            }
        }else{
            lastPoint = new GeoPoint((int) (GetPositionService.latitude * 1e6),
                    (int) (GetPositionService.longitude * 1e6));
        }
        return isClose;
    }
    /**
     * Starts four independent worker threads whose messages can arrive in any order; department
     * must already be set, since three of them read its ShopID when they run.
     */
    private void getExtra() {
        loadAd();
        loadGoods();
        loadType();
        getBanner();
    }



    private void loadAd() {
        new Thread() {
            public void run() {
                // Replaces the static list from the worker thread; the handler only marks the ad
                // load as done and does not draw from it.
                adList = ShopDao.GetPromotionLogo(department.get("ShopID"));
                mHandler.sendEmptyMessage(GET_AD_SUCC);
            }
        }.start();
    }

    /*
    * 加载商品
    * */

    private void loadGoods() {
        new Thread() {
            public void run() {
                // Static, so GET_GOODS_SUCC can hand the same list to MainActivity for reuse by a
                // later instance of this fragment.
                productsList = ShopDao.GetHomeProductByPlatformType(department.get("ShopID"));
                mHandler.sendEmptyMessage(GET_GOODS_SUCC);
            }
        }.start();
    }

    /*
    * 加载商品类别
    * */

    private void loadType() {
        new Thread() {
            public void run() {
                // The empty second argument is passed as is to ShopDao; the result drives the type
                // grid built in setType.
                typeList = ShopDao.getProductType(department.get("ShopID"), "");
                mHandler.sendEmptyMessage(GET_TYPE_SUCC);
            }
        }.start();
    }

    /*
    * 加载banner
    * */

    public void getBanner() {
        new Thread() {
            public void run() {
                bannerList = ShopDao.getBanner();
                mHandler.sendEmptyMessage(GET_BANNER_PRODUCTS);
            }
        }.start();
    }

    private View getView(int position) {
        ImageView iv = new ImageView(getActivity());
        iv.setTag(adList.get(position).get("Column1"));
        fb.display(iv, Encoder.encode(adList.get(position).get("Column1").toString()));
        return iv;
    }

    /*
    * 查询商品
    * */

    private void findProducts(List<Map<String, String>> productsList, int position) {
        Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
        i.putExtra("GoodsID", productsList.get(position % productsList.size()).get("GoodsID"));
        i.putExtra("ShopID", department.get("ShopID"));
        startActivity(i);
    }

    /*
    * 设置商品显示
    * */

    private void setProducts() {
        // A null or empty list swaps the goods area for the "no goods" view and adds no row.
        if (productsList == null || productsList.isEmpty()) {
            view.findViewById(R.id.main_tab_home_no_goods).setVisibility(View.VISIBLE);
            view.findViewById(R.id.main_tab_home_goods_layout).setVisibility(View.GONE);
            return;
        }
        // Adds a row to the container each time it runs and does not clear rows added before.
        productsDisplay.addView(new HomeGoodsRow(getActivity(), productsList, department.get("ShopID")));
    }

    private void initDisplayGoodsView(View view) {
        View.OnClickListener goRecommendListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getTag().toString());
                Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
                i.putExtra("GoodsID", getDisplayGoodsMap(index).get("GoodsID"));
                i.putExtra("ShopID", department.get("ShopID"));
                getActivity().startActivity(i);
            }
        };
        Map<String, String> map = getDisplayGoodsMap(0);
        if (map != null) {
            View item = view.findViewById(R.id.left_goods);
            item.setVisibility(View.VISIBLE);
            item.setTag(0);
            item.setOnClickListener(goRecommendListener);
            ImageView img = (ImageView) view.findViewById(R.id.left_img);
            TextView goodsname = (TextView) view.findViewById(R.id.left_goodsname);
            TextView goodsprice = (TextView) view.findViewById(R.id.left_goodsprice);
            fb.display(img, Encoder.encode(map.get("GoodsSmallPhotoUrl").toString()));
            goodsname.setText(map.get("GoodsName").toString());
            if ("1".equals(map.get("IsPromotionGoods").toString())) {
                goodsprice.setText("￥" + SomeUtils.getFloat(map.get("StandardPrice").toString()));
            } else if ("0".equals(map.get("IsPromotionGoods").toString())) {
                goodsprice.setText("￥" + SomeUtils.getFloat(map.get("CustomerPrice").toString()));
            }
        }
        map = getDisplayGoodsMap(1);
        if (map != null) {
            View item = view.findViewById(R.id.right_top_goods);
            item.setVisibility(View.VISIBLE);
            item.setTag(1);
            item.setOnClickListener(goRecommendListener);
            ImageView img = (ImageView) view.findViewById(R.id.right_top_img);
            TextView goodsname = (TextView) view.findViewById(R.id.right_top_goodsname);
            TextView goodsprice = (TextView) view.findViewById(R.id.right_top_price);
            fb.display(img, Encoder.encode(map.get("GoodsSmallPhotoUrl").toString()));
            goodsname.setText(map.get("GoodsName").toString());
            if ("1".equals(map.get("IsPromotionGoods").toString())) {
                goodsprice.setText("￥" + SomeUtils.getDouble(map.get("StandardPrice").toString()));
            } else if ("0".equals(map.get("IsPromotionGoods").toString())) {
                goodsprice.setText("￥" + SomeUtils.getDouble(map.get("CustomerPrice").toString()));
            }
        }
        map = getDisplayGoodsMap(2);
        if (map != null) {
            View item = view.findViewById(R.id.right_bottom_goods);
            item.setVisibility(View.VISIBLE);
            item.setTag(2);
            item.setOnClickListener(goRecommendListener);
            ImageView img = (ImageView) view.findViewById(R.id.right_bottom_img);
            TextView goodsname = (TextView) view.findViewById(R.id.right_bottom_goodsname);
            TextView goodsprice = (TextView) view.findViewById(R.id.right_bottom_goodprice);
            fb.display(img, Encoder.encode(map.get("GoodsSmallPhotoUrl").toString()));
            goodsname.setText(map.get("GoodsName").toString());
            if ("1".equals(map.get("IsPromotionGoods").toString())) {
                goodsprice.setText("￥" + SomeUtils.getDouble(map.get("StandardPrice").toString()));
            } else if ("0".equals(map.get("IsPromotionGoods").toString())) {
                goodsprice.setText("￥" + SomeUtils.getDouble(map.get("CustomerPrice").toString()));
            }
        }
    }

    /*
    * 获取排序值
    * */

    private Map<String, String> getDisplayGoodsMap(int i) {
        Map<String, String> map = null;
        String currentOrder = (i + 2) + "";
        for (int j = 0; j < productsList.size(); j++) {
            if (productsList.get(j) != null && currentOrder.equals(productsList.get(j).get("GoodsDisplay"))) {
                map = productsList.get(j);
                break;
            }
        }
        return map;
    }

    /**
     * Builds a new HashMap holding the same key/value entries as the given map, plus a "copy"
     * entry set to "true"; changing the result's keys or values leaves the source map unchanged.
     */
    public Map<String, String> copyMap(Map<String, String> map) {
        Map<String, String> m = new HashMap<String, String>();
        Set<String> key = map.keySet();
        Iterator<String> it = key.iterator();
        while (it.hasNext()) {
            String keytxt = it.next();
            String val = map.get(keytxt);
            m.put(keytxt, val);// 这儿将原来的值赋值给新的HashMap
        }
        m.put("copy", "true");
        return m;
    }

    /*
    * 产品类型分类
    * */

    private void setType() {
        // No types hides the whole type section and leaves the grid without an adapter.
        if (typeList == null || typeList.isEmpty()) {
            view.findViewById(R.id.main_tab_home_type_layout).setVisibility(View.GONE);
            return;
        }
        Log.i("info", "" + typeList);
        // Pads an odd count with an "all goods" cell so the grid ends on a full row: 5 types
        // become 6. The padding is added to the static list itself, so a second call sees an even
        // size and adds nothing.
        if (typeList.size() % 2 == 1) {
            Map<String, String> allproducts = new HashMap<String, String>();
            allproducts.put("TypeID", "");
            allproducts.put("GoodsTypeImg", "");
            allproducts.put("TypeName", "全部商品");
            allproducts.put("TypeIDDescripe", "");
            typeList.add(allproducts);
        }
        productsType.setFocusable(false);
        productsType.setAdapter(new ProductsTypeGridViewAdapter(getActivity(), typeList, mHandler));
        productsType.setFocusable(true);
        productsType.setFocusableInTouchMode(true);
        // Positions map straight to typeList entries; the padding cell carries an empty TypeID
        // into GoodsListActivity.
        productsType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String typeID = typeList.get(position).get("TypeID");
                String shopID = department.get("ShopID");
                Intent i = new Intent(getActivity(), GoodsListActivity.class);
                i.putExtra("TypeID", typeID);
                i.putExtra("ShopID", shopID);
                startActivity(i);
            }
        });
    }

    private void closeCustomProgressDialog() {
        // Example: ad and type messages arrive first (true, false, true), so the dialog stays up;
        // when the goods message arrives all three are true and it is dismissed. pb is then
        // nulled, so later calls do nothing.
        if (adLoadOver && goodsLoadOver && typeLoadOver) {
            if (pb != null && pb.isShowing()) {
                pb.dismiss();
                pb.cancel();
                pb = null;
            }
        }
    }


    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            // The position is ready: the message is rewritten for the shop lookup and the service
            // is stopped, since getShopInfo reads the coordinates it has already stored in static
            // fields.
            if (msg.what == GET_EXTRA_DATA) {

                pb.setMessage("正在获取店铺信息...");
                pb.show();
                getActivity().stopService(
                        new Intent(getActivity(), GetPositionService.class));
                getShopInfo();

            } else if (msg.what == GET_SHOP_FAIL) {
                // Stops the location service only if it is still running, then swaps the content
                // for the retry panel and hides the main navigation while that panel is shown.
                if (GetPositionService.isWorked(getActivity(), false)) {
                    getActivity().stopService(new Intent(getActivity(), GetPositionService.class));
                }
                // 定位失败
                view.findViewById(R.id.main_tab_home_sv).setVisibility(View.INVISIBLE);
                if (pb != null && pb.isShowing()) {
                    pb.dismiss();
                    pb.cancel();
                    pb = null;
                }
                // 弹出定位失败窗口
                failView.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).setNavVisible(View.GONE);
                }
                setFailTxt();
            } else if (msg.what == GET_SHOP_SUCC) {
                /*
                * 加载
                * */
                view.findViewById(R.id.main_tab_home_sv).setVisibility(View.VISIBLE);
                getExtra();
            } else if (msg.what == GET_AD_SUCC) {
                adLoadOver = true;
                MainFragment_Home_New.this.closeCustomProgressDialog();
            } else if (msg.what == GET_GOODS_SUCC) {
                // Caches the shop and goods in MainActivity so the next initEvent takes the reuse
                // path instead of locating again.
                MainActivity.IsLoading = true;
                MainActivity.department = department;
                MainActivity.ShowGoods = productsList;
                goodsLoadOver = true;
                setProducts();
                MainFragment_Home_New.this.closeCustomProgressDialog();
            } else if (msg.what == GET_TYPE_SUCC) {
                typeLoadOver = true;
                setType();
                MainFragment_Home_New.this.closeCustomProgressDialog();

            } else if (msg.what == CLOSE_NOT_GET_DATA) {
                view.findViewById(R.id.main_tab_home_sv).setVisibility(View.VISIBLE);
                setProducts();
                setType();
                MainFragment_Home_New.this.closeCustomProgressDialog();
            } else if (msg.what == GET_RANDOM_PRODUCTS) {
                Intent i = new Intent(getActivity(), GoodsDetailActivity.class);

                // Reads the public static productsMap, which this class never sets, so its GoodsID
                // must be filled in before this message is sent.
                i.putExtra("GoodsID", productsMap.get("GoodsID").toString().trim());
                i.putExtra("ShopID", department.get("ShopID"));
                startActivity(i);
            }else if(msg.what == GET_BANNER_PRODUCTS){
                // An empty banner list leaves the pager untouched.
                if(!bannerList.isEmpty() && bannerList.size()>0){
                    InitViewPager();
                }
            }
        }

        /**
         * Closes the dialog whatever the three load flags say. handleMessage names the outer
         * method, which waits until the ad, goods and type loads have all finished.
         */
        private void closeCustomProgressDialog() {
            if (pb != null && pb.isShowing()) {
                pb.dismiss();
                pb.cancel();
                pb = null;
            }
        }
    }

    /**
     * Builds one full-stretch ImageView per banner and hands the list to MyImgScroll.start
     * together with the dot container, dot layout and drawables. Each view's tag holds that
     * banner's Content_URL; a non-empty tag opens it in MyWebActivity on click.
     */
    private void InitViewPager() {
        listViews = new ArrayList<View>();
        for(int i =0;i<bannerList.size();i++){
            ImageView imageView = new ImageView(getActivity());
            imageView.setTag(bannerList.get(i).get("Content_URL"));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!"".equals(v.getTag().toString())){
                        Intent i = new Intent(getActivity(), MyWebActivity.class);
                        i.putExtra("urlp", v.getTag().toString());
                        i.putExtra("title", "活动介绍");
                        startActivity(i);
                    }
                }
            });
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            fb.display(imageView, Encoder.encode(bannerList.get(i).get("HomePageImg_URL")));
            listViews.add(imageView);
        }
        myPager.start(getActivity(), listViews, 4000, ovalLayout, R.layout.ad_bottom_item,
                R.id.ad_item_v,R.drawable.dot_focused,R.drawable.dot_normal);
    }

    /*
    * 点击事件
    * */
    View.OnKeyListener goOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acting only on ACTION_DOWN keeps one Enter press from searching twice, once on down
            // and once on up.
            if (((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {//如果按下的是回车键
                //搜索，隐藏软键盘
                InputMethodManager localInputMethodManager = (InputMethodManager)
                        getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The search is started only when the input method manager reports itself active.
                // The key-down is consumed either way, so the Enter never reaches the EditText.
                if (localInputMethodManager.isActive()) {
                    localInputMethodManager.hideSoftInputFromWindow(getActivity()
                            .getCurrentFocus().getWindowToken(), 0);
                    Intent i = new Intent(getActivity(), GoodsListActivity.class);
                    i.putExtra("ShopID", department.get("ShopID"));
                    i.putExtra("GoodsName", searchEdt.getText().toString().trim());
                    startActivity(i);
                }
                return true;
            }
            return false;
        }
    };
    /**
     * Passes only the current shop's name to the shop list; department must be set by the time of
     * the click.
     */
    View.OnClickListener goShopListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), ShopListActivity.class);
            i.putExtra("ShopName",department.get("ShopName"));
            startActivity(i);
        }
    };
    View.OnClickListener goQianDaoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (MySettings.user_id != null && !MySettings.user_id.equals("")) {
                Intent intent = new Intent(getActivity(), QiandaoGetScoreActivity.class);
                intent.putExtra("ShopID",department.get("ShopID"));
                startActivity(intent);
            } else {
                Login.type = 1;
                Intent intent = new Intent(getActivity(), Login.class);
                startActivity(intent);
            }
        }
    };
    View.OnClickListener goChouJiangListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (MySettings.user_id != null && !MySettings.user_id.equals("")) {
                Intent intent = new Intent(getActivity(), ProzeActivity.class);
                intent.putExtra("ShopID",department.get("ShopID"));
                startActivity(intent);
            } else {
                Login.type = 1;
                Intent intent = new Intent(getActivity(), Login.class);
                startActivity(intent);
            }
        }
    };
    View.OnClickListener goShouRuListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), MyIncomeActivity.class);
            startActivity(intent);
        }
    };
}
