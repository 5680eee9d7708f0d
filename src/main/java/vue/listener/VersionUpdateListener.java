package vue.listener;

public interface VersionUpdateListener {
    void onConfirm();

    /**
     * @param checked "don't remind me again" was ticked
     */
    void onCancel(boolean checked);
}
