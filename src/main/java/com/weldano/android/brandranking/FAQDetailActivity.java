/*
 * Shows one FAQ question with its paged list of answers, and lets a logged-in user open the answer
 * screen. Every load goes through getAnswerFAQ: the first load, pull-to-refresh, load-more and the
 * return from answering. It posts the question id and page number, then merges the returned
 * datalist into answerbeans, the list the adapter shows. A page-1 response also fills the list
 * header and sets ask_title and faqdetai_iscananswer, which onClick passes to or checks before
 * opening IAnswerActivity.
 */
package com.weldano.android.brandranking;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.weldano.android.brandranking.adapter.FAQListAdapter;
import com.weldano.android.brandranking.bean.AnswerBean;
import com.weldano.android.brandranking.emojiutil.FaceConversionUtil;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;
import com.weldano.android.brandranking.view.AbPullListView;
import com.weldano.android.brandranking.view.vinterface.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import org.json.JSONException;
import org.json.JSONObject;

public class FAQDetailActivity extends BaseActivity implements AbOnListViewListener{
	private TextView faqdetail_ask,faqdetail_time,faqdetail_count;
	private List<AnswerBean> answerbeans;
	private MFinalHttp<String> finalHttp;
	private FAQListAdapter faqlistAdapter;
	private Toast mToast;
	/**
	 * Last page that loaded successfully; it is set only in the success callback and reset to 1 by
	 * onRefresh.
	 */
	private int currentPage = 1;
	private String faqId;
	private AbPullListView abPullListView;
	private Inflater inflater;
	private String ask_title;
	/**
	 * Request code for IAnswerActivity; onActivityResult reloads only when it comes back with
	 * result code 400.
	 */
	private int FAQBACK = 0x002;
	/**
	 * Copy of the question's isCheck field from the latest page-1 response; it stays null until
	 * one arrives, so the answer button shows the toast before then.
	 */
	private String faqdetai_iscananswer;

	@Override
	public void onClick(View viewID) {
		switch (viewID.getId()) {
		case R.id.move_to_top_img:
			abPullListView.setSelection(0);
			break;
		case R.id.left_title_back_img:
			this.finish();
			break;
		case R.id.right_text:
			MyApplication.getInstance();
			String valueget = MyApplication.map.get("login");
			// Both checks must pass to open the answer screen: the "login" entry must equal "1"
			// and isCheck must equal "Y"; a missing "login" entry opens LoginActivity instead.
			if (valueget != null && valueget.equals("1")) {
				if (faqdetai_iscananswer != null && faqdetai_iscananswer.equals("Y")) {
					Intent intent = new Intent(this, IAnswerActivity.class);
					intent.putExtra("ask_title", ask_title);
					intent.putExtra("ask_qid", faqId);
					startActivityForResult(intent, FAQBACK);
				} else {
					Toast.makeText(FAQDetailActivity.this, "未审核通过的提问不能回答", Toast.LENGTH_SHORT).show();
				}
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class), 1138);
			}
			break;
		}
	}


	@Override
	public Object getContentResView() {
		return R.layout.activity_faqdetail;
	}

	@Override
	public void initView() {
		faqId=getIntent().getStringExtra("faq_id");
		// A missing "faq_id" extra falls back to the fixed id "-20", so the request is still sent.
		if(faqId==null){
			faqId="-20";
		}
		InitTopBar();
		abPullListView=(AbPullListView) findViewById(R.id.ask_list);
		abPullListView.setPullRefreshEnable(true);
		// Load-more starts disabled and is enabled only when a response returns exactly 10
		// answers.
		abPullListView.setPullLoadEnable(false);
		abPullListView.setAbOnListViewListener(this);
		abPullListView.smoothScrollToPosition(1);
		this.finalHttp = new MFinalHttp<String>();
		this.findViewById(R.id.move_to_top_img).setOnClickListener(this);
		// Double tap on the title: i starts at 0, so the first tap never counts; a second tap
		// within 1000 ms, e.g. 400 ms later, scrolls to the top.
		this.findViewById(R.id.title_middle).setOnClickListener(new View.OnClickListener() {
			long i;

			@Override
			public void onClick(View v) {
				if ((System.currentTimeMillis()-i)<1000) {
					abPullListView.setSelection(0);
				}
				i=System.currentTimeMillis();
		}
		});
	}
	private void InitTopBar() {
		((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(this);
		((TextView) findViewById(R.id.middle_wenti)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right_text)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right_text)).setText("回答");
		((TextView) findViewById(R.id.right_text)).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Relies on abPullListView from initView, so this must run after initView.
		View headerView = getLayoutInflater().inflate(R.layout.add_faqdetail_list_head_layout, null);
		faqdetail_ask = (TextView) headerView.findViewById(R.id.faqdetail_ask);
		faqdetail_time = (TextView) headerView.findViewById(R.id.faqdetail_time);
		faqdetail_count = (TextView) headerView.findViewById(R.id.faqdetail_count);
		abPullListView.addHeaderView(headerView);
		answerbeans=new ArrayList<AnswerBean>();
		// The adapter holds the same answerbeans instance, so the success callback changes that
		// list in place and then calls notifyDataSetChanged.
		faqlistAdapter=new FAQListAdapter(FAQDetailActivity.this, answerbeans);
		abPullListView.setAdapter(faqlistAdapter);
	}

	@Override
	public void getNetData() {
		getAnswerFAQ(faqId, currentPage);
	}

	/**
	 * The currentPage parameter shadows the field. The progress dialog is dismissed on status
	 * "11111", after a successful page, or on failure.
	 */
	private void getAnswerFAQ(String id, final int currentPage) {
		showProgressDia();
		AjaxParams params=new AjaxParams();
		params.put("id", id);
		params.put("currentPage", currentPage+"");
		finalHttp.PostNormal(Constants.FAQDetail, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.e("test","----回答问题的人列表 -----成功---"+t);
				try {
					JSONObject object= new JSONObject(t);
					// On status "11111" the no-data view is shown and the list is left unchanged.
					if(object.get("status").toString().equals("11111")){
						noDataForFragment(R.id.content);
						dismissProgressDia();
						return;
					}else{
					String jsonarry=object.get("datalist").toString();
					if(jsonarry!=null){
						List<AnswerBean> newanswers=(ArrayList<AnswerBean>) Json2Beans.getJsonList(jsonarry,
								new TypeToken<List<AnswerBean>>() {});
						// An empty page 1 shows no toast; only a later empty page reports that
						// there is no more data.
						if (newanswers.size()==0 && currentPage!=1) {
							Toast.makeText(FAQDetailActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
							abPullListView.setPullLoadEnable(false);
						}
						// 去掉重复的
						for(AnswerBean answerbean:newanswers){
						for(int i=0;i<answerbeans.size();i++){
							Log.e("test", answerbeans.get(i).getId()+"-------数据库有的\n");
							if(answerbeans.get(i).getId().equals(answerbean.getId())){
								answerbeans.remove(i);
								break;
								}
							}
						   }
						for(int i=0;i<newanswers.size();i++){
							Log.e("test", newanswers.get(i).getId()+"-------新增的");
						}
						// Page 1 replaces the whole list, which makes the removal above matter
						// only for later pages.
						if(currentPage==1){
							answerbeans.clear(); answerbeans.addAll(0, newanswers);
						}else{
							answerbeans.addAll(newanswers); }
						// Stores the page only after the data is merged, so a failed load-more
						// asks for the same page again.
						FAQDetailActivity.this.currentPage = currentPage;
						abPullListView.stopRefresh();
						if(answerbeans.size()!=0){
							faqlistAdapter.notifyDataSetChanged();
							abPullListView.stopLoadMore();
							// A full page of 10 answers enables load-more; 7 answers, for example,
							// disables it.
							if(newanswers.size()==10){
								abPullListView.setPullLoadEnable(true);
							}else{
								abPullListView.setPullLoadEnable(false);
							}
						}
						// Header data comes only with page 1, so later pages leave the header and
						// ask_title unchanged.
						if (currentPage==1) {
							JSONObject jsonqa = object.getJSONObject("qa");
							String content = jsonqa.get("content").toString();
							ask_title = content;
							SpannableString expressionString = FaceConversionUtil.getInstance().getExpressionString(FAQDetailActivity.this,
									"问：" + TextUtilForStr.replace(content));
							// The green span covers indexes 0 to 2, which is exactly the
							// two-character "问：" prefix and not the question text.
							expressionString.setSpan(new ForegroundColorSpan(FAQDetailActivity.this.getResources().getColor(R.color.green_color)), 0, 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							faqdetail_ask.setText(expressionString);
							faqdetail_time.setText(jsonqa.get("createTime").toString());
							// An answerCount of "0" shows "暂无回答"; "3" shows "3人回答".
							if (jsonqa.get("answerCount").toString().equals("0")) {
								faqdetail_count.setText("暂无回答");
							} else {
								faqdetail_count.setText(jsonqa.get("answerCount").toString() + "人回答");
							}
							// The title shows the nickname, or the uname when the nickname is
							// empty.
							if (TextUtils.isEmpty(jsonqa.get("nickname").toString())) {
								((TextView) findViewById(R.id.title_middle)).setText(jsonqa.get("uname").toString());
							} else {
								((TextView) findViewById(R.id.title_middle)).setText(jsonqa.get("nickname").toString());
							}
							faqdetai_iscananswer = jsonqa.get("isCheck").toString();
							} dismissProgressDia(); } }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				dismissProgressDia();
				// A single Toast is created once and reused, so repeated failures show it again
				// instead of stacking new ones.
				if (mToast==null) {
					mToast=Toast.makeText(FAQDetailActivity.this, "网络异常请稍后重试", Toast.LENGTH_SHORT);
				}
				mToast.show();
				abPullListView.stopLoadMore();
				super.onFailure(t, strMsg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the current page after a successful answer so the new answer shows up.
		if (resultCode == 400 && requestCode == FAQBACK) {
			getAnswerFAQ(faqId, currentPage);
		} else if (resultCode == 0 && requestCode == 0) {
			Log.e("test", "没有登录");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onRefresh() {
		// Resets to page 1 before the request so the success callback replaces the list.
		currentPage = 1;
		getAnswerFAQ(faqId, currentPage);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced only after its request succeeds, so a failed load is requested
		// again.
		getAnswerFAQ(faqId, currentPage+1);
	}
}
