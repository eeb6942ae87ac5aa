package com.melvabex.favorites.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One collected game, as stored by FavoriteGameStore and synced with NewCollectionSync.
 */
public class FavoriteGameInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String gameId;
    private String pkgName;
    private String gameName;
    private String gameIcon;
    private int verCode;
    private String verName;
    private float score;
    private List<String> gameTagsList;
    private String downloadUrl;
    private boolean existMod;
    private String roomId;
    private String roomName;

    /**
     * Takes every field of other.
     */
    public void copyFavoriteGameInfo(FavoriteGameInfo other) {
        if (other == null) {
            return;
        }
        gameId = other.gameId;
        pkgName = other.pkgName;
        gameName = other.gameName;
        gameIcon = other.gameIcon;
        verCode = other.verCode;
        verName = other.verName;
        score = other.score;
        gameTagsList = other.gameTagsList;
        downloadUrl = other.downloadUrl;
        existMod = other.existMod;
        roomId = other.roomId;
        roomName = other.roomName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public List<String> getGameTagsList() {
        return gameTagsList;
    }

    public void setGameTagsList(List<String> gameTagsList) {
        this.gameTagsList = gameTagsList;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isExistMod() {
        return existMod;
    }

    public void setExistMod(boolean existMod) {
        this.existMod = existMod;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
