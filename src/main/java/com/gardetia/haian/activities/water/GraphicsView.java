/*
 * Draws a scrollable chart into an ImageView for one of five data kinds, chosen by the entity's
 * graph type: water and electric series (filled area, outline, stems, dots and labels), gas (stems
 * joined by lines), paired low/high readings (a green and a red line), and block data (filled area
 * with dots). setGraphicsEntity stores the entity, rescales maxValue from its data, marks
 * infoChanged and posts a redraw. Each draw first runs checkCoordinate, which caches the
 * ancestors' size, derives itemWidth and widens the layout to fit every point, then dispatches to
 * the helpers. Each point takes two item widths, and list element 0 lands in the rightmost slot.
 * All helpers share the cached width, height, itemWidth, margins and value range.
 */
package com.gardetia.haian.activities.water;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.water.BlockDataEntity;
import com.gardetia.haian.model.main.city.water.GrapDataEntity;
import com.gardetia.haian.model.main.city.water.GraphicsEntity;
import com.gardetia.haian.model.main.city.water.LinearDataEntity;

import java.util.List;

public class GraphicsView extends ImageView {
    /**
     * Supplies both the data lists and every colour and size used for drawing; while it is null,
     * draw paints only the ImageView content.
     */
    private GraphicsEntity mEntity;

    /**
     * Number of item widths across the visible width; each point uses two, so five points fill it.
     * For example, width 1000 gives itemWidth 100, and points sit at x = 100, 300, 500 and so on.
     */
    private int itemCount = 10;

    /**
     * Cached by checkCoordinate: width comes from the view two levels up and height from the
     * direct parent, not from this view.
     */
    private int width;
    private int height;
    /**
     * Set to width / itemCount; a point's slot centre is index * 2 * itemWidth + itemWidth in
     * every helper except the gas one.
     */
    private int itemWidth; // 每个项的宽度
    /**
     * Pixels kept below the plot for date labels, read from a dimension resource in init; the 2 px
     * baseline rule spans height - bottomHeight - 2 to height - bottomHeight.
     */
    private int bottomHeight;
    /**
     * Margin above the plot in pixels: a value equal to the full value range maps to y =
     * topHeight.
     */
    private int topHeight;
    /**
     * Top of the value scale; every helper divides by maxValue - minValue, so equal values would
     * divide by zero. checkValue sets it to largest / rate for types 0 to 2 and only raises it for
     * types 3 and 4.
     */
    private double maxValue = 100;
    /**
     * Only drawLinear subtracts it from values; the other helpers divide raw values by the range.
     */
    private double minValue = 0;
    /**
     * Optional; when set, onSizeChanged scrolls it to this view's right end, where list element 0
     * is drawn.
     */
    private android.widget.HorizontalScrollView scrollView;

    /**
     * 信息是否发生改变
     */
    private boolean infoChanged = false;

    /**
     * Like the XML constructor, this runs init, so bottomHeight is loaded whichever constructor
     * builds the view.
     */
    public GraphicsView(Context context) {
        super(context);
        init();
    }

    public GraphicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Loads the bottom label margin from resources and fixes the top margin at 20 px.
     */
    private void init() {
        bottomHeight = getResources().getDimensionPixelSize(R.dimen.family_graphics_paddingbottom);
        topHeight = 20;
    }

    /**
     * The entity must not be null, and the list for its graph type must not be null either,
     * because checkValue reads both right away.
     */
    public void setGraphicsEntity(GraphicsEntity entity) {
        this.mEntity = entity;
        // Runs after mEntity is assigned, because it reads the new entity's lists to rescale
        // maxValue.
        checkValue();
        // Forces checkCoordinate to recompute itemWidth and the layout width on the next draw,
        // even if no size changed, because the number of points may differ.
        infoChanged = true;
        postInvalidate(); // 主动刷新当前view
    }

    /**
     * With rate 0.67, a largest value of 67 gives maxValue 100, so the tallest point reaches about
     * two thirds of the plot height, leaving room above it for the value text.
     */
    private double rate = 0.67; // 画面总高度的三分之二 真实数据占的高度

    public double getMaxValue() {
        return maxValue;
    }

    /**
     * Callers may set this, but for types 0 to 2 checkValue overwrites it whenever the data holds
     * a positive value.
     */
    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    /**
     * Affects only the low/high chart; the other chart kinds ignore it.
     */
    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public HorizontalScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Needed only for the auto-scroll in onSizeChanged; it may stay null.
     */
    public void setScrollView(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Overrides draw rather than onDraw: the ImageView content is painted first and the chart over
     * it. Any graph type outside 0 to 4 draws nothing extra.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Must run before any helper, because the helpers read the cached width, height and
        // itemWidth that it updates.
        checkCoordinate();

        if (mEntity != null) {
            List<GrapDataEntity> gasData;
            List<GrapDataEntity> electricData;
            List<GrapDataEntity> waterData;
            List<LinearDataEntity> linearData;
            List<BlockDataEntity> blockData;
            // A null list for the chosen type ends drawing with only the ImageView content shown.
            switch (mEntity.getGrapType()) {
                case 0: // 水表信息
                    waterData = mEntity.getWaterData();
                    if (waterData == null)
                        return;
                    // The fill and outline are drawn before the per-point loop, so the stems, dots
                    // and labels appear on top of the fill.
                    drawWaterBackGround(canvas, waterData);
                    for (int i = 0; i < waterData.size(); i++) {
                        GrapDataEntity grapDataEntity = waterData.get(i);
                        // Element i is drawn in slot size - i - 1, so with 3 elements, element 0
                        // goes to slot 2 (the right end) and element 2 to slot 0.
                        drawWater(canvas, waterData.size() - i - 1, grapDataEntity);
                    }
                    break;
                case 1: // 电表信息
                    electricData = mEntity.getElecData();
                    if (electricData == null)
                        return;
                    drawElectricBackGround(canvas, electricData);
                    for (int i = 0; i < electricData.size(); i++) {
                        GrapDataEntity grapDataEntity = electricData.get(i);
                        drawElecctric(canvas, electricData.size() - i - 1, grapDataEntity);
                    }
                    break;
                case 2: // 燃气表信息
                    gasData = mEntity.getGasData();
                    if (gasData == null)
                        return;
                    // The gas chart has no filled background; drawGasInfo draws its own connecting
                    // lines.
                    for (int i = 0; i < gasData.size(); i++) {
                        GrapDataEntity grapDataEntity = gasData.get(i);
                        drawGasInfo(canvas, gasData.size() - i - 1, grapDataEntity);
                    }
                    break;
                case 3: // 血压血糖
                    linearData = mEntity.getLinearData();
                    if (linearData == null)
                        return;
                    for (int i = 0; i < linearData.size(); i++) {
                        LinearDataEntity linearData1 = linearData.get(i);
                        drawLinear(canvas, linearData.size() - i - 1, linearData1);
                    }
                    break;
                case 4: // 体重BMI体温
                    blockData = mEntity.getBlockData();
                    // An empty list also returns here, because the colours below are taken from
                    // element 0.
                    if (blockData == null || blockData.size() == 0)
                        return;
                    // White is kept for both colours when the first element's data type is neither
                    // 0 nor 1; the colour is chosen once for the whole series.
                    int colorBackground = Color.WHITE;
                    int colorPoint = Color.WHITE;
                    switch (blockData.get(0).getDataType()) {
                        case 0: // BMI
                            colorBackground = mEntity.getBmiBackgroundColor();
                            colorPoint = mEntity.getBmiPointColor();
                            break;
                        case 1: // 体温
                            colorBackground = mEntity.getTempBackgroundColor();
                            colorPoint = mEntity.getTempPointColor();
                            break;
                    }
                    drawBlock(canvas, blockData, colorBackground, colorPoint);
                    break;
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event schedules a redraw, so checkCoordinate and every helper run again as
        // the user touches; the touch result still comes from ImageView.
        invalidate(); // 每次触摸屏幕的时候 就刷新改view项目
        return super.onTouchEvent(event);
    }

    /**
     * Builds one closed polygon through every point and down to the baseline, fills it, then draws
     * a two-line outline over each segment between neighbouring points.
     */
    private void drawWaterBackGround(Canvas canvas, List<GrapDataEntity> grapDataEntities) {
        Path path = new Path();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        final double valueRange = maxValue - minValue;
        final int height = this.height;
        // Plot height: the view height less the label margin, 3 px and the top margin. For
        // example, height 400, bottomHeight 60 and topHeight 20 give 317.
        final int maxHeight = height - (bottomHeight + 3) - topHeight;
        int x = 0, y;
        int x1=0, y1;
        for (int i = 0; i < grapDataEntities.size(); i++) {
            GrapDataEntity grapDataEntity = grapDataEntities.get(i);
            // Maps value v to topHeight + maxHeight * (1 - v / range): with maxHeight 317 and
            // range 100, v = 50 gives 20 + (int) 158.5 = 178.
            y = (topHeight + (int) (maxHeight - maxHeight * (grapDataEntity.getValue()
                    / valueRange)));
            x = (grapDataEntities.size() - 1 - i) * itemWidth * 2 + itemWidth;
            if (i == 0) {
                path.moveTo(x, y);
            }else if (i == grapDataEntities.size() - 1) {
                // The last vertex sits 1.2 px right of its slot centre, and the drop to the
                // baseline right after the loop reuses that same x.
                path.lineTo((float) (x + 1.2), y);
            } else {
                path.lineTo(x, y);
            }

        }
        // After the loop, x holds the last element's x, which is the leftmost slot, so the path
        // drops to the baseline at the left edge first.
        path.lineTo((float) (x + 1.2), topHeight + maxHeight);
        // Runs along the baseline to the first element's slot at the right end; close then rises
        // back to the first point.
        path.lineTo((grapDataEntities.size() - 1) * itemWidth * 2 + itemWidth, topHeight + maxHeight);

        path.close();
        paint.setColor(mEntity.getWaterFillColor());
        canvas.drawPath(path, paint);
        // Each pair of neighbouring elements gets two 2 px lines: a dark one 3 px above the fill
        // edge and a white one 1 px above it. x1 is the slot one step left of x.
        for (int i = 0; i < grapDataEntities.size(); i++) {
            int i1 = i + 1;
            if (i1 < grapDataEntities.size()) {
                GrapDataEntity grapDataEntity = grapDataEntities.get(i);
                GrapDataEntity grapDataEntity1 = grapDataEntities.get(i1);
                y = (topHeight + (int) (maxHeight - maxHeight
                        * (grapDataEntity.getValue() / valueRange)));
                y1 = (int) (topHeight + maxHeight - maxHeight
                        * grapDataEntity1.getValue() / valueRange);

                x = (grapDataEntities.size() - 1 - i) * itemWidth * 2 + itemWidth;
                x1 = (grapDataEntities.size() - 1 - i - 1) * itemWidth * 2 +
                        itemWidth;
                paint.setColor(mEntity.getWaterDarkColor());
                paint.setStrokeWidth(2);
                canvas.drawLine(x1, y1 - 3, x, y - 3, paint);
                paint.setStrokeWidth(2);
                paint.setColor(mEntity.getWhiteColor());
                canvas.drawLine(x1, y1 - 1, x, y - 1, paint);
            }
        }

    }
    /**
     * Electric background
     * @param canvas
     * @param grapDataEntities
     */
    private void drawElectricBackGround(Canvas canvas, List<GrapDataEntity> grapDataEntities) {
        // Uses the same polygon, outline geometry and entity colours (water fill, water dark and
        // white) as the water background.
        Path path = new Path();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        final double valueRange = maxValue - minValue;
        final int height = this.height;
        final int maxHeight = height - (bottomHeight + 3) - topHeight;
        int x = 0, y;
        int x1=0, y1;
        for (int i = 0; i < grapDataEntities.size(); i++) {
            GrapDataEntity grapDataEntity = grapDataEntities.get(i);
            y = (topHeight + (int) (maxHeight - maxHeight
                    * (grapDataEntity.getValue() / valueRange)));
            x = (grapDataEntities.size() - 1 - i) * itemWidth * 2
                    + itemWidth;
            if (i == 0) {
                path.moveTo(x, y);
            } else if (i == grapDataEntities.size() - 1) {
                path.lineTo((float) (x + 1.2), y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.lineTo((float) (x + 1.2), topHeight + maxHeight);
        path.lineTo((grapDataEntities.size() - 1) * itemWidth * 2 + itemWidth,
                topHeight + maxHeight);

        path.close();
        paint.setColor(mEntity.getWaterFillColor());
        canvas.drawPath(path, paint);
        for (int i = 0; i < grapDataEntities.size(); i++) {
            int i1 = i + 1;
            if (i1 < grapDataEntities.size()) {
                GrapDataEntity grapDataEntity = grapDataEntities.get(i);
                GrapDataEntity grapDataEntity1 = grapDataEntities.get(i1);
                y = (topHeight + (int) (maxHeight - maxHeight
                        * (grapDataEntity.getValue() / valueRange)));
                y1 = (int) (topHeight + maxHeight - maxHeight
                        * grapDataEntity1.getValue() / valueRange);

                x = (grapDataEntities.size() - 1 - i) * itemWidth * 2 + itemWidth;
                x1 = (grapDataEntities.size() - 1 - i - 1) * itemWidth * 2 +
                        itemWidth;
                paint.setColor(mEntity.getWaterDarkColor());
                paint.setStrokeWidth(2);
                canvas.drawLine(x1, y1 - 3, x, y - 3, paint);
                paint.setStrokeWidth(2);
                paint.setColor(mEntity.getWhiteColor());
                canvas.drawLine(x1, y1 - 1, x, y - 1, paint);
            }
        }
    }

    /**
     * Draws one point: a 1 px stem to the baseline, a two-tone dot, the date under the baseline,
     * the value with a 元 suffix above the point, and the full-width baseline rule.
     */
    private void drawElecctric(Canvas canvas, int index, GrapDataEntity dataEntity) {
        // Line bottom
        final int x = index * itemWidth * 2 + itemWidth;
        final double valueRange = maxValue - minValue;
        final int height = this.height;
        final int maxHeight = height - (bottomHeight + 3) - topHeight;
        // Same value-to-pixel mapping as the background, so the stem top matches the fill edge for
        // this point.
        final int y = topHeight + (int) (maxHeight - maxHeight * (dataEntity.getValue() / valueRange));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // The stem is 1 px wide (x ± 0.5) and runs from the point down to the baseline at
        // topHeight + maxHeight.
        canvas.drawRect(new RectF((float) (x - 0.5), y, (float) (x + 0.5), (float) (maxHeight + topHeight)),
                        paint);
        paint.setColor(mEntity.getWhiteColor());
        // The dot is centred 3 px above y, on the dark outline that the background draws 3 px
        // above the fill edge; the outer white circle and the smaller dark circle form a ring.
        canvas.drawCircle(x, y - 3, mEntity.getBloodCircleWidth(), paint);
        paint.setColor(mEntity.getWaterDarkColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y - 3, mEntity.getBloodCircleCenterWidth(), paint);
        paint.setColor(mEntity.getLabelTextColor());
        paint.setTextSize(mEntity.getLabelTextSize());
        // Text is centred on the slot by subtracting half its measured width; its baseline sits
        // one label text size below the baseline rule.
        canvas.drawText(
                dataEntity.getDate(),
                index * itemWidth * 2 + itemWidth - paint.measureText(dataEntity.getDate())
                        / 2, height - bottomHeight
                        + mEntity.getLabelTextSize(), paint);
        paint.setColor(mEntity.getValueTextColor());
        paint.setTextSize(mEntity.getValueTextSize());
        canvas.drawText(
                dataEntity.getValue() + "元",
                index * itemWidth * 2 + itemWidth
                        - paint.measureText(dataEntity.getValue() + "元") / 2, y - 12,
                paint);
        paint.setColor(mEntity.getBorderColor());
        // The 2 px rule spans getWidth(), the widened layout width, and every point call draws it
        // again.
        canvas.drawRect(new Rect(0, height - bottomHeight
                - 2, getWidth(), height - bottomHeight), paint);
    }

    /**
     * Draws the whole block series in one call: a filled polygon built as in the water background,
     * then a bordered dot, a date and a value for each element, and finally the baseline rule. The
     * colours come from draw, chosen by the first element's data type.
     */
    private void drawBlock(Canvas canvas, List<BlockDataEntity> blockDataEntities, int colorBackground, int colorPoint) {
        Path path = new Path();
        Paint paint = new Paint();
        final double valueRange = maxValue - minValue;
        final int height = this.height;
        final int maxHeight = height - (bottomHeight + 3) - topHeight;
        int x = 0, y;
        for (int i = 0; i < blockDataEntities.size(); i++) { // 绘制折线
            BlockDataEntity dataEntity = blockDataEntities.get(i);
            y = topHeight + (int) (maxHeight - maxHeight * (dataEntity.getValue() / valueRange));
            x = (blockDataEntities.size() - i - 1) * itemWidth * 2 + itemWidth;
            if (i == 0) {
                path.moveTo(x, y);
            } else if (i == blockDataEntities.size() - 1) {
                path.lineTo((float) (x + 1.2), y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Guarded so an empty list adds no baseline edges or fill; draw already returns on an
        // empty list.
        if (blockDataEntities.size() > 0) {
            path.lineTo((float) (x + 1.2), topHeight + maxHeight);
            path.lineTo((blockDataEntities.size() - 1) * itemWidth * 2 + itemWidth,
                    topHeight + maxHeight);
            path.close();
            paint.setColor(colorBackground);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            canvas.drawPath(path, paint);
        }
        // Walks the slots from left to right; the value text is drawn in the point colour rather
        // than the value text colour.
        for (int i = 0; i < blockDataEntities.size(); i++) { // 绘制折点圆圈 折点信息
            // Slot i holds element size - i - 1, which is the same slot the polygon loop gives
            // that element. For example, with 4 elements, slot 0 holds element 3.
            BlockDataEntity dataEntity = blockDataEntities.get(blockDataEntities.size() - i - 1);
            y = topHeight + (int) (maxHeight - maxHeight
                    * (dataEntity.getValue()
                    / valueRange));
            paint.setColor(mEntity.getBloodCircleBorderColor());
            canvas.drawCircle(itemWidth + i * 2 * itemWidth, y,
                    mEntity.getBloodCircleWidth(), paint);
            paint.setColor(colorPoint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(itemWidth + i * 2 * itemWidth, y,
                    mEntity.getBloodCircleCenterWidth(), paint);
            paint.setColor(mEntity.getLabelTextColor());
            paint.setTextSize(mEntity.getLabelTextSize());
            canvas.drawText(
                    dataEntity.getDate(),
                    i * itemWidth * 2 + itemWidth
                            - paint.measureText(dataEntity.getDate()) / 2, height - bottomHeight
                            + mEntity.getLabelTextSize(), paint);
            paint.setColor(colorPoint);
            paint.setTextSize(mEntity.getValueTextSize());
            canvas.drawText(
                    dataEntity.getValue() + "",
                    i * itemWidth * 2 + itemWidth
                            - paint.measureText(dataEntity.getValue() + "") / 2, y - 12,
                    paint);
        }

        // 绘制底部

        paint.setColor(mEntity.getBorderColor());
        // The baseline rule is drawn once after all points, across the full widened width.
        canvas.drawRect(new Rect(0, height - bottomHeight - 2, getWidth(), height - bottomHeight),
                paint);

    }

    /**
     * Rescales maxValue from the entity's data for its graph type; the list for that type must not
     * be null. Other graph types leave maxValue unchanged.
     */
    private void checkValue() {
        double tmpValue;
        switch (mEntity.getGrapType()) {
            case 0: // 水表
                // For types 0 to 2, the scan starts at 0, so if every value is 0 or less, maxValue
                // keeps its previous value. For example, values 30, 60 and 45 give maxValue 60 /
                // 0.67 ≈ 89.55.
                tmpValue = 0.0;
                for (int i = 0; i < mEntity.getWaterData().size(); i++) {
                    GrapDataEntity grapDataEntity = mEntity.getWaterData().get(i);
                    if (tmpValue < grapDataEntity.getValue()) {
                        tmpValue = grapDataEntity.getValue();
                        // Called each time a new maximum is found, so the last call, made with the
                        // largest value, decides the result.
                        setMaxValue(tmpValue / rate);
                    }
                }
                break;

            case 1: // 电表
                tmpValue = 0.0;
                for (int i = 0; i < mEntity.getElecData().size(); i++) {
                    GrapDataEntity electricData = mEntity.getElecData().get(i);
                    if (tmpValue < electricData.getValue()) {
                        tmpValue = electricData.getValue();
                        setMaxValue(tmpValue / rate);
                    }

                }
                break;
            case 2: // 燃气表信息
                tmpValue = 0.0;
                for (int i = 0; i < mEntity.getGasData().size(); i++) {
                    GrapDataEntity GasData = mEntity.getGasData().get(i);
                    if (tmpValue < GasData.getValue()) {
                        tmpValue = GasData.getValue();
                        setMaxValue(tmpValue / rate);
                    }

                }
                break;
            case 3: // 血压血糖信息
                // Only the high value is compared, and maxValue is only ever raised here, without
                // the rate headroom. A scale raised by an earlier entity stays raised for later
                // ones.
                for (int i = 0; i < mEntity.getLinearData().size(); i++) {
                    LinearDataEntity data3 = mEntity.getLinearData().get(i);
                    if (maxValue < data3.getHeighValue()) {
                        setMaxValue(data3.getHeighValue());
                    }

                }
                break;
            case 4: // 身体质量与体温
                for (int i = 0; i < mEntity.getBlockData().size(); i++) {
                    BlockDataEntity data2 = mEntity.getBlockData().get(i);
                    if (maxValue < data2.getValue()) {
                        setMaxValue(data2.getValue());
                    }

                }
                break;
        }
    }

    /**
     * Draws one water point the same way the electric point helper draws its point: stem, ring dot
     * 3 px above y, date, value with 元, and baseline rule.
     */
    private void drawWater(Canvas canvas, int index, GrapDataEntity grapDataEntity) {
        final int x = index * itemWidth * 2 + itemWidth;
        final double valueRange = maxValue - minValue;
        final int height = this.height;
        final int maxHeight = height - (bottomHeight + 3) - topHeight;
        final int y = topHeight + (int) (maxHeight - maxHeight * (grapDataEntity.getValue() / valueRange));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawRect(new RectF((float) (x - 0.5), y, (float) (x + 0.5), (float) (maxHeight + topHeight)),
                        paint);
        paint.setColor(mEntity.getWhiteColor());
        canvas.drawCircle(x, y - 3, mEntity.getBloodCircleWidth(), paint);
        paint.setColor(mEntity.getWaterDarkColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y - 3, mEntity.getBloodCircleCenterWidth(), paint);
        paint.setColor(mEntity.getLabelTextColor());
        paint.setTextSize(mEntity.getLabelTextSize());
        canvas.drawText(
                grapDataEntity.getDate(),
                index * itemWidth * 2 + itemWidth - paint.measureText(grapDataEntity.getDate())
                        / 2, height - bottomHeight
                        + mEntity.getLabelTextSize(), paint);
        paint.setColor(mEntity.getValueTextColor());
        paint.setTextSize(mEntity.getValueTextSize());
        canvas.drawText(
                grapDataEntity.getValue() + "元",
                index * itemWidth * 2 + itemWidth
                        - paint.measureText(grapDataEntity.getValue() + "元") / 2, y - 12,
                paint);
        paint.setColor(mEntity.getBorderColor());
        canvas.drawRect(new Rect(0, height - bottomHeight
                - 2, getWidth(), height - bottomHeight), paint);
    }

    /**
     * Draws one point with a 1 px white stem, a radius 6 filled circle centred on y with no 3 px
     * offset, the date, the plain value 5 px above the point, and the baseline rule; anti-aliasing
     * is not enabled.
     */
    private void drawTemp(Canvas canvas, int index, BlockDataEntity dataEntity) {
        final int x = index * itemWidth * 2 + itemWidth;
        final double valueRange = maxValue - minValue;
        final int height = this.height;
        final int maxHeight = height - (bottomHeight + 3) - topHeight;
        // Uses the same mapping as the other helpers, with the result cast to int before it is
        // stored as a float.
        final float y = topHeight + (int) (maxHeight - maxHeight * (dataEntity.getValue() / valueRange));

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(new RectF((float) (x - 0.5), y, (float) (x + 0.5), (float) (maxHeight + topHeight)),
                        paint);
        paint.setColor(mEntity.getOutSideCircleColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, 6, paint);
        paint.setColor(mEntity.getLabelTextColor());
        paint.setTextSize(mEntity.getLabelTextSize());
        canvas.drawText(
                dataEntity.getDate(),
                index * itemWidth * 2 + itemWidth - paint.measureText(dataEntity.getDate())
                        / 2, height - bottomHeight
                        + mEntity.getLabelTextSize(), paint);
        paint.setColor(mEntity.getValueTextColor());
        paint.setTextSize(mEntity.getValueTextSize());
        canvas.drawText(
                dataEntity.getValue() + "",
                index * itemWidth * 2 + itemWidth
                        - paint.measureText(dataEntity.getValue() + "") / 2, y - 5,
                paint);
        paint.setColor(mEntity.getBorderColor());
        canvas.drawRect(new Rect(0, height - bottomHeight
                - 2, getWidth(), height - bottomHeight), paint);
    }

    // Linear points
    private void drawLinear(Canvas canvas, int index, LinearDataEntity dataEntity) {
        // Draws one entry with a low value (green, y) and a high value (red, y1), each mapped
        // after subtracting minValue. A value of 0 or less counts as absent: it gets no dot and no
        // text.
        final int x = index * itemWidth * 2 + itemWidth;
        final double valueRange = maxValue - minValue;
        final int height = this.height;
        final int maxHeight = height - (bottomHeight + 3) - topHeight;
        // With minValue 50, maxValue 150, maxHeight 300 and low value 100: 300 - 300 * 0.5 = 150,
        // so y = topHeight + 150.
        final float y = topHeight + (int) (maxHeight - maxHeight * ((dataEntity.getLowValue() - minValue) / valueRange));
        final int y1 = topHeight + (int) (maxHeight - maxHeight * ((dataEntity.getHeighValue() - minValue) / valueRange));
        int x1;
        float y2;
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The list position of this entry: the slot to the left (index - 1) holds position + 1,
        // and the slot to the right (index + 1) holds position - 1.
        int position = mEntity.getLinearData().size() - index - 1;

        // Only even slots draw connecting lines, to both neighbours, so each segment joins an even
        // and an odd slot and is drawn once. With 4 entries, slot 0 draws 0–1 and slot 2 draws 2–1
        // and 2–3.
        if (index % 2 == 0) {
            // A left neighbour exists only from slot 1 upward, which keeps position + 1 within the
            // list.
            if (index - 1 >= 0) {
                // 画左上角连接线
                if (mEntity.getLinearData().get(position + 1).getLowValue() > 0) { // 绘制低压血糖值
                    x1 = itemWidth + (index - 1) * 2 * itemWidth;
                    y2 = topHeight + (int) (maxHeight - maxHeight
                            * (((mEntity.getLinearData().get(position + 1).getLowValue()) - minValue) / valueRange));
                    paint.setColor(mEntity.getBloodpressuregreenColor());
                    paint.setStrokeWidth(3);
                    canvas.drawLine(x, y, x1, y2, paint);
                    paint.setColor(mEntity.getBloodCircleBorderColor());
                    canvas.drawCircle(x1, y2, mEntity.getBloodCircleWidth(), paint);
                    paint.setColor(mEntity.getBloodpressuregreenColor());
                    canvas.drawCircle(x1, y2, mEntity.getBloodCircleCenterWidth(), paint);
                }

                if (mEntity.getLinearData().get(position + 1).getHeighValue() > 0) { // 绘制高压血糖值

                    x1 = itemWidth + (index - 1) * 2 * itemWidth;
                    y2 = topHeight + (int) (maxHeight - maxHeight
                            * (((mEntity.getLinearData().get(position + 1).getHeighValue()) - minValue) / valueRange));
                    paint.setColor(mEntity.getBloodpressureredColor());
                    paint.setStrokeWidth(3);
                    canvas.drawLine(x, y1, x1, y2, paint);
                    paint.setColor(mEntity.getBloodCircleBorderColor());
                    canvas.drawCircle(x1, y2, mEntity.getBloodCircleWidth(), paint);
                    paint.setColor(mEntity.getBloodpressureredColor());
                    canvas.drawCircle(x1, y2, mEntity.getBloodCircleCenterWidth(), paint);
                }
            }
            // A right neighbour exists only up to slot size - 2, which keeps position - 1 at 0 or
            // more.
            if (index + 1 <= mEntity.getLinearData().size() - 1) { // 绘制右上角的连接线
                if (mEntity.getLinearData().get(position - 1).getLowValue() > 0) { // 绘制低压血糖值
                    x1 = itemWidth + (index + 1) * 2 * itemWidth;
                    y2 = topHeight + (int) (maxHeight - maxHeight
                            * ((mEntity.getLinearData().get(position - 1).getLowValue() - minValue) / valueRange));
                    paint.setColor(mEntity.getBloodpressuregreenColor());
                    paint.setStrokeWidth(3);
                    canvas.drawLine(x, y, x1, y2, paint);
                    paint.setColor(mEntity.getBloodCircleBorderColor());
                    canvas.drawCircle(x1, y2, mEntity.getBloodCircleWidth(), paint);
                    paint.setColor(mEntity.getBloodpressuregreenColor());
                    canvas.drawCircle(x1, y2, mEntity.getBloodCircleCenterWidth(), paint);
                }

                if (mEntity.getLinearData().get(position - 1).getHeighValue() > 0) { // 绘制高压血糖值
                    x1 = itemWidth + (index + 1) * 2 * itemWidth;
                    y2 = topHeight + (int) (maxHeight - maxHeight
                            * (((mEntity.getLinearData().get(position - 1).getHeighValue()) - minValue) / valueRange));
                    paint.setColor(mEntity.getBloodpressureredColor());
                    paint.setStrokeWidth(3);
                    canvas.drawLine(x, y1, x1, y2, paint);
                    paint.setColor(mEntity.getBloodCircleBorderColor());
                    canvas.drawCircle(x1, y2, mEntity.getBloodCircleWidth(), paint);
                    paint.setColor(mEntity.getBloodpressureredColor());
                    canvas.drawCircle(x1, y2, mEntity.getBloodCircleCenterWidth(), paint);
                }

            }
        }
        // The entry's own dots are drawn after the lines, so they sit on top of the line ends.
        if (dataEntity.getLowValue() > 0) { // 绘制中心点
            paint.setColor(mEntity.getBloodCircleBorderColor());
            canvas.drawCircle(x, y, mEntity.getBloodCircleWidth(), paint);
            paint.setColor(mEntity.getBloodpressuregreenColor());
            canvas.drawCircle(x, y, mEntity.getBloodCircleCenterWidth(), paint);
        }

        if (dataEntity.getHeighValue() > 0) { // 绘制中心点
            paint.setColor(mEntity.getBloodCircleBorderColor());
            canvas.drawCircle(x, y1, mEntity.getBloodCircleWidth(), paint);
            paint.setColor(mEntity.getBloodpressureredColor());
            canvas.drawCircle(x, y1, mEntity.getBloodCircleCenterWidth(), paint);
        }

        // 绘制值
        if (dataEntity.getLowValue() > 0) {
            // The low value is written 26 px below its point and the high value 16 px above its
            // point, so the two labels move apart.
            paint.setColor(mEntity.getValueTextColor());
            paint.setTextSize(mEntity.getValueTextSize());
            paint.setColor(mEntity.getBloodpressuregreenColor());
            // The text is the value joined to an empty string and centred on the slot by half its
            // measured width.
            canvas.drawText(dataEntity.getLowValue() + "",
                    index * itemWidth * 2 + itemWidth - paint.measureText(dataEntity.getLowValue() + "") / 2, y + 26, paint);
        }
        if (dataEntity.getHeighValue() > 0) {
            paint.setColor(mEntity.getValueTextColor());
            paint.setTextSize(mEntity.getValueTextSize());
            paint.setColor(mEntity.getBloodpressureredColor());
            canvas.drawText(dataEntity.getHeighValue() + "",
                    index * itemWidth * 2 + itemWidth - paint.measureText(dataEntity.getHeighValue() + "") / 2, y1 - 16, paint);
        }
        paint.setColor(mEntity.getLabelTextColor());
        paint.setTextSize(mEntity.getLabelTextSize());
        canvas.drawText(
                dataEntity.getDate(),
                index * itemWidth * 2 + itemWidth
                        - paint.measureText(dataEntity.getDate()) / 2, height
                        - bottomHeight + mEntity.getLabelTextSize(),
                paint);
        paint.setColor(mEntity.getBorderColor());
        canvas.drawRect(new Rect(0, height - bottomHeight - 2, getWidth(),
                        height - bottomHeight), paint);
    }

    /**
     * Draws one gas point: connecting lines from even slots, a 2 px stem, a ring dot, the date,
     * the value with 元, and a baseline rule in the gas border colour.
     */
    private void drawGasInfo(Canvas canvas, int index, GrapDataEntity dataEntity) {
        // Unlike the other helpers, the point sits half an item width into its slot: with
        // itemWidth 100, index 0 is at x = 50 and index 1 at x = 250.
        final int x = index * itemWidth * 2 + (itemWidth / 2);
        mEntity.getHistoGramAdjust();
        final double valueRange = maxValue - minValue;
        final int height = this.height;
        final int maxHeight = height - (bottomHeight + 3) - topHeight;

        // Maps the value as topHeight + maxHeight - v * maxHeight / range and truncates only at
        // the end; minValue is not subtracted.
        final int y = (int) (topHeight + maxHeight - (dataEntity.getValue() * maxHeight / valueRange));

        int x1;
        int y1;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        final int position = mEntity.getGasData().size() - index - 1;

        // As in drawLinear, even slots draw both neighbouring segments, and position ± 1 picks the
        // neighbour entries that the index checks allow.
        if (index % 2 == 0) {
            if (index - 1 >= 0) {
                x1 = (index - 1) * itemWidth * 2 + (itemWidth / 2);
                y1 = (int) (topHeight + maxHeight
                        - (mEntity.getGasData().get(position + 1).getValue() * maxHeight / valueRange));
                int x2 = index * itemWidth * 2 + (itemWidth / 2);
                int y2 = (int) (topHeight + maxHeight
                        - (mEntity.getGasData().get(position).getValue() * maxHeight / valueRange));
                paint.setColor(mEntity.getGasColor());
                canvas.drawLine(x1, y1, x2, y2, paint);
                paint.setColor(mEntity.getGasColor());
                canvas.drawCircle(x1, y1, mEntity.getGasCircleWidth(), paint);
                paint.setColor(Color.WHITE);
                // The ring is a gas-coloured circle with a white circle four fifths its radius
                // drawn over it; the neighbour's ring is drawn here so it covers the line end.
                canvas.drawCircle(x1, y1, mEntity.getGasCircleWidth() * 4 / 5, paint);
            }
            if (index + 1 <= mEntity.getGasData().size() - 1) {
                x1 = index * itemWidth * 2 + (itemWidth / 2);
                y1 = (int) (topHeight + maxHeight
                        - (mEntity.getGasData().get(position).getValue() * maxHeight / valueRange));
                int x2 = (index + 1) * itemWidth * 2 + (itemWidth / 2);
                int y2 = (int) (topHeight + maxHeight
                        - (mEntity.getGasData().get(position - 1).getValue() * maxHeight / valueRange));
                paint.setColor(mEntity.getGasColor());
                canvas.drawLine(x1, y1, x2, y2, paint);
                paint.setColor(mEntity.getGasColor());
                canvas.drawCircle(x2, y2, mEntity.getGasCircleWidth(), paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x2, y2, mEntity.getGasCircleWidth() * 4 / 5, paint);
            }
        }
        // The stem is 2 px wide (x - 1 to x + 1) and reaches down to the baseline; the dot drawn
        // next covers its top.
        Rect rect = new Rect(x - 1, y, x + 1, topHeight + maxHeight);
        paint.setColor(mEntity.getGasvLineColor());
        canvas.drawRect(rect, paint);
        paint.setColor(mEntity.getGasColor());
        canvas.drawCircle(x, y, mEntity.getGasCircleWidth(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, mEntity.getGasCircleWidth() * 4 / 5, paint);
        paint.setColor(mEntity.getGasvLineColor());
        paint.setColor(mEntity.getLabelTextColor());
        paint.setTextSize(mEntity.getLabelTextSize());
        canvas.drawText(dataEntity.getDate(),
                index * itemWidth * 2 + (itemWidth / 2)
                        - paint.measureText(dataEntity.getDate()) / 2, height - bottomHeight
                        + mEntity.getLabelTextSize(), paint);
        paint.setColor(mEntity.getValueTextColor());
        paint.setTextSize(mEntity.getValueTextSize());
        canvas.drawText(dataEntity.getValue() + "元",
                index * itemWidth * 2 + (itemWidth / 2)
                        - paint.measureText(dataEntity.getValue() + "元") / 2, y - 12, paint);
        paint.setColor(mEntity.getGasBorderColor());
        canvas.drawRect(new Rect(0, height - bottomHeight
                - 2, getWidth(), height - bottomHeight), paint);
    }

    /**
     * 当画面大小发生改变的时候 触发改方法
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // scrollTo is given the full view width and HorizontalScrollView clamps it to its maximum,
        // so the right end, where element 0 is drawn, comes into view when the layout widens.
        if (scrollView != null)
            scrollView.scrollTo(getWidth(), scrollView.getScrollY());
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 检查坐标
     */
    private void checkCoordinate() {
        // Recomputes layout when new data arrived, when the width two levels up changed, or when
        // this view's height differs from the cached height. The view must have a parent and a
        // grandparent that are Views for the casts to work.
        if (infoChanged || this.width != ((View) getParent().getParent()).getWidth() || this.height != getHeight()) {
            infoChanged = false;
            // The item width is based on the visible width two levels up, not on this view, which
            // checkCoordinate widens itself.
            this.width = ((View) getParent().getParent()).getWidth();
            this.height = ((View) getParent()).getHeight();
            // Integer division: width 1005 gives itemWidth 100, and the 5 px left over are not
            // used.
            itemWidth = this.width / itemCount;
            if (mEntity != null) {
                switch (mEntity.getGrapType()) {
                    case 4: // 体重BMI体温
                        if (getLayoutParams() != null) {
                            int size = this.mEntity.getBlockData().size();
                            // Each point takes two item widths, with the visible width as the
                            // minimum: itemWidth 100 with 8 points gives 1600 px, while 3 points
                            // give 600, which is raised to the width.
                            int alteredWidth = itemWidth * 2 * size;
                            if (alteredWidth < this.width)
                                alteredWidth = this.width;
                            getLayoutParams().width = alteredWidth;
                        }
                        break;
                    case 3: // 血压血糖
                        if (getLayoutParams() != null) {
                            int alteredWidth = itemWidth * 2 * this.mEntity.getLinearData().size();
                            if (alteredWidth < this.width)
                                alteredWidth = this.width;
                            getLayoutParams().width = alteredWidth;
                        }
                        break;
                    case 2: // 燃气表
                        if (getLayoutParams() != null) {
                            int alteredWidth = itemWidth * 2 * this.mEntity.getGasData().size();
                            if (alteredWidth < this.width)
                                alteredWidth = this.width;
                            getLayoutParams().width = alteredWidth;
                        }
                        break;
                    case 1: // 电表
                        if (getLayoutParams() != null) {
                            int alteredWidth = itemWidth * 2 * this.mEntity.getElecData().size();
                            if (alteredWidth < this.width)
                                alteredWidth = this.width;
                            getLayoutParams().width = alteredWidth;
                        }
                        break;
                    case 0: // 水表
                        if (getLayoutParams() != null) {
                            int alteredWidth = itemWidth * 2 * this.mEntity.getWaterData().size();
                            if (alteredWidth < this.width)
                                alteredWidth = this.width;
                            getLayoutParams().width = alteredWidth;
                        }
                        break;

                }
                // Applies the new width; the size change that follows triggers onSizeChanged,
                // which scrolls to the right end. When no entity is set, no layout is requested.
                requestLayout();
            }
        }

    }
}
