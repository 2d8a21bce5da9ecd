/*
 * Plots one battery cell's voltage history next to the average of all cells and the total current,
 * in a zoomable line chart, using records read through VoltageRecordDao. The record id is each
 * point's x value, and the datas map links those ids back to records for the date labels and the
 * time axis. onCreateView builds the chart and loads the newest page. The prev and next buttons
 * clear the chart and call getVoltageDatas again, which fills the three entry lists from
 * getVoltageDatasFromDB and wraps them in new data sets.
 */
package com.zalretro.xiaoxiang;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.zalretro.xiaoxiang.db.MainDbHelper;
import com.zalretro.xiaoxiang.db.VoltageRecord;
import com.zalretro.xiaoxiang.db.VoltageRecordDao;
import com.zalretro.xiaoxiang.util.CommonUtil;
import com.zalretro.xiaoxiang.util.TimeUtil;
import com.zalretro.xiaoxiang.view.ChartMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentVoltageChart extends Fragment implements OnChartGestureListener,View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Caps the number of records each query returns and sets the first visible x span.
     */
    private static final int CHART_NUMBER = 600;

    /**
     * PAGE_MIN pages to older records and PAGE_MAX to newer ones; any other value, such as the -1
     * from onCreateView, loads the newest records.
     */
    private static final int PAGE_MIN = 0;
    private static final int PAGE_MAX = 1;
    private Handler mhandler;
    /**
     * Zero-based position of this fragment's cell in each record's comma-separated voltage string.
     */
    private int mParam1;
    private LineChart mVoltageChart;
    int rangeNum = CHART_NUMBER;

    /**
     * Visible x span that the handler applies again after a refresh.
     */
    int pageNum = CHART_NUMBER;
    private int chartDimension = 10;
    private Context mContext;

    private VoltageRecordDao voltageRecordDao;

    /**
     * entries, avgVolEntries and currentEntries are filled together, one entry per usable record,
     * and each ends up sorted by ascending record id.
     */
    private List<Entry> entries = new ArrayList<>();
    private LineDataSet chartDataset;
    /**
     * Only ever set back to 0, by the handler's what == 1 branch.
     */
    private int loadDataState = 0;
    /**
     * Keyed by the record id as a Float, the same value used as each entry's x.
     */
    private HashMap<Float, VoltageRecord> datas;
    private ImageButton preBtn, nextBtn;
    private List<Entry> avgVolEntries = new ArrayList<>();

    private List<Entry> currentEntries = new ArrayList<>();

    private TextView startDateView, endDateView;

    private OnFragmentInteractionListener mListener;

    public FragmentVoltageChart() {
        // Required empty public constructor
    }

    /**
     * The argument becomes mParam1, so 0 selects the first cell in each voltage string.
     */
    public static FragmentVoltageChart newInstance(int param1) {
        FragmentVoltageChart fragment = new FragmentVoltageChart();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
        }
        // The DAO must exist before onCreateView loads data.
        voltageRecordDao = MainDbHelper.getDaoSession().getVoltageRecordDao();
        mhandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // 相当于消息附带的箱子
                Bundle b = msg.getData();
                // Only what == 1 is handled: it refreshes the chart; the "x" and "moveType" extras
                // feed the log line only.
                if(msg.what==1)
                {

                    float lastX=msg.getData().getFloat("x");
                    ((LineData) mVoltageChart.getData()).notifyDataChanged();
                    Log.i("MPAndroidChart", "start notifyDataSetChanged");
                    //将曲线呈现到界面
                    mVoltageChart.notifyDataSetChanged();
                    //将曲线展示的最大值设置在屏幕展示范围内
                    mVoltageChart.setVisibleXRangeMaximum(pageNum);
                    loadDataState = 0;
                    Log.i("LoadingDB","end  lastX:"+lastX+"   nx:"+ mVoltageChart.getHighestVisibleX()+"  mvTOX:"+(mVoltageChart.getHighestVisibleX()+pageNum)+"    "+msg.getData().getString("moveType"));
                }


            }

        };

        // getVoltageDatas reads strings and colours through mContext, so onCreate has to run
        // before onCreateView.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.voltage_chart, container, false);

        // The date views must be found before getVoltageDatas, because loading writes the first
        // and last dates into them.
        preBtn = (ImageButton) fragView.findViewById(R.id.prev);
        nextBtn = (ImageButton) fragView.findViewById(R.id.next);

        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        startDateView = (TextView)fragView.findViewById(R.id.startDate);
        endDateView = (TextView)fragView.findViewById(R.id.endDate);
        mVoltageChart = (LineChart)fragView.findViewById(R.id.voltageChart);
        mVoltageChart.setLogEnabled(true);

        // enable touch gestures
        mVoltageChart.setDragEnabled(true);
        mVoltageChart.setTouchEnabled(true);
        mVoltageChart.setOnChartGestureListener(this);
        mVoltageChart.getDescription().setEnabled(false);
        // enable scaling and dragging
        mVoltageChart.setScaleEnabled(true);

        //添加滑动数值选择
        ChartMarker markerView = new ChartMarker(getActivity(),
                R.layout.custom_marker_view);
        markerView.setChartView(mVoltageChart); // For bounds control
        mVoltageChart.setMarker(markerView); // Set the marker to the chart

        // Loads the newest page before the axes are set up; -1 matches neither page constant.
        getVoltageDatas(-1);

        XAxis xAxis = mVoltageChart.getXAxis();
        xAxis.setValueFormatter(new TimeXAxisFormat());
        /**网格线显示**/
        xAxis.setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = mVoltageChart.getAxisLeft();
        // A fixed 2.5 to 4.5 left axis, with vertical scaling turned off below, means pinch
        // gestures zoom only along the id axis.
        leftAxis.setAxisMinValue(2.5f);
        leftAxis.setAxisMaxValue(4.5f);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setValueFormatter(new VoltageFormat());

        YAxis rightAxis = mVoltageChart.getAxisRight();

        mVoltageChart.setScaleYEnabled(false);

        return  fragView;

    }



    @Override
    public void onResume() {
        super.onResume();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    //init chart Datas
    private void getVoltageDatas(int pageType){
        // Builds the data only when the chart holds no data sets, which is why onClick clears the
        // chart before it calls this.
        if (mVoltageChart.getData() == null  ||
                ((LineData) mVoltageChart.getData()).getDataSetCount() <= 0)
        {
            getVoltageDatasFromDB(pageType);

            // The legend shows the cell's position counted from one, so mParam1 0 is labelled with
            // "-1".
            chartDataset = new LineDataSet(entries, mContext.getString(R.string.battery_serial)+'-'+(mParam1+1));
            chartDataset.setDrawIcons(false);
            // The average and current sets read from the same lists as entries, so every set has
            // the same x values.
            LineDataSet avgVolDataset = new LineDataSet(avgVolEntries, mContext.getString(R.string.avg_voltage));
            LineDataSet currentDataset = new LineDataSet(currentEntries, mContext.getString(R.string.total_current));
            chartDataset.setDrawCircles(false);
            avgVolDataset.setDrawCircles(false);
            currentDataset.setDrawCircles(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            chartDataset.setAxisDependency(YAxis.AxisDependency.LEFT);
            avgVolDataset.setAxisDependency(YAxis.AxisDependency.LEFT);

            dataSets.add(chartDataset);
            avgVolDataset.setColor(mContext.getResources().getColor(R.color.yellow));
            currentDataset.setColor(mContext.getResources().getColor(R.color.start_chat_text_color));
            dataSets.add(avgVolDataset);
            dataSets.add(currentDataset);
            //创建后锁定到右侧
            currentDataset.setAxisDependency(YAxis.AxisDependency.RIGHT);

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            mVoltageChart.setData(data);
            // X units are record ids, so this limits the view to a span of 600 ids, not 600
            // samples, when ids have gaps; a wider span is shown from its newest end.
            mVoltageChart.setVisibleXRangeMaximum(rangeNum);
            mVoltageChart.invalidate();
            // Example: ids 1 to 1000 span 999, which is more than 600, so the view jumps to x 1000
            // and shows the newest end.
            if (entries.size() > 0 && entries.get(entries.size()-1).getX() - entries.get(0).getX() > rangeNum)
                mVoltageChart.moveViewToX(entries.get(entries.size()-1).getX());

        }

    }

    //获得电池电压信息
    private void getVoltageDatasFromDB(int pageType){
        List<VoltageRecord> voltageRecords;
        // Older page: ids below the first plotted id, nearest first. Newer page: ids above the
        // last plotted id, in ascending order. Each query returns at most CHART_NUMBER rows.
        if (pageType == PAGE_MIN && entries.size()>0) {
            voltageRecords = voltageRecordDao.queryBuilder()
                    .where(VoltageRecordDao.Properties.Id.lt(entries.get(0).getX()))
                    .orderDesc(VoltageRecordDao.Properties.Id).limit(CHART_NUMBER).list();
        }else if (pageType == PAGE_MAX && entries.size()>0) {
            voltageRecords = voltageRecordDao.queryBuilder()
                    .where(VoltageRecordDao.Properties.Id.gt(entries.get(entries.size()-1).getX()))
                    .orderAsc(VoltageRecordDao.Properties.Id).limit(CHART_NUMBER).list();
        }
        else
            //get data from database/  current record comes first with ID desc level
            voltageRecords = voltageRecordDao.queryBuilder()
                    .orderDesc(VoltageRecordDao.Properties.Id).limit(CHART_NUMBER).list();

        // When a query finds no rows, the lists keep the current page and the rebuild shows it
        // again, so paging past either end changes nothing.
        if (voltageRecords.size()>0){
            entries.clear();
            avgVolEntries.clear();
            currentEntries.clear();
            if (datas!=null)
                datas.clear();
            else
                datas = new HashMap<>();
            for (VoltageRecord voltageRecord:voltageRecords){
                //get voltage datas set ,avoid the data missing
                String[] vols = voltageRecord.getVoltages().split(",");
                // Records with too few voltages for this cell are skipped, so their id appears in
                // no data set and no map entry.
                if (vols.length>mParam1){
                    //self voltage
                    float vol = Float.parseFloat(vols[mParam1]);

                    //avg voltages of total
                    float totalVol=0.0f;
                    // Example: "3.30,3.40" sums to 6.70, and dividing by 2 entries gives an
                    // average of 3.35.
                    for(String volStr:vols)
                    {
                        totalVol+=Float.parseFloat(volStr);
                    }
                    // The long id is narrowed to float so it can serve as the chart x and the map
                    // key.
                    float rid = voltageRecord.getId().longValue();

                    // Descending results are inserted at index 0, so ids 5, 4, 3 become [3, 4, 5].
                    // Ascending results from the next page are appended in order. Both give lists
                    // sorted by ascending id.
                    if(pageType == PAGE_MAX) {
                        avgVolEntries.add(new Entry(rid, totalVol/vols.length));
                        entries.add(new Entry(rid, vol));
                        currentEntries.add(new Entry(rid, voltageRecord.getCurrent().floatValue()));
                    }
                    else{
                        avgVolEntries.add(0,new Entry(rid, totalVol/vols.length));
                        entries.add(0,new Entry(rid, vol));
                        currentEntries.add(0, new Entry(rid, voltageRecord.getCurrent().floatValue()));
                    }

                    datas.put(rid,voltageRecord);

                    // The labels are rewritten for each record. After the loop they hold the dates
                    // of the lowest and highest plotted ids.
                    String startTime = TimeUtil.getFormatTime(datas.get(entries.get(0).getX()).getCreateTime(), "MM-dd");
                    String endTime = TimeUtil.getFormatTime(datas.get(entries.get(entries.size() - 1).getX()).getCreateTime(), "MM-dd");

                    startDateView.setText(startTime);
                    endDateView.setText(endTime);
                }

            }

        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture + " size:"+mVoltageChart.getLineData().getXMin()+"  xMAx:"+mVoltageChart.getLineData().getXMax()+"  me: " + mVoltageChart.getHighestVisibleX()+"  Y:+"+ mVoltageChart.getLowestVisibleX()+" max:"+mVoltageChart.getExtraRightOffset());
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    /**
     * Both buttons empty the chart first so getVoltageDatas takes its rebuild path with the new
     * page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.prev:
                mVoltageChart.clearValues();
                getVoltageDatas(PAGE_MIN);
                mVoltageChart.notifyDataSetChanged();
                break;
            case R.id.next:
                mVoltageChart.clearValues();
                getVoltageDatas(PAGE_MAX);
                mVoltageChart.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    /**
     * 自定义时间格式化
     */
    public class TimeXAxisFormat implements IAxisValueFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Only axis values that equal a loaded record id get a time label; every other
            // position is left blank.
            return datas.get(value)!=null?TimeUtil.getHourAndMin(datas.get(value).getCreateTime().longValue()):"";
        }
    }

    public class VoltageFormat implements IAxisValueFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Formats left-axis voltages to two decimal places through CommonUtil.
            return CommonUtil.formatFloat(value,2);

        }
    }

}
