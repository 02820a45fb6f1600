/*
 * Stores the user's favourite terms per learning language, and paid product flags, in a local
 * SQLite database. The constructor opens the database through the nested open helper. That
 * helper's create and upgrade callbacks set static flags, which callers read with getCreated and
 * getUpgraded and clear with upateStatus. The favourite methods first collapse any language code
 * starting with es or en to that two-letter code, so rows are keyed by tid plus that short code.
 * retrivalFavourite reads the ids back in stored order and resolves them into Term objects through
 * SharedClass. Every method shares the one connection, so calls made after closeDB have no open
 * connection to use.
 */
package com.drabetia.vietnamese;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DataHelper{

	/**
	 * Aliases of Android's SearchManager suggestion column names, so values keyed by them line up
	 * with the columns the search suggestion mechanism reads.
	 */
	public static final String KEY_WORD = SearchManager.SUGGEST_COLUMN_TEXT_1;
	public static final String KEY_DEFINITION = SearchManager.SUGGEST_COLUMN_TEXT_2;
	public static final String DATA = SearchManager.SUGGEST_COLUMN_INTENT_DATA;
	
	private static final String DATABASE_NAME = "learnvietnamese.db";
	private static final int DATABASE_VERSION = 2;
	private static final String TABLE_NAME_FAVOURITE = "favourite";
	private static final String TABLE_NAME_PAID = "paid_product";
	
	
	private static final String INSERT_FAV = "insert into " + TABLE_NAME_FAVOURITE + "(tid, language, position) values (?,?,?)";
	private static final String UPDATE_FAV = "UPDATE " + TABLE_NAME_FAVOURITE +" SET position=position-1 where language='?' and (position > ? and position <= ?)";
	private static final String UPDATE_FAV2 = "UPDATE " + TABLE_NAME_FAVOURITE +" SET position=position+1 where language='?' and (position >= ? and position < ?)";
	private static final String UPDATE_FAV3 = "UPDATE " + TABLE_NAME_FAVOURITE +" SET position=position+1 where language='?'";
	

	/**
	 * Static, so flags set inside OpenHelper's callbacks are visible to every DataHelper instance;
	 * each new instance resets them before opening.
	 */
	private static boolean upgraded = false;
	private static boolean created = false;
	
	private SQLiteDatabase db;
	private SQLiteStatement insertStmt_fav;
	private SQLiteStatement updateStmt_fav;
	private SQLiteStatement updateStmt_fav2;
	private SQLiteStatement updateStmt_fav3;
	private Context context;
	private boolean close = false;
	
	public DataHelper(Context context) {

		this.context = context;
		// Reset before getWritableDatabase below, because that call is what triggers onCreate or
		// onUpgrade; reversing the order would wipe the flags the open just set.
		upgraded = false;
		close = false;
		created = false;

		OpenHelper openhelper = new OpenHelper(this.context);
		db = openhelper.getWritableDatabase();
		this.insertStmt_fav = this.db.compileStatement(INSERT_FAV);
		this.updateStmt_fav = this.db.compileStatement(UPDATE_FAV);
		this.updateStmt_fav2 = this.db.compileStatement(UPDATE_FAV2);
		this.updateStmt_fav3 = this.db.compileStatement(UPDATE_FAV3);
		
		Log.w("Debug", "Inserted");

	}
	
	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			

		}
		
		


		@Override
		public void onCreate(SQLiteDatabase db) {
			
			// The composite primary key (tid, language) lets one term be a favourite once per
			// language; a second insert of the same pair fails, which is why addFav checks
			// isFavourite first.
			db.execSQL("create table " + TABLE_NAME_FAVOURITE + " (tid text not null, " 
			+ " language text not null, position INTEGER, update_date date,primary key (tid, language));");
			
			db.execSQL("create table " + TABLE_NAME_PAID + " (product_id text primary key,"
					+ "paid INTEGER);");
			
			created = true;
			// Raises SharedClass.first_load alongside the local flag, so other code can detect a
			// freshly created database.
			SharedClass.first_load = true;
			SharedClass.appendLog("Debug Created Database");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only records that an upgrade happened; the tables are left as they are, and callers
			// react through getUpgraded.
			if(oldVersion < newVersion){
				upgraded = true;
			}
		}
	
	}
	
	public boolean getUpgraded(){
		return upgraded;
	}
	
	public boolean getCreated(){
		return created;
	}
	
	public void upateStatus(){
		created=false;
		upgraded=false;
	}

	public void closeDB(){
		this.db.close();
		close = true;

	}

	
	public int checkFavNum(String learn_lang) {
		
		int num=0;
		
		// Collapses regional variants to the stored key, e.g. es_ES becomes es and en_US becomes
		// en, while a code such as vi passes through unchanged. The same step recurs in every
		// favourite method so that reads and writes agree.
		if(learn_lang.startsWith("es")){
			learn_lang = "es";
		}
		if(learn_lang.startsWith("en")){
			learn_lang = "en";
		}
		
		// Only the row count is used; the empty order-by string adds no sorting.
		Cursor cursor = db.query(TABLE_NAME_FAVOURITE, new String[] {"tid"} , "language=?", new String[]{learn_lang},null, null, "");
		
		num = cursor.getCount();
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return num;
	}
	
	public long addFav(Term term, String learn_lang){
		
		if(learn_lang.startsWith("es")){
			learn_lang = "es";
		}
		if(learn_lang.startsWith("en")){
			learn_lang = "en";
		}
		
		if(!isFavourite(term.getId(), learn_lang)){
			
	
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date date = new Date();
			
			ContentValues args = new ContentValues();
			args.put("tid", term.getId());
			args.put("language", learn_lang);
			// Favourites added by this overload always get position 1. Retrieval sorts by position
			// and then by newest update_date, so among equal positions the latest addition comes
			// first. The yyyy-MM-dd HH:mm:ss text sorts lexically in time order, which that
			// tie-break relies on.
			args.put("position", 1);
			args.put("update_date", dateFormat.format(date));
			
			// The new row id comes back from insert, or -1 if the insert fails; the -1 below also
			// covers a pair that was already a favourite.
			return db.insert(TABLE_NAME_FAVOURITE, null, args);
		}
		
		return -1;
	}
	
	public long addFav(Term term, String learn_lang, int pos){
		
		if(learn_lang.startsWith("es")){
			learn_lang = "es";
		}
		if(learn_lang.startsWith("en")){
			learn_lang = "en";
		}
		
		if(!isFavourite(term.getId(), learn_lang)){
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date date = new Date();
			
			ContentValues args = new ContentValues();
			args.put("tid", term.getId());
			args.put("language", learn_lang);
			// Works like the other overload but stores the caller's position instead of 1.
			args.put("position", pos);
			args.put("update_date", dateFormat.format(date));
			
			return db.insert(TABLE_NAME_FAVOURITE, null, args);
		}
		
		return -1;
	}
	
	public long updateFav(Term term, String learn_lang, int pos){
		
		if(learn_lang.startsWith("es")){
			learn_lang = "es";
		}
		if(learn_lang.startsWith("en")){
			learn_lang = "en";
		}
		
		if(isFavourite(term.getId(), learn_lang)){
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date date = new Date();
			
			ContentValues args = new ContentValues();
			args.put("position", pos);
			args.put("update_date", dateFormat.format(date));
			
			// Returns the number of rows changed, at most 1 given the primary key, or -1 below
			// when the term is not a favourite in this language.
			return db.update(TABLE_NAME_FAVOURITE, args, "tid=? AND language=?", new String[]{term.getId(),learn_lang});
		}
		
		return -1;
	}
	

	
	public void deleteFav(String id, String learn_lang){
		
		if(learn_lang.startsWith("es")){
			learn_lang = "es";
		}
		if(learn_lang.startsWith("en")){
			learn_lang = "en";
		}
		db.delete(TABLE_NAME_FAVOURITE, "tid=? AND language=?", new String[]{id,learn_lang});
	}

	
	public void deleteFav(String id){
	
		// Removes the term from every language, unlike the two-argument overload.
		db.delete(TABLE_NAME_FAVOURITE, "tid=?", new String[]{id});
	}
	
	
	public boolean isFavourite(String search, String learn_lang){

		if(learn_lang.startsWith("es")){
			learn_lang = "es";
		}
		if(learn_lang.startsWith("en")){
			learn_lang = "en";
		}
		
		boolean fav = false;
			
		Cursor cursor = db.query(TABLE_NAME_FAVOURITE, new String[] {"tid"} , "tid=? AND language=?", new String[]{String.valueOf(search), learn_lang},null, null, null);
		if(cursor.moveToFirst()){
			do{
				// The query already matches tid exactly; fav stays false when no row comes back.
				if(cursor.getString(0).equalsIgnoreCase(search)){
					fav = true;
				}
			}while(cursor.moveToNext());
		}
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return fav;
	}
	

	public boolean isGlobalFavourite(String search, int num){

		Cursor cursor = db.query(TABLE_NAME_FAVOURITE, new String[] {"tid"} , "tid=?", new String[]{String.valueOf(search)},null, null, null);
		int total = cursor.getCount();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		// True only when the term is a favourite in exactly num languages. For example, rows under
		// es and en give true with num 2 and false with num 3.
		if(total==num){
			return true;
		}else{
			return false;
		}
	}
	
	public void deleteAllFav(String learn_lang){

		if(learn_lang.startsWith("es")){
			learn_lang = "es";
		}
		if(learn_lang.startsWith("en")){
			learn_lang = "en";
		}
		
		db.delete(TABLE_NAME_FAVOURITE, "language=?", new String[]{learn_lang});
	

		
	}
	
	
	public void retrivalFavourite(Context c,ArrayList<Term> term_list, String learn_lang, String lang){
		
		// Favourites are stored under the short language code; terms are looked up with the full one
		String fav_lang = learn_lang;
		if(fav_lang.startsWith("es")){
			fav_lang = "es";
		}
		if(fav_lang.startsWith("en")){
			fav_lang = "en";
		}
	

		
		// Ordered by position ascending, then newest update_date first, so the list follows the
		// stored positions.
		Cursor cursor = db.query(TABLE_NAME_FAVOURITE, new String[] {"tid"} , "language=?", new String[]{fav_lang},null, null, "position asc, update_date desc");

		if(cursor.moveToFirst()){
			do{

				Term term = SharedClass.retrivalTerm(cursor.getString(0), learn_lang, lang, 0, c);
				
				if(term!=null){
					
					if(!SharedClass.isExceptional(c, cursor.getString(0), learn_lang, lang)){
							
							// Because && binds tighter than ||, this means: with parent control
							// on, only terms whose parent value equals T ignoring case are added;
							// with it off, every resolved term is added.
							if(SharedClass.parent_control&&term.getParent().equalsIgnoreCase("T")|| !SharedClass.parent_control){
	    				 		
		 							term.setUnlock(true);
									term.setOpen(true);
									// Position is the index the term takes in term_list, so
									// numbering continues after any items the caller already put
									// in the list.
									term.setPosition(term_list.size());
									term_list.add(term);
			
	 						}
				
					}
					
				}else{
					
					// Ids that no longer resolve to a term are purged, but only when
					// SharedClass.phrasebean is set. deleteFav shortens learn_lang itself, so
					// passing the full code still matches the stored row.
					if(SharedClass.phrasebean!=null){
						this.deleteFav(cursor.getString(0), learn_lang);
					}
					
				}
	
			}while(cursor.moveToNext());
		}

		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		
	}
	/**
	 * product_id is the primary key, so inserting an existing id fails and insert returns -1;
	 * existing rows are changed through updatePaidProduct or refundPaidProduct.
	 */
	public long insertPaidProduct(String product_id, int paid){
		ContentValues args = new ContentValues();
		args.put("product_id", product_id);
		args.put("paid", paid);
		return db.insert(TABLE_NAME_PAID, null, args);
		
	}
	
	public void updatePaidProduct(String product_id){
		ContentValues args = new ContentValues();
		args.put("paid", 1);
		// Changes no row when the product was never inserted, so isPaid stays false for it.
		db.update(TABLE_NAME_PAID, args, "product_id=?", new String[]{String.valueOf(product_id)});
		
	
	}
	
	public void refundPaidProduct(String product_id){
		ContentValues args = new ContentValues();
		args.put("paid", 0);
		db.update(TABLE_NAME_PAID, args, "product_id=?", new String[]{String.valueOf(product_id)});
	}
	
	public boolean isPaid(String product_id){
		boolean isPaid = false;
		Cursor cursor = db.query(TABLE_NAME_PAID, new String[] {"paid"} , "product_id=?", new String[]{String.valueOf(product_id)},null, null, null);
		if(cursor.moveToFirst()){
			do{
				// Only a stored 1 counts as paid; a 0 written by refundPaidProduct, or a missing
				// row, gives false.
				if(cursor.getInt(0) == 1){
					isPaid = true;
				}
			}while(cursor.moveToNext());
		}
	
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return isPaid;
	}
	
	public boolean isExistProduct(String product_id){
		boolean isExist = false;
		Cursor cursor = db.query(TABLE_NAME_PAID, new String[] {"product_id"} , "product_id=?", new String[]{String.valueOf(product_id)},null, null, null);
		if(cursor.moveToFirst()){
			do{
				// Any returned row with a non-null id marks the product as existing, whatever its
				// paid value.
				if(cursor.getString(0) != null){
					isExist = true;
				}
			}while(cursor.moveToNext());
		}
	
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return isExist;
	}
	
	public void searchFavourite(String keyword, TermListAdapter adp){
		
	}

	
}
