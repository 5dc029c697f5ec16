/*
 * Shows one brand's detail: an introduction that can be expanded and collapsed, and labelled
 * company fields, all filled from the "data" object of an HTTP response. onCreateView binds the
 * views and starts the request. addDetailData fills the views and, once the text is laid out,
 * records its full line count in maxLines. Clicking the expand row runs toggle, which raises the
 * visible line count one step at a time from a background thread through a main-thread Handler.
 * The shrink row runs close, which steps the count back down, and the two rows swap visibility on
 * each click.
 */
package com.weldano.android.brandranking.fragment.branddetail;

import afinal.http.AjaxCallBack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.RankingBeanTB;
import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.net.MFinalHttp;
import com.weldano.android.brandranking.util.Json2Beans;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BrandDetailFragment extends Fragment {
	private int id;
	private int flag;
	List<RankingBeanTB> brandBeanTBs;
	private boolean hasMesure = false;
	TextView introduce_contain, company_name, belong_to_city, service_phone, main_product, company_web;
	LinearLayout shrink_linear, expand_linear;
	RankingBeanTB RankingBeanTB;
	private View view;
	private View.OnClickListener ol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.expand_linear:
			{
				toggle();
				// The rows swap at once, while the line count keeps changing in the background.
				shrink_linear.setVisibility(View.VISIBLE);
				expand_linear.setVisibility(View.GONE);
			}
				break;
			case R.id.shrink_linear:

			{
				close();
				shrink_linear.setVisibility(View.GONE);
				expand_linear.setVisibility(View.VISIBLE);
			}
				break;
			default:
				break;
			}

		}
	};

	public BrandDetailFragment() {
	}

	private BrandDetailFragment(int flag, int id) {
		super();
		this.flag = flag;
		this.id = id;
	}

	/**
	 * The constructor with values is private, so instances come only from here. flag and id also
	 * go into the arguments, from which a fragment the system recreates reads them.
	 */
	public static Fragment getInstance(int flag, int id) {

		BrandDetailFragment fragment = new BrandDetailFragment(flag, id);
		Bundle args = new Bundle();
		args.putInt("flag", flag);
		args.putInt("id", id);
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Values from the arguments overwrite the constructor's, so a fragment recreated with
			// the no-argument constructor still gets flag and id.
			flag = args.getInt("flag");
			id = args.getInt("id");
		}
		brandBeanTBs = new ArrayList<RankingBeanTB>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_branddetial, null);
		introduce_contain = (TextView) view.findViewById(R.id.introduce_contain);
		shrink_linear = (LinearLayout) view.findViewById(R.id.shrink_linear);
		expand_linear = (LinearLayout) view.findViewById(R.id.expand_linear);
		company_name = (TextView) view.findViewById(R.id.company_name);
		belong_to_city = (TextView) view.findViewById(R.id.belong_to_city);
		service_phone = (TextView) view.findViewById(R.id.service_phone);
		main_product = (TextView) view.findViewById(R.id.main_product);
		company_web = (TextView) view.findViewById(R.id.company_web);
		expand_linear.setOnClickListener(ol);
		shrink_linear.setOnClickListener(ol);
		// The request always uses type 1 and page 1; flag is not part of it.
		getNetData(id, 1, 1);
		// The text starts collapsed at MAX lines, also when the view is rebuilt after it was
		// expanded.
		introduce_contain.setMaxLines(MAX);
		// When a response was handled before this view existed, the fields are filled from the
		// kept bean at once instead of waiting for the new request.
		if(RankingBeanTB!=null){
			introduce_contain.setText(RankingBeanTB.getDetail());
			company_name.setText(getResources().getString(R.string.text_company_name) + ":" + TextUtilForStr.replace(RankingBeanTB.getCorpName()));
			belong_to_city.setText(getResources().getString(R.string.text_belong_to_city) + ":" + TextUtilForStr.replace(RankingBeanTB.getCorpNation()));
			service_phone.setText(getResources().getString(R.string.text_service_phone) + ":" + TextUtilForStr.replace(RankingBeanTB.getServiceTel()));
			main_product.setText(getResources().getString(R.string.text_main_product) + ":" + TextUtilForStr.replace(RankingBeanTB.getCorpProduct()));
			company_web.setText(getResources().getString(R.string.text_company_web) + ":" + TextUtilForStr.replace(RankingBeanTB.getCorpWebsite()));
		}
		return view;

	}

	/**
	 * Delay in milliseconds between two line steps of toggle and close.
	 */
	private static final int TIME = 20;

	/**
	 * Gradually raises the max line count of the introduction text
	 * until the whole text is shown.
	 */
	@SuppressLint("HandlerLeak")
	private void toggle() {
		// Created in toggle, which the click listener runs on the main thread, so handleMessage
		// applies each line count on that thread while the counting runs elsewhere.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int height = msg.what;

				introduce_contain.setMaxLines(height);
				introduce_contain.postInvalidate();

			}
		};

		if (thread != null) {
			handler.removeCallbacks(thread);
		}
		// Keeps the newest stepping thread in the field that close also uses.
		thread = new Thread() {
			public void run() {
				int count = MAX;
				// The test uses the old count and the message carries the raised one. With
				// maxLines 6 it sends 4, 5, 6 and 7, one every TIME ms, so the last limit is one
				// above maxLines. With maxLines still 0 it sends nothing.
				while (count++ <= maxLines) {
					Message msg = new Message();

					msg.what = count;
					handler.sendMessage(msg);
					try {
						Thread.sleep(TIME);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}

				super.run();
			}
		};
		thread.start();

	}

	/**
	 * Number of lines shown while collapsed; toggle counts up from it and close stops at it.
	 */
	private static final int MAX = 3;

	/**
	 * Gradually lowers the max line count of the introduction text
	 * back to the collapsed size.
	 */
	@SuppressLint("HandlerLeak")
	private void close() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int grade = msg.what;
				introduce_contain.setMaxLines(grade);
				introduce_contain.postInvalidate();
			}
		};

		if (thread != null) {
			handler.removeCallbacks(thread);
		}
		thread = new Thread() {
			public void run() {
				int grade = maxLines;
				// The test compares first and then lowers. With maxLines 6 it sends 5, 4 and 3,
				// ending at MAX; when maxLines is MAX or less, nothing is sent.
				while (grade-- > MAX) {
					Message msg = new Message();
					msg.what = grade;
					handler.sendMessage(msg);
					try {
						Thread.sleep(TIME);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
				super.run();
			}
		};
		thread.start();
	}

	private void getNetData(int id, int type, int currentPage) {
		MFinalHttp<String> finalHttp = new MFinalHttp<String>();
		// For id 12 the path is brand_related_url followed by "12/1/1", using the type and page
		// passed here.
		finalHttp.getNormal(Constants.brand_related_url + id + "/" + type + "/" + currentPage, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					// Only the "data" member is passed on. Any exception while parsing or inside
					// addDetailData is printed, and the views keep what they showed.
					String jsonString = jsonObject.get("data").toString();
					addDetailData(jsonString);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
			}

		});
	}

	ViewTreeObserver viewTreeObserver;
	private Thread thread;
	/**
	 * Full line count of the introduction, set in addDetailData; it stays 0 until text longer than
	 * MAX has been laid out.
	 */
	private int maxLines;

	protected void addDetailData(String jsonString) {
		// The bean is kept in a field so onCreateView can refill a rebuilt view from it; a null
		// result updates no view.
		RankingBeanTB = Json2Beans.getJson(jsonString, RankingBeanTB.class);
		if(RankingBeanTB!=null){
			introduce_contain.setText(TextUtilForStr.replace(RankingBeanTB.getDetail()));
			// maxLines is set only for text longer than MAX. It is the target for toggle and the
			// start for close. Otherwise it keeps its old value and the expand row stays as it
			// was. The line count is read once the new text has been laid out.
			introduce_contain.post(new Runnable() {
				@Override
				public void run() {
					if (introduce_contain.getLineCount() > MAX) {
						expand_linear.setVisibility(View.VISIBLE);
						maxLines=introduce_contain.getLineCount();
					}
				}
			});
			// Each field line is a resource label, a colon, and the value passed through
			// TextUtilForStr.replace.
			company_name.setText(getResources().getString(R.string.text_company_name) + ":" + TextUtilForStr.replace(RankingBeanTB.getCorpName()));
			belong_to_city.setText(getResources().getString(R.string.text_belong_to_city) + ":" + TextUtilForStr.replace(RankingBeanTB.getCorpNation()));
			service_phone.setText(getResources().getString(R.string.text_service_phone) + ":" + TextUtilForStr.replace(RankingBeanTB.getServiceTel()));
			main_product.setText(getResources().getString(R.string.text_main_product) + ":" + TextUtilForStr.replace(RankingBeanTB.getCorpProduct()));
			company_web.setText(getResources().getString(R.string.text_company_web) + ":" + TextUtilForStr.replace(RankingBeanTB.getCorpWebsite()));
		}
	}

}
