/*
 * Reconciles the cached contact table with the device address book, then asks the server about
 * numbers that are new or not yet linked to a user. doWork loads the cache through
 * getLocalContact, then reads the device through getDeviceContact, which formats each number with
 * getFormatNumber and fills the cache when it was empty. The two lists are merged and grouped by
 * phone. Each group leads to a delete, an insert or a local-name update through userRepo. The
 * collected numbers go to sync in batches, and any exception on the way makes the worker return
 * failure.
 */
package sa.t2.ibraq.services.contactSync

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.tomash.androidcontacts.contactgetter.main.FieldType
import com.tomash.androidcontacts.contactgetter.main.contactsGetter.ContactsGetterBuilder
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.model.ContactModel
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.dao.ContactsDAO
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.model.ContactEntity
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.toMatrixUser
import sa.t2.ibraq.ibraqEngine.helper.normaliseMobileNumber

class ContactSyncWorkerEnh(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    val TAG = "Contact Sync: "
    /**
     * Shared by every step below, so all reads and writes go to the same contact table.
     */
    internal val contactDAO: ContactsDAO = IbraqDatabase.getInstance().contactDAO()
    internal var userRepo = UserRepo(NetworkService.makeIbraqService())
    private var userEntity: UserEntity? = null
    /**
     * Used only by getFormatNumber to parse and format device numbers.
     */
    var phoneNumberUtil =
        PhoneNumberUtil.createInstance(appContext)

    override suspend fun doWork(): Result {
        return coroutineScope {
            try {
                withContext(Dispatchers.Default) {
                    // The cache is read first because getDeviceContact needs it to decide whether
                    // to fill an empty cache.
                    val localList = withContext(Dispatchers.Default) { getLocalContact() }
                    val deviceList = withContext(Dispatchers.Default) { getDeviceContact(localList) }
                    val contactPhoneUpdate = ArrayList<String>()

                    // Cached entries come before device entries, and groupBy keeps that order. In
                    // each group, first is therefore the cached copy and last the device copy. A
                    // group of one means the number is only in the cache or only on the device.
                    val moreContact = localList + deviceList
                    moreContact.groupBy { it.phone }
                        .forEach {
                            val size = it.value.size
                            AppLogger.log(TAG, "List Phone size $size ,${it.value.map { it.phone }}")
                            //A phone number occur more once, then we should figure out what to do with it
                            if (size == 1) {
                                val newContact = it.value.first()
                                // True when the lone entry did not come from the cached list, so
                                // it exists only on the device. If the cache started empty,
                                // getDeviceContact has already inserted the device rows, but
                                // localList is still empty. Every device number then lands here,
                                // is reinserted and is queued for sync.
                                val newUpdate = !localList.contains(newContact)
                                AppLogger.log(TAG, "Is contact new ${newUpdate}")
                                // A cached number that is no longer on the device: its row is
                                // removed and the user's local name is set to empty.
                                if (!newUpdate) {
                                    //Remove the username form database
                                    AppLogger.log(
                                        TAG,
                                        "delete username and make local name empty for phonenumber:${newContact.phone}"
                                    )
                                    contactDAO.delete(newContact.phone ?: "")
                                    userRepo.updateUserLocalName(
                                        "",
                                        newContact.phone?.toMatrixUser() ?: ""
                                    )
                                } else {
                                    // Deleting by phone first keeps a single row per number when
                                    // the new entry is inserted.
                                    contactDAO.delete(newContact.phone ?: "")
                                    contactDAO.insert(newContact)
                                    contactPhoneUpdate.add(newContact.phone ?: "")
                                }
                            } else {
                                // The number is in both lists, so the copies are compared by
                                // modification date. For example, cached 1000 and device 1200
                                // differ, so the device name is pushed. any stops at the first
                                // difference, so the log inside it may not run for every entry.
                                val originalLastModifiedDate =
                                    it.value.first().lastDateModified
                                val needsUpdate = it.value.any {
                                    AppLogger.log(
                                        TAG,
                                        "Last modified for cahce contact:$originalLastModifiedDate " +
                                                "and the contact from device is:${it.lastDateModified}"
                                    )
                                    it.lastDateModified != originalLastModifiedDate
                                }

                                if (needsUpdate) {
                                    AppLogger.log(TAG, "Contact need update")
                                    // Because deviceList was appended after localList, the last
                                    // entry is the device copy with the current name.
                                    val updateContact = it.value.last()
                                    // The server update uses the matrix-user form, while the
                                    // stored row keeps the device number.
                                    val matrixUser =
                                        updateContact.phone?.toMatrixUser()
                                    AppLogger.log(
                                        TAG,
                                        "Update user:${matrixUser}"
                                    )

                                    userRepo.updateUserLocalName(
                                        updateContact.name ?: "", matrixUser ?: ""
                                    )
                                    //make local update
                                    contactDAO.delete(updateContact.phone ?: "")
                                    contactDAO.insert(updateContact)

                                } else {
                                    AppLogger.log(
                                        TAG,
                                        "Contact does not need to update, douple check if contact already synced"
                                    )
                                    // Dates match, but the number is still queued when no user
                                    // record exists or its local name is empty. This covers
                                    // numbers cached earlier whose sync never completed.
                                    val contactNames = it.value.first()
                                    val userEntity = userRepo.getUserFromDB(
                                        contactNames.phone?.toMatrixUser()
                                            ?: ""
                                    )
                                    AppLogger.log(TAG, "User in DB " + userEntity)
                                    if (userEntity == null || userEntity.localName.isNullOrEmpty()) {
                                        AppLogger.log(TAG, "Contact not exit will be sync")
                                        //delete the old entry in contact database
                                        contactDAO.delete(contactNames.phone ?: "")
                                        contactPhoneUpdate.add(contactNames.phone ?: "")

                                        //make local update
                                        contactDAO.insert(contactNames)

                                    } else {
                                        AppLogger.log(TAG, "Contact exist do nothing")
                                    }
                                }


                            }
                        }
                    // Nothing to send; leaving the block early still ends in Result.success.
                    if (contactPhoneUpdate.isEmpty()) {
                        return@withContext
                    }

                    AppLogger.log(TAG, "New Contact list to be Sync ${contactPhoneUpdate.size}")
                    //make the request to be 25 phone per request
                    val chunkedList = contactPhoneUpdate.chunked(25)
                    AppLogger.log(TAG, "Contact chunked list into ${chunkedList.size}")
                    chunkedList.forEach {
                        val model = ContactModel(ArrayList(it))
                        sync(model)
                    }
                }

                AppLogger.log(TAG, "Sync Finish")
                Result.success()


            } catch (e: Exception) {
                AppLogger.log(TAG, e.message ?: "")
                AppLogger.logException(e)
                Result.failure()
            }
        }

    }

    /**
     * An exception from addUsersFromAPI is rethrown by supervisorScope. Later batches are then not
     * sent, and doWork returns failure.
     */
    internal suspend fun sync(map: ContactModel) {
        supervisorScope {
            userRepo.addUsersFromAPI(map)
        }
    }

    internal suspend fun getLocalContact(): ArrayList<ContactEntity> {
        AppLogger.log(TAG, "getLocalContact()")
        return coroutineScope {
            // Reads every cached row as the baseline for comparison with the device list.
            val list = ArrayList(
                IbraqDatabase.getInstance()?.contactDAO()?.getAllContacts()
            )

            AppLogger.log(TAG, "Local Contact: ${list.map { it.phone }}")
            list
        }
    }

    internal suspend fun getDeviceContact(localList: ArrayList<ContactEntity>): ArrayList<ContactEntity> {
        AppLogger.log(TAG, "getDeviceContact()")
        return coroutineScope {
            // The device is read only when READ_CONTACTS is granted. Otherwise the
            // SecurityException below ends the run in failure.
            if (ContextCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.READ_CONTACTS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                try {
                    AppLogger.log(TAG, "Permission Granted")
                    val contacts =
                        ContactsGetterBuilder(applicationContext).addField(
                            FieldType.PHONE_NUMBERS,
                            FieldType.NAME_DATA
                        ).buildList()
                    // Keyed by formatted number, so when several device contacts share a number,
                    // the first one read keeps it.
                    val contactList = HashMap<String, ContactEntity>()
                    contacts.forEach {
                        // When the full name is blank, it is assembled with single spaces between
                        // parts that are present. For example, prefix "Dr", first name "A", no
                        // middle name and surname "B" build "Dr " + "A", then "Dr A " + "B",
                        // giving "Dr A B".
                        var fullName = it.nameData.fullName.trimStart().toString()
                        if (fullName.isEmpty()) {
                            // Build the name from prefix, first, middle and surname when no full name is set
                            fullName =
                                ((((it.nameData.namePrefix ?: "").trim().toString().let {
                                    if (it.isNotEmpty()) {
                                        "$it "
                                    } else "$it"
                                } + "${it.nameData.firstName}").trim().toString()
                                    .let { if (it.isNotEmpty()) "$it " else "$it" }) +
                                        "${it.nameData.middleName ?: ""} ${it.nameData.surname ?: ""}".trim()
                                            .toString())
                                    .trimStart()
                                    .toString()
                        }


                        // A contact with several numbers yields one entity per distinct formatted
                        // number, each carrying the same name and modification date.
                        it.phoneList.forEach { phone ->
                            try {
                                // A number that throws while parsing is dropped by the empty
                                // catch, and the remaining numbers are still read.
                                val formattedPNumber = getFormatNumber(phone.mainData)
                                if (!contactList.contains(formattedPNumber)) {
                                    val contactEntity = ContactEntity(
                                        null,
                                        formattedPNumber,
                                        fullName, it.lastModificationDate
                                    )

                                    contactList.put(formattedPNumber, contactEntity)
                                }
                            } catch (e: Exception) {
                            }

                        }
                    }

                    AppLogger.log(TAG, "Device Contact List size " + contactList.size)

                    // An empty cache is seeded directly with the device list, so the next run has
                    // a baseline to compare against.
                    if (localList.isEmpty()) {
                        AppLogger.log(TAG, "Local Storage empty will insert device storage")
                        contactDAO.insert(ArrayList(contactList.values))
                    }
                    AppLogger.log(
                        TAG,
                        "Device Contact: ${contactList.values.map { it.phone }}"
                    )
                    ArrayList(contactList.values)
                } catch (e: Exception) {
                    AppLogger.logException(e)
                    // A read failure is passed on, so doWork ends in failure and leaves the
                    // cached contacts untouched.
                    throw e
                }


            } else {
                // Without permission there is no device list, so doWork ends in failure and
                // leaves the cached contacts untouched.
                AppLogger.log(TAG, "No Permission Granted")
                throw SecurityException("No Permission Granted")
            }

        }
    }


    @Throws(NumberParseException::class)
    private fun getFormatNumber(number: String): String {
        // PreferencesHelper.countryCode is the default region for numbers written without an
        // international prefix. A valid number is formatted as E.164 before normaliseMobileNumber.
        // An invalid one has its raw text normalised instead. A parse failure throws
        // NumberParseException to the caller.
        val num = phoneNumberUtil.parse(number, PreferencesHelper.countryCode)
        return if (!phoneNumberUtil.isValidNumber(num)) number.normaliseMobileNumber() else
            phoneNumberUtil.format(
                num,
                PhoneNumberUtil.PhoneNumberFormat.E164
            ).normaliseMobileNumber()
    }

}
