/*
 * Hosts an H5 page in one WebView inside this FrameLayout and keeps a single shared instance that
 * getInstance builds and closeView clears. The WebViewClient sends non-http links to the system
 * and reports page start, title, progress and errors to the registered OpenJoyWBCallBack. A JS
 * object named openJoyBridge lets the page ask for copy, share and app-info actions; each call's
 * JSON argument is parsed and handled on the UI thread. When the page's file input is tapped, a
 * camera/album dialog opens. The host Activity must forward its activity results to onResult,
 * which answers the pending upload callback with a Uri or null.
 */
package com.ixsatro.dashen.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixsatro.common.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 承载 H5 页面的 WebView 容器，提供 JS 桥接与图片选择上传
 */
public class OpenJoyView extends FrameLayout {
    /**
     * Together with USERAGENT this is appended to the stock user agent as " OpenJoy SDK/2.00", so
     * the page can detect that it runs inside this container.
     */
    public static final String VERSION = "2.00";
    private static final String USERAGENT = "OpenJoy SDK";

    /**
     * 打开摄像机拍照
     */
    private final int OPEN_CARCME = 888;
    /**
     * 打开相册
     */
    private final int OPEN_PIC = 889;

    /**
     * Created on the first getInstance call and reset only by closeView, so later calls reuse the
     * first Activity and URL until the view is closed.
     */
    private static OpenJoyView mOpenJoyView;
    private final Activity mActivity;
    /**
     * Callback from the pre-5.0 openFileChooser path. While it is non-null, a chooser is pending
     * and new requests are ignored; it is cleared after every answer or cancel.
     */
    private ValueCallback<Uri> mUploadMessageFirst;
    /**
     * While this is non-null, onShowFileChooser ignores new requests. It is cleared after onResult
     * or a dialog cancel answers it.
     */
    private ValueCallback<Uri[]> mUploadMessageSecond;// 5.0+ 接收
    /**
     * (<5.0)
     */
    private static boolean isLessFive = false;
    /**
     * (>5.0)
     */
    private static boolean isMoreFive = false;

    /**
     * Assigned by initWebView and set to null by closeView; getisCanGoBack, goBack and getAppInfo
     * check for null before using it.
     */
    private WebView webView;

    /**
     * 跳转的URL
     */
    private String targetPath;

    /**
     * 图片缓存路径
     */
    String imagePaths;
    /**
     * 图片压缩路径
     */
    String compressPath;
    /**
     * 打开拍照摄像机绑定URI
     */
    Uri cameraUri;

    /**
     * Settings of the current webView, kept so onProgressChanged can change image blocking after
     * the page has loaded.
     */
    private WebSettings webSettings;

    /**
     * Receives page lifecycle events; while it is null, those events are dropped.
     */
    private OpenJoyWBCallBack mOJLoadWebViewCallBack;

    /**
     * Target of the runShare and showShare bridge calls; while it is null, both calls do nothing.
     */
    private OpenJoyCallBack mOPenJoyCallBack;

    /**
     * 支持java功能列表
     */
    private String[] functionList = {"runCopyText", "showShare", "runShare", "getAppInfo"};

    /**
     * When true, the next onPageFinished reloads the page once and clears the flag, and
     * onProgressChanged reports no progress in the meantime.
     */
    private boolean isGobackUrl = false;

    /**
     * Set by goBack so the back navigation's progress is not reported; onPageFinished resets it.
     */
    private boolean isGoBack = false;

    /**
     * Builds the view on the first call only; while an instance exists, the activity and URL
     * passed to later calls are ignored.
     */
    public static OpenJoyView getInstance(Activity activity,
                                          String openJoyUrl) {
        if (null == mOpenJoyView) {
            mOpenJoyView = new OpenJoyView(activity, openJoyUrl);
        }
        return mOpenJoyView;
    }

    private OpenJoyView(Activity activity, String openJoyUrl) {
        super(activity);
        compressPath = "";
        targetPath = openJoyUrl;
        mActivity = activity;
        // loadWebView must run first because it assigns webView, which loadUrl and setListener
        // both dereference.
        this.addView(loadWebView(openJoyUrl));
        webView.loadUrl(targetPath);
        setListener();
        // Fills the parent in both directions.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Stops, clears and destroys the WebView, then drops the shared instance so the next
     * getInstance builds a fresh view with new arguments.
     */
    public void closeView() {
        if (null != webView) {
            webView.stopLoading();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        mOpenJoyView = null;
    }

    /**
     * 是否能回退
     *
     * @return
     */
    public Boolean getisCanGoBack() {
        // Returns false once the view has been closed.
        return null != webView ? webView.canGoBack() : false;
    }

    /**
     * H5页面返回上一个网页
     */
    public void goBack() {
        if (null != webView) {
            // With history, this steps back and marks isGoBack to suppress progress reports.
            // Without history, it closes this view and finishes the host Activity. After closeView
            // (webView null) it does nothing.
            if (webView.canGoBack()) {
                webView.goBack();
                isGoBack = true;
                return;
            } else if (null != mActivity) {
                closeView();
                mActivity.finish();
            }
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Consumes the BACK key-down only when the page has history, returning false otherwise so
        // the Activity's own back handling runs. This path does not set isGoBack.
        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isBoolean = false;
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        isBoolean = true;
                    }
                }
                return isBoolean;
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                isGoBack = false;
                if (view != null) {
                    if (isGobackUrl) {
                        isGobackUrl = false;
                        view.reload();
                    }
                    if (mOJLoadWebViewCallBack != null) {
                        boolean mUpDateTitle = true;
                        if (url.startsWith("http://")) {
                            if (!(url.substring(7, url.length()).equals(view.getTitle()))) {
                                mUpDateTitle = true;
                            } else {
                                mUpDateTitle = false;
                            }
                        } else if (view.getTitle() != null && view.getTitle().equals("about:blank")) {
                            mUpDateTitle = false;
                        }
                        if (mUpDateTitle) {
                            mOJLoadWebViewCallBack.onPageFinished(view.getTitle());
                        }
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mOJLoadWebViewCallBack != null) {
                    mOJLoadWebViewCallBack.onPageStarted(view);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // http and https links load inside the WebView (false). Any other scheme, such as
                // tel: or mailto:, is handed to ACTION_VIEW. It returns true even when starting
                // the activity throws, so the WebView never tries to load it.
                boolean b = false;
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        Intent intent = new Intent(
                                "android.intent.action.VIEW", Uri.parse(url));
                        if (null != mActivity) {
                            mActivity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    b = true;
                }
                return b;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancels every SSL error, so a page with a certificate problem is not shown.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Forwards load errors to the callback after the default handling.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mOJLoadWebViewCallBack != null) {
                    mOJLoadWebViewCallBack.onPageLoadError(view, errorCode, description, failingUrl);
                }
            }
        });
    }

    /**
     * May be set at any time; events that occur before it is set are not replayed.
     */
    public void setLoadWebViewCallBack(OpenJoyWBCallBack OJLoadWebViewCallBack) {
        mOJLoadWebViewCallBack = OJLoadWebViewCallBack;
    }

    /**
     * Receives the share requests that arrive through the JS bridge.
     */
    public void setOpJOyCallBack(OpenJoyCallBack openJoyCallBack) {
        this.mOPenJoyCallBack = openJoyCallBack;

    }

    /**
     * Creates a new WebView through initWebView, which replaces the webView field, and wraps it in
     * a full-size RelativeLayout that is returned to the caller.
     */
    public View loadWebView(String path) {
        RelativeLayout layout = new RelativeLayout(mActivity);
        webView = initWebView();
        webView.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams list_lpara = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(list_lpara);
        webView.setLayoutParams(list_lpara);
        layout.addView(webView);
        return layout;
    }

    /**
     * Both webView and webSettings must be assigned before setWebView, because that method reads
     * both fields.
     */
    private WebView initWebView() {
        webView = new WebView(mActivity);
        webSettings = webView.getSettings();
        setWebView();
        return webView;
    }

    /**
     * True until progress first reaches 100; at that point image blocking is switched off once and
     * the flag is cleared.
     */
    private boolean blockLoadingNetworkImage;

    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setWebView() {
        // Uses a hardware layer on KitKat (API 19) and later, and a software layer on API 11 to
        // 18. Below API 11 nothing is set, since setLayerType does not exist there.
        if (Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (android.os.Build.VERSION.SDK_INT >= 11)
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webSettings.setUseWideViewPort(true); // 关键点
        // 自适应屏幕
        webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setAllowFileAccess(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        blockLoadingNetworkImage = true;
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);


        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //开启 DOM storage 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Appends " OpenJoy SDK/2.00" to whatever agent the WebView already reports.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + USERAGENT + "/" + VERSION);//在原来的userAgent后面加上我们自己的
        webSettings.setAllowFileAccess(true);
        //点击网页中的input框控件，调用相机相册
        webView.setWebChromeClient(new WebChromeClient() {

            // android 4.1以前(在WebView组件中提供了一个隐藏的方法openFileChooser来供JS打开设备的文件选择对话框,
            // 供JS自身的input控件被点击时使用)
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                // Only one chooser may be pending; a second request returns without storing its
                // callback. After the callback is stored, the dialog is shown and the legacy path
                // is marked so onResult answers this callback.
                if (mUploadMessageFirst != null) {
                    return;
                }
                mUploadMessageFirst = uploadMsg;
                // 弹出拍照/相册选择框
                selectImage();
                isLessFive = true;
            }

            // android 4.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Delegates with an empty accept type; the type is not used to filter the dialog.
                openFileChooser(uploadMsg, "");
            }

            // android 4.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                // The capture hint is ignored, and the same camera/album dialog is shown.
                openFileChooser(uploadMsg, acceptType);
            }


            //5.0+ 使用下面方法调用摄像机相册
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView this code will answer the callback. A duplicate
                // request while one is pending also returns true but stores nothing. The dialog is
                // shown through runOnUiThread.
                if (mUploadMessageSecond != null) {
                    return true;
                }
                mUploadMessageSecond = filePathCallback;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectImage();
                        isMoreFive = true;
                    }
                });
                return true;

            }

            // 加载进度显示
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Turns image blocking off once the first page reaches 100 percent.
                if (newProgress >= 100 && blockLoadingNetworkImage) {
                    webSettings.setBlockNetworkImage(false);
                    blockLoadingNetworkImage = false;
                }
                // Progress is reported only when neither back-navigation flag is set.
                if (!isGoBack) {
                    if (!isGobackUrl) {
                        if (null != mOJLoadWebViewCallBack) {
                            mOJLoadWebViewCallBack.onProgressChanged(newProgress);
                        }
                    }
                }
            }

            ;
        });
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page script calls these methods as, for example, openJoyBridge.getAppInfo(jsonString).
        // Only methods annotated with @JavascriptInterface in JsAndAndroid are reachable.
        webView.addJavascriptInterface(new JsAndAndroid(), "openJoyBridge");
    }

    /**
     * Page events for the host. onPageFinished receives the page title chosen in the
     * WebViewClient, not the URL.
     */
    public interface OpenJoyWBCallBack {

        public void onPageStarted(WebView view);

        public void onPageFinished(String url);

        public void onProgressChanged(int newProgress);

        public void onPageLoadError(WebView view, int errorCode,
                                    String description, String failingUrl);

    }

    /**
     * The bridge call runShare goes to showShareView, and showShare goes to shareInfo; each
     * receives the Activity and the parsed JSON.
     */
    public interface OpenJoyCallBack {

        public void showShareView(final Context context,
                                  JSONObject jsonObject);

        public void shareInfo(final Context context, JSONObject jsonObject);
    }

    /**
     * 检查内存卡
     *
     * @return 布尔值
     */
    public final boolean checkSDcard() {
        // Returns true when external storage is mounted; otherwise it shows a toast and returns
        // false.
        boolean flag = true;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(mActivity, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT);
            flag = false;
        }
        return flag;
    }

    private final void selectImage() {
        // Item 0 opens the camera and item 1 opens the album. The order must match the switch
        // below.
        final String[] selectPicTypeStr = {"照相机", "相册"};
        Dialog builder = new AlertDialog.Builder(mActivity)
                .setItems(selectPicTypeStr,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                switch (which) {
                                    case 0:
                                        openCarcme();
                                        break;
                                    case 1:
                                        chosePic();
                                    default:
                                        break;
                                }
                                // Runs after either choice and sets the target to
                                // <external>/sample_wmp/temp/compress.jpg, creating the directory.
                                // The camera or album activity has already been started by this
                                // point, and chosePic deleted the file at the path left from the
                                // previous round.
                                compressPath = Environment
                                        .getExternalStorageDirectory()
                                        .getPath()
                                        + "/sample_wmp/temp";
                                new File(compressPath).mkdirs();
                                compressPath += File.separator + "compress.jpg";
                            }
                        }
                ).create();
        // Cancelling (back key or touch outside) answers both pending callbacks with null and
        // clears them. Without this, the page's input would stay blocked, because the
        // openFileChooser and onShowFileChooser guards would refuse every later request.
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mUploadMessageFirst != null) {
                    mUploadMessageFirst.onReceiveValue(null);
                }
                if (mUploadMessageSecond != null) {
                    mUploadMessageSecond.onReceiveValue(null);
                }
                mUploadMessageFirst = null;
                mUploadMessageSecond = null;
            }
        });
        builder.show();

    }

    private void openCarcme() {
        Intent intent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // 路径
        imagePaths = Environment.getExternalStorageDirectory()
                .getPath() + "/sample_wmp/temp/"
                + System.currentTimeMillis() + ".jpg";

        File vFile = new File(imagePaths);
        // Creates the parent folder when the file is missing, and removes an existing file with
        // the same name so the camera writes a fresh one.
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        // 拍照结果的保存位置
        cameraUri = Uri.fromFile(vFile);
        // 获取拍照路径：相机应用经 FileProvider 写入
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", vFile));
        // The result comes back to the host Activity, which must pass it to onResult with this
        // request code.
        mActivity.startActivityForResult(intent, OPEN_CARCME);
    }

    /**
     * Registers the new photo in MediaStore, then writes a compressed copy to compressPath.
     * onResult still gives the page cameraUri, the uncompressed original.
     */
    private void afterOpenCamera() {
        File f = new File(imagePaths);
        addImageGallery(f);
        OpenJoyTool.compressFile(f.getPath(), compressPath);
    }

    // 添加到相册
    private void addImageGallery(File file) {
        // Inserts a MediaStore row that holds only the absolute path and the JPEG MIME type.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        mActivity.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    private void chosePic() {
        // Deletes the compressed file from the previous round; on the first round compressPath is
        // still the empty string set in the constructor.
        OpenJoyTool.delFile(compressPath);
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
        String IMAGE_UNSPECIFIED = "image/*";
        innerIntent.setType(IMAGE_UNSPECIFIED); // 查看类型
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        mActivity.startActivityForResult(wrapperIntent, OPEN_PIC);
    }

    private Uri afterChosePic(Intent data) {
        Uri uri = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // Reads the DATA column (the file path) of the picked content URI through the
        // Activity-managed query.
        Cursor cursor = mActivity.managedQuery(data.getData(), proj, null,
                null, null);
        if (cursor == null) {
            ToastUtil.showToast(mActivity, "上传的图片仅支持png或jpg格式",
                    Toast.LENGTH_SHORT);
        } else {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // 将光标移至开头
            cursor.moveToFirst();
            // 根据索引值获取图片路径，仅接受png/jpg并压缩
            String path = cursor.getString(column_index);
            // Accepts only paths ending in .png, .PNG, .jpg or .JPG. For example, "a.jpeg" is
            // rejected with a toast, and the method returns null.
            if (path != null
                    && (path.endsWith(".png") || path.endsWith(".PNG")
                    || path.endsWith(".jpg") || path.endsWith(".JPG"))) {
                File newFile = OpenJoyTool
                        .compressFile(path, compressPath);
                uri = Uri.fromFile(newFile);
            } else {
                ToastUtil.showToast(mActivity, "上传的图片仅支持png或jpg格式",
                        Toast.LENGTH_SHORT);
            }
        }
        return uri;

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onResult(int requestCode, int resultCode, Intent intent) {
        // A success for a request other than 888 or 889 falls into the else branch and also
        // cancels the pending chooser.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == OPEN_PIC || requestCode == OPEN_CARCME)) {
            // The legacy path takes priority. The camera result gives cameraUri, and the album
            // result gives the picked URI unchanged, or null when the intent is null.
            if (isLessFive) {
                isLessFive = false;
                if (mUploadMessageFirst != null) {
                    Uri uri = null;
                    if (requestCode == OPEN_CARCME) {
                        afterOpenCamera();
                        uri = cameraUri;
                    } else if (requestCode == OPEN_PIC) {
                        if (intent != null)
                            uri = intent.getData();

                    }
                    mUploadMessageFirst.onReceiveValue(uri);
                    mUploadMessageFirst = null;
                }
            } else if (isMoreFive) {
                isMoreFive = false;
                if (mUploadMessageSecond != null) {
                    try {
                        Uri[] dataUris;
                        if (requestCode == OPEN_CARCME) {
                            afterOpenCamera();
                            dataUris = new Uri[]{cameraUri};
                        } else {
                            dataUris = new Uri[]{Uri.parse(intent
                                    .getDataString())};
                        }
                        mUploadMessageSecond.onReceiveValue(dataUris);
                        mUploadMessageSecond = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        mUploadMessageSecond.onReceiveValue(null);
                        mUploadMessageSecond = null;
                    }
                }
            }
        } else {
            // On a cancel or failure, only one pending callback is answered; the legacy one is
            // tried first.
            if (mUploadMessageFirst != null) {
                mUploadMessageFirst.onReceiveValue(null);
                mUploadMessageFirst = null;
            } else if (mUploadMessageSecond != null) {
                mUploadMessageSecond.onReceiveValue(null);
                mUploadMessageSecond = null;
            }
        }
    }

    /**
     * map 转字符串
     *
     * @return
     */
    private String mapToString() {
        // Puts functionList under the key "bridgeFuncList" and returns the string form of
        // OpenJoyTool.map2json, which getAppInfo passes to the page.
        Map<String, Object> map = new HashMap<>();
        map.put("bridgeFuncList", functionList);
        return OpenJoyTool.map2json(map).toString();
    }


    /**
     * JsInterface
     */
    public class JsAndAndroid {

        /**
         * Bridge methods are invoked off the UI thread, so each one posts its work to the WebView.
         * Invalid JSON is printed and the call is dropped.
         */
        @JavascriptInterface
        public void runShare(final String string) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (mOPenJoyCallBack != null) {
                        try {
                            mOPenJoyCallBack.showShareView(mActivity, new JSONObject(string));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        /**
         * Same pattern as runShare, but it calls shareInfo instead of showShareView.
         */
        @JavascriptInterface
        public void showShare(final String string) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (mOPenJoyCallBack != null) {
                        try {
                            mOPenJoyCallBack.shareInfo(mActivity, new JSONObject(string));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void runCopyText(String code) {
            // Expects JSON such as {"text":"abc","callback":"done"}. That input puts "abc" on the
            // clipboard and then loads "javascript:done()" so the page is told the copy happened.
            final String tempCode = code;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(tempCode);
                        ClipboardManager clip = (ClipboardManager) mActivity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(object.optString("text"));
                        String s = "javascript:" + object.optString("callback") + "()";
                        webView.loadUrl(s + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * Expects {"callback":"cb"} and loads javascript:cb('<json>'), where <json> is the
         * bridgeFuncList string wrapped in single quotes. The webView null check covers a view
         * closed between the post and its run.
         */
        @JavascriptInterface
        public void getAppInfo(final String string) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        if (jsonObject != null) {
                            StringBuilder callbackFunc = new StringBuilder();
                            callbackFunc.append("javascript:" + jsonObject.optString("callback") + "('" + mapToString() + "')");
                            if (null != webView) {
                                webView.loadUrl(callbackFunc.toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }
}
