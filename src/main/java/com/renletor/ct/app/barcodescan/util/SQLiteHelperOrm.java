/*
 * ORMLite SQLite helper for one table, GoodsModel, in a database at version 2. The framework calls
 * onCreate for a new database and onUpgrade when the stored version is older; the upgrade drops
 * and recreates the table, so saved rows are lost. createAllTable and dropAllTable let callers do
 * the same steps by hand.
 */
package com.renletor.ct.app.barcodescan.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.renletor.ct.app.barcodescan.BaseActivity;
import com.renletor.ct.app.barcodescan.model.GoodsModel;

import java.sql.SQLException;

public class SQLiteHelperOrm extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "oplayer.db";
    private static final int DATABASE_VERSION = 2;

    public SQLiteHelperOrm(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Takes its context from BaseActivity.getContext() for callers that have no Context at hand.
     */
    public SQLiteHelperOrm() {
        super(BaseActivity.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, GoodsModel.class);
        } catch (SQLException e) {

        }
    }

    public void createAllTable() {
        try {
            // createTable issues a plain CREATE TABLE, so calling this when the table exists
            // throws, and the exception is discarded.
            TableUtils.createTable(connectionSource, GoodsModel.class);
        } catch (SQLException e) {

        }
    }

    public void dropAllTable() {
        try {
            // The true flag makes dropTable ignore errors such as the table not existing.
            TableUtils.dropTable(connectionSource, GoodsModel.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, GoodsModel.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {

        }
    }

}
