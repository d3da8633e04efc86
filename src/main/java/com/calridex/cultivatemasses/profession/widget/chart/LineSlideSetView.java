/*
 * Draws a scrollable multi-series line chart: a grid of vertical and horizontal lines, x-axis
 * labels rotated 45°, and for each series a dot with a value label at every entry, joined by a
 * path. setDataList builds one line paint and one dot paint per colour, stores the series, sets
 * the height through the layout params and requests a redraw. onMeasure sizes the width from the
 * column count, never narrower than the screen. onDraw derives the plot height and row spacing,
 * then draws the grid followed by every series on one shared y scale. A tap that lifts near a
 * drawn dot reports that dot's index to the OnPointClick listener.
 */
package com.calridex.cultivatemasses.profession.widget.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.entity.LineDataEntity;
import com.calridex.cultivatemasses.common.ui.Point;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.camera.DisplayUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * @说明: 简单的可滑动折线图
 */
public class LineSlideSetView extends View {
    /**
     * Single series stored by setDataTotal and returned by getDataTotal; onDraw draws
     * dataTotalList, not this map.
     */
    private TreeMap<Integer, LineDataEntity> dataTotal;
    /**
     * Series drawn by onDraw, each walked in ascending key order; the map at position i is drawn
     * with the i-th colour passed to setDataList.
     */
    private List<TreeMap<Integer,LineDataEntity>> dataTotalList;
    /**
     * Total view height in pixels, equal to the x-label height plus 250dp; set by setDataList and
     * onMeasure, and read by onDraw to size the plot.
     */
    private int heigth;
    private int width;
    /**
     * Also fixes the measured width, which spans xSize + 2 columns of xAddedNum.
     */
    private int xSize = 29;//x轴刻度数量
    /**
     * 11 lines leave 10 intervals, so scaleNum - 1 is the divisor for both the row spacing and the
     * rounding of the y maximum.
     */
    private int scaleNum = 11;//y轴刻度数量
    /**
     * Used as a moving x cursor by the draw methods; each one resets it before drawing, so its
     * value between calls carries nothing.
     */
    private int startX = DisplayUtil.dip2px(getContext(), 1);//起点坐标x
    private int startY = DisplayUtil.dip2px(getContext(), 1);//起点坐标y
    private int xAddedNum = DisplayUtil.dip2px(getContext(), 40);//x轴间距
    private int mChartWidth;
    /**
     * Integer pixel spacing between horizontal lines, recomputed on every onDraw.
     */
    private int yAddedNum;//y轴间距
    private int mChartHeight;
    private int chartMarginBottom = DisplayUtil.dip2px(getContext(), 16);//底部边
    private int chartMarginHorizontal = DisplayUtil.dip2px(getContext(), 4);//左右边

    private int averageScore = 1;
    private Paint mTextPaint;//文字画笔
    private Paint linePaint;//线路画笔
    private List<Paint> paintList;//线路画笔
    private Paint mCirclePaint;//点画笔
    private List<Paint> mCircleList;//点画笔
    /**
     * Also sets the tap target: a tap counts within twice this radius of a dot's centre.
     */
    private float circleRadius = DisplayUtil.dip2px(getContext(), 3);//圆的半径
    private float firstX, firstY;//第一个点
    /**
     * True means the next path vertex starts a new subpath with moveTo; drawChartline sets it back
     * to true after each series.
     */
    private boolean isDrawFirst;//是否是第一次绘画
    /**
     * Shared between series; it is reset after each series is stroked so lines never join across
     * series.
     */
    private Path path;
    private int valueAlignLeft = DisplayUtil.dip2px(getContext(), 2);//文字显示的左偏量
    private ArrayList<String> xData = new ArrayList<>();//x轴数据集-格式自定义,x轴文字高度是按最长的字符串计的
    private Canvas mCanvas;
    /**
     * Appended to every value label drawn above a dot.
     */
    public String unit = "人";//数据单位
    /**
     * Centres of the dots drawn in the last onDraw, series after series in drawing order;
     * isPiontClick hit-tests against this list.
     */
    private ArrayList<Point> pointList;
    private List<ArrayList<Point>> pointListSet;
    OnPointClick mOnPointClick;

    public interface OnPointClick {
        void onPointClick(int x);
    }

    public LineSlideSetView(Context context) {
        super(context);
        init();
    }

    public LineSlideSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineSlideSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        pointList = new ArrayList<>();
        pointListSet = new ArrayList<>();
        mCircleList = new ArrayList<>();
        // The text size of 28 is in raw pixels, unlike the dp-based sizes elsewhere.
        mTextPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setTextSize(28);
        dataTotalList=new ArrayList<>();
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.DITHER_FLAG);
        mCirclePaint.setColor(Color.parseColor("#459eeb"));
        mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mCirclePaint.setStrokeWidth(5);//画笔大小
        mCirclePaint.setAntiAlias(true);//防钜齿
        path = new Path();
        paintList = new ArrayList<>();
        mCanvas = new Canvas();
    }
    /**
     * 设置集合数据
     *
     * @param lineColorList
     * @param dataTotalList
     */
    public void setDataList(List<String> lineColorList,List<TreeMap<Integer, LineDataEntity>> dataTotalList) {
        // Paints are matched to series by index: drawChartlineList reads paintList.get(i) and
        // mCircleList.get(i) for each series, so the colour list must be at least as long as the
        // series list. Color.parseColor throws IllegalArgumentException on a colour string it
        // cannot parse.
        paintList.clear();
        mCircleList.clear();
        for (String str:lineColorList){
            linePaint = new Paint();        //画曲线的画笔
            linePaint.setColor(Color.parseColor(str));
            linePaint.setStrokeWidth(5);//画笔大小
            linePaint.setAntiAlias(true);//防钜齿
            linePaint.setStyle(Paint.Style.STROKE);
            paintList.add(linePaint);
            //画点
            mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG
                    | Paint.DITHER_FLAG);
            mCirclePaint.setColor(Color.parseColor(str));
            mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mCirclePaint.setStrokeWidth(5);//画笔大小
            mCirclePaint.setAntiAlias(true);//防钜齿
            mCircleList.add(mCirclePaint);
        }

        // The caller's list is stored as the list object itself; onDraw reads it on every redraw.
        this.dataTotalList = dataTotalList;
        //设置宽高
        width = (xSize + 2) * xAddedNum + chartMarginHorizontal * 2;
        // The height is the x-label height plus 250dp, so labels set through setxData before this
        // call are counted.
        heigth = getXtextHeight() + DisplayUtil.dip2px(getContext(), 250);
        MyLog.v("getXtextHeight", "setDataList  heigth " + heigth);
        MyLog.v("getXtextHeight", "setDataList getXtextHeight = " + getXtextHeight());
        // getLayoutParams returns null until the view has layout params, which would throw here,
        // so this needs the view placed in a layout first; setLayoutParams also requests a new
        // layout pass.
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.height = heigth;
        this.setLayoutParams(lp);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        //设置宽高
        width = (xSize + 2) * xAddedNum + chartMarginHorizontal * 2;
        heigth = getXtextHeight() + DisplayUtil.dip2px(getContext(), 250);

        // The width never falls below the screen width, so short charts still fill the screen.
        if (width < MyApplication.getScreenWidth())
            width = MyApplication.getScreenWidth();
        MyLog.v("luo", "onMeasure width = " + width);
        // The measure specs from the parent are ignored; the size comes only from the chart's own
        // formula.
        setMeasuredDimension(width, heigth);
    }

    /**
     * Estimates the vertical space the rotated labels need from the longest label: its length
     * times 0.8 of 11dp per character.
     */
    public int getXtextHeight() {
        String str = "";
        if (xData != null && xData.size() != 0) {
            for (String data : xData) {
                if (str.length() < data.length()) {
                    str = data;
                }
            }

        }

        // For example, a longest label of 3 characters at 11dp = 33px gives 3 × 33 × 0.8 = 79.2,
        // truncated to 79; with no labels the result is 0.
        int a = (int) (str.length() * DisplayUtil.dip2px(getContext(), 11) * 0.8);
        MyLog.v("getXtextHeight", "str = " + str);
        MyLog.v("getXtextHeight", "getXtextHeight = " + a);
        return a;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The plot height is the total height minus the bottom margin and the label band.
        mChartHeight = heigth - chartMarginBottom - getXtextHeight();
        // For example, a plot height of 505px with 11 lines gives 505 / 10 = 50px per row; the
        // integer division drops the remainder.
        yAddedNum = mChartHeight / (scaleNum - 1);
        MyLog.v("luo", "yAddedNum = " + yAddedNum);
        mChartWidth = width - chartMarginHorizontal * 2;
        isDrawFirst = true;
        // Cleared on every draw so that tap indices always refer to the dots just drawn.
        pointList.clear();
        canvas.save();
        drawLineChart(canvas);
    }

    private void drawbitmaps(Canvas canvas) {

        Bitmap mBitmap = Bitmap.createBitmap(mChartWidth, mChartHeight, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mBitmap);
        mCanvas.drawARGB(55, 0, 0, 0);

        startX = DisplayUtil.dip2px(getContext(), 1);
        canvas.drawBitmap(mBitmap, startX, startY + chartMarginBottom, null);
    }


    /**
     * 先画格子，然后再画线
     *
     * @param canvas
     */
    private void drawLineChart(Canvas canvas) {
        // The grid is drawn first so that the series lines and dots paint over it.
        drawChartGrid(canvas);
        drawChartlineList(canvas, dataTotalList);
    }

    private void drawChartGrid(Canvas canvas) {
        //画格子
        Paint GridPaint = new Paint();
        GridPaint.setColor(Color.parseColor("#dddddd"));
        GridPaint.setStrokeWidth(3);//画笔大小
        GridPaint.setAntiAlias(true);//防钜齿
        GridPaint.setStyle(Paint.Style.STROKE);

        startX = DisplayUtil.dip2px(getContext(), 1);
        // One vertical line per column, each xAddedNum apart from 1dp onward, running from the top
        // of the plot to 3px above its bottom.
        for (int i = 0; i < xSize; i++) {//画竖线
            // The first label is anchored exactly on its line; it is drawn whenever at least one
            // label exists.
            if (i == 0) {
                canvas.drawLine(startX + xAddedNum * i, startY + chartMarginBottom,
                        startX + xAddedNum * i, startY + chartMarginBottom + mChartHeight - 3, GridPaint);
                //画x轴数据
                if (xData.size() > 0)
                    drawText(canvas, xData.get(i), startX + xAddedNum * i, startY + chartMarginBottom + mChartHeight + DisplayUtil.dip2px(getContext(), 10), mTextPaint, 45f);
            } else {
                // The other labels are shifted 8dp left of their line before the 45° rotation, and
                // only indices below xData.size() get a label.
                canvas.drawLine(startX + xAddedNum * i, startY + chartMarginBottom,
                        startX + xAddedNum * i, startY + chartMarginBottom + mChartHeight - 3, GridPaint);
                //画x轴数据
                if (i < xData.size())
                    drawText(canvas, xData.get(i), startX + xAddedNum * i - DisplayUtil.dip2px(getContext(), 8), startY + chartMarginBottom + mChartHeight + DisplayUtil.dip2px(getContext(), 10), mTextPaint, 45f);
            }
        }
        //solid line
        for (int i = 0; i < scaleNum; i++) {//画横线
            // scaleNum horizontal lines, yAddedNum apart, spanning the chart width from the top of
            // the plot.
            canvas.drawLine(startX, yAddedNum * i + startY  + chartMarginBottom,
                    startX + mChartWidth, yAddedNum * i + startY  + chartMarginBottom, GridPaint);
        }

    }

    private void drawChartlineList(Canvas canvas, List<TreeMap<Integer, LineDataEntity>> dataTotalList) {
        // The largest rounded maximum across all series becomes the one y scale, so every series
        // is plotted on the same axis; with no series it stays 0 and nothing is drawn.
        double ruler=0;
        for (TreeMap<Integer, LineDataEntity> dataTotal:dataTotalList){
            double a=createRulerY(dataTotal);
            if (ruler<a){
                ruler=a;
            }
        }
        // Dots for a series are drawn before its line, so each line strokes over its own dots.
        for (int i = 0; i < dataTotalList.size(); i++) {
            TreeMap<Integer, LineDataEntity> dataTotal = dataTotalList.get(i);
            //点
            drawPointText(canvas,ruler,dataTotal,mCircleList.get(i));
            //线
            drawChartline(canvas,ruler,dataTotal,paintList.get(i));
        }
    }

    //生成与数据相辅的Y轴刻度值
    private double createRulerY(TreeMap<Integer, LineDataEntity> dataTotal){
        // The maximum value is truncated to an int before rounding.
        int maxY = 0;
        for (int key : dataTotal.keySet()){//遍历键值
            float value = dataTotal.get(key).getValue();
            if (maxY<value){
                maxY = (int) value;
            }
        }
        // The maximum is raised to the next multiple of 10: 37 has remainder 7 and becomes 40, and
        // 50 has remainder 0 and becomes 60.
        int remainderY = maxY % (scaleNum - 1);
        // A maximum of 0 is left at 0, which makes the later scale division fail.
        if (remainderY==0&&maxY==0){

        }else {
            maxY = maxY + ((scaleNum - 1) - remainderY);
        }
        int ruler = 0;
        int[] intYData = new int[scaleNum];
        for (int i = 0; i < scaleNum; i++) {
            // The last entry is (maxY / 10) × 10, which equals the rounded maximum, and that value
            // is returned.
            intYData[i] = (maxY/ (scaleNum - 1)) * i;
            if (i==scaleNum-1){
                ruler = intYData[i];
            }
        }
        return ruler;
    }


    private void drawPointText(Canvas canvas,double ruler,TreeMap<Integer, LineDataEntity> dataTotal,Paint linePaint){
        double y;
        // Dots start at 1dp and move right by xAddedNum per entry; keys only set the order, not
        // the position.
        startX = DisplayUtil.dip2px(getContext(), 1);
        //点
        for (int key : dataTotal.keySet()) {//遍历键值
            float value = dataTotal.get(key).getValue();
            // The pixels-per-unit scale is plotHeight / ruler, rounded to 9 decimals; a ruler of 0
            // throws ArithmeticException, which is caught and leaves y at 0.
            BigDecimal b1 = new BigDecimal(Double.toString(mChartHeight));
            BigDecimal b2 = new BigDecimal(Double.toString(ruler));
            y=ruler;
            try {
                y = b1.divide(b2, 9, RoundingMode.HALF_UP).doubleValue();
            }catch (ArithmeticException e){
                e.printStackTrace();
                Log.e("lineslideview"," 除以0");
            }
            // Maps the value to a pixel y, with 0 at the bottom of the plot. For example, with a
            // plot height of 500, ruler 40 and value 20, the scale is 12.5, so y = 500 + margin -
            // 250.
            y = mChartHeight + chartMarginBottom - value * y;
            MyLog.v("luo", " y = " + y);
            canvas.drawCircle(startX, (float) y, circleRadius, linePaint);
            // Each dot's centre is recorded for tap hit-testing.
            pointList.add(new Point(startX, (float) y));//添加到pointlist
            canvas.drawText((int) value + unit, startX + valueAlignLeft,
                    (float) y - DisplayUtil.dip2px(getContext(), 4), mTextPaint);
            startX += xAddedNum;
        }
    }

    private void drawChartline(Canvas canvas,double ruler,TreeMap<Integer, LineDataEntity> dataTotal,Paint linePaint){
        double y;
        // Line vertices start at 0dp plus valueAlignLeft (2dp), while dots start at 1dp.
        startX = DisplayUtil.dip2px(getContext(), 0);
        //路径
        for (int key : dataTotal.keySet()) {//遍历键值
            float value = dataTotal.get(key).getValue();
            // The first entry opens the subpath with moveTo; lineTo then runs to the same point,
            // and each later entry extends the line.
            if (isDrawFirst) {
                //起点
                firstX = startX + valueAlignLeft;
                BigDecimal b1 = new BigDecimal(Double.toString(mChartHeight));
                BigDecimal b2 = new BigDecimal(Double.toString(ruler));
                y = 0;
                try {
                    // This first-point scale keeps scaleNum (11) decimals instead of 9.
                    y = b1.divide(b2, scaleNum, RoundingMode.HALF_UP).doubleValue();
                }catch (ArithmeticException e){
                    e.printStackTrace();
                    Log.e("lineslideview"," 除以0");
                }
                // Only the starting y is truncated to whole pixels.
                firstY = (int) (mChartHeight + chartMarginBottom - value * y);
                path.moveTo(firstX, firstY);
                isDrawFirst = false;
            }
            BigDecimal b1 = new BigDecimal(Double.toString(mChartHeight));
            BigDecimal b2 = new BigDecimal(Double.toString(ruler));
            y=0;
            try {
                y = b1.divide(b2, 9, RoundingMode.HALF_UP).doubleValue();
            }catch (ArithmeticException e){
                e.printStackTrace();
                Log.e("lineslideview"," 除以0");
            }
            firstY = (float) (mChartHeight + chartMarginBottom - value * y);
            path.lineTo(startX + valueAlignLeft, firstY);
            startX += xAddedNum;
        }
        // The whole series is stroked once after all its vertices are added.
        canvas.drawPath(path, linePaint);
        startX = DisplayUtil.dip2px(getContext(), 10);
        // Resetting the path and the flag lets the next series start a fresh, separate line.
        path.reset();
        isDrawFirst = true;
    }

    private void drawGrid(Canvas canvas) {
        //画格子
        Paint GridPaint = new Paint();
        GridPaint.setColor(Color.parseColor("#dddddd"));
        GridPaint.setStrokeWidth(3);//画笔大小
        GridPaint.setAntiAlias(true);//防钜齿
        GridPaint.setStyle(Paint.Style.STROKE);

        startX = DisplayUtil.dip2px(getContext(), 1);
        for (int i = 0; i < xSize; i++) {//画竖线
            if (i == 0) {
                canvas.drawLine(startX + xAddedNum * i, startY + chartMarginBottom,
                        startX + xAddedNum * i, startY + chartMarginBottom + mChartHeight - 3, GridPaint);
                //画x轴数据
                if (xData.size() > 0)
                    drawText(canvas, xData.get(i), startX + xAddedNum * i, startY + chartMarginBottom + mChartHeight + DisplayUtil.dip2px(getContext(), 10), mTextPaint, 45f);
            } else {
                canvas.drawLine(startX + xAddedNum * i, startY + chartMarginBottom,
                        startX + xAddedNum * i, startY + chartMarginBottom + mChartHeight - 3, GridPaint);
                //画x轴数据
                if (xData.size() > 0)
                    drawText(canvas, xData.get(i), startX + xAddedNum * i - DisplayUtil.dip2px(getContext(), 8), startY + chartMarginBottom + mChartHeight + DisplayUtil.dip2px(getContext(), 10), mTextPaint, 45f);
            }
        }
        //solid line
        for (int i = 0; i < scaleNum; i++) {//画横线
            canvas.drawLine(startX, yAddedNum * i + startY  + chartMarginBottom,
                    startX + mChartWidth, yAddedNum * i + startY  + chartMarginBottom, GridPaint);
        }

        //设置Y的刻度值
        int maxY = 0;
        for (int key : dataTotal.keySet()) {//遍历键值
            float value = dataTotal.get(key).getValue();
            if (maxY < value) {
                maxY = (int) value;
            }
        }
        int remainderY = maxY % (scaleNum - 1);
        if (remainderY == 0 && maxY == 0) {

        } else {
            maxY = maxY + ((scaleNum - 1) - remainderY);
        }
        int ruler = 0;
        int[] intYData = new int[scaleNum];
        for (int i = 0; i < scaleNum; i++) {
            intYData[i] = (maxY / (scaleNum - 1)) * i;
            if (i == 7) {
                ruler = intYData[i];
            }
            Log.i("test", "Y上的刻度值" + intYData[i]);
        }

        double y;
        //点
        for (int key : dataTotal.keySet()) {//遍历键值
            float value = dataTotal.get(key).getValue();
            Log.i("test", "maY的值" + maxY);
            BigDecimal b1 = new BigDecimal(Double.toString(mChartHeight));
            BigDecimal b2 = new BigDecimal(Double.toString(ruler));
            y = 0;
            try {
                y = b1.divide(b2, 9, RoundingMode.HALF_UP).doubleValue();
            }catch (ArithmeticException e){
                e.printStackTrace();
                Log.e("lineslideview"," 除以0");
            }
            y = mChartHeight + chartMarginBottom - value * y;
            canvas.drawCircle(startX, (float) y, circleRadius, mCirclePaint);
            pointList.add(new Point(startX, (float) y));//添加到pointlist
            canvas.drawText((int) value + unit, startX + valueAlignLeft,
                    (float) y - DisplayUtil.dip2px(getContext(), 4), mTextPaint);
            startX += xAddedNum;
        }

        //路径
        startX = DisplayUtil.dip2px(getContext(), 0);
        for (int key : dataTotal.keySet()) {//遍历键值
            float value = dataTotal.get(key).getValue();
            if (isDrawFirst) {
                //起点
                firstX = startX + valueAlignLeft;
                BigDecimal b1 = new BigDecimal(Double.toString(mChartHeight));
                BigDecimal b2 = new BigDecimal(Double.toString(ruler));
                y = 0;
                try {
                    y = b1.divide(b2, 9, RoundingMode.HALF_UP).doubleValue();
                }catch (ArithmeticException e){
                    e.printStackTrace();
                    Log.e("lineslideview"," 除以0");
                }
                firstY = (int) (mChartHeight + chartMarginBottom - value * y);
                path.moveTo(firstX, firstY);
                isDrawFirst = false;
            }
            BigDecimal b1 = new BigDecimal(Double.toString(mChartHeight));
            BigDecimal b2 = new BigDecimal(Double.toString(ruler));
            y = 0;
            try {
                y = b1.divide(b2, 9, RoundingMode.HALF_UP).doubleValue();
            }catch (ArithmeticException e){
                e.printStackTrace();
                Log.e("lineslideview"," 除以0");
            }
            firstY = (float) (mChartHeight + chartMarginBottom - value * y);
            path.lineTo(startX + valueAlignLeft, firstY);
            startX += xAddedNum;
        }
        canvas.drawPath(path, linePaint);
        startX = DisplayUtil.dip2px(getContext(), 10);
        path.reset();
    }

    /**
     * Rotates the canvas about the anchor, draws the text, then rotates back by the same angle so
     * later drawing is not tilted.
     */
    void drawText(Canvas canvas, String text, float x, float y, Paint paint, float angle) {
        if (angle != 0) {
            canvas.rotate(angle, x, y);
        }
        canvas.drawText(text, x, y, paint);
        if (angle != 0) {
            canvas.rotate(-angle, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP acts; the hit test uses the position where the finger lifts.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float eventX = event.getX();
                float eventY = event.getY();
                isPiontClick(eventX, eventY);
                break;
            default:

        }
        // Returning true for every event keeps the gesture coming to this view through ACTION_UP.
        return true;
    }

    private void isPiontClick(float eventX, float eventY) {
        for (int i = 0; i < pointList.size(); i++) {
            Point point = pointList.get(i);
            // Square hit box of ±2 × circleRadius around each centre; with a 3dp radius that is
            // 6dp on each side.
            if (point.getX() - circleRadius * 2 <= eventX && eventX <= point.getX() + circleRadius * 2) {
                if (point.getY() - circleRadius * 2 <= eventY && eventY <= point.getY() + circleRadius * 2) {
                    if (mOnPointClick != null) {
                        // The index counts through all series in drawing order, so dots of the
                        // second series follow every dot of the first; the first match wins.
                        mOnPointClick.onPointClick(i);
                    }
                    break;
                }
            }
        }
    }

    public TreeMap<Integer, LineDataEntity> getDataTotal() {
        return dataTotal;
    }

    /**
     * Recomputes the same width formula as onMeasure and requests a redraw.
     */
    public void setDataTotal(TreeMap<Integer, LineDataEntity> dataTotal) {
        this.dataTotal = dataTotal;
        //设置宽高
        width = (xSize + 2) * xAddedNum + chartMarginHorizontal * 2;
        invalidate();
    }

    public int getxSize() {
        return xSize;
    }

    /**
     * Only stores the count; the width follows at the next measure pass.
     */
    public void setxSize(int xSize) {
        this.xSize = xSize;
    }


    /**
     * Labels change the label band, which is counted in the height at the next setDataList or
     * measure pass.
     */
    public void setxData(ArrayList<String> xData) {
        this.xData = xData;
    }

    /**
     * Pass null to stop tap reports; isPiontClick skips the call while no listener is set.
     */
    public void setOnPointClick(OnPointClick onPointClick) {
        mOnPointClick = onPointClick;
    }


}
