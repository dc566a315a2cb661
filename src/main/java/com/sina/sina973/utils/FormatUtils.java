package com.sina.sina973.utils;

public class FormatUtils {
	/**
	 * Negative gives "0" and values up to 10000 stay as they are. Larger values are shown in units
	 * of 10000 with one decimal, e.g. 12345 gives "1.2w".
	 */
	public static String formatLong(long long1){
		String string = "";
		if (long1 < 0) {
			string = "0";
		}else if(long1<=10000){
			string = long1 + "";
		}else if(long1 > 10000 ){
			string = String.format("%.1f", long1/10000.0f)+"w";
		}
		return string;
	}
	public static String formatInt(int int1){
		return formatIntText(String.valueOf(int1));
	}
	/**
	 * Example: "1500" gives "999+" and "25000" gives "1W+". Non-numeric text is returned
	 * unchanged.
	 */
	public static String formatIntText(String int1){
		try {
			double a =Double.parseDouble(int1);
			if(a<=0){
				return "0";
			}else if(a<1000){
				return int1;
			}else if(a<10000){
				return "999+";
			}else if (a<100000) {
				return "1W+";
			}else{
				return "10W+";	
			}
		} catch (Exception e) {
		}
		return int1;
	}
}
