package com.belradex.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common base of the stored chat entities: row id, entity id and the active-entity operations
 * (update/delete/refresh) through the DaoSession that loaded or inserted the entity.
 */
public abstract class BaseEntity {

    protected Long id;
    protected String entityID;
    protected transient DaoSession daoSession;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    protected DaoSession session() {
        if (daoSession != null) {
            return daoSession;
        }
        return DatabaseManager.getInstance().getDaoSession();
    }

    /** Saves the entity: inserted when it has no row yet, updated otherwise. */
    public void update() {
        if (id == null) {
            session().insert(this);
        } else {
            session().update(this);
        }
    }

    public void delete() {
        if (id != null) {
            session().delete(this);
        }
    }

    public void refresh() {
        if (id != null) {
            session().refresh(this);
        }
    }

    static Map<String, Object> fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return new LinkedHashMap<>();
        }
        Map<String, Object> map = new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {
        }.getType());
        if (map == null) {
            return new LinkedHashMap<>();
        }
        // Gson reads every number as Double; whole numbers go back to Integer as they were set.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Double && ((Double) value) == Math.rint((Double) value)
                    && Math.abs((Double) value) <= Integer.MAX_VALUE) {
                entry.setValue(((Double) value).intValue());
            }
        }
        return map;
    }

    static String toJson(Map<String, Object> map) {
        return map == null || map.isEmpty() ? null : new Gson().toJson(map);
    }
}
