/*
 * Shows a dialog that browses folders under the external storage root and lists only the files the
 * current selection type accepts. It starts at the storage root. Tapping a folder row clears the
 * lists and rebuilds them for that folder, and the ".." row goes to the recorded parent folder.
 * Tapping a file dismisses the dialog and passes its name, path and selection type to the host
 * activity through OnProcessDataListener. The selection type, current folder, list and parent path
 * are static fields, so every instance shares them. newInstance must set the type before the view
 * is built, because the title and the file filter read it.
 */
package com.caldeto.jsplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.caldeto.helper.FileInfo;
import com.caldeto.helper.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;

public class DialogUniversalFileSelection extends DialogFragment {

	private Button mBtnCancel, mBtnPaste;
	private ListView mListView;
	private TextView mDialogTitle;

	private FileInfoAdapter mFAdapter;
	private String mStrExStorageAbsolutePath;

	private ArrayList<FileInfo> mArrFileInfos;

	/* 1: external codec file selection, 2: external font file selection */
	public static int mFileSelectionType;

	/**
	 * Holds the host activity cast to the interface; a failed cast is swallowed in onAttach, so
	 * the field stays null when the activity does not implement it.
	 */
	public OnProcessDataListener mOnProcessDataListener;

	private static File mCurrentDir;
	private static ArrayList<FileInfo> mArrDirFileInfos;
	/**
	 * Folder the ".." row opens; fillFileArrayList sets it only for folders below the storage
	 * root.
	 */
	private static String mClickedFileName = "", mStrParentalDirOfCurDir;
	private static long mClickedFileSize;

	/**
	 * Writes the type into the static field rather than into fragment arguments, so a later call
	 * also changes the type seen by any dialog already showing.
	 */
	public static DialogUniversalFileSelection newInstance(int mFileSelectionType) {
		DialogUniversalFileSelection.mFileSelectionType = mFileSelectionType;
		return new DialogUniversalFileSelection();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			mOnProcessDataListener = (OnProcessDataListener) getActivity();
		} catch (ClassCastException e) {}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Makes the window background transparent and drops the title bar; requestFeature has to
		// run before the dialog's content view is set, which happens after onCreateView returns.
		Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Objects.requireNonNull(getDialog()).getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return inflater.inflate(R.layout.dialog_universal_file_selection, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mDialogTitle = view.findViewById(R.id.dialog_universal_selection_title);
		// Only types 1 and 2 get a title here; any other value keeps whatever text the layout
		// gives.
		if (mFileSelectionType == 1)
			mDialogTitle.setText(R.string.str_dialog_codec_selection_title);
		else if (mFileSelectionType == 2)
			mDialogTitle.setText(R.string.str_dialog_font_selction_title);

		mListView = view.findViewById(android.R.id.list);
		mBtnCancel = view.findViewById(R.id.universal_file_selection_dialog_btn_cancel);

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Objects.requireNonNull(getDialog()).dismiss();
			}
		});

		// Each new view resets the shared lists and parent path and starts again at the storage
		// root, so a reopened dialog does not resume in the last folder.
		mArrDirFileInfos = new ArrayList<>();
		mArrFileInfos = new ArrayList<>();
		mStrParentalDirOfCurDir = "";
		mStrExStorageAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		mCurrentDir = new File(mStrExStorageAbsolutePath);
		fillFileArrayList(mCurrentDir);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileInfo cur_file_info = mFAdapter.getItem(position);
				if (Objects.requireNonNull(cur_file_info).isDirectory()) {
					mArrDirFileInfos.clear();
					mArrFileInfos.clear();
					// The ".." row carries the root path, but navigation uses
					// mStrParentalDirOfCurDir instead, so one step goes up one level: from
					// /root/a/b it goes to /root/a.
					if (cur_file_info.getName().equalsIgnoreCase(".."))
						mCurrentDir = new File(mStrParentalDirOfCurDir);
					else
						mCurrentDir = new File(cur_file_info.getPath());

					fillFileArrayList(mCurrentDir);
				}
				else {
					// Dismisses first, then reports the pick through the listener.
					Objects.requireNonNull(getDialog()).dismiss();
					doProcessForSelectedFile(cur_file_info.getName(), cur_file_info.getPath());
				}
			}
		});
	}

	/**
	 * Passes the static type along so a single listener can tell a codec pick from a font pick.
	 */
	public void doProcessForSelectedFile(String selected_file_name, String selected_file_abs_path) {
		mOnProcessDataListener.ProcessWithSelectedFile(selected_file_name, selected_file_abs_path, mFileSelectionType);
		return;
	}

	@Override
	public void onResume() {
		super.onResume();
		WindowManager window_manager = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = window_manager.getDefaultDisplay();
		ViewGroup.LayoutParams param = Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getAttributes();
		Point size = new Point();
		display.getSize(size);

		// Uses the shorter screen side for the width, so a 1080x2340 display gives a
		// 1080-pixel-wide dialog in either orientation.
		param.width = Math.min(size.x, size.y);
		getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) param);
	}

	/**
	 * Rebuilds the list with ".." first, then folders, then supported files, each group sorted by
	 * name.
	 */
	public void fillFileArrayList(File file_dir) {
		boolean is_supported_file;

		mArrDirFileInfos.clear();
		mArrFileInfos.clear();
		File[] file_list = file_dir.listFiles();
		// A folder that cannot be listed is shown as empty, with its ".." row to go back.
		if (file_list == null)
			file_list = new File[0];
		if (file_list != null) {
			// The ".." row is left out at the storage root, so the user cannot browse above it;
			// the path check ignores case.
			if (!file_dir.getAbsolutePath().equalsIgnoreCase(mStrExStorageAbsolutePath))
				mArrDirFileInfos.add(new FileInfo("..", true, 0, "", "", mStrExStorageAbsolutePath));

			for (File file : file_list) {
				// Hidden folders are skipped. Files are filtered only by the Utils check for the
				// current type, so any type other than 1 or 2 lists folders only.
				if (file.isDirectory() && !file.isHidden()) {
					mArrDirFileInfos.add(new FileInfo(file.getName(), true, 0, "", "", file.getAbsolutePath()));
				}
				else if (!file.isDirectory()) {
					if (mFileSelectionType == 1) {
						is_supported_file = Utils.IsSupportedExternalCodecFile(file.getName());
						if (is_supported_file)
							mArrFileInfos.add(new FileInfo(file.getName(), false, file.length(), "", "", file.getAbsolutePath()));
					}
					else if (mFileSelectionType == 2) {
						is_supported_file = Utils.IsSupportedExternalFontFile(file.getName());
						if (is_supported_file)
							mArrFileInfos.add(new FileInfo(file.getName(), false, file.length(), "", "", file.getAbsolutePath()));
					}
				}
			}

			// The ".." row is sorted along with the folders; '.' compares below digits and
			// letters, so it stays first when the other names start with one of those.
			if (mArrDirFileInfos != null && mArrDirFileInfos.size() >= 2)
				mArrDirFileInfos.sort(new NameAscCompare());

			if (mArrFileInfos != null && mArrFileInfos.size() >= 2)
				mArrFileInfos.sort(new NameAscCompare());

			// Files are appended after the sorted folders, so mArrDirFileInfos becomes the single
			// list the adapter shows.
			if (mArrFileInfos != null && mArrFileInfos.size() != 0 && mArrDirFileInfos != null)
				mArrDirFileInfos.addAll(mArrFileInfos);

			// At the root the parent is not updated, but ".." is not shown there, so the old value
			// is never used.
			if (!file_dir.getAbsolutePath().equalsIgnoreCase(mStrExStorageAbsolutePath))
				mStrParentalDirOfCurDir = file_dir.getParent();

			// A new adapter is created on every rebuild and wraps mArrDirFileInfos itself rather
			// than a copy, so the next clear() also empties what the adapter holds.
			mFAdapter = new FileInfoAdapter(requireActivity().getApplicationContext(), R.layout.row_item_folder, mArrDirFileInfos);
			mListView.setAdapter(mFAdapter);
		}
	}

	/**
	 * Compares lowercased names, so "b.ttf" sorts before "C.ttf"; lowercasing uses the default
	 * locale.
	 */
	private static class NameAscCompare implements Comparator<FileInfo> {
		public int compare(FileInfo file_info1, FileInfo file_info2) {
			return file_info1.getName().toLowerCase().compareTo(file_info2.getName().toLowerCase());
		}
	}

	/* Adapter class
	 ** for displaying directories / files
	 ** ArrayList<FileInfo> FileInfo class.
	 */
	private static class FileInfoAdapter extends ArrayAdapter<FileInfo> {
		public Context mContext;
		public int mLayout;
		private final ArrayList<FileInfo> mItems;
		public LayoutInflater mLayoutInflater;

		public FileInfoAdapter(Context ctx, int AL, ArrayList<FileInfo> object) {
			super(ctx, AL, object);
			mContext = ctx;
			mLayout = AL;
			mLayoutInflater = LayoutInflater.from(ctx);
			mItems = object;
		}

		/* ViewHolder for displaying directories / files */
		public static class ViewHolder {
			public TextView name, size;
			public ImageView icon;
			public LinearLayout container;
		}

		@Override
		public int getViewTypeCount() {
			// There are two view types, matching RowTypes.TYPE_FILE 0 and TYPE_DIRECTORY 1;
			// getItemViewType has to return a value in 0..count-1.
			return RowTypes.MAX_VALUE;
		}

		@Override
		public int getItemViewType(int position) {
			if (!mItems.get(position).isDirectory())
				return RowTypes.TYPE_FILE;
			else
				return RowTypes.TYPE_DIRECTORY;
		}

		@Override
		public View getView(int position, View convert_view, ViewGroup viewgroup) {
			ViewHolder holder;
			FileInfo file_info = mItems.get(position);
			View current_view = null;
			int file_type = getItemViewType(position);

			// ListView recycles only views of the same type, so a reused holder was built from the
			// same layout; only file holders have a size field.
			if (convert_view == null) {
				mLayoutInflater.inflate(mLayout, null);
				holder = new ViewHolder();
				if (file_type == RowTypes.TYPE_DIRECTORY) {
					current_view = mLayoutInflater.inflate(R.layout.row_item_folder, viewgroup, false);
					holder.icon = current_view.findViewById(R.id.folder_row_item_image);
					holder.name = current_view.findViewById(R.id.folder_name_entry);
					holder.container = current_view.findViewById(R.id.folder_container_of_row_items);
				}
				else {
					current_view = mLayoutInflater.inflate(R.layout.row_item_file, viewgroup, false);
					holder.size = current_view.findViewById(R.id.file_size_entry);
					holder.icon = current_view.findViewById(R.id.file_row_item_image);
					holder.name = current_view.findViewById(R.id.file_name_entry);
					holder.container = current_view.findViewById(R.id.file_container_of_row_items);
				}

				current_view.setTag(holder);
			}
			else {
				holder = (ViewHolder) convert_view.getTag();
				current_view = convert_view;
			}

			String name = file_info.getName();
			holder.name.setText(name);

			// The size text is set only on file rows, whose holder has a size view; folder rows
			// never touch holder.size.
			if (file_info.isDirectory())
				holder.icon.setImageResource(R.mipmap.ic_folder);
			else {
				if (!file_info.mIsDirectory) {
					holder.icon.setImageResource(R.mipmap.ic_file);
					holder.size.setText(Utils.getConvertedStringOfBytes(file_info.getSize()));
				}
			}
			return current_view;
		}
	}

	/* Nested definition of the RowTypes for List */
	private static class RowTypes {
      private static final int TYPE_DIRECTORY = 1;
      private static final int TYPE_FILE = 0;
      private static final int MAX_VALUE = 2;
   }

	/**
	 * Implemented by the host activity to receive the chosen file together with the selection type
	 * it was chosen for.
	 */
	public interface OnProcessDataListener {
		void ProcessWithSelectedFile(String selected_file_name, String selected_file_abs_path, int file_selection_type);
	}
}
