package com.drabetia.vietnamese;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {
    private WeakReference<ImageView> imageViewReference;
    Resources res;
    float width, height;
    private int data = 0;

    public BitmapWorkerTask(ImageView imageView, Resources res, float width, float height) {
        // Use a WeakReference to ensure the ImageView can be garbage collected
        imageViewReference = new WeakReference<ImageView>(imageView);
        this.res = res;
        this.width = width;
        this.height = height;
    }

    // Decode image in background.
    @Override
    protected Bitmap doInBackground(Integer... params) {
        // Only params[0] is read; executing with no arguments throws.
        data = params[0];
        return SharedClass.decodeSampledBitmapFromResource(res, data, width, height);
    }

    // Once complete, see if ImageView is still around and set bitmap.
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap leaves the view and the reference untouched. Otherwise the reference is
        // cleared after the first delivery, so the bitmap is set at most once.
        if (imageViewReference != null && bitmap != null) {
            final ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
            imageViewReference = null;
        }
    }

}
