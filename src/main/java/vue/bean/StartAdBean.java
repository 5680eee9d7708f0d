/*
 * Plain serializable record of public fields describing one launch advertisement: image and aspect
 * ratio, target web link, titles, display time and boolean behavior flags.
 */
package vue.bean;

import java.io.Serializable;

public class StartAdBean implements Serializable {
    public String aspectratio;

    public String imageurl;
    public String code;
    public boolean islogin;
    public boolean islocation;
    public boolean isnew;
    public boolean isnative;
    public boolean isparameters;
    public boolean isopen;
    public String weburl;
    public String title;
    public String subtitle;
    public int time;
    public String tagurl;
    public boolean isnativetop;
}
