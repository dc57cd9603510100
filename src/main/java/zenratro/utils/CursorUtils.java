/*
 * Copies cursor rows into maps from column name to the value read with getString.
 */
package zenratro.utils;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CursorUtils {

    /** Cursor转为List<HashMap<String>> */
    public static List<HashMap<String, String>> cursor2MapList(Cursor cursor) throws Exception {
        final List<HashMap<String, String>> ret = new ArrayList<HashMap<String, String>>();
        // An empty cursor yields an empty list; otherwise every row from the first is read, and
        // the cursor ends past the last row.
        if (cursor.moveToFirst()) {
            final String columns[] = cursor.getColumnNames();
            do {
                final HashMap<String, String> eachRow = new HashMap<String, String>();
                for (final String column : columns) {
                    eachRow.put(column, cursor.getString(cursor.getColumnIndex(column)));
                }
                ret.add(eachRow);
            } while (cursor.moveToNext());
        }
        return ret;
    }

    /** Cursor转为HashMap<String>类型 */
    public static HashMap<String, String> cursor2Map(Cursor cursor) throws Exception {
        // Reads only the current row and does not move the cursor, so the caller must position it
        // on a row first.
        final String columns[] = cursor.getColumnNames();
        final HashMap<String, String> eachRow = new HashMap<String, String>();
        for (final String column : columns) {
            eachRow.put(column, cursor.getString(cursor.getColumnIndex(column)));
        }
        return eachRow;
    }
}
