package com.gardetia.haian.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.activities.MainSteps;
import com.gardetia.haian.activities.NewMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class Explore2Test {
    @Test
    public void explore() throws Exception {
        AppDriver.portal();
        Application app = RuntimeEnvironment.getApplication();
        NewMainActivity main = MainSteps.mainLoggedIn(app, "13800000000", "123456");
        for (Class<?> c : new Class<?>[]{com.gardetia.haian.activities.MainActivity.class, com.gardetia.haian.activities.HaiAnMainActivity.class,
                com.ixlavik.intelligenceportal_demo.NewMainActivity.class, com.gardetia.haian.activities.AllActivity.class,
                com.gardetia.haian.activities.NewAllActivity.class, com.gardetia.haian.activities.HotMoreActivity.class}) {
            try {
                Activity a = AppDriver.launch(new Intent(app, c));
                AppDriver.idleUntil(() -> false, 2000);
                System.out.println("OPEN " + c.getName() + " ok " + AppDriver.visibleTexts(a.getWindow().getDecorView()));
            } catch (Throwable t) {
                System.out.println("OPEN " + c.getName() + " CRASH " + t);
                t.printStackTrace(System.out);
            }
        }
        for (Class<?> c : new Class<?>[]{CityFragment.class, NewCityFragment.class, AllFragment.class, NewAllFragment.class,
                com.ixlavik.intelligenceportal_demo.NewWorkFragment.class, MyFragment.class, TrafficFragment.class, VisitFragment.class}) {
            try {
                FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
                Fragment f = (Fragment) c.getDeclaredConstructor().newInstance();
                host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
                AppDriver.idleUntil(() -> false, 2000);
                System.out.println("FRAG " + c.getName() + " ok " + AppDriver.visibleTexts(host.getWindow().getDecorView()));
            } catch (Throwable t) {
                System.out.println("FRAG " + c.getName() + " CRASH " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
