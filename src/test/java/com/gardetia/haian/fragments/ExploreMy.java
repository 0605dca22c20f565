package com.gardetia.haian.fragments;

import android.app.Activity;
import android.app.Application;
import android.widget.AdapterView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.activities.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreMy {
    @Test
    public void explore() throws Exception {
        AppDriver.portal();
        Application app = RuntimeEnvironment.getApplication();
        NewMainActivity main = MySteps.loggedInMy(app);
        AppDriver.idleUntil(() -> false, 3000);
        System.out.println("== MY: " + AppDriver.visibleTexts(main.getWindow().getDecorView()));
        System.out.println("== ROWS: " + MySteps.rows((AdapterView<?>) main.findViewById(R.id.lv_home)));
        System.out.println("== GRID: " + MySteps.rows((AdapterView<?>) main.findViewById(R.id.my_gridview)));
        AppDriver.screenshot(main.getWindow().getDecorView(), new File("target/explore/my.png"));
        System.out.println("tap settings " + MySteps.tapItem((AdapterView<?>) main.findViewById(R.id.lv_home), "设置"));
        Activity s = MySteps.follow(app, SettingActivity.class);
        AppDriver.idleUntil(() -> false, 1000);
        System.out.println("== SETTINGS: " + AppDriver.visibleTexts(s.getWindow().getDecorView()));
        AppDriver.screenshot(s.getWindow().getDecorView(), new File("target/explore/settings.png"));
    }
}
