/*
 * Implements the photo picker's ImageEngine by handing every load to Glide. Photos get rounded
 * corners through CircleTransformation. GIFs are shown either as a still frame or animated with a
 * crossfade. One method fetches a bitmap of a given size and blocks until it is ready. getInstance
 * hands out one shared instance, and the class holds no other state.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class GlideImageLoader implements ImageEngine {

    /**
     * Created lazily on the first getInstance call.
     */
    public static GlideImageLoader instance = null;

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the outer check from each creating an instance.
     */
    public static GlideImageLoader getInstance(){
        if (null == instance) {
            synchronized (GlideImageLoader.class){
                if (null == instance) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 以圆角形式显示图片
     * @param context
     * @param imagePath
     * @param imageView
     */
    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri imagePath, @NonNull ImageView imageView) {
        // Radius 3 is scaled by display density.
        Glide.with(context)
                .load(imagePath)
                .apply(new RequestOptions().transform(new CircleTransformation(3)))
                .into(imageView);
    }

    /***
     * 以Bitmap形式显示
     * @param context
     * @param imagePath
     * @param imageView
     */
    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri imagePath, @NonNull ImageView imageView) {
        // asBitmap decodes a single frame, so an animated GIF is shown as a still image.
        Glide.with(context)
                .asBitmap()
                .load(imagePath)
                .into(imageView);
    }

    /**
     * 以动图形式显示，带淡入效果
     * @param context
     * @param imagePath
     * @param imageView
     */
    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri imagePath, @NonNull ImageView imageView) {
        Glide.
                with(context)
                .asGif()
                .load(imagePath)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * 同步获取指定尺寸的Bitmap
     */
    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri imagePath, int w, int h) throws Exception {
        // submit(w, h) starts a load at that size without any view as target.
        FutureTarget<Bitmap> futureTarget =
                Glide.with(context)
                        .asBitmap()
                        .load(imagePath)
                        .submit(w, h);
        // get blocks the calling thread until the bitmap is ready; if the load fails, it throws.
        return futureTarget.get();
    }
}
