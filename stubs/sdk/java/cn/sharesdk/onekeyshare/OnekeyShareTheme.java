// Stand-in for ShareSDK's OnekeyShareTheme: the skins the share screen can take.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
