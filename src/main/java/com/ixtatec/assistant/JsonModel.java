/*
 * Base for small Gson-mapped beans that round-trip through UtilJsonParse. Each nested model writes
 * itself with toJson and is read back with its own fromJson or the generic parseBean, using the
 * SerializedName keys. ModInfo and GameInfo2 carry the mod and game details that DownloadTaskUtils
 * turns into strings, and PlainModel stands for a payload with no fields.
 */
package com.ixtatec.assistant;

import com.google.gson.annotations.SerializedName;
import com.ixtatec.assistant.common.utils.UtilJsonParse;

public class JsonModel {

    /**
     * Parses the JSON into the requested subtype.
     */
    public static <T extends JsonModel> T parseBean(String json, Class<T> cls) {
        // The bound on T restricts cls to JsonModel subtypes, and the parsing itself is left to
        // UtilJsonParse.
        return UtilJsonParse.jsonStringToBean(json, cls);
    }

    public static class ModInfo extends JsonModel {
        @SerializedName("modId")
        public String modId;
        @SerializedName("modName")
        public String modName;
        @SerializedName("gamePkgName")
        public String gamePkgName;

        public ModInfo(String modId, String modName, String gamePkgName) {
            this.modId = modId;
            this.modName = modName;
            this.gamePkgName = gamePkgName;
        }

        public static ModInfo fromJson(String json) {
            return UtilJsonParse.jsonStringToBean(json, ModInfo.class);
        }

        public String toJson() {
            return UtilJsonParse.objToJsonString(this);
        }

    }

    public static class GameInfo2 extends JsonModel {
        @SerializedName("gamePkgName")
        public String gamePkgName;
        @SerializedName("gameIcon")
        public String gameIcon;
        @SerializedName("gameId")
        public String gameId;
        @SerializedName("vercode")
        public int vercode;
        /**
         * DownloadTaskUtils fills this flag from its isBlockError argument.
         */
        @SerializedName("isNotification")
        public boolean isNotification;

        /**
         * gameId comes before gameIcon here, unlike the field order, so callers must pass
         * arguments in this order; DownloadTaskUtils.buildGameJsonFull does.
         */
        public GameInfo2(String gamePkgName, String gameId, String gameIcon, int vercode, boolean isNotification) {
            this.gamePkgName = gamePkgName;
            this.gameIcon = gameIcon;
            this.gameId = gameId;
            this.vercode = vercode;
            this.isNotification = isNotification;
        }

        public static GameInfo2 fromJson(String json) {
            return UtilJsonParse.jsonStringToBean(json, GameInfo2.class);
        }

        public String toJson() {
            return UtilJsonParse.objToJsonString(this);
        }
    }

    /**
     * 不携带数据的占位bean
     */
    public static class PlainModel extends JsonModel {

    }
}
