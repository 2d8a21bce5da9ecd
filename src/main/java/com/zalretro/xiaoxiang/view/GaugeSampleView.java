/*
 * Draws a dial gauge as a custom Android View: a thin background ring and a thick foreground ring
 * spanning 270 degrees from the lower left, the foreground filled in proportion to mPercent, tick
 * marks recoloured once the fill passes them, a pointer at the fill angle, and a numeric readout
 * with its unit in the centre. The constructor reads sizes and colours from the PanelView styled
 * attributes, onMeasure sets the mWidth and mHeight that every drawing step uses, and the public
 * setters store values and call invalidate so onDraw runs again. drawCapacityFG draws a shorter
 * capacity arc with shaded bands and percentage labels in the gap below the main ring.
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

public class GaugeSampleView extends View {

    private static final String TAG = GaugeSampleView.class.getName();
    private int mWidth;
    private int mHeight;

    //Configurable parameters
    private int startAngle = -45;
    private int endAngle = 270;

    /**
     * These initial sizes and tick counts are replaced in the constructor by the styled attribute
     * or its fallback.
     */
    private int mainArcWidth = 10;
    private int mainArcColor;

    private int mainArcFgWidth = 30;
    private int mainArcFgColor;
    /**
     * Main gauge value in percent; onDraw maps 0 to 100 onto 0 to 270 degrees without clamping, so
     * 120 would sweep 324 degrees.
     */
    private int mPercent;

    private int tikeNum = 135;
    private int tikeLen = 200;
    private int tikeArcPadding = 20;

    private int fingerLen = 40;
    private int fingerWidth = 10;
    private int fingerColor;


    private float progress;
    private int fontSize;
    private int decimalSize;
    private String unit;
    private int unitSize;
    private int unitColor;

    private int warnPercent;
    private int warnStartColor;
    private int warnEndColor;

    /**
     * Passed as the vertical offset of drawTextOnPath for every capacity label, moving the labels
     * off the circle path.
     */
    private int capacityFontVoffset = -40;
    /**
     * Capacity percentages at or below this value turn the capacity foreground and its shading
     * opaque red.
     */
    private int capacityWarnPercent = 25;
    private int capacityPercent;
    private int capacityBgColor;
    private int capacityFgColor;
    private int capacityFontSize;
    private int capacityFontColor;

    /**
     * In drawArc degrees (clockwise from three o'clock) the capacity arc runs from 47 to 133,
     * inside the 45 to 135 gap that the 270-degree main ring leaves at the bottom.
     */
    private int capacityArcStartAngle = 47;
    private int capacityArcSweepAngle = 86;

    private int mScendArcWidth;

    private int mArcColor;
    private int mMinCircleColor;
    private int mTikeCount;
    private float mTikeWidth;

    private int mTextSize;
    private int mTextColor;
    private String mText = "";

    private boolean isShowArcText = true;

    private int mRectWidth;
    private int mRectHeight;

    private int mMinCircleRadius;

    private Context mContext;

    public GaugeSampleView(Context context) {
        this(context, null);
    }

    public GaugeSampleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each attribute falls back to a default when absent; most size defaults are sp values
     * converted to pixels, while mTextSize falls back to a raw 24 px. unit and mText stay null
     * when unset, and drawArcText later replaces them.
     */
    public GaugeSampleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PanelView, defStyleAttr, 0);

        mainArcWidth = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_mainArcWidth, DimenUtils.sp2px(mContext, 3));
        mainArcColor = mTypedArray.getColor(R.styleable.PanelView_mainArcColor, Color.parseColor("#7AC5CD"));
        mainArcFgWidth = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_mainArcFgWidth, DimenUtils.sp2px(mContext, 5));
        mainArcFgColor = mTypedArray.getColor(R.styleable.PanelView_mainArcFgColor, Color.parseColor("#00FFFF"));
        tikeNum = mTypedArray.getInteger(R.styleable.PanelView_tikeNum, 12);
        tikeLen = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_tikeLen, DimenUtils.sp2px(mContext, 5));
        tikeArcPadding = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_tikeArcPadding, DimenUtils.sp2px(mContext, 0));
        fingerLen = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_fingerLen, DimenUtils.sp2px(mContext, 60));
        fingerWidth = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_fingerWidth, DimenUtils.sp2px(mContext, 3));
        fingerColor = mTypedArray.getColor(R.styleable.PanelView_fingerColor, Color.parseColor("#00BFFF"));

        progress = mTypedArray.getFloat(R.styleable.PanelView_progress, 0);
        fontSize = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_fontSize, DimenUtils.sp2px(mContext, 20));
        decimalSize = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_decimalSize, DimenUtils.sp2px(mContext, 15));
        unit = mTypedArray.getString(R.styleable.PanelView_unit);
        unitSize = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_unitSize, DimenUtils.sp2px(mContext, 12));
        unitColor = mTypedArray.getColor(R.styleable.PanelView_unitColor, Color.parseColor("#ffffff"));

        warnPercent = mTypedArray.getInteger(R.styleable.PanelView_warnProgress, 70);
        warnStartColor = mTypedArray.getColor(R.styleable.PanelView_warnProgressStartColor, Color.parseColor("#FFA500"));
        warnEndColor = mTypedArray.getColor(R.styleable.PanelView_warnProgressEndColor, Color.parseColor("#FF0000"));

        capacityPercent = mTypedArray.getInteger(R.styleable.PanelView_capacityProgress, 0);
        capacityBgColor = mTypedArray.getColor(R.styleable.PanelView_capacityBgColor, Color.parseColor("#FF87CEEB"));
        capacityFgColor = mTypedArray.getColor(R.styleable.PanelView_capacityFgColor, Color.parseColor("#7CFC00"));
        capacityFontSize = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_capacityFontSize, DimenUtils.sp2px(mContext, 12));
        capacityFontColor = mTypedArray.getColor(R.styleable.PanelView_capacityFontColor, Color.parseColor("#FFFFFF"));

        mArcColor = mTypedArray.getColor(R.styleable.PanelView_arcColor, Color.parseColor("#5FB1ED"));
        mMinCircleColor = mTypedArray.getColor(R.styleable.PanelView_pointColor, Color.parseColor("#C9DEEE"));
        mTikeCount = mTypedArray.getInt(R.styleable.PanelView_tikeCount, 180);
        mTextSize = mTypedArray.getDimensionPixelSize(R.styleable.PanelView_textSize, 24);
        mText = mTypedArray.getString(R.styleable.PanelView_bodyText);
        mScendArcWidth = 50;
        // The TypedArray has to be recycled once reading is done; nothing may be read from it
        // after this call.
        mTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Only an exact size from the parent is used; AT_MOST and UNSPECIFIED both get 200dp, even
        // when the parent's limit is smaller.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else {
            mWidth = DimenUtils.dip2px(mContext, 200);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            mHeight = DimenUtils.dip2px(mContext, 200);
        }

        Log.e("wing", mWidth + "");

        setMeasuredDimension(mWidth, mHeight);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        // One Paint serves every step below, and each step sets its own stroke width and colour
        // before drawing.
        Paint p = new Paint();
        p.setStrokeWidth(mainArcWidth);
        p.setAntiAlias(true);
        //设置画笔为空心模式
        p.setStyle(Paint.Style.STROKE);
        //绘制弧形
        p.setColor(mainArcColor);
        // The inset makes this thin ring's inner edge meet the thick ring's inner edge: with
        // mainArcFgWidth 30 and mainArcWidth 10 the rect is inset 25, this stroke covers 20 to 30
        // px from the edge, and the foreground stroke below covers 0 to 30. A start of 135 with a
        // sweep of 270 runs clockwise from the lower left, over the top, to the lower right.
        canvas.drawArc(new RectF(mainArcFgWidth - mainArcWidth / 2, mainArcFgWidth - mainArcWidth / 2,
                        mWidth - mainArcFgWidth + mainArcWidth / 2, mHeight - mainArcFgWidth + mainArcWidth / 2), 135,
                270, false, p);

        p.setStrokeWidth(mainArcFgWidth);

        p.setColor(mainArcFgColor);
        //外接矩形用来定义圆弧的形状和大小，比当前圆小一点
        RectF mainArcFgRectF = new RectF(mainArcFgWidth / 2, mainArcFgWidth / 2, mWidth - mainArcFgWidth / 2, mHeight - mainArcFgWidth / 2);
        // Dividing the int by 100f keeps the fraction: 40 gives 0.4 and a 108-degree fill. Zero or
        // negative values draw no foreground arc.
        float percent = mPercent / 100f;
        float fill = percent * 270;
        if (fill > 0) {
            canvas.drawArc(mainArcFgRectF, 135, fill, false, p);
        }


        //绘制刻度
        p.setColor(mainArcColor);
        p.setStrokeWidth(3.0f);
        // Ticks start inside the foreground ring, tikeArcPadding away from it, and reach tikeLen
        // inward. The radius comes from mWidth, and mWidth / 2 is used for both coordinates of the
        // centre.
        int tikeOutRadius = mWidth / 2 - mainArcFgWidth - tikeArcPadding;
        int tikeInRadius = tikeOutRadius - tikeLen;
        float rAngle = 270f / tikeNum;

        // The loop bound is inclusive, so tikeNum + 1 ticks mark both ends: the default 12 gives
        // 13 ticks spaced 22.5 degrees apart.
        for (int i = 0; i <= tikeNum; i++) {
            float processAngle = i * rAngle;
            // Converts to the helpers' angle scale, which is drawArc's angle minus 180. Tick 0
            // gets -45, which the helpers place at the lower left just like drawArc's 135, and the
            // last tick gets 225, at the lower right.
            float arcAngle = 135 + processAngle - 180;
            // A tick takes the foreground colour once the fill has passed its angle, so tick 0
            // lights for any fill above 0.
            if (processAngle < fill) {
                p.setColor(mainArcFgColor);
            } else {
                p.setColor(mainArcColor);
            }
            canvas.drawLine(getXByAngle(mWidth / 2, tikeInRadius, arcAngle), getYByAngle(mWidth / 2, tikeInRadius, arcAngle),
                    getXByAngle(mWidth / 2, tikeOutRadius, arcAngle), getYByAngle(mWidth / 2, tikeOutRadius, arcAngle), p);
        }

        //绘制指针
        p.setColor(fingerColor);
        p.setStrokeWidth(fingerWidth);
        // Same shift as the ticks (135 - 180 = -45). For mPercent 50 the fill is 135 and the angle
        // 90, so the pointer points straight up. It runs from fingerLen inside the outer edge out
        // to radius mWidth / 2.
        float angle = fill - 45;
        float fingerInRadius = mWidth / 2 - fingerLen;
        canvas.drawLine(getXByAngle(mWidth / 2, fingerInRadius, angle), getYByAngle(mWidth / 2, fingerInRadius, angle),
                getXByAngle(mWidth / 2, mWidth / 2, angle), getYByAngle(mWidth / 2, mWidth / 2, angle), p);

        if (isShowArcText) {
            drawArcText(canvas, p);
        }

        super.onDraw(canvas);
    }

    private void drawArcText(Canvas canvas, Paint p) {
        // Text is filled and slanted by a negative skew. The number is split so the integer part
        // uses fontSize and the fraction the smaller decimalSize.
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(fontSize);
        p.setTextSkewX(-0.25f);
        mTextColor = 0xFFFFFFFF;
        p.setColor(mTextColor);
        float txtHeight = p.getFontSpacing();

        // mText itself is rewritten: null or empty becomes a placeholder, and a comma becomes a
        // dot when CommonUtil.isNumeric rejects the text, so later frames see the stored result.
        // Float.valueOf throws NumberFormatException if the text is still not a number.
        if (mText == null || mText.equals("")) {
            mText = "00.0";
        }
        if (!CommonUtil.isNumeric(mText)) {
            mText = mText.replace(',', '.');
        }
        mText = CommonUtil.formatFloat(Float.valueOf(mText), 1);

        Log.i(TAG, "mTxt:" + mText);
        // split takes a regular expression, so the dot is escaped; an unescaped dot would match
        // every character and leave an empty array.
        String[] txtParts = mText.split("\\.");
        float txtLength = p.measureText(txtParts[0]);
        // Starting 0.7 of the integer part's width left of centre leaves room for the smaller
        // fraction drawn after it, so the pair sits roughly centred. The baseline is lowered by a
        // fifth of the font spacing.
        float txtStartX = mWidth / 2 - txtLength * 0.7f;
        float txtStartY = mWidth / 2 + txtHeight / 5;
        canvas.drawText(txtParts[0], txtStartX, txtStartY, p);

        p.setTextSize(decimalSize);
        p.setTextSkewX(-0.25f);

        // Text with no dot still shows one decimal place.
        if (txtParts.length < 2) {
            canvas.drawText(".0", txtStartX + txtLength, txtStartY, p);
        } else {
            canvas.drawText("." + txtParts[1], txtStartX + txtLength, txtStartY, p);
        }

        // The default is stored back into unit. The unit is centred horizontally and placed one
        // unit-font line below the number.
        if (unit == null || unit.equals(""))
            unit = "km/h";
        p.setTextSize(unitSize);
        p.setColor(unitColor);
        float unitStartX = (mWidth / 2 - p.measureText(unit) / 2);
        canvas.drawText(unit, unitStartX, txtStartY + p.getFontSpacing(), p);
        // Only the style goes back to STROKE; text size, skew and colour keep the values set here.
        p.setStyle(Paint.Style.STROKE);
    }

    private void drawCapacityFG(Canvas canvas, Paint p) {

        int tmpCapacityBgColor = this.capacityBgColor;
        // A zero or negative capacity draws the whole background part in opaque red instead of
        // capacityBgColor.
        if (capacityPercent <= 0) {
            tmpCapacityBgColor = 0xFFFF0000;
        }

        p.setStrokeWidth(mainArcFgWidth);
        p.setColor(tmpCapacityBgColor);
        //外接矩形用来定义圆弧的形状和大小，比当前圆小一点
        float fgSweepAngle = capacityArcSweepAngle * capacityPercent / 100;
        float fgStartAngle = capacityArcStartAngle + capacityArcSweepAngle - fgSweepAngle;
        RectF capacityArcRectF = new RectF(mainArcFgWidth / 2, mainArcFgWidth / 2, mWidth - mainArcFgWidth / 2, mHeight - mainArcFgWidth / 2);
        canvas.drawArc(capacityArcRectF, capacityArcStartAngle, capacityArcSweepAngle - fgSweepAngle, false, p);
        // Shading band: transparent out to 60% of the radius, faint white at 75%, the arc colour
        // from 90% outward. It is stroked tikeLen + tikeArcPadding wide in a rect inset so that it
        // covers the tick band just inside the foreground ring.
        RadialGradient sweepGradient =
                new RadialGradient(mWidth / 2, mWidth / 2, mWidth / 2,
                        new int[]{0x00000000, 0x09FFFFFF, capacityBgColor},
                        new float[]{0.6f, 0.75f, 0.90f}, Shader.TileMode.CLAMP);
        p.setShader(sweepGradient);
        float capacityShaderWidth = tikeLen + tikeArcPadding;
        p.setStrokeWidth(capacityShaderWidth);
        RectF capacityArcShadowRectF = new RectF(capacityShaderWidth / 2 + mainArcFgWidth, capacityShaderWidth / 2 + mainArcFgWidth,
                mWidth - capacityShaderWidth / 2 - mainArcFgWidth, mHeight - capacityShaderWidth / 2 - mainArcFgWidth);
        canvas.drawArc(capacityArcShadowRectF, capacityArcStartAngle, capacityArcSweepAngle, false, p);

        int tmpCapacityFgColor = capacityFgColor;
        if (capacityPercent <= capacityWarnPercent) {
            tmpCapacityFgColor = 0xFFFF0000;
        }
        Log.i(TAG, "startX:" + startAngle + "  sweep:" + fgSweepAngle);
        p.setColor(tmpCapacityFgColor);
        p.setStrokeWidth(mainArcFgWidth);
        // The shader is cleared so this arc is drawn in the solid colour rather than the gradient.
        p.setShader(null);
        canvas.drawArc(capacityArcRectF, fgStartAngle, fgSweepAngle, false, p);
        sweepGradient =
                new RadialGradient(mWidth / 2, mWidth / 2, mWidth / 2,
                        new int[]{0x00000000, 0x09FFFFFF, tmpCapacityFgColor},
                        new float[]{0.6f, 0.75f, 0.90f}, Shader.TileMode.CLAMP);
        p.setShader(sweepGradient);
        p.setStrokeWidth(capacityShaderWidth);
        canvas.drawArc(capacityArcShadowRectF, fgStartAngle, fgSweepAngle, false, p);

        Path path = new Path();
        // Labels follow a circle of radius mWidth / 2, whose length is pi times mWidth. Each
        // hOffset below is a fraction times pi * mWidth, so the fraction alone sets how far along
        // the circle the label starts.
        path.addCircle(mWidth / 2, mWidth / 2, mWidth / 2, Path.Direction.CCW);
        p.setShader(null);
        p.setColor(unitColor);
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.LEFT);
        p.setTextSize(capacityFontSize);

        float capacityFontOffsetX = (float) (mWidth * 0.82777777777777777777777777777777f * Math.PI);
        Log.i(TAG, "x:" + capacityFontOffsetX);
        canvas.drawTextOnPath("100%", path, capacityFontOffsetX, capacityFontVoffset, p);
        capacityFontOffsetX = (float) (mWidth * 0.63888888888888888888888888888889f * Math.PI);
        canvas.drawTextOnPath("0%", path, capacityFontOffsetX, capacityFontVoffset, p);
        capacityFontOffsetX = (float) (mWidth * 0.73888888888888888888888888888889f * Math.PI);
        // The current value appears at a fixed place between the 0% and 100% labels, whatever
        // capacityPercent is.
        canvas.drawTextOnPath(capacityPercent + "%", path, capacityFontOffsetX, capacityFontVoffset, p);
    }

    public void setPercent(int percent) {
        this.mPercent = percent;
        invalidate();
    }

    /**
     * Updates the main percent, capacity, readout text and unit with a single redraw. A null or
     * empty text or unit gets its default at draw time.
     */
    public void setUpdateInfo(int mainPercent, int capacityPercent, String mainText, String unit) {
        this.mPercent = mainPercent;
        this.capacityPercent = capacityPercent;
        this.mText = mainText;
        this.unit = unit;
        invalidate();
    }

    /**
     * The text is parsed as a float on the next draw, so it has to be a number once any comma has
     * been turned into a dot.
     */
    public void setText(String text) {
        this.mText = text;
        invalidate();
    }

    public void setArcColor(int color) {
        this.mArcColor = color;
        invalidate();
    }

    public void setPointerColor(int color) {
        this.mMinCircleColor = color;
        invalidate();
    }

    public void setTextSize(int size) {
        this.mTextSize = size;
        invalidate();
    }

    public void setArcWidth(int width) {
        this.mScendArcWidth = width;
        invalidate();
    }

    /**
     * Only the centre readout is toggled; rings, ticks and pointer are always drawn.
     */
    public void setArcTextShow() {
        this.isShowArcText = true;
        invalidate();
    }

    public void setArcTextHide() {
        this.isShowArcText = false;
        invalidate();
    }

    /**
     * Returns centerX - radius * cos(angle), up to CommonUtil.doubleToFloat's conversion: for
     * angles in [-90, 90) the point lies left of centre, otherwise right. Java's % keeps the sign,
     * so -45 stays -45. For example, 0 gives centerX - radius, the leftmost point.
     */
    private float getXByAngle(float centerX, float radius, float angle) {
        angle = angle % 360;
        if (angle >= -90 && angle < 90) {
            return centerX - CommonUtil.doubleToFloat(Math.abs(Math.cos(angle / 180.0000f * Math.PI) * radius), 2);
        }

        return CommonUtil.doubleToFloat(Math.abs(Math.cos(angle / 180.0000f * Math.PI) * radius), 2) + centerX;
    }

    /**
     * Returns centerY - radius * sin(angle), up to CommonUtil.doubleToFloat's conversion: angles
     * in (0, 180] lie above centre and the rest below, because screen y grows downward. For
     * example, 90 gives centerY - radius, the top, and -45 gives about centerY + 0.71 * radius.
     */
    private float getYByAngle(float centerY, float radius, float angle) {
        angle = angle % 360;
        if (angle <= 0 || angle > 180) {
            return CommonUtil.doubleToFloat(Math.abs(Math.sin(angle / 180.0000f * Math.PI) * radius), 2) + centerY;
        }
        return centerY - CommonUtil.doubleToFloat(Math.abs(Math.sin(angle / 180.0000f * Math.PI) * radius), 2);
    }
}
