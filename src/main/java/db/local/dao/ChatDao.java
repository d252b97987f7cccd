/*
 * Stores chat messages and contacts in the per-user database and reads pages of messages back.
 * insertMesrec and saveContact wrap their writes in a transaction and call isMesrecExists or
 * findContactId inside it. Those two lookups never acquire or release the database, so they rely
 * on the caller already holding it through acquireDatabase. Messages are de-duplicated by
 * MSC_UNIQUEID, and contacts by the TLS_ID and REAL_ID pair. Exceptions in the write methods are
 * printed and swallowed, so callers see only the returned id or 0.
 */
package db.local.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rallefen.ihpatient.chat.bean.ChatContact;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;

import app.data.db.UserDbHelper;
import app.ui.common.Logger2;

import java.util.ArrayList;

public class ChatDao extends UserDbHelper{

	public ChatDao(Context context) {
		super(context);
	}



	/**
	 * Returns the new MESREC_ID. It returns 0 when a message with the same MSC_UNIQUEID already
	 * exists or an exception is thrown. A failed database.insert returns -1, which is passed back
	 * as -1.
	 */
	public int insertMesrec(ChatMesRec mesrec) {
		int mesrecId = 0;
		try {
			acquireDatabase();
			database.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("CONTACT_ID", mesrec.getContactId());
			cv.put("TLS_ID", mesrec.getTlsId());
			cv.put("MSG_FROM", mesrec.getMsgFrom());
			cv.put("MSG_TYPE", mesrec.getMsgType());
			cv.put("SEND_TIME", mesrec.getSendTime());
			cv.put("MSG_CONTENT", mesrec.getMsgContent());
			cv.put("FILE_ID", mesrec.getFileId());
			cv.put("READ_STATUS", mesrec.getReadStatus());
			cv.put("PLAY_STATUS", mesrec.getPlayStatus());
			cv.put("IS_SUCCESS", mesrec.getIsSuccess());
			cv.put("MSC_UNIQUEID", mesrec.getMscUniqueId());
			cv.put("UPLOAD_STATUS", mesrec.getUploadStatus());
			cv.put("MODE_ID", mesrec.getModeId());
			cv.put("REC_ID", mesrec.getRecId());
			cv.put("PID", mesrec.getPid());

			// The existence check runs on the already acquired database, inside the same
			// transaction as the insert.
			if (!isMesrecExists(mesrec.getMscUniqueId())) {
				mesrecId = (int) database.insert("T_HOSOA_CHAT_MESREC", null,
						cv);
				
			}

			Logger2.logDebug("insertChatMesrec mesrecId:" + mesrecId);
			// This line is reached only when no exception was thrown. Otherwise endTransaction in
			// the finally block rolls the transaction back.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			releaseDatabase();
		}
		return mesrecId;
	}
	
	

	/**
	 * 保存chatContact，已存在则更新
	 */
	public int saveContact(ChatContact contact) {
		int contactId = 0;
		try {
			acquireDatabase();
			database.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("TLS_ID", contact.getTlsId());
			cv.put("LOGIN_ROLE_ID", contact.getLoginRoleId());
			cv.put("LOGIN_ROLENAME", contact.getLoginRoleName());
			cv.put("REAL_ID", contact.getRealId());
			cv.put("IMAGE_ID", contact.getImageId());
			cv.put("CONTACT_NAME", contact.getContactName());
			// This is an upsert keyed on TLS_ID and REAL_ID. An existing contact keeps its
			// CONTACT_ID and has the six columns overwritten; otherwise the new row id is
			// returned. After an exception, the method returns whatever contactId held at that
			// point.
			contactId = findContactId(contact.getTlsId(), contact.getRealId());
			if (contactId > 0) {
				// 存在，更新
				database.update("T_HOSOA_CONTACT", cv, "CONTACT_ID"
						+ "=?", new String[] { String.valueOf(contactId) });
			} else {
				// 不存在，插入
				contactId = (int) database.insert("T_HOSOA_CONTACT", null,
						cv);
			}
			Logger2.logDebug("insertContact contactId:" + contactId);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			releaseDatabase();
		}
		return contactId;
	}

	/**
	 * 查询tlsid和uid对应的contact的id，不存在时返回0
	 */
	public final int findContactId(String tlsId, String uid) {
		// Requires the database to be acquired already, as saveContact does, and reads only the
		// first matching row. String.valueOf turns a null argument into the text "null", which is
		// then matched literally.
		int contactId = 0;
		Cursor cursor = null;
		try {

			String sql = "select * from T_HOSOA_CONTACT where TLS_ID =? and REAL_ID =?";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(tlsId), String.valueOf(uid) });
			if (cursor.moveToNext()) {
				contactId = cursor.getInt(cursor
						.getColumnIndex("CONTACT_ID"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return contactId;
	}

	/**
	 * Has the same precondition as findContactId. A count query yields one row, so the loop reads
	 * that count once and stops. An exception makes the method report false.
	 */
	public final boolean isMesrecExists(String mscUniqueId) {
		boolean isExists = false;
		Cursor cursor = null;
		try {

			String sql = "select count(*) as c from T_HOSOA_CHAT_MESREC where MSC_UNIQUEID =? ";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(mscUniqueId) });
			while (cursor.moveToNext()) {
				int c = cursor.getInt(0);
				if (c > 0) {
					isExists = true;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return isExists;
	}

	/**
	 * size is the offset counted from the newest message at or before lastTime, and pageSize is
	 * the page length. With size=20 and pageSize=10, the 21st to 30th newest messages are picked
	 * and returned oldest first. lastTime, size and pageSize are numbers placed straight into the
	 * SQL, while contactId and pid are bound.
	 */
	public ArrayList<ChatMesRec> queryMesrecs(int contactId, long lastTime, int size,
			int pageSize, String pid) {
		ArrayList<ChatMesRec> list = new ArrayList<ChatMesRec>();
		Cursor cursor = null;
		try {
			acquireDatabase();
			// 按SEND_TIME倒序从第size条起取pageSize条，再按SEND_TIME正序排列
			String sql = "select * from (" + "select * from "
					+ "T_HOSOA_CHAT_MESREC" + " where "
					+ "SEND_TIME" + " <=" + lastTime + " and "
					+ "CONTACT_ID" + "=?" + " and "
					+ "Pid" + "=?"
					+ " order by  "
					+ "SEND_TIME" + " desc limit " + size + "," + pageSize + ") t1"
					+ " order by  "
					+ "SEND_TIME";

			Logger2.logDebug("sql:" + sql);
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(contactId), String.valueOf(pid) });
			while (cursor.moveToNext()) {
				ChatMesRec mesrec = new ChatMesRec();
				mesrec.setMesrecId(cursor.getInt(cursor
						.getColumnIndex("MESREC_ID")));
				mesrec.setContactId(cursor.getInt(cursor
						.getColumnIndex("CONTACT_ID")));
				mesrec.setTlsId(cursor.getString(cursor
						.getColumnIndex("TLS_ID")));
				mesrec.setMsgFrom(cursor.getInt(cursor
						.getColumnIndex("MSG_FROM")));
				mesrec.setMsgType(cursor.getInt(cursor
						.getColumnIndex("MSG_TYPE")));
				mesrec.setSendTime(cursor.getLong(cursor
						.getColumnIndex("SEND_TIME")));
				mesrec.setMsgContent(cursor.getString(cursor
						.getColumnIndex("MSG_CONTENT")));
				mesrec.setFileId(cursor.getString(cursor
						.getColumnIndex("FILE_ID")));
				mesrec.setReadStatus(cursor.getInt(cursor
						.getColumnIndex("READ_STATUS")));
				mesrec.setPlayStatus(cursor.getInt(cursor
						.getColumnIndex("PLAY_STATUS")));
				mesrec.setIsSuccess(cursor.getInt(cursor
						.getColumnIndex("IS_SUCCESS")));
				mesrec.setMscUniqueId(cursor.getString(cursor
						.getColumnIndex("MSC_UNIQUEID")));
				mesrec.setUploadStatus(cursor.getInt(cursor
						.getColumnIndex("UPLOAD_STATUS")));
				mesrec.setModeId(cursor.getInt(cursor
						.getColumnIndex("MODE_ID")));
				mesrec.setRecId(cursor.getString(cursor
						.getColumnIndex("REC_ID")));
				mesrec.setPid(cursor.getString(cursor
						.getColumnIndex("PID")));
				list.add(mesrec);
			}
		} catch (Exception e) {
			// On error, the messages read before the failure are returned. The finally block still
			// closes the cursor and releases the database.
			Logger2.logError("error:" + e.getMessage());
		} finally {
			closeCursor(cursor);
			releaseDatabase();
		}
		return list;
	}

	/**
	 * Overwrites every listed column from the bean, including null fields. A mesrecId of 0 means
	 * the row id is unknown, so the match falls back to MSC_UNIQUEID. Failures are printed, and
	 * the method returns nothing.
	 */
	public void updateMesrec(ChatMesRec mesrec) {
		try {
			acquireDatabase();
			database.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("CONTACT_ID", mesrec.getContactId());
			cv.put("TLS_ID", mesrec.getTlsId());
			cv.put("MSG_FROM", mesrec.getMsgFrom());
			cv.put("MSG_TYPE", mesrec.getMsgType());
			cv.put("SEND_TIME", mesrec.getSendTime());
			cv.put("MSG_CONTENT", mesrec.getMsgContent());
			cv.put("FILE_ID", mesrec.getFileId());
			cv.put("READ_STATUS", mesrec.getReadStatus());
			cv.put("PLAY_STATUS", mesrec.getPlayStatus());
			cv.put("IS_SUCCESS", mesrec.getIsSuccess());
			cv.put("MSC_UNIQUEID", mesrec.getMscUniqueId());
			cv.put("UPLOAD_STATUS", mesrec.getUploadStatus());
			cv.put("MODE_ID", mesrec.getModeId());
			cv.put("REC_ID", mesrec.getRecId());
			cv.put("PID", mesrec.getPid());
			int idx = 0;
			if (mesrec.getMesrecId() == 0) {// 没有主键id
				idx = database.update("T_HOSOA_CHAT_MESREC", cv,
						"MSC_UNIQUEID" + "=?",
						new String[] { String.valueOf(mesrec.getMscUniqueId()) });
			} else {// 有主键id
				idx = database.update("T_HOSOA_CHAT_MESREC", cv,
						"MESREC_ID" + "=?",
						new String[] { String.valueOf(mesrec.getMesrecId()) });
			}
			// idx is the number of rows changed; 0 means no row matched.
			Logger2.logDebug("idx:" + idx);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			releaseDatabase();
		}
	}
}
