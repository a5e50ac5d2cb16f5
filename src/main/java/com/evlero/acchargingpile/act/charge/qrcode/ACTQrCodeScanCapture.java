/*
 * Opens the rear camera while the screen is in the foreground, shows its preview on a SurfaceView
 * and tries to decode a QR code from every preview frame. The camera (opened in onResume, released
 * in onPause) and the surface (created and destroyed by SurfaceHolder callbacks) arrive in either
 * order, so preview starts from whichever of onResume or surfaceCreated runs second. The first
 * decoded text is passed as "scanResult" to ACTChargeControl and this screen closes.
 */
package com.evlero.acchargingpile.act.charge.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.evlero.acchargingpile.R;
import com.evlero.acchargingpile.act.charge.ACTChargeControl;
import com.evlero.acchargingpile.frame.log.Logger;
import com.evlero.acchargingpile.frame.ota.BaseOTA;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * @描述 扫描充电桩二维码
 */
public class ACTQrCodeScanCapture extends BaseOTA implements SurfaceHolder.Callback {
    private SurfaceView cameraPreview;
    private ImageView backIv;
    private Camera camera;
    /**
     * 预览界面已创建时才不为空
     */
    private SurfaceHolder surfaceHolder;
    /**
     * One reader is reused across all frames; decoding runs in the preview callback.
     */
    private QRCodeReader reader = new QRCodeReader();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(R.layout.act_qrcode_scan);
        hideTitleBar();
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        cameraPreview = v.findViewById(R.id.cameraPreview);
        backIv = v.findViewById(R.id.act_qrcode_scan_back_iv_id);
        cameraPreview.getHolder().addCallback(this);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app_.getActManager().popActivity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened on every resume because onPause releases it; holding it between screens would
        // block other camera users.
        camera = Camera.open();
        // 界面固定竖屏，预览旋转90度
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(previewCallback);
        // Only when the surface already exists; otherwise surfaceCreated starts the preview once
        // it does.
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开界面即释放相机，回来时 onResume 重新打开
        camera.stopPreview();
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
    }

    private void startPreview() {
        try {
            // Requires both a non-null camera and a non-null surfaceHolder; both callers check the
            // other one first.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Logger.e("ACTQrCodeScanCapture", e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Camera is null between onPause and onResume, when the surface may still be created.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so onResume does not attach the camera to a destroyed surface.
        surfaceHolder = null;
    }

    /**
     * 每一帧预览(NV21)在此解码，解出文字即打开充电控制界面
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Size is read per frame from the camera's parameters, so the frame is taken as a full
            // width x height luminance plane with no crop and no horizontal flip.
            Camera.Size size = camera.getParameters().getPreviewSize();
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            try {
                Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
                // 只处理第一个结果
                camera.setPreviewCallback(null);
                Intent intent = new Intent(context, ACTChargeControl.class);
                intent.putExtra("scanResult", result.getText());
                startActivity(intent);
                finish();
            } catch (ReaderException e) {
                // 本帧没有可识别的二维码，等下一帧
            }
        }
    };
}
