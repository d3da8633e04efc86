// Stand-in for the AChartEngine library: how a whole XY chart is drawn (axes, labels, grid, range, series).
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The chart draws no titles or legend and takes no touches, so the settings for those are accepted and change
 * nothing.
 */
public class XYMultipleSeriesRenderer {

    private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private int xLabels = 5;
    private int yLabels = 5;
    private boolean showAxes = true;
    private int axesColor = Color.LTGRAY;
    private boolean showGrid;
    private float labelsTextSize = 10;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private int[] margins = {20, 30, 10, 20};
    private int marginsColor = Color.TRANSPARENT;
    private double[] range;
    private int barSpacing;
    private String yTitle = "";

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    /** How many numeric labels the X axis gets; 0 for none. */
    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public int getXLabels() {
        return xLabels;
    }

    public void setYLabels(int yLabels) {
        this.yLabels = yLabels;
    }

    public int getYLabels() {
        return yLabels;
    }

    /** A text label written under the X axis at x. */
    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public void setShowAxes(boolean showAxes) {
        this.showAxes = showAxes;
    }

    public boolean isShowAxes() {
        return showAxes;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setLabelsTextSize(float textSize) {
        labelsTextSize = textSize;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    /** The chart has one Y scale, so scale is ignored. */
    public void setYLabelsColor(int scale, int color) {
        yLabelsColor = color;
    }

    public int getYLabelsColor() {
        return yLabelsColor;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public Paint.Align getXLabelsAlign() {
        return xLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    /** Margins in pixels: top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    /** {minX, maxX, minY, maxY}; without it the chart fits the data. */
    public void setRange(double[] range) {
        this.range = range;
    }

    public double[] getRange() {
        return range;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public String getYTitle() {
        return yTitle;
    }

    /** The gap between bars, in bar widths. */
    public void setBarSpacing(int spacing) {
        barSpacing = spacing;
    }

    public int getBarSpacing() {
        return barSpacing;
    }

    public void setLabelsColor(int color) {
    }

    public void setAxisTitleTextSize(float textSize) {
    }

    public void setChartTitleTextSize(float textSize) {
    }

    public void setShowLegend(boolean showLegend) {
    }

    public void setLegendTextSize(float textSize) {
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setInScroll(boolean inScroll) {
    }

    public void setClickEnabled(boolean enabled) {
    }
}
