/*
 * Opens the 智慧无线 map at the city centre and checks its nearby panel. This covers the card under
 * the map, the radius picker set to its last choice through MapSteps, the hotspot list the wider
 * radius offers, and a row tap that moves the card to that row. The marker test finds a marker by
 * its position, calls the screen's click callback directly, then asks the screen, as
 * InfoWindowAdapter, for the window.
 */
package com.gardetia.haian.activities.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.gardetia.haian.activities.indoorwifi.InDoorWifiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Free Wi-Fi (module 智慧无线): with the device at the city centre, the hotspots near it with
 * their distances and coverage, and a hotspot's info window (名称/范围). Its radius picker works
 * as parking's; here one hotspot within 1 km leaves no list button until the radius
 * grows.
 */
@RunWith(AppTestRunner.class)
public class InDoorWifiTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    private Activity openAtCentre() {
        AppDriver.position(app, AppDriver.CITY_CENTRE[0], AppDriver.CITY_CENTRE[1]);
        Activity wifi = ServiceSteps.openModule(app, "便民生活", "智慧无线");
        assertTrue(wifi instanceof InDoorWifiActivity);
        // The nearest hotspot's name appearing marks the nearby data as loaded.
        ServiceSteps.await(wifi, "i-HaiAn 人民广场");
        return wifi;
    }

    private static List<String> panel(Activity wifi) {
        // rel_park is the panel holding the radius, the count and the card; its visible texts come
        // in layout order.
        return AppDriver.visibleTexts(wifi.findViewById(R.id.rel_park));
    }

    @Test
    public void theNearestHotspotsShowWithTheirDistances() {
        Activity wifi = openAtCentre();
        // At 1 km only 人民广场, at 0.69km, is inside, so the card shows it and no 查看列表 button
        // appears.
        assertEquals(Arrays.asList("附近", "范围", "1", "km ▾", "共", "1", "个", "免费WIFI",
                "i-HaiAn 人民广场", "免费，手机号验证后可用2小时", "0.69km", "导航"), panel(wifi));

        MapSteps.flickRadiusToLast(wifi, "确定");
        // After the last radius, 5 km, is picked, all six hotspots are inside and the list button
        // appears. subList(2, 9) skips 附近 and 范围 and stops at 查看列表.
        assertEquals(Arrays.asList("5", "km ▾", "共", "6", "个", "免费WIFI", "查看列表"), panel(wifi).subList(2, 9));
        List<String> rows = new ArrayList<>();
        // The list is opened through lin_list_more, and rows receives each row's texts joined by
        // spaces. The distances ascend from 0.69 to 3.50 km.
        ListView list = MapSteps.openList(wifi.findViewById(R.id.lin_list_more), rows);
        assertEquals(Arrays.asList(
                "i-HaiAn 人民广场 免费，手机号验证后可用2小时 0.69km 导航",
                "i-HaiAn 政务服务中心 免费，大厅内覆盖 1.30km 导航",
                "i-HaiAn 市人民医院 免费，门诊及住院楼覆盖 1.48km 导航",
                "i-HaiAn 市图书馆 免费，持读者证无限时 2.05km 导航",
                "i-HaiAn 七星湖公园 免费，公园主要步道覆盖 2.70km 导航",
                "i-HaiAn 海安站 免费，每次连接1小时 3.50km 导航"), rows);
        // a row goes onto the card
        ServiceSteps.tapView(MapSteps.row(list, 3));
        // Row index 3 is zero-based, so it is 市图书馆, the fourth hotspot in the list above.
        assertEquals(Arrays.asList("i-HaiAn 市图书馆", "免费，持读者证无限时", "2.05km", "导航"),
                AppDriver.visibleTexts(wifi.findViewById(R.id.rel_n_park)));
    }

    @Test
    public void aHotspotsMarkerShowsItsNameAndCoverage() {
        Activity wifi = openAtCentre();
        // The marker is picked out among indoorwifiInfoList's markers by the hotspot's
        // coordinates.
        Marker marker = MapSteps.markerAt(wifi, "indoorwifiInfoList", new LatLng(32.561830, 120.440210));
        assertNotNull("a marker stands at i-HaiAn 海安站", marker);
        // onMarkerClick returns false, so the click is not consumed by the screen.
        assertFalse(((AMap.OnMarkerClickListener) wifi).onMarkerClick(marker));
        View window = ((AMap.InfoWindowAdapter) wifi).getInfoWindow(marker);
        assertEquals(Arrays.asList("名称:i-HaiAn 海安站", "范围:免费，每次连接1小时"), AppDriver.visibleTexts(window));
    }
}
