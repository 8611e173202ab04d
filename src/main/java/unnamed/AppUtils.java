/*
 * Static helpers shared across the app's activities: permission checks and requests, camera and
 * image file setup, network status checks, dialogs, bitmap and colour work, hashing and a
 * reversible character shift, formatting, and the clearing of saved login data. There is no
 * instance state; the only shared mutable state is the static fields typeface and imageDialog,
 * plus the static fields on App that clearAppState and restartActivity reset. Permission requests
 * pass fixed request codes (111 and 1), so the Activity or Fragment that handles the result must
 * check for those same codes. Several helpers read screen size and login data from
 * SharedPreferences keys that other parts of the app must write first.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenbetix.como.library.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;

public class AppUtils
{
	public static String apiUrl = "https://api.service-one.example/dralevan.php";
	public static String secondApiUrl = "https://api.service-two.example/dralevan.php";
	public static String thirdApiUrl = "https://api.service-three.example/api/dralevan.php";

	public static Typeface typeface;
	public static Dialog imageDialog;

	/**
	 * Requested as a group by none of the helpers shown; the request methods below use
	 * storageCameraPermissions or cameraPermissions instead.
	 */
	public static final String[] storagePermissions = new String[]
		{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
		};

	public static final String[] storageCameraPermissions = new String[]
		{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
		};

	/**
	 * Holds the same three permissions as storageCameraPermissions but is sent with request code 1
	 * rather than 111.
	 */
	public static final String[] cameraPermissions = new String[]
		{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
		};

	public static boolean hasCamera(Context context)
	{
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	public static boolean hasStorageAndCameraPermissions(Activity context)
	{
		int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
		int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);

		return writePermission == PackageManager.PERMISSION_GRANTED
			&& readPermission == PackageManager.PERMISSION_GRANTED
			&& cameraPermission == PackageManager.PERMISSION_GRANTED;
	}


	public static boolean hasRecordAudioPermission(Activity context)
	{
		return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	public static Uri createImageUri(Activity context)
	{
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues cv = new ContentValues();
		// The title comes from the current time in the pattern year, month, day, underscore, hour,
		// minute, second, in the device locale; insert may return null if the provider refuses the
		// row.
		cv.put(MediaStore.Images.Media.TITLE, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()));
		return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
	}

	/** A short toast from any thread, such as an HttpClient callback on a task's worker thread. */
	public static void showToastOnUiThread(final Activity activity, final String text)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void requestStoragePermissions(final Activity context)
	{
		int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
		int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
		// Requests all three permissions together if any one of them is missing; the result
		// arrives in the Activity's permission callback with request code 111.
		if (writePermission != PackageManager.PERMISSION_GRANTED
			|| readPermission != PackageManager.PERMISSION_GRANTED
			|| cameraPermission != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(context, storageCameraPermissions, 111);
		}
	}

	public static void requestStoragePermissionsFromFragment(Fragment context, final Activity activity)
	{
		int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
		if (writePermission != PackageManager.PERMISSION_GRANTED
			|| readPermission != PackageManager.PERMISSION_GRANTED
			|| cameraPermission != PackageManager.PERMISSION_GRANTED)
		{
			// Requesting through the Fragment sends the result to the Fragment's own permission
			// callback rather than the Activity's, while the checks above use the Activity.
			context.requestPermissions(storageCameraPermissions, 111);
		}
	}

	public static void requestCameraPermissions(final Activity context)
	{
		int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
		int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
		if (writePermission != PackageManager.PERMISSION_GRANTED
			|| readPermission != PackageManager.PERMISSION_GRANTED
			|| cameraPermission != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(context, cameraPermissions, 1);
		}
	}

	public static File createTempImageFile(Activity activity)
	{
		File file = null;
		// Returns null when external storage is not mounted; the fixed name means every call uses
		// the same temp.jpg, and createNewFile leaves an existing file as it is.
		boolean ext = Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED);
		if (ext)
		{
			file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
			try
			{
				file.createNewFile();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return file;
	}


	public static String getLanguage(SharedPreferences prefs)
	{
		// Falls back to "en" when no language has been saved.
		String mLanguage = prefs.getString("language", "en");
		return mLanguage;
	}

	public static Bitmap loadRotatedBitmap(Context context, String filePath)
	{
		// Look for the width and height fields without having to load the bitmap into memory
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, bounds);

		int originalWidth = bounds.outWidth;
		int originalHeight = bounds.outHeight;

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// inSampleSize comes from integer division of the larger image side by the matching
		// display side, so the decoder reduces each dimension by that factor; for example, a
		// 4000x3000 image on a 1080-wide display gives 4000/1080 = 3.
		bounds.inSampleSize = 1;
		if (originalWidth > originalHeight)
		{
			if ((originalWidth > width))
			{
				bounds.inSampleSize = originalWidth / width;
			}
		} else if ((originalHeight > height))
			bounds.inSampleSize = originalHeight / height;

		// Load the bitmap into memory
		bounds.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(filePath, bounds);

		// Read EXIF Data
		ExifInterface exif = null;
		try
		{
			exif = new ExifInterface(filePath);
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		// Rotate Bitmap if necessary
		String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		int rotateAngle = 0;
		int orientationValue = 1;
		if (orientation != null)
		{
			orientationValue = Integer.parseInt(orientation);
		}

		// Only the three pure rotation values turn the image; any other orientation value,
		// including mirrored ones, leaves the angle at 0.
		if (orientationValue == ExifInterface.ORIENTATION_ROTATE_90)
		{
			rotateAngle = 90;
		} else if (orientationValue == ExifInterface.ORIENTATION_ROTATE_180)
		{
			rotateAngle = 180;
		} else if (orientationValue == ExifInterface.ORIENTATION_ROTATE_270)
		{
			rotateAngle = 270;
		}

		Matrix rotateMatrix = new Matrix();
		rotateMatrix.postRotate(rotateAngle);
		// Builds a new bitmap rotated by the angle, which swaps width and height for 90 and 270.
		bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), rotateMatrix, true);

		return bm;
	}


	public static void showNoNetworkDialog(final Context context)
	{
		LoadingDialog2 ld = new LoadingDialog2(context, 5).setTitleText(
			"Loading");
		// The numeric dialog types are passed to LoadingDialog2 as they are; the title set in the
		// constructor is replaced just below.
		ld.changeAlertType(3);
		ld.setTitleText("No Network");
		ld.setContentText("Please check your internet connection.");
		ld.setCancelText("Retry");
		ld.setConfirmText("Exit");
		LoadingDialog2 ld2 = ld.showCancelButton(true);
		ld2.show();
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Each network type is tested separately; null NetworkInfo (no such interface) counts as
		// unavailable, and either mobile or Wi‑Fi passing is enough.
		return (mobileInfo != null && mobileInfo.isAvailable()) || (wifiInfo != null && wifiInfo.isAvailable());
	}

	public static boolean isConnected(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected());
	}

	public static boolean isOnline(Context context)
	{
		// Availability and connection are checked separately, so one network type can satisfy the
		// first check and the other the second.
		return isNetworkAvailable(context) && isConnected(context);
	}

	public static boolean handleUrlLoading(String url, Context context, WebView webView)
	{

		try
		{
			logWebAction("webAction_url", url);
			// A true return means the URL was handed to another app; false lets the caller load it
			// in the WebView.
			if (url != null && (url.startsWith("alipays:") || url.startsWith("alipay")))
			{
				try
				{
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					if (webView.canGoBack())
					{
						webView.goBack();
					}
				} catch (Exception e)
				{
					// If no app can open the payment URL, a dialog offers an install link, and the
					// method still returns true so the WebView does not load the URL.
					new AlertDialog.Builder(context).setMessage("未检测到支付宝客户端，请安装后重试。")
						.setPositiveButton("立即安装", new DialogInterface.OnClickListener()
						{// 添加确定按钮

							@Override
							public void onClick(DialogInterface dialog, int which)
							{ // 确定按钮的响应事件
								Uri alipayUrl = Uri.parse("https://d.alipay.com");
								context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));

							}
						}).setNegativeButton("取消", null).show();
				}
				return true;
			} else if (url != null && (url.startsWith("hsbcpaymepay://") ||
				url.startsWith("whatsapp://") || url.startsWith("octopus://") ||
				url.startsWith("itmss://") || url.contains("mailto:") || url.startsWith("tel:") ||
				url.startsWith("https://s.openrice.com") || url.contains("https://m.me") || url.contains("fb-messenger://")))
			{
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				if (webView.canGoBack())
				{
					webView.goBack();
				}
				return true;
			}
			return false;
		} catch (ActivityNotFoundException e)
		{

			e.printStackTrace();
			return false;
		}
	}

	public static void logWebAction(String action, String metadata)
	{
	}

	public static void showImageDialog(Activity activity, String url)
	{

		SharedPreferences pref = activity.getSharedPreferences(activity.getString(StringRes.KEY), Context.MODE_PRIVATE);

		// The dialog is stored in a static field so the tap listener below can dismiss it through
		// getImageDialog; each call replaces the previous dialog.
		imageDialog = new Dialog(activity);
		// The title feature must be requested before setContentView, or Android throws.
		imageDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LayoutInflater inflater = activity.getLayoutInflater();
		View convertView = (View) inflater.inflate(LayoutIds.imagedialog, null);
		imageDialog.setContentView(convertView);

		android.view.WindowManager.LayoutParams wmlp = imageDialog.getWindow().getAttributes();
		// Sizes come from the saved "screenWidth" and "screenHeight" values, defaulting to 720 and
		// 1280; multiplying by 1.0 leaves the value unchanged.
		wmlp.width = (int) (pref.getInt("screenWidth", 720) * 1.0d);
		wmlp.height = (int) (pref.getInt("screenHeight", 1280) * 1.0d);
		imageDialog.getWindow().setAttributes(wmlp);

		PhotoView imageView = (PhotoView) convertView.findViewById(ViewIds.imageView);
		imageView.setOnPhotoTapListener(new PhotoViewHelper.PhotoTapListener()
		{
			@Override
			public void onPhotoTap(View view, float x, float y)
			{
				// A tap on or outside the photo closes the dialog.
				getImageDialog().dismiss();
			}

			@Override
			public void onOutsidePhotoTap()
			{
				getImageDialog().dismiss();
			}
		});
		// Loading is asynchronous through App.imageLoader; the dialog is shown without waiting for
		// the image.
		App.imageLoader.load(url).into(imageView);

		imageView.getLayoutParams().height = (int) (pref.getInt("screenHeight", 1280) * 1.0d);
		imageView.getLayoutParams().width = (int) (pref.getInt("screenWidth", 720) * 1.0d);

		imageDialog.show();
	}

	public static Dialog getImageDialog()
	{
		return imageDialog;
	}

	public static double getScreenWidth(Activity activity)
	{
		SharedPreferences pref = activity.getSharedPreferences(activity.getString(StringRes.KEY), Context.MODE_PRIVATE);
		return pref.getInt("screenWidth", 720);
	}

	public static double getScreenHeight(Activity activity)
	{
		SharedPreferences pref = activity.getSharedPreferences(activity.getString(StringRes.KEY), Context.MODE_PRIVATE);
		// The default height here is 1080, while showImageDialog falls back to 1280.
		return pref.getInt("screenHeight", 1080);
	}

	public static int getColorCompat(Context context, int id)
	{
		// On API 23 and later Context.getColor is called directly; earlier versions go through
		// ContextCompat.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(id) : ContextCompat.getColor(context, id);
	}

	public static int darkenColor(int color)
	{
		int a = Color.alpha(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);

		// Each colour channel is scaled to 80% and rounded, while alpha is kept; for example, red
		// 200 becomes 160. Results never exceed 255, so the min calls do not change them.
		r = Math.round(r * 0.8f);
		g = Math.round(g * 0.8f);
		b = Math.round(b * 0.8f);

		return Color.argb(a,
			Math.min(r, 255),
			Math.min(g, 255),
			Math.min(b, 255));
	}

	public static Typeface loadFont(Context context, String name)
	{
		// The font is read from assets/fonts/<name>.ttf and also kept in the static typeface
		// field, which holds the font from the last call.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
		return typeface;
	}

	public static Bitmap tintBitmap(Bitmap bmp, int color)
	{
		Bitmap mutableBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		// SRC_IN keeps each pixel's alpha from the source and replaces its colour with the given
		// colour, so a half-transparent pixel becomes that colour at half alpha.
		ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
		p.setColorFilter(filter);
		Canvas canvas = new Canvas(mutableBitmap);
		canvas.drawBitmap(bmp, 0, 0, p);
		return mutableBitmap;
	}


	public static Drawable scaledDrawableFromResource(Resources resources, int res, float scaleWidth, float scaleHeight)
	{
		Bitmap bitmapOrg = BitmapFactory.decodeResource(resources, res);
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		Matrix matrix = new Matrix();
		// Scale factors multiply the size; a 100x50 bitmap with 2 and 0.5 becomes 200x25.
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
			height, matrix, true);
		return new BitmapDrawable(resources, resizedBitmap);
	}

	public static Drawable scaledDrawableFromBitmap(Resources resources, Bitmap bitmapOrg, float scaleWidth, float scaleHeight)
	{
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
			height, matrix, true);
		return new BitmapDrawable(resources, resizedBitmap);
	}

	/**
	 * Reads the stream in 1024-byte chunks until end of stream; the caller still owns inputStream,
	 * which is not closed here.
	 */
	public static byte[] readAllBytes(InputStream inputStream) throws IOException
	{
		final int bufLen = 1024;
		byte[] buf = new byte[bufLen];
		int readLen;
		IOException exception = null;

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try
		{
			while ((readLen = inputStream.read(buf)) != -1)
				outputStream.write(buf, 0, readLen);

			return outputStream.toByteArray();
		} catch (IOException e)
		{
			exception = e;
			throw e;
		} finally
		{
			// If reading failed, an error from closing the output is attached to the read error as
			// suppressed rather than replacing it.
			if (exception == null) outputStream.close();
			else try
			{
				outputStream.close();
			} catch (IOException e)
			{
				exception.addSuppressed(e);
			}
		}
	}

	public static void restartActivity(Activity activity)
	{
		// Shared App state is cleared before the Activity is finished, so the new instance started
		// with the same Intent rebuilds it.
		clearAppState();
		Intent intent = activity.getIntent();
		activity.finish();
		activity.startActivity(intent);
	}

	public static void clearAppState()
	{
		// Setting these shared App fields to null makes code that reads them start fresh.
		App.chatAdapter = null;
		App.chatHistory = null;
		App.videoChatAdapter = null;
		App.dataManager = null;
	}

	public static void hideKeyboard(Activity activity)
	{
		InputMethodManager inputManager = (InputMethodManager) activity
			.getSystemService(Context.INPUT_METHOD_SERVICE);

		// check if no view has focus:
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from.
		if (view == null) return;

		inputManager.hideSoftInputFromWindow(view.getWindowToken(),
			InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static String getAndroidId(Activity activity)
	{
		return Settings.Secure.getString(
			activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String md5Hex(String message)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			// getBytes uses the platform default charset, so the hash of non-ASCII text depends on
			// that charset.
			byte[] buffer = message.getBytes();
			md.update(buffer);
			byte[] digest = md.digest();

			int length = digest.length;
			StringBuilder sb = new StringBuilder(length << 1);
			for (int i = 0; i < length; i++)
			{
				// Each digest byte becomes two lowercase hex digits, high nibble first; for
				// example, 0x3A gives "3a", so a 16-byte MD5 gives 32 characters.
				sb.append(Character.forDigit((digest[i] & 0xf0) >> 4, 16));
				sb.append(Character.forDigit(digest[i] & 0x0f, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			// On failure the literal string "wrong" is returned in place of a hash.
			return "wrong";
		}
	}

	public static String md5Hash(String message)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message.getBytes(Charset.forName("US-ASCII")), 0, message.length());
			byte[] magnitude = md.digest();
			// Signum 1 reads the digest as a positive number, and the width (16 bytes << 1 = 32)
			// zero-pads the hex so leading zero bytes are kept.
			BigInteger bi = new BigInteger(1, magnitude);
			String hash = String.format("%0" + (magnitude.length << 1) + "x", bi);
			return hash;
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			return "wrong";
		}
	}

	public static String encodeString(String message, String pw)
	{
		String encodeStr = md5Hash(pw);
		String result = "";
		for (int i = 0; i < message.length(); i++)
		{
			// Because % binds tighter than +, each character is shifted up by (key char % 32),
			// with key chars taken in turn from the 32-character hex hash of pw; hex digits
			// '0'–'9' give shifts of 16–25 and 'a'–'f' give 1–6, so 'a' (97) with key '7' (55 % 32
			// = 23) becomes 'x' (120).
			int newchar = (int) message.charAt(i) + (int) encodeStr.charAt(i % encodeStr.length()) % 32;
			result += (char) newchar;
		}
		return result;
	}

	public static String decodeString(String message, String pw)
	{
		String encodeStr = md5Hash(pw);
		String result = "";
		for (int i = 0; i < message.length(); i++)
		{
			// Subtracts the same per-position shift that encodeString adds, so
			// decodeString(encodeString(m, pw), pw) returns m for the same pw.
			int newchar = (int) message.charAt(i) - (int) encodeStr.charAt(i % encodeStr.length()) % 32;
			result += (char) newchar;
		}
		return result;
	}

	public static boolean isValidEmail(CharSequence target)
	{
		if (target == null)
		{
			return false;
		} else
		{
			// A null target returns false without reaching the matcher.
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	public static void showErrorDialog(final Activity activity, final String code, final ServiceCallback callback)
	{
		if (activity != null)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);

			String nButton = "Retry";
			String pButton = "Exit";

			// "S" sets no positive button, so Retry is the only choice; "P" swaps the labels so
			// the negative button reads Exit and the positive reads OK, and it sets no message.
			switch (code)
			{
				case "S":
					alert.setTitle("Service suspended");
					alert.setMessage("Please contact our customer service for assistance.");
					break;
				case "001":
					alert.setTitle("Error Message");
					alert.setMessage("Please check your network connection." + "(Code :" + code + ")"); //네트워크 연결이 원활하지 않습니다.
					break;
				case "P":
					nButton = "Exit";
					pButton = "OK";
					alert.setTitle("Testing in progress");
					break;
				case "MD5_ERR":
					alert.setTitle("Error Message");
					alert.setMessage("Please check your network connection." + "(Code :" + code + ")"); //네트워크 연결이 원활하지 않습니다.
					break;
				default:
					alert.setTitle("Error Message");
					alert.setMessage("Please check your network connection.(Code :7)"); //네트워크 연결이 원활하지 않습니다.
					break;
			}

			alert.setNegativeButton(nButton, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// 취소 버튼 클릭시 설정
					switch (code)
					{
						case "S":
						case "001":
						case "MD5_ERR":
							activity.recreate();
							break;
						case "P":
							activity.finish();
							// For "P" the negative button both finishes and recreates the
							// Activity.
							activity.recreate();
							break;
						default:
							activity.recreate();
							break;
					}
				}
			});
			if (!code.equals("S"))
			{
				alert.setPositiveButton(pButton, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						switch (code)
						{
							case "S":
							case "001":
							case "MD5_ERR":
								activity.finish();
								break;
							case "P":
								if (callback != null)
								{
									// Only for code "P" does the positive button continue through
									// the callback, and only when one was passed; every other code
									// finishes the Activity.
									callback.proceed();
								}
								break;
							default:
								activity.finish();
								break;
						}
					}
				});
			}

			AlertDialog ad = alert.create();
			// Not cancelable, so the dialog closes only when a button is pressed.
			ad.setCancelable(false);
			ad.show();
		}
	}

	public static String getAppIdFromApplication(Application application)
	{
		return application.getString(StringRes.APPID);
	}

	public static String getAppIdFromContext(Context context)
	{
		return context.getString(StringRes.APPID);
	}

	public static String getRealPathFromUri(Activity context, Uri contentUri)
	{
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		String contentPath = null;
		if (cursor != null)
		{
			try
			{
				// Returns the file path from the DATA column of the first row; the cursor is
				// closed in finally whether or not reading succeeds, and null is returned when the
				// query gives no cursor.
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				contentPath = cursor.getString(column_index);
			} finally
			{
				cursor.close();
			}
		}
		return contentPath;
	}

	public static String formatPrice(Double price)
	{
		// valueOf uses the double's shortest string form, so 0.1 stays 0.1 rather than its full
		// binary expansion.
		BigDecimal 	tmP	= BigDecimal.valueOf(price.doubleValue());

		return formatDecimal(tmP);
	}

	static public String formatDecimal(BigDecimal tmP){
		DecimalFormat formatter = new DecimalFormat("#,##0.00");
		// FLOOR truncates toward negative infinity and trailing zeros are dropped: 1234.567 gives
		// "1,234.56", 5.0 gives "5", and -1.234 gives "-1.24".
		formatter.setRoundingMode(RoundingMode.FLOOR);
		formatter.setMinimumFractionDigits(0);
		formatter.setMaximumFractionDigits(2);
		return formatter.format(tmP);
	}

	public static String normalizeUrl(String inputUrl)
	{
		URL url = null;
		try
		{
			url = new URL(inputUrl);
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		URI uri = null;
		try
		{
			// The multi-argument URI constructor quotes characters that are illegal in each part,
			// so a space in the path becomes %20. A malformed input leaves url null; the resulting
			// exception is caught here, and the method returns null.
			uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return uri != null ? uri.toString() : null;
	}

	public static void clearMemberLogin(SharedPreferences.Editor editor)
	{
		// The login flag is written as false rather than removed, so readers see an explicit
		// false.
		editor.putBoolean("HKShop_Member_login", false);
		editor.remove("memberloginPw");
		editor.remove("memberID");
		editor.remove("vendorID");
		editor.remove("username");
		editor.remove("email");
		editor.remove("branch");
		editor.remove("currency");
		editor.remove("vendorNameZH");
		editor.remove("vendorNameEN");
		// commit writes synchronously, so the cleared values are on disk when the method returns.
		editor.commit();
	}

	public static void clearFacebookLogin(SharedPreferences.Editor editor)
	{
		// FB_Login is reset to App.noTokenKey instead of being removed.
		editor.putString("FB_Login", App.noTokenKey);
		editor.putBoolean("Fb_plus_Member_login", false);

		editor.remove("Member_id");
		editor.remove("Member_status");
		editor.remove("Member_Name");
		editor.remove("Member_Email");
		editor.remove("Member_Gender");
		editor.remove("Member_Height");
		editor.remove("Member_Weight");
		editor.remove("Member_birth_year");
		editor.remove("Member_birth_month");
		editor.remove("Member_birth_day");
		editor.commit();
	}
}
