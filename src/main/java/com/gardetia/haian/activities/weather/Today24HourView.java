/*
 * Draws a fixed-size horizontal 24-hour forecast strip. Each hour gets a column with a translucent
 * wind-force box, an hour label below it, and a weather icon above a smoothed temperature curve; a
 * floating tag follows a scroll position. setList must be called first: it parses the forecast
 * beans into parallel arrays, blanks repeated icons, works out the temperature range, then builds
 * one HourItem per entry and precomputes the curve Path. setScrollOffset maps an outside scroll
 * fraction onto an x position in the strip, picks the current item from it and redraws. onDraw
 * reads the items, paints and mPathMeasure that setList builds, so before data arrives it only
 * runs the empty-list check.
 */
package com.gardetia.haian.activities.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixlavik.intelligenceportal.utils.WeatherChanger;
import com.gardetia.haian.R;
import com.gardetia.haian.model.main.city.weather.HourForecastBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Today24HourView extends View {

    private static final String TAG     = "Today24HourView";

    /**
     * Width in px of one hour column. Every x position (boxes, curve points, scroll bar) is a
     * multiple of it plus MARGIN_LEFT_ITEM, which keeps the first column free for the row titles.
     */
    private static final int ITEM_WIDTH = 140;
    /**
     * Number of columns. setList replaces it with the list size, and the scroll calculations use
     * it as their loop bound.
     */
    private int ITEM_SIZE = 24;
    private static final int MARGIN_LEFT_ITEM = ITEM_WIDTH;
    private static final int MARGIN_RIGHT_ITEM = ITEM_WIDTH-40;

    private static final int windyBoxAlpha = 80;

    /**
     * Height of the time-label band at the bottom. The wind boxes end, and the baseline is drawn,
     * at mHeight minus this value: 340 with the default height.
     */
    private static final int bottomTextHeight = 60;
    private int mWidth;
    private int mHeight;
    private Paint pointPaint;
    private Paint linePaint, dashLinePaint, windyBoxPaint;
    private TextPaint textPaint, textPaint_weather;
    /**
     * y of the highest temperature. tempBaseBottom is the y of the lowest, so warmer hours sit
     * higher on the curve.
     */
    private int tempBaseTop;
    private int tempBaseBottom;
    private Rect rect1;
    /**
     * Parallel per-hour arrays filled by setList and indexed like hourForecastList. WEATHER_RES
     * holds -1 where an icon repeats the previous hour's.
     */
    private int[] TEMP;
    private int[] WINDY;
    private int[] WEATHER_RES;
    private String[] WEATHER;
    private List<HourForecastBean> hourForecastList;
    private List<HourItem> listItems;
    //滑动相关的参数
    private int maxScrollOffset = 0;
    /**
     * Raw scroll position and its maximum, set by setScrollOffset. Only their ratio is used, in
     * getScrollBarX.
     */
    private int scrollOffset = 0;

    /**
     * Index of the hour under the scroll bar. That item gets full-opacity labels and the floating
     * tag, and no icon is drawn over its curve point.
     */
    private int currentItemIndex = 0;

    private int currentWeatherRes = -1;

    /**
     * Temperature range used to scale the curve. setList widens it by one degree each side when
     * all hours are equal, so calculateTempPoint never divides by zero.
     */
    private int maxTemp = 0;
    private int minTemp = 0;

    //曲线绘制的比例
    private float drawScale = 1.0f;
    /**
     * Fraction of the neighbouring-point span used to place the Bezier control points in
     * measurePath; 0 would give straight segments.
     */
    private float lineSmoothness = 0.2f;
    private Paint bitmapPaint;
    private Path mPath;
    /**
     * Measures mPath, so onDraw can cut out a leading part of the curve whose length is drawScale
     * times the full length.
     */
    private PathMeasure mPathMeasure;


    public Today24HourView(Context context) {
        this(context, null);
    }

    public Today24HourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Today24HourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Rebuilds all drawing state from the forecast list. data must hold at least one entry,
     * because TEMP[0] is read unconditionally. Each temperature and wind value must be an integer
     * string once the 级 suffix is stripped from the wind, or Integer.parseInt throws.
     */
    public void setList(List<HourForecastBean> data) {
        this.hourForecastList = data;
        WEATHER = new String[data.size()];
        TEMP = new int[data.size()];
        WINDY = new int[data.size()];
        WEATHER_RES = new int[data.size()];
        ITEM_SIZE = data.size();

        for (int i = 0; i < data.size(); i++) {
            TEMP[i] = Integer.parseInt(data.get(i).getT());
            WINDY[i] = Integer.parseInt(data.get(i).getWs().replace("级",""));
            // Pulls the two-digit hour out of the timestamp. If parsing fails, the hour stays an
            // empty string and is still passed to the icon lookup.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("HH");
            String time = "" ;
            try {
                time = sdf.format(df.parse(data.get(i).getBJ_DATETIME()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            WEATHER_RES[i] = WeatherChanger.getInstance().getNewWeather24ImgId(""+data.get(i).getWhetherCode(), time);
            WEATHER[i] = data.get(i).getWhetherName();
        }

        // Must run after the loop has filled WEATHER_RES and before initHourItems copies it into
        // the items.
        getweather(WEATHER_RES);

        minTemp = TEMP[0];
        maxTemp = TEMP[0];
        for (int i = 0; i < TEMP.length; i++) {
            if (TEMP[i] < minTemp) {
                minTemp = TEMP[i];
            }
            if (TEMP[i] > maxTemp) {
                maxTemp = TEMP[i];
            }
        }

        // Example: if every hour is 25, the range becomes 24..26 and every point lands midway
        // between tempBaseTop and tempBaseBottom.
        if (minTemp == maxTemp) {
            minTemp = minTemp- 1;
            maxTemp = maxTemp+ 1;
        }

        //初始化数据
        initHourItems();
        // Paints are created here rather than in init, so drawing depends on setList having run;
        // the empty-list check in onDraw covers the case where it has not.
        initPaint();
        invalidate();
    }

    // 与前一项天气图标相同的位置标记为-1，不再重复绘制
    private void getweather(int data[]) {
        // Marks each position whose icon equals the previous one as -1, so a run of the same
        // weather is drawn once. Indices are collected first because overwriting during the same
        // pass would make the next comparison see -1 instead of the real id. For example,
        // [A,A,A,B] becomes [A,-1,-1,B].
        List<Integer> invalidIndex = new ArrayList<>();
        for (int i = 1; i < data.length; i++) {
            if (data[i] == data[i-1]) {
                invalidIndex.add(i);
            }
        }
        for (int i = 0; i < invalidIndex.size(); i++) {
            data[invalidIndex.get(i)] = -1;
        }
    }


    /**
     * Sets the fixed measured size and the vertical band of the temperature curve; no data or
     * paints exist yet.
     */
    private void init() {

        mWidth = 3600;
        mHeight = 400;
        tempBaseTop = 85;
        tempBaseBottom = 226;


    }

    private void initPaint() {

        pointPaint = new Paint();
        pointPaint.setColor(Color.WHITE);
        pointPaint.setAntiAlias(true);
        pointPaint.setTextSize(8f);

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5);

        dashLinePaint = new Paint();
        dashLinePaint.setColor(Color.WHITE);
        DashPathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5}, 1);
        dashLinePaint.setPathEffect(effects);
        dashLinePaint.setStrokeWidth(3);
        dashLinePaint.setAntiAlias(true);
        dashLinePaint.setStyle(Paint.Style.STROKE);

        windyBoxPaint = new Paint();
        windyBoxPaint.setTextSize(1f);
        windyBoxPaint.setColor(Color.WHITE);
        windyBoxPaint.setAlpha(windyBoxAlpha);//设置矩形透明度
        windyBoxPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 12));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        textPaint_weather = new TextPaint();
        textPaint_weather.setTextSize(DisplayUtil.sp2px(getContext(), 12));
        textPaint_weather.setColor(Color.WHITE);
        textPaint_weather.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }

    /**
     * Lays out one HourItem per hour. For i = 0 the box spans x 140..279 and y 300..340, and the
     * curve point sits at the column centre, x 209; each later column shifts by 140. Finally the
     * smoothed curve is built from the points.
     */
    private void initHourItems() {
        listItems = new ArrayList<>();
        for (int i = 0; i < ITEM_SIZE; i++) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            SimpleDateFormat sdf = new SimpleDateFormat("HH");

            String hour = "";
            try {
                hour = sdf.format(df.parse(hourForecastList.get(i).getBJ_DATETIME()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The label always shows the whole hour, e.g. 14:00.
            String aa = hour + ":00";
            int left = i * ITEM_WIDTH + MARGIN_LEFT_ITEM;
            int right = left + ITEM_WIDTH - 1;
            int top = 300;
            int bottom = mHeight - bottomTextHeight;
            Rect windyBoxRect = new Rect(left, top, right, bottom);
            Point tempPoint = calculateTempPoint(left, right, TEMP[i]);

            HourItem hourItem = new HourItem();
            hourItem.windyBoxRect = windyBoxRect;
            hourItem.time = aa;
            hourItem.windy = WINDY[i];
            hourItem.temperature = TEMP[i];
            hourItem.tempPoint = tempPoint;
            hourItem.res = WEATHER_RES[i];
            hourItem.weather = WEATHER[i];

            listItems.add(hourItem);
        }
        //计算折线曲线
        measurePath(listItems);
    }

    //计算每个温度点的位置
    private Point calculateTempPoint(int left, int right, int temp) {
        // Maps temp linearly from tempBaseBottom (at minTemp) to tempBaseTop (at maxTemp).
        // Example: min 20, max 30, temp 25 gives y = 226 - 0.5 * 141, truncated to 155.
        double dis = tempBaseBottom - tempBaseTop;
        return new Point((right + left) / 2, (int) (tempBaseBottom - (1.0 * (temp - minTemp) / (maxTemp - minTemp)) * dis));
    }

    /**
     * The size computed by the super call is overwritten with the fixed 3600 by 400 px from init,
     * whatever the parent's measure specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns before any paint or item is touched, since setList is what creates them.
        if (hourForecastList == null || hourForecastList.size() == 0) {
            return;
        }
        // rect1 is the title column to the left of the first item. The wind and time titles use
        // its left, right and bottom.
        int top = DisplayUtil.dip2px(getContext(), 100);
        int bottom = mHeight - bottomTextHeight;
        //左侧标题栏的rect
        rect1 = new Rect(0, top, MARGIN_LEFT_ITEM - 1, bottom);
        //绘制左侧的风力标题
        onDrawWindy(canvas);
        for (int i = 0; i < listItems.size(); i++) {

            Rect windyBoxRect = listItems.get(i).windyBoxRect;
            Point tempPoint = listItems.get(i).tempPoint;
            onDrawBox(canvas, windyBoxRect, i);
            onDrawTemp(canvas, i);

            // Skips hours whose icon repeats the previous one. The current item's icon is drawn
            // inside its floating tag by onDrawTemp instead. The icon box is 20 dp wide and sits 5
            // to 25 dp above the curve point.
            if (listItems.get(i).res != -1) {

                if (i != currentItemIndex){
                    Drawable mDrawable = ContextCompat.getDrawable(getContext(), listItems.get(i).res);
                    mDrawable.setBounds(tempPoint.x - DisplayUtil.dip2px(getContext(), 10), tempPoint.y - DisplayUtil.dip2px(getContext(), 25), tempPoint.x + DisplayUtil.dip2px(getContext(), 10), tempPoint.y - DisplayUtil.dip2px(getContext(), 5));
                    mDrawable.draw(canvas);
                }
            }

            // Runs after onDrawBox, so the time label inherits the alpha onDrawBox set on the
            // shared textPaint. It is dimmed along with the wind label for hours that are not
            // current.
            onDrawText(canvas, i);
        }

        // Also resets textPaint to full opacity while labelling the title column.
        onDrawTextTime(canvas);



        //画底部横线
        linePaint.setColor(Color.WHITE);
        canvas.drawLine(0, mHeight-bottomTextHeight, mWidth, mHeight-bottomTextHeight, linePaint);


        //画温度曲线
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        Path dest = new Path();
        dest.rLineTo(0,0);
        // Only the first drawScale fraction of the curve's length is copied into dest. At 1.0 the
        // whole curve is drawn; at 0.5 only its left half.
        float stop = mPathMeasure.getLength() * drawScale;
        if (mPathMeasure.getSegment(0,stop,dest,true)) {
            canvas.drawPath(dest,paint);
            float[] pos = new float[2];
            mPathMeasure.getPosTan(stop, pos, null);
        }

    }

    /**
     * Draws the floating tag for the current item only: a background drawable, the icon, the
     * temperature, the weather name, and a vertical line from the top of the wind boxes (mHeight -
     * 100 = 300) up to the tag. Its x follows getScrollBarX rather than the item's column, and its
     * y follows the curve through getTempBarY, so the tag slides smoothly between hours.
     */
    private void onDrawTemp(Canvas canvas, int i) {
        HourItem hourItem = listItems.get(i);
        Point tempPoint = hourItem.tempPoint;

        //当前选中项绘制浮动标签
        if (currentItemIndex == i) {
            int tempBarEndY = getTempBarY();

            Drawable mDrawable1 = ContextCompat.getDrawable(getContext(), R.drawable.hour_24_float);
            mDrawable1.setBounds(getScrollBarX() - DisplayUtil.dip2px(getContext(), 30), tempBarEndY - DisplayUtil.dip2px(getContext(), 24), getScrollBarX() + ITEM_WIDTH + DisplayUtil.dip2px(getContext(), 30), tempBarEndY - DisplayUtil.dip2px(getContext(), 4));
            mDrawable1.draw(canvas);

            // Repeated hours hold -1, so the icon of the run they belong to is looked up.
            int res = findCurrentRes(i);

            if (res != -1) {

                Drawable mDrawable = ContextCompat.getDrawable(getContext(), res);
                mDrawable.setBounds(getScrollBarX() + ITEM_WIDTH/2 + (ITEM_WIDTH/2-DisplayUtil.dip2px(getContext(), 18))/2 - DisplayUtil.dip2px(getContext(), 15), tempBarEndY - DisplayUtil.dip2px(getContext(), 23), getScrollBarX() + ITEM_WIDTH - (ITEM_WIDTH/2-DisplayUtil.dip2px(getContext(), 18))/2 - DisplayUtil.dip2px(getContext(), 15), tempBarEndY - DisplayUtil.dip2px(getContext(), 5));
                mDrawable.draw(canvas);

            }


            // Without an icon the temperature rect spans the full column width; with one it stops
            // half a column in, where the icon area begins.
            int space = (res == -1) ? ITEM_WIDTH : ITEM_WIDTH / 2;
            Rect textTemp = new Rect(getScrollBarX() - DisplayUtil.dip2px(getContext(), 60), tempBarEndY - DisplayUtil.dip2px(getContext(), 24), getScrollBarX() + space, tempBarEndY - DisplayUtil.dip2px(getContext(), 4));
            Paint.FontMetricsInt fontMetricsInt1 = textPaint.getFontMetricsInt();
            // Subtracting the font metrics' top and bottom from the rect's top plus bottom, then
            // halving, centres the text vertically in the rect. Every label in this view uses the
            // same formula.
            int baseline1 = (textTemp.bottom + textTemp.top - fontMetricsInt1.bottom - fontMetricsInt1.top) / 2;
            textPaint.setTextAlign(Paint.Align.LEFT);
            // With LEFT alignment the text starts at the rect's horizontal centre instead of being
            // centred on it.
            canvas.drawText(hourItem.temperature + "°C", textTemp.centerX(), baseline1, textPaint);
            Rect textweather = new Rect(getScrollBarX() + DisplayUtil.dip2px(getContext(), 100), tempBarEndY - DisplayUtil.dip2px(getContext(), 24), getScrollBarX() + space, tempBarEndY - DisplayUtil.dip2px(getContext(), 4));
            textPaint_weather.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(hourItem.weather, textweather.centerX(), baseline1, textPaint_weather);


            //画随时间移动的线框
            linePaint.setColor(Color.WHITE);
            canvas.drawLine(getScrollBarX() + ITEM_WIDTH/2, mHeight - 100, getScrollBarX() + ITEM_WIDTH/2, tempBarEndY - DisplayUtil.dip2px(getContext(), 4), linePaint);
        }
    }

    /**
     * Returns the item's own icon, or else the nearest earlier icon that is not -1, which is the
     * icon of the run the item belongs to. getweather never blanks index 0, so the backward search
     * stops there at the latest.
     */
    private int findCurrentRes(int i) {
        if (listItems.get(i).res != -1) {
            return listItems.get(i).res;
        }
        for (int j = i; j >= 0; j--) {
            if (listItems.get(j).res != -1) {
                return listItems.get(j).res;
            }
        }
        return -1;
    }

    private void onDrawWindy(Canvas canvas) {
        // The rect is built with top 340 and bottom 300. The baseline formula only adds top and
        // bottom, so the title is still centred between y 300 and 340, level with the wind boxes.
        Rect rect = new Rect(rect1.left, rect1.bottom, rect1.right, rect1.bottom - 40);

        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        int baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAlpha(255);
        canvas.drawText("风力",  rect.centerX(), baseline, textPaint);
    }

    /**
     * Draws the translucent wind box and its 级 label. The alpha set on textPaint here stays in
     * place for the following onDrawTemp and onDrawText calls for the same item.
     */
    private void onDrawBox(Canvas canvas, Rect rect, int i) {
        RectF rectF = new RectF(rect);
        HourItem item = listItems.get(i);
        int windy = item.windy;

        //绘制当前item的矩形框
        windyBoxPaint.setAlpha(windyBoxAlpha);
        canvas.drawRoundRect(rectF, 2, 2, windyBoxPaint);

        if (i == currentItemIndex){
            textPaint.setAlpha(255);
        }else{
            textPaint.setAlpha(127);
        }

        Rect rect1 = new Rect(rect.left, rect.top, rect.right, rect.bottom);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        int baseline = (rect1.bottom + rect1.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(windy+"级", rect1.centerX(), baseline, textPaint);
    }

    private void onDrawLine(Canvas canvas, int i) {
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(5);
        Point tempPoint = listItems.get(i).tempPoint;
        if (i == 0) {
            return;
        }
        //两点连线
        Point pre = listItems.get(i - 1).tempPoint;
        Path path = new Path();
        path.moveTo(pre.x, pre.y);
        if (i % 2 == 0) {
            path.cubicTo((pre.x + tempPoint.x) / 2, (pre.y + tempPoint.y) / 2 - 4, (pre.x + tempPoint.x) / 2, (pre.y + tempPoint.y) / 2 - 4, tempPoint.x, tempPoint.y);
        } else {
            path.cubicTo((pre.x + tempPoint.x) / 2, (pre.y + tempPoint.y) / 2 + 4, (pre.x + tempPoint.x) / 2, (pre.y + tempPoint.y) / 2 + 4, tempPoint.x, tempPoint.y);
        }
        canvas.drawPath(path, linePaint);
    }

    private void onDrawTextTime(Canvas canvas) {
        // Places the title in the 60 px band below the baseline, at the same height as the hour
        // labels from onDrawText.
        Rect rect = new Rect(rect1.left, rect1.bottom, rect1.right, rect1.bottom + 60);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        int baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAlpha(255);
        canvas.drawText("时间",  rect.centerX(), baseline, textPaint);
    }

    private void onDrawText(Canvas canvas, int i) {
        Rect windyBoxRect = listItems.get(i).windyBoxRect;
        // Uses the same band as the time title: the 60 px under the wind box, equal to
        // bottomTextHeight.
        Rect rect = new Rect(windyBoxRect.left, windyBoxRect.bottom, windyBoxRect.right, windyBoxRect.bottom + 60);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        int baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        //在第i个item下方绘制时间
        canvas.drawText(listItems.get(i).time,  rect.centerX(), baseline, textPaint);
    }

    /**
     * 绘制最左边的温度
     * @param canvas
     * @param offsetX
     */
    public void drawLeftTempText(Canvas canvas, int offsetX) {
        // Writes the range-end labels at the y values tempBaseTop and tempBaseBottom, 6 dp right
        // of offsetX. It leaves textPaint aligned LEFT; the other label methods set their own
        // alignment again before drawing.
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(maxTemp + "°", DisplayUtil.dip2px(getContext(), 6) + offsetX, tempBaseTop, textPaint);
        canvas.drawText(minTemp + "°", DisplayUtil.dip2px(getContext(), 6) + offsetX, tempBaseBottom, textPaint);
    }

    /**
     * Both fields must be stored before calculateItemIndex runs, because that method ignores its
     * argument and reads them through getScrollBarX.
     */
    public void setScrollOffset(int scrollOffset, int maxScrollOffset) {
        this.maxScrollOffset = maxScrollOffset;
        this.scrollOffset = scrollOffset;

        currentItemIndex = calculateItemIndex(scrollOffset);
        invalidate();
    }

    //计算当前滑动到哪个item
    private int calculateItemIndex(int scrollOffset) {
        // Finds the column under the tag's vertical line, which sits at bar x + 70. The thresholds
        // are 70 + 140 * (i + 1): 210, 350, and so on. For example, bar x 1750 fails at 1750 for i
        // = 11 and passes at 1890, giving index 12, whose box starts at 1820. Past the last
        // threshold the last index is returned.
        int dis = getScrollBarX();
        int totalDis = ITEM_WIDTH / 2;

        for (int i = 0; i < ITEM_SIZE; i++) {
            totalDis += ITEM_WIDTH;
            if (dis < totalDis) {
                return i;
            }
        }
        return ITEM_SIZE - 1;
    }

    //根据滑动比例计算滑动条当前的x坐标
    private int getScrollBarX() {
        // Maps scrollOffset / maxScrollOffset onto ITEM_SIZE - 1 columns and adds the left margin.
        // The bar therefore runs from x 140 with no scroll to the left edge of the last box at
        // full scroll. With 24 items at half scroll: 23 * 140 / 2 = 1610, plus 140 gives 1750. A
        // maximum of zero keeps the bar at 140.
        int scrollBarX = 0;
        if (maxScrollOffset != 0) {
            scrollBarX = (ITEM_SIZE - 1) * ITEM_WIDTH * scrollOffset / maxScrollOffset;
        }
        return scrollBarX + MARGIN_LEFT_ITEM;
    }

    //根据滑动条所在item与下一个item的高度插值计算当前的y坐标
    private int getTempBarY() {
        // Finds the box that contains the bar x itself. It then interpolates linearly from that
        // item's curve y toward the next item's, by how far the bar has moved into the box.
        // Example: y values 155 and 183 with the bar 70 px into the box give 155 + 0.5 * 28 = 169.
        int scrollBarX = getScrollBarX();

        int dis = MARGIN_LEFT_ITEM;
        Point point = null;
        int i = 0;
        for (i = 0; i < ITEM_SIZE; i++) {
            dis += ITEM_WIDTH;
            if (scrollBarX < dis) {
                point = listItems.get(i).tempPoint;
                break;
            }
        }
        // When the loop ends without a match, i equals ITEM_SIZE, so this test sends that case to
        // the last point's y along with the last item itself.
        if (i + 1 < ITEM_SIZE) {
            if (point != null) {
                Point nextPoint = listItems.get(i + 1).tempPoint;

                Rect itemRect = listItems.get(i).windyBoxRect;

                double lastDis = point.y;
                double ration = 1.0 * (scrollBarX - itemRect.left) / ITEM_WIDTH;
                ration *=  (nextPoint.y - point.y);

                return (int) (lastDis + ration);
            }
        }
        return listItems.get(ITEM_SIZE - 1).tempPoint.y;
    }

    /**
     * Builds a smooth curve through all temperature points. a1..a4 hold the point before the
     * previous one, the previous, the current and the next. Each segment from a2 to a3 uses
     * control points a2 + (a3 - a1) * lineSmoothness and a3 - (a4 - a2) * lineSmoothness, so the
     * tangent at each point follows the line between its neighbours. At the ends, a missing
     * neighbour is replaced by the point itself.
     */
    private void measurePath(List<HourItem> ptLst) {
        mPath = new Path();
        int len = ptLst.size();

        float a1x = Float.NaN, a1y = Float.NaN, //a1
                a2x = Float.NaN, a2y = Float.NaN, //a2
                a3x = Float.NaN, a3y = Float.NaN, //a3
                a4x = Float.NaN, a4y = Float.NaN; //a4

        for (int i = 0; i < len; i++) {
            // These NaN checks only fire on the first pass; after that, the shift at the end of
            // the loop supplies a1, a2 and a3.
            if (Float.isNaN(a3x)) {
                a3x = ptLst.get(i).tempPoint.x;
                a3y = ptLst.get(i).tempPoint.y;
            }
            if (Float.isNaN(a2x)) {
                if (i > 0) {
                    a2x = ptLst.get(i - 1).tempPoint.x;
                    a2y = ptLst.get(i - 1).tempPoint.y;
                } else { a2x = a3x; a2y = a3y; }
            }
            if (Float.isNaN(a1x)) {
                if (i > 1) {
                    a1x = ptLst.get(i - 2).tempPoint.x;
                    a1y = ptLst.get(i - 2).tempPoint.y;
                } else { a1x = a2x; a1y = a2y; }
            }
            if (i < len - 1) {
                a4x = ptLst.get(i + 1).tempPoint.x;
                a4y = ptLst.get(i + 1).tempPoint.y;
            } else { a4x = a3x; a4y = a3y; }

            // Example with x values 209, 349 and 489: the segment into 349 gets control x values
            // 209 + 140 * 0.2 = 237 and 349 - 280 * 0.2 = 293.
            if (i == 0) {
                //将Path移动到开始点
                mPath.moveTo(a3x, a3y);
            } else {
                //画平滑曲线
                mPath.cubicTo(a2x + (a3x - a1x) * lineSmoothness, a2y + (a3y - a1y) * lineSmoothness,
                        a3x - (a4x - a2x) * lineSmoothness, a3y - (a4y - a2y) * lineSmoothness,
                        a3x, a3y);
            }
            //更新
            a1x = a2x; a1y = a2y;
            a2x = a3x; a2y = a3y;
            a3x = a4x; a3y = a4y;
        }
        //初始化mPathMeasure
        mPathMeasure = new PathMeasure(mPath, false);
    }


}
