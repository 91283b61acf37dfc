/*
 * Holds one cart line as a plain data object. It carries the item, shop and buyer identifiers,
 * prices and photo address as strings, the quantity as an int, and a list of PromotionBean records
 * attached to that line. Nothing here computes: callers set values and read them back through the
 * paired getters and setters, so any numeric use of a price or stock value means parsing the
 * string first. Fields other than MobilePrice start as null, while MobilePrice and every
 * PromotionBean field start as an empty string, so null checks differ between the two.
 */
package com.platform.maimaidian.bean;

import java.util.List;

public class CusCart {
	/**
	 * Starts as an empty string rather than null, so getMobilePrice returns an empty string until
	 * a setter call replaces it.
	 */
	private String MobilePrice = "";
	public String getMobilePrice() {
		return MobilePrice;
	}
	public void setMobilePrice(String mobilePrice) {
		MobilePrice = mobilePrice;
	}
	private String ID;
	private String HeadquartersID;
	private String CardID;
	private String GoodsID;
	/**
	 * The only numeric field of the outer class; it defaults to 0 when never set, whereas the
	 * string fields default to null.
	 */
	private int BuyAmount;
	private String AddCartDate;
	private String ShopID;
	public String getGoodsTypeID() {
		return GoodsTypeID;
	}
	public void setGoodsTypeID(String goodsTypeID) {
		GoodsTypeID = goodsTypeID;
	}
	private String ShopName;
	/**
	 * Prices are kept as text, so comparing or summing them needs parsing by the caller, and a
	 * null or non-numeric value has to be handled there.
	 */
	private String StandardPrice;
	private String CustomerPrice;
	private String GoodsName;
	private String GoodsTypeID;
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getStandardPrice() {
		return StandardPrice;
	}
	public void setStandardPrice(String standardPrice) {
		StandardPrice = standardPrice;
	}
	public String getCustomerPrice() {
		return CustomerPrice;
	}
	public void setCustomerPrice(String customerPrice) {
		CustomerPrice = customerPrice;
	}
	public String getGoodsName() {
		return GoodsName;
	}
	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}
	public String getGoodsSmallPhotoUrl() {
		return GoodsSmallPhotoUrl;
	}
	public void setGoodsSmallPhotoUrl(String goodsSmallPhotoUrl) {
		GoodsSmallPhotoUrl = goodsSmallPhotoUrl;
	}
	private String GoodsSmallPhotoUrl;
	/**
	 * Stored as a string even though BuyAmount is an int, so checking a quantity against stock
	 * means converting one of them first.
	 */
	private String StockAmount;
	public String getStockAmount() {
		return StockAmount;
	}
	public void setStockAmount(String stockAmount) {
		StockAmount = stockAmount;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getHeadquartersID() {
		return HeadquartersID;
	}
	public void setHeadquartersID(String headquartersID) {
		HeadquartersID = headquartersID;
	}
	public String getCardID() {
		return CardID;
	}
	public void setCardID(String cardID) {
		CardID = cardID;
	}
	public String getGoodsID() {
		return GoodsID;
	}
	public void setGoodsID(String goodsID) {
		GoodsID = goodsID;
	}
	public int getBuyAmount() {
		return BuyAmount;
	}
	public void setBuyAmount(int buyAmount) {
		BuyAmount = buyAmount;
	}
	public String getAddCartDate() {
		return AddCartDate;
	}
	public void setAddCartDate(String addCartDate) {
		AddCartDate = addCartDate;
	}
	public String getShopID() {
		return ShopID;
	}
	public void setShopID(String shopID) {
		ShopID = shopID;
	}
	
	/**
	 * Null until setLstPromotionDetails is called. The setter keeps the caller's list reference
	 * and the getter hands that same list back, so changes made through either side are seen by
	 * both.
	 */
	private List<PromotionBean> lstPromotionDetails;
	public List<PromotionBean> getLstPromotionDetails() {
		return lstPromotionDetails;
	}
	public void setLstPromotionDetails(List<PromotionBean> lstPromotionDetails) {
		this.lstPromotionDetails = lstPromotionDetails;
	}
	
	/**
	 * Static nested record for one promotion entry on the cart line; being static it needs no
	 * CusCart instance and can be built on its own before it is added to the list.
	 */
	public static class PromotionBean{
		private String PromotionID = "";
		public String getPromotionID() {
			return PromotionID;
		}
		public void setPromotionID(String promotionID) {
			PromotionID = promotionID;
		}
		public String getPromotionName() {
			return PromotionName;
		}
		public void setPromotionName(String promotionName) {
			PromotionName = promotionName;
		}
		public String getGoodsID() {
			return GoodsID;
		}
		public void setGoodsID(String goodsID) {
			GoodsID = goodsID;
		}
		public String getGoodsType() {
			return GoodsType;
		}
		public void setGoodsType(String goodsType) {
			GoodsType = goodsType;
		}
		public String getFullMoney() {
			return FullMoney;
		}
		public void setFullMoney(String fullMoney) {
			FullMoney = fullMoney;
		}
		public String getFullNumber() {
			return FullNumber;
		}
		public void setFullNumber(String fullNumber) {
			FullNumber = fullNumber;
		}
		public String getDiscount() {
			return Discount;
		}
		public void setDiscount(String discount) {
			Discount = discount;
		}
		public String getSpStartDate() {
			return SpStartDate;
		}
		public void setSpStartDate(String spStartDate) {
			SpStartDate = spStartDate;
		}
		public String getSpEndDate() {
			return SpEndDate;
		}
		public void setSpEndDate(String spEndDate) {
			SpEndDate = spEndDate;
		}
		public String getSpecialPrice() {
			return SpecialPrice;
		}
		public void setSpecialPrice(String specialPrice) {
			SpecialPrice = specialPrice;
		}
		public String getPurchaseMoney() {
			return PurchaseMoney;
		}
		public void setPurchaseMoney(String purchaseMoney) {
			PurchaseMoney = purchaseMoney;
		}
		public String getReduceMoney() {
			return ReduceMoney;
		}
		public void setReduceMoney(String reduceMoney) {
			ReduceMoney = reduceMoney;
		}
		public String getAddMoney() {
			return AddMoney;
		}
		public void setAddMoney(String addMoney) {
			AddMoney = addMoney;
		}
		public String getMostBuyAmount() {
			return MostBuyAmount;
		}
		public void setMostBuyAmount(String mostBuyAmount) {
			MostBuyAmount = mostBuyAmount;
		}
		public String getDoubleSend() {
			return DoubleSend;
		}
		public void setDoubleSend(String doubleSend) {
			DoubleSend = doubleSend;
		}
		public String getPromotionType() {
			return PromotionType;
		}
		public void setPromotionType(String promotionType) {
			PromotionType = promotionType;
		}
		public String getRow_id() {
			return Row_id;
		}
		public void setRow_id(String row_id) {
			Row_id = row_id;
		}
		public String getSendGoodsID() {
			return SendGoodsID;
		}
		public void setSendGoodsID(String sendGoodsID) {
			SendGoodsID = sendGoodsID;
		}
		public String getSendGoodsNum() {
			return SendGoodsNum;
		}
		public void setSendGoodsNum(String sendGoodsNum) {
			SendGoodsNum = sendGoodsNum;
		}
		/**
		 * All promotion fields start as an empty string, so a freshly built PromotionBean never
		 * returns null from a getter unless a setter stores null.
		 */
		private String PromotionName = "";
		private String GoodsID = "";
		private String GoodsType = "";
		private String FullMoney = "";
		private String FullNumber = "";
		private String Discount = "";
		private String SpStartDate = "";
		private String SpEndDate = "";
		private String SpecialPrice = "";
		private String PurchaseMoney = "";
		private String ReduceMoney = "";
		private String AddMoney = "";
		private String MostBuyAmount = "";
		private String DoubleSend = "";
		private String PromotionType = "";
		private String Row_id = "";
		private String SendGoodsID = "";
		private String SendGoodsNum = "";
	}
	
}
