/*
 * Sends form posts to the app's server endpoints with the Apache HttpClient. Each public method
 * calls init to create a fresh client in s_client and posts UTF-8 url-encoded pairs. It then shuts
 * that client's connection manager down in finally. Only postNazonazo reads the reply and reports
 * success. Its failures are logged through outputErrorLog, while the other methods drop every
 * exception silently. All calls block the caller until the server replies or the timeouts expire.
 */
package common;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class api {

    /** 共通クラス */
    private CommonUtil s_com = null;
    /** APIクラス：クライアント */
    private DefaultHttpClient s_client = null;
    /** APIクラス：パラメータ */
    private HttpParams s_httpParams = null;

    /** 共通コンストラクタ */
    public api(String a_appType, String a_appId) {
        // CommonUtil supplies s_appId for the usage post and the exception text for error logs.
        s_com = new CommonUtil(a_appType,a_appId);
    }

    /**
     * リクエスト初期化処理
     */
    private synchronized void init() {
        // A new client is created for every call: connect timeout 3 s, read timeout 60 s.
        // Each call shuts it down when it ends.
        s_client = new DefaultHttpClient();
        s_httpParams = s_client.getParams();
        HttpConnectionParams.setConnectionTimeout(s_httpParams, ComConst.API_TIME_OUT_SHORT);
        HttpConnectionParams.setSoTimeout(s_httpParams, ComConst.API_TIME_OUT_LONG);
    }

    /**
     * アプリ使用率カウントAPI
     * @param a_appVersion アプリバージョン
     * @param a_deviceId デバイスID
     */
    public void sendAppUse(int a_appVersion, String a_deviceId) {
        DefaultHttpClient client = null;
        try {
            init();
            // Held in a local so finally can tell whether init succeeded; if init throws, client
            // stays null and nothing is shut down.
            client = s_client;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("app_id", s_com.s_appId));
            params.add(new BasicNameValuePair("app_ver", String.valueOf(a_appVersion)));
            // use_id carries the device id given by the caller.
            params.add(new BasicNameValuePair("use_id", a_deviceId));
            HttpPost request = new HttpPost(ComConst.API_APP_USE);
            request.setEntity(new UrlEncodedFormEntity(params, ComConst.API_CHARACTER_CODE));
            // The response is ignored; any failure, a timeout included, ends in the silent return
            // below.
            s_client.execute(request);
        } catch (Exception e) {
            return;
        } finally {
            // 使い終わったクライアントの接続を閉じる
            if (client != null) {
                // Releases this call's connections; nothing is kept for the next call, which
                // builds its own client.
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * なぞなぞ閲覧API
     * @param a_watchNo 閲覧管理番号
     * @param a_items 閲覧項目
     */
    public void watchNazonazo(String a_watchNo , String a_items) {
        DefaultHttpClient client = null;
        try {
            init();
            client = s_client;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("no", a_watchNo));
            // Sends the viewed items under the key "u", alongside the number under "no".
            params.add(new BasicNameValuePair("u", a_items));
            HttpPost request = new HttpPost(ComConst.API_WATCH_URL);
            request.setEntity(new UrlEncodedFormEntity(params, ComConst.API_CHARACTER_CODE));
            s_client.execute(request);
        } catch (Exception e) {
            return;
        } finally {
            // 使い終わったクライアントの接続を閉じる
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * なぞなぞ登録API
     * @param a_context コンテキスト
     * @param a_question 問題内容
     * @param a_hint ヒント
     * @param a_answer 答え
     * @param a_nickName ニックネーム
     * @return 完了：true 異常：false
     */
    public boolean postNazonazo(Context a_context, String a_question, String a_hint, String a_answer, String a_nickName) {
        // デバイスIDの取得
        String deviceId = Settings.Secure.getString(a_context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // rtnCd is never set to true, so the method returns true only when the body is exactly
        // "0". For example, "0" gives true, while "1" or "0\n" gives false.
        boolean rtnCd = false;
        String rtnStr = "";
        DefaultHttpClient client = null;
        try {
            init();
            client = s_client;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("question", a_question));
            params.add(new BasicNameValuePair("hint", a_hint));
            params.add(new BasicNameValuePair("answer", a_answer));
            params.add(new BasicNameValuePair("nickname", a_nickName));
            HttpPost request = new HttpPost(ComConst.API_POST_URL);
            request.setEntity(new UrlEncodedFormEntity(params, ComConst.API_CHARACTER_CODE));
            HttpResponse response = s_client.execute(request);
            rtnStr = EntityUtils.toString(response.getEntity(), ComConst.API_CHARACTER_CODE);
        } catch (Exception e) {
            // エラー情報登録
            outputErrorLog("nazonazo", "postNazonazo", "Exception", deviceId, s_com.getString(e));
            // Returning here still runs finally before the method exits.
            return false;
        } finally {
            // 使い終わったクライアントの接続を閉じる
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        if ("0".equals(rtnStr)) {
            return true;
        }
        return rtnCd;
    }

    /**
     * エラーログ登録API
     * @param a_service サービス名（アプリ名）
     * @param a_process 実行API
     * @param a_status 終了ステータス
     * @param a_deviceId デバイスID
     * @param a_remarks 備考（例外メッセージ等）
     */
    public void outputErrorLog(String a_service, String a_process,
            String a_status, String a_deviceId, String a_remarks) {
        // Swallows its own failures, so reporting an error never throws back to the caller,
        // including from postNazonazo's catch.
        DefaultHttpClient client = null;
        try {
            init();
            client = s_client;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("service", a_service));
            params.add(new BasicNameValuePair("process", a_process));
            params.add(new BasicNameValuePair("status", a_status));
            // The device id is sent under the key "id", and the formatted exception under
            // "remarks".
            params.add(new BasicNameValuePair("id", a_deviceId));
            params.add(new BasicNameValuePair("remarks", a_remarks));
            HttpPost request = new HttpPost(ComConst.API_ERROR);
            request.setEntity(new UrlEncodedFormEntity(params, ComConst.API_CHARACTER_CODE));
            s_client.execute(request);
        } catch (Exception e) {
            return;
        } finally {
            // 使い終わったクライアントの接続を閉じる
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }
}
