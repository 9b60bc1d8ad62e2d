/*
 * Room access to the Person table: entity insert, update and delete, lookups by id, person_id or
 * name, paged lists, counts, and deletes by id, by a list of ids or by person_id. Paged queries
 * use OFFSET (page - 1) * size, so page numbers start at 1. Several queries match a person whose
 * device_id contains user_number and test gate_allowed against the type of a Gate whose device_id
 * also contains it. updateRestorePerson treats gate_allowed as a colon-separated list of ids:
 * 'A:B:C' with old 'B' and new 'X' becomes ':A:B:C:', then ':A:X:C:', and substr strips the outer
 * colons to give 'A:X:C'. Wrapping in colons lets the first and last ids match, and stops 'B' from
 * matching inside 'AB'.
 */
package hlds.tst.hl365.web.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

import hlds.tst.hl365.web.entity.Person
import hlds.tst.hl365.web.entity.PersonInfo
import hlds.tst.hl365.web.entity.PersonInfo4disclosureAPI

@Dao
interface PersonDao {
    @Insert
    fun insertPerson(person: Person?): Long

    @Delete
    fun deletePerson(person: Person?)

    /**
     * Returns the number of rows updated, matched by the entity's primary key; 0 means no row had
     * that id.
     */
    @Update
    fun updatePerson(person: Person?): Int

    // 許可拠点のゲートIDを置き換え
    @Query("UPDATE PERSON SET gate_allowed = substr(replace(':' || gate_allowed || ':', ':' || :old_gate_id || ':', ':' || :current_gate_id || ':'), 2, length(replace(':' || gate_allowed || ':', ':' || :old_gate_id || ':', ':' || :current_gate_id || ':')) - 2)")
    fun updateRestorePerson(old_gate_id: String?, current_gate_id: String?): Int

    /**
     * Overwrites the whole gate_allowed value of one row and returns the number of rows changed,
     * which is 0 when the id is absent.
     */
    @Query("UPDATE PERSON SET gate_allowed = :gate_allowed WHERE id = :id ")
    fun updateMoreInfoPerson(gate_allowed: String?, id: Int): Int

    /**
     * Kotlin picks this overload by its four parameters. It writes qr, email and email_message
     * together, so a null argument stores NULL in that column.
     */
    @Query("UPDATE PERSON SET qr = :qr, email = :email, email_message = :email_message WHERE id = :id ")
    fun updateMoreInfoPerson(qr: String?, email: String?, email_message: String?, id: Int): Int

    /**
     * Returns null when no row has this id.
     */
    @Query("select * from Person where id = :id")
    fun getPersonById(id: Int): Person?

    //select
    @Query("select * from Person order by used_at asc")
    fun getPerson(): List<Person?>?

    @Query("select person_id, used_at from Person where id = :id")
    fun getPersonInfoSmallById(id: Int): Person?

    @Query("select * from Person order by id desc limit 1000")
    fun getPersonFace(): List<Person?>?

    @RawQuery
    fun getPersonListRawQuery(query: SupportSQLiteQuery): List<Person?>?

    //カウントlimitの1000にしている
    @Query("select count(*) from Person limit 1000")
    fun getCountPerson(): Int

    /**
     * With the same synced value, getUnsyncedPerson below returns one of the rows counted here, or
     * null when this count is 0.
     */
    @Query("select count(*) from Person where synced = :synced limit 1000")
    fun getCountPersonSynced(synced: Int): Int

    @Query("select * from Person where synced = :synced limit 1")
    fun getUnsyncedPerson(synced: Int): Person?

    //select
    @Query("select * from Person where id = :id")
    fun getPersonInfoById(id: Int): PersonInfo?

    @Query("select * from Person order by id desc Limit 1000 OFFSET (:page - 1) * 1000")
    fun getPersonAllInfoPage(page: Int): List<Person?>?

    @Query("select count(*) from Person where gate_allowed = :gate_allowed limit 1000")
    fun getCountPersonAllowed(gate_allowed: String?): Int

    @Query("select count(*) from Person where (device_id like '%' || :user_number || '%') AND ( (gate_allowed = 'o') or (case (select type from Gate where device_id like '%' || :user_number || '%') when 'In' then ( ( gate_allowed like '%,%I' ) OR (gate_allowed like ' %I' ) ) when 'Out' then ( ( gate_allowed like '%,%O') OR (gate_allowed like ' %O' ) ) else  gate_allowed  = 'o' End ) )   AND ( case when password NOT NULL AND length(password) > 0 then  :password  = password else 1 End) limit 1000")
    fun getCountCheckPerson(user_number: String?, password: String?): Int

    /**
     * Uses the same gate test as getCountCheckPerson but no password check, and returns
     * gate_allowed of the matching row with the lowest id, or null when none match.
     */
    @Query("select gate_allowed from Person where (device_id like '%' || :user_number || '%') AND ( (gate_allowed = 'o') or (case (select type from Gate where device_id like '%' || :user_number || '%') when 'In' then ( ( gate_allowed like '%,%I' ) OR (gate_allowed like ' %I' ) ) when 'Out' then ( ( gate_allowed like '%,%O') OR (gate_allowed like ' %O' ) ) else  gate_allowed  = 'o' End ) )  ORDER BY id LIMIT 1 ")
    fun getGatesAllowed(user_number: String?): String?

    @Query("select person_id, temperature, created_at from Person where (device_id like '%' || :user_number || '%') AND ( (gate_allowed = 'o') or (case (select type from Gate where device_id like '%' || :user_number || '%') when 'In' then ( ( gate_allowed like '%,%I' ) OR (gate_allowed like ' %I' ) ) when 'Out' then (( gate_allowed like '%,%O') OR (gate_allowed like ' %O' ) ) else  gate_allowed  = 'o' End ) )  ORDER BY id LIMIT 1")
    fun getFacePicture(user_number: String?): String?

    @Query("select * from Person order by id Limit 1000 OFFSET (:page - 1) * 1000")
    fun getPersonAscPage(page: Int): List<Person?>?

    //select
    @Query("select * from Person order by id desc limit 1000")
    fun getPersonInfo(): List<PersonInfo?>?

    //カウントA
    @Query("select count(*) from Person limit 1000")
    fun getCountPersonPage(page: Int): Int

    //select
    @Query("select device_id, ID, user_number, password, name, temperature, admission_decision, measurement_date, IFNULL(attend_date,'') attend_date from Person order by id desc limit 1000 OFFSET (:page - 1) * 1000")
    fun getPersonPage(page: Int): List<PersonInfo?>?

    @Query("select count(*) from Person limit 10")
    fun getCountPersonPage10(page: Int): Int

    /**
     * Ten rows per page, highest id first: page 3 gives OFFSET 20, so it returns rows 21 to 30 of
     * that order.
     */
    @Query("select * from Person order by id desc limit 10 OFFSET (:page - 1) * 10")
    fun getPersonPage10(page: Int): List<PersonInfo?>?

    @Query("select * from Person order by id desc limit 10000 OFFSET (:page - 1) * 10000")
    fun getPersonPage4disclosureAPI(page: Int): List<PersonInfo4disclosureAPI?>?
    @Query("select * from Person where confirmor_flag = :confirmor_flag order by id desc limit 1000")
    fun getconfirmorPerson(confirmor_flag: Int): List<Person?>?

    //「名前」による検索
    @Query("select * from Person where name = :name")
    fun getPersonByName(name: String?): List<Person?>?

    //「PersonID」による検索
    @Query("select * from Person where person_id  = :person_id LIMIT 1")
    fun getPersonByPersonId(person_id: Int): Person?

    //「PersonID」による検索
    @Query("select * from Person where person_id  = :person_id LIMIT 1")
    fun getPersonByPersonId(person_id: String?): Person?

    @Query("select count(*) from Person where confirmor_flag = :confirmor_flag limit 1000")
    fun getCountPersonconfirmor(confirmor_flag: Int): Int

    //「特定のIDのみ削除
    @Query("Delete from Person where id = :id")
    fun deletePersonById(id: Int)

    //「複数のIDのみ削除
    @Query("Delete from Person where id in (:ids)")
    fun deletePersonByIds(ids: List<String?>?)

    //「person_idのみ削除
    @Query("Delete from Person where person_id = :person_id")
    fun deletePersonByPersonId(person_id: Int)

    //「person_idのみ削除
    @Query("Delete from Person where person_id = :person_id")
    fun deletePersonByPersonId(person_id: String?)

    //全て削除
    @Query("Delete from Person")
    fun deletePersonAll()
}
