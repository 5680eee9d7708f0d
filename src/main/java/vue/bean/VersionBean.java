package vue.bean;

/**
 * The newest app version as the version service answers it; upgrade 1 means a forced update.
 */
public class VersionBean {
    public String appVersion;
    public int upgrade;
    public String downloadUrl;
    public String content;
}
