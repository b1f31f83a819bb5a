/*
 * Alarm list screen with two tabs, untreated (status 0) and treated (status 1), sharing one
 * ListView and adapter. Each tab keeps its own growing list and page total, and doAlarm fetches
 * one page of 20 for the current count and appends it. Scrolling until the footer shows requests
 * the next page while pages remain. Switching tabs recomputes count from that tab's list size and
 * swaps the adapter's list. Opening an untreated item waits for a result, and a RESULT_OK return
 * closes this screen.
 */
package com.lornera.passengersystem.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.control.adapter.AlarmTreatedAdapter;
import com.lornera.passengersystem.domain.AlarmParseBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AlarmActivity extends BaseActivity {
	private TextView back, right;

	private ListView listview;
	private TextView titleTV;

	/**
	 * Set only when an untreated item is opened for a result.
	 */
	protected int current_position;
	// 已处理
	private TextView treated;
	// 未处理
	private TextView untreated;
	private Context context;
	private AlarmTreatedAdapter Adapter;
	private List<AlarmParseBean.DataContentVo> treatlist = new ArrayList<AlarmParseBean.DataContentVo>();
	private List<AlarmParseBean.DataContentVo> Untreatlist = new ArrayList<AlarmParseBean.DataContentVo>();

	/**
	 * 1-based page index of the page to request, sent as pageIndex.
	 */
	private int count = 1;
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * Page counts per tab, not item counts, derived from the server total in doAlarm; 0 until the
	 * first response.
	 */
	private int total_untreat = 0;
	private int total_treat = 0;
	/**
	 * Current tab, 0 untreated or 1 treated; also sent to the server as processStatus.
	 */
	private int status = 0;
	private int total = 0;

	private View loadMoreView;

	/**
	 * Set before each request and cleared when it ends or fails, so scrolling cannot start a
	 * second load while one is pending.
	 */
	private boolean isRequesting = false;

	private int userId;// 用户ID

	@Override
	protected void initView() {

		setContentView(R.layout.activity_alarm);
		listview = (ListView) findViewById(R.id.alarm_lv);
		back = (TextView) findViewById(R.id.back_btn);
		right = (TextView) findViewById(R.id.right_btn);
		right.setText("查询");
		right.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		titleTV = (TextView) findViewById(R.id.title_name);
		treated = (TextView) findViewById(R.id.bottom_menu_treated);
		untreated = (TextView) findViewById(R.id.bottom_menu_untreated);
		// getExtras() must not be null here, so callers have to pass userId.
		userId = getIntent().getExtras().getInt("userId");
	}

	@Override
	protected void initData() {
		right.setOnClickListener(this);
		back.setOnClickListener(this);
		// Untreated is the default tab, matching status 0 and the list the adapter starts with.
		treated.setSelected(false);
		untreated.setSelected(true);
		treated.setOnClickListener(this);
		untreated.setOnClickListener(this);
		// 创建底部视图 必须要在setAdapetr前
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		// Stays hidden until a response shows that more pages remain.
		loadMoreView.setVisibility(View.INVISIBLE);
		listview.addFooterView(loadMoreView);

		titleTV.setText("报警处理");
		Adapter = new AlarmTreatedAdapter(AlarmActivity.this, Untreatlist);
		listview.setAdapter(Adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Checking against the shown tab's list size skips the footer row, whose position
				// equals that size.
				if ((status == 1 && position < treatlist.size())
						|| (status != 1 && position < Untreatlist.size())) {
					Intent intent = new Intent(AlarmActivity.this,
							AlarmDetailResultActivity.class);

					if (status == 1) {
						intent.putExtra("id", treatlist.get(position).getId());
						intent.putExtra("userId", userId);
						startActivity(intent);
					} else {
						intent.putExtra("id", Untreatlist.get(position).getId());
						intent.putExtra("userId", userId);
						current_position = position;
						// Only untreated items expect a result; see onActivityResult.
						startActivityForResult(intent, 0);
					}
					intent.putExtra("userId", userId);
				}
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 首先得到listview数据视图的最后一项索引值
				int itemsLastIndex = Adapter.getCount() - 1;
				System.out.println("数据集最后一项的索引itemsLastIndex:" + itemsLastIndex);
				// The footer sits at index Adapter.getCount(), so this holds when the footer is
				// the last visible row and no load is pending; with 20 items the footer is index
				// 20, and visibleLastIndex 20 equals 19 + 1.
				if (!isRequesting && visibleLastIndex == (itemsLastIndex + 1)) {
					if (status == 0) {
						total = total_untreat;
					} else {
						total = total_treat;
					}
					// Both are page numbers: 45 alarms give 3 pages, so count 1 and 2 load another
					// page, and at 3 the footer is removed.
					if (count < total) {
						count++;
						doAlarm(status);
					} else {
						listview.removeFooterView(loadMoreView);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, footer included.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});

		doAlarm(status);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is used only for untreated details.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.bottom_menu_untreated:
			treated.setSelected(false);
			untreated.setSelected(true);

			status = 0;

			// Pages already held, rounded up: 45 items give 3, 40 give 2, and 0 gives 0, which is
			// raised to 1 below.
			count = (Untreatlist.size() % 20 > 0) ? Untreatlist.size() / 20 + 1
					: Untreatlist.size() / 20;
			if (count <= 0) {
				count = 1;
			}
			// Removing first keeps the footer from being added twice.
			listview.removeFooterView(loadMoreView);
			if (total_untreat > count) {
				loadMoreView.setVisibility(View.VISIBLE);
				listview.addFooterView(loadMoreView);
			} else {
				listview.removeFooterView(loadMoreView);
			}

			Adapter.SetList(Untreatlist);
			Adapter.notifyDataSetChanged();

			break;
		case R.id.bottom_menu_treated:
			treated.setSelected(true);
			untreated.setSelected(false);
			status = 1;

			count = (treatlist.size() % 20 > 0) ? treatlist.size() / 20 + 1
					: treatlist.size() / 20;
			// An empty treated list means this tab has not loaded yet, so its first page is
			// fetched here; the untreated tab loads from initData.
			if (count <= 0) {
				count = 1;
				doAlarm(status);
			}
			listview.removeFooterView(loadMoreView);
			if (total_treat > count) {
				loadMoreView.setVisibility(View.VISIBLE);
				listview.addFooterView(loadMoreView);
			} else {
				listview.removeFooterView(loadMoreView);
			}

			Adapter.SetList(treatlist);
			Adapter.notifyDataSetChanged();

			break;
		case R.id.back_btn:
			back();
			break;
		case R.id.right_btn:
			Intent intent = new Intent(AlarmActivity.this,
					AlarmSearchActivity.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;
		}
	}

	private void doAlarm(final int status) {
		try {
			isRequesting = true;
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
			requestDataMap.put("userId", userId);
			// count must already name the page wanted; the scroll listener increments it before
			// calling.
			requestDataMap.put("pageIndex", count);
			requestDataMap.put("pageCount", 20);
			requestDataMap.put("processStatus", status);
			bean.setRequestDataMap(requestDataMap);
			bean.setContext(this);
			bean.setRequestUrl("alarmList");
			bean.setParseClass(AlarmParseBean.class);
			bean.setNeedEncrypting(false);
			// The final argument is true for every page after the first.
			serverDataManager.getDataFromServer(bean,
					new DataCallback<AlarmParseBean>() {

						@Override
						public void processData(AlarmParseBean bean,
								String rawData, boolean isSuccess) {
							try {
								if (bean != null) {
									// Code 0 is success; any other code shows the server's message
									// as a toast.
									if (bean.getCode() == 0) {
										listview.removeFooterView(loadMoreView);
										if (status == 0) {// 未处理

											// The server total counts items; it is turned into
											// pages of 20, rounding up, so 41 gives 3.
											total_untreat = (bean.getTotal() % 20 > 0) ? bean
													.getTotal() / 20 + 1
													: bean.getTotal() / 20;
											if (total_untreat > count) {
												loadMoreView
														.setVisibility(View.VISIBLE);
												listview.addFooterView(loadMoreView);
											} else {
												listview.removeFooterView(loadMoreView);
											}

											// Each page is appended, so the list grows in page
											// order as count rises.
											Untreatlist.addAll(bean.getData());
											// A late page of the other tab is kept but not shown.
											if (status == AlarmActivity.this.status) {
												Adapter.SetList(Untreatlist);
											}
										} else {// 已处理
											total_treat = (bean.getTotal() % 20 > 0) ? bean
													.getTotal() / 20 + 1
													: bean.getTotal() / 20;
											if (total_treat > count) {
												listview.addFooterView(loadMoreView);
											} else {
												listview.removeFooterView(loadMoreView);
											}

											treatlist.addAll(bean.getData());
											if (status == AlarmActivity.this.status) {
												Adapter.SetList(treatlist);
											}
										}
										// Runs for either tab and refreshes whatever list the
										// adapter holds.
										Adapter.notifyDataSetChanged();
									} else {
										showToastShort(bean.getMsg());
									}
								} else {
									// A null bean means the response could not be turned into a
									// parsed result.
									showToastShort("服务器错误");
								}
							} catch (Exception e) {
								LogTool.e(TAG, e);
							} finally {
								// Cleared in finally, so a parse error or a failure code still
								// lets the next scroll request a page.
								isRequesting = false;
							}
						}
					}, count != 1);
		} catch (Exception e) {
			LogTool.e(TAG, e);
			// A failure while building or sending the request also clears the flag.
			isRequesting = false;
		}
	}

}
