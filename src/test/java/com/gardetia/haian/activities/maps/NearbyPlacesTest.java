package com.gardetia.haian.activities.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.ServiceSteps;
import com.gardetia.haian.activities.common.CommonMapDetailActivity;
import com.gardetia.haian.model.main.city.CommonBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Businesses, gymnasiums and care homes with a position: the first fix puts one marker on the map
 * per place, and a marker tap opens its info window. Their distances come from AMap's remote route
 * search, which fails here, so no distance arrives, the list keeps the server's order and the
 * nearest-place card shows its first place once every search has answered.
 */
@RunWith(AppTestRunner.class)
public class NearbyPlacesTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /** Waits until the screen's places (its list field) all have their marker, and returns them. */
    private static List<CommonBean> placesWithMarkers(Activity screen, String listField) {
        assertTrue("the first fix puts the markers on the map", AppDriver.advanceUntil(() -> {
            List<CommonBean> places = MapSteps.places(screen, listField);
            return !places.isEmpty() && places.stream().allMatch(p -> p.getMarker() != null);
        }, 15000));
        return MapSteps.places(screen, listField);
    }

    /** The place's marker is where the place is; tapping it gives the info window's texts. */
    private static View tapMarker(Activity screen, CommonBean place) {
        Marker marker = place.getMarker();
        assertEquals(new LatLng(Double.parseDouble(place.getLatitude()), Double.parseDouble(place.getLongitude())),
                marker.getPosition());
        return MapSteps.tapMarker(screen, marker);
    }

    /** The route queries fail here: no distance arrives, the card still shows once all have answered. */
    private static void noRouteDistances(Activity screen, List<CommonBean> places) {
        AppDriver.advanceUntil(() -> false, 3000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_park).getVisibility());
        assertTrue(places.stream().allMatch(p -> p.getDistance() == 0));
    }

    @Test
    public void businessesGetMarkersAndAnInfoWindowWithTheirDetail() {
        AppDriver.position(app, AppDriver.CITY_CENTRE[0], AppDriver.CITY_CENTRE[1]);
        Activity map = ServiceSteps.openModule(app, "便民生活", "便民商家");
        List<CommonBean> places = placesWithMarkers(map, "businessInfoList");
        assertEquals(9, places.size());
        assertEquals("海安大润发超市", places.get(0).getName());

        View window = tapMarker(map, places.get(0));
        assertEquals(Arrays.asList("名称:海安大润发超市", "地址:海安市长江中路99号", "联系电话:0513-88880001",
                "经营范围:日用百货、生鲜食品、家用电器零售", "查看详情"), AppDriver.visibleTexts(window));
        window.findViewById(R.id.btn_detail).performClick();
        Activity detail = ServiceSteps.follow(app);
        assertTrue(detail instanceof CommonMapDetailActivity);
        ServiceSteps.await(detail, "食品经营许可证、营业执照");

        noRouteDistances(map, places);
    }

    @Test
    public void businessesRecentringBeforeAnyFixKeepsTheMapOpen() {
        Activity map = ServiceSteps.openModule(app, "便民生活", "便民商家");
        ServiceSteps.tapView(map.findViewById(R.id.lin_refresh));
        AppDriver.idleFor(200);
        assertTrue(!map.isFinishing());
    }

    @Test
    public void gymnasiumsGetMarkersAndAnInfoWindowWithTheirDetail() {
        AppDriver.position(app, AppDriver.CITY_CENTRE[0], AppDriver.CITY_CENTRE[1]);
        Activity map = ServiceSteps.openModule(app, "文体教育", "体育场馆");
        List<CommonBean> places = placesWithMarkers(map, "gymnasiumInfoList");
        assertEquals(5, places.size());

        View window = tapMarker(map, places.get(1));
        assertEquals(Arrays.asList("名称:海安市体育中心游泳馆", "地址:海安市长江西路188号", "经营范围:游泳、水上培训",
                "联系电话:0513-88990002", "查看详情"), AppDriver.visibleTexts(window));
        window.findViewById(R.id.btn_detail).performClick();
        Activity detail = ServiceSteps.follow(app);
        assertTrue(detail instanceof CommonMapDetailActivity);
        ServiceSteps.await(detail, "海安市体育中心游泳馆");

        noRouteDistances(map, places);
    }

    @Test
    public void careHomesLocateButtonWaitsForAFix() {
        // no position given: the device has no fix yet when 定位 is tapped
        Activity map = ServiceSteps.openModule(app, "公益", "养老服务");
        ServiceSteps.tap(map, "定位");
        AppDriver.idleFor(500);
        assertFalse(map.isFinishing());
    }

    @Test
    public void careHomesGetMarkersAndAnInfoWindow() {
        AppDriver.position(app, AppDriver.CITY_CENTRE[0], AppDriver.CITY_CENTRE[1]);
        Activity map = ServiceSteps.openModule(app, "公益", "养老服务");
        List<CommonBean> places = placesWithMarkers(map, "pensionInfoList");
        assertEquals(5, places.size());

        View window = tapMarker(map, places.get(3));
        assertEquals(Arrays.asList("名称:李堡镇敬老院", "地址:海安市李堡镇敬老路6号", "服务内容:公办农村敬老院，床位120张",
                "联系电话:0513-88660004"), AppDriver.visibleTexts(window));

        noRouteDistances(map, places);
    }
}
