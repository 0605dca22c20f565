/*
 * Base activity that gives pages a progress mask dialog, a callback for activity results, a cached
 * thread pool and permission handling. onCreate builds the mask dialog from the timeout in
 * dialogTime and sets isRunning, which show/hide then check together with the finishing and
 * destroyed state. startActivityForResult stores one callback, which onActivityResult calls either
 * for the framework result code 101 or for a non-cancelled answer to request 100. Permission
 * checks and their results are passed to the PermissionManager singleton.
 */
package com.melvitix.framework.web;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.melvitix.core.util.LogUtil;
import com.melvitix.framework.callback.CallBackIntent;
import com.melvitix.framework.intf.ActivityInterface;
import com.melvitix.framework.permission.ContextWrap;
import com.melvitix.framework.permission.PermissionManager;
import com.melvitix.framework.util.WebLog;
import com.melvitix.framework.view.CSIIProgressDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义的activity
 *
 */
public abstract class CSIIActivity extends FragmentActivity implements ActivityInterface {
   /**
    * One cached pool per activity, handed out by getThreadPool; it starts threads on demand and
    * reuses idle ones.
    */
   private final ExecutorService threadPool = Executors.newCachedThreadPool();
   private static final String TAG = "CSIIActivity";
   // 常量定义
   private static final int REQUESTCODE = 100;
   /**
    * Set by setActivityResultCallback; onActivityResult treats this code as a framework result
    * whatever the request code was.
    */
   private static final int RESULTCODE = 101;
   private Dialog dialog = null;
   // 页面返回结果的回调
   private CallBackIntent callBackIntent;
   /**
    * True from onCreate until after onDestroy, so showMaskDialog and hideMaskDialog do nothing
    * outside that span.
    */
   private boolean isRunning = false;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      isRunning = true;
      /**
       * 创建进度圈预处理
       */
      dialog = CSIIProgressDialog.createProgressDialog(this, dialogTime, new CSIIProgressDialog.OnTimeOutListener() {
         @Override
         public void onTimeOut(Dialog dialog) {
            // Reads the field at timeout time, so it can log a value different from the one the
            // dialog was built with.
            LogUtil.d(TAG, "dialog--timeout:" + dialogTime);
         }
      });

   }

   @Override
   protected void onDestroy() {
      // Dismissed before super.onDestroy so the dialog's window is not left attached to a
      // destroyed activity.
      if (dialog != null && dialog.isShowing()) {
         dialog.dismiss();
      }
      super.onDestroy();
      isRunning = false;
   }

   /**
    * 传入一个回调函数
    *
    * @param intent
    * @param callback
    */
   public void startActivityForResult(Intent intent, CallBackIntent callback) {
      // Single slot: a second call replaces the first callback, and it is never cleared, so a
      // later result goes to the same callback.
      this.callBackIntent = callback;
      startActivityForResult(intent, REQUESTCODE);
   }

   public ExecutorService getThreadPool() {
      return threadPool;
   }

   @Override
   public void setActivityResultCallback(Intent intent) {
      if (null == intent) {
         // A null result becomes an empty Intent, so the caller's callback never receives null
         // from this path.
         intent = new Intent();
         setResult(RESULTCODE, intent);
      } else {
         setResult(RESULTCODE, intent);
      }
      CSIIActivity.this.finish();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
      LogUtil.d(TAG, "onActivityResult---requestCode:" + requestCode + "---resultCode:" + resultCode);
      // 当是自定义的resultCode,则发回给页面
      if (RESULTCODE == resultCode) {
         if (callBackIntent != null) {
            callBackIntent.onResult(intent);
         } else {
            WebLog.d(TAG, "自定义的页面onActivityResult--callback==null");
         }
      } else if (REQUESTCODE == requestCode) {
         // Result code 0 (cancelled) is dropped; an OK result of -1 for request 100 reaches the
         // callback.
         if (resultCode != 0) {
            if (callBackIntent != null) {
               callBackIntent.onResult(intent);
            } else {
               WebLog.d(TAG, "系统页面onActivityResult--callback==null");
            }
         }
      }
      super.onActivityResult(requestCode, resultCode, intent);
   }

   /**
    * Field initializers run at construction, before onCreate, so the dialog gets 60000 ms unless
    * setMaskShowTime runs first.
    */
   private long dialogTime = 60000;

   public CSIIActivity() {
      super();
   }

   @Override
   public void showMaskDialog() {
      WebLog.d(this, "showMaskDialog");
      try {
         // isDestroyed exists only from API 17, so older devices check only isFinishing.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed() && !isFinishing()) {
               // Also false after a setMaskDialog(null).
               if (isRunning && dialog != null) {
                  dialog.show();
               }
            }
         } else {
            if (!isFinishing()) {
               if (isRunning && dialog != null) {
                  dialog.show();
               }
            }
         }
      } catch (Exception e) {
         WebLog.e(this, e.getMessage());
      }
   }

   @Override
   public void hideMaskDialog() {
      WebLog.d(this, "hideMaskDialog");
      try {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed() && !isFinishing()) {
               if (isRunning && dialog != null) {
                  dialog.dismiss();
               }
            }
         } else {
            if (!isFinishing()) {
               if (isRunning && dialog != null) {
                  dialog.dismiss();
               }
            }
         }
      } catch (Exception e) {
         WebLog.e(this, e.getMessage());
      }
   }

   /**
    * The replacement is what show, hide and onDestroy work on from then on.
    */
   public void setMaskDialog(Dialog dialog) {
      this.dialog = dialog;
   }

   public boolean isRunning() {
      return isRunning;
   }

   /**
    * The dialog is built only in onCreate, so this changes its timeout only if called before then,
    * for example from a subclass constructor.
    */
   public void setMaskShowTime(long dialogTime) {
      this.dialogTime = dialogTime;
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // The framework handles the result first; the singleton then matches requestCode to its
      // pending check.
      PermissionManager.getInstance().handlePermissionsResult(this, requestCode, permissions, grantResults);
   }

   @Override
   public void checkPermission(String[] permissions, PermissionManager.AsynMethodListener callback, Object... objects) {
      PermissionManager.getInstance().checkPermission(ContextWrap.of(this), permissions, callback, objects);
   }

   @Override
   public CSIIActivity getActivity() {
      return this;
   }
}
