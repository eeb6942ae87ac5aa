/*
 * Serializable tab tree. The top level is a list of Tabs, each with an id, name, default flag,
 * flows value and its own list of SubTab entries. Each SubTab carries a display value, a color
 * string, an id and its own flows value. Lists are returned as stored and stay null until set. No
 * check ties a tab's flows to its sub-tabs' flows.
 */
package com.melvabex.common.bean;

import java.io.Serializable;
import java.util.List;

public class FeedTabBean implements Serializable{

    private List<Tabs> tabs;

    public List<Tabs> getTabs() {
        return tabs;
    }

    public void setTabs(List<Tabs> tabs) {
        this.tabs = tabs;
    }

    /**
     * Tabs has only the implicit no-argument constructor, so every field starts at its default
     * until a setter runs.
     */
    public static class Tabs implements Serializable{

        private boolean isDefault;
        private int tabId;
        private int flows;
        private String name;
        private List<SubTab> subTabs;

        public boolean isDefault() {
            return isDefault;
        }

        /**
         * Because the accessors are isDefault()/setDefault(boolean), bean-style tools see a
         * property called default rather than isDefault.
         */
        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        public int getTabId() {
            return tabId;
        }

        public void setTabId(int tabId) {
            this.tabId = tabId;
        }

        public int getFlows() {
            return flows;
        }

        public void setFlows(int flows) {
            this.flows = flows;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SubTab> getSubTabs() {
            return subTabs;
        }

        public void setSubTabs(List<SubTab> subTabs) {
            this.subTabs = subTabs;
        }
    }

    public static class SubTab implements Serializable{

        private String value;
        private String color;
        private int subTabId;
        private int flows;

        /**
         * The parameter order (color, subTabId, value, flows) differs from the field order.
         * Because color and value are both Strings, passing them swapped still compiles.
         */
        public SubTab(String color, int subTabId, String value, int flows) {
            this.color = color;
            this.subTabId = subTabId;
            this.value = value;
            this.flows = flows;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getSubTabId() {
            return subTabId;
        }

        public void setSubTabId(int subTabId) {
            this.subTabId = subTabId;
        }

        public int getFlows() {
            return flows;
        }

        public void setFlows(int flows) {
            this.flows = flows;
        }
    }
}
