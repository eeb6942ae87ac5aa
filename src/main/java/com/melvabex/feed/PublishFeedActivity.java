/*
 * Screen for composing and publishing a feed post made of a title, a content box, an ordered list
 * of cards (text, picture, link, mod, app, official game, channel), tags and an optional gift. The
 * input menu calls back into the listener methods, and each one builds a JSON object with a
 * numeric id and a value object, turns it into a Card and hands the whole list to the adapter
 * again. Leaving through back saves a Gson draft into preferences, and restoreDraft parses it on
 * the next open. Publishing goes through the shared FeedStateManager store. When a gift is
 * attached, a timed confirmation shows before the screen closes.
 */
package com.melvabex.feed;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtatec.assistant.CardActionListener;
import com.ixtatec.assistant.FeedTypeAdapter;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.bean.TagInfo;
import com.melvabex.common.card.m.Card;
import com.melvabex.common.card.m.GameCard;
import com.melvabex.common.card.m.LinkCard;
import com.melvabex.common.card.m.ModCard;
import com.melvabex.common.card.m.OfficialGameCard;
import com.melvabex.common.card.m.PictureCard;
import com.melvabex.common.card.m.TextCard;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.ActivityUtils;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.DialogUtils;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.feed.bean.FeedChannelInfo;
import com.melvabex.feed.bean.FeedDraftInfo;
import com.melvabex.feed.bean.FeedSource;
import com.melvabex.feed.bean.GameInfo;
import com.melvabex.feed.m.ChannelCard;
import com.melvabex.feed.widgets.FeedFileView;
import com.melvabex.feed.widgets.FeedInputMenu;
import com.melvabex.feed.widgets.FeedLinkView;
import com.melvabex.gift.GiftActionListener;
import com.melvabex.gift.GiftFragment;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.sandbox.IModInfo;
import com.melvabex.service.thirdshare.ShareModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishFeedActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CardActionListener, FeedInputMenu.OptionListener, GiftActionListener {

  public EditText titleInput;
  public EditText contentInput;
  /**
   * Receives emoji text and backspaces from the input menu. It starts as the title and onTouch
   * moves it to whichever EditText was touched last.
   */
  private EditText focusedEditText;
  public RecyclerView feedRecyclerView;
  private FeedTypeAdapter cardAdapter;
  public FeedInputMenu inputMenu;
  public LinearLayout tagContainer;
  public ImageView backButton;
  public TextView publishButton;
  public FrameLayout giftContainer;
  protected GiftFragment giftFragment;

  /**
   * feedTitle and content hold the last trimmed reads of the inputs, taken in onClick or
   * onPathSelected. roomId comes from the launching intent and may be null.
   */
  private String feedTitle, content, roomId;
  /**
   * Ordered card list shown by the adapter and posted as the feed body. Every change is followed
   * by setData with the whole list.
   */
  private List<Card> cards = new ArrayList<>();
  private List<Integer> tagIds = new ArrayList<>();

  private Dialog giftReceiveDialog, giftAddDialog;
  private TextView cancelView, sureView;
  /**
   * Stays null until a gift is donated from the gift panel. A non-null value skips the gift prompt
   * on publish and changes what happens after a successful post.
   */
  private GiftInfo giftInfo = null;
  private int giftCount = 0;
  /**
   * True when any selected tag's text equals the help label. onClick uses it to decide whether to
   * offer a gift.
   */
  private boolean hasHelpTag = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.feed_publish_layout);
    roomId = getIntent().getStringExtra("roomId");
    titleInput = (EditText) findViewById(R.id.et_feed_title);
    contentInput = (EditText) findViewById(R.id.et_feed_content);
    feedRecyclerView = (RecyclerView) findViewById(R.id.rv_feed_content);
    inputMenu = (FeedInputMenu) findViewById(R.id.feed_input_menu);
    tagContainer = (LinearLayout) findViewById(R.id.ll_tag_container);
    backButton = (ImageView) findViewById(R.id.iv_back);
    publishButton = (TextView) findViewById(R.id.tv_publish_feed);
    giftContainer = (FrameLayout) findViewById(R.id.fl_gift_container);
    backButton.setOnClickListener(this);
    publishButton.setOnClickListener(this);
    // initViews must run first, because restoreDraft calls setData on the adapter that initViews
    // creates.
    initViews();
    restoreDraft();
  }

  private void restoreDraft() {
    String feedDraft = AppPreferences.getFeedDraft();
    // An empty draft is skipped; a successful publish stores "" exactly so that the next open
    // starts blank.
    if (!TextUtils.isEmpty(feedDraft)) {
      try {
        JSONObject draftInfo = new JSONObject(feedDraft);
        titleInput.setText(draftInfo.optString("title"));
        contentInput.setText(draftInfo.optString("content"));
        // A draft without a cardInfo array makes length() throw. The catch below swallows it after
        // the title and content are already filled in.
        JSONArray cardInfoArray = draftInfo.optJSONArray("cardInfo");
        for (int i = 0; i < cardInfoArray.length(); i++) {
          JSONObject cardInfo = cardInfoArray.optJSONObject(i);
          int cardId = cardInfo.optInt("id");
          // Ids map to card types: 1 text, 2 picture, 3 link, 4 mod, 6 app game, 7 official game,
          // 9 channel. Any other id is skipped. These are the same ids the builder methods below
          // write.
          if (cardId == 1) {
            cards.add(TextCard.create(cardInfo));
          } else if (cardId == 2) {
            cards.add(PictureCard.create(cardInfo));
          } else if (cardId == 3) {
            cards.add(LinkCard.create(cardInfo));
          } else if (cardId == 4) {
            cards.add(ModCard.create(cardInfo));
          } else if (cardId == 6) {
            cards.add(GameCard.create(cardInfo));
          } else if (cardId == 7) {
            cards.add(OfficialGameCard.create(cardInfo));
          } else if (cardId == 9) {
            cards.add(ChannelCard.create(cardInfo));
          }
        }
        cardAdapter.setData(cards);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void initViews() {
    inputMenu.init(this, this);
    inputMenu.feedTagListView.setRoomId(roomId);
    contentInput.setOnTouchListener(this);
    titleInput.setOnTouchListener(this);
    feedRecyclerView.setLayoutManager(new LinearLayoutManager(GlobalApp.CONTEXT));
    feedRecyclerView.setItemAnimator(new DefaultItemAnimator());
    // The RecyclerView's own size does not depend on its contents, so adapter changes need not
    // trigger a relayout of it.
    feedRecyclerView.setHasFixedSize(true);
    cardAdapter = new FeedTypeAdapter(this);
    feedRecyclerView.setAdapter(cardAdapter);
    // Default target for menu input until the user touches a field.
    focusedEditText = titleInput;
    feedRecyclerView.setOnTouchListener(this);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (v instanceof EditText) {
      focusedEditText = (EditText) v;
    }
    inputMenu.hideAll();
    inputMenu.updateContainerHeight();
    return false;
  }

  @Override
  public void onFeedTextChanged(CharSequence input) {
    // Emoji and other menu text are appended at the end of the field, not at the cursor.
    focusedEditText.append(input);
  }

  @Override
  public void onLinkInfoSubmitted(int type, String link, String extractCode, String title, String iconUrl) {
    // An empty link is ignored. Extract code, title and icon may be empty and are stored as given.
    if (!TextUtils.isEmpty(link)) {
      try {
        JSONObject linkCard = new JSONObject();
        linkCard.put("id", 3);
        JSONObject value = new JSONObject();
        value.put("linkUrl", link);
        value.put("linkExtractCode", extractCode);
        value.put("linkType", type);
        value.put("title", title);
        value.put("iconUrl", iconUrl);
        linkCard.put("value", value);
        cards.add(LinkCard.create(linkCard));
        cardAdapter.setData(cards);
        inputMenu.hideAll();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onModSelected(IModInfo modInfo, String downloadUrl, String iconUrl) {
    // Needs a mod and a download URL. The price is always written as 0.
    if (modInfo != null && !TextUtils.isEmpty(downloadUrl)) {
      try {
        JSONObject gameCard = new JSONObject();
        gameCard.put("id", 4);
        JSONObject value = new JSONObject();
        value.put("modPkgName", modInfo.getPkgName());
        value.put("modVercode", modInfo.getVercode());
        value.put("modVersion", modInfo.getVername());
        value.put("modSize", modInfo.getSize());
        value.put("modDownloadUrl", downloadUrl);
        value.put("modIconUrl", iconUrl);
        value.put("modPrice", 0);
        value.put("modName", modInfo.getLabel());
        value.put("modDescription", modInfo.getDesc());
        value.put("modGamePkgName", modInfo.getMatchPkgs());
        value.put("modGameVersion", modInfo.getMatchVercode());
        gameCard.put("value", value);
        cards.add(ModCard.create(gameCard));
        cardAdapter.setData(cards);
        inputMenu.hideAll();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onAppSelected(PackageInfo pkgInfo, String downloadUrl, String iconUrl) {
    // All three inputs are required. The title is the app's display label, and the uploader is the
    // current account's nickname.
    if (pkgInfo != null && !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(iconUrl)) {
      try {
        JSONObject gameCard = new JSONObject();
        gameCard.put("id", 6);
        JSONObject value = new JSONObject();
        value.put("gamePkgName", pkgInfo.packageName);
        value.put("gameVercode", pkgInfo.versionCode);
        value.put("gameDownloadUrl", downloadUrl);
        value.put("iconUrl", iconUrl);
        // loadLabel returns a CharSequence, which JSONObject stores as an object rather than a
        // plain string.
        value.put("title", pkgInfo.applicationInfo.loadLabel(getPackageManager()));
        value.put("uploader", AccountModule.getInstance().getProfile().getNickname());
        gameCard.put("value", value);
        cards.add(GameCard.create(gameCard));
        cardAdapter.setData(cards);
        inputMenu.hideAll();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onGameSelected(GameInfo gameInfo) {
    // Builds an official game card (id 7) entirely from the server-side GameInfo fields.
    if (gameInfo != null) {
      try {
        JSONObject gameCard = new JSONObject();
        gameCard.put("id", 7);
        JSONObject value = new JSONObject();
        value.put("gamePkgName", gameInfo.getGamePkgName());
        value.put("gameVercode", gameInfo.getVercode());
        value.put("gameDownloadUrl", gameInfo.getDownloadUrl());
        value.put("iconUrl", gameInfo.getGameIcon());
        value.put("title", gameInfo.getGameName());
        value.put("size", gameInfo.getGameSize());
        value.put("playerCount", gameInfo.getGameInstallDesc());
        value.put("desc", gameInfo.getGameDesc());
        gameCard.put("value", value);
        cards.add(OfficialGameCard.create(gameCard));
        cardAdapter.setData(cards);
        inputMenu.hideAll();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onPathSelected(String path, String imageDesc) {
    // Reads the content box so checkContent tests the current text. Text that passes becomes a
    // text card first, so it sits before the picture in the card list.
    content = contentInput.getText().toString().trim();
    if (checkContent()) {
      addTextCard();
    }
    // The picture is added even when the content check fails; only the text card is held back.
    addPictureCard(path, imageDesc);
  }

  @Override
  public void onAttachmentSelected(FeedSource source, String name, String size) {

  }

  @Override
  public void onTagsSelected(Set<TagInfo> tagList) {
    // Each selection replaces the earlier tags and the help flag rather than adding to them.
    tagIds.clear();
    hasHelpTag = false;
    for (TagInfo tag : tagList) {
      tagIds.add(tag.tagId);
    }
    inputMenu.hideAll();
    tagContainer.removeAllViews();
    if (tagIds.size() == 0) {
      tagContainer.setVisibility(View.GONE);
    } else {
      tagContainer.setVisibility(View.VISIBLE);
      for (TagInfo tag : tagList) {
        TextView textView = new TextView(GlobalApp.CONTEXT);
        textView.setText(tag.getValue());
        // tag.getColor() must be a color string that Color.parseColor accepts, such as "#FF8800".
        textView.setTextColor(Color.parseColor(tag.getColor()));
        tagContainer.addView(textView);
        // The non-short-circuit OR keeps the flag true once any tag matches. For example, tags "A"
        // and the help label give false, then true.
        hasHelpTag = hasHelpTag | TextUtils.equals("求助", tag.getValue());
      }
    }
  }

  @Override
  public void onChannelSelected(FeedChannelInfo channelInfo) {
    if (channelInfo != null) {
      try {
        JSONObject channelCard = new JSONObject();
        // Channel cards use id 9, which restoreDraft maps back to ChannelCard.
        channelCard.put("id", 9);
        JSONObject value = new JSONObject();
        value.put("type", channelInfo.type);
        value.put("roomId", channelInfo.roomId);
        value.put("roomIcon", channelInfo.roomIcon);
        value.put("roomTitle", channelInfo.roomTitle);
        value.put("userCount", channelInfo.userCount);
        value.put("pkgName", channelInfo.pkgName);
        channelCard.put("value", value);
        cards.add(ChannelCard.create(channelCard));
        cardAdapter.setData(cards);
        inputMenu.hideAll();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void addTextCard() {
    // Trimmed, so whitespace-only content adds nothing.
    String input = contentInput.getText().toString().trim();
    if (!TextUtils.isEmpty(input)) {
      try {
        JSONObject textCard = new JSONObject();
        textCard.put("id", 1);
        JSONObject value = new JSONObject();
        value.put("text", input);
        value.put("fromPage", 1);
        textCard.put("value", value);
        cards.add(TextCard.create(textCard));
        cardAdapter.setData(cards);
        // Clears the box so a later publish or picture pick does not turn the same text into a
        // second card.
        contentInput.setText("");
        inputMenu.hideAll();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void addPictureCard(String imageUrl, String imageName) {
    // imageName must be non-empty for the card to be added, but only imageUrl is stored in it.
    if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(imageName)) {
      try {
        JSONObject pictureCard = new JSONObject();
        pictureCard.put("id", 2);
        JSONObject value = new JSONObject();
        value.put("imageUrl", imageUrl);
        pictureCard.put("value", value);
        cards.add(PictureCard.create(pictureCard));
        cardAdapter.setData(cards);
        inputMenu.hideAll();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Routes results to the input-menu view that started the request; the game and channel codes
    // both go to the link view.
    if (requestCode == ActivityUtils.REQUEST_GALLERY || requestCode == ActivityUtils.REQUEST_CAMERA) {
      inputMenu.feedPictureView.onActivityResult(requestCode, resultCode, data);
    } else if (requestCode == FeedFileView.REQUEST_CODE_FOR_FILE) {
      inputMenu.feedFileView.onActivityResult(requestCode, resultCode, data);
    } else if (requestCode == FeedLinkView.REQUEST_CODE_FOR_GAME) {
      inputMenu.feedLinkView.onActivityResult(requestCode, resultCode, data);
    } else if (requestCode == FeedLinkView.REQUEST_CODE_FOR_CHANNEL) {
      inputMenu.feedLinkView.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // Back works in three stages. An open gift panel closes and brings the menu back. Otherwise an
    // open menu panel closes. Otherwise the draft is saved and the screen exits.
    if (giftContainer.isShown()) {
      giftContainer.setVisibility(View.GONE);
      inputMenu.showMenu();
    } else if (inputMenu.isContainerShow()) {
      inputMenu.hideAll();
    } else {
      String feedTitle = titleInput.getText().toString().trim();
      String feedContent = contentInput.getText().toString().trim();
      // A draft is written only when something is non-empty. When everything is empty, any earlier
      // saved draft is left as it was.
      if (!TextUtils.isEmpty(feedTitle) || !TextUtils.isEmpty(feedContent) || cards.size() > 0) {
        FeedDraftInfo draftInfo = new FeedDraftInfo(feedTitle, feedContent, cards);
        AppPreferences.saveFeedDraft(new Gson().toJson(draftInfo));
      }
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View view) {
    // cancelView and sureView belong to the gift-add dialog. Cancel publishes without a gift, and
    // sure opens the gift panel instead.
    if (view == backButton) {
      onBackPressed();
    } else if (view == cancelView) {
      giftAddDialog.dismiss();
      publishFeed();
    } else if (view == sureView) {
      giftAddDialog.dismiss();
      onFeedMenuDismissed();
    } else if (view == publishButton) {
      // Publish flow. The title is required. The content must pass checkContent. Non-empty content
      // becomes a text card before the card count is tested, so a post with only text still
      // passes.
      feedTitle = titleInput.getText().toString().trim();
      if (TextUtils.isEmpty(feedTitle)) {
        CustomToast.showText("请输入标题");
        return;
      }
      content = contentInput.getText().toString().trim();
      if (checkContent()) {
        if (!TextUtils.isEmpty(content)) {
          addTextCard();
        }
        if (cards.size() == 0) {
          CustomToast.showText("请输入内容");
        } else if (EmotionTextUtils.containsSensitiveWord(feedTitle)) {
          CustomToast.showText("标题存在敏感词汇或非法字符");
        } else if (!TextUtils.isEmpty(roomId) && hasHelpTag && giftInfo == null) {
          showGiftAddDialog();
        } else {
          publishFeed();
        }
      }
    }
  }

  @Override
  public void onEmojiconBackspace() {
    // Skipped on an empty field, so no key event is sent when there is nothing to delete.
    if (!TextUtils.isEmpty(focusedEditText.getText())) {
      // simulate a soft keyboard backspace press
      KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
              KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
      focusedEditText.dispatchKeyEvent(event);
    }
  }

  /**
   * Removes underscores before parsing, so "1_000" gives 1000. A non-numeric value logs the error
   * and yields 0. s must be non-null.
   */
  public int parseLimit(String s) {
    int i = 0;
    try {
      i = (Integer.valueOf(s.replace("_", ""))).intValue();
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return i;
  }

  /**
   * Checks the content field as last read from the input, on a publish press or picture selection.
   * Returns false after showing a toast.
   */
  private boolean checkContent() {
    if (EmotionTextUtils.containsSensitiveWord(content)) {
      CustomToast.showText("内容存在敏感词汇或非法字符");
      return false;
    }
    // Guards the length count below against a null content.
    content = content == null ? "" : content;
    // Counts UTF-16 chars, so an emoji outside the basic plane counts as 2.
    int len = content.toCharArray().length;
    // message and character limit
    String[] split = "动态内容不能多于500个字符_500".split("_");
    // The split gives the message at [0] and "500" at [1], so 500 chars pass and 501 fail.
    if (len > parseLimit(split[1])) {
      CustomToast.showText(split[0]);
      return false;
    }
    return true;
  }


  private void publishFeed() {
    showLoading();
    // Posts the current title, cards, room, tags and gift. With no gift, the gift id is "" and
    // giftCount is still 0.
    FeedStateManager.getInstance().getStore().postDynamic(feedTitle, cards, this.roomId, tagIds, giftInfo == null ? "" : giftInfo.giftId, giftCount)
            .subscribe(new BaseResultObserver<Data>() {
              @Override
              public void onResult(BaseResult<Data> data) {
                dismissLoading();
                if (data != null) {
                  // A non-zero rc shows the server's message and keeps the screen and its inputs
                  // as they are.
                  if (data.getRc() != 0) {
                    CustomToast.showText(data.getMsg());
                  } else {
                    CustomToast.showText("发布成功");
                    titleInput.setText("");
                    contentInput.setText("");
                    cards.clear();
                    // Clears the saved draft so restoreDraft skips it on the next open.
                    AppPreferences.saveFeedDraft("");
                    if (giftInfo == null) {
                      finish();
                    } else {
                      AccountModule.getInstance().changeAccount();
                      showGiftReceiveDialog();
                      Map<String, Object> params = new HashMap<>();
                      params.put("pageName", GiftFragment.class.getSimpleName());
                      params.put("goodsId", giftInfo.giftId);
                      // A score of 0 means the gift is priced in diamonds: diamond 10 with count 3
                      // gives "30钻石". Otherwise score 5 with count 3 gives "15积分".
                      params.put("input", giftInfo.score == 0 ? giftInfo.diamond * giftCount + "钻石" : giftInfo.score * giftCount + "积分");
                      params.put("output", giftInfo.desc + " *" + giftCount);
                      ShareModule.getInstance().logEvent("Action_donate_gift_success", params);
                    }
                  }
                }
              }

              @Override
              public void onError(Throwable e) {
                // A network or parse failure keeps the inputs and cards so the user can retry.
                super.onError(e);
                dismissLoading();
                CustomToast.showText("发布失败");
              }
            });
  }

  private void showGiftReceiveDialog() {
    // The dialog and its view are built once. The 4000 ms runnable is posted only at that point;
    // it dismisses the dialog and finishes the activity. giftReceiveDialog is assigned right
    // below, long before the delay ends.
    if (giftReceiveDialog == null) {
      View view = View.inflate(GlobalApp.CONTEXT, R.layout.feed_gift_receive_notify, null);
      view.postDelayed(new Runnable() {
        @Override
        public void run() {
          giftReceiveDialog.dismiss();
          finish();
        }
      }, 4000);
      giftReceiveDialog = DialogUtils.showDialog(view, this);
      giftReceiveDialog.setCanceledOnTouchOutside(false);
      giftReceiveDialog.setCanceledOnTouchOutside(false);
    }
    giftReceiveDialog.show();
  }

  private void showGiftAddDialog() {
    // Built once. Its two buttons route into onClick through cancelView and sureView.
    if (giftAddDialog == null) {
      View view = View.inflate(GlobalApp.CONTEXT, R.layout.feed_gift_add_notify, null);
      cancelView = (TextView) view.findViewById(R.id.tv_cancel);
      sureView = (TextView) view.findViewById(R.id.tv_sure);
      cancelView.setOnClickListener(this);
      sureView.setOnClickListener(this);
      giftAddDialog = DialogUtils.showDialog(view, this);
    }
    giftAddDialog.show();
  }

  @Override
  public void onFeedMenuDismissed() {
    // The gift fragment is created and attached once, then reused. commitAllowingStateLoss avoids
    // an exception if the activity state was already saved.
    if (giftFragment == null) {
      giftFragment = new GiftFragment(this, contentInput);
      Bundle bundle = new Bundle();
      bundle.putInt("chat_type", 2);
      giftFragment.setArguments(bundle);
      getSupportFragmentManager().beginTransaction().replace(R.id.fl_gift_container, giftFragment).commitAllowingStateLoss();
    }
    giftContainer.setVisibility(View.VISIBLE);
    // Balances are refreshed each time the panel opens, not only when it is first created.
    giftFragment.refreshBalances();
    inputMenu.hideAll();
    inputMenu.hideKeyboard();
    // The keyboard, the menu panels and the menu bar are all hidden so the gift panel has the
    // space.
    inputMenu.hideMenu();
  }

  @Override
  public void onItemClick(Card card) {
    // Only text cards (id 1) are copied to the clipboard; other card clicks do nothing.
    if (card.getId() == 1) {
      CustomToast.showText("已复制到剪切板。");
      ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clipData = ClipData.newPlainText("Label", ((TextCard) card).getValue().getText());
      cmb.setPrimaryClip(clipData);
    }
  }

  @Override
  public void onItemMoreActionClick(Card card, View anchor) {

  }

  @Override
  public void onItemDelete(Card card) {
    // Removes the first card equal to the given one, then hands the whole list to the adapter
    // again.
    cards.remove(card);
    cardAdapter.setData(cards);
  }

  @Override
  public void onDonateGiftClick(GiftInfo info, int count) {
    giftInfo = info;
    giftCount = count;
    // While the gift panel is visible, onBackPressed takes its first branch and closes that panel
    // rather than leaving the screen. The tag view then opens with the chosen gift.
    onBackPressed();
    inputMenu.feedTagListView.setGiftInfoAndCount(info, count);
    inputMenu.showFeedTagView();
  }

  @Override
  public void onSelectMemberClick(GiftInfo info, int count) {

  }

  @Override
  public boolean onTouchAdView(float x, float y) {
    return false;
  }

  @Override
  public boolean showClose() {
    return true;
  }
}
