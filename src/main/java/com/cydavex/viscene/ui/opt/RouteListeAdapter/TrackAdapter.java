/*
 * Binds a list of Route objects to route-preview rows in a RecyclerView and opens a route's detail
 * page when its image is tapped. Each row shows the route image, climb, distance in kilometres,
 * name, a half-star difficulty rating, and a download icon that depends on whether TrackManager
 * already holds that route's video. The route list is supplied through setRouteList. On tap, the
 * selected route's fields are written into the mRepository singleton before navigating with the
 * Route as a Serializable argument. A main-thread Handler can refresh one of up to three rows
 * recorded in listInfo.
 */
package com.cydavex.viscene.ui.opt.RouteListeAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.mRepository;
import com.cydavex.viscene.logic.model.opt.Route;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.mainViewModel;
import com.cydavex.viscene.ui.opt.TrackManager;
import com.hedgehog.ratingbar.RatingBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.vh_route> {

    /**
     * Message codes for MainHandler; each value is also the index into listInfo of the row it
     * refreshes.
     */
    private final int UPDATE_UI0 = 0;
    private final int UPDATE_UI1 = 1;
    private final int UPDATE_UI2 = 2;
    /**
     * Read by MainHandler by index, so it must hold at least n + 1 entries before message code n
     * is handled, otherwise get throws.
     */
    List<downloadInfo> listInfo = new ArrayList<>(3);
    public static final List<BaseDownloadTask> tasks = new ArrayList<>();
    public static BaseDownloadTask task1;
    private Context mContext;

    /**
     * Static and reassigned in every onBindViewHolder call, so it holds the video URL of whichever
     * row was bound last, shared by all adapter instances.
     */
    public static String URL;
    Set<Integer> position_list = new HashSet<>();

    public static int count = 0;
    public static int flag = 0;
    public static Bundle data = new Bundle();
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the adapter has
     * to be created on a thread with a Looper, normally the main thread.
     */
    private Handler mHandler = new MainHandler();
    String download = "download";
    /**
     * Always two decimals and at least one integer digit, e.g. 0.8 becomes "0.80".
     */
    final DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * The list is kept by reference rather than copied; getItemCount treats a null list as empty.
     */
    public void setRouteList(List<Route> routeList) {
        this.routeList = routeList;
    }

    private List<Route> routeList;

    Activity activity;

    public TrackAdapter(Activity activity, Context context) {
        this.activity = activity;
        this.mContext = context;
    }


    /**
     * Inflates with attachToRoot false because RecyclerView attaches rows itself. The click
     * listener is installed once per holder, not on every bind.
     */
    @NonNull
    @Override
    public vh_route onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_list, parent, false);

        vh_route viewHolder = new vh_route(view);

        //点击路线图片时跳转到详情页
        viewHolder.image_route.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Bundle routeInfo = new Bundle();

                // Position is read at click time rather than captured here, because the holder is
                // reused for different rows after creation.
                int current = viewHolder.getLayoutPosition();

                Route current_route = routeList.get(current);

                mRepository.getInstance().setRouteName(current_route.getVtrack_name());

                mRepository.getInstance().setUrl(current_route.getVtrack_video_url());

                mRepository.getInstance().setFen(current_route.getVtrack_price_fen());

                mRepository.getInstance().setRouteId(current_route.getVtrack_id());

                mRepository.getInstance().setRouteBookUrl(current_route.getVtrack_routebook_url());

                // The route book file name is the route id plus ".xml", e.g. id 42 gives "42.xml".
                mRepository.getInstance().setRouteBookName(current_route.getVtrack_id() + ".xml");

                // The Activity passed to the constructor must implement ViewModelStoreOwner,
                // otherwise this cast throws ClassCastException.
                mainViewModel viewModel = new ViewModelProvider((ViewModelStoreOwner) activity).get(mainViewModel.class);

                routeInfo.putInt("clb", current_route.getVtrack_climb());
                routeInfo.putInt("dis", current_route.getVtrack_diatance());
                routeInfo.putInt("dif", current_route.getVtrack_diff());
                routeInfo.putString("routeName", current_route.getVtrack_name());
                routeInfo.putString("videoUrl", current_route.getVtrack_video_url());
                routeInfo.putInt("routeId", current_route.getVtrack_id());
                routeInfo.putString("routeBookName", current_route.getVtrack_id() + ".xml");
                routeInfo.putFloat("fen", current_route.getVtrack_price_fen());
                routeInfo.putString("routeBookUrl", current_route.getVtrack_routebook_url());
                routeInfo.putString("imageUrl", current_route.getVtrack_image());
                routeInfo.putString("trackSuffix", current_route.getVtrack_suffix());
                routeInfo.putLong("trackVideoSize", current_route.getVtrack_video_size());

                Bundle bundle = new Bundle();
                //将当前选中轨迹的对象放入bundle，便于传入DetailFragment
                bundle.putSerializable("vtrack", routeList.get(viewHolder.getLayoutPosition()));

                //通过NavController实现页面之间的跳转
                viewModel.getNavController().navigate(R.id.action_fragment_opt_scene_to_fragment_detail_opt, bundle);

                LogUtil.d("RouteBook", "routeBookName" + mRepository.getInstance().getRouteBookName());
            }
        });

        return viewHolder;
    }

    /**
     * Runs every time a holder is reused, so every view is set on every bind, including the
     * download icon in both branches, to avoid showing a recycled row's state.
     */
    @Override
    public void onBindViewHolder(@NonNull vh_route holder, int position) {
        Route route = routeList.get(position);
        String url = String.valueOf(route.getVtrack_image());
        Picasso.get().load(url).into(holder.image_route);

        holder.value_clb.setText(String.valueOf(route.getVtrack_climb()) + "m");

        // Distance divided by 1000 with a double divisor so the fraction is kept, e.g. 15300 gives
        // 15.3 and displays as "15.30km".
        final double dis = route.getVtrack_diatance() / 1000.0;

        holder.value_dis.setText(String.valueOf(df.format(dis)) + "km");

        holder.route_name.setText(String.valueOf(route.getView_track_name()));

        // Cast to float before dividing so odd values keep the half star, e.g. difficulty 7 gives
        // 3.5 stars.
        holder.dif.setStar((float) route.getVtrack_diff() / 2);

        URL = route.getVtrack_video_url();

        // Both drawables are looked up again on each bind through the application context, not the
        // adapter's mContext.
        Drawable drawableDownload = ContextCompat.getDrawable(mApplication.getContext(), R.drawable.download);

        Drawable drawableFinish = ContextCompat.getDrawable(mApplication.getContext(), R.drawable.finish);

        //判断用户是否曾经下载过该轨迹的视频，据此设置下载按钮的图标
        if (TrackManager.getInstance().hasTrackVideo(route.getVtrack_id() + "") == false) {
            holder.download.setBackground(drawableDownload);
        } else {
            holder.download.setBackground(drawableFinish);
        }

    }

    @Override
    public int getItemCount() {
        return routeList == null ? 0 : routeList.size();
    }


    /**
     * The ID is simply the adapter position, so a route's ID changes whenever it moves to another
     * position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    //路线预览界面中的自定义ViewHolder
    protected class vh_route extends RecyclerView.ViewHolder {

        View itemView;
        ImageView image_route;
        RatingBar dif;
        TextView value_clb;
        TextView value_dis;
        TextView route_name;
        ImageButton download;

        public vh_route(View itemView) {
            super(itemView);

            this.itemView = itemView;

            image_route = itemView.findViewById(R.id.image_route);

            // FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
            image_route.setScaleType(ImageView.ScaleType.FIT_XY);

            dif = itemView.findViewById(R.id.dif);

            // The rating bar is made non-clickable so the difficulty stays display-only in the
            // list.
            dif.setmClickable(false);

            value_clb = itemView.findViewById(R.id.value_clb);

            value_dis = itemView.findViewById(R.id.value_dis);

            route_name = itemView.findViewById(R.id.route_name);

            download = itemView.findViewById(R.id.download);

        }
    }

    /**
     * Runs on the Looper that mHandler was created on. It maps a message code to a listInfo entry
     * and redraws only that row; codes other than 0, 1 and 2 are ignored.
     */
    private class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UPDATE_UI0:
                    notifyItemChanged(listInfo.get(0).getPosition());
                    break;

                case UPDATE_UI1:
                    notifyItemChanged(listInfo.get(1).getPosition());
                    break;

                case UPDATE_UI2:
                    notifyItemChanged(listInfo.get(2).getPosition());
                    break;
            }

        }
    }
}
