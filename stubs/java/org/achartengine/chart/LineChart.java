// Stand-in for the AChartEngine library: a line chart drawn on a Canvas.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Each series is a line through its points, with a dot on each; axes and labels as BarChart draws them. */
public class LineChart extends BarChart {

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer, Type.DEFAULT);
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        super.draw(canvas, x, y, width, height, paint);
        String title = renderer.getYTitle();
        if (title != null && !title.isEmpty()) {
            paint.setColor(renderer.getYLabelsColor());
            paint.setTextAlign(Paint.Align.LEFT);
            // Here the Y title lies level at the top left; the library turns it upright beside the
            // Y axis.
            canvas.drawText(title, x + 2, y + paint.getTextSize(), paint);
        }
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, float left, float bottom, double minX, double minY,
                              double maxY, float xScale, float yScale, float textSize) {
        int seriesCount = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        // Lines are 3 pixels wide here; the library takes each series renderer's line width.
        paint.setStrokeWidth(3);
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            paint.setColor(renderer.getSeriesRendererAt(s).getColor());
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float px = left + (float) ((series.getX(i) - minX) * xScale);
                float py = bottom - (float) ((series.getY(i) - minY) * yScale);
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, px, py, paint);
                }
                canvas.drawCircle(px, py, 5, paint);
                lastX = px;
                lastY = py;
            }
        }
    }
}
