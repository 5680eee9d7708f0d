package vue.bean;

/**
 * The version service's answer; status 0 means data holds the newest version.
 */
public class VersionBeanAll {
    private int status;
    private VersionBean data;

    public int getStatus() {
        return status;
    }

    public VersionBean getData() {
        return data;
    }
}
