package com.ixsatro.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talmeria.ksl.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {


	/**
	 * 判断字符串是否是数字
	 *
	 * @param text
	 * @return
	 */
	public static boolean isNummber(String text) {
		boolean result = false;
		if (!TextUtils.isEmpty(text)) {
			try {
				// Only values inside the int range pass: "-3" is true, while "3000000000" and
				// "1.5" are false.
				Integer.parseInt(text);
				result = true;
			} catch (NumberFormatException e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 格式化视频时长
	 *
	 * @param durtion 时长
	 * @return
	 */
	public static String formatDurtion(String durtion) {
		String result;
		if (TextUtils.isEmpty(durtion)) {
			result = "00:00";
		} else {
			result = durtion;
			int index = durtion.indexOf(".");
			if (index > 0) {
				result = durtion.substring(0, index);
			}
			// When there are more than two colon parts and the first part is a suffix of "00"
			// ("00", "0" or empty), the first three characters are dropped. So "00:03:25.4"
			// becomes "00:03:25" and then "03:25".
			String[] split = result.split(":");
			if (split != null && split.length > 2 && "00".endsWith(split[0])) {
				result = result.substring(3);
			}
		}
		return result;
	}

	public static String getUserSignature(Context context, String signature) {
		return TextUtils.isEmpty(signature) ? context.getString(R.string.sign_tv) : Util.urlDecode(signature);
	}

	public static String getReprintComment(Context context, String signature) {
		return TextUtils.isEmpty(signature) ? context.getString(R.string.repeat) : Util.urlDecode(signature);
	}

	/**
	 * 获取评论存储的@格式
	 *
	 * @return @nick:content
	 */
	public static String getAtAndNickByContent(String content, String nick) {
		// Null or empty parts become "", so "hi" with "Tom" gives "@Tom:hi", and two empty values
		// give "@:".
		return "@" + (TextUtils.isEmpty(nick) ? "" : nick) + ":" + (TextUtils.isEmpty(content) ? "" : content);
	}

	public static String getFormatPhone(String phone) {
		String formatPhone;
		if (TextUtils.isEmpty(phone)) {
			formatPhone = "";
		} else {
			formatPhone = phone;
			if (phone.length() >= 11) {
				// The first three characters are kept, the next four become asterisks, and the
				// rest is kept: "13812345678" gives "138****5678". Strings shorter than 11
				// characters are returned unchanged.
				formatPhone = phone.substring(0, 3) + "****" + phone.substring(7);
			}
		}
		return formatPhone;
	}

	/**
	 * 计算文本长度，汉字为2，英文和数字为1
	 *
	 * @param textContent
	 * @return
	 */
	public static int calcTextSize(CharSequence textContent) {
		int length = textContent.length();
		// Every character outside U+0000–U+00FF is counted a second time, so "ab汉" gives 3 + 1 =
		// 4. A null argument throws, because length() is called first.
		Pattern pattern = Pattern.compile("[^\\x00-\\xff]");
		Matcher matcher = pattern.matcher(textContent);
		while (matcher.find())
			length++;
		return length;
	}

	/**
	 * 时间传化
	 *
	 * @param createTime
	 * @return
	 */
	public static String getDateString(long createTime) {
		// Values that fit in an int are taken as seconds and scaled to milliseconds. Larger values
		// are used as milliseconds as they are.
		if (createTime <= Integer.MAX_VALUE) {//精确到秒的长度为10位数字
			createTime *= 1000l;
		}

		long currentTime = System.currentTimeMillis();
		long difference = currentTime - createTime;
		String dateStr;
		// A future time gives a negative difference and so also falls into this first branch.
		if (difference < 60 * 1000) {
			dateStr = "刚刚";
		} else if (difference < 60 * 60 * 1000) {
			// Because the difference is under an hour, its GMT minute-of-hour equals the whole
			// minutes elapsed. 5 min 30 s formats as "05" and then loses the leading zero.
			SimpleDateFormat format = new SimpleDateFormat("mm分钟前");
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			dateStr = format.format(difference);
			if (dateStr.startsWith("0")) {
				dateStr = dateStr.substring(1);
			}
		} else if (isToday(createTime, currentTime)) {
			SimpleDateFormat format = new SimpleDateFormat("今天HH:mm");
			dateStr = format.format(createTime);
		} else if (isThisYear(createTime, currentTime)) {
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
			dateStr = format.format(createTime);
		} else {
			dateStr = DateUtil.formatDate(createTime, "yyyy-MM-dd HH:mm");
		}
		return dateStr;
	}

	public static boolean isThisYear(long time1, long time2) {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(new Date(time1));
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(new Date(time2));
		return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
	}

	public static boolean isToday(long time1, long time2) {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(new Date(time1));
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(new Date(time2));
		return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
				&& calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
	}

	public static String getShortString(Context context, double value) {
		//换万
		String unit = context.getResources().getString(R.string.number_10000);
		String result;
		// Below ten thousand (including negatives), decimals are cut off: 1234.0 becomes "1234".
		// From ten thousand up to one hundred million, the value is divided by 10000 and rounded
		// to one place, so 123456 gives 12.3 plus the unit. Only NaN reaches the last else branch.
		if (value < 10000) {
			result = keepDecimalAfterPoint(String.valueOf(value), 0);
		} else if (value >= 10000 && value < 100000) {
			double temp = value / (10000f);
			result = roundDouble(temp, 1) + unit;
		} else if (value >= 100000 && value < 100000000) {
			double temp = value / (10000f);
			result = roundDouble(temp, 1) + unit;
		} else if (value >= 100000000) {
			result = context.getString(R.string.more_than_100000000);
		} else {
			result = String.valueOf(roundDouble(value, 1));
		}
		return result;
	}

	public static String getShortHourString(Context context, double value) {
		//换万
		String unit = context.getResources().getString(R.string.number_10000);
		String result;
		if (value < 10000) {
			// Here one decimal digit is kept: "12.34" becomes "12.3". A zero first decimal drops
			// the fraction entirely, so "12.05" becomes "12".
			result = keepDecimalAfterPoint(String.valueOf(value), 1);
		} else if (value >= 10000 && value < 100000) {
			double temp = value / (10000f);
			result = roundDouble(temp, 1) + unit;
		} else if (value >= 100000 && value < 100000000) {
			double temp = value / (10000f);
			result = roundDouble(temp, 1) + unit;
		} else if (value >= 100000000) {
			result = context.getString(R.string.more_than_100000000);
		} else {
			result = String.valueOf(roundDouble(value, 1));
		}
		return result;
	}

	// 判断是否为json结构
	public static boolean isJson(String value) {
		try {
			// Only object syntax counts, so text holding a JSON array returns false.
			new JSONObject(value);
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

	public static int toInt(String value) {
		int result = 0;
		if (!TextUtils.isEmpty(value)) {
			try {
				result = Integer.parseInt(value);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static Long toLong(String value) {
		Long lvalue = 0L;
		if (TextUtils.isEmpty(value)) {
			return lvalue;
		}
		try {
			lvalue = Long.parseLong(value);
		} catch (Exception e) {
			lvalue = 0L;
		}
		return lvalue;
	}

	public static double toDouble(String value) {
		return toDouble(value, 1);
	}

	public static double toDouble(String value, int i) {
		double d = 0;
		if (!TextUtils.isEmpty(value)) {
			// Strings without a point go through toInt, so an integer outside the int range yields
			// 0. Decimal strings are truncated to i places before parsing.
			if (value.contains(".")) {
				value = keepDecimalAfterPoint(value, i);
				try {
					d = Double.parseDouble(value);
				} catch (Exception e) {
				}
			} else {
				d = toInt(value);
			}
		}
		return d;
	}

	/**
	 * 将num 小数点后面的参数去掉
	 *
	 * @param num
	 * @param length 保留几位 小数点后面的有效位()
	 * @return
	 */
	private static String keepDecimalAfterPoint(String num, int length) {
		String result = num;
		if (TextUtils.isEmpty(result)) {
			return "0";
		}
		try {
			if (result.contains(".")) {
				int index = result.lastIndexOf(".");
				// Digits are cut off, never rounded: ("3.14159", 2) gives "3.14". When there are
				// too few digits, nothing changes: ("3.1", 2) stays "3.1".
				if (length == 0) {
					result = result.substring(0, index);
				} else {
					if (index + length < result.length()) {
						if (length == 1 && result.charAt(index + 1) == '0') {
							result = result.substring(0, index);
						} else {
							result = result.substring(0, index + length + 1);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}


	public static String checkStr(String checkStr) {
		String temp = null;
		if (TextUtils.isEmpty(checkStr)) {
			return "";
		} else {
			// Every character matched by the regex \W is removed, including spaces and
			// punctuation.
			temp = checkStr.replaceAll("\\W", "");
			return temp;
		}
	}

	// 全角转半角
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The ideographic space maps to an ASCII space. Code points 65281–65374 shift down by
			// 65248 onto 33–126, so full-width 'Ａ' (65313) becomes 'A' (65). A null input throws.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	public static Double roundDouble(double val, int precision) {
		Double ret = null;
		try {
			double factor = Math.pow(10, precision);
			// Rounds half up toward positive infinity: 12.3456 at 1 place gives floor(123.456 +
			// 0.5) / 10 = 12.3, and -2.25 gives -2.2.
			ret = Math.floor(val * factor + 0.5) / factor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String CheckName(String tempName) {
		String newName = "";
		if (TextUtils.isEmpty(tempName)) {
			return newName;
		}
		for (int i = 0; i < tempName.length(); i++) {
			String temp = String.valueOf(tempName.charAt(i));
			// Each character is checked alone, and only those Validator.isCheckName accepts are
			// kept, in their original order.
			if (Validator.isCheckName(temp)) {
				newName = newName + temp;
			}
		}
		return newName;

	}

	public static String getFormatwDate(long address) {
		Date date = new Date(address);
		// Formats a millisecond time as a date only, in the default time zone.
		SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = sdFormatter.format(date);
		return dateString;
	}

}
