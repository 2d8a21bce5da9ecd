/*
 * Charts battery history records from the local database: pack voltage and remaining capacity on
 * the left axis and current on the right, plotted against record id, at most 600 records per page.
 * getVoltageDatasFromDB fills three entry lists and an id-to-record map, and getVoltageDatas wraps
 * those lists into the chart's line data sets. The x-axis formatter reads the same map to label
 * points by time, and the two date labels show the first and last record's day. The prev and next
 * buttons clear the chart and reload a page of ids below the first shown id or above the last one.
 */
package com.zalretro.xiaoxiang;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zalretro.xiaoxiang.db.BatteryBaseRecord;
import com.zalretro.xiaoxiang.db.BatteryBaseRecordDao;
import com.zalretro.xiaoxiang.db.MainDbHelper;
import com.zalretro.xiaoxiang.util.CommonUtil;
import com.zalretro.xiaoxiang.util.TimeUtil;
import com.zalretro.xiaoxiang.view.ChartMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentCurrentChart extends Fragment implements View.OnClickListener {
	// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * Page size and also the widest x range shown at once; with consecutive ids that is up to 600
	 * points.
	 */
	private static final int CHART_NUMBER = 600;
	/**
	 * Page flags for getVoltageDatasFromDB; any other value, such as -1, loads the newest page.
	 */
	private static final int PAGE_MIN = 0;
	private static final int PAGE_MAX = 1;

	private String mParam1;
	private String mParam2;

	private OnFragmentInteractionListener mListener;

	private LineChart mCurrentChart;
	private LineDataSet chartDataset;
	private CombinedData mVoltageDataset;
	private BatteryBaseRecordDao mBBaseRecordDao;
	/**
	 * Keyed by record id as a float, the same value used as each entry's x, so formatters can look
	 * a point's record back up.
	 */
	private HashMap<Float, BatteryBaseRecord> datas;
	private ImageButton preBtn;
	private ImageButton nextBtn;
	private TextView startDateView;
	private com.zalretro.xiaoxiang.MainActivity mActivity;

	private Handler mhandler;
	
	int rangeNum = CHART_NUMBER;
	int pageNum = CHART_NUMBER/2;
	private int chartDimension = 10;
	
	private List<Entry> entries = new ArrayList<>();
	private TextView endDateView;



	private int loadDataState = 0;
	
	private List<Entry> capacityEntries = new ArrayList<Entry>();//容量数组
	private List<Entry> currentEntries = new ArrayList<Entry>();//电流数组
	

	public FragmentCurrentChart() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment FragmentCurrentChart.
	 */
	public static FragmentCurrentChart newInstance(String param1, String param2) {
		FragmentCurrentChart fragment = new FragmentCurrentChart();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		// The DAO is taken once from the shared session and used for every page query.
		mBBaseRecordDao = MainDbHelper.getDaoSession().getBatteryBaseRecordDao();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View fragView = inflater.inflate(R.layout.fragment_current_chart, container, false);
		preBtn = (ImageButton)fragView.findViewById(R.id.prev);
		nextBtn = (ImageButton)fragView.findViewById(R.id.next);
		preBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		startDateView = (TextView)fragView.findViewById(R.id.startDate);
		endDateView = (TextView)fragView.findViewById(R.id.endDate);
		mCurrentChart = (LineChart) fragView.findViewById(R.id.currentChart);
		mCurrentChart.setLogEnabled(true);
		mCurrentChart.setDragEnabled(true);
		mCurrentChart.setTouchEnabled(true);

		mCurrentChart.getDescription().setEnabled(false);

		// if disabled, scaling can be done on x- and y-axis separately
		mCurrentChart.setScaleEnabled(true);

		ChartMarker markerView = new ChartMarker(getActivity(), R.layout.custom_marker_view);
		markerView.setChartView(mCurrentChart);
		mCurrentChart.setMarker(markerView);
		
		// load the newest records
		getVoltageDatas(-1);
		XAxis xAxis = mCurrentChart.getXAxis();
		xAxis.setValueFormatter(new TimeXAxisFormat());
		xAxis.setDrawGridLines(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		YAxis yAxis = mCurrentChart.getAxisLeft();
		yAxis.setDrawLimitLinesBehindData(true);
		yAxis.setValueFormatter(new VoltageFormat());
		mCurrentChart.getAxisRight();
		// Only horizontal scaling is allowed, so zooming never distorts the value axes.
		mCurrentChart.setScaleYEnabled(false);
		return fragView;
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		mActivity = (com.zalretro.xiaoxiang.MainActivity)context;
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity.showActionBar();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * Callback for interaction events of this fragment.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev://上一页
			// Clearing the values empties the chart's data sets, which lets getVoltageDatas pass
			// its check and rebuild from the new page.
			mCurrentChart.clearValues();
			getVoltageDatas(PAGE_MIN);
			mCurrentChart.notifyDataSetChanged();
			break;
		case R.id.next://下一页
			mCurrentChart.clearValues();
			getVoltageDatas(PAGE_MAX);
			mCurrentChart.notifyDataSetChanged();
			break;
		default:
				break;
		}
	}

	private void getVoltageDatas(int pageType) {
		// Builds data sets only when the chart has none, so calling this while data is present
		// changes nothing.
		if (mCurrentChart.getData() == null ||
				mCurrentChart.getData().getDataSetCount() <= 0) {
			getVoltageDatasFromDB(pageType);
			chartDataset = new LineDataSet(entries, mActivity.getString(R.string.total_voltage));
			chartDataset.setDrawIcons(false);
			LineDataSet capacityDataset = new LineDataSet(capacityEntries, mActivity.getString(R.string.remaind_power));
			LineDataSet currentDataset = new LineDataSet(currentEntries, mActivity.getString(R.string.total_current));
			chartDataset.setDrawCircles(false);
			capacityDataset.setDrawCircles(false);
			currentDataset.setDrawCircles(false);
			ArrayList<ILineDataSet> dataSets = new ArrayList<>();
			
			chartDataset.setAxisDependency(YAxis.AxisDependency.LEFT);
			capacityDataset.setAxisDependency(YAxis.AxisDependency.LEFT);
			dataSets.add(chartDataset);
			capacityDataset.setColor(mActivity.getResources().getColor(R.color.yellow));
			currentDataset.setColor(mActivity.getResources().getColor(R.color.start_chat_text_color));
			dataSets.add(capacityDataset);
			dataSets.add(currentDataset);
			// Current goes on the right axis because its values differ in scale from voltage and
			// capacity on the left.
			currentDataset.setAxisDependency(YAxis.AxisDependency.RIGHT);
			mCurrentChart.setData(new LineData(dataSets));
			// Caps the visible span at rangeNum x units; further records are reached by dragging.
			mCurrentChart.setVisibleXRangeMaximum(rangeNum);
			mCurrentChart.invalidate();
		}
	}
	

	private void getVoltageDatasFromDB(int pageType) {
		List<BatteryBaseRecord> BBRecords ;
		// Previous page: ids below the first shown entry, newest first. Example: with ids 1 to
		// 1000 and 401 to 1000 shown, this fetches 400 down to 1.
		if(pageType == PAGE_MIN && entries.size() > 0) {
			BBRecords = mBBaseRecordDao.queryBuilder().where(BatteryBaseRecordDao.Properties.Id.lt(entries.get(0).getX())).orderDesc(BatteryBaseRecordDao.Properties.Id).limit(CHART_NUMBER).list();
		} else if(pageType == PAGE_MAX && entries.size() > 0) {
			// Next page: ids above the last shown entry, oldest first, up to 600 of them.
			BBRecords = mBBaseRecordDao.queryBuilder().where(BatteryBaseRecordDao.Properties.Id.gt(entries.get(entries.size() - 1).getX())).orderAsc(BatteryBaseRecordDao.Properties.Id).limit(CHART_NUMBER).list();
		} else {
			BBRecords = mBBaseRecordDao.queryBuilder().orderDesc(BatteryBaseRecordDao.Properties.Id).limit(CHART_NUMBER).list();
		}
		// If the query finds nothing, the lists and labels keep the current page, and the chart is
		// rebuilt from that same page.
		if(BBRecords.size() > 0) {
			entries.clear();
			capacityEntries.clear();
			currentEntries.clear();
			if(datas == null) {
				datas = new HashMap<>();
			}
			datas.clear();
			for (BatteryBaseRecord rd : BBRecords) {
				float rid = rd.getId().longValue();
				
				// Ascending results are appended, and descending ones are inserted at the front,
				// so the lists always end in ascending id order. In the example above, 400 down to
				// 1 becomes 1 to 400.
				if(pageType == PAGE_MAX) {
					capacityEntries.add(new Entry(rid, rd.getRemaindCapacity().floatValue()));
					entries.add(new Entry(rid, rd.getPackVoltage().floatValue()));
					currentEntries.add(new Entry(rid, rd.getCurrent().floatValue()));
				} else {
					capacityEntries.add(0, new Entry(rid, rd.getRemaindCapacity().floatValue()));
					entries.add(0, new Entry(rid, rd.getPackVoltage().floatValue()));
					currentEntries.add(0, new Entry(rid, rd.getCurrent().floatValue()));
				}
				datas.put(rid, rd);
				// Runs for every record; after the last pass the labels show the MM-dd day of the
				// first and last entries in the list.
				String startTime = TimeUtil.getFormatTime(datas.get(entries.get(0).getX()).getCreateTime(), "MM-dd");
				String endTime = TimeUtil.getFormatTime(datas.get(entries.get(entries.size()-1).getX()).getCreateTime(), "MM-dd");

				startDateView.setText(startTime);
				endDateView.setText(endTime);
			}
		}
	}

	public class TimeXAxisFormat implements IAxisValueFormatter {

		@Override
		public String getFormattedValue(float v, AxisBase axisBase) {
			// Axis positions that fall between record ids have no map entry and get an empty
			// label.
			return datas.get(v) != null ? TimeUtil.getHourAndMin(datas.get(v).getCreateTime()) : "";
		}
		
		
	}

	public class VoltageFormat implements IAxisValueFormatter {

		@Override
		public String getFormattedValue(float v, AxisBase axisBase) {
			// Always formats to two decimal places, whichever axis uses it.
			return CommonUtil.formatFloat(v, 2);
		}


	}


}
