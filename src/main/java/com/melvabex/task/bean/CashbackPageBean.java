package com.melvabex.task.bean;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.List;

/**
 * One cash-back page: the amounts to choose from and the user's phone and cash balance.
 */
public class CashbackPageBean extends Data {

    private List<PageDataBean> pageData;
    private ProfileBean profile;

    public List<PageDataBean> getPageData() {
        return pageData;
    }

    public void setPageData(List<PageDataBean> pageData) {
        this.pageData = pageData;
    }

    public ProfileBean getProfile() {
        return profile;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    public static class PageDataBean implements Serializable {
        private String cashId;
        private String showText;

        public String getCashId() {
            return cashId;
        }

        public void setCashId(String cashId) {
            this.cashId = cashId;
        }

        public String getShowText() {
            return showText;
        }

        public void setShowText(String showText) {
            this.showText = showText;
        }
    }

    public static class ProfileBean implements Serializable {
        private String telephone;
        private String cashAmountText;

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getCashAmountText() {
            return cashAmountText;
        }

        public void setCashAmountText(String cashAmountText) {
            this.cashAmountText = cashAmountText;
        }
    }
}
