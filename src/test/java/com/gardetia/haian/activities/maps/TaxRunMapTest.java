package com.gardetia.haian.activities.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.ServiceSteps;
import com.gardetia.haian.activities.common.CommonMapDetailActivity;
import com.gardetia.haian.activities.taxrunmap.TaxRunMapTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Service halls (module 办事大厅): with a position the screen asks the server for the tax offices
 * near it and shows them as markers, a card of the nearest with the count, and the list of all.
 * The AMap location client turns the GPS fix into AMap's coordinates, so the distances are from a
 * point about half a kilometre off the fix. A marker tap is made the way the map makes it: the
 * screen's own OnMarkerClickListener, then its InfoWindowAdapter for the window.
 */
@RunWith(AppTestRunner.class)
public class TaxRunMapTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the module at the city centre and waits until the screen has put its markers on the map. */
    private TaxRunMapTestActivity open() {
        AppDriver.position(app, AppDriver.CITY_CENTRE[0], AppDriver.CITY_CENTRE[1]);
        Activity screen = ServiceSteps.openModule(app, "政务服务", "办事大厅");
        assertTrue(screen instanceof TaxRunMapTestActivity);
        assertTrue("the offices arrive as markers", AppDriver.idleUntil(() -> !MapSteps.markers(screen, "taxRunMapInfoList").isEmpty(), 20000));
        return (TaxRunMapTestActivity) screen;
    }

    @Test
    public void theOfficesShowAsMarkersAndOnesWindowOpensItsDetail() {
        TaxRunMapTestActivity screen = open();
        List<Marker> markers = MapSteps.markers(screen, "taxRunMapInfoList");
        List<String> names = new ArrayList<>();
        for (Marker m : markers) {
            names.add(AppDriver.visibleTexts(((AMap.InfoWindowAdapter) screen).getInfoWindow(m)).get(0));
        }
        assertEquals(Arrays.asList("名称:自助办税终端（中大街银行网点）", "名称:海安市税务局办税服务厅", "名称:海安市税务局城南办税点",
                "名称:曲塘税务分局办税服务厅", "名称:李堡税务分局办税服务厅"), names);

        View window = MapSteps.tapMarker(screen, markers.get(1));
        assertEquals(Arrays.asList("名称:海安市税务局办税服务厅", "地址:海安市宁海南路88号政务服务中心二楼", "联系电话:0513-88120366", "查看详情"),
                AppDriver.visibleTexts(window));
        ServiceSteps.tapView(ServiceSteps.find(window, "查看详情"));
        Activity detail = ServiceSteps.follow(app);
        assertTrue(detail instanceof CommonMapDetailActivity);
        assertTrue(ServiceSteps.texts(detail).containsAll(Arrays.asList("详情", "1张", "办税服务厅名称", "海安市税务局办税服务厅",
                "办税服务厅地址", "海安市宁海南路88号政务服务中心二楼", "业务范围", "发票领用、纳税申报、税务登记、社保费缴纳")));
        ListView rows = detail.findViewById(R.id.lv_map);
        assertEquals(6, rows.getCount());
        rows.setSelection(5);
        AppDriver.idleFor(100);
        assertTrue(ServiceSteps.texts(detail).containsAll(Arrays.asList("管辖范围", "海安街道、城东镇、开发区",
                "办公时间", "周一至周五 08:30-12:00 13:30-17:30", "服务电话", "0513-88120366")));
    }

    @Test
    public void theListShowsEveryOfficeAndARowMovesTheCard() {
        TaxRunMapTestActivity screen = open();
        ServiceSteps.tapView(screen.findViewById(R.id.img_view));
        AppDriver.idleFor(200);
        assertTrue(ServiceSteps.texts(screen).containsAll(Arrays.asList("附近", "5", "办税点",
                "自助办税终端（中大街银行网点）", "联系电话:0513-88120366", "0.81km")));

        ServiceSteps.tap(screen, "查看总共5个办税点");
        ListView list = MapSteps.sheet();
        assertEquals(5, list.getCount());
        list.setSelection(3);
        AppDriver.idleFor(100);
        assertEquals(Arrays.asList("曲塘税务分局办税服务厅", "联系电话:0513-88120369", "11.99km", "导航",
                "李堡税务分局办税服务厅", "联系电话:0513-88120368", "27.45km", "导航"), AppDriver.visibleTexts(list));
        ServiceSteps.tapView(ServiceSteps.find(list, "曲塘税务分局办税服务厅"));
        assertTrue(AppDriver.idleUntil(() -> ServiceSteps.texts(screen).contains("11.99km"), 5000));
        assertTrue(ServiceSteps.texts(screen).containsAll(Arrays.asList("曲塘税务分局办税服务厅", "联系电话:0513-88120369")));
    }
}
