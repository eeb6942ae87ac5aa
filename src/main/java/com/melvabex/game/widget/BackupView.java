/*
 * Lists one user's saved game backups for a single package, and lets them create, restore and
 * delete those backups, rebuilding the list after each change. init stores the package and support
 * flag and builds the rows. Each row or empty slot opens a dialog. Create and restore first fetch
 * a key and file rules from the game service for the package's installed versionCode, then call
 * the sandbox service on an io thread. A successful create or delete posts an empty message to a
 * main-looper Handler whose handleMessage rebuilds the list. setBaseActivity must be called before
 * any action, because each action shows and dismisses that activity's loading dialog.
 */
package com.melvabex.game.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtatec.assistant.RxSchedulers;
import com.ixtatec.assistant.common.utils.LogUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.DateUtils;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.Md5Utils;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.bean.BackupData;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.sandbox.SandboxModule;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BackupView extends LinearLayout implements Handler.Callback {
    /**
     * Row container looked up in onFinishInflate; initBackUp returns at once while it is null, so
     * rows can only be built after inflation.
     */
    LinearLayout ll_backup_root;
    // 包名
    String pkgName;
    /**
     * Host activity whose loading dialog wraps every create, restore and delete; it stays null
     * until setBaseActivity and is dereferenced without a check.
     */
    BaseActivity baseActivity;

    /**
     * Reports a finished action to whoever opened it; here a true result is what triggers a
     * rebuild of the list.
     */
    private interface BackupCallback {
        void onResult(File backupFile, boolean result);
    }

    /**
     * Folder scanned for backups: external storage, then "sandbox", then the MD5 of the uid, then
     * the package name, matching the chain buildBackupFile creates.
     */
    private String backupFilePath;
    /**
     * Entries from the latest scan; the delete path removes from it just before the rebuild
     * replaces it.
     */
    private List<File> backupFileList;
    /**
     * Bound to the main looper with this view as its callback, so a message sent from any callback
     * reruns initBackUp on the UI thread whatever it carries.
     */
    Handler handler = new Handler(Looper.getMainLooper(), this);
    private String ERROR_DISINIT_GAME = "玩过游戏之后才能使用 备份/还原 功能哦～";
    /**
     * Set by init; while false, initBackUp hides the whole view.
     */
    boolean isSupportBackup = false;

    public BackupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ll_backup_root = (LinearLayout) findViewById(R.id.layId_backup_root);
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Rebuilds the list from disk. The view is hidden when no user is logged in or backup is
     * unsupported. Otherwise it adds one row per backup found, then "add" slots up to a total of
     * three, and puts a 10dp spacer after each item. Example: two backups give two rows, one add
     * slot and three spacers.
     */
    private void initBackUp() {
        if (null == ll_backup_root) return;

        if (!AccountModule.getInstance().isLogined()) {
            setVisibility(GONE);
            return;
        }

        if (!isSupportBackup) {
            setVisibility(GONE);
            return;
        }

        // Must build the same path as buildBackupFile, or newly created backups would not appear
        // in the list.
        backupFilePath = Environment.getExternalStorageDirectory() + File.separator + "sandbox" + File.separator + Md5Utils.md5OfString(String.valueOf(AccountModule.getInstance().getUid())) + File.separator + pkgName;
        backupFileList = getBackupFileList(backupFilePath);

        // Cleared first because this method runs again after each create or delete.
        ll_backup_root.removeAllViews();

        if (!backupFileList.isEmpty()) {
            for (int i = 0; i < backupFileList.size(); i++) {
                final File backupFile = backupFileList.get(i);
                View backupFileItemView = LayoutInflater.from(getContext()).inflate(R.layout.game_detail_game_launch_back_up_show_layout, null);
                TextView tv_backup_name = (TextView) backupFileItemView.findViewById(R.id.tv_backup_name);
                TextView tv_backup_time = (TextView) backupFileItemView.findViewById(R.id.tv_backup_time);
                TextView tv_file_size = (TextView) backupFileItemView.findViewById(R.id.tv_file_size);
                LinearLayout ll_right_three_point = (LinearLayout) backupFileItemView.findViewById(R.id.ll_right_three_point);
                long fileSize = 0;
                // Zip files show their name without the extension and their own length; folders
                // show their full name and the recursive sum of their contents.
                if (backupFile.isFile()) {
                    tv_backup_name.setText(backupFile.getName().substring(0, backupFile.getName().lastIndexOf(".")));
                    fileSize = backupFile.length();
                } else {
                    tv_backup_name.setText(backupFile.getName());
                    fileSize = getFolderSize(backupFile);
                }
                tv_backup_time.setText(getContext().getString(R.string.game_sandbox_str_backup_file_create_time, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(backupFile.lastModified())));
                // A zero size, for example an empty folder, leaves the size text as the layout
                // defines it.
                if (fileSize > 0) {
                    tv_file_size.setText(getContext().getString(R.string.game_sandbox_game_launch_backup_file_size, Formatter.formatShortFileSize(getContext(), fileSize)));
                }
                // The three-dot area opens the delete popup; a true result posts a message so the
                // list is rebuilt.
                ll_right_three_point.setOnClickListener((v) -> {
                    showBackUpActionPop(backupFile, v, (file, result) -> {
                        if (result) {
                            handler.obtainMessage().sendToTarget();
                        }
                    });
                });
                backupFileItemView.setOnClickListener((v) -> {
                    // Restoring requires the package to appear in the stored launcher package
                    // names, i.e. the game must have been started before.
                    if (!AppPreferences.getLauncherPkgNames().contains(pkgName)) {
                        CustomToast.showText(ERROR_DISINIT_GAME);
                        return;
                    }
                    showRestoreAlertDialog(backupFile);
                });
                ll_backup_root.addView(backupFileItemView);
                addPlaceView();
            }

            // Fills the remaining slots up to three; with three or more backups the bound is zero
            // or negative and no add slot appears.
            for (int i = 0; i < 3 - backupFileList.size(); i++) {
                View addBackupItemView = LayoutInflater.from(getContext()).inflate(R.layout.game_detail_game_launch_back_up_add_layout, null);
                addBackupItemView.setOnClickListener((v) -> {
                    showBackupDescDialog((file, result) -> {
                        if (result) {
                            handler.obtainMessage().sendToTarget();
                        }
                    });
                });
                ll_backup_root.addView(addBackupItemView);
                addPlaceView();
            }
        } else {
            // With no backups, all three slots are add slots.
            for (int i = 0; i < 3; i++) {
                View addBackupItemView = LayoutInflater.from(getContext()).inflate(R.layout.game_detail_game_launch_back_up_add_layout, null);
                addBackupItemView.setOnClickListener((v) -> {
                    showBackupDescDialog((file, result) -> {
                        if (result) {
                            handler.obtainMessage().sendToTarget();
                        }
                    });
                });
                ll_backup_root.addView(addBackupItemView);
                addPlaceView();
            }
        }
        setVisibility(VISIBLE);
    }

    /**
     * Appends a full-width blank View 10dp tall, used as vertical spacing between items.
     */
    private void addPlaceView() {
        View placeView = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(GlobalApp.CONTEXT, 10.0F));
        placeView.setLayoutParams(layoutParams);
        ll_backup_root.addView(placeView);
    }

    /**
     * Collects subfolders and ".zip" files directly inside the folder, in listFiles order. A
     * missing or unlistable folder yields an empty list, so initBackUp can call isEmpty without a
     * null check.
     */
    private List<File> getBackupFileList(String filePath) {
        List<File> list = new ArrayList<>();
        File file = new File(filePath);
        if (!file.exists()) return new ArrayList<>();
        File[] files = file.listFiles();
        if (files == null) return new ArrayList<>();
        for (File f : files) {
            if (f.isDirectory() || f.getName().endsWith(".zip")) {
                list.add(f);
            }
        }
        return list;
    }

    /**
     * Asks for a backup name, prefilled with DateUtils.now(). The game must have been launched
     * before. After trimming, the name must be 1 to 16 characters and must not match an existing
     * entry in the package folder. Only then does backData run and the dialog close; otherwise a
     * toast shows and the dialog stays open.
     */
    private void showBackupDescDialog(BackupCallback callback) {
        if (!AppPreferences.getLauncherPkgNames().contains(pkgName)) {
            CustomToast.showText(ERROR_DISINIT_GAME);
            return;
        }
        View backupDescDialog = LayoutInflater.from(getContext()).inflate(R.layout.game_detail_dialog_backup_game_data, null);
        AlertDialog backupDialog = new AlertDialog.Builder(getContext()).setView(backupDescDialog).create();
        backupDialog.show();
        EditText editText = (EditText) backupDescDialog.findViewById(R.id.et_backup_desc);
        backupDescDialog.findViewById(R.id.tv_cancel_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDialog.dismiss();
            }
        });
        String backDesc = DateUtils.now();
        editText.setText(backDesc);
        backupDescDialog.findViewById(R.id.tv_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String desc = editText.getText().toString().trim();
                if (TextUtils.isEmpty(desc)) {
                    CustomToast.showResource(R.string.game_sandbox_str_backup_desc_empty);
                } else if (desc.length() < 1 || desc.length() > 16) {
                    CustomToast.showResource(R.string.game_sandbox_str_backup_desc_max_text_count);
                } else {
                    // buildBackupFile creates the parent folders but not the entry itself, so
                    // exists() here only detects a name clash.
                    File backupFile = buildBackupFile(pkgName, desc);
                    if (backupFile.exists()) {
                        CustomToast.showText(getContext().getString(R.string.game_sandbox_str_file_exist));
                    } else {
                        backData(backupFile, pkgName, callback);
                        backupDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Shows the loading dialog, fetches the rules and key, and gathers include and exclude lists
     * for three areas: app data, sdcard data and sdcard root. A missing list is left empty. The
     * backup ends with a toast if the rule or the file set is missing, or if all three areas are
     * missing. A null observable means the package is not installed, and only the loading dialog
     * is dismissed.
     */
    private void backData(File backupFile, String pkgName, BackupCallback callback) {

        baseActivity.showLoadingDialog();
        Observable<BaseResult<BackupData>> backupObserver = getbackKey(pkgName);

        if (backupObserver != null) {
            backupObserver.subscribe(new BaseResultObserver<BackupData>() {
                @Override
                public void onResult(BaseResult<BackupData> backupDataBaseResult) {
                    // getData() needs no null check here because the filter in getbackKey already
                    // dropped results with no data or an empty key.
                    BackupData.BackupRule rule = backupDataBaseResult.getData().getBackupRule();
                    if (rule == null) {
                        CustomToast.showText(getContext().getString(R.string.game_sandbox_str_backup_rule_error));
                        baseActivity.dismissLoadingDialog();
                        return;
                    }
                    BackupData.BackupFiles files = rule.getFiles();
                    if (files == null) {
                        CustomToast.showText(getContext().getString(R.string.game_sandbox_str_backup_file_error));
                        baseActivity.dismissLoadingDialog();
                        return;
                    }
                    BackupData.DataData dataData = files.getData();
                    BackupData.SdcardData sdcardData = files.getSdcardData();
                    BackupData.SdcardRoot sdcardRoot = files.getSdcardRoot();

                    List<String> dataDirInclude = new ArrayList<>();
                    List<String> dataDirExclude = new ArrayList<>();

                    List<String> sdcardDirInclude = new ArrayList<>();
                    List<String> sdcardDirExclude = new ArrayList<>();

                    List<String> sdcardRootInclude = new ArrayList<>();
                    List<String> sdcardRootExclude = new ArrayList<>();

                    if (dataData == null && sdcardData == null && sdcardRoot == null) {
                        CustomToast.showText(getContext().getString(R.string.game_sandbox_str_backup_file_error));
                        baseActivity.dismissLoadingDialog();
                        return;
                    }

                    if (dataData != null) {
                        if (dataData.getInclude() != null) {
                            dataDirInclude.addAll(dataData.getInclude());
                        }
                        if (dataData.getExclude() != null) {
                            dataDirExclude.addAll(dataData.getExclude());
                        }
                    }


                    if (sdcardData != null) {
                        if (sdcardData.getInclude() != null) {
                            sdcardDirInclude.addAll(sdcardData.getInclude());
                        }
                        if (sdcardData.getExclude() != null) {
                            sdcardDirExclude.addAll(sdcardData.getExclude());
                        }
                    }


                    if (sdcardRoot != null) {
                        if (sdcardRoot.getInclude() != null) {
                            sdcardRootInclude.addAll(sdcardRoot.getInclude());
                        }
                        if (sdcardRoot.getExclude() != null) {
                            sdcardRootExclude.addAll(sdcardRoot.getExclude());
                        }
                    }


                    String key = backupDataBaseResult.getData().getKey();
                    // The backup runs on an io thread, and its result comes back on the main thread.
                    Observable.fromCallable(() -> {
                        boolean result = false;
                        try {
                            // 沙箱备份
                            result = SandboxModule.getInstance().getSandboxService().backupFolder(backupFile, backupFile.getParentFile().getName(), key, dataDirInclude, dataDirExclude, sdcardDirInclude, sdcardDirExclude, sdcardRootInclude, sdcardRootExclude);
                        } catch (Exception e) {
                            // An exception leaves result false, so it is reported as a failed
                            // backup.
                            e.printStackTrace();
                        }
                        return result;
                    }).compose(RxSchedulers.<Boolean>applySchedulers()).subscribe(result -> {
                        LogUtils.debugFormat("backup %s: %s", backupFile, result);
                        CustomToast.showText(getContext().getString(result ? R.string.game_sandbox_str_backup_sucess : R.string.game_sandbox_str_backup_fail));
                        baseActivity.dismissLoadingDialog();
                        // The callback runs after the loading dialog is dismissed, so the rebuild
                        // happens with the UI unblocked.
                        callback.onResult(backupFile, result);
                    });
                }
            });
        } else {
            baseActivity.dismissLoadingDialog();
        }
    }

    /**
     * Shows the loading dialog, fetches the key for the package's current versionCode and then
     * reinstalls and restores. It repeats the data and key checks even though the filter in
     * getbackKey drops those results before they arrive.
     */
    private void gotoRestore(File file) {
        baseActivity.showLoadingDialog();
        Observable<BaseResult<BackupData>> observable = getbackKey(pkgName);
        if (observable != null) {
            observable.subscribe(new BaseResultObserver<BackupData>() {
                @Override
                public void onResult(BaseResult<BackupData> backupDataBaseResult) {
                    BackupData data = backupDataBaseResult.getData();
                    if (null == data) {
                        CustomToast.showText("当前无网络，请联网后重试");
                        baseActivity.dismissLoadingDialog();
                        return;
                    }
                    String backupKey = data.getKey();
                    if (TextUtils.isEmpty(backupKey)) {
                        CustomToast.showText("当前无网络，请联网后重试");
                        baseActivity.dismissLoadingDialog();
                        return;
                    }
                    // The package is reinstalled before its data is restored. The restore uses the
                    // key from the same request as backup, per package and versionCode. Both run on
                    // an io thread, and the result comes back on the main thread.
                    Observable.fromCallable(() -> {
                        SandboxModule.getInstance().getSandboxService().reInstallPackage(BackupView.this.pkgName);

                        return SandboxModule.getInstance().getSandboxService().restoreFolder(file.getAbsolutePath(), BackupView.this.pkgName, backupKey);
                    }).compose(RxSchedulers.<Boolean>applySchedulers()).subscribe(restoreFolder -> {
                        CustomToast.showText(getContext().getString(restoreFolder ? R.string.game_sandbox_str_restore_sucess : R.string.game_sandbox_str_restore_fail));
                        baseActivity.dismissLoadingDialog();
                    });
                }
            });
        } else {
            baseActivity.dismissLoadingDialog();
        }
    }

    /**
     * Builds external storage/sandbox/<md5 of uid>/<pkgName>/<desc>, creating the three folders
     * when missing. The returned File itself is not created. Example: desc "save1" for package p
     * gives .../sandbox/<hash>/p/save1.
     */
    public static File buildBackupFile(String pkgName, String desc) {
        File rootFile = new File(Environment.getExternalStorageDirectory(), "sandbox");
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        File uidFile = new File(rootFile, Md5Utils.md5OfString(String.valueOf(AccountModule.getInstance().getUid())));
        if (!uidFile.exists()) {
            uidFile.mkdirs();
        }
        File pkgFolder = new File(uidFile, pkgName);
        if (!pkgFolder.exists()) {
            pkgFolder.mkdirs();
        }
        File file = new File(pkgFolder, desc);
        return file;
    }

    /**
     * Shows a 100dp-wide popup placed 30dp left of and 2dp below the tapped view's top-left
     * corner. Only its delete item is wired. Confirming the delete removes the entry from disk and
     * from the list, then reports true so the caller rebuilds.
     */
    private void showBackUpActionPop(final File backupFile, View v, BackupCallback callback) {
        View backupAction = LayoutInflater.from(getContext()).inflate(R.layout.game_detail_game_launch_back_up_action_pop, null);
        final PopupWindow backupActionPop = new PopupWindow(backupAction, DensityUtils.dp2px(GlobalApp.CONTEXT, 100.0F), LayoutParams.WRAP_CONTENT);
        backupActionPop.setOutsideTouchable(true);
        backupActionPop.setFocusable(true);
        // A background drawable is set so that, together with outside-touchable and focusable, a
        // tap outside can dismiss the popup.
        backupActionPop.setBackgroundDrawable(new ColorDrawable(0));
        backupActionPop.setAnimationStyle(android.R.style.Animation_Dialog);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        v.measure(0, 0);
        backupActionPop.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - DensityUtils.dp2px(GlobalApp.CONTEXT, 30.0F), location[1] + DensityUtils.dp2px(GlobalApp.CONTEXT, 2.0F));
        backupAction.findViewById(R.id.tv_delete).setOnClickListener((vv) -> {
            showDeleteBackupFile(backupFile, (file, result) -> {
                backupFileList.remove(file);
                baseActivity.showLoadingDialog();
                deleteFile(file);
                callback.onResult(file, true);
                baseActivity.dismissLoadingDialog();
            });
            // The popup closes right away; the confirm dialog opened above stays on screen on its
            // own.
            backupActionPop.dismiss();
        });
    }

    /**
     * Deletes depth-first, removing children before their folder, because File.delete fails on a
     * non-empty directory; a missing path is ignored.
     */
    private void deleteFile(File dir) {
        if (!dir.exists()) return;
        if (dir.isFile()) {
            dir.delete();
        } else {
            String[] files = dir.list();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteFile(new File(dir, files[i]));
                }
            }
        }
        dir.delete();
    }

    private void showDeleteBackupFile(File backupFile, BackupCallback callback) {
        CustomDialog customDialog = new CustomDialog(getContext(), CustomDialog.DialogType.TextDialogMsgTwo, "取消", "确认");
        // Same naming rule as the list rows: full name for folders, extension removed for zip
        // files.
        String fileName = backupFile.isDirectory() ? backupFile.getName() : backupFile.getName().substring(0, backupFile.getName().lastIndexOf("."));
        customDialog.setMessages(getContext().getResources().getString(R.string.game_sandbox_str_make_sure_delete_backup_file, fileName), getContext().getString(R.string.game_sandbox_str_delete_backup_file_msg));
        customDialog.setListener(new CustomDialog.DialogListener() {
            @Override
            public void onCancel() {
                customDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                customDialog.dismiss();
                // Only confirm invokes the callback; cancel just closes the dialog, so nothing is
                // deleted.
                callback.onResult(backupFile, true);
            }
        });
        customDialog.show();
    }

    private void showRestoreAlertDialog(File file) {
        CustomDialog customDialog = new CustomDialog(getContext(), CustomDialog.DialogType.TextDialogMsgOne, "取消", "确认");
        customDialog.setMessage("你确定还原到此存档?");
        customDialog.setListener(new CustomDialog.DialogListener() {
            @Override
            public void onCancel() {
                customDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                customDialog.dismiss();
                gotoRestore(file);
            }
        });
        customDialog.show();
    }

    @Override
    public boolean handleMessage(Message message) {
        initBackUp();
        return false;
    }

    /**
     * Reads in 4 KB chunks and decodes the whole content with the platform charset. Returns null on
     * IOException. The stream is left open, and the caller closes it.
     */
    public static String inputStream2String(InputStream is) {
        StringBuffer out = null;
        try {
            out = new StringBuffer();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = is.read(b)) != -1; ) {
                bytes.write(b, 0, n);
            }
            out.append(new String(bytes.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return out.toString();
    }

    /**
     * Sums file lengths recursively. An exception, such as listFiles returning null for an
     * unreadable folder, is printed, and the size counted up to that point is returned.
     */
    public static long getFolderSize(File directory) {
        long size = 0;
        try {
            File[] files = directory.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += getFolderSize(files[i]);
                } else {
                    size += files[i].length();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Looks up the installed versionCode through the sandbox and returns null when the package is
     * not installed. Otherwise it requests backup data for that package and versionCode. It drops
     * any result with no data or an empty key after showing a toast and dismissing the loading
     * dialog, then applies the shared schedulers.
     */
    private Observable<BaseResult<BackupData>> getbackKey(String pkgName) {
        Observable<BaseResult<BackupData>> observable = null;
        PackageInfo packageInfo = SandboxModule.getInstance().getPackageInfo(pkgName);
        if (packageInfo == null) return null;
        int versionCode = packageInfo.versionCode;
        observable = GameManager.getInstance().getService().getBackupData(pkgName, versionCode)
                .filter(result -> {
                    BackupData data = result.getData();
                    if (null == data) {
                        CustomToast.showText("当前无网络，请联网后重试");
                        baseActivity.dismissLoadingDialog();
                        return false;
                    }
                    if (TextUtils.isEmpty(data.getKey())) {
                        CustomToast.showText("当前无网络，请联网后重试");
                        baseActivity.dismissLoadingDialog();
                        return false;
                    }
                    return true;
                }).compose(RxSchedulers.<BaseResult<BackupData>>applySchedulers());
        return observable;
    }

    /**
     * Entry point: stores the package and support flag, then builds the list immediately; called
     * before inflation, it builds nothing.
     */
    public void init(String pkgName, boolean isSupportBackup) {
        this.pkgName = pkgName;
        this.isSupportBackup = isSupportBackup;
        initBackUp();
    }
}
