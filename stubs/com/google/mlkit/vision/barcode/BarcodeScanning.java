// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanning (ML Kit's scanner is Android native
// code that can't run under Robolectric). The scanner hands the frame's luminance plane on to ZXing core
// (com.google.zxing), limited to the formats asked for; it answers at once with a finished Task from
// play-services-tasks: the codes found (an empty list when there is none), or the error.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanning {
    /** ML Kit's format bits, from bit 0 (1) to bit 12 (4096). */
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC};

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int bit = 0; bit < FORMATS.length; bit++) {
            if (options.formats == 0 || (options.formats & (1 << bit)) != 0) formats.add(FORMATS[bit]);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return image -> {
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getBytes(), image.getWidth(),
                        image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
                MultiFormatReader reader = new MultiFormatReader();
                String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
                return Tasks.forResult(Collections.singletonList(new Barcode(text)));
            } catch (NotFoundException e) {
                return Tasks.forResult(Collections.<Barcode>emptyList());
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        };
    }
}
