/*
 * Lists every riddle in one level file and opens DetailActivity for the tapped row. onCreate maps
 * the FILE extra to a star label and reads assets file FILE + ".txt" into five parallel lists. It
 * binds the single-line question text to a simple ListView. Tapping row pos sends the pos-th entry
 * of each list, with MODE "list". onResume shows or hides the banner.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import common.CommonUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 謎かけ一覧画面表示
 */
public class ListActivity extends Activity {

	/** 自信の画面のコンテキスト */
	private final Context s_context = this;

	/** 共通処理クラス */
	private CommonUtil s_com = null;

	/** レベル */
	private String s_level = null;

	/** 謎かけID */
	private ArrayList<String> s_idList = null;
	/** 問題本文（元データ） */
	private ArrayList<String> s_questionOrgList = null;
	/** 問題本文 */
	private ArrayList<String> s_questionList = null;
	/** ヒント */
	private ArrayList<String> s_hintList = null;
	/** 答え */
	private ArrayList<String> s_answerList = null;

	/** テキスト項目：レベルタイトル */
	private TextView textview_level_title = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 共通処理クラスの初期化
		this.s_com = new CommonUtil(this.getResources().getString(R.string.app_type), getResources().getString(R.string.app_id));

		// レイアウトを設定
		setContentView(R.layout.list);

		// 項目の初期化
		TextView textview_level_title = (TextView)findViewById(R.id.textview_level_title);

		// 遷移元クラスから送られてきたファイル名を取得
		Intent receiveIntent = getIntent();
		// FILE is an asset base name without extension. For example, "q_easy" opens "q_easy.txt"
		// and shows "レベル：★★☆☆☆". A name matching none of the five leaves s_level null.
		String fileString = receiveIntent.getStringExtra("FILE");

		// ファイルによりレベルを変え、表示
		if ("q_easiest".equals(fileString)) {
			this.s_level = "レベル：★☆☆☆☆";
		} else if ("q_easy".equals(fileString)) {
			this.s_level = "レベル：★★☆☆☆";
		} else if ("q_normal".equals(fileString)) {
			this.s_level = "レベル：★★★☆☆";
		} else if ("q_hard".equals(fileString)) {
			this.s_level = "レベル：★★★★☆";
		} else if ("q_hardest".equals(fileString)) {
			this.s_level = "レベル：★★★★★";
		}
		textview_level_title.setText(this.s_level);

		// リストの初期化
		s_idList = new ArrayList<String>();
		// Two question lists are kept. The original keeps the "@br@" markers so DetailActivity can
		// turn them into newlines, while the display copy replaces them with spaces so each row
		// reads as one line.
		s_questionOrgList = new ArrayList<String>();
		s_questionList = new ArrayList<String>();
		s_hintList = new ArrayList<String>();
		s_answerList = new ArrayList<String>();

		// 謎かけデータを取得し、リストに格納
		try {
			// The row format is the same as in DetailActivity.next: comma-separated id, question,
			// hint and answer, so each line must have at least four fields.
			InputStream is = getAssets().open(fileString + ".txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String tmp;
			while ((tmp = reader.readLine()) != null) {
				String[] tmpSplit = tmp.split(",");
				s_idList.add(tmpSplit[0]);
				s_questionOrgList.add(tmpSplit[1]);
				s_questionList.add(tmpSplit[1].replaceAll("@br@", " "));
				s_hintList.add(tmpSplit[2]);
				s_answerList.add(tmpSplit[3]);
			}

			reader.close();
		}catch(Exception e) {
			Toast.makeText(s_context, "予期せぬエラーが発生しました", Toast.LENGTH_SHORT).show();
			// A missing file or a short row shows a toast and finishes the activity.
			finish();
		}

		// リストを生成
		ListView listView = (ListView)findViewById(R.id.additive_list);
		// Adapter positions match the indexes of the other lists because all five are appended in
		// the same loop.
		ArrayAdapter<String> adapter
			= new ArrayAdapter<String>(s_context, android.R.layout.simple_list_item_1, s_questionList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {			// リストクリック時、詳細画面にクラス遷移
				Intent intent = new Intent(s_context, DetailActivity.class);
				intent.putExtra("MODE", "list");
				// With an empty LEVEL and MODE "list", DetailActivity hides its next button, so
				// this path shows only the chosen riddle.
				intent.putExtra("LEVEL", "");
				intent.putExtra("LEVEL_TEXT", s_level);
				intent.putExtra("ID", s_idList.get(pos).toString());
				intent.putExtra("QUESTION", s_questionOrgList.get(pos).toString());
				intent.putExtra("HINT", s_hintList.get(pos).toString());
				intent.putExtra("ANSWER", s_answerList.get(pos).toString());
				startActivityForResult(intent, 0);
			}
		});

	}// onCreate（）おわり

	@Override
	protected void onResume() {
		super.onResume();

		// 広告の初期化
		AdView adView = (AdView) this.findViewById(R.id.adView);

		// The banner rule is the same as on the other screens: the ad loads only when isFree and
		// isDspBanner are both true; otherwise the view is gone.
		if(s_com.isFree() == true && s_com.isDspBanner(s_context) == true) {
			adView.setVisibility(View.VISIBLE);
			// AdRequestオブジェクトの生成
	        AdRequest adRequest = new AdRequest.Builder().build();
	        // 広告を読み込み
	        adView.loadAd(adRequest);
		}else {
			adView.setVisibility(View.GONE);
		}
	}

}// 親クラスおわり
