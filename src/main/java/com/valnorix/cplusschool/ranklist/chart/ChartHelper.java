package com.valnorix.cplusschool.ranklist.chart;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Styles the app's bar charts and fills them: the chart set up last takes the description, and the
 * label names the bars of the next data set.
 */
public class ChartHelper {
	private static final ChartHelper INSTANCE = new ChartHelper();
	private WeakReference<BarChart> chartRef;
	private String label = "";

	public static ChartHelper getInstance() {
		return INSTANCE;
	}

	public void setupBarChart(BarChart barChart) {
		chartRef = new WeakReference<>(barChart);
		barChart.setNoDataText("暂无数据");
		barChart.setDrawGridBackground(false);
		barChart.setDrawBorders(false);
		barChart.setScaleEnabled(false);
		barChart.setDoubleTapToZoomEnabled(false);
	}

	public void setupChart(BarChart barChart) {
		setupBarChart(barChart);
	}

	public void initChart(BarChart barChart) {
		setupBarChart(barChart);
	}

	public void setDescription(String description) {
		BarChart chart = chartRef != null ? chartRef.get() : null;
		if (chart != null) {
			chart.setDescription(description);
		}
	}

	public void setTitle(String title) {
		setDescription(title);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** One bar per value, the bar i named by the label i. */
	public void setData(BarChart barChart, List<String> xValues, ArrayList<BarEntry> yValues) {
		List<IBarDataSet> sets = new ArrayList<>();
		sets.add(new BarDataSet(yValues, label));
		barChart.setData(new BarData(xValues, sets));
		barChart.invalidate();
	}
}
