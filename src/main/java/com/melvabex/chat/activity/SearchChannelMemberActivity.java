/*
 * Lists channel members and narrows the list as the user types. onCreate sets the layout, then
 * initViews finds the views, binds the listeners and builds the adapter over the members list. The
 * adapter gets a LoadListener that shows and hides the activity's loading indicator. Typing
 * filters members in place by nickname; the keyboard send action or the Enter key runs
 * searchMembers, and the search and back buttons have their own handlers.
 */
package com.melvabex.chat.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtatec.assistant.SearchChannelMemberAdapter;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupMemberBean;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.LoadListener;

import java.util.ArrayList;
import java.util.List;

public class SearchChannelMemberActivity extends BaseActivity {
    EditText et_content;
    private SearchChannelMemberAdapter memberAdapter;
    TextView tv_title;
    RecyclerView rv_channelMember;

    /**
     * Last trimmed input; both the text watcher and searchMembers write it.
     */
    private String keyword;
    /**
     * List handed to the adapter; the text watcher rewrites it in place on every edit.
     */
    private List<GroupMemberBean.Member> members = new ArrayList<>();

    private void initViews() {
        rv_channelMember = (RecyclerView) findViewById(R.id.rv_search_result);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_content = (EditText) findViewById(R.id.et_content);

        tv_title.setText("频道成员");

        // Listeners are bound only after et_content has been found, because bindListeners attaches
        // to it directly.
        this.bindListeners();

        rv_channelMember.setItemAnimator(new DefaultItemAnimator());
        rv_channelMember.setHasFixedSize(true);
        rv_channelMember.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter drives the activity's loading indicator through onShow and onHide.
        memberAdapter = new SearchChannelMemberAdapter(this, members, new LoadListener() {
            @Override
            public void onShow() {
                showLoading();
            }

            @Override
            public void onHide() {
                dismissLoading();
            }
        });
        rv_channelMember.setAdapter(memberAdapter);
    }

    private void bindListeners(){
        this.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClicked();
            }
        });

        this.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });

        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Either the IME send action or an Enter key event starts the search. The null
                // check is needed because event is null when the action did not come from a key.
                // Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchMembers();
                    return true;
                }
                return false;
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps only members whose room nickname contains the trimmed text as a
                // case-sensitive substring; an empty keyword keeps every member. Example: with
                // nicknames "A-li", "Bo" and "Li-na", the keyword "Li" leaves only "Li-na".
                keyword = s.toString().trim();
                // The current contents are copied first, so the list can be cleared and refilled
                // while the loop walks the copy.
                List<GroupMemberBean.Member> allMembers = new ArrayList<>(members);
                members.clear();
                for(GroupMemberBean.Member member : allMembers) {
                    if(member.getUserRoomNickname().contains(keyword)) {
                        members.add(member);
                    }
                }
                // The filtered list is then given to the adapter through setMembers.
                memberAdapter.setMembers(members);
            }
        });
    }

    /**
     * Reads and trims the input. An empty keyword shows a prompt toast; any other keyword shows
     * the loading indicator.
     */
    public void searchMembers() {
        keyword = et_content.getText().toString().trim();

        if(TextUtils.isEmpty(keyword)) {
            CustomToast.showText("请输入关键词");
        }

        else{
            showLoading();
        }
    }

    public void onSearchClicked() {
        CustomToast.showText("search");
    }

    public void onBackClicked() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_search_channel_member);
        initViews();
    }
}
