/*
 * Keeps a record's fields in the inherited key-value map and fills that map from a database cursor
 * or a JSON object. Three per-instance lists guide the loading: the column names to read, the
 * columns to skip when reading JSON, and pairs that map a source name to an instance name.
 * Subclasses supply the primary key and can register columns and their types in onCreate, which
 * every constructor calls. After either load path succeeds, onInited runs as a hook. The class
 * also carries a Checkable flag and a Context, and neither of them is written to a parcel.
 */
package com.fenritor.model.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.Checkable;

import com.fenritor.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseItem extends BaseParcel implements IBaseItem, Checkable {
	protected final String TAG = getClass().getSimpleName();
	/**
	 * Slot indexes into each String[] pair in mColumnsMap: slot 0 holds the source name (JSON or
	 * cursor), and slot 1 holds the name stored in this instance.
	 */
	protected final int COLUMN_MAP_COPY_FROM = 0, COLUMN_MAP_COPY_TO = 1; 
	private ArrayList<String> mColumnNames = new ArrayList<String>();
	private ArrayList<String> mIgnoreColumnNames = new ArrayList<String>();
	private ArrayList<String[]> mColumnsMap = new ArrayList<String[]>();
	/**
	 * Selection flag for Checkable; it is kept outside content, so it does not survive parcelling.
	 */
	private boolean isChecked;
	private Context mContext;
	
	public BaseItem() {
		super();
		// onCreate runs inside the constructor, so an override runs before the subclass's own
		// field initializers.
		onCreate();
	}
	
	public BaseItem(int id) {
		onCreate();
		// setId stores the id under getPrimaryKey(), so the subclass must be able to answer that
		// key during construction.
		setId(id);
	}
	
	@Override
	public abstract String getPrimaryKey();

    protected void onCreate() {
        addColumnType("_id",FIELD_TYPE_INTEGER);
    }

    public void setContext(Context context){
		mContext = context;
	}
	
	public Context getContext(){
		return mContext;
	}
	
	public BaseItem(Context context){
		super();
		mContext = context;
		onCreate();
	}
	
	public void ignoreColumn(String columnName) {
		mIgnoreColumnNames.add(columnName);
	}
	
	public void addColumnName(String columnName) {
		mColumnNames.add(columnName);
	}
	
	public void removeColumnName(String columnName) {
		mColumnNames.remove(columnName);
	}
	
	/** Add map between column to column in database
	 *  ab: current column
	 *  cd: column same as : jsonData
	 * */
	public void addColumnMap(String ab, String cd){
		// Stored as {cd, ab}, with the source name at slot 0, so addColumnMap("userId", "user_id")
		// yields {"user_id", "userId"}.
		String m[] = {cd, ab};
		mColumnsMap.add(m);
	}
	
	public void removeColumnMap(String ab, String cd){
		// Walks backwards so that removing an entry does not shift the entries still to be
		// checked; every matching duplicate is removed.
		for (int i = mColumnsMap.size() - 1; i >= 0; i--) {
			String map[] = mColumnsMap.get(i);
			// Compares cd with slot 0 and ab with slot 1, the same order addColumnMap
			// stores them in.
			if(map[COLUMN_MAP_COPY_FROM].equals(cd) && map[COLUMN_MAP_COPY_TO].equals(ab)){
				mColumnsMap.remove(i);
			}
		}
	}
	
	public Object getValue(String key) {
		return get(key);
	}
	
	public Object getValue(String key, Object defaultValue){
		return get(key, defaultValue);
	}
	
	public String getStringValue(String key, String defaultValue){
		Object obj = get(key, defaultValue);
		if(obj !=null && obj != null){
			return String.valueOf(obj);
		}
		return defaultValue;
	}
	
	public int getIntValue(String key, int defaultValue){
		Object obj = get(key, defaultValue);
		// Returns defaultValue when the stored value is not an Integer; for example, a Long 5L
		// stored under the key gives defaultValue, not 5.
		if(Integer.class.isInstance(obj)){
			return (Integer) obj;
		}
		return defaultValue;
	}
	
	public boolean getBoolValue(String key, boolean defaultValue){
		Object obj = get(key, defaultValue);
		if(Boolean.class.isInstance(obj)){
			return (Boolean) obj;
		}
		return defaultValue;
	}
	
	public void putValue(String key, Object value){
		put(key, value);
	}
	
	@Override
	public String getId() {
		// An unset key falls back to 0, so getId returns "0" rather than "null".
		return String.valueOf(get(getPrimaryKey(), 0));
	}

	@Override
	public List<String> getColumnNames() {
		return mColumnNames;
	}

	@Override
	public ArrayList<String[]> getColumnNameMap() {
		return mColumnsMap;
	}

    /**
     * Init instance of this class with data from database.
     * @param c: cursor data with data need to input to instance.
     * */
    public void initFromCursor(Cursor c) {
		// Only registered column names are read here, unlike BaseParcel.initFromCursor, which
		// reads every cursor column.
		for (String columnName : getColumnNames()) {
			putFromCursor(c, columnName);	
		}

        // Mapping runs after the cursor values are in content, so a mapped copy can read a value
        // that was just loaded under its source name.
        addByColumnNameMap();
        onInited();
    }

    protected void addByColumnNameMap() {
        List<String[]> columnMap = getColumnNameMap();

        if (columnMap != null) {
            for (String[] col: columnMap) {
                String columnInInstance = col[COLUMN_MAP_COPY_TO];
                // An instance column already present in content is left alone; otherwise the
                // source value is copied, and that value is null if the source key is absent.
                if (!content.containsKey(columnInInstance)){
                    String columnInJson = col[COLUMN_MAP_COPY_FROM];
                    Object value = get(columnInJson);
                    put(columnInInstance, value);
                }
            }
        }
    }

    protected String getColumnNameFromMap(List<String[]> columnsMap, String column){
		 // get column name
		 String columnName = column;
		 if(columnsMap != null)	{
		 	for(String[] col : columnsMap ){
			 	// The first pair whose instance name matches wins; with no match, the column's own
			 	// name is used as the JSON key.
			 	if(col[COLUMN_MAP_COPY_TO].equals(column)){
				 	columnName = col[COLUMN_MAP_COPY_FROM];
				 	break;
			 	}
		 	}
		 }
		 return columnName;
	}

	protected boolean isIgnoreColumnName(String column){
		return mIgnoreColumnNames.contains(column);
	}
	
	/**
	 * Init instance of this class with data from JSON.
	 * @param json: JSON data to input to instance.
	 * Columns are looked up through the column map:
	 * index 0: column from JSON data ; 
	 * index 1: column from instance.
	 * @return this instance, or null if the JSON could not be read.
	 */
	public IBaseItem initFromJson(JSONObject json) {
		try {
			for (String column : getColumnNames()) {
				 if(isIgnoreColumnName(column)){
					 continue;
				 }
				 
				// For example, with the pair {"user_id", "userId"}, column "userId" is read from
				// the JSON key "user_id" and stored under "userId".
				String name = getColumnNameFromMap(getColumnNameMap(), column);
				 // get json data
				if(json.has(name) && !json.isNull(name)){
					Object jsonData = null;
					// The type is looked up under the JSON-side name. An unregistered name gives
					// -1, and FIELD_TYPE_BOOLEAN has no case, so both fall to default and keep
					// whatever object the JSON holds.
					int type = getExtraTypeOfCol(name);
					
					switch (type) {
					case BaseParcel.FIELD_TYPE_INTEGER:
						jsonData = new Integer(json.getInt(name));
						break;
					case BaseParcel.FIELD_TYPE_STRING:
						jsonData = json.getString(name);
						break;
					case BaseParcel.FIELD_TYPE_DOUBLE:
						jsonData = new Double(json.getDouble(name));
						break;
					case BaseParcel.FIELD_TYPE_LONG:
						jsonData = new Long(json.getLong(name));
						break;
		
					default:
						jsonData = json.get(name);
						break;
					}
					
					// put data to column
					put(column, jsonData);
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException makes the method return null and skip onInited, but values put
			// before the failure stay in content.
			return null;
		}

		onInited();
		return this;
	}
	
	protected void LogE(String error){
		Log.e(TAG, error);
	}
	
	protected void LogD(String msg){
		Log.d(TAG, msg);
	}

	@Override
	public void setId(int id) {
		put(getPrimaryKey(), id);
	}
	
	protected void onInited(){ }

	public boolean isSameAs(IBaseItem item){
		Boolean iss = false;
		if(item != null){
			iss = isSameInstance(item);
			if(!iss){
				// Both ids are read under this item's primary key, and a null id on either side
				// means no match, so items without ids only match themselves.
				Object id = item.get(getPrimaryKey());
				Object myId = get(getPrimaryKey());
				if(id != null && myId != null){
					iss = id.equals(myId);
				}
			}
		}
		return iss;
	}
	
	public boolean isSameInstance(IBaseItem item){
		return item == this;
	}
	
	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		 isChecked = checked;
	}

	@Override
	public void toggle() {
		isChecked = !isChecked;
	}
	
	/**
	 * Only String, Integer, Boolean, Long, Float and Double values become entries; nulls and other
	 * types, such as the byte[] that putFromCursor stores for blobs, add nothing.
	 */
	public ContentValues createContentValues(){
		ContentValues cv = new ContentValues();
		List<String> cols = getColumnNames();
		for (String col : cols) {
			Object value = get(col);
			if(String.class.isInstance(value)){
				cv.put(col, (String) value);
			}else if(Integer.class.isInstance(value)){
				cv.put(col, (Integer) value);
			}else if(Boolean.class.isInstance(value)){
				cv.put(col, (Boolean) value);
			}else if(Long.class.isInstance(value)){
				cv.put(col, (Long) value);
			}else if(Float.class.isInstance(value)){
				cv.put(col, (Float) value);
			}else if(Double.class.isInstance(value)){
				cv.put(col, (Double) value);
			}
		}
		return cv;
	}
	
	public void destroy(){}
}
