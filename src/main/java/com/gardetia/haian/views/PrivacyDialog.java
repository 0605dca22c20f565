/*
 * Shows a non-cancelable consent dialog whose fixed message contains two bracketed agreement
 * titles that open web pages, and reports the user's choice through a listener. onCreate runs
 * init, which builds the styled text, wires the two buttons and narrows the window. Each button
 * dismisses the dialog and then calls the listener registered with setPClicklistener.
 */
package com.gardetia.haian.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.activity.pronunciation.MyWebViewActivity;
import com.ixlavik.intelligenceportal.utils.InnerScrollView;
import com.gardetia.haian.R;

public class PrivacyDialog extends Dialog {
    private Context context;
    private String sTitle;
    private PClickListenerInterface clickListenerInterface;
    /**
     * init locates the first two 《…》 pairs in this text; if a bracket is missing, indexOf gives
     * -1, the span offsets become invalid, setSpan throws and the catch below drops the remaining
     * spans.
     */
    private String content="感谢您选择我的海安App!\n我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《我的海安软件使用协议》和《我的海安软件隐私协议》内的所有条款，尤其是用户资料及保密等条款；\n您点击“同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。\n如您同意以上协议内容，请点击“同意并继续”，开始使用我们的产品和服务！";

    /**
     * doConfirm is reported by the left button and doCancel by the right one.
     */
    public interface PClickListenerInterface {
        void doConfirm();
        void doCancel();
    }

    public PrivacyDialog(Context context, String txt) {
        super(context,R.style.MyDialogStyle);
        this.context = context;
        this.sTitle = txt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    public void init() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);
        setContentView(contentView);
        // With both turned off, back presses and outside taps do nothing, so only the two buttons
        // close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView title = (TextView) findViewById(R.id.dialog_title);
        TextView message = (TextView) findViewById(R.id.dialog_message);
        Button left_button = (Button) findViewById(R.id.left_btn);
        Button right_button = (Button) findViewById(R.id.right_btn);
        InnerScrollView scrollView = (InnerScrollView) findViewById(R.id.scroll);
        scrollView.setMaxHeight(context.getResources().getDimensionPixelSize(R.dimen.pupdatemaxheight));

        int index1 = content.indexOf("《");
        // The +1 makes each end index exclusive while still covering the closing 》; index3
        // searches from past the first pair, so it finds the second title rather than the first
        // again.
        int index2 = content.indexOf("》") + 1;
        int index3 = content.indexOf("《", index2 + 1);
        int index4 = content.indexOf("》", index3) + 1;
        SpannableString spannableString = new SpannableString(content);
        try {
            // The whole text gets color_3 first, then both title ranges are overlaid with
            // base_color.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_3)), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_color)), index1, index2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_color)), index3, index4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ClickableSpan clickAbleSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Opens the user agreement page in MyWebViewActivity, passing the page title
                    // and address as extras.
                    Intent intent = new Intent(context, MyWebViewActivity.class);
                    intent.putExtra("title", "使用协议");
                    intent.putExtra("url", "http://app.portal.example/agreement/index.html#/agreement/userService");
                    context.startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    //可以对字体的下划线，颜色进行操作
                    System.out.println("---clickAbleSpan----updateDrawState------"+ds);
                    ds.setColor(context.getResources().getColor(R.color.base_color));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            ClickableSpan clickAbleSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Same as the first span, but for the privacy agreement.
                    Intent intent = new Intent(context, MyWebViewActivity.class);
                    intent.putExtra("title", "隐私协议");
                    intent.putExtra("url", "https://agreement-drcn.hispace.dbankcloud.cn/index.html?lang=zh&agreementId=1658751488882649600");
                    context.startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    //可以对字体的下划线，颜色进行操作
                    System.out.println("---clickAbleSpan----updateDrawState------"+ds);
                    ds.setColor(context.getResources().getColor(R.color.base_color));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            // The clickable spans cover the same ranges as the base_color spans, so exactly the
            // colored titles react to taps.
            spannableString.setSpan(clickAbleSpan1, index1, index2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(clickAbleSpan2, index3, index4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            // A failure while building spans is only printed; the message is still shown with the
            // spans set so far.
            e.printStackTrace();
        }

        message.setText(spannableString);
        message.setMovementMethod(LinkMovementMethod.getInstance());  //开始响应点击事件
        // A transparent highlight stops a tapped title from flashing a background color.
        message.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

        title.setText(sTitle);
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so setPClicklistener must have
                // been called before any button is tapped.
                PrivacyDialog.this.dismiss();
                clickListenerInterface.doConfirm();
            }
        });
        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyDialog.this.dismiss();
                clickListenerInterface.doCancel();
            }
        });

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 70% of the screen width, truncated; e.g. 1080 px gives 756 px.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.70);
        dialogWindow.setAttributes(lp);
    }

    public void setPClicklistener(PClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
