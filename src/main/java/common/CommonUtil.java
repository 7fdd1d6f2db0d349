/*
 * Holds helpers tied to the app type and id given at construction. These decide whether the build
 * is free and whether the banner preference allows ads, gather update notes newer than a version
 * code, and format exceptions as one token for error reporting.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class CommonUtil {

    /** 共通：アプリ種別 */
    public String s_appType = "";
    /** 共通：アプリID */
    public String s_appId = "";

    /**
     * 共通コンストラクタ
     * @param a_appType アプリ種類
     * @param a_appId アプリID
     */
    public CommonUtil(String a_appType, String a_appId) {
        s_appType = a_appType;
        s_appId = a_appId;
    }

    /**
     * 無料版かどうかの判定
     * @return 判定結果
     */
    public boolean isFree() {
        // Case-sensitive match; a null app type gives false, because equals is called on the
        // constant.
        if (ComConst.APP_TYPE_FREE.equals(s_appType)) {
            return true;
        }
        return false;
    }

    /**
     * Preferenceプロパティの読み込み処理
     * 　・広告フラグ
     * @param a_context コンテキスト
     * @return 広告可否
     */
    public boolean isDspBanner(Context a_context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a_context);
            // A missing key defaults to 1, so ads show until another int is stored. A value of
            // another type makes getInt throw, and the catch then shows ads.
            int flg = prefs.getInt(ComConst.SP_BANNER_FLG, 1);
            if (1 == flg) {
                return true;
            }
        } catch (Exception e) {
            // 例外発生時は判定失敗のため広告を表示する。
            return true;
        }
        return false;
    }

    /**
     * 更新内容を取得する
     * @param a_versionCode バージョンコード
     * @return 更新内容
     */
    public String getUpdateMessage(int a_versionCode) {
        // Appends every note whose key is greater than the given code. With the single key 2, code
        // 1 returns that note and code 2 returns "".
        StringBuffer message = new StringBuffer();
        Set<Integer> key = ComConst.INFO_APP_UPD_MESSAGE.keySet();
        for (Integer k : key) {
            if (a_versionCode < k) {
                // The blank-line separator goes only between notes, never before the first.
                if (message.length() > 0) {
                    message.append("\n\n");
                }
                message.append(ComConst.INFO_APP_UPD_MESSAGE.get(k));
            }
        }
        return message.toString();
    }

    /**
     * 例外情報から文字列に変換
     * @param a_e 例外情報
     * @return 例外メッセージ
     */
    public String getString(Exception a_e) {
        String exceptionName = a_e.getClass().getName();
        String message = a_e.getMessage();
        String exception = exceptionName + "--" + message;
        // Spaces become underscores, so "java.io.IOException--Read timed out" becomes
        // "java.io.IOException--Read_timed_out". A null message gives "--null".
        exception = exception.replaceAll(" ", "_");
        return exception;
    }
}
