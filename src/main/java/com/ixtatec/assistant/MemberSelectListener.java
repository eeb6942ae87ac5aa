/*
 * Callback that receives the group member chosen in a member selection.
 */
package com.ixtatec.assistant;

import com.melvabex.chat.bean.GroupMemberBean;

public interface MemberSelectListener {
    void onMemberSelected(GroupMemberBean.Member member);
}
