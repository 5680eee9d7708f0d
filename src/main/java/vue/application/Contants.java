package vue.application;

import android.os.Environment;

/**
 * App settings and shared state. The hosts are settings: a run points them elsewhere with the system
 * properties vue.host, vue.hostzs, vue.version.url and vue.config.url.
 */
public class Contants {
    /**
     * The web app's host; debug features are on only when it differs from the production host.
     */
    public static String URL_Host = System.getProperty("vue.host", "https://m.example.com");
    public static String URL_HostZS = System.getProperty("vue.hostzs", "https://m.example.com");
    public static String URL_Version = System.getProperty("vue.version.url", URL_Host + "/api/app/version");
    public static String URL_Config = System.getProperty("vue.config.url", "https://config.example/androidconfig.txt");
    public static String URL_ConfigTest = System.getProperty("vue.config.url", "https://config-test.example/androidconfig.txt");

    public static String SD_APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/vueapp/";
    public static String SD_DOWNLOAD_PATH = SD_APP_PATH + "download/";
    public static String SD_USING_PATH = SD_APP_PATH + "using/";

    public static final String ProtocolVersion = "1";

    public static Double location_Latitude;
    public static Double location_Longitude;
    public static String location_Address;
    public static String location_Country;
    public static String location_Province;
    public static String location_City;
    public static String location_District;
    public static String location_Street;
}
