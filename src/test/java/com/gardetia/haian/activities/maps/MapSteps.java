package com.gardetia.haian.activities.maps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.gardetia.haian.AppDriver;
import com.gardetia.haian.R;
import com.gardetia.haian.ServiceSteps;
import com.gardetia.haian.model.main.city.CommonBean;
import com.gardetia.haian.views.wheelview.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps the map-screen tests share: the markers a screen put on the map, a marker tap as the map
 * makes it, the list sheets and the radius picker.
 */
final class MapSteps {

    private MapSteps() {
    }

    /**
     * The places a screen keeps in its list (the field named): AMap lists no marker while it draws
     * nothing, so a screen's markers are found on its places.
     */
    @SuppressWarnings("unchecked")
    static List<CommonBean> places(Activity screen, String listField) {
        try {
            java.lang.reflect.Field field = screen.getClass().getDeclaredField(listField);
            field.setAccessible(true);
            return (List<CommonBean>) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The markers the screen put on its places, in the order of its list. */
    static List<Marker> markers(Activity screen, String listField) {
        List<Marker> out = new ArrayList<>();
        for (CommonBean place : places(screen, listField)) {
            if (place.getMarker() != null) {
                out.add(place.getMarker());
            }
        }
        return out;
    }

    /** The marker the screen put at a place, or null. */
    static Marker markerAt(Activity screen, String listField, LatLng place) {
        for (Marker marker : markers(screen, listField)) {
            if (marker.getPosition().equals(place)) {
                return marker;
            }
        }
        return null;
    }

    /** Taps a marker as the map does (the screen's listener) and returns the info window the screen gives it, laid out. */
    static View tapMarker(Activity screen, Marker marker) {
        ((AMap.OnMarkerClickListener) screen).onMarkerClick(marker);
        View window = ((AMap.InfoWindowAdapter) screen).getInfoWindow(marker);
        window.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        return window;
    }

    /** The list sheet the screen opened (a dialog), once it shows its rows. */
    static ListView sheet() {
        ListView[] list = new ListView[1];
        assertTrue("the list sheet shows", AppDriver.idleUntil(() -> {
            Dialog d = AppDriver.showingDialog();
            list[0] = d == null ? null : d.findViewById(R.id.lv_list);
            return list[0] != null && list[0].getChildCount() > 0;
        }, 5000));
        return list[0];
    }

    /** Taps a list button, adds the rows of the list that opens to rows (scrolling it) and returns the list. */
    static ListView openList(View button, List<String> rows) {
        ServiceSteps.tapView(button);
        ListView list = sheet();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(String.join(" ", AppDriver.visibleTexts(row(list, i))));
        }
        return list;
    }

    /** Scrolls a list to a row and returns the row's view. */
    static View row(ListView list, int position) {
        list.setSelection(position);
        AppDriver.idleFor(50);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Opens the radius picker, flicks its wheel up to the last radius (5 km) and taps the button
     * named. Nothing draws the window under Robolectric, so each step draws a frame, as the
     * display would, for the wheel to turn and settle.
     */
    static void flickRadiusToLast(Activity screen, String button) {
        ServiceSteps.tap(screen, "km ▾");
        Dialog picker = AppDriver.showingDialog();
        assertNotNull("the radius picker opens", picker);
        LoopView wheel = picker.findViewById(R.id.loopView);
        assertTrue("the wheel is laid out", AppDriver.advanceUntil(() -> wheel.getHeight() > 0, 5000));
        float x = wheel.getWidth() / 2f;
        int height = wheel.getHeight();
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, height - 5, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, height / 2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 5, 0));
        View window = picker.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        assertTrue("the wheel settles on 5", AppDriver.advanceUntil(() -> {
            window.draw(new Canvas(frame));
            return wheel.getSelectedItem() == 4;
        }, 10000));
        ServiceSteps.tapDialog(button);
    }
}
