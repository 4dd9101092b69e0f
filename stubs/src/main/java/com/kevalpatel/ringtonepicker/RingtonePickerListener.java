// Stands in for ringtonepicker's RingtonePickerListener (com.kevalpatel.ringtonepicker): told of the ringtone the user set.
package com.kevalpatel.ringtonepicker;

import android.net.Uri;

public interface RingtonePickerListener {
    void OnRingtoneSelected(String ringtoneName, Uri ringtoneUri);
}
