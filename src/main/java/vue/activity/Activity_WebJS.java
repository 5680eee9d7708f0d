/*
 * Hosts a single-page web app in a bridge-capable WebView and gives it native phone features. The
 * page sends JSON requests through the "phonebridge" handler; registHandler parses each into a
 * BridgeBean and dispatches on its type to storage, permissions, location, payment, scanning,
 * photos, sharing, cache and update helpers. Some requests answer at once, while others park their
 * response callback in wvCallBack, QrCallBack or FingerCallBack and answer later from
 * onActivityResult or eventCallBack. Custom URL schemes are caught in shouldOverrideUrlLoading
 * through oldDeal. Around the page, the activity runs a one-time splash ad with a countdown,
 * network-loss overlays and a loading dialog, all torn down with the WebView in onDestroy.
 */
package vue.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.zxing.activity.CaptureActivity;
import com.artifex.mupdf.MuPDFActivity;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gzsll.jsbridge.WVJBWebView;
import com.gzsll.jsbridge.WVJBWebViewClient;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.sunboxsoft.oilforcnoocandroid.R;
import com.sunboxsoft.oilforyunnanandroid.ali_pay.AliHandler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import vue.application.AppManager;
import vue.application.Contants;
import vue.application.MyApplication;
import vue.bean.PermissionEnum;
import vue.camera.CameraActivity;
import vue.mouble.Bean.BridgeBean;
import vue.mouble.Bean.EventBean;
import vue.mouble.Bean.QDADInfo;
import vue.mouble.Bean.ShareItemBean;
import vue.mouble.Bean.UserInfo;
import vue.mouble.Bean.WXPayBean;
import vue.mouble.Bean.WebClientBean;
import vue.tools.AlertUtils;
import vue.tools.AppUtils;
import vue.tools.Base64Utils;
import vue.tools.BrightnessTools;
import vue.tools.DeviceUtil;
import vue.tools.DigitUtil;
import vue.tools.DownLoadImageService;
import vue.tools.DownLoadUtils;
import vue.tools.FileUtils;
import vue.tools.FingerprintHelp;
import vue.tools.GsonUtil;
import vue.tools.ImageDownLoadCallBack;
import vue.tools.NetUtils;
import vue.tools.PayUtils;
import vue.tools.PhotoHelp;
import vue.tools.SPUtil;
import vue.tools.StatusBarUtil;
import vue.tools.SystemUtils;
import vue.tools.URLUtil;
import vue.tools.UpdataHelp;
import vue.tools.WebHelp;
import vue.tools.baidu.BaiDuNavHelp;
import vue.tools.baidu.BdLocationUtil;
import vue.view.MQGlideImageLoader4;
import vue.view.VueWebView;

/**
 * Each instance is one web container. newPage and finishAllnewPage open further containers by
 * passing the extras "path", "isnativetop" and "superback", which initDatas reads back.
 */
public class Activity_WebJS extends Vue_BaseActivity {

    /**
     * Off-screen WebView that only measuredHeight creates, to load a page and read its content
     * height. It is set back to null once a non-zero height has been reported.
     */
    private WebView webView;

    /**
     * The main page view. It is created and wired in initView, loaded in initDatas, and detached
     * and destroyed in onDestroy, after which it is null.
     */
    private VueWebView mWebView;

    /**
     * Lets onResume skip the first resume, so the page only gets "pagewillshow" when the container
     * is shown again after being covered.
     */
    private boolean isFist = true;//第一次进入

    /**
     * File the camera writes into. It is set when the camera is opened and read when request code
     * 101 returns, so it must still hold the same path when that result arrives.
     */
    private File photoFile;

    private Dialog pictureDialog;

    /**
     * Holds one pending web file-chooser answer. It must be given a Uri or null exactly once and
     * then cleared; PictureDialog's cancel button and onActivityResult are the places that do
     * this.
     */
    private ValueCallback mUploadMessage;//这个变量非常重要、如何没有它web中的input[type=file]事件没法监听

    private String urlPath;

    /**
     * Result codes that Activity_Finger can return. onActivityResult maps only FINGERSUCCEED to
     * "1" and every other code to "0".
     */
    private static final int FINGERCANCEL = -100;
    private static final int FINGERFAIL = -200;
    private static final int FINGERSUCCEED = 100;
    /**
     * Request code for the fingerprint screen. It is also a case label in onActivityResult, which
     * is why it is a compile-time constant.
     */
    public final static int finger = 999;
    private List<ShareItemBean> list_share;
    /**
     * Stack of back-handler names pushed by "andriodaddback". While it is non-empty, the back key
     * pops the newest name and sends it to the page instead of navigating.
     */
    private List<String> list_back;
    private ShareDialog dialog_share;
    /**
     * Stays -1 unless the page sends "backindex". Used only when the back key finds no registered
     * handler and no web history.
     */
    private int backIndex = -1;//默认返回当前所在容器，除当前页面外关闭的容器数量
    /**
     * Taken from the launching intent. Only the value "1" makes the native title bar visible.
     */
    private String isnativetop;
    /**
     * Taken from the launching intent. Any non-empty value other than "0" or "false" makes the
     * title-bar back button close the container instead of going back in web history.
     */
    private String superback;
    /**
     * Loading dialog built in initLoading. It is dismissed when page progress reaches 100 and on
     * every splash-timer tick, and it is also handed to the navigation helper. Both dismiss calls
     * assume initLoading has already assigned it.
     */
    private AlertDialog dialog;
    /**
     * Pending answer for photo, pay, auth and navigation requests. It is filled by
     * onActivityResult (codes 103 and 19) or by EventBus events of type 2, 3 or 4, then nulled so
     * a second result is ignored.
     */
    private WVJBWebView.WVJBResponseCallback wvCallBack = null;
    /**
     * Pending answer for the three scan requests. It is completed by an EventBus event of type 1
     * with the scanned code, then cleared.
     */
    private WVJBWebView.WVJBResponseCallback QrCallBack = null;
    /**
     * Pending answer for "fingerprint". It is completed when request code finger returns; unlike
     * the other callbacks it is not cleared afterwards.
     */
    private WVJBWebView.WVJBResponseCallback FingerCallBack = null;
    /**
     * Private app directory used both as the geolocation database path and as one of the four
     * folders that "cleancache" deletes and "getCacheSize" measures.
     */
    private String mDataBaseCacheDir;
    private boolean isVueLoaded = false;
    /**
     * Private directory given to the WebView app cache. It is also cleared and measured by the
     * cache bridge calls.
     */
    private String appCacheDir;
    private Vue_BaseActivity.SendMsgToWXReciver reciver_sendMsgToWx;
    /**
     * Request code used when the GPS prompt opens location settings.
     */
    private int GPS_REQUEST_CODE = 10;
    /**
     * Counts successful location answers, only for the debug log line.
     */
    int locationLogCount = 0;


    /**
     * Called by the base class to pick the layout.
     */
    @Override
    protected int getLayout() {
        // Installing a VM policy built from an empty builder replaces the platform default, which
        // drops the file-URI exposure check. This lets Uri.fromFile values, such as camera output
        // and downloaded files, be handed to other apps. The detectFileUriExposure call below only
        // changes the builder after the policy is installed, so it has no effect on it.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        return R.layout.vue_common_web_activity;
    }

    /**
     * Splash ad image. Glide fills it from a file downloaded earlier by onDownLoad.
     */
    @BindView(R.id.image_ad)
    ImageView imageAd;
    @BindView(R.id.roadweb)
    Button roadweb;

    /**
     * Builds the WebView and sets its clients, settings and bridge handlers before it is added to
     * the layout, so the handlers already exist when initDatas loads the first URL.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setImmersiveStatusBar(this, true);
        // Registers for eventCallBack. onDestroy must unregister it, because the bus would
        // otherwise keep this activity reachable.
        EventBus.getDefault().register(this);
        findViewById(R.id.iv_webRefresh).setOnClickListener(this);
        iv_webClose = (ImageView) findViewById(R.id.iv_webClose);
        iv_webClose.setOnClickListener(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The view is created in code rather than inflated, so it can be detached and destroyed by
        // hand in onDestroy.
        mWebView = new VueWebView(mContext);
        mWebView.setLayoutParams(layoutParams);
        mWebView.setWebChromeClient(initWebChromeCliet());
        initWebViewClient();
        initWebSetting();
        registHandler();
        mLayout.addView(mWebView);

        checkpermission();
        iniShare();

        //App返回事件
        IntentFilter filter = new IntentFilter();
        // The "willshow" broadcast makes groupReceiver tell the page it returned to the
        // foreground.
        filter.addAction("willshow");
        registerReceiver(groupReceiver, filter);
        // Only the GPS provider is checked, so a device locating by network alone still gets the
        // prompt.
        if (isOPen(mContext) == false) {
            isGPSPOP();
        }
        // Registered only so there is a matching unregister in onDestroy. Its onReceive takes no
        // action on this broadcast.
        networkReceiver = new NetworkReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("NetworkReceiver");
        registerReceiver(networkReceiver, filter1);

        //重新连接
        initReceiver();
        roadweb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.reload();
            }
        });
        // The banner shown when the network drops after the page has loaded opens the system
        // settings screen.
        rl_root_nonet_got_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        // The stored "isfast" value is "0" until initDataAd first writes "1". Because it is read
        // here, before initDataAd runs below, the very first launch keeps fastFlag "0" and isfrist
        // true for the whole session.
        fastFlag = (String) SPUtil.get(mContext, "isfast", "0");
        if (fastFlag.equals("0")) {
            isfrist = true;
        } else {
            isfrist = false;
        }
        // Tapping the countdown closes the ad when the ad is marked skippable ("1") or on the
        // first launch ever. Otherwise the tap is ignored and the overlay waits for the timer to
        // reach zero.
        tvTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adInfo != null && adInfo.getIsSkip() != null && !adInfo.getIsSkip().isEmpty() && adInfo.getIsSkip().equals("1")) {
                    mLayout_ad.setVisibility(View.GONE);
                } else {
                    if (fastFlag.equals("0")) {
                        mLayout_ad.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The process-wide isStart flag is consumed here, so the splash ad appears only in the
        // first container opened after the app starts; later containers hide the overlay at once.
        if (MyApplication.isStart) {
            MyApplication.isStart = false;
            initDataAd();
        } else {
            mLayout_ad.setVisibility(View.GONE);
        }

    }

    /**
     * Sets three visual states. With a network, both overlays are hidden. With none after the page
     * reported "isVueLoaded", a banner sits over the still-visible page. With none before that, a
     * full no-network view replaces the page. eventCallBack case 101 applies the same rules.
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only the connectivity action changes the views. The ethernet and Wi-Fi actions
            // registered in initReceiver reach this method but fall through.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    rl_root_nonet.setVisibility(View.GONE);
                    rl_root_nonet_got_net.setVisibility(View.GONE);
                    mLayout.setVisibility(View.VISIBLE);
                } else {
                    if (isVueLoaded) {
                        rl_root_nonet_got_net.setVisibility(View.VISIBLE);
                        rl_root_nonet.setVisibility(View.GONE);
                        mLayout.setVisibility(View.VISIBLE);
                    } else {
                        rl_root_nonet_got_net.setVisibility(View.GONE);
                        rl_root_nonet.setVisibility(View.VISIBLE);
                        mLayout.setVisibility(View.GONE);
                    }
                }

            }

        }
    };
    @BindView(R.id.rl_root_nonet)
    LinearLayout rl_root_nonet;
    @BindView(R.id.rl_root_nonet_got_net)
    LinearLayout rl_root_nonet_got_net;


    /**
     * Registers netReceiver for wired, Wi-Fi and general connectivity changes. onDestroy
     * unregisters it.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");//有线网络状态监听
        filter.addAction("android.net.ethernet.STATE_CHANGE");//有线网络连接状态改变
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");//网络连接状态改变:手机网络／WIFI网络／有线网络
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");//WiFi网络状态监听
        filter.addAction("android.net.wifi.STATE_CHANGE");//WiFi网络连接状态改变
        filter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(netReceiver, filter);
    }

    /**
     * Picks the production or test config URL by comparing the current host with the production
     * host constant. onResume calls it on every resume.
     */
    private void checkpop() {
        if (Contants.URL_Host.equals(Contants.URL_HostZS)) {
            MyApplication.getInstance().getAppType(Contants.URL_Config);
        } else {
            MyApplication.getInstance().getAppType(Contants.URL_ConfigTest);
        }
    }

    @BindView(R.id.rl_root)
    RelativeLayout mLayout;
    @BindView(R.id.rl_root_ad)
    RelativeLayout mLayout_ad;
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    /**
     * Splash ad settings read from preferences in initDataAd and consulted by the skip button and
     * the timer.
     */
    QDADInfo adInfo;
    Timer timer;
    /**
     * Countdown length in seconds. It stays 5 unless the ad's showTime overrides it.
     */
    int time = 5;
    String fastFlag = "0";
    boolean isfrist = true;

    /**
     * Shows the splash ad only when saved ad info exists, isOpen is "1" and the image URL is
     * non-empty; every other case hides the overlay. The image comes from the public Downloads
     * folder "yingxiao" under the MD5 of the URL, with ".gif" for URLs ending in gif or GIF and
     * ".jpg" otherwise, so it has to match the file name onDownLoad saved.
     */
    private void initDataAd() {
        adInfo = SPUtil.getQPInfo(this);
        // Written before any check, so every later launch counts as not first, whatever the ad
        // state.
        SPUtil.put(mContext, "isfast", "1");
        if (adInfo == null) {
            mLayout_ad.setVisibility(View.GONE);

        } else {
            if (adInfo != null && adInfo.getIsOpen() != null && !adInfo.getIsOpen().isEmpty() && adInfo.getIsOpen().equals("1")) {
                String url = adInfo.getAdImgUrl();
                if (url != null && !TextUtils.isEmpty(url)) {

                    File sdCardDir = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsoluteFile();
                    File croppedImageFile = new File(sdCardDir, "yingxiao");
                    if (!croppedImageFile.exists()) {
                        croppedImageFile.mkdirs();
                    }
                    String mdfilename = AppUtils.encodeMD5(url);
                    if (url.endsWith("gif") || url.endsWith("GIF")) {
                        Glide.with(this).asGif().load(Uri.fromFile(new File(croppedImageFile, mdfilename + ".gif"))).into(imageAd);
                    } else {
                        Glide.with(this).load(Uri.fromFile(new File(croppedImageFile, mdfilename + ".jpg"))).into(imageAd);

                    }
                    if (adInfo.getShowTime() != null && !adInfo.getShowTime().isEmpty()) {
                        // A showTime of "3" gives a three-second countdown. A non-numeric value
                        // makes Integer.valueOf throw NumberFormatException.
                        time = Integer.valueOf(adInfo.getShowTime());
                    }
                    mLayout_ad.setVisibility(View.VISIBLE);
                    startTimer();
                } else {
                    tvTimer.setVisibility(View.GONE);
                    imageAd.setBackgroundResource(R.drawable.qidong);

                    mLayout_ad.setVisibility(View.GONE);
                }
            } else {
                mLayout_ad.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Any earlier timer is cancelled first, so two countdowns never tick on the same field. The
     * decrement runs on the timer thread and the views are changed on the UI thread.
     */
    public void startTimer() {
        if (timer != null) {

            timer.cancel();
            timer = null;
        }
        timer = new Timer();

        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                // With time 5, the first tick at one second shows 4 and the fifth tick at five
                // seconds shows 0, cancels the timer and hides the overlay.
                time--;

                //要做的事情
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick also dismisses the loading dialog, so it does not stay above
                        // the ad.
                        dialog.dismiss();
                        if (adInfo != null && adInfo.getIsSkip() != null && !adInfo.getIsSkip().isEmpty() && adInfo.getIsSkip().equals("1")) {
                            tvTimer.setText("跳过" + String.valueOf(time));
                        } else {
                            // The skip prefix is shown when the ad is skippable or on the first
                            // launch, which are exactly the cases where tapping tvTimer closes the
                            // ad.
                            if (isfrist) {
                                tvTimer.setText("跳过" + String.valueOf(time));
                            } else {
                                tvTimer.setText(String.valueOf(time));
                            }
                        }
                        if (time <= 0) {
                            timer.cancel();
                            mLayout_ad.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, 1000, 1000);

    }

    /**
     * Asks the user to turn on GPS. The dialog cannot be cancelled, so one of the two buttons must
     * be chosen. Both buttons store "ispopgps" as "false".
     */
    private void isGPSPOP() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("GPS高精度位置服务未开启,是否马上设置？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SPUtil.put(mContext, "ispopgps", "false");
                    }
                }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SPUtil.put(mContext, "ispopgps", "false");
                // 跳转GPS设置界面
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // onActivityResult has no case for this request code, so the settings result
                // reaches only the share SDK forwarding in its default branch.
                startActivityForResult(intent, GPS_REQUEST_CODE);

            }
        }).setCancelable(false).show();
    }

    /**
     * Returns whether the GPS provider is enabled. Network-based location is not considered.
     */
    public static final boolean isOPen(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps) {
            return true;
        }
        return false;
    }

    /**
     * Receives the "NetworkReceiver" action but has no body for it.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("NetworkReceiver")) {

            }

        }
    }

    /**
     * The order of this list fixes the grid positions 0 to 3 that sharedMethod maps to platforms.
     * Reordering it without changing that mapping sends shares to the wrong platform.
     */
    public void iniShare() {
        list_share = new ArrayList<>();

        ShareItemBean shareItemBean = new ShareItemBean();
        shareItemBean.name = "微信好友";
        shareItemBean.iv_id = R.drawable.socialize_wechat;
        list_share.add(shareItemBean);

        ShareItemBean shareItemBean2 = new ShareItemBean();
        shareItemBean2.name = "朋友圈";
        shareItemBean2.iv_id = R.drawable.socialize_wxcircle;
        list_share.add(shareItemBean2);

        ShareItemBean shareItemBean3 = new ShareItemBean();
        shareItemBean3.name = "QQ";
        shareItemBean3.iv_id = R.drawable.socialize_qq_on;
        list_share.add(shareItemBean3);

        ShareItemBean shareItemBean4 = new ShareItemBean();
        shareItemBean4.name = "QQ空间";
        shareItemBean4.iv_id = R.drawable.socialize_qzone_on;
        list_share.add(shareItemBean4);


        // The receiver class comes from the base activity. It listens for the "sendauthresult"
        // broadcast and is unregistered in onDestroy.
        reciver_sendMsgToWx = new SendMsgToWXReciver();
        IntentFilter filter2 = new IntentFilter("sendauthresult");
        registerReceiver(reciver_sendMsgToWx, filter2);
    }

    /**
     * Adapter for the share grid, reading list_share directly. Every item id is 0 because the code
     * never looks up an item by id.
     */
    class ShareAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return list_share.size();
        }

        @Override
        public ShareItemBean getItem(int i) {
            return list_share.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Standard view-holder reuse: a new row is inflated only when no recycled view is offered,
         * and its holder is kept in the view tag for the next bind.
         */
        @Override
        public View getView(final int pos, View contentView, ViewGroup parent) {
            ViewHolder holder;
            View itemView;
            if (contentView == null) {
                holder = new ViewHolder();
                itemView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_share, parent, false);
                holder.iv_mark = (ImageView) itemView.findViewById(R.id.iv_mark);
                holder.tv_mark = (TextView) itemView.findViewById(R.id.tv_mark);

                itemView.setTag(holder);
            } else {
                itemView = contentView;
                holder = (ViewHolder) itemView.getTag();
            }
            holder.iv_mark.setImageResource(list_share.get(pos).iv_id);

            holder.tv_mark.setText(list_share.get(pos).name);


            return itemView;
        }
    }

    class ViewHolder {
        ImageView iv_mark;
        TextView tv_mark;

    }

    /**
     * Bottom sheet listing the share platforms. setData must run before a platform is tapped,
     * since the tap reads bridgeBean; the context argument to setData is not stored.
     */
    class ShareDialog extends Dialog {

        private GridView gv_share;

        public ShareDialog(Context context, int themeResId) {
            super(context, themeResId);
        }


        BridgeBean bridgeBean;

        public void setData(Context context, BridgeBean bridgeBean) {
            this.bridgeBean = bridgeBean;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_share);
            initView();
            initData();

        }

        private void initView() {
            gv_share = (GridView) findViewById(R.id.gv_share);
        }

        /**
         * Positions 0 to 3 match the four list_share entries and are passed unchanged to
         * sharedMethod as the platform index.
         */
        private void initData() {
            ShareAdapter adapter = new ShareAdapter();
            gv_share.setAdapter(adapter);
            gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    switch (position) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            sharedMethod(bridgeBean, position);
                            break;

                        default:
                            break;
                    }
                }
            });
        }

    }

    /**
     * Handles the title bar and the refresh and close icons. Close ends the container through
     * AppManager.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_titleLeft:
                // A superback value such as "1" closes the container even when web history exists.
                // The values "0", "false", empty or null fall through to web-history back.
                if (superback != null && !superback.isEmpty() && !superback.equals("0") && !superback.equals("false")) {
                    AppManager.getAppManager().finishActivity();
                    break;
                }
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    AppManager.getAppManager().finishActivity();
                }
                break;
            case R.id.iv_webRefresh://刷新
                mWebView.reload();
                break;
            case R.id.iv_webClose://关闭
                AppManager.getAppManager().finishActivity();
                break;
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initDatas() {
        initLoading();
        if (MyApplication.getInstance().isStartAppUp) {
            checkVersionUpdate(false);
            MyApplication.getInstance().isStartAppUp = false;
        }

        urlPath = getIntent().getStringExtra("path");
        isnativetop = getIntent().getStringExtra("isnativetop");
        superback = getIntent().getStringExtra("superback");
        layout_title.setVisibility(View.GONE);
        if ("1".equals(isnativetop)) {
            layout_title.setVisibility(View.VISIBLE);
        }
        iv_webClose.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(urlPath)) {
            urlPath = Contants.URL_Host;
        }
        // Builds a six-digit random string used as a cache buster.
        Random random = new Random();

        StringBuffer sb = new StringBuffer();
        //生成6次随机数 并且拼接起来
        for (int i = 0; i < 6; i++) {
            //0-10随机
            int rand = random.nextInt(10);
            sb.append(rand);
        }
        String card = sb.toString().trim();
        // The suffix is added only when the URL contains both "index" and "?". For example,
        // ".../index.html?a=1" becomes ".../index.html?a=1&v_482913", while a URL without a query
        // is loaded unchanged.
        if (urlPath.contains("index") && urlPath.contains("?")) {
            urlPath += "&v_" + card;
        }

        Log.d("Activity_WebJS", "url地址：" + urlPath);


        webViewLoadUrl(urlPath);
    }

    /**
     * Creates and shows the spinning loading dialog before the page starts loading. Its window is
     * then shrunk to an 80 dp square, which only works after show().
     */
    private void initLoading() {
        dialog = new AlertDialog.Builder(mContext, R.style.MyDialog)
                .create();
        View view = View.inflate(mContext, R.layout.vue_dialog_loading, null);
        dialog.setView(view);
        ImageView iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
        iv_loading.setBackground(getResources().getDrawable(R.drawable.loading2));
        AnimationDrawable drawable = (AnimationDrawable) iv_loading
                .getBackground();
        drawable.start();
        dialog.show();
        //对话框加载动画
        dialog.getWindow().setLayout(SystemUtils.dp2px(80), SystemUtils.dp2px(80));
    }

    /**
     * Cookies saved under "cookies" are written for this URL's host before loading, so the very
     * first request already carries them.
     */
    public void webViewLoadUrl(String url) {
        String cookies = (String) SPUtil.get(mContext, "cookies", "");
        synCookies(mContext, cookies, url);
        mWebView.loadUrl(url);
    }


    /**
     * The back key is handled in priority order: the newest page-registered back handler, then web
     * history, then AppManager's stack using backIndex, and otherwise the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && list_back != null && list_back.size() > 0) {

            // With list_back ["closePopup", "closeMenu"], the page receives {"type":"closeMenu"}
            // through its phonebridge handler, and the list shrinks to ["closePopup"].
            String callstr = list_back.get(list_back.size() - 1);
            JSONObject json = new JSONObject();
            try {
                json.put("type", callstr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mWebView.callHandler("phonebridge", json.toString());

            list_back.remove(list_back.size() - 1);
            return true;
        }


        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && AppManager.getAppManager().canBack()) {//通过栈获取是否可以返回
            //回退到栈中下标位index的页面
            AppManager.getAppManager().finishActivityForIndex(backIndex);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Resumes the WebView, refreshes the app-type config, and tells the page it is showing again
     * on every resume except the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        checkpop();
        if (isFist) {
            isFist = false;
        } else {
            Log.d("----------------", "-----onResume--------willshowout---------------");
            mWebView.callHandler("pagewillshow");
            mWebView.callHandler("enterForegroundCallBack");
        }
        // A pending-notification flag in preferences is passed to the page once and then reset, so
        // the page is told only once per notification.
        boolean notificationnew = (boolean) SPUtil.get(mContext, "notificationnew", false);
        if (notificationnew) {

            mWebView.callHandler("notificationCallBack");
            SPUtil.put(mContext, "notificationnew", false);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    /**
     * The WebView is detached from its parent before being destroyed, and all four receivers are
     * unregistered. Unregistering assumes initView and iniShare ran, because each registered
     * receiver here would otherwise be unknown to the system.
     */
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        EventBus.getDefault().unregister(this);
        if (groupReceiver != null) {
            unregisterReceiver(groupReceiver);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
        if (reciver_sendMsgToWx != null) {
            unregisterReceiver(reciver_sendMsgToWx);
        }
        super.onDestroy();

    }

    /**
     * Builds the chrome client for progress, title, geolocation and file-chooser events.
     */
    private WebChromeClient initWebChromeCliet() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reaching 100 percent removes the loading dialog created in initLoading.
                if (newProgress == 100) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles equal to "undefound" or containing "/", such as a bare URL used as a
                // title, leave the native title empty.
                if (title.equals("undefound") || title.contains("/")) {
                    tv_titleName.setText("");
                } else {
                    tv_titleName.setText(title);
                }

            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location is allowed only when the requesting origin has the same host as the
                // app's web host, and the answer is not remembered, so every request asks again.
                callback.invoke(origin, Uri.parse(Contants.URL_Host).getHost().equals(Uri.parse(origin).getHost()), false);//只给本应用的站点定位
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            // These overloads carry no @Override because they are not in the public
            // WebChromeClient API. Older WebView versions call them by signature when a file input
            // is tapped.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;

                showPictureDialog();

            }

            // Android 3.0++
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;

                showPictureDialog();

            }

            //Android 4.1+
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;

                showPictureDialog();

            }

            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Adapts the single-Uri answer that onActivityResult and PictureDialog produce to
                // the Uri[] callback this platform API expects. null stays null, which tells the
                // page no file was chosen.
                mUploadMessage = new ValueCallback<Uri>() {//此回调要的是 Uri[]
                    @Override
                    public void onReceiveValue(Uri value) {
                        filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                    }
                };

                showPictureDialog();
                // Returning true means the app takes charge of answering filePathCallback.
                return true;
            }
        };
    }

    /**
     * The picker cannot be dismissed by tapping outside or pressing back, so the pending
     * mUploadMessage is always closed through one of its buttons or a later activity result.
     */
    private void showPictureDialog() {
        pictureDialog = new PictureDialog(mContext, R.style.CustomAlertDialog);
        //在父类中Activity中返回dialog的Window对象
        Window window = pictureDialog.getWindow();
        //设置dialog的出现位置在底部
        window.setGravity(Gravity.BOTTOM);
        //外部点击无法消失
        pictureDialog.setCanceledOnTouchOutside(false);
        //设置点击，消失
        pictureDialog.setCancelable(false);
        pictureDialog.show();
    }

    /**
     * URLs handled natively by oldDeal stop here. Everything else goes to the bridge client, which
     * also processes the bridge's own message URLs.
     */
    private void initWebViewClient() {
        mWebView.setWebViewClient(new WVJBWebViewClient(mWebView) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("Activity_WebJS", url);
                if (oldDeal(url)) {
                    return true;
                }


                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled, so a page with an invalid
                // certificate stays blank.
                handler.cancel();//证书无效时不加载

            }
        });
    }

    private ImageView iv_webClose;

    /**
     * Remote debugging is on only when the host is not the production host.
     */
    private void initWebSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Contants.URL_Host.equals(Contants.URL_HostZS)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setDatabaseEnabled(true);
        mDataBaseCacheDir = mContext.getDir("database", Context.MODE_PRIVATE).getPath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks HTTP resources inside HTTPS pages on Lollipop and later.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setSupportZoom(true);
        // A fixed 100 percent text zoom keeps the page layout independent of the system font size.
        settings.setTextZoom(100);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        appCacheDir = mContext.getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCacheDir);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(mDataBaseCacheDir);
        // 1024 × 1024 × 8 gives an 8 MiB (8,388,608-byte) app cache limit.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public static boolean synCookies(Context context, String cookies, String url) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            CookieManager.setAcceptFileSchemeCookies(true);
            URL urlBean = new URL(url);
            String domain = urlBean.getHost();
            String domainPath = "; domain=" + domain + "; Path=/";
            cookieManager.setCookie(url, "sunbox_web_type=selfapp" + domainPath);
            GsonUtil gsonUtil = new GsonUtil();
            Map<String, String> maps = gsonUtil.GsonToMaps(cookies);
            if (maps != null && maps.size() > 0) {
                Set<String> keys = maps.keySet();
                for (String key : keys) {
                    String cookiesStr = key + "=" + maps.get(key) + domainPath;
                    cookieManager.setCookie(url, cookiesStr);
                }
            }
            // Persists the new cookies before the load starts, so they are in the store when the
            // first request is sent.
            syncCookieManager(cookieManager);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    /**
     * Lollipop and later flush through CookieManager. Older versions need the legacy sync manager,
     * which synCookies created.
     */
    @SuppressLint("NewApi")
    private static void syncCookieManager(CookieManager cookieManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }


    /**
     * Answers the page's permission check. Before Android M it returns true. If the package lookup
     * fails, the target SDK is assumed to be 23.
     */
    public boolean selfPermissionGranted(String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        int targetSdkVersion = 23;
        try {
            final PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = mContext.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(mContext, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }

        return result;
    }

    /**
     * Registers the single "phonebridge" handler that receives every JSON request from the page
     * and dispatches on its "type".
     */
    private void registHandler() {

        mWebView.registerHandler("phonebridge", new WVJBWebView.WVJBHandler() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void request(Object obj, final WVJBWebView.WVJBResponseCallback responseCallback) {
                String str = String.valueOf(obj);
                Log.i("Activity_WebJS", "phonebridge信息：" + str);
                final BridgeBean bridgeBean = GsonUtil.GsonToBean(str, BridgeBean.class);
                // A missing type becomes "", which a String switch accepts without a null error
                // and which falls to the default "noResponse" answer.
                if (bridgeBean.getType() == null) {
                    bridgeBean.setType("");
                }
                switch (bridgeBean.getType()) {
                    case "checkPermission":
                        // Answers once for each enum entry whose type equals the requested
                        // permission. When nothing matches, the page gets no answer at all.
                        for (PermissionEnum pe : PermissionEnum.values()) {
                            if (pe.getType() == bridgeBean.getPermission()) {
                                boolean granted = selfPermissionGranted(pe.getPermission());
                                responseCallback.callback(granted);
                            }
                        }
                        break;
                    case "requestPermissions":
                        // Only opens this app's system settings page. The page is never called
                        // back and has to check again afterwards.
                        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri packageUri = Uri.fromParts("package", getPackageName(), null);
                        settingsIntent.setData(packageUri);
                        startActivity(settingsIntent);
                        break;
                    // These types are accepted but do nothing and never call back.
                    case "submitFromWeb":
                    case "cuppay":
                    case "wxfreepay":
                    case "webuploadimage":
                    case "nativephoto":
                    case "easyauth":
                    case "customerservice":
                    case "wechatdeleteauth":
                    case "appshare":
                        break;
                    case "mobileBrowsers"://长连接
                        Uri uri = Uri.parse(bridgeBean.getWeburl());
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(browserIntent);
                        break;
                    case "loginfinish":
                        MyApplication.getInstance().addAlias(bridgeBean.getUserId());
                        break;
                    // Replaces the stack through Activity_Empty. The bean's isparameters value is
                    // the third argument, so it arrives in the "superback" extra.
                    case "resetpage":
                        finishAllnewPage(bridgeBean.getWeburl(), bridgeBean.getIsnativetop(), bridgeBean.getIsparameters());
                        break;
                    case "newpage":
                        newPage(bridgeBean.getWeburl(), bridgeBean.getIsnativetop(), bridgeBean.getSuperback());
                        break;
                    case "destroyprecontrol":
                        AppManager.getAppManager().finishUpActivity();
                        break;
                    case "turnback"://返回
                        // An index of "0" goes to the bottom of the stack. Any other string is
                        // passed on unchanged to turnBackForIndex.
                        if (bridgeBean.getIndex().equals("0")) {
                            AppManager.getAppManager().finishActivityForBottom();
                            break;
                        }
                        AppManager.getAppManager().turnBackForIndex(bridgeBean.getIndex());
                        break;
                    case "backindex"://返回X个Activity
                        // An empty or missing index resets to -1. A value like "2" is used the
                        // next time the back key finds no web history. A non-numeric value makes
                        // parseInt throw NumberFormatException.
                        if (bridgeBean.getIndex() == null || bridgeBean.getIndex().equals("")) {
                            backIndex = -1;
                        } else {
                            backIndex = Integer.parseInt(bridgeBean.getIndex());//下标
                        }
                        break;
                    // Clears the WebView cache and then deletes four folders. Any exception
                    // answers false at once, skipping the rest of the deletions.
                    case "cleancache":
                        mWebView.clearCache(true);
                        try {
                            FileUtils.deleteFile( new File(mDataBaseCacheDir));
                            FileUtils.deleteFile( new File(appCacheDir));
                            FileUtils.deleteFile(getCacheDir());
                            FileUtils.deleteFile(getExternalCacheDir());

                        } catch (Exception e) {
                            responseCallback.callback(false);
                            break;
                        }
                        responseCallback.callback(true);
                        break;
                    case "getCacheSize":
                        String cachesdStr = "";
                        File cacheDir = getExternalCacheDir();
                        try {

                            // The reported size is the sum of the database, external cache, app
                            // cache and internal cache folders, formatted by FileUtils.
                            cachesdStr = FileUtils.formatSize(FileUtils.getSize(new File(mDataBaseCacheDir)) + FileUtils.getSize(cacheDir) + FileUtils.getSize(new File(appCacheDir)) + FileUtils.getSize(getCacheDir()));

                        } catch (Exception e) {
                            responseCallback.callback("");
                            break;
                        }
                        responseCallback.callback(cachesdStr);
                        break;
                    case "locationinfo"://获取经纬度
                        // Starts a permission request when location permission is missing. That
                        // request is asynchronous and does not block the answer below.
                        requestLocation();
                        // The first location request in the process waits three seconds so the fix
                        // requested in onCreate can fill the Contants fields. Later requests read
                        // the stored values at once.
                        if (MyApplication.isFistLocation) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startLocation(responseCallback);
                                    MyApplication.isFistLocation = false;
                                }
                            }, 3000);

                        } else {
                            startLocation(responseCallback);
                        }
                        break;
                    case "barheight"://获取导航栏高度
                        // The status bar height is converted from pixels to dp and sent as a
                        // string.
                        responseCallback.callback("" + (SystemUtils.px2dp(AppUtils.getStatusHeight(mContext) * 1.0f)));
                        break;
                    case "downloadZip":
                        updateVersion(bridgeBean, responseCallback);
                        break;
                    case "checkAppVersion"://版本更新
                        checkVersionUpdate(false);
                        break;
                    case "downloadFile":
                        DownLoadUtils.downLoadFile(bridgeBean.getDownurl(), null);
                        break;
                    case "reloadweb":
                        mWebView.reload();
                        break;
                    case "getPageHeight":
                        measuredHeight(bridgeBean.getUrl(), responseCallback);
                        break;
                    case "wechatpay"://微信支付
                        // The pay result comes back later as an EventBus event and is delivered
                        // once through wvCallBack.
                        wvCallBack = responseCallback;
                        WXPayBean wxPayBean = bridgeBean.getWxPayBean();
                        PayUtils.payForWX2(mContext, wxPayBean);
                        break;
                    case "wechatauth"://微信登陆授权
                        wvCallBack = responseCallback;
                        PayUtils.wxAuth(mContext);
                        break;
                    case "aliauth"://支付宝授权

                        // The auth string is URL-encoded as UTF-8 before it is returned. A failure
                        // answers false.
                        PayUtils.aliaAuth(mContext, bridgeBean.getInfoStr(), new AliHandler(new AliHandler.AliCallBack() {
                            @Override
                            public void onPaySuccess() {
                                responseCallback.callback(true);
                            }

                            @Override
                            public void onAuthSuccess(String authInfo) {
                                Log.i("Activity_WebJS", "authCode信息已获取");
                                try {
                                    responseCallback.callback(URLEncoder.encode(authInfo, "utf-8"));

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail() {
                                responseCallback.callback(false);
                            }
                        }));
                        break;
                    case "alipay"://支付宝支付
                        // A successful payment answers true and a failure answers false. An
                        // auth-type callback from the pay helper answers an empty string.
                        PayUtils.payForAli(mContext, bridgeBean.getAliPreapy(), new AliHandler(new AliHandler.AliCallBack() {
                            @Override
                            public void onPaySuccess() {
                                responseCallback.callback(true);
                            }

                            @Override
                            public void onAuthSuccess(String authInfo) {
                                responseCallback.callback("");
                            }

                            @Override
                            public void onFail() {
                                responseCallback.callback(false);
                            }
                        }));
                        break;
                    case "share"://纯H5分享 有链接
                        // The image is downloaded first. On success the bean points at the local
                        // file, so the share thumbnail uses it. On failure the dialog still opens
                        // with the original URL.
                        DownLoadUtils.downLoadFile(bridgeBean.getImageurl(), new DownLoadUtils.DownLoadCallBack() {
                            @Override
                            public void onSuccess(String Url) {
                                bridgeBean.setImageurl(Url);
                                showShareDialog(bridgeBean);
                            }

                            @Override
                            public void onFile() {
                                showShareDialog(bridgeBean);
                            }
                        });

                        break;
                    case "wechatshare": //分享出去
                        // Shares straight to position 0, the first platform in list_share, after
                        // the download attempt. The downloaded path is not used and the bean keeps
                        // its original image URL.
                        DownLoadUtils.downLoadFile(bridgeBean.getImageurl(), new DownLoadUtils.DownLoadCallBack() {
                            @Override
                            public void onSuccess(String filePath) {
                                sharedMethod(bridgeBean, 0);
                            }

                            @Override
                            public void onFile() {
                                sharedMethod(bridgeBean, 0);
                            }
                        });

                        break;
                    case "nav"://导航
                        wvCallBack = responseCallback;
                        BaiDuNavHelp baiDuNavHelp = new BaiDuNavHelp(mContext, dialog);
                        baiDuNavHelp.routeplanToNavi(bridgeBean.getStartlong(), bridgeBean.getStartlat(), bridgeBean.getEndlong(), bridgeBean.getEndlat());
                        break;
                    case "getphoto"://拍照/选照片
                        // The callback is stored before the permission check, so a denied check
                        // leaves it pending until another request overwrites it.
                        wvCallBack = responseCallback;
                        if (!checkpermission()) {

                            break;
                        }
                        int photoSource = -1;
                        if (bridgeBean.getPhototype() != null) {
                            // Phototype "1" opens the album, "2" opens the system camera and "3"
                            // opens the custom camera screen. Any other value does nothing.
                            switch (bridgeBean.getPhototype()) {
                                case "1":
                                    photoSource = 0;
                                    break;
                                case "2":
                                    photoSource = 1;
                                    break;
                                case "3"://弹出
                                    photoSource = 2;
                                    break;
                            }
                        }
                        switch (photoSource) {
                            case 0://选择照片
                                PhotoHelp.getPhotoForAlbum(mContext);
                                break;
                            case 1://选择拍照
                                photoFile = PhotoHelp.getPhotoForCamera(mContext, bridgeBean.getCameraDevice());
                                break;
                            case 2://选择相册，选择拍照
                                takePhoto();
                                break;
                        }
                        break;
                    case "storeitem"://存数据
                        // Values for "userinfoJson" and "advertising" are stored URI-decoded.
                        // Every other key is stored exactly as sent.
                        if (bridgeBean.getKey().equals("userinfoJson")) {
                            String decode = Uri.decode(bridgeBean.getValue());
                            bridgeBean.setValue(decode);
                        } else if (bridgeBean.getKey().equals("advertising")) {
                            String decode = Uri.decode(bridgeBean.getValue());
                            bridgeBean.setValue(decode);
                        }
                        SPUtil.put(mContext, bridgeBean.getKey(), bridgeBean.getValue());

                        responseCallback.callback(true);
                        break;
                    case "removeitem"://删数据
                        SPUtil.remove(mContext, bridgeBean.getKey());
                        responseCallback.callback(true);
                        break;
                    case "getitem"://获取数据
                        // A missing key returns "" rather than null.
                        responseCallback.callback(SPUtil.get(mContext, bridgeBean.getKey(), ""));
                        break;
                    case "getitems":
                        responseCallback.callback(SPUtil.gets(mContext, bridgeBean.getKeys()));
                        break;
                    case "commonargs"://设备及应用信息
                        Map<String, Object> argsMap = new HashMap<>();
                        argsMap.put("deviceId", DeviceUtil.getDeviceId(mContext));
                        argsMap.put("deviceName", Build.DEVICE);
                        argsMap.put("manufacturer", DeviceUtil.getPhoneBrand());
                        argsMap.put("model", DeviceUtil.getPhoneModel());
                        argsMap.put("carrier", NetUtils.getOperatorName(mContext));
                        argsMap.put("screenWidth", DeviceUtil.getDeviceWidth(mContext));
                        argsMap.put("screenHeight", DeviceUtil.getDeviceHeight(mContext));
                        // The viewport fields report the full screen size, not the WebView's own
                        // size.
                        argsMap.put("viewportWidth", DeviceUtil.getDeviceWidth(mContext));
                        argsMap.put("viewportHeight", DeviceUtil.getDeviceHeight(mContext));
                        argsMap.put("appVersion", AppUtils.getVersionName(mContext));
                        argsMap.put("os", "android");
                        argsMap.put("osVersion", DeviceUtil.getBuildVersion());
                        argsMap.put("sdkVersion", "");
                        argsMap.put("sdkType", "");
                        // Network states 0 to 5 map to text labels. Any other value leaves
                        // "networkType" out of the map.
                        switch (NetUtils.getNetworkState(mContext)) {
                            case 0:
                                argsMap.put("networkType", "无网络");
                                break;
                            case 1:
                                argsMap.put("networkType", "wifi");
                                break;
                            case 2:
                                argsMap.put("networkType", "2G");
                                break;
                            case 3:
                                argsMap.put("networkType", "3G");
                                break;
                            case 4:
                                argsMap.put("networkType", "4G");
                                break;
                            case 5:
                                argsMap.put("networkType", "未识别网络");
                                break;
                        }
                        if (NetUtils.isWifiConnected(mContext)) {
                            argsMap.put("iswifi", 1);
                        } else {
                            argsMap.put("iswifi", 0);
                        }
                        responseCallback.callback(GsonUtil.GsonString(argsMap));
                        break;
                    case "ocrscan"://图片识别
                        // The scan screen gets the raw request JSON. The scanned code comes back
                        // as an EventBus event of type 1 and is sent as {"code": ...}.
                        QrCallBack = responseCallback;
                        if (!checkpermission()) {

                            break;
                        }
                        Intent ocrIntent = new Intent(mContext, CaptureActivity.class);
                        ocrIntent.putExtra("jsonData", str);
                        startActivity(ocrIntent);
                        break;
                    case "expandcookies"://设置cookies
                        SPUtil.put(mContext, "cookies", URLDecoder.decode(bridgeBean.getCookies()));
                        responseCallback.callback(true);
                        break;
                    case "qrscan"://扫一扫
                        QrCallBack = responseCallback;
                        if (!checkpermission()) {
                            break;
                        }
                        Intent intent = new Intent(mContext, CaptureActivity.class);
                        intent.putExtra("jsonData", str);
                        // Type "01" marks a QR scan and "02" (below) a goods barcode scan for
                        // CaptureActivity.
                        intent.putExtra("type", "01");
                        startActivity(intent);

                        break;
                    case "scangoods"://扫描商品条形码
                        QrCallBack = responseCallback;
                        if (!checkpermission()) {

                            break;
                        }
                        Intent goodsIntent = new Intent(mContext, CaptureActivity.class);
                        goodsIntent.putExtra("jsonData", str);
                        goodsIntent.putExtra("type", "02");
                        startActivity(goodsIntent);
                        break;
                    case "chatservice":
                        MQImage.setImageLoader(new MQGlideImageLoader4());
                        Intent mqIntent = new MQIntentBuilder(mContext).build();
                        startActivity(mqIntent);
                        break;
                    case "fingerprint"://验证指纹
                        FingerCallBack = responseCallback;
                        // The answer arrives in onActivityResult under request code finger.
                        Intent fingerIntent = new Intent(mContext, Activity_Finger.class);
                        startActivityForResult(fingerIntent, finger);
                        break;
                    case "faceID"://查看FaceID

                        // Face recognition is always reported as unavailable.
                        responseCallback.callback("0");
                        break;
                    case "supporttype"://查询设备支持类型
                        boolean isFinger = MyApplication.getInstance().isFinger();
                        JSONObject json = new JSONObject();
                        try {
                            // faceID is always "0"; touchID follows the application's fingerprint
                            // support flag.
                            json.put("faceID", "0");

                            if (isFinger) {
                                json.put("touchID", "1");
                            } else {
                                json.put("touchID", "0");

                            }
                            responseCallback.callback(json);
                        } catch (Exception e) {
                        }
                        break;
                    case "savephoto":
                        if (!checkpermission()) {

                            break;
                        }
                        PhotoHelp photoHelp = new PhotoHelp();
                        boolean b = photoHelp.savePicture(bridgeBean.getPhotodata(), mContext);
                        if (b) {
                            responseCallback.callback("1");
                        } else {
                            responseCallback.callback("0");
                        }
                        break;
                    case "writeLog":
                        // Keeps a ring of log entries keyed "0" to "100" in the "vuesetlog"
                        // preference. The counter goes up before each write and wraps to 0 once it
                        // passes 100, so with a counter of 100 the next entry is stored under "0"
                        // and overwrites it.
                        String log = bridgeBean.getLog();
                        if (log != null && !log.isEmpty()) {
                            String savedLog = (String) SPUtil.get(mContext, "vuesetlog", "");
                            Map<String, String> map;
                            if (savedLog != null && !savedLog.isEmpty()) {
                                GsonUtil gsonUtil = new GsonUtil();
                                map = gsonUtil.GsonToMaps(savedLog);
                            } else {
                                map = new HashMap<>();
                            }
                            MyApplication.lognum++;
                            if (MyApplication.lognum > 100) {
                                MyApplication.lognum = 0;
                            }
                            map.put(MyApplication.lognum + "", bridgeBean.getLog());
                            String result = new Gson().toJson(map);
                            SPUtil.put(mContext, "vuesetlog", result);
                            SPUtil.put(mContext, "lognum", MyApplication.lognum + "");
                            responseCallback.callback("1");
                        } else {
                            responseCallback.callback("0");
                        }
                        break;
                    case "readLog":
                        String savedLog = (String) SPUtil.get(mContext, "vuesetlog", "");
                        if (savedLog != null && !savedLog.isEmpty()) {
                            // The stored JSON map is URL-encoded. "0" means no log has been
                            // written.
                            responseCallback.callback(URLEncoder.encode(savedLog));

                        } else {
                            responseCallback.callback("0");
                        }
                        break;
                    case "isVueLoaded":
                        // From here on, losing the network shows a banner over the page instead of
                        // replacing it.
                        isVueLoaded = true;
                        break;
                    case "brightness":

                        if (!checkpermission4()) {

                            break;
                        }
                        JSONObject brightnessJson = new JSONObject();

                        // The page receives the brightness and auto state read before its new
                        // values are applied. If building the JSON fails, it gets value "1" and
                        // isauto "1".
                        String lightNess = BrightnessTools.getScreenBrightness(mAct);
                        try {
                            boolean autoBrightness = BrightnessTools.isAutoBrightness(mAct.getContentResolver());

                            BrightnessTools.setBrightnessAndauto(mAct, bridgeBean.getValue(), bridgeBean.getIsauto());
                            brightnessJson.put("value", lightNess);
                            if (autoBrightness) {
                                brightnessJson.put("isauto", "1");
                            } else {
                                brightnessJson.put("isauto", "0");
                            }
                            responseCallback.callback(brightnessJson);
                        } catch (JSONException e) {
                            try {
                                brightnessJson.put("value", "1");
                                brightnessJson.put("isauto", "1");
                                responseCallback.callback(brightnessJson);
                            } catch (JSONException e2) {
                            }
                        }

                        break;
                    case "lookfile"://下载文件查看
                        // Downloads the file and opens it through readPdf. The page gets no
                        // answer, and a failed download shows a toast.
                        DownLoadUtils.downLoadFile(bridgeBean.getFileurl(), new DownLoadUtils.DownLoadCallBack() {
                            @Override
                            public void onSuccess(String Url) {
                                readPdf(Uri.fromFile(new File(Url)), bridgeBean.getFiletype());
                            }

                            @Override
                            public void onFile() {
                                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                    case "getappprotocolversion"://获取版本
                        responseCallback.callback(Contants.ProtocolVersion);
                        break;
                    case "andriodaddback":
                        if (list_back == null) {
                            list_back = new ArrayList<>();
                        }
                        // Pushes a back-handler name. onKeyDown pops the newest one each time back
                        // is pressed.
                        list_back.add(bridgeBean.getBackfunckstr());
                        responseCallback.callback("1");
                        break;
                    // The case label ends with a space, so only a type sent with that trailing
                    // space reaches this branch.
                    case "delandriodback ":
                        String IsClear = bridgeBean.getIsClear();
                        if (list_back == null) {
                            list_back = new ArrayList<>();
                        }
                        //判断是否全部删除
                        if (IsClear == null || IsClear.isEmpty() || IsClear.equals("0")) {
                            for (int i = list_back.size() - 1; i >= 0; i--) {
                                if (list_back.get(i).equals(bridgeBean.getBackfunckstr())) {
                                    list_back.remove(i);
                                    break;
                                }
                            }
                        } else {
                            list_back.clear();
                        }


                        responseCallback.callback("1");
                        break;
                    case "advertisepage":
                        QDADInfo adInfo = new QDADInfo();
                        // The "" + prefix turns a null field into the text "null". initView then
                        // treats a "null" isSkip as not skippable.
                        adInfo.setIsSkip("" + bridgeBean.getIsSkip());
                        adInfo.setShowTime(bridgeBean.getShowTime());
                        adInfo.setAdImgUrl("" + bridgeBean.getAdImgUrl());
                        adInfo.setIsOpen("" + bridgeBean.getIsOpen());
                        // The ad image is downloaded only when a URL is given. onDownLoad saves
                        // the ad info to preferences only after the image is stored.
                        if (bridgeBean != null && bridgeBean.getAdImgUrl() != null && !bridgeBean.getAdImgUrl().isEmpty()) {
                            onDownLoad(adInfo);
                        }
                        break;

                    default:
                        // Unknown types answer {"noResponse":"1"}, so the page can tell an
                        // unsupported request from a silent one.
                        JSONObject noResponseJson = new JSONObject();
                        try {
                            noResponseJson.put("noResponse", "1");
                            responseCallback.callback(noResponseJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                }

            }
        });
    }

    /**
     * Returns true only below Android M. On M and later it returns false even when writing is
     * already allowed, and it opens the settings screen (request 302) only when it is not.
     */
    public boolean requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 302);
            }

        } else {
            return true;
        }
        return false;
    }

    /**
     * Routes activity results. A RESULT_OK result with codes 101, 102, 103 or 19 returns early.
     * Every other result, except 302 and finger, is forwarded to the share SDK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 302:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean b = Settings.System.canWrite(getApplicationContext());
                }
                break;
            case finger:
                String devicestr = "0";
                // Only FINGERSUCCEED yields "1". Failure, cancel and any unexpected code yield
                // "0".
                if (resultCode == FINGERFAIL) {
                    devicestr = "0";
                }
                if (resultCode == FINGERSUCCEED) {
                    devicestr = "1";
                }
                if (resultCode == FINGERCANCEL) {
                    devicestr = "0";
                }

                if (FingerCallBack != null) {
                    FingerCallBack.callback(devicestr);
                }
                break;
            default:
                if (resultCode == Activity.RESULT_OK) {
                    switch (requestCode) {
                        case 101://拍照
                            // When a web file input is waiting, the camera file goes straight back
                            // to the page. Otherwise the image goes to cropping, and the crop
                            // comes back as request 103.
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(Uri.fromFile(photoFile));
                                mUploadMessage = null;
                            } else {
                                PhotoHelp.cropPicture(mContext, Uri.fromFile(photoFile));
                            }
                            return;
                        case 102://相册
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(data.getData());
                                mUploadMessage = null;
                            } else {
                                PhotoHelp.cropPicture(mContext, data.getData());
                            }
                            return;
                        case 103://裁剪
                            try {


                                if (wvCallBack != null) {
                                    // The cropped image is read back from PhotoHelp's temporary
                                    // URI, compressed, and returned to the page as Base64. Errors
                                    // are only logged, so the page may get no answer.
                                    Bitmap bitmap = PhotoHelp.compressImage(BitmapFactory.decodeStream(getContentResolver().openInputStream(PhotoHelp.uritempFile)));

                                    String str = Base64Utils.Bitmap2StrByBase64(bitmap);
                                    wvCallBack.callback(str);

                                    wvCallBack = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        case 19:
                            // A result path with an unreadable image, no path or no data answers
                            // "0". A readable image is compressed and returned as Base64.
                            if (data != null) {
                                String path = data.getStringExtra("result");
                                if (!TextUtils.isEmpty(path)) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                                    if (bitmap == null) {
                                        wvCallBack.callback("0");
                                        return;
                                    }
                                    String base64Str = Base64Utils.Bitmap2StrByBase64(PhotoHelp.compressImage(bitmap));
                                    wvCallBack.callback(base64Str);
                                    wvCallBack = null;
                                } else {
                                    wvCallBack.callback("0");

                                }
                            } else {
                                wvCallBack.callback("0");

                            }
                            return;
                    }
                } else if ((requestCode == 101 || requestCode == 102) && mUploadMessage != null) {//取消拍照或相册：告诉网页没有文件
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /**
     * Requests storage and camera permission (code 1) when storage is missing, and camera
     * permission (code 18) when the camera is missing. It opens the custom camera only when camera
     * permission is already granted. Since onRequestPermissionsResult handles neither code, the
     * page has to ask again after the user grants.
     */
    private void takePhoto() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(mContext, permissions, 1);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(mContext, permissions, 18);
        } else {
            CameraActivity.navToCamera(mContext);

        }

    }

    /**
     * Opens customer chat with the logged-in user's id, or a not-logged-in marker when no user is
     * stored.
     */
    private void conversation() {
        UserInfo userInfo = SPUtil.getUserInfo(mContext);
        HashMap<String, String> clientInfo = new HashMap<>();
        if (userInfo == null) {
            clientInfo.put("顾客", "未登录");
        } else {
            clientInfo.put("顾客", userInfo.getUserid());
        }
        startActivity(new MQIntentBuilder(mContext).setClientInfo(clientInfo).build());
    }

    /**
     * Shows a fingerprint dialog on Android M and later, answering "1" on a match and "0" on
     * failure or cancel. Older versions answer "0" at once.
     */
    private void fingerpringLogin(final WVJBWebView.WVJBResponseCallback responseCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Dialog fingerDialog = AlertUtils.showFingerpringDialog(mContext, "", new AlertUtils.IDialogClickListener() {
                @Override
                public void onCancel() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        FingerprintHelp.getInstance(mContext).stop();
                    }
                    responseCallback.callback("0");
                }

                @Override
                public void onConfirm() {

                }
            });
            FingerprintHelp.getInstance(mContext).start(new FingerprintHelp.FingerprintCallBack() {
                @Override
                public void onSuccess() {
                    if (fingerDialog != null) {
                        fingerDialog.dismiss();
                    }
                    responseCallback.callback("1");
                }

                @Override
                public void onFail() {
                    responseCallback.callback("0");
                }
            });
        } else {
            responseCallback.callback("0");
        }
    }

    /**
     * Bottom picker for a web file input, offering camera, album or cancel.
     */
    class PictureDialog extends Dialog {
        private Context mContext;
        private TextView tv_camera;
        private TextView tv_album;
        private TextView tv_cancel;

        public PictureDialog(Context context, int themeResId) {
            super(context, themeResId);
            mContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_picture);
            initView();
            initData();
        }

        private void initView() {
            tv_camera = (TextView) findViewById(R.id.tv_camera);
            tv_album = (TextView) findViewById(R.id.tv_album);
            tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        }

        private void initData() {
            tv_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // If the permission check fails, the dialog is already gone and mUploadMessage
                    // stays pending, unanswered.
                    if (!checkpermission()) {

                        return;
                    }
                    photoFile = PhotoHelp.getPhotoForCamera(mAct, null);
                }
            });
            tv_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (!checkpermission()) {

                        return;
                    }
                    PhotoHelp.getForAlbum(mAct);

                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Cancel answers the page with null before clearing the field, so the file
                    // input does not stay blocked.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    mUploadMessage = null;

                }
            });
        }
    }

    /**
     * Only request code 1001 is acted on: it opens the camera with device "0" whatever the grant
     * results were.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                photoFile = PhotoHelp.getPhotoForCamera(mContext, "0");
                break;

        }

    }

    public void testClick(View view) {
    }

    /**
     * Starts a location fix as soon as the activity is created. With no callback, it only fills
     * the shared Contants fields that startLocation reads later.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocationOption(null);
    }

    public void startLocation(WVJBWebView.WVJBResponseCallback responseCallback) {
        JSONObject json = new JSONObject();

        // A missing coordinate or a latitude of zero or below counts as no fix and answers
        // {"result":"0"}.
        if (Contants.location_Latitude == null || Contants.location_Longitude == null || Contants.location_Latitude <= 0 || Contants.location_Latitude.equals("") || Contants.location_Longitude.equals("")) {
            errorback(responseCallback);

        } else {
            //解析省市区信息
            if (Contants.location_Province != null && Contants.location_City != null) {
                // A fix is answered only when both province and city are non-empty, with state and
                // result set to "1" and coordinates sent as strings.
                if (Contants.location_Province.equals("") || Contants.location_City.equals("")) {
                    errorback(responseCallback);
                } else {
                    try {
                        json.put("longitude", Contants.location_Longitude.toString());
                        json.put("latitude", Contants.location_Latitude.toString());
                        json.put("province", Contants.location_Province);
                        json.put("city", Contants.location_City);
                        json.put("district", Contants.location_District);
                        json.put("state", "1");
                        json.put("result", "1");
                        if (responseCallback != null) {
                            locationLogCount++;
                            Log.d("------------location3", "JS_LOCATIONINFO---" + locationLogCount);
                            responseCallback.callback(json);
                        }
                    } catch (JSONException e) {
                        errorback(responseCallback);
                    }
                }
            } else {
                errorback(responseCallback);
            }
        }
    }

    /**
     * Sends {"result":"0"} as the failed location answer. A null callback sends nothing.
     */
    public void errorback(WVJBWebView.WVJBResponseCallback responseCallback) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", "0");
            if (responseCallback != null) {
                Log.d("------------location4", "JS_LOCATIONINFO---");
                responseCallback.callback(json);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Returns true only when coarse location is already granted. Otherwise both branches make the
     * same request with code 3000 and return false at once.
     */
    public boolean requestLocation() {
        int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            //申请ACCESS_COARSE_LOCATION权限
            int PERMISSION_REQUEST_COARSE_LOCATION = 3000;
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSION_REQUEST_COARSE_LOCATION);
            } else {
                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSION_REQUEST_COARSE_LOCATION);
            }
            return false;
        }

    }

    /**
     * Copies each field of a successful fix into the shared Contants fields used by startLocation
     * and navigation. A null fix or the second listener method only answers from whatever values
     * are already stored.
     */
    private void initLocationOption(WVJBWebView.WVJBResponseCallback responseCallback) {
        BdLocationUtil.getInstance().requestLocation(new BdLocationUtil.MyLocationListener() {
            @Override
            public void myLocation(BDLocation location) {
                if (location == null) {
                    startLocation(responseCallback);
                } else {
                    Contants.location_Latitude = location.getLatitude();
                    Contants.location_Longitude = location.getLongitude();
                    Contants.location_Address = location.getAddrStr();//获取详细地址信息
                    Contants.location_Country = location.getCountry();//获取国家
                    Contants.location_Province = location.getProvince();//获取省份
                    Contants.location_City = location.getCity();//获取城市
                    Contants.location_District = location.getDistrict();//获取区县
                    Contants.location_Street = location.getStreet();//获取街道信息

                    if (responseCallback != null) {
                        startLocation(responseCallback);

                    }
                }
            }

            @Override
            public void myLocation2() {
                if (responseCallback != null) {
                    startLocation(responseCallback);

                }
            }
        });
    }

    /**
     * Returns true when the URL was handled natively and the WebView must not load it.
     */
    private boolean oldDeal(String url) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Phone, payment-app and mail links are passed to other apps only on Lollipop and
            // later. If no app can open a payment or mail link, the exception is swallowed and the
            // URL falls through to the checks below.
            if (url != null && url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                mContext.startActivity(intent);
                return true;
            }
            if (url != null && (url.startsWith("weixin://") || url.startsWith("alipays://"))) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                    return true;
                } catch (Exception e) {

                }
            }
            if (url != null && (url.startsWith("mailto:"))) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                    return true;
                } catch (Exception e) {

                }
            }
        }

        // An "appprotocol" query value with type "navigation" starts route planning from the
        // stored current position to the given destination. Parse errors are swallowed, and the
        // URL is still not loaded.
        if (url.contains("appprotocol=")) {
            String str = URLUtil.getRequestParamMap(url).get("appprotocol");
            str = Uri.decode(str);
            try {
                JSONObject json = new JSONObject(str);
                if (json.getString("type").equals("navigation")) {
                    try {

                        json = json.getJSONObject("para");
                        double destlongs = DigitUtil.str2double(json.getString("destlng")); // 经度
                        double destlats = DigitUtil.str2double(json.getString("destlat"));// 纬度
                        BaiDuNavHelp baiDuNavHelp = new BaiDuNavHelp(mContext, dialog);
                        baiDuNavHelp.routeplanToNavi(Contants.location_Longitude + "", Contants.location_Latitude + "", destlongs + "", destlats + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }
        } else if (url.startsWith("app")) {
            if (url.startsWith("app://type=share")) {
                BridgeBean bean = new BridgeBean();
                // Strips escaping so a JSON object sent as a quoted string parses as an object.
                // For example, {"a":"{\"b\":1}"} becomes {"a":{"b":1}}.
                String para = url.substring(url.indexOf("para=") + "para=".length());
                para = URLDecoder.decode(para);
                para = para.replace("\\", "");
                para = para.replace("\"{", "{");
                para = para.replace("}\"", "}");
                try {
                    JSONObject paraJson = new JSONObject(para);
                    String imageurl = paraJson.optString("imageurl");
                    bean.setImageurl(imageurl);
                    String title = paraJson.optString("title");
                    bean.setTitle(title);
                    String sharetext = paraJson.optString("sharetext");
                    bean.setSharetext(sharetext);
                    String linkurl = paraJson.optString("linkurl");
                    bean.setDetailurl(linkurl);
                    sharedMethod(bean, 0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if (url.startsWith("app://type=payViaAlipay")) {
                String para = url.substring(url.indexOf("para=") + "para=".length());
                try {
                    JSONObject paraJson = new JSONObject(para);
                    para = paraJson.getString("alipayinfo");
                    PayUtils.payForAli(mContext, para, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "返回信息有误，无法支付", Toast.LENGTH_SHORT).show();
                }

            } else {
                // The remaining types are matched only after the whole URL has been URI-decoded.
                url = Uri.decode(url);
                if (url.startsWith("app://type=newpage")) {

                    String tempUrl = "";
                    String para = url.substring(url.indexOf("para=") + "para=".length());
                    try {
                        Gson gson = new Gson();
                        WebClientBean clientBean = gson.fromJson(para, WebClientBean.class);

                        // Native codes 100002, 100004 and 100011 map to fixed host paths. An
                        // unknown code leaves tempUrl "", and the new container then falls back to
                        // the host root in initDatas.
                        if (clientBean.isIsnative()) {
                            //系统的页面跳转
                            String code = clientBean.getCode();
                            switch (code) {
                                case "100002":
                                    tempUrl = Contants.URL_Host + "/stationto?isnativetop=1";
                                    break;
                                case "100004":
                                    tempUrl = Contants.URL_Host + "/minecard?isnativetop=1";
                                    break;
                                case "100011":
                                    tempUrl = Contants.URL_Host + "/mine?isnativetop=1";
                                    break;

                            }

                        } else {
                            //自定义跳转
                            tempUrl = clientBean.getUrl();
                            // When isparameters is set, WebHelp builds the URL from the page URL,
                            // replacing the plain URL set just above.
                            if (clientBean.isIsparameters()) {
                                tempUrl = WebHelp.getShopWebParams(mContext, clientBean.getUrl());
                            }

                        }
                        newPage(tempUrl, clientBean.isIsnativetop() ? "1" : "0", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (url.startsWith("app://type=turnback")) {
                    AppManager.getAppManager().turnBackForIndex("-1");
                }
                if (url.startsWith("app://type=stationlist")) {//跳转到油站
                    newPage(Contants.URL_Host + "/stationto?isnativetop=1", "1", "0");
                }
                if (url.startsWith("app://type=personalcenter")) {
                    newPage(Contants.URL_Host + "/mine?isnativetop=1", "1", "0");
                }
                // All seven payment fields are required. getString throws on any missing key,
                // which shows the error toast instead of paying.
                if (url.startsWith("app://type=payViaWeChat")) {
                    String para = url.substring(url.indexOf("para=") + "para=".length());
                    try {
                        JSONObject paraJson = new JSONObject(para);

                        String sign = paraJson.getString("sign");
                        String partnerid = paraJson.getString("partnerid");
                        String timestamp = paraJson.getString("timestamp");
                        String noncestr = paraJson.getString("noncestr");
                        String prepayid = paraJson.getString("prepayid");
                        String packages = paraJson.getString("package");
                        String appid = paraJson.getString("appid");

                        WXPayBean bean = new WXPayBean();
                        bean.setSign(sign);
                        bean.setPartnerid(partnerid);
                        bean.setTimestamp(timestamp);
                        bean.setNoncestr(noncestr);
                        bean.setPrepayid(prepayid);
                        bean.setPackages(packages);
                        bean.setAppid(appid);

                        PayUtils.payForWX2(mContext, bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "返回信息有误，无法支付", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Delivers async results on the main thread. Types 1 to 4 complete a stored page callback once
     * and clear it, 100 handles the app type, and 101 applies the network overlay rules.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCallBack(EventBean<String> postingEvent) {
        int type = postingEvent.getType();
        switch (type) {
            case 1:
                if (QrCallBack != null) {
                    JSONObject json = new JSONObject();

                    try {
                        json.put("code", postingEvent.getBean());

                        QrCallBack.callback(json);
                        QrCallBack = null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                if (wvCallBack != null) {
                    wvCallBack.callback(postingEvent.isResult());
                    wvCallBack = null;
                }
                break;
            case 3:
                if (wvCallBack != null) {
                    wvCallBack.callback(postingEvent.getOtherMessage());
                    wvCallBack = null;
                }
                break;
            case 4:
                if (wvCallBack != null) {
                    wvCallBack.callback(postingEvent.isResult());
                    wvCallBack = null;
                }
                break;
            case 100:
                // Type "1" needs nothing. Type "2" shows the system message dialog. Other values
                // do nothing.
                if(MyApplication.systype.equals("1"))
                {
                    return;
                }

                if (MyApplication.systype.equals("2")) {
                    AppUtils.showConfirmDialogForsystype(mContext, MyApplication.sysmessage, false, null);

                }
                break;
            case 101:
                boolean networkResult = postingEvent.isResult();
                System.out.println("wangluo-->" + networkResult);
                if (networkResult) {
                    rl_root_nonet.setVisibility(View.GONE);
                    rl_root_nonet_got_net.setVisibility(View.GONE);
                    mLayout.setVisibility(View.VISIBLE);
                } else {
                    if (isVueLoaded) {
                        rl_root_nonet_got_net.setVisibility(View.VISIBLE);
                        rl_root_nonet.setVisibility(View.GONE);
                        mLayout.setVisibility(View.VISIBLE);
                    } else {
                        rl_root_nonet_got_net.setVisibility(View.GONE);
                        rl_root_nonet.setVisibility(View.VISIBLE);
                        mLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }

    }

    /**
     * A new sheet is created only when none is showing, so a share request that arrives while the
     * sheet is open is dropped.
     */
    private void showShareDialog(BridgeBean bridgeBean) {
        if (dialog_share == null || !dialog_share.isShowing()) {
            dialog_share = new ShareDialog(mContext, R.style.ProgressHUD);
            Window window = dialog_share.getWindow();
            dialog_share.setData(mContext, bridgeBean);

            window.getDecorView().setPadding(0, 0, 0, 0);
            //设置dialog的出现位置在底部
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            dialog_share.setCanceledOnTouchOutside(true);
            //设置点击，消失
            dialog_share.setCancelable(true);
            dialog_share.show();
        }
    }

    /**
     * Shares a web link through the share SDK. A remote image URL is preferred for the thumbnail;
     * imagedata is decoded as a file path only when no URL is given. Positions 0 to 3 pick the
     * platform, and any other value sets none.
     */
    private void sharedMethod(BridgeBean bridgeBean, int pos) {
        UMWeb web = new UMWeb(bridgeBean.getDetailurl());//设置链接
        web.setTitle(bridgeBean.getTitle());//设置title
        UMImage thumb = null;
        if (!TextUtils.isEmpty(bridgeBean.getImageurl())) {
            thumb = new UMImage(mContext, bridgeBean.getImageurl());
        } else if (!TextUtils.isEmpty(bridgeBean.getImagedata())) {
            thumb = new UMImage(mContext, BitmapFactory.decodeFile(bridgeBean.getImagedata()));
        }
        if (thumb != null) {
            web.setThumb(thumb);//设置缩略图
        }
        web.setDescription(bridgeBean.getSharetext());//设置简介
        ShareAction shareAction = new ShareAction(mContext);
        shareAction.withMedia(web);

        if (pos == 0) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        } else if (pos == 1) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (pos == 2) {
            shareAction.setPlatform(SHARE_MEDIA.QQ);
        } else if (pos == 3) {
            shareAction.setPlatform(SHARE_MEDIA.QZONE);
        }

        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(mContext, "已取消", Toast.LENGTH_SHORT).show();
            }
        });

        shareAction.share();

    }


    /**
     * Answers the "willshow" broadcast registered in initView. Once onDestroy has nulled the view,
     * it only logs.
     */
    private BroadcastReceiver groupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("willshow")) {
                if (mWebView != null) {
                    mWebView.callHandler("enterForegroundCallBack");
                    Log.d("----------------", "-------------willshow---------------");
                } else {
                    Log.d("----------------", "-------------willshowout---------------");
                }
            }
        }
    };

    /**
     * Created when the activity is constructed on the main thread, so the delayed location read
     * runs there.
     */
    private Handler handler = new Handler();
    NetworkReceiver networkReceiver;

    /**
     * The parameter hides the adInfo field. The ad info is saved under "advertising" only after
     * the image has been stored under its URL's MD5 name; the download runs on a new thread.
     */
    private void onDownLoad(QDADInfo adInfo) {
        DownLoadImageService service = new DownLoadImageService(getApplicationContext(), adInfo.getAdImgUrl(), AppUtils.encodeMD5(adInfo.getAdImgUrl()), new ImageDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess() {
                SPUtil.put(mContext, "advertising", new Gson().toJson(adInfo));
            }

            @Override
            public void onDownLoadFailed() {
                // 图片保存失败
            }
        });
        //启动图片下载线程
        new Thread(service).start();
    }


    /**
     * Loads the URL in a hidden WebView placed behind the page at index 0. Half a second after the
     * page finishes, the content height is converted from dp to pixels: 600 at density 3 gives
     * 1800.0. A height of 0 sends no answer and leaves the hidden view in place.
     */
    private void measuredHeight(String Url, final WVJBWebView.WVJBResponseCallback responseCallback) {
        webView = new WebView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(layoutParams);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);//设置手势缩放
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                // 页面加载完成后延迟测量内容高度
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int webViewHeight = webView.getContentHeight();
                        if (webViewHeight != 0) {
                            //计算得到所显示的高度
                            float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, webViewHeight, mContext.getResources().getDisplayMetrics());
                            responseCallback.callback(height);
                            mLayout.removeView(webView);
                            webView = null;
                        }
                    }
                }, 500);
            }
        });
        // The same saved cookies are applied so the measured page renders as the logged-in page
        // would.
        synCookies(mContext, (String) SPUtil.get(mContext, "cookies", ""), Url);
        webView.loadUrl(Url);
        webView.setVisibility(View.INVISIBLE);
        mLayout.addView(webView, 0);
    }


    /**
     * A forced update lets UpdataHelp download and copy, then deletes the download folder and
     * answers "1" on the UI thread. Otherwise a downloaded folder named after the version is
     * copied into the live folder and "1" is returned. When no such folder exists, UpdataHelp runs
     * without a callback and the page is never answered.
     */
    private void updateVersion(BridgeBean bridgeBean, final WVJBWebView.WVJBResponseCallback responseCallback) {
        if ("1".equals(bridgeBean.getIsForce())) {//强制更新
            UpdataHelp.updata(mContext, bridgeBean, new FileUtils.FileCopyCallBack() {
                @Override
                public void onCopyComplete() {
                    FileUtils.deleteFolder(Contants.SD_DOWNLOAD_PATH);
                    Random random = new Random();

                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < 16; i++) {
                        int rand = random.nextInt(10);
                        sb.append(rand);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            responseCallback.callback("1");
                        }
                    });
                }

                @Override
                public void onCopyFail() {

                }
            });
        } else {//非强制更新

            File file = new File(Contants.SD_DOWNLOAD_PATH);
            if (!file.exists()) {
                file.mkdir();
            }
            String[] drrays = file.list();
            if (drrays != null && drrays.length != 0) {
                boolean flag = false;
                for (int i = 0; i < drrays.length; i++) {
                    if (drrays[i].equals(bridgeBean.getVersion())) {
                        flag = true;
                        FileUtils.copyFolder(Contants.SD_DOWNLOAD_PATH + bridgeBean.getVersion(), Contants.SD_USING_PATH, new FileUtils.FileCopyCallBack() {
                            @Override
                            public void onCopyComplete() {
                                FileUtils.deleteFolder(Contants.SD_DOWNLOAD_PATH);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        responseCallback.callback("1");
                                    }
                                });
                            }

                            @Override
                            public void onCopyFail() {

                            }
                        });

                    }

                }
                if (!flag) {
                    UpdataHelp.updata(mContext, bridgeBean, null);

                }
            } else {
                UpdataHelp.updata(mContext, bridgeBean, null);
            }
        }

    }


    /**
     * Opens another container of this class. initDatas of the new instance reads these three
     * extras.
     */
    private void newPage(String url, String isnativetop, String superBack) {
        Intent intent = new Intent(mContext, Activity_WebJS.class);
        intent.putExtra("path", url);
        intent.putExtra("isnativetop", isnativetop);
        intent.putExtra("superback", superBack);
        mContext.startActivity(intent);

    }

    /**
     * Goes through Activity_Empty with the same extras. The transition animation is turned off.
     */
    private void finishAllnewPage(String url, String isnativetop, String superBack) {

        Intent intent = new Intent(mContext, Activity_Empty.class);
        intent.putExtra("path", url);
        intent.putExtra("isnativetop", isnativetop);
        intent.putExtra("superback", superBack);
        mContext.startActivity(intent);
        overridePendingTransition(0, 0);

    }

    /**
     * Opens PDFs in the bundled viewer and falls back to a chooser when that activity cannot be
     * found. Every other type goes straight to a chooser. fileType is used directly as the MIME
     * type, so it must be one other apps recognise.
     */
    private void readPdf(Uri uri, String fileType) {
        if (fileType.equals("pdf")) {
            Intent intent = new Intent(mContext, MuPDFActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent viewIntent = new Intent();
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewIntent.setAction(Intent.ACTION_VIEW);
                viewIntent.setDataAndType(uri, fileType);
                mContext.startActivity(Intent.createChooser(viewIntent, "请选择对应的软件打开该附件！"));
            }
        } else {
            try {
                Intent viewIntent = new Intent();
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewIntent.setAction(Intent.ACTION_VIEW);
                viewIntent.setDataAndType(uri, fileType);
                mContext.startActivity(Intent.createChooser(viewIntent, "请选择对应的软件打开该附件！"));
            } catch (Exception e) {
                Toast.makeText(mContext, "暂不支持此格式", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
