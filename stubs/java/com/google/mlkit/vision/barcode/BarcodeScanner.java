// Stands in for com.google.mlkit.vision.barcode.BarcodeScanner (ML Kit barcode-scanning; its model needs Google Play services): ZXing decodes the frame's luminance.
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BarcodeScanner
{
    // ML Kit's format bits, in bit order from 1 (CODE_128) to 4096 (AZTEC)
    private static final BarcodeFormat[] FORMATS = {
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC };

    private static final Executor s_detector = Executors.newSingleThreadExecutor();

    private final Map<DecodeHintType, Object> m_hints = new EnumMap<>(DecodeHintType.class);

    BarcodeScanner(int formats)
    {
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++)
            if (formats == 0 || (formats & (1 << i)) != 0)
                wanted.add(FORMATS[i]);
        m_hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        m_hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /** Detection runs off the caller's thread; the task's listeners run on the main thread. */
    public Task<List<Barcode>> process(InputImage image)
    {
        return Tasks.call(s_detector, () -> detect(image));
    }

    /** Releases the detector; ZXing holds nothing to release. */
    public void close()
    {
    }

    private List<Barcode> detect(InputImage image)
    {
        // The Y plane is the frame's luminance, turned upright by the frame's rotation
        Image.Plane y = image.getMediaImage().getPlanes()[0];
        int w = image.getWidth(), h = image.getHeight(), rot = image.getRotationDegrees();
        boolean quarter = rot == 90 || rot == 270;
        int uw = quarter ? h : w, uh = quarter ? w : h;
        ByteBuffer buf = y.getBuffer();
        byte[] lum = new byte[uw * uh];
        for (int r = 0; r < h; r++)
            for (int c = 0; c < w; c++)
            {
                int ux = rot == 90 ? h - 1 - r : rot == 180 ? w - 1 - c : rot == 270 ? r : c;
                int uy = rot == 90 ? c : rot == 180 ? h - 1 - r : rot == 270 ? w - 1 - c : r;
                lum[uy * uw + ux] = buf.get(r * y.getRowStride() + c * y.getPixelStride());
            }

        List<Barcode> found = new ArrayList<>();
        Result[] results;
        try
        {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(
                    new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(lum, uw, uh, 0, 0, uw, uh, false))), m_hints);
        }
        catch (NotFoundException e)
        {
            return found;
        }
        for (Result r : results)
        {
            // The box spans only ZXing's result points; for 1D formats those are two points on one
            // scan row, so the box has no height, while ML Kit's box covers the whole code.
            Rect box = null;
            for (ResultPoint p : r.getResultPoints())
            {
                if (box == null)
                    box = new Rect((int) p.getX(), (int) p.getY(), (int) p.getX(), (int) p.getY());
                else
                    box.union((int) p.getX(), (int) p.getY());
            }
            found.add(new Barcode(1 << java.util.Arrays.asList(FORMATS).indexOf(r.getBarcodeFormat()), r.getText(), box));
        }
        return found;
    }
}
