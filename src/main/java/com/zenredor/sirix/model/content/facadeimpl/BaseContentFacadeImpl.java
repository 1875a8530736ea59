/*
 * Converts between Java beans, ContentValues and database Cursors, mostly by reflection over a
 * class's own declared fields, whose names are turned into column names by the provider's
 * field-to-column naming strategy. Bean-to-row goes through toContentValues, or through a
 * BeanToContentValuesConverter when a subclass supplies its own key mapping. Row-to-bean goes
 * through fromContentValues or fromCursor, which need a no-argument constructor. The typed put
 * overloads and the *FromCursor readers handle single values, turning BigDecimal, Calendar and
 * State values into text or longs and missing columns into null. Subclasses share the
 * ContentValues factory held here and need it set before they build rows.
 */
package com.zenredor.sirix.model.content.facadeimpl;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.zenredor.sirix.model.content.BaseContentFacade;
import com.zenredor.sirix.model.content.Factory;
import com.zenredor.sirix.model.content.providers.BeanDatabaseContentProvider;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class BaseContentFacadeImpl implements BaseContentFacade {

    private static final String LOG_TAG = BaseContentFacadeImpl.class.getSimpleName();

    /**
     * Set from outside through setContentValuesFactory and null until then, so subclass code that
     * calls getContentValuesFactory().newInstance() fails with a NullPointerException if it runs
     * before the factory is set.
     */
    private Factory<ContentValues> mContentValuesFactory;

    /**
     * Lets a subclass map a bean to a row by hand, with keys it chooses, instead of using the
     * reflective toContentValues; toContentValuesArray(List, converter) uses it.
     */
    public static interface BeanToContentValuesConverter<T> {
        ContentValues toContentValues(T object);
    }

    /**
     * Copies each non-null field declared directly on the object's class into a new ContentValues,
     * keyed by its translated column name; inherited fields are not visited. The put overload is
     * looked up by the field's exact declared type, so a field type with no matching put overload
     * raises NoSuchMethodException. That exception is logged, the field is skipped and the
     * remaining fields are still copied.
     */
    public static ContentValues toContentValues(Object object) {
        ContentValues result = new ContentValues();
        final Field[] fields = object.getClass().getDeclaredFields();
        for (int i = fields.length-1; i >= 0; --i) {
            try {
                Field field = fields[i];
                String memberName = field.getName();
                field.setAccessible(true);
                Object value = field.get(object);
                // Null fields are left out rather than stored as null, so the key is simply absent
                // from the result.
                if (value != null) {
                    String databaseName = BeanDatabaseContentProvider.FIELD_TO_COLUMN_NAMING_STRATEGY.translateName(memberName);
                    Method method = ContentValues.class.getDeclaredMethod("put", String.class, field.getType());
                    method.invoke(result, databaseName, value);
                }
            } catch (IllegalAccessException e) {
                Log.wtf(LOG_TAG, e);
            } catch (NoSuchMethodException e) {
                Log.wtf(LOG_TAG, e);
            } catch (InvocationTargetException e) {
                Log.wtf(LOG_TAG, e);
            }
        }
        return result;
    }

    /**
     * Converts each element with toContentValues in list order; a null or empty list gives an
     * empty array, never null.
     */
    public static ContentValues[] toContentValuesArray(List<?> objects) {
        ContentValues[] result;
        if (objects != null && objects.size() != 0) {
            result = new ContentValues[objects.size()];
            int i = 0;
            for (Object object: objects) {
                result[i++] = toContentValues(object);
            }
        } else {
            result = new ContentValues[0];
        }
        return result;
    }

    /**
     * Creates the instance with the class's no-argument constructor, then copies each value found
     * under a field's translated column name into that field as stored, without type conversion.
     * Fields with no value or a null value keep their defaults. If the instance cannot be created,
     * the failure is logged and null is returned.
     */
    public static <T> T fromContentValues(Class<T> clazz, ContentValues values) {
        try {
            T object = clazz.newInstance();
            final Field[] fields = clazz.getDeclaredFields();
            for (int i=fields.length-1; i >= 0; --i) {
                try {
                    Field field = fields[i];
                    String memberName = field.getName();

                    String databaseName = BeanDatabaseContentProvider.FIELD_TO_COLUMN_NAMING_STRATEGY.translateName(memberName);

                    Object value = values.get(databaseName);
                    if (value != null) {
                        field.setAccessible(true);
                        field.set(object, value);
                    }
                } catch (IllegalAccessException e) {
                    Log.wtf(LOG_TAG, e);
                }
            }
            return object;
        } catch (InstantiationException e) {
            Log.wtf(LOG_TAG, e);
        } catch (IllegalAccessException e) {
            Log.wtf(LOG_TAG, e);
        }
        return null;
    }

    /**
     * Same as the three-argument form with no projection, so every column is found by name in the
     * cursor.
     */
    public static <T> T fromCursor(Class<T> clazz, Cursor cursor) {
        return fromCursor(clazz, cursor, null);
    }

    /**
     * Fills a new instance from the cursor's current row, so the cursor must already be positioned
     * on a row. Each value is read as text and then converted to the field's type. A field whose
     * column is absent or holds SQL NULL keeps its default. Returns null, after logging, when the
     * class cannot be instantiated.
     */
    public static <T> T fromCursor(Class<T> clazz, Cursor cursor, String[] projection) {
        try {
            T object = clazz.newInstance();
            Field[] fields = clazz.getDeclaredFields();
            int numberOfFields = projection != null ? projection.length : 0;
            for (int i=fields.length-1; i >= 0; --i) {
                try {
                    Field field = fields[i];
                    String memberName = field.getName();

                    String databaseName = BeanDatabaseContentProvider.FIELD_TO_COLUMN_NAMING_STRATEGY.translateName(memberName);

                    int columnIndex = -1;
                    // Without a projection the column is looked up by name. With one, the field's
                    // position in the projection array is used as the cursor column index, which
                    // matches only when the cursor's columns follow the projection's order.
                    if (numberOfFields == 0) {
                        columnIndex = cursor.getColumnIndex(databaseName);
                    } else {
                        for (int field_index = 0; field_index<numberOfFields && columnIndex < 0; ++field_index) {
                            if (databaseName.equals(projection[field_index])) columnIndex = field_index;
                        }
                    }
                    if (columnIndex >= 0) {
                        cursor.getType(columnIndex);
                        String value = cursor.getString(columnIndex);
                        if (value != null) {
                            field.setAccessible(true);

                            // Non-string fields, apart from Booleans stored as integers, are parsed
                            // via their type's static valueOf(String)
                            if (field.getType().equals(String.class)) {
                                field.set(object, value);
                            } else if (field.getType().equals(Boolean.class) && cursor.getType(columnIndex) == Cursor.FIELD_TYPE_INTEGER) {
                                // Any non-zero integer gives true, so a stored 2 gives true and 0
                                // gives false.
                                field.set(object, cursor.getLong(columnIndex) != 0);
                            } else {
                                // For example a Long field whose column holds the text "42"
                                // receives Long.valueOf("42"). A type without a public static
                                // valueOf(String) raises NoSuchMethodException, which is logged,
                                // and the field is left unset.
                                Method method = field.getType().getMethod("valueOf", String.class);
                                field.set(object, method.invoke(field, value));
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    Log.wtf(LOG_TAG, e);
                } catch (NoSuchMethodException e) {
                    Log.wtf(LOG_TAG, e);
                } catch (InvocationTargetException e) {
                    Log.wtf(LOG_TAG, e);
                }
            }
            return object;
        } catch (InstantiationException e) {
            Log.wtf(LOG_TAG, e);
        } catch (IllegalAccessException e) {
            Log.wtf(LOG_TAG, e);
        }
        return null;
    }

    /**
     * Copies every column of the current row using its stored type, so integers stay Long, floats
     * Double, text String and blobs byte[]. Columns holding NULL match no case and are left out of
     * the result.
     */
    public static ContentValues fromCursor(Cursor cursor) {
        int nCols = cursor.getColumnCount();
        ContentValues contentValues = new ContentValues(nCols);
        for (int i=0; i<nCols; ++i) {
            String name = cursor.getColumnName(i);
            int type = cursor.getType(i);
            switch (type) {
                case Cursor.FIELD_TYPE_INTEGER: {
                    final long value = cursor.getLong(i);
                    contentValues.put(name, value);
                    break;
                }
                case Cursor.FIELD_TYPE_FLOAT: {
                    double value = cursor.getDouble(i);
                    contentValues.put(name, value);
                    break;
                }
                case Cursor.FIELD_TYPE_STRING: {
                    String value = cursor.getString(i);
                    contentValues.put(name, value);
                    break;
                }
                case Cursor.FIELD_TYPE_BLOB: {
                    byte[] value = cursor.getBlob(i);
                    contentValues.put(name, value);
                    break;
                }
            }
        }
        return contentValues;
    }

    @Override
    public void setContentValuesFactory(Factory<ContentValues> contentValuesFactory) {
        mContentValuesFactory = contentValuesFactory;
    }

    @Override
    public Factory<ContentValues> getContentValuesFactory() {
        return mContentValuesFactory;
    }

    /**
     * Same result shape as the reflective toContentValuesArray, but each element is mapped by the
     * supplied converter, which must not be null when the list has elements.
     */
    public static <T> ContentValues[] toContentValuesArray(List<T> objects, BeanToContentValuesConverter<T> converter) {
        ContentValues[] result;
        if (objects != null && objects.size() != 0) {
            result = new ContentValues[objects.size()];
            int i = 0;
            for (T object: objects) {
                result[i++] = converter.toContentValues(object);
            }
        } else {
            result = new ContentValues[0];
        }
        return result;
    }

    public static void put(ContentValues contentValues, String key, String value) {
        contentValues.put(key, value);
    }

    /**
     * Stores the State as its toString text, or null when value is null.
     */
    public static void put(ContentValues contentValues, String key, State value) {
        contentValues.put(key, value != null ? value.toString() : null);
    }

    /**
     * Stores the exact decimal text, so 12.50 becomes "12.50" and no precision is lost to a
     * double.
     */
    public static void put(ContentValues contentValues, String key, BigDecimal value) {
        contentValues.put(key, value != null ? value.toString() : null);
    }

    /**
     * Stores the instant as epoch milliseconds in a Long, or null when value is null.
     */
    public static void put(ContentValues contentValues, String key, Calendar value) {
        contentValues.put(key, value != null ? value.getTimeInMillis() : null);
    }

    public static void put(ContentValues contentValues, String key, Long value) {
        contentValues.put(key, value);
    }

    public static void put(ContentValues contentValues, String key, Double value) {
        contentValues.put(key, value);
    }

    public static void put(ContentValues contentValues, String key, Boolean value) {
        contentValues.put(key, value);
    }

    public static void put(ContentValues contentValues, String key, Integer value) {
        contentValues.put(key, value);
    }

    public static void putNull(ContentValues contentValues, String key) {
        contentValues.putNull(key);
    }

    /**
     * Returns null both when the column does not exist and when it holds SQL NULL; the long, int
     * and BigDecimal readers below follow the same rule.
     */
    public static String stringFromCursor(Cursor cursor, String key) {
        String value = null;
        int index = cursor.getColumnIndex(key);
        if (index >= 0 && !cursor.isNull(index)) value = cursor.getString(index);
        return value;
    }

    public static Long longFromCursor(Cursor cursor, String key) {
        Long value = null;
        int index = cursor.getColumnIndex(key);
        if (index >= 0 && !cursor.isNull(index)) value = cursor.getLong(index);
        return value;
    }

    public static Integer intFromCursor(Cursor cursor, String key) {
        Integer value = null;
        int index = cursor.getColumnIndex(key);
        if (index >= 0 && !cursor.isNull(index)) value = cursor.getInt(index);
        return value;
    }

    /**
     * Parses the stored text, so a column holding "12.50" gives a BigDecimal with scale 2, and
     * text that is not a number makes the BigDecimal constructor throw NumberFormatException.
     */
    public static BigDecimal bigDecimalFromCursor(Cursor cursor, String key) {
        BigDecimal value = null;
        int index = cursor.getColumnIndex(key);
        if (index >= 0 && !cursor.isNull(index)) value = new BigDecimal(cursor.getString(index));
        return value;
    }

}
