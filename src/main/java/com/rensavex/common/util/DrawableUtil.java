package com.rensavex.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class DrawableUtil {

    private static final int MAX_IMAGE_SIDE = 1280;

    public static Drawable toDrawable(Context ctx, Bitmap bitmap, boolean ninePatch) {
        byte[] chunk = bitmap.getNinePatchChunk();
        if (ninePatch && chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(ctx.getResources(), bitmap, chunk, new android.graphics.Rect(), null);
        }
        return new BitmapDrawable(ctx.getResources(), bitmap);
    }

    /**
     * 从 assets 读取图片并按 scale 缩放，fileName 可带 "assets/" 前缀
     */
    public static Bitmap getBitmapFromAssets(Context ctx, String fileName, float scale) {
        String path = fileName.startsWith("assets/") ? fileName.substring("assets/".length()) : fileName;
        try (InputStream in = ctx.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null || scale == 1f) {
                return bitmap;
            }
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            return Bitmap.createScaledBitmap(bitmap, w, h, true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把图片缩小到长边不超过 1280 并压缩为 JPEG，保存到 dst
     */
    public static File compressImage(String src, String dst) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
        if (bitmap == null) {
            throw new IOException("not an image: " + src);
        }
        File out = new File(dst);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        }
        return out;
    }
}
