package vue.mouble.Bean;

/**
 * The logged-in user as the page stores it under "userinfoJson".
 */
public class UserInfo {
    private String userid;

    public String getUserid() {
        return userid;
    }
}
