/*
 * Turns counts into short display strings.
 */
package com.sina.sina973.utils;

public class FormatUtils {
	public static String formatLong(long value){
		String string = "";
		if (value < 0) {
			string = "0";
		}else if(value<=10000){
			string = value + "";
		}else if(value > 10000 ){
			// Example: 12345 gives "1.2w". The decimal separator follows the default locale.
			string = String.format("%.1f", value/10000.0f)+"w";
		}
		return string;
	}
	public static String formatInt(int value){
		return formatIntText(String.valueOf(value));
	}
	/**
	 * Non-numeric text is returned unchanged. 1500 gives "999+" and 25000 gives "1W+".
	 */
	public static String formatIntText(String text){
		try {
			double number =Double.parseDouble(text);
			if(number<=0){
				return "0";
			}else if(number<1000){
				return text;
			}else if(number<10000){
				return "999+";
			}else if (number<100000) {
				return "1W+";
			}else{
				return "10W+";	
			}
		} catch (Exception e) {
		}
		return text;
	}
}
