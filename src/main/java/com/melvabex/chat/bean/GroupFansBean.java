package com.melvabex.chat.bean;

import com.melvabex.common.base.bean.Data;
import java.util.List;

/**
 * Fans of the user that can be invited to a channel (mucShareFans).
 */
public class GroupFansBean extends Data {
    private List<Fan> fans;

    public List<Fan> getFans() {
        return fans;
    }
    public static class Fan {
        private String jid;
        private String nickname;
        private String avatar;
        private boolean checked;

        public String getJid() {
            return jid;
        }
        public String getNickname() {
            return nickname;
        }
        public String getAvatar() {
            return avatar;
        }
        public boolean isChecked() {
            return checked;
        }
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
