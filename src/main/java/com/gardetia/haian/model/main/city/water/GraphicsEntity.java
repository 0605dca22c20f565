/*
 * Collects the data series and drawing settings for one chart, with each view kind identified by a
 * TYPE_ constant. The constructor loads most colors and pixel sizes from Android resources,
 * overwriting several field initializers, and derives the two inner blood-circle widths from the
 * outer one. Each data setter also switches grapType to its matching constant, so when several
 * series are set, the last setter called decides what getGrapType reports. The remaining settings
 * are plain fields whose getters return whatever was last stored, with no validation.
 */
package com.gardetia.haian.model.main.city.water;

import android.content.Context;

import com.gardetia.haian.R;

import java.util.HashMap;
import java.util.List;

/**
 * There is no no-argument constructor, so every instance is built with a Context whose resources
 * must define all the referenced color and dimen ids.
 */
public class GraphicsEntity {
    private List<BlockDataEntity> blockData;
    /**
     * Maps string keys to lists of Aqi4Year. Storing it through setData also marks the entity as
     * TYPE_LINEARVIEW, the same as setLinearData.
     */
    private HashMap<String,List<Aqi4Year>> data;
    /**
     * The five TYPE_ values, 0 to 4, are what grapType holds after a data setter runs. setGrapType
     * accepts any int with no range check.
     */
    public static final int TYPE_WATERVIEW = 0;//水
    public static final int TYPE_ELECTRONICVIEW = 1;//电
    public static final int TYPE_GASVIEW = 2;//气
    public static final int TYPE_LINEARVIEW = 3;//血压线形图
    public static final int TYPE_BLOCKVIEW = 4;//柱状图
    private List<GrapDataEntity> waterData;
    private List<GrapDataEntity> elecData;
    private List<GrapDataEntity> gasData;
    private List<LinearDataEntity> linearData;

    private int bloodpressureredColor;//收缩高压
    private int bloodpressuregreenColor;//收缩低压
    private int whiteColor;

    public int getWaterDarkColor() {
        return waterDarkColor;
    }

    public void setWaterDarkColor(int waterDarkColor) {
        this.waterDarkColor = waterDarkColor;
    }

    public int getWaterFillColor() {
        return waterFillColor;
    }

    public void setWaterFillColor(int waterFillColor) {
        this.waterFillColor = waterFillColor;
    }

    private int waterFillColor;//水面颜色
    private int waterDarkColor;//暗水面
    public int getTempBackgroundColor() {
        return tempBackgroundColor;
    }

    public void setTempBackgroundColor(int tempBackgroundColor) {
        this.tempBackgroundColor = tempBackgroundColor;
    }

    public int getTempPointColor() {
        return tempPointColor;
    }

    public void setTempPointColor(int tempPointColor) {
        this.tempPointColor = tempPointColor;
    }

    public int getBmiBackgroundColor() {
        return bmiBackgroundColor;
    }

    public void setBmiBackgroundColor(int bmiBackgroundColor) {
        this.bmiBackgroundColor = bmiBackgroundColor;
    }

    public int getBmiPointColor() {
        return bmiPointColor;
    }

    public void setBmiPointColor(int bmiPointColor) {
        this.bmiPointColor = bmiPointColor;
    }

    private int tempBackgroundColor;
    private int tempPointColor;
    private int bmiBackgroundColor;
    private int bmiPointColor;

    public int getWhiteColor() {
        return whiteColor;
    }

    public void setWhiteColor(int whiteColor) {
        this.whiteColor = whiteColor;
    }
    /**
     * Defaults to 0, which equals TYPE_WATERVIEW. A freshly built entity therefore reports the
     * water view even before setWaterData is called, while getWaterData still returns null.
     */
    private int grapType = 0;//0,水1,电2,气
    /**
     * lineColor and innerSideCircleColor keep these initial values because the constructor never
     * reloads them. Both have a zero alpha byte in Android's ARGB int format.
     */
    private int lineColor = 0x00000000;//折线颜色
    /**
     * Java runs field initializers before the constructor body. This value and the defaults for
     * lineFillColor, curInfoTextColor, valueTextSize, labelTextSize, borderColor,
     * electricAllColor, electricValleyColor, gasColor and gasBorderColor are then replaced by
     * resource values, so their written defaults are never seen through the getters.
     */
    private int outSideCircleColor = 0xff00ff00;//外圆颜色
    private int innerSideCircleColor = 0x00000000;//内圆颜色
    /**
     * outSize, innerSize and lineSize are raw ints. Unlike the text sizes, they are not converted
     * through getDimensionPixelSize, so they hold the same numbers on every screen density.
     */
    private int outSize = 3;//外圆大小
    private int innerSize = 0;//内圆大小
    private int lineFillColor = 0xff0000ff;//填充区域颜色
    private int curInfoTextColor = 0xff888888;//计量区间颜色,标题颜色
    private int valueTextColor = 0xff888888;//数值颜色
    private int labelTextColor = 0xff888888;//值标签颜色
    private int labelTextSize = 18;//值标签的大小
    private int valueTextSize = 20;//数值的大小
    private int borderColor = 0xff888888;//外边框颜色
    private int lineSize = 2;//曲线大小
    private int bloodCircleBorderColor = 0xffffffff;//新建水滴中间背景

    public int getBloodCircleBorderColor() {
        return bloodCircleBorderColor;
    }

    public void setBloodCircleBorderColor(int bloodCircleBorderColor) {
        this.bloodCircleBorderColor = bloodCircleBorderColor;
    }

    private int electricAllColor = 0xffff0000;//电区间全部颜色
    private int electricValleyColor = 0xff00ff00;//电区间波谷颜色
    /**
     * electricGapColor and gasvLineColor, like bloodCircleBorderColor, are never loaded from
     * resources. They keep their initial values unless their setters are called.
     */
    private int electricGapColor = 0xffffffff;//电区间间隔颜色
    private int gasColor = 0xffff0000;//气区间颜色
    private int gasvLineColor = 0xff888888;//气区间竖线颜色
    private int gasBorderColor = 0xff0000ff;//气区间外面颜色
    private int gasCircleWidth;//绘制扇形的圆径
    /**
     * A double defaulting to 0.1 that the constructor leaves untouched. setHistoGramAdjust applies
     * no range check.
     */
    private double histoGramAdjust = 0.1;//调节圆角矩形
    /**
     * bloodCircleCenterWidth and bloodCircleBorderWidth are derived from this width only once, in
     * the constructor. Calling setBloodCircleWidth later does not recompute them.
     */
    private int bloodCircleWidth;//血压外圆宽度
    private int bloodCircleCenterWidth;//血压中间圆的宽度
    private int bloodCircleBorderWidth;



    /**
     * Every lookup goes through context.getResources(), so a missing color or dimen id throws
     * Resources.NotFoundException and no instance is created.
     */
    public GraphicsEntity(Context context) {
        outSideCircleColor = context.getResources().getColor(R.color.family_skyblue);
        lineFillColor = context.getResources().getColor(R.color.family_backgroundblue);
        borderColor = context.getResources().getColor(R.color.family_graphics_bordercolor);
        electricValleyColor = context.getResources().getColor(R.color.family_grassgreen);
        electricAllColor = context.getResources().getColor(R.color.family_oriange);
        curInfoTextColor = context.getResources().getColor(R.color.family_oriange);
        valueTextSize = context.getResources().getDimensionPixelSize(R.dimen.family_graphics_valuetextsize);
        labelTextSize = context.getResources().getDimensionPixelSize(R.dimen.family_graphics_labeltextsize);
        gasColor = context.getResources().getColor(R.color.family_graphicsred);
        bloodpressureredColor = context.getResources().getColor(R.color.graphics_red);
        bloodpressuregreenColor = context.getResources().getColor(R.color.graphics_green);
        gasCircleWidth = context.getResources().getDimensionPixelSize(R.dimen.family_graphics_gascirclewidth);
        gasBorderColor = context.getResources().getColor(R.color.family_gas_border);
        bloodCircleWidth = context.getResources().getDimensionPixelSize(R.dimen.linear_circlewidth);
        waterFillColor = context.getResources().getColor(R.color.family_waterblue);
        waterDarkColor = context.getResources().getColor(R.color.family_waterdarblue);
        whiteColor = context.getResources().getColor(R.color.white);
        // The integer arithmetic multiplies before dividing. A width of 12 gives 12*4=48, then
        // 48/5=9 for the center.
        bloodCircleCenterWidth = bloodCircleWidth*4/5;
        // Taking the border as the remainder, rather than width/5, keeps center plus border equal
        // to the full width. With width 12 the border is 12-9=3, whereas 12/5 would give 2 and
        // leave one pixel unaccounted for.
        bloodCircleBorderWidth = bloodCircleWidth-bloodCircleCenterWidth;
        tempBackgroundColor = context.getResources().getColor(R.color.temp_backgroundcolor);
        tempPointColor = context.getResources().getColor(R.color.temp_pointcolor);
        bmiBackgroundColor = context.getResources().getColor(R.color.bmi_backgroundcolor);
        bmiPointColor = context.getResources().getColor(R.color.bmi_pointcolor);
    }

    public List<LinearDataEntity> getLinearData() {
        return linearData;
    }

    public void setLinearData(List<LinearDataEntity> linearData) {
        // Setting the data also switches grapType to TYPE_LINEARVIEW. The list reference is
        // stored, not copied.
        this.grapType = TYPE_LINEARVIEW;
        this.linearData = linearData;
    }

    public HashMap<String,List<Aqi4Year>> getData() {
        return data;
    }

    public void setData(HashMap<String,List<Aqi4Year>> data) {
        // Uses the same type value as setLinearData, so getGrapType alone cannot tell whether this
        // map or the linear list was set last.
        this.grapType = TYPE_LINEARVIEW;
        this.data = data;
    }

    public int getBloodpressureredColor() {
        return bloodpressureredColor;
    }

    public void setBloodpressureredColor(int bloodpressureredColor) {
        this.bloodpressureredColor = bloodpressureredColor;
    }

    public int getBloodpressuregreenColor() {
        return bloodpressuregreenColor;
    }

    public int getBloodCircleBorderWidth() {
        return bloodCircleBorderWidth;
    }

    public void setBloodCircleBorderWidth(int bloodCircleBorderWidth) {
        this.bloodCircleBorderWidth = bloodCircleBorderWidth;
    }

    public void setBloodpressuregreenColor(int bloodpressuregreenColor) {
        this.bloodpressuregreenColor = bloodpressuregreenColor;
    }

    public List<BlockDataEntity> getBlockData() {
        return blockData;
    }

    public void setBlockData(List<BlockDataEntity> blockData) {
        // Switches grapType to TYPE_BLOCKVIEW. The other series lists are not cleared, so their
        // getters still return whatever was stored before.
        this.grapType = TYPE_BLOCKVIEW;
        this.blockData = blockData;
    }

    public int getCurInfoTextColor() {
        return curInfoTextColor;
    }

    public void setCurInfoTextColor(int curInfoTextColor) {
        this.curInfoTextColor = curInfoTextColor;
    }

    public double getHistoGramAdjust() {
        return histoGramAdjust;
    }

    public void setHistoGramAdjust(double histoGramAdjust) {
        this.histoGramAdjust = histoGramAdjust;
    }

    public int getGasCircleWidth() {
        return gasCircleWidth;
    }

    public void setGasCircleWidth(int gasCircleWidth) {
        this.gasCircleWidth = gasCircleWidth;
    }

    public int getGasColor() {
        return gasColor;
    }

    public void setGasColor(int gasColor) {
        this.gasColor = gasColor;
    }

    public int getGasvLineColor() {
        return gasvLineColor;
    }

    public void setGasvLineColor(int gasvLineColor) {
        this.gasvLineColor = gasvLineColor;
    }

    public int getGasBorderColor() {
        return gasBorderColor;
    }

    public void setGasBorderColor(int gasBorderColor) {
        this.gasBorderColor = gasBorderColor;
    }

    public int getBloodCircleWidth() {
        return bloodCircleWidth;
    }

    public void setBloodCircleWidth(int bloodCircleWidth) {
        this.bloodCircleWidth = bloodCircleWidth;
    }

    public int getBloodCircleCenterWidth() {
        return bloodCircleCenterWidth;
    }

    public void setBloodCircleCenterWidth(int bloodCircleCenterWidth) {
        this.bloodCircleCenterWidth = bloodCircleCenterWidth;
    }

    public int getGrapType() {
        return grapType;
    }

    /**
     * Overrides the type chosen by the last data setter, and any later data setter overrides it
     * again.
     */
    public void setGrapType(int grapType) {
        this.grapType = grapType;
    }

    public List<GrapDataEntity> getWaterData() {
        return waterData;
    }

    public void setWaterData(List<GrapDataEntity> waterData) {
        // Sets grapType to TYPE_WATERVIEW even when waterData is null or empty, so the type can
        // name a series with nothing in it.
        this.grapType = TYPE_WATERVIEW;
        this.waterData = waterData;
    }

    public void setElecData(List<GrapDataEntity> elecData) {
        this.grapType = TYPE_ELECTRONICVIEW;
        this.elecData = elecData;
    }

    public List<GrapDataEntity> getElecData() {
        return elecData;
    }

    public void setGasData(List<GrapDataEntity> gasData) {
        // Water, electricity and gas all use GrapDataEntity elements, so only grapType records
        // which of the three lists was set last.
        this.grapType = TYPE_GASVIEW;
        this.gasData = gasData;
    }

    public List<GrapDataEntity> getGasData() {
        return gasData;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getOutSideCircleColor() {
        return outSideCircleColor;
    }

    public void setOutSideCircleColor(int outSideCircleColor) {
        this.outSideCircleColor = outSideCircleColor;
    }

    public int getInnerSideCircleColor() {
        return innerSideCircleColor;
    }

    public void setInnerSideCircleColor(int innerSideCircleColor) {
        this.innerSideCircleColor = innerSideCircleColor;
    }

    public int getOutSize() {
        return outSize;
    }

    public void setOutSize(int outSize) {
        this.outSize = outSize;
    }

    public int getInnerSize() {
        return innerSize;
    }

    public void setInnerSize(int innerSize) {
        this.innerSize = innerSize;
    }

    public int getLineFillColor() {
        return lineFillColor;
    }

    public void setLineFillColor(int lineFillColor) {
        this.lineFillColor = lineFillColor;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public int getLabelTextColor() {
        return labelTextColor;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public int getLabelTextSize() {
        return labelTextSize;
    }

    public void setLabelTextSize(int labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    public int getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(int valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
    }

    public int getElectricAllColor() {
        return electricAllColor;
    }

    public void setElectricAllColor(int electricAllColor) {
        this.electricAllColor = electricAllColor;
    }

    public int getElectricValleyColor() {
        return electricValleyColor;
    }

    public void setElectricValleyColor(int electricValleyColor) {
        this.electricValleyColor = electricValleyColor;
    }

    public int getElectricGapColor() {
        return electricGapColor;
    }

    public void setElectricGapColor(int electricGapColor) {
        this.electricGapColor = electricGapColor;
    }
}
