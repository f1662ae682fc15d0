/*
 * Manages the app's per-server SQLite databases through an ORMLite open helper, keeping one cached
 * helper per database name derived from the server alias. Tables come from two sources:
 * hand-written CREATE statements tied to model classes in the Table enum, and ORMLite entity
 * classes; both are created together and, on any version change, dropped and rebuilt empty. Reads
 * go either through Android cursor queries that rebuild SQLable models row by row from a
 * prototype's newInstance and buildFromCursor, or through ORMLite DAOs. Sync methods such as
 * updateDatabase, updateTable and updateVisits clear tables and insert rows parsed from server
 * strings inside a transaction opened by beginTransaction and closed by endTransaction, which
 * decides between commit and rollback.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galdevex.ajili.model.SalesOrderFlow;
import com.galdevex.ajili.utils.CommissionUtils;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PostLog;

import java.lang.reflect.Array;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Any change to this number, up or down, makes the helper run onUpgrade or onDowngrade, and
     * both drop every table and rebuild an empty schema, so all local data is lost.
     */
    private static final int DB_VERSION = 165;
    /**
     * Base of every database file name; getDbName appends "_" and the server alias, so each alias
     * gets its own file.
     */
    private static final String DB_NAME = "AjiliDB";
    /**
     * The table templates hold a %s placeholder that the Table constructor fills with the
     * upper-cased model class name; whether a template has a tab directly before "ID" also decides
     * whether that table's cleanSQL keeps rows with ID 0 or below.
     */
    private static final String TABLE_CLIENT = "CREATE TABLE %s  ( \t\tID                \tINTEGER,       CODE              \tTEXT,       CODE_VELIS          TEXT, \t\tCNPJ\t\t\t  \tTEXT, \t\tCNPJ_ONLY_NUMBER\tTEXT,\t\tNAME              \tTEXT,\t\tCORPORATE_NAME      TEXT,\t\tSTREET           \tTEXT,\t\tNUMBER           \tTEXT,\t\tCOMPLEMENT          TEXT,\t\tDISTRICT            TEXT,\t\tCITY              \tTEXT,\t\tSTATE             \tTEXT,\t\tCOUNTRY           \tTEXT,       ZIP\t\t\t\t  \tTEXT,\t\tSHIPPING_STREET       TEXT,\t\tSHIPPING_NUMBER       TEXT,\t\tSHIPPING_COMPLEMENT   TEXT,\t\tSHIPPING_DISTRICT     TEXT,\t\tSHIPPING_CITY         TEXT,\t\tSHIPPING_STATE        TEXT,\t\tSHIPPING_COUNTRY      TEXT,       SHIPPING_ZIP          TEXT,\t\tPHONE\t          \tTEXT,\t\tFAX\t\t          \tTEXT,       EMAIL             \tTEXT,\t\tGPS_LATITUDE      \tREAL,\t\tGPS_LONGITUDE     \tREAL,\t\tCREDIT_LIMIT      \tREAL,\t\tLAST_ORDER_APPROVAL_STATUS TEXT,\t\tLAST_ORDER_SHIPPING_STATUS TEXT,\t\tLAST_ORDER_BILLING_STATUS TEXT,       LAST_ORDER_VALUE \tTEXT,       SCHEDULED_VISIT_ID \tINTEGER,       DAYS_WITHOUT_VISIT \tINTEGER,\t\tMORE_DETAILS       \tTEXT,       BLOCKED            \tINTEGER,       CATEGORY_ID         INTEGER,       PRICING_TABLE_ID    INTEGER,       IE    \t\t\t\tTEXT,       IE_ONLY_NUMBER    \tTEXT,       SUFRAMA    \t\t    TEXT,       RG    \t\t\t\tTEXT,       BIRTHDATE    \t\tTEXT,       FILIATION    \t\tTEXT,       DEFAULT_PAYMENT_TERMS_ID       INTEGER,       DEFAULT_PAYMENT_FORMS_ID       INTEGER,       PIPELINE_STAGE_ID   INTEGER,        STATUS_ID           INTEGER,        PONDERED_AVERAGE_DELAY         FLOAT,        PONDERED_INDEX_DELAY           FLOAT,        OLDEST_RECEIVABLE_DATE         STRING,        ICMS_ST_EXCEPTION_ID       INTEGER,        PAY_TERMS_IDS       TEXT,        PAY_FORMS_IDS       TEXT,        CASHBACK_PERCENT    FLOAT,        CASHBACK_BALANCE_AVAILABLE    FLOAT,        CASHBACK_BALANCE_PENDING    FLOAT,        DAYS_WITHOUT_ORDER    INTEGER,       CREDIT_LIMIT_USED DOUBLE,       DISTRIBUTOR_ID      INTEGER);";
    private static final String TABLE_COMISSION = "CREATE TABLE %s  (        ID                  TEXT_PRIMARY_KEY,        USER_ID             INTEGER,       PRODUCT_ID          INTEGER,       PRICING_TABLE_ID    INTEGER,       PERCENT_VALUE       REAL);";
    private static final String TABLE_CONTACT = "CREATE TABLE %s  ( \t\tID         INTEGER,\t\tCLIENT_ID  INTEGER,\t\tNAME       TEXT,\t\tTITLE      TEXT,\t\tPHONE\t   TEXT,       EMAIL      TEXT,       BIRTHDAY   TEXT);";
    private static final String TABLE_INDICATORS = "CREATE TABLE %s  ( \t\tPOSITION\t\tINTEGER,\t\tLABEL\t\t\tTEXT,       VALUE           TEXT,       TARGET          TEXT,       PERIOD_INDEX    INTEGER,       PERIOD_LABEL    TEXT,       ACHIEVED        INTEGER);";
    private static final String TABLE_ORDER_ITEM = "CREATE TABLE %s  ( \t\tID\t\t\t\t            INTEGER,       ORDER_ID                    INTEGER,       PRODUCT_NAME                TEXT,       PRODUCT_ID                  INTEGER,       PRESENTATION                TEXT,       QUANTITY                    REAL,       PENDING_QUANTITY            REAL,       BILLED_QUANTITY             REAL,       PRICE_WITHOUT_DISCOUNT      REAL,       PRICE                       REAL,       NOTES    \t\t            TEXT,       UNIT_COST    \t            REAL,       COMISSION_VALUE             REAL,        COMISSION_PCT_VALUE         REAL,        UNIT_WEIGHT                 REAL,       INDEX_VALUE                 REAL,       IPI_VALUE                   REAL,       IPI_PCT                     REAL,       ICMS_ST_VALUE               REAL,       ICMS_ST_PCT                 REAL,       PROGRESSIVE_DISCOUNT_VALUE  REAL,       PRICING_TABLE_ID            INTEGER,       CAMPAIGN_ID                 INTEGER,       MANUAL_PRICE_EDITED         REAL);";
    private static final String TABLE_ORDER_ITEM_GRID = "CREATE TABLE %s  ( \t\tORDER_ID\t\tINTEGER,\t\tORDER_ITEM_ID\tINTEGER,\t\tGRID1_VALUE_ID\tINTEGER,\t\tGRID2_VALUE_ID\tINTEGER,       QUANTITY        REAL);";
    private static final String TABLE_PAYMENT_FORM = "CREATE TABLE %s  ( \t\tID          \tINTEGER PRIMARY KEY,       DESCRIPTION \tTEXT,       MIN_VALUE\t\tREAL,       ENABLE_ORDER_CREDIT_LIMIT\t\tINTEGER,        CONSUME_CREDIT_LIMIT            INTEGER);";
    private static final String TABLE_PAYMENT_TERM = "CREATE TABLE %s  ( \t\tID          \tINTEGER PRIMARY KEY,       DESCRIPTION \tTEXT,       DISCOUNT\t\tREAL,       MIN_VALUE\t\tREAL,       BALANCE_FLEX_DISCOUNTS\t\tINTEGER,       ENABLE_ORDER_CREDIT_LIMIT\t\tINTEGER,       PAY_FORMS_ID    INTEGER);";
    private static final String TABLE_PIPELINE_STAGE = "CREATE TABLE %s  ( \t\tID          \tINTEGER PRIMARY KEY,       NAME \t        TEXT,       PROBABILITY\t\tREAL);";
    private static final String TABLE_PRICING = "CREATE TABLE %s  ( \t\tPRODUCT_ID\t\t\tINTEGER,\t\tPRICING_TABLE_ID\tINTEGER,\t\tVALUE\t\t\t\tREAL,\t\tHIDDEN\t            INTEGER);";
    private static final String TABLE_PRICING_TABLE = "CREATE TABLE %s  ( \t\tID\t\t\t\t                INTEGER,\t\tNAME\t\t\t                TEXT,\t\tDESCRIPTION\t\t                TEXT,\t\tDISCOUNT\t\t                REAL,\t\tMAX_DISCOUNT\t                REAL,       USER_ID                         INTEGER,       ENABLED                         INTEGER,       default_at_customer_creation    BOOLEAN);";
    private static final String TABLE_PRICING_TABLE_PAYMENT_FORMS = "CREATE TABLE %s  ( \t\tPRICING_TABLE_ID\tINTEGER,\t\tPAYMENT_FORMS_ID\tINTEGER);";
    private static final String TABLE_PRICING_TABLE_PAYMENT_TERMS = "CREATE TABLE %s  ( \t\tPRICING_TABLE_ID\tINTEGER,\t\tPAYMENT_TERMS_ID\tINTEGER);";
    private static final String TABLE_SALESMAN = "CREATE TABLE %s  (        ID                      INTEGER,        NAME                    TEXT,        ROLE_ID                 INTEGER,        LAST_POSITION_TIME      TEXT,        LAST_POSITION_LAT       REAL,        LAST_POSITION_LONG      REAL,        LAST_POSITION_ACCURACY  REAL,        SALES_COMISSION_PCT     REAL,        NUMBER_OF_VISITS_TODAY  INTEGER,        LAST_VISIT_TIME         TEXT,        VALUE_SOLD_TODAY        REAL,        DAILY_VISIT_TARGET      INTEGER,        DAILY_SALES_TARGET      REAL,        BALANCE_FLEX            REAL,        EMAIL                   TEXT ); ";
    private static final String TABLE_SCHEDULED_VISITS = "CREATE TABLE %s  ( \t\tID          \t        INTEGER,       CLIENT_ID               INTEGER,       CONTACT_ID              INTEGER,       CLIENT_NAME\t\t        TEXT,       CLIENT_ADDRESS          TEXT,       DATE_TIME               INTEGER,       OBSERVATION             TEXT,       LATITUDE\t\t        REAL,       LONGITUDE               REAL,       CLIENT_CORPORATE_NAME   TEXT);";
    private static final String TABLE_STOCK = "CREATE TABLE %s  ( \t\tPRODUCT_ID\t\tINTEGER,\t\tGRID1_VALUE_ID\tINTEGER,\t\tGRID2_VALUE_ID\tINTEGER,       QUANTITY        REAL);";
    private static final String TABLE_STOCK_GRID = "CREATE TABLE %s  ( \t\tID\t\tINTEGER,       NAME\tTEXT);";
    private static final String TABLE_STOCK_GRID_VALUE = "CREATE TABLE %s  ( \t\tID\t\t\t\tINTEGER,\t\tSTOCK_GRID_ID\tINTEGER,       VALUE           TEXT);";
    private static final String TABLE_VISIT_HISTORY = "CREATE TABLE %s  ( \t\tID          \tINTEGER,       CLIENT_NAME     TEXT,       DATE            TEXT,       DATEOB          TEXT,       ARRIVAL_TIME    TEXT,       DEPARTURE_TIME  TEXT,       ORDER_VALUE     REAL,       NSELL_REASON    TEXT,       NOTES           TEXT,       CONTACT_NAME    TEXT,       CLIENT_ID      INTEGER);";
    /**
     * ORMLite-managed entity classes; onCreate creates their tables through TableUtils after the
     * Table enum's raw statements, and onUpgrade drops them after the raw tables.
     */
    private static final List<Class<?>> entities = Lists.newArrayList(
            Product.class,
            NSellReason.class,
            Campaign.class,
            ProgressiveDiscount.class,
            Category.class,
            ProductCategory.class,
            Office.class,
            OrderHistory.class,
            Server.class,
            Invoices.class,
            IcmsSt.class,
            IcmsException.class,
            ExtraMetadata.class,
            Carrier.class,
            PriceIndexTable.class,
            CommodityPricing.class,
            User.class,
            Message.class,
            ClientProducts.class,
            ProfitMargins.class,
            SalesOrderType.class,
            ParameterValue.class,
            Distributor.class,
            CustomerCategory.class
    );
    /**
     * One helper per database name, shared by all callers of get; get(String) fills it lazily,
     * closeWritableDatabase removes the current alias's entry and deleteAllDatabases clears it.
     */
    private static Map<String, DatabaseHelper> instances = Maps.newHashMap();
    /**
     * Per-instance lists of rows keyed by table name, filled by cache(), which takes the key from
     * the list's first element.
     */
    private final Map<String, List<SQLable>> cache = new HashMap<>();

    public DatabaseHelper(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
    }

    /**
     * Uses the application-wide context from AjiliAndroid, so get(String) needs no context from
     * its caller.
     */
    private DatabaseHelper(String dbName) {
        this(AjiliAndroid.getContext(), dbName);
    }

    public DatabaseHelper(Context context) {
        // The database name is resolved from the server alias once, when the constructor runs; a
        // later alias change does not move this instance to another file.
        this(context, getDefaultDbName());
    }

    /**
     * The alias is read on every call, so after the alias changes this returns, or creates, the
     * helper for the new database.
     */
    public static synchronized DatabaseHelper get() {
        String str = MyPreferences.get().getServerAlias();
        return get(str);
    }

    /**
     * For alias "x" this yields "AjiliDB_x".
     */
    private static String getDefaultDbName() {
        String str = MyPreferences.get().getServerAlias();
        return getDbName(str);
    }

    private static String getDbName(String str) {
        return DB_NAME + "_" + str;
    }

    public static synchronized DatabaseHelper get(String str) {
        // Synchronized on the class, so two threads asking for the same name cannot each create a
        // helper; the first caller's instance is stored and reused afterwards.
        String dbName = getDbName(str);
        DatabaseHelper databaseHelper = instances.get(dbName);
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(dbName);
            instances.put(dbName, databaseHelper);
        }
        return databaseHelper;
    }

    /**
     * Copies the values in SparseArray index order, which is ascending key order; a null array
     * gives null rather than an empty list.
     */
    private static <C> List<C> asList(SparseArray<C> sparseArray) {
        if (sparseArray == null) {
            return null;
        }
        List<C> arrayList = new ArrayList(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            arrayList.add(sparseArray.valueAt(i));
        }
        return arrayList;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Raw CREATE TABLE statements run first, then ORMLite creates the entity tables; only
        // TableUtils throws the checked SQLException here, which is posted to PostLog and rethrown
        // unchecked so opening the database fails.
        try {
            for (Table createSQL : Table.values()) {
                database.execSQL(createSQL.createSQL);
            }
            for (Class cls : entities) {
                TableUtils.createTable(connectionSource, cls);
            }
        } catch (SQLException e) {
            PostLog.get().post(e);
            throw new RuntimeException(e);
        }
        // Mode 0 is private; the "creatingDb" flag is only set here after all tables exist, and it
        // is left for other code to read.
        SharedPreferences sharedPreferences = AjiliAndroid.getContext().getSharedPreferences("default", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("creatingDb", true);
        edit.apply();
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Drops every raw table by its derived name, then each ORMLite table with ignoreErrors
            // true, so a table that is already missing does not stop the rebuild; the version
            // numbers are not consulted.
            for (Table table : Table.values()) {
                database.execSQL("DROP TABLE IF EXISTS '" + table.tableName + "';");
            }
            for (Class cls : entities) {
                TableUtils.dropTable(connectionSource, cls, true);
            }
            // The single-argument onCreate of OrmLiteSqliteOpenHelper supplies the connection
            // source and ends up in the two-argument onCreate above, recreating all tables empty
            // and setting the "creatingDb" flag again.
            onCreate(database);

        } catch (SQLException e) {
            PostLog.get().post("Falha ao apagar tabelas. ", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int i, int i2) {
        // A downgrade takes the same drop-and-recreate path as an upgrade.
        onUpgrade(database, i, i2);
    }

    public <T> List<T> getList(Class<T> cls) {
        try {
            // Goes through get(), the helper for the current alias, rather than this instance; a
            // DAO failure is posted with the class's simple name and rethrown unchecked.
            return get().getDao(cls).queryForAll();
        } catch (SQLException e) {
            PostLog.get().post("Falha ao obter DAO para a classe: " + cls.getSimpleName(), e);
            throw new RuntimeException(e);
        }
    }

    public void cleanStockTable() {
        // The STOCK template has no tab before "ID", so its cleanSQL has no WHERE clause and every
        // stock row is removed.
        getWritableDatabase().execSQL(Table.STOCK.cleanSQL);
    }

    private void beginTransaction() {
        // Whatever the preliminary check does, and any exception it raises, is swallowed; the
        // finally block always opens a new transaction on the writable database, which Android
        // nests inside one already open.
        try {
            if (!this.getWritableDatabase().inTransaction())
                this.getWritableDatabase().endTransaction();
        } catch (Exception ignore) {
            // do nothing
        } finally {
            this.getWritableDatabase().beginTransaction();
        }
    }

    private void endTransaction(boolean setTransactionSuccessfull) {
        // Does nothing when no transaction is open; otherwise it commits only when the flag is
        // true, and ending without setTransactionSuccessful rolls the work back. Exceptions are
        // swallowed so a call from a finally block cannot replace the exception already
        // propagating.
        try {
            if (!this.getWritableDatabase().inTransaction())
                return;
            if (setTransactionSuccessfull)
                this.getWritableDatabase().setTransactionSuccessful();
            this.getWritableDatabase().endTransaction();
        } catch (Exception ignore) {
            // do nothing
        }
    }

    public void insertOrReplace(UpdatableSQLable updatableSQLable) {
        // CONFLICT_REPLACE only acts when a key or unique constraint is hit, such as the INTEGER
        // PRIMARY KEY of the payment form, payment term and pipeline stage tables; tables without
        // such a constraint simply get another row.
        this.getWritableDatabase().insertWithOnConflict(updatableSQLable.getTableName(), null, updatableSQLable.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insert(UpdatableSQLable updatableSQLable) {
        // Unlike insert, insertOrThrow raises android.database.SQLException when the row cannot be
        // written, so a constraint violation stops the caller.
        this.getWritableDatabase().insertOrThrow(updatableSQLable.getTableName(), null, updatableSQLable.getContentValues());
    }

    public <T extends UpdatableSQLable> void cleanAndInsertAll(T t, List<T> arrayList) {
        // The first argument only supplies the table name for the Table lookup; getFromName gives
        // null for a table outside the enum, and reading cleanSQL then throws a
        // NullPointerException. No transaction is opened here, so each insert commits on its own.
        this.getWritableDatabase().execSQL(Table.getFromName(t.getTableName()).cleanSQL);
        for (T next : arrayList) {
            // Logs every row's full content values at info level, under the table name as tag.
            Log.i(t.getTableName(), "Inserting " + next.getContentValues().toString());
            this.getWritableDatabase().insertOrThrow(next.getTableName(), null, next.getContentValues());
        }
    }

    public Double getComissionValue(Integer userId, int productId, String str) {
        // The pricing table id is parsed before any lookup, so a non-numeric string throws
        // NumberFormatException even when the first lookup would have matched.
        int pricingId = Integer.valueOf(str);
        Double d = null;
        // Lookups run from most to least specific: user with product, user only, product only,
        // pricing table only. For user 5, product 9 and pricing table "3", a user-and-product row
        // wins over all others, and null is returned only when none of the four ids has a row.
        String commissionId = CommissionUtils.buildCommissionId(userId, productId, null);
        Comission comissionObj = retrieveById(new Comission(), commissionId);
        if (comissionObj != null) {
            return comissionObj.getPercentValue();
        }
        String userCommissionId = CommissionUtils.buildCommissionId(userId, null, null);
        Comission userComission = retrieveById(new Comission(), userCommissionId);
        if (userComission != null) {
            return userComission.getPercentValue();
        }
        String productCommissionId = CommissionUtils.buildCommissionId(null, productId, null);
        Comission productComission = retrieveById(new Comission(), productCommissionId);
        if (productComission != null) {
            return productComission.getPercentValue();
        }
        String pricingCommissionId = CommissionUtils.buildCommissionId(null, null, pricingId);
        Comission pricingComission = retrieveById(new Comission(), pricingCommissionId);
        // d is never assigned, so the fallback when no commission row exists is null.
        return pricingComission != null ? Double.valueOf(pricingComission.getPercentValue()) : d;
    }

    public Double getIndexValue(Integer num, int i) throws SQLException {
        Dao<PriceIndexTable, ?> dao = getDao(PriceIndexTable.class);
        // Maps category id to index value over the rows for this payment term; Collectors.toMap
        // throws IllegalStateException when two rows share a category id and NullPointerException
        // when a value is null.
        Map valuesByCategory = dao.queryForEq("paymentTermsId", num).stream().collect(Collectors.toMap(PriceIndexTable::getCategoryId, (table) -> {
            return table.getValue();
        }));
        // No rows for the payment term, no entry for the category, and a stored 0.0 all give null,
        // so callers cannot tell these cases apart.
        if (valuesByCategory.isEmpty()) {
            return null;

        }
        Double d = (Double) valuesByCategory.getOrDefault((int) i, null);
        if (d == null || d == 0.0d) {
            return null;
        }
        return d;
    }

    public <T, C> T queryForId(Class<T> cls, C c) {
        try {
            // ORMLite returns null when no row has this id; a checked SQLException is rethrown
            // unchecked.
            return (T) this.<Dao<T, C>, T>getDao(cls).queryForId(c);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public <T,C> List<T> queryForAll(Class<T> type) {
        try {
            return getDao(type).queryForAll();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public <T extends SQLable> T retrieveById(T t, String str) {
        // A null id returns null without querying. The id is wrapped in single quotes so it can
        // match text keys such as the COMISSION table's ID built by CommissionUtils; only the
        // first matching row is built, and the cursor is closed on both the normal and the error
        // path.
        if (str == null) {
            return null;
        }
        T t2 = null;
        Cursor query = this.getReadableDatabase().query(t.getTableName(), null, "id='" + str + "'", null, null, null, null);
        try {
            if (query.moveToNext()) {
                t2 = (T) t.buildFromCursor(query);
            }
            query.close();
            return t2;
        } catch (Throwable th) {
            query.close();
            throw th;
        }
    }

    public <T extends SQLable> T retrieveById(T t, Integer id) {
        // Same as the string version, but the id is compared unquoted as a number.
        if (id == null) {
            return null;
        }
        T t2 = null;
        Cursor query = this.getReadableDatabase().query(t.getTableName(), null, "id=" + id, null, null, null, null);
        try {
            if (query.moveToNext()) {
                t2 = (T) t.buildFromCursor(query);
            }
            query.close();
            return t2;
        } catch (Throwable th) {
            query.close();
            throw th;
        }
    }

    public <T extends SQLable> Cursor cursor(T t, String[] strArr, String str, String[] strArr2, String str2, String str3, String str4) {
        // Arguments pass straight to SQLiteDatabase.query (columns, where, where args, group by,
        // having, order by); the caller owns the returned cursor and must close it.
        return this.getReadableDatabase().query(t.getTableName(), strArr, str, strArr2, str2, str3, str4);
    }

    public Cursor query(String str, String... strArr) {
        // Selection arguments bind to "?" placeholders in str; the caller must close the returned
        // cursor.
        return this.getReadableDatabase().rawQuery(str, strArr);
    }

    public <C extends SQLable> List<C> retrieveAll(C c) {
        return retrieveAll(c, null, null);
    }

    public <C extends SQLable> List<C> retrieveAllOrderByGroupBy(C c, String s, String s2) {
        // s becomes the ORDER BY and s2 the GROUP BY: retrieveWithGroupBy takes them in the order
        // (orderBy, groupBy).
        return retrieveWithGroupBy(c, s, s2);
    }

    public long count(SQLable sqlable) {
        try {
            // Any error, such as a missing table, is printed and reported as 0, so 0 does not
            // prove the table is empty.
            return DatabaseUtils.queryNumEntries(getReadableDatabase(), sqlable.getTableName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public <C extends SQLable> List<C> retrieveAllOrderBy(C c, String str) {
        return retrieveAll(c, null, str);
    }

    public List<ScheduledVisit> retrieveScheduledVisitsForClientId(int i) {
        return retrieveAll(new ScheduledVisit(), "CLIENT_ID=" + i, null);
    }

    public List<Contact> retrieveContactsOfClient(int i) {
        return retrieveAll(new Contact(), "CLIENT_ID=" + i, null);
    }

    public <C extends SQLable> List<C> retrievePaymentInfoByPricingTableId(C c, int i) {
        // A fresh prototype is used for both the fallback and the raw query, so the caller's
        // object is never filled from a row.
        C newInstance = (C) c.newInstance();
        // A negative pricing table id means "no filter" and returns every row sorted by
        // DESCRIPTION.
        if (i < 0) {
            return retrieveAllOrderBy(newInstance, "DESCRIPTION");
        }
        String str3 = "";
        String str4 = str3;
        String str = str3;
        // Any prototype that is not a PaymentForm is treated as a payment term.
        if (newInstance instanceof PaymentForm) {
            str = Table.PAYMENT_FORM.tableName;
            str3 = Table.PRICING_TABLE_PAYMENT_FORMS.tableName;
            str4 = "ptpt.PAYMENT_FORMS_ID";
        } else {
            str = Table.PAYMENT_TERM.tableName;
            str3 = Table.PRICING_TABLE_PAYMENT_TERMS.tableName;
            str4 = "ptpt.PAYMENT_TERMS_ID";
        }
        // For a PaymentForm and pricing table 7 this builds: select * from PAYMENTFORM AS pt LEFT
        // OUTER JOIN PRICINGTABLEPAYMENTFORMS AS ptpt ON pt.ID = ptpt.PAYMENT_FORMS_ID where
        // ptpt.PRICING_TABLE_ID = 7 order by DESCRIPTION. The WHERE on a ptpt column keeps only
        // rows that have a link to table 7.
        StringBuilder sb = new StringBuilder();
        sb.append("select * from ");
        sb.append(str);
        sb.append(" AS pt  LEFT OUTER JOIN ");
        sb.append(str3);
        sb.append(" AS ptpt  ON pt.ID = ");
        sb.append(str4);
        sb.append(" where ptpt.PRICING_TABLE_ID = ");
        sb.append(i);
        sb.append(" order by DESCRIPTION ");

        List<C> arrayList = retrieveWithRawQuery(newInstance, sb.toString());
        // When the pricing table has no linked rows, every payment form or term is returned
        // instead of an empty list.
        if (arrayList.isEmpty()) {
            arrayList = retrieveAllOrderBy(newInstance, "DESCRIPTION");
        }
        return arrayList;
    }

    public <C extends SQLable> List<Client> getCustomersByPhone(String phone) {
        // Null and empty input both give a new empty list without touching the database.
        if (phone == null) return new ArrayList<>();

        if (TextUtils.isEmpty(phone)) return new ArrayList<>();

        // The value is wrapped in % on both sides, so any phone containing the text matches;
        // doubled quotes keep it inside the literal.
        String str = "SELECT * FROM " + Table.CLIENT.tableName +
                " WHERE phone COLLATE UNICODE" +
                " LIKE '%" + escapeQuotes(phone) + "%'";
        return retrieveWithRawQuery(new Client(), str);
    }

    public <C extends SQLable> List<Client> getCustomersByFederalId(String federalId) {
        if (federalId == null) return new ArrayList<>();

        if (TextUtils.isEmpty(federalId)) return new ArrayList<>();

        // Matches any CNPJ containing the text as typed, including its punctuation, since the
        // formatted CNPJ column is searched rather than CNPJ_ONLY_NUMBER.
        String str = "SELECT * FROM " + Table.CLIENT.tableName +
                " WHERE CNPJ COLLATE UNICODE" +
                " LIKE '%" + escapeQuotes(federalId) + "%'";

        return retrieveWithRawQuery(new Client(), str);
    }

    public <C extends SQLable> List<Client> getCustomersByName(String name) {
        if (name == null) return new ArrayList<>();
        if (TextUtils.isEmpty(name)) return new ArrayList<>();
        // No % is added here, so the whole name or corporate name must match the pattern; a caller
        // wanting a partial match has to put the wildcards into name itself.
        String query = "SELECT * FROM " + Table.CLIENT.tableName
                + " WHERE name COLLATE UNICODE LIKE '" + escapeQuotes(name) + "'"
                + " OR corporate_name COLLATE UNICODE LIKE '" + escapeQuotes(name) + "'";
        return retrieveWithRawQuery(new Client(), query);
    }

    public List<Client> getCustomersByEmail(String email) {
        if (email == null) return new ArrayList<>();
        if (TextUtils.isEmpty(email)) return new ArrayList<>();

        // Substring match on the e-mail column, like the phone search.
        String str = "SELECT * FROM " + Table.CLIENT.tableName +
                " WHERE email COLLATE UNICODE" +
                " LIKE '%" + escapeQuotes(email) + "%'";
        return retrieveWithRawQuery(new Client(), str);
    }

    public <C extends SQLable> List<C> retrieveByRawQuery(C c, String str) {
        return retrieveWithRawQuery(c, str);
    }

    private <C extends SQLable> List<C> retrieveWithRawQuery(C c, String str) {
        // Each row is built from a fresh newInstance of the prototype, so the prototype itself is
        // never filled; an empty result returns the pre-sized empty list, and the cursor is closed
        // in the finally block on every path.
        Cursor rawQuery = this.getReadableDatabase().rawQuery(str, null);
        try {
            List<C> res = new ArrayList<>(rawQuery.getCount());
            if (rawQuery.getCount() == 0) {
                return res;
            }
            while (rawQuery.moveToNext()) {
                SQLable newInstance = c.newInstance();
                C built = (C) newInstance.buildFromCursor(rawQuery);
                res.add(built);
            }
            return res;
        } finally {
            rawQuery.close();
        }
    }

    public List<String> retrieveIndicatorLabels() {
        // One label per distinct PERIOD_LABEL, ordered by PERIOD_INDEX; try-with-resources closes
        // the cursor.
        String sb = "select distinct(PERIOD_LABEL) from " + Table.INDICATORS.tableName +
                " order by PERIOD_INDEX";
        ArrayList arrayList = new ArrayList();
        try (Cursor rawQuery = this.getReadableDatabase().rawQuery(sb, null)) {
            while (rawQuery.moveToNext()) {
                arrayList.add(rawQuery.getString(0));
            }
        }
        return arrayList;
    }

    public List<Indicator> retrieveIndicatorsForPeriodIndex(int i) {
        // Indicators of one period, ordered by their POSITION column.
        return retrieveAll(new Indicator(), "PERIOD_INDEX=" + i, "POSITION");
    }

    public List<ScheduledVisit> retrieveAllScheduledVisits() {
        // Ordered newest day first by the SQLite date() of the stored date_time value.
        return retrieveAll(new ScheduledVisit(), null, " date(date_time) DESC ");
    }

    public void updateSQLable(UpdatableSQLable updatableSQLable) {
        // The row is located by the object's current id; when no row has that id nothing is
        // written and no error is raised.
        this.getWritableDatabase().update(updatableSQLable.getTableName(), updatableSQLable.getContentValues(), "id=" + updatableSQLable.getId(), null);
    }

    public void removeSQLable(UpdatableSQLable updatableSQLable) {
        this.getWritableDatabase().delete(updatableSQLable.getTableName(), "id=" + updatableSQLable.getId(), null);
    }

    public void deleteItemsByOrderId(int i) {
        // Grid rows are removed before the item rows, both matched on order_id.
        this.getWritableDatabase().delete(new OrderItemGrid().getTableName(), "order_id=" + i, null);
        this.getWritableDatabase().delete(new OrderItem().getTableName(), "order_id=" + i, null);
    }

    public void updateSQLableId(UpdatableSQLable updatableSQLable, int i) {
        // Only the stored id changes: the row currently at the object's id gets id i, and nothing
        // is set on the object.
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", i);
        this.getWritableDatabase().update(updatableSQLable.getTableName(), contentValues, "id=" + updatableSQLable.getId(), null);
    }

    public void updateOrderItem(OrderItem orderItem, int i, int i2) {
        // The old item id is read before the first update so the grid update below can still find
        // its rows by the previous order_item_id; the item and its grid rows both move to order i2
        // and item id i.
        int id = orderItem.getId();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", i);
        contentValues.put("order_id", i2);
        this.getWritableDatabase().update(Table.ORDER_ITEM.tableName, contentValues, "id=" + id, null);
        ContentValues contentValues2 = new ContentValues();
        contentValues2.put("order_id", i2);
        contentValues2.put("order_item_id", i);
        this.getWritableDatabase().update(Table.ORDER_ITEM_GRID.tableName, contentValues2, "order_item_id=" + id, null);
    }

    public <C extends SQLable> void cache(List<C> list) {
        // The list must not be empty, since get(0) throws IndexOutOfBoundsException; a later call
        // for the same table replaces the earlier list.
        this.cache.put(list.get(0).getTableName(), (List<SQLable>) (List<?>) list);
    }

    public void updateVisitDateAndTime(int i, long j) {
        // SCHEDULEDVISIT is the name the Table enum derives from the ScheduledVisit class;
        // date_time is stored as the given long.
        getWritableDatabase().execSQL("update SCHEDULEDVISIT set date_time=" + j + " where id = " + i);
    }

    /**
     * Builds a display table of stock per grid combination, or null when the product has no grid.
     * With two grids, row 0 holds the second grid's values as headers and column 0 the first
     * grid's values; with one grid there is no header row, column 0 holds the values and column 1
     * the quantities.
     */
    public String[][] getStockGrid(int i) {
        Product product = queryForId(Product.class, i);
        if (!product.hasGrid()) {
            return null;
        }
        List<StockGridValue> grid1Values = getGridValues(product.getStockGrid1Id());
        List<StockGridValue> grid2Values = getGridValues(product.getStockGrid2Id());
        boolean hasTwoGrids = product.hasTwoGrids();
        int size = grid1Values.size();
        // Two grids with 3 first-grid values and 2 second-grid values give a 4 x 3 array; one grid
        // with 3 values gives 3 x 2.
        int size2 = product.hasTwoGrids() ? grid2Values.size() + 1 : 2;
        if (product.hasTwoGrids()) {
            size++;
        }
        String[][] strArr = (String[][]) Array.newInstance((Class<?>) String.class, size, size2);
        for (int i2 = 0; i2 < size; i2++) {
            for (int i3 = 0; i3 < size2; i3++) {
                // Header cells start as a blank and body cells as "-", which stays shown wherever
                // no stock row exists.
                strArr[i2][i3] = (i2 == 0 || i3 == 0) ? " " : "-";
            }
        }
        // Maps each first-grid value id to its row, so a stock row can be placed by its grid1
        // value id.
        SparseIntArray sparseIntArray = new SparseIntArray();
        for (int i4 = 0; i4 < grid1Values.size(); i4++) {
            StockGridValue stockGridValue = grid1Values.get(i4);
            // The +1 offset only applies with two grids, leaving row 0 for the second grid's
            // headers.
            int i5 = i4 + (product.hasTwoGrids() ? 1 : 0);
            strArr[i5][0] = stockGridValue.getValue();
            sparseIntArray.put(stockGridValue.getId(), i5);
        }
        SparseIntArray sparseIntArray2 = new SparseIntArray();
        // grid2Values is only read inside this branch, which matters because getGridValues returns
        // null for a negative grid id.
        if (product.hasTwoGrids()) {
            for (int i6 = 0; i6 < grid2Values.size(); i6++) {
                StockGridValue stockGridValue2 = grid2Values.get(i6);
                int i7 = i6 + 1;
                strArr[0][i7] = stockGridValue2.getValue();
                sparseIntArray2.put(stockGridValue2.getId(), i7);
            }
        }
        List<Stock> stocksByProduct = getStocksByProduct(i);
        // Uses the default locale, at most four decimals and no grouping, so 1234.5 prints as
        // "1234.5" with the locale's decimal separator.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(4);
        numberFormat.setGroupingUsed(false);
        Iterator<Stock> it = stocksByProduct.iterator();
        while (it.hasNext()) {
            Stock next = it.next();
            Integer num = sparseIntArray.get(next.getGrid1ValueId());
            // With one grid every quantity lands in column 1, next to its label.
            Integer num2 = hasTwoGrids ? sparseIntArray2.get(next.getGrid2ValueId()) : 1;
            strArr[num.intValue()][num2.intValue()] = numberFormat.format(next.getQuantity());
        }
        return strArr;
    }

    public List<Stock> getStocksByProduct(int i) {
        // Rows of the STOCK table for one product, unordered.
        return retrieveAll(new Stock(), "product_id=" + i, null);
    }

    public Product getProductById(int id) {
        try {
            Dao<Product, Integer> productDao = getDao(Product.class);
            // Reads the first Product whose id matches, through a raw WHERE built from the int, or
            // null when none does.
            return productDao.queryForFirst(productDao.queryBuilder().where().raw("id = " + id).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public List<StockGridValue> getGridValues(int i) {
        // A negative grid id means "no grid" and gives null, so callers must check for null before
        // using the list.
        if (i < 0) {
            return null;
        }
        return retrieveAll(new StockGridValue(), "stock_grid_id=" + i, null);
    }

    public StockGridValue getGridValueById(int i) {
        // A negative id gives null without querying; otherwise the STOCK_GRID_VALUE row with that
        // numeric id, or null.
        if (i < 0) {
            return null;
        }
        return retrieveById(new StockGridValue(), Integer.valueOf(i));
    }

    public List<OrderItem> getOrderItems(int i) {
        // Items are keyed by id, so a duplicate id keeps only the last row read, and the returned
        // list is in ascending item id order; no rows gives an empty list, not null.
        SparseArray<OrderItem> sparseArray = new SparseArray<>();
        Cursor cursorQuery = this.getReadableDatabase().query(Table.ORDER_ITEM.tableName, null, "order_id=" + i, null, null, null, null);
        try {
            if (cursorQuery.getCount() == 0) {
                return asList(sparseArray);
            }
            while (cursorQuery.moveToNext()) {
                OrderItem orderItem = new OrderItem().buildFromCursor(cursorQuery);
                sparseArray.put(orderItem.getId(), orderItem);
            }
            cursorQuery.close();
            return asList(sparseArray);
        } finally {
            cursorQuery.close();
        }
    }

    public List<OrderItem> getAllOrderItems() {
        return retrieveAll(new OrderItem(), null, null);
    }

    public List<OrderItemGrid> getOrderItemGridsByOrder(int i) {
        return retrieveAll(new OrderItemGrid(), "order_id=" + i, null);
    }

    public List<OrderItemGrid> getOrderItemGridsByItem(int i) {
        return retrieveAll(new OrderItemGrid(), "order_item_id=" + i, null);
    }

    public List<OrderHistory> getAllOrderHistory() {
        List<OrderHistory> orderHistories = new ArrayList<>();
        try {
            Dao<OrderHistory, Integer> dao = getDao(OrderHistory.class);
            Where<OrderHistory, Integer> where = dao.queryBuilder().where();
            // The not-null filter on id returns every row that has an id; a SQLException is
            // printed and the empty list is returned.
            orderHistories = dao.query(where.isNotNull("id").prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return orderHistories;
    }

    public void updateStock(Stock stock) {
        // The row is matched on product id plus both grid value ids, so the stored grid2 id must
        // equal the object's even for single-grid products.
        ContentValues contentValues = stock.getContentValues();
        String str = "product_id=" + stock.getProductId();
        getWritableDatabase().update(stock.getTableName(), contentValues,
                (str + " AND grid1_value_id=" + stock.getGrid1ValueId()) + " AND grid2_value_id=" + stock.getGrid2ValueId(),
                null
        );

    }

    public void updateApprovalOrderStatus(OrderHistory orderHistory) {
        try {
            Dao<OrderHistory, Integer> dao = getDao(OrderHistory.class);
            // ORMLite updates the row with the same id as orderHistory; a SQLException is rethrown
            // unchecked.
            dao.update(orderHistory);


        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    public List<Integer> allProductsIds() {
        try {
            Dao<Product, Integer> dao = getDao(Product.class);
            List<Product> products = dao.queryForAll();
            // Guava's Lists.transform returns a live view that calls getId on each access rather
            // than copying the ids.
            return Lists.transform(products, Product::getId);

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized void closeWritableDatabase() {
        // Closes the connection and the helper, then drops the cache entry for the current alias
        // under the class lock also used by the static get methods, so the next get() builds a new
        // helper.
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
        this.close();
        synchronized (DatabaseHelper.class) {
            DatabaseHelper.instances.remove(DatabaseHelper.getDefaultDbName());
        }
    }

    public Integer countClientProductsWithLowStock(Integer clientId) {
        try {
            Dao<ClientProducts, Integer> clientProductsDao = getDao(ClientProducts.class);
            Where<ClientProducts, Integer> where = clientProductsDao.queryBuilder().where();
            // Null means the client has no product rows at all, while 0 means every row was judged
            // sufficient or inactive; isStockSufficientOrInactive runs one Product query per
            // remaining row.
            List<ClientProducts> clientProductsList = clientProductsDao.query(where.eq("customerId", clientId).prepare());
            if (clientProductsList.size() == 0) return null;
            clientProductsList.removeIf(this::isStockSufficientOrInactive);
            return clientProductsList.size();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True when the product row is missing or inactive, or when estimated stock covers at least
     * half an average order. Stock 5 with average 10 gives 0.5 and is dropped; stock 3 gives 0.3
     * and is counted as low. A null value or an average of 0 counts as low for an active product.
     */
    private boolean isStockSufficientOrInactive(ClientProducts cp) {
        List<Product> products = Lists.newArrayList();
        try {
            Dao<Product, Integer> productDao = getDao(Product.class);
            products = productDao.queryForEq("id", cp.getProductId());
            products.removeIf(p -> !p.getActive());
        } catch (SQLException e) {
            // On a DAO error the list stays empty, so the row is treated as inactive and not
            // counted.
            Log.e("client_products", e.getMessage());
        }

        Double estimatedCurrentStock = cp.getEstimatedCurrentStock();
        Double averagePerOrder = cp.getAveragePerOrder();
        return products.isEmpty() ||
                ((estimatedCurrentStock != null && averagePerOrder != null) && (averagePerOrder != 0 && estimatedCurrentStock / averagePerOrder >= 0.5d));
    }



    public List<ClientProducts> getClientProducts(Integer clientId) {
        try {
            Dao<ClientProducts, Integer> clientProductsDao = getDao(ClientProducts.class);
            Where<ClientProducts, Integer> where = clientProductsDao.queryBuilder().where();
            // All ClientProducts rows whose customerId equals clientId, in no set order.
            return clientProductsDao.query(where.eq("customerId", clientId).prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    public void updateTable(UpdatableSQLable updatableSQLable, String[] strArr) {
        updateTable(updatableSQLable, strArr, null);
    }

    /**
     * When str is not empty, rows matching it as a WHERE clause are deleted first; both the delete
     * and the inserts share one transaction. Any exception rolls everything back and is swallowed,
     * so the caller gets no signal that the update failed.
     */
    public void updateTable(UpdatableSQLable updatableSQLable, String[] strArr, String str) {
        this.beginTransaction();
        try {
            if (!TextUtils.isEmpty(str)) {
                this.deleteByQuery(updatableSQLable, str);
            }
            this.addToTable(strArr, (UpdatableSQLable) updatableSQLable.newInstance());
            this.endTransaction(true);
        } catch (Exception e) {
            this.endTransaction(false);
        }
    }

    public void updateHistory(String[] strArr, String[] strArr2, String[] strArr3) {
        // Order histories are upserted without clearing, while visit history and order items are
        // fully replaced. The finally block passes true, so rows written before an exception stay
        // committed.
        this.beginTransaction();
        try {
            this.addToOrderHistory(strArr);
            this.cleanTable(new VisitHistory());
            this.addToTable(strArr2, new VisitHistory());
            this.cleanTable(new OrderItem());
            this.addToTable(strArr3, new OrderItem());
        } finally {
            this.endTransaction(true);
        }
    }

    private void addToTable(String[] strArr, UpdatableSQLable updatableSQLable) {
        for (String str : strArr) {
            // Blank strings are skipped using the project's own TextUtils; each remaining string
            // is parsed by a fresh instance and written with insert-or-replace.
            if (!com.galdevex.ajili.utils.TextUtils.isEmpty(str)) {
                this.insertOrReplace((UpdatableSQLable) updatableSQLable.newInstance().buildFromServerString(str));
            }
        }
    }

    private void addToOrderHistory(String[] strArr) {
        try {
            Dao dao = this.getDao(OrderHistory.class);
            OrderHistory orderHistory = new OrderHistory();
            // One OrderHistory serves only as the parser for each server string; every parsed
            // order is then upserted by ORMLite.
            for (String str : strArr) {
                OrderHistory orderFromServer = orderHistory.buildFromServerString(str);
                // Any status other than quotation removes the stored quotation flag for that
                // client and order from preferences.
                if (!SalesOrderFlow.SalesOrderApprovalStatus.QUOTATION.get().id().equals(orderFromServer.getApprovalStatusId())) {
                    MyPreferences.get().deleteIsQuotationOrder(orderFromServer.getClientId(), orderFromServer.getId());
                }
                dao.createOrUpdate(orderFromServer);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void updateVisits(String[] strArr) {
        this.beginTransaction();
        try {
            // The table is cleared first, and a visit is only inserted when its client already
            // exists locally; visits for unknown clients are dropped.
            this.cleanTable(new ScheduledVisit());
            for (String str : strArr) {
                ScheduledVisit visit = new ScheduledVisit().buildFromServerString(str);
                if (this.retrieveById(new Client(), visit.getClientId()) != null) {
                    this.getWritableDatabase().insertOrThrow(visit.getTableName(), null, visit.getContentValues());
                }
            }
        } finally {
            this.endTransaction(true);
        }
    }

    public void updateIndicators(String str) {
        this.beginTransaction();
        try {
            this.cleanTable(new Indicator());
            // The first three characters are dropped and the rest split on '#', so "abc1#2" yields
            // pieces "1" and "2"; a string shorter than three characters throws
            // StringIndexOutOfBoundsException.
            for (String str2 : str.substring(3).split("#")) {
                Indicator indicator = new Indicator().buildFromServerString(str2);
                this.getWritableDatabase().insertOrThrow(indicator.getTableName(), null, indicator.getContentValues());
            }
        } finally {
            this.endTransaction(true);
        }
    }

    /**
     * Replaces whole tables from server data: objArr holds one prototype per table and strArr the
     * matching rows as server strings. Everything runs in one transaction that is committed only
     * when the loop finishes, and the return value is objArr.length on success.
     */
    int updateDatabase(Object[] objArr, String[][] strArr) throws SQLException {
        int i = 0;
        beginTransaction();
        int i2 = 0;
        boolean success = false;

        try {
            while (i2 < objArr.length) {
                Object obj = objArr[i2];
                // Prototypes without a matching entry in strArr are skipped and their tables are
                // neither cleared nor filled.
                if (i2 < strArr.length) {
                    Log.i("sync", "DB[" + getDatabaseName() + "] Tabela[" + obj.getClass().getSimpleName() + "] Items[" + strArr[i2].length + "]");
                    if (obj instanceof Client) {
                        // Row counts for clients, products and contacts are kept in preferences as
                        // strings.
                        MyPreferences.get().putString("nclients", "" + strArr[i2].length);
                    } else if (obj instanceof Product) {
                        MyPreferences.get().putString("nproducts", "" + strArr[i2].length);
                    } else if (obj instanceof Contact) {
                        MyPreferences.get().putString("ncontacts", "" + strArr[i2].length);
                    }
                    // Tables from the Table enum are cleared by their cleanSQL; ORMLite tables go
                    // through a DeleteBuilder instead.
                    if (obj instanceof SQLable) {
                        cleanTable((SQLable) obj);
                    } else {
                        try {
                            DeleteBuilder deleteBuilder = getDao(obj.getClass()).deleteBuilder();
                            // " 1 = 1" matches every row; for OrderHistory the extra "id > 0"
                            // keeps rows with id 0 or below.
                            Where where = deleteBuilder.where().raw(" 1 = 1");
                            if (obj instanceof OrderHistory) {
                                where.and().raw("id > 0");
                            }
                            deleteBuilder.setWhere(where);
                            deleteBuilder.delete();
                        } catch (SQLException e) {
                            Log.e(obj.getClass().getName(), "Falha ao acessar DAO da tabela.", e);
                        }
                    }
                    // A table with no rows has still been cleared above; only the insert loop is
                    // skipped.
                    if (strArr[i2].length != 0) {
                        int i3 = i;
                        for (int i4 = 0; i4 < strArr[i2].length; i4++) {
                            String str = strArr[i2][i4];
                            // The slot is cleared as soon as its string is read, dropping the
                            // array's reference to each parsed row.
                            strArr[i2][i4] = null;
                            i3++;
                            // i3 counts rows across all tables, so the dialog moves by 50 each
                            // time the running total reaches a multiple of 50.
                            if (i3 % 50 == 0) {
                                DialogHelper.incrementProgressDialog(50);
                            }
                            if (!com.galdevex.ajili.utils.TextUtils.isEmpty(str)) {
                                try {
                                    // UpdatableSQLable rows are added with insertOrThrow, so a key
                                    // conflict fails the whole sync; EntityFromServer rows use
                                    // ORMLite createOrUpdate; any other prototype inserts nothing.
                                    if (obj instanceof UpdatableSQLable) {
                                        UpdatableSQLable lable = (UpdatableSQLable) ((SQLable) obj).newInstance()
                                                .buildFromServerString(str);
                                        getWritableDatabase()
                                                .insertOrThrow(lable.getTableName(), null, lable.getContentValues());
                                    } else if (obj instanceof EntityFromServer) {
                                        EntityFromServer server = (EntityFromServer) obj;
                                        ((Dao) getDao(server.getClass())).createOrUpdate(server.buildFromServerString(str));
                                    }
                                } catch (Exception e) {
                                    Log.e("database", "Falha na atualizacao da base. Dados [" + str + "]", e);
                                    // The row failure is rethrown after logging. The finally below
                                    // then rolls back the whole transaction.
                                    throw e;
                                }
                            }
                        }
                        // The remainder is only added after the last table when that table has
                        // rows: with 30 rows then 90 rows, the dialog gets 50 at row 50, 50 at row
                        // 100 and the final 20.
                        if (i2 == objArr.length - 1) {
                            DialogHelper.incrementProgressDialog(i3 % 50);
                        }
                        strArr[i2] = null;
                        i = i3;
                    }
                }
                i2++;
            }
            success = true;
        } finally {
            endTransaction(success);
        }
        return i2;
    }

    public void cleanTable(SQLable sqlable) {
        // Only tables listed in the Table enum are cleared; for any other table name, such as an
        // ORMLite entity, nothing happens. Errors are swallowed.
        for (Table table : Table.values()) {
            if (table.tableName.equals(sqlable.getTableName())) {
                try {
                    try {
                        getWritableDatabase().execSQL(table.cleanSQL);
                    } catch (SQLiteReadOnlyDatabaseException unused) {
                        cleanTable(sqlable);
                    }
                } catch (Throwable ignore) {
                    // do nothing
                }
                return;
            }
        }
    }

    public void deleteAllDatabases() {
        // Deletes the file of every helper created so far, then empties the cache so later get
        // calls build new helpers.
        for (DatabaseHelper databaseHelper : instances.values()) {
            databaseHelper.deleteDatabase();
        }
        instances.clear();
    }

    private void deleteDatabase() {
        // The name is the full "AjiliDB_<alias>" file name given to the constructor.
        String databaseName = this.getDatabaseName();
        Log.w("database", "Deletando banco de dados: " + databaseName);
        AjiliAndroid.getContext().deleteDatabase(databaseName);
    }

    private <C extends SQLable> List<C> retrieveWithLimit(C c, String str, String str2) {
        // str is the WHERE clause and str2 the ORDER BY; the null limit means every matching row
        // is returned, each built from a fresh instance of the prototype.
        Cursor cursorQuery = this.getReadableDatabase().query(c.getTableName(), null, str, null, null, null, str2, null);
        try {
            List<C> res = new ArrayList<>(cursorQuery.getCount());
            if (cursorQuery.getCount() == 0) {
                return res;
            }
            while (cursorQuery.moveToNext()) {
                C newInstance = (C) ((SQLable) c.newInstance()).buildFromCursor(cursorQuery);
                res.add(newInstance);
            }
            return res;
        } finally {
            cursorQuery.close();
        }
    }

    private <C extends SQLable> List<C> retrieveWithGroupBy(C c, String str, String str2) {

        // Groups by str2 and orders by str over the whole table; no WHERE clause is applied.
        Cursor cursorQuery = this.getReadableDatabase().query(c.getTableName(), null, null, null, str2, null, str, null);
        try {
            List<C> res = new ArrayList<>(cursorQuery.getCount());

            if (cursorQuery.getCount() == 0) {
                return res;
            }
            while (cursorQuery.moveToNext()) {
                SQLable sqlableInstance = c.newInstance();

                C newInstance = (C) sqlableInstance.buildFromCursor(cursorQuery);
                res.add(newInstance);
            }
            return res;
        } finally {
            cursorQuery.close();
        }
    }


    public <T extends SQLable> List<T> retrieveAll(T t, String str) {
        return retrieveAll(t, str, null);
    }

    /**
     * A null str returns every row; the prototype only supplies the table name and newInstance.
     */
    public <T extends SQLable> List<T> retrieveAll(T t, String str, String str2) {
        return retrieveWithLimit(t, str, str2);
    }

    public <T extends SQLable> T retrieveFirst(T t, String str) {
        T t2;
        // Returns the first matching row or null; without an ORDER BY, which row comes first is up
        // to SQLite.
        Cursor cursorQuery = this.getReadableDatabase().query(t.getTableName(), null, str, null, null, null, null);
        try {
            if (cursorQuery.getCount() == 0) {
                return null;
            }
            if (!cursorQuery.moveToNext()) {
                return null;
            }
            t2 = (T) t.newInstance().buildFromCursor(cursorQuery);
            cursorQuery.close();
            return t2;
        } finally {
            cursorQuery.close();
        }
    }

    public List<Pricing> retrievePricesFromPricingTable(int i) {
        // Every price row of one pricing table, unordered.
        return retrieveAll(new Pricing(), "PRICING_TABLE_ID=" + i, null);
    }

    public Product getProductByBarcode(String str) {
        try {
            Dao<Product, Integer> productDao = getDao(Product.class);
            // Matches the text against either the product code or the barcode and returns the
            // first hit, or null.
            return productDao.queryForFirst(productDao.queryBuilder().where()
                    .raw("code = '" + escapeQuotes(str) + "' OR barcode = '" + escapeQuotes(str) + "'")
                    .prepare());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Client retrieveClientByFederalIdAndDifferentId(String str, int i) {
        // Finds another client (id not equal to i) with the same CNPJ, for example to spot a
        // duplicate while editing client i; empty or null input returns null.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return retrieveFirst(new Client(), "ID != " + i + " AND CNPJ = '" + escapeQuotes(str) + "'");
    }

    public Client retrieveClientByNameAndDifferentId(String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Same check as the CNPJ search, but on the exact NAME value.
        return retrieveFirst(new Client(), "ID != " + i + " AND NAME = '" + escapeQuotes(str) + "'");
    }

    public List<Invoices> getInvoicesOrder(Integer num) {
        try {
            Dao<Invoices, Integer> dao = getDao(Invoices.class);
            // Invoices of one sales order, sorted by ascending date; a null or empty list is
            // returned as it is.
            List<Invoices> list = dao.query(dao.queryBuilder().where().eq("salesOrderId", num).prepare());
            if (!(list == null || list.isEmpty())) {
                list.sort(Comparator.comparing(Invoices::getDate));
            }
            return list;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Integer getLastMessageId() {
        try {
            Dao<Message, Integer> messagesDao = this.getDao(Message.class);
            // max(id) yields one row holding NULL on an empty table, which maps to 0 here;
            // otherwise the text is parsed to an Integer.
            String[] maxId = messagesDao.queryRaw("select max(id) from message").getFirstResult();
            if (maxId == null || maxId[0] == null) return 0;
            Log.i("notification", Arrays.toString(maxId));

            return Integer.valueOf(maxId[0]);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void deleteByQuery(UpdatableSQLable updatableSQLable, String str) {
        // str is used as a raw WHERE clause; a null str deletes every row of the table.
        this.getWritableDatabase().delete(updatableSQLable.getTableName(), str, null);
    }

    /**
     * Each constant ties a model prototype to its CREATE template and derives the table name, the
     * CREATE statement and the statement that clears the table.
     */
    @Deprecated
    protected enum Table {
        CLIENT(new Client(), TABLE_CLIENT),
        CONTACT(new Contact(), TABLE_CONTACT),
        PAYMENT_TERM(new PaymentTerm(), TABLE_PAYMENT_TERM),
        PAYMENT_FORM(new PaymentForm(), TABLE_PAYMENT_FORM),
        VISIT_HISTORY(new VisitHistory(), TABLE_VISIT_HISTORY),
        INDICATORS(new Indicator(), TABLE_INDICATORS),
        SCHEDULED_VISITS(new ScheduledVisit(), TABLE_SCHEDULED_VISITS),
        ORDER_ITEM(new OrderItem(), TABLE_ORDER_ITEM),
        STOCK_GRID(new StockGrid(), TABLE_STOCK_GRID),
        STOCK_GRID_VALUE(new StockGridValue(), TABLE_STOCK_GRID_VALUE),
        STOCK(new Stock(), TABLE_STOCK),
        ORDER_ITEM_GRID(new OrderItemGrid(), TABLE_ORDER_ITEM_GRID),
        PRICING_TABLE(new PricingTable(), TABLE_PRICING_TABLE),
        PRICING(new Pricing(), TABLE_PRICING),
        PRICING_TABLE_PAYMENT_FORMS(new PricingTablePaymentForms(), TABLE_PRICING_TABLE_PAYMENT_FORMS),
        PRICING_TABLE_PAYMENT_TERMS(new PricingTablePaymentTerms(), TABLE_PRICING_TABLE_PAYMENT_TERMS),
        PIPELINE_STAGE(new PipelineStage(), TABLE_PIPELINE_STAGE),
        SALESMAN(new Salesman(), TABLE_SALESMAN),
        COMISSION(new Comission(), TABLE_COMISSION);

        /**
         * Filled once when the enum is loaded, for the reverse lookup by table name in
         * getFromName.
         */
        private static Map<String, Table> tablesByName = new HashMap();

        static {
            for (Table t : values()) {
                tablesByName.put(t.tableName, t);
            }
        }

        protected final String tableName;
        private final String createSQL;
        private final String cleanSQL;

        private Table(SQLable sqlable, String str) {
            // The table name is the model's simple class name upper-cased, so ScheduledVisit
            // becomes SCHEDULEDVISIT.
            this.tableName = sqlable.getClass().getSimpleName().toUpperCase();
            this.createSQL = String.format(str, this.tableName);
            StringBuilder append = new StringBuilder("DELETE FROM ").append(this.tableName);
            String str2 = "";
            // Only templates with a tab directly before "ID", such as CLIENT, CONTACT or
            // STOCK_GRID, get " WHERE ID > 0;", so CLIENT clears with "DELETE FROM CLIENT WHERE ID
            // > 0;". The space-separated COMISSION and SALESMAN templates and ID-less ones like
            // STOCK get a plain "DELETE FROM" that removes every row.
            if (str.contains("\tID")) {
                str2 = " WHERE ID > 0;";
            }
            this.cleanSQL = append.append(str2).toString();
        }

        public static Table getFromName(String str) {
            // Returns null for a name that no constant produces.
            return tablesByName.get(str);
        }
    }
}
