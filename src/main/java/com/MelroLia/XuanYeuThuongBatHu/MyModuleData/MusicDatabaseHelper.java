/*
 * Opens a prebuilt SQLite song database kept in a folder named after the package on external
 * storage, copying it there from the app assets when it cannot be opened. prepareDatabase must run
 * before getSongsFromTable; it probes the file with databaseExists and, if the file is missing,
 * lets SQLiteOpenHelper create it and then overwrites it with the asset copy. onCreate and
 * onUpgrade are empty, so the helper defines no schema of its own.
 */
package com.MelroLia.XuanYeuThuongBatHu.MyModuleData;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MusicDatabaseHelper extends SQLiteOpenHelper{
    /**
     * The same name is used for the asset and for the file on external storage.
     */
    private static  String databaseFileName = "SH_NhacXuanGiaiDieuBatHu_XuanYeuThuongDaDen.jpg";
    private SQLiteDatabase database;
    private final Context context;
    @SuppressLint("StaticFieldLeak")
    private static MusicDatabaseHelper instance;
    private MusicDatabaseHelper(Context context){
        // Passing an absolute path as the name makes SQLiteOpenHelper open that file instead of
        // one in the app's private database folder.
        super(context,Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+context.getPackageName()
                +"/"+databaseFileName,null,1);
        this.context = context;
    }
    /**
     * Synchronized lazy singleton; the context from the first call is kept, and contexts passed in
     * later calls are ignored.
     */
    public synchronized static MusicDatabaseHelper getInstance(Context myContext){
        if (instance == null){
            instance = new MusicDatabaseHelper(myContext);
        }
        return instance;
    }
    /**
     * Streams the asset in 1024-byte chunks into the file at the package folder path, writing over
     * whatever getReadableDatabase created there.
     */
    private void copyDatabaseFromAssets() throws IOException {
        // open the local asset db
        InputStream inputStream = context.getAssets().open(databaseFileName);
        // path of newly created database
        String pathToNewlyCreatedDatabase = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(pathToNewlyCreatedDatabase);
        if (!file.exists()){
            file.mkdirs();
        }
        pathToNewlyCreatedDatabase = pathToNewlyCreatedDatabase + "/"+context.getPackageName()+"/"+databaseFileName;
        File theFile = new File(pathToNewlyCreatedDatabase);
        theFile.createNewFile();
        OutputStream outputStream = new FileOutputStream(pathToNewlyCreatedDatabase);
        byte []buffer = new byte[1024];
        int size;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((size = inputStream.read(buffer))>0){
            outputStream.write(buffer,0,size);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    /**
     * Reads every row of the named table into Song objects, in cursor order.
     */
    public ArrayList<Song> getSongsFromTable(String mTable){
        ArrayList<Song> songs = new ArrayList();
        // table name is quoted as an identifier so it cannot alter the statement
        Cursor cursor = MusicDatabaseHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT * FROM \"" + String.valueOf(mTable).replace("\"", "\"\"") + "\"",null);
        cursor.moveToFirst();
        // The first row is read before moveToNext is checked, so the table must hold at least one
        // row.
        do {
            // Column 1 has each occurrence of 2015 replaced with năm nay; columns 3, 2 and 4
            // follow in that order, then the constant 10 and the integer column 0.
            Song song = new Song(cursor.getString(1).replace("2015","năm nay"),cursor.getString(3),cursor.getString(2),cursor.getString(4),10,cursor.getInt(0));
            songs.add(song);
        }while (cursor.moveToNext());
        cursor.close();
        return songs;
    }

    /**
     * SQLiteDatabase.deleteDatabase removes the file together with its journal and related files;
     * it needs API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void deleteDatabase(){
        String pathToDatabase = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+context.getPackageName()+"/"+databaseFileName;
        File databaseFile = new File(pathToDatabase);
        SQLiteDatabase.deleteDatabase(databaseFile);
    }
    /**
     * Reports whether the file can be opened read-only; an open failure counts as absent, and a
     * handle that did open is closed at once.
     */
    public boolean databaseExists(){
        SQLiteDatabase sqLiteDatabase = null;
        try {
            String myPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+context.getPackageName()+"/"+databaseFileName;
            // if file does not exists, SQLiteException will be generated;
            sqLiteDatabase = SQLiteDatabase.openDatabase(myPath,null, SQLiteDatabase.OPEN_READONLY);

        }catch (SQLiteException ignored){}
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
        return (sqLiteDatabase != null);
    }
    /**
     * The asset is copied only when databaseExists reports false, so an existing file is left as
     * it is.
     */
    public void prepareDatabase() throws IOException{
        boolean databaseExists = databaseExists();
        if (!databaseExists){
            // make sure we have the file in our database path
            this.getReadableDatabase();
            try {
                // copy the database
                copyDatabaseFromAssets();
            } catch (IOException e) {
                // A copy failure surfaces as java.lang.Error, not as the declared IOException.
                throw new Error("Error copying database");
            }
        }
    }
    @Override
    public synchronized void close() {
        if (database != null)
            database.close();
        super.close();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
