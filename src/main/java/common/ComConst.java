/*
 * Holds the app's shared constants: app-type strings, SharedPreferences keys, update notes keyed
 * by version code, and dialog and result messages. It also holds API timeouts and endpoint URLs.
 * Every endpoint is built from API_DOMAIN, which reads the system property "api.domain" and falls
 * back to a built-in default. The update-notes map is a LinkedHashMap, so
 * CommonUtil.getUpdateMessage joins notes in insertion order. Its keys are meant to be ascending
 * version codes.
 */
package common;

import java.util.LinkedHashMap;

/**
 * APP_TYPE_FREE must match the app_type resource exactly for CommonUtil.isFree to return true.
 * SP_BANNER_FLG is read as an int, where 1 means show ads.
 */
public class ComConst {

    // 汎用
    /** グローバル変数：アプリ種別（FREE） */
    public static final String APP_TYPE_FREE = "FREE";
    /** グローバル変数：アプリ種別（PRO） */
    public static final String APP_TYPE_PRO = "PRO";
    /** Preferencesプロパティ：バージョンコード */
    public static final String SP_VERSION_CODE = "VersionCode";
    /** Preferencesプロパティ：バージョン名称 */
    public static final String SP_VERSION_NAME = "VersionName";
    /** Preferencesプロパティ：バナーフラグ */
    public static final String SP_BANNER_FLG = "bannerFlg";
    /** 情報：更新内容タイトル */
    public static final String INFO_APP_UPD_TITLE = "アップデート内容";
    /**
     * 情報：更新内容
     * ■説明
     * アップデート時のお知らせ内容を全て管理する
     * ■用法
     * ・キーにバージョンコードを入力
     * ・バージョンコードを超えるキーの値を全て出力
     */
    public static LinkedHashMap<Integer, String> INFO_APP_UPD_MESSAGE = new LinkedHashMap<Integer, String>() {
        {
            // ※TODO 最新のVersionNameのVersionCodeを必ず入れる こと
            put(2, ""
                    + "★Version 1.1.0★（21/05/10）\n" + "製品版をリリースしました。"
            );
        }
    };
    /** ダイアログ確認メッセージ */
    public static final String DIALOG_CONFIRM_MESSAGE = "確認メッセージ";
    /** ダイアログGotoStore */
    public static final String DIALOG_GOTO_STORE = "Playストアにアクセスします。よろしいですか？";
    /** APIキャラクタコード */
    public static final String API_CHARACTER_CODE = "UTF-8";
    /** 完了メッセージ：投稿OK */
    public static final String COMPLETE_POST_OK_MESSAGE = "投稿が完了しました";
    /** 完了メッセージ：投稿NG */
    public static final String COMPLETE_POST_NG_MESSAGE = "投稿に失敗しました";
    /** 完了メッセージ：中止 */
    public static final String COMPLETE_CANCEL_MESSAGE = "中止しました";

    /** アプリストア:marketスキーマでアクセスする */
    public static final String APP_STORE_URL = "market://details?id=com.example.nazonazo";
    /** デバッグモード */
    public static final boolean DEBUG_MODE = false;

    // API用
    /** APIタイムアウト：短 */
    public static final int API_TIME_OUT_SHORT = 3 * 1000;
    /** APIタイムアウト：長 */
    public static final int API_TIME_OUT_LONG = 60 * 1000;
    /** API：ドメイン（システムプロパティ api.domain で差し替えできる） */
    public static final String API_DOMAIN = System.getProperty("api.domain", "https://api.nazonazo-app.example");
    /** API：アプリ起動 */
    public static final String API_APP_USE = API_DOMAIN + "/common/app/use";
    /** API：ユーザーエラー情報登録 */
    public static final String API_ERROR = API_DOMAIN + "/common/app/error";
    /** API：なぞなぞ-投稿 */
    public static final String API_POST_URL = API_DOMAIN + "/nazonazo/post";
    /** API：なぞなぞ-閲覧 */
    public static final String API_WATCH_URL = API_DOMAIN + "/nazonazo/watch";
    /** ダイアログ投稿メッセージ */
    public static final String DIALOG_POSTING_MESSAGE = "投稿中...";
    /** ダイアログ投稿フォーム確認 */
    public static final String DIALOG_POST_FORM_CONFIRM = "こちらの内容で投稿します。\nよろしいですか？";
    /** ダイアログ投稿フォームエラー */
    public static final String DIALOG_POST_FORM_ERROR = "必須項目が入力されていません。";

}
