package com.prisario.photoeditor.manager.save;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lb.library.AppHolder;
import com.lb.library.ExternalPathUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import androidx.documentfile.provider.DocumentFile;
import photo.editor.background.eraser.R;

/**
 * Helpers for writing to secondary storage volumes through a document tree the user picked in the
 * system picker. The tree's root id is kept in shared preferences.
 */
public class DocumentsUtils {
	/** Cached raw paths of the storage roots other than the primary one */
	private final static List<String> cachedStorageRoots = new ArrayList<String>();
	private static SharedPreferences prefs;

	/**
	 * Returns false for an empty path. Outside the secondary roots only the plain File write flag
	 * counts. Inside them, true means no writable document could be reached.
	 */
	public static boolean needsDocumentAccess(Context context, String srcPath) {
		if (TextUtils.isEmpty(srcPath)) {
			return false;
		}
		File file = new File(srcPath);
		if (!isInStorageRoot(context, file)) {
			return !file.canWrite();
		}

		// getDocumentFile creates missing folders and the file itself, so this check has that side
		// effect.
		DocumentFile documentFile = getDocumentFile(context, file, file.isDirectory());
		if (documentFile == null || !documentFile.canWrite()) {
			return true;
		}

		return false;
	}

	/**
	 * Walks the saved tree from the volume root down to the file. A missing intermediate segment,
	 * or a missing last segment when isDirectory is set, becomes a directory; otherwise the last
	 * segment becomes a file of type "image". Returns null if the file is on no secondary root, no
	 * tree is saved, or the tree root is not writable.
	 */
	public static DocumentFile getDocumentFile(Context context, final File file, final boolean isDirectory) {
		String baseFolder = getStorageRoot(context, file);
		if (baseFolder == null) {
			return null;
		}
		String relativePath = null;
		boolean originalDirectory = false;
		try {
			String fullPath = file.getCanonicalPath();
			// The +1 skips the separator after the root, e.g. root "/storage/sdcard1" and
			// "/storage/sdcard1/DCIM/a.jpg" give "DCIM/a.jpg".
			if (!baseFolder.equals(fullPath)) {
				// original file is not equal to base folder
				relativePath = fullPath.substring(baseFolder.length() + 1);
			} else {
				originalDirectory = true;
			}
		} catch (IOException e) {
			return null;
		} catch (Exception f) {
			// Any other failure treats the file as the volume root, so the tree root is returned.
			originalDirectory = true;
			// continue
		}

		String savedTreeUri = getSavedTreeUri();
		Uri treeUri = null;
		if (savedTreeUri != null) {
			// Only the root id is stored, so the full tree URI is rebuilt here.
			treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/" + savedTreeUri);
		}

		if (treeUri == null) {
			return null;
		}

		// start with root of SD card and then parse through document tree.
		DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
		if (document == null) {
			return null;
		}

		// The tree root is returned without the canWrite check below.
		if (originalDirectory) {
			return document;
		}

		if (!document.canWrite()) {
			return null;
		}
		String[] parts = relativePath.split("/");
		for (int i = 0; i < parts.length; i++) {
			// createDirectory or createFile can return null; the next pass stops on it.
			if (document == null) {
				return null;
			}
			DocumentFile nextDocument = document.findFile(parts[i]);
			if (nextDocument == null) {
				if ((i < parts.length - 1) || isDirectory) {
					nextDocument = document.createDirectory(parts[i]);
				} else {
					nextDocument = document.createFile("image", parts[i]);
				}
			}
			document = nextDocument;
		}

		return document;
	}

	/**
	 * Lazily opens the same preferences file that saveTreeUriString writes.
	 */
	private static String getSavedTreeUri() {
		if (prefs == null) {
			prefs = AppHolder.getInstance().getContext().getSharedPreferences("my_preference", Context.MODE_PRIVATE);
		}
		return prefs.getString("key_document_uri", null);
	}

	/**
	 * Get the raw path to the root of the storage that contains the file.
	 *
	 * @param context
	 *            The context.
	 * @param file
	 *            The file to get the root storage path.
	 * @return The raw path to the root of storage or null if not found.
	 */
	public static String getStorageRoot(Context context, final File file) {
		List<String> roots = getStorageRoots(context);
		try {
			for (String root : roots) {
				if (file.getCanonicalPath().startsWith(root)) {
					return root;
				}
			}
		} catch (IOException e) {
			// something went wrong
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Index 0 of getStoragePaths is skipped as the primary volume. If nothing else exists,
	 * "/storage/sdcard1" is used. The list is never empty after the first call, so it is never
	 * rebuilt for the life of the process.
	 */
	private static List<String> getStorageRoots(Context context) {
		if (cachedStorageRoots.size() > 0) {
			return cachedStorageRoots;
		}
		final List<String> storageVolumes = ExternalPathUtil.getStoragePaths(context);
		for (int i = 0; i < storageVolumes.size(); i++) {
			if (i > 0) {
				cachedStorageRoots.add(storageVolumes.get(i));
			}
		}
		if (cachedStorageRoots.isEmpty()) {
			cachedStorageRoots.add("/storage/sdcard1");
		}
		return cachedStorageRoots;
	}

	/**
	 * Show a dialog which asks users to grant write permission to external storage.
	 *
	 * @param activity
	 *            The activity could get the dialog.
	 */
	public static void showAccreditDialog(final Activity activity) {
		View view = activity.getLayoutInflater().inflate(R.layout.libfile_dialog_accredit, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).show();
		TextView textView = view.findViewById(R.id.libfile_dialog_button_confirm);
		textView.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
				// The picked tree comes back to the activity's onActivityResult under request code
				// 8000.
				activity.startActivityForResult(intent, 8000);
			}
		});
		textView = view.findViewById(R.id.libfile_dialog_button_cancel);
		textView.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Check if a file is in any of the available storage roots.
	 *
	 * @param context
	 *            The context.
	 * @param file
	 *            The file path.
	 * @return True if the file is in one of the storage roots.
	 */
	public static boolean isInStorageRoot(Context context, final File file) {
		// The first root that is a prefix of the canonical path matches. An IOException gives
		// false.
		List<String> roots = getStorageRoots(context);
		try {
			for (String root : roots) {
				if (file.getCanonicalPath().startsWith(root)) {
					return true;
				}
			}
		} catch (IOException e) {
			// something went wrong
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Null, empty and non-tree URIs are ignored. Only the part after the tree prefix up to and
	 * including the first "%3A" is kept, e.g. ".../tree/1234-5678%3ADCIM" stores "1234-5678%3A".
	 */
	public static void saveTreeUri(Uri uri) {
		if (uri == null) {
			return;
		}
		String sUri = uri.toString();
		if (TextUtils.isEmpty(sUri)) {
			return;
		}

		String sRoot = "content://com.android.externalstorage.documents/tree/";
		if (!sUri.contains(sRoot)) {
			return;
		}

		int begin = sUri.indexOf(sRoot);
		begin += sRoot.length();
		int end = sUri.indexOf("%3A");
		end = end + "%3A".length();
		String rootId = sUri.substring(begin, end);
		saveTreeUriString(rootId);
	}

	private static void saveTreeUriString(String uri) {
		if (prefs == null) {
			prefs = AppHolder.getInstance().getContext().getSharedPreferences("my_preference", Context.MODE_PRIVATE);
		}
		prefs.edit().putString("key_document_uri", uri).apply();
	}
}
