/*
 * Builds Universal Image Loader display options for rounded images. The three factories differ
 * only in the placeholder drawable used while loading, for an empty URI and on failure, and in
 * whether EXIF orientation is read. All of them scale exactly, decode as RGB_565, cache in memory,
 * wait 500 ms before loading, and round corners by the given pixel radius.
 */
package com.obrera.junzhuanqian;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 用于ImageLoader的参数配置.
 *
 */
public class ImageLoadOptions {

    /**
     * Uses default_head as the placeholder and error image, and honours EXIF orientation.
     */
    public static DisplayImageOptions getOptions(int cornerRadiusPixels) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 加载显示中显示的图片
                .showImageOnLoading(R.drawable.default_head)
                // url为空时显示的图片
                .showImageForEmptyUri(R.drawable.default_head)
                // 图片加载失败时显示的图片
                .showImageOnFail(R.drawable.default_head)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(500)// 载入图片前稍做延时
                .cacheInMemory(true)
                .resetViewBeforeLoading(false)// 设置图片在下载前是否重置，复位
                .displayer(new RoundedBitmapDisplayer(cornerRadiusPixels)) // 圆角图片
                .build();

        // Each call builds a new options object from a fresh builder.
        return options;
    }
    
    /**
     * The placeholder and error image are dp32_0star; EXIF data is ignored.
     */
    public static DisplayImageOptions getOptions2(int cornerRadiusPixels) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 加载显示中显示的图片
                .showImageOnLoading(R.drawable.dp32_0star)
                // url为空时显示的图片
                .showImageForEmptyUri(R.drawable.dp32_0star)
                // 图片加载失败时显示的图片
                .showImageOnFail(R.drawable.dp32_0star)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(500)// 载入图片前稍做延时
                .cacheInMemory(true)
                .resetViewBeforeLoading(false)// 设置图片在下载前是否重置，复位
                .displayer(new RoundedBitmapDisplayer(cornerRadiusPixels)) // 圆角图片
                .build();

        return options;
    }
    
    /**
     * Shows blackscreen while loading, for an empty URI and on failure; EXIF data is ignored.
     */
    public static DisplayImageOptions getOptions3(int cornerRadiusPixels) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // 加载显示中显示的图片
                .showImageOnLoading(R.drawable.blackscreen)
                // url为空时显示的图片
                .showImageForEmptyUri(R.drawable.blackscreen)
                // 图片加载失败时显示的图片
                .showImageOnFail(R.drawable.blackscreen)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(500)// 载入图片前稍做延时
                .cacheInMemory(true)
                .resetViewBeforeLoading(false)// 设置图片在下载前是否重置，复位
                .displayer(new RoundedBitmapDisplayer(cornerRadiusPixels)) // 圆角图片
                .build();

        return options;
    }

}
