package vue.bean;

/**
 * System notice config: systemtype "1" nothing to show, "2" show info in a dialog.
 */
public class SystemTypeBean {
    private String systemtype;
    private String info;

    public String getSystemtype() {
        return systemtype;
    }

    public String getInfo() {
        return info;
    }
}
