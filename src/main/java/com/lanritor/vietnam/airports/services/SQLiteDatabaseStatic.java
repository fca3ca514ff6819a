/*
 * Keeps the app's single SQLiteDatabase in a static field, so openDatabase must run before
 * anything reads database, and deleteDatabase closes it and removes the file it came from. Every
 * schema statement uses IF NOT EXISTS, so reopening an existing file keeps its tables and rows.
 */
package com.lanritor.vietnam.airports.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The one database the app shares. Opening creates the tables Services reads and stores the app's
 * versionCode in an empty version table, so Services.isNewDatabase can tell an older file apart.
 */
public class SQLiteDatabaseStatic {
	public static SQLiteDatabase database;

	/**
	 * Remembered by openDatabase so that deleteDatabase removes the very path that was opened.
	 */
	private static File file;

	public static void openDatabase(Context context, String name) {
		file = context.getDatabasePath(name);
		// The database folder may not exist yet, and openOrCreateDatabase cannot create a file in
		// a missing folder; mkdirs does nothing when the folder is already there.
		file.getParentFile().mkdirs();
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		// The airport id is the key, so inserting a known airport fails instead of doubling it.
		database.execSQL("CREATE TABLE IF NOT EXISTS airport (id INTEGER PRIMARY KEY,"
				+ " iata TEXT, airport_name TEXT, location TEXT, alias TEXT, type TEXT, code INTEGER)");
		// With AUTOINCREMENT, flight ids keep growing and are not handed out again after rows are
		// deleted.
		database.execSQL("CREATE TABLE IF NOT EXISTS flight (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " dep_schd TEXT, arr_schd TEXT, departure TEXT, arrival TEXT, eta TEXT,"
				+ " airnumber TEXT, from_ TEXT, to_ TEXT, from_city TEXT, to_city TEXT, gate TEXT,"
				+ " status TEXT, type INTEGER, checkin TEXT, terminal TEXT, gate_arr TEXT,"
				+ " checkout TEXT, terminal_arr TEXT, air_number_ex TEXT, aircraft TEXT, iata TEXT)");
		database.execSQL("CREATE TABLE IF NOT EXISTS version (version INTEGER)");
		// Only an empty version table gets a row, so the stored number stays the versionCode of
		// the build that first created the file; LaunchTest rewrites it to 0 to make the file look
		// older.
		if (DatabaseUtils.queryNumEntries(database, "version") == 0) {
			ContentValues values = new ContentValues();
			try {
				values.put("version", context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionCode);
				database.insert("version", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closing first matters: deleteDatabase then removes the file together with its journal files,
	 * while database still holds the closed object until openDatabase runs again.
	 */
	public static void deleteDatabase() {
		database.close();
		SQLiteDatabase.deleteDatabase(file);
	}
}
