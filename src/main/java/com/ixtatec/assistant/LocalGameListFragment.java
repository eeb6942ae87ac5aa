/*
 * Shows the package files found on local storage as a list, with a recommendation view as the list
 * footer, and lets the user install, inspect or delete each one. Files come either from the
 * scanner's cached list when the view is built or later through onScanned. Both paths drop
 * duplicates, sort, and refresh the shared packageFiles list that the adapter reads. The listener
 * is registered in onViewCreated, removed in onDestroyView, and each onResume starts a new scan.
 * Row taps install the file, and the row's option button opens a popup leading to the detail or
 * delete dialogs.
 */
package com.ixtatec.assistant;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.install.ApkInstaller;
import com.melvabex.common.install.InstallConfig;
import com.melvabex.common.install.PackageFile;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.DateUtils;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.common.utils.PermissionUtils;
import com.melvabex.downmanager.R;
import com.melvabex.downmanager.bean.RecommonBean;
import com.melvabex.service.feed.FeedModule;
import com.melvabex.service.sandbox.SandboxModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LocalGameListFragment extends BaseFragment implements PackageFileScanner.ScanListener {
  /**
   * Backing list for GameListAdapter; it is only cleared and refilled, never replaced, so the
   * adapter always reads the current contents.
   */
  private List<PackageFile> packageFiles = new ArrayList<>();
  private GameListAdapter adapter = new GameListAdapter();
  private ListView listView;
  private View rootView;
  private View noDataView;// 无数据时显示
  private LinearLayout recommendView;
  private Drawable placeholderDrawable;

  public static LocalGameListFragment newInstance(Bundle bundle) {
    LocalGameListFragment localGameListFragment = new LocalGameListFragment();
    localGameListFragment.setArguments(bundle);
    return localGameListFragment;
  }

  @Override
  public void onVisible() {

  }

  /**
   * Scanner callback: replaces the list with the deduplicated, sorted result; it removes the
   * no-data header when results arrive but never adds it back.
   */
  @Override
  public void onScanned(List<PackageFile> packageFiles) {
    this.packageFiles.clear();
    this.packageFiles.addAll(sortPackages(removeDuplicates(packageFiles)));
    // The size test uses the raw parameter, which shadows the field, not the filtered list.
    if (packageFiles.size() > 0) {
      listView.removeHeaderView(noDataView);
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Opens the delete/detail menu beside the row's option button, and each menu choice dismisses
   * the popup after starting its dialog.
   */
  private void showPopupMenu(final View view, final PackageFile file) {
    final View popupView =
        LayoutInflater.from(getActivity()).inflate(R.layout.downmanager_local_popup_window, null);
    final PopupWindow popupWindow = new PopupWindow();
    popupWindow.setContentView(popupView);
    popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
    popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    // Measuring with unspecified specs gives the content a measured width before it is shown,
    // which the x offset below needs.
    popupView.measure(0, 0);
    int[] viewPos = new int[2];
    view.getLocationOnScreen(viewPos);
    // Places the popup's right edge at the anchor's left edge, top-aligned: an anchor at x=600
    // with a 200px-wide popup puts the popup at x=400.
    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
        viewPos[0] - popupWindow.getContentView().getMeasuredWidth(), viewPos[1]);
    popupView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmDelete(file);
        popupWindow.dismiss();
      }
    });
    popupView.findViewById(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDetail(file);
        popupWindow.dismiss();
      }
    });

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    placeholderDrawable = getResources().getDrawable(R.drawable.common_place_bg);
    // Builds the list from the scanner's current files only when storage permission is granted;
    // otherwise the list starts empty and waits for onScanned.
    rootView = inflater.inflate(R.layout.downmanager_self_local_games_fragment, null);
    listView = (ListView) rootView.findViewById(R.id.listviewex);
    loadRecommend();
    if (PermissionUtils.checkStoragePermission(getActivity())) {
      List<PackageFile> normalFiles = PackageFileScanner.getInstance().getNormalFiles();
      // recommendView outlives view recreation because loadRecommend inflates it once, so it may
      // still sit in an old layout. A view can have only one parent, and removing it from that parent lets
      // it be added as a footer again.
      ViewGroup parent = (ViewGroup) recommendView.getParent();
      if (parent != null) {
        parent.removeViewInLayout(recommendView);
      }
      if (normalFiles.size() == 0) {
        showNoDataView();
      } else {
        this.packageFiles.clear();
        this.packageFiles.addAll(sortPackages(removeDuplicates(normalFiles)));
        adapter.notifyDataSetChanged();
      }
      addRecommendFooter();
    }
    // Set after the header and footer are added, since older ListView versions reject header or
    // footer changes once an adapter is attached.
    listView.setAdapter(adapter);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pairs with addListener in onViewCreated so scan results never reach a destroyed listView.
    PackageFileScanner.getInstance().removeListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Scanning on every resume picks up files added or deleted while the fragment was hidden;
    // results arrive in onScanned.
    PackageFileScanner.getInstance().startScan();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Registered here rather than in onCreateView so listView is already assigned when the first
    // callback arrives.
    PackageFileScanner.getInstance().addListener(this);
  }

  public boolean isInstalled(String packageName) {
    return SandboxModule.getInstance().isInstalled(packageName);
  }

  /**
   * Adds the recommendation view as the list footer; the caller must first detach it from any
   * earlier parent.
   */
  private void addRecommendFooter() {
    listView.addFooterView(recommendView);
  }

  /**
   * Inflates recommendView once and keeps it across view recreation, then asks for a random
   * recommended game; the subscription goes to addDisposable so the base fragment can dispose it.
   */
  public void loadRecommend() {
    if (recommendView == null) {
      recommendView = (LinearLayout) LayoutInflater.from(getContext())
          .inflate(R.layout.downmanager_recommend_play, null);
    }
    new GameRepository().getRandomRecommendGame().subscribe(new BaseResultObserver<RecommonBean>() {
      @Override
      public void onResult(BaseResult<RecommonBean> result) {
        // A null result or missing data leaves the footer as it was.
        if (result != null && result.getData() != null) {
          showRecommend(result.getData());
        }
      }

      @Override
      public void onSubscribe(@NonNull Disposable d) {
        super.onSubscribe(d);
        addDisposable(d);
      }
    });
  }


  /**
   * Serializes the recommendation to JSON for the feed service, which builds the card view; the
   * old content is removed first so repeated loads never stack cards.
   */
  private void showRecommend(final RecommonBean recommonBean) {
    String recommendGameCardJson = new Gson().toJson(recommonBean.getRecommendGameNovel());
    android.view.View recommendGameNovelView = FeedModule.getInstance()
        .getFeedService()
        .createRecommendGameAndCardView(recommendGameCardJson);
    recommendView.removeAllViews();
    recommendView.addView(recommendGameNovelView);
  }

  /**
   * Sorts in place and returns the same list: files whose exact version is not installed come
   * first, and within each group package names run in descending order.
   */
  public List<PackageFile> sortPackages(List<PackageFile> packageFiles) {
    Collections.sort(packageFiles, (file1, file2) -> {
      try {
        PackageInfo installedPackage1 = PackageUtils.getPackageInfo(file1.installConfig.packageName);
        PackageInfo installedPackage2 = PackageUtils.getPackageInfo(file2.installConfig.packageName);
        boolean file2Installed = installedPackage2 != null && installedPackage2.versionCode == file2.installConfig.versionCode;
        boolean file1Installed = installedPackage1 != null && installedPackage1.versionCode == file1.installConfig.versionCode;
        // Traced: file1 not installed and file2 installed gives -1, so file1 goes first; the
        // reverse gives 1; equal states compare file2's name to file1's, so "a" and "b" give a
        // positive value and "b" sorts before "a". Any exception orders file1 first.
        return !file2Installed || file1Installed ? file2Installed || !file1Installed ? file2.installConfig.packageName.compareTo(file1.installConfig.packageName) : 1 : -1;
      } catch (Exception e) {
        return -1;
      }
    });
    return packageFiles;
  }

  /**
   * Keeps the first file for each package name plus version code, preserving order; files with a
   * null installConfig are dropped entirely.
   */
  public List<PackageFile> removeDuplicates(final List<PackageFile> packageFiles) {
    final List<PackageFile> list = new ArrayList<PackageFile>();
    final Set<String> set = new HashSet<String>();
    for (final PackageFile packageFile : packageFiles) {
      if (packageFile.installConfig != null) {
        // The key is the name and code joined as text, e.g. "com.game" with version 12 gives
        // "com.game12".
        final String string = packageFile.installConfig.packageName + packageFile.installConfig.versionCode;
        if (!set.contains(string)) {
          list.add(packageFile);
          set.add(string);
        }
      }
    }
    return list;
  }

  /**
   * Reads packageFiles directly, so every change to that list must be followed by
   * notifyDataSetChanged.
   */
  private class GameListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return packageFiles.size();
    }

    @Override
    public Object getItem(int position) {
      return packageFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Reuses row views through the ViewHolder tag, inflating only when no recycled view is
      // supplied.
      ViewHolder holder = null;
      if (convertView == null) {
        convertView = LayoutInflater.from(getContext())
            .inflate(R.layout.downmanager_local_game_list_item, parent, false);
        holder = new ViewHolder();
        holder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
        holder.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
        holder.title = (TextView) convertView.findViewById(R.id.file_title);
        holder.size = (TextView) convertView.findViewById(R.id.file_size);
        holder.version = (TextView) convertView.findViewById(R.id.file_version);
        holder.option = (ImageView) convertView.findViewById(R.id.file_option);
        holder.type = (TextView) convertView.findViewById(R.id.tv_type);
        holder.status = (TextView) convertView.findViewById(R.id.txtId_install_status);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      final PackageFile file = packageFiles.get(position);
      final InstallConfig installConfig = file.installConfig;
      holder.title.setText(installConfig.label);
      holder.size.setText(Formatter.formatShortFileSize(getActivity(), file.length()));
      holder.version.setText("V:" + file.installConfig.versionName);
      if (file.isGzip) {
        holder.type.setText("[GAZIP]");
        holder.type.setVisibility(View.VISIBLE);
      } else {
        holder.type.setVisibility(View.GONE);
      }
      if (installConfig.iconfile != null) {
        Uri uri = Uri.parse(installConfig.iconfile);
        holder.icon.setImageURI(uri);
      } else {
        holder.icon.setImageDrawable(placeholderDrawable);
      }
      // Listeners are set again on every bind because a recycled row may still hold a listener for
      // another file.
      holder.option.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showPopupMenu(v, file);
        }
      });
      PackageInfo installedPackage =
          PackageUtils.getPackageInfo(file.installConfig.packageName);
      // The not-installed label is hidden only when the installed version code exactly matches
      // this file's, so an older or newer installed build still shows it.
      boolean isInstalled =
          installedPackage != null && file.installConfig.versionCode == installedPackage.versionCode;
      holder.status.setVisibility(isInstalled ? View.GONE : View.VISIBLE);
      convertView.setOnClickListener(v -> {
        // A package the sandbox reports as installed goes through install(); otherwise the APK at
        // sourcePath goes to ApkInstaller, with a loading dialog that closes on either success or
        // error.
        if (LocalGameListFragment.this.isInstalled(installConfig.packageName)) {
          install(file);
        } else {
          LocalGameListFragment.this.showLoadingDialog();
          Disposable disposable = ApkInstaller.installFile(LocalGameListFragment.this.getContext()
              , installConfig.sourcePath).subscribe(result -> {
            LocalGameListFragment.this.dismissLoadingDialog();
          }, throwable -> {
            LocalGameListFragment.this.dismissLoadingDialog();
          });
          LocalGameListFragment.this.addDisposable(disposable);
        }
      });
      return convertView;
    }
  }

  /**
   * Shows a non-cancelable progress dialog and passes the package to the sandbox service. Gzip
   * files also run prepareInstall on an IO thread and close the dialog and toast on the main
   * thread. Other files close and toast immediately.
   */
  private void install(final PackageFile packageFile) {
    ProgressDialog dialog = new ProgressDialog(getContext());
    dialog.setMessage(getContext().getString(R.string.downmanager_please_wait));
    dialog.show();
    dialog.setCanceledOnTouchOutside(false);
    SandboxModule.getInstance().getSandboxService().installPackage(packageFile.installConfig.packageName, packageFile.installConfig.apkAbsolutePath);
    if (packageFile.isGzip) {
      Disposable disposable = ApkInstaller.prepareInstall(getActivity(), packageFile.installConfig)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(result -> {
            // The check avoids dismissing a dialog that was already closed, e.g. by the user
            // leaving the screen.
            if (dialog.isShowing()) {
              dialog.dismiss();
            }
            CustomToast.showText("安装成功");
          });
      addDisposable(disposable);
    } else {
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
      CustomToast.showText("安装成功");
    }

  }

  /**
   * Shows the file's name, folder, size, modification time, app label and version. For gzip files
   * the shown name swaps ".apk" in the label for ".gazip".
   */
  private void showDetail(PackageFile packageFile) {
    View alertView =
        LayoutInflater.from(getActivity()).inflate(R.layout.downmanager_local_aleat, null);
    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(alertView).show();
    dialog.setCanceledOnTouchOutside(true);
    TextView mTvFilename = (TextView) alertView.findViewById(R.id.tv_filename);
    TextView mTvSource = (TextView) alertView.findViewById(R.id.tv_source);
    TextView mTvSize = (TextView) alertView.findViewById(R.id.tv_size);
    TextView mTvTime = (TextView) alertView.findViewById(R.id.tv_time);
    TextView mTvName = (TextView) alertView.findViewById(R.id.tv_gamename);
    TextView mTvPackageVersion = (TextView) alertView.findViewById(R.id.tv_version);

    mTvFilename.setText("文件名:" + (packageFile.isGzip ? packageFile.installConfig.label.replace(".apk",
        ".gazip") : packageFile.installConfig.label));
    mTvSource.setText("路径:" + packageFile.getParent());
    mTvSize.setText("大小:" + Formatter.formatShortFileSize(getActivity(), packageFile.length()));
    mTvTime.setText("修改时间:" + DateUtils.formatDateTime(packageFile.lastModified()));
    mTvName.setText("应用名称:" + packageFile.installConfig.label);
    mTvPackageVersion.setText("应用版本:" + packageFile.installConfig.versionName);
    alertView.findViewById(R.id.tv_sure).setOnClickListener(v -> dialog.dismiss());
  }

  /**
   * Asks for confirmation before deleting the file from storage. A failed delete keeps the row and
   * shows an error toast. A successful one removes the row from packageFiles and refreshes the
   * adapter.
   */
  private void confirmDelete(final PackageFile packageFile) {
    String label = packageFile.installConfig.label;
    String descStr =
        getString(R.string.common_delete_download_desc, label);
    View alertView = LayoutInflater.from(getActivity())
        .inflate(R.layout.downmanager_manage_local_aleat_delete, null);
    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(alertView).show();
    dialog.setCanceledOnTouchOutside(true);
    TextView mTvTitle = (TextView) alertView.findViewById(R.id.tv_title);
    mTvTitle.setText(descStr);
    alertView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
      if (!packageFile.delete()) {
        dialog.dismiss();
        CustomToast.showText("删除失败");
        return;
      }
      dialog.dismiss();
      packageFiles.remove(packageFile);
      adapter.notifyDataSetChanged();
      CustomToast.showText("删除成功");
    });
    alertView.findViewById(R.id.tv_cancle).setOnClickListener(v -> {
      dialog.dismiss();
    });
  }

  /**
   * Caches row child views so getView does not repeat findViewById on recycled rows.
   */
  private class ViewHolder {
    public ImageView icon;
    public ImageView tip;
    public TextView title;
    public TextView size;
    public TextView status;
    public TextView version;
    public ImageView option;
    public TextView type;
  }

  /**
   * Removes any earlier no-data header before inflating a new one, so repeated calls leave exactly
   * one.
   */
  private void showNoDataView() {
    if (noDataView != null) {
      listView.removeHeaderView(noDataView);
    }
    noDataView = LayoutInflater.from(getContext()).inflate(R.layout.downmanager_no_data, null);
    listView.addHeaderView(noDataView);
  }
}
