package cn.jiguang.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import cn.jiguang.core.ContextHolder;
import cn.jiguang.cache2.CacheStore;
import cn.jiguang.cache2.PrefHelper;
import cn.jiguang.core.cache.PrefState;
import cn.jiguang.push.control.ReceiverController;
import cn.jiguang.core.service.ServiceManager;
import cn.jiguang.core.service.WakeLockManager;
import cn.jiguang.core.state.PushState;
import cn.jiguang.log.Logger;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceUtils
{
  /**
   * Set by getUniqueId to an IdSource constant minus one, recording which store supplied the id it
   * returned; it keeps its initial 1 until getUniqueId first runs.
   */
  public static int deviceIdSource = 1;
  /**
   * Non-null only while a runtime registration made by registerPushReceiver is in place;
   * registerPushReceiver skips registering when it is set, and unregisterPushReceiver clears it
   * only after a successful unregister.
   */
  private static PushReceiver pushReceiver;
  /**
   * All literals of the class are looked up by fixed index in this array, so inserting or
   * reordering entries shifts the meaning of every later index used below.
   */
  private static final String[] STRINGS;
  /**
   * An id that equals or starts with any entry here is rejected by isValidDeviceId.
   */
  private static List<String> invalidIds;
  /**
   * Entries missing from the grant list only produce a warning in checkManifest; the last entry is
   * the same STRINGS[48] permission that gates Wi-Fi reads in getWifiMacAddress and
   * getInterfaceMacAddress.
   */
  private static final ArrayList<String> optionalPermissions;
  /**
   * Time in milliseconds at which acquireWakeLock last took the lock; releaseWakeLock reads it to
   * log the hold time and resets it to zero.
   */
  private static long wakeLockAcquiredTime;
  /**
   * checkManifest fails when any of these is not granted; it also appends the package-specific
   * permission here, and because the list is static the addition lasts for the life of the
   * process.
   */
  private static final ArrayList<String> requiredPermissions;
  /**
   * Missing entries are only logged as warnings by checkManifest, never cause a failure.
   */
  private static final ArrayList<String> recommendedPermissions;

  /**
   * Decodes every masked constant once at class load so later methods index STRINGS without
   * further work; STRINGS must be assigned before the permission lists are filled because the
   * optional list reuses STRINGS[48].
   */
  static
  {
    String[] strings = new String[167];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    strings[3] = decode("");
    strings[4] = decode("");
    strings[5] = decode("");
    strings[6] = decode("");
    strings[7] = decode("");
    strings[8] = decode("");
    strings[9] = decode("");
    strings[10] = decode("");
    strings[11] = decode("");
    strings[12] = decode("");
    strings[13] = decode("");
    strings[14] = decode("");
    strings[15] = decode("");
    strings[16] = decode("");
    strings[17] = decode("");
    strings[18] = decode("");
    strings[19] = decode("");
    strings[20] = decode("");
    strings[21] = decode("");
    strings[22] = decode("");
    strings[23] = decode("");
    strings[24] = decode("");
    strings[25] = decode("");
    strings[26] = decode("");
    strings[27] = decode("");
    strings[28] = decode("");
    strings[29] = decode("");
    strings[30] = decode("");
    strings[31] = decode("");
    strings[32] = decode("");
    strings[33] = decode("");
    strings[34] = decode("");
    strings[35] = decode("");
    strings[36] = decode("");
    strings[37] = decode("");
    strings[38] = decode("");
    strings[39] = decode("");
    strings[40] = decode("");
    strings[41] = decode("");
    strings[42] = decode("");
    strings[43] = decode("");
    strings[44] = decode("");
    strings[45] = decode("");
    strings[46] = decode("");
    strings[47] = decode("");
    strings[48] = decode("");
    strings[49] = decode("");
    strings[50] = decode("");
    strings[51] = decode("");
    strings[52] = decode("");
    strings[53] = decode("");
    strings[54] = decode("");
    strings[55] = decode("");
    strings[56] = decode("");
    strings[57] = decode("");
    strings[58] = decode("");
    strings[59] = decode("");
    strings[60] = decode("");
    strings[61] = decode("");
    strings[62] = decode("");
    strings[63] = decode("");
    strings[64] = decode("");
    strings[65] = decode("");
    strings[66] = decode("");
    strings[67] = decode("");
    strings[68] = decode("");
    strings[69] = decode("");
    strings[70] = decode("");
    strings[71] = decode("");
    strings[72] = decode("");
    strings[73] = decode("");
    strings[74] = decode("");
    strings[75] = decode("");
    strings[76] = decode("");
    strings[77] = decode("");
    strings[78] = decode("");
    strings[79] = decode("");
    strings[80] = decode("");
    strings[81] = decode("");
    strings[82] = decode("");
    strings[83] = decode("");
    strings[84] = decode("");
    strings[85] = decode("");
    strings[86] = decode("");
    strings[87] = decode("");
    strings[88] = decode("");
    strings[89] = decode("");
    strings[90] = decode("");
    strings[91] = decode("");
    strings[92] = decode("");
    strings[93] = decode("");
    strings[94] = decode("");
    strings[95] = decode("");
    strings[96] = decode("");
    strings[97] = decode("");
    strings[98] = decode("");
    strings[99] = decode("");
    strings[100] = decode("");
    strings[101] = decode("");
    strings[102] = decode("");
    strings[103] = decode("");
    strings[104] = decode("");
    strings[105] = decode("");
    strings[106] = decode("");
    strings[107] = decode("");
    strings[108] = decode("");
    strings[109] = decode("");
    strings[110] = decode("");
    strings[111] = decode("");
    strings[112] = decode("");
    strings[113] = decode("");
    strings[114] = decode("");
    strings[115] = decode("");
    strings[116] = decode("");
    strings[117] = decode("");
    strings[118] = decode("");
    strings[119] = decode("");
    strings[120] = decode("");
    strings[121] = decode("");
    strings[122] = decode("");
    strings[123] = decode("");
    strings[124] = decode("");
    strings[125] = decode("");
    strings[126] = decode("");
    strings[127] = decode("");
    strings[128] = decode("");
    strings[129] = decode("");
    strings[130] = decode("");
    strings[131] = decode("");
    strings[132] = decode("");
    strings[133] = decode("");
    strings[134] = decode("");
    strings[135] = decode("");
    strings[136] = decode("");
    strings[137] = decode("");
    strings[138] = decode("");
    strings[139] = decode("");
    strings[140] = decode("");
    strings[141] = decode("");
    strings[142] = decode("");
    strings[143] = decode("");
    strings[144] = decode("");
    strings[145] = decode("");
    strings[146] = decode("");
    strings[147] = decode("");
    strings[148] = decode("");
    strings[149] = decode("");
    strings[150] = decode("");
    strings[151] = decode("");
    strings[152] = decode("");
    strings[153] = decode("");
    strings[154] = decode("");
    strings[155] = decode("");
    strings[156] = decode("");
    strings[157] = decode("");
    strings[158] = decode("");
    strings[159] = decode("");
    strings[160] = decode("");
    strings[161] = decode("");
    strings[162] = decode("");
    strings[163] = decode("");
    strings[164] = decode("");
    strings[165] = decode("");
    strings[166] = decode("");
    STRINGS = strings;
    // These four entries form the deny list used by isValidDeviceId, matched both exactly and as
    // prefixes.
    invalidIds = new ArrayList<>();
    invalidIds.add(decode(""));
    invalidIds.add(decode(""));
    invalidIds.add(decode(""));
    invalidIds.add(decode(""));
    wakeLockAcquiredTime = 0L;
    requiredPermissions = new ArrayList<>();
    recommendedPermissions = new ArrayList<>();
    requiredPermissions.add(decode(""));
    requiredPermissions.add(decode(""));
    requiredPermissions.add(decode(""));
    recommendedPermissions.add(decode(""));
    recommendedPermissions.add(decode(""));
    optionalPermissions = new ArrayList<>();
    optionalPermissions.add(decode(""));
    optionalPermissions.add(decode(""));
    optionalPermissions.add(decode(""));
    optionalPermissions.add(STRINGS[48]);
  }

  // Reverses the XOR masking of the embedded string constants.
  private static String decode(String s)
  {
    // Each char is XORed with a mask picked by its position modulo 5, cycling 103, 121, 18, 126,
    // 110; for example index 7 gives 7 % 5 = 2 and so mask 18. XOR is its own inverse, so the same
    // routine both masks and unmasks.
    char[] chars = s.toCharArray();
    int i = 0;
    do
    {
      int mask;
      switch (i % 5)
      {
      case 0:
        mask = 103;
        break;
      case 1:
        mask = 121;
        break;
      case 2:
        mask = 18;
        break;
      case 3:
        mask = 126;
        break;
      default:
        mask = 110;
        break;
      }
      chars[i] = (char)(chars[i] ^ mask);
      i++;
    }
    while (i < chars.length);
    // Interning makes equal decoded constants share one String instance.
    return new String(chars).intern();
  }

  /**
   * Registers the shared PushReceiver at runtime under five intent filters; checkManifest calls it
   * when the manifest does not provide PushReceiver. Returns true both after registering and when
   * a receiver is already held, and false when any registration throws.
   */
  private static boolean registerPushReceiver(Context paramContext)
  {
    Logger.i(STRINGS[2], STRINGS[154]);
    try
    {
      if (pushReceiver == null)
      {
        pushReceiver = new PushReceiver();
        paramContext.registerReceiver(pushReceiver, new IntentFilter(STRINGS[147]));
        paramContext.registerReceiver(pushReceiver, new IntentFilter(STRINGS[153]));
        // These two filters also carry the data scheme STRINGS[155]; Android only matches an
        // intent that has a data URI against a filter that declares data, so an action-only filter
        // would not receive those broadcasts.
        IntentFilter localIntentFilter1 = new IntentFilter(STRINGS[151]);
        localIntentFilter1.addDataScheme(STRINGS[155]);
        IntentFilter localIntentFilter2 = new IntentFilter(STRINGS[150]);
        localIntentFilter2.addDataScheme(STRINGS[155]);
        paramContext.registerReceiver(pushReceiver, localIntentFilter1);
        paramContext.registerReceiver(pushReceiver, localIntentFilter2);
        // The last filter takes the app's package name as a required category, so only broadcasts
        // that add that category reach it, and its high priority puts it ahead of lower-priority
        // receivers for ordered broadcasts.
        IntentFilter localIntentFilter3 = new IntentFilter(STRINGS[148]);
        localIntentFilter3.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        localIntentFilter3.addCategory(paramContext.getPackageName());
        paramContext.registerReceiver(pushReceiver, localIntentFilter3);
        return true;
      }
      Logger.dd(STRINGS[2], STRINGS[152]);
      return true;
    }
    catch (Exception localException)
    {
      Logger.ww(STRINGS[2], STRINGS[149] + localException.getMessage());
      return false;
    }
  }

  /**
   * Widens a signed byte to the range 0..255; for example (byte) 0xF0 is -16, and -16 & 0xFF gives
   * 240.
   */
  public static int toUnsignedInt(byte paramByte)
  {
    return paramByte & 0xFF;
  }

  /**
   * Returns width and height joined with nothing between them, so 1080 by 1920 gives "10801920";
   * STRINGS[157] is returned when the resources report no metrics.
   */
  public static String getResolution(Context paramContext)
  {
    DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
    if (localDisplayMetrics == null)
      return STRINGS[157];
    return localDisplayMetrics.widthPixels + "" + localDisplayMetrics.heightPixels;
  }

  /**
   * Builds one record whose fields are each followed by STRINGS[100]: release plus SDK level,
   * model, a RequestManager value, device name, PrefHelper extra info, the caller's string, an
   * install-location flag and finally the resolution. Empty model, device or RequestManager values
   * become a single space so the separators keep their positions.
   */
  public static String getDeviceInfo(Context paramContext, String paramString)
  {
    // Release and SDK level are concatenated with no separator, e.g. release "9" and level 28 give
    // "928".
    String str1 = Build.VERSION.RELEASE + "" + Integer.toString(Build.VERSION.SDK_INT);
    String str2 = Build.MODEL;
    String str3 = RequestManager.getString(paramContext, STRINGS[104], STRINGS[101]);
    String str4 = Build.DEVICE;
    String str5 = TextUtils.isEmpty(str2) ? " " : str2;
    String str6 = TextUtils.isEmpty(str4) ? " " : str4;
    String str7 = TextUtils.isEmpty(str3) ? " " : str3;
    String str8 = PrefHelper.getExtraInfo(" ");
    StringBuilder localStringBuilder = new StringBuilder().append(str1).append(STRINGS[100]).append(str5).append(STRINGS[100]).append(str7)
        .append(STRINGS[100]).append(str6).append(STRINGS[100]).append(str8).append(STRINGS[100]).append(paramString).append(STRINGS[100]);
    String sourceDir = paramContext.getApplicationInfo().sourceDir;
    int i;
    if (StringUtils.isEmpty(sourceDir))
    {
      Logger.e(STRINGS[2], STRINGS[99]);
      i = 0;
    }
    else
    {
      Logger.d(STRINGS[2], STRINGS[97] + sourceDir);
      // The flag becomes 1 only when sourceDir starts with STRINGS[103]; every other case,
      // including a missing sourceDir, gives 0, and a STRINGS[98] prefix merely avoids the info
      // log.
      if (sourceDir.startsWith(STRINGS[103]))
      {
        i = 1;
      }
      else
      {
        if (!sourceDir.startsWith(STRINGS[98]))
          Logger.i(STRINGS[2], STRINGS[102]);
        i = 0;
      }
    }
    return localStringBuilder.append(i).append(STRINGS[100]).append(getResolution(paramContext)).toString();
  }

  /**
   * Digests the text with the STRINGS[0] algorithm and renders each digest byte with
   * Integer.toHexString. Only the low eight bits of each char reach the digest, so it agrees with
   * hashBytes only for single-byte text. Returns an empty string when the algorithm is unavailable
   * or the input is null.
   */
  public static String hashChars(String paramString)
  {
    try
    {
      MessageDigest localMessageDigest = MessageDigest.getInstance(STRINGS[0]);
      char[] arrayOfChar = paramString.toCharArray();
      byte[] arrayOfByte1 = new byte[arrayOfChar.length];
      for (int i = 0; i < arrayOfChar.length; i++)
        arrayOfByte1[i] = ((byte)arrayOfChar[i]);
      byte[] arrayOfByte2 = localMessageDigest.digest(arrayOfByte1);
      StringBuffer localStringBuffer = new StringBuffer();
      for (int j = 0; j < arrayOfByte2.length; j++)
      {
        int k = arrayOfByte2[j] & 0xFF;
        if (k < 16)
          localStringBuffer.append("");
        localStringBuffer.append(Integer.toHexString(k));
      }
      return localStringBuffer.toString();
    }
    catch (Exception localException)
    {
      Logger.d(STRINGS[2], STRINGS[1]);
      return "";
    }
  }

  /**
   * Same hex rendering as hashChars, but the caller's bytes go into the digest unchanged.
   */
  public static String hash(byte[] paramArrayOfByte)
  {
    try
    {
      byte[] arrayOfByte = MessageDigest.getInstance(STRINGS[0]).digest(paramArrayOfByte);
      StringBuffer localStringBuffer = new StringBuffer();
      for (int i = 0; i < arrayOfByte.length; i++)
      {
        int j = arrayOfByte[i] & 0xFF;
        if (j < 16)
          localStringBuffer.append("");
        localStringBuffer.append(Integer.toHexString(j));
      }
      return localStringBuffer.toString();
    }
    catch (Exception localException)
    {
      Logger.d(STRINGS[2], STRINGS[1]);
      return "";
    }
  }

  /**
   * Starts the command as a child process and returns its standard output lines in order. Returns
   * null if the process cannot start or reading fails; standard error is not read and the exit
   * status is not awaited.
   */
  public static ArrayList<String> execCommand(String[] paramArrayOfString)
  {
    ArrayList<String> localArrayList = new ArrayList<>();
    Process localProcess;
    try
    {
      localProcess = Runtime.getRuntime().exec(paramArrayOfString);
    }
    catch (Exception localException)
    {
      return null;
    }
    // The reader is closed in the finally block on every path after the process starts, including
    // the error return.
    BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
    try
    {
      String str;
      while ((str = localBufferedReader.readLine()) != null)
      {
        Logger.d(STRINGS[2], STRINGS[135] + str);
        localArrayList.add(str);
      }
    }
    catch (Exception localException)
    {
      return null;
    }
    finally
    {
      try
      {
        localBufferedReader.close();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
    Logger.d(STRINGS[2], STRINGS[134] + localArrayList);
    return localArrayList;
  }

  /**
   * Collects class names of receivers that resolve the intent; when paramString is non-empty, a
   * receiver is kept only if its package holds that permission. Any failure is swallowed and the
   * names gathered so far, possibly none, are returned.
   */
  private static List<String> queryReceiverNames(Context paramContext, Intent paramIntent, String paramString)
  {
    List<String> localList = new ArrayList<>();
    try
    {
      List<ResolveInfo> localResolveInfos = paramContext.getPackageManager().queryBroadcastReceivers(paramIntent, 0);
      PackageManager localPackageManager = paramContext.getPackageManager();
      for (ResolveInfo localResolveInfo : localResolveInfos)
      {
        if (localResolveInfo.activityInfo != null)
        {
          String name = localResolveInfo.activityInfo.name;
          if (!TextUtils.isEmpty(name) && (TextUtils.isEmpty(paramString)
              || localPackageManager.checkPermission(paramString, localResolveInfo.activityInfo.packageName) == PackageManager.PERMISSION_GRANTED))
            localList.add(name);
        }
      }
    }
    catch (Throwable localThrowable)
    {
    }
    return localList;
  }

  /**
   * Only the first four array entries are checked: a shorter array throws
   * ArrayIndexOutOfBoundsException and entries after the fourth are ignored. The returned list
   * keeps the array order of the missing ones.
   */
  public static List<String> getMissingPermissions(Context paramContext, String[] paramArrayOfString)
  {
    ArrayList<String> localArrayList = new ArrayList<>();
    for (int i = 0; i < 4; i++)
    {
      String str = paramArrayOfString[i];
      if (!hasPermission(paramContext, str))
        localArrayList.add(str);
    }
    return localArrayList;
  }

  /**
   * Wraps a non-empty string payload under STRINGS[21], with the caller's type under STRINGS[19]
   * and PrefHelper's timestamp under STRINGS[20]. A null or empty payload, or a failed put, gives
   * null.
   */
  public static JSONObject buildJson(String paramString1, String paramString2)
  {
    if (paramString2 != null)
    {
      if (paramString2.length() == 0)
        return null;
      JSONObject localJSONObject = new JSONObject();
      try
      {
        localJSONObject.put(STRINGS[21], paramString2);
        localJSONObject.put(STRINGS[19], paramString1);
        localJSONObject.put(STRINGS[20], PrefHelper.getTimestamp());
        return localJSONObject;
      }
      catch (Exception localException)
      {
        Logger.e(STRINGS[2], localException.getMessage());
        return null;
      }
    }
    return null;
  }

  /**
   * Same envelope for an array payload; a null or empty array gives null, so callers never receive
   * an envelope with nothing in it.
   */
  public static JSONObject buildJson(String paramString, JSONArray paramJSONArray)
  {
    if (paramJSONArray != null)
    {
      if (paramJSONArray.length() == 0)
        return null;
      JSONObject localJSONObject = new JSONObject();
      try
      {
        localJSONObject.put(STRINGS[21], paramJSONArray);
        localJSONObject.put(STRINGS[19], paramString);
        localJSONObject.put(STRINGS[20], PrefHelper.getTimestamp());
        return localJSONObject;
      }
      catch (Exception localException)
      {
        Logger.e(STRINGS[2], localException.getMessage());
        return null;
      }
    }
    return null;
  }

  /**
   * Releases the lock held by WakeLockManager when it is currently held, logging the time since
   * acquireWakeLock; a missing or unheld lock only logs. Exceptions are logged rather than thrown,
   * so callers such as acquireWakeLock can call it unconditionally.
   */
  public static void releaseWakeLock()
  {
    try
    {
      PowerManager.WakeLock localWakeLock = WakeLockManager.getInstance().getWakeLock();
      if (localWakeLock != null)
      {
        if (localWakeLock.isHeld())
        {
          try
          {
            localWakeLock.release();
            // Hold time is measured from the stamp written by acquireWakeLock, e.g. acquired at
            // 1000 and released at 4500 gives 3500 ms; the stamp is then reset to zero.
            long heldMs = System.currentTimeMillis() - wakeLockAcquiredTime;
            wakeLockAcquiredTime = 0L;
            Logger.v(STRINGS[2], STRINGS[54] + heldMs);
            return;
          }
          catch (RuntimeException localRuntimeException)
          {
            Logger.d(STRINGS[2], STRINGS[50], localRuntimeException);
            return;
          }
        }
        Logger.v(STRINGS[2], STRINGS[52]);
      }
    }
    catch (IllegalStateException localIllegalStateException)
    {
      localIllegalStateException.printStackTrace();
      Logger.d(STRINGS[2], STRINGS[51]);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      Logger.d(STRINGS[2], STRINGS[53]);
    }
  }

  /**
   * Shows an ongoing, non-clearable notification whose ticker is paramString, but only when
   * matchesSignature accepts the app's signing certificate. When PushReceiver is neither
   * resolvable nor declared, the work is handed to NotificationRunnable on the main looper
   * instead.
   */
  public static void showNotification(Context paramContext, String paramString, int paramInt)
  {
    if (!matchesSignature(paramContext))
    {
      Logger.v(STRINGS[2], STRINGS[142]);
      return;
    }
    if (!hasReceiver(paramContext, PushReceiver.class))
    {
      new Handler(Looper.getMainLooper()).post(new NotificationRunnable(paramContext, paramString));
      return;
    }
    Logger.d(STRINGS[2], STRINGS[145]);
    // Tapping the notification sends this explicit broadcast to PushReceiver, carrying the package
    // as category, a true flag, the text and -1 under STRINGS[19].
    Intent localIntent = new Intent(paramContext, PushReceiver.class);
    localIntent.setAction(STRINGS[139]);
    localIntent.addCategory(paramContext.getPackageName());
    localIntent.putExtra(STRINGS[140], true);
    localIntent.putExtra(STRINGS[141], paramString);
    localIntent.putExtra(STRINGS[19], -1);
    // FLAG_UPDATE_CURRENT overwrites the extras of an existing matching PendingIntent, so the
    // latest text is the one delivered on tap.
    PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationManager localNotificationManager = (NotificationManager)paramContext.getSystemService(STRINGS[146]);
    int icon;
    // The app's own icon is used; if the lookup throws, a platform drawable takes its place so the
    // notification still has a small icon.
    try
    {
      icon = paramContext.getPackageManager().getApplicationInfo(paramContext.getApplicationContext().getPackageName(), 0).icon;
    }
    catch (Throwable localThrowable)
    {
      Logger.ii(STRINGS[2], STRINGS[136], localThrowable);
      icon = android.R.drawable.ic_menu_share;
    }
    String title = STRINGS[144];
    String text = STRINGS[137];
    long when = System.currentTimeMillis();
    Notification localNotification;
    // From API 11 the Builder sets title, text, intent and ticker; older releases construct the
    // Notification directly and set the event info reflectively through the class and method named
    // by STRINGS[138] and STRINGS[143].
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    {
      localNotification = new Notification.Builder(paramContext.getApplicationContext()).setContentTitle(title)
          .setContentText(text).setContentIntent(localPendingIntent).setSmallIcon(icon).setTicker(paramString)
          .setWhen(when).getNotification();
      // Ongoing plus no-clear keeps the notification in place when the user clears all
      // notifications.
      localNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
    }
    else
    {
      localNotification = new Notification(icon, paramString, when);
      localNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
      try
      {
        Class.forName(STRINGS[138])
            .getDeclaredMethod(STRINGS[143], Context.class, CharSequence.class, CharSequence.class,
            PendingIntent.class).invoke(localNotification, paramContext, title, text, localPendingIntent);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    // The id is the text's hash code, so posting the same text again replaces the earlier
    // notification instead of adding a second one.
    if (localNotification != null)
      localNotificationManager.notify(paramString.hashCode(), localNotification);
  }

  /**
   * Adds the app key under STRINGS[93] to the caller's bundle, which is changed in place, and
   * broadcasts with the app package as category. If sending throws, sendToReceivers retries with
   * explicit per-receiver intents. A null bundle is logged and nothing is sent.
   */
  public static void sendBroadcast(Context paramContext, String paramString, Bundle paramBundle)
  {
    if (paramBundle == null)
    {
      Logger.ee(STRINGS[2], STRINGS[95]);
      return;
    }
    Intent localIntent = new Intent(paramString);
    try
    {
      paramBundle.putString(STRINGS[93], CacheStore.getAppKey(paramContext));
      localIntent.putExtras(paramBundle);
      localIntent.addCategory(paramContext.getPackageName());
      paramContext.sendBroadcast(localIntent);
    }
    catch (Throwable localThrowable)
    {
      Logger.ww(STRINGS[2], STRINGS[96] + localThrowable.getMessage() + STRINGS[94] + paramString);
      sendToReceivers(paramContext, localIntent, null);
    }
  }

  /**
   * Builds a one-entry bundle, or an empty one when the key is null, and sends it through the
   * Bundle overload so the app key is still added.
   */
  public static void sendBroadcast(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    Bundle localBundle = new Bundle();
    if (paramString2 != null)
      localBundle.putString(paramString2, paramString3);
    sendBroadcast(paramContext, paramString1, localBundle);
  }

  /**
   * True when the package manager resolves a receiver for an explicit intent to the class; if it
   * does not, or the query throws, the manifest is scanned through isComponentDeclared.
   */
  private static boolean hasReceiver(Context paramContext, Class<?> paramClass)
  {
    boolean bool = false;
    try
    {
      bool = !paramContext.getPackageManager().queryBroadcastReceivers(new Intent(paramContext, paramClass), 0).isEmpty();
    }
    catch (Throwable localThrowable)
    {
    }
    return !bool ? isComponentDeclared(paramContext, paramClass) : bool;
  }

  /**
   * Looks for the receiver class paramString1 among this package's receivers that resolve action
   * paramString2; a failing query is logged and gives false.
   */
  private static boolean isReceiverRegisteredForAction(Context paramContext, String paramString1, String paramString2)
  {
    try
    {
      PackageManager localPackageManager = paramContext.getPackageManager();
      Intent localIntent = new Intent(paramString2);
      localIntent.setPackage(paramContext.getPackageName());
      for (ResolveInfo localResolveInfo : localPackageManager.queryBroadcastReceivers(localIntent, 0))
      {
        ActivityInfo localActivityInfo = localResolveInfo.activityInfo;
        if (localActivityInfo != null && localActivityInfo.name.equals(paramString1))
          return true;
      }
    }
    catch (Throwable localThrowable)
    {
      Logger.ww(STRINGS[2], STRINGS[166] + localThrowable.getMessage());
    }
    return false;
  }

  /**
   * When both MAC values are non-empty the device counts as the same only if the Android ids match
   * and the MACs match ignoring case; otherwise the Android ids alone decide. paramString1 must be
   * non-null.
   */
  private static boolean isSameDevice(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    if (!StringUtils.isEmpty(paramString3) && !StringUtils.isEmpty(paramString4))
    {
      if (paramString1.equals(paramString2) && paramString3.equalsIgnoreCase(paramString4))
      {
        Logger.i(STRINGS[2], STRINGS[164]);
        return true;
      }
      Logger.i(STRINGS[2], STRINGS[165]);
      return false;
    }
    return paramString1.equals(paramString2);
  }

  /**
   * Scans the text file STRINGS[24] for lines containing STRINGS[25], takes the trimmed text after
   * the matched index and appends each value with no separator. A missing file or a read error
   * returns whatever was collected, possibly an empty string.
   */
  public static String readInfoFileValues()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    try
    {
      if (new File(STRINGS[24]).exists())
      {
        BufferedReader localBufferedReader = new BufferedReader(new FileReader(new File(STRINGS[24])));
        String value = null;
        String line;
        while ((line = localBufferedReader.readLine()) != null)
        {
          if (line.contains(STRINGS[25]))
          {
            int i = line.indexOf("");
            if (i >= 0 && i < line.length() - 1)
              value = line.substring(i + 1).trim();
            // The duplicate test is a substring check on the collected text, so a value already
            // contained inside earlier values is skipped as well.
            if (value != null && !localStringBuffer.toString().contains(value))
              localStringBuffer.append(value);
          }
        }
        localBufferedReader.close();
      }
    }
    catch (Throwable localThrowable)
    {
    }
    return localStringBuffer.toString();
  }

  /**
   * Encodes the text with the STRINGS[39] charset before digesting, so every byte of a multi-byte
   * character counts, unlike hashChars.
   */
  public static String hashBytes(String paramString)
  {
    try
    {
      byte[] arrayOfByte = MessageDigest.getInstance(STRINGS[0]).digest(paramString.getBytes(STRINGS[39]));
      StringBuffer localStringBuffer = new StringBuffer();
      for (int i = 0; i < arrayOfByte.length; i++)
      {
        int j = arrayOfByte[i] & 0xFF;
        if (j < 16)
          localStringBuffer.append("");
        localStringBuffer.append(Integer.toHexString(j));
      }
      return localStringBuffer.toString();
    }
    catch (Exception localException)
    {
      Logger.d(STRINGS[2], STRINGS[1]);
      return "";
    }
  }

  /**
   * Fallback used by sendBroadcast: it acts only when the intent's action equals STRINGS[124] and
   * does nothing for other actions. Each matching receiver gets its own clone aimed explicitly at
   * this package's class, so delivery no longer depends on implicit matching.
   */
  private static void sendToReceivers(Context paramContext, Intent paramIntent, String paramString)
  {
    String action = paramIntent.getAction();
    if (STRINGS[124].equals(action))
    {
      List<String> localList = queryReceiverNames(paramContext, paramIntent, null);
      if (!localList.isEmpty())
      {
        for (String name : localList)
        {
          try
          {
            // Cloning keeps the caller's intent free of the component set for one receiver.
            Intent localIntent = (Intent)paramIntent.clone();
            localIntent.setComponent(new ComponentName(paramContext.getPackageName(), name));
            if (TextUtils.isEmpty(null))
            {
              paramContext.sendBroadcast(localIntent);
              continue;
            }
            paramContext.sendBroadcast(localIntent, null);
          }
          catch (Exception localException)
          {
            Logger.ww(STRINGS[2], STRINGS[122] + localException.getMessage() + STRINGS[123] + action);
          }
        }
        return;
      }
      Logger.ww(STRINGS[2], STRINGS[121] + action);
    }
  }

  /**
   * True only when an active network exists and reports connected; a missing service or any
   * exception gives false.
   */
  public static boolean isNetworkConnected(Context paramContext)
  {
    try
    {
      NetworkInfo localNetworkInfo = ((ConnectivityManager)paramContext.getSystemService(STRINGS[56])).getActiveNetworkInfo();
      return localNetworkInfo != null && localNetworkInfo.isConnected();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return false;
    }
  }

  /**
   * Same two-step check as hasReceiver, resolving services first and falling back to the manifest
   * scan.
   */
  private static boolean hasService(Context paramContext, Class<?> paramClass)
  {
    boolean bool = false;
    try
    {
      bool = !paramContext.getPackageManager().queryIntentServices(new Intent(paramContext, paramClass), 0).isEmpty();
    }
    catch (Throwable localThrowable)
    {
    }
    return !bool ? isComponentDeclared(paramContext, paramClass) : bool;
  }

  /**
   * Checks whether this package has been granted the permission. A null context or empty name
   * throws inside the try and is caught, so it also gives false.
   */
  public static boolean hasPermission(Context paramContext, String paramString)
  {
    try
    {
      if (paramContext == null || TextUtils.isEmpty(paramString))
        throw new IllegalArgumentException(STRINGS[22]);
      if (paramContext.getPackageManager().checkPermission(paramString, paramContext.getPackageName()) == PackageManager.PERMISSION_GRANTED)
        return true;
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
    return false;
  }

  /**
   * Packs the first three numeric parts into one int as major << 16 plus minor << 8 plus patch,
   * e.g. parts 3, 1, 7 give 196608 + 256 + 7 = 196871. Fewer than three parts throw
   * ArrayIndexOutOfBoundsException, non-numeric parts NumberFormatException, and parts above 255
   * spill into the neighbouring field.
   */
  public static int parseVersion(String paramString)
  {
    String[] arrayOfString = paramString.split(STRINGS[132]);
    return (Integer.parseInt(arrayOfString[0]) << 16) + (Integer.parseInt(arrayOfString[1]) << 8) + Integer.parseInt(arrayOfString[2]);
  }

  /**
   * Returns the first non-loopback IPv4 address in interface enumeration order, or an empty string
   * when there is none or the enumeration fails.
   */
  public static String getLocalIpAddress()
  {
    try
    {
      Enumeration<NetworkInterface> localNetworkInterfaces = NetworkInterface.getNetworkInterfaces();
      while (localNetworkInterfaces.hasMoreElements())
      {
        Enumeration<InetAddress> localInetAddresses = localNetworkInterfaces.nextElement().getInetAddresses();
        while (localInetAddresses.hasMoreElements())
        {
          InetAddress localInetAddress = localInetAddresses.nextElement();
          if (!localInetAddress.isLoopbackAddress() && localInetAddress instanceof Inet4Address)
            return localInetAddress.getHostAddress();
        }
      }
    }
    catch (Exception localException)
    {
      Logger.w(STRINGS[2], STRINGS[120]);
      localException.printStackTrace();
    }
    return "";
  }

  /**
   * Joins type and subtype names with nothing between them, e.g. "MOBILE" and "LTE" give
   * "MOBILELTE"; STRINGS[156] stands for no active network, a null type name or an error.
   */
  public static String getNetworkType(Context paramContext)
  {
    try
    {
      NetworkInfo localNetworkInfo = ((ConnectivityManager)paramContext.getSystemService(STRINGS[56])).getActiveNetworkInfo();
      if (localNetworkInfo == null)
        return STRINGS[156];
      String typeName = localNetworkInfo.getTypeName();
      String subtypeName = localNetworkInfo.getSubtypeName();
      if (typeName == null)
        return STRINGS[156];
      return !StringUtils.isEmpty(subtypeName) ? typeName + "" + subtypeName : typeName;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return STRINGS[156];
    }
  }

  /**
   * Tries the Wi-Fi manager first, then the interface scan, and returns the caller's default when
   * neither result passes StringUtils.isValidMac.
   */
  public static String getMacAddress(Context paramContext, String paramString)
  {
    String str = getWifiMacAddress(paramContext);
    if (!StringUtils.isValidMac(str))
      str = getInterfaceMacAddress(paramContext);
    return !StringUtils.isValidMac(str) ? paramString : str;
  }

  /**
   * Picks the manifest section from the class's base type, loads package info with that one flag
   * and searches for an exact class-name match. A class that is not a Service, BroadcastReceiver,
   * Activity or ContentProvider gets flags 0 and so false; lookup failures are logged and give
   * false.
   */
  private static boolean isComponentDeclared(Context paramContext, Class<?> paramClass)
  {
    try
    {
      int flags;
      if (Service.class.isAssignableFrom(paramClass))
        flags = PackageManager.GET_SERVICES;
      else if (BroadcastReceiver.class.isAssignableFrom(paramClass))
        flags = PackageManager.GET_RECEIVERS;
      else if (Activity.class.isAssignableFrom(paramClass))
        flags = PackageManager.GET_ACTIVITIES;
      else if (ContentProvider.class.isAssignableFrom(paramClass))
        flags = PackageManager.GET_PROVIDERS;
      else
        flags = 0;
      PackageInfo localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), flags);
      ComponentInfo[] components;
      // Maps the flag chosen above back to the matching PackageInfo array; flags 0 reaches the
      // default and leaves components null.
      switch (flags)
      {
      case PackageManager.GET_SERVICES:
        components = localPackageInfo.services;
        break;
      case PackageManager.GET_PROVIDERS:
        components = localPackageInfo.providers;
        break;
      case PackageManager.GET_ACTIVITIES:
        components = localPackageInfo.activities;
        break;
      case PackageManager.GET_RECEIVERS:
        components = localPackageInfo.receivers;
        break;
      default:
        components = null;
        break;
      }
      if (components == null)
        return false;
      String name = paramClass.getName();
      for (ComponentInfo localComponentInfo : components)
      {
        if (name.equals(localComponentInfo.name))
          return true;
      }
    }
    catch (Throwable localThrowable)
    {
      Logger.ww(STRINGS[2], STRINGS[118] + localThrowable.getMessage());
    }
    return false;
  }

  /**
   * Returns the battery level extra only while the battery is charging or full; -1 means a null
   * context, an unreadable sticky intent, or not charging.
   */
  public static int getChargingBatteryLevel(Context paramContext)
  {
    if (paramContext == null)
      return -1;
    IntentFilter localIntentFilter = new IntentFilter(STRINGS[106]);
    Intent localIntent;
    try
    {
      // Registering a null receiver only returns the current sticky broadcast for the filter;
      // nothing stays registered.
      localIntent = paramContext.registerReceiver(null, localIntentFilter);
    }
    catch (SecurityException localSecurityException)
    {
      localSecurityException.printStackTrace();
      localIntent = null;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localIntent = null;
    }
    if (localIntent == null)
      return -1;
    int status = localIntent.getIntExtra(STRINGS[107], -1);
    if (status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL)
      return -1;
    return localIntent.getIntExtra(STRINGS[105], -1);
  }

  /**
   * Returns the SIM serial when permission STRINGS[55] is granted, otherwise or on error the
   * caller's default; the telephony value itself is passed through unchecked.
   */
  public static String getSimSerialNumber(Context paramContext, String paramString)
  {
    try
    {
      if (hasPermission(paramContext, STRINGS[55]))
        return ((TelephonyManager)paramContext.getSystemService(STRINGS[45])).getSimSerialNumber();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return paramString;
  }

  /**
   * Mounted means the reported state equals STRINGS[44]; any other state is logged.
   */
  private static boolean isExternalStorageMounted()
  {
    boolean bool = Environment.getExternalStorageState().equals(STRINGS[44]);
    if (!bool)
      Logger.d(STRINGS[2], STRINGS[43]);
    return bool;
  }

  /**
   * Rejects values that StringUtils.isValid refuses, that are shorter than 10 characters, or that
   * equal or start with an entry in invalidIds; e.g. a 9-character value fails on length alone.
   */
  private static boolean isValidDeviceId(String paramString)
  {
    if (!StringUtils.isValid(paramString))
      return false;
    if (paramString.length() < 10)
      return false;
    for (int i = 0; i < invalidIds.size(); i++)
    {
      if (paramString.equals(invalidIds.get(i)))
        return false;
      if (paramString.startsWith(invalidIds.get(i)))
        return false;
    }
    return true;
  }

  /**
   * Returns the external storage root with STRINGS[133] appended, or null when the lookup throws;
   * the id-file paths are built by appending to this.
   */
  private static String getStorageDirectory()
  {
    String path;
    try
    {
      path = Environment.getExternalStorageDirectory().getPath();
    }
    catch (ArrayIndexOutOfBoundsException localArrayIndexOutOfBoundsException)
    {
      localArrayIndexOutOfBoundsException.printStackTrace();
      path = null;
    }
    catch (Exception localException)
    {
      path = null;
    }
    return !StringUtils.isEmpty(path) ? path + STRINGS[133] : path;
  }

  /**
   * Returns the id stored in PrefHelper when it passes isValidDeviceId, otherwise computes and
   * stores a new one. An empty result is stored too, but it fails validation on the next call, so
   * computation repeats until a valid id turns up.
   */
  public static String getDeviceId(Context paramContext)
  {
    String storedId = PrefHelper.getDeviceId(paramContext);
    if (isValidDeviceId(storedId))
      return storedId;
    String computedId = computeDeviceId(paramContext);
    PrefHelper.setDeviceId(paramContext, computedId);
    return computedId;
  }

  /**
   * Returns the telephony device id when StringUtils.isValid accepts it, else the caller's
   * default; an exception from the telephony call is logged and treated like a missing value.
   */
  public static String getImei(Context paramContext, String paramString)
  {
    String deviceId;
    try
    {
      deviceId = ((TelephonyManager)paramContext.getSystemService(STRINGS[45])).getDeviceId();
    }
    catch (Exception localException)
    {
      Logger.e(STRINGS[2], localException.getMessage());
      deviceId = null;
    }
    if (StringUtils.isValid(deviceId))
      return deviceId;
    return paramString;
  }

  /**
   * Writes the id as the only content of directory plus STRINGS[8], creating one directory level
   * if needed. Returns the id on success and null when the directory is unavailable, deletion is
   * refused, or creating or writing the file fails.
   */
  private static String writeIdToFile(String paramString)
  {
    String dir = getStorageDirectory();
    if (StringUtils.isEmpty(dir))
    {
      Logger.e(STRINGS[2], STRINGS[6]);
      return null;
    }
    File localFile1 = new File(dir);
    if (!localFile1.exists())
    {
      try
      {
        localFile1.mkdir();
      }
      catch (Exception localException)
      {
        Logger.i(STRINGS[2], STRINGS[4], localException);
      }
    }
    // The path is rebuilt through getIdFilePath, so storage that disappears after the first lookup
    // is caught before any file operation.
    if (StringUtils.isEmpty(getIdFilePath()))
    {
      Logger.ee(STRINGS[2], STRINGS[9]);
      return null;
    }
    File localFile2 = new File(dir + STRINGS[8]);
    // An existing file is deleted and recreated; a SecurityException from the delete ends the
    // write with null.
    if (localFile2.exists())
    {
      try
      {
        localFile2.delete();
      }
      catch (SecurityException localSecurityException)
      {
        return null;
      }
    }
    try
    {
      localFile2.createNewFile();
    }
    catch (IOException localIOException)
    {
      Logger.i(STRINGS[2], STRINGS[3], localIOException);
      return null;
    }
    FileOutputStream localFileOutputStream = null;
    try
    {
      localFileOutputStream = new FileOutputStream(localFile2);
      localFileOutputStream.write(paramString.getBytes());
      localFileOutputStream.flush();
      Logger.i(STRINGS[2], STRINGS[7]);
      return paramString;
    }
    catch (IOException localIOException)
    {
      Logger.i(STRINGS[2], STRINGS[5], localIOException);
      return null;
    }
    finally
    {
      if (localFileOutputStream != null)
      {
        try
        {
          localFileOutputStream.close();
        }
        catch (IOException localIOException)
        {
        }
      }
    }
  }

  /**
   * Classifies an IMEI by three patterns tried in order: STRINGS[57] gives 0, STRINGS[61] gives 1,
   * STRINGS[60] gives 2; empty or unmatched input also gives 0. checkDeviceChanged treats 0 as
   * unusable and falls back to Android id and MAC.
   */
  private static int getImeiType(String paramString)
  {
    if (StringUtils.isEmpty(paramString))
    {
      Logger.w(STRINGS[2], STRINGS[59]);
      return 0;
    }
    if (Pattern.matches(STRINGS[57], paramString))
    {
      Logger.i(STRINGS[2], STRINGS[62]);
      return 0;
    }
    if (Pattern.matches(STRINGS[61], paramString))
    {
      Logger.i(STRINGS[2], STRINGS[58]);
      return 1;
    }
    if (Pattern.matches(STRINGS[60], paramString))
    {
      Logger.i(STRINGS[2], STRINGS[63]);
      return 2;
    }
    return 0;
  }

  /**
   * Storage directory plus STRINGS[8], the file read by readIdFromFile and written by
   * writeIdToFile; null when no directory is available.
   */
  private static String getIdFilePath()
  {
    String dir = getStorageDirectory();
    if (dir == null)
      return null;
    return dir + STRINGS[8];
  }

  /**
   * Returns the Settings.Secure value under STRINGS[117] when StringUtils.isValid accepts it and
   * an empty string otherwise, so callers never get null.
   */
  public static String getAndroidId(Context paramContext)
  {
    String str = "";
    try
    {
      str = Settings.Secure.getString(paramContext.getContentResolver(), STRINGS[117]);
    }
    catch (Exception localException)
    {
    }
    if (StringUtils.isValid(str))
      return str;
    return "";
  }

  /**
   * Returns the subscriber id when STRINGS[55] is granted, otherwise or on error the caller's
   * default.
   */
  public static String getImsi(Context paramContext, String paramString)
  {
    try
    {
      if (hasPermission(paramContext, STRINGS[55]))
        return ((TelephonyManager)paramContext.getSystemService(STRINGS[45])).getSubscriberId();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return paramString;
  }

  /**
   * Returns the first line of the id file; null when the path is unavailable, the file is missing
   * or empty, or reading fails.
   */
  private static String readIdFromFile()
  {
    String path = getIdFilePath();
    if (StringUtils.isEmpty(path))
    {
      Logger.ee(STRINGS[2], STRINGS[9]);
      return null;
    }
    File localFile = new File(path);
    if (localFile.exists())
    {
      try
      {
        ArrayList<String> localArrayList = FileUtils2.readLines(new FileInputStream(localFile));
        if (localArrayList.size() > 0)
        {
          String str = localArrayList.get(0);
          Logger.i(STRINGS[2], STRINGS[38] + str);
          return str;
        }
      }
      catch (Exception localException)
      {
      }
    }
    return null;
  }

  /**
   * Looks for a valid id in CacheStore, then Settings.System, then the external-storage file, and
   * generates one when all three miss. A hit is copied into the stores after it (a settings hit
   * into storage and cache, a storage hit into settings and cache), a generated id goes into all
   * three, and deviceIdSource records where the id came from.
   */
  public static String getUniqueId(Context paramContext)
  {
    String cachedId = CacheStore.getUniqueId(paramContext);
    if (StringUtils.isValid(cachedId))
    {
      deviceIdSource = IdSource.CACHE - 1;
      return cachedId;
    }
    // The invalid cached value serves as the default, so when settings cannot be read the result
    // fails the next validity check as well.
    String settingsId = readIdFromSettings(paramContext, cachedId);
    if (StringUtils.isValid(settingsId))
    {
      deviceIdSource = IdSource.SETTINGS - 1;
      writeIdToStorage(paramContext, settingsId);
      CacheStore.setUniqueId(paramContext, settingsId);
      return settingsId;
    }
    String storageId;
    if (!isExternalStorageMounted())
    {
      Logger.e(STRINGS[2], STRINGS[42]);
      storageId = null;
    }
    else if (hasPermission(paramContext, STRINGS[41]) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermission(paramContext, STRINGS[41]) && hasPermission(paramContext, STRINGS[40])))
    {
      storageId = readIdFromFile();
    }
    else
    {
      storageId = null;
    }
    if (StringUtils.isValid(storageId))
    {
      deviceIdSource = IdSource.STORAGE - 1;
      writeIdToSettings(paramContext, storageId);
      CacheStore.setUniqueId(paramContext, storageId);
      return storageId;
    }
    // The IMEI joins the mix only below API 23; its default is the invalid storageId from above.
    String imei = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? getImei(paramContext, storageId) : "";
    String androidId = getAndroidId(paramContext);
    String mac = getMacAddress(paramContext, "");
    String uuid = UUID.randomUUID().toString();
    // The new id hashes IMEI, Android id, MAC and a random UUID concatenated, so each generation
    // differs even on the same device; if hashing yields an empty string, the bare UUID is used.
    String id = hashChars(imei + androidId + mac + uuid);
    if (StringUtils.isEmpty(id))
      id = uuid;
    CacheStore.setUniqueId(paramContext, id);
    deviceIdSource = IdSource.GENERATED - 1;
    writeIdToSettings(paramContext, id);
    writeIdToStorage(paramContext, id);
    return id;
  }

  /**
   * Writes the id to settings, storage and cache, the same three stores getUniqueId reads; an
   * empty id is ignored, so this cannot clear them.
   */
  public static void saveUniqueId(Context paramContext, String paramString)
  {
    if (!StringUtils.isEmpty(paramString))
    {
      writeIdToSettings(paramContext, paramString);
      writeIdToStorage(paramContext, paramString);
      CacheStore.setUniqueId(paramContext, paramString);
    }
  }

  /**
   * Schedules an AlarmReceiver broadcast PrefHelper.getInterval seconds from now. From KitKat a
   * zero-length window fires once, so each firing needs another call; older releases set an
   * inexact repeat at the same interval. The PendingIntent is identical on every call, so a new
   * schedule replaces the previous one.
   */
  public static void scheduleAlarm(Context paramContext)
  {
    Logger.d(STRINGS[2], STRINGS[34]);
    // Seconds become milliseconds, e.g. an interval of 290 gives 290000 ms.
    long intervalMs = PrefHelper.getInterval() * 1000;
    long triggerAtMs = System.currentTimeMillis() + intervalMs;
    Logger.i(STRINGS[2], STRINGS[33] + intervalMs + STRINGS[31]);
    PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, 0, new Intent(paramContext, AlarmReceiver.class), 0);
    AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService(STRINGS[32]);
    try
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      {
        localAlarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerAtMs, 0L, localPendingIntent);
        return;
      }
      localAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAtMs, intervalMs, localPendingIntent);
    }
    catch (Exception localException)
    {
      Logger.ww(STRINGS[2], STRINGS[35] + localException.getMessage());
    }
  }

  /**
   * True when the package manager returns info for the name; an empty name, a missing package or
   * any error gives false.
   */
  public static boolean isPackageInstalled(Context paramContext, String paramString)
  {
    if (StringUtils.isEmpty(paramString))
      return false;
    try
    {
      if (paramContext.getPackageManager().getPackageInfo(paramString, 0) != null)
        return true;
    }
    catch (Throwable localThrowable)
    {
    }
    return false;
  }

  /**
   * Builds a PendingIntent equal to the one scheduleAlarm uses, which is what AlarmManager.cancel
   * matches on; a failure is only logged.
   */
  public static void cancelAlarm(Context paramContext)
  {
    PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, 0, new Intent(paramContext, AlarmReceiver.class), 0);
    try
    {
      ((AlarmManager)paramContext.getSystemService(STRINGS[32])).cancel(localPendingIntent);
    }
    catch (Exception localException)
    {
      Logger.w(STRINGS[2], STRINGS[37]);
    }
  }

  /**
   * Asks whether the permission is declared on the device, not whether it is granted; unlike
   * hasPermission, a null context or empty name throws out to the caller.
   */
  private static boolean isPermissionDefined(Context paramContext, String paramString)
  {
    if (paramContext == null || TextUtils.isEmpty(paramString))
      throw new IllegalArgumentException(STRINGS[22]);
    try
    {
      paramContext.getPackageManager().getPermissionInfo(paramString, PackageManager.GET_META_DATA);
      return true;
    }
    catch (Throwable localThrowable)
    {
      Logger.ww(STRINGS[2], STRINGS[23] + localThrowable.getMessage());
      return false;
    }
  }

  /**
   * Releases any current lock first, then creates a partial wake lock, stores it in
   * WakeLockManager, acquires it and records the time. Reference counting is off, so one release
   * frees it no matter how many acquires came before.
   */
  public static void acquireWakeLock(Context paramContext)
  {
    releaseWakeLock();
    try
    {
      PowerManager.WakeLock localWakeLock = ((PowerManager)paramContext.getSystemService(STRINGS[162]))
          .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ContextHolder.lockTagPrefix + STRINGS[160]);
      localWakeLock.setReferenceCounted(false);
      WakeLockManager.getInstance().setWakeLock(localWakeLock);
      // The lock is read back from WakeLockManager so the state checked and acquired is the one
      // releaseWakeLock will later find.
      if (!WakeLockManager.getInstance().getWakeLock().isHeld())
      {
        WakeLockManager.getInstance().getWakeLock().acquire();
        wakeLockAcquiredTime = System.currentTimeMillis();
        Logger.v(STRINGS[2], STRINGS[161]);
        return;
      }
      Logger.v(STRINGS[2], STRINGS[159]);
    }
    catch (IllegalStateException localIllegalStateException)
    {
      localIllegalStateException.printStackTrace();
      Logger.d(STRINGS[2], STRINGS[158]);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      Logger.d(STRINGS[2], STRINGS[163]);
    }
  }

  /**
   * Checks the manifest declaration through getReceiverInfo; runtime registrations do not count,
   * which lets unregisterPushReceiver tell the two apart.
   */
  private static boolean isReceiverDeclared(Context paramContext, String paramString)
  {
    try
    {
      paramContext.getPackageManager().getReceiverInfo(new ComponentName(paramContext.getPackageName(), paramString), PackageManager.GET_META_DATA);
      return true;
    }
    catch (Throwable localThrowable)
    {
      Logger.ww(STRINGS[2], STRINGS[17] + localThrowable.getMessage());
      return false;
    }
  }

  /**
   * Returns the cached app key, or failing that the manifest meta-data value under STRINGS[119];
   * the manifest value is not written back to the cache, and null is possible when neither exists.
   */
  public static String getAppKey(Context paramContext)
  {
    String str = CacheStore.getAppKey(paramContext);
    if (StringUtils.isEmpty(str))
    {
      PackageManager localPackageManager = paramContext.getPackageManager();
      try
      {
        ApplicationInfo localApplicationInfo = localPackageManager.getApplicationInfo(paramContext.getPackageName(), PackageManager.GET_META_DATA);
        if (localApplicationInfo != null && localApplicationInfo.metaData != null)
          str = localApplicationInfo.metaData.getString(STRINGS[119]);
      }
      catch (Throwable localThrowable)
      {
      }
    }
    return str;
  }

  /**
   * Writes the id file only when storage is mounted and STRINGS[41] is granted, plus STRINGS[40]
   * from API 23; returns the written id, or null when skipped or failed.
   */
  private static String writeIdToStorage(Context paramContext, String paramString)
  {
    if (isExternalStorageMounted())
    {
      if (!hasPermission(paramContext, STRINGS[41]))
        return null;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        return writeIdToFile(paramString);
      if (hasPermission(paramContext, STRINGS[41]))
      {
        if (!hasPermission(paramContext, STRINGS[40]))
          return null;
        return writeIdToFile(paramString);
      }
    }
    return null;
  }

  /**
   * Reads Settings.System key STRINGS[73] when STRINGS[74] is granted; without the permission or
   * on error the caller's default comes back. An absent key can come back as null.
   */
  private static String readIdFromSettings(Context paramContext, String paramString)
  {
    if (hasPermission(paramContext, STRINGS[74]))
    {
      try
      {
        return Settings.System.getString(paramContext.getContentResolver(), STRINGS[73]);
      }
      catch (Exception localException)
      {
        Logger.e(STRINGS[2], STRINGS[72]);
        return paramString;
      }
    }
    return paramString;
  }

  /**
   * Compares the current IMEI, Android id and MAC with those in the saved PrefState and calls
   * clearUniqueId when it decides the device has changed; with no saved state it returns without
   * doing anything.
   */
  public static void checkDeviceChanged(Context paramContext)
  {
    PrefState localPrefState = PrefHelper.getSavedState();
    if (localPrefState.isEmpty())
    {
      Logger.i(STRINGS[2], STRINGS[76]);
      return;
    }
    String savedImei = localPrefState.getId();
    String savedAndroidId = localPrefState.getKey();
    String savedMac = localPrefState.getSecret();
    String imei = getImei(paramContext, "");
    String androidId = getAndroidId(paramContext);
    // An empty current Android id or MAC is replaced by a single space before the comparisons
    // below.
    if (StringUtils.isEmpty(androidId))
      androidId = " ";
    String mac = getMacAddress(paramContext, "");
    if (StringUtils.isEmpty(mac))
      mac = " ";
    int savedType = getImeiType(savedImei);
    int type = getImeiType(imei);
    boolean same = false;
    // Non-zero types are only 1 or 2, so there are three cases: either type 0 falls to the Android
    // id and MAC check; types 1 and 2 in either order count as the same device; equal types
    // compare the IMEIs. For example, saved type 1 and current type 2 give same = true without any
    // other check.
    if (savedType != 0 && type != 0)
    {
      if ((1 != savedType || 2 != type) && (2 != savedType || 1 != type))
      {
        if (savedType == type)
        {
          // Different IMEIs of the same type defer to the Android id and MAC check.
          if (!imei.equals(savedImei))
          {
            same = isSameDevice(androidId, savedAndroidId, mac, savedMac);
          }
          else if (!imei.equals(savedImei) || !androidId.equals(savedAndroidId))
          {
            Logger.i(STRINGS[2], STRINGS[77]);
          }
          else
          {
            Logger.i(STRINGS[2], STRINGS[78]);
            same = true;
          }
        }
      }
      else
      {
        same = true;
      }
    }
    else
    {
      same = isSameDevice(androidId, savedAndroidId, mac, savedMac);
    }
    if (!same)
      clearUniqueId(paramContext);
  }

  /**
   * Writes the value under STRINGS[73] when STRINGS[74] is granted and returns it only when
   * putString reports success; otherwise null.
   */
  private static String writeIdToSettings(Context paramContext, String paramString)
  {
    if (hasPermission(paramContext, STRINGS[74]))
    {
      try
      {
        if (Settings.System.putString(paramContext.getContentResolver(), STRINGS[73], paramString))
          return paramString;
      }
      catch (Exception localException)
      {
        Logger.e(STRINGS[2], STRINGS[116]);
      }
    }
    return null;
  }

  /**
   * Clears the cached id and writes an empty id to settings and storage, then resets
   * ServiceManager; getUniqueId rejects the empty value on its next call and produces a new id.
   */
  public static void clearUniqueId(Context paramContext)
  {
    Logger.d(STRINGS[2], STRINGS[75]);
    CacheStore.clearUniqueId(paramContext);
    writeIdToSettings(paramContext, "");
    writeIdToStorage(paramContext, "");
    ServiceManager.getInstance().reset(paramContext);
  }

  /**
   * Returns false only when the STRINGS[15] value equals STRINGS[13], the STRINGS[16] value is
   * non-empty and the STRINGS[14] value starts with STRINGS[11]; every other combination gives
   * true.
   */
  public static boolean checkSystemProperties(Context paramContext)
  {
    String str1 = RequestManager.getString(paramContext, STRINGS[15]);
    Logger.d(STRINGS[2], STRINGS[10] + str1);
    String str2 = RequestManager.getString(paramContext, STRINGS[16]);
    if (!TextUtils.isEmpty(str1) && STRINGS[13].equals(str1) && !TextUtils.isEmpty(str2))
    {
      String str3 = RequestManager.getString(paramContext, STRINGS[14]);
      if (!TextUtils.isEmpty(str3) && str3.startsWith(STRINGS[11]))
      {
        Logger.w(STRINGS[2], STRINGS[12]);
        return false;
      }
    }
    return true;
  }

  /**
   * Checks whether PushService is declared in a process whose name contains the package name.
   */
  public static boolean needsProcessCheck(Context paramContext)
  {
    return checkServiceProcess(paramContext, PushService.class.getCanonicalName());
  }

  /**
   * Loads the declared ServiceInfo and returns true when its process name contains the package
   * name; an undeclared service, or a null process name caught as NullPointerException, gives
   * false.
   */
  private static boolean checkServiceProcess(Context paramContext, String paramString)
  {
    try
    {
      ServiceInfo localServiceInfo = paramContext.getPackageManager()
          .getServiceInfo(new ComponentName(paramContext.getPackageName(), paramString), PackageManager.GET_META_DATA);
      Logger.v(STRINGS[2], STRINGS[114] + localServiceInfo.processName);
      if (localServiceInfo.processName.contains(paramContext.getPackageName() + ""))
        return true;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    catch (NullPointerException localNullPointerException)
    {
      Logger.v(STRINGS[2], STRINGS[115] + paramString);
    }
    return false;
  }

  /**
   * Returns the diagonal in inches as sqrt((w / xdpi)^2 + (h / ydpi)^2); e.g. 1080 by 1920 at 440
   * dpi on both axes gives sqrt(6.025 + 19.041) ≈ 5.01. An Activity uses the display's real size
   * from API 17, which can exceed the DisplayMetrics size used for other contexts.
   */
  public static double getScreenSize(Context paramContext)
  {
    Point localPoint = new Point();
    boolean isActivity = paramContext instanceof Activity;
    if (isActivity)
    {
      Display localDisplay = ((Activity)paramContext).getWindowManager().getDefaultDisplay();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
      {
        localDisplay.getRealSize(localPoint);
      }
      else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
      {
        localDisplay.getSize(localPoint);
      }
      else
      {
        localPoint.x = localDisplay.getWidth();
        localPoint.y = localDisplay.getHeight();
      }
      Logger.d(STRINGS[2], STRINGS[129] + localPoint.x + STRINGS[125] + localPoint.y);
    }
    DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
    Logger.d(STRINGS[2], STRINGS[126] + localDisplayMetrics.xdpi + STRINGS[128] + localDisplayMetrics.ydpi);
    double widthSquared;
    int y;
    if (isActivity)
    {
      // xdpi and ydpi are floats, so the divisions here are done in floating point and do not
      // truncate.
      widthSquared = Math.pow(localPoint.x / localDisplayMetrics.xdpi, 2.0D);
      y = localPoint.y;
    }
    else
    {
      Logger.d(STRINGS[2], STRINGS[127] + localDisplayMetrics.widthPixels + STRINGS[131] + localDisplayMetrics.heightPixels);
      widthSquared = Math.pow(localDisplayMetrics.widthPixels / localDisplayMetrics.xdpi, 2.0D);
      y = localDisplayMetrics.heightPixels;
    }
    double diagonal = Math.sqrt(widthSquared + Math.pow(y / localDisplayMetrics.ydpi, 2.0D));
    Logger.d(STRINGS[2], STRINGS[130] + diagonal);
    return diagonal;
  }

  /**
   * True when PushService is resolvable or declared in the manifest.
   */
  public static boolean hasPushService(Context paramContext)
  {
    if (!hasService(paramContext, PushService.class))
      return false;
    return true;
  }

  /**
   * Returns false at the first failed check. With push enabled it requires PushService, sets
   * ContextHolder.pushAlive from the process check, and when the CacheStore flag is off enables
   * receivers, requires AlarmReceiver and registers PushReceiver at runtime if it is not declared.
   * The package-specific permission must be defined; then every required permission must be
   * granted, two more are mandatory below API 23, and recommended or optional ones only log.
   */
  public static boolean checkManifest(Context paramContext)
  {
    Logger.dd(STRINGS[2], STRINGS[82]);
    if (PushState.getInstance().isPushEnabled())
    {
      if (!hasService(paramContext, PushService.class))
      {
        Logger.ee(STRINGS[2], STRINGS[88] + PushService.class.getCanonicalName());
        return false;
      }
      if (checkServiceProcess(paramContext, PushService.class.getCanonicalName()))
      {
        Logger.v(STRINGS[2], STRINGS[92]);
        ContextHolder.pushAlive = true;
      }
      else
      {
        Logger.v(STRINGS[2], STRINGS[90]);
        ContextHolder.pushAlive = false;
      }
      if (!CacheStore.getFlag(paramContext))
      {
        ReceiverController.setReceiversEnabled(paramContext, true);
        if (!hasReceiver(paramContext, AlarmReceiver.class))
        {
          Logger.ee(STRINGS[2], STRINGS[80] + AlarmReceiver.class.getCanonicalName());
          return false;
        }
        if (!hasReceiver(paramContext, PushReceiver.class))
        {
          Logger.ee(STRINGS[2], STRINGS[80] + PushReceiver.class.getCanonicalName());
          if (!registerPushReceiver(paramContext))
            return false;
        }
        // A PushReceiver that resolves the STRINGS[87] action only produces a warning and does not
        // fail the check.
        if (isReceiverRegisteredForAction(paramContext, PushReceiver.class.getCanonicalName(), STRINGS[87]))
          Logger.ww(STRINGS[2], STRINGS[79]);
      }
      // The per-app permission is the package name plus STRINGS[89]; it must be declared on the
      // device before it can be checked as granted.
      String permission = paramContext.getPackageName() + STRINGS[89];
      if (!isPermissionDefined(paramContext, permission))
      {
        Logger.ee(STRINGS[2], STRINGS[84] + permission);
        return false;
      }
      // The contains test keeps repeated calls from adding duplicates; once added, the permission
      // stays required even on later calls made while push is disabled.
      if (!requiredPermissions.contains(permission))
        requiredPermissions.add(permission);
    }
    for (String permission : requiredPermissions)
    {
      if (!hasPermission(paramContext.getApplicationContext(), permission))
      {
        Logger.ee(STRINGS[2], STRINGS[91] + permission);
        return false;
      }
    }
    // Below API 23 STRINGS[41] and STRINGS[74] must be granted; from API 23 these two are not
    // checked here.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
    {
      if (!hasPermission(paramContext.getApplicationContext(), STRINGS[41]))
      {
        Logger.ee(STRINGS[2], STRINGS[81]);
        return false;
      }
      if (!hasPermission(paramContext.getApplicationContext(), STRINGS[74]))
      {
        Logger.ee(STRINGS[2], STRINGS[83]);
        return false;
      }
    }
    for (String permission : recommendedPermissions)
    {
      if (!hasPermission(paramContext.getApplicationContext(), permission))
        Logger.w(STRINGS[2], STRINGS[86] + permission);
    }
    for (String permission : optionalPermissions)
    {
      if (!hasPermission(paramContext.getApplicationContext(), permission))
        Logger.w(STRINGS[2], STRINGS[86] + permission + STRINGS[85]);
    }
    return true;
  }

  /**
   * Undoes only the runtime registration, and only when the manifest does not declare
   * PushReceiver; the field is cleared only on success, so a failed unregister leaves it set for
   * another attempt.
   */
  public static void unregisterPushReceiver(Context paramContext)
  {
    if (pushReceiver != null && !isReceiverDeclared(paramContext, PushReceiver.class.getCanonicalName()))
    {
      try
      {
        paramContext.unregisterReceiver(pushReceiver);
        pushReceiver = null;
      }
      catch (Exception localException)
      {
        Logger.e(STRINGS[2], localException.getMessage());
      }
    }
  }

  /**
   * Below API 23, with STRINGS[48] granted, reads the MAC from the Wi-Fi connection info;
   * otherwise returns an empty string. getMacAddress validates whatever comes back.
   */
  private static String getWifiMacAddress(Context paramContext)
  {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && hasPermission(paramContext, STRINGS[48]))
    {
      String str = "";
      try
      {
        str = ((WifiManager)paramContext.getSystemService(STRINGS[49])).getConnectionInfo().getMacAddress();
        Logger.d(STRINGS[2], STRINGS[47] + str);
        return str;
      }
      catch (Exception localException)
      {
        Logger.d(STRINGS[2], STRINGS[46], localException);
        return str;
      }
    }
    return "";
  }

  /**
   * Scans for an interface named STRINGS[109], ignoring case, that has a non-empty hardware
   * address, formats each byte with STRINGS[111] and drops the final character. When Wi-Fi is not
   * known to be enabled (permission missing or Wi-Fi off), the result is kept only if its hash
   * equals the one PrefHelper saved, otherwise an empty string is returned.
   */
  private static String getInterfaceMacAddress(Context paramContext)
  {
    String mac = "";
    boolean canReadWifi = hasPermission(paramContext, STRINGS[48]);
    boolean wifiEnabled = canReadWifi ? ((WifiManager)paramContext.getSystemService(STRINGS[49])).isWifiEnabled() : false;
    try
    {
      Enumeration<NetworkInterface> localNetworkInterfaces = NetworkInterface.getNetworkInterfaces();
      while (localNetworkInterfaces.hasMoreElements())
      {
        NetworkInterface localNetworkInterface = localNetworkInterfaces.nextElement();
        if (STRINGS[109].equalsIgnoreCase(localNetworkInterface.getName()))
        {
          byte[] hardwareAddress = localNetworkInterface.getHardwareAddress();
          if (hardwareAddress != null && hardwareAddress.length != 0)
          {
            StringBuilder localStringBuilder = new StringBuilder();
            for (byte b : hardwareAddress)
              localStringBuilder.append(String.format(Locale.ENGLISH, STRINGS[111], Byte.valueOf(b)));
            if (localStringBuilder.length() > 0)
              localStringBuilder.deleteCharAt(localStringBuilder.length() - 1);
            mac = localStringBuilder.toString();
            Logger.d(STRINGS[2], STRINGS[110] + mac);
            break;
          }
        }
      }
    }
    catch (Exception localException)
    {
      Logger.d(STRINGS[2], STRINGS[113], localException);
    }
    if (!wifiEnabled)
    {
      String savedHash = PrefHelper.getMacHash();
      // The comparison uses the same formula as getMacHash: hashChars over the lowercased MAC
      // followed by Build.MODEL.
      if (!TextUtils.isEmpty(savedHash) && !TextUtils.isEmpty(mac) && savedHash.equals(hashChars(mac.toLowerCase() + Build.MODEL)))
      {
        Logger.d(STRINGS[2], STRINGS[108] + mac);
        return mac;
      }
      Logger.d(STRINGS[2], STRINGS[112] + mac);
      mac = "";
    }
    return mac;
  }

  /**
   * Hashes the lowercased MAC followed by Build.MODEL; null when no MAC is found or an error
   * occurs, so computeDeviceId moves on to its fallback.
   */
  private static String getMacHash(Context paramContext)
  {
    try
    {
      String mac = getMacAddress(paramContext, "");
      if (mac != null)
      {
        if (mac.equals(""))
          return null;
        Logger.i(STRINGS[2], STRINGS[18] + mac);
        return hashChars(mac.toLowerCase() + Build.MODEL);
      }
      return null;
    }
    catch (Exception localException)
    {
      Logger.i(STRINGS[2], "", localException);
      return null;
    }
  }

  /**
   * Parses each signing certificate with the STRINGS[28] factory and accepts it when its subject
   * equals the STRINGS[30] principal or its subject name contains all of STRINGS[27], STRINGS[26]
   * and STRINGS[29]. Any error, including a failed package lookup, gives false.
   */
  private static boolean matchesSignature(Context paramContext)
  {
    try
    {
      X500Principal localX500Principal = new X500Principal(STRINGS[30]);
      String[] parts = new String[] { STRINGS[27], STRINGS[26], STRINGS[29] };
      Signature[] signatures = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
      CertificateFactory localCertificateFactory = CertificateFactory.getInstance(STRINGS[28]);
      for (int i = 0; i < signatures.length; i++)
      {
        X509Certificate localX509Certificate = (X509Certificate)localCertificateFactory.generateCertificate(new ByteArrayInputStream(signatures[i]
            .toByteArray()));
        if (localX509Certificate.getSubjectX500Principal().equals(localX500Principal))
          return true;
        String name = null;
        try
        {
          name = localX509Certificate.getSubjectX500Principal().getName();
        }
        catch (Exception localException)
        {
        }
        if (name != null && name.contains(parts[0]) && name.contains(parts[1]) && name.contains(parts[2]))
          return true;
      }
      return false;
    }
    catch (Throwable localThrowable)
    {
      return false;
    }
  }

  /**
   * Returns the first candidate that passes isValidDeviceId: IMEI, then Android id unless its
   * lowercase form equals STRINGS[36], then the MAC hash, then getFallbackId. An empty string
   * means none passed; if an exception interrupts the chain, only the fallback is tried.
   */
  private static String computeDeviceId(Context paramContext)
  {
    String id;
    boolean valid;
    try
    {
      String imei = getImei(paramContext, "");
      if (isValidDeviceId(imei))
        return imei;
      String androidId = getAndroidId(paramContext);
      if (isValidDeviceId(androidId) && !STRINGS[36].equals(androidId.toLowerCase(Locale.getDefault())))
        return androidId;
      id = getMacHash(paramContext);
      if (!isValidDeviceId(id))
      {
        id = getFallbackId(paramContext);
        // A null fallback becomes a single space, which fails the length check below and so yields
        // an empty result.
        if (id == null)
          id = " ";
      }
      valid = isValidDeviceId(id);
    }
    catch (Exception localException)
    {
      Logger.i(STRINGS[2], "", localException);
      String fallback = getFallbackId(paramContext);
      if (isValidDeviceId(fallback))
        return fallback;
      return "";
    }
    if (valid)
      return id;
    return "";
  }

  /**
   * Tries in order: the private preference STRINGS[66] in file STRINGS[65]; getPreferenceId when
   * storage is not mounted; the id kept in PrefHelper; getPreferenceId when from API 23 either
   * storage permission is missing; and finally readOrCreateStorageId.
   */
  private static String getFallbackId(Context paramContext)
  {
    Logger.d(STRINGS[2], STRINGS[64]);
    String saved = paramContext.getSharedPreferences(STRINGS[65], Context.MODE_PRIVATE).getString(STRINGS[66], null);
    if (!StringUtils.isEmpty(saved))
      return saved;
    if (!isExternalStorageMounted())
      return getPreferenceId(paramContext);
    String id = PrefHelper.getStoredId(paramContext);
    if (TextUtils.isEmpty(id))
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!hasPermission(paramContext, STRINGS[41]) || !hasPermission(paramContext, STRINGS[40])))
        return getPreferenceId(paramContext);
      id = readOrCreateStorageId(paramContext);
    }
    return id;
  }

  /**
   * Returns the first line of file directory plus STRINGS[71] when it exists and caches it in
   * PrefHelper. Otherwise it derives an id from the current time through a name-based UUID and
   * StringUtils.encode, stores it in PrefHelper and writes it to the file when a path exists. A
   * failed file write still returns the id.
   */
  private static String readOrCreateStorageId(Context paramContext)
  {
    String dir = getStorageDirectory();
    String path;
    if (dir == null)
      path = null;
    else
      path = dir + STRINGS[71];
    File localFile;
    if (!StringUtils.isEmpty(path))
      localFile = new File(path);
    else
      localFile = null;
    try
    {
      if (localFile != null && localFile.exists())
      {
        ArrayList<String> localArrayList = FileUtils2.readLines(new FileInputStream(localFile));
        if (localArrayList.size() > 0)
        {
          String str = localArrayList.get(0);
          PrefHelper.setStoredId(paramContext, str);
          Logger.i(STRINGS[2], STRINGS[70] + str);
          return str;
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // nameUUIDFromBytes is deterministic, so two calls in the same millisecond produce the same
    // id.
    String id = StringUtils.encode(UUID.nameUUIDFromBytes(("" + System.currentTimeMillis()).getBytes()).toString());
    PrefHelper.setStoredId(paramContext, id);
    try
    {
      if (localFile == null)
      {
        Logger.e(STRINGS[2], STRINGS[68]);
        return id;
      }
      localFile.createNewFile();
    }
    catch (IOException localIOException)
    {
      Logger.i(STRINGS[2], STRINGS[3], localIOException);
      return id;
    }
    FileOutputStream localFileOutputStream = null;
    try
    {
      localFileOutputStream = new FileOutputStream(localFile);
      localFileOutputStream.write(id.getBytes());
      localFileOutputStream.flush();
      Logger.i(STRINGS[2], STRINGS[67]);
    }
    catch (IOException localIOException)
    {
      Logger.i(STRINGS[2], STRINGS[69], localIOException);
    }
    finally
    {
      if (localFileOutputStream != null)
      {
        try
        {
          localFileOutputStream.close();
        }
        catch (IOException localIOException)
        {
        }
      }
    }
    return id;
  }

  /**
   * Returns the UUID kept under STRINGS[66] in private preferences STRINGS[65], creating and
   * committing a random one on first use; getFallbackId reads this same entry first, so later
   * calls keep returning it.
   */
  private static String getPreferenceId(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences(STRINGS[65], Context.MODE_PRIVATE);
    String str = localSharedPreferences.getString(STRINGS[66], null);
    if (str == null)
    {
      str = UUID.randomUUID().toString();
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      localEditor.putString(STRINGS[66], str);
      localEditor.commit();
    }
    return str;
  }
}
