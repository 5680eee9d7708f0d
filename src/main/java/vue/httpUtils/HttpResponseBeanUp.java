package vue.httpUtils;

import com.lidroid.xutils.http.ResponseInfo;

/**
 * The version service's raw answer; responseInfo.result is the JSON text.
 */
public class HttpResponseBeanUp {
    public ResponseInfo<String> responseInfo;

    public HttpResponseBeanUp(ResponseInfo<String> responseInfo) {
        this.responseInfo = responseInfo;
    }
}
