/*
 * Connects a React Native app to native Android features: device location, Umeng push and WeChat
 * share and login, and the Tencent IM SDK for one-to-one chat. Methods marked @ReactMethod are
 * called from JavaScript and mostly answer through a Callback invoked as (result, isError), with
 * false on success and true on failure. Events that arrive later go out through the device event
 * emitter under names starting with "RN_". The static reactContext is set when the module is
 * constructed and is shared by the static pushMessage and by the listeners that initTIM registers,
 * so an instance must exist before either of them runs. SDK messages are copied into maps field by
 * field, and custom message data travels as JSON bytes.
 */
package com.telvotec;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered under the JavaScript name "RNMessage". Instance fields hold location state and the
 * current IM user between calls, so calls on one instance share them.
 */
public class RNMessageModule extends ReactContextBaseJavaModule {
  private String site_Id = null;
  /**
   * Set only by setLocationService, which prefers the network provider over GPS. It keeps its
   * earlier value when neither provider is enabled, and it is null before the first choice.
   */
  private String locationProvider = null;

  // 腾讯IM
  private String sign = null;
  /**
   * Written by loginWithClientId before the login result is known, and read by close to remove the
   * push alias bound to that user. It stays null if no login call has been made.
   */
  private String imUserId = null;

  // 腾讯IM SDKAppID
  private static final int TIM_SDK_APP_ID = 0;

  private static ReadableMap currentMap;
  /**
   * Static but assigned in every constructor call, so the most recently built module's context is
   * used by pushMessage and by the initTIM listeners. Emitting through it before any module exists
   * would fail.
   */
  public static ReactApplicationContext reactContext;

  /**
   * Request code for the fine and coarse permission prompt in setLocationService. checkLocation's
   * own prompt and the settings intent use REQUEST_CODE_LOCATION_SETTINGS (1) instead.
   */
  private static final int LOCATION_CODE = 301;
  /**
   * Assigned in setLocationService before updates are requested. The listener calls removeUpdates
   * on it, so it must be set before the listener can fire.
   */
  private LocationManager locationManager;

  public LocationManager lm;

  /**
   * Takes the first fix, prints it and unregisters itself, so each setLocationService call
   * produces at most one update. The coordinates returned to JavaScript come from
   * getLastKnownLocation, not from this listener.
   */
  public LocationListener locationListener = new LocationListener() {
    @Override
    public void onLocationChanged(Location location) {
      System.out.println("定位信息"+ location);
      locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
  };

  public RNMessageModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // Writes the static field through the instance, which replaces any context stored by an
    // earlier module.
    this.reactContext = reactContext;
  }
  @Override
  public String getName() {
    return "RNMessage";
  }

  /**
   * Below Android M it returns an empty map without checking anything. With permission granted it
   * returns setLocationService's result. Without permission it calls setLocationService only when
   * a rationale should be shown, then requests the permission with code 1. In that case the result
   * is the empty map, or setLocationService's result when it was called. That result is null
   * whenever location services are off.
   */
  public WritableMap checkLocation() {
    WritableMap statusMap = Arguments.createMap();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      //判断是否有权限
      if (ContextCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        // Returns true only after the user has declined the permission before. Even then the
        // permission request below still follows.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getCurrentActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {
          // 去设置定位服务
          System.out.println("------------------------");
          statusMap = setLocationService();
        }
        //申请权限
        ActivityCompat.requestPermissions(getCurrentActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_CODE_LOCATION_SETTINGS);

      } else {
        // 获取当前位置
        statusMap = setLocationService();
      }
    }
    
    return statusMap;
  }
  private static final int REQUEST_CODE_LOCATION_SETTINGS = 1;

  /**
   * When location is off it opens the system settings screen and returns null. Otherwise it
   * returns either an empty map or {late, long}, for example {late: latitude, long: longitude}
   * when a cached fix exists and both permissions are granted.
   */
  private WritableMap setLocationService() {
    WritableMap lmap = Arguments.createMap();
    if (!isLocationEnabled()){
      Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
      getReactApplicationContext().startActivityForResult(intent,REQUEST_CODE_LOCATION_SETTINGS, null);
      return null;
    }
    locationManager = (LocationManager)getReactApplicationContext().getSystemService(Context.LOCATION_SERVICE );
    List<String> providerList = locationManager.getProviders(true);
    // If both providers are enabled, the network provider wins. If neither is enabled,
    // locationProvider is not changed here.
    if(providerList.contains(LocationManager.NETWORK_PROVIDER)){//是否为网络位置控制器
      locationProvider = LocationManager.NETWORK_PROVIDER;
    } else if(providerList.contains(LocationManager.GPS_PROVIDER)){//是否为GPS位置控制器
      locationProvider = LocationManager.GPS_PROVIDER;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // On M and above, both fine and coarse permission must already be granted before updates
        // are requested. Otherwise the prompt below runs and no location is read.
        if (ContextCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
          // 每间隔3000毫秒获取一次位置信息,第三个参数与LocationListener有关，是用来设置间隔多少米获取一次位置信息
          locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
          // Returns the provider's cached fix, which can be null right after updates start. In
          // that case the caller receives {} rather than coordinates.
          Location loc = locationManager.getLastKnownLocation(locationProvider);
          if (loc != null) {
            lmap.putDouble("late", loc.getLatitude());
            lmap.putDouble("long", loc.getLongitude());
          }
          return lmap;
        } else {
          // Asks for the location permissions under code 301 and then falls through to return the
          // empty map. Coordinates come only from a later call made after the user grants them.
          ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_CODE);
        }
    } else {
        // 每间隔3000毫秒获取一次位置信息,第三个参数与LocationListener有关，是用来设置间隔多少米获取一次位置信息
        locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
        // Same read as the branch above, used on versions with no runtime permissions.
        Location loc = locationManager.getLastKnownLocation(locationProvider);
        if (loc != null) {
          lmap.putDouble("late", loc.getLatitude());
          lmap.putDouble("long", loc.getLongitude());
        }
        return lmap;
    }

    return lmap;

  }

  /**
   * On KitKat and later it reads LOCATION_MODE, so any mode other than off counts as enabled and a
   * missing setting counts as disabled. On older versions a non-empty allowed-provider string
   * counts as enabled.
   */
  public boolean isLocationEnabled() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      try {
        int mode = Settings.Secure.getInt(getReactApplicationContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
        return mode != Settings.Secure.LOCATION_MODE_OFF;
      } catch (Settings.SettingNotFoundException  e) {
        e.printStackTrace();
        return false;
      }
    } else {
      String locationProviders = Settings.Secure.getString(getReactApplicationContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
      return !TextUtils.isEmpty(locationProviders);
    }

  }
  /**
   * Returns true when either the network or the GPS provider is enabled. It checks no permissions.
   */
  private static final boolean isLocationEnable(Context context) {
    LocationManager locationManager
            = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    if (networkProvider || gpsProvider) return true;
    return false;
  }



  @ReactMethod
  public void getLocation(Callback fn) {
    // Always reports false as the error flag. The map may be null (location off) or empty
    // (permission pending or no cached fix).
    fn.invoke(checkLocation(), false);
  }

  /**
   * Forwards a push payload to JavaScript as RN_receivePushMessage. "type" must be a numeric
   * string, or Integer.valueOf throws NumberFormatException. For example, {"type":"2","id":"a"}
   * with state 0 emits {state:0, type:2, id:"a"}.
   */
  public static void pushMessage(Map<String, String> map, int state) {
    WritableMap pushBody = Arguments.createMap();
    pushBody.putInt("state", state);
    if (map.get("type") !=null) {
      pushBody.putInt("type", Integer.valueOf(map.get("type").toString()));
    }
    if (map.get("id") !=null) {
      pushBody.putString("id", map.get("id").toString());
    }
    if (map.get("url") != null) {
      pushBody.putString("url", map.get("url").toString());
    }
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RN_receivePushMessage", pushBody);
  }

  @ReactMethod
  public void dealMessageFromBackground() {
    // Reads a push payload stored in the "RN_push_userInfo" preferences file.
    SharedPreferences sharedPreferences = getReactApplicationContext().getSharedPreferences("RN_push_userInfo", Context.MODE_PRIVATE);
    WritableMap statusMap = Arguments.createMap();
    statusMap.putInt("state", 1);
    // Nothing is emitted unless a "type" is stored. Unlike pushMessage, the state here is fixed at
    // 1.
    if (sharedPreferences.getString("type", null) != null) {
      statusMap.putInt("type", Integer.valueOf(sharedPreferences.getString("type", "0")));
      if(sharedPreferences.getString("id", null) != null) {
        // The id and url keys are optional and are copied only when present.
        statusMap.putString("id", sharedPreferences.getString("id", ""));
      }
      if(sharedPreferences.getString("url", null) != null) {
        statusMap.putString("url", sharedPreferences.getString("url", null));
      }

      // Uses the same event name as pushMessage, so JavaScript handles both through one listener
      // and tells them apart by the state value.
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RN_receivePushMessage", statusMap);
      // Clears the whole file with a synchronous commit after emitting, so a stored push is
      // delivered once. A second call emits nothing until new data is written.
      sharedPreferences.edit().clear().commit();
    }
  }

  @ReactMethod
  public void getVersionCallBack(Callback fn) {
    // If the package lookup throws, the trace is printed and the callback is never invoked.
    try{
      PackageManager pm = reactContext.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(reactContext.getPackageName(), 0);
      fn.invoke(pi.versionName, false);
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  @ReactMethod
  public void pushState(Boolean state) {
    // The Boolean is unboxed here, so state must not be null.
    if (state) {
      // The outcome is reported to the user only through a toast. JavaScript receives no callback
      // or event in either branch.
      PushAgent.getInstance(reactContext).enable(new IUmengCallback() {
        @Override
        public void onSuccess() {
          Toast.makeText(getReactApplicationContext(), "消息通知已开启", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(String s, String s1) {
          Toast.makeText(getReactApplicationContext(), "消息通知开启失败,请稍后再试", Toast.LENGTH_LONG).show();
        }
      });
    } else {
      PushAgent.getInstance(reactContext).disable(new IUmengCallback() {
        @Override
        public void onSuccess() {
          Toast.makeText(getReactApplicationContext(), "消息通知已关闭", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(String s, String s1) {
          Toast.makeText(getReactApplicationContext(), "消息通知关闭失败,请稍后再试", Toast.LENGTH_LONG).show();
        }
      });
    }
  }


  // 分享链接到微信
  @ReactMethod
  public void shareContent(String shareUrl, String shareImg, String shareTitle, String desc) {
    // Returns silently when WeChat is not installed, with no callback or event.
    boolean isInstall = UMShareAPI.get(getReactApplicationContext()).isInstall(getCurrentActivity(), SHARE_MEDIA.WEIXIN);
    if(!isInstall) {
      return;
    }
    // Builds a web card from the four strings. shareImg is passed to UMImage as a string image
    // source and used as the thumbnail.
    UMWeb web = new UMWeb(shareUrl);
    web.setTitle(shareTitle);//标题
    UMImage image = new UMImage(reactContext, shareImg);
    web.setThumb(image);  //缩略图
    web.setDescription(desc);//描述

    // The share panel offers WeChat chat and Moments. The listener callbacks only print, so the
    // share result is not reported to JavaScript.
    new ShareAction(getCurrentActivity()).withMedia(web)
            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
            .setCallback(new UMShareListener() {
              /**
               * @descrption 分享开始的回调
               *@param share_media 平台类型
               */
              @Override
              public void onStart(SHARE_MEDIA share_media) {
                System.out.println("开始调起分享");
              }

              /**
               * @descrption 分享成功的回调
               *@param share_media 平台类型
               */
              @Override
              public void onResult(SHARE_MEDIA share_media) {
                System.out.println("调起分享");
              }

              /**
               * @descrption 分享失败的回调
               *@param share_media 平台类型
               * @param throwable 错误原因
               */
              @Override
              public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                System.out.println("分享失败"+ throwable);
              }

              /**
               * @descrption 分享取消的回调
               *@param share_media 平台类型
               */
              @Override
              public void onCancel(SHARE_MEDIA share_media) {

              }
            }).open();
  }

  // 微信登录
  @ReactMethod
  public void wechatLogin() {
    // Takes no callback. A successful login arrives only as the RN_wxLoginObserve event, errors
    // and cancels show toasts, and nothing at all happens when WeChat is not installed.
    UMShareAPI shareAPI = UMShareAPI.get(getReactApplicationContext());
    if(shareAPI.isInstall(getCurrentActivity(), SHARE_MEDIA.WEIXIN)) {
      shareAPI.getPlatformInfo(getCurrentActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
          WritableMap userInfo = Arguments.createMap();

          // Renames the SDK keys for JavaScript: "unionid" becomes unionId, while openid and
          // iconurl keep their names.
          userInfo.putString("unionId", data.get("unionid"));
          userInfo.putString("openid", data.get("openid"));
          userInfo.putString("iconurl", data.get("iconurl"));
          // 清空信息
          UMShareAPI.get(getReactApplicationContext()).deleteOauth(getCurrentActivity(), SHARE_MEDIA.WEIXIN, null);

          // Emitted after deleteOauth is called, which drops the stored WeChat authorization for
          // this platform.
          reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RN_wxLoginObserve", userInfo);

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
          Toast.makeText(getReactApplicationContext(), "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
          Toast.makeText(getReactApplicationContext(), "取消了", Toast.LENGTH_LONG).show();
        }
      });
    }
  }
  // 将map都转成string类型
  private Map<String, Object> getStringMap(Map<String, Object> sourceMap) {
    // Recursively turns every leaf value into a String. Numbers are truncated through intValue, so
    // a Double 3.7 becomes "3" and a Long 5 becomes "5".
    Map<String, Object> returnMap = new HashMap<>();
    for (String key : sourceMap.keySet()) {
      // Null and empty strings both map to "". The == check compares references only, so
      // equals("") is what catches any other empty string.
      if(sourceMap.get(key) ==null || sourceMap.get(key)==""|| sourceMap.get(key).equals("")) {
        returnMap.put(key, "");
      } else if (sourceMap.get(key) instanceof Map) {
        returnMap.put(key, getStringMap((Map<String, Object>) sourceMap.get(key)));
      } else if(sourceMap.get(key) instanceof Integer || sourceMap.get(key) instanceof Long || sourceMap.get(key) instanceof Float || sourceMap.get(key) instanceof Double) {
        // 数字作转化
        returnMap.put(key, String.valueOf(((Number)sourceMap.get(key)).intValue()));
      } else if(sourceMap.get(key) instanceof List) {
        // List elements that are maps are converted recursively, and other elements are kept as
        // they are without being stringified. For example, [1, {a:2}] becomes [1, {a:"2"}].
        List valueArr = new ArrayList();

        for(Object obj : (List) sourceMap.get(key)) {
          if (obj instanceof Map) {
            valueArr.add(getStringMap((Map<String, Object>) obj));
          } else {
            valueArr.add(obj);
          }
        }
        returnMap.put(key, valueArr);
      } else {
        // Any other value goes through String.valueOf, so Boolean true becomes "true".
        returnMap.put(key, String.valueOf(sourceMap.get(key)));
      }
    }
    return returnMap;
  }
  // 将map转成WritableMap
  public static WritableMap getWritableMap(Map<String, Object> sourceMap) {
    // Nested maps recurse, Integer is kept, and Long, Float and Double are truncated to int, so
    // 2.9 becomes 2. Null becomes a JavaScript null.
    WritableMap map = Arguments.createMap();
    for (final String key : sourceMap.keySet()) {
      if(sourceMap.get(key) ==null) {
        map.putNull(key);
      } else if (sourceMap.get(key) instanceof Map) {
        map.putMap(key, getWritableMap((Map<String, Object>) sourceMap.get(key)));
      } else if(sourceMap.get(key) instanceof Integer) {
        map.putInt(key, (Integer) sourceMap.get(key));
      } else if(sourceMap.get(key) instanceof Long || sourceMap.get(key) instanceof Float || sourceMap.get(key) instanceof Double) {
        map.putInt(key, ((Number)sourceMap.get(key)).intValue());
      } else {
        // Every remaining value is cast to String, so input must contain only Strings, numbers,
        // maps and nulls.
        map.putString(key, (String) sourceMap.get(key));
      }
    }
    return map;
  }


  /**
   * Treats s as seconds and multiplies by 1000 before formatting in the device's default time
   * zone. For example, 90 becomes 90000 ms, which is 90 seconds after the epoch. A new formatter
   * is built on each call.
   */
  public static String stampToDate(long s){
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = new Date(s * 1000); //转化成java能识别的时间戳(时间戳是秒级别的 应该改为long类型乘以1000)
    return simpleDateFormat.format(date);
  }

  /**
   * Reads, by reflection, only the fields declared on the object's own class, not on its
   * superclasses. Fields that fail to read are skipped without notice, and values are stored
   * unconverted.
   */
  private Map ClassToMap(Object object){
    Map resultMap = new HashMap();
    for(Field f: object.getClass().getDeclaredFields()) {
      f.setAccessible(true);
      try {
        resultMap.put(f.getName(),f.get(object));
      } catch (Exception e) {
      }
    }
    return  resultMap;
  }
  // 初始化腾讯
  public static void initTIM(Context context) {
    // Static setup that initialises the IM SDK and registers the conversation, simple-message and
    // advanced-message listeners. All of them emit through the static reactContext, so a module
    // must be constructed before events arrive.
    V2TIMSDKConfig config = new V2TIMSDKConfig();
    config.setLogLevel(4);

    // Initialises the SDK with the app id constant and the config above. The connection callbacks
    // only call through or do nothing, so nothing is sent to JavaScript.
    V2TIMManager.getInstance().initSDK(context, TIM_SDK_APP_ID, config, new V2TIMSDKListener() {
      @Override
      public void onConnecting() {
      }

      @Override
      public void onConnectSuccess() {
      }

      @Override
      public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
        super.onSelfInfoUpdated(info);
      }

      @Override
      public void onConnectFailed(int code, String error) {
      }
    });
    // 监听会话列表的变化
    V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
      @Override
      public void onSyncServerStart() {
        super.onSyncServerStart();
      }

      @Override
      public void onSyncServerFinish() {
        super.onSyncServerFinish();
      }

      @Override
      public void onSyncServerFailed() {
        super.onSyncServerFailed();
      }

      @Override
      public void onNewConversation(List<V2TIMConversation> conversationList) {
        super.onNewConversation(conversationList);

        // Sums unread counts over only the conversations passed to this callback, not over every
        // conversation. For example, lists with 3 and 2 unread emit "5" as a string.
        int unreadCount = 0;
        for(int i=0; i<conversationList.size(); i++) {
          unreadCount += conversationList.get(i).getUnreadCount();
        }
        // JavaScript must listen for this event name exactly as spelled here.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RN_updateUnreadMessaggeCount", String.valueOf(unreadCount));
      }

      @Override
      public void onConversationChanged(List<V2TIMConversation> conversationList) {
        super.onConversationChanged(conversationList);

        // Same summing and emitting as onNewConversation, applied to the changed conversations.
        int unreadCount = 0;
        for(int i=0; i<conversationList.size(); i++) {
          unreadCount += conversationList.get(i).getUnreadCount();

        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RN_updateUnreadMessaggeCount", String.valueOf(unreadCount));
      }
    });

    // 接收新消息的监听器
    V2TIMManager.getInstance().addSimpleMsgListener(new V2TIMSimpleMsgListener() {

      @Override
      public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
        super.onRecvC2CTextMessage(msgID, sender, text);
        // 文本消息 查询最新一条消息,与通知的msgID一致时返回消息内容
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(sender.getUserID(), 1, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
          @Override
          public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
            // The notification carries only text, so the sender's newest history message (count 1,
            // no anchor) is fetched. An empty history returns silently.
            if(v2TIMMessages.size() <= 0) {
              return;
            }
            V2TIMMessage message = v2TIMMessages.get(0);
            // Emits only when the newest message is the one notified. If another message from the
            // sender landed first, this notification produces no event.
            if(message.getMsgID().equals(msgID)){
              WritableMap messageContent = Arguments.createMap();
              messageContent.putString("msgID", message.getMsgID());
              // The SDK timestamp is in seconds, which stampToDate expects.
              messageContent.putString("timestamp", stampToDate(message.getTimestamp()));
              messageContent.putString("sender", message.getSender());
              messageContent.putString("nickName", message.getNickName());
              messageContent.putString("friendRemark", message.getFriendRemark());
              messageContent.putString("faceURL", message.getFaceUrl());
              messageContent.putString("userID", message.getUserID());
              messageContent.putInt("status", message.getStatus());
              messageContent.putBoolean("isSelf", message.isSelf());
              messageContent.putBoolean("isRead", message.isRead());
              messageContent.putBoolean("isPeerRead", message.isPeerRead());
              messageContent.putInt("elemType", message.getElemType());
              WritableMap textElem = Arguments.createMap();
              // The message is assumed to carry a text element, since this path handles text
              // notifications.
              textElem.putString("text", message.getTextElem().getText());
              messageContent.putMap("textElem", textElem);

              reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RN_receiveMessageObserver", messageContent);
            }
          }

          @Override
          public void onError(int code, String desc) {

          }
        });
      }

      @Override
      public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
        super.onRecvC2CCustomMessage(msgID, sender, customData);
        // 查询消息 然后返回消息内容
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(sender.getUserID(), 1, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
          @Override
          public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
            // Uses the same newest-message fetch and ID match as the text handler, so a custom
            // message is emitted only if it is still the sender's latest.
            if(v2TIMMessages.size() <= 0) {
              return;
            }
            V2TIMMessage customMessageInfo = v2TIMMessages.get(0);
            if(customMessageInfo.getMsgID().equals(msgID)){
              WritableMap messageContent = Arguments.createMap();
              messageContent.putString("msgID", customMessageInfo.getMsgID());
              messageContent.putString("timestamp", stampToDate(customMessageInfo.getTimestamp()));
              messageContent.putString("sender", customMessageInfo.getSender());
              messageContent.putString("nickName", customMessageInfo.getNickName());
              messageContent.putString("friendRemark", customMessageInfo.getFriendRemark());
              messageContent.putString("faceURL", customMessageInfo.getFaceUrl());
              messageContent.putString("userID", customMessageInfo.getUserID());
              messageContent.putInt("status", customMessageInfo.getStatus());
              messageContent.putBoolean("isSelf", customMessageInfo.isSelf());
              messageContent.putBoolean("isRead", customMessageInfo.isRead());
              messageContent.putBoolean("isPeerRead", customMessageInfo.isPeerRead());
              messageContent.putInt("elemType", customMessageInfo.getElemType());
              // Only text and custom elements get a body map. Other element types are emitted with
              // the shared fields only.
              if(customMessageInfo.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                WritableMap textElem = Arguments.createMap();
                textElem.putString("text", customMessageInfo.getTextElem().getText());
                messageContent.putMap("textElem", textElem);
              } else if(customMessageInfo.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                byte[] userData = customMessageInfo.getCustomElem().getData();
                // Decoded with the platform default charset, the same one changeMapToByte uses for
                // sending, then parsed as a JSON object whose values getWriteMapFromHasmap
                // converts.
                String jsonString = new String(userData);
                HashMap<String, Object> parentMap = JSON.parseObject(jsonString,new TypeReference<HashMap<String, Object>>(){});

                WritableMap customElem = Arguments.createMap();
                customElem.putMap("data", getWriteMapFromHasmap(parentMap));
                messageContent.putMap("customElem", customElem);
              }

              // Uses a separate event name from text messages, even when the fetched message turns
              // out to be text.
              reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RN_receiveCustomMessageObserver", messageContent);
            }
          }

          @Override
          public void onError(int code, String desc) {

          }
        });

      }

      @Override
      public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
        super.onRecvGroupTextMessage(msgID, groupID, sender, text);
        //收到群聊文本消息通知

      }

      @Override
      public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
        super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
        // 群聊范畴的自定义消息通知

      }
    });

    // 高级消息监听
    V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
      @Override
      public void onRecvNewMessage(V2TIMMessage msg) {
        super.onRecvNewMessage(msg);
        // 接受消息

      }

      @Override
      public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
        super.onRecvC2CReadReceipt(receiptList);
        // 接受到c2c消息已读回执
        for(V2TIMMessageReceipt receipt : receiptList){
          // Emits one RN_messageRecvRead event per receipt. The timestamp is sent as the raw
          // number in string form, not formatted through stampToDate.
          String userId = receipt.getUserID();
          long timestamp = receipt.getTimestamp();
          WritableMap messageReadInfo = Arguments.createMap();
          messageReadInfo.putString("userId", userId);
          messageReadInfo.putString("timestamp", String.valueOf(timestamp));
          reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RN_messageRecvRead", messageReadInfo);
        }
      }

      @Override
      public void onRecvMessageRevoked(String msgID) {
        // Sends the revoked message's ID as a bare string, not as a map.
        super.onRecvMessageRevoked(msgID);
        // 收到撤回消息通知
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("RN_messageRevoked", msgID);
      }
    });
  }

  @ReactMethod
  // 腾讯联系人登录
  public void loginWithClientId(String userId, String userSign,  final Callback fn) {
    // Both values are stored before the SDK answers, so a failed login still replaces the user ID
    // that close will use.
    imUserId = userId;
    this.sign = userSign;
    V2TIMManager.getInstance().login(imUserId, userSign, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        // After login succeeds, binds the user ID as a push alias of type "NT_Push". The callback
        // below fires without waiting for the alias result, so an alias failure is only printed.
        PushAgent.getInstance(reactContext).addAlias(userId, "NT_Push", new UTrack.ICallBack() {
          @Override
          public void onMessage(boolean isSuccess, String message) {
            if(isSuccess){
              System.out.println("绑定别名成功" + userId);
            } else {
              System.out.println("绑定别名失败" + message);
            }
          }
        });
        fn.invoke(true, false); // 成功
      }
      @Override
      public void onError(int code, String desc) {
        fn.invoke(desc, true);
      }
    });
  }

  @ReactMethod
  // 腾讯联系人登出
  public void close(final Callback fn) {
    // Captured before logout so the matching alias can be removed afterwards. It is null if no
    // login call has been made on this instance.
    final String userId = imUserId;
    V2TIMManager.getInstance().logout(new V2TIMCallback() {
      @Override
      public void onSuccess() {
        // Removes the alias with the same "NT_Push" type used at login. Its result is ignored.
        PushAgent.getInstance(reactContext).deleteAlias(userId, "NT_Push", new UTrack.ICallBack() {
          @Override
          public void onMessage(boolean isSuccess, String message) {
          }
        });
        fn.invoke(true, false); // 成功
      }
      @Override
      public void onError(int code, String desc) {
        fn.invoke(desc, true);
      }});
  }

  @ReactMethod
  // 标记已读 (c2c模式)
  public void markC2CMessageAsRead(String conversationId, final Callback fn) {
    // Success reports (true, false) and failure reports the SDK's description string with true.
    // readInBackground makes the same call.
    V2TIMManager.getMessageManager().markC2CMessageAsRead(conversationId, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        fn.invoke(true, false); // 成功
      }

      @Override
      public void onError(int code, String desc) {
        fn.invoke(desc, true);
      }
    });
  }
  @ReactMethod
  public void deleteConversion(String conversionId, final Callback fn) {
    // 删除会话与聊天记录
    V2TIMManager.getConversationManager().deleteConversation(conversionId, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        // A second deleteConversation runs only after the first succeeds. The callback reports
        // (true, false) whichever way the second call ends, so only a failure of the first reaches
        // JavaScript as an error.
        V2TIMManager.getConversationManager().deleteConversation(conversionId, new V2TIMCallback() {
          @Override
          public void onSuccess() {
            fn.invoke(true, false); // 成功
          }

          @Override
          public void onError(int code, String desc) {
            fn.invoke(true, false); // 成功
          }
        });
      }

      @Override
      public void onError(int code, String desc) {
        fn.invoke(desc, true);
      }
    });
  }

  @ReactMethod
  // 查询会话
  public void findConversationsWithCallback (final Callback fn) {
    // 拉取会话列表, 从0开始, 最多100条
    V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
      @Override
      public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
        // Fetches at most 100 conversations starting from position 0. An empty list is reported
        // with an empty array and the flag true, the same as a failed fetch, so only a profile
        // failure returns a description string.
        List<V2TIMConversation> conversations = v2TIMConversationResult.getConversationList();
        if(conversations.size() <= 0) {
          fn.invoke(Arguments.createArray(), true);
          return;
        }

        // 获取所有userId
        List<String> userIds = new ArrayList<String>();
        for(int i=0; i<conversations.size(); i++) {
          // Collects one ID per conversation, whatever getUserID returns for it, so the profile
          // request holds the same number of IDs as conversations.
          userIds.add(conversations.get(i).getUserID());
        }
        // Profiles are requested from the server (true) for every conversation's user ID, and each
        // conversation takes the profile of its user; one with none (a group) keeps its own fields.
        TIMFriendshipManager.getInstance().getUsersProfile(userIds, true, new TIMValueCallBack<List<TIMUserProfile>>() {
          @Override
          public void onSuccess(List<TIMUserProfile> timUserProfiles) {
            WritableArray conversationArr = Arguments.createArray();
            Map<String, TIMUserProfile> profiles = new HashMap<>();
            // Indexes profiles by identifier so each conversation can be matched by its user ID.
            // If two profiles share an identifier, the later one wins.
            for (TIMUserProfile p : timUserProfiles) profiles.put(p.getIdentifier(), p);
            for(int i=0; i<conversations.size(); i++) {
              // 联系人
              V2TIMConversation con = conversations.get(i);
              TIMUserProfile profile = profiles.get(con.getUserID());
              WritableMap conversationMap = Arguments.createMap();
              conversationMap.putString("conversationID", con.getConversationID());
              conversationMap.putString("draftText", con.getDraftText());
              // The draft time goes through stampToDate like message times, so it is read as
              // seconds.
              conversationMap.putString("draftTimestamp", stampToDate(con.getDraftTimestamp()));
              conversationMap.putString("faceUrl", con.getFaceUrl());
              conversationMap.putString("showName", con.getShowName());
              // v1ShowName always carries the same value as showName.
              conversationMap.putString("v1ShowName", con.getShowName());
              conversationMap.putString("userID", con.getUserID());
              conversationMap.putInt("type", con.getType());
              conversationMap.putInt("unreadCount", con.getUnreadCount());
              // 获取用户信息
              if (profile != null) {
                // Custom profile fields are byte arrays, and "company" is decoded with the
                // platform default charset.
                if(profile.getCustomInfo().containsKey("company")) {
                  byte[] comp = profile.getCustomInfo().get("company"); // 公司
                  conversationMap.putString("company_name", new String(comp));
                }
                // Gender is sent here as a string, while createConversationWithName sends it as an
                // int.
                conversationMap.putString("gender", String.valueOf(profile.getGender()));
                conversationMap.putString("nick_name", profile.getNickName());
                // When a profile exists, its face URL replaces the conversation's own, and a null
                // becomes "".
                conversationMap.putString("faceUrl", profile.getFaceUrl() != null ? profile.getFaceUrl() : "");
              }

              // A conversation with no messages goes without lastMessage.
              if (con.getLastMessage() == null) {
                conversationArr.pushMap(conversationMap);
                continue;
              }
              WritableMap lastMessage = Arguments.createMap();
              // Each call re-reads the last message from the conversation. The text element is
              // checked for null and falls back to "".
              lastMessage.putString("timestamp", stampToDate(con.getLastMessage().getTimestamp()));
              lastMessage.putString("msgID", con.getLastMessage().getMsgID());
              lastMessage.putString("sender", con.getLastMessage().getSender());
              lastMessage.putString("nickName", con.getLastMessage().getNickName());
              lastMessage.putString("faceURL", con.getLastMessage().getFaceUrl());
              lastMessage.putString("userID", con.getLastMessage().getUserID());
              lastMessage.putInt("elemType", con.getLastMessage().getElemType());
              lastMessage.putInt("status", con.getLastMessage().getStatus());
              lastMessage.putBoolean("isSelf", con.getLastMessage().isSelf());
              lastMessage.putBoolean("isRead", con.getLastMessage().isRead());
              lastMessage.putBoolean("isPeerRead", con.getLastMessage().isPeerRead());
              if(con.getLastMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                WritableMap textElem = Arguments.createMap();
                textElem.putString("text", con.getLastMessage().getTextElem() != null ? con.getLastMessage().getTextElem().getText() :"");
                lastMessage.putMap("textElem", textElem);
              }
              conversationMap.putMap("lastMessage", lastMessage);
              conversationArr.pushMap(conversationMap);
            }
            // The array keeps the SDK's conversation order, and every conversation appears whether
            // or not it has a last message.
            fn.invoke(conversationArr, false);
          }

          @Override
          public void onError(int code, String desc) {
            fn.invoke(desc, true);
          }
        });
      }

      @Override
      public void onError(int code, String desc) {
        fn.invoke(Arguments.createArray(), true);
      }
    });
  }

  @ReactMethod
  // 开启会话
  public void createConversationWithName(String nick_name, String im_userId, ReadableMap userInfo, final Callback fn) {
    // 从服务器获取用户信息
    List<String> uids = new ArrayList<String>();
    // Requests one profile, fetched from the server, for the given user ID.
    uids.add(im_userId);

    TIMFriendshipManager.getInstance().getUsersProfile(uids, true, new TIMValueCallBack<List<TIMUserProfile>>() {
      @Override
      public void onSuccess(List<TIMUserProfile> timUserProfiles) {
        // An empty profile result is reported as (false, true), so a boolean rather than a string
        // arrives with the error flag.
        if(timUserProfiles.size() <= 0) {
          fn.invoke(false, true);
          return;
        }
        TIMUserProfile profile = timUserProfiles.get(0);
        WritableMap conversationMap = Arguments.createMap();
        if(profile.getCustomInfo().containsKey("company")) {
          byte[] comp = profile.getCustomInfo().get("company"); // 公司
          conversationMap.putString("company_name", new String(comp));
        }
        conversationMap.putString("nick_name", profile.getNickName());  // 昵称
        conversationMap.putString("showName", profile.getNickName());
        conversationMap.putString("v1showName", profile.getNickName());
        conversationMap.putInt("gender", profile.getGender());
        // The user ID comes from the argument, not from the profile.
        conversationMap.putString("userID", im_userId);
        // The conversation ID is built as "c2c_" plus the user ID, the prefix used for one-to-one
        // conversations.
        conversationMap.putString("conversationID", "c2c_" + im_userId);
        fn.invoke(conversationMap, false);
      }

      @Override
      public void onError(int code, String desc) {
        fn.invoke(desc, true);
      }
    });
  }

  // 将map转成JSON字节
  protected  byte[] changeMapToByte(HashMap<String, Object> data) {
    // Serialises the map as pretty-printed JSON and encodes it with the platform default charset.
    // It returns null if serialisation throws, and that null is then passed straight to the send
    // call.
    try
    {
      String jsonString = JSON.toJSONString(data, true);
      return jsonString.getBytes();
    }catch (Exception e)
    {
      return null;
    }
  }
  // 发送自己定义消息
  @ReactMethod
  public void sendCustomMessage(ReadableMap message, String conversationId, final Callback fn) {
    // toHashMap gives JavaScript numbers as Double. Because fastjson reads decimals as BigDecimal,
    // a value such as 2.5 returns through getWriteMapFromHasmap's BigDecimal branch as 2.
    V2TIMManager.getInstance().sendC2CCustomMessage(this.changeMapToByte(message.toHashMap()), conversationId, new V2TIMValueCallback<V2TIMMessage>() {
      @Override
      public void onSuccess(V2TIMMessage v2TIMMessage) {
        // 发送成功
        WritableMap messageContent = Arguments.createMap();
        messageContent.putString("msgID", v2TIMMessage.getMsgID());
        messageContent.putString("timestamp", stampToDate(v2TIMMessage.getTimestamp()));
        messageContent.putString("sender", v2TIMMessage.getSender());
        messageContent.putString("nickName", v2TIMMessage.getNickName());
        messageContent.putString("friendRemark", v2TIMMessage.getFriendRemark());
        messageContent.putString("faceURL", v2TIMMessage.getFaceUrl());
        messageContent.putString("userID", v2TIMMessage.getUserID());
        messageContent.putInt("status", v2TIMMessage.getStatus());
        messageContent.putBoolean("isSelf", v2TIMMessage.isSelf());
        messageContent.putBoolean("isRead", v2TIMMessage.isRead());
        messageContent.putBoolean("isPeerRead", v2TIMMessage.isPeerRead());
        messageContent.putInt("elemType", v2TIMMessage.getElemType());
        // Rebuilds the sent message's data from its own bytes, so the callback receives the same
        // shape as RN_receiveCustomMessageObserver events.
        byte[] userData = v2TIMMessage.getCustomElem().getData();
        String jsonString = new String(userData);
        HashMap<String, Object> parentMap = JSON.parseObject(jsonString,new TypeReference<HashMap<String, Object>>(){});
        WritableMap customElem = Arguments.createMap();
        customElem.putMap("data", getWriteMapFromHasmap(parentMap));
        messageContent.putMap("customElem", customElem);

        fn.invoke(messageContent, false);
      }

      @Override
      public void onError(int code, String desc) {
        //消息发送失败
        fn.invoke(desc, true);
      }
    });
  }

  @ReactMethod
  // 发送文本消息
  public void sendMessage(int type, String text, String userId, final Callback fn) {
    // Sends plain text. The success map has the same fields as RN_receiveMessageObserver events.
    V2TIMManager.getInstance().sendC2CTextMessage(text, userId, new V2TIMValueCallback<V2TIMMessage>() {
      @Override
      public void onSuccess(V2TIMMessage v2TIMMessage) {
        // 发送成功
        WritableMap messageContent = Arguments.createMap();
        messageContent.putString("msgID", v2TIMMessage.getMsgID());
        messageContent.putString("timestamp", stampToDate(v2TIMMessage.getTimestamp()));
        messageContent.putString("sender", v2TIMMessage.getSender());
        messageContent.putString("nickName", v2TIMMessage.getNickName());
        messageContent.putString("friendRemark", v2TIMMessage.getFriendRemark());
        messageContent.putString("faceURL", v2TIMMessage.getFaceUrl());
        messageContent.putString("userID", v2TIMMessage.getUserID());
        messageContent.putInt("status", v2TIMMessage.getStatus());
        messageContent.putBoolean("isSelf", v2TIMMessage.isSelf());
        messageContent.putBoolean("isRead", v2TIMMessage.isRead());
        messageContent.putBoolean("isPeerRead", v2TIMMessage.isPeerRead());
        messageContent.putInt("elemType", v2TIMMessage.getElemType());
        WritableMap textElem = Arguments.createMap();
        textElem.putString("text", v2TIMMessage.getTextElem().getText());
        messageContent.putMap("textElem", textElem);

        fn.invoke(messageContent, false);
      }

      @Override
      public void onError(int code, String desc) {
        //消息发送失败
        fn.invoke(desc, true);
      }
    });
  }

  @ReactMethod
  // 后台清除未读消息
  public void readInBackground(String conversationId, final Callback fn) {
    // Same SDK call and callback convention as markC2CMessageAsRead.
    V2TIMManager.getMessageManager().markC2CMessageAsRead(conversationId, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        fn.invoke(true, false);
      }

      @Override
      public void onError(int code, String desc) {
        fn.invoke(desc, true);
      }
    });
  }

  @ReactMethod
  // 读取会话历史消息, 条数由nodeNum决定
  public void queryConversationId(String conversationId, String lastMsgId, int count, int nodeNum, final Callback fn) {
    // Fetches nodeNum messages starting from the newest, since no anchor message is given.
    V2TIMManager.getMessageManager().getC2CHistoryMessageList(conversationId, nodeNum, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
      @Override
      public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
        // 返回消息 ;转换数据进行处理
        WritableArray messageArr = Arguments.createArray();
        // Walks the list from its end, so the result is in reverse of the SDK's order. For
        // example, [m3, m2, m1] becomes [m1, m2, m3].
        for(int i=v2TIMMessages.size()-1; i>=0; i--) {  // 倒序读取
          V2TIMMessage message = v2TIMMessages.get(i);
          WritableMap messageContent = Arguments.createMap();
          messageContent.putString("msgID", message.getMsgID());
          messageContent.putString("timestamp", stampToDate(message.getTimestamp()));
          messageContent.putString("sender", message.getSender());
          messageContent.putString("nickName", message.getNickName());
          messageContent.putString("friendRemark", message.getFriendRemark());
          messageContent.putString("faceURL", message.getFaceUrl());
          messageContent.putString("userID", message.getUserID());
          messageContent.putInt("status", message.getStatus());
          messageContent.putBoolean("isSelf", message.isSelf());
          messageContent.putBoolean("isRead", message.isRead());
          messageContent.putBoolean("isPeerRead", message.isPeerRead());
          messageContent.putInt("elemType", message.getElemType());
          // Only text and custom messages get a body map. Other element types carry the shared
          // fields only.
          if(message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            WritableMap textElem = Arguments.createMap();
            textElem.putString("text", message.getTextElem().getText());
            messageContent.putMap("textElem", textElem);
          } else if(message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            byte[] userData = message.getCustomElem().getData();
            String jsonString = new String(userData);
            HashMap<String, Object> parentMap = JSON.parseObject(jsonString,new TypeReference<HashMap<String, Object>>(){});
            WritableMap customElem = Arguments.createMap();
            customElem.putMap("data", getWriteMapFromHasmap(parentMap));
            messageContent.putMap("customElem", customElem);
          }
          messageArr.pushMap(messageContent);
        }

        fn.invoke(messageArr, false);
      }

      @Override
      public void onError(int code, String desc) {
        // 消息获取失败
        fn.invoke(desc, true);
      }
    });
  }

  // 将hashMap 转成wrtiemap;
  public static WritableMap getWriteMapFromHasmap(HashMap<String , Object> data) {
    // Converts parsed JSON values one key at a time. Strings, Integers, Booleans and nested maps
    // are kept, and unmatched types, including null and Double, become "".
    WritableMap customDataMap = Arguments.createMap();
    List<String> keyStringArr = new ArrayList<String>(data.keySet());
    for(int i=0; i< keyStringArr.size(); i++) {
      Object value = data.get(keyStringArr.get(i));
      if(value instanceof String) {
        customDataMap.putString(keyStringArr.get(i), (String) value);
      } else if(value instanceof Integer) {
        customDataMap.putInt(keyStringArr.get(i), (Integer) value);
      } else if(value instanceof HashMap) {
        customDataMap.putMap(keyStringArr.get(i), getWriteMapFromHasmap((HashMap<String, Object>) value));
      } else if(value instanceof JSONObject) {
        JSONObject jsonObject = (JSONObject) value;
        // fastjson returns nested objects as JSONObject, which is not a HashMap, so its inner map
        // is unwrapped, cast and converted recursively.
        customDataMap.putMap(keyStringArr.get(i), getWriteMapFromHasmap((HashMap<String, Object>) jsonObject.getInnerMap()));
      } else if(value instanceof Boolean) {
        customDataMap.putBoolean(keyStringArr.get(i), (Boolean) value);
      } else if(value instanceof Long) {
        // A Long is stored as a double rather than an int, which keeps values beyond the int
        // range, such as millisecond times.
        customDataMap.putDouble(keyStringArr.get(i), (Long) value);
      } else if(value instanceof BigDecimal) {
        // BigDecimal is truncated to an int, so 2.5 becomes 2 and 0.9 becomes 0.
        customDataMap.putInt(keyStringArr.get(i), ((BigDecimal)value).intValue());
      } else if(value instanceof List) {
        // Lists are handed to makeNativeArray unconverted, so their elements must already be types
        // it accepts.
        customDataMap.putArray(keyStringArr.get(i), Arguments.makeNativeArray((List) value));
      } else {
        customDataMap.putString(keyStringArr.get(i), "");
      }
    }
    return customDataMap;
  }

  @ReactMethod
  public void initAVOSCloud(ReadableMap pushData) {
  }

  // 设置自己的信息
  @ReactMethod
  public void setSelfInfo(String nickName, int gender, String faceUrl, final Callback fn) {
    V2TIMUserFullInfo info = new V2TIMUserFullInfo();
    // Only non-null, non-empty values are set. An empty nickname or face URL leaves the current
    // value unchanged.
    if(nickName !=null && !nickName.isEmpty()) { info.setNickname(nickName); }
    // A gender of -1 means leave the gender unchanged. Any other int is passed on as given.
    if(gender != -1) { info.setGender(gender); }
    if(faceUrl != null && !faceUrl.isEmpty()) { info.setFaceUrl(faceUrl); }

    // Called with ("", -1, "") it sends an info object with nothing set, and success is still
    // reported as (true, false).
    V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
      @Override
      public void onSuccess() {
        fn.invoke(true, false);
      }

      @Override
      public void onError(int code, String desc) {
        fn.invoke(desc, true);
      }
    });
  }
}
