/*
 * Binds Route objects to list rows through BaseQuickAdapter, which supplies holder creation and
 * recycling, so only per-item binding is written here. Each row shows image, climb, distance in
 * kilometres, name, a half-star difficulty and a download or finished icon from TrackManager. Taps
 * on the route_item child are forwarded to whatever child-click listener the owner registers on
 * the adapter.
 */
package com.cydavex.viscene.ui.opt.RouteListeAdapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.opt.Route;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.opt.TrackManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hedgehog.ratingbar.RatingBar;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class TrackItemAdapter extends BaseQuickAdapter<Route, BaseViewHolder> {

    final DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Both icons are loaded once per adapter instance from the application context and shared by
     * every row.
     */
    final Drawable drawableDownload = ContextCompat.getDrawable(mApplication.getContext(), R.drawable.download);
    final Drawable drawableFinish = ContextCompat.getDrawable(mApplication.getContext(), R.drawable.finish);

    private Context mContext;

    public TrackItemAdapter(int layoutResId, @Nullable List<Route> data, Context context) {
        super(layoutResId, data);
        this.mContext = context;
    }

    /**
     * Uses the base class's default layout handling. mContext stays null with this constructor.
     */
    public TrackItemAdapter(@Nullable List<Route> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Route item) {
        // Registered on every convert, so the route_item view forwards clicks to the adapter's
        // item-child click listener.
        helper.addOnClickListener(R.id.route_item);
        String url = String.valueOf(item.getVtrack_image());

        final ImageView image_route = helper.getView(R.id.image_route);

        Picasso.get().load(url).into(image_route);

        helper.setText(R.id.value_clb, String.valueOf(item.getVtrack_climb()) + "m");


        // Divides by 1000 and formats with two decimals, e.g. 2500 gives "2.50km".
        final double dis = item.getVtrack_diatance() / 1000.0;

        helper.setText(R.id.value_dis, String.valueOf(df.format(dis)) + "km");

        helper.setText(R.id.route_name, item.getView_track_name());

        final RatingBar dif = helper.getView(R.id.dif);


        dif.setmClickable(false);
        // Cast before halving keeps half stars, e.g. 5 gives 2.5.
        dif.setStar((float) item.getVtrack_diff() / 2);

        final ImageButton download = helper.getView(R.id.download);


        // Both branches set the background, so a recycled row never keeps the previous route's
        // icon.
        if (TrackManager.getInstance().hasTrackVideo(item.getVtrack_id() + "") == false) {
            download.setBackground(drawableDownload);
        } else {
            download.setBackground(drawableFinish);
        }

    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
