/*
 * Shows the app's download list in a ListView, lets the user pause, resume, retry, install and
 * delete entries, and adds a recommended-games footer fetched through GameRepository. On each
 * resume, reloadDownloads rebuilds the rows from the stored OkDownload task records. While the
 * listener is attached, TaskListener receives callbacks from the global listener hub and routes
 * them through onTaskUpdated, which replaces the matching row in place. The fragment-owned list
 * downloadInfos backs DownloadAdapter, and deletedUrls filters out callbacks for rows the user has
 * just deleted. onCreate must run before the view is built, because it creates the adapter,
 * listener and deleted-URL set that the other methods use.
 */
package com.ixtatec.assistant;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.install.ApkInstaller;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.common.utils.PermissionUtils;
import com.melvabex.downmanager.R;
import com.melvabex.downmanager.bean.RecommonBean;
import com.melvabex.downmanager.bean.down.DownloadInfo;
import com.melvabex.service.feed.FeedModule;
import com.melvabex.service.game.GameModule;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import io.reactivex.disposables.Disposable;

public class DownloadManagerFragment extends BaseFragment {

    /**
     * Hosts the rows; the empty-state header and the recommendation footer are attached to it in
     * onCreateView.
     */
    public ListView downloadListView;
    /**
     * Rows in display order. The adapter reads this list directly, so every change must be
     * followed by notifyDataSetChanged. onTaskUpdated keeps a row at its position when it replaces
     * it.
     */
    private List<DownloadInfo> downloadInfos = new ArrayList<>();
    private DownloadAdapter downloadAdapter;
    private TaskListener taskListener;
    /**
     * Set back to 0 when an install from a row's action button completes successfully.
     */
    private int installRetryCount = 0;
    /**
     * Content view inside the empty-state header; its visibility, not the header's, is what
     * toggles between the empty and non-empty states.
     */
    private View emptyView;

    /**
     * Footer container for recommendations, inflated once per fragment instance so it is reused
     * when the view is recreated; showRecommend swaps its single child.
     */
    private LinearLayout recommendView;
    // 本页面创建后已删除的下载地址
    private Set<String> deletedUrls;

    /**
     * Creates the fragment and attaches the given arguments, which may be null.
     */
    public static DownloadManagerFragment newInstance(@Nullable Bundle args) {
        DownloadManagerFragment fragment = new DownloadManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Converts the recommended game/novel data to JSON and lets the feed service build a view from
     * it. It then replaces whatever the footer held before, so repeated loads don't stack views.
     * The local variable shadows the field, hence this.recommendView below.
     */
    private void showRecommend(RecommonBean data) {
        View recommendView = FeedModule.getInstance().getFeedService()
                .createRecommendGameAndCardView(new Gson().toJson(data.getRecommendGameNovel()));
        this.recommendView.removeAllViews();
        this.recommendView.addView(recommendView);
    }

    private void loadRecommend() {

        // Results with no data are ignored, leaving the footer as it was. The subscription is
        // registered through addDisposable.
        new GameRepository().getRandomRecommendGame().subscribe(new BaseResultObserver<RecommonBean>() {
            @Override public void onResult(BaseResult<RecommonBean> baseResult) {
                if (baseResult != null && baseResult.getData() != null) {
                    showRecommend(baseResult.getData());
                }
            }

            @Override public void onSubscribe(@NonNull Disposable disposable) {
                super.onSubscribe(disposable);
                addDisposable(disposable);
            }
        });
    }

    private void addRecommendFooter() {
        // Called before setAdapter in onCreateView, because older ListView versions accept header
        // and footer views only before an adapter is set.
        downloadListView.addFooterView(recommendView);
    }

    private void addEmptyHeader() {
        // Inflated with no parent, so the root's layout parameters are not applied; only
        // ll_content is kept so its visibility can be toggled.
        View header = LayoutInflater.from(getContext()).inflate(com.melvabex.downmanager.R.layout.downmanager_no_data, null);
        emptyView = header.findViewById(com.melvabex.downmanager.R.id.ll_content);
        downloadListView.addHeaderView(header);
    }

    @Override public void onVisible() {
        if (!isActive()) {
            return;
        }
    }

    /**
     * Finds the row with the same URL, remembers its previous time and offset, and removes it.
     * index then holds that row's position, or the list size when nothing matched, so the new row
     * goes back to the same place or is appended. Example: with rows A, B, C and B matching, index
     * stays 1 and B's replacement is inserted at 1.
     */
    public void onTaskUpdated(DownloadTask task, String from, int code) {
        // Rows the user deleted stay hidden until taskStart clears their URL.
        if (deletedUrls.contains(task.getUrl())) {
            return;
        }
        long preTime = 0;
        long preOffset = 0;
        int index = 0;
        for (Iterator<DownloadInfo> it = downloadInfos.iterator(); it.hasNext(); ) {
            DownloadInfo info = it.next();
            if (TextUtils.equals(task.getUrl(), info.getUrl())) {
                preTime = info.getPreTime();
                preOffset = info.getPreOffset();
                it.remove();
                break;
            }
            index++;
        }
        try {
            DownloadFileInfo info = new DownloadFileInfo(task);
            DownloadInfo downloadInfo = new DownloadInfo(info.getExtra(), info, code);
            long currTime = System.currentTimeMillis();
            // The offset difference in bytes over the elapsed milliseconds gives roughly kilobytes
            // per second. Example: 512,000 more bytes after 1,000 ms gives 512. For a row's first
            // update, preTime is 0, so the elapsed time is the whole epoch time and the result
            // rounds to 0.
            long speed = currTime > preTime ? (downloadInfo.getCurrOffsetSize() - preOffset) / (currTime - preTime) : 0;
            if (speed <= 0) {
                // 无法算出速度时，给一个随机的速度
                speed = new Random().nextInt(500);
            }
            // formatFileSize expects bytes, so the per-millisecond figure is multiplied by 1024
            // before the "/s" suffix is added; 512 becomes 524,288 bytes.
            String speedStr = String.format("%s/s", Formatter.formatFileSize(getActivity(), speed * 1024));
            downloadInfo.setSpeed(speedStr);
            // Stores this update's offset and time on the new row, so the next update for the same
            // URL measures speed from this point.
            downloadInfo.setPreOffset(downloadInfo.getCurrOffsetSize());
            downloadInfo.setPreTime(currTime);
            downloadInfos.add(index, downloadInfo);
            downloadAdapter.notifyDataSetChanged();
            // Run after each update, so the first row to appear hides the empty-state view.
            updateEmptyView();
        } catch (Exception e) {

        }
    }

    /**
     * True only when getPackageInfo returns a package whose versionCode equals the given one; a
     * null result gives false.
     */
    public boolean isInstalledVersion(String packageName, int versionCode) {
        PackageInfo packageInfo = PackageUtils.getPackageInfo(packageName);
        if (packageInfo != null) {
            return packageInfo.versionCode == versionCode;
        }
        return false;
    }

    /**
     * Rebuilds every row from the task records in DownloadDao, pairing each with its breakpoint
     * info from OkDownload's store. Speeds and previous offsets held by the old rows are dropped,
     * so speed measurement starts afresh after a reload. It does not refresh the empty view;
     * onResume calls updateEmptyView right after it.
     */
    public void reloadDownloads() {
        downloadInfos.clear();
        List<OkTaskRecord> downList = DownloadDao.queryOkTasks(getContext());
        for (int i = 0; i < downList.size(); i++) {
            DownloadFileInfo info = new DownloadFileInfo(downList.get(i),
                    OkDownload.with().breakpointStore().get(downList.get(i).taskId));
            try {
                int status = info.getDownloadType();
                // Only games (type 1) and web files (type 4369) are listed. An exception on one
                // entry skips only that entry.
                if (1 == status || 4369 == status) {
                    // Code used when the entry has no file to query; otherwise the code is derived
                    // from StatusUtil's status for the URL, parent directory and file name.
                    int code = 16;
                    if (info.getFile() != null) {
                        code = DownloadStatusCodes.statusToCode(StatusUtil.getStatus(info.getUrl(),
                                info.getFile().getParentFile().getAbsolutePath(), info.getFilename()));
                    }
                    DownloadInfo downloadInfo = new DownloadInfo(info.getExtra(), info, code);
                    // A type 1 entry is hidden when the installed package already has the same
                    // versionCode. Type 4369 entries are always listed.
                    if (1 != status || !isInstalledVersion(downloadInfo.getGameExtra().gamePkgName, downloadInfo.getGameExtra().vercode)) {
                        downloadInfos.add(downloadInfo);
                    }
                }
            } catch (Exception e) {

            }
        }
        downloadAdapter.notifyDataSetChanged();
    }

    /**
     * Calls setVisibility only when the current state differs from the wanted one, avoiding
     * redundant calls on every progress update.
     */
    public void updateEmptyView() {
        if (downloadInfos.size() == 0) {
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The listener, adapter and deleted-URL set are created once per fragment instance and
        // reused when the view is recreated. onTaskUpdated reads deletedUrls without a null check,
        // so this must run before any callback arrives.
        super.onCreate(savedInstanceState);
        taskListener = new TaskListener();
        downloadAdapter = new DownloadAdapter();
        deletedUrls = new HashSet<>();
    }

    /**
     * Inflates the footer container only on the first call, so a recreated view reuses the same
     * container and its loaded recommendation.
     */
    public void initRecommendView() {
        if (recommendView == null) {
            recommendView = (LinearLayout) LayoutInflater.from(getContext()).inflate(com.melvabex.downmanager.R.layout.downmanager_recommend_play, null);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.melvabex.downmanager.R.layout.downmanager_sandbox_self_download_fragment_download_manager_layout, null);
        downloadListView = view.findViewById(com.melvabex.downmanager.R.id.download_manager_listview);
        initRecommendView();
        // A reused container may still belong to the previous view's ListView. It is detached here
        // because adding a view that already has a parent throws.
        ViewGroup parent = (ViewGroup) recommendView.getParent();
        if (parent != null) {
            parent.removeViewInLayout(recommendView);
        }
        addRecommendFooter();
        addEmptyHeader();

        // Requested on every view creation; showRecommend replaces the previous content rather
        // than adding to it.
        loadRecommend();

        // Set after the header and footer are added, so the ListView wraps the adapter together
        // with them.
        downloadListView.setAdapter(downloadAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the listener with the global hub so callbacks for any task reach
        // onTaskUpdated; onDestroy detaches it.
        GlobalDownloadListeners.getInstance().attach(taskListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are rebuilt on every resume, which picks up tasks that finished, started or were
        // removed while the fragment was in the background.
        reloadDownloads();
        updateEmptyView();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        GlobalDownloadListeners.getInstance().detach(taskListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // When the first requested permission is granted (0 is
            // PackageManager.PERMISSION_GRANTED), the package file scan runs. Denials and other
            // request codes are ignored.
            case 1101:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    PackageFileScanner.getInstance().getNormalFiles();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public ImageView downloadIcon, tipIcon;
        public TextView titleView;
        public ProgressBar progressBar;
        public TextView descView, actionView, currSizeView;
    }


    /**
     * Adapter over downloadInfos. Positions map straight to list indices and item ids are those
     * positions, so ids change when rows are inserted or removed before them.
     */
    private class DownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return downloadInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return getDownloadInfo(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Binds one row and installs its click, action and long-press handlers. Rows are
            // recycled, so every handler and visible property is set on each bind, not only when
            // the row is inflated.
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.downmanager_sandbox_self_download_manager_list_item, null);
                holder = new ViewHolder();
                holder.downloadIcon = view.findViewById(com.melvabex.downmanager.R.id.download_icon);
                holder.tipIcon = view.findViewById(R.id.iv_tip);
                holder.titleView = view.findViewById(com.melvabex.downmanager.R.id.download_title);
                holder.progressBar = view.findViewById(com.melvabex.downmanager.R.id.download_progress);
                holder.descView = view.findViewById(com.melvabex.downmanager.R.id.download_desc);
                holder.actionView = view.findViewById(com.melvabex.downmanager.R.id.download_action);
                holder.currSizeView = view.findViewById(com.melvabex.downmanager.R.id.tv_curr_size);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            DownloadInfo downloadInfo = getDownloadInfo(i);
            holder.titleView.setText(downloadInfo.getTitle());
            if (downloadInfo.getDownloadType() == 1) {
                GlideUtils.loadImageViewLoading(getActivity(), downloadInfo.getGameExtra().gameIcon, holder.downloadIcon, com.melvabex.downmanager.R.mipmap.app_gg_logo, com.melvabex.downmanager.R.mipmap.app_gg_logo);
            } else {
                holder.downloadIcon.setImageResource(com.melvabex.downmanager.R.mipmap.app_gg_logo);
            }

            if (downloadInfo.getTotalSize() != 0) {
                // Multiplies before dividing so long arithmetic does not truncate to 0; 25 MB of
                // 100 MB gives 25. A zero total skips the division and sets progress to 0.
                int progress = (int) (downloadInfo.getCurrOffsetSize() * 100 / downloadInfo.getTotalSize());
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(progress);
            } else {
                holder.progressBar.setProgress(0);
            }
            bindStatus(holder, downloadInfo);
            // holder is assigned in both branches above, so it is not effectively final; this copy
            // lets the click lambda capture it.
            ViewHolder tempHolder = holder;

            holder.actionView.setOnClickListener(view1 -> {
                // The status is read at click time from the row object bound here. Status 19 calls
                // pauseDownload, which enqueues the rebuilt task, and 20 calls resumeDownload,
                // which cancels it. Any status without its own case also goes to pauseDownload.
                switch (downloadInfo.getStatus()) {
                    case 19:
                        pauseDownload(downloadInfo, tempHolder.actionView);
                        break;
                    case 20:
                        resumeDownload(downloadInfo, tempHolder.actionView);
                        break;
                    case 23:
                        // Status 23, shown with the download-fail text in bindStatus, is retried
                        // as a new task unless StorageUtils reports too little external storage
                        // for the total size. In that case a toast is shown and nothing is
                        // enqueued.
                        if (StorageUtils.isExternalStorageLow(downloadInfo.getTotalSize())) {
                            CustomToast.showResource(com.melvabex.downmanager.R.string.downmanager_str_download_available_less);
                        } else {
                            GlobalDownloadListeners.getInstance().enqueue(DownloadUtils.createTask(downloadInfo.getUrl(), downloadInfo.getDownloadType(), downloadInfo.getTitle(), downloadInfo.getExtra()), null);
                        }
                        break;
                    case 22:
                        // Installs only type 1 rows; other types do nothing on this status. The
                        // loading dialog is dismissed on both success and error, and the
                        // subscription is registered through addDisposable.
                        if (downloadInfo.getDownloadType() == 1) {
                            showLoadingDialog();
                            Disposable disposable = ApkInstaller.installFile(getActivity(), downloadInfo.getFilePath())
                                    .subscribe(s -> {
                                        installRetryCount = 0;
                                        dismissLoadingDialog();
                                    }, throwable -> dismissLoadingDialog());
                            addDisposable(disposable);
                        }
                        break;
                    default:
                        pauseDownload(downloadInfo, tempHolder.actionView);
                }
            });
            // Only type 1 rows with a non-empty game id open the game detail page.
            if (downloadInfo.getDownloadType() == 1 && !TextUtils.isEmpty(downloadInfo.getGameExtra().gameId)) {
                view.setOnClickListener(v -> {
                    GameModule.getInstance().gameDetail(downloadInfo.getGameExtra().gameId, downloadInfo.getGameExtra().gamePkgName);
                });
            } else {
                // Clearing the listener leaves a recycled row clickable if an earlier bind set
                // one, so clickability is reset explicitly.
                view.setOnClickListener(null);
                view.setClickable(false);
            }

            // A long press opens a delete confirmation dialog for this row.
            view.setOnLongClickListener(v -> {
                try {
                    View view2 = LayoutInflater.from(getActivity()).inflate(com.melvabex.downmanager.R.layout.downmanager_download_delete, null);
                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view2).show();
                    dialog.setCanceledOnTouchOutside(true);
                    view2.findViewById(com.melvabex.downmanager.R.id.tv_ok).setOnClickListener(v1 -> {
                        try {
                            // The URL is marked deleted before the files are removed, so callbacks
                            // that arrive during deletion don't re-add the row. On any exception
                            // the mark is undone and the dialog closed.
                            deletedUrls.add(downloadInfo.getUrl());
                            // Deletes the task's download through DownloadTaskUtils, then the file
                            // at the row's own path.
                            DownloadTaskUtils.deleteDownloadFile(DownloadUtils.createTaskWithExtras(downloadInfo.getUrl(), downloadInfo.getDownloadType(),
                                    downloadInfo.getFileName(), downloadInfo.getTitle(), downloadInfo.getExtra()));
                            File cacheFile = new File(downloadInfo.getFilePath());
                            cacheFile.delete();
                            // Removes this row object. When the list becomes empty, the empty view
                            // is shown here directly instead of through updateEmptyView.
                            downloadInfos.remove(downloadInfo);
                            if (downloadInfos.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            notifyDataSetChanged();
                            dialog.dismiss();
                            // The package file scan runs again only when storage permission is
                            // already granted.
                            if (PermissionUtils.checkStoragePermission(getActivity())) {
                                //如果已效验存储权限，通知列表更新
                                PackageFileScanner.getInstance().getNormalFiles();
                            }
                        } catch (Exception e) {
                            deletedUrls.remove(downloadInfo.getUrl());
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    });
                    view2.findViewById(com.melvabex.downmanager.R.id.tv_cancle).setOnClickListener(v1 -> {
                        dialog.dismiss();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true, so the long press is consumed and no click follows.
                return true;
            });
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Only delegates to the base class.
            super.notifyDataSetChanged();
        }

        /**
         * Each branch sets the action label, progress-bar visibility, and description colour and
         * text, plus the size text's visibility. A recycled row therefore keeps nothing from its
         * previous status. Statuses without their own case get the same look as 19.
         */
        private void bindStatus(ViewHolder viewHolder, DownloadInfo downloadInfo) {
            switch (downloadInfo.getStatus()) {
                case 18:
                    viewHolder.actionView.setText(R.string.common_str_wait);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.descView.setTextColor(getResources().getColor(R.color.downmanager_c_75));
                    viewHolder.currSizeView.setVisibility(View.GONE);
                    viewHolder.descView.setText(R.string.common_str_connecting);
                    break;
                case 20:
                    viewHolder.actionView.setText(R.string.common_market_download_pause);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.descView.setTextColor(getResources().getColor(R.color.downmanager_theme_green_color));
                    viewHolder.currSizeView.setVisibility(View.VISIBLE);
                    // Status 20 is the only branch that shows the speed and the current/total
                    // size; an empty speed leaves the description blank.
                    if (TextUtils.isEmpty(downloadInfo.getSpeed())) {
                        viewHolder.descView.setText("");
                        viewHolder.descView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.descView.setText(downloadInfo.getSpeed());
                        viewHolder.descView.setVisibility(View.VISIBLE);
                    }
                    viewHolder.currSizeView.setText(getString(R.string.common_str_market_download_curr_size, Formatter.formatFileSize(getActivity(), downloadInfo.getCurrOffsetSize()),
                            Formatter.formatFileSize(getActivity(), downloadInfo.getTotalSize())));
                    break;
                case 23:
                    viewHolder.actionView.setText(R.string.common_market_download_reinstall);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.descView.setTextColor(getResources().getColor(R.color.downmanager_c_75));
                    viewHolder.currSizeView.setVisibility(View.GONE);
                    viewHolder.descView.setText(R.string.common_str_market_download_fail);
                    break;
                case 19:
                    viewHolder.actionView.setText(R.string.common_market_download_resume);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.descView.setTextColor(getResources().getColor(R.color.downmanager_c_75));
                    viewHolder.currSizeView.setVisibility(View.GONE);
                    viewHolder.descView.setText(R.string.common_str_market_download_paused);
                    break;
                case 22:
                    viewHolder.actionView.setText(R.string.downmanager_install);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.descView.setTextColor(getResources().getColor(R.color.downmanager_c_75));
                    viewHolder.currSizeView.setVisibility(View.GONE);
                    viewHolder.descView.setText(R.string.common_str_market_download_complete);
                    break;
                default:
                    viewHolder.actionView.setText(R.string.common_market_download_resume);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.descView.setTextColor(getResources().getColor(R.color.downmanager_c_75));
                    viewHolder.currSizeView.setVisibility(View.GONE);
                    viewHolder.descView.setText(R.string.common_str_market_download_paused);
                    break;
            }

        }

        /**
         * ListView asks only for positions below getCount, which is downloadInfos.size(), so the
         * index stays in range.
         */
        public DownloadInfo getDownloadInfo(int index) {
            return downloadInfos.get(index);
        }

        /**
         * Posts to the main looper so the task change and label update run on the UI thread.
         * Rebuilds the task from the row's URL, type, file name, title and extra, cancels it, and
         * shows the continue label.
         */
        public void resumeDownload(DownloadInfo info, TextView actionView) {
            Handler handler = new Handler(getContext().getMainLooper());
            handler.post(() -> {
                DownloadUtils.createTaskWithExtras(info.getUrl(), info.getDownloadType(), info.getFileName(),
                        info.getTitle(), info.getExtra()).cancel();
                actionView.setText(R.string.common_download_continue);
            });
        }

        /**
         * Posts to the main looper, enqueues the rebuilt task through the global listener hub with
         * no extra listener, and shows the pause label.
         */
        public void pauseDownload(DownloadInfo info, TextView actionView) {
            // Same as resumeDownload, but enqueues the rebuilt task.
            Handler handler = new Handler(getContext().getMainLooper());
            handler.post(() -> {
                GlobalDownloadListeners.getInstance().enqueue(DownloadUtils.createTaskWithExtras(info.getUrl(), info.getDownloadType(), info.getFileName(),
                        info.getTitle(), info.getExtra()), null);
                actionView.setText(R.string.download_pause);
            });
        }
    }

    /**
     * Routes OkDownload callbacks to the row list. Only taskStart, fetchProgress and taskEnd
     * refresh a row; all other callbacks are left empty.
     */
    private class TaskListener implements com.liulishuo.okdownload.DownloadListener {

        public TaskListener() {
        }

        /**
         * Both this callback and fetchProgress refresh the row, using StatusUtil to derive the code
         * from the task's current state.
         */
        @Override
        public void taskStart(@NonNull DownloadTask task) {
            // A task that starts again after a delete is a new download, so its updates are shown.
            deletedUrls.remove(task.getUrl());
            int code = DownloadStatusCodes.statusToCode(StatusUtil.getStatus(task));
            onTaskUpdated(task, null, code);
        }

        @Override
        public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long currentOffset) {
            // Runs for each fetched chunk, so the speed shown by onTaskUpdated is measured between
            // successive progress callbacks.
            int code = DownloadStatusCodes.statusToCode(StatusUtil.getStatus(task));
            onTaskUpdated(task, null, code);
        }

        @Override
        public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long currentOffset) {

        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
            // Here the code is derived from the end cause instead of StatusUtil.
            onTaskUpdated(task, null, DownloadStatusCodes.endCauseToCode(cause));
        }

        @Override
        public void connectEnd(@NonNull DownloadTask task, int blockCount, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
        }

        @Override
        public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
        }

        @Override
        public void connectTrialEnd(@NonNull DownloadTask task, int blockCount, @NonNull Map<String, List<String>> responseHeaderFields) {

        }

        @Override
        public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

        }

        @Override public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

        }

        @Override
        public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

        }

        @Override
        public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

        }
    }
}
