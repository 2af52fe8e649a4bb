/*
 * Lets a WebView page upload one gallery image: the user picks it, it is compressed to a JPEG on a
 * worker thread, and the file's Uri goes back to the page. Progress and title updates are
 * forwarded to a ChromeEventHandler. A pick request, from onShowFileChooser or an openFileChooser
 * overload, stores its callback in uploadMessage and asks the handler to start a chooser with
 * FILE_CHOOSER_REQUEST_CODE. The host activity must then pass its result to
 * onActivityResultForWebChrome, where each result path answers uploadMessage once and clears it,
 * so the next request can open a chooser. count and compressedImagePath are shared by the chooser
 * step and the result step to name the compressed file.
 */
package com.rensavex.core.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.rensavex.common.util.ApkParser;
import com.rensavex.common.util.AppUtils;
import com.rensavex.common.util.ToastUtil;
import com.rensavex.common.util.DrawableUtil;
import com.rensavex.common.util.Logger;
import com.rensavex.common.util.UriUtils;
import com.rensavex.core.data.DataConstants;

import java.io.File;

public class CommonWebChromeClient extends WebChromeClient {

    private static final String TAG = Logger.makeTag("CommonWebChromeClient");

    /**
     * Request code passed to startChooser and checked in onActivityResultForWebChrome; results
     * carrying any other code are left alone.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE             = 124;

    private Activity          activity;
    /**
     * Incremented once per accepted image so each compression writes a newly numbered file, as
     * traced in getCompressedImagePath.
     */
    private int               count;
    private ChromeEventHandler eventHandler;
    private String            compressedImagePath = "";

    /**
     * Raw type because it holds either a ValueCallback<Uri[]> from onShowFileChooser or a
     * ValueCallback<Uri> from openFileChooser; non-null means a pick is pending.
     */
    private ValueCallback     uploadMessage;

    public CommonWebChromeClient(Activity act, ChromeEventHandler handler) {
        activity = act;
        this.eventHandler = handler;
        count = 0;
    }

    /**
     * Returns the SDK root folder, creating it when missing, or null when ApkParser reports no SD
     * card.
     */
    private static File getImageDirectory() {
        File imageRoot = null;
        if (ApkParser.hasSdCard()) {
            imageRoot = new File(DataConstants.Paths.SDK_ROOT_DIR);
            if (!imageRoot.exists()) {
                imageRoot.mkdirs();
            }
        } else {
            Logger.e(TAG, "没有加载SD卡");
        }
        return imageRoot;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        eventHandler.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        eventHandler.onReceivedTitle(view, title);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Every permission request from page content, such as camera or microphone access, is
        // refused.
        request.deny();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Only the first accept type is read; with no params or an empty list it stays an empty
        // string.
        String mimeType = "";
        if (fileChooserParams != null) {
            if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                mimeType = fileChooserParams.getAcceptTypes()[0];
            }
        }
        fileChooser(filePathCallback, mimeType);
        // Returning true tells the WebView the callback will be answered, here from
        // onActivityResultForWebChrome or openImageChooser.
        return true;
    }

    public void fileChooser(ValueCallback uploadMsg, String acceptType) {
        // While a pick is pending, a further request returns without opening a chooser or storing
        // its callback.
        if (uploadMessage == null) {
            uploadMessage = uploadMsg;
            openImageChooser(activity);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        fileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        fileChooser(uploadMsg, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        fileChooser(uploadMsg, acceptType);
    }

    public void onActivityResultForWebChrome(final Activity act, int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && uploadMessage != null) {
            // A missing Intent or any result code other than RESULT_OK counts as a cancel.
            final Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (result == null) {
                ToastUtil.show(act, "取消选择图片");
                // Answering with null and clearing uploadMessage ends the pending pick, so
                // fileChooser can accept a new one.
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            } else {
                final String path = UriUtils.getPath(act, result);
                // Only png, jpg or jpeg paths are compressed; a Uri that UriUtils cannot map to a
                // path takes the rejection branch below.
                if (path != null && isSupportedImage(path)) {
                    // Incremented before the path is recomputed, so the output name differs from
                    // the file openImageChooser deleted.
                    count++;
                    compressedImagePath = getCompressedImagePath();

                    eventHandler.showLoading("正在压缩图片");
                    // Compression runs off the UI thread; both outcomes return through
                    // runOnUiThread to hide the loading view and answer the callback there.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final File newFile = DrawableUtil.compressImage(path, compressedImagePath);
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        eventHandler.hideLoading();
                                        Uri uri = Uri.fromFile(newFile);
                                        // On Lollipop and later the stored callback came from
                                        // onShowFileChooser and expects a Uri array; older
                                        // openFileChooser callbacks take a single Uri.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            uploadMessage.onReceiveValue(new Uri[] { uri });
                                        } else {
                                            uploadMessage.onReceiveValue(uri);
                                        }
                                        uploadMessage = null;
                                    }
                                });
                            } catch (Exception e) {
                                Logger.error(TAG, "onActivityResultForWebChrome: Exception: ", e);
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        eventHandler.hideLoading();
                                        ToastUtil.show(act, "获取图片失败");
                                        uploadMessage.onReceiveValue(null);
                                        uploadMessage = null;
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    ToastUtil.show(act, "上传的图片仅支持png或jpg格式");
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            }
        }
    }

    private boolean isSupportedImage(String path) {
        boolean isSupported = false;
        // The extension runs from the last dot and is lowercased, so a/photo.JPG gives .jpg and
        // passes, a.png.gif gives .gif and fails, and a path with no dot fails.
        int lastDotIndex = path.lastIndexOf(".");
        if (lastDotIndex != -1) {
            String ext = path.substring(lastDotIndex).toLowerCase();
            isSupported = ".png".equals(ext) || ".jpg".equals(ext) || ".jpeg".equals(ext);
        }
        return isSupported;
    }

    private void openImageChooser(Activity act) {
        if (ApkParser.hasSdCard()) {
            // Deletes the file for the current count before picking: with count 2 that is
            // images/compressed_2.jpg, written by the previous round, and this round will write
            // compressed_3.jpg.
            compressedImagePath = getCompressedImagePath();
            AppUtils.deleteFile(compressedImagePath);
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            final Intent chooserIntent = Intent.createChooser(pickIntent, "选择图片");
            eventHandler.startChooser(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
        } else {
            ToastUtil.show(act, "SD卡不存在");
            // Without an SD card no chooser starts, so the pending callback is answered with null
            // here.
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    private String getCompressedImagePath() {
        // Joins the root folder, the separator, images/compressed_, the count and .jpg; with count
        // 3 the name ends in images/compressed_3.jpg.
        return getImageDirectory() + System.getProperty("file.separator") + "images/compressed_" + count + ".jpg";
    }
}
