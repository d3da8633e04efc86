// Stand-in for the AChartEngine library: a bar chart drawn on a Canvas.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

/** The series' bars stand side by side at each x; the range, labels, grid and axes come from the renderer. */
public class BarChart {

    /**
     * Only DEFAULT exists here, and the constructor ignores the type; the library also offers a
     * STACKED type.
     */
    public enum Type {
        DEFAULT
    }

    protected final XYMultipleSeriesDataset dataset;
    protected final XYMultipleSeriesRenderer renderer;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(x, y, x + width, y + height, paint);

        int[] margins = renderer.getMargins();
        float textSize = renderer.getLabelsTextSize();
        float left = x + margins[1];
        float top = y + margins[0];
        float right = x + width - margins[3];
        float bottom = y + height - margins[2] - textSize * 1.5f;
        if (right <= left || bottom <= top) {
            return;
        }
        double[] range = range();
        double minX = range[0];
        double maxX = range[1];
        double minY = range[2];
        double maxY = range[3];
        float xScale = (float) ((right - left) / (maxX - minX));
        float yScale = (float) ((bottom - top) / (maxY - minY));
        paint.setTextSize(textSize);

        // Y labels and horizontal grid lines
        int yLabels = renderer.getYLabels();
        for (int i = 0; i <= yLabels && yLabels > 0; i++) {
            double value = minY + (maxY - minY) * i / yLabels;
            float py = bottom - (float) ((value - minY) * yScale);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getAxesColor());
                paint.setAlpha(80);
                canvas.drawLine(left, py, right, py, paint);
            }
            paint.setColor(renderer.getYLabelsColor());
            paint.setTextAlign(renderer.getYLabelsAlign());
            float px = renderer.getYLabelsAlign() == Paint.Align.RIGHT ? left - 4
                    : renderer.getYLabelsAlign() == Paint.Align.LEFT ? x + 2 : (x + left) / 2;
            canvas.drawText(format(value), px, py + textSize / 3, paint);
        }

        // X labels: the numeric ones, then the text ones, with vertical grid lines
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextAlign(renderer.getXLabelsAlign());
        int xLabels = renderer.getXLabels();
        for (int i = 0; i <= xLabels && xLabels > 0; i++) {
            double value = minX + (maxX - minX) * i / xLabels;
            drawXLabel(canvas, paint, format(value), left + (float) ((value - minX) * xScale), top, bottom, textSize);
        }
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            if (label.getKey() >= minX && label.getKey() <= maxX) {
                float px = left + (float) ((label.getKey() - minX) * xScale);
                drawXLabel(canvas, paint, label.getValue(), px, top, bottom, textSize);
            }
        }

        canvas.save();
        canvas.clipRect(left, y, right, bottom);
        drawSeries(canvas, paint, left, bottom, minX, minY, maxY, xScale, yScale, textSize);
        canvas.restore();

        if (renderer.isShowAxes()) {
            paint.setColor(renderer.getAxesColor());
            canvas.drawLine(left, top, left, bottom, paint);
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
    }

    /** Draws the series inside the plot area (clipped to it): here as bars. */
    protected void drawSeries(Canvas canvas, Paint paint, float left, float bottom, double minX, double minY,
                              double maxY, float xScale, float yScale, float textSize) {
        int seriesCount = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        float slot = xScale / (1 + renderer.getBarSpacing());
        float barWidth = seriesCount == 0 ? 0 : slot / seriesCount;
        float base = bottom - (float) ((Math.max(minY, Math.min(0, maxY)) - minY) * yScale);
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                float barLeft = left + (float) ((series.getX(i) - minX) * xScale) - slot / 2 + s * barWidth;
                float barTop = bottom - (float) ((series.getY(i) - minY) * yScale);
                paint.setColor(seriesRenderer.getColor());
                canvas.drawRect(barLeft, Math.min(barTop, base), barLeft + barWidth, Math.max(barTop, base), paint);
                if (seriesRenderer.isDisplayChartValues()) {
                    paint.setTextSize(seriesRenderer.getChartValuesTextSize());
                    paint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
                    float textX = seriesRenderer.getChartValuesTextAlign() == Paint.Align.LEFT ? barLeft
                            : seriesRenderer.getChartValuesTextAlign() == Paint.Align.RIGHT ? barLeft + barWidth
                            : barLeft + barWidth / 2;
                    canvas.drawText(format(series.getY(i)), textX, Math.min(barTop, base) - 4, paint);
                    paint.setTextSize(textSize);
                }
            }
        }
    }

    private void drawXLabel(Canvas canvas, Paint paint, String text, float px, float top, float bottom, float textSize) {
        canvas.drawText(text, px, bottom + textSize * 1.2f, paint);
        if (renderer.isShowGrid()) {
            int color = paint.getColor();
            paint.setColor(renderer.getAxesColor());
            paint.setAlpha(80);
            canvas.drawLine(px, top, px, bottom, paint);
            paint.setColor(color);
        }
    }

    /** The renderer's range, or one that fits the data and the zero line; never empty. */
    private double[] range() {
        double[] set = renderer.getRange();
        if (set != null && set.length == 4 && set[1] > set[0] && set[3] > set[2]) {
            return set;
        }
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = 0;
        double maxY = 0;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
        }
        return new double[]{minX - 0.5, maxX + 0.5, minY, maxY > minY ? maxY : minY + 1};
    }

    protected static String format(double value) {
        return value == Math.rint(value) && Math.abs(value) < 1e15 ? String.valueOf((long) value)
                : String.valueOf(Math.round(value * 100) / 100.0);
    }
}
