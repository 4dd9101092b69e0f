// Stands in for AndroidContacts' NameData (com.tomash.androidcontacts.contactgetter.entity): a contact's structured name.
package com.tomash.androidcontacts.contactgetter.entity;

public class NameData {
    String fullName = "";
    String namePrefix;
    String firstName;
    String middleName;
    String surname;

    public String getFullName() {
        return fullName;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getSurname() {
        return surname;
    }
}
