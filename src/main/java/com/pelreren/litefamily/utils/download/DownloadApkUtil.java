/*
 * Checks a server for a newer app version, downloads the APK into a folder under the external
 * cache directory, and installs it. checkAPPUpdate sends the request, and showAPPUpdate compares
 * versions and reconciles the saved file with the download state kept in DownloadSp. It then
 * either prompts or downloads directly, and the dialog's positive button installs or downloads.
 * Before installing, the file must parse as a package and carry this app's package name and signer
 * set; otherwise it is deleted and the state is cleared. isMain marks the automatic check, which
 * downloads without asking and stays quiet when the app is already up to date or the request
 * fails.
 */
package com.pelreren.litefamily.utils.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.castel.cnfamily.R;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.bean.VersionObj;
import com.pelreren.litefamily.http.HttpResponseResult;
import com.pelreren.litefamily.ui.interfaces.IRequestResponse;
import com.pelreren.litefamily.utils.AppUtils;
import com.pelreren.litefamily.utils.LogUtil;
import com.pelreren.litefamily.utils.ShowDialogUtil;
import com.pelreren.litefamily.utils.ToastUtil;
import com.mibeto.download.DownloadHelper;
import com.mibeto.download.service.DownloadSingleService;
import com.mibeto.download.sharedpreferences.DownloadSp;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadApkUtil {

    /**
     * Cached download folder; getDir recreates it if it no longer exists.
     */
    private File dir;

    /**
     * Target file for the current update, set in showAPPUpdate and read later by the dialog's
     * click handler.
     */
    private File pathSave;

    private final static String DOWNLOAD_ACTION = "download_helper_first_action";

    private Context mContext;

    private String fileName = "litefamily.apk";

    public DownloadApkUtil(Context context) {
        mContext = context;

    }

    /**
     * When DownloadSingleService.canRequest is true, only a toast is shown and no version request
     * is sent.
     */
    public void checkAPPUpdate(final boolean isMain) {
        if (DownloadSingleService.canRequest) {
            ToastUtil.show(mContext, R.string.downloading);
        } else {
            HttpResponseResult.requestResult(20,
                    null, null, null, new IRequestResponse() {

                        @Override
                        public void onResponse(String result, int cmd,
                                               boolean isSuccess) {
                            // A null result is ignored silently, even for a manual check.
                            if (result == null)
                                return;

                            if (isSuccess) {
                                // A body that parses to null stops the flow without any message.
                                VersionObj versionObj = JSON.parseObject(result, VersionObj.class);

                                if (versionObj == null) {
                                    return;
                                }

                                showAPPUpdate(versionObj, isMain);
                            } else {
                                // Failure text is shown only for a manual check; the automatic
                                // check stays silent.
                                if (!isMain)
                                    ToastUtil.show(mContext,
                                            result);
                            }
                        }
                    });
        }
    }

    private void showAPPUpdate(final VersionObj versionObj, final boolean isMain) {
        String currentVersion = LiteFamilyApplication.getInstance().getVersionName();
        String sNewVersion = versionObj.version;
        final String sAppUrl = versionObj.urlApk;

        // A positive result means the server version is newer; zero or negative goes to the else
        // branch.
        int isCompare = AppUtils.verCompare(sNewVersion,currentVersion);

        LogUtil.e("isCompare=" + isCompare + " sNewVersion=" + sNewVersion + " sAppUrl=" + sAppUrl);

        // Every version uses the same file name, so the file and the stored state must agree,
        // which the next block enforces.
        pathSave = new File(getDir(), fileName);

        // 最新版本大于当前版本
        if (isCompare > 0 && !TextUtils.isEmpty(sAppUrl)) {
            int downloadState = DownloadSp.getSingleDownloadSp(mContext).getDownloadState();
            // A finished record without the file is stale and gets cleared.
            if (!pathSave.exists() && downloadState == DownloadSingleService.STATE_FINISHED) {
                DownloadSp.getSingleDownloadSp(mContext).clearDownloadValue();
            } else if (pathSave.exists() && downloadState != DownloadSingleService.STATE_FINISHED) {
                pathSave.delete();//之前未下载完成，保有的残留文件，清除掉
                DownloadSp.getSingleDownloadSp(mContext).clearDownloadValue();
            }
            LogUtil.e("downloadState=" + downloadState);
            // After cleanup, only an existing file with a finished state offers install. For
            // example, a partial file with an unfinished state was just deleted above, so that
            // case goes to the download path.
            if (pathSave.exists() && downloadState == DownloadSingleService.STATE_FINISHED) {
                showDialogApk(versionObj, true);
            } else {
                // The automatic check downloads immediately, while a manual check asks first
                // through the dialog.
                if (isMain) {
                    downloadApk(sAppUrl, pathSave);
                } else {
                    showDialogApk(versionObj, false);
                }
            }
        } else {
            // When no newer version exists, a leftover APK from an earlier update is removed along
            // with its state.
            if (!isMain)
                ToastUtil.show(mContext, R.string.is_new_ver);
            if (pathSave.exists()) {
                pathSave.delete();
                DownloadSp.getSingleDownloadSp(mContext).clearDownloadValue();
            }
        }
    }

    /**
     * isShowDialog true means the APK is ready and the positive button installs it; false means
     * that button starts the download. Both buttons dismiss the dialog after acting.
     */
    private void showDialogApk(final VersionObj versionObj, final boolean isShowDialog) {
        // A new ShowDialogUtil is created per call, so it does not dismiss dialogs shown by
        // earlier calls.
        final ShowDialogUtil dialog = new ShowDialogUtil();
        dialog.showDialogCheckApp(mContext, mContext.getString(R.string.update_prompt), versionObj.description,
                isShowDialog ? R.string.installApk : R.string.update, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isShowDialog) {
                            inStallationAPK(pathSave);
                        } else
                            downloadApk(versionObj.urlApk, pathSave);
                        dialog.dismiss();
                    }
                }, R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, versionObj.isForceUpdate);
    }

    private void downloadApk(String sAppUrl, File target) {
        // Hands the URL, target file and action tag to DownloadHelper, which runs the download
        // outside this class.
        DownloadHelper info = DownloadHelper.getInstance().addTask(sAppUrl, target, DOWNLOAD_ACTION);
        info.submit(mContext);
    }

    /**
     * 验证安装包是否完整
     */
    public boolean getUninatllApkInfo(String sApkPath) {
        // True only when the archive parses as a package; any exception is swallowed and yields
        // false.
        boolean result = false;
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(sApkPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 验证安装包与当前应用包名及签名一致
     */
    private boolean isSignedByThisApp(String sApkPath) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(sApkPath, PackageManager.GET_SIGNATURES);
            // Requires the archive to have this app's package name and at least one signature.
            if (archive == null || !mContext.getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Compares signer sets regardless of order. For example, one matching signer on each
            // side gives true, while a different or extra signer gives false.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 安装APK文件
     */
    private void inStallationAPK(File pathFile) {

        // A file that fails either check is deleted and its state cleared, so the next check
        // downloads again instead of offering install.
        if (!getUninatllApkInfo(pathFile.getAbsolutePath())
                || !isSignedByThisApp(pathFile.getAbsolutePath())) {
            pathFile.delete();
            DownloadSp.getSingleDownloadSp(mContext).clearDownloadValue();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is set because mContext may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android 7.0 a file URI cannot be passed to another app, so a FileProvider content
        // URI is used with read permission granted. The authority string must match the provider
        // declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LogUtil.e("当前版本号为=" + Build.VERSION.SDK_INT + "pathFile=" + pathFile);
            uri = FileProvider.getUriForFile(mContext, "com.castel.cnfamily.fileProvider", pathFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else uri = Uri.fromFile(pathFile);
        intent.setDataAndType(uri,
                "application/vnd.android.package-archive");

        mContext.startActivity(intent);

    }

    private File getDir() {
        // Returns the cached folder while it still exists; otherwise it rebuilds DownloadApk under
        // the external cache directory, creating it if absent.
        if (dir != null && dir.exists()) {
            return dir;
        }
        dir = new File(mContext.getExternalCacheDir(), "DownloadApk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
