/*
 * Composing a feed post happens through this input bar. A row of icon buttons switches one shared
 * content panel between an emoji picker, a picture picker, a tag list, a link form and a file
 * form, and a confirm button forwards to whichever of the last three is selected. `init` must run
 * before any show, hide or click call, because it creates the panels and stores the activity that
 * the keyboard methods use. Choices made in the panels reach the host through `OptionListener`. A
 * panel opens 200 ms after the keyboard is asked to hide, and `updateContainerHeight` resizes the
 * panel to the measured keyboard height.
 */
package com.melvabex.feed.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.bean.TagInfo;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.weigdt.chatview.Emojicon;
import com.melvabex.common.weigdt.chatview.EmojiconGroup;
import com.melvabex.common.weigdt.chatview.EmojiconMenu;
import com.melvabex.common.weigdt.chatview.EmojiconMenuBase;
import com.melvabex.common.weigdt.chatview.EmojiconTextUtils;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.FeedChannelInfo;
import com.melvabex.feed.bean.FeedSource;
import com.melvabex.feed.bean.GameInfo;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.sandbox.IModInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FeedInputMenu extends LinearLayout implements View.OnClickListener, FeedTagListView.SelectListener{
    /**
     * Built with the default constructor, so its runnables run on the looper of the thread that
     * created this view. It carries every delayed panel switch and the delayed keyboard
     * measurement.
     */
    private Handler handler = new Handler();
    //保存键盘的高度
    private int keyboardHeight;
    /**
     * Set only by `init`, so it is null before then and `hideKeyboard` and the height measurement
     * would fail.
     */
    private Activity activity;

    LinearLayout ll_menu_container;
    ImageView iv_feed_emoj;
    ImageView iv_feed_picture;
    ImageView iv_feed_file;
    ImageView iv_feed_link;
    ImageView iv_feed_tag;
    TextView tv_feed_sure;
    FrameLayout feed_content_container;
    TextView tv_gift_desc;
    /**
     * Stays null until `init` creates it, and `init` also uses it as the flag that setup has
     * already run.
     */
    protected EmojiconMenuBase emojiconMenu;

    /**
     * The panels are null until `init` inflates them and adds each one to
     * `feed_content_container`.
     */
    public FeedPictureView feedPictureView;
    public FeedTagListView feedTagListView;
    public FeedLinkView feedLinkView;
    public FeedFileView feedFileView;

    private InputMethodManager inputManager;
    private OptionListener listener;

    public FeedInputMenu(Context context) {
        this(context, null);
    }

    public FeedInputMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public FeedInputMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated with this view as parent, so the `findViewById` calls below find
        // its children directly.
        super(context, attrs, defStyleAttr);;

        View.inflate(context, R.layout.feed_input_menu_layout,this);
        ll_menu_container  = (LinearLayout)findViewById(R.id.ll_menu_container);
        iv_feed_emoj       = (ImageView)findViewById(R.id.iv_feed_emoj);
        iv_feed_picture    = (ImageView)findViewById(R.id.iv_feed_picture);
        iv_feed_file       = (ImageView)findViewById(R.id.iv_feed_file);
        iv_feed_link       = (ImageView)findViewById(R.id.iv_feed_link);
        iv_feed_tag        = (ImageView)findViewById(R.id.iv_feed_tag);
        tv_feed_sure       =(TextView)findViewById(R.id.tv_feed_sure);
        feed_content_container   = (FrameLayout)findViewById(R.id.feed_content_container);
        tv_gift_desc   = (TextView)findViewById(R.id.tv_gift_desc);
        iv_feed_emoj.setOnClickListener(this);
        iv_feed_picture.setOnClickListener(this);
        iv_feed_file.setOnClickListener(this);
        iv_feed_link.setOnClickListener(this);
        iv_feed_tag.setOnClickListener(this);
        tv_feed_sure.setOnClickListener(this);
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 计算软键盘高度，并将其设为内容容器的高度
     */
    private void calculateKeyboardHeight() {
        // A result of zero leaves the container at the height it already has, which is 270 dp when
        // `onFinishInflate` has run.
        keyboardHeight = getSupportSoftInputHeight();
        if (keyboardHeight != 0) {
            ViewGroup.LayoutParams layoutParams = feed_content_container.getLayoutParams();
            layoutParams.height = keyboardHeight;
            feed_content_container.setLayoutParams(layoutParams);
        }
    }

    /**
     * 获取虚拟导航栏高度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        // `getMetrics` reports the usable height without the navigation bar, while
        // `getRealMetrics` reports the full panel. For example, real 2340 minus usable 2214 gives
        // a bar of 126; equal heights mean no bar and give 0.
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }
    /**
     * @return 软键盘高度
     */
    private int getSupportSoftInputHeight() {
        // The visible frame ends where the keyboard begins, so the root height minus `r.bottom` is
        // the keyboard height. For example, root 2340 and bottom 1400 give 940, and on SDK 20 or
        // later a 126 bar leaves 814.
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        int softInputHeight = screenHeight - r.bottom;
        if (Build.VERSION.SDK_INT >= 20) {
            // When SDK Level >= 20 (Android L), the softInputHeight will contain the height of softButtonsBar (if has)
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }
        return softInputHeight;
    }

    /**
     * Clears every icon's selected state and hides the container, every panel and the confirm
     * button. Each `show` method relies on this so that only one panel and one icon are active at
     * a time.
     */
    public void hideAll() {
        iv_feed_emoj.setSelected(false);
        iv_feed_picture.setSelected(false);
        iv_feed_file.setSelected(false);
        iv_feed_link.setSelected(false);
        iv_feed_tag.setSelected(false);
        feed_content_container.setVisibility(GONE);
        emojiconMenu.setVisibility(GONE);
        feedPictureView.setVisibility(GONE);
        feedTagListView.setVisibility(GONE);
        feedLinkView.setVisibility(GONE);
        feedFileView.setVisibility(GONE);
        tv_feed_sure.setVisibility(GONE);
    }

    /**
     * `isShown` is true only if the container and all of its ancestors are visible and attached to
     * a window.
     */
    public boolean isContainerShow() {
        return feed_content_container.isShown();
    }

    public void hideKeyboard() {
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // Hiding needs a window token, which comes from the focused view, so nothing is hidden
            // when no view has focus.
            if (activity.getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void hideMenu() {
        ll_menu_container.setVisibility(GONE);
    }

    public void init(final BaseActivity activity,final OptionListener listener) {
        // A null or finishing activity makes the call return silently, while a missing listener
        // throws.
        if (activity == null || activity.isFinishing()) return;
        if (listener == null) throw new RuntimeException("please implements MenuOptionListener!");
        // Setup runs only on the first call, so later calls with a different activity or listener
        // change nothing.
        if (emojiconMenu == null) {
            this.activity = activity;
            this.listener = listener;
            emojiconMenu = (EmojiconMenu) LayoutInflater.from(activity).inflate(R.layout.common_layout_emojicon_menu, null);
            List<EmojiconGroup> tabs = new ArrayList<>();
            // Two tabs are created, one with normal emojis and one with big expressions, and each
            // has its own tab icon.
            tabs.add(new EmojiconGroup(R.drawable.common_ime_ic_emoj, com.melvabex.common.weigdt.chatview.EmojiconDefaults.getNormalEmojicons(), Emojicon.Type.NORMAL));
            tabs.add(new EmojiconGroup(R.drawable.common_ime_ic_color, com.melvabex.common.weigdt.chatview.EmojiconDefaults.getBigExpressions(), Emojicon.Type.BIG_EXPRESSION));
            ((EmojiconMenu) emojiconMenu).init(tabs);
            feed_content_container.addView(emojiconMenu);
            emojiconMenu.setEmojiconMenuListener(new EmojiconMenuBase.EmojiconMenuListener() {
                @Override
                public void onDeleteClicked() {
                    listener.onEmojiconBackspace();
                }

                @Override
                public void onEmojiconClicked(Emojicon emojicon) {
                // Both branches do the same thing: the emoji text is converted and sent to
                // `onFeedTextChanged`, and an emoji with null text is ignored.
                if (emojicon.getType() != Emojicon.Type.BIG_EXPRESSION) {
                    if (emojicon.getEmojiText() != null) {
                        listener.onFeedTextChanged(EmojiconTextUtils.getEmojiconText(activity, emojicon.getEmojiText()));
                    }
                } else {
                    if (emojicon.getEmojiText() != null) {
                        listener.onFeedTextChanged(EmojiconTextUtils.getEmojiconText(activity, emojicon.getEmojiText()));
                    }
                }
                }
            });
            feedPictureView = (FeedPictureView)LayoutInflater.from(activity).inflate(R.layout.feed_picture_view, null);
            feedPictureView.setActivity(activity,listener);
            feed_content_container.addView(feedPictureView);

            feedTagListView = (FeedTagListView)LayoutInflater.from(activity).inflate(R.layout.feed_tag_view, null);
            // This view receives `onHelpTagSelected` from the tag list, and the list also gets the
            // `OptionListener` for its own results.
            feedTagListView.setSelectListener(this);
            feedTagListView.initData(listener);
            feed_content_container.addView(feedTagListView);

            feedLinkView = (FeedLinkView)LayoutInflater.from(activity).inflate(R.layout.feed_link_view, null);
            feedLinkView.init(activity, listener);
            feed_content_container.addView(feedLinkView);


            feedFileView = (FeedFileView)LayoutInflater.from(activity).inflate(R.layout.feed_file_view, null);
            feedFileView.init(activity, listener);
            feed_content_container.addView(feedFileView);
            // The file button appears only when the current account profile reports `isV()`, so
            // the file panel cannot be opened from the bar otherwise.
            if(AccountModule.getInstance().getProfile().isV()){
                iv_feed_file.setVisibility(View.VISIBLE);
            }else{
                iv_feed_file.setVisibility(View.GONE);
            }
        }
    }

    public void showMenu() {
        ll_menu_container.setVisibility(VISIBLE);
    }
    /**
     * Each `show` method first calls `hideAll`, then selects one icon, shows the container and
     * shows a single panel. The tag, link and file variants also show the confirm button.
     */
    public void showEmojiconLayout() {
        hideAll();
        iv_feed_emoj.setSelected(true);
        feed_content_container.setVisibility(VISIBLE);
        emojiconMenu.setVisibility(VISIBLE);
    }

    public void showFeedPictureView() {
        hideAll();
        iv_feed_picture.setSelected(true);
        feed_content_container.setVisibility(VISIBLE);
        feedPictureView.setVisibility(VISIBLE);
    }
    public void showFeedTagView() {
        hideAll();
        iv_feed_tag.setSelected(true);
        feed_content_container.setVisibility(VISIBLE);
        feedTagListView.setVisibility(VISIBLE);
        tv_feed_sure.setVisibility(VISIBLE);
    }

    public void showFeedLinkView() {
        hideAll();
        iv_feed_link.setSelected(true);
        feed_content_container.setVisibility(VISIBLE);
        feedLinkView.setVisibility(VISIBLE);
        tv_feed_sure.setVisibility(VISIBLE);
    }

    public void showFeedFileView() {
        hideAll();
        iv_feed_file.setSelected(true);
        feed_content_container.setVisibility(VISIBLE);
        feedFileView.setVisibility(VISIBLE);
        tv_feed_sure.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // A second tap on an open panel closes everything. Otherwise the keyboard hide is
        // requested and the panel opens 200 ms later. `INVISIBLE` keeps the confirm button's
        // space, unlike the `GONE` that `hideAll` sets.
        if(v ==  iv_feed_emoj) {
            hideKeyboard();
            tv_feed_sure.setVisibility(INVISIBLE);
            if (emojiconMenu.getVisibility() == VISIBLE) {
                hideAll();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showEmojiconLayout();
                    }
                }, 200);
            }
        } else  if(v ==  iv_feed_picture) {
            hideKeyboard();
            tv_feed_sure.setVisibility(INVISIBLE);
            if (feedPictureView.getVisibility() == VISIBLE) {
                hideAll();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFeedPictureView();
                    }
                }, 200);
            }
        } else  if(v ==  tv_feed_sure) {
            // The confirm action is chosen by which icon is selected, and at most one is because
            // of `hideAll`. With the emoji or picture icon selected, nothing happens.
            if( iv_feed_file.isSelected()) {
                feedFileView.onSureClick();;
            } else  if( iv_feed_link.isSelected()) {
                feedLinkView.onSureClick();;
            } else  if( iv_feed_tag.isSelected()) {
                feedTagListView.onSureClick();;
            }

        } else  if(v ==  iv_feed_file) {
            // The confirm button is made `INVISIBLE` only when closing, because opening goes
            // through `showFeedFileView`, which makes it visible. The same applies to the link and
            // tag branches below.
            hideKeyboard();
            if (feedFileView.getVisibility() == VISIBLE) {
                tv_feed_sure.setVisibility(INVISIBLE);
                hideAll();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFeedFileView();
                    }
                }, 200);
            }
        } else  if(v ==  iv_feed_link) {
            hideKeyboard();
            if (feedLinkView.getVisibility() == VISIBLE) {
                tv_feed_sure.setVisibility(INVISIBLE);
                hideAll();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFeedLinkView();
                    }
                }, 200);
            }
        } else  if(v ==  iv_feed_tag) {
            hideKeyboard();
            if (feedTagListView.getVisibility() == VISIBLE) {
                tv_feed_sure.setVisibility(INVISIBLE);
                hideAll();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFeedTagView();
                    }
                }, 200);
            }
        }

    }
    /**
     * A measurement is scheduled only while no positive height is stored, so once a positive value
     * is saved, later calls do nothing. The reading is taken 200 ms after the call, so the
     * keyboard should be open by then.
     */
    public void updateContainerHeight() {
        if(keyboardHeight <= 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    calculateKeyboardHeight();
                }
            }, 200);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs when the view is inflated from XML and gives the container a starting height
        // of 270 dp until a keyboard height replaces it. A view created in code keeps the height
        // from its layout file.
        ViewGroup.LayoutParams layoutParams = feed_content_container.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(getContext(),270.0F);
        feed_content_container.setLayoutParams(layoutParams);
    }

    @Override
    public void onHelpTagSelected(boolean isSelected) {
        // `tv_gift_desc` is visible exactly while the tag list reports the help tag as selected.
        if(isSelected) {
            tv_gift_desc.setVisibility(View.VISIBLE);
        } else {
            tv_gift_desc.setVisibility(View.GONE);
        }
    }

    /**
     * Only `onEmojiconBackspace` and `onFeedTextChanged` are invoked in this class, and the same
     * object is handed to the picture, tag, link and file panels in `init`.
     */
    public interface OptionListener {
        void onEmojiconBackspace();
        void onLinkInfoSubmitted(int type, String link,String ext1,String ext2,String ext3);
        void onFeedTextChanged(CharSequence text);
        void onTagsSelected(Set<TagInfo> tags);
        void onFeedMenuDismissed();
        void onAppSelected(PackageInfo app,String link,String text);
        void onGameSelected(GameInfo game);
        void onModSelected(IModInfo mod,String link,String text);
        void onChannelSelected(FeedChannelInfo channel);
        void onAttachmentSelected(FeedSource feedSource,String path,String url);
        void onPathSelected(String path,String url);

    }
}
