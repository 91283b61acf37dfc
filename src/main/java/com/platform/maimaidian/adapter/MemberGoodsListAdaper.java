/*
 * Lists goods shared between members, each row freshly inflated and filled from one map. A row
 * shows shop name, goods id, name and price, an image whose path is joined to the service's base
 * address, and an optional date header. The showNumber mode picks between share-count and sender
 * display, and decides whether the unread dot can appear. Tapping a row marks an unread share as
 * read, both in the map and through UsersDao, then opens the goods detail screen.
 */
package com.platform.maimaidian.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.maimaidian.activity.GoodsDetailActivity;
import com.platform.maimaidian.activity.R;
import com.platform.maimaidian.dao.UsersDao;
import com.platform.maimaidian.utils.AsyncImageLoader;
import com.platform.maimaidian.utils.MySettings;
import com.platform.maimaidian.utils.SomeUtils;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 商品分享<br>
 * 别人分享给我
 *
 */
public class MemberGoodsListAdaper extends BaseAdapter {

	/**
	 * Shared goods list. With showNumber 0 it shows share counts. With showNumber 1 it shows the
	 * sender and an unread red dot.
	 */
	private Context context;
	private List<Map<String, String>> goodsList;// 数据源
	@SuppressWarnings("unused")
	private AsyncImageLoader mImageAsynLoader;// 多线程下载数据
	/**
	 * Static, so a value set through one adapter is seen by every instance.
	 */
	private static int selectIndex = -1;
	
	private FinalBitmap fb;
	/**
	 * Stays 0 for the no-argument constructor.
	 */
	private int showNumber=0;
	

	public MemberGoodsListAdaper() {
	}

	public MemberGoodsListAdaper(Context mCxt,
			List<Map<String, String>> data, Handler mHandler,int showNumber) {
		this.context = mCxt;
		this.goodsList = data;
		this.showNumber=showNumber;
		
		mImageAsynLoader = new AsyncImageLoader(mHandler);
		fb = FinalBitmap.create(mCxt);
		fb.configLoadingImage(R.drawable.shop_logo_default);
	}

	@Override
	public int getCount() {
		int count = 0;

		if (goodsList.size() > 0) {
			count = goodsList.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}

	public List<Map<String, String>> getShopList() {
		return goodsList;
	}

	public void addMoreData(List<Map<String, String>> moreStatus) {
		goodsList.addAll(moreStatus);
		this.notifyDataSetChanged();
	}

	public void ResetData(List<Map<String, String>> moreStatus) {
		goodsList = moreStatus;
		this.notifyDataSetChanged();
	}

	public View getView(final int position, View view, ViewGroup parent) {
		// A new view and holder are made on every call and the recycled view is ignored, so
		// nothing from an earlier row carries over.
		final ViewHolder holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
					R.layout.member_goods_list_item, null);			
			holder.member_goods_title = (TextView) view.findViewById(R.id.member_goods_title);
			holder.member_goods_date = (TextView) view.findViewById(R.id.member_goods_date);
			holder.member_goods_image = (ImageView) view.findViewById(R.id.member_goods_image);
			holder.member_goods_cont = (TextView) view.findViewById(R.id.member_goods_cont);
			holder.member_goods_number = (TextView) view.findViewById(R.id.member_goods_number);
			holder.member_goods_pic = (TextView) view.findViewById(R.id.member_goods_pic);
			holder.member_cont_title = (TextView) view.findViewById(R.id.member_cont_title);
			holder.goods_price = (TextView) view.findViewById(R.id.goods_price);
			holder.showdate=(LinearLayout)view.findViewById(R.id.showdate);
			holder.share_red_point=(ImageView)view.findViewById(R.id.share_red_point);
			holder.showshop=(TextView)view.findViewById(R.id.showshop);
			
			holder.showshop.setText(goodsList.get(position).get("ShopName"));//店铺名称;
			
			// The dot shows only for an unread share in mode 1. IsReaded must be present in every
			// map, since equals is called on its value.
			if(goodsList.get(position).get("IsReaded").equals("0")&&showNumber==1)
			{
				holder.share_red_point.setVisibility(View.VISIBLE);
			}else {
				holder.share_red_point.setVisibility(View.GONE);
			}
					
			
			// lastDate is the date of the nearest row above that carries one. The header shows
			// only when this row's date differs from it, so a page that goes on with the same date
			// shows no second header, whatever the order in which rows are drawn.
			String lastDate = null;
			// For dates "A", null, "A" in rows 0 to 2, row 2 skips the null at row 1, finds "A" at
			// row 0 and hides its header. An empty string stops the scan, since only null lets it
			// go on.
			for (int i = position - 1; i >= 0 && lastDate == null; i--) {
				lastDate = goodsList.get(i).get("date");
			}
			// A row without a date, or with an empty one, never shows a header.
			if(goodsList.get(position).get("date")!=null&&!goodsList.get(position).get("date").equals(""))
			{
				if(!goodsList.get(position).get("date").equals(lastDate))
				{
					holder.showdate.setVisibility(View.VISIBLE);
					holder.member_goods_date.setText(goodsList.get(position).get("date"));
				}else {
					holder.showdate.setVisibility(View.GONE);
				}
			}else {
				holder.showdate.setVisibility(View.GONE);
			}
			
				String imgurl = goodsList.get(position).get("GoodsSmallPhotoUrl");
				if (imgurl != null && !imgurl.equals("")) {
					// The base is REQUESTURI cut just before "Interactive.asmx", so a base of
					// P/Interactive.asmx and a path of img/1.jpg give P/img/1.jpg. REQUESTURI must
					// contain that name, or indexOf returns -1 and substring throws. With no path
					// the image view keeps its inflated look.
					imgurl = MySettings.REQUESTURI.substring(0,MySettings.REQUESTURI.indexOf("Interactive.asmx")) + imgurl;
					fb.display(holder.member_goods_image, imgurl);
				}

			
			holder.member_goods_number.setText(goodsList.get(position).get("GoodsID"));//商品编号
			holder.member_goods_title.setText(goodsList.get(position).get("GoodsName"));//商品名称			
			
			holder.member_goods_pic.setText("￥"+SomeUtils.getFloat(goodsList.get(position).get("MobilePrice"))+"元");//商品价格
			
			// Mode 0 shows the share count followed by 次; any other mode shows the sender id and
			// clears the suffix.
			if (showNumber == 0) {
				holder.member_cont_title.setText("分享次数：");//分享次数
				holder.member_goods_cont.setText(goodsList.get(position).get("ShareCount"));
				holder.goods_price.setText("次");	
			} else {
				holder.member_cont_title.setText("来自");//来自
				holder.member_goods_cont.setText(goodsList.get(position).get("SharedSourceID"));
				holder.goods_price.setText("");	
			}
					
					
				
				  view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(goodsList.get(position).get("IsReaded").equals("0")&&showNumber==1)
							{
								//已经点击过， 不在显示已分享红点标签
								holder.share_red_point.setVisibility(View.GONE);
								// Writing "1" into the map keeps the dot hidden when getView
								// rebuilds this row, as every row is rebuilt from its map.
								goodsList.get(position).put("IsReaded", "1");
								//更新为已经查看
								UsersDao.UpdateReadStatus(goodsList.get(position).get("SharedInfoID"));
							}
							
							Intent intent = new Intent(context, GoodsDetailActivity.class);
							intent.putExtra("ShopID", goodsList.get(position).get("ShopID"));
							intent.putExtra("GoodsID",goodsList.get(position).get("GoodsID"));
							context.startActivity(intent);
						}
					});
					return view;
	}

	private class ViewHolder {
		TextView member_goods_title;// 商品名称
		TextView member_goods_date;// 分享时间
		ImageView member_goods_image;// 商品图片
		TextView member_goods_cont;// 查看/点击次数
		TextView member_goods_pic;//分享价格
		TextView  member_goods_number;//商品编号
		TextView  member_cont_title;//一个界面 有两个地方（分享次数 来自）
		TextView goods_price;//分享界面（次），我分享的 (无字)
		LinearLayout showdate;
		TextView showshop;
		ImageView share_red_point;
		
	}

}
