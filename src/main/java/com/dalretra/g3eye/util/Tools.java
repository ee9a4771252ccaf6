/*
 * Gathers helpers used across the app. It encrypts strings with AES into upper-case hex and back,
 * and shows short toasts. It saves and finds PNG snapshots in Pictures folders on external
 * storage, deletes a local recording together with its thumbnail, and reformats date and time
 * strings. getInstance hands out one lazily created shared instance. encryptString and
 * decryptString both build their key through getKey, so text from one decrypts with the other only
 * while the key constant is unchanged.
 */
package com.dalretra.g3eye.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 工具类：平台参数加解密、提示、图片与录像文件、日期时间格式
 */
public class Tools {

	private static final String TAG = "Tools";

	private static Tools instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static Tools getInstance() {
		if (instance == null) {
			instance = new Tools();
		}
		return instance;
	}

	/**
	 * AES加密（密钥为Constants.BINGO_AESKEY的前16字节，不足补0；ECB/PKCS5Padding），结果为大写十六进制串
	 */
	public String encryptString(String str) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, getKey());
			// Text is encoded as UTF-8 before encryption; any exception, such as a null str, is
			// logged and turned into a null result.
			byte[] data = cipher.doFinal(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : data) {
				// Each byte becomes two upper-case hex digits, masked to 0..255 first so negative
				// bytes do not sign-extend; e.g. byte -1 prints "FF".
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Log.e(TAG, "encryptString error: " + e);
			return null;
		}
	}

	/**
	 * encryptString的逆运算，失败时为null
	 */
	public String decryptString(String str) {
		try {
			// Reads two hex digits per byte, so an odd trailing character is dropped by the
			// integer division. A non-hex pair, a wrong key or bad padding throws, and the catch
			// returns null.
			byte[] data = new byte[str.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, getKey());
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "decryptString error: " + e);
			return null;
		}
	}

	private SecretKeySpec getKey() throws Exception {
		// The key is always 16 bytes (AES-128). A longer constant is cut to 16 bytes, and a
		// shorter one is followed by zero bytes because a new byte array starts zeroed.
		byte[] key = new byte[16];
		byte[] src = Constants.BINGO_AESKEY.getBytes("UTF-8");
		System.arraycopy(src, 0, key, 0, Math.min(src.length, key.length));
		return new SecretKeySpec(key, "AES");
	}

	public void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 设备图片路径，没有时为null
	 */
	public String getDevicePicture(String number) {
		// The device picture is default.png in the G3Eye folder (which 1) under the number; its
		// path is returned only when the file exists.
		File file = new File(getPictureDir(1, number), "default.png");
		return file.exists() ? file.getPath() : null;
	}

	/**
	 * 保存截图：which为0存到Pictures/G3Record(录像图片)，否则存到Pictures/G3Eye；
	 * 设备图片名为default，其它为picName，picName为null时以时间命名
	 */
	public void saveMyBitmap(String number, boolean isDevicePic, Bitmap bitmap, int which, String picName) {
		File dir = getPictureDir(which, number);
		// Creates Pictures/<folder>/<number> and any missing parents before the file is opened.
		dir.mkdirs();
		String name = isDevicePic ? "default" : (picName != null ? picName
				: new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name + ".png"));
			// PNG is lossless, so the quality argument 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			Log.e(TAG, "saveMyBitmap error: " + e);
		} finally {
			// Closes the stream here when an exception skipped the close in the try; closing again
			// after success does no harm.
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	private File getPictureDir(int which, String number) {
		// which 0 selects G3Record and every other value selects G3Eye; the number becomes a
		// subfolder.
		return new File(Environment.getExternalStorageDirectory(), "Pictures/"
				+ (which == 0 ? "G3Record" : "G3Eye") + "/" + number);
	}

	public static boolean isSDcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 删除本地录像<sd>/Record/<number>/<localNum>.mp4及其图片
	 */
	public static boolean deleteRecord(String number, String localNum) {
		File sdCardDir = Environment.getExternalStorageDirectory();
		// The thumbnail's delete result is ignored, so the returned boolean only tells whether the
		// .mp4 was deleted.
		new File(sdCardDir, "Pictures/G3Record/" + number + "/" + localNum + ".png").delete();
		return new File(sdCardDir, "Record/" + number + "/" + localNum + ".mp4").delete();
	}

	/**
	 * 比较两个"时:分"时间：开始晚于结束时大于0，相等为0，否则小于0
	 */
	public static int compareTime(String start, String end) {
		// Example: compareTime("8:30", "07:45") gives 510 − 465 = 45, which is positive because
		// the start is later.
		return toMinutes(start) - toMinutes(end);
	}

	private static int toMinutes(String time) {
		String[] hm = time.trim().split(":");
		// Both parts are trimmed and parsed as ints. A string without a colon throws
		// ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException; neither is
		// caught here.
		return Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim());
	}

	/**
	 * 科学计数转普通计数，保留digits位小数
	 */
	public static String SicenToComm(double value, int digits) {
		// BigDecimal.valueOf keeps the double's shortest decimal form and toPlainString prints it
		// without an exponent; e.g. 1.2345E-5 with 6 digits gives "0.000012".
		return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
	}

	public static int getNumCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * "yyyy-M-d"转为录像地址中的日期"yyyyMMdd"
	 */
	public String getFormatDateT(String date) {
		return formatDate(date, "yyyyMMdd");
	}

	/**
	 * "yyyy-M-d"转为"yyyy-MM-dd"
	 */
	public String getSortFormatDateT(String date) {
		return formatDate(date, "yyyy-MM-dd");
	}

	/**
	 * "H:m:s"转为"HH:mm:ss"
	 */
	public String setFormatTime(String time) {
		try {
			// A single-digit hour, minute or second gains a leading zero, e.g. "9:5:3" becomes
			// "09:05:03"; input that does not parse is returned unchanged.
			return new SimpleDateFormat("HH:mm:ss").format(new SimpleDateFormat("H:m:s").parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * "HH:mm:ss"转为录像文件名中的时间"HHmmss"
	 */
	public String formatStartTime(String time) {
		// Only removes the colons, e.g. "09:05:03" becomes "090503"; single digits are not padded.
		return time.replace(":", "");
	}

	private String formatDate(String date, String pattern) {
		try {
			// A one-digit month or day gains a leading zero in the output pattern; input that does
			// not parse is returned unchanged.
			return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-M-d").parse(date));
		} catch (Exception e) {
			return date;
		}
	}
}
