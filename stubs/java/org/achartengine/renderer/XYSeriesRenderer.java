// Stand-in for the AChartEngine library: how one series of an XY chart is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

    /** Bars are the only chart drawn here, and they have no point markers. */
    public void setPointStyle(PointStyle style) {
    }
}
