/*
 * Lists the user's answers page by page from Constants.MyAnswer in a pull-to-refresh list.
 * onCreate creates the backing list, and onCreateView builds the adapter on it and requests the
 * first page. After that, the list's onRefresh and onLoadMore callbacks request further pages
 * through getMyAnswerDate. Replies are merged into answers by id, and checkList switches between
 * the list and a no-data text. The request callbacks share the currentpage field and roll it back
 * when a later page fails.
 */
package com.weldano.android.brandranking.fragment.myanswer;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.FAQDetailActivity;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.adapter.AnswerAdapter;
import com.weldano.android.brandranking.bean.AnswerBean;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Answ_AnswerFragment extends Fragment implements AbOnListViewListener {
    private AbPullListView answer_list;
    private TextView notDataView;
    private AnswerAdapter answerAdapter;
    private List<AnswerBean> answers;
    private MFinalHttp<String> finalHttp;
    /**
     * Last page requested; onLoadMore raises it, onRefresh resets it to 1, and a failed later page
     * lowers it.
     */
    private int currentpage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myanswer, container, false);
        answer_list = (AbPullListView) view.findViewById(R.id.answer_list);
        answerAdapter = new AnswerAdapter(getActivity(), answers);
        getMyAnswerDate(currentpage);
        answer_list.setPullRefreshEnable(true);
        answer_list.setAbOnListViewListener(this);
        answer_list.smoothScrollToPosition(1);
        answer_list.setAdapter(answerAdapter);
        answer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), FAQDetailActivity.class);
                // The clicked position is shifted down by one before indexing answers, so row 1
                // opens answers[0], and its id goes to FAQDetailActivity as faq_id.
                intent.putExtra("faq_id", answers.get(position - 1).getId());
                startActivity(intent);
            }
        });
        notDataView = (TextView) view.findViewById(R.id.not_data_textview);
        return view;
    }

    private void checkList(List messages) {
        if (messages.size() == 0) {
            notDataView.setVisibility(View.VISIBLE);
            answer_list.setVisibility(View.GONE);
        } else {
            notDataView.setVisibility(View.GONE);
            answer_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the page as currentPage and merges the reply's datalist array into answers.
     */
    private void getMyAnswerDate(final int page) {
        AjaxParams params = new AjaxParams();
        params.put("currentPage", "" + page);
        new MFinalHttp<String>().PostNormal(Constants.MyAnswer, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                Log.e("test", "----我的提问 列表-----成功---" + t);
                try {
                    JSONObject object = new JSONObject(t);
                    String jsonarry = object.get("datalist").toString();
                    if (jsonarry != null) {
                        List<AnswerBean> newanswers = (ArrayList<AnswerBean>) Json2Beans.getJsonList(jsonarry,
                                new TypeToken<List<AnswerBean>>() {
                                });
                        // An empty page after the first marks the end, so load-more stays off
                        // until onRefresh re-enables it.
                        if (newanswers.size() == 0 && page != 1) {
                            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                            answer_list.setPullLoadEnable(false);
                        }

                        // Each incoming item drops the first existing entry with the same id, so a
                        // re-sent item is not listed twice; e.g. answers [A,B,C] with page 2
                        // returning [C,D] becomes [A,B] here and [A,B,C,D] after the append.
                        for (AnswerBean answerbean : newanswers) {
                            for (int i = 0; i < answers.size(); i++) {
                                if (answers.get(i).getId().equals(answerbean.getId())) {
                                    answers.remove(i);
                                    break;
                                }
                            }
                        }
                        // Page 1 is inserted at the front so fresh results lead; later pages are
                        // appended.
                        if (page == 1) {
                            answers.addAll(0, newanswers);
                        } else {
                            answers.addAll(newanswers);
                        }
                        if (answers.size() != 0) {
                            answerAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the empty check and stopping both loading
                // indicators still happen when JSON parsing throws.
                checkList(answers);
                answer_list.stopLoadMore();
                answer_list.stopRefresh();
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                Log.e("test", "----我的提问 列表 -----失败---" + t);
                // Rolls back only if no newer request has moved currentpage, so the next load-more
                // retries this page: page 3 failing sets it to 2, and onLoadMore asks for 3 again.
                if (page > 1 && currentpage == page) {
                    currentpage = page - 1;
                }
                answer_list.stopLoadMore();
                answer_list.stopRefresh();
                super.onFailure(t, strMsg);
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView builds the adapter on it; an existing list is kept.
        if (answers == null) {
            answers = new ArrayList<AnswerBean>();
        }
        finalHttp = new MFinalHttp<String>();
    }

    @Override
    public void onRefresh() {
        // Empties the list and redraws before reloading page 1, and re-enables load-more in case
        // an empty page had disabled it.
        answers.clear();
        answerAdapter.notifyDataSetChanged();
        answer_list.setPullLoadEnable(true);
        currentpage = 1;
        getMyAnswerDate(currentpage);

    }

    @Override
    public void onLoadMore() {
        currentpage++;
        getMyAnswerDate(currentpage);
    }
}
