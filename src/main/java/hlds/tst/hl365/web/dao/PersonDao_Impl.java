/*
 * Persists Person rows and reads them back in three shapes. Person carries every column.
 * PersonInfo drops face, face_mask, confirmor_flag, mail_1 and mail_2. PersonInfo4disclosureAPI
 * keeps only id, person_id, name, the four divisions and gate_allowed. Whole-entity insert, delete
 * and update go through Room adapters that share __columns for binding. Every other query goes
 * through RoomQueries, which maps rows by column name with one of the three readers at the end.
 * Paged reads take a 1-based page number that SQL turns into an offset.
 */
package hlds.tst.hl365.web.dao;

import static hlds.tst.hl365.web.dao.RoomQueries.getInt;
import static hlds.tst.hl365.web.dao.RoomQueries.getLong;
import static hlds.tst.hl365.web.dao.RoomQueries.getString;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import hlds.tst.hl365.web.converter.DateTypeConverter;
import hlds.tst.hl365.web.entity.Person;
import hlds.tst.hl365.web.entity.PersonInfo;
import hlds.tst.hl365.web.entity.PersonInfo4disclosureAPI;

import java.util.List;

/**
 * Room DAO implementation over the Person table. The SQL is PersonDao's @Query text with each
 * :name turned into a placeholder per occurrence. Writes run in their own transaction.
 */
public final class PersonDao_Impl implements PersonDao {
  private final RoomDatabase __db;

  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  private final EntityInsertionAdapter<Person> __insertionAdapterOfPerson;

  private final EntityDeletionOrUpdateAdapter<Person> __deletionAdapterOfPerson;

  private final EntityDeletionOrUpdateAdapter<Person> __updateAdapterOfPerson;

  public PersonDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter binds the 22 values from __columns to the 22 placeholders.
    this.__insertionAdapterOfPerson = new EntityInsertionAdapter<Person>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Person` (`id`,`person_id`,`name`,`password`,`division1`,`division2`,`division3`,`division4`,`face_picture`,`face_mask_picture`,`face`,`face_mask`,`confirmor_flag`,`mail_1`,`mail_2`,`created_at`,`updated_at`,`gate_allowed`,`synced`,`qr`,`email`,`email_message`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Person value) {
        RoomQueries.bind(stmt, __columns(value));
      }
    };
    // Deletes by primary key only, so only the id of the passed Person matters.
    this.__deletionAdapterOfPerson = new EntityDeletionOrUpdateAdapter<Person>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Person` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Person value) {
        RoomQueries.bind(stmt, value.getId());
      }
    };
    this.__updateAdapterOfPerson = new EntityDeletionOrUpdateAdapter<Person>(__db) {
      @Override
      public String createQuery() {
        // There are 23 placeholders: 22 SET values followed by the id in WHERE. id appears in
        // both, so a row keeps its id when rewritten.
        return "UPDATE OR ABORT `Person` SET `id` = ?,`person_id` = ?,`name` = ?,`password` = ?,`division1` = ?,`division2` = ?,`division3` = ?,`division4` = ?,`face_picture` = ?,`face_mask_picture` = ?,`face` = ?,`face_mask` = ?,`confirmor_flag` = ?,`mail_1` = ?,`mail_2` = ?,`created_at` = ?,`updated_at` = ?,`gate_allowed` = ?,`synced` = ?,`qr` = ?,`email` = ?,`email_message` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Person value) {
        // Placeholders 1 to 22 come from __columns, and the 23rd is the WHERE id.
        RoomQueries.bind(stmt, __columns(value));
        if (value.getId() == null) {
          // `id = NULL` is never true in SQL, so a Person without an id updates no row.
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getId());
        }
      }
    };
  }

  /** The 22 columns in table order; dates as epoch milliseconds. */
  private Object[] __columns(final Person value) {
    // Shared by the insert and update adapters: the order must match both the INSERT column list
    // and the UPDATE SET list.
    return new Object[] {value.getId(), value.getPerson_id(), value.getName(), value.getPassword(),
        value.getDivision1(), value.getDivision2(), value.getDivision3(), value.getDivision4(),
        value.getFace_picture(), value.getFace_mask_picture(), value.getFace(), value.getFace_mask(),
        value.getConfirmor_flag(), value.getMail_1(), value.getMail_2(),
        __dateTypeConverter.dateToTimestamp(value.getCreated_at()),
        __dateTypeConverter.dateToTimestamp(value.getUpdated_at()), value.getGate_allowed(),
        value.getSynced(), value.getQr(), value.getEmail(), value.getEmail_message()};
  }

  @Override
  public long insertPerson(final Person person) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. A constraint violation throws and rolls back the insert.
      final long _result = __insertionAdapterOfPerson.insertAndReturnId(person);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePerson(final Person person) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The deleted-row count from handle is dropped, so deleting a Person that is not stored does
      // nothing and reports nothing.
      __deletionAdapterOfPerson.handle(person);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updatePerson(final Person person) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Number of rows rewritten, 0 when no row has that id.
      final int _total = __updateAdapterOfPerson.handle(person);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateRestorePerson(final String old_gate_id, final String current_gate_id) {
    // ?1 and ?2 are numbered parameters, so each id is bound once and reused. Wrapping
    // gate_allowed in ':' makes only whole entries match. For example, 'A:B:C' with old 'B' and
    // current 'X' becomes ':A:X:C:', then substr from 2 with length minus 2 gives 'A:X:C', and an
    // entry 'BB' stays untouched. There is no WHERE, so every row is updated; a NULL gate_allowed
    // stays NULL.
    return RoomQueries.execute(__db, "UPDATE PERSON SET gate_allowed = substr(replace(':' || gate_allowed || ':', ':' || ?1 || ':', ':' || ?2 || ':'), 2, length(replace(':' || gate_allowed || ':', ':' || ?1 || ':', ':' || ?2 || ':')) - 2)",
        old_gate_id, current_gate_id);
  }

  @Override
  public int updateMoreInfoPerson(final String gate_allowed, final int id) {
    // Overwrites the whole gate_allowed string of one row.
    return RoomQueries.execute(__db, "UPDATE PERSON SET gate_allowed = ? WHERE id = ? ",
        gate_allowed, id);
  }

  @Override
  public int updateMoreInfoPerson(final String qr, final String email, final String email_message,
      final int id) {
    // Values are bound in order qr, email, email_message, id; returns rows changed.
    return RoomQueries.execute(__db,
        "UPDATE PERSON SET qr = ?, email = ?, email_message = ? WHERE id = ? ", qr, email,
        email_message, id);
  }

  @Override
  public Person getPersonById(final int id) {
    // null when no row has that id.
    return RoomQueries.first(__db, this::__person, "select * from Person where id = ?", id);
  }

  @Override
  public List<Person> getPerson() {
    return RoomQueries.list(__db, this::__person, "select * from Person order by used_at asc");
  }

  @Override
  public Person getPersonInfoSmallById(final int id) {
    // Only person_id and used_at are selected. __person reads every other field from an absent
    // column, so each comes back null.
    return RoomQueries.first(__db, this::__person,
        "select person_id, used_at from Person where id = ?", id);
  }

  @Override
  public List<Person> getPersonFace() {
    // The 1000 rows with the highest ids, newest first.
    return RoomQueries.list(__db, this::__person, "select * from Person order by id desc limit 1000");
  }

  @Override
  public List<Person> getPersonListRawQuery(final SupportSQLiteQuery query) {
    // The caller's query should select columns named like Person's; any it leaves out are read as
    // null.
    return RoomQueries.rawList(__db, this::__person, query);
  }

  @Override
  public int getCountPerson() {
    return RoomQueries.integer(__db, "select count(*) from Person limit 1000");
  }

  @Override
  public int getCountPersonSynced(final int synced) {
    return RoomQueries.integer(__db, "select count(*) from Person where synced = ? limit 1000",
        synced);
  }

  @Override
  public Person getUnsyncedPerson(final int synced) {
    // Any one row with that flag, without ordering; null when none.
    return RoomQueries.first(__db, this::__person, "select * from Person where synced = ? limit 1",
        synced);
  }

  @Override
  public PersonInfo getPersonInfoById(final int id) {
    // The same row as getPersonById, mapped to the smaller PersonInfo shape.
    return RoomQueries.first(__db, this::__personInfo, "select * from Person where id = ?", id);
  }

  @Override
  public List<Person> getPersonAllInfoPage(final int page) {
    // Page 1 gives OFFSET 0 (the newest 1000), page 2 OFFSET 1000. Page 0 or below gives a
    // negative offset, which SQLite treats as 0.
    return RoomQueries.list(__db, this::__person,
        "select * from Person order by id desc Limit 1000 OFFSET (? - 1) * 1000", page);
  }

  @Override
  public int getCountPersonAllowed(final String gate_allowed) {
    // Matches the whole gate_allowed string exactly, not one entry inside it.
    return RoomQueries.integer(__db,
        "select count(*) from Person where gate_allowed = ? limit 1000", gate_allowed);
  }

  /** device_id and Gate.type are no columns: this query fails with "no such column". */
  @Override
  public int getCountCheckPerson(final String user_number, final String password) {
    // Binding order: user_number fills both device_id patterns, and password fills the third
    // placeholder.
    return RoomQueries.integer(__db, "select count(*) from Person where (device_id like '%' || ? || '%') AND ( (gate_allowed = 'o') or (case (select type from Gate where device_id like '%' || ? || '%') when 'In' then ( ( gate_allowed like '%,%I' ) OR (gate_allowed like ' %I' ) ) when 'Out' then ( ( gate_allowed like '%,%O') OR (gate_allowed like ' %O' ) ) else  gate_allowed  = 'o' End ) )   AND ( case when password NOT NULL AND length(password) > 0 then  ?  = password else 1 End) limit 1000",
        user_number, user_number, password);
  }

  /** device_id and Gate.type are no columns: this query fails with "no such column". */
  @Override
  public String getGatesAllowed(final String user_number) {
    return RoomQueries.text(__db, "select gate_allowed from Person where (device_id like '%' || ? || '%') AND ( (gate_allowed = 'o') or (case (select type from Gate where device_id like '%' || ? || '%') when 'In' then ( ( gate_allowed like '%,%I' ) OR (gate_allowed like ' %I' ) ) when 'Out' then ( ( gate_allowed like '%,%O') OR (gate_allowed like ' %O' ) ) else  gate_allowed  = 'o' End ) )  ORDER BY id LIMIT 1 ",
        user_number, user_number);
  }

  /** temperature and device_id are no columns: this query fails with "no such column". */
  @Override
  public String getFacePicture(final String user_number) {
    return RoomQueries.text(__db, "select person_id, temperature, created_at from Person where (device_id like '%' || ? || '%') AND ( (gate_allowed = 'o') or (case (select type from Gate where device_id like '%' || ? || '%') when 'In' then ( ( gate_allowed like '%,%I' ) OR (gate_allowed like ' %I' ) ) when 'Out' then (( gate_allowed like '%,%O') OR (gate_allowed like ' %O' ) ) else  gate_allowed  = 'o' End ) )  ORDER BY id LIMIT 1",
        user_number, user_number);
  }

  @Override
  public List<Person> getPersonAscPage(final int page) {
    // Same paging as getPersonAllInfoPage, but in ascending id order.
    return RoomQueries.list(__db, this::__person,
        "select * from Person order by id Limit 1000 OFFSET (? - 1) * 1000", page);
  }

  @Override
  public List<PersonInfo> getPersonInfo() {
    // The newest 1000 rows, mapped to PersonInfo.
    return RoomQueries.list(__db, this::__personInfo,
        "select * from Person order by id desc limit 1000");
  }

  @Override
  public int getCountPersonPage(final int page) {
    return RoomQueries.integer(__db, "select count(*) from Person limit 1000");
  }

  /**
   * device_id, user_number, temperature, admission_decision, measurement_date and attend_date are
   * no columns of Person: this query fails with "no such column".
   */
  @Override
  public List<PersonInfo> getPersonPage(final int page) {
    return RoomQueries.list(__db, this::__personInfo,
        "select device_id, ID, user_number, password, name, temperature, admission_decision, measurement_date, IFNULL(attend_date,'') attend_date from Person order by id desc limit 1000 OFFSET (? - 1) * 1000",
        page);
  }

  @Override
  public int getCountPersonPage10(final int page) {
    return RoomQueries.integer(__db, "select count(*) from Person limit 10");
  }

  @Override
  public List<PersonInfo> getPersonPage10(final int page) {
    // Ten per page: page 3 gives OFFSET 20, the 21st to 30th newest rows.
    return RoomQueries.list(__db, this::__personInfo,
        "select * from Person order by id desc limit 10 OFFSET (? - 1) * 10", page);
  }

  @Override
  public List<PersonInfo4disclosureAPI> getPersonPage4disclosureAPI(final int page) {
    // Pages of 10000 rows, newest first, mapped to the disclosure shape.
    return RoomQueries.list(__db, this::__personInfo4disclosureAPI,
        "select * from Person order by id desc limit 10000 OFFSET (? - 1) * 10000", page);
  }

  @Override
  public List<Person> getconfirmorPerson(final int confirmor_flag) {
    // Rows with the given confirmor_flag, newest first, at most 1000.
    return RoomQueries.list(__db, this::__person,
        "select * from Person where confirmor_flag = ? order by id desc limit 1000", confirmor_flag);
  }

  @Override
  public List<Person> getPersonByName(final String name) {
    // Every row whose name matches exactly, in no set order.
    return RoomQueries.list(__db, this::__person, "select * from Person where name = ?", name);
  }

  @Override
  public Person getPersonByPersonId(final int person_id) {
    // The two overloads differ only in the bound type of person_id: an integer here, text in the
    // String version. Each returns the first match or null.
    return RoomQueries.first(__db, this::__person,
        "select * from Person where person_id  = ? LIMIT 1", person_id);
  }

  @Override
  public Person getPersonByPersonId(final String person_id) {
    return RoomQueries.first(__db, this::__person,
        "select * from Person where person_id  = ? LIMIT 1", person_id);
  }

  @Override
  public int getCountPersonconfirmor(final int confirmor_flag) {
    return RoomQueries.integer(__db,
        "select count(*) from Person where confirmor_flag = ? limit 1000", confirmor_flag);
  }

  @Override
  public void deletePersonById(final int id) {
    // Runs in its own transaction; a missing id changes nothing.
    RoomQueries.execute(__db, "Delete from Person where id = ?", id);
  }

  @Override
  public void deletePersonByIds(final List<String> ids) {
    // Builds "Delete from Person where id in (" followed by one placeholder per id; three ids give
    // "in (?,?,?)".
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("Delete from Person where id in (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    // Each element of ids is bound as text, and a null element as NULL, which matches no row.
    RoomQueries.execute(__db, _stringBuilder.toString(), ids.toArray());
  }

  @Override
  public void deletePersonByPersonId(final int person_id) {
    // Removes every row with that person_id, not only the first.
    RoomQueries.execute(__db, "Delete from Person where person_id = ?", person_id);
  }

  @Override
  public void deletePersonByPersonId(final String person_id) {
    RoomQueries.execute(__db, "Delete from Person where person_id = ?", person_id);
  }

  @Override
  public void deletePersonAll() {
    // Empties the table in a single transaction.
    RoomQueries.execute(__db, "Delete from Person");
  }

  private Person __person(final Cursor c) {
    // Reads each column by name, and dates come back through the shared converter.
    return new Person(getInt(c, "id"), getString(c, "person_id"), getString(c, "name"),
        getString(c, "password"), getString(c, "division1"), getString(c, "division2"),
        getString(c, "division3"), getString(c, "division4"), getString(c, "face_picture"),
        getString(c, "face_mask_picture"), getString(c, "face"), getString(c, "face_mask"),
        getInt(c, "confirmor_flag"), getString(c, "mail_1"), getString(c, "mail_2"),
        __dateTypeConverter.fromTimestamp(getLong(c, "created_at")),
        __dateTypeConverter.fromTimestamp(getLong(c, "updated_at")), getString(c, "gate_allowed"),
        getInt(c, "synced"), getString(c, "qr"), getString(c, "email"),
        getString(c, "email_message"));
  }

  private PersonInfo __personInfo(final Cursor c) {
    // Same readers as __person, minus face, face_mask, confirmor_flag, mail_1 and mail_2.
    return new PersonInfo(getInt(c, "id"), getString(c, "person_id"), getString(c, "name"),
        getString(c, "password"), getString(c, "division1"), getString(c, "division2"),
        getString(c, "division3"), getString(c, "division4"), getString(c, "face_picture"),
        getString(c, "face_mask_picture"),
        __dateTypeConverter.fromTimestamp(getLong(c, "created_at")),
        __dateTypeConverter.fromTimestamp(getLong(c, "updated_at")), getString(c, "gate_allowed"),
        getInt(c, "synced"), getString(c, "qr"), getString(c, "email"),
        getString(c, "email_message"));
  }

  private PersonInfo4disclosureAPI __personInfo4disclosureAPI(final Cursor c) {
    // Only the eight columns the disclosure shape carries are read.
    return new PersonInfo4disclosureAPI(getInt(c, "id"), getString(c, "person_id"),
        getString(c, "name"), getString(c, "division1"), getString(c, "division2"),
        getString(c, "division3"), getString(c, "division4"), getString(c, "gate_allowed"));
  }
}
