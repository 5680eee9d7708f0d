package vue.mouble.Bean;

/**
 * EventBus message: type picks the receiver's branch (1 scan code, 2 WeChat pay, 3 WeChat auth code,
 * 4 WeChat auth failed, 100 system notice, 101 network state).
 */
public class EventBean<T> {
    private int type;
    private T bean;
    private boolean result;
    private String otherMessage;

    public EventBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public T getBean() {
        return bean;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getOtherMessage() {
        return otherMessage;
    }

    public void setOtherMessage(String otherMessage) {
        this.otherMessage = otherMessage;
    }
}
