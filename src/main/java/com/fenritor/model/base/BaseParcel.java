/*
 * Makes any subclass parcelable by writing its class name, then its content map inside a Bundle,
 * then whatever onWriteToParcel adds. CREATOR reads these back in the same order and builds the
 * object reflectively from the stored class name. The content map also backs get and put. A
 * per-instance column-to-type map decides how putFromCursor reads each cursor column, and
 * DBHelper.getType is used for columns that are not registered.
 */
package com.fenritor.model.base;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenritor.db.DBHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/*
 * All class extends this will be parcelable class
 * */
public class BaseParcel implements Parcelable {
	public static Creator<BaseParcel> CREATOR = new Parcelable.Creator<BaseParcel>() {

		@Override
		public BaseParcel createFromParcel(Parcel source) {
			// Reads in the order that writeToParcel wrote: class name, Bundle, then the subclass's
			// own fields.
			String className = source.readString();
			try {
				// The class needs a public no-argument constructor; the constructor's setup runs
				// first, and then content is replaced wholesale by the parcelled map.
				BaseParcel item = createNewInstance(className);

				Bundle bundle = source.readBundle();
				item.content = (HashMap<String, Object>) bundle.getSerializable(CONTENT_MAP);

				item.onReadFromParcel(source);
				return item;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			// Any reflection failure is printed and yields null instead of an item.
			return null;
		}

		@Override
		public BaseParcel[] newArray(int size) {
			return new BaseParcel[size];
		}
	};
	/**
	 * Bundle key shared by writeToParcel and CREATOR; both sides must use the same key.
	 */
	public static final String CONTENT_MAP = "content_url";
	protected HashMap<String, Object> content;
	protected String className;
	private Map<String, Integer> mExtraTypeColumnMap;

	protected static final int FIELD_TYPE_NULL = Cursor.FIELD_TYPE_NULL;
	protected static final int FIELD_TYPE_INTEGER = Cursor.FIELD_TYPE_INTEGER;
	protected static final int FIELD_TYPE_FLOAT = Cursor.FIELD_TYPE_FLOAT;
	protected static final int FIELD_TYPE_STRING = Cursor.FIELD_TYPE_STRING;
	protected static final int FIELD_TYPE_BLOB = Cursor.FIELD_TYPE_BLOB;

	/**
	 * These codes sit above Cursor's own 0 to 4, so they keep the switch cases in putFromCursor
	 * distinct and can only come from addColumnType.
	 */
	protected static final int FIELD_TYPE_BOOLEAN = 10;
	protected static final int FIELD_TYPE_LONG = 11;
	protected static final int FIELD_TYPE_DOUBLE = 12;

	public BaseParcel() {
		content = new HashMap<String, Object>();
		mExtraTypeColumnMap = new HashMap<String, Integer>();
		className = getClass().getName();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel p, int flags) {
		p.writeString(getClassName());
		Bundle bundle = new Bundle();
		bundle.putSerializable(CONTENT_MAP, content);
		p.writeBundle(bundle);
		onWriteToParcel(p, flags);
	}

	public String getClassName() {
		return className;
	}

	protected void onWriteToParcel(Parcel p, int flags) {

	}

	protected void onReadFromParcel(Parcel p) {

	}

	protected void put(String key, Object obj) {
		content.put(key, obj);
	}

	public Object get(String key) {
		return content.get(key);
	}

	public Object get(String key, Object defaultObject) {
		Object object = get(key);
		if (object == null) {
			object = defaultObject;
		}
		return object;
	}

	public BaseParcel initFromData(HashMap<String, Object> data) {
		// Copies entries in and overwrites keys already present; keys absent from data are kept.
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
		return this;
	}

	public void initFromCursor(Cursor c) {
		String[] columns = c.getColumnNames();
		for (String column : columns) {
			putFromCursor(c, column);
		}
	}

	public void putFromCursor(Cursor c, String column) {
		int columnIndex = c.getColumnIndex(column);

		// column not found. ignore..!
		if (columnIndex < 0) {
			return;
		}

		// A type registered with addColumnType takes precedence over the cursor's reported type.
		int type = getType(c, column);
		switch (type) {
		case FIELD_TYPE_INTEGER:
			put(column, c.getInt(columnIndex));
			break;
		case FIELD_TYPE_FLOAT:
			put(column, c.getFloat(columnIndex));
			break;
		case FIELD_TYPE_STRING:
			put(column, c.getString(columnIndex));
			break;
		case FIELD_TYPE_BLOB:
			put(column, c.getBlob(columnIndex));
			break;
		case FIELD_TYPE_BOOLEAN:
			int in = c.getInt(columnIndex);
			// Stored as a Boolean where any positive int is true, so 1 gives true, while 0 and -1
			// give false.
			put(column, in > 0);
			break;
		case FIELD_TYPE_LONG:
			put(column, c.getLong(columnIndex));
			break;
			
		case FIELD_TYPE_DOUBLE:
			put(column, c.getDouble(columnIndex));
			break;

		default:
			put(column, c.getString(columnIndex));
			break;
		}
	}

	public void addColumnType(String column, int type) {
		mExtraTypeColumnMap.put(column, type);
	}

	public Map<String, Integer> getExtraTypeColumnMap() {
		return mExtraTypeColumnMap;
	}

	public int getExtraTypeOfCol(String column) {
		if (!mExtraTypeColumnMap.containsKey(column)) {
			// -1 matches none of the field types, so callers that switch on it fall to their
			// default case.
			return -1;
		}
		return mExtraTypeColumnMap.get(column);
	}

	public int getType(Cursor c, String column) {
		Integer type = mExtraTypeColumnMap.get(column);
		return type != null ? type : DBHelper.getType(c, column);
	}

	public static BaseParcel createNewInstance(String className) throws ClassNotFoundException, IllegalAccessException,
			IllegalArgumentException, NoSuchMethodException, InstantiationException, InvocationTargetException {
		// Loads the class without running its static initializers, and rejects any class outside
		// the BaseParcel hierarchy before instantiating it.
		Class<?> clazz = Class.forName(className, false, BaseParcel.class.getClassLoader());
		if (!BaseParcel.class.isAssignableFrom(clazz)) {
			throw new IllegalArgumentException(className + " is not a " + BaseParcel.class.getName());
		}
		return (BaseParcel) clazz.newInstance();
	}

	public static BaseParcel createNewInstance(Class<?> clazz, Object obj) throws NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		// Needs a public constructor that takes a Context; obj is passed to it as that argument.
		return (BaseParcel) clazz.getConstructor(Context.class).newInstance(obj);
	}

	public Set<String> getKeys() {
		return content.keySet();
	}
}
