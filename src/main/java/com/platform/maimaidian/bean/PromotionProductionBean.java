/*
 * Carries three string values, a shop identifier, a promotion price and a sum price, through
 * paired getters and setters, each starting as an empty string rather than null.
 */
package com.platform.maimaidian.bean;

public class PromotionProductionBean {
	private String ShopID = "";
	private String PromotionPrice = "";
	private String SumPrice = "";
	public String getSumPrice() {
		return SumPrice;
	}
	public void setSumPrice(String sumPrice) {
		SumPrice = sumPrice;
	}
	public String getShopID() {
		return ShopID;
	}
	public void setShopID(String shopID) {
		ShopID = shopID;
	}
	public String getPromotionPrice() {
		return PromotionPrice;
	}
	public void setPromotionPrice(String promotionPrice) {
		PromotionPrice = promotionPrice;
	}
}
