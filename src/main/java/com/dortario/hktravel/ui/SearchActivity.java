/*
 * Lets the user pick a search keyword, either by typing it or by choosing from hot keywords that
 * are fetched in the background for the intent's type. Every choice ends in returnKeyword, which
 * sets RESULT_OK with the keyword under "name" and finishes, so callers read it as an activity
 * result. An empty typed keyword only shows a toast. The delete icon is visible only while the
 * trimmed text is non-empty, and tapping it clears the field.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.HotAdapter;
import com.dortario.hktravel.backend.SearchService;
import com.dortario.hktravel.bean.Keyword;
import com.dortario.hktravel.util.ToastUtil;

import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener {
    private EditText mEdtKeyword;
    private ListView lv;
    public HotAdapter mAdapter;
    private List<Keyword> words;
    private ImageView mImgDelete;
    /**
     * Hot-keyword category taken from the "type" extra; it is 1 when the extra is absent.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        type = getIntent().getIntExtra("type", 1);

        initView();
        // The hot list has no adapter until this task finishes.
        new GetRemoteDataTask().execute();
    }

    private void initView() {
        TextView btnCancel = (TextView) findViewById(R.id.txtCancel);
        mImgDelete = (ImageView) findViewById(R.id.imgDelete);
        ImageView imgSearch = (ImageView) findViewById(R.id.imgSearch);
        btnCancel.setOnClickListener(this);
        mImgDelete.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        mEdtKeyword = (EditText) findViewById(R.id.edtKeyword);
        mEdtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning false leaves the event unconsumed even after a search.
                return false;
            }
        });
        mEdtKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Trimmed, so text made only of spaces keeps the delete icon hidden.
                String text = mEdtKeyword.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    mImgDelete.setVisibility(View.VISIBLE);
                } else {
                    mImgDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lv = (ListView) findViewById(R.id.lvHot);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // Positions index straight into words. The background task sets words before the
                // adapter exists, so rows can only be clicked after it loads.
                returnKeyword(words.get(pos).getKeyword());
            }
        });
    }

    /**
     * The untrimmed text is checked, so a keyword of spaces only is handed back as typed. Returns
     * true when a keyword was returned; the callers here ignore the result.
     */
    private boolean search() {
        String key = mEdtKeyword.getText().toString();
        boolean result;
        if (!TextUtils.isEmpty(key)) {
            returnKeyword(key);
            result = true;
        } else {
            ToastUtil.showToast(R.string.input_search_spot);
            result = false;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtCancel:
                finish();
                break;
            case R.id.imgSearch:
                search();
                break;
            case R.id.imgDelete:
                // Clearing the text fires onTextChanged, which hides the delete icon.
                mEdtKeyword.setText("");
                break;
            default:
                break;
        }
    }

    private void returnKeyword(String keyword) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("name", keyword);
        // The caller finds the chosen keyword in the "name" extra.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            // Runs off the main thread and writes the shared field that onPostExecute and row
            // clicks read later.
            words = new SearchService(getApplication()).getHots(type);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Back on the main thread, the adapter is built over the fetched list.
            mAdapter = new HotAdapter(getApplication(), words, lv);
            lv.setAdapter(mAdapter);
        }
    }
}
