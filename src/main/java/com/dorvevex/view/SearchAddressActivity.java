/*
 * Lets the user pick a place by typing. Each non-empty text change, and each press of the search
 * key, sends the text to the AMap input-tips service with 成都 as a preferred but not limiting city.
 * Each response is shown in recycler_view through a new SearchHintAdapter, and clearing the text
 * swaps in an adapter over an empty list. Tapping a suggestion that has a point returns its
 * latitude and longitude to the caller as a MyTip under "local" with RESULT_OK, then closes the
 * screen.
 */
package com.dorvevex.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.dorvevex.R;
import com.dorvevex.adapter.SearchHintAdapter;
import com.dorvevex.bean.MyTip;
import com.dorvevex.listener.OnRecyclerListener;
import com.dorvevex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Relies on BaseActivity for addContentView and setTitle, which supply the layout and the title.
 */
public class SearchAddressActivity extends BaseActivity {
    @ViewInject(R.id.edit_query)
    private EditText edit_query;

    @ViewInject(R.id.recycler_view)
    private RecyclerView recycler_view;

    /**
     * Replaced on every response and on clearing, so the list shown is whichever adapter was set
     * last.
     */
    private SearchHintAdapter hintAdapter;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_search_address);
        setTitle("确认所在地");
        // Injection follows addContentView because the injected views must already be inflated.
        x.view().inject(this);
        init();
    }

    private void init() {
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // Setting the search action makes the keyboard offer a search key that reports
        // IME_ACTION_SEARCH to the listener below.
        edit_query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edit_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key repeats the query for the current text. The handler returns true
                // for every action id, so other editor actions are consumed as well.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    InputtipsQuery inputQuery = new InputtipsQuery(v.getText().toString(),"成都");
                    // With the city limit off, the city only ranks results, and suggestions from
                    // other cities can still appear.
                    inputQuery.setCityLimit(false);
                    Inputtips inputTips = new Inputtips(SearchAddressActivity.this,inputQuery);
                    inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                        @Override
                        public void onGetInputtips(final List<Tip> list, int rCode) {
                            // The adapter and the click handler share the same returned list, so a
                            // clicked position indexes straight into the Tip entries.
                            hintAdapter = new SearchHintAdapter(SearchAddressActivity.this, list);
                            recycler_view.setAdapter(hintAdapter);
                            if (hintAdapter != null) {
                                hintAdapter.setOnRecyclerListener(new OnRecyclerListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // A tip with no point cannot supply coordinates, so the
                                        // user sees a toast and the screen stays open for another
                                        // choice.
                                        if (list.get(position) == null || list.get(position).getPoint() == null) {
                                            ToastUtils.show("没有获取到该位置");
                                            return;
                                        }
                                        // Only latitude and longitude are copied into MyTip, which
                                        // travels through the Bundle as a Serializable.
                                        MyTip myTip = new MyTip();
                                        myTip.setLatitude(list.get(position).getPoint().getLatitude());
                                        myTip.setLongitude(list.get(position).getPoint().getLongitude());
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("local", myTip);
                                        intent.putExtras(bundle);
                                        // The result is set before finish so the calling screen
                                        // receives it in onActivityResult.
                                        SearchAddressActivity.this.setResult(RESULT_OK,intent);
                                        finish();
                                    }

                                    @Override
                                    public void onItemMultiListener(int position, boolean isChecked) {

                                    }
                                });
                            }
                        }
                    });
                    // The request is asynchronous, so the listener above runs later, once the
                    // service answers.
                    inputTips.requestInputtipsAsyn();

                }
                return true;
            }
        });
        edit_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString();
                // Each keystroke that leaves text in the field starts its own request, with no
                // delay between them.
                if (!TextUtils.isEmpty(s)) {
                    InputtipsQuery inputQuery = new InputtipsQuery(query, "成都");
                    inputQuery.setCityLimit(false);

                    Inputtips inputTips = new Inputtips(SearchAddressActivity.this, inputQuery);
                    inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                        @Override
                        public void onGetInputtips(final List<Tip> list, int rCode) {
                            hintAdapter = new SearchHintAdapter(SearchAddressActivity.this, list);
                            recycler_view.setAdapter(hintAdapter);
                            if (hintAdapter != null) {
                                hintAdapter.setOnRecyclerListener(new OnRecyclerListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // Same selection logic as the search-key handler, written
                                        // with the null test inverted.
                                        if (list.get(position) != null && list.get(position).getPoint() != null) {
                                            MyTip myTip = new MyTip();
                                            myTip.setLatitude(list.get(position).getPoint().getLatitude());
                                            myTip.setLongitude(list.get(position).getPoint().getLongitude());
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("local", myTip);
                                            intent.putExtras(bundle);
                                            SearchAddressActivity.this.setResult(RESULT_OK,intent);
                                            finish();
                                        }else {
                                            ToastUtils.show("没有获取到该位置");
                                        }

                                    }

                                    @Override
                                    public void onItemMultiListener(int position, boolean isChecked) {

                                    }
                                });
                            }
                        }
                    });
                    inputTips.requestInputtipsAsyn();
                } else {
                    // An empty field gets an empty adapter, so suggestions from the previous text
                    // disappear.
                    hintAdapter = new SearchHintAdapter(SearchAddressActivity.this,new ArrayList<Tip>());
                    recycler_view.setAdapter(hintAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }
}
