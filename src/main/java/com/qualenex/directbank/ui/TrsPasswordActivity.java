/*
 * Full-screen password entry that returns a six-character value to the calling activity. onCreate
 * first binds the views and buttons. It then attaches the secure keyboard and a text watcher that
 * mirrors the typed length as up to six dots, and finally calls fetchTimeStamp. Confirm returns
 * pwdInput.getValue(timeStamp) under the extra pwd with result code 200 only when exactly six
 * characters are entered; cancel just finishes.
 */
package com.qualenex.directbank.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.mobile.util.PEKeyboardUtil;
import com.melvitix.powerenter.PEEditText;
import com.qualenex.directbank.BaseFragmentActivity;
import com.qualenex.directbank.R;

public class TrsPasswordActivity extends BaseFragmentActivity {
   private TextView trsTypeView;
   private PEEditText pwdInput;
   private ImageView pwdDot1,pwdDot2,pwdDot3,pwdDot4,pwdDot5,pwdDot6;


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_trs_password);

      // Order matters: the second call uses pwdInput and trsTypeView, which the first one looks
      // up.
      isTranslucentActivity();
      clearFixedOrientation();
      fetchTimeStamp();
   }



   private void isTranslucentActivity() {
      trsTypeView = (TextView)findViewById(R.id.tv_trs_type);
      pwdInput = (PEEditText) findViewById(R.id.se_trans_pwd_confirm);
      pwdDot1 = (ImageView)findViewById(R.id.iv_transPwd1_done);
      pwdDot2 = (ImageView)findViewById(R.id.iv_transPwd2_done);
      pwdDot3 = (ImageView)findViewById(R.id.iv_transPwd3_done);
      pwdDot4 = (ImageView)findViewById(R.id.iv_transPwd4_done);
      pwdDot5 = (ImageView)findViewById(R.id.iv_transPwd5_done);
      pwdDot6 = (ImageView)findViewById(R.id.iv_transPwd6_done);


      findViewById(R.id.btConfirm).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Any length other than 6, shorter or longer, shows the format toast and keeps the
            // screen open.
            if(pwdInput.getLength()==6){
               // The intent that started this activity is reused as the result, so its original
               // extras travel back together with pwd.
               Intent intent = getIntent();
               intent.putExtra("pwd",pwdInput.getValue(timeStamp));
               setResult(200,intent);
               finish();
            }else{
               Toast.makeText(activity, "密码格式不正确", Toast.LENGTH_SHORT).show();
            }

         }
      });
      findViewById(R.id.btCancle).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish();
         }
      });
   }

   private void clearFixedOrientation() {
      PEKeyboardUtil.init(pwdInput);

      pwdInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {

         }

         @Override
         public void afterTextChanged(Editable s) {
            // Runs after every edit, deletions included, so dots disappear as characters are
            // removed.
            updatePwdDots(pwdInput.getLength());
         }
      });

      trsTypeView.setText("请输入密码");
      // Opens the keyboard right away so typing can begin without tapping the field.
      pwdInput.openPEKbd();
   }

   // 按已输入的位数显示对应个数的密码圆点
   private void updatePwdDots(int size){
      if(size>0){
         showDot(pwdDot1);
         if(size>1){
            showDot(pwdDot2);
            if(size>2){
               showDot(pwdDot3);
               if(size>3){
                  showDot(pwdDot4);
                  if(size>4){
                     showDot(pwdDot5);
                     if(size>5){
                        showDot(pwdDot6);
                     }else{
                        hideDot(pwdDot6);
                     }
                  }else{
                     hideDot(pwdDot5);
                     hideDot(pwdDot6);
                  }
               }else{
                  hideDot(pwdDot4);
                  hideDot(pwdDot5);
                  hideDot(pwdDot6);
               }
            }else{
               hideDot(pwdDot3);
               hideDot(pwdDot4);
               hideDot(pwdDot5);
               hideDot(pwdDot6);
            }
         }else{
            hideDot(pwdDot2);
            hideDot(pwdDot3);
            hideDot(pwdDot4);
            hideDot(pwdDot5);
            hideDot(pwdDot6);
         }
      }else{
         hideDot(pwdDot1);
         hideDot(pwdDot2);
         hideDot(pwdDot3);
         hideDot(pwdDot4);
         hideDot(pwdDot5);
         hideDot(pwdDot6);
      }
   }

   private void showDot(ImageView dot){
      dot.setVisibility(View.VISIBLE);
   }

   private void hideDot(ImageView dot){
      // GONE rather than INVISIBLE, so hidden dots take up no layout space.
      dot.setVisibility(View.GONE);
   }

   @Override
   protected void onDestroy() {
      pwdInput.onDestroy();
      super.onDestroy();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      return super.onKeyDown(keyCode, event);
   }
}
