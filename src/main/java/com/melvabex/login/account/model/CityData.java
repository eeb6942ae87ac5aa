package com.melvabex.login.account.model;

import java.io.Serializable;
import java.util.List;

/**
 * The city list: by initial, and the hot cities.
 */
public class CityData {

    private List<City> city;
    private List<String> hot;

    public List<City> getCity() {
        return city;
    }

    public void setCity(List<City> city) {
        this.city = city;
    }

    public List<String> getHot() {
        return hot;
    }

    public void setHot(List<String> hot) {
        this.hot = hot;
    }
}
