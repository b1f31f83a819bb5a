/*
 * Shows the signed-in user's companies as an expandable tree of company, team and car rows, and
 * opens a tracking screen with a text summary for a chosen car. initData reads the user id from
 * the intent and calls getCorpList, whose response becomes carlistobj and is turned into adapter
 * nodes by setData. A company's cars are only fetched (getCarsList) when its row is clicked, after
 * which setData rebuilds the nodes. A plate search fills list, shows a dropdown, and jumps to the
 * matching company or team through the shared teamClickId and corpClickId fields. Choosing a car
 * runs getcarDetail, then a Baidu reverse geocode whose callback, MKSearchListener, builds the
 * intent for TrackActivity from realTimeBean.
 */
package com.lornera.passengersystem.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.Logger;
import com.lornera.passengersystem.common.MyApplication;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.control.adapter.MonitorListAdapter;
import com.lornera.passengersystem.control.adapter.SuperTreeViewAdapter;
import com.lornera.passengersystem.control.listener.SelectListener;
import com.lornera.passengersystem.domain.CarListBean;
import com.lornera.passengersystem.domain.CarRealTimeBean;
import com.lornera.passengersystem.domain.CarRealTimeListBean;
import com.lornera.passengersystem.domain.CarRealTimeListBean.CarGroup.CarGroupItem;
import com.lornera.passengersystem.domain.CarSerachBean;
import com.lornera.passengersystem.view.custom.SuperTreeNode;
import com.lornera.passengersystem.view.custom.TreeViewAdapter;
import com.lornera.passengersystem.view.custom.TreeViewAdapter.TreeNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * initData reads views that initView assigns (serach_id, titleTV, backBtn and others), so initView
 * has to run before it.
 */
public class CarCorpListActivity extends BaseActivity {

    private String TAG = "";
    /**
     * Value of the "KEY_CONTENT" extra, 0 when absent; 0 shows the plate search row and lets a
     * tapped car open its details, while any other value shows the time search row and tapped cars
     * are ignored.
     */
    private int from;

    private TextView titleTV;

    private EditText et;
    private TextView carsOnline;

    private Button search_btn;
    private EditText start_et;
    private EditText end_et;
    private Button search_bar_btn;
    private LinearLayout serach_id;
    private LinearLayout serach_time;


    private TextView topInitialTV;
    private LinearLayout rl_top;
    private PopupWindow popupWindow;
    private PopupWindow popupWindow2;

    private List<String> numberlist;

    ExpandableListView expandableListView;
    TreeViewAdapter adapter;
    SuperTreeViewAdapter superAdapter;

    Button double_btn;
    Button treble_btn;
    private View mainView;
    private boolean isExpanding = false;
    private TextView backBtn;
    private TextView foldBtn;


    private MonitorListAdapter expandadapter = new MonitorListAdapter();
    private int now_group_expand_postition = -1;


    /* 数据 */
    private int userId;

    /**
     * Company tree from the corpList response; getCarsList writes a company's car groups into it
     * in place, and the search handlers look companies up in it by index, so it must be loaded
     * before a search result is clicked.
     */
    CarListBean carlistobj;

    private List<String> CarLinceseList = new ArrayList<String>();
    private String vehicleId;
    private CarRealTimeListBean carinfo;
    private boolean reflash = false;
    /**
     * Latest successful carDetail response; MKSearchListener reads it when the geocode answer
     * arrives, so it has to be set before reverseGeoCode is started.
     */
    private CarRealTimeBean realTimeBean;
    protected int onLineStatus;
    /**
     * Search results from carSearch; dropdown positions index straight into this list because
     * getArrayString builds the labels in the same order.
     */
    protected List<CarSerachBean.CarSerachDataBean> list = new ArrayList<CarSerachBean.CarSerachDataBean>();
    private List<Integer> verchIDlist;
    private GeoCoder mSearch;

    /**
     * Only the back button and the plate search button are acted on here; the other views
     * registered in initData (fold button, time fields, time search button) fall through to
     * default.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_btn:
                back();
                break;
            case R.id.search_bar_single_btn:
                // The emptiness check is made on the untrimmed text, while the request is sent
                // with the trimmed text.
                if (Utility.isNotNull(et.getText().toString())) {
                    getCarlistByNumber(et.getText().toString().trim());

                } else {
                    showToastShort("请输入车牌号");
                }

                break;

            default:
                break;
        }


    }

    /**
     * Collapses every company row, then posts carSearch with userId, the plate in upper case and
     * version "4.0"; on code 0 the results replace list and the dropdown is shown. If the corp
     * list has not arrived yet the list has no adapter, the first line throws, and the outer catch
     * logs it without sending a request.
     */
    private void getCarlistByNumber(String key) {
        try {
            int count = expandableListView.getExpandableListAdapter().getGroupCount();
            for (int i = 0; i < count; i++) {
                expandableListView.collapseGroup(i);

            }
            RequestBean requestBean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("userId", userId);
            map.put("number", key.toUpperCase());
            map.put("version", "4.0");
            requestBean.setRequestDataMap(map);
            requestBean.setContext(this);
            requestBean.setRequestUrl("carSearch");
            requestBean.setParseClass(CarSerachBean.class);
            requestBean.setNeedEncrypting(false);


            serverDataManager.getDataFromServer(requestBean, new DataCallback<CarSerachBean>() {

                @Override
                public void processData(CarSerachBean result, String rawData, boolean isSuccess) {
                    try {
                        if (result != null) {
                            if (result.getCode() == 0) {


                                // Empties the existing list instead of replacing it, so the
                                // dropdown click handler and getArrayString keep working on the
                                // same instance.
                                CarCorpListActivity.this.list.removeAll(CarCorpListActivity.this.list);

                                for (int i = 0; i < result.getData().size(); i++) {

                                    CarCorpListActivity.this.list.add(result.getData().get(i));
                                }


                                // showMenuDown builds its labels from list, so it has to run after
                                // list has been refilled.
                                showMenuDown();


                            } else {
                                // A non-zero code shows the server's own message and leaves list
                                // as it was.
                                showToastShort(result.getMsg());
                            }
                        } else {
                            showToastShort("服务器错误");
                        }
                    } catch (Exception e) {
                        LogTool.e(TAG, e);
                    }
                }

            }, false);

        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_carcorplist);
        mainView = findViewById(R.id.search_mode_main);
        titleTV = (TextView) findViewById(R.id.title_name);
        backBtn = (TextView) findViewById(R.id.back_btn);
        foldBtn = (TextView) findViewById(R.id.right_btn);


        et = (EditText) findViewById(R.id.search_bar_single_et);//车牌号
        start_et = (EditText) findViewById(R.id.search_bar_single_set);//起始时间
        end_et = (EditText) findViewById(R.id.search_bar_single_eet);//结束时间
        search_btn = (Button) findViewById(R.id.search_bar_single_btn);
        search_bar_btn = (Button) findViewById(R.id.search_bar_btn);

        rl_top = (LinearLayout) findViewById(R.id.monitor_list_top);
        serach_id = (LinearLayout) findViewById(R.id.serach_id);
        serach_time = (LinearLayout) findViewById(R.id.serach_time);

        topInitialTV = (TextView) findViewById(R.id.monitorlist_group_initial);
        carsOnline = (TextView) findViewById(R.id.carsOnline);


        expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
        adapter = new TreeViewAdapter(this, 38);
        superAdapter = new SuperTreeViewAdapter(this, null);


        MyApplication app = (MyApplication) this.getApplication();

        // A single GeoCoder serves every reverse geocode this screen starts; its results go to
        // MKSearchListener.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new MKSearchListener());
    }

    @Override
    protected void onResume() {

        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    //组织展开二级列表
    private   void setData(CarListBean carlistobj) {

        List<SuperTreeNode> supernodes = superAdapter.GetTreeNode();

        for (int i = 0; i < carlistobj.getCorpdata().size(); i++) {


            SuperTreeNode supernode = new SuperTreeNode();
            supernode.parent = carlistobj.getCorpdata().get(i);
            if (carlistobj.getCorpdata().get(i).getCarGropItem() != null) {
                for (int j = 0; j < carlistobj.getCorpdata().get(i).getCarGropItem().getData().size(); j++) {

                    TreeNode node = new TreeNode();
                    node.parent = carlistobj.getCorpdata().get(i).getCarGropItem().getData().get(j);

                    for (int k = 0; k < carlistobj.getCorpdata().get(i).getCarGropItem().getData().get(j).getCars().size(); k++) {

                        CarGroupItem carItem = carlistobj.getCorpdata().get(i).getCarGropItem().getData().get(j).getCars().get(k);


                        // Each contains/indexOf pair replaces an equal node at its existing index
                        // and appends otherwise, so repeated calls after each getCarsList do not
                        // append a second copy of a node already present; what counts as equal is
                        // decided by the node and bean classes.
                        if (node.childs.contains(carItem)) {
                            node.childs.set((node.childs.indexOf(carItem)), carItem);
                        } else {
                            node.childs.add(carItem);
                        }
                    }


                    if (supernode.childs.contains(node)) {
                        supernode.childs.set((supernode.childs.indexOf(node)), node);
                    } else {
                        supernode.childs.add(node);
                    }
                }

            }


            // Keeping the company at its existing index matters because group positions in the
            // list are used as indexes into carlistobj.getCorpdata() by the click handlers.
            if (supernodes.contains(supernode)) {
                supernodes.set((supernodes.indexOf(supernode)), supernode);
            } else {
                supernodes.add(supernode);

            }




        }
        superAdapter.UpdateTreeNode(supernodes);

        if (superAdapter != null)
            superAdapter.notifyDataSetChanged();


        // The listener is installed again on every setData call. Returning false leaves the normal
        // expand and collapse to the list.
        expandableListView.setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id) {
                TextView textView = (TextView) view.findViewById(R.id.associate_list_item_tv);
                // Cars are requested only for a company whose car groups are still null; once
                // getCarsList stores them, later clicks just expand or collapse. The group
                // position is passed along because getCarsList writes its result into the company
                // at that index.
                if (((CarListBean.CompanyBean) superAdapter.getGroup(groupPosition)).getCarGropItem() == null) {

                    getCarsList(((CarListBean.CompanyBean) superAdapter.getGroup(groupPosition)).getCompanyid() + "", groupPosition);

                }


                return false;
            }
        });

        // A tapped car is handled only in mode 0: its id and online status are stored and its
        // details requested.
        superAdapter.setSelectListener(new SelectListener() {

            @Override
            public void onItemSelect(CarGroupItem item) {

                if (from == 0) {
                    vehicleId = item.getVehicleId();
                    onLineStatus = item.getOnLineStatus();


                    getcarDetail(vehicleId, userId);
                }
            }
        });
        // The team expansion runs 300 ms later, after the refresh above, and only when a search
        // result set teamClickId; otherwise the runnable does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Utility.isNotNull(teamClickId)) {

                    int corp = -1;

                    for (int i = 0; i < carlistobj.getCorpdata().size(); i++) {

                        // companyid is turned into a string for the comparison, so a company id 12
                        // matches corpClickId "12".
                        if (corpClickId.equals("" + carlistobj.getCorpdata().get(i).getCompanyid())) {


                            corp = i;
                            break;
                        }
                    }




                    // Returning here skips the reset at the end, so the two click IDs stay set for
                    // the next setData call.
                    if (corp == -1) {
                        //未找到对应公司
                        return;
                    }


                    if (carlistobj.getCorpdata().get(corp).getCarGropItem() != null) {
                        for (int group = 0; group < carlistobj.getCorpdata().get(corp).getCarGropItem().getData().size(); group++) {


                            // The matching team's nested list is taken from the adapter, and its
                            // first group is expanded to show that team's cars.
                            if (carlistobj.getCorpdata().get(corp).getCarGropItem().getData().get(group).getTeamID().equals(teamClickId)) {

                                ExpandableListView parent = superAdapter.getExpandableListByPosition(corp, group);


                                if (parent != null) {
                                    Logger.I("wshy", "112333:" + parent.getExpandableListAdapter().getGroupCount());


                                    parent.expandGroup(0);

                                }


                                break;


                            }


                        }
                    }
                    // Clearing the IDs stops later setData calls, such as those from loading
                    // another company's cars, from expanding this team again.
                    teamClickId = "";
                    corpClickId = "";
                }


            }
        }, 300);


    }


    @Override
    protected void initData() {

        // getExtras() is used without a check, so the activity expects to be started with extras.
        from = getIntent().getExtras().getInt("KEY_CONTENT", 0);


        if (from == 0) {

            serach_id.setVisibility(View.VISIBLE);
            serach_time.setVisibility(View.GONE);
            titleTV.setText(getResources().getString(R.string.car_control_title_tv));

        } else {
            serach_id.setVisibility(View.GONE);
            serach_time.setVisibility(View.VISIBLE);

            // Selection mode: the time fields and time search button get this activity as click
            // listener, but onClick has no case for them.
            titleTV.setText("选择车辆");

            start_et.setOnClickListener(this);
            end_et.setOnClickListener(this);
            search_bar_btn.setOnClickListener(this);
        }

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        foldBtn.setOnClickListener(this);
        search_btn.setOnClickListener(this);


        topInitialTV.setVisibility(View.GONE);
        rl_top.setVisibility(View.GONE);
        foldBtn.setText(getResources().getString(R.string.open));
        // userId has to be read before getCorpList, which sends it; getcarDetail and the geocode
        // intent use the same field later.
        userId = getIntent().getExtras().getInt("userId");


        getCorpList(userId);

    }


    /**
     * Shows a dropdown under the plate field with every plate in list; with no results no popup
     * appears. The tapped position indexes both arr and list.
     */
    private void showMenuDown() {
        final String arr[] = getArrayString(et.getText().toString().trim().toUpperCase());


        if (arr.length > 0) {


            popupWindow = Utility.showStationChooseWindow(this, (LinearLayout) et
                            .getParent(), arr,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                            // The chosen plate goes into the field with the cursor at its end
                            // before the popup is closed.
                            et.setText(arr[position]);
                            et.setSelection(arr[position].length());
                            popupWindow.dismiss();


                            // Three cases follow: a result with a team id opens its company and
                            // later its team, one with only a company id opens the company, and
                            // one with neither fetches that car's details directly.
                            if (Utility.isNotNull(list.get(position).getTeamId())) {
                                int corp = -1;

                                // Company ids are compared as strings, e.g. companyid 7 becomes
                                // "7" to match a corpId of "7".
                                for (int i = 0; i < carlistobj.getCorpdata().size(); i++) {

                                    if ((carlistobj.getCorpdata().get(i).getCompanyid() + "").equals(list.get(position).getCorpId())) {


                                        corp = i;
                                        break;
                                    }
                                }
                                // A company missing from the loaded tree leaves only the plate
                                // text changed.
                                if (corp == -1) {
                                    return;
                                }


                                // These fields are read by the delayed runnable that setData
                                // schedules.
                                teamClickId = list.get(position).getTeamId();
                                corpClickId = list.get(position).getCorpId();
                                // Clicking the company row runs the group click listener. If the
                                // company has no cars yet, that listener loads them, and the
                                // resulting setData call schedules the delayed expansion of
                                // teamClickId; if they are loaded, setData is called here.
                                expandableListView.performItemClick(getViewByPosition(corp, expandableListView), corp, 0);
                                // When the company's cars were already loaded, the group click
                                // sends no request, so setData is called here to schedule the team
                                // expansion.
                                if (carlistobj.getCorpdata().get(corp).getCarGropItem() != null) {
                                    setData(carlistobj);
                                }

                                expandableListView.setSelection(corp);

                                return;
                            }
                            int corp = -1;
                            if (Utility.isNotNull(list.get(position).getCorpId())) {
                                for (int i = 0; i < carlistobj.getCorpdata().size(); i++) {
                                    if ((carlistobj.getCorpdata().get(i).getCompanyid() + "").equals(list.get(position).getCorpId())) {
                                        corp = i;
                                        break;
                                    }
                                }
                                if (corp == -1) {
                                    return;
                                }
                                // Without a team id only the company row is clicked, which also
                                // loads its cars if needed.
                                expandableListView.performItemClick(getViewByPosition(corp, expandableListView), corp, 0);

                                expandableListView.setSelection(corp);

                                return;
                            }

                            // vehicleId is kept in a field because MKSearchListener puts it into
                            // the tracking intent later.
                            vehicleId = list.get(position).getVehicleId();
                            getcarDetail(vehicleId, userId);
                        }
                    });

        }
    }

    String teamClickId = "";
    String corpClickId = "";

    /**
     * Returns the on-screen row for a flat position when it is visible, and otherwise asks the
     * adapter for a new view. Example: first visible position 3 with 5 children covers 3 to 7, so
     * pos 5 gives child 2, while pos 9 gives a fresh adapter view.
     */
    public View getViewByPosition(int pos, ExpandableListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * 遍历车牌号数据，将数据吐出来
     */
    protected String[] getArrayString(String key) {

        List<String> arr = new ArrayList<String>();


        for (int i = 0; i < list.size(); i++) {
            arr.add(list.get(i).getNumber());


        }
        return arr.toArray(new String[arr.size()]);
    }



    /**
     * 手机发送请求获得车辆信息
     */


    private void getcarDetail(final String carId, int userId) {

        try {
            RequestBean requestBean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("vehicleId", carId);
            map.put("userId", userId);
            requestBean.setRequestDataMap(map);
            requestBean.setContext(this);
            requestBean.setRequestUrl("carDetail");
            requestBean.setParseClass(CarRealTimeBean.class);
            requestBean.setNeedEncrypting(false);


            serverDataManager.getDataFromServer(requestBean, new DataCallback<CarRealTimeBean>() {

                @Override
                public void processData(CarRealTimeBean result, String rawData, boolean isSuccess) {
                    try {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                realTimeBean = result;

                                showProgressDialog("获取地址，请稍后...");

                                // Both coordinate strings must be present. They are then parsed
                                // with Float.valueOf, which throws on non-numeric text; such
                                // exceptions are caught and logged below.
                                if (realTimeBean.getInfo() != null && (Utility.isNotNull(realTimeBean.getInfo().getLat()) && Utility.isNotNull(realTimeBean.getInfo().getLon()))) {


                                    // The reported position first goes through Utility.gpsToBaidu,
                                    // and that result is converted again by CoordinateConverter
                                    // from the GPS type; the final point is what gets
                                    // reverse-geocoded.
                                    LatLng gpsLatlng = Utility.gpsToBaidu(new LatLng(Float.valueOf(realTimeBean.getInfo().getLat()),
                                            Float.valueOf(realTimeBean.getInfo()
                                            .getLon())));

                    /*建立坐标转换类*/
                                    CoordinateConverter Converter = new CoordinateConverter();
                                    /*设置参数，参数一：坐标系类型；参数二：需要转换的坐标点*/
                                    Converter.from(CoordinateConverter.CoordType.GPS);
                                    Converter.coord(gpsLatlng);
                                    LatLng dist = Converter.convert();
                                    // The listener is set again before each query; the answer
                                    // arrives asynchronously in onGetReverseGeoCodeResult.
                                    mSearch.setOnGetGeoCodeResultListener(new MKSearchListener());
                                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(dist));
                                } else {
                                    dismissProgressDialog();
                                    showToastLong("无位置信息");
                                }


                            } else {
                                showToastShort(result.getMsg());
                            }
                        } else {
                            showToastShort("服务器错误");
                        }
                    } catch (Exception e) {
                        LogTool.e(TAG, e);
                    }
                }

            }, false);

        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }





    /**
     * Posts corpList for the user; the response becomes carlistobj, setData builds the nodes, and
     * only then is superAdapter attached to the list.
     */
    private void getCorpList(final int userId) {
        try {
            RequestBean requestBean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("userId", userId);


            requestBean.setRequestDataMap(map);
            requestBean.setContext(this);
            requestBean.setRequestUrl("corpList");
            requestBean.setParseClass(CarListBean.class);
            requestBean.setNeedEncrypting(false);


            serverDataManager.getDataFromServer(requestBean, new DataCallback<CarListBean>() {

                @Override
                public void processData(CarListBean result, String rawData, boolean isSuccess) {
                    try {
                        if (result != null) {

                            carlistobj = result;

                            setData(carlistobj);
                            expandableListView.setAdapter(superAdapter);


                        } else {
                            showToastShort("服务器错误");
                        }
                    } catch (Exception e) {
                        LogTool.e(TAG, e);
                    }
                }

            }, false);

        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }


    /**
     * Posts newcarsList for one company and stores the returned groups in the company at positon,
     * then calls setData so the nodes gain that company's teams and cars; setData also schedules
     * any pending team expansion.
     */
    private void getCarsList(String companyid, final int positon) {
        try {
            RequestBean requestBean = new RequestBean();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("userId", userId);
            map.put("corpId", companyid);


            requestBean.setRequestDataMap(map);
            requestBean.setContext(this);
            requestBean.setRequestUrl("newcarsList");
            requestBean.setParseClass(CarRealTimeListBean.class);
            requestBean.setNeedEncrypting(false);


            serverDataManager.getDataFromServer(requestBean, new DataCallback<CarRealTimeListBean>() {

                @Override
                public void processData(CarRealTimeListBean groupItems, String rawData, boolean isSuccess) {

                    if (groupItems != null) {

                        carlistobj.getCorpdata().get(positon).setCarGropItem(groupItems);
                        setData(carlistobj);

                    } else {
                        showToastShort("服务器错误");
                    }

                }

            }, false);

        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }


    /**
     * 解析地址
     */
    public class MKSearchListener implements OnGetGeoCoderResultListener {


        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // The progress dialog from getcarDetail is closed first, whether or not an address
            // came back.
            dismissProgressDialog();
            if (reverseGeoCodeResult == null) {
                showToastShort("解析地址出错了");
                return;
            }
            String time = realTimeBean.getInfo().getTime();


            // A time ending in "AM" or "PM" has the part before the suffix reformatted from
            // sp_formate_1 to sp_formate_2 and the suffix added back; any other time, including
            // one of two characters or fewer, is shown unchanged.
            if (time.length() > 2) {

                if ("AM".equals(time.substring(time.length() - 2, time.length()))) {
                    time = Utility.formateDate(time.substring(0, time.length() - 2), Utility.sp_formate_1, Utility.sp_formate_2) + "AM";
                } else if ("PM".equals(time.substring(time.length() - 2, time.length()))) {
                    time = Utility.formateDate(time.substring(0, time.length() - 2), Utility.sp_formate_1, Utility.sp_formate_2) + "PM";
                }
            }


            StringBuffer buffer = new StringBuffer();
            buffer.append(reverseGeoCodeResult.getAddress());

            Log.i("hhl", "地址：" + buffer.toString());
            // The address is stored in the bean so the summary below reads it through getLocation.
            realTimeBean.getInfo().setLocation(buffer.toString());
            // TrackActivity receives the plate through its static number field, set before the
            // activity starts.
            TrackActivity.number = realTimeBean.getInfo().getNumber();

            Intent intent = new Intent(CarCorpListActivity.this, TrackActivity.class);
            intent.putExtra("monitordetail", 0);
            intent.putExtra("verchiId", vehicleId);
            intent.putExtra("userId", userId);
            // Empty fields are shown as blank text, the address is split by StringChange, and only
            // the exact string "True" shows ACC as 开, so "true" shows 关. An oil value of "-1"
            // drops the whole oil line, and located status 1 shows 已定位 while any other value shows
            // 未定位.
            intent.putExtra("carNum", "车牌：" + (Utility.isNull(realTimeBean.getInfo().getNumber()) ? "" : realTimeBean.getInfo().getNumber()) + "\n地址：" + (Utility.isNull(StringChange(realTimeBean.getInfo().getLocation())) ? "" : StringChange(realTimeBean.getInfo().getLocation())) + "\n日期：" + time + "\n速度：" + (Utility.isNull(realTimeBean.getInfo().getSpeed()) ? "" : realTimeBean.getInfo().getSpeed()) + "(km/h)\n终端号：" + (Utility.isNull(realTimeBean.getInfo().getTerminalID()) ? "" : realTimeBean.getInfo().getTerminalID()) + "\nSIM卡号：" + (Utility.isNull(realTimeBean.getInfo().getSimnumber()) ? "" : realTimeBean.getInfo().getSimnumber()) + "\n驾驶员：" + (Utility.isNull(realTimeBean.getInfo().getDriver()) ? "" : realTimeBean.getInfo().getDriver()) + "\n总里程：" + (Utility.isNull(realTimeBean.getInfo().getMileage()) ? "" : realTimeBean.getInfo().getMileage()) + "(公里)\nACC开关：" + ("True".equals(realTimeBean.getInfo().getAcc()) ? "开" : "关") + ("-1".equals(realTimeBean.getInfo().getOil()) ? "" : "\n油量：" + realTimeBean.getInfo().getOil() + "(单位：L)") + "\n到期日期：" + Utility.formateDate(realTimeBean.getInfo().getRenewalT(), Utility.sp_formate, Utility.sp_formate1) + "\n车厢温度：" + (Utility.isNull(realTimeBean.getInfo().getCTemp()) ? "" : realTimeBean.getInfo().getCTemp() + "(℃)") + "\n定位状态：" + (realTimeBean.getInfo().getLocatedStatus() == 1 ? "已定位" : "未定位"));

            intent.putExtra("ISOPENUPDATE", false);
            // lat and lon are the raw values from the detail response parsed as doubles, not the
            // converted point used for the geocode.
            intent.putExtra("lat", Double.valueOf(realTimeBean.getInfo().getLat()));
            intent.putExtra("lon", Double.valueOf(realTimeBean.getInfo().getLon()));
            // The online status from the detail response replaces the value stored when the car
            // was tapped.
            onLineStatus = realTimeBean.getInfo().getOnlineStatus();
            intent.putExtra("KEY_Type", onLineStatus);
            intent.putExtra("number", Utility.isNull(realTimeBean.getInfo().getDirection()) ? "" : realTimeBean.getInfo().getDirection());


            CarCorpListActivity.this.startActivity(intent);


        }
    }


    /**
     * 处理地址，超过16个字时从中间分成两行
     */
    private String StringChange(String str) {
        if (str != null) {
            if (str.length() > 16) {

                return str.substring(0, str.length() / 2) + "\n" + str.substring(str.length() / 2, str.length());
            } else {
                return str;
            }

        } else {
            return null;
        }

    }
}
