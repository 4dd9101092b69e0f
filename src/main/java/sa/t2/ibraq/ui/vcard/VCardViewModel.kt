/*
 * Reads vCard files from content URIs on an IO coroutine and turns each card's phone numbers,
 * addresses, emails and URLs into selectable VCardItem rows. The rows are posted to
 * contactsMapData as a map from card to rows. While reading phone numbers, it looks up a stored
 * user by normalised number and records that user's avatar thumbnail in contactImagesMap. save()
 * reads the posted map, so it must run after parsing has delivered. It writes one new .vcf per
 * card holding the name, the organization and only the checked rows, then returns the file paths.
 */
package sa.t2.ibraq.ui.vcard

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.FileUtils
import ezvcard.Ezvcard
import ezvcard.VCard
import ezvcard.property.Address
import ezvcard.property.Email
import ezvcard.property.Telephone
import ezvcard.property.Url
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.model.VCardItem
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.toMatrixUser
import sa.t2.ibraq.ibraqEngine.helper.normaliseMobileNumber

class VCardViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The key is nullable because a URI that fails to parse yields a null card, which is still
     * stored with an empty list, so several failures collapse into one null entry.
     */
    val contactsMapData = MutableLiveData<HashMap<VCard?, List<VCardItem>>>()
    /**
     * Holds at most one image per card, taken from the first phone number whose matching user has
     * a non-blank avatar.
     */
    val contactImagesMap = hashMapOf<VCard, String>()
    private var apiService: IbraqAPIService = NetworkService.makeIbraqService()
    private val userRepo = UserRepo(apiService)

    private val phoneNumberUtil = PhoneNumberUtil.createInstance(this.getApplication<Application>())

    /**
     * The result arrives only through postValue, so callers observe contactsMapData instead of
     * waiting on this call.
     */
    fun parseContactsCards(uriList: List<Uri>) {
        viewModelScope.launch(Dispatchers.IO) {
            val contactDataMap = hashMapOf<VCard?, List<VCardItem>>()
            uriList.forEach { uri ->
                var vCard = parseVCard(uri)
                val vCardItemList = arrayListOf<VCardItem>()
                vCard?.telephoneNumbers?.iterator()?.forEach {
                    // Each row starts checked, so everything is kept unless unchecked, and the
                    // original property is stored so saveVCard can copy it back.
                    vCardItemList.add(VCardItem(R.drawable.ic_voice_call, it.text, it.types.firstOrNull()?.value, true, it))
                    // Use the avatar of a known user with this number as the contact image
                    if (contactImagesMap.containsKey(vCard).not() && it.text != null) {
                        // Formatting first lets local and international spellings of one number
                        // resolve to the same user id.
                        val user = userRepo.getUserFromDB(getFormatNumber(it.text).toMatrixUser())
                        if (user?.avatarUrl?.isBlank() == false) {
                            contactImagesMap[vCard!!] = user.avatarUrl.convertToThumnailURL()
                        }
                    }
                }
                vCard?.addresses?.iterator()?.forEach {
                    vCardItemList.add(VCardItem(R.drawable.ic_location, getFormattedAddress(it), it.types.firstOrNull()?.value, true, it))
                }
                vCard?.emails?.iterator()?.forEach {
                    vCardItemList.add(VCardItem(android.R.drawable.ic_dialog_email, it.value, it.types.firstOrNull()?.value, true, it))
                }
                vCard?.urls?.iterator()?.forEach {
                    vCardItemList.add(VCardItem(R.drawable.ic_url, it.value, it.type, true, it))
                }
                // distinct() drops rows that are equal under VCardItem's equality, and a repeated
                // card key replaces the earlier entry.
                contactDataMap[vCard] = vCardItemList.distinct()
            }
            // Posted once after every URI is handled, so observers receive the whole batch
            // together.
            contactsMapData.postValue(contactDataMap)
        }
    }

    private fun parseVCard(uri: Uri): VCard? {
        AppLogger.log("VCardActivity", "parsing contact")
        return try {
            var fileDescriptor = getApplication<AppController>().contentResolver.openAssetFileDescriptor(uri, "r")
            // Only the first card in a file is kept, and both the stream and the descriptor are
            // closed by use.
            fileDescriptor?.use { fd -> fd.createInputStream().use { stream -> Ezvcard.parse(stream).first() } }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log("VCardActivity", "Fail parse contact")
            null
        }
    }

    fun save(): ArrayList<String> {
        var vCardFiles: ArrayList<String> = arrayListOf<String>()
        // Reads the current LiveData value, so before parsing has posted this loop does nothing
        // and an empty list is returned.
        contactsMapData.value?.iterator()?.forEach {
            val list = it.value.filter { item -> item.checked }
            vCardFiles.add(saveVCard(it.key, list))
        }
        return vCardFiles
    }

    private fun saveVCard(card: VCard?, selectedData: List<VCardItem>): String {
        AppLogger.log("VCardActivity", "saving edited contact")
        // A fresh card is built instead of editing the parsed one, so unchecked properties are
        // left out.
        val vCard = VCard()
        vCard.formattedName = card?.formattedName
        card?.organization?.let { it -> vCard.addOrganization(it) }

        selectedData.forEach {
            // The match is on the exact runtime class, so only these four property classes are
            // copied.
            when (it.source.javaClass) {
                Telephone::class.java -> vCard.addTelephoneNumber(it.source as Telephone)
                Address::class.java -> vCard.addAddress(it.source as Address)
                Email::class.java -> vCard.addEmail(it.source as Email)
                Url::class.java -> vCard.addUrl(it.source as Url)
            }
        }

        // Replacing the separator keeps the name from creating subfolders; for example, "A/B" is
        // saved as "A_B.vcf".
        val fileName = vCard.formattedName?.value?.replace(File.separatorChar, '_')
        var str = StringBuilder().append(getApplication<AppController>().filesDir.absolutePath).append("/contact/").append(fileName).append(".vcf").toString()
        // Creates the contact folder and the file when they are absent.
        FileUtils.createOrExistsFile(str)
        val file = File(str)
        Ezvcard.write(vCard).go(file)

        return file.absolutePath
    }

    /**
     * Joins the first country, locality and region with ", " and then the street. For example,
     * country "SA" and locality "Riyadh" with nothing else gives "SA, Riyadh, ", which is trimmed
     * to "SA, Riyadh".
     */
    private fun getFormattedAddress(address: Address?): String {
        var address_str = ""
        if (address?.countries?.isNotEmpty() == true) {
            address_str += address?.countries?.get(0) + ", "
        }

        if (address?.localities?.isNotEmpty() == true) {
            address_str += address?.localities?.get(0) + ", "
        }

        if (address?.regions?.isNotEmpty() == true) {
            address_str += address?.regions?.get(0) + ", "
        }

        if (address?.streetAddressFull != null) {
            address_str += address.streetAddress
        }

        // A trailing separator remains when no street part was appended.
        if (address_str.endsWith(", ")) {
            address_str = address_str.removeRange(address_str.lastIndexOf(", "), address_str.length)
        }
        return address_str
    }

    /**
     * Parses with the stored country code, and valid numbers are formatted as E.164 before
     * normalising. Unparsable or invalid numbers are normalised as given.
     */
    private fun getFormatNumber(number: String): String {
        val phoneNumber = try {
            phoneNumberUtil.parse(number, PreferencesHelper.countryCode)
        } catch (e: NumberParseException) {
            return number.normaliseMobileNumber()
        }
        val isValid = phoneNumberUtil.isValidNumber(phoneNumber)

        return if (isValid) {
            phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164).normaliseMobileNumber()
        } else {
            number.normaliseMobileNumber()
        }
    }
}
