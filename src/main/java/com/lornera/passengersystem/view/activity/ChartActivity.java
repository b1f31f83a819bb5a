/*
 * Shows driving-report charts by loading a bundled HTML page into a WebView and handing that page
 * Java objects as JavaScript interfaces. initData sets up the WebView, registers the activity as
 * "chartActivity", reads a ChartParseBean from the "KEY_OBJECT" extra and passes it to showChart.
 * showChart builds a Chart holding size, title and packed item data and, for column modes, a
 * Coordinate axis, then loads the matching page. The field which picks the mode for every helper;
 * nothing here reassigns it, so only the single-series column branch runs. Page callbacks show a
 * notice label, and a delayed handler message hides it.
 */
package com.lornera.passengersystem.view.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lornera.elementlib.common.LogTool;
import com.lornera.passengersystem.R;
import com.lornera.passengersystem.common.PackageChartData;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.domain.ChartParseBean;
import com.lornera.passengersystem.domain.chart.Chart;
import com.lornera.passengersystem.domain.chart.ChartItem;
import com.lornera.passengersystem.domain.chart.Coordinate;

import java.util.ArrayList;
import java.util.List;

public class ChartActivity extends BaseActivity {
	private WebView wv;
	/**
	 * Chart mode read by showChart, getCurrentChart, getChartData, getCurrentCoordinate and
	 * getMax; it holds one of the four constants below.
	 */
	private int which = CHARTBAR_ONE;
	private static final int CHARTBAR_ONE = 1;
	private static final int CHARTBAR_MUL = 2;
	private static final int CHARTPIE = 3;
	private static final int LINE = 4;
	private TextView noticeTV;

	/**
	 * Ten hex colors handed to column items by index in getChartData.
	 */
	private String[] colorstr;
	private TextView noneTV;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_chart);

		wv = (WebView) findViewById(R.id.chart_wv);
		noticeTV = (TextView) findViewById(R.id.chart_notice_tv);
		noneTV = (TextView) findViewById(R.id.chart_none_tv);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void initData() {
		colorstr = new String[] { "#4572a7", "#aa4643", "#89a54e", "#80699b",
				"#3d96ae", "#db843d", "#a47d7c", "#fedd74", "#80bd91",
				"#f76864" };
		// Wide viewport plus overview mode lets the page lay out at its own width and then shrink
		// to fit the screen, and zoom lets the user enlarge it again.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.requestFocus();

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Drops any pending hide message before posting a new one, so the notice hides 300
				// ms after the latest page finish, and repeated finishes restart that delay.
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 300);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				noticeTV.setText("报表生成\ufffd?..");
				noticeTV.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				noticeTV.setText("报表生成失败，请重新获取");
			}
		});
		// Objects added here and in showChart become visible to page scripts under these names
		// when a page loads, so they are all registered before loadUrl runs.
		wv.addJavascriptInterface(this, "chartActivity");

		// This read sits outside showChart's try block, so its failures are not handled by that
		// block's fallback.
		ChartParseBean chartParseBean = getIntent().getExtras()
				.getParcelable("KEY_OBJECT");
		showChart(chartParseBean);
	}

	private void showChart(ChartParseBean chartParseBean) {
		// A null bean, or a mileage or licence piece that is not a number, throws inside this
		// block and ends in the catch, which hides the notice and shows the empty label.
		try {
			if (chartParseBean.getData() == null
					|| chartParseBean.getData().size() == 0)
				noneTV.setVisibility(View.VISIBLE);
			else {
				noneTV.setVisibility(View.GONE);

				// The page reads size, title, radius and the packed item string from this object.
				wv.addJavascriptInterface(
						getCurrentChart(chartParseBean), "chart");
				switch (which) {
				case CHARTBAR_ONE:
					// 竖状图
					wv.addJavascriptInterface(
							getCurrentCoordinate(chartParseBean), "coordinate");
					wv.loadUrl("file:///android_asset/column_chart.html");
					break;
				case CHARTBAR_MUL:
					// 多组柱状图
					wv.addJavascriptInterface(
							getCurrentCoordinate(chartParseBean), "coordinate");
					wv.loadUrl("file:///android_asset/column_multi_chart.html");
					break;
				case CHARTPIE:
					// 饼状图
					wv.loadUrl("file:///android_asset/pie_chart.html");
					break;
				case LINE:
					// 线状图
					wv.loadUrl("file:///android_asset/line_chart.html");
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			LogTool.e(TAG, e);
			noticeTV.setVisibility(View.GONE);
			noneTV.setVisibility(View.VISIBLE);
		}
	}

	private Chart getCurrentChart(ChartParseBean chartParseBean) {
		switch (which) {
		case CHARTBAR_ONE:
			Chart chart = new Chart(getIntent().getIntExtra("KEY_WIDTH",
					Utility.getScreenWidth(this)), getIntent().getIntExtra(
					"KEY_HEIGHT", Utility.getScreenHeight(this)), "行驶报表",
					getChartData(chartParseBean));
			// Radius scales KEY_HEIGHT by 300/480 in integer math: a height of 800 gives
			// 800*300/480 = 500, and a missing height gives 0.
			chart.setRadius(getIntent().getIntExtra("KEY_HEIGHT", 0) * 300 / 480);
			return chart;
		case CHARTBAR_MUL:
			// Unlike the column case, these modes default width and height to 0 and subtract the
			// status bar height and 6 dp from the height.
			Chart mulChart = new Chart(getIntent().getIntExtra("KEY_WIDTH", 0), getIntent()
					.getIntExtra("KEY_HEIGHT", 0) - Utility.getStatusBarHeight(this) - Utility.dip2px(this, 6),
					"行驶报表", getChartData(chartParseBean));
			mulChart.setRadius(getIntent().getIntExtra("KEY_HEIGHT", 0) * 300 / 480);
			return mulChart;
		case CHARTPIE:
			Chart pieChart = new Chart(getIntent().getIntExtra("KEY_WIDTH", 0), getIntent()
					.getIntExtra("KEY_HEIGHT", 0) - Utility.getStatusBarHeight(this) - Utility.dip2px(this, 6),
					"行驶报表", getChartData(chartParseBean));
			pieChart.setRadius(getIntent().getIntExtra("KEY_HEIGHT", 0) * 300 / 480);
			return pieChart;
		case LINE:
			Chart lineChart = new Chart(getIntent().getIntExtra("KEY_WIDTH", 0),
					getIntent().getIntExtra("KEY_HEIGHT", 0) - Utility.getStatusBarHeight(this)
							- Utility.dip2px(this, 6), "行驶报表");
			getChartData(chartParseBean, lineChart);
			return lineChart;
		default:
			return null;
		}
	}

	private String getChartData(ChartParseBean chartParseBean) {
		return getChartData(chartParseBean, null);
	}

	/**
	 * Only the single-series column mode builds item data; every other mode returns null.
	 */
	private String getChartData(ChartParseBean chartParseBean, Chart chart) {
		List<ChartItem> chartItems = new ArrayList<ChartItem>();
		switch (which) {
		case CHARTBAR_ONE:
			if (chartParseBean.getData().size() > 1) {
				for (int i = 0; i < chartParseBean.getData().size(); i++) {
					ChartItem chartItem = new ChartItem();
					chartItem.setValue(Double.valueOf(chartParseBean.getData().get(i)
							.getMileage()));
					chartItem.setName(chartParseBean.getData().get(i)
							.getVehicleLicence());
					chartItems.add(chartItem);
				}
			} else if (chartParseBean.getData().size() == 1) {
				int max = 0;
				String[] str = null;
				// With one row, the licence string holds several entries; the separator yielding
				// more pieces wins, e.g. "12,30,7" gives one piece for ";" and three for ",", so
				// the comma split is used.
				if (chartParseBean.getData().get(0).getVehicleLicence()
						.split(";").length < chartParseBean.getData().get(0)
						.getVehicleLicence().split(",").length) {
					max = chartParseBean.getData().get(0).getVehicleLicence()
							.split(",").length;
					str = chartParseBean.getData().get(0).getVehicleLicence()
							.split(",");
				} else {
					max = chartParseBean.getData().get(0).getVehicleLicence()
							.split(";").length;
					str = chartParseBean.getData().get(0).getVehicleLicence()
							.split(";");
				}
				// Values always come from the comma split: for "12,30,7" the items are named "12",
				// "30", "7" with values 12.0, 30.0 and 7.0.
				for (int i = 0; i < max; i++) {
					ChartItem chartItem = new ChartItem();
					chartItem.setName(str[i]);
					chartItem.setValue(Double.parseDouble(chartParseBean
							.getData().get(0).getVehicleLicence().split(",")[i]));
					chartItems.add(chartItem);
				}
			}
			// Colors cycle through the ten entries, so an eleventh item takes the first again.
			for (int i = 0; i < chartItems.size(); i++) {
				chartItems.get(i).setColor(colorstr[i % colorstr.length]);
			}
			// PackageChartData turns the colored items into the single string the page reads from
			// the chart object.
			return PackageChartData.packageData(chartItems);
		case CHARTBAR_MUL:
			return null;
		case CHARTPIE:
			return null;
		case LINE:
			return null;
		default:
			return null;
		}
	}

	private Coordinate getCurrentCoordinate(ChartParseBean chartParseBean) {
		Coordinate coordinate = null;
		switch (which) {
		case CHARTBAR_ONE:
			// The double maximum is truncated to int before scaling, so 237.9 is treated as 237.
			coordinate = getNewCoordiate((int) getMax(which, chartParseBean));
			break;
		case CHARTBAR_MUL:
			coordinate = getNewCoordiate((int) getMax(which, chartParseBean));
			String[] label2 = new String[chartParseBean.getData().size()];
			for (int i = 0; i < chartParseBean.getData().size(); i++) {
				label2[i] = chartParseBean.getData().get(i).getVehicleLicence();
			}
			// Multi-series mode labels the axis with each row's licence, in data order.
			coordinate.setLabels(PackageChartData.packageDataLabels(label2));
			break;
		case CHARTPIE:

			break;
		case LINE:

			break;
		default:
			break;
		}
		return coordinate;
	}

	/**
	 * The which parameter shadows the field with the same name; callers pass the field.
	 */
	private double getMax(int which, ChartParseBean chartParseBean) {
		double max2 = 0;
		switch (which) {
		case CHARTBAR_ONE:
			// A single row takes its maximum from the values packed in its licence string, as
			// getChartData does.
			if (chartParseBean.getData().size() > 1) {
				for (int i = 0; i < chartParseBean.getData().size(); i++) {
					if (max2 < Double.parseDouble(
							chartParseBean.getData().get(i).getMileage())) {
						max2 = Double.parseDouble(
								chartParseBean.getData().get(i).getMileage());
					}
				}
			} else if (chartParseBean.getData().size() == 1) {
				for (String value : chartParseBean.getData().get(0).getVehicleLicence().split(",")) {
					max2 = Math.max(max2, Double.parseDouble(value));
				}
			}
			break;
		case CHARTBAR_MUL:
			// Non-column modes return the mode constant itself rather than a maximum taken from
			// the data.
			max2 = CHARTBAR_MUL;
			break;
		case CHARTPIE:
			max2 = CHARTPIE;
			break;
		case LINE:
			max2 = LINE;
			break;
		default:
			max2 = which;
			break;
		}
		return max2;
	}

	@Override
	public void onClick(View v) {}

	/**
	 * Runs on the thread that creates the activity, so the delayed message from onPageFinished can
	 * change the notice view there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			noticeTV.setVisibility(View.GONE);
		}
	};

	/**
	 * Builds an axis from 0 to just above the maximum. Below 10 it steps by 1, e.g. 7 gives end 8.
	 * For 237, end is (23+1)*10 = 240; then 241/10 = 24, which rounds up to 3 tens, giving a step
	 * of 30. For 1234, end is (12+1)*100 = 1300; then 1301/10 = 130, which rounds up to 2
	 * hundreds, giving a step of 200.
	 */
	private Coordinate getNewCoordiate(int arithmeticMax) {
		int endScale, scaleSpace;
		Coordinate coordinate = new Coordinate(true);
		coordinate.setStart_scale(0);
		if (arithmeticMax < 10) {
			endScale = arithmeticMax + 1;
			scaleSpace = 1;
		} else if (arithmeticMax / 10 < 50) {
			int temp = arithmeticMax / 10;
			endScale = (temp + 1) * 10;
			temp = (endScale + 1) / 10;
			scaleSpace = (temp % 10 == 0 ? temp / 10 : temp / 10 + 1) * 10;
		} else {
			int temp = arithmeticMax / 100;
			endScale = (temp + 1) * 100;
			temp = (endScale + 1) / 10;
			scaleSpace = (temp % 100 == 0 ? temp / 100 : temp / 100 + 1) * 100;
		}
		coordinate.setEnd_scale(endScale);
		coordinate.setScale_space(scaleSpace);
		return coordinate;
	}
}
