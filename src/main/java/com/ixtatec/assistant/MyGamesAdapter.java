/*
 * Lists the user's games in a RecyclerView, each row showing name, icon and a comma-joined list of
 * module names, and opens the game's detail page through GameModule when the row is tapped. Rows
 * are inflated in onCreateViewHolder and filled by bindHolder, which reads the game at the bound
 * position and captures it for the click handler.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.login.R;
import com.melvabex.login.account.MyGamesBean;
import com.melvabex.service.game.GameModule;

import java.util.List;

public class MyGamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MyGamesBean.MyGame> games;

    public MyGamesAdapter(Context context, List<MyGamesBean.MyGame> games) {
        this.context = context;
        this.games = games;
    }

    public class MyGamesViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private RelativeLayout root;
        private TextView desc;

        public MyGamesViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.my_game_icon);
            name = (TextView) itemView.findViewById(R.id.my_game_name);
            root = (RelativeLayout)itemView.findViewById(R.id.my_games_root);
            desc = (TextView) itemView.findViewById(R.id.my_game_des);
        }
    }

    private void bindHolder(MyGamesViewHolder holder, int position) {
        final MyGamesBean.MyGame game = games.get(position);
        holder.name.setText(game.getGameName());
        // Module names are joined with commas and no trailing comma, so modules A, B and C read
        // "A,B,C"; a null or empty module list clears the text, since a recycled row would
        // otherwise keep the previous game's description.
        if(game.getGameDesc()!=null && game.getGameDesc().size()>0){
            List<MyGamesBean.GameModInfo> gameDesc = game.getGameDesc();
            StringBuilder stringBuilder = new StringBuilder();
            for(int i = 0; i < gameDesc.size(); i++) {
                if(i == gameDesc.size() -1) {
                    stringBuilder.append(gameDesc.get(i).getModName());
                }else {
                    stringBuilder.append(gameDesc.get(i).getModName()+",");
                }
            }
            holder.desc.setText(stringBuilder);
        }else {
            holder.desc.setText("");
        }
        GlideUtils.loadImageView(context, game.getGameIcon(), holder.icon);
        // The listener is set on every bind and captures the final game reference, so a recycled
        // row opens the game it currently shows, passing its id and package name.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameModule.getInstance().gameDetail(game.getGameId(),game.getPkgName());
            }
        });
    }
    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MyGamesViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyGamesAdapter.MyGamesViewHolder(LayoutInflater.from(context).inflate(R.layout.account_my_games_item, parent, false));
    }
}
