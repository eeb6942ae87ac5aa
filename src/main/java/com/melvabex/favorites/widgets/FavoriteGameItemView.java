/*
 * Fills one favorite-game tile from a FavoriteGameInfo: a row of tag chips built in code, the game
 * name, an icon loaded through GlideUtils, and a mod badge. onFinishInflate caches the four child
 * views, so setFavoriteGameItemView works only on an instance inflated from a layout that contains
 * those ids. A null info leaves the tile as it was.
 */
package com.melvabex.favorites.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.favorites.R;
import com.melvabex.favorites.bean.FavoriteGameInfo;

public class FavoriteGameItemView extends RelativeLayout implements View.OnClickListener {

    private ImageView favorite_game_image;

    private ImageView favorite_game_mod;

    private TextView favorite_game_name;

    private LinearLayout favorite_game_tag;

    public FavoriteGameItemView(Context context) {
        super(context);
    }

    public FavoriteGameItemView(Context context, AttributeSet attks) {
        super(context, attks);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups run once inflation has finished, so the children exist. If the view is built
        // with the plain constructors and no layout, these fields stay null.
        favorite_game_image = (ImageView) findViewById(R.id.favorite_game_image);
        favorite_game_mod = (ImageView) findViewById(R.id.favorite_game_mod);
        favorite_game_name = (TextView) findViewById(R.id.favorite_game_name);
        favorite_game_tag = (LinearLayout) findViewById(R.id.favorite_game_tag);
    }

    public void setFavoriteGameItemView(FavoriteGameInfo favoriteGameInfo) {
        if (favoriteGameInfo != null) {
            // Clearing first stops chips from an earlier binding from piling up when the same view
            // is bound again.
            favorite_game_tag.removeAllViews();
            if (favoriteGameInfo.getGameTagsList() != null) {
                // One LayoutParams instance is shared by every chip. It carries only the right
                // margin of 3, scaled to pixels by DensityUtils, that spaces the chips apart.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, DensityUtils.scaleIntToPx(getContext(),3), 0);
                for (int i = 0; i < favoriteGameInfo.getGameTagsList().size(); i++) {
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(0xFF57D1B3);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
                    textView.setText(favoriteGameInfo.getGameTagsList().get(i));
                    textView.setBackgroundResource(R.drawable.favorite_game_tag_bg);
                    textView.setLayoutParams(params);
                    textView.setPadding(DensityUtils.scaleIntToPx(getContext(),5), DensityUtils.scaleIntToPx(getContext(),1), DensityUtils.scaleIntToPx(getContext(),5), DensityUtils.scaleIntToPx(getContext(),1));
                    favorite_game_tag.addView(textView);
                }
            }

            favorite_game_name.setText(favoriteGameInfo.getGameName());

            GlideUtils.loadImageViewDiskCache(getContext(), favoriteGameInfo.getGameIcon(), favorite_game_image);
            // INVISIBLE rather than GONE keeps the badge's space, so the tile's layout does not
            // shift between games with and without a mod.
            favorite_game_mod.setVisibility(favoriteGameInfo.isExistMod() ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
