/*
 * Mutable holder for four advertisement display settings, all kept as text. The fields are public
 * and are also exposed through getters and setters that read and write the same values, so both
 * access paths stay consistent.
 */
package vue.mouble.Bean;

public class QDADInfo {


        public String isOpen;
        public String adImgUrl;
        public String showTime;
        public String isSkip;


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


}
