/*
 * Builds and shows popup menus from lists of labelled items, placing each popup just above an
 * anchor view with its left edge aligned to the anchor. showMenu renders top-level MenuItem rows.
 * Each row click either calls back into a MenuActionListener or opens one of four fixed
 * second-level menus, and all of those go through showOptionMenu, whose rows each store one
 * setting in ConfigPrefs. Both builders inflate the same container and row layouts, size the popup
 * height from the row count, and dismiss their popup after any row click. calculatePopupLocation
 * is shared by both and turns the anchor's screen position and the measured content into show
 * coordinates.
 */
package com.melvabex.game.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtatec.assistant.ConfigPrefs;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.game.R;

import java.util.ArrayList;
import java.util.List;

public class GameMenuHelper {
    /**
     * Receives the top-level choices that showMenu does not handle itself; the sandbox, notify,
     * visibility and reinforce rows open submenus instead of calling it.
     */
    public interface MenuActionListener{
        void onVirtualEngineSelected();
        void onRealDeviceSelected();
        void onNotifyAllowSelected();
        void onNotifyBlockSelected();
        void onCompatibleSelected();
    }

    public static void showMenu(Context context,List<MenuItem> menuItemList, MenuActionListener listener,View anchorView){
        LinearLayout menuLayout = (LinearLayout) View.inflate(GlobalApp.CONTEXT,R.layout.game_menu_layout,null);

        // The height is fixed rather than wrapped: 14 dp plus 33 dp per row, so three items give
        // 14 + 99 = 113 dp, converted to pixels for the current density.
        PopupWindow popupWindow = new PopupWindow(menuLayout,ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(GlobalApp.CONTEXT,14+menuItemList.size()*33));
        for (int i = 0; i < menuItemList.size(); i++) {
            MenuItem menuItem = menuItemList.get(i);

            View menuItemLayout = View.inflate(GlobalApp.CONTEXT,R.layout.game_menu_item_layout,null);
            TextView tv_desc = (TextView) menuItemLayout.findViewById(R.id.tv_desc);
            tv_desc.setText(menuItem.label);
            // Each row stores its item as the view tag, and the click handler reads the type back
            // from the clicked view.
            tv_desc.setTag(menuItem);
            tv_desc.setOnClickListener(v -> {
                MenuItem tag = (MenuItem) v.getTag();
                // Types 2 to 6 go to the listener and types 7 to 10 open a submenu anchored to the
                // same view. A type with no branch does nothing, but the popup is still dismissed.
                if(tag.type==MenuItem.TYPE_VIRTUAL_ENGINE){
                    listener.onVirtualEngineSelected();
                }else if(tag.type==MenuItem.TYPE_REAL_DEVICE){
                    listener.onRealDeviceSelected();
                }else if(tag.type==MenuItem.TYPE_NOTIFY_ALLOW){
                    listener.onNotifyAllowSelected();
                } else if (tag.type == MenuItem.TYPE_NOTIFY_BLOCK) {
                    listener.onNotifyBlockSelected();
                } else if (tag.type == MenuItem.TYPE_COMPATIABLE) {
                    listener.onCompatibleSelected();
                }else if (tag.type == MenuItem.TYPE_SANDBOX) {
                    showSandboxMenu(anchorView);
                } else if (tag.type == MenuItem.TYPE_NOTIFY) {
                    showNotifyMenu(anchorView);
                } else if (tag.type == MenuItem.TYPE_VISIBILITY) {
                    showCompatibleMenu(anchorView);
                }else if (tag.type == MenuItem.TYPE_REINFORCE) {
                    showReinforceMenu(anchorView);
                }
                // Any submenu has already been shown by this point, so one click both opens the
                // next popup and closes this one.
                popupWindow.dismiss();
            });
            // The divider under the last row is made INVISIBLE rather than GONE, so it keeps its
            // space and every row keeps the same height.
            if(i==menuItemList.size()-1){
                menuItemLayout.findViewById(R.id.v_line).setVisibility(View.INVISIBLE);
            }else{
                menuItemLayout.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            }


            menuLayout.addView(menuItemLayout);
        }

        // A background drawable together with focusable and outside-touchable settings lets a tap
        // outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // The location is computed after all rows are added, so the measured height includes every
        // row.
        int[] location = calculatePopupLocation(anchorView,popupWindow.getContentView());

        popupWindow.showAtLocation(anchorView, Gravity.START|Gravity.TOP,location[0],location[1]);
    }

    /**
     * Offers three choices whose types 1 to 3 become serverType values 1 to 3 in showOptionMenu.
     */
    public static void showSandboxMenu(View anchorView){
        List<OptionItem> menuItemList = new ArrayList<>();
        menuItemList.clear();
        menuItemList.add(new OptionItem(OptionItem.TYPE_BLOCK_GS, "屏蔽谷歌服务"));
        menuItemList.add(new OptionItem(OptionItem.TYPE_VIRTUAL_GS, "启用虚拟谷歌服务"));
        menuItemList.add(new OptionItem(OptionItem.TYPE_VIRTUAL_DEVICE, "按手机真实环境运行"));
        showOptionMenu(menuItemList,anchorView);
    }

    /**
     * Offers two choices that set the notifyMessage flag to true or false.
     */
    public static void showNotifyMenu(View anchorView){
        List<OptionItem> menuItemList = new ArrayList<>();
        menuItemList.clear();
        menuItemList.add(new OptionItem(OptionItem.TYPE_NOTIFY_ALLOW, "允许通知栏消息"));
        menuItemList.add(new OptionItem(OptionItem.TYPE_NOTIFY_BLOCK, "禁止通知栏消息"));
        showOptionMenu(menuItemList,anchorView);
    }

    /**
     * Offers two choices that set the reinforceCompatible flag to true or false.
     */
    public static void showReinforceMenu(View anchorView){
        List<OptionItem> menuItemList = new ArrayList<>();
        menuItemList.clear();
        menuItemList.add(new OptionItem(OptionItem.TYPE_REINFORCE_ALLOW, "启用加固兼容"));
        menuItemList.add(new OptionItem(OptionItem.TYPE_REINFORCE_BLOCK, "禁止加固兼容"));
        showOptionMenu(menuItemList,anchorView);
    }

    /**
     * Offers two choices that set the showCompatible flag to true or false; showMenu opens this
     * from its TYPE_VISIBILITY row.
     */
    public static void showCompatibleMenu(View anchorView){
        List<OptionItem> menuItemList = new ArrayList<>();
        menuItemList.clear();
        menuItemList.add(new OptionItem(OptionItem.TYPE_COMPATIABLE_ALLOW, "启用显示兼容"));
        menuItemList.add(new OptionItem(OptionItem.TYPE_COMPATIABLE_BLOCK, "禁止显示兼容"));
        showOptionMenu(menuItemList,anchorView);
    }

    /**
     * Uses the same layout, sizing and positioning steps as showMenu, but each row click stores
     * one ConfigPrefs value instead of calling a listener, and then dismisses the popup.
     */
    public static void showOptionMenu(List<OptionItem> menuItemList,View anchorView){
        LinearLayout menuLayout = (LinearLayout) View.inflate(GlobalApp.CONTEXT,R.layout.game_menu_layout,null);

        PopupWindow popupWindow = new PopupWindow(menuLayout,ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(GlobalApp.CONTEXT,14+menuItemList.size()*33));
        for (int i = 0; i < menuItemList.size(); i++) {
            OptionItem optionItem = menuItemList.get(i);

            View menuItemLayout = View.inflate(GlobalApp.CONTEXT,R.layout.game_menu_item_layout,null);
            TextView tv_desc = (TextView) menuItemLayout.findViewById(R.id.tv_desc);
            tv_desc.setText(optionItem.label);
            tv_desc.setTag(optionItem);
            tv_desc.setOnClickListener(v -> {
                OptionItem tag = (OptionItem) v.getTag();
                // These are OptionItem constants, matched separately from MenuItem types even
                // where the numbers overlap, such as 4 and 5.
                if(tag.type==OptionItem.TYPE_BLOCK_GS){
                    ConfigPrefs.putInt("serverType",1);
                }else if(tag.type==OptionItem.TYPE_VIRTUAL_GS){
                    ConfigPrefs.putInt("serverType",2);
                }else if(tag.type==OptionItem.TYPE_VIRTUAL_DEVICE){
                    ConfigPrefs.putInt("serverType",3);
                }

                else if(tag.type==OptionItem.TYPE_NOTIFY_ALLOW){
                    ConfigPrefs.putBoolean("notifyMessage",true);
                }else if(tag.type==OptionItem.TYPE_NOTIFY_BLOCK){
                    ConfigPrefs.putBoolean("notifyMessage",false);
                }


                else if(tag.type==OptionItem.TYPE_COMPATIABLE_ALLOW){
                    ConfigPrefs.putBoolean("showCompatible",true);
                }else if(tag.type==OptionItem.TYPE_COMPATIABLE_BLOCK){
                    ConfigPrefs.putBoolean("showCompatible",false);
                }


                else if(tag.type==OptionItem.TYPE_REINFORCE_ALLOW){
                    ConfigPrefs.putBoolean("reinforceCompatible",true);
                }else if(tag.type==OptionItem.TYPE_REINFORCE_BLOCK){
                    ConfigPrefs.putBoolean("reinforceCompatible",false);
                }

                popupWindow.dismiss();
            });
            if(i==menuItemList.size()-1){
                menuItemLayout.findViewById(R.id.v_line).setVisibility(View.INVISIBLE);
            }else{
                menuItemLayout.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            }


            menuLayout.addView(menuItemLayout);
        }

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        int[] location = calculatePopupLocation(anchorView,popupWindow.getContentView());

        popupWindow.showAtLocation(anchorView, Gravity.START|Gravity.TOP,location[0],location[1]);
    }

    /**
     * 计算弹窗显示在view上方时的坐标（与view左边对齐）
     *
     * @return int[0]是x轴的坐标，int[1]是y轴的坐标
     */
    //需要自己measure，否则contentView.getMeasuredWidth()得到值为0
    private static int[] calculatePopupLocation(View view, View contentView) {
        int x = 0;
        int y = 0;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural wrapped size.
        contentView.measure(0, 0);

        int measuredHeight = contentView.getMeasuredHeight();
        int measuredWidth = contentView.getMeasuredWidth();
        float red = 10.0F;
            x = location[0];
            // The popup sits above the anchor with a 10 dp gap. For example, with an anchor top of
            // 800 px, a content height of 300 px and a density of 3, the gap is 30 px and y = 800
            // - 300 - 30 = 470.
            y = location[1] - measuredHeight - DensityUtils.dp2px(GlobalApp.CONTEXT, red);

        return new int[]{x, y};
    }

    /**
     * The type constants start at 2 and are matched by value in showMenu's click handler; label
     * becomes the row text.
     */
    public static class MenuItem{
        public static final int TYPE_VIRTUAL_ENGINE = 2;
        public static final int TYPE_REAL_DEVICE = 3;
        public static final int TYPE_NOTIFY_ALLOW = 4;
        public static final int TYPE_NOTIFY_BLOCK = 5;
        public static final int TYPE_COMPATIABLE = 6;
        public static final int TYPE_SANDBOX = 7;
        public static final int TYPE_NOTIFY = 8;
        public static final int TYPE_VISIBILITY = 9;
        public static final int TYPE_REINFORCE = 10;
        int type;
        String label;

        public MenuItem(int type, String label) {
            this.type = type;
            this.label = label;
        }
    }

    /**
     * The type constants run from 1 to 9 and are matched by value in showOptionMenu's click
     * handler; label becomes the row text.
     */
    public static class OptionItem{
        public static final int TYPE_BLOCK_GS = 1;
        public static final int TYPE_VIRTUAL_GS = 2;
        public static final int TYPE_VIRTUAL_DEVICE = 3;
        public static final int TYPE_NOTIFY_ALLOW = 4;
        public static final int TYPE_NOTIFY_BLOCK = 5;
        public static final int TYPE_COMPATIABLE_ALLOW = 6;
        public static final int TYPE_COMPATIABLE_BLOCK = 7;
        public static final int TYPE_REINFORCE_ALLOW = 8;
        public static final int TYPE_REINFORCE_BLOCK = 9;
        int type;
        String label;

        public OptionItem(int type, String label) {
            this.type = type;
            this.label = label;
        }
    }
}
