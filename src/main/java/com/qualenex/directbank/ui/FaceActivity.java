package com.qualenex.directbank.ui;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.jsnx.user.client.callback.UploadCallback;
import com.melvitix.mobile.app.PageManager;
import com.qualenex.directbank.BaseFragmentActivity;
import com.qualenex.directbank.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Face check of wallet opening: the user takes a photo of the face holding the ID card, which is
 * uploaded (UserIdentityImg.do, IdentifyHandImg) for the server to compare with the card. Once
 * the server accepts it the flow goes on to OpenWalletFirstActivity with this page's parameters
 * (IdNo, RealName, Sex, address, Effective, Token).
 */
public class FaceActivity extends BaseFragmentActivity {

    private ImageView faceImageView;
    private TextView tipTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face);
        setupTitleBar("人脸识别", 0);

        faceImageView = (ImageView) findViewById(R.id.ivFace);
        tipTextView = (TextView) findViewById(R.id.tvFaceTip);
        tipTextView.setText("请手持身份证人像面，正对镜头拍摄");

        photoHelper.uploadCallback = new UploadCallback() {
            @Override
            public void onResult(JSONObject result) {
                if (imagePath != null) {
                    faceImageView.setImageURI(Uri.fromFile(new File(imagePath)));
                }
                tipTextView.setText("人脸识别通过");
                Map<String, Object> params = new HashMap<String, Object>(PageManager.getParams());
                openPage(OpenWalletFirstActivity.class, params);
            }
        };

        findViewById(R.id.btFace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera opens from onPermissionGranted(101); the picture comes back in
                // onActivityResult(1001) and is uploaded to the callback above.
                checkPermissions(101, Manifest.permission.CAMERA);
            }
        });
    }
}
