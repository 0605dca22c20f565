package com.gardetia.haian.activities.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.ServiceSteps;
import com.gardetia.haian.activities.newpark.ParkingTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parking (module 停车服务): with the device in the city, the parks near it with their distances,
 * the radius picker, the lists and a park's info window; far away, nothing in range. The
 * address line needs AMap's remote reverse geocoding, which fails here, so it reads "附近".
 */
@RunWith(AppTestRunner.class)
public class ParkingTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the screen with the device at a place and waits until it shows the text given. */
    private Activity openAt(double latitude, double longitude, String shown) {
        AppDriver.position(app, latitude, longitude);
        Activity park = ServiceSteps.openModule(app, "出行服务", "停车服务");
        assertTrue(park instanceof ParkingTestActivity);
        ServiceSteps.await(park, shown);
        return park;
    }

    /** The panel under the map: address, radius, count, list button and the card of one park. */
    private static List<String> panel(Activity park) {
        return AppDriver.visibleTexts(park.findViewById(R.id.rel_park));
    }

    @Test
    public void theNearestParksShowWithTheirDistances() {
        Activity park = openAt(AppDriver.CITY_CENTRE[0], AppDriver.CITY_CENTRE[1], "人民广场地下停车场");
        assertEquals(Arrays.asList("附近", "范围", "1", "km ▾", "共", "2", "个", "查看列表",
                "人民广场地下停车场", "可用泊位:420", "0.69km", "导航"), panel(park));

        // the text 查看列表 lists every park the server sent, nearest first
        List<String> rows = new ArrayList<>();
        MapSteps.openList(ServiceSteps.await(park, "查看列表"), rows);
        assertEquals(Arrays.asList(
                "人民广场地下停车场 可用泊位:420 0.69km 导航",
                "中大街商业区停车场 可用泊位:180 0.92km 导航",
                "海安市政务服务中心停车场 可用泊位:260 1.30km 导航",
                "城东农贸市场停车场 可用泊位:90 1.36km 导航",
                "市人民医院停车场 可用泊位:350 1.48km 导航",
                "文化中心地下停车场 可用泊位:300 2.05km 导航",
                "七星湖公园停车场 可用泊位:120 2.75km 导航",
                "海安站南广场停车场 可用泊位:560 3.50km 导航",
                "李堡镇政府停车场 可用泊位:80 27.57km 导航"), rows);
    }

    @Test
    public void aWiderRadiusListsMoreParksAndARowShowsOnTheCard() {
        Activity park = openAt(AppDriver.CITY_CENTRE[0], AppDriver.CITY_CENTRE[1], "人民广场地下停车场");
        MapSteps.flickRadiusToLast(park, "取消");
        assertEquals(Arrays.asList("1", "km ▾", "共", "2", "个"), panel(park).subList(2, 7));

        MapSteps.flickRadiusToLast(park, "确定");
        assertEquals(Arrays.asList("5", "km ▾", "共", "8", "个"), panel(park).subList(2, 7));

        // the list button's own area lists the parks within 5 km; a row goes onto the card
        List<String> rows = new ArrayList<>();
        ListView list = MapSteps.openList(park.findViewById(R.id.lin_list_more), rows);
        assertEquals(8, rows.size());
        assertEquals("海安站南广场停车场 可用泊位:560 3.50km 导航", rows.get(7));
        ServiceSteps.tapView(MapSteps.row(list, 7));
        assertNull("the list closes", AppDriver.showingDialog());
        assertEquals(Arrays.asList("海安站南广场停车场", "可用泊位:560", "3.50km", "导航"),
                AppDriver.visibleTexts(park.findViewById(R.id.rel_n_park)));
    }

    @Test
    public void aParksMarkerShowsItsInfoWindow() {
        Activity park = openAt(AppDriver.CITY_CENTRE[0], AppDriver.CITY_CENTRE[1], "人民广场地下停车场");
        Marker marker = MapSteps.markerAt(park, "parkInfoList", new LatLng(32.546210, 120.436990));
        assertNotNull("a marker stands at 七星湖公园停车场", marker);

        // what AMap does on a tap: the screen's listener, then its info window
        assertFalse(((AMap.OnMarkerClickListener) park).onMarkerClick(marker));
        View window = ((AMap.InfoWindowAdapter) park).getInfoWindow(marker);
        assertEquals(Arrays.asList("名称:七星湖公园停车场", "地址:海安市黄海大道西路七星湖公园东门", "可用泊位:120"),
                AppDriver.visibleTexts(window));
    }

    @Test
    public void farAwayNoParkIsInRange() {
        Activity park = openAt(39.9, 116.4, "暂无");
        assertEquals(Arrays.asList("附近", "范围", "1", "km ▾", "共", "暂无", "该范围内暂无数据"), panel(park));
    }
}
