package sa.t2.ibraq.db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import sa.t2.ibraq.AppController

/**
 * The steps between the schemas before version 41 are not known, so each step changes nothing and
 * only lets Room move the stored version on. Room then checks the tables against version 41 and
 * throws if an older file differs from it.
 */
private fun step(from: Int, change: (SupportSQLiteDatabase) -> Unit = {}) = object : Migration(from, from + 1) {
    override fun migrate(database: SupportSQLiteDatabase) = change(database)
}

val MIGRATION_1_2 = step(1)
val MIGRATION_2_3 = step(2)
val MIGRATION_3_4 = step(3)
val MIGRATION_4_5 = step(4)
val MIGRATION_5_6 = step(5)
val MIGRATION_6_7 = step(6)
val MIGRATION_7_8 = step(7)
val MIGRATION_8_9 = step(8)
val MIGRATION_9_10 = step(9)
val MIGRATION_10_11 = step(10)
val MIGRATION_11_12 = step(11)
val MIGRATION_12_13 = step(12)
val MIGRATION_13_14 = step(13)
val MIGRATION_14_15 = step(14)
val MIGRATION_15_16 = step(15)
val MIGRATION_16_17 = step(16)
val MIGRATION_17_18 = step(17)
val MIGRATION_18_19 = step(18)
val MIGRATION_19_20 = step(19)

/**
 * Version 21 brought the call history table. Calls were kept as call messages before, and
 * MigrationJob_20_21 copies them into the new table once the database is open.
 */
val MIGRATION_20_21 = step(20) { database ->
    database.execSQL("CREATE TABLE IF NOT EXISTS `CallHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `callStatus` INTEGER NOT NULL, `callType` INTEGER NOT NULL, `date` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `startDate` INTEGER NOT NULL, `roomId` TEXT NOT NULL, `isSend` INTEGER NOT NULL, `isVideo` INTEGER NOT NULL)")
    WorkManager.getInstance(AppController.getInstance())
        .enqueue(OneTimeWorkRequestBuilder<MigrationJob_20_21>().build())
}

val MIGRATION_21_22 = step(21)
val MIGRATION_22_23 = step(22)
val MIGRATION_23_24 = step(23)
val MIGRATION_24_25 = step(24)
val MIGRATION_25_26 = step(25)
val MIGRATION_26_27 = step(26)
val MIGRATION_27_28 = step(27)
val MIGRATION_28_29 = step(28)
val MIGRATION_29_30 = step(29)
val MIGRATION_30_31 = step(30)
val MIGRATION_31_32 = step(31)
val MIGRATION_32_33 = step(32)
val MIGRATION_33_34 = step(33)
val MIGRATION_34_35 = step(34)
val MIGRATION_35_36 = step(35)
val MIGRATION_36_37 = step(36)
val MIGRATION_37_38 = step(37)
val MIGRATION_38_39 = step(38)
val MIGRATION_39_40 = step(39)
val MIGRATION_40_41 = step(40)
