// Stand-in for the AChartEngine library: how one series of an XY chart is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

    /** Line charts always draw their points as dots; the style is not used. */
    public void setPointStyle(PointStyle style) {
    }
}
