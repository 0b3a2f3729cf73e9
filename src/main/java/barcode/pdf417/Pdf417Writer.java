/*
 * Encodes text as a PDF417 symbol into a bit matrix sized for a requested width and height. encode
 * checks the format and applies hints over a default error correction level and margin, then hands
 * off to encodeAndScale. That method builds the symbol once at base scale to pick an orientation
 * and a whole-number scale, and rebuilds it at that scale when the scale is above one. toBitMatrix
 * then copies the modules into a margin-padded matrix.
 */
package barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {
    /**
     * Copies each byte equal to 1 into the output, offset by margin on both axes; rows are written
     * in reverse order, with y falling as i rises.
     */
    private static BitMatrix toBitMatrix(byte[][] input, int margin) {
        BitMatrix output = new BitMatrix(input[0].length + 2 * margin, input.length + 2 * margin);
        output.c();
        for (int y = output.f() - margin - 1, i = 0; i < input.length; y--, i++) {
            byte[] inputY = input[i];
            for (int x = 0; x < input[0].length; x++) {
                if (inputY[x] == 1) {
                    output.h(x + margin, y);
                }
            }
        }
        return output;
    }
    private static BitMatrix encodeAndScale(PDF417 encoder, String contents, int errorCorrection,
                                          int desiredWidth, int desiredHeight, int margin) throws WriterException {
        encoder.generateBarcodeLogic(contents, errorCorrection);
        // Base matrix with module width 1 and row height 4; it is measured here and returned as is
        // when no larger scale fits.
        byte[][] byteMatrix = encoder.f().getScaledMatrix(1, 4);

        boolean inverse = false;
        // Rotates when the request and the symbol disagree on which side is longer, for example a
        // 200x400 request against a matrix that is wider than it is tall.
        if ((desiredHeight > desiredWidth) != (byteMatrix[0].length < byteMatrix.length)) {
            // Rotate so the symbol's orientation matches the requested size
            byteMatrix = rotate90(byteMatrix);
            inverse = true;
        }

        // Integer division, so a request smaller than the matrix gives 0 and the base matrix is
        // kept.
        int scaleX = desiredWidth / byteMatrix[0].length;
        int scaleY = desiredHeight / byteMatrix.length;

        int scale;
        if (scaleX < scaleY) {
            scale = scaleX;
        } else {
            scale = scaleY;
        }

        // Example: a matrix 100 wide and 80 tall with a 400x200 request gives scaleX 4 and scaleY
        // 2, so the symbol is rebuilt at 2 by 8.
        if (scale > 1) {
            byteMatrix = encoder.f().getScaledMatrix(scale, scale << 2);
            if (inverse) {
                // The rebuilt matrix comes back unrotated, so the earlier rotation has to be
                // applied again.
                byteMatrix = rotate90(byteMatrix);
            }
            return toBitMatrix(byteMatrix, margin);
        }
        return toBitMatrix(byteMatrix, margin);
    }

    private static byte[][] rotate90(byte[][] input) {
        // Turns the matrix a quarter turn clockwise: input row i becomes output column rows-1-i,
        // so a 2x3 input yields a 3x2 output with input row 0 landing in the last column.
        byte[][] output = new byte[input[0].length][input.length];
        for (int i = 0; i < input.length; i++) {
            int offset = input.length - i - 1;
            for (int j = 0; j < input[0].length; j++) {
                output[j][offset] = input[i][j];
            }
        }
        return output;
    }

    @Override
    public BitMatrix encode(String contents,
                                              BarcodeFormat format,
                                              int width,
                                              int height,
                                              Map<EncodeHintType,?> hints) throws WriterException {

        if (format!= BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        PDF417 encoder = new PDF417();
        // These defaults apply when no hint overrides them.
        int errorCorrectionLevel = 2;
        int margin = 30;

        // Most hint values are read through toString, so both typed values and their string forms
        // are accepted; the dimensions hint must be an actual Dimensions object.
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                encoder.h(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                encoder.setCompaction(Compaction.valueOf(hints.get(
                    EncodeHintType.PDF417_COMPACTION).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
                encoder.setDimensions(dimensions.a(), dimensions.c(), dimensions.b(), dimensions.d());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrectionLevel = Integer.parseInt(hints.get(
                    EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                encoder.setEncoding(Charset.forName(hints.get(
                    EncodeHintType.CHARACTER_SET).toString()));
            }
        }

        return encodeAndScale(encoder, contents, errorCorrectionLevel, width, height, margin);
    }

}
