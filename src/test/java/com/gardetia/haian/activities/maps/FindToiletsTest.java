package com.gardetia.haian.activities.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.ServiceSteps;
import com.gardetia.haian.activities.common.ImageDetailActivity;
import com.gardetia.haian.activities.findtoilets.FindToiletsTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Smart toilets (module 智慧公厕): with a position the screen asks the server for the toilets
 * near it and shows them as markers, a card of the nearest with the count within the radius
 * (1 km), and lists. The AMap location client turns the GPS fix into AMap's coordinates, so the
 * distances are from a point about half a kilometre off the fix. A marker tap is made the way the
 * map makes it: the screen's own OnMarkerClickListener, then its InfoWindowAdapter for the window.
 */
@RunWith(AppTestRunner.class)
public class FindToiletsTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the module at this position and waits until the screen has put its markers on the map. */
    private FindToiletsTestActivity openAt(double latitude, double longitude) {
        AppDriver.position(app, latitude, longitude);
        Activity screen = ServiceSteps.openModule(app, "便民生活", "智慧公厕");
        assertTrue(screen instanceof FindToiletsTestActivity);
        assertTrue("the toilets arrive as markers", AppDriver.idleUntil(() -> !MapSteps.markers(screen, "toiletsInfoList").isEmpty(), 20000));
        return (FindToiletsTestActivity) screen;
    }

    /** Shows the card under the map (its button only shows once toilets arrived). */
    private static void showCard(Activity screen) {
        ServiceSteps.tapView(screen.findViewById(R.id.img_view));
        AppDriver.idleFor(200);
    }

    /** Scrolls the list to a row and returns the texts of the rows then in view. */
    private static List<String> scrollTo(ListView list, int position) {
        list.setSelection(position);
        AppDriver.idleFor(100);
        return AppDriver.visibleTexts(list);
    }

    @Test
    public void theToiletsShowAsMarkersAndAPhotoOpensLarge() {
        FindToiletsTestActivity screen = openAt(AppDriver.CITY_CENTRE[0], AppDriver.CITY_CENTRE[1]);
        List<Marker> markers = MapSteps.markers(screen, "toiletsInfoList");
        List<String> names = new ArrayList<>();
        for (Marker m : markers) {
            names.add(AppDriver.visibleTexts(((AMap.InfoWindowAdapter) screen).getInfoWindow(m)).get(0));
        }
        assertEquals(Arrays.asList("名称:人民广场公厕", "名称:长江路加油站公厕", "名称:中大街公厕", "名称:城东农贸市场公厕",
                "名称:文化中心公厕", "名称:七星湖公园公厕", "名称:海安站公厕"), names);

        View window = MapSteps.tapMarker(screen, markers.get(0));
        assertEquals(Arrays.asList("名称:人民广场公厕", "地址:海安市人民广场西北角", "收费标准:免费", "导航"),
                AppDriver.visibleTexts(window));
        GridView photos = window.findViewById(R.id.gv_pic);
        assertEquals(1, photos.getCount());
        ServiceSteps.tapView(photos.getChildAt(0));
        Activity large = ServiceSteps.follow(app);
        assertTrue(large instanceof ImageDetailActivity);
        ServiceSteps.await(large, "1/1");
    }

    @Test
    public void theListShowsEveryToiletAndARowMovesTheCard() {
        FindToiletsTestActivity screen = openAt(AppDriver.CITY_CENTRE[0], AppDriver.CITY_CENTRE[1]);
        showCard(screen);
        assertTrue(ServiceSteps.texts(screen).containsAll(Arrays.asList("附近", "共", "3", "个", "厕所",
                "人民广场公厕", "开放时间:全天", "0.70km")));

        ServiceSteps.tap(screen, "查看列表");
        ListView list = MapSteps.sheet();
        assertEquals(7, list.getCount());
        assertEquals(Arrays.asList("七星湖公园公厕", "开放时间:06:00-21:00", "2.65km", "导航",
                "海安站公厕", "开放时间:全天", "3.38km", "导航"), scrollTo(list, 6));
        ServiceSteps.tapView(ServiceSteps.find(list, "海安站公厕"));
        assertTrue(AppDriver.idleUntil(() -> ServiceSteps.texts(screen).contains("3.38km"), 5000));
        assertTrue(ServiceSteps.texts(screen).containsAll(Arrays.asList("海安站公厕", "开放时间:全天")));
    }

    /** This sheet lists the toilets within the radius; its row tap reads the screen's full list. */
    @Test
    public void theListWithinTheRadiusMovesTheCardToTheTappedRow() {
        FindToiletsTestActivity screen = openAt(AppDriver.CITY_CENTRE[0], AppDriver.CITY_CENTRE[1]);
        showCard(screen);
        ServiceSteps.tapView(screen.findViewById(R.id.lin_list_more));
        ListView list = MapSteps.sheet();
        assertEquals(3, list.getCount());
        assertEquals(Arrays.asList("长江路加油站公厕", "开放时间:全天", "0.84km", "导航",
                "中大街公厕", "开放时间:06:00-22:00", "0.87km", "导航"), scrollTo(list, 2));
        ServiceSteps.tapView(ServiceSteps.find(list, "中大街公厕"));
        assertTrue(AppDriver.idleUntil(() -> ServiceSteps.texts(screen).contains("0.87km"), 5000));
        assertTrue(ServiceSteps.texts(screen).containsAll(Arrays.asList("中大街公厕", "开放时间:06:00-22:00")));
    }

    @Test
    public void anInfoWindowNavigatesToItsOwnToilet() {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        FindToiletsTestActivity screen = openAt(AppDriver.CITY_CENTRE[0], AppDriver.CITY_CENTRE[1]);

        View window = MapSteps.tapMarker(screen, MapSteps.markers(screen, "toiletsInfoList").get(1));
        ServiceSteps.tapView(ServiceSteps.find(window, "导航"));
        ServiceSteps.tapDialog("高德地图");
        Intent route = AppDriver.awaitStarted(app, 5000);
        assertNotNull(route);
        Uri uri = route.getData();
        assertEquals("海安市长江东路56号", uri.getQueryParameter("dname"));
        assertEquals(32.53289, Double.parseDouble(uri.getQueryParameter("dlat")), 1e-6);
        assertEquals(120.47115, Double.parseDouble(uri.getQueryParameter("dlon")), 1e-6);
    }

    @Test
    public void backToMyPlaceBeforeAnyFixKeepsTheMapOpen() {
        Activity screen = ServiceSteps.openModule(app, "便民生活", "智慧公厕");
        assertTrue(screen instanceof FindToiletsTestActivity);
        ServiceSteps.tapView(screen.findViewById(R.id.lin_refresh));
        AppDriver.idleFor(200);
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void farAwayNoToiletIsWithinTheRadius() {
        FindToiletsTestActivity screen = openAt(39.9, 116.4);
        assertEquals(7, MapSteps.markers(screen, "toiletsInfoList").size());
        showCard(screen);
        List<String> texts = ServiceSteps.texts(screen);
        assertTrue(texts.containsAll(Arrays.asList("共", "暂无", "厕所", "该范围内暂无数据")));
        assertTrue(!texts.contains("个") && !texts.contains("查看列表") && !texts.contains("海安站公厕"));
    }
}
