/*
 * Draws the left Y axis of a line chart: a vertical rule, an evenly spaced row of tick dots,
 * numeric tick labels and a unit caption. setDataTotalList stores one TreeMap per series and
 * triggers a redraw. onDraw then scans every value of every series for the largest one and rounds
 * it up to a multiple of ten. From that it builds eleven tick values and converts each one to a
 * pixel height. The height is fixed in onMeasure, and onDraw depends on that value having been
 * set. startX is shared mutable state that each drawing step overwrites before it uses it.
 */
package com.calridex.cultivatemasses.profession.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calridex.cultivatemasses.common.entity.LineDataEntity;
import com.calridex.cultivatemasses.common.utils.camera.DisplayUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.TreeMap;

public class LineLeftView extends View {
    private int startX; //绘制X轴的X坐标起点
    private int startY; //绘制Y轴的Y坐标终点（y轴顶部）
    private int chartMarginBottom; //图表组件距离底部的距离（x轴）
    private int heigth; //组件最顶部和最底部
    /**
     * With 11 ticks the axis has 10 equal intervals; scaleNum - 1 is the divisor used for
     * rounding, for tick values and for division precision.
     */
    private int scaleNum; //y轴上分刻度
    private int yAddedNum; //y轴上每一刻度
    private double Ylength = 0;
    private int mChartHeight; //图表组件最顶部和最底部(没有动态获取高度,设置的常量)
    private float circleRadius;
    /**
     * All series share a single Y scale taken from their combined maximum; nothing is drawn while
     * this is null.
     */
    private List<TreeMap<Integer, LineDataEntity>> dataTotalList;
    private TreeMap<Integer, LineDataEntity> dataTotal;
    private Paint mCirclePaint;
    private Paint mTextPaint;
    public String unit = "人数";

    public LineLeftView(Context context) {
        super(context);
        startX = DisplayUtil.dip2px(getContext(), 1);
        startY = DisplayUtil.dip2px(getContext(), 1);
        chartMarginBottom = DisplayUtil.dip2px(getContext(), 16);

        scaleNum = 11;
        circleRadius = DisplayUtil.dip2px(getContext(), 1);
        init();
    }

    public LineLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startX = DisplayUtil.dip2px(getContext(), 1);
        startY = DisplayUtil.dip2px(getContext(), 1);
        chartMarginBottom = DisplayUtil.dip2px(getContext(), 16);

        scaleNum = 11;
        circleRadius = DisplayUtil.dip2px(getContext(), 1);
        init();
    }

    public LineLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startX = DisplayUtil.dip2px(getContext(), 1);
        startY = DisplayUtil.dip2px(getContext(), 1);
        chartMarginBottom = DisplayUtil.dip2px(getContext(), 16);

        scaleNum = 11;
        circleRadius = DisplayUtil.dip2px(getContext(), 1);
        init();
    }

    private void init() {
        dataTotal = new TreeMap<>();
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mCirclePaint.setColor(Color.parseColor("#459eeb"));
        mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mCirclePaint.setStrokeWidth(2f);
        mCirclePaint.setAntiAlias(true);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setTextSize(28);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view ignores the height the parent offers and always claims 250dp, which is the
        // value mChartHeight is derived from.
        heigth = DisplayUtil.dip2px(getContext(), 250); //使用固定高度
        setMeasuredDimension(widthMeasureSpec, heigth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint GridPaint = new Paint();
        //(1).初始化画笔
        GridPaint.setColor(Color.parseColor("#dddddd"));
        GridPaint.setStrokeWidth(3f);
        GridPaint.setAntiAlias(true);
        GridPaint.setStyle(Paint.Style.STROKE);

        // Reset on every draw because drawLeft moves startX to 39dp and then to 16dp. Without this
        // reset the axis would be drawn at 16dp from the second frame onward.
        startX = DisplayUtil.dip2px(getContext(), 40);
        mChartHeight = heigth - chartMarginBottom * 2;
        if (dataTotalList != null) {
            drawLeft(canvas, GridPaint);
        }

    }

    private void drawLeft(Canvas canvas, Paint GridPaint) {
        //(2).画Y轴
        canvas.drawLine(startX, startY + chartMarginBottom + DisplayUtil.dip2px(getContext(), 12), startX, startY + chartMarginBottom + mChartHeight + DisplayUtil.dip2px(getContext(), 14) - 3, GridPaint); //（Y轴）

        // The distance between the axis endpoints, which simplifies to mChartHeight + 14dp - 12dp
        // - 3 pixels.
        Ylength = (startY + chartMarginBottom + mChartHeight + DisplayUtil.dip2px(getContext(), 14) - 3) - (startY + chartMarginBottom + DisplayUtil.dip2px(getContext(), 12));

        int maxY = 0;
        // Each series' maximum starts at 0 and keeps only the integer part of larger values, so
        // negative values never raise the scale.
        for (TreeMap<Integer, LineDataEntity> dataTotal : dataTotalList) {
            int y = 0;
            for (int key : dataTotal.keySet()) {
                float va = dataTotal.get(key).getValue();
                if (y < va) {
                    y = (int) va;
                }
            }
            if (maxY < y) {
                maxY = y;
            }
        }

        // Rounds up to the next multiple of 10. For example, 47 has remainder 7 and becomes 50. An
        // exact multiple still moves up a step, so 50 becomes 60. Only an all-zero maximum stays
        // at 0.
        int remainderY = maxY % (scaleNum - 1);

        if (remainderY == 0 && maxY == 0) {
            maxY = 0;
        } else {
            maxY += (scaleNum - 1 - remainderY);
        }
        int[] rulerY = new int[scaleNum];
        int ruler = 0;
        for (int i = 0; i < scaleNum; i++) {
            // Integer division is exact here because maxY is a multiple of 10. With maxY = 50 the
            // ticks are 0, 5, 10, … 50, and ruler ends as 50.
            rulerY[i] = maxY / (scaleNum - 1) * i;

            if (i == scaleNum - 1) {
                ruler = rulerY[i];
            }
            Log.i("testleft", "Y上的刻度值" + rulerY[i]);
        }

        yAddedNum = mChartHeight / (scaleNum - 1);  //y轴上每一刻度之间的高度差
        BigDecimal b1 = new BigDecimal(Double.toString(Ylength)); //最顶端和最底端总高度
        BigDecimal b2 = new BigDecimal(Double.toString(ruler));
        double y = 0;
        startX = DisplayUtil.dip2px(getContext(), 39); //画线tomp

        /**
         *  点和点连线两点在y轴上的距离
         */
        try {
            // Pixels per data unit, kept to 10 decimal places. When ruler is 0 the division
            // throws, y stays 0 and every tick lands on the same height.
            y = b1.divide(b2, scaleNum - 1, RoundingMode.HALF_UP).doubleValue();
        } catch (ArithmeticException e) {
            e.printStackTrace();
            Log.e("linelefview", " 除以0");
        }

        /**
         * 画点
         */
        for (int i = 0; i < rulerY.length; i++) {
            // Tick 0 sits at Ylength + 90, and higher values move up the screen. For example, with
            // Ylength 500 and y 10, tick 20 is drawn at 500 - 200 + 90 = 390.
            double yValue = Ylength - rulerY[i] * y + 90;
            canvas.drawCircle(startX, (float) yValue, circleRadius, mCirclePaint);
        }

        startX = DisplayUtil.dip2px(getContext(), 16); //画线tomp
        double textY = 0;
        for (int i = 0; i < rulerY.length; i++) {
            textY = Ylength - rulerY[i] * y + 90;
            canvas.drawText(String.valueOf(rulerY[i]), startX, (float) textY, mTextPaint);
        }
        //画单位
        canvas.drawText(unit, startX, (float) (textY + 30) - DisplayUtil.dip2px(getContext(), 28), mTextPaint);

    }


    public TreeMap<Integer, LineDataEntity> getDataTotal() {
        return dataTotal;
    }

    /**
     * 赋值
     *
     * @param dataTotalList
     */
    public void setDataTotalList(List<TreeMap<Integer, LineDataEntity>> dataTotalList) {
        // invalidate schedules onDraw, which recomputes the whole scale from the new list.
        this.dataTotalList = dataTotalList;
        invalidate();
    }
}
