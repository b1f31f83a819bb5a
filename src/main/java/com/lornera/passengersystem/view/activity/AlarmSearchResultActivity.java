/*
 * Shows a paged list of alarm records that match the filters passed in the launching intent, and
 * opens a detail screen for a tapped row. initView reads the views and the filter extras.
 * initData, which the base class runs right after it, wires the adapter, footer and listeners and
 * then requests page one. doAlarmSearchResult posts the filters with the current page number in
 * count, and its callback appends each page to list and decides whether the load-more footer
 * stays. Scrolling onto the footer bumps count and requests the next page, while isRequesting
 * stops requests from overlapping.
 */
package com.lornera.passengersystem.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.control.adapter.AlarmAdapter;
import com.lornera.passengersystem.domain.AlarmParseBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AlarmSearchResultActivity extends BaseActivity {
    private TextView titleTV, back;
    private ListView listview;
    private AlarmAdapter adapter;
    /**
     * Backing data shared with the adapter. Pages are appended in order, and the list is only
     * emptied when a reload from the detail screen starts.
     */
    private List<AlarmParseBean.DataContentVo> list = new ArrayList<AlarmParseBean.DataContentVo>();
    private View loadMoreView;
    /**
     * Adapter position of the last row on screen, updated on every scroll. The footer sits at the
     * position equal to the number of data rows.
     */
    private int visibleLastIndex;
    /**
     * One-based page number of the most recent request, at 20 rows per page.
     */
    private int count = 1;
    /**
     * Total matching records as reported by the server, used to work out the page count.
     */
    private int total;
    private int userId;// 用户ID
    private String number;
    private String startTime;
    private String endTime;
    private String type;
    private String status;
    private String source;

    long startTime2 = 0, endTime2 = 0;
    /**
     * Set from the start of a request until its callback finishes, so scroll events cannot start a
     * second page request in the meantime.
     */
    private boolean isRequesting = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_alarm_search_result);

        listview = (ListView) findViewById(R.id.alarm_search_result_lv);
        loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
        back = (TextView) findViewById(R.id.back_btn);
        back.setVisibility(View.VISIBLE);
        titleTV = (TextView) findViewById(R.id.title_name);
        titleTV.setText("报警查询结果");

        // Filters arrive as extras, and any that are absent or empty are left out of the request
        // later.
        Bundle mBundle = getIntent().getExtras();
        userId = mBundle.getInt("userId");
        number = getIntent().getStringExtra("licensePlate");
        startTime = getIntent().getExtras().getString("createdTime");
        endTime = getIntent().getExtras().getString("lastModifiedTime");
        type = getIntent().getExtras().getString("description");
        status = getIntent().getExtras().getString("processStatus");
        source =  getIntent().getExtras().getString("alarmSource");
    }

    @Override
    protected void initData() {
        back.setOnClickListener(this);
        // The list and footer stay hidden until a page with rows comes back.
        loadMoreView.setVisibility(View.INVISIBLE);
        listview.setVisibility(View.INVISIBLE);
        listview.addFooterView(loadMoreView);
        adapter = new AlarmAdapter(this, list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on the footer row has a position equal to list.size(), so it is ignored
                // here.
                if (position < list.size()) {
                    Intent intent = new Intent(AlarmSearchResultActivity.this, AlarmDetailResultActivity.class);
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("userId", userId);
                    // Request code 0 is matched in onActivityResult to reload the list.
                    startActivityForResult(intent, 0);
                }
            }
        });
        // 加载其他数据
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
                // With 20 data rows, itemsLastIndex is 19 and lastIndex is 20, which is the
                // footer's position.
                int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
                if (isRequesting) {
                    return;
                }
                if (visibleLastIndex == lastIndex) {
                    // The page count is total divided by 20, rounded up. A total of 45 gives 45/20
                    // + 1 = 3, so pages load until count reaches 3, while a total of 40 gives
                    // exactly 2.
                    if (count < (total % 20 > 0 ? (total / 20 + 1) : (total / 20))) {
                        count++;
                        doAlarmSearchResult();
                    } else {
                        // On the last page the footer is dropped, so it can no longer trigger
                        // loads.
                        if (listview.getFooterViewsCount() > 0) {
                            listview.removeFooterView(loadMoreView);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        doAlarmSearchResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0) {
            // A RESULT_OK from the detail screen restarts paging from page one with an emptied
            // list, so changed records are fetched again.
            count = 1;
            // Calling removeAll with the list itself empties it.
            list.removeAll(list);
            doAlarmSearchResult();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            back();
        }
    }

    /**
     * 报警信息查询结果
     */
    private void doAlarmSearchResult() {
        try {
            isRequesting = true;
            RequestBean mRequestBean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            // LinkedHashMap keeps parameters in insertion order. The paging fields go first,
            // followed only by the filters that are set.
            map.put("userId", userId);
            map.put("pageIndex", count);
            map.put("pageCount", 20);
            if(Utility.isNotNull(number)){
                map.put("licensePlate", number);}
            if(Utility.isNotNull(startTime)){
                // Time filters pass through Utility.getdaytimeEasy before they are sent.
                map.put("createdTime", Utility.getdaytimeEasy(startTime));}
            if(Utility.isNotNull(endTime)){
                map.put("lastModifiedTime", Utility.getdaytimeEasy(endTime));}
            if(Utility.isNotNull(type)){
                map.put("description", type);}
            if(Utility.isNotNull(status)){
                map.put("processStatus", status);}
            if(Utility.isNotNull(source)){
                map.put("alarmSource", source);}
            mRequestBean.setRequestDataMap(map);
            mRequestBean.setContext(AlarmSearchResultActivity.this);
            mRequestBean.setRequestUrl("alarmList");
            mRequestBean.setParseClass(AlarmParseBean.class);
            mRequestBean.setNeedEncrypting(false);
            // The final argument passed here is count != 1, so it is false only for the first page
            // request.
            serverDataManager.getDataFromServer(mRequestBean, new DataCallback<AlarmParseBean>() {

                @Override
                public void processData(AlarmParseBean result, String rawData, boolean isSuccess) {
                    try {                        
                        if (result != null) {
                            if (result.getCode() == 0) {
                                // A page with rows makes the list visible. An empty page, on any
                                // page number, shows a toast and closes the screen.
                                if(result.getData().size()>0){
                                    listview.setVisibility(View.VISIBLE);
                                total = result.getTotal();
                                // 加载更多
                                listview.removeFooterView(loadMoreView);
                                if (count < (total % 20 > 0 ? (total / 20 + 1) : (total / 20))) {
                                    loadMoreView.setVisibility(View.VISIBLE);
                                    listview.addFooterView(loadMoreView);
                                } else {
                                    listview.removeFooterView(loadMoreView);
                                }
                                // New rows are appended to the shared list, which is then handed
                                // back to the adapter and redrawn.
                                list.addAll(result.getData());
                                adapter.SetList(list);
                                adapter.notifyDataSetChanged();
                                }else{
                                    showToastShort("没有相关数据");
                                    finish();
                                    listview.removeFooterView(loadMoreView);
                                
                                }
                            } else {
                                // A non-zero code shows the server's message and leaves the list
                                // as it is.
                                showToastShort(result.getMsg());
                            }
                        } else {
                            showToastShort("服务器错误");
                        }
                    } catch (Exception e) {
                        LogTool.e(TAG, e);
                    } finally {
                        // Cleared in finally so that a failed parse still allows further page
                        // loads.
                        isRequesting = false;
                    }
                }
            }, count != 1);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }
}
