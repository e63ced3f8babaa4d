/*
 * Returns the current local time as text, to the minute: year-month-day, then 24-hour hour:minute.
 */
package net.mirerex.cheyouyoushop.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  描述 : 获取时间工具类
 */
public class DateAndTimeUtils {

	private static final SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public static String getDateAndTime() {
		return formater.format(new Date());
	}
}
