package com.renroria.android.model;

/**
 * One tile of a pet's medical record summary: the category id (1 notes, 2 labwork, 3
 * prescriptions, 4 vaccines, 5 digital images), its title, the unread count and a drawable.
 */
public class PetMedicalRecordModel {

    public int id;
    public String name;
    public int unreadCount;
    public int image;

    public PetMedicalRecordModel(int id, String name, int unreadCount, int image) {
        this.id = id;
        this.name = name;
        this.unreadCount = unreadCount;
        this.image = image;
    }
}
