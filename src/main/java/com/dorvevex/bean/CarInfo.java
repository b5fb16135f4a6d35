/*
 * A car option with an id and a name, plus car_id and service_id, which can be set but are not
 * read here. toString serialises the whole object to JSON with Gson, so any code that prints or
 * concatenates a CarInfo gets that JSON.
 */
package com.dorvevex.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class CarInfo implements Serializable {
    private int id;
    private String name;
    private int car_id;
    private List<Integer> service_id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public void setService_id(List<Integer> service_id) {
        this.service_id = service_id;
    }

    /**
     * Builds a new Gson on each call; with Gson's defaults a null service_id is left out of the
     * JSON.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
