/*
 * Posts a version query to the version service and hands the raw string answer to the caller
 * wrapped in HttpResponseBeanUp.
 */
package vue.httpUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import vue.application.Contants;

public class HttpRequestHelper {

    /**
     * Asks the version service (Contants.URL_Version) for the newest version of this app type on this platform.
     */
    public static void postVsersionUpdate(String appType, String platform, final RequestCallBack<HttpResponseBeanUp> callBack) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("apptype", appType);
        params.addBodyParameter("platform", platform);
        // The form body holds apptype and platform. The timeout passed is 30 * 1000 ms, and a
        // failure is passed straight to the caller's callback.
        new HttpUtils(30 * 1000).send(HttpRequest.HttpMethod.POST, Contants.URL_Version, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                callBack.onSuccess(new ResponseInfo<>(new HttpResponseBeanUp(responseInfo)));
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                callBack.onFailure(e, msg);
            }
        });
    }
}
