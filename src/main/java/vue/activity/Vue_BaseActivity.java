/*
 * Gives every screen a shared frame. onCreate sets the base layout with a title bar, an error view
 * and a content area, and inflates the subclass layout from getLayout into that content area. It
 * then calls initView and then initDatas. It also registers each instance with AppManager, turns
 * Back on a root screen into press-twice-to-exit, and offers runtime permission helpers. The
 * update flow runs from checkVersionUpdate through mHanlder to checkVersion and a confirm dialog.
 * It may ask for storage permission with request code 5, which onRequestPermissionsResult picks
 * up. downLoadFile shows progress in a notification or a dialog, renames the finished APK and
 * passes it to notifyInstall. The static fields baseActivity, httpHanlder, hud_version and
 * theIsSetting are shared by all instances, and each new screen or check overwrites them.
 */
package vue.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sunboxsoft.oilforcnoocandroid.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;

import vue.application.AppManager;
import vue.bean.VersionBean;
import vue.bean.VersionBeanAll;
import vue.httpUtils.HttpRequestHelper;
import vue.httpUtils.HttpResponseBeanUp;
import vue.listener.VersionUpdateListener;
import vue.tools.AlertUtils;
import vue.tools.AppUtils;
import vue.tools.SPUtil;
import vue.tools.SoftKeyboardFixerForFullscreen;
import vue.tools.StatusBarUtil;
import vue.view.ProgressHUD;
import vue.view.VersionUpdateProgressDialog;

/**
 * Subclasses supply the layout and the two setup hooks. A subclass that overrides onClick without
 * calling super loses the title back button's finish behaviour.
 */
public abstract class Vue_BaseActivity extends Activity implements View.OnClickListener {
    /**
     * mAct and mContext both point to this instance. They are set in onCreate before any subclass
     * hook runs, so they are null only before onCreate.
     */
    protected Activity mAct;
    protected Activity mContext;
    /**
     * The title views are looked up in init from the base layout. Subclasses can use them from
     * initView onward.
     */
    protected View layout_title;
    protected TextView tv_titleName;
    protected TextView tv_titleLeft;
    protected ImageView iv_titleLeft;
    protected TextView tv_titleRight;
    protected RelativeLayout rl_titleLeft;
    /**
     * Holds the instance whose onCreate ran most recently. Nothing in this class resets it.
     */
    protected static Vue_BaseActivity baseActivity;

    private NotificationCompat.Builder builder;
    /**
     * Static so that cancelLastDown can stop the single shared download, whichever instance
     * started it.
     */
    public static HttpHandler<File> httpHanlder;
    private NotificationManager manager;
    /**
     * Spinner for a version check started from settings. It is static, like theIsSetting, so the
     * network callbacks reach the one that was shown.
     */
    private static ProgressHUD hud_version;

    protected RelativeLayout rl_titleRight;
    private HttpUtils httpUtils;
    /**
     * Records whether the latest check came from settings. The Handler and
     * onRequestPermissionsResult read it after the callback parameter is out of scope.
     */
    private static boolean theIsSetting = false;
    private VersionUpdateProgressDialog dialog_progress;
    private int showVersionUpdateDialogType;
    /**
     * Version data from the latest successful check. The confirm actions, the forced-update
     * download and the permission resume read it, so the Handler must set it before a dialog can
     * be confirmed.
     */
    private VersionBean mVisonBean;
    /**
     * Layout resource that init inflates into fl_content.
     */
    protected abstract int getLayout();

    /**
     * Runs after the title views are found and ButterKnife has bound the content view, and before
     * initDatas.
     */
    protected abstract void initView();


    /**
     * May call showErrorView. onCreate then leaves the content area as it is instead of making it
     * visible.
     */
    protected abstract void initDatas();

    /**
     * Returns null until some instance has run onCreate.
     */
    public static synchronized Vue_BaseActivity getInstance() {
        return baseActivity;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must contain base_title, fl_content, ll_errer and the title ids, because
        // later steps look them up without null checks.
        setContentView(R.layout.vue_activity_base);
        StatusBarUtil.setImmersiveStatusBar(this, true);
        //这个activity基类包含了所有的activity都应该要处理的事情，初始化activity管理栈，初始化activity的界面
        mContext = this;
        mAct = this;
        baseActivity = this;
        // Sets a 30 * 1000 = 30000 ms timeout on the client that downloads update APKs.
        httpUtils = new HttpUtils(30 * 1000);

        //初始化
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // One notification builder per instance. The download callbacks reuse it for notification
        // id 1001.
        builder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.syappicon);

        //状态栏
        initStutas();
        // Registration happens before init, which asks AppManager.canBack whether to show the back
        // arrow.
        AppManager.getAppManager().addActivity(this);
        init();
        //初始化数据
        initView();
        initDatas();
        // Shows the content only if initView or initDatas did not switch to the error view during
        // setup.
        if (findViewById(R.id.ll_errer).getVisibility() != View.VISIBLE) {
            findViewById(R.id.fl_content).setVisibility(View.VISIBLE);
        }
        Log.d("base", "onCreate");
        PushAgent.getInstance(this).onAppStart();


    }

    /**
     * 初始化状态栏
     */
    private void initStutas() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // With layout-fullscreen and a transparent status bar the window draws under the
            // status bar. setStatudHeight then pads the title bar to make room for it.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // The padding is applied on all API levels, including those below Lollipop where the
        // window flags above are not set.
        setStatudHeight();
        SoftKeyboardFixerForFullscreen.assistActivity(this);
    }

    /**
     * 设置状态栏的高度
     */
    private void setStatudHeight() {
        // Top padding equals the status bar height, so the title content starts just below the
        // status bar.
        int statusHeight = AppUtils.getStatusHeight(this);
        RelativeLayout baseTitle = (RelativeLayout) findViewById(R.id.base_title);
        baseTitle.setPadding(0, statusHeight, 0, 0);
    }

    @SuppressLint("CutPasteId")
    private void init() {
        // The view is inflated with no parent, so layout_ attributes on its root are dropped.
        // addView then gives it FrameLayout's default parameters.
        View view = View.inflate(this, getLayout(), null);
        FrameLayout fl_content = (FrameLayout) findViewById(R.id.fl_content);
        // The two title containers get this activity as their click listener, and their clicks go
        // to onClick.
        rl_titleLeft = (RelativeLayout) findById(R.id.rl_titleLeft, true);
        rl_titleRight = (RelativeLayout) findById(R.id.rl_titleRight, true);
        tv_titleName = findById(R.id.tv_titleName);
        tv_titleLeft = findById(R.id.tv_titleLeft);
        tv_titleRight = findById(R.id.tv_titleRight);
        iv_titleLeft = findById(R.id.iv_titleLeft);
        layout_title = findById(R.id.base_title);
        // On a screen where canBack is false the arrow is hidden. Its container stays clickable
        // and still calls finish.
        if (AppManager.getAppManager().canBack()) {
            iv_titleLeft.setVisibility(View.VISIBLE);
        } else {
            iv_titleLeft.setVisibility(View.GONE);
        }
        fl_content.addView(view);
        // Binds subclass fields against the inflated content view only, so annotated lookups
        // cannot reach the title views.
        ButterKnife.bind(this, view);
        mContext = this;

    }

    /**
     * Unchecked cast. A wrong target type fails with ClassCastException where the result is
     * assigned, and an unknown id returns null.
     */
    protected <T> T findById(int id) {
        View view = findViewById(id);
        return (T) view;
    }

    /**
     * With isClick true the id must exist, because setOnClickListener is called on the looked-up
     * view.
     */
    protected <T extends View> T findById(int id, boolean isClick) {
        View view = findViewById(id);
        if (isClick) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    @Override
    public void onClick(View v) {
        // Only the left title container is handled. Right-container clicks reach the default
        // branch, so subclasses must override to react to them.
        switch (v.getId()) {
            case R.id.rl_titleLeft:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the subclass content and shows the base error view. showSucceedView reverses this.
     */
    public void showErrorView(){
        findViewById(R.id.ll_errer).setVisibility(View.VISIBLE);
        findViewById(R.id.fl_content).setVisibility(View.GONE);
    }

    public void showSucceedView(){
        findViewById(R.id.ll_errer).setVisibility(View.GONE);
        findViewById(R.id.fl_content).setVisibility(View.VISIBLE);
    }

    //Activity初始化完毕后通知,该方法在onCreate（）方法之后调用
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        //记录activity的状态
        MobclickAgent.onResume(mContext);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(mContext);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the AppManager stack before the framework tears it down.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void getPersimmions(String... permisions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            for (int i = 0; i < permisions.length; i++) {
                addPermission(permissions, permisions[i]);
            }
            if (permissions.size() > 0) {//有权限没有通过，需要申请
                requestPermissions(permissions.toArray(new String[permissions.size()]), 123);
            }
        }
    }

    /**
     * Request code used by the single-permission overload.
     */
    private final int SDK_PERMISSION_REQUEST = 999;


    /**
     * Stays true for about 2000 ms after the first Back press on a root screen.
     */
    private boolean isExit = false;

    @TargetApi(Build.VERSION_CODES.M)
    public void getPersimmions(String permisions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();

            if (addPermission(permissions, permisions)) {
                String granted = "" + permisions;
            }

            if (permissions.size() > 0) {//有权限没有通过，需要申请
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {// 如果应用没有获得对应权限,则添加到列表中,准备批量申请
                if (shouldShowRequestPermissionRationale(permission)) {
                    return true;
                } else {
                    permissionsList.add(permission);
                    return false;
                }

            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies only where AppManager reports that the screen cannot go back. Other screens use
        // the default Back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&!AppManager.getAppManager().canBack()) {
            if (isExit) {
                AppManager.getAppManager().AppExit(this);
            } else {
                isExit = true;
                Toast.makeText(mContext, "再次点击退出", Toast.LENGTH_SHORT).show();
                // A background thread clears the flag after 2000 ms. A second press within that
                // time exits the app, and a later press shows the toast again.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isExit = false;
                    }
                }).start();
            }
            // Consumes the first press so the root screen is not finished.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void showToast(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }


    /**
     * The id is resolved through resources. An unknown id throws before any toast is shown.
     */
    public void showToast(int strId) {
        String str = getResources().getString(strId);
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }


    /**
     * Checks camera, write storage, read storage and phone state in that order. The first one
     * missing calls ini and returns false. The request is asynchronous, so the caller has to check
     * again later. Below M it returns true.
     */
    public boolean checkpermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this.mAct, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//相机
                ini();
                return false;
            }
            if (ContextCompat.checkSelfPermission(this.mAct, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//写入SD卡
                ini();
                return false;
            }
            if (ContextCompat.checkSelfPermission(this.mAct, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//读SD卡
                ini();
                return false;
            }
            if (ContextCompat.checkSelfPermission(this.mAct, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ini();
                return false;
            }

        }
        return true;
    }

    /**
     * Same checks as checkpermission, plus the write-settings grant via Settings.System.canWrite.
     */
    public boolean checkpermission4() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this.mAct, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//相机
                ini();
                return false;
            }
            if (ContextCompat.checkSelfPermission(this.mAct, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//写入SD卡
                ini();
                return false;
            }
            if (ContextCompat.checkSelfPermission(this.mAct, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//读SD卡
                ini();
                return false;
            }
            if (ContextCompat.checkSelfPermission(this.mAct, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ini();
                return false;
            }
            if (!Settings.System.canWrite(this.mAct)) {//写入设置
                ini();
                return false;
            }
        }
        return true;
    }

    public void ini() {
        // Asks for a fixed list whichever check failed. Code 1003 is not a case in
        // onRequestPermissionsResult, so the answer gets no handling here.
        ActivityCompat.requestPermissions(this.mAct, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_LOGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.SET_DEBUG_APP,
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_APN_SETTINGS,
                Manifest.permission.CAMERA,

        }, 1003);
    }


    /**
     * 检测文件读写权限
     */
    public boolean checkpermission2() {
        // Only checks storage read and write. Unlike the other checks, it never starts a request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.mAct, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//写入SD卡
                return false;
            }
            if (ContextCompat.checkSelfPermission(this.mAct, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//读SD卡
                return false;
            }
        }
        return true;
    }


    /**
     * 检查版本更新
     **/
    public void checkVersionUpdate(final boolean isSetting) {
        // Stored in a static field so that the Handler and the permission result later act in the
        // same mode.
        Vue_BaseActivity.theIsSetting = isSetting;
        if (isSetting) {
            // The spinner is shown only for checks from settings. Both callbacks dismiss
            // hud_version, and startup checks do not replace it.
            hud_version = ProgressHUD.show(mContext, "", true, null);
        }

        HttpRequestHelper.postVsersionUpdate("1", "2", new RequestCallBack<HttpResponseBeanUp>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                //如果是在设置里面检测更新，失败了就提示，如果仅仅是启动的情况下就不提示
                AppUtils.dismissDialog(hud_version);
                if (isSetting) {
                    Toast.makeText(mContext, R.string.httprequestfailedtips, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<HttpResponseBeanUp> response) {
                AppUtils.dismissDialog(hud_version);
                // The JSON text is nested inside the response bean. Gson maps it to
                // VersionBeanAll, and a status of 0 means the data is usable.
                String json = response.result.responseInfo.result;
                try {
                    Gson gson = new Gson();
                    VersionBeanAll tempvb = gson.fromJson(json, VersionBeanAll.class);
                    if (tempvb.getStatus() == 0) {
                        // Sends the data as what = 1 to mHanlder, which stores it and runs
                        // checkVersion.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = tempvb.getData();
                        mHanlder.sendMessage(msg);
                    } else {
                        if (isSetting) {
                            //如果是在设置里面检测更新，失败了就提示，如果仅仅是启动的情况下就不提示
                            Toast.makeText(mContext, R.string.httprequestfailedtips, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    if (isSetting) {
                        //如果是在设置里面检测更新，失败了就提示，如果仅仅是启动的情况下就不提示
                        Toast.makeText(mContext, R.string.httprequestfailedtips, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Stored before checkVersion so that later confirm and permission paths read the
                // same bean.
                mVisonBean = (VersionBean) msg.obj;
                checkVersion(mVisonBean, theIsSetting);
            }
            super.handleMessage(msg);
        }

    };

    private void checkVersion(final VersionBean vb, boolean isSetting) {
        // An empty server version shows a toast whether or not the check came from settings.
        if (TextUtils.isEmpty(vb.appVersion)) {
            showToast("检查更新接口，服务端返回版本号为空");
        } else {
            // Continues only when AppUtils.isNewer reports the server version newer than this
            // app's version name.
            if (AppUtils.isNewer(vb.appVersion, AppUtils.getVersionName(this))) {//服务器登录APP版本号大于 当前客户端版本号
                if (isSetting) {//设置中主动检测更新
                    showVersionUpdateDialog(vb, 1, false);
                } else {//被动检测更新，也可能是强制更新
                    // upgrade == 1 marks a forced update and uses dialog type 3. A check from
                    // settings uses type 1 even for a forced update.
                    if (vb.upgrade == 1) {//强制更新
                        showVersionUpdateDialog(vb, 3, false);
                    } else {//非强制更新
                        // Reads the version the user chose to skip. The dialog shows if nothing is
                        // stored or if isNewer ranks the server version above the stored one.
                        String updataversion = (String) SPUtil.get(mContext, "version_updatedata", "");
                        boolean isModify = false;
                        if (updataversion == null || updataversion.equals("") || updataversion.isEmpty() || AppUtils.isNewer(vb.appVersion, updataversion)) {
                            isModify = true;
                        }
                        if (isModify) {//版本有修改，弹出
                            // All three network branches make the same call, so network state does
                            // not change what is shown.
                            if (AppUtils.isNetworkAvaiable(mContext)) {//有网络
                                if (AppUtils.isWifi(mContext)) {// 连的wifi
                                    showVersionUpdateDialog(vb, 1, true);
                                } else {//弹出提示更新
                                    showVersionUpdateDialog(vb, 1, true);
                                }
                            } else {//无网络
                                showVersionUpdateDialog(vb, 1, true);
                            }
                        }
                    }
                }
            } else {//已经最新版本
                if (isSetting) {
                    showToast("当前版本已经是最新版本");
                }
            }
        }
    }

    /**
     * Type 1 or 2 can be skipped and type 3 is forced. checkCanceled is passed to AlertUtils
     * together with the version data.
     */
    public void showVersionUpdateDialog(final VersionBean vb, final int type, boolean checkCanceled) {
        this.showVersionUpdateDialogType = type;
        AlertUtils.showConfirmDialogVersion(mContext, vb, checkCanceled, new VersionUpdateListener() {

            @Override
            public void onConfirm() {
                // Storage write permission is needed before downloading. If it is missing, code 5
                // is requested and onRequestPermissionsResult reruns checkVersion, which shows the
                // dialog again.
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (AppUtils.isAllPermissionGranted(mContext, permissions)) {
                    clickVersionUpdateSureBt(type);
                } else {
                    ActivityCompat.requestPermissions(mAct, permissions, 5);
                }
            }

            @Override
            public void onCancel(boolean checked) {
                switch (type) {
                    case 1://更新，可以跳过
                    case 2:
                        // A checked cancel saves the version under "version_updatedata", so later
                        // startup checks skip a version that isNewer does not rank above it.
                        if (checked) {//记录选择
                            VersionBean tempvb = new VersionBean();
                            tempvb.appVersion = vb.appVersion;
                            SPUtil.put(mContext, "version_updatedata", tempvb.appVersion);
                        }
                        break;
                    case 3://强制更新
                        // Cancelling a forced update asks again. Cancelling that second prompt
                        // ends the process.
                        AlertUtils.showConfirmDialog(Vue_BaseActivity.this, "更新后才能使用，是否更新？", true, new AlertUtils.IDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                if (AppUtils.isAllPermissionGranted(mContext, permissions)) {
                                    if (checkApkIsExist(vb)) {
                                        notifyInstall(vb);
                                        // The process exits right after the APK is handed to the
                                        // installer.
                                        System.exit(0);
                                    } else {
                                        // Downloads using mVisonBean, which the Handler set to the
                                        // same bean that this dialog was shown for.
                                        showProgressDiaog(mVisonBean);
                                    }
                                } else {
                                    ActivityCompat.requestPermissions(Vue_BaseActivity.this, permissions, 5);
                                }

                            }

                            @Override
                            public void onCancel() {
                                System.exit(0);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * 确定按钮去进行的具体操作
     */
    private void clickVersionUpdateSureBt(int type) {
        // The type comes from the field set in the confirm dialog. Types 1 and 2 behave the same,
        // and type 3 also exits after installing.
        switch (type) {
            case 1://非强制更新，可以取消
            case 2://非强制更新，不可以取消
                // checkApkIsExist returns false, so this branch goes to the download.
                if (checkApkIsExist(mVisonBean)) {//最新版本已经下载
                    notifyInstall(mVisonBean);
                } else {//下载没有下载的最新的版本
                    showProgressDiaog(mVisonBean);
                }
                break;
            case 3://更新 强制更新，不可以取消
                if (checkApkIsExist(mVisonBean)) {
                    notifyInstall(mVisonBean);
                    //强制退出应用程序
                    System.exit(0);
                } else {
                    showProgressDiaog(mVisonBean);
                }
                break;
            case 4://有更新版本，不可以取消
                if (checkApkIsExist(mVisonBean)) {//最新版本已经下载
                    notifyInstall(mVisonBean);
                } else {//下载没有下载的最新的版本
                    // Type 4 passes true, so progress goes to the notification instead of the
                    // dialog.
                    downLoadFile(mVisonBean, true);
                }
                break;
        }
    }

    /**
     * 显示进度dialog
     */
    public void showProgressDiaog(final VersionBean version) {
        // Does nothing once the activity is finishing, because a dialog cannot be shown on a
        // window that is going away.
        if (this == null || this.isFinishing()) {
            return;
        }
        // Progress states as this class uses them: 1 starting, 2 loading with a percent, 3 failed,
        // 4 done.
        dialog_progress = new VersionUpdateProgressDialog(mContext, new VersionUpdateProgressDialog.VersionUpdateOperate() {
            @Override
            public void reDownLoad() {
                //重新下载
                dialog_progress.updateState(1, "0.00");
                downLoadFile(version, false);
            }

            @Override
            public void imediatelyUpdate() {
                //升级
                notifyInstall(version);
            }

            @Override
            public void cancel() {
                //判断强制更新
                if (version.upgrade == 1) {//强制更新
                    dialog_progress.dismiss();
                    //取消下载,并退出应用程序
                    httpHanlder.cancel();
                    System.exit(0);
                } else {
                    //取消下载
                    dialog_progress.dismiss();
                    httpHanlder.cancel();
                }
            }
        });
        dialog_progress.show();
        dialog_progress.updateState(1, "0.00");
        // Starts the download in dialog mode, which assigns httpHanlder for the cancel button.
        downLoadFile(version, false);
    }

    /**
     * Static, so any instance can stop the one shared download. It does nothing before the first
     * download starts.
     */
    public static void cancelLastDown() {
        if (httpHanlder != null) {
            httpHanlder.cancel();
        }
    }

    /****
     * 下载文件
     ****/
    public void downLoadFile(final VersionBean vb, final boolean isSetting) {
        //取消下载请求
        cancelLastDown();
        File file_root = new File(mContext.getExternalFilesDir("File_download").getAbsolutePath());
        File[] files = file_root.listFiles();
        // Deletes every file in the download folder, including earlier finished APKs, so only the
        // new download remains.
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
        // Writes to "<app_name>_down_ing.apk", with automatic resume and automatic rename both
        // turned off.
        httpHanlder = httpUtils.download(vb.downloadUrl, mContext.getExternalFilesDir("File_download").getAbsolutePath() + File.separator + mContext.getResources().getString(com.gzsll.bridge.R.string.app_name) + "_down_ing.apk", false, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                if (isSetting) {
                    builder.setContentTitle("请求下载中");
                    manager.notify(1001, builder.build());
                } else {
                    dialog_progress.updateState(1, "0.00");
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Percent of bytes received. For example, 512000 of 1024000 gives 0.5 * 100 = 50
                // before AppUtils.getDoubleDigit formats it.
                String value = AppUtils.getDoubleDigit(current / (double) total * 100);
                if (isSetting) {
                    builder.setContentTitle("下载中");
                    // The maximum of 100 matches the percent scale. The formatted text is parsed
                    // back and truncated to an int for the bar.
                    builder.setProgress(100, (int) Double.parseDouble(value), false);
                    builder.setContentText(value + "%");
                    manager.notify(1001, builder.build());
                } else {
                    dialog_progress.updateState(2, value);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (isSetting) {
                    builder.setAutoCancel(true);
                    // Gives the failure notification auto-cancel and a content intent. The
                    // progress arguments of 0 remove the bar.
                    builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setContentTitle("下载失败");
                    builder.setProgress(0, 0, false);
                    manager.notify(1001, builder.build());
                } else {
                    dialog_progress.updateState(3, "0.00");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> response) {
                if (isSetting) {
                    builder.setContentTitle("下载完成");
                    builder.setProgress(0, 0, false);
                    manager.notify(1001, builder.build());
                    // The completion update is posted and then removed at once, so the
                    // notification disappears when the download ends.
                    manager.cancel(1001);
                } else {
                    dialog_progress.updateState(4, "100.00");
                }
                // Renames the temp file to "<app_name>_down_success_<version>.apk", the name
                // notifyInstall builds, then starts the install. If the temp file is missing,
                // nothing happens.
                File localfile_temp = new File(mContext.getExternalFilesDir("File_download").getAbsolutePath() + File.separator + mAct.getResources().getString(com.gzsll.bridge.R.string.app_name) + "_down_ing.apk");//文件路径
                if (localfile_temp.exists()) {
                    localfile_temp.renameTo(new File(mContext.getExternalFilesDir("File_download").getAbsolutePath() + File.separator + mAct.getResources().getString(com.gzsll.bridge.R.string.app_name) + "_down_success_" + vb.appVersion + ".apk"));
                    notifyInstall(vb);
                }
            }
        });
    }

    /**
     * 判断最新版本的application是否已经下载到本地中
     */
    public boolean checkApkIsExist(VersionBean vb) {
        boolean isExist = false;
        File localfile_temp = new File(mContext.getExternalFilesDir("File_download").getAbsolutePath() + File.separator + mAct.getResources().getString(com.gzsll.bridge.R.string.app_name) + "_down_success_" + vb.appVersion + ".apk");//最新版本文件路径
        //始终重新下载，不使用已下载的文件
        return isExist;
    }

    /**
     * 通知安装
     */
    public void notifyInstall(VersionBean vb) {
        // Rebuilds the path used by the rename in downLoadFile, so vb.appVersion must equal the
        // version that was downloaded.
        String file_name = mContext.getExternalFilesDir("File_download").getAbsolutePath() + File.separator + mAct.getResources().getString(com.gzsll.bridge.R.string.app_name) + "_down_success_" + vb.appVersion + ".apk";
        File file = new File(file_name);
        AppUtils.setupApk(mContext, file);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 5:
                if (AppUtils.isAllPermissionGranted(mContext, permissions)) {//权限已经授权
                    // Reruns checkVersion with the stored bean and mode, which shows the update
                    // dialog again now that storage access is granted.
                    checkVersion(mVisonBean, theIsSetting);
                } else {
                    //权限未全部授权
                    if (!theIsSetting) {//不是用户自己在设置选项操作,
                        if (mVisonBean.upgrade == 1) {
                            // When access is denied on a forced startup update, the process exits
                            // after 300 ms.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    System.exit(0);
                                }
                            }, 300);
                        } else {
                            showPermissionDialogTips(permissions);
                        }
                    }
                }
                break;
        }
    }


    public void showPermissionDialogTips(String[] permissions) {
        // The message lists the names of the denied permissions. Confirm opens this app's system
        // settings page, and cancel only closes the dialog.
        AlertUtils.showPermissionDialog(this, "您未允许该应用获取" + AppUtils.getPermisiionNames(mContext, permissions) + "权限，您可在系统设置中开启", new AlertUtils.IDialogClickListener() {
            @Override
            public void onConfirm() {
                AppUtils.openAppDetailSetting(mContext);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 分享至微信等第三端-----只有分享成功要调用------给分享成功的子类重写
     */
    protected void shareToThirdEnd() {

    }

    /**
     * Turns a share-result broadcast into a call to shareToThirdEnd for the enclosing screen.
     */
    class SendMsgToWXReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "errcode" extra gives -1, which is not -2, so shareToThirdEnd is still
            // called.
            int res = intent.getIntExtra("errcode", -1);
            //用户取消（-2）时不回调
            if (res != -2) {
                shareToThirdEnd();//调用子类的重写方法
            }
        }
    }
}
