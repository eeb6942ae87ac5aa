/*
 * Shows one chat room's members in an expandable list, grouped as admins, censors and ordinary
 * members, with a character-based search and a hand-off to a sort page. onCreate runs initViews
 * first, which reads the roomId, pageName and fromPage extras and builds both adapters, then
 * loadMembers, which fetches members through ChatApi into allMembers. refreshGroups and the 222
 * branch of onActivityResult rebuild the shared group lists from allMembers. filterMembers ranks
 * matches into searchResults, the list the search adapter displays. Choosing a member either opens
 * a personal page or returns that member to the caller as the activity result.
 */
package com.melvabex.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.ChannelMemberAdapter;
import com.ixtatec.assistant.MemberSearchResultAdapter;
import com.ixtatec.assistant.MemberSelectListener;
import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.ChannelMembersGroup;
import com.melvabex.chat.bean.GroupMemberBean;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.LoadListener;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.service.account.AccountModule;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 频道成员
 */

public class ChannelMembersActivity extends BaseActivity implements MemberSelectListener {
    private ExpandableListView memberList;

    private ChannelMemberAdapter memberAdapter;
    /**
     * This same list instance is handed to ChannelMemberAdapter at construction. Rebuilds clear
     * and refill it in place, never replace it, and then pass it to updateGroups again.
     */
    private List<ChannelMembersGroup> memberGroups = new ArrayList<>();

    /**
     * Per-role buckets reused across rebuilds. Each rebuild clears them and assigns them into the
     * group objects below.
     */
    private List<GroupMemberBean.Member> adminMembers = new ArrayList<>();
    private List<GroupMemberBean.Member> censorMembers = new ArrayList<>();
    private List<GroupMemberBean.Member> normalMembers = new ArrayList<>();
    /**
     * Stays null until the first successful load. filterMembers and onActivityResult both check
     * for null before using it.
     */
    private List<GroupMemberBean.Member> allMembers;

    /**
     * The three group objects are created once and reused. Only their channelMemberList is
     * reassigned, and each is re-added to memberGroups when its bucket is non-empty.
     */
    private ChannelMembersGroup adminGroup = new ChannelMembersGroup("管理员");
    private ChannelMembersGroup censorGroup = new ChannelMembersGroup("审核员");
    private ChannelMembersGroup memberGroup = new ChannelMembersGroup("成员");

    private TextView titleView;
    private ImageView sortButton;
    private RelativeLayout searchLayout;
    private ListView searchResultList;
    private EditText searchInput;
    private TextView searchButton;
    private TextView applyButton;

    private String roomId;

    /**
     * 标记从哪个页面进来的 gamechannel :游戏也频道
     */
    private String fromPage = "";

    /**
     * When this equals GroupChatFragment's simple class name, the current user is left out of the
     * member groups.
     */
    private String pageName;

    /**
     * 搜索按钮是否处于取消状态
     */
    private boolean searchVisible = false;
    /**
     * 搜索列表所展示内容
     */
    private List<GroupMemberBean.Member> searchResults = new ArrayList<>();
    /**
     * 搜索适配器，用于设置搜索列表内容
     */
    private MemberSearchResultAdapter searchAdapter;
    /**
     * 当前是否在搜索中
     */
    private boolean searching = false;
    private RelativeLayout searchContainer;

    /**
     * Puts the extras roomId, pageName and fromPage, the same keys initViews reads back. A null
     * fromPage leaves the empty-string default in place.
     */
    public static void start(Context context, String roomId, String pageName,String fromPage) {
        Intent intent;
        intent = new Intent(context, ChannelMembersActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("pageName", pageName);
        intent.putExtra("fromPage", fromPage);
        context.startActivity(intent);
    }

    /**
     * Sorts in place with the highest memberWeight first; equal weights compare as 0. Example:
     * weights 1, 3, 2 become 3, 2, 1.
     */
    public static void sortByMemberWeight(List list) {
        Collections.sort(list, (o1, o2) -> {
            GroupMemberBean.Member p1 = (GroupMemberBean.Member) o1;
            GroupMemberBean.Member p2 = (GroupMemberBean.Member) o2;
            return p1.memberWeight < p2.memberWeight ? 1 : (p1.memberWeight == p2.memberWeight ? 0 : -1);
        });
    }

    /**
     * filterMembers calls this after sortByMemberWeight. Collections.sort is stable, so
     * searchWeight becomes the main key and memberWeight breaks ties. Example: A(member 2, search
     * 0), B(1, 1), C(3, 0) become C, A, B after the first sort and B, C, A after this one.
     */
    public static void sortBySearchWeight(List list) {
        Collections.sort(list, (o1, o2) -> {
            GroupMemberBean.Member p1 = (GroupMemberBean.Member) o1;
            GroupMemberBean.Member p2 = (GroupMemberBean.Member) o2;
            return p1.searchWeight < p2.searchWeight ? 1 : (p1.searchWeight == p2.searchWeight ? 0 : -1);
        });
    }

    private void loadMembers() {
        showLoading();

        // The request subscribes immediately. Its Disposable is registered through addDisposable
        // in onSubscribe below.
        ChatApiManager.getInstance().getChatApi().getRoomMembers(roomId).subscribe(new BaseResultObserver<GroupMemberBean>() {
            @Override
            public void onResult(BaseResult<GroupMemberBean> result) {
                dismissLoading();
                // A result without data or members still hides the spinner but leaves the list
                // unchanged.
                if (result.getData() != null && result.getData().getMembers() != null) {
                    // allMembers keeps the server's Member objects themselves, and filterMembers
                    // later writes search weights into these same objects.
                    allMembers = result.getData().getMembers();
                    refreshGroups();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The spinner is hidden after super.onError, so it does not stay on after a failed
                // load.
                dismissLoading();
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
            }
        });
    }

    /**
     * Rebuilds memberGroups from allMembers, which must be non-null because the loop dereferences
     * it.
     */
    private void refreshGroups() {
        adminMembers.clear();
        normalMembers.clear();
        censorMembers.clear();
        memberGroups.clear();
        for (GroupMemberBean.Member member : allMembers) {
            // Self-exclusion applies only when opened from GroupChatFragment. It compares the room
            // nickname with the account nickname, not uids.
            if(TextUtils.equals(pageName, GroupChatFragment.class.getSimpleName())) {
                if(TextUtils.equals(member.getUserRoomNickname(), AccountModule.getInstance().getNickname())) {
                    //过滤当前用户自己
                    continue;
                }
            }
            // isCensor is checked before role, so a censor with role 2 or 3 lands in
            // censorMembers, not adminMembers. Example: isCensor true and role 3 gives the censor
            // group.
            if (member.isCensor()) {
                censorMembers.add(member);
            } else if (member.getRole() == 3 || member.getRole() == 2) {
                adminMembers.add(member);
            } else {
                normalMembers.add(member);
            }
        }
        // Groups are added in the fixed order admin, censor, member, and empty buckets are
        // skipped, so group positions shift when a bucket is empty.
        if (!adminMembers.isEmpty()) {
            adminGroup.channelMemberList = adminMembers;
            memberGroups.add(adminGroup);
        }
        if (!censorMembers.isEmpty()) {
            censorGroup.channelMemberList = censorMembers;
            memberGroups.add(censorGroup);
        }
        if (!normalMembers.isEmpty()) {
            memberGroup.channelMemberList = normalMembers;
            memberGroups.add(memberGroup);
        }
        memberAdapter.updateGroups(memberList, memberGroups);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        sortButton = (ImageView) findViewById(R.id.ib_right);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchResultList = (ListView) findViewById(R.id.rv_search_result);
        searchInput = (EditText) findViewById(R.id.et_content);
        searchInput.requestFocus();//填充后立即获取焦点
        searchButton = (TextView) findViewById(R.id.tv_search);
        applyButton = (TextView) findViewById(R.id.tv_apply);
        memberList = (ExpandableListView) findViewById(R.id.elv_chat_channel_members);
        searchContainer = (RelativeLayout) findViewById(R.id.rl_search_container);//搜索区域布局
        titleView.setText("频道成员");
        sortButton.setVisibility(View.VISIBLE);
        sortButton.setImageResource(R.drawable.chat_channel_member_sort);
        // Resets the stored members-sort flag to false every time this page opens.
        AppPreferences.setMembersSort(false);

        memberList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            //重写组点击函数
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so tapping a group header never expands or
                // collapses it.
                return true;
            }
        });
        // get argument
        roomId = getIntent().getStringExtra("roomId");
        // fromPage keeps its empty default when the extra is absent, so the equals call in
        // onMemberSelected never runs on null.
        if (getIntent().getStringExtra("fromPage") != null) {
            fromPage = getIntent().getStringExtra("fromPage");
        }
        // roomId must already be read at this point because both adapters take it at construction.
        // memberGroups is passed by reference, so later in-place rebuilds reach this adapter.
        memberAdapter = new ChannelMemberAdapter(this, roomId, memberGroups, new LoadListener() {
            //频道成员adapter
            @Override
            public void onShow() {
                showLoading();
            }

            @Override
            public void onHide() {
                dismissLoading();
            }
        });
        memberAdapter.setListener(this);
        // searchResults is shared by reference. filterMembers mutates it and calls
        // notifyDataSetChanged rather than giving the adapter a new list.
        searchAdapter = new MemberSearchResultAdapter(searchResults, roomId, new LoadListener() {
            //搜索结果adapter
            @Override
            public void onShow() {
                showLoading();
            }

            @Override
            public void onHide() {
                dismissLoading();
            }
        });
        searchAdapter.setClickListener(this);
        searchResultList.setAdapter(searchAdapter);
        // pageName is read after the adapters are built but before loadMembers runs. That is early
        // enough, because only refreshGroups and the result handler read it.
        pageName = getIntent().getStringExtra("pageName");
        if (GroupChatFragment.class.getSimpleName().equals(pageName)) {
            memberAdapter.setListener(this);
        }
        memberList.setAdapter(memberAdapter);//设置适配器
        //添加点击事件
        findViewById(R.id.ib_right).setOnClickListener(v -> openSortPage());
        findViewById(R.id.channel_member_search).setOnClickListener(v -> onSearchClick());
        //搜索按钮被点击
        searchButton.setOnClickListener(v -> {
            // searchVisible true means the button reads 取消: tapping it hides the search and clears
            // the input. Otherwise the button switches to 取消 and filters the current text.
            // Clearing non-empty input fires the TextWatcher, which resets the button and calls
            // filterMembers on the empty string.
            if (searchVisible) {
                hideSearch();
                searchInput.getText().clear();
                searchVisible = false;
            } else {
                searchButton.setText("取消");
                searchVisible = true;
                filterMembers();
            }
        });
        //添加搜索输入框的监听
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit returns the button to 搜索 and clears searchVisible, so the cancel state
                // lasts only until the next keystroke.
                searchButton.setText("搜索");
                searchVisible = false;
                Log.e("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every change, so results follow the input live without
                // pressing the button.
                filterMembers();
                Log.e("输入过程中执行该方法", "文字变化");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("输入结束执行该方法", "输入结束");
            }
        });

        findViewById(R.id.tv_back).setOnClickListener(v -> closeActivity());
    }

    private void filterMembers() {
        String searchString = searchInput.getText().toString();
        // Empty input only shows a toast; searchResults and the list keep their previous contents.
        if (TextUtils.isEmpty(searchString)) {

            CustomToast.showText("您输入的为空");
        } else if (allMembers != null) {
            char[] keys = searchString.toCharArray();
            searchResults.clear();
            for (GroupMemberBean.Member member : allMembers) {
                boolean match = false;
                String userRoomNickname = member.getUserRoomNickname();
                member.memberWeight = 0;
                member.searchWeight = 0;
                for (char key : keys) {
                    // Weights on the shared Member objects are reset above for each search, so
                    // totals reflect only the current input. Example: input "ab" on a nickname
                    // "abc" adds 2 to memberWeight and 1 to searchWeight, and a repeated character
                    // such as "aa" counts twice.
                    if (userRoomNickname.contains(key + "")) {
                        match = true;
                        ++member.memberWeight;
                    }
                }

                // searchWeight becomes 1 only when the whole input appears as a contiguous
                // substring, otherwise it stays 0. Example: input "ac" on "abc" gives memberWeight
                // 2 but searchWeight 0.
                if (userRoomNickname.contains(searchString)) {
                    ++member.searchWeight;
                }

                // A single shared character is enough to be listed; members sharing none are left
                // out.
                if (match) {
                    searchResults.add(member);
                }
            }
            sortByMemberWeight(searchResults);
            sortBySearchWeight(searchResults);
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void showSearch() {
        searchContainer.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        searchResultList.setVisibility(View.VISIBLE);
        sortButton.setVisibility(View.INVISIBLE);
        // onBackPressed reads searching to decide between closing the search and finishing the
        // activity.
        searching = true;
        showKeyboard();
    }

    private void showKeyboard() {
        // Soft input is requested 500 ms later, posted back to the UI thread; the Timer is
        // cancelled once it fires.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Cancelling here ends the Timer's background thread once its single task has
                // fired.
                timer.cancel();
                searchInput.post(() -> {
                    InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchInput, 0);
                });
            }
        };
        timer.schedule(task, 500);
    }

    private void hideSearch() {
        // INVISIBLE keeps these views' layout space, unlike GONE, and the sort button comes back
        // below.
        searchContainer.setVisibility(View.INVISIBLE);
        searchLayout.setVisibility(View.INVISIBLE);
        searchResultList.setVisibility(View.INVISIBLE);

        sortButton.setVisibility(View.VISIBLE);
        searching = false;
        hideKeyboard();
    }

    public void openSortPage() {
        Intent sortIntent = new Intent(this, SortChannelMemberActivity.class);
        // onActivityResult does not check request code 11; it branches only on resultCode.
        startActivityForResult(sortIntent, 11);
    }

    @Override
    public void onMemberSelected(GroupMemberBean.Member member) {
        // fromPage "gamechannel" opens the member's personal page and keeps this screen open. Any
        // other value returns the member under key "tag_member" with RESULT_OK and finishes.
        if (fromPage.equals("gamechannel")) {
            //跳转到个人页面
            AccountModule.getInstance().launcherPersonPage(Long.valueOf(member.getUid()));
        } else {
            Intent intent = new Intent();
            intent.putExtra("tag_member", member);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    public void onSearchClick() {
        showSearch();
        // The listener on searchLayout is set again on every search open, and tapping that area
        // hides the search.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearch();
            }
        });

    }

    public void hideKeyboard() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the window's soft input mode is not already hidden and some view has
        // focus, because the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void closeActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //更新列表
        if (resultCode == 111) {
            if (allMembers != null) {
                refreshGroups();
            }
        }
        //按热度排序后刷新列表
        else if (resultCode == 222) {
            if (allMembers != null) {
                adminMembers.clear();
                normalMembers.clear();
                censorMembers.clear();
                memberGroups.clear();
                // Uses the same classification and self-exclusion as refreshGroups, so keep the
                // two loops in step when changing either.
                for (GroupMemberBean.Member member : allMembers) {
                    if (TextUtils.equals(pageName, GroupChatFragment.class.getSimpleName())) {
                        if (TextUtils.equals(member.getUserRoomNickname(), AccountModule.getInstance().getNickname())) {
                            //过滤当前用户自己
                            continue;
                        }
                    }
                    if (member.isCensor()) {
                        censorMembers.add(member);
                    } else if (member.getRole() == 3 || member.getRole() == 2) {
                        adminMembers.add(member);
                    } else {
                        normalMembers.add(member);
                    }
                }


                // Each bucket is sorted ascending by getHotIndex(), lowest first; example: 5, 2, 9
                // become 2, 5, 9. Only the buckets are reordered and allMembers keeps its order,
                // so a later 111 result shows the stored order again.
                Collections.sort(adminMembers, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareHotIndex((GroupMemberBean.Member) o1, (GroupMemberBean.Member) o2);
                    }

                    public int compareHotIndex(GroupMemberBean.Member p1, GroupMemberBean.Member p2) {
                        return p1.getHotIndex() - p2.getHotIndex() > 0 ? 1 : (p1.getHotIndex() - p2.getHotIndex() < 0 ? -1 : 0);
                    }
                });

                Collections.sort(censorMembers, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareHotIndex((GroupMemberBean.Member) o1, (GroupMemberBean.Member) o2);
                    }

                    public int compareHotIndex(GroupMemberBean.Member p1, GroupMemberBean.Member p2) {
                        return p1.getHotIndex() - p2.getHotIndex() > 0 ? 1 : (p1.getHotIndex() - p2.getHotIndex() < 0 ? -1 : 0);
                    }
                });

                Collections.sort(normalMembers, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareHotIndex((GroupMemberBean.Member) o1, (GroupMemberBean.Member) o2);
                    }

                    public int compareHotIndex(GroupMemberBean.Member p1, GroupMemberBean.Member p2) {
                        return p1.getHotIndex() - p2.getHotIndex() > 0 ? 1 : (p1.getHotIndex() - p2.getHotIndex() < 0 ? -1 : 0);
                    }
                });

                // Groups are added in the same order as in refreshGroups, again skipping empty
                // buckets.
                if (!adminMembers.isEmpty()) {
                    adminGroup.channelMemberList = adminMembers;
                    memberGroups.add(adminGroup);
                }
                if (!censorMembers.isEmpty()) {
                    censorGroup.channelMemberList = censorMembers;
                    memberGroups.add(censorGroup);
                }
                if (!normalMembers.isEmpty()) {
                    memberGroup.channelMemberList = normalMembers;
                    memberGroups.add(memberGroup);
                }
                memberAdapter.updateGroups(memberList, memberGroups);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search; the activity finishes only on the next press.
        if (searching) {
            hideSearch();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_channel_members);
        // initViews must run before loadMembers. It reads roomId and creates memberAdapter and
        // memberList, which the load and its result handler use.
        initViews();
        loadMembers();
    }
}
