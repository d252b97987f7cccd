/*
 * Loads server-supplied dictionary rows into local tables and reads them back as BasicDataItem
 * lists. saveDictionary looks up the target table's columns in T_COM_SDICT_TABLE and
 * T_COM_SDICT_COLUMN, copies only those keys from each incoming map, and records the load in
 * T_HA_SETUP_SVNDIC, all inside one transaction. The query methods return rows with status=1,
 * ordered by ROWNR. Each public method acquires the inherited database before use and releases it
 * when done.
 */
package db.local.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.data.db.CommonDbHelper;

import com.rallefen.ihpatient.common.dao.bean.BasicDataItem;
import com.rallefen.ihpatient.common.dao.bean.TableBean;
import com.rallefen.ihpatient.main.bean.DictionaryReturnBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class BasicDataDao extends CommonDbHelper
{

    public BasicDataDao(Context context)
    {
        super(context);
    }

    /**
     * 说明：加载字典数据
     */
    public void saveDictionary(DictionaryReturnBean bean, String dictionaryName,
            String svnNo)
    {
        // A blank name or an empty data list returns before the database is acquired, so nothing
        // is deleted.
        if (null == dictionaryName || "".equals(dictionaryName.trim()))
        {
            return;
        }
        List<Map<String, String>> list = bean.getData();
        if (null == list || list.isEmpty())
        {
            return;
        }
        // The database is acquired before beginTransaction. The outer finally ends the transaction
        // and then releases the database, even when an exception escapes.
        acquireDatabase();
        database.beginTransaction();
        try
        {
        // The delete runs inside the transaction. If anything throws before
        // setTransactionSuccessful, the rollback restores the old rows together with undoing the
        // inserts.
        database.delete(dictionaryName, "", null);
        ArrayList<TableBean> columnList = new ArrayList<TableBean>();
        Cursor cursor = null;
        try
        {
            // The column list comes from the metadata tables, not from the incoming maps, so these
            // tables decide which keys get stored.
            String sql = "select t.SDT_NAME,t.SDT_CNAME,c.* from T_COM_SDICT_TABLE t "
                    + " inner join T_COM_SDICT_COLUMN c "
                    + " on t.SDT_ID=c.SDT_ID"
                    + " where t.SDT_NAME=?";
            cursor = database.rawQuery(sql, new String[] { dictionaryName });
            while (cursor.moveToNext())
            {
                TableBean tableBean = new TableBean();
                tableBean.setSdtCname(cursor.getString(cursor.getColumnIndex("SDT_CNAME")));
                tableBean.setColCode(cursor.getString(cursor.getColumnIndex("COL_CODE")));
                tableBean.setColName(cursor.getString(cursor.getColumnIndex("COL_NAME")));
                tableBean.setDataType(cursor.getString(cursor.getColumnIndex("DATA_TYPE")));
                tableBean.setMaxLength(cursor.getString(cursor.getColumnIndex("MAX_LENGTH")));
                tableBean.setAccuracy(cursor.getString(cursor.getColumnIndex("ACCURACY")));
                tableBean.setIdPk(cursor.getString(cursor.getColumnIndex("IS_PK")));
                tableBean.setIsNull(cursor.getString(cursor.getColumnIndex("IS_NULL")));
                columnList.add(tableBean);
            }
        } catch (Exception e)
        {
            // A failed metadata query is only logged. columnList stays empty or partly filled, and
            // the method carries on.
            Log.e("BasicDataDao", String.valueOf(e.getMessage()), e);
        } finally
        {
            closeCursor(cursor);
        }
        for (Map<String, String> map : list)
        {
            ContentValues cv = new ContentValues();
            for (TableBean bean2 : columnList)
            {
                // Keys missing from the map are stored as NULL, and keys not in the column list
                // are ignored. With columns A and B and a map {A=1}, the row gets A=1 and B=NULL.
                cv.put(bean2.getColCode(), map.get(bean2.getColCode()));
            }
            database.insert(dictionaryName, null, cv);
        }
        ContentValues cv_ = new ContentValues();
        cv_.put("SVNDIC_CODE", dictionaryName);
        // If no column rows were found, get(0) throws IndexOutOfBoundsException. The exception
        // leaves this method, and the delete and inserts are rolled back.
        cv_.put("SVNDIC_NAME", columnList.get(0).getSdtCname());
        cv_.put("SVN_NO", svnNo);
        // UPDATE_TIME is stored as milliseconds since the epoch.
        cv_.put("UPDATE_TIME", Calendar.getInstance().getTimeInMillis());
        // This only updates an existing row for the dictionary. When no row has this SVNDIC_CODE,
        // zero rows change and none is inserted.
        database.update("T_HA_SETUP_SVNDIC", cv_, "SVNDIC_CODE=?",
                new String[] { dictionaryName });
        database.setTransactionSuccessful();
        } finally
        {
            database.endTransaction();
            releaseDatabase();
        }
    }

    /**
     * 查询字典数据项
     */
    public final ArrayList<BasicDataItem> queryDicItems(String tabelName,
            String codeName, String nameName, String idName)
    {
        // Builds one item per active row, mapping the three given column names onto code, name and
        // id. Any exception while reading is logged, and the items gathered so far are returned.
        ArrayList<BasicDataItem> list = new ArrayList<BasicDataItem>();
        Cursor cursor = null;
        try
        {
            acquireDatabase();
            String sql = "select * from " + tabelName
                    + " where status=1 order by ROWNR";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                BasicDataItem item = new BasicDataItem();
                item.setDicCode(cursor.getString(cursor.getColumnIndex(codeName)));
                item.setDicName(cursor.getString(cursor.getColumnIndex(nameName)));
                item.setDicId(cursor.getString(cursor.getColumnIndex(idName)));
                list.add(item);
            }

        } catch (Exception e)
        {
            Log.e("BasicDataDao", String.valueOf(e.getMessage()), e);
        }
        // Closing and releasing come after the catch, so they run both on the normal path and
        // after a caught exception.
        closeCursor(cursor);
        releaseDatabase();
        return list;
    }

    /**
     * 查询与患者关系数据项
     */

    public ArrayList<BasicDataItem> queryFamilyRelations()
    {
        ArrayList<BasicDataItem> list = new ArrayList<BasicDataItem>();
        Cursor cursor = null;
        try
        {
            acquireDatabase();
            String sql = "select * from T_HA_DIC_FAMILY_REL"
                    + " where status=1 and FAMILY_RELAT_ID!='1' order by ROWNR";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                BasicDataItem item = new BasicDataItem();
                // The code field carries the SEX_ID value and the id field carries
                // FAMILY_RELAT_ID. Rows whose id is '1' are left out by the query.
                item.setDicCode(cursor.getString(cursor.getColumnIndex("SEX_ID")));
                item.setDicName(cursor.getString(cursor.getColumnIndex("FAMILY_RELAT_NAME")));
                item.setDicId(cursor.getString(cursor.getColumnIndex("FAMILY_RELAT_ID")));
                list.add(item);
            }
        } catch (Exception e)
        {
            Log.e("BasicDataDao", String.valueOf(e.getMessage()), e);
        }
        closeCursor(cursor);
        releaseDatabase();
        return list;
    }

    /**
     * 性别
     */
    public ArrayList<BasicDataItem> querySexItems()
    {
        // Reuses queryDicItems on the sex table, with SEX_CODE as code, SEX_NAME as name and
        // SEX_ID as id.
        return queryDicItems("T_HA_DIC_SEX", "SEX_CODE", "SEX_NAME", "SEX_ID");
    }
}
