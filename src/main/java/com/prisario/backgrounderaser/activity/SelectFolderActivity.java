/*
 * Lets the user browse device folders and pick one as the export directory. The list shows only
 * readable, non-hidden subdirectories, sorted by name when a folder is opened. Tapping a row
 * descends into that folder, while tapping a row's icon asks for confirmation, stores that path
 * through AppSettings, returns result code 1 and finishes. A breadcrumb bar rebuilt by
 * setDirLayoutText shows each segment of the current path and lets the user jump to an ancestor.
 * Each navigation pushes the previous path onto oldPaths and the scroll position into mListStates
 * under the same index, so back presses pop both together.
 */
package com.prisario.backgrounderaser.activity;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.DisplayUtils;

import theme.ThemeColors;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import com.prisario.photoeditor.utils.AppSettings;
import storage.CacheDirUtil;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import skin.SkinTheme;
import skin.ThemeManager;

public class SelectFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private LinearLayout mDirLayout;
    /**
     * Path currently shown in the breadcrumb bar, kept so onThemeChanged can rebuild the bar.
     */
    private String dirLayoutText;
    private FileAdapter adapter;
    /**
     * Rows FileAdapter reads directly; always refilled in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    private final ArrayList<File> mList = new ArrayList<>();
    private ArrayList<File> defaultList = new ArrayList<>();
    /**
     * Scroll states keyed by the oldPaths index of the path pushed at the same moment: the first
     * descent stores key 0 next to oldPaths[0].
     */
    private SparseArray<ScrollState> mListStates = new SparseArray<>();
    /**
     * History stack of earlier paths; empty means the first screen, so back leaves the activity.
     */
    private ArrayList<String> oldPaths = new ArrayList<>();
    private Toolbar tb;
    /**
     * Cleared when a row is tapped and set again only after onDirChanged lists a readable
     * directory, so row taps are ignored in between.
     */
    private boolean isDirLoaded = true; // 文件夹加载完成

    /**
     * Uses String.compareTo on names, which is case-sensitive by UTF-16 code unit, so "Zoo" sorts
     * before "apple".
     */
    private Comparator<File> comparator = new Comparator<File>() {
        public int compareFiles(File file1, File file2) {
            return file1.getName().compareTo(file2.getName());
        }

        @Override
        public int compare(File f1, File f2) {
            return compareFiles(f1, f2);
        }
    };

    private FileFilter filter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // Missing, unreadable and hidden entries are rejected before the directory test.
            if (!file.exists() || !file.canRead() || file.isHidden()) {
                return false;
            }
            return file.isDirectory();
        }
    };

    /**
     * Resets history and builds the first-screen list from the external storage directory.
     * listFiles can return null on an I/O error, hence the null check; this list keeps listFiles
     * order and is not sorted.
     */
    private void initData() {
        oldPaths.clear();
        defaultList.clear();
        File file = Environment.getExternalStorageDirectory();
        if (file.exists() && file.canRead() && file.isDirectory()) {
            File[] files = file.listFiles(filter);
            if (files != null) {
                Collections.addAll(defaultList, files);
            }
        }
    }

    /**
     * The breadcrumb is updated first; the list is replaced only when newDir is a readable
     * directory, otherwise the old rows stay and isDirLoaded is not touched.
     */
    private void onDirChanged(String newDir) {
        setDirLayoutText(newDir);
        File dirFile = new File(newDir);
        if (dirFile.exists() && dirFile.canRead() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles(filter);
            mList.clear();
            if (files != null) {
                mList.addAll(Arrays.asList(files));
            }
            Collections.sort(mList, comparator);
            isDirLoaded = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pops the last saved path and its scroll state. The path "/storage" is not listed; instead
     * the list shows the single external storage directory.
     */
    @Override
    public void onBackPressed() {
        if (oldPaths.isEmpty()) {
            super.onBackPressed();
            return;
        }
        // Index of the entry being popped, which is also the key its scroll state was saved under.
        int stateIndex = oldPaths.size() - 1;
        String dir = oldPaths.remove(stateIndex);
        if ("/storage".equals(dir)) {
            mList.clear();
            mList.add(Environment.getExternalStorageDirectory());
            setDirLayoutText(dir);
            adapter.notifyDataSetChanged();
        } else {
            onDirChanged(dir);
        }
        // Scroll is restored after the rows are replaced so it applies to the new list; with no
        // saved state the list stays where it is.
        ScrollState scrollState = mListStates.get(stateIndex, null);
        mListStates.delete(stateIndex);
        if (scrollState != null) {
            mListView.setSelectionFromTop(scrollState.position, scrollState.offset);
        }
    }

    /**
     * Shows the first screen; bindView runs initData before this, so defaultList and oldPaths are
     * already reset.
     */
    private void setFirstDir() {
        mList.clear();
        mList.addAll(defaultList);
        adapter.notifyDataSetChanged();
        setDirLayoutText(CacheDirUtil.rootDir);
        mListStates.clear();
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        tb = (Toolbar) findViewById(ViewIds.toolbar);
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mDirLayout = (LinearLayout) findViewById(ViewIds.dirLayout);
        mListView = (ListView) findViewById(ViewIds.listView);
        // The adapter must exist before setFirstDir, which calls notifyDataSetChanged on it.
        adapter = new FileAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        initData();
        setFirstDir();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.selectFolder;
    }

    @Override
    public boolean interpretTag(SkinTheme theme, Object tag, View view) {
        if ("HorizontalScrollView".equals(tag)) {
            // Picks one of two fixed colors for the breadcrumb strip by ThemeColors.isDarkTheme();
            // returning true marks the tag as handled.
            view.setBackgroundColor(ThemeColors.isDarkTheme() ? 0xFFEEEEEE : 0xFF131316);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        File file = adapter.getItem(position);
        if (file.isDirectory() && isDirLoaded) {
            isDirLoaded = false;
            ScrollState state = new ScrollState();
            // Stores the first visible row and its pixel offset so a back press returns to the
            // same scroll spot.
            state.position = mListView.getFirstVisiblePosition();
            View v2 = mListView.getChildAt(0);
            state.offset = v2 == null ? 0 : v2.getTop();
            mListStates.put(oldPaths.size(), state);
            // Pushes "/storage" when CacheDirUtil.rootDir is empty, otherwise the tapped folder's
            // parent.
            oldPaths.add(TextUtils.isEmpty(CacheDirUtil.rootDir)
                        ? "/storage"
                        : file.getParentFile().getAbsolutePath());
            onDirChanged(file.getAbsolutePath());
        }
    }

    /**
     * Adapter over mList; a row tap goes to onItemClick, a tap on the row icon confirms that
     * folder as the export directory.
     */
    public class FileAdapter extends BaseAdapter {
        @Override
        public File getItem(int i) {
            return mList.get(i);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(LayoutIds.folderItem, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(ViewIds.folderName);
                holder.icon = (ImageView) convertView.findViewById(ViewIds.folderIcon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Theme is applied on every bind, recycled rows included, so rows follow theme changes
            // after notifyDataSetChanged.
            ThemeManager.getInstance().applyTheme(convertView, SelectFolderActivity.this);
            final File file = getItem(position);
            holder.title.setText(file.getName());
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(SelectFolderActivity.this);
                    final String path = getItem(position).getAbsolutePath();
                    dialog.setMessage(path);
                    dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppSettings.getInstance().setExportDirectory(path);
                            // The chosen directory is already saved in AppSettings, so the caller
                            // reads the setting rather than intent data.
                            setResult(1);
                            finish();
                        }
                    });
                    dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (v instanceof AppCompatCheckBox) {
                                ((AppCompatCheckBox) v).setChecked(false);
                            }
                        }
                    });
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView title;
            public ImageView icon;
        }

    }

    /**
     * Saved scroll: adapter position of the first visible row and that row's top offset in pixels.
     */
    public static final class ScrollState {
        public int position;
        public int offset;

        private ScrollState() {}
    }

    @Override
    public void onThemeChanged(SkinTheme skinTheme) {
        super.onThemeChanged(skinTheme);
        // Breadcrumb views take their text color when built, so the bar is rebuilt for the new
        // theme.
        setDirLayoutText(dirLayoutText);
        mListView.setDivider(new ColorDrawable(skinTheme.getDividerColor()));
        mListView.setDividerHeight(1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the breadcrumb bar with one clickable TextView per path segment, each tagged with
     * the full path up to that segment. dirPath must be non-null and start with "/".
     */
    public void setDirLayoutText(String dirPath) {
        this.dirLayoutText = dirPath;
        mDirLayout.removeAllViews();
        // "/storage/emulated/0" gives ["storage", "emulated", "0"]; "/" gives a single empty
        // segment.
        String[] dirs = dirPath.substring(1).split("/");
        // full path of every segment, filled from the last segment backwards
        String[] paths = new String[dirs.length];
        paths[paths.length - 1] = dirPath;
        // Each step takes the parent of the path to its right: from paths[2] =
        // "/storage/emulated/0" it sets paths[1] = "/storage/emulated", then paths[0] =
        // "/storage".
        for (int i = 0; i < dirs.length - 1; i++) {
            File file = new File(paths[dirs.length - 1 - i]);
            paths[dirs.length - 2 - i] = file.getParentFile().getAbsolutePath();
        }

        for (int i = 0; i < dirs.length; i++) {
            TextView textView = new TextView(this);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            textView.setText("/".concat(dirs[i]).concat(" "));
            textView.setTag(paths[i]);
            // Each segment is capped at 120dp on one line so a long name can't take the whole bar.
            textView.setMaxWidth(DisplayUtils.dipToPx(this, 120f));
            textView.setSingleLine();
            int pd = DisplayUtils.dipToPx(this, 8f);
            textView.setPadding(0, pd, 0, pd);
            textView.setTextColor(ThemeColors.textColor());
            textView.setBackgroundResource(DrawableIds.itemBackground);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String path = (String) v.getTag();
                    ScrollState state = new ScrollState();
                    state.position = mListView.getFirstVisiblePosition();
                    View v2 = mListView.getChildAt(0);
                    state.offset = v2 == null ? 0 : v2.getTop();
                    // Pushes the full path shown now, not the tapped ancestor, so back returns to
                    // the deeper folder.
                    mListStates.put(oldPaths.size(), state);
                    oldPaths.add(dirPath);
                    // Same "/storage" special case as onBackPressed: only the external storage
                    // directory is listed.
                    if ("/storage".equals(path)) {
                        mList.clear();
                        mList.add(Environment.getExternalStorageDirectory());
                        setDirLayoutText(path);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    onDirChanged(path);
                }
            });
            mDirLayout.addView(textView);
        }
    }
}
