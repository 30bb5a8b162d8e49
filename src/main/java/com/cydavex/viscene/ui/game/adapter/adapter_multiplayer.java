/*
 * Feeds a RecyclerView with one row per MultiPlayerLocations.playerLocation, inflated from
 * item_recyclerview_multiplayer. Whenever the constructor or setPlayersList gets a non-empty list,
 * its first entry is inserted again at index 0, so position 0 can be drawn as a column header from
 * string resources and player rows start at position 1. The adapter keeps the very list it was
 * given, so that insert also lengthens the caller's list.
 */
package com.cydavex.viscene.ui.game.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.player.MultiPlayerLocations;
import com.cydavex.viscene.logic.util.PublicUtils;

import java.text.DecimalFormat;
import java.util.List;

/***
 *  多人模式排行榜
 */

public class adapter_multiplayer  extends RecyclerView.Adapter<adapter_multiplayer.ViewHolder> {
    /**
     * Row source. Index 0 holds the duplicated header entry whenever the list is non-empty, and
     * getItemCount counts it.
     */
    private List<MultiPlayerLocations.playerLocation>playersList;

    public adapter_multiplayer(List<MultiPlayerLocations.playerLocation> playersList) {
        super();
        this.playersList = playersList;
        // 首行作为表头占位
        if (playersList.size()>0){
            MultiPlayerLocations.playerLocation header=playersList.get(0);
            // Example: passing [A, B] leaves [A, A, B], which gives three rows: header, A, B. An
            // empty list gets no header and shows nothing.
            this.playersList.add(0,header);
        }

    }
  public void setPlayersList(List<MultiPlayerLocations.playerLocation> playersList) {
      this.playersList = playersList;
      // Applies the same header insertion as the constructor to the newly supplied list.
      if (playersList.size()>0){
          MultiPlayerLocations.playerLocation header=playersList.get(0);
          this.playersList.add(0,header);
      }
  }


    /**
     * Looks up the three TextViews once per inflated row, so binding only sets their text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView txtNickName;
        private final TextView txtDistance;
        private final TextView txtTime;
        private final View view ;

        public ViewHolder(View view){
            super(view);
            this.txtNickName =view.findViewById(R.id.txtNickName);
            this.txtDistance =view.findViewById(R.id.txtDistance);
            this.txtTime =view.findViewById(R.id.txtTime);
            this.view=view;
        }
        public TextView getTxtDistance(){
            return txtDistance;
        }
        public TextView getTxtNickName(){
            return txtNickName;
        }
        public TextView getTxtTime() {return txtTime;}

        public View getView(){return view;}
    }



    @NonNull
    @Override
    public adapter_multiplayer.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId=R.layout.item_recyclerview_multiplayer;
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        View v=inflater.inflate(layoutId,parent,false);
        return new adapter_multiplayer.ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull adapter_multiplayer.ViewHolder holder, int position) {
        MultiPlayerLocations.playerLocation currentObject=playersList.get(position);
        // Position 0 ignores its entry's data and shows column titles on a transparent background.
        if (position==0){
            holder.getView().setBackgroundColor(ContextCompat.getColor(holder.getView().getContext(), R.color.transparentBackground));
            holder.getTxtDistance().setText(R.string.dis);
            holder.getTxtTime().setText(R.string.time);
            holder.getTxtNickName().setText(R.string.nickname);
        }else{
            // Divides the distance by 1000.0 and formats it with at most two decimals and no
            // trailing zeros. For example, 1500 becomes "1.5" and 2000 becomes "2".
            holder.getTxtDistance().setText(new DecimalFormat("#.##").format(currentObject.getDistance()/1000.0));
            holder.getTxtNickName().setText(currentObject.getNickname());
            // The duration string goes through Integer.parseInt, so an empty or non-numeric value
            // throws NumberFormatException while the row is being bound.
            holder.getTxtTime().setText(PublicUtils.formatDurationHHMMSS(Integer.parseInt(currentObject.getDuration())));
        }

    }


    @Override
    public int getItemCount() {
        return playersList.size();
    }

}
