/*
 * Center-crops an image to the requested size with Glide, then redraws it into an ARGB_8888 bitmap
 * with rounded corners. The constructor fixes the corner radius by multiplying a count by the
 * system display density. transform reads that radius for every bitmap it draws.
 */
package app.media;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CircleTransformation extends BitmapTransformation {

   /**
    * Each instance draws with the radius its constructor set.
    */
   public float cornerRadius;

   public CircleTransformation()
   {
       cornerRadius = Resources.getSystem().getDisplayMetrics().density * 4;
   }

   /**
    * The count is multiplied by density, so 3 at density 2.0 yields 6 pixels, and 0 gives square
    * corners.
    */
   public CircleTransformation(int newCornerRadius)
   {
      cornerRadius = Resources.getSystem().getDisplayMetrics().density * newCornerRadius;
   }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap newBitmap = null;
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // If centerCrop yields null, null is returned without drawing.
        if (bitmap != null) {
            newBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // A null from pool.get falls back to a new bitmap of the same size.
            if (newBitmap == null) {
                newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }

            // 用圆角矩形绘制位图
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();
            // The rectangle drawn below matches the cropped bitmap exactly, so the CLAMP tiling
            // never repeats the image and the shader paints it once.
            paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rect = new RectF(0.0F, 0.0F, (float)bitmap.getWidth(), (float)bitmap.getHeight());
            // The rounded rectangle covers the whole bitmap area, so only the four corner arcs are
            // left unpainted by the image.
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        return newBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
