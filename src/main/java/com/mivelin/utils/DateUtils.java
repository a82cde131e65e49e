/*
 * Turns epoch-second strings into Chinese display text by comparing calendar fields against the
 * current time. It also provides comparators for albums, messages and share items that all order
 * entries newest first through timecmp. Each conversion multiplies seconds by 1000 and uses the
 * default time zone and locale of Calendar and SimpleDateFormat.
 */
package com.mivelin.utils;

import com.mivelin.user.MessageParams;
import com.mivelin.user.ShareMeInfo;
import com.mivelin.user.UserAlbumParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class DateUtils {

	/**
	 * dateline is parsed as decimal seconds on every comparison; a null or non-numeric value
	 * throws NumberFormatException out of the sort.
	 */
	public static class UserAlbumComparator implements Comparator<UserAlbumParams>{
	    
		@Override
	    public int compare(UserAlbumParams p1, UserAlbumParams p2) {
			long t1 = Long.parseLong(p1.dateline), t2 = Long.parseLong(p2.dateline);
			return DateUtils.timecmp(t1, t2);
	    }
	}

	public static class MessageComparator implements Comparator<MessageParams>{
	    
		@Override
	    public int compare(MessageParams p1, MessageParams p2) {
			long t1 = p1.getMessageTime(), t2 = p2.getMessageTime();
			return DateUtils.timecmp(t1, t2);
	    }
	}
	
	public static class ShareMeComparator implements Comparator<ShareMeInfo>{
        
        @Override
        public int compare(ShareMeInfo p1, ShareMeInfo p2) {
            long t1 = Long.parseLong(p1.getShareMeTime()), 
            		t2 = Long.parseLong(p2.getShareMeTime());
            return DateUtils.timecmp(t1, t2);
        }
    }
	
	/**
	 * human readable
	 * @param seconds
	 * @return
	 */
	public static String secondsToHumanStr(String seconds) {
		// Non-numeric input throws NumberFormatException. Each field difference is taken
		// separately rather than from elapsed time. For example, posted at 10:50 and read at 11:10
		// on the same day gives day 0 and hour 1, so the text is "1小时前" (1 hour ago). Posted on
		// Dec 31 and read on Jan 1 gives year 1, so the full date is shown.
		long ll = Long.parseLong(seconds) * 1000;
		Date dt = new Date(ll);
		Calendar c = Calendar.getInstance();
		Calendar c1 = (Calendar) Calendar.getInstance().clone();
		c1.setTimeInMillis(ll);
		// Only positive differences pick a branch. A later timestamp in the same year makes these
		// negative, and it falls through to the day, hour and minute tests, ending at "刚才" (just
		// now) when none is positive.
		int year = c.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH) - c1.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY) - c1.get(Calendar.HOUR_OF_DAY);
		int mins = c.get(Calendar.MINUTE) - c1.get(Calendar.MINUTE);
		String sdt = "";
		if (year > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
			sdt = sdf.format(dt);
		} else if (month > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
			sdt = sdf.format(dt);
		} else {
			if (day > 0) {
				sdt = day + "天前";
			} else if (hour > 0) {
				sdt = hour + "小时前";
			} else if (mins > 0) {
				sdt = mins + "分钟前";
			} else {
				sdt = "刚才";
			}
		} 
		return sdt;
	}

/**
 * 
 * day str
 * @param seconds
 * @return
 */
	public static String secondsToDayStr(String seconds) {
		// Math.abs makes past and future dates alike choose the full-date or month-day format when
		// the year or month differs.
		long ll = Long.parseLong(seconds) * 1000;
		Date dt = new Date(ll);
		Calendar c = Calendar.getInstance();
		Calendar c1 = (Calendar) Calendar.getInstance().clone();
		c1.setTimeInMillis(ll);
		int year = c.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH) - c1.get(Calendar.DAY_OF_MONTH);
		String sdt = "";
		if (Math.abs(year) > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
			sdt = sdf.format(dt);
		} else if (Math.abs(month) > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
			sdt = sdf.format(dt);
		} else {
			if (Math.abs(day) > 0) {
				// Within the same month, 1 gives 昨天 (yesterday) and -1 gives 明天 (tomorrow). Larger
				// past gaps give "N天前", larger future gaps give the month-day date, and 0 gives 今天
				// (today).
				if (1 == day) {
					sdt = "昨天";
				} else if (-1 == day) {
					sdt = "明天";
				} else if (day > 0) {
					sdt = day + "天前";
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
					sdt = sdf.format(dt);
				}
			} else {
				sdt = "今天";
			}
		} 
		return sdt;
	}
	
	/**
	 * Subtracts now from the target, the reverse of the methods above, so positive values mean the
	 * future.
	 */
	public static String secondsToTargetDayStr(String seconds) {
		long ll = Long.parseLong(seconds) * 1000;
		Date dt = new Date(ll);
		Calendar c = Calendar.getInstance();
		Calendar c1 = (Calendar) Calendar.getInstance().clone();
		c1.setTimeInMillis(ll);
		int year = c1.get(Calendar.YEAR) - c.get(Calendar.YEAR);
		int doy = c1.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
		String sdt = "";
		// An earlier year, or an earlier day of this year, counts as expired; a date next year
		// within a year from now counts its days across the new year.
		if (year < 0) {
			sdt = "已过期";
		} else {
			if (year == 0 && doy < 0) {
				sdt = "已过期";
			} else {
				// days
				if (year > 1 || (year == 1 && doy >= 0)) {
					sdt = "太遥远了";
				} else if (doy < 0) {
					// Worked example: today is Dec 30 in a 365-day year (day 364) and the target
					// is Jan 2 next year (day 2), so year is 1 and doy is -362, and -362 + 365
					// gives "3天后出发". The year length comes from the current year's calendar c.
					sdt = (doy + c.getActualMaximum(Calendar.DAY_OF_YEAR)) + "天后出发";
				} else if (doy == 0){
					sdt = "正在进行中";
				} else {
					if (doy > 0) {
						if (1 == doy) {
							sdt = "明天出发";
						} else if (doy > 0) {
							sdt = doy + "天后出发";
						}
					} else {
						sdt = "正在进行中";
					}
				}
			}
		}
		return sdt;
	}

	/**
	 * M月d日 HH:mm
	 * @param seconds
	 * @return
	 */
	public static String secondsToHHMMSS(String seconds) {
		// Uses a 24-hour clock and shows no seconds.
		long ll = Long.parseLong(seconds) * 1000;
		Date dt = new Date(ll);
		String sdt = "";
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日 HH:mm");
		sdt = sdf.format(dt);
		return sdt;
	}

	/**
	 * Unlike the string methods above, these three take seconds as a long and format one calendar
	 * field each.
	 */
	public static String getYear(long second) {
		long ll = second * 1000;
		Date dt = new Date(ll);
		String sdt = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		sdt = sdf.format(dt);
		return sdt;
	}

	public static String getMonth(long second) {
		long ll = second * 1000;
		Date dt = new Date(ll);
		String sdt = "";
		SimpleDateFormat sdf = new SimpleDateFormat("M月");
		sdt = sdf.format(dt);
		return sdt;
	}

	public static String getDay(long second) {
		long ll = second * 1000;
		Date dt = new Date(ll);
		String sdt = "";
		SimpleDateFormat sdf = new SimpleDateFormat("d");
		sdt = sdf.format(dt);
		return sdt;
	}

	/**
	 * Reversed order: returns 1 when t1 < t2, so later timestamps sort first; comparing 100 with
	 * 200 gives 1, which places 200 ahead of 100.
	 */
	private static int timecmp(long t1, long t2){
		int ret = 0;
		if (t1 == t2) {
			ret = 0;
		} else if (t1 < t2) {
			ret = 1;
		} else if (t1 > t2) {
			ret = -1;
		}
		return ret;
	}
}
