/*
 * Runs a screen that shows a QR code for the current user and also scans codes through the camera
 * preview. The camera opens only once a preview surface exists: onResume opens it at once when
 * hasSurface is set, or else registers for surfaceCreated, and initCamera then opens the driver,
 * applies the torch state and builds the CaptureActivityHandler. handleDecode takes a decoded
 * Result, beeps and vibrates, then either stores the raw text for the caller or, for coupon JSON,
 * asks the server and waits. getConsumptionVolumeDetailSuccess parses the reply and IsEnd picks
 * the next screen from the coupon's time window and status. onPause stops the handler and closes
 * the driver, and onDestroy releases the timer, the player and the framing rectangle.
 */
package com.nornefen.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.CaptureActivityHandler;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.view.ViewfinderView;
import com.nornefen.R;
import com.nornefen.bases.BaseActivity;
import com.nornefen.net.Http;
import com.nornefen.net.HttpJsonResponse;
import com.nornefen.share.shareAppKeyUtils;
import com.nornefen.struct.OrderItemJson;
import com.nornefen.struct.QrCodeInfo;
import com.nornefen.utils.ClickFilter;
import com.nornefen.utils.KKeyeSharedPreferences;
import com.nornefen.utils.MimiSunToast;
import com.nornefen.utils.Utils;
import com.nornefen.utils.ZxingEncodingHandler;
import com.nornefen.view.IMTextView;

import java.io.IOException;
import java.util.Vector;

/**
 * 二维码扫描
 */
public class MipcaActivityCapture extends BaseActivity implements
        SurfaceHolder.Callback {

    /**
     * Created only in initCamera after the driver opens, and set to null in onPause so the next
     * initCamera builds a fresh one; getHandler returns null while paused.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume reads it to choose between opening
     * the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * Only ever assigned null (in onResume), so CaptureActivityHandler is built with null for
     * both.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * playBeep is recomputed from the ringer mode on every onResume, while vibrate is set true
     * there unconditionally.
     */
    private boolean playBeep;
    private boolean vibrate;
    //二维码生成所用的图片
    private ImageView image;
    private ImageView iv_back;
    //手电筒
    private ImageView iv_flash_light;
    /**
     * Torch state; initCamera reapplies it, so the light matches the icon after the camera is
     * reopened on resume.
     */
    private boolean isOpen = false;
    //二维码生成所用的链接
    private String url = shareAppKeyUtils.QRCODEURL;
    private FrameLayout framelayout;
    private IMTextView tv_msg;
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // Must run before any CameraManager.get() call in initCamera, onClick or the pause and
        // destroy handlers.
        CameraManager.init(this);
        isOpen = false;
        // concat adds no separator, so the base value must already end where "qrtype=" can follow.
        url = url.concat("qrtype=user").concat("&ui=").concat(SysPreferences.getString("userid", ""));
        initUI();

        hasSurface = false;
        // onActivity is called on each decode and shutdown in onDestroy.
        inactivityTimer = new InactivityTimer(this);
    }

    /**
     * 初始化界面参数
     */
    private void initUI() {
        image = (ImageView) findView(R.id.image);
        relative = (RelativeLayout) findView(R.id.relative);
        framelayout = (FrameLayout) findView(R.id.framelayout);
        surfaceView = (SurfaceView) findView(R.id.preview_view);
        tv_msg = (IMTextView) findView(R.id.tv_msg);

        ViewGroup.LayoutParams contentParams = framelayout
                .getLayoutParams();
        // The outer frame takes three quarters of each screen dimension, e.g. 1080x1920 gives
        // 810x1440.
        contentParams.width = (int) (Utils.getScreenWidth(this) * 3 / 4);
        contentParams.height = (int) (Utils.getScreenHeight(this) * 3 / 4);
        framelayout.setLayoutParams(contentParams);

        FrameLayout.LayoutParams relaparams = (FrameLayout.LayoutParams) relative
                .getLayoutParams();
        // The scan square's side is three quarters of the screen width less 10dp on each side;
        // with width 1080 and 10dp converting to 30px that is 810 - 60 = 750 for both width and
        // height.
        relaparams.width = (int) (Utils.getScreenWidth(this) * 3 / 4 - Utils
                .dip2px(this, 10) * 2);
        relaparams.height = (int) (Utils.getScreenWidth(this) * 3 / 4 - Utils
                .dip2px(this, 10) * 2);
        relative.setLayoutParams(relaparams);

        // The preview surface is sized to the same square so the camera image fills the scan area.
        RelativeLayout.LayoutParams surfacePar = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        surfacePar.width = (int) (Utils.getScreenWidth(this) * 3 / 4 - Utils
                .dip2px(this, 10) * 2);
        surfacePar.height = (int) (Utils.getScreenWidth(this) * 3 / 4 - Utils
                .dip2px(this, 10) * 2);
        surfaceView.setLayoutParams(surfacePar);

        FrameLayout.LayoutParams lp1 = (android.widget.FrameLayout.LayoutParams) image
                .getLayoutParams();
        // The QR image side is what remains of the frame height after 20px, the scan square and
        // 80px, e.g. 1440 - 20 - 750 - 80 = 590.
        lp1.width = (int) (Utils.getScreenHeight(this) * 3 / 4 - 20
                - (Utils.getScreenWidth(this) * 3 / 4 - Utils.dip2px(this, 10)
                * 2) - 80);
        lp1.height = (int) (Utils.getScreenHeight(this) * 3 / 4 - 20
                - (Utils.getScreenWidth(this) * 3 / 4 - Utils.dip2px(this, 10)
                * 2) - 80);
        lp1.setMargins(0, 0, 0, 60);
        image.setLayoutParams(lp1);

        FrameLayout.LayoutParams tv_msg_params = (android.widget.FrameLayout.LayoutParams) tv_msg
                .getLayoutParams();
        tv_msg_params.setMargins(0, 0, 0, 15);
        tv_msg.setLayoutParams(tv_msg_params);


        viewfinderView = (ViewfinderView) findView(R.id.viewfinder_view);
        iv_back = (ImageView) findView(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_flash_light = (ImageView) findView(R.id.iv_flash_light);
        iv_flash_light.setOnClickListener(this);
        // When createQRImage returns null the ImageView is left with whatever the layout gives it.
        Bitmap qrimage = ZxingEncodingHandler.createQRImage(url);
        if (qrimage != null) {
            Bitmap bt_icon = ZxingEncodingHandler.initIcon(this);
            ZxingEncodingHandler.createQRCodeBitmapWithPortrait(qrimage, bt_icon);
            image.setImageBitmap(qrimage);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        surfaceHolder = surfaceView.getHolder();
        // A surface that survived the pause can be used at once; otherwise the camera opens later
        // from surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push buffers is the surface type older Android versions require for a camera
            // preview.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep is kept only in normal ringer mode, so silent and vibrate modes suppress the
        // sound but not the vibration.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

    }

    @Override
    public void onClick(View view) {
        // Returns before the base handler when ClickFilter.filter() reports true.
        if (ClickFilter.filter())
            return;
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_flash_light:
                // The icon is chosen from the state before the flip, so the closed icon is shown
                // while the light is being turned off.
                if (isOpen) {
                    iv_flash_light.setBackgroundResource(R.drawable.img_flashlight_close);
                } else {
                    iv_flash_light.setBackgroundResource(R.drawable.img_flashlight_open);
                }
                isOpen = !isOpen;
                if (isOpen) {
                    CameraManager.get().openLight();
                } else {
                    CameraManager.get().closeLight();
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Decoding is stopped before the driver is closed beneath it.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // CameraManager is reached statically, so its framingRect outlives this activity unless
        // cleared here.
        CameraManager.get().framingRect = null;
        super.onDestroy();
    }


    /**
     * Handler scan result
     *
     * @param result
     * @param barcode
     */
    public void handleDecode(Result result, Bitmap barcode) {

        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();

        String resultString = result.getText();
        // Empty text only shows a toast and then finishes without setting a result.
        if (TextUtils.isEmpty(resultString)) {
            MimiSunToast.makeText(this, "Scan failed!", 0).show();
        } else if (resultString.startsWith("http://")) {
            KKeyeSharedPreferences.getInstance().putString("zxing_result_tag", resultString);
            setResult(-1);

        } else if (resultString.contains("qrtype") && resultString.contains("value") && resultString.contains("coupon")) {
            OrderItemJson itemJson = null;
            Gson gson = new Gson();
            try {
                // A JsonParseException leaves itemJson null, so execution falls through to
                // finish() with no result set.
                itemJson = (OrderItemJson) gson.fromJson(resultString, new TypeToken<OrderItemJson>() {
                }.getType());
            } catch (JsonParseException e) {

            }

            if (itemJson != null) {
                // Http is created lazily and reused; the dialog opened here is closed in
                // getConsumptionVolumeDetailSuccess.
                if (http == null) http = new Http(this);
                this.showDialog(this, "处理中");
                // Kept so IsEnd can pass the scanned value on to ConsumeQrCodeActivity.
                code = itemJson.getValue();
                http.getConsumptionVolumeDetail(itemJson.getValue());
                return;
            }
        } else {
            KKeyeSharedPreferences.getInstance().putString("zxing_result_tag", resultString);

            setResult(-1);
        }
        // finish() runs on every branch except a parsed coupon, which stays for the server reply;
        // IsEnd finishes the screen for the replies it handles.
        finish();
    }

    //扫描的二维码
    private String code;
    private Http http;

    /**
     * 处理 返回的数据
     *
     * @param respose
     */
    public void getConsumptionVolumeDetailSuccess(HttpJsonResponse respose) {
        cancelDialog();
        JsonObject JsonObjectall = respose.json;
        // The reply must carry a boolean "success" member.
        Boolean b = JsonObjectall.get("success").getAsBoolean();
        if (b) {
            QrCodeInfo q1 = null;
            Gson gson = new Gson();
            try {
                // Only JsonIOException is caught; if q1 stays null the screen stays open with the
                // dialog already closed.
                q1 = (QrCodeInfo) gson.fromJson(JsonObjectall.getAsJsonObject("result"), new TypeToken<QrCodeInfo>() {
                }.getType());

            } catch (JsonIOException e) {
            }
            if (q1 != null) {
                IsEnd(q1);
            }
        } else {
            MimiSunToast.makeText(this, "网络异常", 0).show();
        }
    }

    private RelativeLayout relative;

    private SurfaceView surfaceView;

    /**
     * 判断是否过期
     *
     * @param q
     */
    private void IsEnd(QrCodeInfo q) {
        // The window is inclusive at both ends, e.g. start 100 and end 200 accept now = 200 but
        // treat 201 as expired.
        if (q.getTimenow() >= q.getTimestart() && q.getTimenow() <= q.getTimeend()) {
            // Only ishxshop values 0 and 1 are handled; any other value leaves the screen open.
            if (q.getIshxshop() == 0) {
                //不是核销店
                Intent intent = new Intent(this, ConsumePromptActivity.class);
                intent.putExtra("type", "no");
                startActivity(intent);
                finish();
            } else if (q.getIshxshop() == 1) {
                if (q.getConsumptionvolumestatus() == 0) {
                    // An empty return status is the only case that opens the consume screen; any
                    // other value shows the "no" prompt.
                    if (TextUtils.isEmpty(q.getReturnstatus())) {
                        //可以消费
                        Intent intent = new Intent(this, ConsumeQrCodeActivity.class);
                        intent.putExtra("type", "FriendActivity");
                        Bundle bundle = new Bundle();
                        // putSerializable requires QrCodeInfo to be Serializable; the bundle
                        // travels under the "itemJson" extra with key "kkey".
                        bundle.putSerializable("kkey", q);
                        intent.putExtra("itemJson", bundle);
                        intent.putExtra("code", code);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(this, ConsumePromptActivity.class);
                        intent.putExtra("type", "no");
                        startActivity(intent);
                        finish();
                    }
                } else if (q.getConsumptionvolumestatus() == 1) {
                    Intent intent = new Intent(this, ConsumePromptActivity.class);
                    intent.putExtra("type", "yes");
                    startActivity(intent);
                    finish();
                }
            }

        } else //过期了
        {
            Intent intent = new Intent(this, ConsumePromptActivity.class);
            intent.putExtra("type", "no");
            startActivity(intent);
            finish();
        }
    }



    private void initCamera(SurfaceHolder surfaceHolder) {
        // Failures to open the driver are swallowed and no handler is created, so the preview runs
        // without decoding.
        try {
            CameraManager.get().openDriver(surfaceHolder);
            if (isOpen) {
                CameraManager.get().openLight();
            } else {
                CameraManager.get().closeLight();
            }
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // An existing handler is kept, so repeated calls do not stack decoders.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    private SurfaceHolder surfaceHolder;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice if the callback repeats.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will wait for surfaceCreated instead of opening the camera directly.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Volume 0.10 is applied to both channels; the vibration lasts 200 ms.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    private void initBeepSound() {
        // Built at most once; if beeping was off at first, a later onResume in normal ringer mode
        // creates it.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor is closed once setDataSource has taken it.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed setup leaves mediaPlayer null, so no beep plays and the next onResume
                // retries.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

}
