/*
 * Holds the many optional parameters of one request as a mutable serializable bean. Every field
 * has a plain getter and setter that stores or returns the value unchanged, with no validation or
 * conversion. Most flags, such as isClear, isForce or isOpen, are held as text rather than
 * booleans, so readers compare strings and must handle null when a field was never set. Three
 * fields start with non-null defaults. The payment object is reachable through two accessor pairs
 * that share one field.
 */
package vue.mouble.Bean;

import java.io.Serializable;

public class BridgeBean implements Serializable {

    private String isClear;
    private String backfunckstr;
    private String phototype;
    private String  cameraDevice;
    private String log;
    private String isForce;
    private String infoStr;
    private String isSkip;
    private String version;
    private String downurl;
    private String userJson;
    private String cookies;
    /**
     * Shared by getPayinfo/setPayinfo and getWxPayBean/setWxPayBean, so writing through either
     * pair replaces the value both read. Because the bean is Serializable, a non-null value here
     * must be of a serializable class, or writing the bean fails with NotSerializableException.
     */
    private WXPayBean payinfo;
    private String isOpen;
    private String isauto;
    private String filetype;
    private String fileurl;

    private String showTime;
    private String adImgUrl;
    private String aliPreapy;
    private String rightbtn;
    private String count;
    private String checkouturl;
    private String requesturl;
    /**
     * The only boolean field in this bean. It defaults to false, and its accessors
     * isVuePage/setVuePage follow the JavaBeans boolean pattern, so bean tools see the property as
     * vuePage rather than isVuePage.
     */
    private boolean isVuePage;
    private String  photodata;
    /**
     * A primitive int, so an unset value reads as 0 rather than null.
     */
    private int permission;
    private String  superback;
    private String  userId;
    /**
     * Starts as an empty string instead of null, so getIsparameters returns a non-null value until
     * a caller explicitly sets null.
     */
    private String isparameters="";

    /**
     * Defaults to an empty string, like isparameters, so getIsnativetop is non-null until it is
     * explicitly overwritten with null.
     */
    private String isnativetop="";

    private String weburl;
    private String title;
    private String sharetext;
    private String detailurl;
    private String imageurl;
    private String imagedata;

    private String key;
    /**
     * Arrays are stored by reference exactly as the varargs setters receive them, so later changes
     * to an array the caller passed in show through getKeys and getValues.
     */
    private String[] keys;
    private String value;
    private String[] values;
    /**
     * Defaults to the text -1 rather than null. Because it is held as a string, a caller must
     * parse it before using it as a number.
     */
    private String index="-1";

    /**
     * Start and end coordinates are kept as unparsed text, and each may be null on its own;
     * nothing here checks that all four are set together.
     */
    private String startlong;
    private String startlat;
    private String endlong;
    private String endlat;
    private String url;
    
    private String type;
    
    
    public String getIsClear() {
		return isClear;
	}

	public void setIsClear(String isClear) {
		this.isClear = isClear;
	}

	public String getBackfunckstr() {
		return backfunckstr;
	}

	public void setBackfunckstr(String backfunckstr) {
		this.backfunckstr = backfunckstr;
	}

	public String getIsauto() {
		return isauto;
	}

	public void setIsauto(String isauto) {
		this.isauto = isauto;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getCameraDevice() {
		return cameraDevice;
	}

	public void setCameraDevice(String cameraDevice) {
		this.cameraDevice = cameraDevice;
	}

	public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getIsSkip() {
        return isSkip;
    }

    public void setIsSkip(String isSkip) {
        this.isSkip = isSkip;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getInfoStr() {
        return infoStr;
    }

    public void setInfoStr(String infoStr) {
        this.infoStr = infoStr;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public String getRightbtn() {
        return rightbtn;
    }

    public void setRightbtn(String rightbtn) {
        this.rightbtn = rightbtn;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }


    public String getCheckouturl() {
        return checkouturl;
    }

    public void setCheckouturl(String checkouturl) {
        this.checkouturl = checkouturl;
    }





    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public String getPhotodata() {
        return photodata;
    }

    public void setPhotodata(String photodata) {
        this.photodata = photodata;
    }

    public String getSuperback() {
        return superback;
    }

    public void setSuperback(String superback) {
        this.superback = superback;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRequesturl() {
        return requesturl;
    }

    public void setRequesturl(String requesturl) {
        this.requesturl = requesturl;
    }

    /**
     * Returns the primitive field, so the result stays false until setVuePage(true) is called.
     */
    public boolean isVuePage() {
        return isVuePage;
    }

    public void setVuePage(boolean vuePage) {
        isVuePage = vuePage;
    }

    public String getIsparameters() {
        return isparameters;
    }

    public void setIsparameters(String isparameters) {
        this.isparameters = isparameters;
    }

    public String getPhototype() {
        return phototype;
    }

    public void setPhototype(String phototype) {
        this.phototype = phototype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserJson() {
        return userJson;
    }

    public void setUserJson(String userJson) {
        this.userJson = userJson;
    }

    public WXPayBean getPayinfo() {
        return payinfo;
    }

    public void setPayinfo(WXPayBean payinfo) {
        this.payinfo = payinfo;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public String getAliPreapy() {
        return aliPreapy;
    }

    public void setAliPreapy(String aliPreapy) {
        this.aliPreapy = aliPreapy;
    }


    /**
     * A second getter for payinfo that returns the same object as getPayinfo.
     */
    public WXPayBean getWxPayBean() {
        return payinfo;
    }

    /**
     * Replaces payinfo exactly as setPayinfo does; if both are called, whichever ran last wins.
     */
    public void setWxPayBean(WXPayBean payinfo) {
        this.payinfo = payinfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSharetext() {
        return sharetext;
    }

    public void setSharetext(String sharetext) {
        this.sharetext = sharetext;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getImagedata() {
        return imagedata;
    }

    public void setImagedata(String imagedata) {
        this.imagedata = imagedata;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String[]  getKeys() {
        return keys;
    }

    /**
     * When called with separate arguments, Java builds a new array; when given an array, that same
     * array is kept. A call with no arguments stores an empty array, not null.
     */
    public void setKeys(String... keys) {
        this.keys = keys;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String[]  getValues() {
        return values;
    }

    /**
     * Behaves like setKeys: the array is stored as received, and a call with no arguments leaves
     * an empty array.
     */
    public void setValues(String... values) {
        this.values = values;
    }

    /**
     * Returns the text -1 until setIndex is called.
     */
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }




    public String getStartlong() {
        return startlong;
    }

    public void setStartlong(String startlong) {
        this.startlong = startlong;
    }

    public String getStartlat() {
        return startlat;
    }

    public void setStartlat(String startlat) {
        this.startlat = startlat;
    }

    public String getEndlong() {
        return endlong;
    }

    public void setEndlong(String endlong) {
        this.endlong = endlong;
    }

    public String getEndlat() {
        return endlat;
    }

    public void setEndlat(String endlat) {
        this.endlat = endlat;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    /**
     * Returns the empty-string default until setIsnativetop is called.
     */
    public String getIsnativetop() {
        return isnativetop;
    }

    public void setIsnativetop(String isnativetop) {
        this.isnativetop = isnativetop;
    }






    public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


}
