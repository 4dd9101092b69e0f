// Stands in for AndroidContacts' PhoneNumber (com.tomash.androidcontacts.contactgetter.entity): one number of a contact, as stored.
package com.tomash.androidcontacts.contactgetter.entity;

public class PhoneNumber {
    private final String mainData;

    public PhoneNumber(String mainData) {
        this.mainData = mainData;
    }

    public String getMainData() {
        return mainData;
    }
}
