/*
 * Static helpers that turn raw strings and numbers into display text: null and blank normalizing,
 * regex checks for digits and Chinese characters, dotted version comparison, several money
 * formats, a view-to-bitmap capture and sized text spans. No method keeps state; each call builds
 * its own Pattern, DecimalFormat or Spannable. The money helpers differ in input units and
 * rounding: toMoney and toMoneyS divide by 100 first, while toMoneyS1, doubleKeep and toMoney3
 * format the value as given.
 */
package com.selbelia.glcrm.util;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	public static String checkNull(String str) {

		// Whitespace-only input counts as empty; any other input is returned trimmed.
		if (str == null || str.length() == 0 || "".equals(str.trim())  ) {
			return "" ;
		}
		return str.trim() ;
	}
	public static String checkNull2(String str) {

		// The "null" check compares the untrimmed string, so " null " is returned as "null".
		if (str == null || str.length() == 0 || "".equals(str.trim())||"null".equals(str) ) {
			return "--" ;
		}
		return str.trim() ;
	}
	public static String checkNull2Zero(String str) {

		if (str == null || str.length() == 0 || "".equals(str.trim())||"null".equals(str) ) {
			return "0" ;
		}
		return str.trim() ;
	}
	public static boolean isEmpty(String str) {

		// The literal "{}" also counts as empty, compared without trimming.
		if (str == null || str.length() == 0 || "".equals(str.trim()) || "{}".equals(str)) {
			return true;
		}
		return false;
	}
	
	// 检查字符串是否是数字
	public static boolean isNumber(String positionId) {
		// With * the pattern also matches the empty string, so "" counts as a number.
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(positionId);

		return m.matches();
	}

	// 检查字符串是否是汉字
	public static boolean isChinese(String value) {
		// One or more characters, all in U+4E00–U+9FA5; the empty string returns false.
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+");

		return p.matcher(value).matches();
	}
	
	/**
	 * 检查版本更新，新版本号大于旧版本号时返回true
	 */
	public static boolean checkAppVersion(String oldVersion, String newVersion) {

		boolean update = false;
		int intoldVersionString = 0;
		int intnewVersionString = 0;
		// Any failure below, such as a non-numeric or empty segment, is caught and leaves update
		// false.
		try {
			String[] oldversions = oldVersion.split("\\.");
			String[] versions = newVersion.split("\\.");
			if (TextUtils.isEmpty(oldVersion)) {
				intoldVersionString = -1;
			} else {
				// Non-digits are stripped and the rest parsed, so "1.2.3" becomes 123; a version
				// with no digits makes parseInt("") throw, which ends in false.
				Pattern p = Pattern.compile("[^0-9]");
				Matcher m = p.matcher(oldVersion);
				intoldVersionString = Integer.parseInt(m.replaceAll(""));
			}

			if (TextUtils.isEmpty(newVersion)) {
				intnewVersionString = -1;
			} else {
				intnewVersionString = Integer.parseInt(Pattern.compile(
						"[^0-9]").matcher(newVersion).replaceAll(""));
			}

			if (intoldVersionString == -1 || intnewVersionString == -1) {
				update = false;
			} else {
				int length = 0;
				
				// The shared leading segments are compared; when they are all equal, the longer
				// version is the newer: "1.2" vs "1.2.1" gives true.
				if (oldversions.length > versions.length) {
					length = versions.length;
				} else {
					length = oldversions.length;
				}
				int i = 0;
				for (; i < length; i++) {
					// One leading zero is dropped from each segment, so "05" becomes "5"; an empty
					// segment, as in "1..2", makes substring throw.
					if(oldversions[i].substring(0,1).equals("0") && oldversions[i].length()>1){
						oldversions[i]=oldversions[i].substring(1);
					}
					if(versions[i].substring(0,1).equals("0") && versions[i].length()>1){
						versions[i]=versions[i].substring(1);
					}
					Log.e("VersionCheck",i+"====="+oldversions[i]+"==="+versions[i]);
					// The first differing segment decides: old "1.2.3" against new "1.10" compares
					// 1 with 1, then 2 with 10, so update is true.
					if(Integer.parseInt(oldversions[i])<Integer.parseInt(versions[i])){
						update=true;
						break;
					}else if(Integer.parseInt(oldversions[i])>Integer.parseInt(versions[i])){
						break;
					}

				}
				if (i == length) {
					update = versions.length > oldversions.length;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return update;
	}
	/**
	 * 此方法描述的是：判断字符串是否是中文和英文和数字组合的;返回 true中文和英文和数字组合
	 */
	public static boolean isEnglishChineseNumber(String value) {
		Pattern p = Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9]+$");
		return p.matcher(value).matches();
	}

	public static Bitmap convertViewToBitmap(View view) {
		// UNSPECIFIED specs let the view take its own content size; it is laid out at that size
		// before the drawing cache is built from it.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}
	
	/**
	 * 保留两位小数，isUp决定是否四舍五入（否则向下舍去）
	 */
	public static String formatPrice(double price, boolean isUp){
		// FLOOR rounds toward negative infinity, so 2.349 gives "2.34" and -2.341 gives "-2.35";
		// HALF_UP gives "2.35" and "-2.34". The group separator comes from the default locale.
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setGroupingSize(3);
		df.setRoundingMode(isUp ? RoundingMode.HALF_UP : RoundingMode.FLOOR);
		
		return df.format(price);
	}
	/**
	 * 转换Money
	 */
	public static String toMoney(String moneyString){
		if(!TextUtils.isEmpty(moneyString)){
			// Input is in hundredths: "1230" becomes 12.3 and gains a trailing zero, giving
			// "12.30"; "12345" gives "123.45". Non-numeric text throws NumberFormatException to
			// the caller.
			double  money= Double.parseDouble(moneyString);
			if(money!=0){
				money=money/100;
			}
			StringBuffer moneyStr=new StringBuffer(String.valueOf(money));
			String temp=moneyStr.substring(moneyStr.indexOf(".")+1,moneyStr.length());
			if(temp.length()<=1){
				moneyStr.append("0");
			}
			return moneyStr.toString();
		}else {
			return "0.00";
		}
	}
	/**
	 * 转换Money
	 */
	public static String toMoneyS(String moneyString){
		if(!TextUtils.isEmpty(moneyString)){
			double  money= Double.parseDouble(moneyString);
			if(money!=0){
				money=money/100;
			}
			StringBuffer moneyStr=new StringBuffer(String.valueOf(money));
			String temp=moneyStr.substring(moneyStr.indexOf(".")+1,moneyStr.length());
			if(temp.length()<=1){
				moneyStr.append("0");
			}
			// Only positive amounts get "+"; zero and negatives keep their own text.
			if(money>0){
				return "+"+moneyStr.toString();
			}else {
				return moneyStr.toString();
			}
		}else {
			return "0.00";
		}
	}
	/**
	 * 转换Money
	 * 格式化两位小数
	 */
	public static String toMoneyS1(String moneyString){
		// Unlike toMoney, the value is not divided: "12.5" gives "12.50", and unparsable text
		// falls to the catch and returns "0.00".
		try {
			if(!TextUtils.isEmpty(moneyString)){
				double  money= Double.parseDouble(moneyString);
				DecimalFormat df = new DecimalFormat("0.00");
				return df.format(money);
			}else {
				return "0.00";
			}
		}catch(Throwable e){
			return "0.00";
		}
	}

	/**
	 * 转换Money
	 * 格式化两位小数
	 */
	public static String toMoneyS1(Double money){
		try {
			if(money!=null){
				DecimalFormat df = new DecimalFormat("0.00");
				return df.format(money);
			}else {
				return "0.00";
			}
		}catch(Throwable e){
			return "0.00";
		}
	}
	/**
	 * 转换Money
	 * 格式化两位小数
	 */
	public static String toMoney2(Double money){
		return toMoneyS1(money);

	}

	/**
	 * 金额取整
	 * 该函数的作用是将一个数字向上取整为最接近的整数。
	 */
	public static String toMoneyZhengShu(Double money){
		String text="0";
		try {
			// Rounds up, then cuts the fraction from the text: 2.1 gives "3" and -2.7 gives "-2";
			// a null argument throws on unboxing and returns "0".
			money= Math.ceil(money);
			text=String.valueOf(money);
			if(text.contains(".")){
				text=text.substring(0,text.indexOf("."));
			}
		}catch(Throwable e){
			return text;
		}
		return text;
	}
	/**
	 * 格式化两位小数
	 */
	public static String doubleKeep2(Double pDouble){
		if (pDouble == null )
			return "0.00";
		try {
			return String.format("%.2f", pDouble);
		} catch (Exception e) {
			return "0.00";
		}
	}
	/**
	 * 格式化两位小数
	 */
	public static Double doubleKeep(Double pDouble){
		if (pDouble == null )
			return 0.00;
		try {
			// valueOf uses the double's shortest decimal text, so 2.675 rounds HALF_UP to 2.68
			// rather than by its binary value.
			BigDecimal b = BigDecimal.valueOf(pDouble);
			return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
			return 0.00d;
		}
	}
	/**
	 * 转换Money
	 */
	public static double toMoney3(Double money){
		if(money==null){
			return 0;
		}
		try {

			// Formatted to two decimals, then parsed back; "#.00" drops the leading zero, so 0.5
			// becomes ".50", which Double.valueOf still reads as 0.5. Text that cannot be parsed
			// back returns 0.
			DecimalFormat df = new DecimalFormat("#.00");

			String rate = df.format(money);
			money = Double.valueOf(rate);
			return money;
		}catch(Exception e){
			return 0;
		}
	}
	/**
	 * 设置字体大小
	 * xxx-->yyy
	 */
	public static Spannable setSize17An23(String str){
		Spannable   span = new   SpannableString(str);
		// Character 0 gets 17dp and index 2 to the end gets 23dp, while index 1 gets no size span;
		// a string shorter than two characters makes the second setSpan throw.
		span.setSpan(new AbsoluteSizeSpan(17,true),0,1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(23,true),2,str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return span;
	}
	/**
	 * Same split as setSize17An23, with 12dp and 15dp.
	 */
	public static Spannable setSize12An15(String str){
		Spannable   span = new   SpannableString(str);
		span.setSpan(new AbsoluteSizeSpan(12,true),0,1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(15,true),2,str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return span;
	}
}
