package com.renletor.ct.app.barcodescan.util;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Small data access helper over SQLiteHelperOrm; each call opens the database and closes it again.
 */
public class DbHelper<T> {

	/**
	 * Inserts the object only when no row matches every column value in the map; the values are
	 * bound as parameters. Returns the number of rows inserted.
	 */
	@SuppressWarnings("unchecked")
	public int createIfNotExists(T po, Map<String, Object> where) {
		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {
			Dao<T, Integer> dao = (Dao<T, Integer>) db.getDao(po.getClass());
			if (dao.queryForFieldValuesArgs(where).isEmpty()) {
				return dao.create(po);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return 0;
	}

	/**
	 * All rows of the table, oldest first; an empty list when the table cannot be read.
	 */
	public List<T> queryForAll(Class<T> clazz) {
		SQLiteHelperOrm db = new SQLiteHelperOrm();
		try {
			Dao<T, Integer> dao = db.getDao(clazz);
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return new ArrayList<T>();
	}

	/**
	 * Drops and creates every table again, which empties the history.
	 */
	public void cleanAllData() {
		SQLiteHelperOrm db = new SQLiteHelperOrm();
		db.dropAllTable();
		db.createAllTable();
		db.close();
	}
}
