/*
 * Lets the user pick a difficulty and opens one randomly chosen riddle from it. goDetail reads
 * comma-separated rows from asset text files for the tapped level, or from all five level files
 * for "q_all". It keeps the fields in parallel lists, draws one row index at random and starts
 * DetailActivity with that row's fields as extras. onResume shows or hides the banner ad using the
 * CommonUtil built in onCreate, which the activity lifecycle runs first.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import common.CommonUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class ShuffleActivity extends Activity {

    /** 共通コンテキスト */
    private final Context s_context = this;
    /** 共通関数クラス */
    private CommonUtil s_com = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from string resources; isFree later compares the app_type value against
        // "FREE".
        s_com = new CommonUtil(getResources().getString(R.string.app_type), getResources().getString(R.string.app_id));
        setContentView(R.layout.shuffle);
    }
    /**
     * The view's tag names the level: an asset file name without ".txt", or "q_all".
     */
    public void goDetail(View v) {
        String level = v.getTag().toString();

        // ランダムに一問出題する対応
        ArrayList<String> levelTexts = new ArrayList<String>();
        // Every row appends to all five lists, so one index selects the label, id, question, hint
        // and answer of the same row.
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> questions = new ArrayList<String>();
        ArrayList<String> hints = new ArrayList<String>();
        ArrayList<String> answers = new ArrayList<String>();
        ArrayList<String> readFileNames = new ArrayList<String>();
        // Files are read from easiest to hardest into one pool, so the draw is uniform over rows
        // and larger files weigh more.
        if ("q_all".equals(level)) {
            readFileNames.add("q_easiest.txt");
            readFileNames.add("q_easy.txt");
            readFileNames.add("q_normal.txt");
            readFileNames.add("q_hard.txt");
            readFileNames.add("q_hardest.txt");
        } else {
            // For example, tag "q_hard" reads "q_hard.txt".
            readFileNames.add(level + ".txt");
        }

        // 読み込みに失敗したファイルはエラー表示して次のファイルへ進む
        for (int i = 0; i < readFileNames.size(); i++) {
            try {
                InputStream is = getAssets().open(readFileNames.get(i));
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String rLine = null;
                while (null != (rLine = br.readLine())) {
                    // Fields are id, question, hint and answer; columns past the fourth are
                    // ignored. A row with fewer than four fields throws, and the catch below
                    // handles it.
                    String[] line = rLine.split(",");

                    // レベルごとに難易度を表現する星印を表示する
                    if ("q_easiest.txt".equals(readFileNames.get(i))) {
                        levelTexts.add("レベル：★☆☆☆☆");
                    } else if ("q_easy.txt".equals(readFileNames.get(i))) {
                        levelTexts.add("レベル：★★☆☆☆");
                    } else if ("q_normal.txt".equals(readFileNames.get(i))) {
                        levelTexts.add("レベル：★★★☆☆");
                    } else if ("q_hard.txt".equals(readFileNames.get(i))) {
                        levelTexts.add("レベル：★★★★☆");
                    } else if ("q_hardest.txt".equals(readFileNames.get(i))) {
                        levelTexts.add("レベル：★★★★★");
                    }

                    ids.add(line[0]);
                    questions.add(line[1]);
                    hints.add(line[2]);
                    answers.add(line[3]);
                }
                br.close();
            } catch (Exception e) {
                // finish() only asks for the activity to close; the loop goes on to the next file.
                Toast.makeText(s_context, "予期せぬエラーが発生しました", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // ランダムで生成
        Random rd = new Random();
        // The index is in [0, ids.size()); with three files of 10 rows each, it is 0 to 29.
        int idx = rd.nextInt(ids.size());

        Intent intent = new Intent(s_context, DetailActivity.class);
        // LEVEL carries the raw tag such as "q_all", while LEVEL_TEXT carries the star label of
        // the drawn row.
        intent.putExtra("MODE", "shuffle");
        intent.putExtra("LEVEL", level);
        intent.putExtra("LEVEL_TEXT", levelTexts.get(idx).toString());
        intent.putExtra("ID", ids.get(idx).toString());
        intent.putExtra("QUESTION", questions.get(idx).toString());
        intent.putExtra("HINT", hints.get(idx).toString());
        intent.putExtra("ANSWER", answers.get(idx).toString());
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 広告
        AdView adView = (AdView) findViewById(R.id.adView);
        // The banner loads only in the free build and while the banner preference is 1, which is
        // its default.
        if(s_com.isFree() && s_com.isDspBanner(s_context)) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            adView.setVisibility(View.GONE);
        }
    }
}
