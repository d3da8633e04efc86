// Stand-in for the AChartEngine library: the marker style of a series' points.
package org.achartengine.chart;

public enum PointStyle {
    SQUARE
}
