package com.calridex.cultivatemasses.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/**
 * Monthly line charts of the statistics screens: one line per series, the months as x labels.
 */
public class AChartEngineUtil {

    /**
     * Draws the chart into chartLayout, replacing what it showed before.
     *
     * @param colors  line colour of each series
     * @param xValues x positions of each series' points (1..n)
     * @param yValues values of each series' points, matching xValues
     * @param xLabels label of x position i + 1
     * @param xMax    number of x positions
     * @param yMax    largest value; the y axis runs a little above it
     * @param yTitle  title of the y axis ("" for none)
     */
    public static void setchart(Context context, LinearLayout chartLayout, int[] colors,
                                List<double[]> xValues, List<double[]> yValues, List<String> xLabels,
                                double xMax, double yMax, String yTitle) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        for (int i = 0; i < xValues.size() && i < yValues.size(); i++) {
            XYSeries series = new XYSeries("");
            double[] x = xValues.get(i);
            double[] y = yValues.get(i);
            for (int k = 0; k < x.length && k < y.length; k++) {
                series.add(x[k], y[k]);
            }
            dataset.addSeries(series);
            XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
            seriesRenderer.setColor(i < colors.length ? colors[i] : Color.GRAY);
            renderer.addSeriesRenderer(seriesRenderer);
        }
        renderer.setXLabels(0);
        for (int i = 0; i < xLabels.size(); i++) {
            renderer.addXTextLabel(i + 1, xLabels.get(i));
        }
        renderer.setYLabels(10);
        double top = yMax > 0 ? yMax * 1.2 : 10;
        renderer.setRange(new double[]{0.5, Math.max(xMax, 1) + 0.5, 0, top});
        renderer.setYTitle(yTitle);
        renderer.setAxisTitleTextSize(24.0F);
        renderer.setLabelsTextSize(24.0F);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setAxesColor(Color.GRAY);
        renderer.setLabelsColor(Color.GRAY);
        renderer.setXLabelsColor(Color.DKGRAY);
        renderer.setYLabelsColor(0, Color.DKGRAY);
        renderer.setMarginsColor(Color.argb(0, 255, 255, 255));
        renderer.setMargins(new int[]{40, 60, 20, 20});
        renderer.setShowGrid(true);
        renderer.setShowLegend(false);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        renderer.setClickEnabled(false);
        renderer.setInScroll(true);

        GraphicalView chartView = ChartFactory.getLineChartView(context, dataset, renderer);
        chartLayout.removeAllViews();
        chartLayout.addView(chartView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
