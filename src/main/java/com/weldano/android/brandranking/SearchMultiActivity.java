/*
 * Runs a combined keyword search and shows the results grouped by type, with a search-history list
 * in front of them. A search starts from the keyboard's search action, from a tap on a history
 * entry, or from a search key returned by a child screen. Each search hides the keyboard and posts
 * the typed text to the multi-search endpoint, then parses four result lists into fields.
 * setResultView shows up to three items each for news, answers and coaches, and each section has a
 * "more" link that opens a dedicated result screen. History is stored under "historyMulti" in the
 * "network_url" preferences and is shown whenever the field gains focus, replacing the results
 * scroll view.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.AskAdapter;
import com.weldano.android.brandranking.adapter.CoachAdapter;
import com.weldano.android.brandranking.adapter.SearchHistoryAdapter;
import com.weldano.android.brandranking.adapter.SearchInfoAdapter;
import com.weldano.android.brandranking.bean.AnswerBean;
import com.weldano.android.brandranking.bean.CardBean;
import com.weldano.android.brandranking.bean.CoachListBean;
import com.weldano.android.brandranking.bean.InfoNewsBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.view.WrapHeightListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 综合搜索结果
 *
 */
public class SearchMultiActivity extends BaseSearchActivity implements OnClickListener, OnItemClickListener {


    private EditText searchEditText;
    private Button button_clear;
    private Button searchfaq_enter_tw;
    private  TextView text_search;
    private RelativeLayout ts_relative_one;
    private RelativeLayout ts_relative_two;
    private ScrollView mSv;
    private ListView mLv_history;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private Button button;
    /**
     * History entries currently on screen, at most five; onItemClick indexes into it by list
     * position, so it must match the adapter built in historyShow.
     */
    private String[] newArrays;



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_search:
                onBackPressed();
                break;
            case R.id.searchfaq_enter_tw:
                // Login state is read from the application's shared map. Only the exact string "1"
                // counts as logged in; a null or any other value opens LoginActivity with request
                // code 6 instead.
                MyApplication.getInstance();
                String login1 = MyApplication.map.get("login");
                if (login1 != null && login1.equals("1")) {
                    Intent intent2 = new Intent(this, YourAskActivity.class);
                    startActivityForResult(intent2,124);
                } else {
                    Intent intent7 = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent7, 6);
                }
                break;

            case R.id.button_clear:
                searchEditText.setText("");
                button_clear.setVisibility(View.GONE);
                dismissHistoryPopup();
                break;

            case R.id.button:
                // Clearing writes an empty string rather than removing the key. historyShow treats
                // an empty value the same as an absent one, so the next focus shows the no-history
                // panel.
                SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
                sp.edit().putString("historyMulti", "").commit();
                mLv_history.setVisibility(View.GONE);
                ts_relative_two.setVisibility(View.VISIBLE);
                break;

            case R.id.left_title_back_img:
                onBackPressed();
                break;
        }
    }


    private MFinalHttp<String> finalHttp;
    /**
     * Per-section cap on shown items, and also the threshold for the "more" link. With 3, a
     * section with exactly three hits still shows "more".
     */
    private int max = 3;
    private List<AnswerBean> answers;
    private List<InfoNewsBean> infos;
    private List<CardBean> cards;
    private List<CoachListBean> coachs;

    /**
     * The page argument is ignored; only the search text is sent, as "name".
     */
    @Override
    public void getNetData(int page) {
        showProgressDia();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                searchEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        AjaxParams params = new AjaxParams();
        params.put("name", searchEditText.getText().toString());
        finalHttp.PostNormal(Constants.MultiSearchUrl, params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        Log.e("test", "----综合结果 -----成功---" + t);
                        dismissProgressDia();
                        try {
                            JSONObject object = new JSONObject(t);
                            // Only status "1" updates the views. Any other status leaves the
                            // previous results on screen, although the progress dialog has already
                            // been dismissed.
                            if ("1".equals(object.getString("status"))) {
                                // JSONObject.get throws JSONException when the key is missing,
                                // which skips all later parsing and leaves views unchanged.
                                String answerArray = object.get("qaList").toString();
                                if (answerArray != null) {
                                    answers =(ArrayList) Json2Beans.getJsonList(answerArray,
                                            new TypeToken<List<AnswerBean>>() {
                                            });
                                }
                                 String infoArray = object.get("newsList").toString();
                                if (infoArray != null) {
                                     infos = (ArrayList) Json2Beans.getJsonList(infoArray,
                                            new TypeToken<List<InfoNewsBean>>() {
                                            });
                                }
                                String cardArray = object.get("cardList").toString();
                                if (cardArray != null) {
                                    cards = (ArrayList) Json2Beans.getJsonList(cardArray,
                                            new TypeToken<List<CardBean>>() {
                                            });
                                }
                                String coachArray = object.get("coachList").toString();
                                if (coachArray != null) {
                                    coachs = (ArrayList) Json2Beans.getJsonList(coachArray,
                                            new TypeToken<List<CoachListBean>>() {
                                            });
                                }

                                // The card list takes no part in this check. A response with only
                                // cards shows the no-result panel.
                                if(answers.size()>0||infos.size()>0||coachs.size()>0){
                                    checkList(true);
                                }else{
                                    checkList(false);
                                }
                                // This runs even when nothing matched: the scroll view becomes
                                // visible with all three sections hidden beside the no-result
                                // panel.
                                setResultView();


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        Log.e("test", "----综合结果 -----失败---" + t);
                        dismissProgressDia();
                        super.onFailure(t, strMsg);
                    }
                });
    }

    /**
     * Both outcomes hide the no-history panel; the flag only chooses whether the no-result panel
     * shows.
     */
    private void checkList(boolean flag){
        ts_relative_two.setVisibility(View.GONE);
        if(!flag){
            ts_relative_one.setVisibility(View.VISIBLE);
        }else{
            ts_relative_one.setVisibility(View.GONE);
        }
    }

    @Override
    public Object getContentResView() {
        return R.layout.activity_search_multi;
    }

    /**
     * The back image is hidden, yet it still gets a click listener, which onClick handles.
     */
    private void initTitlebar() {
        ((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.left_title_back_img))
                .setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Must exist before any search, since getNetData posts through it.
        finalHttp = new MFinalHttp<String>();
        initTitlebar();
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        button_clear = (Button) findViewById(R.id.button_clear);
        searchfaq_enter_tw = (Button) findViewById(R.id.searchfaq_enter_tw);
        button_clear.setOnClickListener(this);
        searchfaq_enter_tw.setOnClickListener(this);
        text_search = (TextView) findViewById(R.id.text_search);
        text_search.setOnClickListener(this);
        ts_relative_one= (RelativeLayout) findViewById(R.id.ts_relative_one);
        ts_relative_two= (RelativeLayout) findViewById(R.id.ts_relative_two);
        mLv_history = (ListView) findViewById(R.id.lv_history);
        mSv = (ScrollView) findViewById(R.id.sv_linear_two);
        searchEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Searches with the text, saves it to history and closes the history
                        // popup. Returning false lets the editor's default handling continue as
                        // well.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            getNetData(1);
                            saveHistory("historyMulti", searchEditText);
                            dismissHistoryPopup();
                        }
                        return false;
                    }
                });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the text becomes empty, focus is also cleared. The next tap then raises a
                // fresh focus gain, which re-shows history through the focus listener.
                if (s.length() > 0) {
                    button_clear.setVisibility(View.VISIBLE);
                } else {
                    button_clear.setVisibility(View.GONE);
                    searchEditText.clearFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus shows history; losing focus changes nothing here.
                if (hasFocus) {
                    historyShow("historyMulti");

                }
            }
        });
        searchEditText.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void getNetData() {

    }


    /**
     * All three sections are hidden first, so sections left from an earlier search don't stay
     * visible when the new result lacks them.
     */
    private void setResultView(){
        mLv_history.setVisibility(View.GONE);
        mSv.setVisibility(View.VISIBLE);
        findViewById(R.id.search_info).setVisibility(View.GONE);
        findViewById(R.id.search_answer).setVisibility(View.GONE);
        findViewById(R.id.search_card).setVisibility(View.GONE);



        if(infos.size()>0){
            // Copies the first min(size, max) items. For example, 5 news items give 3 rows with
            // "more" shown, and 2 items give 2 rows with "more" hidden.
            final ArrayList<InfoNewsBean> newInfos=new ArrayList<>();
            for(int i=0;i<infos.size()&&i<max;++i){
                newInfos.add(infos.get(i));
            }
            View view=findViewById(R.id.search_info);
            view.setVisibility(View.VISIBLE);
            WrapHeightListView listview=(WrapHeightListView)view.findViewById(R.id.search_listview);
            ((TextView) view.findViewById(R.id.search_title_name)).setText("相关资讯");
            if(infos.size()<max){
                view.findViewById(R.id.search_title_more).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.search_title_more).setVisibility(View.VISIBLE);
            }

            // The text is read when "more" is clicked, so it is whatever the field holds then, not
            // necessarily the text that was searched.
            view.findViewById(R.id.search_title_more).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(SearchMultiActivity.this,SSInfoNewsResultActivity.class);
                    intent.putExtra("name", searchEditText.getText().toString());
                    startActivityForResult(intent, infoRequestCode);
                }
            });

            SearchInfoAdapter adapter=new SearchInfoAdapter(newInfos,this);
            // The position indexes the trimmed copy newInfos, which is also the list the adapter
            // was given.
            listview.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(SearchMultiActivity.this,
                            InformationDetailsActivity.class);
                    intent.putExtra("id",
                            Integer.valueOf(newInfos.get(position).getId()));
                    startActivity(intent);
                }
            });
            listview.setAdapter(adapter);
        }



        // Same pattern as the news section: trim to max, toggle "more", and open the FAQ detail
        // with the tapped answer's id.
        if(answers.size()>0){
            final ArrayList<AnswerBean> newAnswers=new ArrayList<>();
            for(int i=0;i<answers.size()&&i<max;++i){
                newAnswers.add(answers.get(i));
            }
            View view=findViewById(R.id.search_answer);
            view.setVisibility(View.VISIBLE);
            WrapHeightListView listview=(WrapHeightListView)view.findViewById(R.id.search_listview);
            ((TextView) view.findViewById(R.id.search_title_name)).setText("相关问答");
            if(answers.size()<max){
                view.findViewById(R.id.search_title_more).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.search_title_more).setVisibility(View.VISIBLE);
            }

            view.findViewById(R.id.search_title_more).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(SearchMultiActivity.this,SSFAQResultActivity.class);
                    intent.putExtra("name", searchEditText.getText().toString());
                    startActivityForResult(intent, answerRequestCode);

                }
            });

            AskAdapter askAdapter = new AskAdapter(SearchMultiActivity.this,
                    newAnswers);
            listview.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startActivity(new Intent(SearchMultiActivity.this,
                            FAQDetailActivity.class).putExtra(
                            "faq_id",
                            newAnswers.get(position).getId()));
                }
            });

            listview.setAdapter(askAdapter);
        }



        // Coach results fill the search_card container, and its "more" link opens the card result
        // screen with cardRequestCode.
        if(coachs.size()>0){
            final ArrayList<CoachListBean> newCoachs=new ArrayList<>();
            for(int i=0;i<coachs.size()&&i<max;++i){
                newCoachs.add(coachs.get(i));
            }
            View view=findViewById(R.id.search_card);
            view.setVisibility(View.VISIBLE);
            WrapHeightListView listview=(WrapHeightListView)view.findViewById(R.id.search_listview);
            ((TextView) view.findViewById(R.id.search_title_name)).setText("相关私教");
            if(coachs.size()<max){
                view.findViewById(R.id.search_title_more).setVisibility(View.GONE);
            }else{
                view.findViewById(R.id.search_title_more).setVisibility(View.VISIBLE);
            }

            view.findViewById(R.id.search_title_more).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(SearchMultiActivity.this,SSCardResultActivity.class);
                    intent.putExtra("name", searchEditText.getText().toString());
                    startActivityForResult(intent, cardRequestCode);
                }
            });

            CoachAdapter coachAdapter=new CoachAdapter(newCoachs,this);
            listview.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(SearchMultiActivity.this, CoachCardActivity2.class);
                    intent.putExtra("coachUid", newCoachs.get(position).getUid());
                    startActivity(intent);
                }
            });


            listview.setAdapter(coachAdapter);

        }


    }

    /**
     * These request codes are distinct, but onActivityResult switches on the result code. Any
     * child finishing with 10001 or 10002 is handled the same way, whichever request started it.
     */
    private final int infoRequestCode=1001;
    private final int cardRequestCode=1002;
    private final int answerRequestCode=1003;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10001 expects data carrying "searchKey" and reruns the search with it, saving it
        // to history like the keyboard path. Result 10002 closes this screen too.
        switch (resultCode){
                case 10001:
                    searchEditText.setText(data.getStringExtra("searchKey"));
                    getNetData(1);
                    saveHistory("historyMulti", searchEditText);
                    dismissHistoryPopup();
                    break;
            case 10002:
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }




    /**
     * Together with the null check on button, this ensures the clear-history footer is added only
     * once; otherwise each focus gain would append another footer.
     */
    private boolean footerPending = true;

    /**
     * Loads the comma-separated history for the given key. For example, "a,b,c,d,e,f,g" yields 7
     * entries, of which only the first five are shown. The results scroll view is hidden in every
     * case.
     */
    private void historyShow(String field) {
        SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
        String longhistory = sp.getString(field, null);
        mSv.setVisibility(View.GONE);
        if (longhistory != null && !longhistory.equals("")) {
            ts_relative_one.setVisibility(View.GONE);
            ts_relative_two.setVisibility(View.GONE);
            mLv_history.setVisibility(View.VISIBLE);

            String[] hisArrays = longhistory.split(",");
            if (hisArrays.length > 5) {
                newArrays = new String[5];
                System.arraycopy(hisArrays, 0, newArrays, 0, 5);
            }else {
                newArrays = hisArrays;
            }
            mSearchHistoryAdapter = new SearchHistoryAdapter(newArrays, this);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            if(button == null && footerPending) {
                footerPending = false;
                View v = inflater.inflate(R.layout.search_history_clear, null);
                button = (Button) v.findViewById(R.id.button);
                button.getPaint().setFlags(button.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                button.setText("清空历史记录");
                button.setTextColor(0xff46ab11);
                button.setOnClickListener(this);
                mLv_history.addFooterView(v);

            }
            mLv_history.setFocusable(true);
            // A new adapter is built each time, from the possibly trimmed newArrays.
            mLv_history.setAdapter(mSearchHistoryAdapter);
            mLv_history.setOnItemClickListener(this);

        }else {
            ts_relative_two.setVisibility(View.VISIBLE);
            ts_relative_one.setVisibility(View.GONE);
            mLv_history.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike the keyboard path, a history tap runs the search without saving it again or
        // dismissing the popup.
        searchEditText.setText(newArrays[position]);
        getNetData(1);
        mLv_history.setVisibility(View.GONE);
    }

}
