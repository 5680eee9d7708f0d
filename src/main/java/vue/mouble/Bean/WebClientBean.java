/*
 * Holds the settings for loading one web address: the url, a code string and four boolean flags,
 * each with a getter and setter that store the value unchanged.
 */
package vue.mouble.Bean;

public class WebClientBean {

    /**
     * These flags are primitive booleans that default to false, unlike the string isparameters and
     * isnativetop in BridgeBean. Their getters add the JavaBeans is prefix, so bean tools name the
     * properties islogin, isnative, isnativetop and isparameters.
     */
    private boolean isparameters;
    private boolean isnativetop;
    private boolean isnative;
    private boolean islogin;
    private String code;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isIslogin() {
        return islogin;
    }

    public void setIslogin(boolean islogin) {
        this.islogin = islogin;
    }

    public boolean isIsnative() {
        return isnative;
    }

    public void setIsnative(boolean isnative) {
        this.isnative = isnative;
    }

    public boolean isIsnativetop() {
        return isnativetop;
    }

    public void setIsnativetop(boolean isnativetop) {
        this.isnativetop = isnativetop;
    }

    public boolean isIsparameters() {
        return isparameters;
    }

    public void setIsparameters(boolean isparameters) {
        this.isparameters = isparameters;
    }


}
