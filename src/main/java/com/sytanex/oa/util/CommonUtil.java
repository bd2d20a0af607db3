/*
 * Static helpers for an Android client, grouped by topic: fetching text or files over HTTP,
 * reshaping strings and JSON responses, parsing and formatting dates and play times, picking a
 * writable storage path, and sizing images and list views. The methods are independent except
 * where downloads build on path helpers. downFileByUrl splits the URL with getFileNameByPath and
 * prepares folders with mkdir, and showSavedImage checks hasFile before decoding with
 * getImageDrawable. No state is shared, and every method except submitDataByHttpClientDoGet is
 * static. The network methods block the calling thread.
 */
package com.sytanex.oa.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtil {

	// 获取URL中的内容
	public static String getContent(String urlstr, String encodestr) {
		HttpURLConnection httpConn = null;
		InputStream in = null;
		try {
			URLEncoder.encode(urlstr, "utf-8");
			URL url = new URL(urlstr);
			httpConn = (HttpURLConnection) url.openConnection();

			// 设置是否从httpUrlConnection读入，
			httpConn.setDoInput(true);
			// 设置是否向httpUrlConnection输出，if true,设置请求方法为post;
			httpConn.setDoOutput(false);
			// This is a static setter: it changes the default for HttpURLConnection objects
			// created afterwards in the whole process, not a setting of httpConn alone.
			HttpURLConnection.setFollowRedirects(true);
			// 设置超时间时长度，传输中断连接后超时时间结束。
			httpConn.setConnectTimeout(5000);
			// 设置传输协议设置使用 GET 还是 POST 来传输数据。默认为Get.
			httpConn.setRequestMethod("GET");

			in = httpConn.getInputStream();

			// 读取字节流到一个临时的ByteArrayOutputStream中
			ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
			byte[] buff = new byte[100]; // buff用于存放循环读取的临时数据
			int rc = 0;
			// Copies in 100-byte chunks until read returns -1 at end of stream.
			while ((rc = in.read(buff, 0, 100)) > 0) {
				swapStream.write(buff, 0, rc);
			}
			byte[] hbyte = swapStream.toByteArray();
			// 如果获取不到编码格式,使用默认编码格式
			String charset = encodestr;

			// The charset comes from the Content-Type header only when splitting it on "=" yields
			// exactly two parts, e.g. "text/html; charset=GBK" gives "GBK"; otherwise encodestr is
			// used.
			if (!(httpConn.getContentType() == null)) {
				if (httpConn.getContentType().split("=").length == 2) {
					charset = httpConn.getContentType().split("=")[1];
				}
			}
			String responsejson = new String(hbyte, charset);

			// 去掉换行符
			return responsejson.replaceAll("\r", "").replaceAll("\n", "");
		} catch (MalformedURLException e) {
			System.out.println("Common.getContent===MalformedURLException异常");
			return "-1";
		} catch (IOException e) {
			System.out.println("Common.getContent==连接不可用");
			return "-1";
		} finally {
			try {
				if (in != null)
					in.close();
				if (httpConn != null)
					// httpConn 断开连接
					httpConn.disconnect();
			} catch (Exception ie) {
				ie.printStackTrace();
				// A return inside finally replaces any value returned by the try or catch, so a
				// failure while closing makes the method return "".
				return "";
			}
		}
	}

	// 全角字符转换为半角字符
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The full-width space lies outside the shifted range below, so it is mapped to an
			// ASCII space on its own.
			if (c[i] == '　') {
				c[i] = ' ';
			} else if (c[i] > '\uff00' && c[i] < '\uff5f') {
				// Shifts full-width forms down by 65248: '！' is 65281, and 65281 - 65248 = 33,
				// which is '!'.
				c[i] = (char) (c[i] - 65248);

			}
		}
		String returnString = new String(c);
		return returnString;
	}

	/**
	 * Maps four full-width punctuation marks to ASCII, deletes the corner brackets 『 and 』
	 * entirely, then trims surrounding whitespace; e.g. "【通知】：" becomes "[通知]:".
	 */
	public static String stringFilter(String str) {
		str = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":");
		String regEx = "[『』]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * 获取字符串中最后两位
	 * 
	 * @param str
	 * @return
	 */
	public static String subString(String str) {
		String s = "";
		// Strings of two characters or fewer come back unchanged; "2014" gives "14".
		if (str.length() > 2) {
			s = str.substring(str.length() - 2, str.length());
		} else {
			s = str;
		}
		return s;
	}

	/**
	 * 判断时间是否合法 24:01 为非法
	 * 
	 * @param hh
	 * @param mm
	 * @return
	 */
	public static boolean isRightTime(String hh, String mm) {
		boolean flag = false;
		// Any hour other than "24" is accepted without looking at mm. mm is parsed only for "24",
		// so a non-numeric mm throws NumberFormatException only then; "24","00" is valid and
		// "24","01" is not.
		if (!hh.equals("24")) {
			flag = true;
		} else {
			int m = Integer.parseInt(mm);
			if (m <= 0) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 判断一个月的天数
	 * 
	 * @return
	 */
	public static int showDaysOfMonth(int year, int month) {
		// month is 1-based (1-12); any other value throws ArrayIndexOutOfBoundsException at the
		// final index.
		int[] monArr = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		if (2 == month && year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
			monArr[1] = 29;
		}
		return monArr[month - 1];
	}

	public static boolean checkConnect() {
		// Returns true only when connect() succeeds within the 10-second timeout; any exception,
		// including a timeout, yields false.
		boolean mark = false;
		String path = "http://www.vendor.example";
		try {
			URL url = new URL(path);
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();
			httpConn.setConnectTimeout(10000);
			httpConn.connect();
			mark = true;
		} catch (Exception e) {
			mark = false;
		}
		return mark;
	}

	/**
	 * 获取手机屏幕分辨率
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static HashMap<String, Integer> getScreen(Context context) {
		HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
		DisplayMetrics metric = new DisplayMetrics();
		// context must be an Activity, otherwise this cast throws ClassCastException.
		WindowManager wm = ((Activity) context).getWindowManager();
		wm.getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）

		double wi = Math.pow(width, 2);
		double hi = Math.pow(height, 2);
		double x = Math.sqrt(wi + hi);
		double d = x / (DisplayMetrics.DENSITY_DEFAULT * density);
		// Only the pixel width and height are returned, under the keys "width" and "height".
		hashMap.put("width", width);
		hashMap.put("height", height);
		return hashMap;
	}

	/**
	 * Instance method, so it needs a CommonUtil object. Returns true only for HTTP 200; network
	 * exceptions propagate to the caller.
	 */
	public Boolean submitDataByHttpClientDoGet(String path) throws Exception {

		HttpClient hc = new DefaultHttpClient();
		System.out.println(path);
		HttpGet request = new HttpGet(path);

		HttpResponse response = hc.execute(request);
		// 判断是否请求成功

		return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? true
				: false;

	}

	/**
	 * 
	 * @param urlPath
	 *            下载路径
	 * @param filePath
	 *            文件存放路径.
	 * @return 返回下载结果说明
	 */
	public static String downFileByUrl(String urlPath, String filePath)
			throws SocketTimeoutException {
		// Result strings start with a status digit: 0 downloaded, 1 not a network URL, 2 already
		// present, 3 no stream, 4 no file suffix, 5 any exception. filePath is joined to the file
		// name by plain concatenation, so it must end with a separator.
		File myFile;
		Log.v("v", "urlPath = " + urlPath);
		Log.v("v", "filePath = " + filePath);
		if (!URLUtil.isNetworkUrl(urlPath)) {
			Log.v("", "1输入的路径不是互联网路径");
			return "1输入的路径不是互联网路径";
		} else {
			try {
				Map<String, String> fileNameMap = getFileNameByPath(urlPath);
				// The suffix is everything after the first dot of the last path segment, so a URL
				// whose file name has no dot is rejected here.
				if (!fileNameMap.get("suffix").equals("")) {
					myFile = new File(filePath + fileNameMap.get("prefix")
							+ "." + fileNameMap.get("suffix"));
					if (myFile.exists() && myFile.length() > 0) {
						Log.v("", "2文件已存在");
						return "2文件已存在";
					} else {
						// An existing zero-length file is treated as a failed earlier download and
						// removed before retrying.
						if (myFile.length() == 0) {
							myFile.delete();
						}
						mkdir(filePath);
						URL myURL = new URL(urlPath);
						URLConnection conn = myURL.openConnection();
						HttpURLConnection httpConn = (HttpURLConnection) conn;
						httpConn.setConnectTimeout(5000);
						httpConn.connect();
						InputStream is = httpConn.getInputStream();
						if (is == null) {
							Log.v("", "3文件流为空");
							return "3文件流为空";
						}
						mkdir(filePath);
						// Data goes to a "temp" sibling and is renamed only after the stream is
						// fully copied, so an interrupted copy leaves no partial file under the
						// final name checked above.
						File myTempFile = new File(filePath
								+ fileNameMap.get("prefix") + "temp" + "."
								+ fileNameMap.get("suffix"));
						System.out
								.println("===" + filePath
										+ fileNameMap.get("prefix") + "temp"
										+ "." + fileNameMap.get("suffix"));
						myTempFile.createNewFile();
						// path is captured before the rename and names the final file, not the
						// temp one.
						String path = myFile.getAbsolutePath();
						FileOutputStream fos = new FileOutputStream(myTempFile);

						byte[] buf = new byte[128];
						int numread = 0;

						try {
							while ((numread = is.read(buf)) > 0) {
								fos.write(buf, 0, numread);
							}
						} finally {
							// Closed in finally so the file handle and connection are released
							// even when reading fails; that exception then reaches the outer catch
							// and yields "5".
							fos.close();
							is.close();
							httpConn.disconnect();
						}
						Log.v("", "下载成功");
						myTempFile.renameTo(myFile);
						// An empty download is deleted so that a later call retries instead of
						// reporting "2".
						if (myFile.length() == 0) {
							myFile.delete();
						}
						Log.v("", "0下载成功");
						return "0下载成功,路径为" + path;
					}
				} else {
					Log.v("", "4路径不正确必须有后缀名");
					return "4路径不正确必须有后缀名";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "5文件下载失败！";
			}
		}
	}

	// 该文件创建文件夹
	public static void mkdir(String path) {
		// StringTokenizer skips empty segments, so repeated or leading slashes are ignored. A path
		// with no segment throws NoSuchElementException from the first nextToken.
		StringTokenizer st = new StringTokenizer(path, "/");
		String path1 = st.nextToken() + "/";
		String path2 = path1;
		// The first segment is assumed to exist. Each later one is appended and created in turn,
		// because File.mkdir makes only one level.
		while (st.hasMoreTokens()) {
			path1 = st.nextToken() + "/";
			path2 += path1;
			File inbox = new File(path2);
			if (!inbox.exists()) {
				inbox.mkdir();
			}
		}
	}

	public static String deleteFile(String path) {
		File file;
		file = new File(path);
		// The returned text does not depend on whether delete succeeded.
		file.delete();
		return "删除成功";
	}

	public static File hasFile(String path) {
		File myFile;
		myFile = new File(path);
		if (myFile.exists()) {
			return myFile;
		} else {
			return null;
		}
	}

	public static boolean checkjson(String json) {
		boolean isornot = false;
		// 1、是否是null
		if (json == null) {
			return isornot;
		}
		if (json.equals("")) {
			return isornot;
		}
		// Null and empty input are rejected above. Otherwise the text counts as JSON if it parses
		// as an object or, failing that, as an array.
		try {
			new JSONObject(json);
			// 走到了这里,说明是json对象;
			isornot = true;
		} catch (Exception e) {

		} finally {
			if (!isornot) {
				try {
					new JSONArray(json);
					isornot = true;
				} catch (Exception e) {
				}
			}
		}
		return isornot;
	}

	/**
	 * 判断从哪左起第一个即为json的开始,兼容部分json添加了<xml></xml>等格式
	 * 
	 * @param result
	 *            src字符串;
	 * @param zifu
	 *            *字符串;
	 * @return
	 */
	public static String changeJson(String result, String zifu) {
		// Drops everything before the first occurrence of zifu, e.g. ("<xml>{a:1}", "{") gives
		// "{a:1}". The input comes back unchanged when it is null, already starts with zifu, or
		// does not contain it.
		if (result != null && !result.startsWith(zifu)) {

			if (result.indexOf(zifu) > 0) {
				result = result.substring(result.indexOf(zifu));
			}

		}
		return result;
	}

	/**
	 * 将一个path路径中的文件名分解出来
	 * 
	 * @param path
	 * @return
	 */
	public static Map<String, String> getFileNameByPath(String path) {
		Map<String, String> map = new HashMap<String, String>();
		// Splits at the first dot of the last "/" segment: ".../report.v2.pdf" gives prefix
		// "report" and suffix "v2.pdf". Without a dot, suffix is "" and prefix is the whole name.
		String filename = path.substring(path.lastIndexOf("/") + 1);
		String suffix = "";
		String prefix = filename;
		if (filename.contains(".")) {
			suffix = filename.substring(filename.indexOf(".") + 1);
			prefix = filename.substring(0, filename.indexOf("."));

		}
		map.put("filename", filename);
		map.put("suffix", suffix);
		map.put("prefix", prefix);
		return map;
	}

	/**
	 * 获取手机分辨率
	 * 
	 * @param @param wm
	 * @return Map 键为0 表示宽， 键为1 的值表示高
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, Integer> getPhoneScreenSize(WindowManager wm) {
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		map.put(0, dm.widthPixels);
		map.put(1, dm.heightPixels);
		return map;
	}

	/**
	 * 按照指定大小重置图片大小
	 * 
	 * @param @param resizeBmp
	 * @return Bitmap
	 */
	public static Bitmap setPictureSize(Bitmap resizeBmp, float scalewidth,
			float scaleheight) {
		Bitmap bitmap = resizeBmp;
		if (resizeBmp != null) {
			int bmpwidth = resizeBmp.getWidth();
			int bmpheight = resizeBmp.getHeight();
			Matrix matrix = new Matrix();
			// The factors multiply the current size: a 100x50 bitmap with 0.5 and 2 becomes
			// 50x100.
			matrix.postScale(scalewidth, scaleheight); // 长和宽放大缩小的比例
			bitmap = Bitmap.createBitmap(resizeBmp, 0, 0, bmpwidth,
					bmpheight, matrix, true);
			// The source bitmap is recycled, so callers must not draw it afterwards and should
			// keep only the returned one.
			resizeBmp.recycle();
		}
		return bitmap;
	}

	public static String getUnicode(String s) {
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			int ch = s.charAt(i);
			if (ch >= 19968 && ch <= 40891)
				str += "\\u" + Integer.toString(ch, 16);
			else
				str += String.valueOf(s.charAt(i));
		}
		return str;
	}

	/**
	 * 获取播放时间
	 * 
	 * @param date
	 *            时间
	 * @return 总共时间，毫秒数
	 */
	@SuppressWarnings("null")
	public static int dateToInt(String date) {
		int time = 0;
		// Colon-separated parts are counted from the right: the last is seconds, the one before it
		// minutes, and every earlier part hours. So "1:02:03" gives 3600 + 120 + 3 = 3723 and
		// returns 3723000. Empty parts are skipped.
		if (date != null && date.contains(":")) {
			String[] dd = date.split(":");
			if (dd != null && dd.length > 0) {
				for (int i = 0; i < dd.length; i++) {
					if (dd[i] != null && !dd[i].equals("")) {
						if (i < dd.length - 2) {
							time += Integer.parseInt(dd[i]) * 60 * 60;
						} else if (i < dd.length - 1) {
							time += Integer.parseInt(dd[i]) * 60;
						} else {
							time += Integer.parseInt(dd[i]);
						}
					}
				}
			}
		} else if (date != null && !date.equals("")) {
			// Without a colon, text starting with a digit is taken as whole seconds, so "45"
			// returns 45000; text starting any other way returns 0.
			if (Character.isDigit(date.charAt(0)) == true) {
				time = Integer.parseInt(date);
			}
		}
		// The multiply is int arithmetic, so totals above 2147483 seconds overflow.
		return time * 1000;
	}

	/**
	 * 将长时间格式字符串转换为时间 yyyy-MM-dd HH:mm
	 * 
	 * @param strDate
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date strToDateLong(String strDate) {
		// Returns null when the text does not match the pattern. Characters after the parsed part
		// are ignored because a ParsePosition is used.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}

	/**
	 * 
	 * @param startdate
	 *            开始时间
	 * @param enddate
	 *            结束时间
	 * @return 总共时间，数值
	 */
	public static long isRightDate(Date startdate, Date enddate) {
		long value = -1;

		if (startdate != null && enddate != null) {
			// Gives the difference in milliseconds, negative when enddate is earlier; the result
			// is -1 when either date is null.
			value = (enddate.getTime() - startdate.getTime());
		}

		return value;
	}

	private static String changeIsToString(InputStream in) {
		String line = "";
		try {
			// Lines are decoded as UTF-8 and each is followed by "\n". On IOException the text
			// read so far is returned.
			BufferedInputStream bis = new BufferedInputStream(in);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					bis, "utf-8"));
			String sCurrentLine = reader.readLine();
			while (sCurrentLine != null) {
				line += sCurrentLine + "\n";
				sCurrentLine = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return line;
	}

	/**
	 * 将毫秒数转换为 时:分:秒 或 分:秒 格式
	 * 
	 * @param datetext
	 *            毫秒数
	 * @return String
	 */
	public static String intToDate(BigInteger datetext) {
		String value = "";
		// 小时
		BigInteger hh = new BigInteger("0");

		// 分钟
		BigInteger mm = new BigInteger("0");

		// 秒
		BigInteger ss = new BigInteger("0");
		// 输入的秒数
		BigInteger datenum = datetext.divide(new BigInteger("1000"));
		// Sub-second milliseconds are dropped by the integer divide above. Trace: 3723000 ms gives
		// 3723 s, which is 62 minutes and 3 seconds, then 1 hour and 2 minutes, so the result is
		// "01:02:03".
		BigInteger one_s = new BigInteger("60"); // 一分钟的秒数
		BigInteger ten = new BigInteger("10") ;
		if (datenum.compareTo(one_s) != -1) {
			mm = datenum.divide(one_s);
			datenum = datenum.remainder(one_s);
		}
		if (mm.compareTo(one_s) != -1) {
			hh = mm.divide(one_s);
			mm = mm.remainder(one_s);
		}
		String hours = "";
		String seconds = "";
		String minute = "";
		if (hh.compareTo(ten) == -1) {
			hours = "0"+hh;
		}else{
			hours = "" + hh;
		}
		if (datenum.compareTo(ten) == -1) {
			seconds = "0" + datenum;
		}else{
			seconds = "" + datenum;
		}
		if (mm.compareTo(ten) == -1) {
			minute = "0" + mm;
		}else{
			minute = "" + mm;
		}
		// Hours are shown only when non-zero, so 65000 ms gives "01:05". Each field is padded to
		// two digits; hours of 100 or more print in full.
		if(hh.compareTo(new BigInteger("0")) == 1 ){
			value = hours + ":"+ minute+":"+seconds;
		}else{
			value =  minute +":"+seconds;
		}
		return value;
	}

	public static int comparedate(String date1, String date2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date first = null;
		Date date = null;
		long days = 0;
		try {
			first = sdf.parse(date1);
			date = sdf.parse(date2);
			// Counts whole days from date2 to date1, truncated toward zero, so dates 36 hours
			// apart give 1. If either string does not match the pattern, 0 is returned.
			days = (first.getTime() - date.getTime()) / (24 * 60 * 60 * 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return (int) days;
	}

	/**
	 * 功能：计算一段时间后的时间
	 * 
	 * @param date
	 *            时间
	 * @param numtime
	 *            间隔时间
	 * @param checksum
	 *            1=天 2=月 3=年 4=秒
	 * @return 间隔后的时间
	 */
	public static Date getTime(Date date, int numtime, int checksum) {
		// Rebuilds the instant in the default time zone from the Date's deprecated fields, adding
		// 1900 because getYear counts from 1900.
		Calendar start_time = new GregorianCalendar(date.getYear() + 1900, date.getMonth(),
				date.getDate(), date.getHours(), date.getMinutes(),
				date.getSeconds());
		// Any checksum other than 1-4 returns the original time. Month and year steps are clamped
		// by Calendar.add, e.g. January 31 plus one month gives the last day of February.
		if (checksum == 1) {
			start_time.add(Calendar.DATE, numtime);
		}
		if (checksum == 2) {
			start_time.add(Calendar.MONTH, numtime);
		}
		if (checksum == 3) {
			start_time.add(Calendar.YEAR, numtime);
		}
		if (checksum == 4) {
			start_time.add(Calendar.SECOND, numtime);
		}
		return start_time.getTime();
	}

	public static String getNowTime() {

		SimpleDateFormat bartDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		return bartDateFormat.format(date);
	}

	/**
	 * 判斷Eamil
	 * 
	 * @param line
	 * @return
	 */
	public static boolean checkEmail(String line) {
		Pattern p = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		Matcher m = p.matcher(line);

		return m.find();
	}

	/*
	 * 
	 * 得到当前年份
	 */

	public static String GetNowYear() {

		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);

		return year + "";

	}

	/*
	 * 
	 * 得到当前月份
	 */

	public static String GetNowMonth() {

		Calendar c = Calendar.getInstance();

		// Calendar.MONTH counts from 0, hence the +1: March gives "3", with no zero padding.
		int month = c.get(Calendar.MONTH) + 1;

		return month + "";

	}

	/*
	 * 
	 * 得到当前日
	 */

	public static String GetNowDay() {

		Calendar c = Calendar.getInstance();

		int day = c.get(Calendar.DAY_OF_MONTH);

		return day + "";

	}

	public static Drawable loadImageFromUrl(String url) {
		URL m;
		InputStream i = null;
		try {
			m = new URL(url);
			// On a bad URL or an I/O failure, i stays null and is still handed to
			// createFromStream.
			i = (InputStream) m.getContent();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable d = Drawable.createFromStream(i, "src");
		return d;
	}

	public static String getKeyByValue(Map<String, ? extends Object> map,
			Object value) {
		String key = "";
		// 获得map的Set视图
		Set<?> s = map.entrySet();

		// 获得迭代器
		Iterator<?> iter = s.iterator();

		// Returns the key of the first entry, in the map's iteration order, whose value equals
		// value, or "" when none matches. A null value never matches, and keys must be Strings or
		// the cast throws ClassCastException.
		while (iter.hasNext()) {
			// 获得映射
			Entry<?, ?> entry = (Entry<?, ?>) iter.next();

			// 获得值
			Object valu = entry.getValue();

			// 判断是否是想要的值，相等时结束循环
			if (valu != null && valu.equals(value)) {
				key = (String) entry.getKey();
				break;
			}
		}
		return key;
	}

	/**
	 * 根据路径获取图片并且转换成Drawable
	 * 
	 * @param @param path
	 * @return Drawable
	 */
	public static Drawable getImageDrawable(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		Drawable drawable = new BitmapDrawable(bitmap);
		return drawable;
	}

	/**
	 * Shows the image saved at path as the view's background, set from the UI thread; nothing when
	 * no file was saved. A download thread calls it once downFileByUrl returns.
	 */
	public static void showSavedImage(final View view, String path) {
		if (hasFile(path) != null) {
			// Decoding happens on the calling thread; only setting the background is posted to the
			// view.
			final Drawable drawable = getImageDrawable(path);
			view.post(new Runnable() {
				public void run() {
					view.setBackgroundDrawable(drawable);
				}
			});
		}
	}

	/**
	 * 获取本地文件存储路径
	 * 
	 * @param filename
	 * @param context
	 * @return
	 */
	@SuppressLint("SdCardPath")
	public static String getFilePath(String filename, Context context) {
		// Prefers the external storage root, then internal storage, then this fixed app files
		// folder, taking the first where isExtExist can create a file. filename is appended by
		// plain concatenation, with no separator added.
		String path = "/data/data/com.sytanex.oa.activity/files";
		String INTERNAL_STORAGE = SDPathUtil.getInstance(context)
				.getInterStorage();
		String EXTERNAL_STORAGE = SDPathUtil.getInstance(context)
				.getExterStorage();

		if (isExtExist(EXTERNAL_STORAGE))
			path = EXTERNAL_STORAGE + filename;
		else if (isExtExist(INTERNAL_STORAGE))
			path = INTERNAL_STORAGE + filename;
		else
			path += filename;
		return path;
	}

	public static boolean isExtExist(String mPath) {
		boolean mExist = true;
		// Probes writability by creating test.txt in mPath and deleting it. Only
		// FileNotFoundException counts as not writable; other exceptions propagate.
		File f = new File(mPath, "test.txt");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			f.delete();
		} catch (FileNotFoundException e) {
			mExist = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mExist;
	}

	public static String MD5(String text) {
		MessageDigest msgDigest = null;

		try {
			msgDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		// Each char is narrowed to its low 8 bits instead of being encoded, so only ASCII text
		// gives the same digest a UTF-8 encoding would.
		byte[] bytes = new byte[text.toCharArray().length];
		char[] arr = text.toCharArray();

		for (int i = 0; i < arr.length; i++) {
			bytes[i] = (byte) arr[i];
		}
		byte[] hash = msgDigest.digest(bytes);
		StringBuffer hexValue = new StringBuffer();

		for (int i = 0; i < hash.length; i++) {
			int val = hash[i] & 0xff;
			// Pads single-digit bytes with "0", so the result is always 32 hex characters.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * 重置 带有ListView的高度
	 * 
	 * @param @param listView
	 * @param @param listAdapter
	 * @return void
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView,
			BaseAdapter listAdapter) {
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
			// whatever the list's width.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: 3 rows of 40 px with 2 px dividers give 124.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 获取栈顶程序包名，判断程序是否在后台运行
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isApplicationBroughtToBackground(
			final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the front task. The app counts as backgrounded when
		// that task's top activity belongs to another package.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

}
