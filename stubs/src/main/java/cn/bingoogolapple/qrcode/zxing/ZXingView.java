/*
 * Stand-in for BGAQRCode's ZXing scanner view. The camera can't run here, so the preview stays
 * empty; decoding a picture is real: decodeQRCode reads the image file and decodes it with ZXing,
 * then tells the delegate the text (null when the picture holds no code).
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ZXingView extends QRCodeView {
    private boolean cameraOn;
    private boolean flashlightOn;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        cameraOn = false;
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    public void startSpotAndShowRect() {
    }

    public void setType(BarcodeType type, Map<DecodeHintType, Object> hints) {
    }

    public void openFlashlight() {
        flashlightOn = true;
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public void onDestroy() {
        cameraOn = false;
    }

    /** Decodes the code in the picture at path and reports it to the delegate on the main thread. */
    public void decodeQRCode(String path) {
        final String result = decode(path);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (delegate != null) {
                delegate.onScanQRCodeSuccess(result);
            }
        });
    }

    static String decode(String path) {
        try {
            BufferedImage image = ImageIO.read(new File(path));
            if (image == null) {
                return null;
            }
            int w = image.getWidth();
            int h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
