// Stands in for AndroidContacts' FieldType (com.tomash.androidcontacts.contactgetter.main): the contact fields a query reads.
package com.tomash.androidcontacts.contactgetter.main;

public enum FieldType {
    PHONE_NUMBERS,
    NAME_DATA
}
