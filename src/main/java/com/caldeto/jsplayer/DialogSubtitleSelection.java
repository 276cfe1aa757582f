/*
 * Shows a dialog that browses folders from the external storage root and lets the user pick a
 * supported subtitle file, which is passed to the hosting activity. fillFileArrayList lists one
 * folder into two lists, visible subfolders and files accepted by Utils.IsSupportedSubtitleFile.
 * It sorts each list by name ignoring case, appends the files after the folders and installs a
 * fresh adapter on the list view. Tapping a folder or the ".." entry refills the list for that
 * folder. Tapping a file dismisses the dialog and hands its name and path to the
 * OnProcessDataListener taken from the activity in onAttach. The current folder, its parent path
 * and the folder list are static, so all instances share them.
 */
package com.caldeto.jsplayer;

import android.content.Context;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.caldeto.helper.FileInfo;
import com.caldeto.helper.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;

public class DialogSubtitleSelection extends DialogFragment
{
    /**
     * Backs the adapter: the folders, including any ".." entry sorted among them by name, followed
     * by the files. It is replaced each time a view is created.
     */
    public static ArrayList<FileInfo> mArrDirFileInfos;
    public ArrayList<FileInfo> mArrFileInfos;
    /**
     * Folder currently listed; it restarts at the external storage root each time the view is
     * created.
     */
    public static File mCurrentDir;
    public String mStrExStorageAbsolutePath;
    /**
     * Parent of the last non-root folder listed, used as the target when ".." is tapped. It is
     * reset to "" in onViewCreated and left unchanged while the root is listed.
     */
    public static String mStrParentalDirOfCurDir;
    public FileInfoAdapter mFAdapter;
    public ListView mListView;
    public Button mBtnPaste;
    public Button mBtnCancel;
    public static String mClickedFileName = "";
    public static long mClickedFileSize = 0;

    public static DialogSubtitleSelection newInstance()
    {
        return new DialogSubtitleSelection();
    }

    public DialogSubtitleSelection()
    {
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);

        try
        {
            // A non-implementing activity makes the cast throw ClassCastException, which is caught
            // and leaves the listener unset.
            mOnProcessDataListener = ((OnProcessDataListener) getActivity());
        }
        catch (ClassCastException e)
        {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;

        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        Objects.requireNonNull(getDialog()).getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.dialog_subtitle_selection, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mListView = view.findViewById(android.R.id.list);

        Button btn_cancel = view.findViewById(R.id.subtitle_selection_dialog_btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Objects.requireNonNull(getDialog()).dismiss();
            }
        });

        // Both lists must exist before fillFileArrayList, which clears and fills them.
        mArrDirFileInfos = new ArrayList<>();
        mArrFileInfos = new ArrayList<>();

        // Reset so that a parent path left by an earlier instance is not reused.
        mStrParentalDirOfCurDir = "";
        mStrExStorageAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        mCurrentDir = new File(mStrExStorageAbsolutePath);

        fillFileArrayList(mCurrentDir);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id)
            {
                FileInfo fInfo = mFAdapter.getItem(pos);
                // The item is looked up by position in the current adapter. For a folder, the
                // refill also replaces the adapter.
                if (Objects.requireNonNull(fInfo).isDirectory())
                {
                    mArrDirFileInfos.clear();
                    mArrFileInfos.clear();

                    // The ".." entry's own path is not used; going up opens
                    // mStrParentalDirOfCurDir, so from root/Movies/Subs it opens root/Movies.
                    if (fInfo.getName().equalsIgnoreCase(".."))
                        mCurrentDir = new File(mStrParentalDirOfCurDir);
                    else
                        mCurrentDir = new File(fInfo.getPath());
                    fillFileArrayList(mCurrentDir);
                }
                else
                {
                    // 선택된 자막파일을 세팅한다.
                    Objects.requireNonNull(getDialog()).dismiss();
                    // The dialog is dismissed first, then the listener receives the file name and
                    // its absolute path.
                    doProcessForSelectedFile(fInfo.getName(), fInfo.getPath());
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Display display = ((WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams params = Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getAttributes();
        Point size = new Point();

        display.getSize(size);

        int width = size.x;
        int height = size.y;
        // Width is the shorter screen side, applied on every resume.
        params.width = Math.min(width, height);

        getDialog().getWindow().setAttributes(params);
    }

    //콜인터페이스를 위한 코드들.
    public interface OnProcessDataListener
    {
        void ProcessData(String strSelectedFileName, String strSelectedFilePath);
    }
    public OnProcessDataListener mOnProcessDataListener;
    public void doProcessForSelectedFile(String strSelectedFileName, String strSelectedFilePath)
    {
        // Calls the listener that onAttach took from the activity.
        mOnProcessDataListener.ProcessData(strSelectedFileName, strSelectedFilePath);
    }


    /**
     * Renders rows with two layouts, one for folders and one for files, reported as view types 1
     * and 0. The ListView then hands getView a recycled row only for an item of the same kind.
     */
    private static class FileInfoAdapter extends ArrayAdapter<FileInfo>
    {
        public static class ViewHolder
        {
            public ImageView icon;
            public TextView name;
            public TextView size;
            public LinearLayout container;
        }

        /**
         * The same list passed to the ArrayAdapter constructor, so lookups by position here match
         * getItem.
         */
        private final ArrayList<FileInfo> mItems;
        public Context mContext;
        public LayoutInflater mLayoutInflater;
        public int mLayout;

        public FileInfoAdapter(Context context, int layout, ArrayList<FileInfo> fInfoLst)
        {
            super(context, layout, fInfoLst);
            mContext = context;
            mLayout = layout;
            mLayoutInflater = LayoutInflater.from(context);
            mItems = fInfoLst;
        }

        @Override
        public int getViewTypeCount()
        {
            // 뷰 타입의 총 갯수는 2개입니다.
            return 2;
        }

        @Override
        public int getItemViewType(int position)
        {
            // 디렉토리, 파일 아이템 두개의 타입만 있다..
            if (mItems.get(position).isDirectory())
                return 1;
            else
                return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            FileInfo fInfo = mItems.get(position);
            View rowView;
            ViewHolder vh;

            int itemType = getItemViewType(position);
            if (convertView == null)
            {
                convertView = mLayoutInflater.inflate(mLayout, null);
                vh = new ViewHolder();

                if( itemType == 1 )
                {
                    // Folder rows have no size view, so vh.size stays null for them; only the file
                    // branch below writes to it.
                    rowView = mLayoutInflater.inflate(R.layout.row_item_folder, parent, false);
                    vh.icon = rowView.findViewById(R.id.folder_row_item_image);
                    vh.name = rowView.findViewById(R.id.folder_name_entry);
                    vh.container = rowView.findViewById(R.id.folder_container_of_row_items);
                }
                else
                {
                    rowView = mLayoutInflater.inflate(R.layout.row_item_file, parent, false);
                    vh.size = rowView.findViewById(R.id.file_size_entry);
                    vh.icon = rowView.findViewById(R.id.file_row_item_image);
                    vh.name = rowView.findViewById(R.id.file_name_entry);
                    vh.container = rowView.findViewById(R.id.file_container_of_row_items);
                }

                // Storing the holder on the row lets a recycled row skip the findViewById calls.
                rowView.setTag(vh);
            }
            else
            {
                // A recycled row's holder matches this item's kind because getItemViewType
                // separates the two layouts.
                rowView = convertView;
                vh = (ViewHolder) convertView.getTag();
            }

            String name = fInfo.getName();
            vh.name.setText(name);

            if (fInfo.isDirectory())
                vh.icon.setImageResource(R.mipmap.ic_folder);
            else
            {
                if (!fInfo.mIsDirectory)
                {
                    vh.icon.setImageResource(R.mipmap.ic_file);

                    // Utils.getConvertedStringOfBytes turns the byte count into display text.
                    String size = Utils.getConvertedStringOfBytes(fInfo.getSize());
                    vh.size.setText(size);
                }
            }

            return rowView;
        }
    }

    private static class NameAscCompare implements Comparator<FileInfo>
    {
        public int compare(FileInfo first, FileInfo second)
        {
            // Both names are lowercased with the default locale before comparing, so "A.smi" sorts
            // before "b.srt".
            return first.getName().toLowerCase().compareTo(second.getName().toLowerCase());
        }
    }

    /**
     * Runs in order: clear, list, add ".." below the root, split the entries, sort, merge, record
     * the parent, then set a new adapter. It needs both lists, mStrExStorageAbsolutePath and
     * mListView to be set already, as onViewCreated does.
     */
    public void fillFileArrayList(File fCurrentDir)
    {
        mArrDirFileInfos.clear();
        mArrFileInfos.clear();

        File[] arrFiles = fCurrentDir.listFiles();
        // listFiles returns null for an unreadable path or a non-directory. Such a folder is shown
        // as empty, with its ".." entry to go back.
        if (arrFiles == null)
            arrFiles = new File[0];

        // The root check ignores case. No ".." entry is added at the root, so browsing cannot go
        // above it.
        if (!fCurrentDir.getAbsolutePath().equalsIgnoreCase(mStrExStorageAbsolutePath))
        {
            mArrDirFileInfos.add(new FileInfo("..", true, 0, "", "", mStrExStorageAbsolutePath));
        }

        for (File f : arrFiles)
        {
            // Hidden folders are skipped. Files are kept only when Utils.IsSupportedSubtitleFile
            // accepts the name, and the hidden check applies only to folders.
            if (f.isDirectory() && !f.isHidden())
                mArrDirFileInfos.add(new FileInfo(f.getName(), true, 0, "", "", f.getAbsolutePath()));
            else if (!f.isDirectory() && Utils.IsSupportedSubtitleFile(f.getName()))
                mArrFileInfos.add(new FileInfo(f.getName(), false, f.length(), "", "", f.getAbsolutePath()));
        }

        //폴더인 경우 정렬을 한다. (크게 의미는 없는데...)
        if (mArrDirFileInfos != null && mArrDirFileInfos.size() >= 2)
        {
            // Any ".." entry takes part in this sort. When lowercased, "." comes before letters
            // and digits, so ".." usually lands first.
            mArrDirFileInfos.sort(new NameAscCompare());
        }

        //자막파일 리스트를 정렬한다.
        if (mArrFileInfos != null && mArrFileInfos.size() >= 2)
        {
            mArrFileInfos.sort(new NameAscCompare());
        }

        if (mArrFileInfos != null && !mArrFileInfos.isEmpty() && mArrDirFileInfos != null)
        {
            // Files go after all the folders in the list the adapter shows, while mArrFileInfos
            // stays a separate list.
            mArrDirFileInfos.addAll(mArrFileInfos);
        }

        if (!fCurrentDir.getAbsolutePath().equalsIgnoreCase(mStrExStorageAbsolutePath))
        {
            // For example, root/Movies/Subs records root/Movies.
            mStrParentalDirOfCurDir = fCurrentDir.getParent();
        }

        // A new adapter for each refill. It wraps mArrDirFileInfos directly, so clearing that list
        // also changes the adapter's data.
        mFAdapter = new FileInfoAdapter(this.requireActivity().getApplicationContext(), R.layout.row_item_folder, mArrDirFileInfos);
        mListView.setAdapter(mFAdapter);
    }

}
