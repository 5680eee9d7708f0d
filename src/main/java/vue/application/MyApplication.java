/*
 * Application object that sets up the process before any screen appears, then tracks whether the
 * app is in the foreground. onCreate saves the screen size in static fields, publishes this object
 * as both instance and mContext, and records whether a network is available. It then runs init,
 * which in a set order wires up storage, crash handling, HTTP, customer service, push, an RSA key
 * pair, WeChat, activity lifecycle counting, a network receiver and netService. Push notification
 * clicks leave a pending URL in SPUtil for other screens to read. getAppType fetches JSON on a
 * worker thread and hands it to mHanlder on the main thread, which sets systype and sysmessage and
 * posts an EventBus event.
 */
package vue.application;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.gzsll.jsbridge.WVJBWebView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.sunboxsoft.oilforyunnanandroid.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;

import vue.activity.Vue_BaseActivity;
import vue.bean.SystemTypeBean;
import vue.mouble.Bean.EventBean;
import vue.mouble.http.RSAUtils;
import vue.service.netService;
import vue.tools.AppUtils;
import vue.tools.FileUtils;
import vue.tools.NetworkConnectChangedReceiver;
import vue.tools.SPUtil;

/**
 * Extends MultiDexApplication so the support library loads the extra dex files before onCreate
 * runs.
 */
public class MyApplication extends MultiDexApplication
{

    /**
     * These hold -1 until getScreenSize fills them at the start of onCreate; code that reads them
     * earlier gets -1.
     */
    public static int DIMEN_DPI = -1;
    public static int SCREEN_WIDTH = -1;
    public static int SCREEN_HEIGHT = -1;
    public static float DIMEN_RATE = -1.0F;
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApplication instance;
    /**
     * Refers to the same object as instance; appInit and the notification click handlers pass it
     * to SPUtil.
     */
    public static Context mContext;
    /**
     * True only until the first onActivityStarted, which uses it to tell a cold start apart from a
     * return from the background.
     */
    boolean isStartApp = true;
    public boolean isStartAppUp = true;
    /**
     * Value taken once in onCreate from isNetworkConnected.
     */
    public static boolean IsConnect;
    /**
     * Number of activities that have started but not yet stopped; 0 means none is visible.
     */
    public int count = 0;

    public static synchronized MyApplication getInstance()
    {
        return instance;
    }

    public static boolean isFistLocation = true;
    /**
     * -1 unless appInit finds a stored "lognum" value.
     */
    public static int lognum = -1;

    /**
     * 生成RSA秘钥对
     */
    private Map<String, Object> map_keyPair;

    public static boolean isStart = true;

    /**
     * Set in initUmeng; startUmPush, addAlias and removeAlias all go through it.
     */
    private PushAgent mPushAgent;

    @Override
    public void onCreate()
    {
        // mContext is set before init because appInit reads SPUtil through mContext.
        super.onCreate();
        getScreenSize();
        instance = this;
        mContext = this;
        IsConnect = isNetworkConnected(mContext);
        init();
    }

    private void init()
    {
        appInit();//APP初始化
        initCrashHandler();//初始化异常处理
        initOkGo();//初始化访问框架
        initMeiqiaSDK();//初始化美洽客服
        initUmeng();//初始化消息推送
        initSoft();//初始化加密工具
        regToWx();//初始化微信
        closeAndroidPDialog();
        // Registered from onCreate, before any activity exists, so the first onActivityStarted
        // sees count at 0 and isStartApp still true.
        registerActivityLifecycleCallbacks(lifecyleCallbacks);
        initrever();
        startService(new Intent(this, netService.class));
    }

    /**
     * Runs two independent reflective steps, each in its own try, so a failure in one neither
     * skips the other nor stops startup.
     */
    private void closeAndroidPDialog()
    {
        try
        {
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // currentActivityThread is static, so invoke gets a null receiver. The private boolean
            // mHiddenApiWarningShown on the returned object is then forced to true.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Registered on the application context for Wi-Fi state and connectivity broadcasts, so the
     * receiver lives as long as the process.
     */
    private void initrever()
    {
        IntentFilter intent = new IntentFilter();
        intent.addAction("android.net.wifi.STATE_CHANGE");
        intent.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intent.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        NetworkConnectChangedReceiver receiver = new NetworkConnectChangedReceiver();
        registerReceiver(receiver, intent);
    }

    /**
     * 判断网络是否可用
     *
     * @param cxt
     * @return
     */
    public boolean isNetworkConnected(Context cxt)
    {
        if (cxt != null)
        {
            ConnectivityManager connectivity = (ConnectivityManager) cxt
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null)
            {
                return info.isAvailable();
            }
        }
        return false;
    }

    private void initSoft()
    {
        // One key pair per process. geetKeyPair hands back this same map on every call, and null
        // if asked before initSoft.
        map_keyPair = RSAUtils.genKeyPair();
    }

    /**
     * 获取密钥对
     *
     * @return 密钥对
     */
    public Map<String, Object> geetKeyPair()
    {
        return map_keyPair;
    }

    /**
     * Turns on SDK debug mode, initialises with callbacks that ignore both outcomes, then
     * left-aligns the chat screen title.
     */
    private void initMeiqiaSDK()
    {
        MQManager.setDebugMode(true);
        MQConfig.init(this, "", new OnInitCallback()
        {
            @Override
            public void onSuccess(String clientId)
            {

            }

            @Override
            public void onFailure(int code, String message)
            {

            }
        });

        MQConfig.ui.titleGravity = MQConfig.ui.MQTitleGravity.LEFT;
    }

    private void regToWx()
    {
        // 通过APP_ID注册微信
        registerAppToWx(this, "");
    }

    /**
     * Static so callers can register a different app id. The API is created with a null app id and
     * the given id is passed to registerApp; the api object is not kept.
     */
    public static void registerAppToWx(Context context, String appid)
    {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appid);
    }


    private void appInit()
    {
        // A missing or empty stored value becomes "-1", so lognum is -1. A stored "3" gives 3. Any
        // non-numeric text makes parseInt throw out of onCreate.
        String lognumstr = (String) SPUtil.get(mContext, "lognum", "");
        lognumstr = (lognumstr == null || lognumstr.isEmpty()) ? "-1" : lognumstr;
        lognum = Integer.parseInt(lognumstr);
        //初始化APP
        String oldvison = (String) SPUtil.get(this, "app_version", "0");
        // On first install the default "0" differs from the version name, so the cache folder is
        // cleared. If the stored value is "1.2.0" and the app is now "1.3.0", the folder is
        // deleted and "1.3.0" is saved, so the clearing happens once per version.
        if (!oldvison.equals(AppUtils.getVersionName(this)))
        {
            Log.i("MyApp", "历史版本号" + oldvison + "，当前版本号" + AppUtils.getVersionName(this));
            FileUtils.deleteFolder(Contants.SD_APP_PATH);//清空APP缓存文件
            SPUtil.put(this, "app_version", AppUtils.getVersionName(this));
        }
    }

    private void initCrashHandler()
    {
        /** 初始化异常处理 */
        CrashHandler crashHandler = CrashHandler.getInstance();
        // Given both the application context and this object.
        crashHandler.init(getApplicationContext(), this);
    }

    private void initUmeng()
    {
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        mPushAgent = PushAgent.getInstance(this);
        // Uses the package of the generated R class, which can differ from this class's package
        // (vue.application), so the push SDK looks up notification resources where they were
        // generated.
        String package_name = R.class.getPackage().getName();
        Log.d("-----------umeng", package_name);
        mPushAgent.setResourcePackageName(package_name);
        PlatformConfig.setWeixin("","");
        PlatformConfig.setQQZone("", "");
        UMConfigure.setLogEnabled(true);
        // Must come after PushAgent.getInstance, because startUmPush uses mPushAgent.
        startUmPush();
    }

    private void initOkGo()
    {
        getOkhttpClient();
        OkGo.getInstance().init(this)
                .setOkHttpClient(getOkhttpClient())
                .setRetryCount(3);
    }

    /**
     * Every call builds a new client. Each client has its own cookie jar over a database-backed
     * store, so cookies outlive a restart.
     */
    public OkHttpClient getOkhttpClient()
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //cookie持久化
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));
        return builder.build();
    }

    @NonNull
    private Interceptor getInterceptor()
    {
        // Logs each request and its response with the time taken. The request is passed on
        // unchanged.
        return new Interceptor()
        {
            @Override
            public Response intercept(Chain chain) throws IOException
            {
                Request request = chain.request();
                long t1 = System.nanoTime();
                StringBuilder params = new StringBuilder();
                if ("POST".equals(request.method()))
                {
                    if (request.body() instanceof FormBody)
                    {
                        FormBody formBody = (FormBody) request.body();
                        for (int i = 0; i < formBody.size(); i++)
                        {
                            // Fields come out as name=value pairs, each followed by a comma, e.g.
                            // "a=1,b=2,". The next line removes that trailing comma.
                            params.append(formBody.encodedName(i)).append("=").append(formBody.encodedValue(i)).append(",");
                        }
                        params.delete(params.length() - 1, params.length());
                        Log.d("retrofit", String.format("发送请求 %s on %s %n%s %nRequestParams:{%s}", request.url(), chain.connection(), request.headers(), params.toString()));
                    }
                }
                else
                {
                    Log.d("retrofit", String.format("发送请求 %s on %s%n%s", request.url(), chain.connection(), request.headers()));
                }
                Response response = chain.proceed(request);
                // The gap is in nanoseconds and the log divides it by 1e6: 2,500,000 ns prints as
                // 2.5ms.
                long t2 = System.nanoTime();
                // peekBody copies at most 1 MiB and leaves the real body unread for the caller.
                // Larger bodies are logged truncated.
                ResponseBody body = response.peekBody(1024 * 1024);
                String rest = body.string();
                Log.d("retrofit", String.format("接收响应: [%s] %n返回json:【%s】 %.1fms %n%s", response.request().url(), rest, (t2 - t1) / 1e6d, response.headers()));
                return response;
            }
        };
    }

    //获取屏幕大小
    public void getScreenSize()
    {
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        DIMEN_RATE = displayMetrics.density;
        DIMEN_DPI = displayMetrics.densityDpi;
        SCREEN_WIDTH = displayMetrics.widthPixels;
        SCREEN_HEIGHT = displayMetrics.heightPixels;
        // Width always ends up as the short side, whatever the orientation. Landscape 1920x1080 is
        // stored as width 1080, height 1920.
        if (SCREEN_WIDTH > SCREEN_HEIGHT)
        {
            int t = SCREEN_HEIGHT;
            SCREEN_HEIGHT = SCREEN_WIDTH;
            SCREEN_WIDTH = t;
        }
    }

    // U-PUSH 的新接口封装
    public void startUmPush()
    {
        // 通知栏消息回调处理
        initUmPush();
        // Registers the device first, then installs the arrival and click handlers.
        setClickHandler();
    }

    /**
     * 初始化U-PUSH
     */
    private void initUmPush()
    {
        // The device token is only logged, and a failed registration is ignored.
        mPushAgent.register(new IUmengRegisterCallback()
        {

            @Override
            public void onSuccess(String deviceToken)
            {
                Log.d("U-Push:", "deviceToken------" + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc)
            {
            }
        });
    }

    /**
     * 设置推送id
     *
     * @param alias uuid
     */
    public void addAlias(String alias)
    {
        try
        {
            // The alias type "MarketUser" must match the one removeAlias uses, or unbinding misses
            // the binding. If mPushAgent is null, the resulting NullPointerException is caught and
            // printed.
            mPushAgent.addAlias(alias, "MarketUser", new UTrack.ICallBack()
            {
                @Override
                public void onMessage(boolean isSuccess, String message)
                {
                    Log.d("umeng", "友盟绑定" + isSuccess + "__" + message);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void removeAlias(String alias)
    {
        try
        {
            mPushAgent.deleteAlias(alias, "MarketUser", new UTrack.ICallBack()
            {
                @Override
                public void onMessage(boolean isSuccess, String message)
                {
                    Log.d("umeng", "友盟解绑" + isSuccess + "__" + message);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 设置通知到达处理
     */
    private void setClickHandler()
    {
        UmengMessageHandler messageHandler = new UmengMessageHandler()
        {
            @Override
            public Notification getNotification(Context context,
                                                UMessage msg)
            {
                // Only builder_id 1 gets the custom layout: title, text, a large icon bitmap and
                // the small icon. Auto-cancel removes the notification once tapped.
                switch (msg.builder_id)
                {
                    case 1:
                        Notification.Builder builder = new Notification.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                                com.umeng.message.lib.R.layout.upush_notification);
                        myNotificationView.setTextViewText(com.umeng.message.lib.R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(com.umeng.message.lib.R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(com.umeng.message.lib.R.id.notification_large_icon1,
                                getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(com.umeng.message.lib.R.id.notification_large_icon2,
                                getSmallIconId(context, msg));
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);

                        return builder.getNotification();
                    default:
                        //默认为0，若填写的builder_id并不存在，也使用默认。
                        return super.getNotification(context, msg);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
         /* 自定义点击行为 */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler()
        {
            @Override
            public void launchApp(Context context, UMessage msg)
            {
                super.launchApp(context, msg);
                // url is "" when the message has no "extra" object or no "u" in it, so an empty
                // string means the message carries no link.
                String url = msg.getRaw().optJSONObject("extra") == null ? "" : msg.getRaw().optJSONObject("extra").optString("u");
                if (!url.isEmpty())
                {
                    SPUtil.put(mContext, "notificationnew", true);
                    SPUtil.put(mContext, "notificationU", url);
                }
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg)
            {
                super.dealWithCustomAction(context, msg);
                String url = msg.getRaw().optJSONObject("extra") == null ? "" : msg.getRaw().optJSONObject("extra").optString("u");
                if (!url.isEmpty())
                {
                    SPUtil.put(mContext, "notificationnew", true);
                    SPUtil.put(mContext, "notificationU", url);
                }
            }

            @Override
            public void openActivity(Context context, UMessage msg)
            {
                super.openActivity(context, msg);
                String url = msg.getRaw().optJSONObject("extra") == null ? "" : msg.getRaw().optJSONObject("extra").optString("u");
                if (!url.isEmpty())
                {
                    SPUtil.put(mContext, "notificationnew", true);
                    SPUtil.put(mContext, "notificationU", url);
                }
            }

            @Override
            public void openUrl(Context context, UMessage msg)
            {
                super.openUrl(context, msg);
                String url = msg.getRaw().optJSONObject("extra") == null ? "" : msg.getRaw().optJSONObject("extra").optString("u");
                if (!url.isEmpty())
                {
                    SPUtil.put(mContext, "notificationnew", true);
                    SPUtil.put(mContext, "notificationU", url);
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

    }

    KeyguardManager mKeyManager;
    FingerprintManagerCompat managerCompat;

    /**
     * Returns true only when all four checks pass, in this order: permission granted, hardware
     * present, secure lock screen, at least one fingerprint enrolled. The first check that fails
     * returns false.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean isFinger()
    {
        // Both fields are fetched again on every call.
        mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        managerCompat = FingerprintManagerCompat.from(this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
        {
            //是否支持指纹
            return false;
        }

        if (!managerCompat.isHardwareDetected())
        {
            // 硬件检测
            return false;
        }

        if (!mKeyManager.isKeyguardSecure())
        {
            //判断手机是否开启锁屏密码
            return false;
        }
        if (!managerCompat.hasEnrolledFingerprints())
        {
            return false;
        }
        return true;
    }

    private void initBaiDu()
    {
    }

    private void startLocation(WVJBWebView.WVJBResponseCallback callback)
    {
    }

    /**
     * "-1" means the type is unknown or the last fetch failed; sysmessage keeps the info text from
     * the last successful fetch.
     */
    public static String systype = "-1";
    public static String sysmessage = "";

    public void getAppType(final String url)
    {
        // The request runs off the main thread. Every outcome is sent to mHanlder: what=2 with the
        // parsed bean, or what=1 when the body is null, empty or anything throws.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String json = sendGet(url);
                    if(json!=null && !json.isEmpty()){
                        SystemTypeBean bean = new Gson().fromJson( json,SystemTypeBean.class);
                        Message msg=new Message();
                        msg.what =2;
                        msg.obj = bean;
                        mHanlder.sendMessage(msg);
                    }else {
                        Message msg=new Message();
                        msg.what =1;
                        mHanlder.sendMessage(msg);
                    }
                }
                catch (Exception e)
                {
                    Message msg=new Message();
                    msg.what =1;
                    mHanlder.sendMessage(msg);
                }
            }
        }).start();
    }

    public static  String sendGet(String url) throws Exception {
        HttpGet httpRequest = new HttpGet(url+"?var="+System.currentTimeMillis());
        HttpClient httpclient = new DefaultHttpClient();
        // Connect and read timeouts are 30000 ms each.
        httpclient.getParams().setParameter("http.connection.timeout", 30000); // 连接超时
        httpclient.getParams().setParameter("http.socket.timeout", 30000); // 读取超时
        HttpResponse response = httpclient.execute(httpRequest);
        final int state = response.getStatusLine().getStatusCode();
        // Any status other than 200 aborts the request and throws; getAppType catches this as
        // what=1.
        if (state != 200) {
            httpRequest.abort();
            throw new RuntimeException("HttpClient,error status code :" + state);
        }
        HttpEntity entity = response.getEntity();
        String result =null;
        // With no entity the result stays null, which getAppType treats like an empty body.
        if (entity != null)
        {
            result = EntityUtils.toString(entity, "utf-8");
        }
        return result;
    }

    /**
     * UI，完成的回调
     */
    @SuppressLint("HandlerLeak")
    Handler mHanlder = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    systype = "-1";
                    break;
                case 2:
                    SystemTypeBean bean = (SystemTypeBean)msg.obj;
                    if(bean!=null){
                        // The EventBus event with value 100 is posted only when the bean has a
                        // non-empty system type. A null bean or an empty type just resets systype
                        // to "-1".
                        if(bean.getSystemtype()!=null && !bean.getSystemtype().isEmpty()){
                            systype = bean.getSystemtype();
                            sysmessage =bean.getInfo();
                            EventBean<Integer> eventBean= new EventBean<Integer>(100);
                            EventBus.getDefault().post(eventBean);
                        } else
                            systype = "-1";
                    }else
                        systype = "-1";
                    break;
                default:
                    break;
            }
        }

    };

    @SuppressLint("NewApi")
    Application.ActivityLifecycleCallbacks lifecyleCallbacks = new Application.ActivityLifecycleCallbacks()
    {
        @Override
        public void onActivityStopped(final Activity activity)
        {
            Log.v("viclee", activity + "onActivityStopped");
            // When count reaches 0 the last visible activity has stopped, so the app has gone to
            // the background.
            count--;
            if (count == 0)
            {
                Log.v("viclee", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                //切后台
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {

        }

        @Override
        public void onActivityStarted(final Activity activity)
        {
            Log.v("viclee", activity + "onActivityStarted");
            // Both checks read count before the increment below, and isStartApp is cleared
            // afterwards. Opening A gives checkpermission2 and count 1. Starting B makes count 2,
            // then A stopping makes it 1. Home makes it 0. Returning to B finds isStartApp false
            // and count 0, so "willshow" is broadcast and count goes back to 1.
            if (isStartApp)
            {
                Vue_BaseActivity.getInstance().checkpermission2();
            }
            if (!isStartApp && count == 0)
            {
                Vue_BaseActivity.getInstance().sendBroadcast(new Intent("willshow"));
            }
            isStartApp = false;
            count++;
        }

        @Override
        public void onActivityResumed(final Activity activity)
        {
        }

        @Override
        public void onActivityPaused(Activity activity)
        {

        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {

        }
    };
}
