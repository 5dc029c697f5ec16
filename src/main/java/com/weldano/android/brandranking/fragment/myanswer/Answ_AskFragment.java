/*
 * Lists the user's questions page by page from Constants.MyAsk in a pull-to-refresh list, using
 * the same bean and adapter types as the answer list. onCreate creates the backing list, and
 * onCreateView attaches the adapter and requests the current page. onRefresh and onLoadMore
 * request further pages through getMyAskDate. Each reply is merged into answers by id, and
 * checkList chooses between the list and a no-data text. The request callbacks also read and
 * adjust the page counter field.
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

public class Answ_AskFragment extends Fragment implements AbOnListViewListener {
    private AbPullListView ask_list;
    private AnswerAdapter answerAdapter;
    private TextView notDataView;
    private List<AnswerBean> answers;
    /**
     * Page most recently requested; the getMyAskDate parameter of the same name shadows it, so the
     * callbacks reach it through Answ_AskFragment.this.
     */
    private int currentpage = 1;
    private MFinalHttp<String> finalHttp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myask, container, false);
        ask_list = (AbPullListView) view.findViewById(R.id.ask_list);
        // Relies on onCreate having created answers, since onCreate runs before onCreateView.
        answerAdapter = new AnswerAdapter(getActivity(), answers);
        getMyAskDate(currentpage);//获取
        ask_list.setPullRefreshEnable(true);
        ask_list.setAbOnListViewListener(this);
        ask_list.smoothScrollToPosition(1);
        ask_list.setAdapter(answerAdapter);
        ask_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), FAQDetailActivity.class);
                // Row positions are one ahead of list indices here: row 1 opens answers[0], whose
                // id is passed as faq_id.
                intent.putExtra("faq_id", answers.get(position-1).getId());
                startActivity(intent);
            }
        });
        notDataView = (TextView) view.findViewById(R.id.not_data_textview);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (answers == null) {
            answers = new ArrayList<AnswerBean>();
        }
        finalHttp = new MFinalHttp<String>();
    }

    private void checkList(List messages) {
        if (messages.size() == 0) {
            notDataView.setVisibility(View.VISIBLE); 
            ask_list.setVisibility(View.GONE);
        } else {
            notDataView.setVisibility(View.GONE);
            ask_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter is the page being requested; it is final so the callbacks can compare it with
     * the field's value when the reply arrives.
     */
    private void getMyAskDate(final int currentpage) {
        AjaxParams params = new AjaxParams();
        params.put("currentPage", "" + currentpage);
        new MFinalHttp<String>().PostNormal(Constants.MyAsk, params, new AjaxCallBack<String>() {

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

                        // An empty reply past page 1 means no more pages, so a toast says so and
                        // load-more is disabled until onRefresh.
                        if (newanswers.size() == 0 && currentpage != 1) {
                            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                            ask_list.setPullLoadEnable(false);
                        }

                        // Drops any existing entry whose id matches an incoming one, at most one
                        // per incoming item: answers [A,B] with page 1 returning [B,C] becomes [A]
                        // here, then [B,C,A] after the front insert.
                        for (AnswerBean answerbean : newanswers) {
                            for (int i = 0; i < answers.size(); i++) {
                                if (answers.get(i).getId().equals(answerbean.getId())) {
                                    answers.remove(i);
                                    break;
                                }
                            }
                        }

                        // Page 1 results go to the front, later pages to the end.
                        if (currentpage == 1) {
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
                // Runs whether or not parsing threw, so the indicators stop even after a JSON
                // parse failure.
                checkList(answers);
                super.onSuccess(t);
                ask_list.stopLoadMore();
                ask_list.stopRefresh();
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                Log.e("test", "----我的提问 列表 -----失败---" + t);
                // Undoes the load-more increment only if this request is still the latest and not
                // page 1, so the next load-more repeats the failed page: failing on page 2 resets
                // the field to 1.
                if (currentpage != 1 && currentpage == Answ_AskFragment.this.currentpage) {
                    Answ_AskFragment.this.currentpage--;
                }
                ask_list.stopLoadMore();
                ask_list.stopRefresh();
                super.onFailure(t, strMsg);
            }

        });
    }

    @Override
    public void onRefresh() {
        // Clears the list and redraws at once, then re-enables load-more that an empty page may
        // have turned off, and reloads page 1.
        answers.clear();
        answerAdapter.notifyDataSetChanged();
        ask_list.setPullLoadEnable(true);
        currentpage = 1;
        getMyAskDate(currentpage);

    }

    @Override
    public void onLoadMore() {
        currentpage++;
        getMyAskDate(currentpage);
    }
}
