/*
 * Lets the user sort home categories stored in a local FinalDb table into two groups, shown as a
 * grid and as a vertical RecyclerView. onCreate sets up the top bar and views before initData,
 * because initData hands those views to GridVAndListVHelper. The helper moves items between the
 * grid list and the list list and reports each change through onActivityDataChange. That callback
 * toggles an empty-list notice and copies each item's group back into its ischoose flag. onPause
 * writes those flags back to the database. The activity also registers for network-state callbacks
 * in onCreate and unregisters in onDestroy.
 */
package com.weldano.android.brandranking;

import afinal.FinalDb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.weldano.android.brandranking.adapter.GridVAndListVHelper;
import com.weldano.android.brandranking.adapter.MoveGridAdapter;
import com.weldano.android.brandranking.adapter.MoveListAdapter;
import com.weldano.android.brandranking.ainterface.OnActivityDataChange;
import com.weldano.android.brandranking.bean.HomeCategory;
import com.weldano.android.brandranking.view.MyGridView;
import com.weldano.libs.net.checknetstate.NetChangeObserver;
import com.weldano.libs.net.checknetstate.NetWorkStateReceiver;
import com.weldano.libs.vo.NetType;

import java.util.ArrayList;
import java.util.List;

public class SelectCategoryActivity extends Activity implements
		OnActivityDataChange, NetChangeObserver {

	/**
	 * Holds every stored category plus the synthetic entry at index 0. Every entry in gList and
	 * lList is also an element of this list, and onPause persists from here.
	 */
	private List<HomeCategory> categories;
	private List<HomeCategory> gList;
	private List<HomeCategory> lList;
	private RecyclerView recyclerView;
	private MyGridView gridView;
	private GridVAndListVHelper vHelper;
	private MoveGridAdapter gridAdapter;
	private MoveListAdapter listAdapter;
	private TextView cateGoryNullNotification;
	private FinalDb finalDb;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcategory);
		context = this;
		NetWorkStateReceiver.registerNetStateObserver(this);
		finalDb = FinalDb.create(SelectCategoryActivity.this,
				"weldano.brandranking", true);
		// top bar
		initTopBar();
		initView();
		initData();
	}

	private void initData() {
		// Loads every HomeCategory row from the database created in onCreate.
		categories = finalDb.findAll(HomeCategory.class);
		// 添加综合
		categories.add(0, new HomeCategory(-1,
				getString(R.string.category_synthetic), 0));
		gList = new ArrayList<HomeCategory>();
		lList = new ArrayList<HomeCategory>();

		if (categories != null) {
			for (HomeCategory c : categories) {
				// An ischoose of 0 puts a category in the grid list. Any other value puts it in
				// the recycler list.
				if (c.getIschoose() == 0) {
					gList.add(c);
				} else {
					lList.add(c);
				}
			}
			Log.e(getClass().getName(), "添加数据成功");
			// The helper receives the two lists and both views, and this activity is set as its
			// change listener so moves come back through onActivityDataChange.
			vHelper = new GridVAndListVHelper(gList, lList, gridView,
					recyclerView);
			gridAdapter = new MoveGridAdapter(vHelper, this);
			listAdapter = new MoveListAdapter(vHelper, this);
			vHelper.setVAdapter(gridAdapter, listAdapter);
			vHelper.setChange(this);
		}


	}

	private void initView() {
		gridView = (MyGridView) findViewById(R.id.Category_gv);
		recyclerView = (RecyclerView) findViewById(R.id.Category_lv);
		recyclerView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		cateGoryNullNotification = (TextView) findViewById(R.id.category_list_null);

	}

	private void initTopBar() {
		((TextView) findViewById(R.id.title_middle)).setText(getResources()
				.getString(R.string.category_seven));
		((ImageView) findViewById(R.id.left_title_back_img)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.left_title_back_img)).setOnClickListener(ol);
	}

	@Override
	public void onActivityDataChange(int flag) {
		// A flag of 1 shows the empty-list notice, 0 and 2 hide it, and any other value leaves it
		// unchanged.
		switch (flag) {
		case 0:
			cateGoryNullNotification.setVisibility(View.GONE);
			break;
		case 1:
			cateGoryNullNotification.setVisibility(View.VISIBLE);
			break;
		case 2:
			cateGoryNullNotification.setVisibility(View.GONE);
			break;
		}

		// Marks each category 0 if its id is in gList and 1 if it is in lList. An id found in both
		// ends up as 1 because the lList loop runs second.
		for (int i = 0; i < categories.size(); i++) {
			for (int j = 0; j < gList.size(); j++) {
				if (categories.get(i).getId() == gList.get(j).getId()) {
					categories.get(i).setIschoose(0);
				}
			}
			for (int k = 0; k < lList.size(); k++) {
				if (categories.get(i).getId() == lList.get(k).getId()) {
					categories.get(i).setIschoose(1);
				}
			}

		}

	}

	/**
	 * The title-bar back button does the same as the system back key: result code 0, then finish.
	 */
	private View.OnClickListener ol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(0);
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		setResult(0);
		finish();
	}

	@Override
	public void onConnect(NetType type) {
		Toast.makeText(context, "当前网络恢复", 1000).show();
	}

	@Override
	public void onDidConnect() {
		Toast.makeText(context, "当前网络不通", 1000).show();
	}

	@Override
	protected void onResume() {
		StatService.onPageStart(context, "选择标签页面");
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Saves every category except the synthetic id -1 entry each time the screen pauses, so
		// the chosen grouping persists without an explicit save step.
		super.onPause();
		StatService.onPageEnd(context, "选择标签页面");
		// 储存改变数据
		for (HomeCategory category : categories) {
			if (category.getId() != -1) {
				finalDb.update(category);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the observer is not kept after the activity
		// is destroyed.
		NetWorkStateReceiver.unRegisterNetStateObserver(this);
		super.onDestroy();
	}

}
