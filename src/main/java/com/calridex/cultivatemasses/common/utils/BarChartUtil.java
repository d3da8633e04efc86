/*
 * Builds an AChartEngine bar chart from parallel arrays and adds it as a new view to the given
 * LinearLayout. Bar i is drawn at x = xTotalRange[i] with height values[i], and its text label
 * statisticsTypeArrs[i] is placed at x = i + 1, so labels sit under their bars only when
 * xTotalRange[i] equals i + 1. The renderer turns off panning, zooming, clicks and the legend, and
 * it prints each bar's value above the bar. Each call adds one more chart view and never removes
 * the old one.
 */
package com.calridex.cultivatemasses.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import com.calridex.cultivatemasses.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 更具xy坐标轴生成条形统计图
 */

public class BarChartUtil {

    public static void setChart(Context context, LinearLayout chartLayout,
                                String[] statisticsTypeArrs,
                                double[] values,
                                double[] yTotalRange, int[] xTotalRange,
                                boolean isTray) {
        // 这个类用来放整个图表的渲染器
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // 这个类用来放置曲线上的所有点，是一个点的集合,根据这些点画出曲线
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // One series holds every bar. Its empty title is never seen because the legend is hidden
        // below.
        XYSeries series = new XYSeries("");
        // xTotalRange and statisticsTypeArrs must be at least as long as values, or this loop and
        // the label loop throw. For example, values {3, 5} with xTotalRange {1, 2} gives bars at
        // x=1 (height 3) and x=2 (height 5).
        for (int i = 0; i < values.length; i++) {
            series.add(xTotalRange[i], values[i]);
        }
        dataset.addSeries(series);
        // 用于保存曲线样式
        XYSeriesRenderer xyrenderer = new XYSeriesRenderer();
        xyrenderer.setColor(ContextCompat.getColor(context, R.color.statistic_sz));// 设置曲线颜色
        xyrenderer.setPointStyle(PointStyle.SQUARE);// 点击那个点的样式
        renderer.addSeriesRenderer(xyrenderer);// 将单个渲染器加入到多重渲染器中。
        renderer.setXLabels(5);
        renderer.setYLabels(10);
        renderer.setAxesColor(Color.GRAY);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setShowGrid(true);// 显示网格
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        renderer.setAxisTitleTextSize(28.0F);//设置轴标题文字的大小
        renderer.setChartTitleTextSize(20.0F);//设置整个图表标题文字的大小
        renderer.setLabelsTextSize(28.0F);//设置轴刻度文字的大小
        // AChartEngine reads margins as top, left, bottom, right in pixels.
        renderer.setMargins(new int[]{40, 40, 0, 20});
        renderer.setShowLegend(false);//显示统计的颜色标注
        renderer.setShowAxes(true);//xy坐标轴显示设置
        renderer.setBarSpacing(1);
        renderer.setInScroll(false);
        renderer.setPanEnabled(false, false);//设置移动 X,Y
        renderer.setClickEnabled(false);//不显示点击点的名字
        renderer.setXLabelsColor(ContextCompat.getColor(context, R.color.text_color));
        renderer.setYLabelsColor(0, ContextCompat.getColor(context, R.color.gray_text_color));
        // Only the one renderer added above exists at this point, so the loop below runs once.
        int length = renderer.getSeriesRendererCount();
        renderer.setLabelsColor(ContextCompat.getColor(context, R.color.gray_text_color));
        renderer.setLegendTextSize(18.0F);
        // setRange takes {xMin, xMax, yMin, yMax}, so the caller's array sets both axis ranges.
        renderer.setRange(yTotalRange);
        renderer.setMarginsColor(0x888888);
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);
            r.setChartValuesTextAlign(Paint.Align.CENTER);
            r.setChartValuesTextSize(25.0F);

            r.setDisplayChartValues(true);
        }
        // This replaces the earlier setXLabels(5). A value of 0 hides the numeric x ticks, so only
        // the text labels added next are shown.
        renderer.setXLabels(0);
        for (int i = 0; i < values.length; i++) {
            // Labels are placed at 1, 2, 3..., not at xTotalRange[i].
            renderer.addXTextLabel(i + 1, statisticsTypeArrs[i]);
        }

        //使用ChartFactory的getBarChartView创建条形图
        GraphicalView mChartView = ChartFactory.getBarChartView(context,
                dataset, renderer, BarChart.Type.DEFAULT);
        //把条形图添加到自定的布局中去
        chartLayout.addView(mChartView);


    }


}
