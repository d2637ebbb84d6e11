/*
 * Gives apps one entry point to board-level controls, such as display, audio, GPIO, EEPROM,
 * watchdog, Ethernet, time, reboot and recovery updates. Each call is forwarded to one of four
 * places: the binder service registered as "smdt" (held in mService), the static native methods,
 * Android framework managers and settings, or a one-shot shell run by executer. Every constructor
 * looks up mService, but only the Context constructors set mContext, which the broadcast, reboot,
 * recovery and Ethernet methods read. Display and Ethernet objects are kept in fields and reused
 * between calls. Most failures come back as null, 0 or -1; the recovery install path and the
 * serial port open can throw IOException.
 */
package android.app.smdt;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.EthernetManager;
import android.net.IEthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.NetworkUtils;
import android.net.StaticIpConfiguration;
import android.net.Uri;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmdtManager {

	public static final String TAG = "SmdtManager";
	/**
	 * Recovery reads its arguments from the command file in this directory; bootCommand recreates
	 * the directory and replaces both files before rebooting.
	 */
	private static File RECOVERY_DIR = new File("/cache/recovery");
	private static File COMMAND_FILE = new File(RECOVERY_DIR, "command");
	private static File LOG_FILE = new File(RECOVERY_DIR, "log");

	/**
	 * Set only by the Context-taking constructors; it stays null after SmdtManager(ISmdtManager).
	 */
	private Context mContext;
	private SmdtManager smdtManager;
	private DisplayMetrics mDisplayMetrics;
	private WindowManager mWindowManager;
	private EthernetManager ethernetManager;
	private Display mDisplay;
	private Matrix mDisplayMatrix;
	private Bitmap mScreenBitmap;
	/**
	 * Filled from getSystemService in smdtSetEthIPAddress, separately from the cached
	 * ethernetManager used by the state methods.
	 */
	private EthernetManager mEthManager;
	private StaticIpConfiguration mStaticIpConfiguration;
	private IpConfiguration mIpConfiguration;
	private Calendar mycalendar;
	/**
	 * Created lazily on the first Ethernet state call and reused after that, together with
	 * ethernetManager.
	 */
	private IEthernetManager mIEthernetService;

	/**
	 * Binder proxy to the "smdt" system service; it is null when that service is not registered.
	 */
	ISmdtManager mService;

	public SmdtManager(ISmdtManager service) {
		// The proxy comes from the ServiceManager lookup, and mContext is not assigned here.
		mService = ISmdtManager.Stub.asInterface(ServiceManager.getService("smdt"));
	}

	public static SmdtManager create(Context context) {
		SmdtManager manager = new SmdtManager(context);
		// Returns null instead of a manager whose remote calls would have no service behind them.
		return manager.mService == null ? null : manager;
	}

	public String getCurrentNetType() {
		try {
			// Like the other service wrappers, a RemoteException is logged and turned into a null
			// result instead of being thrown.
			return mService.getCurrentNetType();
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
			return null;
		}
	}

	public void unmountVolume(String path,boolean force,boolean removeEncryption){
		// The extras carry strings "1"/"0", not booleans, so a receiver must read them with
		// getStringExtra. This method requires mContext, set by a Context constructor.
		Intent intent=new Intent();
		intent.setAction("com.smdt.unload.storage");
		intent.putExtra("path", path);
		intent.putExtra("force", force?"1":"0");
		intent.putExtra("removeEncryption", removeEncryption?"1":"0");
		mContext.sendBroadcast(intent);
	}

	public String getAndroidVersion() {
		// With a null default, an unset property yields null rather than an empty string.
		return SystemProperties.get("ro.build.version.release", null);
	}

	public String getAndroidModel() {
		return SystemProperties.get("ro.product.model", null);
	}

	public String getAndroidDisplay() {
		return SystemProperties.get("ro.build.display.id", null);
	}

	public String getFirmwareVersion() {
		return SystemProperties.get("ro.product.firmware", null);
	}

	public String getAndroidBoardType() {
		try {
			return mService.getAndroidBoardType();
		} catch (RemoteException e) {
			
			return null;
		}
	}

	public String getApiplatformVersion() {
		return SystemProperties.get("ro.api.platform.version", null);
	}

	public WifiUtils getWifiInterface(Context context) {
		// A new wrapper is built on each call; none is cached on this manager.
		WifiUtils mWifiManager = new WifiUtils(context);
		return mWifiManager;
	}

	public String getUartPath(String address) {
		try {
			return mService.getUartPath(address);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
		return null;
	}

	public void setRotation(String rotation) {
		try {
			mService.setRotation(rotation);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	public int getScreenNumber() {
		int number = 0;
		String scree_path = "/sys/class/param/smdt_param/screen_number";
		try {
		// executer returns the trimmed shell output, so a trailing newline from cat does not break
		// parseInt. An empty result or non-numeric text throws, is caught, and leaves 0.
		String numString = executer("cat " + scree_path);
		number = Integer.parseInt(numString);
		} catch (Exception e) {
			Log.e(TAG, "[getScreenNumber] Exception");
		}
		return number;
	}

	/*******
	 * get当前值以及调用后台执行语条
	 */

	private String executer(String command) {

		// Runs one command in a fresh sh process and returns everything it printed to stdout,
		// joined with newlines and trimmed. If starting or talking to the shell fails, the stack
		// trace is printed and whatever was collected so far is returned, which is "" when nothing
		// was read.
		StringBuffer redstring = new StringBuffer();
		Process process = null;
		DataOutputStream dos = null;

		try {
			process = Runtime.getRuntime().exec("sh"); // 启动shell
			dos = new DataOutputStream(process.getOutputStream());
			// The trailing exit makes the shell terminate after the command, so waitFor returns
			// and the output stream reaches end of file.
			dos.writeBytes(command + "\n");
			dos.writeBytes("exit\n");
			dos.flush();
			process.waitFor();
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line;
			while ((line = br.readLine()) != null) {
				redstring.append(line + "\n");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (process != null) {
					process.destroy();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}
		return redstring.toString().trim();
	}

	private Inet4Address getIPv4Address(String text) {
		try {
			// A string that parses as an IPv6 address yields an Inet6Address, so the cast fails
			// and null is returned, just as for unparsable text.
			return (Inet4Address) NetworkUtils.numericToInetAddress(text);
		} catch (IllegalArgumentException | ClassCastException e) {
			return null;
		}
	}

	public int getHdmiinStatus() {
		int status = 0;
		String hdmiin_path = "/sys/class/hdmiin_reg/hdmiin_status";
		try {
			status = Integer.parseInt(executer("cat " + hdmiin_path));
		} catch (Exception e) {
			Log.e(TAG, "[getScreenNumber] Exception");
		}
		return status;
	}

	public int setHeadsetMicOnOff(int value) {

		// ret_value is never reassigned, so the method always returns 0 whatever happens.
		int out_value = 0, ret_value = 0;
		int sel = 0;

		String headsetmic_start = "/sys/devices/ff660000.i2c/i2c-2/2-001c/mic_status";
		try {
			// Input 0 is written as 2 and input 1 as 1. The write only happens when the sysfs node
			// currently reads 1 or 2; any other input value or current state only logs.
			if ((value == 0) || (value == 1)) {
				if (value == 0)
					out_value = 2;
				else
					out_value = value;
				sel = Integer.parseInt(executer("cat " + headsetmic_start));
				String setvalue = "echo \"" + out_value + "\" > /sys/devices/ff660000.i2c/i2c-2/2-001c/mic_status";
				if ((sel == 1) || (sel == 2)) {
					executer(setvalue);
				} else {
					Log.e(TAG, "[getValue] result is not 1 ro 2");
				}
			} else {
				Log.e(TAG, "[getValue] value is not 0 ro 1");
			}
		} catch (Exception e) {
			Log.e(TAG, "[getValue] Exception");
		}

		return ret_value;
	}

	private static native String version();

	public String smdtVersion() {
		return version();
	}

	public Bitmap onPreview(byte[] data, Camera camera) {
		int width;
		int height;
		// The preview data is assumed to be NV21 at the camera's current preview size; a buffer of
		// another length or format makes the JPEG step fail or decode wrongly.
		Camera.Size previewSize = camera.getParameters().getPreviewSize();
		width = previewSize.width;
		height = previewSize.height;
		YuvImage yuv = new YuvImage(data, ImageFormat.NV21, width, height, null);
		Bitmap bitmap = null;
		// The stream starts sized to the raw frame and grows as needed; quality 100 JPEG can
		// approach that size.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
		if (!yuv.compressToJpeg(new Rect(0, 0, width, height), 100, baos))// JPG图片的质量[0-100],100最高
		{
			return null;
		}
		byte[] rawImage = baos.toByteArray();
		bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
		return bitmap;
	}

	public int getPreviewDegree(Context context) {
		// 获得手机的方向
		int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getRotation();
		int degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		}
		return degree;
	}

	public void setPowerOffOnAlarm(String alarmOnTime, String alarmOffTime) {
		try {
			mService.setPowerOffOnAlarm(alarmOnTime, alarmOffTime);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	public void setVolumeStates(int value) {
		try {
			mService.setVolumeStates(value);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	/**
	 * Converts a prefix length to a dotted netmask.
	 * @param subMask: 24
	 * @return 255.255.255.0, or null if the prefix is out of range
	 */
	public String interMask2String(int subMask) {
		int indexOfZero;
		int indexOfOne;
		int interMask = 0;
		StringBuffer sbf_interMask = new StringBuffer();

		indexOfZero = subMask / 8;
		indexOfOne = subMask % 8;

		// Sets the top indexOfOne bits of the partial octet, counting down from bit 7.
		for (int i = 8; i > 8 - indexOfOne; i--) {
			interMask = interMask + (int) Math.pow(2, (i - 1));
		}

		if (indexOfZero == 0) {
			sbf_interMask.append(interMask);
			sbf_interMask.append(".0.0.0");
		} else if (indexOfZero == 1) {
			sbf_interMask.append("255.");
			sbf_interMask.append(interMask);
			sbf_interMask.append(".0.0");
		} else if (indexOfZero == 2) {
			sbf_interMask.append("255.255.");
			sbf_interMask.append(interMask);
			sbf_interMask.append(".0");
		} else if (indexOfZero == 3) {
			sbf_interMask.append("255.255.255.");
			sbf_interMask.append(interMask);
		} else if (indexOfZero == 4) {
			sbf_interMask.append("255.255.255.255");
		} else {
			return null;
		}

		return sbf_interMask.toString();
	}

	/**
	 * Converts a netmask to its prefix length.
	 * @param maskStr
	 *            : 255.255.255.192 or 26
	 * @return prefix length: 26, or 0 if the mask is invalid
	 */
	private int maskStr2InetMask(String maskStr) {

		StringBuffer sbf;
		String str;
		int inetmask = 0;
		// The whole string must be either a dotted quad of 0–255 octets or a plain prefix 0–32.
		String ip = "^((\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\.){3}(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])$";
		String mask_ip = "^(\\d|[1-2]\\d|3[0-2])$";
		String all_check = "(" + ip + ")|(" + mask_ip + ")";
		boolean flag = false;
		Pattern pattern = Pattern.compile(all_check);
		Matcher matcher = pattern.matcher(maskStr);
		flag = matcher.matches();
		if (flag) {
			if (!maskStr.contains(".")) {
				// already given as a prefix length
				return Integer.parseInt(maskStr);
			}
			String[] ipAddrArray = maskStr.split("\\.");
			for (int n = 0; n < ipAddrArray.length; n++) {
				sbf = new StringBuffer(Integer.toBinaryString(Integer.parseInt(ipAddrArray[n])));
				str = sbf.reverse().toString();
				int count = 0;
				for (int i = 0; i < str.length(); i++) {
					// indexOf jumps i to the next 1, and the for loop's i++ then moves past it, so
					// each set bit is counted once.
					i = str.indexOf("1", i);
					if (i == -1)
						break;
					count++;
				}
				inetmask += count;
			}
		} else {
			// A rejected string logs and falls through to return 0.
			Log.e(TAG, "subMask is error");
		}
		return inetmask;
	}

	private static void bootCommand(Context context, String... args) throws IOException {
		// Empty or null args are skipped, so each remaining arg becomes one line of the recovery
		// command file.
		RECOVERY_DIR.mkdirs(); // In case we need it
		COMMAND_FILE.delete(); // In case it's not writable
		LOG_FILE.delete();

		FileWriter command = new FileWriter(COMMAND_FILE);
		try {
			for (String arg : args) {
				if (!TextUtils.isEmpty(arg)) {
					command.write(arg);
					command.write("\n");
				}
			}
		} finally {
			command.close();
		}

		// Having written the command file, go ahead and reboot
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		pm.reboot("recovery");

		// Reached only if reboot returns, so a caller that gets back here always receives this
		// IOException.
		throw new IOException("Reboot failed (no permissions?)");
	}
	
	public boolean setTimeFromNetwork(boolean setTimeZone,Context context){
		// The flag writes AUTO_TIME as 1 or 0; the method returns true only when automatic time is
		// turned on.
		if(setTimeZone){
			Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
			return true;
		}else{
			Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
		}
		return false;
	}

	public int setTime(Context context,int year,int month,int day,int hour,int minute){
		
		// Only February 30 is rejected here with -1; every other combination goes straight to
		// Calendar.set.
		if(month==2 && day==30)
			return -1;
		
		Calendar mycalendar=Calendar.getInstance();
		
		mycalendar.set(Calendar.YEAR, year);
		// month is taken as 1–12, so March (3) becomes Calendar index 2. Seconds and milliseconds
		// keep the current clock's values.
		mycalendar.set(Calendar.MONTH, month-1);//0~11 
		mycalendar.set(Calendar.DATE, day);
		mycalendar.set(Calendar.HOUR_OF_DAY,hour);//24小时制
		mycalendar.set(Calendar.MINUTE, minute);
		AlarmManager alarm=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// AlarmManager.setTime sets the system wall clock; it needs the permission to set the
		// time, otherwise the call fails.
		alarm.setTime(mycalendar.getTimeInMillis());
		
		return 1;
	}
	
	/**
	 * 设置屏幕亮度值
	 */
	public void setBrightness(ContentResolver re,int value){
		// Observers registered on the brightness setting URI are notified after the write, which
		// is why the URI is looked up first.
		Uri uri =android.provider.Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);

		Settings.System.putInt(re, Settings.System.SCREEN_BRIGHTNESS,value);
		re.notifyChange(uri, null);

	}
	
	
	public int getScreenBrightness(Context context){
		int value = 0;
		try{
			// When the setting does not exist yet, the exception is printed and 0 is returned.
			value = android.provider.Settings.System.getInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
		}catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}


	public void execSuCmd(String suCmd) {
		try {
			mService.execSuCmd(suCmd);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	public String getMCUVersion() {
		try {
			return mService.getMCUVersion();
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
		return null;
	}

	public SmdtManager(Context context) {
		mContext = context;
		// Both mContext and the service proxy are set, so every method in the class can be used
		// with this constructor.
		mService = ISmdtManager.Stub.asInterface(ServiceManager.getService("smdt"));
	}
	
	public void shutDown() {
		try {
			mService.shutdown();
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	public void smdtReboot() {
		// Starts the framework reboot activity without its confirmation prompt. NEW_TASK is needed
		// because mContext need not be an Activity.
		Intent intent = new Intent(Intent.ACTION_REBOOT);
		intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public void smdtReboot(String reason) {
		try {
			mService.reboot(reason);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	public void smdtRebootRecovery() {
		// The candidates are tried in this order, and only the first file that exists is used.
		String[] updatepath = { "/mnt/internal_sd/update.zip", "/mnt/external_sd/update.zip",
				"/mnt/usb_storage/USB_DISK1/udisk2/update.zip", "/mnt/usb_storage/USB_DISK1/udisk0/update.zip",
				"/mnt/usb_storage/USB_DISK1/udisk1/update.zip", "/mnt/usb_storage/USB_DISK2/udisk0/update.zip",
				"/mnt/usb_storage/USB_DISK0/udisk0/update.zip" };
		for (int i = 0; i < updatepath.length; i++) {
			File recoverytmp = new File(updatepath[i]);
			if (recoverytmp.exists()) {

				try {
					String msg = "!!! REBOOTING TO INSTALL " + updatepath[i] + " !!!";
					String arg = "--update_package=" + updatepath[i];
					String locale = "--locale=" + Locale.getDefault().toString();
					String cmd = "--update_package=" + arg + "     --locale=" + locale;
					// msg and cmd are built but not used; only arg and locale reach the recovery
					// command file.
					bootCommand(mContext, arg, locale);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The loop stops after the first existing package even when bootCommand threw.
				break;
			}
		}
	}

	public int smdtOpen() {
		return open();
	}

	public String smdtRead(int mode,int length) {
		return read(mode,length);
	}

	public int smdtWrite(int mode,byte[] lightness) {
	
		return write(mode,lightness);
	}

	public void smdtInstallPackage(Context context, File packageFile) throws IOException {
		// The canonical path hands recovery an absolute path with symlinks and ".." resolved.
		String filename = packageFile.getCanonicalPath();
		String msg = "!!! REBOOTING TO INSTALL " + filename + " !!!";

		String arg = "--update_package=" + filename;
		String locale = "--locale=" + Locale.getDefault().toString();
		String cmd = "--update_package=" + arg + "     --locale=" + locale;
		bootCommand(context, arg, locale);
	}

	public Bitmap smdtScreenShot(Context context) {
		mDisplayMatrix = new Matrix();
		mWindowManager = (WindowManager) context.getSystemService("window");
		mDisplay = mWindowManager.getDefaultDisplay();
		mDisplayMetrics = new DisplayMetrics();
		 mDisplay.getRealMetrics(mDisplayMetrics);
		
		float[] mCurrentDisplaySizeArray = new float[2];
		mCurrentDisplaySizeArray[0] = mDisplayMetrics.widthPixels;
		mCurrentDisplaySizeArray[1] = mDisplayMetrics.heightPixels;

		// This field-based state is shared with smdtGetScreenWidth and smdtGetScreenHeight, which
		// overwrite the same display fields.
		final int rotation = mDisplay.getRotation();
		float degrees = 0.0f;
		String hwrotation = SystemProperties.get("persist.sys.hwrotation", "0");
		if (hwrotation.equals("270") || hwrotation.equals("90")) {
			// With a 90 or 270 panel mounting property, the rotation is shifted one step back.
			// Example: ROTATION_90 (1) becomes (1+3)%4 = 0, so no rotation is applied.
			int rotatetmp = (rotation + 3) % 4;
			degrees = getDegreesForRotation(rotatetmp);
		}else {
			degrees = getDegreesForRotation(rotation);
		}
		

		final boolean mWantsRotating = (degrees > 0) ? true : false;
		// Allow for abnormalities while rotating
		if (mWantsRotating) {
			mDisplayMatrix.reset();
			// Rotating the size vector and taking absolute values swaps width and height for 90
			// and 270 degrees. Example: (1920, 1080) rotated by -90 maps to (1080, -1920), which
			// becomes 1080 x 1920.
			mDisplayMatrix.preRotate(-degrees);
			mDisplayMatrix.mapPoints(mCurrentDisplaySizeArray);
			mCurrentDisplaySizeArray[0] = Math.abs(mCurrentDisplaySizeArray[0]);
			mCurrentDisplaySizeArray[1] = Math.abs(mCurrentDisplaySizeArray[1]);
		}

		mScreenBitmap = (Bitmap) SurfaceControl.screenshot((int) (mCurrentDisplaySizeArray[0]),
				(int) (mCurrentDisplaySizeArray[1]));
		return mScreenBitmap;
	}

	private float getDegreesForRotation(int value) {
		// Returns the clockwise complement of each rotation: 270→90, 90→270, 180→180, and 0 for
		// ROTATION_0 or any unknown value.
		switch (value) {
		case Surface.ROTATION_270:
			return 360f - 270f;
		case Surface.ROTATION_90:
			return 360f - 90f;
		case Surface.ROTATION_180:
			return 360f - 180f;
		}
		return 0;
	}

	public void smdtTakeScreenshot(String path, String fileName, Context context) {
		// quote the target so the shell sees a single argument
		executer("screencap -p '" + (path + fileName).replace("'", "'\\''") + "'");
	}

	public String smdtGetSDcardPath(Context context) {
		 try{
			 return mService.smdtGetSDcardPath();
		 }catch(RemoteException e){
			 return null;
		 }
	}

	public String smdtGetUSBPath(Context context, int positon) {
		 try{
			 return mService.smdtGetUSBPath(positon);
		 }catch(RemoteException e){
			 return null;
		 }
	}

	public int smdtGetStatusBar(Context context) {
		int value = 0;
		try {
			// Reads the "systembar_hide" system setting; 0 is returned when it has never been
			// written.
			value = android.provider.Settings.System.getInt(context.getContentResolver(), "systembar_hide");
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	public int smdtSetStatusBar(Context context, boolean flag) {
		// A show request broadcasts displaySystemUI and returns 1; a hide request broadcasts
		// hideSystemUI and returns 0.
		if (flag == true) {
			Intent intent = new Intent();
			intent.setAction("com.smdt.action.displaySystemUI");
			context.sendBroadcast(intent);
			return 1;
		} else if (flag == false) {
			Intent intent = new Intent();
			intent.setAction("com.smdt.action.hideSystemUI");
			context.sendBroadcast(intent);
			return 0;
		} else {
			return -1;
		}
	}

	public int smdtGetScreenWidth(Context context) {
		// The real metrics include areas such as system bars; smdtGetScreenHeight uses the same
		// lookup for the other dimension.
		mWindowManager = (WindowManager) context.getSystemService("window");
		mDisplay = mWindowManager.getDefaultDisplay();
		mDisplayMetrics = new DisplayMetrics();
		 mDisplay.getRealMetrics(mDisplayMetrics);
		
		return mDisplayMetrics.widthPixels;
	}

	public int smdtGetScreenHeight(Context context) {
		mWindowManager = (WindowManager) context.getSystemService("window");
		mDisplay = mWindowManager.getDefaultDisplay();
		mDisplayMetrics = new DisplayMetrics();
		 mDisplay.getRealMetrics(mDisplayMetrics);
		return mDisplayMetrics.heightPixels;
	}

	public String smdtGetAPIVersion() {
		// A fixed string literal, not read from system properties.
		return "rk3288-V1-20170103";
	}

	public int smdtGetVolume(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public boolean smdtSetVolume(Context context, int value) {
		boolean sel = true;
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Only 0–15 are accepted for the music stream; other values change nothing and return
		// false. Flag 0 shows no volume UI.
		if ((value >= 0) && (value < 16)) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
		} else {
			sel = false;
		}

		return sel;
	}

	public int smdtReadGpioValue(int pinNum) {
		int pin = -1;
		try {
			// The native result is returned as is, or -1 if the native call throws.
			pin = readGpioValue(pinNum);
		} catch (Exception e) {
			Log.e(TAG, "[getValue] Exception:" + e.toString());
		}
		return pin;
	}

	public int smdtSetGpioValue(int pinNum, boolean pinVal) {
		int value = -1;
		int val = pinVal ? 1 : 0;
		try {
			value = setGpioValue(pinNum, val);
		} catch (Exception e) {
			Log.e(TAG, "[setValue] Exception:" + e.toString());
		}
		return value;
	}

    public int smdtReadExtrnalGpioValue(int pinNum){
    	// Only delegates to the GPIO wrappers above; no separate external GPIO path exists here.
    	return smdtReadGpioValue(pinNum);
    }
    public int smdtSetExtrnalGpioValue(int pinNum, boolean pinVal){
    	return smdtSetGpioValue(pinNum, pinVal);
    }

	public int smdtGetControlStatus(int id) {
		// Ids 3 through 16 go to the native call; any other id returns -1 without touching it.
		if ((id > 2) && (id < 17)) {
			return getControl(id);
		} else {
			return -1;
		}
	}

	public int smdtSetControl(int id, int val) {
		// Ids 3 through 16 are forwarded unchanged to setControl, whose result is discarded. Every
		// forwarded id returns -2, and any other id returns -1.
		if (id == 3) {
			setControl(3, val);
		} else if (id == 4) {
			setControl(4, val);
		} else if (id == 5) {
			setControl(5, val);
		} else if (id == 6) {
			setControl(6, val);
		} else if (id == 7) {
			setControl(7, val);
		} else if (id == 8) {
			setControl(8, val);
		} else if (id == 9) {
			setControl(9, val);
		} else if (id == 10) {
			setControl(10, val);
		} else if (id == 11) {
			setControl(11, val);
		} else if (id == 12) {
			setControl(12, val);
		} else if (id == 13) {
			setControl(13, val);
		} else if (id == 14) {
			setControl(14, val);
		} else if (id == 15) {
			setControl(15, val);
		} else if (id == 16) {
			setControl(16, val);
		} else {
			return -1;
		}
		return -2;

	}

	public byte[] smdtReadExtROM(int num,int addr,int data,int len) {
		byte[] value = null;
		try {
			// The result is null both when the native call returns null and when it throws.
			value = readEeprom(num, addr, data, len);
			if(value==null){
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public int smdtWriteExtROM(int num,int addr,int data,int len,byte[] buffer) {
		int value = -1;
		try {
			value = writeEeprom(num, addr, data, len, buffer);
		} catch (Exception e) {
			e.printStackTrace();
			return value;
		}
		// The native result is collapsed: 0 stays 0, any other value returns 1, and an exception
		// returns -1.
		if (value == 0) {
			return 0;
		}

		return 1;
	}

	public String smdtGetEthMacAddress() {
		try {
			// The sysfs file holds the MAC as text followed by a newline. Its first 17 characters
			// are the xx:xx:xx:xx:xx:xx form, upper-cased.
			return loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String smdtGetEthIPAddress() {
		String inetAddress = null;

		try {
			// All interfaces are scanned in enumeration order, and the first address that is
			// neither loopback nor link-local is returned. It may be IPv4 or IPv6 and may belong
			// to an interface other than eth0.
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddressget = (InetAddress) enumIpAddr.nextElement();
					if (!inetAddressget.isLoopbackAddress() && !inetAddressget.isLinkLocalAddress()) {
						inetAddress = inetAddressget.getHostAddress().toString();
						return inetAddress;
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	private static String loadFileAsString(String fileName) throws java.io.IOException {
		// Reads the whole file as text in 1024-char chunks; an open or read failure throws
		// IOException to the caller.
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}

	public boolean smdtGetEthernetState() {
		IBinder b;
		// The service is looked up on every call, but only the first call uses the binder to build
		// the cached proxy and manager.
		b = ServiceManager.getService(Context.ETHERNET_SERVICE);
		if(mIEthernetService == null){
			 mIEthernetService =	IEthernetManager.Stub.asInterface(b);	
		}
		if(ethernetManager==null){
		 ethernetManager =new EthernetManager(mContext,mIEthernetService);	
		}
		
		// 2: connected
		if(ethernetManager.getEthernetConnectState()==2){
			return true;
		}else{
			return false;
		}
	}

	public void smdtSetEthernetState(boolean ethEnable) {
		IBinder b;
		b = ServiceManager.getService(Context.ETHERNET_SERVICE);
		if(mIEthernetService == null){
			 mIEthernetService =	IEthernetManager.Stub.asInterface(b);	
		}
		if(ethernetManager==null){
		 ethernetManager =new EthernetManager(mContext,mIEthernetService);	
		}
		
		if(ethernetManager!=null){
			// setEthernetEnabled is called on the manager cached and shared with
			// smdtGetEthernetState.
			ethernetManager.setEthernetEnabled(ethEnable);
		}
	}

	public void smdtSetEthIPAddress(String IpAddr, String netMask, String gateWay, String dns1) {
		mEthManager = (EthernetManager) mContext.getSystemService(Context.ETHERNET_SERVICE);
		mStaticIpConfiguration = new StaticIpConfiguration();

		Inet4Address inetAddr = getIPv4Address(IpAddr);
		 int netpart = maskStr2InetMask(netMask);
		Inet4Address gatewayAddr = getIPv4Address(gateWay);
		// Addresses that are not valid IPv4 text come back as null from getIPv4Address and are
		// stored as null in the static configuration.
		Inet4Address dnsAddr = getIPv4Address(dns1);

		mStaticIpConfiguration.ipAddress = new LinkAddress(inetAddr, netpart);
		mStaticIpConfiguration.gateway = gatewayAddr;
		mStaticIpConfiguration.dnsServers.add(dnsAddr);
		// The static configuration is applied with no proxy and replaces whatever assignment the
		// interface had before.
		mIpConfiguration = new IpConfiguration(IpConfiguration.IpAssignment.STATIC, IpConfiguration.ProxySettings.NONE,
				mStaticIpConfiguration, null);
		mEthManager.setConfiguration(mIpConfiguration);
	}

	public int smdtIoctlW(int mode) {
		return ioctlW(mode);
	}

	public int smdtIoctlDIR(int mode) {
		return ioctlDIR(mode);
	}

	public int smdtIoctlR() {
		return ioctlR();
	}

	public long smdtLseek(int fd, long offset, int whence) {
		return lseek(fd, offset, whence);
	}

	public int smdtMcusetcmd(char data, char T1, int len) {
		return mcusetcmd(data, T1, len);
	}

	public int smdtSetPowerOnOff(char T1, char T2, char T3, char T4, char T5) {
		return poweronoff(T1, T2, T3, T4, T5);
	}

	public int smdtWatchDogFeed() {
		return watchDogFeed();
	}

	public int smdtWatchDogEnable(char Time) {
		return watchDogEnable(Time);
	}

	public int smdtGetfwver(int id) {
		return getfwver(id);
	}

	public int smdtSetUSBEnable(int mUsbEnable) {
		try {
			return mService.setUSBEnable(mUsbEnable);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
		return -1;
	}

	public void smdtExit(int id) {
		exit(id);
	}

	public int smdtGetLcdLightStatus() {
		return getLcdLight();
	}

	public int smdtSetLcdBackLight(int mLcdBack) {
		if (mLcdBack == 1) {
			setBackLight(1);
			return 1;
		} else if (mLcdBack == 0) {
			setBackLight(0);
			return 0;
		}
		return -1;
	}

	public void smdtSetTimingSwitchMachine(String alarmOnTime, String alarmOffTime, String dateTime) {
		try {
			mService.smdtSetPowerOffOnAlarm(alarmOnTime, alarmOffTime, dateTime);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	/**
	 *移动数据状态
	 */

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public boolean smdtSetMobileDataEnabled(Context context, boolean enable) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// Reads the ConnectivityManager's private mService field and calls its
			// setMobileDataEnabled(boolean) through reflection.
			Class c = Class.forName(manager.getClass().getName());
			Field properytMService = c.getDeclaredField("mService");
			properytMService.setAccessible(true);
			Object internalInstance = properytMService.get(manager);
			Class c1 = Class.forName(internalInstance.getClass().getName());
			Method method = c1.getDeclaredMethod("setMobileDataEnabled", boolean.class);
			method.setAccessible(true);
			method.invoke(internalInstance, enable);
			// true means only that the reflective call returned; each listed reflective failure
			// falls through to false.
			return true;
		} catch (ClassNotFoundException e) {
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} finally {

		}
		return false;
	}

	public void smdtGetSystemLogcat(String cmd) {
		SystemLogcat log = new SystemLogcat();
		// A new SystemLogcat is created on each call, and cmd is passed to its setupTimer.
		log.setupTimer(cmd);
	}

	public SmdtSerialPort smdtOpenSerialPort(String path,int flags) throws IOException {
		try {
			// The service opens the device node and returns a descriptor, which SmdtSerialPort
			// then opens with the caller's flags. A null descriptor throws IOException; a
			// RemoteException is logged and returns null.
			ParcelFileDescriptor pfd = mService.openSerialPort(path);
			if(pfd == null) {
				throw new IOException("Could not open serial port " + path);
				}
			 SmdtSerialPort smdtSerialPort = new SmdtSerialPort(path);
			 smdtSerialPort.open(pfd,flags);
            return smdtSerialPort;
		} catch (RemoteException e) {
			Log.e(TAG, "exception in UsbManager.openDevice", e);
		}
		return null;
	}

	public void smdtSilentInstall(String path, Context context) {
		try {
			mService.smdtSilentInstall(path);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	public int smdtSetUsbPower(int type,int num,int cmd) {
        int val = 0;
        String msg = "SmdtManager.java==smdtSetUsbPower type:"+type+", num:"+num+", values:"+cmd;

		// The native result is returned as is; msg is never logged.
		val = setUSBPower(type, num, cmd);
        
        return val;
    }

	// ===========================================native method=================================================================================

	private static native int ioctlW(int mode);

	/**
	 * These natives have no Java body here. The smdt* wrappers above mostly pass their results
	 * through unchanged.
	 */
	private static native int ioctlDIR(int mode);

	private static native int ioctlR();

	private static native long lseek(int a, long b, int c);

	private static native int mcusetcmd(char a, char b, int c);

	public static native int watchDogFeed();

	public static native int watchDogEnable(char a);

	private static native int getfwver(int id);

	private static native void exit(int id);

	public static native int getLcdLight();

	public static native int setBackLight(int value);

	private static native int poweronoff(char T1, char T2, char T3, char T4, char T5);

	private static native int open();

	private static native String read(int a,int b);

	private static native int write(int mode,byte[] a);

	/**
	 * The GPIO natives are public, but smdtReadGpioValue and smdtSetGpioValue add exception
	 * handling that turns failures into -1.
	 */
	public static native int readGpioValue(int pinNum);

	public static native int setGpioValue(int pinNum, int pinVal);

	public static native int getControl(int id);

	public static native int setControl(int id, int val);

	public static native byte[] readEeprom(int num, int addr, int data, int len);

	public static native int writeEeprom(int num, int addr, int data, int len, byte[] buffer);

	public static native int setUSBPower(int type, int num, int cmd);
	
	public String[] smdtGetSerialPorts() {
		try {
			// null means the remote call failed, as distinct from an empty array returned by the
			// service.
			return mService.getSerialPorts();
		} catch (RemoteException e) {
			Log.e(TAG, "RemoteException in getSerialPorts", e);
			return null;
		}
	}
	
	public String getInternalStorageMemory() {
		try {
			return mService.getInternalStorageMemory();
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
		return null;
	}
	
	public String getRunningMemory() {
		try {
			return mService.getRunningMemory();
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
		return null;
	}
	
	public LogcatFileManager getLogcatInterface() {
		 // Returns the shared singleton from getInstance, unlike getWifiInterface, which builds a
		 // new object each time.
		 LogcatFileManager mLogcatFileManager = LogcatFileManager.getInstance();
		 return mLogcatFileManager;
	}
	public String getFormattedKernelVersion() {
		try {
			return mService.getFormattedKernelVersion();
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
		return null;
	}
	
	public SmdtManager(ISmdtManager service, Context context)
	{
		// Same setup as SmdtManager(Context): mService comes from the "smdt" lookup, and mContext
		// is set so the Context-dependent methods can be used.
		this.mService = ISmdtManager.Stub.asInterface(ServiceManager.getService("smdt"));
		this.mContext = context;
	}

	   
}
