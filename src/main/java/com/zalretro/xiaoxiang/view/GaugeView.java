/*
 * Draws a round gauge made of a 270-degree main arc with a filled part, a ring of ticks, a
 * pointer, a numeric reading with its unit, and a smaller capacity arc with percentage labels in
 * the gap at the bottom. The constructor reads sizes and colours from styled attributes, falling
 * back to defaults. onMeasure fixes mWidth and mHeight, and onDraw paints each part in turn with
 * one Paint, passing it on to drawArcText and drawCapacityFG. Callers push values through
 * setPercent, setText or setUpdateInfo, each of which calls invalidate to schedule a redraw.
 */
package com.zalretro.xiaoxiang.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zalretro.xiaoxiang.R;
import com.zalretro.xiaoxiang.util.CommonUtil;
import com.zalretro.xiaoxiang.util.DimenUtils;

/**
 * 仪表盘 Gauge:量规
 * */
public class GaugeView extends View {
    private static final String TAG = GaugeView.class.getName();

    /**
     * 圆弧颜色
     */
    private int mArcColor;

    /**
     * 圆心颜色
     */
    private int mMinCircleColor;

    /**
     * 字体的颜色
     */
    private int mTextColor;

    /**
     * 刻度数量
     */
    private int mTikeCount;

    /**
     * 字体大小
     */
    private int mTextSize;

    /**
     * 圆弧的宽度
     */
    private int mScendArcWidth;

    /**
     * 小圆点的半径
     */
    private int mMinCircleRadius;

    /**
     * 矩形的宽度
     */
    private int mRectWidth;

    /**
     * 矩形的高度
     */
    private int mRectHeight;

    /**
     * 宽度
     */
    private int mWidth;

    /**
     * 高度
     */
    private int mHeight;

    /**
     * 指针头部宽度
     */
    private float mTikeWidth;

    /**
     * 仪表的百分比
     */
    private int mPercent;

    /**
     * Toggled by setArcTextShow and setArcTextHide; when false, onDraw skips the reading and the
     * unit.
     */
    private boolean isShowArcText = true;

    private Context mContext;

    private int startAngle = -45;
    private int endAngle = 225;
    private int mainArcWidth = 10;
    private int mainArcColor;
    private int mainArcFgWidth = 30;
    private int mainArcFgColor;
    /**
     * Number of gaps between ticks; onDraw draws tikeNum + 1 ticks so both ends of the 270-degree
     * arc get one.
     */
    private int tikeNum = 135;
    /**
     * The sum of tikeLen and tikeArcPadding is also the width of the glow ring in drawCapacityFG.
     */
    private int tikeLen = 200;
    private int tikeArcPadding = 20;
    /**
     * Length of the pointer, measured inward from radius mWidth / 2.
     */
    private int fingerLen = 40;
    private int fingerWidth = 10;
    private int fingerColor;
    private float progress;
    /**
     * Fixed pixel offset of the capacity labels from their circular path; it does not scale with
     * the view size.
     */
    private int capacityFontVoffset = -40;
    /**
     * At or below this capacity percentage the capacity fill and its glow are drawn red.
     */
    private int capacityWarnPercent = 25;

    /**
     * In drawArc degrees (clockwise from 3 o'clock) the capacity arc runs from 47 to 133, inside
     * the 90-degree bottom gap left by the main arc, which runs from 135 to 405.
     */
    private int capacityArcStartAngle = 47;
    private int capacityArcSweepAngle = 86;

    //显示文字时所需参数
    private int fontSize;
    private int decimalSize;
    private String unit;
    private int unitSize;
    private int unitColor;

    //进度条报警相关数据
    private int warnPercent;//低于这个百分比会警示
    private int warnStartColor;
    private int warnEndColor;

    /**
     * Expected in 0 to 100; zero or below also turns the unfilled capacity arc red.
     */
    private int capacityPercent;
    private int capacityBgColor;
    private int capacityFgColor;
    private int capacityFontSize;
    private int capacityFontColor;

    /**
     * 字体内容
     */
    private String mText = "";

    public GaugeView(Context context) {
        this(context, null);
    }

    public GaugeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Each value falls back to the given default when the attribute is absent; dimension
        // defaults are given in sp and converted with DimenUtils.sp2px.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PanelView,
                defStyleAttr, 0);
        mainArcWidth = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_mainArcWidth,
                DimenUtils.sp2px(mContext, 3));
        mainArcColor = mTypedArray.getColor(R.styleable.PanelView_mainArcColor,
                Color.parseColor("#7AC5CD"));
        mainArcFgWidth = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_mainArcFgWidth,
                DimenUtils.sp2px(mContext, 10));
        mainArcFgColor = mTypedArray.getColor(R.styleable.PanelView_mainArcFgColor,
                Color.parseColor("#00FFFF"));
        tikeNum = mTypedArray.getInteger(R.styleable.PanelView_tikeNum, 135);
        tikeLen = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_tikeLen,
                DimenUtils.sp2px(mContext, 20));
        tikeArcPadding = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_tikeArcPadding,
                DimenUtils.sp2px(mContext, 3));
        fingerLen = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_fingerLen,
                DimenUtils.sp2px(mContext, 60));
        fingerWidth = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_fingerWidth,
                DimenUtils.sp2px(mContext, 3));
        fingerColor = mTypedArray.getColor(R.styleable.PanelView_fingerColor,
                Color.parseColor("#00BFFF"));
        progress = mTypedArray.getFloat(R.styleable.PanelView_progress, 0);
        fontSize = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_fontSize,
                DimenUtils.sp2px(mContext, 70));
        decimalSize = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_decimalSize,
                DimenUtils.sp2px(mContext, 40));
        unit = mTypedArray.getString(R.styleable.PanelView_unit);
        unitSize = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_unitSize,
                DimenUtils.sp2px(mContext, 18));
        unitColor = mTypedArray.getColor(R.styleable.PanelView_unitColor, Color.parseColor("#ffffff"));
        warnPercent = mTypedArray.getInteger(R.styleable.PanelView_warnPercent, 60);
        warnStartColor = mTypedArray.getColor(R.styleable.PanelView_warnStartColor,Color.parseColor("#FFA500"));
        warnEndColor = mTypedArray.getColor(R.styleable.PanelView_warnEndColor,Color.parseColor("#FF0000"));
        capacityPercent = mTypedArray.getInteger(R.styleable.PanelView_capacityPercent, 0);
        capacityBgColor = mTypedArray.getColor(R.styleable.PanelView_capacityBgColor,Color.parseColor("#FF87CEEB"));
        capacityFgColor = mTypedArray.getColor(R.styleable.PanelView_capacityFgColor,Color.parseColor("#7CFC00"));
        capacityFontSize = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_capacityFontSize,DimenUtils.sp2px(mContext, 12));
        capacityFontColor = mTypedArray.getColor(R.styleable.PanelView_capacityFontColor,Color.parseColor("#FFFFFF"));

        mArcColor = mTypedArray.getColor(R.styleable.PanelView_arcColor, Color.parseColor("#5FB1ED"));
        mMinCircleColor = mTypedArray.getColor(R.styleable.PanelView_pointerColor, Color.parseColor("#C9DEEE"));
        mTikeCount = mTypedArray.getInt(R.styleable.PanelView_tikeCount, 180);
        mTextSize = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_mTextSize, 24);
        mText = mTypedArray.getString(R.styleable.PanelView_text);
        // Fixed at 50 here rather than read from attributes; only setArcWidth changes it.
        mScendArcWidth = 50;
        // The TypedArray must be recycled after the last read, so no attribute may be read after
        // this line.
        mTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 宽度
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else {
            // For AT_MOST and UNSPECIFIED the spec size is ignored, so wrap_content gives a 200 dp
            // side.
            mWidth = DimenUtils.dip2px(mContext, 200);
        }
        // 高度
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            mHeight = DimenUtils.dip2px(mContext, 200);
        }
        Log.e("wing", mWidth + "");

        // onDraw sizes everything from mWidth and mHeight. Ticks, pointer and text use mWidth / 2
        // as the centre on both axes, so they line up with the arcs only when the view is square.
        setMeasuredDimension(mWidth, mHeight);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        // One Paint is reused for every step, so each step resets the stroke width, colour, style
        // or shader it relies on.
        Paint p = new Paint();

        //画圆弧背景
        p.setStrokeWidth(mainArcWidth);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(mainArcColor);
        // The thin background arc sweeps 270 degrees clockwise from 135, the lower left. Its
        // rectangle is inset so the stroke spans mainArcFgWidth - mainArcWidth to mainArcFgWidth
        // from the edge, along the inner edge of the thick band drawn next, which covers 0 to
        // mainArcFgWidth.
        canvas.drawArc(new RectF(
                        mainArcFgWidth - mainArcWidth / 2,
                        mainArcFgWidth - mainArcWidth / 2,
                        mWidth - mainArcFgWidth + mainArcWidth / 2,
                        mHeight - mainArcFgWidth + mainArcWidth / 2),
                135, 270, false, p);

        //画圆弧前景色部分
        p.setStrokeWidth(mainArcFgWidth);
        p.setColor(mainArcFgColor);
        RectF mainArcFgRectF = new RectF(
                mainArcFgWidth / 2,
                mainArcFgWidth / 2,
                mWidth - mainArcFgWidth / 2,
                mHeight - mainArcFgWidth / 2);
        // mPercent maps linearly onto the 270-degree sweep: 50 gives a fill of 135 degrees, and 0
        // gives 0, so the arc is skipped.
        float percent = mPercent / 100f;
        float fill = 270 * percent;
        if (fill > 0) {
            canvas.drawArc(mainArcFgRectF, 135, fill, false, p);
        }

        //绘制进度刻度
        p.setColor(mainArcColor);
        p.setStrokeWidth(3);
        // The outer end of each tick lies tikeArcPadding inside the band's inner edge, and the
        // inner end lies tikeLen further in.
        int tikeOutRadius = mWidth / 2 - mainArcFgWidth - tikeArcPadding;
        int tikeInRadius = tikeOutRadius - tikeLen;
        float rAngle = 270f / tikeNum;
        for (int i = 0; i <= tikeNum; i++) {
            float processAngle = rAngle * i;
            // Converts from drawArc angles (0 at 3 o'clock) to the helpers' angles (0 at 9
            // o'clock): 135 + a - 180 = a - 45, so the first tick sits at -45, the lower left.
            float arcAngle = 135 + processAngle - 180;
            // With tikeNum 135, rAngle is 2 degrees, so at 50% (fill 135) ticks 0 to 67, at 0 to
            // 134 degrees, take the foreground colour.
            if (processAngle < fill) {
                p.setColor(mainArcFgColor);
            } else {
                p.setColor(mainArcColor);
            }
            canvas.drawLine(
                    getXByAngle(mWidth / 2, tikeInRadius, arcAngle),
                    getYByAngle(mWidth / 2, tikeInRadius, arcAngle),
                    getXByAngle(mWidth / 2, tikeOutRadius, arcAngle),
                    getYByAngle(mWidth / 2, tikeOutRadius, arcAngle),
                    p);
        }

        //绘制指针
        p.setColor(fingerColor);
        p.setStrokeWidth(fingerWidth);
        // Same -45 shift as the ticks, so 0% points to the lower left and 100% (fill 270) points
        // to 225, the lower right.
        float angle = fill - 45;
        // The pointer is a radial segment from radius mWidth / 2 - fingerLen out to the view's
        // edge, drawn over the band.
        float fingerInRadius = mWidth / 2 - fingerLen;
        canvas.drawLine(
                getXByAngle(mWidth / 2, fingerInRadius, angle),
                getYByAngle(mWidth / 2, fingerInRadius, angle),
                getXByAngle(mWidth / 2, mWidth / 2, angle),
                getYByAngle(mWidth / 2, mWidth / 2, angle),
                p);

        //绘制进度指示文字
        if (isShowArcText) {
            drawArcText(canvas, p);
        }

        drawCapacityFG(canvas, p);
        super.onDraw(canvas);
    }

    /**
     * 绘制圆弧响应文字
     *
     * @param canvas 画布
     * @param p      画笔
     */
    private void drawArcText(Canvas canvas, Paint p) {
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(fontSize);
        p.setTextSkewX(-0.25f);
        // -1 is the int value of opaque white, so the reading is drawn white whatever mTextColor
        // held.
        mTextColor = -1;
        p.setColor(mTextColor);
        float txtHeight = p.getFontSpacing();

        // Null or empty text is shown as 00.0.
        if ((mText == null) || mText.equals("")) {
            mText = "00.0";
        }

        // Decimal commas are turned into dots only when CommonUtil.isNumeric rejects the text.
        // Text that is still not a number makes Float.valueOf throw NumberFormatException during
        // drawing.
        if (!CommonUtil.isNumeric(mText)) {
            mText = mText.replace(',', '.');
        }

        // The formatted string is written back into mText, so later redraws start from it.
        mText = CommonUtil.formatFloat(Float.valueOf(mText), 1);
        Log.i(TAG, "mTxt:" + mText);
        // Splits at the dot so the integer and decimal parts can be drawn at different sizes; the
        // dot is escaped because split takes a regex.
        String[] txtParts = mText.split("\\.");

        float txtLength = p.measureText(txtParts[0]);
        // Shifting left by 0.7 of the integer width instead of half leaves room on the right for
        // the smaller decimal part.
        float txtStartX = mWidth / 2 - txtLength * 0.7f;
        // The baseline sits a fifth of the font spacing below the centre.
        float txtStartY = mWidth / 2 + txtHeight / 5;
        canvas.drawText(txtParts[0], txtStartX, txtStartY, p);

        p.setTextSize(decimalSize);
        p.setTextSkewX(-0.25f);
        // When the formatted text has no decimal part, .0 is drawn so the reading always shows
        // one.
        if (txtParts.length < 2) {
            canvas.drawText(".0", txtStartX + txtLength, txtStartY, p);
        } else {
            canvas.drawText("." + txtParts[1], txtStartX + txtLength, txtStartY, p);
        }

        // A null or empty unit is replaced by km/h and stored, so it stays until setUpdateInfo
        // passes another.
        if (unit == null || unit.equals("")) {
            unit = "km/h";
        }
        p.setTextSize(unitSize);
        p.setColor(unitColor);
        float unitStartX = mWidth / 2 - p.measureText(unit) / 2f;
        // The unit is centred horizontally, one line spacing (at unitSize) below the reading's
        // baseline.
        canvas.drawText(unit, unitStartX, txtStartY + p.getFontSpacing(), p);

        // Back to STROKE so drawCapacityFG draws its arcs as outlines. Text skew is not reset, so
        // the capacity labels are slanted too.
        p.setStyle(Paint.Style.STROKE);
    }

    private void drawCapacityFG(Canvas canvas, Paint p) {
        int tmpCapacityBgColor = capacityBgColor;
        if (capacityPercent <= 0) {
            tmpCapacityBgColor = Color.RED;
        }

        p.setStrokeWidth(mainArcFgWidth);
        p.setColor(tmpCapacityBgColor);
        // The int product is divided before it becomes a float. At 50% the sweep is 86 * 50 / 100
        // = 43 and the start is 47 + 86 - 43 = 90, so the background covers 47 to 90 and the fill
        // covers 90 to 133. At 25% the sweep truncates to 2150 / 100 = 21.
        float fgSweepAngle = capacityArcSweepAngle * capacityPercent / 100;
        float fgStartAngle = capacityArcStartAngle + capacityArcSweepAngle - fgSweepAngle;

        RectF capacityArcRectF = new RectF(
                mainArcFgWidth / 2,
                mainArcFgWidth / 2,
                mWidth - mainArcFgWidth / 2,
                mHeight - mainArcFgWidth / 2);
        // Only the unfilled part gets the background colour, from the arc's start up to where the
        // fill begins.
        canvas.drawArc(capacityArcRectF,
                capacityArcStartAngle,
                capacityArcSweepAngle - fgSweepAngle,
                false, p);

        // The gradient is transparent inside 0.6 of the radius, faint white at 0.75, and reaches
        // capacityBgColor at 0.9; it uses capacityBgColor, not the red override.
        RadialGradient sweepGradient = new RadialGradient(
                mWidth / 2, mWidth / 2, mWidth / 2,
                new int[]{0x00000000, 0x09FFFFFF, capacityBgColor},
                new float[]{0.6f, 0.75f, 0.9f},
                Shader.TileMode.CLAMP);

        // 将RadialGradient对象添加到Paint对象中
        p.setShader(sweepGradient);
        // The glow ring is as wide as the tick ring, and its rectangle is inset so the stroke
        // starts at the band's inner edge.
        float capacityShaderWidth = tikeLen + tikeArcPadding;
        p.setStrokeWidth(capacityShaderWidth);

        RectF capacityArcShadowRectF = new RectF(
                capacityShaderWidth / 2 + mainArcFgWidth,
                capacityShaderWidth / 2 + mainArcFgWidth,
                mWidth - capacityShaderWidth / 2 - mainArcFgWidth,
                mHeight - capacityShaderWidth / 2 - mainArcFgWidth);
        canvas.drawArc(capacityArcShadowRectF,
                capacityArcStartAngle,
                capacityArcSweepAngle,
                false, p);

        int tmpCapacityFgColor;
        if (capacityPercent <= capacityWarnPercent) {
            tmpCapacityFgColor = Color.RED;
        } else {
            tmpCapacityFgColor = capacityFgColor;
        }
        Log.i(TAG, "startX:" + startAngle + "  sweep:" + fgSweepAngle);
        p.setColor(tmpCapacityFgColor);
        p.setStrokeWidth(mainArcFgWidth);
        // A shader would override the colour, so it is cleared before the solid fill arc.
        p.setShader(null);
        canvas.drawArc(capacityArcRectF, fgStartAngle, fgSweepAngle, false, p);

        RadialGradient sweepGradient1 = new RadialGradient(
                mWidth / 2,mWidth / 2, mWidth / 2,
                new int[]{0x00000000, 0x09FFFFFF, tmpCapacityFgColor},
                new float[]{0.6f, 0.75f, 0.9f},
                Shader.TileMode.CLAMP);
        p.setShader(sweepGradient1);
        p.setStrokeWidth(capacityShaderWidth);
        // A second glow in the fill colour covers only the filled span, on top of the first.
        canvas.drawArc(capacityArcShadowRectF,fgStartAngle, fgSweepAngle, false, p);

        //绘制字符串
        Path path = new Path();
        // The labels follow a circle of radius mWidth / 2 around the same centre as the gauge.
        path.addCircle(mWidth / 2, mWidth / 2, mWidth / 2, Path.Direction.CCW);
        p.setShader(null);
        float capacityFontOffsetX;
        p.setColor(unitColor);
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.LEFT);//左对齐
        p.setTextSize(capacityFontSize);
        // Each horizontal offset is a fraction of the circle's circumference (pi times mWidth), so
        // the labels keep their place along the circle at any size.
        capacityFontOffsetX = (float) (mWidth * 0.8277778f * Math.PI);

        Log.i(TAG, "x:" + capacityFontOffsetX);
        canvas.drawTextOnPath("100%", path, capacityFontOffsetX, capacityFontVoffset, p);
        capacityFontOffsetX = (float) (mWidth * 0.6388889f * Math.PI);
        canvas.drawTextOnPath("0%", path, capacityFontOffsetX, capacityFontVoffset, p);
        capacityFontOffsetX = (float) (mWidth * 0.73888886f * Math.PI);
        // The current percentage sits at a fixed spot between the 0% and 100% labels, not at a
        // point that follows the fill.
        canvas.drawTextOnPath(capacityPercent + "%", path, capacityFontOffsetX, capacityFontVoffset, p);
    }

    /**
     * 设置仪表的百分比
     *
     * @param percent 百分比
     */
    public void setPercent(int percent) {
        this.mPercent = percent;
        invalidate();
    }

    /**
     * Updates the reading, unit and both percentages with one redraw; a null or empty mainText or
     * unit is handled in drawArcText.
     */
    public void setUpdateInfo(int mainPercent, int capacityPercent, String mainText, String unit) {
        this.mPercent = mainPercent;
        this.capacityPercent = capacityPercent;
        this.mText = mainText;
        this.unit = unit;
        invalidate();
    }

    /**
     * 给仪表设置文字
     *
     * @param text 文字内容
     */
    public void setText(String text) {
        this.mText = text;
        invalidate();
    }

    /**
     * 设置仪表颜色
     *
     * @param color 颜色
     */
    public void setArcColor(int color) {
        this.mArcColor = color;
        invalidate();
    }

    /**
     * 设置指针颜色
     *
     * @param color 颜色值
     */
    public void setPointerColor(int color) {
        this.mMinCircleColor = color;
        invalidate();
    }

    /**
     * 设置字体大小
     *
     * @param size 字体大小
     */
    public void setTextSize(int size) {
        this.mTextSize = size;
        invalidate();
    }

    /**
     * 设置仪表的宽度
     *
     * @param width 宽度
     */
    public void setArcWidth(int width) {
        this.mScendArcWidth = width;
        invalidate();
    }

    /**
     * 显示字体
     */
    public void setArcTextShow() {
        this.isShowArcText = true;
        invalidate();
    }

    /**
     * 隐藏字体
     */
    public void setArcTextHide() {
        this.isShowArcText = false;
        invalidate();
    }

    /**
     * Angles are degrees clockwise from 9 o'clock: from -90 up to but not including 90 lie left of
     * the centre, all others right. The cosine is taken as an absolute value and the side picks
     * the sign, so -45 at radius r gives centreX - 0.707r.
     */
    private float getXByAngle(float centerX, float radius, float angle) {
        angle = angle % 360;
        if (angle >= -90 && angle < 90) {
            return centerX - CommonUtil
                    .doubleToFloat(Math.abs(Math.cos(angle / 180f * Math.PI) * radius), 2);
        } else {
            return CommonUtil
                    .doubleToFloat(Math.abs(Math.cos(angle / 180f * Math.PI) * radius), 2) + centerX;
        }
    }

    /**
     * Angles above 0 up to 180 lie above the centre (smaller y on screen) and all others below, so
     * -45 gives 0.707r below the centre, which matches the arc's lower-left start.
     */
    private float getYByAngle(float centerY, float radius, float angle) {
        angle = angle % 360;
        if (!(angle <= 0) && !(angle > 180)) {
            return centerY - CommonUtil
                    .doubleToFloat(Math.abs(Math.sin(angle / 180f * Math.PI) * radius), 2);
        } else {
            return CommonUtil
                    .doubleToFloat(Math.abs(Math.sin(angle / 180f * Math.PI) * radius), 2) + centerY;
        }

    }
}
