/*
 * Builds the country list from a string array resource and keeps it in two parallel lists: display
 * models and search tokens at the same index. The matching entries are copied into shown, which is
 * the only list the adapter reads. Each change to the search text refilters shown and notifies the
 * adapter. Choosing a row and going back both go through back, which restarts the caller named by
 * the from extra and then finishes this screen.
 */
package com.obranix.novelmanager.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.login.Tools.CountryModel;
import com.obranix.novelmanager.activity.login.Tools.CountrySortToken;
import com.obranix.novelmanager.utils.ScreenUtils;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Country and area picker, sorted by pinyin and searchable by name, pinyin, initials or code. The
 * caller ("from" = "signUp" or "forget") has finished itself, so it is started again: with
 * from = "choose", countryName and countryNumber ("+86") after a choice, or with from = "country"
 * (its default area) on back.
 */
public class CountryActivity extends AppCompatActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.country_search)
    EditText countrySearch;
    @BindView(R.id.country_list)
    ListView countryList;
    /**
     * The caller's from extra. Any value other than "forget" or "signUp" makes back only finish
     * this screen.
     */
    private String from;
    /**
     * countries and tokens are filled together in onCreate, so index i in one list matches index i
     * in the other; filter relies on this.
     */
    private final List<CountryModel> countries = new ArrayList<>();
    private final List<CountrySortToken> tokens = new ArrayList<>();
    private final List<CountryModel> shown = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_country, parent, false);
            }
            CountryModel model = shown.get(position);
            String letter = model.countrySortKey.substring(0, 1);
            TextView letterView = convertView.findViewById(R.id.country_letter);
            letterView.setText(letter);
            // The letter heads the first row of each letter.
            letterView.setVisibility(position == 0 || !shown.get(position - 1).countrySortKey.startsWith(letter) ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.country_name)).setText(model.countryName);
            ((TextView) convertView.findViewById(R.id.country_number)).setText(model.countryNumber);
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode sets the dimmed brightness before the window content is created.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            ScreenUtils.setBrightness(15, this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        ButterKnife.bind(this);
        title.setText("选择国家/地区");
        from = getIntent().getStringExtra("from");
        // Entries are "name|+code|pin yin", sorted by their pinyin.
        String[] list = getResources().getStringArray(R.array.country_code_list);
        // Sorting by the pinyin field groups the rows by first letter, which the adapter's letter
        // headers depend on.
        Arrays.sort(list, (a, b) -> a.split("\\|")[2].compareTo(b.split("\\|")[2]));
        for (String item : list) {
            String[] parts = item.split("\\|");
            CountrySortToken token = new CountrySortToken();
            token.chName = parts[0];
            // Each syllable appends its first letter to simpleSpell and the whole syllable to
            // wholeSpell, so "zhong guo" adds "zg" and "zhongguo".
            for (String syllable : parts[2].split(" ")) {
                token.simpleSpell += syllable.charAt(0);
                token.wholeSpell += syllable;
            }
            // The third argument is the whole pinyin uppercased, so "zhong guo" is passed as
            // "ZHONGGUO".
            countries.add(new CountryModel(parts[0], parts[1], token.wholeSpell.toUpperCase(Locale.ROOT)));
            tokens.add(token);
        }
        // An empty query fills shown with every country before the adapter is attached.
        filter("");
        countryList.setAdapter(adapter);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                back(shown.get(position));
            }
        });
        countrySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refiltering rebuilds shown in place, so the adapter has to be told afterwards.
                filter(s.toString());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void filter(String query) {
        // The query is trimmed, lowercased and stripped of "+", so "+86 " becomes "86".
        String q = query.trim().toLowerCase(Locale.ROOT).replace("+", "");
        shown.clear();
        for (int i = 0; i < countries.size(); i++) {
            CountrySortToken token = tokens.get(i);
            // Chinese names match anywhere in the name. Pinyin and initials match only as a
            // prefix. The code matches as a prefix once its first character is dropped, so "86"
            // finds "+86".
            if (q.isEmpty() || token.chName.contains(q) || token.wholeSpell.startsWith(q)
                    || token.simpleSpell.startsWith(q) || countries.get(i).simpleCountryNumber.substring(1).startsWith(q)) {
                shown.add(countries.get(i));
            }
        }
    }

    /**
     * Starts the caller again, with the chosen country or, when country is null, with its default.
     */
    private void back(CountryModel country) {
        // Only the two known callers are restarted, since each finished itself before opening this
        // picker.
        Class<?> caller = "forget".equals(from) ? ForgetPwdActivity.class : "signUp".equals(from) ? SignUpActivity.class : null;
        if (caller != null) {
            Intent intent = new Intent(this, caller);
            if (country == null) {
                intent.putExtra("from", "country");
            } else {
                intent.putExtra("from", "choose")
                        .putExtra("countryName", country.countryName)
                        .putExtra("countryNumber", country.simpleCountryNumber);
            }
            startActivity(intent);
        }
        finish();
    }

    /**
     * Back does not call super, because back finishes the screen after restarting the caller with
     * its default area.
     */
    @Override
    public void onBackPressed() {
        back(null);
    }

    @OnClick(R.id.back)
    public void onClick() {
        back(null);
    }
}
