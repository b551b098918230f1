package com.valridex.omenuforbuisiness.module;

/**
 * A service status filter; the spinner shows its name.
 */
public class ServiceStatus {
    private int id;
    private String name;

    public ServiceStatus(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
