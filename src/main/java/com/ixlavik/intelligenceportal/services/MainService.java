/*
 * On each start command, reads the application's current location span and passes it to the
 * application's location-span setter; on destroy it passes -1 instead. Both calls go through the
 * application singleton and are skipped when no instance exists. START_STICKY asks the system to
 * recreate the service after it is killed.
 */
package com.ixlavik.intelligenceportal.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixlavik.intelligenceportal.IpApplication;

/**
 * 主服务: 由 MainReceivers 开启(开机 "auto", 定时器 "noop", 定位频率变化时重启),
 * 每次开启按当前定位频率配置启动或停止后台定位, 销毁时停止定位.
 */
public class MainService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY a recreated service can receive a null intent, so the extra is read
        // only when an intent exists. The start type is only printed.
        String startType = intent == null ? null : intent.getStringExtra("START_TYPE");
        System.out.println("----MainService----onStartCommand--" + startType);
        IpApplication app = IpApplication.getInstance();
        if (app != null) {
            app.setLocationSpanService(app.getLocationSpan());
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        IpApplication app = IpApplication.getInstance();
        if (app != null) {
            app.setLocationSpanService(-1);
        }
        super.onDestroy();
    }
}
