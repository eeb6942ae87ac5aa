/*
 * Lets the user browse storage folders and pick one file, then returns that file's absolute path
 * to the hosting activity as its result. Browsing starts at a pseudo-root "/storage" that lists
 * the device's storage paths. Tapping a folder lists it through showDirectory, and goBack walks up
 * to the parent. The static files list is the adapter's backing data, so showDirectory rewrites it
 * in place and then notifies the adapter. A stack of first-visible positions is pushed on each
 * folder entry and popped on each step back, which restores the scroll position of the folder
 * being returned to.
 */
package com.melvabex.feed.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.common.utils.DeviceUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.feed.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class PluginListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Backing list handed to FileAdapter in onCreateView; after that it is only cleared and
     * refilled, so the adapter keeps reading the same list object.
     */
    private static List<File> files;
    private String currentPathName;
    /**
     * Stack of first visible list positions: one is pushed for each folder opened, and the last
     * one is popped when going back.
     */
    private LinkedList<Integer> scrollPositions;
    private View tipContainer;
    private TextView currentPathView;
    private TextView emptyText;
    private ListView listView;
    /**
     * Root entries listed at "/storage", read once in onCreateView.
     */
    private List<String> storagePaths;
    private FileAdapter adapter;
    private TextView tipView;
    // Orders files by the first letter of their name, ignoring case
    Comparator<File> nameComparator = new Comparator() {
        public int compareByFirstLetter(File first, File second) {
            // Only the first characters are compared, so names sharing a first letter compare
            // equal; "apps" against "Alpha" gives 0, while "b" against "A" gives 1.
            return Character.toLowerCase(first.getName().charAt(0)) != Character.toLowerCase(second.getName().charAt(0)) ? Character.toLowerCase(first.getName().charAt(0)) > Character.toLowerCase(second.getName().charAt(0)) ? 1 : -1 : 0;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByFirstLetter((File) o1, (File) o2);
        }
    };
    /**
     * Directory being shown, or the entry just tapped; the path "/storage" stands for the list of
     * storage roots.
     */
    private File currentFile;

    /**
     * Binds each File to a row: folders get a folder icon and no size, while listed files get
     * their size and the icon of the archive's app.
     */
    public class FileAdapter extends BaseAdapter {
        private Context context;
        private List<File> items;

        public class ViewHolder {
            public ImageView icon;
            public TextView fileName;
            public TextView fileSize;
            public ProgressBar progressBar;

            public ViewHolder() {
            }
        }

        public FileAdapter(Context context, List<File> list) {
            this.context = context;
            this.items = list;
        }

        public File getFile(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return getFile(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are inflated once and their child views are cached in a ViewHolder tag, so
            // recycled rows skip the findViewById lookups.
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.feed_post_newtopic_plugin_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.fileName = (TextView) view.findViewById(R.id.fileName);
                holder.fileSize = (TextView) view.findViewById(R.id.file_size);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ImageView imageView = holder.icon;
            ProgressBar progressBar = holder.progressBar;
            // A position past the end of the list leaves the row as it was.
            if (this.items.size() > position) {
                File file = this.items.get(position);
                // Set on every bind because a recycled row keeps its earlier state.
                holder.fileName.setTextColor(Color.BLACK);
                // Any name not ending in gazip, zip or apk (ignoring case) or in txt (exact case)
                // is drawn as a folder.
                if (!file.getName().toLowerCase().endsWith("gazip") && !file.getName().toLowerCase().endsWith("zip") && !file.getName().toLowerCase().endsWith("apk") && !file.getName().endsWith("txt")) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setImageDrawable(PluginListFragment.this.getResources().getDrawable(R.drawable.feed_folder));
                    holder.fileName.setText(file.getName());
                    holder.fileSize.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    holder.fileName.setText(file.getName());
                    // Size is shown in thousands of bytes, truncated: 2,599 bytes shows as "2kb".
                    long length = file.length() / 1000;
                    holder.fileSize.setVisibility(View.VISIBLE);
                    holder.fileSize.setText(String.valueOf(length) + "kb");
                    try {
                        PackageManager packageManager = PluginListFragment.this.getActivity().getPackageManager();
                        // For files the package manager cannot parse, such as txt files,
                        // getPackageArchiveInfo returns null, the chain throws, and the catch
                        // below clears the icon.
                        imageView.setImageDrawable(packageManager.getPackageArchiveInfo(file.getPath(), 1).applicationInfo.loadIcon(packageManager));
                    } catch (Throwable t) {
                        ThrowableExtension.printStackTrace(t);
                        imageView.setImageDrawable(null);
                    }
                }
            }
            return view;
        }
    }

    public static PluginListFragment newInstance(Bundle bundle) {
        PluginListFragment fragment = new PluginListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Refills the shared list for a directory. "/storage" shows the storage roots; any other path
     * shows its subfolders first, then files ending in apk, gazip, zip or txt, and leaves all
     * other files out. A null directory changes nothing.
     */
    private void showDirectory(File file) {
        if (file != null) {
            synchronized (files) {
                files.clear();
            }
            if (file.getPath().equals("/storage")) {
                this.currentPathName = "存储设备";
                for (String path : this.storagePaths) {
                    files.add(new File(path));
                }
            } else {
                this.currentPathName = file.getPath();
                // listFiles returns null for an unreadable path, which leaves the list empty so
                // the empty text is shown.
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    // Sorting before splitting keeps both groups in first-letter order: a.txt,
                    // b.apk, Docs and notes.md become Docs, then a.txt and b.apk, and notes.md is
                    // dropped.
                    Arrays.sort(listFiles, 0, listFiles.length, this.nameComparator);
                    ArrayList directories = new ArrayList();
                    ArrayList matchedFiles = new ArrayList();
                    for (File child : listFiles) {
                        if (child.isDirectory()) {
                            directories.add(child);
                        } else if (child.getName().endsWith("apk") || child.getName().endsWith("gazip") || child.getName().endsWith("zip") || child.getName().endsWith("txt")) {
                            matchedFiles.add(child);
                        }
                    }
                    files.addAll(directories);
                    files.addAll(matchedFiles);
                }
            }
            // The label is either the storage-root name or the full path, inserted into the
            // feed_current_path format string.
            this.currentPathView.setText(String.format(getResources().getString(R.string.feed_current_path), this.currentPathName));
            this.adapter.notifyDataSetChanged();
            showEmpty(files.isEmpty());
        }
    }

    /**
     * Pixel distance of the first visible row's top from the list's top padding, or 0 when the
     * list has no rows.
     */
    private int getFirstChildOffset() {
        View childAt = this.listView.getChildAt(0);
        if (childAt != null) {
            return childAt.getTop() - this.listView.getPaddingTop();
        }
        return 0;
    }

    private void showEmpty(boolean empty) {
        this.emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        this.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onVisible() {
    }

    /**
     * Steps up one level; at "/storage", or when there is no parent, the hosting activity finishes
     * instead. Does nothing unless isActive() holds.
     */
    public void goBack() {
        if (isActive()) {
            getLoaderManager().destroyLoader(0);
            // Going back from the storage-root list ends the picker.
            if (this.currentFile.getPath().equals("/storage")) {
                getActivity().finish();
                return;
            }
            this.currentFile = this.currentFile.getParentFile();
            if (this.currentFile != null) {
                showDirectory(this.currentFile);
                if (!this.scrollPositions.isEmpty()) {
                    // Restores the first visible position saved when this folder was left, then
                    // pops it; the offset is read from the list's current first row after the
                    // refill.
                    this.listView.setSelectionFromTop(this.scrollPositions.getLast().intValue(), getFirstChildOffset());
                    this.scrollPositions.removeLast();
                    return;
                }
                return;
            }
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.feed_post_newtopic_pluginlist_fragment, null);
        this.scrollPositions = new LinkedList<>();
        this.tipContainer = root.findViewById(R.id.tipcontainer);
        this.tipView = (TextView) root.findViewById(R.id.tip);
        root.findViewById(R.id.closetip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PluginListFragment.this.tipContainer.setVisibility(View.GONE);
            }
        });
        this.currentPathView = (TextView) root.findViewById(R.id.currentPath);
        this.emptyText = (TextView) root.findViewById(R.id.emptyText);
        // A new backing list starts as the storage roots, which matches the currentFile of
        // "/storage" set below.
        files = new ArrayList();
        this.storagePaths = DeviceUtils.getStoragePaths(GlobalApp.CONTEXT);
        for (String path : this.storagePaths) {
            files.add(new File(path));
        }
        this.adapter = new FileAdapter(getActivity(), files);
        this.listView = (ListView) root.findViewById(R.id.fileList);
        this.listView.setAdapter(this.adapter);
        // Without mounted external storage a toast is shown and the activity finishes, but the
        // view is still built and returned.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "外部数据无法读取！", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
        this.currentFile = new File("/storage");
        this.currentPathName = "存储设备";
        this.currentPathView.setText(String.format(getResources().getString(R.string.feed_current_path), this.currentPathName));
        this.listView.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (isActive()) {
            // Loader 0 is destroyed before each navigation, as in goBack.
            getLoaderManager().destroyLoader(0);
            this.currentFile = files.get(position);
            if (this.currentFile.isDirectory()) {
                // The position is pushed before the list changes, so goBack can return to it.
                this.scrollPositions.add(Integer.valueOf(this.listView.getFirstVisiblePosition()));
                showDirectory(this.currentFile);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("filePath", this.currentFile.getAbsolutePath());
            // The chosen file's absolute path is returned under "filePath".
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
