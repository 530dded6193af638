/*
 * Holds the two shop domains, a payment host and four query paths, which MainActivity concatenates
 * to pick out top-level pages.
 */
package com.fenbenia.mrdb;

public class UrlPath {
	
	/**所有主域名*/
	public static String urlYuMingOne = "http://m.shop-one.example/";
	public static String urlYuMingTwo = "http://shop-two.example/";
	public static String urlYunPay = "http://www.i2e.cn";
	/** 二级路径 */
	public static String urlPathOne = "?/mobile/mobile/glist";
	public static String urlPathTwo = "?/mobile/mobile/lottery";
	public static String urlPathThree = "?/mobile/cart/cartlist";
	public static String urlPathFour = "?/mobile/home";

	
}
