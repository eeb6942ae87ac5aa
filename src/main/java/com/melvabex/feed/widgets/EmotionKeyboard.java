/*
 * Builds an emoji panel and a colour-expression panel inside rootView and links them to an
 * optional EditText. The constructor splits EmotionUtils.emojiMap keys into pages of 20 and
 * EmotionUtils.colorExpression values into pages of 11. It wraps each page in a GridView and hands
 * the lists to two ViewPagers, each with a page indicator. The emoji button toggles the dashboard,
 * two radio buttons swap which panel is shown, and taps on cells insert text at the cursor or send
 * a backspace key event. Show and hide changes happen only while isImeVisible returns false.
 */
package com.melvabex.feed.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.common.utils.EmotionUtils;
import com.melvabex.common.utils.KeyboardUtils;
import com.melvabex.common.weigdt.CirclePageIndicator;
import com.ixtatec.assistant.EmotionAdapter;
import com.melvabex.common.weigdt.GridPagerAdapter;
import com.melvabex.feed.R;

import java.util.ArrayList;
import java.util.List;

import com.melvabex.common.utils.DensityUtils;
public class EmotionKeyboard implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    View rootView;

    private ImageView emojiButton;
    private final ImageView photoButton;

    private EditText editText;

    private LinearLayout emotionDashboard;

    private ViewPager emotionPager;
    private CirclePageIndicator emotionIndicator;

    private GridPagerAdapter emojiPagerAdapter;


    private View colorContainer; //颜色表情容器
    private View emojiContainer; //表情容器

    private ViewPager colorPager;

    private CirclePageIndicator colorIndicator;

    private RadioButton emojiRadio;

    private RadioButton colorRadio;

    private GridPagerAdapter colorPagerAdapter;


    private int emotionMode = 1;

    /**
     * Requires rootView's context to be an Activity, because it is cast to one for the screen
     * width. Requires the photo, emoji, dashboard, pager, indicator and radio views to exist in
     * rootView. editText may be null, in which case cell taps and delete do nothing.
     */
    public EmotionKeyboard(View rootView, EditText editText) {
        this.context = rootView.getContext();
        this.rootView = rootView;
        this.editText = editText;

        if (editText != null) {
            this.editText.setOnClickListener(this);
        }

        photoButton = ((ImageView) rootView.findViewById(R.id.iv_photo));
        photoButton.setOnClickListener(this);

        emojiButton = (ImageView) rootView.findViewById(R.id.iv_emoji);
        emojiButton.setOnClickListener(this);

        emotionDashboard = (LinearLayout) rootView.findViewById(R.id.ll_emotion_dashboard);
        emotionDashboard.setVisibility(View.GONE);

        emotionPager = (ViewPager) rootView.findViewById(R.id.vp_emotion_dashboard);
        emotionIndicator = (CirclePageIndicator) rootView.findViewById(R.id.lpi_indicator);


        colorContainer = rootView.findViewById(R.id.color_expression_contianer);
        emojiContainer = rootView.findViewById(R.id.emoj_contianer);

        colorPager = (ViewPager) rootView.findViewById(R.id.vp_color_dashboard);
        colorIndicator = (CirclePageIndicator) rootView.findViewById(R.id.color_indicator);

        emojiRadio = (RadioButton) rootView.findViewById(R.id.emoji_iv);
        colorRadio = (RadioButton) rootView.findViewById(R.id.color_expression);


        // Seven emoji columns share the width with eight paddings (two edges, six gaps), and the
        // page height is three cell heights plus four paddings; e.g. a 1080 px screen at 3x
        // density gives padding 24, cell width (1080 - 192) / 7 = 126 and page height 378 + 96 =
        // 474.
        int screenWidth = DensityUtils.getScreenWidth((Activity) context);
        int padding = DensityUtils.dp2px(context, 8);
        int gvWidth = (screenWidth - 8 * padding) / 7;
        int gvHeight = gvWidth * 3 + padding * 4;


        // Four colour columns use five paddings, so the same screen gives (1080 - 120) / 4 = 240
        // px per cell.
        int color_gvWidth = (screenWidth - 5 * padding) / 4;

        List<String> gridViewEmotions = new ArrayList<>();
        List<GridView> emotionGridViews = new ArrayList<>();

        // Pages are cut in the map's key iteration order, so the order of emoji on screen follows
        // that map.
        for (String key : EmotionUtils.emojiMap.keySet()) {
            gridViewEmotions.add(key);

            if (gridViewEmotions.size() == 20) {
                GridView gv = createEmotionGridView(gridViewEmotions, screenWidth, padding
                        , gvWidth, gvHeight);

                emotionGridViews.add(gv);
                //必须new 一个，不用clear，因为用同一个就是最后的加进去的图片
                gridViewEmotions = new ArrayList<>();
            }
        }

        // Keeps the final partial page, e.g. 45 keys give pages of 20, 20 and 5; an empty map
        // yields no pages at all.
        if (gridViewEmotions.size() > 0) {
            emotionGridViews.add(createEmotionGridView(gridViewEmotions, screenWidth, padding
                    , gvWidth, gvHeight));
        }


        List<String> colorGridViewEmotions = new ArrayList<>();
        List<GridView> colorExpressionGridViews = new ArrayList<>();

        for (String value : EmotionUtils.colorExpression) {
            colorGridViewEmotions.add(value);

            // Eleven expressions plus the delete cell that EmotionGridAdapter appends fill three
            // rows of four.
            if (colorGridViewEmotions.size() == 11) {
                GridView gv = createColorEmotionGridView(colorGridViewEmotions, screenWidth, padding, color_gvWidth, gvWidth);

                colorExpressionGridViews.add(gv);
                colorGridViewEmotions = new ArrayList<>();
            }

        }
        if (colorGridViewEmotions.size() > 0) {
            colorExpressionGridViews.add(createColorEmotionGridView(colorGridViewEmotions, screenWidth, padding, color_gvWidth, gvWidth));
        }


        emojiPagerAdapter = new GridPagerAdapter(emotionGridViews);

        // The same LayoutParams instance sizes both pagers, so both are screenWidth wide and as
        // tall as an emoji page.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, gvHeight);
        emotionPager.setLayoutParams(lp);
        emotionPager.setAdapter(emojiPagerAdapter);

        emotionIndicator.setViewPager(emotionPager);

        colorPagerAdapter = new GridPagerAdapter(colorExpressionGridViews);

        colorPager.setLayoutParams(lp);
        colorPager.setAdapter(colorPagerAdapter);
        colorIndicator.setViewPager(colorPager);


        if (editText != null) {
            // Touching the field hides the dashboard when isImeVisible is false; returning false
            // lets the EditText still handle the touch for focus and cursor placement.
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!isImeVisible() && emotionDashboard.getVisibility() == View.VISIBLE)
                        emotionDashboard.setVisibility(View.GONE);
                    return false;
                }
            });
        }

        emojiRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                // Only the newly checked state changes visibility; the unchecked callback is
                // ignored, so each switch sets the containers once.
                if (isCheck) {
                    emojiContainer.setVisibility(View.VISIBLE);
                    colorContainer.setVisibility(View.GONE);

                }
            }
        });

        colorRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    emojiContainer.setVisibility(View.GONE);
                    colorContainer.setVisibility(View.VISIBLE);

                }
            }
        });
    }


    /**
     * Emoji page with seven columns. Item clicks go to onItemClick, which expects an
     * EmotionAdapter.
     */
    private GridView createEmotionGridView(List<String> emotions, int screenWidth
            , int padding, int itemWidth, int itemHeight) {
        GridView gv = new GridView(context);
        gv.setBackgroundResource(R.color.feed_bg_gray);
        // A transparent selector keeps the default highlight from drawing over the cells.
        gv.setSelector(R.color.feed_transparent);
        gv.setNumColumns(7);
        gv.setPadding(padding, padding, padding, padding);
        gv.setHorizontalSpacing(padding);
        gv.setVerticalSpacing(padding);
        gv.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, itemHeight));
        EmotionAdapter adapter = new EmotionAdapter(context, emotions, itemWidth);
        gv.setAdapter(adapter);

        gv.setOnItemClickListener(this);

        return gv;

    }


    /**
     * Lays out a colour page like the emoji grid but with four columns. Clicks are handled by
     * listeners on each cell view that EmotionGridAdapter builds, not by an item listener.
     * itemHeight is also used as every cell's height.
     */
    private GridView createColorEmotionGridView(List<String> emotions, int screenWidth
            , int padding, int itemWidth, int itemHeight) {
        GridView gv = new GridView(context);
        gv.setBackgroundResource(R.color.feed_bg_gray);
        gv.setSelector(R.color.feed_transparent);
        gv.setNumColumns(4);
        gv.setPadding(padding, padding, padding, padding);
        gv.setHorizontalSpacing(padding);
        gv.setVerticalSpacing(padding);
        gv.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, itemHeight));
        EmotionGridAdapter adapter = new EmotionGridAdapter(emotions, itemWidth, itemHeight);

        gv.setAdapter(adapter);
        return gv;

    }


    /**
     * Serves one page of colour expressions followed by one extra delete cell; views are built
     * anew on each getView call and convertView is not reused.
     */
    private final class EmotionGridAdapter extends BaseAdapter {
        private List<String> emotionList;

        private int itemWidth;
        private int itemHeight;

        public EmotionGridAdapter(List<String> emotionList, int itemWidth, int itemHeight) {
            this.emotionList = emotionList;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        @Override
        public int getCount() {
            // One more than the list so the last position is the delete button, e.g. 11
            // expressions give 12 cells.
            return emotionList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == getCount() - 1) {
                ImageView imageView = new ImageView(context);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemWidth, itemHeight);
                // Padding is an eighth of the cell width on each side, e.g. 30 px for a 240 px
                // cell.
                imageView.setPadding(itemWidth / 8, itemWidth / 8, itemWidth / 8, itemWidth / 8);
                imageView.setLayoutParams(lp);
                imageView.setBackgroundResource(R.drawable.common_selector_bg_trans2white);
                imageView.setImageResource(R.drawable.common_ime_delete_icon);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editText != null) {
                            // Only a key-down event is sent; the EditText handles it as a single
                            // backspace at the cursor.
                            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        }
                    }
                });
                return imageView;
            }
            final TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemWidth, itemHeight);
            textView.setPadding(itemWidth / 8, itemWidth / 8, itemWidth / 8, itemWidth / 8);
            textView.setLayoutParams(lp);
            textView.setBackgroundResource(R.drawable.common_selector_bg_trans2white);
            textView.setText(emotionList.get(position));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editText == null) {
                        return;
                    }
                    // Rebuilds the whole text with the expression inserted at the cursor, then
                    // lets EmotionTextUtils turn it into spans; a negative selection start inserts
                    // at the front.
                    String emotion = textView.getText().toString();
                    int start = editText.getSelectionStart() < 0 ? 0 : editText.getSelectionStart();
                    StringBuilder sb = new StringBuilder(editText.getText()
                            .toString());
                    sb.insert(start, emotion);

                    SpannableString ss = EmotionTextUtils.applyEmotionHtml(context, editText, sb.toString());
                    editText.setText(ss);
                    // Puts the cursor right after the inserted text, e.g. a three-character
                    // expression inserted at position 1 of "hi" leaves the cursor at 4.
                    editText.setSelection(start + emotion.length());
                }
            });

            // This background replaces the selector set above, so the shape is what the cell
            // shows.
            textView.setBackground(context.getResources().getDrawable(R.drawable.common_color_emotion_shape));

            return textView;
        }
    }


    @SuppressWarnings("unused")
    public boolean isImeVisible() {
        boolean isImeVisible = false;
        try {
            // Returns rootView's isForbid result when rootView is a FeedIMELayout; any exception,
            // including a failed cast, is printed and the method returns false.
            isImeVisible = ((FeedIMELayout) rootView).isForbid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isImeVisible;
    }

    /**
     * 隐藏表情面板
     */
    @SuppressWarnings("unused")
    public void hideEmotionPanel() {
        if (emotionDashboard != null && emotionDashboard.getVisibility() == View.VISIBLE) {
            emotionDashboard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_emoji) {//表情按钮
            // Hides the soft keyboard when the dashboard opens so the two are not shown together;
            // nothing changes while isImeVisible is true.
            if (!isImeVisible()) {
                if (emotionDashboard.getVisibility() == View.VISIBLE) {
                    emotionDashboard.setVisibility(View.GONE);
                } else {
                    emotionDashboard.setVisibility(View.VISIBLE);
                    if (editText != null) {
                        KeyboardUtils.hideKeyboard(context, editText);
                    }
                }
            }
        } else if (v.getId() == R.id.et_input) {
            if (!isImeVisible()) {
                if (emotionDashboard.getVisibility() == View.VISIBLE) {
                    emotionDashboard.setVisibility(View.GONE);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editText != null) {
            // Every emoji grid uses this listener with an EmotionAdapter, and its last position is
            // treated as delete.
            EmotionAdapter adapter = (EmotionAdapter) parent.getAdapter();
            if (position == adapter.getCount() - 1) {
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                String emotion = adapter.getEmotion(position);
                // Same insertion as the colour cells: a selection of -1 inserts at 0, and the
                // cursor ends just past the inserted emoji.
                int start = editText.getSelectionStart() == -1 ? 0 : editText.getSelectionStart();
                StringBuilder sb = new StringBuilder(editText.getText()
                        .toString());
                sb.insert(start, emotion);

                SpannableString ss = EmotionTextUtils.applyEmotionHtml(context, editText, sb.toString());
                editText.setText(ss);
                editText.setSelection(start + emotion.length());
            }
        }
    }
}
