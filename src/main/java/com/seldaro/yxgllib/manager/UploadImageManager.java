/*
 * Uploads local images through the Qiniu SDK and turns each stored key into a public URL. The
 * upload manager is built once, eagerly, with a single fixed zone taken from the configured host's
 * authority. HTTPS is used only when that host's scheme is https. Token and domain start null and
 * must be set through setQiniuUploadInfo before asynUploadPic or getImageUrl give usable results.
 * Each file is stored under its content MD5, so the same image always yields the same key.
 */
package com.seldaro.yxgllib.manager;

import com.KuPlays.common.Constants;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.seldaro.common.MD5;

import org.json.JSONObject;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传到七牛（上传地址为设置 ksl.qiniu_host）：文件名取文件内容的 MD5，图片地址为 域名/MD5。
 * 凭证和域名由社区服务器下发（CommonHandler 收到 1405 后调 setQiniuUploadInfo）。
 */
public class UploadImageManager {
    private static final UploadImageManager sInstance = new UploadImageManager();
    private final UploadManager mUploadManager;
    private String mUploadToken;
    private String mDomain;

    public interface OnUploadResultListener {
        void onUploadResult(boolean isSuc, List<UploadImageData> imageDatas);
    }

    public static class UploadImageData {
        public String imageUrl;
    }

    private UploadImageManager() {
        // The authority keeps both host and port. Any scheme other than https turns HTTPS off, and
        // without the property Constants.API_HOST is parsed the same way.
        URI host = URI.create(System.getProperty("ksl.qiniu_host", Constants.API_HOST));
        mUploadManager = new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host.getAuthority()}))
                .useHttps("https".equals(host.getScheme())).build());
    }

    public static UploadImageManager getInstance() {
        return sInstance;
    }

    /**
     * Only the token and the domain are stored; later uploads use whichever token was set last.
     */
    public void setQiniuUploadInfo(String accessKey, String secretKey, String uploadToken, String domain) {
        mUploadToken = uploadToken;
        mDomain = domain;
    }

    public String getImageUrl(String md5) {
        // Plain concatenation: domain "cdn" and md5 "ab12" give "cdn/ab12".
        return mDomain + "/" + md5;
    }

    /** 全部传完后回调一次；有一张失败即为失败 */
    public void asynUploadPic(final List<String> paths, final OnUploadResultListener listener) {
        final List<UploadImageData> uploaded = new ArrayList<>();
        // A one-element array lets the anonymous callbacks bump a shared counter. The counter and
        // the list are both guarded by the uploaded lock because completions can arrive
        // concurrently.
        final int[] finished = {0};
        for (String path : paths) {
            File file = new File(path);
            mUploadManager.put(file, MD5.getFileMD5(file), mUploadToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    synchronized (uploaded) {
                        if (info.isOK()) {
                            UploadImageData data = new UploadImageData();
                            data.imageUrl = getImageUrl(key);
                            uploaded.add(data);
                        }
                        // The listener fires once, when the last completion arrives, whatever
                        // order completions come in. Example: three paths with one failure give
                        // isSuc false and a list of two URLs, ordered by completion rather than by
                        // path. An empty path list starts no upload and never calls the listener.
                        if (++finished[0] == paths.size())
                            listener.onUploadResult(uploaded.size() == paths.size(), uploaded);
                    }
                }
            }, null);
        }
    }
}
