package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.liulishuo.okdownload.core.cause.EndCause;

import java.util.List;
import java.util.Map;

/**
 * Every callback is a no-op, so a subclass overrides only the events it cares about and ignores
 * the rest.
 */
public class EmptyDownloadListener extends DownloadSpeedListener {
    @Override
    public void onStart(@NonNull com.liulishuo.okdownload.d task) {

    }

    @Override
    public void onConnected(@NonNull com.liulishuo.okdownload.d task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> headerFields) {

    }

    @Override
    public void onBlockProgress(@NonNull com.liulishuo.okdownload.d task, int blockIndex, long currentOffset, @NonNull com.liulishuo.okdownload.h speed) {

    }

    @Override
    public void onBlockEnd(@NonNull com.liulishuo.okdownload.d task, int blockIndex, DownloadBlock block, @NonNull com.liulishuo.okdownload.h speed) {

    }

    @Override
    public void onProgress(@NonNull com.liulishuo.okdownload.d task, long currentOffset, @NonNull com.liulishuo.okdownload.h speed) {

    }

    @Override
    public void onInfoReady(@NonNull com.liulishuo.okdownload.d task, @NonNull DownloadFileInfo info, boolean fromBreakpoint, @NonNull SpeedAssist.SpeedModel model) {

    }

    @Override
    public void onEnd(@NonNull com.liulishuo.okdownload.d task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull com.liulishuo.okdownload.h speed) {

    }

    @Override
    public void onConnectStart(@NonNull com.liulishuo.okdownload.d task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

    }
}
