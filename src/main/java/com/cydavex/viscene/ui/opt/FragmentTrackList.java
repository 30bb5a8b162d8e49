/*
 * Shows a three-column grid of routes fetched from the server. The user can reload it in default
 * order, by heat or by difficulty in either direction, or by a name search. Each request goes
 * through getTrackList, which builds a URL and fetches it on a background thread. checkResult then
 * parses the JSON reply into Route objects and posts the list update to the main thread. The page,
 * isLoading, currentAction and hasInitRecyclerView fields are shared by these methods and the
 * click handlers: a new request is ignored while isLoading is set, and a change of action makes
 * the next result replace the adapter instead of appending to it.
 */
package com.cydavex.viscene.ui.opt;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydavex.viscene.Constants;
import com.cydavex.viscene.R;
import com.cydavex.viscene.databinding.FragmentOptSceneBinding;
import com.cydavex.viscene.logic.model.opt.Route;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.network.NetWorkChangReceiver;
import com.cydavex.viscene.logic.network.URLHelper;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.mApplication;
import com.cydavex.viscene.ui.BaseFragment;
import com.cydavex.viscene.ui.mainViewModel;
import com.cydavex.viscene.ui.opt.RouteListeAdapter.TrackItemAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTrackList extends BaseFragment {

    private static final String TAG = "FragmentTrackList";

    private FragmentOptSceneBinding binding;
    private mainViewModel viewModel;

    private NetWorkChangReceiver netWorkChangReceiver;
    /**
     * Root view kept from the first onCreateView call and returned on every later call, so the
     * same view hierarchy, adapter and loaded pages are reused.
     */
    private View lastView;

    private UiHandler uiHandler;

    private String userId;

    /**
     * Set at the end of the first onViewCreated; later calls return at once, so listeners, the
     * receiver and the initial request are not set up twice on the reused view.
     */
    private boolean isViewInit = false;


    RecyclerView routeRecycler;
    TrackItemAdapter trackItemAdapter;

    /**
     * Zero-based page index sent with paged requests. It is reset to 0 on each sort click and
     * advanced by one after each non-empty result that is not a name search. A value of 0 also
     * decides whether the loading dialog is shown.
     */
    int page = 0;
    /**
     * Guards against overlapping requests; set in getTrackList and cleared on the main thread once
     * a result or an error has been handled.
     */
    boolean isLoading = false;
    /**
     * Action of the last handled result; load-more requests repeat it, and an incoming result with
     * a different action resets the list.
     */
    int currentAction = 0;
    /**
     * Action codes for getTrackList: in the two-digit codes the tens digit picks the sort key (1
     * heat, 2 difficulty) and the units digit the direction (0 descending, 1 ascending); 0 is the
     * default list and 3 the name search.
     */
    final int GetTrackListActionNorm = 0;
    final int GetTrackListActionHeatDESC = 10;
    final int GetTrackListActionHeatASC = 11;
    final int GetTrackListActionHardDESC = 20;
    final int GetTrackListActionHardASC = 21;
    final int GetTrackListActionName = 3;
    /**
     * Values sent as the orderBy query parameter.
     */
    private static String OrderDESC = "DESC";
    private static String OrderASC = "ASC";
    /**
     * False until the first result after a reset builds a new adapter through initRecycleView;
     * while true, results are appended to the existing adapter.
     */
    boolean  hasInitRecyclerView = false;


    /**
     * Sort directions for heat and difficulty. Both start empty, so the first click on either
     * turns it into DESC; after that they alternate.
     */
    private String hotOrder = "";
    private String hardOrder = "";

    public FragmentTrackList() {
        super(R.layout.fragment_opt_scene);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Only the first call creates the binding, view model, handler and user id.
       if(lastView != null) {
           return lastView;
       }
        binding = FragmentOptSceneBinding.inflate(getLayoutInflater());
        viewModel = new ViewModelProvider(requireActivity()).get(mainViewModel.class);
        uiHandler = new UiHandler(this);
        // Read once and sent as userId in every request URL.
        userId = SaveSharedPreference.getUserId(mApplication.getContext());

        lastView = binding.getRoot();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(isViewInit) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Listens for wifi and connectivity broadcasts, registered on the application context
        // rather than on the activity.
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mApplication.getContext().registerReceiver(netWorkChangReceiver, intentFilter);

        routeRecycler = getView().findViewById(R.id.recycleView);
        // GridLayoutManager extends LinearLayoutManager; it lays out three columns with rows
        // running vertically.
        LinearLayoutManager manager=new GridLayoutManager(mApplication.getContext(),3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        routeRecycler.setLayoutManager(manager);
        routeRecycler.addItemDecoration(new MyDecoration());
        // With no item animator, appended pages appear without the default item animations.
        routeRecycler.setItemAnimator(null);

        // Empty placeholder adapter, so the RecyclerView has an adapter before the first reply;
        // initRecycleView later installs the real one.
        List<Route> emptyData = new ArrayList<Route>();
        trackItemAdapter = new TrackItemAdapter(emptyData);
        routeRecycler.setAdapter(trackItemAdapter);
        // When focus lands on the RecyclerView itself it is passed to its first laid-out child, so
        // focus navigation enters the grid at its first cell.
        routeRecycler.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (routeRecycler.getChildCount() > 0) {
                        routeRecycler.getChildAt(0).requestFocus();
                    }
                }
            }
        });

        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.getNavController().navigate(R.id.action_fragment_opt_scene_to_fragment_homepage);
            }
        });

        binding.search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search leaves page as it is, since the name request carries no page parameter.
                getTrackList(GetTrackListActionName);
            }
        });

        // Example: the first click sets hotOrder to DESC and sends action 10; the second sets ASC
        // and sends 11. Because 11 differs from currentAction, checkResult rebuilds the list
        // instead of appending to it.
        binding.hot.setOnClickListener(v -> {
            switchHotOrder();
            showOrderStatus();
            page = 0;
            if (hotOrder.equals(OrderDESC)) {
                getTrackList(GetTrackListActionHeatDESC);
            } else {
                getTrackList(GetTrackListActionHeatASC);
            }
        });

        binding.hard.setOnClickListener(v-> {
            switchHardOrder();
            showOrderStatus();
            page = 0;
            if (hardOrder.equals(OrderDESC)) {
                getTrackList(GetTrackListActionHardDESC);
            } else {
                getTrackList(GetTrackListActionHardASC);
            }
        });



        // Clears the hint while the field has focus and restores it when focus leaves; the view
        // tag holds the hint text in between.
        binding.searchString.setOnFocusChangeListener((v, hasFocus) -> {
            EditText currentET = (EditText) v;
            if (hasFocus) {
                currentET.setTag(currentET.getHint().toString());
                currentET.setHint("");
            } else {
                currentET.setHint((String) currentET.getTag());
            }
        });

        // Initial load: the default list from page 0.
        page = 0;
        getTrackList(GetTrackListActionNorm);
        isViewInit = true;
    }

    /**
     * Called on the main thread from the runnable that checkResult posts. The first list after a
     * reset builds a fresh adapter around it; later lists are appended with addData, which is how
     * pages accumulate.
     */
    public void updateContentList(List<Route> contentList) {
        if(!hasInitRecyclerView) {
            hasInitRecyclerView = true;
            initRecycleView(contentList);
        }else {
            trackItemAdapter.addData(contentList);
        }
    }


    /**
     * Creates a new adapter that owns contentList and replaces the current one on the
     * RecyclerView, so earlier items are dropped. Load-more repeats currentAction with the current
     * page.
     */
    private void initRecycleView(List<Route> contentList) {
        trackItemAdapter = new TrackItemAdapter(R.layout.item_route_list, contentList, getContext());
        trackItemAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                LogUtil.d(TAG,"onLoadMoreRequested");
                getTrackList(currentAction);

            }
        }, routeRecycler);
        trackItemAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Load-more fires when the list is within 12 items of its end, which is four rows of the
        // three-column grid.
        trackItemAdapter.setPreLoadNumber(12);
        routeRecycler.setAdapter(trackItemAdapter);
        // position indexes the adapter's data list, so the tapped cell maps straight to its Route.
        trackItemAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            LogUtil.d(TAG,"onItemClick");
            Route route = trackItemAdapter.getData().get(position);
            toTrackDetail(route);
        });
    }

    /**
     * Passes the route to the detail screen, serialized under the key "vtrack".
     */
    private void toTrackDetail(Route route ) {
        Bundle bundle=new Bundle();
        bundle.putSerializable("vtrack",route);
        viewModel.getNavController().navigate(R.id.action_fragment_opt_scene_to_fragment_detail_opt, bundle);

    }

    /**
     * An empty order or ASC becomes DESC, and DESC becomes ASC.
     */
    private void switchHotOrder() {
        if (hotOrder.equals(OrderDESC)) {
            hotOrder = OrderASC;
        } else {
            hotOrder = OrderDESC;
        }
    }

    private void switchHardOrder() {
        if (hardOrder.equals(OrderDESC)) {
            hardOrder = OrderASC;
        } else {
            hardOrder = OrderDESC;
        }
    }

    /**
     * Sets the arrow icons for both sort keys from their own fields. DESC highlights the
     * descending icon, ASC the ascending icon, and an empty order leaves both normal. The key that
     * was not clicked keeps showing its last direction.
     */
    private void showOrderStatus() {
        if (hotOrder.equals(OrderDESC)) {
            binding.imgHotDesc.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc_select));
            binding.imgHotAsc.setImageDrawable(getResources().getDrawable(R.drawable.icon_asc_normal));
        } else {
            if (hotOrder.equals(OrderASC)) {
                binding.imgHotDesc.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc_normal));
                binding.imgHotAsc.setImageDrawable(getResources().getDrawable(R.drawable.icon_asc_select));
            } else {
                binding.imgHotDesc.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc_normal));
                binding.imgHotAsc.setImageDrawable(getResources().getDrawable(R.drawable.icon_asc_normal));
            }
        }

        if (hardOrder.equals(OrderDESC)) {
            binding.imgHardDesc.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc_select));
            binding.imgHardAsc.setImageDrawable(getResources().getDrawable(R.drawable.icon_asc_normal));
        } else {
            if (hardOrder.equals(OrderASC)) {
                binding.imgHardDesc.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc_normal));
                binding.imgHardAsc.setImageDrawable(getResources().getDrawable(R.drawable.icon_asc_select));
            } else {
                binding.imgHardDesc.setImageDrawable(getResources().getDrawable(R.drawable.icon_desc_normal));
                binding.imgHardAsc.setImageDrawable(getResources().getDrawable(R.drawable.icon_asc_normal));
            }
        }
    }

    /**
     * Starts one background request for the action unless one is already running. A name search
     * uses the trimmed, URL-encoded search text and no page. Heat and difficulty use hotOrder or
     * hardOrder plus page, and the default list uses page only. The reply and the action then go
     * to checkResult on the same thread.
     */
    private void getTrackList(int action) {
        if(isLoading == true) {
            return;
        }
        isLoading = true;
        // Only the first page shows the blocking dialog; later pages load without it.
        if(page == 0) {
            showLoadingDialog("加载中");
        }
        LogUtil.d(TAG,"getTrackList action:" + action + ",page:" + page);
        Thread thread = new Thread(() -> {
            String url;
            if(action == GetTrackListActionName) {
                String name = binding.searchString.getText().toString().trim();
                try{
                    // Encoding an empty string gives an empty string, so the emptiness check below
                    // still works after encoding. If encoding throws, the raw trimmed text is
                    // kept.
                    name = URLEncoder.encode(name, "UTF-8");
                }catch (Exception e){}
                if(PublicUtils.isEmpty(name)) {
                    // nothing to search for: release the loading state so later requests still run
                    closeLoadingDialog();
                    isLoading = false;
                    return;
                }
                url = Constants.serverUrl + "/api/checkRouteByName?userId=" + userId + "&language=Chinese&name=" + name;
            } else if(action == GetTrackListActionHeatASC || action == GetTrackListActionHeatDESC) {
                url = Constants.serverUrl + "/api/checkRouteByHeat?userId=" + userId + "&orderBy=" + hotOrder + "&page=" + page;
            }
            else if(action == GetTrackListActionHardASC || action == GetTrackListActionHardDESC) {
                url = Constants.serverUrl + "/api/checkRouteByDiff?userId=" + userId + "&orderBy=" + hardOrder + "&page=" + page;
            }else if(action == GetTrackListActionNorm) {
                url = Constants.serverUrl + "/api/checkRouteList?userId=" + userId + "&language=Chinese&page=" + page;
            } else {
                return;
            }
            // Blocking fetch on this worker thread; checkResult treats a null reply as a failure.
            String response = URLHelper.getJSON(url);

                // The dialog is closed before parsing, also for pages that never showed it.
                closeLoadingDialog();
            checkResult(action,response);
        });
        thread.start();

    }

    /**
     * Runs on the worker thread and decides whether this result replaces or extends the list. It
     * parses the reply into Routes and then posts the UI update. A null reply, a status other than
     * "ok", an unrecognised func or a missing or mistyped field leaves hasData false, and a toast
     * is shown instead.
     */
    private void checkResult(int action, String response) {

         boolean hasData = false;
        // A new action, or any name search, starts a fresh list. Example: going from the default
        // list (0) to heat DESC (10) rebuilds the adapter from the heat results.
        if(currentAction != action || action == GetTrackListActionName) {
            hasInitRecyclerView = false;
        }
        List<Route> contentList = new ArrayList<>();

         // Set before parsing, so load-more and the page increment use the new action even if
         // parsing fails.
         currentAction = action;
        if (response != null) {
            try {

                JSONObject jsonObject = new JSONObject(response);
                {
                     String status = jsonObject.getString("status");
                    String funcName = jsonObject.getString("func");
                    if (status.equals("ok")) {
                        if (funcName.equals("checkRouteList") || funcName.equals("checkRouteByDiff") ||funcName.equals("checkRouteByName")  ||funcName.equals("checkRouteByHeat") ) {
                            JSONArray routesArray = jsonObject.getJSONArray("reg");
                            // getInt and getString throw on a missing field, so a single malformed
                            // route fails the whole reply.
                            for (int i = 0; i < routesArray.length(); i++) {
                                JSONObject routeJson= routesArray.getJSONObject(i);

                                Route route = new Route();
                                route.setVtrack_id(routeJson.getInt("vtrack_id"));
                                route.setVtrack_name(routeJson.getString("vtrack_name"));
                                route.setVtrack_routebook_url(routeJson.getString("vtrack_routebook_url"));
                                route.setVtrack_diatance(routeJson.getInt("vtrack_distance"));
                                route.setVtrack_style(routeJson.getString("vtrack_style"));
                                route.setVtrack_tag(routeJson.getString("vtrack_tag"));

                                route.setVtrack_image(routeJson.getString("vtrack_image"));
                                route.setVtrack_price_fen(routeJson.getInt("vtrack_price_fen"));
                                route.setVtrack_diff(routeJson.getInt("vtrack_diff"));
                                route.setVtrack_climb(routeJson.getInt("vtrack_climb"));

                                route.setVtrack_hot_level(routeJson.getInt("vtrack_hot_level"));
                                route.setVtrack_video_url(routeJson.getString("vtrack_video_url"));
                                route.setVtrack_video_size(routeJson.getLong("vtrack_video_size"));
                                route.setVtrack_suffix(routeJson.getString("vtrack_suffix"));

                                route.setDownload_time(routeJson.getInt("download_time"));
                                route.setBt_seed(routeJson.getString("bt_seed"));
                                route.setMagnet_link(routeJson.getString("magnet_link"));
                                route.setRegion(routeJson.getString("region"));

                                route.setVtrack_status(routeJson.getInt("vtrack_status"));
                                route.setView_track_name(routeJson.getString("view_track_name"));

                                contentList.add(route);
                            }
                            hasData = true;

                            // uiHandler was created on the main thread in onCreateView, so this
                            // runnable runs on the main thread.
                            uiHandler.post(() -> {
                                // Clears the adapter's loading-more state before new items arrive.
                                trackItemAdapter.loadMoreComplete();

                                // On a non-empty page the items are added and page advances for
                                // paged actions; a name search has no paging, so load-more is
                                // ended after it.
                                if(contentList.size() > 0) {
                                    updateContentList(contentList);
                                    if(currentAction !=  GetTrackListActionName) {
                                        page ++;
                                    }else {
                                        trackItemAdapter.loadMoreEnd();
                                    }
                                } else {
                                    // On an empty page right after a reset, an empty adapter is
                                    // still installed so the old results disappear; in either case
                                    // no further pages are requested.
                                    if(!hasInitRecyclerView) {
                                        updateContentList(contentList);
                                    }
                                    trackItemAdapter.loadMoreEnd();
                                }

                                // Cleared here, after the list update, so the next request cannot
                                // start before this page is in the adapter.
                                isLoading = false;
                            });

                        }
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        // The toast needs an attached activity; isLoading is cleared on the UI thread together
        // with it.
        if(hasData == false) {
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(() -> {
                isLoading = false;
                Toast.makeText(activity, "获取线路出错了", Toast.LENGTH_LONG).show();
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handler bound to the main thread and used through post; it keeps only a weak reference to
     * the fragment.
     */
    private static class UiHandler extends Handler {

        private WeakReference<FragmentTrackList> weakReference;

        private UiHandler(FragmentTrackList fragment) {
            super();
            weakReference = new WeakReference<FragmentTrackList>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * With three columns and 10 px on every side of each cell, adjacent cells end up 20 px apart.
     */
    private class MyDecoration extends RecyclerView.ItemDecoration {
        //为每一个item的四周设置10px的边距
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(10,10,10,10);
        }
    }
}
