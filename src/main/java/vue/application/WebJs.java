/*
 * String names for the calls a web page can make to the app through the JavaScript bridge. Each
 * constant holds one call name, and the fields are grouped loosely by feature: storage, photos,
 * navigation, payment, sharing, authentication, scanning, files and device checks. The class holds
 * only public static final Strings, so callers read the values directly.
 */
package vue.application;

/**
 * 设置js常量
 */
public class WebJs
{
    public static final String JS_GETITEM = "getitem";
    public static final String JS_GETITEMS = "getitems";
    public static final String JS_STOREITEM = "storeitem";
    public static final String JS_REMOVEITEM = "removeitem";
    public static final String JS_SHARE = "share";
    public static final String JS_SAVEPTHOTO = "savephoto";
    public static final String JS_NATIVEPHOTO = "nativephoto";
    public static final String JS_GETPHOTO = "getphoto";
    public static final String JS_CLEANCACHE = "cleancache";
    public static final String JS_LOCATIONINFO = "locationinfo";
    public static final String JS_NAV = "nav";
    public static final String JS_NEWPAGE = "newpage";
    public static final String JS_RESETPAGE = "resetpage";
    public static final String JS_BARHEIGHT = "barheight";
    /**
     * Payment calls: card payment, WeChat Pay, Alipay, and "wxfreepay" further down.
     */
    public static final String JS_CUPPAY = "cuppay";
    public static final String JS_WECHATPAY = "wechatpay";
    public static final String JS_COMMONARGS = "commonargs";
    public static final String JS_ALIPAY = "alipay";
    public static final String JS_APPSHARE = "appshare";
    public static final String JS_WECHATSHARE = "wechatshare";
    public static final String JS_FINGERPRINT = "fingerprint";
    public static final String JS_READLOG = "readLog";
    public static final String JS_CHATSERVICE = "chatservice";
    public static final String JS_BACKINDEX = "backindex";
    public static final String JS_SUPPORTTYPE = "supporttype";
    /**
     * Login and authorisation calls, including removing the WeChat authorisation.
     */
    public static final String JS_EASYAUTH = "easyauth";
    public static final String JS_ALIAUTH = "aliauth";
    public static final String JS_WECHATAUTH = "wechatauth";
    public static final String JS_WECHATDELETEAUTH = "wechatdeleteauth";
    public static final String JS_GETAPPPROTOCOLVERSION = "getappprotocolversion";
    /**
     * Field names don't always match their values. JS_DESTROYACT holds "destroyprecontrol",
     * JS_QRSCAN_BAR holds "scangoods" and JS_ADDBACK holds "andriodaddback", so search by value
     * when tracing a call from the page.
     */
    public static final String JS_DESTROYACT = "destroyprecontrol";
    public static final String JS_LOGINFINISH = "loginfinish";
    public static final String JS_EXPANDCOOKIES = "expandcookies";
    public static final String JS_RELOADWEB = "reloadweb";
    public static final String JS_ISNATIVESCAN = "isnativescan";
    public static final String JS_CUSTOMERSERVICE = "customerservice";
    public static final String JS_ISVUELOADED = "isVueLoaded";
    public static final String JS_REQUESTPERMISSIONS = "requestPermissions";
    public static final String JS_CHECKAPPVERSION = "checkAppVersion";
    public static final String JS_BRIGHTNESS = "brightness";
    public static final String JS_MOBILEBROWSERS = "mobileBrowsers";
    public static final String JS_ISROOT = "isroot";
    /**
     * Three separate scan calls: "scangoods", "qrscan" and "ocrscan".
     */
    public static final String JS_QRSCAN_BAR= "scangoods";
    public static final String JS_RESETTITLE = "resettitle";
    public static final String JS_QRSCAN= "qrscan";
    public static final String JS_OCRSCAN = "ocrscan";
    public static final String JS_TURNBACK= "turnback";
    public static final String JS_ADDBACK= "andriodaddback";
    public static final String JS_DELBACK= "delandriodback ";
    public static final String JS_GETPAGEHEIGHT= "getPageHeight";
    public static final String JS_WEBUPLOADIMAGE= "webuploadimage";
    public static final String JS_GETCACHSIZE= "getCacheSize";
    public static final String JS_ADVERTISEPAGE= "advertisepage";
    public static final String JS_SUBMITFROMWEB= "submitFromWeb";
    public static final String JS_ALIAGREEMENTSIGN= "aliAgreementSign";
    public static final String JS_WRITELOG= "writeLog";
    public static final String JS_CHECKPERMISSION= "checkPermission";
    /**
     * File calls: download a zip, download a single file, and "lookfile".
     */
    public static final String JS_DOWNLOADZIP= "downloadZip";
    public static final String JS_DOWNLOADFILE= "downloadFile";
    public static final String JS_FACEREGISTER= "faceregister";
    public static final String JS_FACEID= "faceID";
    public static final String JS_YUNCARD= "yunCard";
    public static final String JS_WXFREEPAY= "wxfreepay";
    public static final String JS_LOOKFILE= "lookfile";
}
