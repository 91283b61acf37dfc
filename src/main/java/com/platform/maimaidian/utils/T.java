/*
 * Holds compile-time number and string constants, grouped into static nested classes: one group
 * for passed parameters, one for categories, and one per record kind such as goods, shops, orders,
 * customers and carts. Every string constant's value is spelled exactly like its own name except
 * the two FROM_ codes and those in Category. No method runs here; the nested classes only give
 * each key a scope, so the same text, such as HeadquartersID, can sit in many groups without a
 * name clash. Each field is static final with a literal value, so Java copies the value into every
 * class that reads it, and a changed value only reaches those callers once they are recompiled.
 */
package com.platform.maimaidian.utils;

/**
 * Has no instance state, since every member is static, so callers reach it as T.X or T.Group.X
 * without creating an object.
 */
public class T {

	/**
	 * Stored as the float 1.0f, which binary represents exactly, so an equality test against the
	 * literal 1.0f holds; a value such as 1.1f would not be exact.
	 */
	public static final float APK_Version=1.0f; //当前版本号
	/**
	 * A separate int field from APK_Version, so raising one leaves the other unchanged.
	 */
	public static final int IR_LOCAL_VERSION=1;//当前版本号

	/**
	 * The two FROM_ codes are the strings "0" and "1", not ints, so they must be compared with
	 * equals rather than ==, and an Integer 0 is never equal to either.
	 */
	public final static String FROM_APPSTART_ACTIVITY="0";
	public final static String FROM_MORE_ACTIVITY="1";

	/**
	 * 传递参数
	 */
	public static final class OtherConst{
		
		/**
		 * Parameter keys whose values copy their names exactly, case included, so type is the
		 * lower-case text "type" while Pagesize is "Pagesize", not "PageSize".
		 */
		public final static String type="type";
		public final static String myparams="myparams";
		public final static String HomePageImg_URL="HomePageImg_URL";
		public final static String Content_URL="Content_URL";
		
		/**
		 * Paging and filter keys; nothing in this class checks the values put under them, so a
		 * zero or negative page is not stopped here.
		 */
		public final static String Pagesize="Pagesize";
		public final static String Pageindex="Pageindex";
		public final static String Condition="Condition";
		

		/**
		 * Longitude and latitude get separate keys, and both are plain strings, so swapping the
		 * two constants still compiles and silently swaps the coordinates.
		 */
		public final static String UserLongitude="UserLongitude";// 用户的经度
		public final static String UserLatitude="UserLatitude";//用户的纬度
		
		public static final String SharedInfoID = "SharedInfoID";// 分享主的ID
		public static final String SharedGroupID = "SharedGroupID";// 乐主的ID

		/**
		 * CheckCode, NewCustomerPwd and MemberMobile are distinct keys; NewCustomerPwd is also a
		 * different text from T_Cus_Customer.CustomerPwd, so the two never collide.
		 */
		public static final String CheckCode = "CheckCode";
		
		public static final String NewCustomerPwd = "NewCustomerPwd";
		
		public static final String MemberMobile = "MemberMobile";

		/**
		 * ShareGoodsRate and ShareGoodsCount differ only in their last word, so a slip between
		 * them still compiles.
		 */
		public static final String ShareGoodsRate = "ShareGoodsRate"; // 分享返回百分比
		
		
		public static final String ShareGoodsCount = "ShareGoodsCount";
		
		public static final String TakenMoney = "TakenMoney"; //提取的金额
		
		/**
		 * Paired with TakenMoney, but the class holds no check that a taken amount meets this
		 * minimum.
		 */
		public static final String MinTransferAccounts = "MinTransferAccounts";// 最小提取金额
		
		
		
	}
	
	
	
	/**
	 * 类别表
	 */
	public static final class Category{
		
		/**
		 * Unlike the other groups, these values differ from their names: CatId is the snake_case
		 * text "cat_id" and Tree, Label and Sub are lower-case words, so the text to match is the
		 * value, not the constant name.
		 */
		public final static String Tree="tree";
		public final static String CatId="cat_id";
		public final static String Label="label";
		public final static String Sub="sub";
	}
	
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（平台商品分类）
	 *             
	 ********************************************************/
	public static final class T_Base_PlatformGoodsType {
		
		/**
		 * Most keys carry the Platform prefix, but GoodsTypeImg, TypeOrder, TypeState and
		 * UpdateDate are the same texts as in T_Base_GoodsType.
		 */
		public final static String PlatformTypeID="PlatformTypeID";
		public final static String PlatformParentTypeID="PlatformParentTypeID";
		public final static String PlatformTypeName="PlatformTypeName";
		public final static String PlatformTypeShortName="PlatformTypeShortName";
		public final static String PlatformTypeDescripe="PlatformTypeDescripe";
		public final static String GoodsTypeImg="GoodsTypeImg";
		public final static String TypeOrder="TypeOrder";
		public final static String TypeState="TypeState";
		public final static String UpdateDate="UpdateDate";
		/**
		 * UpdateMan is a different text from the UpdateManID used by T_Base_GoodsType and most
		 * other groups; T_Sys_Shop defines both.
		 */
		public final static String UpdateMan="UpdateMan";
	}
	
	/********************************************************
	 * 开放接口--分类管理(商品的分类模块接口API_RELEASE_CONTACTS)
	 ********************************************************/
	public static final class T_Base_GoodsType {
		
		/**
		 * Equal texts in different groups, such as this ID and T_Base_GoodsInfo.ID, are identical
		 * string literals, so Java interns them as the same String object.
		 */
		public final static String ID="ID";
		public final static String HeadquartersID="HeadquartersID";
		public final static String GoodsTypeID="GoodsTypeID";
		public final static String ParentTypeID="ParentTypeID";
		public final static String TypeName="TypeName";
		public final static String GoodsTypeImg="GoodsTypeImg";
		/**
		 * TypeID and GoodsTypeID are two different keys in one group, as are TypeIDDescripe and
		 * TypeShortName, so picking the wrong one compiles but names another value.
		 */
		public final static String TypeID="TypeID";
		public final static String TypeIDDescripe="TypeIDDescripe";
		public final static String TypeShortName="TypeShortName";
		public final static String TypeOrder="TypeOrder";
		public final static String TypeState="TypeState";
		public final static String UpdateDate="UpdateDate";
		public final static String UpdateManID="UpdateManID";
		
	}
	
	/********************************************************
	 * 
	 *商品明细表API_RELEASE_CONTACTS
	 *             
	 ********************************************************/
	public static final class T_Base_GoodsInfo {
		
		 /**
		  * The largest goods group; its price keys SendPrice, PurchasePrice, CostPrice and
		  * groupprice are four separate texts.
		  */
		 public static final String   ID="ID";
		 public static final String   HeadquartersID="HeadquartersID";
		 public static final String   GoodsID="GoodsID";
		 public static final String   ProviderID="ProviderID";
		 public static final String   GoodsTypeID="GoodsTypeID";
		 public static final String   GoodsCodeID="GoodsCodeID";
		 public static final String   GoodsShortName="GoodsShortName";
		 public static final String   GoodsName="GoodsName";
		 /**
		  * CustomProperty1 to CustomProperty4 are four independent numbered keys, so a fifth would
		  * need a new field here.
		  */
		 public static final String   CustomProperty1="CustomProperty1";
		 public static final String   CustomProperty2="CustomProperty2";
		 public static final String   CustomProperty3="CustomProperty3";
		 public static final String   CustomProperty4="CustomProperty4";
		 public static final String   SendPrice="SendPrice";
		 public static final String   PurchasePrice="PurchasePrice";
		 public static final String   PurchaseRate="PurchaseRate";
	     /**
	      * groupprice is all lower case in name and value alike, so under String.equals it does
	      * not equal "GroupPrice" or "groupPrice".
	      */
	     public static final String   groupprice="groupprice";
		 public static final String   CostPrice="CostPrice";
		 public static final String   GoodsUnitID="GoodsUnitID";
		 public static final String   GoodsWeightID="GoodsWeightID";
		 /**
		  * Length, Width and Height are separate keys, as are GoodsVolume, RoughWeight and
		  * NetWeight; nothing here derives one from the others.
		  */
		 public static final String   Length="Length";
		 public static final String   Width="Width";
		 public static final String   Height="Height";
		 public static final String   IsControlStock="IsControlStock";
		 public static final String   Season="Season";
		 public static final String   GoodsLevelID="GoodsLevelID";
		 public static final String   UseingDate="UseingDate";
		 public static final String   UseingDateUnit="UseingDateUnit";
		 public static final String   GoodsVolume="GoodsVolume";
		 public static final String   RoughWeight="RoughWeight";
		 public static final String   NetWeight="NetWeight";
		 public static final String   Column1="Column1";
		 public static final String   SpecificationType="SpecificationType";
		 public static final String   StorageMethod="StorageMethod";
		 public static final String   ProductionAddress="ProductionAddress";
		 public static final String   ProductionCertificate="ProductionCertificate";
		 public static final String   OnlineGoodsDescripe="OnlineGoodsDescripe";
		 public static final String   GoodsRemark="GoodsRemark";
		 /**
		  * The big and small photo URL keys are separate; T_DD_SalesOrder.GoodsSmallPhotoUrls is a
		  * different text because it ends in s.
		  */
		 public static final String   GoodsBigPhotoUrl="GoodsBigPhotoUrl";
		 public static final String   GoodsSmallPhotoUrl="GoodsSmallPhotoUrl";
		 public static final String   GoodsDisplay="GoodsDisplay";
		 public static final String   GoodsState="GoodsState";
		 /**
		  * GoodRatingNum, NormalRatingNum and BadRatingNum are also defined, with the same texts,
		  * in T_Base_GoodsInfoAndShop.
		  */
		 public static final String   GoodRatingNum="GoodRatingNum";
		 public static final String   NormalRatingNum="NormalRatingNum";
		 public static final String   BadRatingNum="BadRatingNum";
		 public static final String   IsPromotionGoods="IsPromotionGoods";
		 public static final String   UpdateDate="UpdateDate";
		 public static final String   UpdateManID="UpdateManID";
	
	}
	
	/********************************************************
	 * 
	 *商品的属性表API_RELEASE_CONTACTS
	 *             
	 ********************************************************/
	public static final class T_Base_GoodsInfoFormat {
		
		/**
		 * GoodsPropertyID and GoodsPropertyName name a property and OptionValue holds its value;
		 * unlike its neighbours, this group has no ID key.
		 */
		public static final String GoodsID="GoodsID";
		public static final String HeadquartersID="HeadquartersID";
		public static final String ShopID="ShopID";
		public static final String GoodsPropertyID="GoodsPropertyID";
		public static final String GoodsPropertyName="GoodsPropertyName";
		public static final String OptionValue="OptionValue";
	
	}
	
	
    /********************************************************
	 * 
	 *商品的在门店或者总店的库存数量表API_RELEASE_CONTACTS
	 *             
	 ********************************************************/
	public static final class T_Base_GoodsInfoAndShop {
		
		/**
		 * Per-shop keys, with ShopID beside GoodsID; MobilePrice, StandardPrice and CustomerPrice
		 * are distinct from the price keys in T_Base_GoodsInfo.
		 */
		public static final String ID="ID";
		public static final String HeadquartersID="HeadquartersID";
		public static final String ShopID="ShopID";
		public static final String GoodsID="GoodsID";
		public static final String StockAmount="StockAmount";
		public static final String MobilePrice="MobilePrice";
		public static final String StandardPrice="StandardPrice";
		public static final String CustomerPrice="CustomerPrice";
		public static final String GoodsDisplay="GoodsDisplay";
		public static final String GoodRatingNum="GoodRatingNum";
		public static final String NormalRatingNum="NormalRatingNum";
		public static final String BadRatingNum="BadRatingNum";
		public static final String UpdateDate="UpdateDate";
		public static final String UpdateManID="UpdateManID";
		
	}
	
	    /********************************************************
		 * 
		 *商品的相册API_RELEASE_CONTACTS
		 *             
		 ********************************************************/
		public static final class T_Base_GoodsImage {
			
			/**
			 * TypeOrder and ImageType are separate keys, and TypeOrder is the same text as in the
			 * goods type groups.
			 */
			public static final String ID="ID";
			public static final String HeadquartersID="HeadquartersID";
			public static final String GoodsID="GoodsID";
			public static final String TypeOrder="TypeOrder";
			public static final String ImageType="ImageType";
			public static final String ImageUrl="ImageUrl";
			
			
		}
		
		
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（客户分享主）
	 *             
	 ********************************************************/
	public static final class T_Cus_SharedTeam {
		
		/**
		 * Checked is also the first key in T_Cus_AccountDetails, with the same text.
		 */
		public final static String Checked="Checked";
		public final static String CardID="CardID";
		public final static String HeadquartersID="HeadquartersID";
		public final static String ID="ID";
		public final static String Mobile="Mobile";
		/**
		 * row_id is the only snake_case key in this group, and its value matches the name exactly,
		 * underscore included.
		 */
		public final static String row_id="row_id";
		public final static String MemberName="MemberName";
		public final static String AddDate="AddDate";
		public final static String OrderNumber="OrderNumber";
		public final static String OrderTotalMoney="OrderTotalMoney";
		public final static String IncomeTotalMoney="IncomeTotalMoney";
		
	}
	
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（客户提现金额）
	 *             
	 ********************************************************/
	public static final class T_Cus_CardIDTransferMoney {
		
		/**
		 * Applied and actual transfers each get their own money key and date key;
		 * ApplyTransferMoney also appears in T_Cus_CustomerOfHeadquarters.
		 */
		public final static String CardID="CardID";
		public final static String HeadquartersID="HeadquartersID";
		public final static String ApplyTransferMoney="ApplyTransferMoney";
		public final static String TransferStatus="TransferStatus";
		public final static String ApplyTransferDate="ApplyTransferDate";
		public final static String ActualTransferMoney="ActualTransferMoney";
		public final static String ActualTransferDate="ActualTransferDate";
	}
	
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（客户分享主总的）
	 *             
	 ********************************************************/
	public static final class T_Cus_CustomerOfHeadquarters {
		
		/**
		 * LeftMoney, SumOrderMoney, TeamSumOrderMoney, RedPacketSumMoney, UsedRedPacketMoney and
		 * CustomerZFB repeat texts from T_Cus_Customer, so both groups name those values
		 * identically.
		 */
		public final static String CardID="CardID";
		public final static String CustomerName="CustomerName";
		public final static String HeadquartersID="HeadquartersID";
		public final static String LeftMoney="LeftMoney";
		public final static String RedPacketSumMoney="RedPacketSumMoney";
		public final static String UsedRedPacketMoney="UsedRedPacketMoney";
		public final static String Balance="Balance";
		public final static String SumOrderMoney="SumOrderMoney";
		public final static String TeamSumOrderMoney="TeamSumOrderMoney";
		/**
		 * SharedMoney, SumGroupMoney, TakingMoney and GroupMoney are four distinct keys;
		 * SumGroupMoney and GroupMoney differ only by the Sum prefix.
		 */
		public final static String SharedMoney="SharedMoney";
		public final static String SumGroupMoney="SumGroupMoney";
		public final static String TakingMoney="TakingMoney";
		public final static String GroupMoney="GroupMoney";
		public final static String ApplyTransferMoney="ApplyTransferMoney";
		public final static String IsChief="IsChief";
		public final static String CustomerZFB="CustomerZFB";
		/**
		 * UnCheckedCount is a separate text from the Checked keys in T_Cus_SharedTeam and
		 * T_Cus_AccountDetails.
		 */
		public final static String UnCheckedCount="UnCheckedCount";
	}
	
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（收货地址）
	 *             
	 ********************************************************/
	public static final class T_Cus_ReceivingInfo {
		
		/**
		 * Splits the region into ProvinceID, CityID and CountyID, whereas T_Sys_Headquarters and
		 * T_Sys_Shop use Province, City and District, so the texts differ between these groups.
		 */
		public final static String ID="ID";
		public final static String HeadquartersID="HeadquartersID";
		public final static String ShopID="ShopID";
		public final static String CardID="CardID";
		public final static String ReceivingName="ReceivingName";
		public final static String ProvinceID="ProvinceID";
		public final static String CityID="CityID";
		public final static String CountyID="CountyID";
		public final static String Road="Road";
		public final static String ReceivingAddress="ReceivingAddress";
		public final static String ReceivingTel="ReceivingTel";
		public final static String IsDefault="IsDefault";
		public final static String CreateDate="CreateDate";
		public final static String PostalCode="PostalCode";
	}
	
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（公司）
	 *             
	 ********************************************************/
	public static final class T_Sys_Headquarters {
		
		/**
		 * SN is a separate key from HeadquartersID, and the address is split into Address plus
		 * Province, City, District and Road.
		 */
		public final static String SN="SN";
		public final static String HeadquartersID="HeadquartersID";
		public final static String HeadquartersName="HeadquartersName";
		public final static String HeadquartersURL="HeadquartersURL";
		public final static String Address="Address";
		public final static String Tel="Tel";
		public final static String QQ="QQ";
		public final static String Fax="Fax";
		public final static String Email="Email";
		public final static String LegalEnterprise="LegalEnterprise";
		public final static String Linkman="Linkman";
		public final static String DepStatus="DepStatus";
		public final static String Remark="Remark";
		public final static String Province="Province";
		public final static String City="City";
		public final static String District="District";
		public final static String Road="Road";
		public final static String UpdateDate="UpdateDate";
		public final static String UpdateMan="UpdateMan";
		
	}
	
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（门店）
	 *             
	 ********************************************************/
	public static final class T_Sys_Shop {
		
		/**
		 * Holds ShopID and ParentDepID side by side, along with keys for creating, deleting and
		 * updating.
		 */
		public final static String SN="SN";
		public final static String Present="Present";
		public final static String ID="ID";
		public final static String HeadquartersID="HeadquartersID";
		public final static String ShopID="ShopID";
		public final static String ShopName="ShopName";
		public final static String ParentDepID="ParentDepID";
		public final static String Address="Address";
		public final static String Tel="Tel";
		public final static String QQ="QQ";
		public final static String Email="Email";
		public final static String LegalEnterprise="LegalEnterprise";
		public final static String Linkman="Linkman";
		public final static String DepStatus="DepStatus";
		public final static String DepartTypeID="DepartTypeID";
		public final static String DepartLevelID="DepartLevelID";
		public final static String DepotStatus="DepotStatus";
		public final static String Province="Province";
		public final static String City="City";
		public final static String District="District";
		public final static String Road="Road";
		public final static String CreatUserID="CreatUserID";
		public final static String CreateDate="CreateDate";
		public final static String DeleteState="DeleteState";
		public final static String DeleteDate="DeleteDate";
		public final static String DeleteManID="DeleteManID";
		public final static String UpdateDate="UpdateDate";
		/**
		 * UpdateManID and UpdateMan are both defined here as different texts, so each use must
		 * pick the matching one.
		 */
		public final static String UpdateManID="UpdateManID";
		public final static String UpdateMan="UpdateMan";
		public final static String LogoUrl="LogoUrl";
		public final static String Fax="Fax";
		/**
		 * These are distinct texts from OtherConst.UserLongitude and OtherConst.UserLatitude.
		 */
		public final static String ShopLongitude="ShopLongitude";
		public final static String ShopLatitude="ShopLatitude";
		public final static String AlipayAccount="AlipayAccount";
		public final static String StartDate="StartDate";
		public final static String EndDate="EndDate";
		public final static String ModelCode="ModelCode";
		
	}
	
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（订单明细）
	 *             
	 ********************************************************/
	public static final class T_DD_SalesOrderDetails {
		/**
		 * OrderID is the same text as T_DD_SalesOrder.OrderID, while OrdersDetailsID, with a
		 * plural Orders, is a separate key from ID.
		 */
		public final static String ID="ID";
		public final static String HeadquartersID="HeadquartersID";
		public final static String ShopID="ShopID";
		public final static String OrdersDetailsID="OrdersDetailsID";
		public final static String OrderID="OrderID";
		public final static String GoodsID="GoodsID";
		public final static String BuyAmount="BuyAmount";
		/**
		 * YSMoney and Discount are the same texts as in T_DD_SalesOrder, and DiscountPrice and
		 * TotalPrice are separate keys.
		 */
		public final static String YSMoney="YSMoney";
		public final static String Discount="Discount";
		public final static String Unit="Unit";
		public final static String DiscountPrice="DiscountPrice";
		public final static String TotalPrice="TotalPrice";
		public final static String SyncStatus="SyncStatus";
		public final static String IsGift="IsGift";
		
		
	}
	
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（订单）
	 *             
	 ********************************************************/
	public static final class T_DD_SalesOrder {
		/**
		 * The widest order group; it repeats ID, HeadquartersID, ShopID, OrderID and CardID from
		 * other groups with identical texts.
		 */
		public final static String ID="ID";
		public final static String HeadquartersID="HeadquartersID";
		public final static String ShopID="ShopID";
		public final static String PosID="PosID";
		public final static String CashierID="CashierID";
		public final static String OrderID="OrderID";
		public final static String CardID="CardID";
		public final static String OrderDate="OrderDate";
		public final static String OrderType="OrderType";
		public final static String OrderStatus="OrderStatus";
		public final static String CheckAccountState="CheckAccountState";
		public final static String ReceivingType="ReceivingType";
		public final static String CheckDate="CheckDate";
		public final static String OrderAddress="OrderAddress";
		public final static String OrderConsigneeName="OrderConsigneeName";
		public final static String OrderConsigneeTel="OrderConsigneeTel";
		/**
		 * DispatchingType and PaymentType are single keys here, while T_Sys_ShopDispatchingType
		 * and T_Sys_ShopPaymentType give each option its own key.
		 */
		public final static String DispatchingType="DispatchingType";
	    public final static String Freightage="Freightage";
		public final static String OrderMoney="OrderMoney";
		public final static String Discount="Discount";
	    public final static String PaymentType="PaymentType";
	    public final static String SalesID="SalesID";
		public final static String Remark="Remark";
	    /**
	     * YSMoney, SSMoney, ZLMoney and ZFMoney are four separate keys; PaymentType and PayType
	     * are also two different texts.
	     */
	    public final static String YSMoney="YSMoney";
		public final static String SSMoney="SSMoney";
		public final static String ZLMoney="ZLMoney";
		public final static String ZFMoney="ZFMoney";
	    public final static String PayType="PayType";
		public final static String PayDate="PayDate";
		public final static String ReturnsGoodsCode="ReturnsGoodsCode";
		public final static String CancelReasonCode="CancelReasonCode";
		public final static String SyncStatus="SyncStatus";
	    public final static String SalesStatus="SalesStatus";
	    public final static String DailySettlementStatus="DailySettlementStatus";
		public final static String DailySettlementDateTime="DailySettlementDateTime";
		/**
		 * GDDate and GDStatues must stay exactly as spelled, because the value is that text and
		 * changing the spelling changes the key.
		 */
		public final static String GDDate="GDDate";
		public final static String GDStatues="GDStatues";
		public final static String Guarantee="Guarantee";
		public final static String SalesType="SalesType";
		public final static String AddJF="AddJF";
		/**
		 * Ends in s, so it differs from T_Base_GoodsInfo.GoodsSmallPhotoUrl.
		 */
		public final static String GoodsSmallPhotoUrls="GoodsSmallPhotoUrls";

	}
	
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（商品的评论）
	 *             
	 ********************************************************/
	public static final class T_DD_GoodsComment {
		/**
		 * RatingLevel, RatingContent and RatingStatus are separate keys, and the reply side has
		 * its own three: ReplyUser, Reply and ReplyDate.
		 */
		public final static String ID="ID";
		public final static String HeadquartersID="HeadquartersID";
		public final static String ShopID="ShopID";
		public final static String CardID="CardID";
		public final static String GoodsID="GoodsID";
		public final static String OrderID="OrderID";
		public final static String RatingLevel="RatingLevel";
		public final static String RatingDate="RatingDate";
		public final static String RatingContent="RatingContent";
		public final static String ReplyUser="ReplyUser";
		public final static String Reply="Reply";
		public final static String ReplyDate="ReplyDate";
		public final static String RatingStatus="RatingStatus";
	}
	
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（系统类别明细）
	 *             
	 ********************************************************/
	public static final class T_Base_TypeDetails {
		/**
		 * TypeCode, TypeName and TypeValue are three distinct keys; TypeName, TypeState and
		 * TypeOrder match the texts in T_Base_GoodsType.
		 */
		public final static String ID="ID";
		public final static String TypeID="TypeID";
		public final static String TypeCode="TypeCode";
		public final static String TypeName="TypeName";
		public final static String TypeValue="TypeValue";
		/**
		 * Sysflag keeps a lower-case f in both name and value.
		 */
		public final static String Sysflag="Sysflag";
		public final static String TypeState="TypeState";
		public final static String TypeOrder="TypeOrder";
		public final static String DeleteState="DeleteState";
		public final static String DeleteDate="DeleteDate";
		public final static String DeleteManID="DeleteManID";
		public final static String UpdateDate="UpdateDate";
		public final static String UpdateManID="UpdateManID";
		public final static String CreateDate="CreateDate";
		public final static String CreatUserID="CreatUserID";
	}
	
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（门店的运送方式）
	 *             
	 ********************************************************/
	public static final class T_Sys_ShopDispatchingType {
		
		/**
		 * One key per dispatch option; three of the four options have a matching Money key, while
		 * SelfLift has none.
		 */
		public final static String HeadquartersID="HeadquartersID";
		public final static String ShopID="ShopID";
		public final static String MMDNormalDispatching="MMDNormalDispatching";
		public final static String MMDUrgentDispatching="MMDUrgentDispatching";
		public final static String SelfLift="SelfLift";
		public final static String ThirdPartyDispatching="ThirdPartyDispatching";
		public final static String MMDNormalDispatchingMoney="MMDNormalDispatchingMoney";
		public final static String MMDUrgentDispatchingMoney="MMDUrgentDispatchingMoney";
		public final static String ThirdPartyDispatchingMoney="ThirdPartyDispatchingMoney";
		
		}
	
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（门店的支付方式）
	 *             
	 ********************************************************/
	public static final class T_Sys_ShopPaymentType {
		
		/**
		 * One key per payment option; SelfLiftComeShop and SelfLiftOnline are texts separate from
		 * T_Sys_ShopDispatchingType.SelfLift.
		 */
		public final static String HeadquartersID="HeadquartersID";
		public final static String ShopID="ShopID";
		public final static String PaymentOnline="PaymentOnline";
		public final static String SelfLiftComeShop="SelfLiftComeShop";
		public final static String CashOnDelivery="CashOnDelivery";
		public final static String SelfLiftOnline="SelfLiftOnline";
		
	}
	
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（乐粉的登录）
	 *             
	 ********************************************************/
	public static final class T_Cus_Customer {
		/**
		 * CustomerPwd here is a different text from OtherConst.NewCustomerPwd.
		 */
		public final static String ID="ID";
		public final static String HeadquartersID="HeadquartersID";
		public final static String ShopID="ShopID";
		public final static String CardID="CardID";
		public final static String CreateCardDate="CreateCardDate";
		public final static String Sex="Sex";
		public final static String Email="Email";
		public final static String CustomerPwd="CustomerPwd";
		public final static String CustomerName="CustomerName";
		public final static String Tel="Tel";
		public final static String Mobile="Mobile";
		public final static String Address="Address";
		public final static String QQ="QQ";
		public final static String CreateDate="CreateDate";
		public final static String CreatUserID="CreatUserID";
		public final static String CustomerType="CustomerType";
		public final static String CusLevelID="CusLevelID";
		public final static String LeftMoney="LeftMoney";
		public final static String SumOrderMoney="SumOrderMoney";
		public final static String TeamSumOrderMoney="TeamSumOrderMoney";
		public final static String CusStatus="CusStatus";
		/**
		 * CusIntegral, NearIntegral, ALLIntegral and UseIntegral are four separate keys, and
		 * ALLIntegral keeps its capital ALL in the value too.
		 */
		public final static String CusIntegral="CusIntegral";
		public final static String NearIntegral="NearIntegral";
		public final static String ALLIntegral="ALLIntegral";
		public final static String UseIntegral="UseIntegral";
		public final static String RedPacketSumMoney="RedPacketSumMoney";
		public final static String UsedRedPacketMoney="UsedRedPacketMoney";
		public final static String UpdateDate="UpdateDate";
		public final static String UpdateMan="UpdateMan";
		public final static String DeleteState="DeleteState";
		public final static String DeleteDate="DeleteDate";
		public final static String DeleteManID="DeleteManID";
		public final static String SyncStatus="SyncStatus";
		/**
		 * BirthdayType and BirthDay differ in the case of "day", so each must be copied exactly.
		 */
		public final static String BirthdayType="BirthdayType";
		public final static String BirthDay="BirthDay";
		public final static String Remark="Remark";
		public final static String Province="Province";
		public final static String City="City";
		public final static String District="District";
		public final static String Area="Area";
		/**
		 * IDCARD is all capitals and is a separate key from CardID.
		 */
		public final static String IDCARD="IDCARD";
		public final static String CustomerZFB="CustomerZFB";// 支付宝账号
	
	}
	
	
	
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（乐分下单消费，再次转发金额）
	 *             
	 ********************************************************/
	public static final class T_Cus_AccountDetails {
		
		/**
		 * Mobile and CardID have the same texts as in T_Cus_SharedTeam, and the income keys are
		 * IncomeDate, IncomeMoney and IncomeType.
		 */
		public final static String Checked="Checked";
		public final static String ID="ID";
		public final static String HeadquartersID="HeadquartersID";
		public final static String OrderID="OrderID";
		public final static String Mobile="Mobile";
		public final static String CardID="CardID";
		public final static String IncomeDate="IncomeDate";
		public final static String IncomeMoney="IncomeMoney";
		public final static String IncomeType="IncomeType";
	}
	
	/********************************************************
	 * 
	 * API_RELEASE_CONTACTS（购物车）
	 *             
	 ********************************************************/
	public static final class T_Cus_Cart {
		/**
		 * BuyAmount is the same text as T_DD_SalesOrderDetails.BuyAmount, while AddCartDate
		 * appears only in this group.
		 */
		public final static String ID="ID";
		public final static String HeadquartersID="HeadquartersID";
		public final static String ShopID="ShopID";
		public final static String CardID="CardID";
		public final static String GoodsID="GoodsID";
		public final static String BuyAmount="BuyAmount";
		public final static String AddCartDate="AddCartDate";
	}
	
}
