/*
 * Requests order lists page by page for either students or coaches and hands each reply to one
 * registered callback. It keeps one Time_Page record per order type, holding that type's page and
 * the querytime the server sent back. getUrlData creates or advances that record and posts it, and
 * the AjaxBack callback stores the new querytime or moves the page back on failure. Later pages
 * send the stored querytime, so they depend on an earlier successful reply for the same type.
 */
package com.weldano.android.brandranking.fragment.order;

import afinal.http.AjaxCallBack;
import afinal.http.AjaxParams;

import com.weldano.android.brandranking.global.Constants;
import com.weldano.android.brandranking.global.MLog;
import com.weldano.android.brandranking.net.MFinalHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表数据请求类
 */
public class OrderData {
	/**
	 * Selects the endpoint: STUDENT or COACH; with any other value getUrlData sends no request.
	 */
	private int stOrCoach;
	public final static int STUDENT = 1000010;
	public final static int COACH = 1000020;
	private MFinalHttp<String> http;
	/**
	 * Holds at most one record per order type, because a new one is only added when checkAddTorP
	 * finds none.
	 */
	private List<Time_Page> time_Pages;
	private DataCallBack back;
	public static final int	SUCCESS = 1,FAILURE = -1,CLEAR_DATA = -2;//分别表示请求成功，失败，成功的清除列表数据

	public void setBack(DataCallBack back) {
		this.back = back;
	}

	public OrderData(int stOrCoach) {
		this.stOrCoach = stOrCoach;
		http = new MFinalHttp<String>();
		time_Pages = new ArrayList<Time_Page>();
	}

	/**
	 * 获取url数据
	 * @param type
	 * @param currentPage
	 */
	public void getUrlData(int type, int currentPage) {
		boolean addTorP = checkAddTorP(type, currentPage);
		Time_Page currentTPBean;
		MLog.e("", "type--->"+type+"<--page-->"+currentPage+"**addTorP**" +addTorP);
		if (addTorP) {//是添加bean
			// The first call for a type uses currentPage as given and has no querytime yet.
			currentTPBean = new Time_Page(type, currentPage);
			time_Pages.add(currentTPBean);
		} else {//不是添加bean
			currentTPBean = getCurrentTPBean(type);
			// For a known type, the page argument only matters as 1 or not 1: 1 resets the record
			// and anything else adds one. Example: record at page 2, getUrlData(type, 5) posts
			// page 3.
			if (currentPage == 1) {
				currentTPBean.page = 1;
			} else {
				currentTPBean.page++;
			}
			MLog.e("", "不是添加的bean");
		}

		MLog.e("", "currentTPBean-------->" + currentTPBean.toString());
		switch (stOrCoach) {
		case STUDENT:
			http.PostNormal(Constants.SutdentOrderList,
					generatePostParams(currentTPBean.type, currentTPBean.page, currentTPBean.querytime),
					new AjaxBack(type));
			break;
		case COACH:
			http.PostNormal(Constants.CoachOrderList,
					generatePostParams(currentTPBean.type, currentTPBean.page, currentTPBean.querytime),
					new AjaxBack(type));
			break;
		}
		MLog.e("", "time_Pages.toString\n" + time_Pages.toString());
	}

	/**
	 * 检查是添加新的bean还是加载更多
	 * @param type
	 * @param currentPage
	 * @return
	 */
	private boolean checkAddTorP(int type, int currentPage) {
		for (Time_Page bean : time_Pages) {
			if (bean.type == type) {//是更新数据//不是添加一个新的bean
				return false;
			}
		}
		return true;
	}

	private void restorePage(int type) {
		Time_Page tp = getCurrentTPBean(type);
		// Keeps the page at 1 or above.
		if (tp != null && tp.page > 1) {
			tp.page--;
		}
	}

	private Time_Page getCurrentTPBean(int type) {
		Time_Page tp = null;
		for (Time_Page bean : time_Pages) {
			if (bean.type == type) {//获取更新bean
				tp = bean;
				break;
			}
		}
		return tp;
	}

	/**
	 * 生成post请求的参数
	 * @param type
	 * @param currentPage
	 * @param querytime
	 * @return
	 */
	private AjaxParams generatePostParams(int type, int currentPage, String querytime) {
		AjaxParams params = new AjaxParams();
		params.put("type", String.valueOf(type));
		params.put("currentPage", String.valueOf(currentPage));
		// Page 1 is sent without querytime; later pages send the value saved from the last
		// successful reply for that type.
		if (currentPage > 1) {
			params.put("querytime", querytime);
		}
		return params;
	}

	class AjaxBack extends AjaxCallBack<String> {
		/**
		 * Order type this request was made for, used to find its record and passed to the
		 * callback.
		 */
		private int ajType;

		public AjaxBack(int type) {
			ajType = type;
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			JSONObject object;
			try {
				object = new JSONObject(t);
				// A reply without a querytime field throws here, so it is reported as FAILURE and
				// the page is moved back.
				getCurrentTPBean(ajType).querytime = (String) object.get("querytime");
				if (back!=null) {
					back.dataBack(ajType, OrderData.SUCCESS, object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Undoes the page step made in getUrlData, so the same page is requested again
				// next time.
				restorePage(ajType);
				// If the reply is not JSON at all, this parse fails too and the raw reply String is passed instead.
				try {
					if (back!=null) {
						back.dataBack(ajType, OrderData.FAILURE, new JSONObject(t));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					if (back!=null) {
						back.dataBack(ajType, OrderData.FAILURE, t);
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			super.onFailure(t, strMsg);
			// On a network failure the page step is undone and the error message string is passed
			// as data.
			restorePage(ajType);
			if (back!=null) {
				back.dataBack(ajType, OrderData.FAILURE, strMsg);
			}
		}

	}

	/**
	 * flag is SUCCESS, FAILURE or CLEAR_DATA. data is a JSONObject, except on network failure
	 * or a non-JSON reply, when it is a String.
	 */
	public interface DataCallBack {
		/**
		 * 将获取的数据回调给上一层
		 * @param type
		 * @param flag
		 * @param data
		 */
		void dataBack(int type, int flag, Object data);
	}

	/**
	 * 每种订单类型的页码和查询时间
	 */
	class Time_Page {
		private int type;
		private int page;
		private String querytime;

		public Time_Page(int type, int page) {
			super();
			this.type = type;
			this.page = page;
		}
		
		public Time_Page(int type, int page, String querytime) {
			super();
			this.type = type;
			this.page = page;
			this.querytime = querytime;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public String getQuerytime() {
			return querytime;
		}

		public void setQuerytime(String querytime) {
			this.querytime = querytime;
		}

		@Override
		public String toString() {
			return "Time_Page [type=" + type + ", page=" + page + ", querytime=" + querytime + "]";
		}

	}
}
