/*
 * Runs the search screen: a text box, a history of past searches kept in the `records` SQLite
 * table, and a layout of hot words fetched through the presenter. Each change to the text reruns a
 * LIKE query over the history and rebuilds the history chips from it. Submitting text, by the
 * search button or the Enter key, stores it once if it is new and not blank, then opens
 * SearchResultActivity with a "word" extra and finishes this screen. The `cursor` field holds the
 * latest history query; it is closed before being replaced and again in onDestroy. The shared chip
 * `layoutParams` must exist before the first history query runs.
 */
package com.obranix.novelmanager.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.bean.HotWordBean;
import com.obranix.novelmanager.manager.SettingManager;
import com.obranix.novelmanager.present.SearchPresent;
import com.obranix.novelmanager.utils.LogUtils;
import com.obranix.novelmanager.utils.NewSQLiteHelper;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.obranix.novelmanager.utils.StatusBarUtil;
import com.obranix.novelmanager.view.LkxFlowLayout;

public class SearchActivity extends XActivity<SearchPresent> {


    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.edit_search)
    EditText editSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    private NewSQLiteHelper helper;
    private SQLiteDatabase db;
    private Cursor cursor;
    @BindView(R.id.flowLayout_history)
    LkxFlowLayout flowLayoutHistory;
    @BindView(R.id.flowLayout_search)
    LkxFlowLayout flowLayoutSearch;
    private ViewGroup.MarginLayoutParams layoutParams;

    /**
     * The helper is created when the activity is constructed, but no database is opened here; each
     * method below opens one only when it needs it.
     */
    public SearchActivity() {
        helper = new NewSQLiteHelper(this);
    }

    @Override
    protected void onResume() {
        // Reapplied on every resume so a brightness change made in another screen takes effect
        // here too; night mode keeps its own low brightness.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        } else if (!SettingManager.getInstance().isAutoBrightness()) {
            ScreenUtils.setBrightness(SettingManager.getInstance().getReadBrightness(), this);
        } else {
            ScreenUtils.setDefaultBrightness(this);
        }
        super.onResume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        if (SharedPreferencesUtil.getInstance().getBoolean("isNight",false)){

            // Night mode forces brightness to 15; onResume, which runs after initData, keeps it.
            ScreenUtils.setBrightness(15,this);
        }

        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this,R.color.nor1));

        // The shared margins are set in pixels: 25 on the sides and 10 above and below. The
        // history and hot-word chips all reuse this one object.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams = new ViewGroup.MarginLayoutParams(lp);
        layoutParams.leftMargin = 25;
        layoutParams.rightMargin = 25;
        layoutParams.topMargin = 10;
        layoutParams.bottomMargin = 10;
        // This order matters: `layoutParams` is built before search(), because search() queries
        // the history at once and adds chips with these params.
        getP().getHotWords();
        search();

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = editSearch.getText().toString().trim();
                // Single quotes are stripped only for the history lookup and insert. onSearch
                // reads the box again, so for input it's the history stores "its" while the result
                // screen receives "it's".
                str = str.replace("'", "");

                boolean hasData = hasData(str);

                LogUtils.d("SearchActivity","search"+hasData);
                // Exact-match check stops duplicate history rows. A blank string skips the insert,
                // and onSearch then shows a toast instead of leaving the screen.
                if (!hasData) {
                    insertData(str);
                    queryData(str);
                }
                onSearch();
            }
        });

    }

    @Override
    public boolean StatusBar(boolean isNeed) {
        return false;
    }

    /**
     * Adds one clickable chip per hot word, appended after any chips already in the layout.
     * Clicking a chip records the word in the history if it is new, then opens the results for it
     * and closes this screen.
     */
    public void getHotWord(HotWordBean hotWordBean) {

        for (int i = 0; i < hotWordBean.getData().size(); i++) {
            final TextView view = new TextView(this);
            view.setText(hotWordBean.getData().get(i));
            view.setPadding(45, 15, 45, 15);
            view.setTextColor(Color.parseColor("#5c5c5c"));
            // View.setBackground exists only from API 16, so older devices keep the default
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(ContextCompat.getDrawable(this, R.drawable.txt_press));
            }


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean hasData = hasData(view.getText().toString().trim());
                    if (!hasData) {
                        insertData(view.getText().toString().trim());
                        queryData(view.getText().toString().trim());
                    }

                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    Bundle bundle = new Bundle();
                    // The lookup above uses the trimmed text, but the extra carries the chip's
                    // text untrimmed.
                    bundle.putString("word", view.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    SearchActivity.this.finish();
                }
            });
            flowLayoutSearch.addView(view,layoutParams);
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the last history cursor; hasData closes its own cursor itself.
        if (cursor != null)
            cursor.close();
        super.onDestroy();
    }

    /**
     * Wires the two input listeners, then fills the history with every stored row.
     */
    public void search() {

        editSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers a search, so one press searches once
                // and not twice. Returning false still lets the EditText handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    String str = editSearch.getText().toString().trim();
                    str = str.replace("'", "");

                    boolean hasData = hasData(str);

                    LogUtils.d("SearchActivity","search"+hasData);
                    if (!hasData) {
                        insertData(str);
                        queryData(str);
                    }
                    onSearch();
                }
                return false;
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tip label switches between two texts depending on whether the trimmed input
                // is empty.
                if (s.toString().trim().length() == 0) {
                    tvTip.setText("搜索历史");
                } else {
                    tvTip.setText("搜索结果");
                }
                // The untrimmed text is used here, so "ab " only matches names containing "ab ".
                // Empty text gives the pattern "%%", which matches every row.
                String tempName = editSearch.getText().toString().replace("'", "");
                queryData(tempName);
            }
        });
        queryData("");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * Blank input only shows a toast and leaves the screen open. Any other input opens the results
     * screen with the trimmed text and closes this one.
     */
    public void onSearch() {
        String searchContext = editSearch.getText().toString().trim();
        if (TextUtils.isEmpty(searchContext.trim())) {
            Toast.makeText(this, "输入框为空，请输入", Toast.LENGTH_LONG).show();

        } else {

            Intent intent = new Intent(this, SearchResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("word", searchContext);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public SearchPresent newP() {
        return new SearchPresent();
    }


    @OnClick({R.id.esc, R.id.tv_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.esc:
                finish();
                break;
            case R.id.tv_clear:
                // Deletes every history row. Then queryData("") finds nothing, so it empties the
                // history layout.
                deleteData();
                queryData("");
                break;
        }
    }

    /**
     * Names that are empty after trimming are never stored. Each insert opens the writable
     * database and closes it right after the single statement.
     */
    private void insertData(String tempName) {
        if (!"".equals(tempName.trim())) {
            LogUtils.d("SearchActivity","insertData"+tempName);
            db = helper.getWritableDatabase();
            db.execSQL("insert into records(name) values(?)", new Object[]{tempName});
            db.close();
        }
    }

    /**
     * Rebuilds the history layout from rows whose name contains tempName, newest id first.
     * removeAllViews runs before adding, so chips never build up across calls.
     */
    private void queryData(String tempName) {
        LogUtils.d("SearchActivity","queryData"+tempName);
        // The previous query's cursor is closed before the field takes the new one.
        if (cursor != null)
            cursor.close();
        cursor = helper.getReadableDatabase().rawQuery(
                "select id as _id,name from records where name like ? order by id desc ",
                new String[]{"%" + tempName + "%"});

        flowLayoutHistory.removeAllViews();
        if (cursor.moveToFirst()) {
            do {
                final TextView view = new TextView(this);
                view.setText(cursor.getString(cursor.getColumnIndex("name")));
                view.setPadding(45, 15, 45, 15);
                view.setTextColor(Color.parseColor("#5c5c5c"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(ContextCompat.getDrawable(this, R.drawable.txt_press));
                }

                // History chips are already stored, so a click goes straight to the results
                // without checking or inserting.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("word", view.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        SearchActivity.this.finish();
                    }
                });
                flowLayoutHistory.addView(view,layoutParams);

                LogUtils.d("SearchActivity",cursor.getString(cursor.getColumnIndex("name")));
            } while (cursor.moveToNext());
        }

    }

    private boolean hasData(String tempName) {
        // Exact-match lookup used only to decide whether to insert; the local cursor is closed
        // once read.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select id as _id,name from records where name =?", new String[]{tempName});
        boolean has = cursor.moveToNext();
        cursor.close();
        return has;
    }

    private void deleteData() {
        db = helper.getWritableDatabase();
        db.execSQL("delete from records");
        db.close();
    }

}
