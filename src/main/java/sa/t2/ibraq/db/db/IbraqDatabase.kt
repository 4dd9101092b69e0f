/*
 * Declares the app's Room database with its tables, type converters and DAO accessors, and builds
 * one process-wide instance on first use. getInstance() opens DB_NAME with the application context
 * and registers MIGRATION_1_2 through MIGRATION_40_41 so that Room can upgrade an installed file
 * to version 41. The instance property returns that same object, and callers reach each table
 * through its DAO, for example userDAO() for UserDao.
 */
package sa.t2.ibraq.db.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.model.ContactCallModel
import sa.t2.ibraq.db.dao.CallHistoryDAO
import sa.t2.ibraq.db.dao.ContactsDAO
import sa.t2.ibraq.db.dao.MembersDao
import sa.t2.ibraq.db.dao.MessageDao
import sa.t2.ibraq.db.dao.MessageProgressDao
import sa.t2.ibraq.db.dao.NotificationDao
import sa.t2.ibraq.db.dao.RoomDao
import sa.t2.ibraq.db.dao.RoomMessagesReceiptDao
import sa.t2.ibraq.db.dao.UnSentDAO
import sa.t2.ibraq.db.dao.UserDao
import sa.t2.ibraq.db.converter.CallStatusConverter
import sa.t2.ibraq.db.converter.CallTypeConverter
import sa.t2.ibraq.db.converter.MediaStatusConverter
import sa.t2.ibraq.db.converter.MembersTypeConverter
import sa.t2.ibraq.db.converter.MessageProgressStatusConverter
import sa.t2.ibraq.db.converter.MessageStatusConverter
import sa.t2.ibraq.db.converter.MessageTypeConverter
import sa.t2.ibraq.db.converter.RoomStatusConverter
import sa.t2.ibraq.db.converter.RoomTypeConverter
import sa.t2.ibraq.db.converter.UserStatusConverter
import sa.t2.ibraq.db.migration.MIGRATION_1_2
import sa.t2.ibraq.db.migration.MIGRATION_2_3
import sa.t2.ibraq.db.migration.MIGRATION_3_4
import sa.t2.ibraq.db.migration.MIGRATION_4_5
import sa.t2.ibraq.db.migration.MIGRATION_5_6
import sa.t2.ibraq.db.migration.MIGRATION_6_7
import sa.t2.ibraq.db.migration.MIGRATION_7_8
import sa.t2.ibraq.db.migration.MIGRATION_8_9
import sa.t2.ibraq.db.migration.MIGRATION_9_10
import sa.t2.ibraq.db.migration.MIGRATION_10_11
import sa.t2.ibraq.db.migration.MIGRATION_11_12
import sa.t2.ibraq.db.migration.MIGRATION_12_13
import sa.t2.ibraq.db.migration.MIGRATION_13_14
import sa.t2.ibraq.db.migration.MIGRATION_14_15
import sa.t2.ibraq.db.migration.MIGRATION_15_16
import sa.t2.ibraq.db.migration.MIGRATION_16_17
import sa.t2.ibraq.db.migration.MIGRATION_17_18
import sa.t2.ibraq.db.migration.MIGRATION_18_19
import sa.t2.ibraq.db.migration.MIGRATION_19_20
import sa.t2.ibraq.db.migration.MIGRATION_20_21
import sa.t2.ibraq.db.migration.MIGRATION_21_22
import sa.t2.ibraq.db.migration.MIGRATION_22_23
import sa.t2.ibraq.db.migration.MIGRATION_23_24
import sa.t2.ibraq.db.migration.MIGRATION_24_25
import sa.t2.ibraq.db.migration.MIGRATION_25_26
import sa.t2.ibraq.db.migration.MIGRATION_26_27
import sa.t2.ibraq.db.migration.MIGRATION_27_28
import sa.t2.ibraq.db.migration.MIGRATION_28_29
import sa.t2.ibraq.db.migration.MIGRATION_29_30
import sa.t2.ibraq.db.migration.MIGRATION_30_31
import sa.t2.ibraq.db.migration.MIGRATION_31_32
import sa.t2.ibraq.db.migration.MIGRATION_32_33
import sa.t2.ibraq.db.migration.MIGRATION_33_34
import sa.t2.ibraq.db.migration.MIGRATION_34_35
import sa.t2.ibraq.db.migration.MIGRATION_35_36
import sa.t2.ibraq.db.migration.MIGRATION_36_37
import sa.t2.ibraq.db.migration.MIGRATION_37_38
import sa.t2.ibraq.db.migration.MIGRATION_38_39
import sa.t2.ibraq.db.migration.MIGRATION_39_40
import sa.t2.ibraq.db.migration.MIGRATION_40_41
import sa.t2.ibraq.db.model.CallHistoryEntity
import sa.t2.ibraq.db.model.ContactEntity
import sa.t2.ibraq.db.model.MembersEntity
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.db.model.MessageProgressEntity
import sa.t2.ibraq.db.model.NotificaitonEntity
import sa.t2.ibraq.db.model.RoomEntity
import sa.t2.ibraq.db.model.RoomMessageReceiptEntity
import sa.t2.ibraq.db.model.UnSentEntity
import sa.t2.ibraq.db.model.UserEntity

/**
 * This is the file name in the app's databases directory. Changing it opens a new, empty database
 * and leaves the old file where it is.
 */
const val DB_NAME = "Ibraq.db"

/**
 * Each class listed becomes a table. version must rise with every schema change, and the builder
 * needs a migration path from each installed version to it. No destructive fallback is set, so
 * Room throws when it opens a file that has no such path. With exportSchema, the schema JSON is
 * written at build time when a schema location is configured.
 */
@Database(
    entities = [
        RoomEntity::class,
        MessageEntity::class,
        MessageProgressEntity::class,
        UserEntity::class,
        NotificaitonEntity::class,
        CallHistoryEntity::class,
        UnSentEntity::class,
        ContactCallModel::class,
        MembersEntity::class,
        RoomMessageReceiptEntity::class,
        ContactEntity::class
    ],
    version = 41, autoMigrations = [],
    exportSchema = true)
/**
 * These converters apply to every entity and DAO of this database. They let enum fields such as
 * UserStatus be stored and passed as query arguments.
 */
@TypeConverters(
    CallStatusConverter::class,
    CallTypeConverter::class,
    MediaStatusConverter::class,
    MembersTypeConverter::class,
    MessageProgressStatusConverter::class,
    MessageStatusConverter::class,
    MessageTypeConverter::class,
    RoomStatusConverter::class,
    RoomTypeConverter::class,
    UserStatusConverter::class
)
/**
 * The class is abstract because Room generates the implementation at build time, including the
 * bodies of the DAO accessors.
 */
abstract class IbraqDatabase : RoomDatabase() {

    /**
     * Each accessor returns a Room-generated DAO that works on this database's connections.
     */
    abstract fun roomDAO(): RoomDao
    abstract fun messageDAO(): MessageDao
    abstract fun messageProgressDAO(): MessageProgressDao
    abstract fun userDAO(): UserDao
    abstract fun notificationDAO(): NotificationDao
    abstract fun contactDAO(): ContactsDAO
    abstract fun callHistoryDAO(): CallHistoryDAO
    abstract fun unSentDAO(): UnSentDAO
    abstract fun membersDAO(): MembersDao
    abstract fun roomMessagesReceiptDao(): RoomMessagesReceiptDao

    /**
     * The companion holds the single shared instance and the lock that guards its creation.
     */
    companion object {


        @Volatile
        private var INSTANCE: IbraqDatabase? = null

        /**
         * A private monitor object keeps outside code from locking on the same object.
         */
        private val sLock = Object()

        /**
         * The same database as getInstance(), for the callers that read it as a property.
         */
        val instance: IbraqDatabase
            @JvmName("instance") get() = getInstance()

        fun getInstance(): IbraqDatabase {
            // This is the fast path: once the database exists, callers return without taking the
            // lock.
            if (INSTANCE == null) {
                // Only one thread at a time can reach the builder.
                synchronized(sLock) {

                    // This second check covers a thread that waited on the lock while another
                    // built the database; it then skips building a second instance.
                    if (INSTANCE == null) {
                        // The application context keeps the database from holding a screen's
                        // context. build() does not open the file; Room opens it and runs any
                        // migrations on the first query.
                        INSTANCE = Room.databaseBuilder(
                            AppController.getInstance().applicationContext,
                            IbraqDatabase::class.java, DB_NAME
                        ).addMigrations(
                            MIGRATION_1_2,
                            MIGRATION_2_3,
                            MIGRATION_3_4,
                            MIGRATION_4_5,
                            MIGRATION_5_6,
                            MIGRATION_6_7,
                            MIGRATION_7_8,
                            MIGRATION_8_9,
                            MIGRATION_9_10,
                            MIGRATION_10_11,
                            MIGRATION_11_12,
                            MIGRATION_12_13,
                            MIGRATION_13_14,
                            MIGRATION_14_15,
                            MIGRATION_15_16,
                            MIGRATION_16_17,
                            MIGRATION_17_18,
                            MIGRATION_18_19,
                            MIGRATION_19_20,
                            MIGRATION_20_21,
                            MIGRATION_21_22,
                            MIGRATION_22_23,
                            MIGRATION_23_24,
                            MIGRATION_24_25,
                            MIGRATION_25_26,
                            MIGRATION_26_27,
                            MIGRATION_27_28,
                            MIGRATION_28_29,
                            MIGRATION_29_30,
                            MIGRATION_30_31,
                            MIGRATION_31_32,
                            MIGRATION_32_33,
                            MIGRATION_33_34,
                            MIGRATION_34_35,
                            MIGRATION_35_36,
                            MIGRATION_36_37,
                            MIGRATION_37_38,
                            MIGRATION_38_39,
                            MIGRATION_39_40,
                            MIGRATION_40_41,
                        ).build()
                    }
                }
            }
            // INSTANCE cannot be null here, because it is private, assigned only above and never
            // set back to null.
            return INSTANCE!!
        }
    }

}
