/*
 * Public integer result codes: 1 for success, 0 for a server error and -1 for a timeout. A
 * 1001–1018 block covers account, session, authentication and device outcomes. A 100–105 block
 * covers play, close, disconnect and defender results.
 */
package com.platform.maimaidian.utils;

public class VideoWebServiceErrorCode
{
	public static final int OK                      = 1;
	public static final int ServerError             = 0;
	public static final int TimeOut     			= -1;
	public static final int PhoneAlreadyRegistered 	= 1001;
	public static final int PrePasswordNotCorrect	= 1002;
	public static final int SessionInvalid 			= 1003;
	public static final int PhoneAuthCodeNotCorrect	= 1004;
	public static final int AccountAlreadyExists	= 1005;
	public static final int PhoneNumberNotExist 	= 1006;
	public static final int RandomAuthDataNotCorrect= 1007;
	public static final int SendPhoneAuthCodeFailed	= 1008;
	public static final int LoginFailed 			= 1009;
	public static final int ParamInvalid 			= 1010;
	public static final int PasswordNotCorrect 		= 1011;
	public static final int RECORD_IS_NULL 			= 1012;
	public static final int DEVICE_NOT_EXIST 		= 1013;
	public static final int DEVICE_NOT_ADDED 		= 1014;
	public static final int USER_NOT_EXIST 			= 1015;
	public static final int DEVICE_IS_ADDED 		= 1016;
	public static final int DEVICE_IS_ADDED_SELF 	= 1017;
	public static final int DEVICE_ADD_OFFLINE 		= 1018;

	/**
	 * Within this block the values are not in line order (CLOSE_SUCCESS is 101, PLAY_FAILED is
	 * 102), so match results by name rather than by assumed adjacency.
	 */
	public static final int PLAY_SUCCESS 			= 100;
	public static final int PLAY_FAILED			    = 102;
	public static final int CLOSE_SUCCESS			= 101;
	
	public static final int DISCONNECT              = 103;
	public static final int DEFENDER_SUCCESS        = 104;
	public static final int DEFENDER_FAILED        = 105;
}
