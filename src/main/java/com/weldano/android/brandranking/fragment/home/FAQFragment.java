/*
 * Shows a paged, pull-to-refresh list of questions fetched from the AskList endpoint and opens a
 * detail screen for a tapped item. getNetData binds an AskAdapter to the answerbeans list and
 * requests page 1. onRefresh, onLoadMore and a return from the ask screen all go through
 * getDateFAQ, whose callback merges the parsed page into answerbeans and notifies the adapter. The
 * querytime returned with page 1 is kept and sent with later page requests, and currentPage is
 * rolled back when the latest later page fails. Asking a question needs a login entry in
 * MyApplication.map; without it the login screen opens instead.
 */
package com.weldano.android.brandranking.fragment.home;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.FAQDetailActivity;
import com.weldano.android.brandranking.LoginActivity;
import com.weldano.android.brandranking.MyApplication;
import com.weldano.android.brandranking.PersonalCenterActivity;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.SearchMultiActivity;
import com.weldano.android.brandranking.YourAskActivity;
import com.weldano.android.brandranking.adapter.AskAdapter;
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

public class FAQFragment extends BaseFragment implements AbOnListViewListener {

	private Button iask_btn;
	private AbPullListView ask_listview;
	/**
	 * Page number last requested. It starts at 1, onLoadMore raises it before requesting, and a
	 * failed later page lowers it again.
	 */
	private int currentPage = 1;
	private AskAdapter answeradapter;
	/**
	 * Backing list shared with answeradapter, so it is changed in place and the adapter notified
	 * rather than the list being replaced.
	 */
	private List<AnswerBean> answerbeans;
	/**
	 * Timestamp string from the page-1 response, sent as querytime with later pages; it stays
	 * empty until page 1 has loaded.
	 */
	private String queryTime = "";
	/**
	 * Request code that lets onActivityResult recognise a return from YourAskActivity.
	 */
	private final static int REQUESTCODE_FOR_ASK = 333;

	private MFinalHttp<String> finalHttp;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.move_to_top_img:
			ask_listview.setSelection(0);
			break;
		case R.id.iask_btn:
			// The user counts as logged in when the login entry exists and is not the string "0";
			// only then is the ask screen opened, with a result expected back.
			if (MyApplication.map.get("login") != null
					&& !MyApplication.map.get("login").equals("0")) {
				Intent intent = new Intent(getActivity(),
						YourAskActivity.class);
				startActivityForResult(intent, REQUESTCODE_FOR_ASK);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.left_title_per_center_img:
			Intent intent = new Intent(getActivity(),
					PersonalCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.right_more_img:
			Intent intent2 = new Intent(getActivity(),
					SearchMultiActivity.class);
			startActivity(intent2);

			break;
		default:
			break;
		}
	}

	@Override
	public Object getContentResView() {
		return R.layout.activity_faqs;
	}

	@Override
	public void initView() {
		answerbeans = new ArrayList<AnswerBean>();

		((ImageView) rootView.findViewById(R.id.left_title_per_center_img))
				.setVisibility(View.GONE);
		((ImageView) rootView.findViewById(R.id.right_more_img))
				.setVisibility(View.VISIBLE);

		((ImageView) rootView.findViewById(R.id.left_title_per_center_img))
				.setImageResource(R.drawable.top_selector_left_personal);
		((ImageView) rootView.findViewById(R.id.right_more_img))
				.setImageResource(R.drawable.multi_search_ico);

		((ImageView) rootView.findViewById(R.id.left_title_per_center_img))
				.setOnClickListener(this);
		((ImageView) rootView.findViewById(R.id.right_more_img))
				.setOnClickListener(this);

		iask_btn = (Button) rootView.findViewById(R.id.iask_btn);
		iask_btn.setOnClickListener(this);
		ask_listview = (AbPullListView) rootView
				.findViewById(R.id.ask_listview);
		ask_listview.setPullRefreshEnable(true);
		ask_listview.setAbOnListViewListener(this);
		ask_listview.smoothScrollToPosition(1);
		ask_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the pull-to-refresh header
				Intent intent = new Intent(getActivity(),
						FAQDetailActivity.class);
				intent.putExtra("faq_id", answerbeans.get(position - 1)
						.getId());
				startActivity(intent);
			}
		});

		rootView.findViewById(R.id.move_to_top_img).setOnClickListener(this);

		TextView title = (TextView) rootView.findViewById(R.id.title_middle);
		title.setText(getResources().getString(R.string.tab_faq));
		// a double tap on the title scrolls the list back to the top
		title.setOnClickListener(new View.OnClickListener() {
			// Time of the previous tap in milliseconds; it is zero until the first tap, so a
			// single first tap never scrolls.
			long i;

			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - i < 1000) {
					ask_listview.setSelection(0);
				}
				i = System.currentTimeMillis();
			}
		});

	}

	@Override
	public void initData() {
		finalHttp = new MFinalHttp<String>();
	}

	@Override
	public void getNetData() {
		// The adapter wraps the same answerbeans instance that the request callbacks later fill
		// and notify about.
		answeradapter = new AskAdapter(getActivity(), answerbeans);
		getDateFAQ(currentPage);
		ask_listview.setAdapter(answeradapter);
	}

	/**
	 * Posts a request for one page and merges the result. The page argument is final so the
	 * callbacks can compare it with the field and tell whether it is still the latest page.
	 */
	private void getDateFAQ(final int currentPage) {
		showProgressDia();
		AjaxParams params = new AjaxParams();
		params.put("currentPage", currentPage + "");
		params.put("name", "");
		// Page 1 is requested without querytime; later pages carry the value saved from page 1.
		if (currentPage != 1) {
			params.put("querytime", queryTime);
		}
		new MFinalHttp<String>().PostNormal(Constants.AskList, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						MyApplication.setLog("----问题列表 -----成功---" + t);
						try {
							JSONObject object = new JSONObject(t);
							String jsonarry = object.get("datalist").toString();

							// Only page 1 replaces the saved querytime, so pages 2, 3 and onward
							// keep the value from the last refresh.
							if (currentPage == 1) {
								queryTime = object.getString("querytime");
							}
							if (jsonarry != null) {

								List<AnswerBean> newanswers = Json2Beans
										.getJsonList(
												jsonarry,
												new TypeToken<List<AnswerBean>>() {
												});
								// An empty page shows a notice and turns load-more off until
								// onRefresh turns it back on.
								if (newanswers.size() == 0) {
									Toast.makeText(getActivity(), "没有更多内容了",
											Toast.LENGTH_SHORT).show();
									ask_listview.setPullLoadEnable(false);
								}
								// drop entries that are delivered again
								for (AnswerBean answerbean : newanswers) {
									// At most one existing item is removed per incoming id. For
									// example, if item 7 is already shown and page 3 brings item 7
									// again, the old copy is removed and the new one is appended
									// at the end.
									for (int i = 0; i < answerbeans.size(); i++) {
										if (answerbeans.get(i).getId()
												.equals(answerbean.getId())) {
											answerbeans.remove(i);
											break;
										}
									}
								}
								// Page 1 replaces the whole list; later pages append to it.
								if (currentPage == 1) {
									answerbeans.clear();
									answerbeans.addAll(0, newanswers);
								} else
									answerbeans.addAll(newanswers);

								answeradapter.notifyDataSetChanged();
								if (answerbeans.size() != 0) {
									ask_listview.stopLoadMore();
								}
								ask_listview.stopRefresh();

							}

						} catch (JSONException e) {
							e.printStackTrace();
							// The onLoadMore increment is undone only if this response belongs to
							// the latest page. If page 3 fails while currentPage is 3, it goes
							// back to 2 and the next load-more asks for 3 again. A late page-3
							// failure after a refresh has reset currentPage to 1 leaves it alone.
							if (currentPage > 1 && FAQFragment.this.currentPage == currentPage) {
								FAQFragment.this.currentPage--;
							}
							ask_listview.stopRefresh();
							ask_listview.stopLoadMore();
							Toast.makeText(getActivity(), "数据加载失败",
									Toast.LENGTH_SHORT).show();
						}
						// For page 1 the progress dialog stays up one extra second before it is
						// dismissed; other pages dismiss it at once.
						if (currentPage == 1) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									dismissProgressDia();
								}
							}, 1000);
						} else
							dismissProgressDia();

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						MyApplication.setLog("----问题列表 -----失败---" + t);
						// Same rollback rule as the JSON error path, applied to a failed request.
						if (currentPage > 1 && FAQFragment.this.currentPage == currentPage) {
							FAQFragment.this.currentPage--;
						}
						dismissProgressDia();
						ask_listview.stopRefresh();
						ask_listview.stopLoadMore();
						super.onFailure(t, strMsg);
					}

				});
	}

	@Override
	public void onRefresh() {
		// Starts over at page 1 and turns load-more back on in case an empty page had turned it
		// off.
		currentPage = 1;
		getDateFAQ(currentPage);
		ask_listview.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// The counter is raised first so the request, and any rollback, use the new page number.
		currentPage++;
		getDateFAQ(currentPage);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 only when the request code is REQUESTCODE_FOR_ASK and the returned
		// result code is 369.
		if (resultCode == 369 && requestCode == REQUESTCODE_FOR_ASK) {
			MyApplication.setLog("onActivityResult---->FAQFragment");
			currentPage = 1;
			getDateFAQ(currentPage);
		}
	}

}
