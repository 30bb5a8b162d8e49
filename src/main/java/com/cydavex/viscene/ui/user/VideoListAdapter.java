/*
 * Supplies the rows of a list widget from a list of Track objects. Each row shows the track's
 * name, its video size formatted by PublicUtils, and a delete button. The list can be swapped
 * through the setter. Delete taps are passed to an optional listener as the row position, and the
 * adapter never removes items itself.
 */
package com.cydavex.viscene.ui.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.opt.Track;
import com.cydavex.viscene.logic.util.PublicUtils;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater mInflater;
    private List<Track> mVideoList;

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the list view refreshes
     * only when the caller triggers it.
     */
    public void setmVideoList(List<Track> mVideoList) {
        this.mVideoList = mVideoList;
    }

    private ItemButtonClickListener itemButtonClickListener;

    public void setItemButtonClickListener(ItemButtonClickListener itemButtonClickListener) {
        this.itemButtonClickListener = itemButtonClickListener;
    }

    private static final String TAG = "VideoListAdapter";

    public VideoListAdapter(Context pContext, List<Track> pVideoList) {
        context = pContext;
        mVideoList = pVideoList;
        mInflater = (LayoutInflater) pContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the host list shows no rows instead of failing in
        // size().
        if (mVideoList == null) {
            return 0;
        } else {
            return mVideoList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (mVideoList == null) {
            return null;
        } else {
            return mVideoList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the track when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Track track = mVideoList.get(position);

        // Recycled row views are reused as they are, and only a missing one is inflated; either
        // way every widget is rebound below.
        if (convertView == null) {
            mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.item_video_list, null);
        }

        ImageButton deleteVideoButton = convertView.findViewById(R.id.btnDeleteVideo);
        // The click handler is attached on every bind, so a recycled row reports its current
        // position rather than the one it was first built for.
        deleteVideoButton.setOnClickListener(v -> {
            if (itemButtonClickListener != null) {
                itemButtonClickListener.onDeleteButtonClick(position);
            }
        });

        TextView trackName = convertView.findViewById(R.id.trackName);
        TextView trackVideoSize = convertView.findViewById(R.id.trackVideoSize);
        trackName.setText(track.getTrackName());
        trackVideoSize.setText(PublicUtils.formatFileSize(track.getTrackVideoSize()));

        return convertView;
    }

    public interface ItemButtonClickListener {
        void onDeleteButtonClick(int position);
    }


}
