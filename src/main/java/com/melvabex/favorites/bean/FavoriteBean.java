/*
 * Groups favorite data into four sections (cartoons, dynamics, fiction and games), each a subclass
 * of Favorite holding counts and a list of item records. FavoriteBean extends Data and stores one
 * section object per kind. Item types nest further: a Dynamic holds DynamicContent entries, and
 * each of those wraps a ValueDetail with an image URL and text. Every class is a mutable holder
 * with no checks. Some nested classes are static and others are inner classes, which changes how
 * each one can be created.
 */
package com.melvabex.favorites.bean;

import com.melvabex.common.base.bean.Data;

import java.io.Serializable;
import java.util.List;

/**
 * The four section fields are independent of one another, so any mix of them may be set.
 */
public class FavoriteBean extends Data{
    /**
     * Each section field is null until its setter runs; getters return the stored object itself,
     * not a copy.
     */
    private CartoonFavorite cartoon;// 漫画
    private DynamicsFavorite dynamic ;// 动态
    private FictionFavorite fiction;// 小说
    private GameFavorite game;//游戏

    public CartoonFavorite getCartoon() {
        return cartoon;
    }

    public DynamicsFavorite getDynamic() {
        return dynamic;
    }

    public FictionFavorite getFiction() {
        return fiction;
    }

    public GameFavorite getGame() {
        return game;
    }

    public void setCartoon(CartoonFavorite cartoon) {
        this.cartoon = cartoon;
    }

    public void setDynamic(DynamicsFavorite dynamic) {
        this.dynamic = dynamic;
    }

    public void setFiction(FictionFavorite fiction) {
        this.fiction = fiction;
    }

    public void setGame(GameFavorite game) {
        this.game = game;
    }

    /**
     * Static, so it can be built without a FavoriteBean. Both counts are ints that read 0 when
     * never set, and they are kept apart from gameInfos; nothing here ties collectedGameNum or
     * downloadGameNum to the list size.
     */
    public static class GameFavorite extends Favorite {
        private int collectedGameNum;
        private int downloadGameNum;
        /**
         * Holds InstalledGameInfo objects, each of which is built from an IPackageInfo.
         */
        private List<InstalledGameInfo> gameInfos;

        public int getCollectedGameNum() {
            return collectedGameNum;
        }

        public int getDownloadGameNum() {
            return downloadGameNum;
        }

        public List<InstalledGameInfo> getGameInfos() {
            return gameInfos;
        }

        public void setCollectedGameNum(int collectedGameNum) {
            this.collectedGameNum = collectedGameNum;
        }

        public void setDownloadGameNum(int downloadGameNum) {
            this.downloadGameNum = downloadGameNum;
        }

        public void setGameInfos(List<InstalledGameInfo> gameInfos) {
            this.gameInfos = gameInfos;
        }
    }
    /**
     * Static record of one game by icon, id, name and package; its id is a String, unlike the int
     * ids used by Fiction and Cartoon.
     */
    public static class Game implements Serializable{
        private String gameIcon;// 游戏图标
        private String gameId;// 游戏ID
        private String gameName;// 游戏名称
        private String pkgName;// 包名

        public String getGameIcon() {
            return gameIcon;
        }

        public String getGameId() {
            return gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setGameIcon(String gameIcon) {
            this.gameIcon = gameIcon;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }
    }

    /**
     * Static section for fiction: alongside the item list it keeps separate reading and waiting
     * counts and two free strings, none of which are validated or derived from the list.
     */
    public static class FictionFavorite extends Favorite {
        private String color;// 小说颜色
        private String fatFiction;// 小说内容
        private List<Fiction> fictions;// 喜欢的小说内容
        private int readingFictionNum;// 在读小说数量
        private int waitingFictionNum;// 待读小说数量

        public String getColor() {
            return color;
        }

        public String getFatFiction() {
            return fatFiction;
        }

        public List<Fiction> getFictions() {
            return fictions;
        }

        public int getReadingFictionNum() {
            return readingFictionNum;
        }

        public int getWaitingFictionNum() {
            return waitingFictionNum;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setFatFiction(String fatFiction) {
            this.fatFiction = fatFiction;
        }

        public void setFictions(List<Fiction> fictions) {
            this.fictions = fictions;
        }

        public void setReadingFictionNum(int readingFictionNum) {
            this.readingFictionNum = readingFictionNum;
        }

        public void setWaitingFictionNum(int waitingFictionNum) {
            this.waitingFictionNum = waitingFictionNum;
        }
    }

    /**
     * Static item record; collectionId and fictionId are separate int ids, each 0 when absent, and
     * unread is an int rather than a boolean.
     */
    public static class Fiction implements Serializable{
        private int collectionId;
        private String fictionIcon;
        private int fictionId;
        private String fictionName;
        private String readStaus;
        private int unread;// 是否有更新

        public int getCollectionId() {
            return collectionId;
        }

        public String getFictionIcon() {
            return fictionIcon;
        }

        public int getFictionId() {
            return fictionId;
        }

        public String getFictionName() {
            return fictionName;
        }

        public String getReadStaus() {
            return readStaus;
        }

        public int getUnread() {
            return unread;
        }

        public void setCollectionId(int collectionId) {
            this.collectionId = collectionId;
        }

        public void setFictionIcon(String fictionIcon) {
            this.fictionIcon = fictionIcon;
        }

        public void setFictionId(int fictionId) {
            this.fictionId = fictionId;
        }

        public void setFictionName(String fictionName) {
            this.fictionName = fictionName;
        }

        public void setReadStaus(String readStaus) {
            this.readStaus = readStaus;
        }

        public void setUnread(int unread) {
            this.unread = unread;
        }
    }

    /**
     * Inner, not static: a CartoonFavorite needs an enclosing FavoriteBean instance to be created,
     * written as outer.new CartoonFavorite() outside the class.
     */
    public class CartoonFavorite extends Favorite {


        private List<Cartoon> cartoons;// 喜欢的漫画内容
        /**
         * Reading and waiting counts are plain ints kept apart from the cartoons list; they read 0
         * when never set and are never recomputed from the list.
         */
        private int readingCartoonNum;// 在读漫画数量
        private int waitingCartoonNum;// 待读漫画数量

        public List<Cartoon> getCartoons() {
            return cartoons;
        }

        public int getReadingCartoonNum() {
            return readingCartoonNum;
        }

        public int getWaitingCartoonNum() {
            return waitingCartoonNum;
        }

        public void setCartoons(List<Cartoon> cartoons) {
            this.cartoons = cartoons;
        }

        public void setReadingCartoonNum(int readingCartoonNum) {
            this.readingCartoonNum = readingCartoonNum;
        }

        public void setWaitingCartoonNum(int waitingCartoonNum) {
            this.waitingCartoonNum = waitingCartoonNum;
        }
    }

    /**
     * Also an inner class, so each Cartoon holds a hidden reference to a FavoriteBean. Unlike
     * Fiction, it has no collectionId field.
     */
    public class Cartoon implements Serializable {
        private String cartoonIcon;
        private int cartoonId;// 漫画ID
        private String fictionName;
        private String readStaus;// 阅读状态
        private int unread;// 是否有更新


        public String getCartoonIcon() {
            return cartoonIcon;
        }

        public int getCartoonId() {
            return cartoonId;
        }

        public String getFictionName() {
            return fictionName;
        }

        public String getReadStaus() {
            return readStaus;
        }

        public int getUnread() {
            return unread;
        }

        public void setCartoonIcon(String cartoonIcon) {
            this.cartoonIcon = cartoonIcon;
        }

        public void setCartoonId(int cartoonId) {
            this.cartoonId = cartoonId;
        }

        public void setFictionName(String fictionName) {
            this.fictionName = fictionName;
        }

        public void setReadStaus(String readStaus) {
            this.readStaus = readStaus;
        }

        public void setUnread(int unread) {
            this.unread = unread;
        }
    }

    /**
     * Static section pairing a count with a list; dynamicNum is stored as given, so it can differ
     * from dynamics.size().
     */
    public static class DynamicsFavorite extends Favorite {


        private int dynamicNum;// 喜欢的动态数量
        private List<Dynamic> dynamics;// 喜欢的动态内容

        public int getDynamicNum() {
            return dynamicNum;
        }

        public List<Dynamic> getDynamics() {
            return dynamics;
        }

        public void setDynamicNum(int dynamicNum) {
            this.dynamicNum = dynamicNum;
        }

        public void setDynamics(List<Dynamic> dynamics) {
            this.dynamics = dynamics;
        }
    }

    /**
     * Inner class; one Dynamic holds an ordered list of content pieces, each a DynamicContent
     * wrapping a ValueDetail.
     */
    public class Dynamic implements Serializable{
        private int collectionId;
        private List<DynamicContent> content;// 文本和图片内容
        private int dynamicId;
        private String title;// 标题

        public int getCollectionId() {
            return collectionId;
        }

        public List<DynamicContent> getContent() {
            return content;
        }

        public int getDynamicId() {
            return dynamicId;
        }

        public String getTitle() {
            return title;
        }

        public void setCollectionId(int collectionId) {
            this.collectionId = collectionId;
        }

        public void setContent(List<DynamicContent> content) {
            this.content = content;
        }

        public void setDynamicId(int dynamicId) {
            this.dynamicId = dynamicId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Inner class linking an int id to one ValueDetail; value stays null until setValue runs.
     */
    public class DynamicContent implements Serializable{
        private int id;
        private ValueDetail value;

        public int getId() {
            return id;
        }

        public ValueDetail getValue() {
            return value;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setValue(ValueDetail value) {
            this.value = value;
        }
    }


    /**
     * Inner leaf holder with two strings; either or both may be null, since nothing here requires
     * either one to be set.
     */
    public class ValueDetail implements Serializable {
        private String imageUrl;//图片地址
        private String text;//文本内容


        public String getImageUrl() {
            return imageUrl;
        }

        public String getText() {
            return text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
