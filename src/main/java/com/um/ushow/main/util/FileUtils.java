/*
 * Gathers small helpers for pixel sizes, HTTP download to a file, storage paths, date formatting,
 * text replacement and device info.
 */
package com.um.ushow.main.util;

import android.content.Context;
import android.os.Environment;

import com.um.device.DeviceInfo;
import com.um.ushow.main.UShow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileUtils {
	private static SoftReference dateRef;
	private static SoftReference formatRef;

	private static float density = -1.0f;

	/**
	 * The density is read once and cached for every later call. For example, a density of 2.0
	 * gives 120.5, truncated to 120, and 1.5 gives 90.5, truncated to 90.
	 */
	public static int getSixtyDpPx(final Context context) {
		if (density <= 0) {
			density = context.getResources().getDisplayMetrics().density;
		}

		return (int) (60.0f * density + 0.5f);
	}

	/**
	 * Returns 1 when the body was written, 404 for that response code and 0 on any failure.
	 */
	public static int downloadFile(String desFileUrl, String savePath) {
		int result = 0;
		try {
			// Creates the parent folder. A path with no separator makes substring throw, which is
			// ignored.
			final String dirPath = savePath.substring(0,
					savePath.lastIndexOf(File.separator));
			final File dir = new File(dirPath);
			dir.mkdirs();
		} catch (final Exception e) {
		}

		try {
			final URL url = new URL(desFileUrl);
			final HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			conn.connect();
			final int urlResponseCode = conn.getResponseCode();
			if (urlResponseCode == 404) {
				result = 404;
			} else {
				// Other error codes make getInputStream throw, which leads to the catch below and
				// a return of 0.
				final InputStream inputStream = conn.getInputStream();
				if (null != inputStream) {
					final FileOutputStream outStream = new FileOutputStream(
							savePath);
					final byte[] buffer = new byte[1024];
					int count = 0;
					while ((count = inputStream.read(buffer)) != -1) {
						outStream.write(buffer, 0, count);
					}
					inputStream.close();
					// Forces the written bytes to the device before the file counts as downloaded.
					outStream.getFD().sync();
					outStream.close();

					result = 1;
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();

			final File f = new File(savePath);
			// Removes a partial file so a later decode does not read it.
			f.delete();
			final String message = "url=" + desFileUrl + "path = " + savePath;
			DebugLogger.log();
			result = 0;
		}

		return result;
	}

	public static String getExternalStoragePath() {
		final boolean externalStorageAvailable = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());

		if (externalStorageAvailable) {
			return Environment.getExternalStorageDirectory().getPath();
		} else {
			return null;
		}
	}

	/**
	 * Reuses one Date and one SimpleDateFormat, kept through soft references and rebuilt once
	 * collected. The pattern is applied again on each call, e.g. "yyyy-MM-dd".
	 */
	public static String formatDate(long date, String formatStr) {
		Date d = null;
		if (dateRef != null) {
			d = (Date) dateRef.get();
		}
		if (d == null) {
			d = new Date();
			dateRef = null;
			dateRef = new SoftReference(d);
		}

		d.setTime(date);

		SimpleDateFormat f = null;
		if (formatRef != null) {
			f = (SimpleDateFormat) formatRef.get();
		}
		if (f == null) {
			f = new SimpleDateFormat();
			formatRef = null;
			formatRef = new SoftReference(f);
		}
		f.applyPattern(formatStr);

		return f.format(d);
	}

	/**
	 * Replaces the text between the first start and the next end, there only. For src
	 * "a=1&md=abc&b=2", start "md=", end "&": searchStart is 4, searchEnd is 6 + 4 = 10, and temp
	 * is "abc". If start is absent, substring throws and src is returned unchanged.
	 */
	public static String replaceBetween(String src, String start, String end,
			String replaceto) {
		try {
			int startLength = start.length();
			int searchStart = src.indexOf(start);
			int searchEnd = src.substring(searchStart).concat("" + startLength)
					.indexOf(end)
					+ searchStart;
			String temp = src.substring(searchStart + start.length(), searchEnd);
			return src.substring(0, searchEnd - temp.length()) + replaceto + src.substring(searchEnd);
		} catch (Exception e) {
			return src;
		}
	}

	/**
	 * Refreshes the device info string, then puts UShow.cpMd in place of the value after "md=".
	 */
	public static String getMd(final Context context) {
		DeviceInfo.refresh(context);
		String md = DeviceInfo.getDeviceInfo(context);
		md = FileUtils.replaceBetween(md, "md=", "&", UShow.cpMd);
		return md;
	}

	/**
	 * Reports only whether "su" could be started; the process's output and exit code are not read.
	 */
	public static boolean isRooted() {
		try {
			Runtime.getRuntime().exec("su -c id");
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
