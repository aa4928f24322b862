package com.daltavel.transpro.pojo;

/**
 * One saved favourite address or SOS contact; the whole entry is kept in name. id is the row id
 * given by FavoriteAddressDataBase.
 */
public class FavoriteAddressPojo {

    /**
     * 0 until set. Stored rows get ids from 1, so 0 marks an entry not yet read from or added to
     * the database.
     */
    int id;
    String name;

    public FavoriteAddressPojo(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
