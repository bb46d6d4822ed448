/*
 * Opens a one-item image or video picker with in-app camera capture, but only after the camera and
 * external-storage write permissions are granted. takePhoto chains PermissionX's explain, settings
 * and request callbacks. The picker starts only in the all-granted callback, and its selection
 * comes back to the activity under requestCode.
 */
package com.zendetor.job.utils;

import android.Manifest;
import android.content.pm.ActivityInfo;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.zendetor.job.R;
import com.permissionx.guolindev.PermissionX;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.GifSizeFilter;

public class ChoosePhotoUtils {
    /**
     * isPublicFile goes to the capture strategy and pic chooses images over videos; the whole flow
     * is skipped when MyUtils.isFastClick returns false.
     */
    public static void takePhoto(FragmentActivity activity, boolean isPublicFile, boolean pic, int requestCode) {
        boolean isOk = MyUtils.isFastClick();
        if (isOk) {
            PermissionX.init(activity).permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onExplainRequestReason((scope, deniedList) -> {
                        String message = activity.getString(R.string.permission_reason);
                        String positiveText = activity.getString(R.string.sure);
                        String negativeText = activity.getString(R.string.cancel);
                        scope.showRequestReasonDialog(deniedList, message, positiveText, negativeText);
                    })
                    .onForwardToSettings((scope, deniedList) -> {
                        String message = activity.getString(R.string.permission_setting);
                        String positiveText = activity.getString(R.string.sure);
                        String negativeText = activity.getString(R.string.cancel);
                        scope.showForwardToSettingsDialog(deniedList, message, positiveText, negativeText);
                    })
                    .request((allGranted, grantedList, deniedList) -> {
                        // If any permission is denied, the picker never opens and only a toast is
                        // shown.
                        if (allGranted) {
                            // The picker allows one item of the chosen type plus a camera entry,
                            // whose capture strategy names the file-provider authority and
                            // directory for captured files; that authority has to match a provider
                            // the app declares.
                            Matisse.from(activity)
                                    .choose(pic ? MimeType.ofImage() : MimeType.ofVideo(), false)
                                    .countable(true)
                                    .capture(true)
                                    .captureStrategy(new CaptureStrategy(isPublicFile, "com.nglt.job.fileprovider", "job"))
                                    .maxSelectable(1)
                                    .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                                    .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .showSingleMediaType(true)
                                    .originalEnable(true)
                                    .maxOriginalSize(10)
                                    .autoHideToolbarOnSingleTap(true)
                                    .forResult(requestCode);
                        } else {
                            ToastUtils.showShort("未获得权限");
                        }
                    });
        }
    }
}
