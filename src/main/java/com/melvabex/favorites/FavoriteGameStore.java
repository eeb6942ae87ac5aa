/*
 * Keeps the favourite games list in the static games list and mirrors its changes to a JSON string
 * kept by DiskCache under the key favorite_games, in a favoriteGames folder of the external
 * sandbox directory. resetCache clears the list and reloads it from disk, first migrating a legacy
 * Java-serialized file from the localGame data path if one exists. The add, remove, merge and
 * update methods change the list and then call persistGames, so the stored JSON follows those
 * changes.
 */
package com.melvabex.favorites;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtatec.assistant.AppPaths;
import com.melvabex.common.DiskCache;
import com.melvabex.common.GlobalApp;
import com.melvabex.favorites.bean.FavoriteGameInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FavoriteGameStore {

    private static final Gson gson = new Gson();

    // 外部存储下的沙盒目录
    public static final File sandboxDir = new File(Environment.getExternalStorageDirectory(),
            "sandbox/" + GlobalApp.CONTEXT.getPackageName());

    /**
     * Folder handed to DiskCache for both persistGames and loadGames; both sides must use the same
     * path and key.
     */
    private static final File favoritesDir = new File(sandboxDir, "favoriteGames");

    /**
     * Public and mutable. Changes made directly through this field or through getGames() are not
     * written to disk until a later persistGames call.
     */
    public static List<FavoriteGameInfo> games = new ArrayList<>();
    private static String dataPath = AppPaths.getRootDir(GlobalApp.CONTEXT) + "/localGame/data";

    /**
     * Clears first so that, if no stored data exists, the list ends up empty instead of keeping
     * stale entries.
     */
    public static void resetCache() {
        games.clear();
        loadGames();
    }

    /**
     * 收藏游戏
     */
    public synchronized static void addOrUpdateGame(FavoriteGameInfo info) {
        // An existing gameId is updated in place, and updateGame persists the list. A new id is
        // appended and then persisted.
        if (containsGameId(info.getGameId())) {
            updateGame(info);
        } else {
            games.add(info);
            persistGames();
        }
    }

    /**
     * 取消收藏根据gameId
     *
     */
    public synchronized static void removeGame(String gameId) {
        // An empty or null id does nothing. Otherwise only the first entry with that id is
        // removed, and the loop breaks right away so the for-each iterator is not used after the
        // list changes. The list is persisted even if no entry matched.
        if (!TextUtils.isEmpty(gameId)) {
            for (FavoriteGameInfo info : games) {
                if (gameId.equals(info.getGameId())) {
                    games.remove(info);
                    break;
                }
            }
            persistGames();
        }
    }

    /**
     * 合并传入的收藏列表
     */
    public synchronized static void mergeGames(List<FavoriteGameInfo> newGames) {
        // First pass: removes later copies of any gameId already seen, keeping the first one. For
        // example, [A, B, A] becomes [A, B], and gameIds becomes {A, B}.
        Iterator<FavoriteGameInfo> iterator = games.iterator();
        Set<String> gameIds = new HashSet<>();
        while (iterator.hasNext()) {
            FavoriteGameInfo netGame = iterator.next();
            if (gameIds.contains(netGame.getGameId())) {
                // 重复的去除
                iterator.remove();
            } else {
                gameIds.add(netGame.getGameId());
            }
        }
        // Second pass: appends incoming games whose id was not in the list before the merge, and
        // indexes all incoming games by id. If an id appears twice in newGames, the map keeps the
        // last one.
        Map<String, FavoriteGameInfo> newGameInfos = new HashMap<>();
        for (FavoriteGameInfo newGame : newGames) {
            newGameInfos.put(newGame.getGameId(), newGame);
            if (!gameIds.contains(newGame.getGameId())) {
                games.add(newGame);
            }
        }

        // Third pass: copies the incoming data into each listed game with a matching id.
        // Continuing the example with newGames [B', C], the list becomes [A, B, C], B takes B''s
        // data, and C is copied from itself.
        for (FavoriteGameInfo favoriteGameInfo : games) {
            if (newGameInfos.containsKey(favoriteGameInfo.getGameId())) {
                favoriteGameInfo.copyFavoriteGameInfo(newGameInfos.get(favoriteGameInfo.getGameId()));
            }
        }

        persistGames();
    }

    /**
     * 获取FavoriteGame列表
     */
    public static List<FavoriteGameInfo> getGames() {
        return games;
    }

    /**
     * 更新FavoriteGameInfo根据gameId
     */
    public static void updateGame(FavoriteGameInfo newGame) {
        // A null argument does nothing. Otherwise only the first entry with an equal gameId takes
        // the new data, and the list is persisted even if nothing matched.
        if (newGame != null) {
            for (FavoriteGameInfo game : games) {
                if (TextUtils.equals(game.getGameId(), newGame.getGameId())) {
                    game.copyFavoriteGameInfo(newGame);
                    break;
                }
            }
            persistGames();
        }
    }

    /**
     * 收藏列表是否包含gameId
     *
     * @return 包含：true 不包含：false
     */
    public static boolean containsGameId(String gameId) {
        // Linear scan; a null or empty id is reported as not contained.
        if (!TextUtils.isEmpty(gameId)) {
            for (FavoriteGameInfo info : games) {
                if (TextUtils.equals(gameId, info.getGameId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any serialization or write error is printed and swallowed, so the in-memory list and the
     * disk copy can differ afterward.
     */
    private synchronized static void persistGames() {
        try {
            // 序列化
            String gameStr = gson.toJson(games);
            if (!TextUtils.isEmpty(gameStr)) {
                // 保存到本地
                new DiskCache(favoritesDir.getAbsolutePath()).putString("favorite_games", gameStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same linear scan as containsGameId, but matches on package name.
     */
    public static boolean containsPkgName(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            for (FavoriteGameInfo info : games) {
                if (TextUtils.equals(pkgName, info.getPkgName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns early if both favoritesDir and the file at dataPath are missing. A legacy
     * Java-serialized file at dataPath is migrated once: after a successful read it is deleted and
     * the list is written as JSON. All read errors are ignored.
     */
    private synchronized static void loadGames() {
        File oldDbfile = new File(dataPath);
        if (!favoritesDir.exists() && !oldDbfile.exists()) {
            return;
        }
        if (oldDbfile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(oldDbfile);
                // The stream resolves only classes accepted by isStoredGameClass and rejects all
                // proxy classes. A rejected class throws InvalidClassException, the catch below
                // swallows it, and the legacy file is left in place.
                ObjectInputStream oos = new ObjectInputStream(fis) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!isStoredGameClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "Unexpected class");
                        }
                        return super.resolveClass(desc);
                    }

                    @Override
                    protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                        throw new InvalidClassException("Unexpected proxy class");
                    }
                };
                List<FavoriteGameInfo> oldGames = (List<FavoriteGameInfo>) (oos.readObject());
                oos.close();
                // The legacy file is deleted only after a non-null list was read, and the list is
                // then saved as JSON, so later loads take the JSON path.
                if (oldGames != null) {
                    games.clear();
                    games.addAll(oldGames);
                    oldDbfile.getParentFile().mkdirs();
                    oldDbfile.delete();
                    persistGames();
                }
            } catch (Exception e) {
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // Runs even after a migration. A non-empty stored JSON string replaces whatever the legacy
        // read put in the list.
        try {
            String gameStr = new DiskCache(favoritesDir.getAbsolutePath()).getString("favorite_games");
            if (!TextUtils.isEmpty(gameStr)) {
                List<FavoriteGameInfo> newGames = gson.fromJson(gameStr, new TypeToken<List<FavoriteGameInfo>>() {
                }.getType());
                games.clear();
                games.addAll(newGames);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Accepts a class name when its package is java.lang, java.util or the package of
     * FavoriteGameInfo. Array prefixes are stripped first, and a one-letter element type (a
     * primitive array) is accepted outright. For example, "[Ljava.lang.String;" becomes
     * "java.lang.String", whose package is java.lang, so it is accepted; "[I" leaves "I" and is
     * accepted; a class in any other package is rejected.
     */
    private static boolean isStoredGameClass(String name) {
        String n = name;
        boolean isArray = false;
        while (n.startsWith("[")) {
            n = n.substring(1);
            isArray = true;
        }
        if (isArray) {
            if (n.length() == 1) {
                return true;
            }
            if (n.startsWith("L") && n.endsWith(";")) {
                n = n.substring(1, n.length() - 1);
            }
        }
        int dot = n.lastIndexOf('.');
        // A name with no dot has the empty package, which matches none of the three allowed
        // packages.
        String pkg = dot < 0 ? "" : n.substring(0, dot);
        String beanPkg = FavoriteGameInfo.class.getName();
        beanPkg = beanPkg.substring(0, beanPkg.lastIndexOf('.'));
        return pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals(beanPkg);
    }
}
