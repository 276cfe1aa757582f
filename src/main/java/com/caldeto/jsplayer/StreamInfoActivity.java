/*
 * Shows one media file's path and total duration above a list with one row per stream. onCreate
 * reads the path and a parcelable list of stream records from the launching Intent. It takes the
 * duration from the streams, builds the header text, and hands the whole list to a
 * StreamInfoAdapter. The back gesture and the toolbar Up button both end in the overridden finish,
 * which plays a slide-out animation.
 */
package com.caldeto.jsplayer;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldeto.helper.EachFileStreamInfo;
import com.caldeto.helper.Utils;

import java.util.ArrayList;

public class StreamInfoActivity extends AppCompatActivity {

    private TextView m_selected_file_real_path_tv;
    private RecyclerView m_recycler_view;
    private RecyclerView.LayoutManager m_layout_manager;
    private StreamInfoAdapter m_stream_info_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streaminfo);

        // These extra keys must match the ones the launching code puts into the Intent, or both
        // values come back null.
        String selected_file_real_path = getIntent().getStringExtra("selected file real path");
        ArrayList<EachFileStreamInfo> each_file_stream_infos = getIntent().getParcelableArrayListExtra("each file stream infos");

        Toolbar mToolbar = findViewById(R.id.toolbar_stream_info);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.str_file_info));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The callback is enabled from the start and routes back presses through the overridden
        // finish, so the slide animation plays on this path too.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                StreamInfoActivity.this.finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Use the first stream that reports a positive total duration
        double file_total_duration = 0;
        // If the list is null or empty, or no stream has a positive duration, the duration stays 0
        // and 0 ms is passed to the timer.
        if ((each_file_stream_infos != null) && !each_file_stream_infos.isEmpty()) {
            for (EachFileStreamInfo each_file_stream_info : each_file_stream_infos) {
                if (each_file_stream_info.getTotalDuration() > 0) {
                    file_total_duration = each_file_stream_info.getTotalDuration();
                    break;
                }
            }
        }

        // The long cast binds before the multiplication, so fractional seconds are dropped: 12.7
        // becomes 12, then 12000 ms.
        String first_line_of_dialog_message = String.format("%s (%s)",
                selected_file_real_path,
                Utils.getStringOfMilliSecondsToTimer((long) file_total_duration * 1000));

        m_selected_file_real_path_tv = findViewById(R.id.top_textview_of_stream_info);
        m_selected_file_real_path_tv.setText(first_line_of_dialog_message);

        m_recycler_view = findViewById(R.id.stream_info_recyclerview);
        m_layout_manager = new LinearLayoutManager(this);
        setRecyclerViewLayoutManager();

        m_stream_info_adapter = new StreamInfoAdapter(each_file_stream_infos);
        m_recycler_view.setAdapter(m_stream_info_adapter);
    }

    /**
     * Installs m_layout_manager and scrolls to the first fully visible item of any previous
     * manager. From onCreate there is none yet, so it scrolls to 0. Any existing manager must be a
     * LinearLayoutManager for the cast to hold.
     */
    public void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;

        if (m_recycler_view.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) m_recycler_view.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        m_recycler_view.setLayoutManager(m_layout_manager);
        m_recycler_view.scrollToPosition(scrollPosition);
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish, so the exit uses these slide animations in place of the
        // default transition.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();

        // android.R.id.home is the toolbar's Up button enabled in onCreate. Handling it here
        // returns true, so the event is not passed on.
        if (item_id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
