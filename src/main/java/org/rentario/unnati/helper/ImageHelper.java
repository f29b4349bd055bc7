package org.rentario.unnati.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Scales an image down to fit a box, keeping its aspect, and hands it back as a Bitmap or as
 * JPEG Base64 (no prefix, no line breaks). Results are delivered at once on the calling thread;
 * null means there was nothing to read. Only the Uri forms use the context.
 */
public class ImageHelper {

    private static final String TAG = ImageHelper.class.getSimpleName();
    private static final int JPEG_QUALITY = 80;
    private Context mContext;

    public ImageHelper(Context context) {
        mContext = context;
    }

    public interface Base64EncodedListener {
        void onBase64ImageReceived(String base64Image);
    }

    public interface BitmapListener {
        void onBitmapReceived(Bitmap bitmap);
    }

    public void requestBase64Image(File file, int maxWidth, int maxHeight, Base64EncodedListener listener) {
        listener.onBase64ImageReceived(encode(file == null ? null : BitmapFactory.decodeFile(file.getPath()), maxWidth, maxHeight));
    }

    public void requestBase64Image(Uri uri, int maxWidth, int maxHeight, Base64EncodedListener listener) {
        listener.onBase64ImageReceived(encode(getBitmap(uri, maxWidth, maxHeight), maxWidth, maxHeight));
    }

    public void requestBase64Image(Bitmap bitmap, int maxWidth, int maxHeight, Base64EncodedListener listener) {
        listener.onBase64ImageReceived(encode(bitmap, maxWidth, maxHeight));
    }

    public void requestBitmap(Uri uri, int maxWidth, int maxHeight, BitmapListener listener) {
        listener.onBitmapReceived(getBitmap(uri, maxWidth, maxHeight));
    }

    private Bitmap getBitmap(Uri uri, int maxWidth, int maxHeight) {
        if (uri == null) return null;
        try (InputStream inputStream = mContext.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap == null ? null : scale(bitmap, maxWidth, maxHeight);
        } catch (Exception e) {
            Log.e(TAG, "error in getBitmap() method , " + e.getMessage());
            return null;
        }
    }

    private static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (ratio >= 1) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    private static String encode(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        scale(bitmap, maxWidth, maxHeight).compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
