package ro.evlelor.db;

import android.content.ContentValues;
import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.dbinit.Globals;
import app.config.AppSettings;
import app.lesson.Lesson;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Cod din Java pentru a extrage datele din SQLite
 */
public final class Edu10DbAdapter extends SQLiteOpenHelper {

	/**
	 * Gives callers the database name without needing an instance.
	 */
	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {}
		public final String getDatabaseName() {
			return databaseName;
		}
	}

	public static final Edu10DbAdapter.Companion Companion = new Edu10DbAdapter.Companion(null);

	/**
	 * Constructor
	 * @param context	Contextul
	 */
	public Edu10DbAdapter(Context context) {
		super(context, databaseName, null, databaseVersion);
		// Java requires super first, so a null context reaches super before this check. The native
		// library used by e2 and f1 is loaded below, before any database is opened.
		if(null==context){Intrinsics.checkNotNullParameter(context, "context");}

		// aici incarcam librariile
		System.loadLibrary("ndkedu10");

		this.context = context;
	}

	/**
	 * Citeste categoria cu ID-ul dat din baza de date
	 * @return 		categoria gasita sau una cu ID -1
	 */
	public final Lesson getCategoryByID(final long ID) {
		Globals.log.logDebug("Edu10DbAdapter getCategoryByID");
		// If opening fails, readableDb stays null and a Lesson with ID -1 is returned.
		openReadableDb();
		boolean isFormulaClicked = false;
		Globals g = Globals.log.getInstance();
		if(null!=g){
			isFormulaClicked = g.isFormulaShownWithoutClick();
		}
		Cursor c = readableDb!=null ? readableDb.query(
				"category",
				new String[]{"id", "nume", "parent_id",
						"parent_lvl1", "pos", "is_lesson", "free", "has_formulas"},
				"id = ?",
				new String[]{String.valueOf(ID)},
				null,
				null,
				null) : null;
		Globals.log.logDebug("Edu10DbAdapter getCategoryByID ",c!=null? String.valueOf(c.getCount()) : "-1");
		Lesson m;
		if(null!=c && c.getCount()>0){
			// avem categoria in baza de date
			c.moveToFirst();

			// Columns go into Lesson fields with unrelated names; the column list above and this
			// mapping must change together.
			m = new Lesson(c.getLong(c.getColumnIndex("id")));
			String title = c.getString(c.getColumnIndex("nume"));
			Intrinsics.checkExpressionValueIsNotNull(title,"c.getString(c.getColumnIndex(CategoryCls.colName))");
			m.title = title;
			m.createdAt = c.getLong(c.getColumnIndex("parent_id"));
			m.score = c.getInt(c.getColumnIndex("parent_lvl1"));

			m.pageCount = c.getInt(c.getColumnIndex("pos"));
			m.endPage = c.getInt(c.getColumnIndex("is_lesson"));
			m.startPage = c.getInt(c.getColumnIndex("free"));
			m.correctCount = c.getInt(c.getColumnIndex("has_formulas"));

			// Taken from the global setting, not from the row.
			m.completed = isFormulaClicked;
		}else{
			// -1 marks both "no such row" and "database not available".
			m = new Lesson(-1);
		}
		if(null!=c){c.close();}
		return m;
	}

	/**
	 * Se cheama strict cand se creeaza softul
	 * @param db		Baza de date sqlcipher
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		if(null==db){Intrinsics.checkNotNullParameter(db, "db");}
		Exception ex;
		try{
			// Any failing statement skips the rest of the schema; the exception is logged and
			// rethrown, so the helper rolls the creation back and runs it again on the next open.
			db.execSQL("CREATE TABLE Version (ID integer primary key autoincrement, version int not null);");
			// Records the version at creation, separately from the helper's own version.
			db.execSQL("INSERT INTO Version (version) values(" + databaseVersion + " );");

			// tabela capitole
			db.execSQL("CREATE TABLE category (id integer primary key, parent_id INTEGER, free INTEGER, " +
					" purchased INTEGER, is_lesson INTEGER, pos INTEGER, parent_lvl1 INTEGER," +
					" parent_lvl2 INTEGER, parent_lvl3 INTEGER, nume NVARCHAR(250)," +
					" tags TEXT, content TEXT, favorite INTEGER DEFAULT 0, has_formulas INTEGER," +
					" mem_done INTEGER DEFAULT 0, opened INTEGER DEFAULT 0, rewarded INTEGER DEFAULT 0);");

			db.execSQL("DROP TABLE IF EXISTS jscss;");
			db.execSQL("CREATE TABLE jscss (name VARCHAR(20), content TEXT);");
			String[] jsCssFiles = AppSettings.Companion.getJsCssFiles();
			int i = 0;
			int count = jsCssFiles.length;
			while(i<count){
				// One row per configured name, each with empty content.
				db.execSQL("INSERT INTO jscss (name, content) VALUES ('"+jsCssFiles[i]+"', '');");
				i = i+1;
			}
			db.execSQL("DROP TABLE IF EXISTS tags;");
			db.execSQL("CREATE TABLE tags (id integer primary key autoincrement, tag VARCHAR(150), tag_normalized VARCHAR(150));");
			return;
		}catch (Exception exc){
			ex = exc;
		}
		Globals.log.logException(ex);
		throw new RuntimeException(ex);
	}

	/**
	 * Actualizeaza structura bazei de date la schimbarea versiunii
	 * @param db		Baza de date
	 * @param oldVersion	Versiunea veche
	 * @param newVersion	Versiunea noua
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(null==db){Intrinsics.checkNotNullParameter(db, "db");}
		Exception ex;
		try{
			Globals.log.logDebug("Edu10DbAdapter onUpgrade ",String.valueOf(oldVersion),String.valueOf(newVersion));
			// Only databases created before version 2 lack the rewarded column; fresh ones get it
			// in onCreate. Each step must stay behind an oldVersion check so it runs only once. A
			// failed step is rethrown, so the old version stays and the step runs again.
			if(oldVersion<2){
				db.execSQL("ALTER TABLE category ADD COLUMN rewarded INTEGER DEFAULT 0;");
			}
			return;
		}catch (Exception exc){
			ex = exc;
		}
		Globals.log.logException(ex);
		throw new RuntimeException(ex);
	}

	/**
	 * Insereaza un tag in baza de date
	 * @param tag		Tag-ul
	 * @param tagNrm		Tag-ul normalizat
	 * @return		Rowid
	 */
	public final long insertTag(String tag, String tagNrm){
		// Stays -1 when the database cannot be opened or the insert fails.
		long insertedRowId = -1L;
		try {
			openWritableDb();
			ContentValues content = new ContentValues();
			content.put("tag", tag);
			content.put("tag_normalized", tagNrm);
			insertedRowId = null != writableDb ?
					writableDb.insert("tags", null, content) : -1L;
		}catch(Exception ex){
			Globals.log.logException(ex);
		}
		return insertedRowId;
	}

	/**
	 * Deschide baza in scriere (prin apelul nativ e2())
	 */
	public final void openWritableDb(){
		try {
			// Loaded before every native open; calling it again on each open is expected.
			SQLiteDatabase.loadLibs(context);
			// initializam baza de date
			if (!Intrinsics.areEqual(writableDb != null ? writableDb.isOpen() : null, true)) {
				Globals.log.logDebug("Edu10DbAdapter Open W database");
				writableDb = e2();
			}
		}catch (Exception ex){
			Globals.log.logException(ex);
		}
	}

	/**
	 * Deschide baza in citire (prin apelul nativ f1())
	 */
	public final void openReadableDb(){
		try {
			SQLiteDatabase.loadLibs(context);
			// initializam baza de date
			if (!Intrinsics.areEqual(readableDb != null ? readableDb.isOpen() : null, true)) {
				readableDb = f1();
				Globals.log.logDebug("Edu10DbAdapter Open R database");
			}
		}catch (Exception ex){
			Globals.log.logException(ex);
		}
	}

	// deschide baza de date in scriere (implementare nativa)
	public final native SQLiteDatabase e2();

	// deschide baza de date in citire (implementare nativa)
	public final native SQLiteDatabase f1();

	/**
	 * Inchide bazele de date deschise la distrugerea obiectului
	 */
	@Override
	public final void finalize(){
		Globals.log.logDebug("Edu10DbAdapter - Destroy");
		// Closes the handles if close() was never called.
		if(null!=writableDb){
			writableDb.close();
		}
		if(null!=readableDb){
			readableDb.close();
		}
	}

	/**
	 * inchide db si destroy
	 */
	@Override
	public void close(){
		Globals.log.logDebug("Edu10DbAdapter Close");
		try{
			if(null!=writableDb){writableDb.close();}
			if(null!=readableDb){readableDb.close();}
		}catch(Exception ex){
			Globals.log.logException(ex);
		}
		// The e2 and f1 handles are closed above; super closes only what the helper itself opened.
		super.close();
	}

	// baza de date scriere
	public SQLiteDatabase writableDb;

	// baza de date citire
	public SQLiteDatabase readableDb;

	// contextul
	public Context context;

	// nume database
	public static final String databaseName;
	// versiunea databazei
	public static final int databaseVersion;
	static {
		// Read once when the class loads; the constructor passes these values to super.
		databaseName = AppSettings.Companion.getDatabaseName();
		databaseVersion = AppSettings.Companion.getDatabaseVersion();
	}
}
