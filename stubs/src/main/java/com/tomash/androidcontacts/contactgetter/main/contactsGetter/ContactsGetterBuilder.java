// Stands in for AndroidContacts' ContactsGetterBuilder (com.tomash.androidcontacts.contactgetter.main.contactsGetter): reads the device contacts through the ContentResolver (ContactsContract.Data).
package com.tomash.androidcontacts.contactgetter.main.contactsGetter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import com.tomash.androidcontacts.contactgetter.entity.ContactData;
import com.tomash.androidcontacts.contactgetter.main.FieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Reads only names and phone numbers, the two FieldType values defined in this stub; the library's
 * FieldType has more values, such as emails and addresses.
 */
public class ContactsGetterBuilder {
    private final Context context;
    private final EnumSet<FieldType> fields = EnumSet.noneOf(FieldType.class);

    public ContactsGetterBuilder(Context context) {
        this.context = context;
    }

    public ContactsGetterBuilder addField(FieldType... types) {
        fields.addAll(Arrays.asList(types));
        return this;
    }

    public List<ContactData> buildList() {
        List<String> mimeTypes = new ArrayList<>();
        if (fields.contains(FieldType.NAME_DATA)) mimeTypes.add(StructuredName.CONTENT_ITEM_TYPE);
        if (fields.contains(FieldType.PHONE_NUMBERS)) mimeTypes.add(Phone.CONTENT_ITEM_TYPE);
        ContactData.Rows rows = new ContactData.Rows();
        if (mimeTypes.isEmpty()) return rows.list();

        String[] projection = {
                Data.CONTACT_ID, Data.MIMETYPE, Data.CONTACT_LAST_UPDATED_TIMESTAMP,
                Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5
        };
        StringBuilder selection = new StringBuilder(Data.MIMETYPE + " IN (");
        for (int i = 0; i < mimeTypes.size(); i++) selection.append(i == 0 ? "?" : ",?");
        selection.append(")");
        try (Cursor c = context.getContentResolver().query(Data.CONTENT_URI, projection,
                selection.toString(), mimeTypes.toArray(new String[0]), Data.CONTACT_ID + " ASC")) {
            if (c == null) return rows.list();
            while (c.moveToNext()) {
                long id = c.getLong(0);
                String mime = c.getString(1);
                long modified = c.isNull(2) ? 0L : c.getLong(2);
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                    // DISPLAY_NAME, GIVEN_NAME, FAMILY_NAME, PREFIX, MIDDLE_NAME are data1..data5
                    rows.name(id, modified, c.getString(3), c.getString(6), c.getString(4), c.getString(7), c.getString(5));
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                    rows.phone(id, modified, c.getString(3));
                }
            }
        }
        return rows.list();
    }
}
