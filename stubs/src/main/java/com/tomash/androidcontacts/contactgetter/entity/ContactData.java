// Stands in for AndroidContacts' ContactData (com.tomash.androidcontacts.contactgetter.entity): one device contact with its name, numbers and last change time.
package com.tomash.androidcontacts.contactgetter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the id, the name, the phone numbers and the change time; the library's ContactData
 * also carries other fields, such as emails and addresses.
 */
public class ContactData {
    final long contactId;
    final NameData nameData = new NameData();
    final List<PhoneNumber> phoneList = new ArrayList<>();
    long lastModificationDate;

    ContactData(long contactId) {
        this.contactId = contactId;
    }

    public NameData getNameData() {
        return nameData;
    }

    public List<PhoneNumber> getPhoneList() {
        return phoneList;
    }

    public long getLastModificationDate() {
        return lastModificationDate;
    }

    /** Builds the contacts from rows of ContactsContract.Data; only the contactgetter package uses it. */
    public static final class Rows {
        private final java.util.LinkedHashMap<Long, ContactData> byId = new java.util.LinkedHashMap<>();

        public void name(long id, long modified, String display, String prefix, String given, String middle, String family) {
            ContactData c = get(id, modified);
            c.nameData.fullName = display == null ? "" : display;
            c.nameData.namePrefix = prefix;
            c.nameData.firstName = given;
            c.nameData.middleName = middle;
            c.nameData.surname = family;
        }

        public void phone(long id, long modified, String number) {
            if (number != null) get(id, modified).phoneList.add(new PhoneNumber(number));
        }

        private ContactData get(long id, long modified) {
            ContactData c = byId.get(id);
            if (c == null) {
                c = new ContactData(id);
                byId.put(id, c);
            }
            c.lastModificationDate = Math.max(c.lastModificationDate, modified);
            return c;
        }

        public List<ContactData> list() {
            return new ArrayList<>(byId.values());
        }
    }
}
